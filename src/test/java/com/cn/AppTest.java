package com.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cn.beldelix.AppStatus;
import com.cn.zalvavel.Activity_Login;
import com.cn.zalvavel.Activity_Main;
import com.cn.zalvavel.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: run against the stand-in server (see TestServer), with the steps a person
 * takes between screens.
 */
@RunWith(TestServer.class)
public abstract class AppTest {
	public static final String TEACHER = "13800000001";
	public static final String PARENT = "13900000001";
	public static final String PASSWORD = "123456";

	/** The app keeps its login state in statics, which outlive a Robolectric test. */
	@Before
	public void freshStart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStatus.permission.clear();
		AppStatus.studentIds = "";
		AppStatus.isLogin = false;
	}

	/** Runs the main looper until the condition holds; replies arrive from the client's thread. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next toast and returns its text. */
	public static String toast() {
		ShadowToast.reset();
		waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started from " + from, intent != null);
		assertTrue(intent.getComponent().getClassName(),
				intent.getComponent().getClassName().equals(expected.getName()));
		return start(expected, intent);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	/** Logs in through the login screen and waits for the feed it opens. */
	public static Activity_Main login(String mobile) {
		Activity_Login login = start(Activity_Login.class, null);
		type(login, R.id.ed_phone, mobile);
		type(login, R.id.ed_pwd, PASSWORD);
		click(login, R.id.iv_login);
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, Activity_Main.class);
	}
}
