package com.cn.zalvavel;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cn.TestServer;
import com.cn.beldelix.MyShared;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensScratchTmpTest {
	@BeforeClass
	public static void up() { TestServer.start(); }

	private void idle() throws Exception {
		for (int i = 0; i < 50; i++) { Thread.sleep(100); Shadows.shadowOf(Looper.getMainLooper()).idle(); }
	}

	@Test
	public void registerP() throws Exception {
		TestServer.reset();
		Activity_RegisterP a = Robolectric.buildActivity(Activity_RegisterP.class).setup().get();
		((EditText) a.findViewById(R.id.ed_id)).setText("110101201501010001");
		((EditText) a.findViewById(R.id.ed_phone)).setText("13912345678");
		((EditText) a.findViewById(R.id.ed_pwd)).setText("123456");
		a.findViewById(R.id.tv_relation).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(d).clickOnItem(1);
		assertEquals("妈妈", ((TextView) a.findViewById(R.id.tv_relation)).getText().toString());
		a.findViewById(R.id.iv_register).performClick();
		idle();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		MyShared s = new MyShared(a);
		assertTrue(s.getBoolean("isLogin", false));
		assertTrue(s.getString("user", "").contains("\"memberType\":\"2\""));
		System.out.println("USER " + s.getString("user", ""));
	}

	@Test
	public void map() {
		Intent i = new Intent().putExtra("location", "116.404,39.915");
		Activity_Map a = Robolectric.buildActivity(Activity_Map.class, i).setup().get();
		MapView mv = (MapView) a.findViewById(R.id.bmapView);
		assertEquals(39.915, mv.getMap().getMapStatus().target.latitude, 1e-6);
		assertEquals(1, mv.getMap().getOverlays().size());
		Robolectric.buildActivity(Activity_Map.class, new Intent().putExtra("location", "")).setup().pause().stop().destroy();
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void privacyAndMyInfo() {
		Activity_Privacy p = Robolectric.buildActivity(Activity_Privacy.class).setup().get();
		p.findViewById(R.id.iv_back).performClick();
		assertTrue(p.isFinishing());
		MyShared s = new MyShared(p);
		s.putBoolean("isLogin", true);
		s.putString("user", "{\"code\":\"200\",\"memberType\":\"2\",\"parentId\":\"p1\"}");
		s.putString("password", "123456");
		Activity_MyInfo m = Robolectric.buildActivity(Activity_MyInfo.class).setup().get();
		assertEquals(android.view.View.GONE, m.findViewById(R.id.ll_label).getVisibility());
		m.findViewById(R.id.iv_pass).performClick();
		Intent r = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(1, r.getIntExtra("type", 0));
		m.findViewById(R.id.iv_out).performClick();
		assertFalse(s.getBoolean("isLogin", true));
		assertEquals("", s.getString("user", "x"));
		assertEquals(Activity_Wel.class.getName(), Shadows.shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}
}
