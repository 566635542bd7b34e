/*
 * Three checks on app-wide wiring. One covers what MyApplication sets up at start. One covers how
 * a push notification raises the launcher badge, both in shared preferences and by broadcast, and
 * how the feed's first load clears it. One checks that an uncaught exception lands in a crash file
 * and still reaches the handler installed before.
 */
package com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.cn.beldelix.AppStatus;
import com.cn.beldelix.CrashHandler;
import com.cn.beldelix.MyShared;
import com.cn.beldelix.MyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Application start, push messages and the launcher badge, crash log. */
public class AppStartTest extends AppTest {
	/**
	 * The same action that DefaultBadger broadcasts.
	 */
	private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

	@Test
	public void applicationStartsWithImageLoaderAndScreenSize() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, AppStatus.w);
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, AppStatus.h);
		assertTrue(AppStatus.w > 0 && AppStatus.h > 0);
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	/**
	 * Scans newest first and returns the count of the latest badge broadcast, or -1 when none was
	 * sent, so a sent 0 stays distinct from no broadcast.
	 */
	private static int lastBadge(Application app) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (BADGE.equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}

	@Test
	public void pushMessageRaisesBadgeAndFeedRefreshClearsIt() {
		Application app = RuntimeEnvironment.getApplication();
		MyShared shared = new MyShared(app);
		shared.putString("badgeCount", "2");
		UMessage msg = new UMessage("通知", "有新的动态");
		// no launcher takes the badge: the count still rises
		PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
		assertEquals("3", shared.getString("badgeCount", ""));
		// With no receiver registered, DefaultBadger throws before sending, so no badge broadcast
		// exists yet.
		assertEquals(-1, lastBadge(app));
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "launcher";
		launcher.activityInfo.name = "launcher.BadgeReceiver";
		// Gives the package manager a receiver for the badge action, so DefaultBadger's query
		// finds one and it sends.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
		// Reset to 2 so the second message again lands on 3, now also broadcast.
		shared.putString("badgeCount", "2");
		Notification n = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
		assertEquals("3", shared.getString("badgeCount", ""));
		assertEquals(3, lastBadge(app));
		assertEquals("有新的动态", n.extras.getString(Notification.EXTRA_TEXT));
		// the feed's first load is a refresh: it takes the badge off
		login(PARENT);
		waitFor("the feed", () -> "0".equals(shared.getString("badgeCount", "")));
		assertEquals(0, lastBadge(app));
	}

	@Test
	public void uncaughtExceptionLeavesCrashFileAndReachesPreviousHandler() throws Exception {
		final Throwable[] handed = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before onCreate so the crash handler set up there finds this recorder as the
		// previous handler; the finally block restores the real one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			RuntimeEnvironment.getApplication().onCreate();
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("boom in the worker");
			});
			crash.start();
			// join waits until the thread has died and its uncaught exception has been handled, so
			// both assertions below see the result.
			crash.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(handed[0] instanceof IllegalStateException);
		File[] logs = new File(MyUtils.AppPath).listFiles((d, name) -> name.startsWith("crash-"));
		boolean logged = false;
		for (File log : logs) {
			// Passes if any crash- file holds the message, whichever run wrote it.
			logged |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom in the worker");
		}
		assertTrue(logged);
	}
}
