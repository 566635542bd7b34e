package com.cn.zalvavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.cn.TestServer;
import com.cn.beldelix.MyShared;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LayoutsBScratchTmpTest {
	@BeforeClass
	public static void up() { TestServer.start(); }

	private void idle() throws Exception {
		for (int i = 0; i < 30; i++) { Thread.sleep(100); Shadows.shadowOf(Looper.getMainLooper()).idle(); }
	}

	private void login(String type) throws Exception {
		Activity_Login l = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((android.widget.EditText) l.findViewById(R.id.ed_phone)).setText(type.equals("1") ? "13800000001" : "13900000001");
		((android.widget.EditText) l.findViewById(R.id.ed_pwd)).setText("123456");
		l.findViewById(R.id.iv_login).performClick();
		idle();
		System.out.println("USER " + new MyShared(l).getString("user", ""));
	}

	private void list(View v) {
		if (v instanceof ListView || v instanceof GridView) {
			android.widget.AbsListView l = (android.widget.AbsListView) v;
			ListAdapter a = (ListAdapter) l.getAdapter();
			System.out.println("  list " + v.getClass().getSimpleName() + " count=" + (a == null ? -1 : a.getCount()));
			if (a != null) for (int i = 0; i < a.getCount(); i++) a.getView(i, null, l);
		}
	}

	private <T extends Activity> T run(Class<T> c, Intent i) throws Exception {
		System.out.println("START " + c.getSimpleName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	@Test
	public void inflateAll() throws Exception {
		login("1");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater li = LayoutInflater.from(a);
		int[] ls = {R.layout.item_gv_img, R.layout.dialog_select2, R.layout.pop_target, R.layout.item_check_p,
				R.layout.item_check_c, R.layout.pop_rl, R.layout.loading_dialog, R.layout.pop_score, R.layout.item_lv_rb,
				R.layout.item, R.layout.item_lv_growth, R.layout.item_gv_results, R.layout.item_horizontal_lv,
				R.layout.item_lv_details, R.layout.item_lv_rb3, R.layout.dialog_add};
		for (int l : ls) assertNotNull(li.inflate(l, null));
		View d = li.inflate(R.layout.item_lv_details, null);
		assertTrue(d.findViewById(R.id.tv_comment).getBackground() instanceof GradientDrawable);
	}

	@Test
	public void teacherScreens() throws Exception {
		login("1");
		Activity_PushGrowth p = run(Activity_PushGrowth.class, new Intent().putExtra("newsType", "2"));
		p.findViewById(R.id.iv_down).performClick();
		idle();
		p.findViewById(R.id.rl_select).performClick();
		idle();
		View g = p.findViewById(R.id.mgv_img);
		list(g);
		run(Activity_PushGrowth.class, new Intent().putExtra("newsType", "1"));
		Activity_Subject s = run(Activity_Subject.class, new Intent());
		s.findViewById(R.id.iv_down1).performClick();
		s.findViewById(R.id.iv_down).performClick();
		idle();
		Activity_Standard st = run(Activity_Standard.class, new Intent());
		list(st.findViewById(R.id.mlv_list));
		st.findViewById(R.id.rl_select).performClick();
		idle();
		Activity_Maollist m = run(Activity_Maollist.class, new Intent().putExtra("class", "Activity_Main"));
		list(m.findViewById(R.id.lv_pslv));
		Activity_Label lb = run(Activity_Label.class, new Intent());
		lb.findViewById(R.id.lv_add).performClick();
		idle();
		list(lb.findViewById(R.id.lv_list));
		Activity_TagMB t = run(Activity_TagMB.class, new Intent().putExtra("tagId", "1").putExtra("title", "标签"));
		list(t.findViewById(R.id.lv_pslv));
		t.findViewById(R.id.ll_add).performClick();
		idle();
		run(Activity_Feedback.class, new Intent());
		run(Activity_Campus.class, new Intent());
	}

	@Test
	public void recordScreens() throws Exception {
		login("2");
		run(Activity_Footprint.class, new Intent());
		Activity_Growth g = run(Activity_Growth.class, new Intent());
		list(g.findViewById(R.id.lv_growth));
		Activity_Reports r = run(Activity_Reports.class, new Intent());
		list(r.findViewById(R.id.lv_growth));
		Activity_Results rs = run(Activity_Results.class, new Intent());
		list(rs.findViewById(R.id.gv_results));
		run(Activity_ResultsList.class, new Intent().putExtra("title", "2016").putExtra("schoolYearId", "1"));
		Activity_Details1 d1 = run(Activity_Details1.class, new Intent());
		list(d1.findViewById(R.id.lv_list));
		Activity_Details2 d2 = run(Activity_Details2.class, new Intent().putExtra("schoolYearId", "1"));
		list(d2.findViewById(R.id.mlv_list));
		d2.findViewById(R.id.tv_p).performClick();
	}
}
