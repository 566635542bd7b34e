package com.cn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cn.beldelix.MyShared;
import com.cn.zalvavel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does (MyApplication, then the manifest's launcher activity)
 * against the stand-in server and leaves a picture of the screen in target/start.png.
 * Run: mvn test -Dtest=StartApp (add -Dmobile=13800000001 -Dpassword=123456 to start logged in).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		String mobile = System.getProperty("mobile");
		if (mobile != null) {
			MyShared shared = new MyShared(RuntimeEnvironment.getApplication());
			shared.putBoolean("isLogin", true);
			shared.putString("mobile", mobile);
			shared.putString("password", System.getProperty("password", PASSWORD));
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("the manifest names no launcher", launch);
		final Activity launcher = start(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// the welcome screen waits 3.5 s, then logs in with the saved account or shows its buttons
		Thread.sleep(3600);
		waitFor("the welcome screen's next step", () -> shadowOf(launcher).peekNextStartedActivity() != null
				|| launcher.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
		Activity shown = launcher;
		Intent next = shadowOf(launcher).getNextStartedActivity();
		if (next != null) {
			shown = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + shown.getClass().getSimpleName() + " -> target/start.png");
	}
}
