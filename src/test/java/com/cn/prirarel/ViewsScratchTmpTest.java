package com.cn.prirarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.prirarel.nineiv.NineGridImageView;
import com.cn.prirarel.nineiv.NineGridImageViewAdapter;
import com.cn.prirarel.shortcutbadger.ShortcutBadger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.prirarel.lib_view_listview.XListView;

@RunWith(RobolectricTestRunner.class)
public class ViewsScratchTmpTest {
	Activity act() { return Robolectric.buildActivity(Activity.class).setup().get(); }

	static MotionEvent ev(int a, float y) { long t = SystemClock.uptimeMillis(); return MotionEvent.obtain(t, t, a, 50, y, 0); }

	@Test public void rating() {
		Activity a = act();
		RatingBar rb = new RatingBar(a);
		final float[] got = {-1}; final boolean[] fu = {false};
		rb.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() { public void onRatingChange(float r, boolean f) { got[0] = r; fu[0] = f; }});
		rb.getChildAt(2).performClick();
		assertEquals(3f, got[0], 0); assertTrue(fu[0]);
		rb.setStar(2.5f, false);
		assertEquals(2.5f, got[0], 0); assertFalse(fu[0]);
		View v = a.getLayoutInflater().inflate(com.cn.zalvavel.R.layout.item_lv_rb, null);
		RatingBar r2 = (RatingBar) v.findViewById(com.cn.zalvavel.R.id.rc_star);
		assertEquals(5, r2.getChildCount());
	}

	@Test public void xlist() {
		Activity a = act();
		XListView lv = new XListView(a);
		final int[] n = {0, 0};
		lv.setXListViewListener(new XListView.IXListViewListener() { public void onRefresh() { n[0]++; } public void onLoadMore() { n[1]++; }});
		lv.setPullLoadEnable(true);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		a.setContentView(lv);
		ShadowLooper.idleMainLooper();
		lv.findViewById(cn.prirarel.lib_view_listview.R.id.footer_layout).performClick();
		assertEquals(1, n[1]);
		lv.stopLoadMore();
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 200));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 400));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 400));
		assertEquals(1, n[0]);
		lv.stopRefresh();
		lv.setRefreshTime("01-01 10:00");
	}

	@Test public void pull() {
		Activity a = act();
		View root = a.getLayoutInflater().inflate(com.cn.zalvavel.R.layout.activity_results, null);
		a.setContentView(root);
		PullToRefreshView p = (PullToRefreshView) root.findViewById(com.cn.zalvavel.R.id.pv_refresh);
		final int[] n = {0, 0};
		p.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() { public void onHeaderRefresh(PullToRefreshView v) { n[0]++; }});
		p.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() { public void onFooterRefresh(PullToRefreshView v) { n[1]++; }});
		ShadowLooper.idleMainLooper();
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 200));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 400));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 700));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 700));
		assertEquals(1, n[0]);
		p.onHeaderRefreshComplete();
		p.footerRefreshing();
		assertEquals(1, n[1]);
		p.onFooterRefreshComplete();
	}

	@Test public void badge() {
		Activity a = act();
		assertFalse(ShortcutBadger.applyCount(a.getApplication(), 3));
		ResolveInfo ri = new ResolveInfo(); ri.activityInfo = new ActivityInfo(); ri.activityInfo.packageName = "launcher"; ri.activityInfo.name = "R";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), ri);
		assertTrue(ShortcutBadger.applyCount(a.getApplication(), 3));
		Intent sent = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
		assertEquals(3, sent.getIntExtra("badge_count", -1));
		System.out.println("class=" + sent.getStringExtra("badge_count_class_name"));
	}

	@Test public void nine() {
		Activity a = act();
		NineGridImageView<String> g = new NineGridImageView<String>(a);
		g.setAdapter(new NineGridImageViewAdapter<String>() { protected void onDisplayImage(android.content.Context c, ImageView iv, String s) {} });
		g.setImagesData(Arrays.asList("1", "2", "3"), 4);
		g.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, g.getMeasuredHeight());
		g.setImagesData(Arrays.asList("1", "2", "3"));
		g.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(100, g.getMeasuredHeight());
	}

	@Test public void hlv() {
		Activity a = act();
		HorizontalListView h = new HorizontalListView(a);
		final int[] clicked = {-1};
		h.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList("aaaa", "bbbb", "cccc")));
		h.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() { public void onItemClick(android.widget.AdapterView<?> p, View v, int pos, long id) { clicked[0] = pos; }});
		a.setContentView(h, new ViewGroup.LayoutParams(1000, 200));
		ShadowLooper.idleMainLooper();
		assertEquals(3, h.getChildCount());
		assertTrue(h.getChildAt(1).getLeft() >= h.getChildAt(0).getRight());
		long t = SystemClock.uptimeMillis();
		float x = h.getChildAt(1).getLeft() + 5;
		h.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		h.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, clicked[0]);
	}

	@Test public void campusAndSplitAndPinned() {
		Activity a = act();
		ViewPager_Campus c = new ViewPager_Campus(a);
		c.setData(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"));
		c.stopPlay(); c.destoryBitmaps();
		AutoSplitTextView t = new AutoSplitTextView(a);
		t.setText("一二三四五六七八九十一二三四五六七八九十");
		t.measure(View.MeasureSpec.makeMeasureSpec(7, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		System.out.println("mt=" + t.getPaint().measureText("一二三") + " ts=" + t.getTextSize());
		System.out.println("split=" + t.getText().toString().replace("\n", "|"));
		assertTrue(t.getText().toString().contains("\n"));
		PinnedSectionListView p = new PinnedSectionListView(a);
		a.setContentView(p);
		p.setAdapter(new Ad(a));
		ShadowLooper.idleMainLooper();
		p.setSelection(15);
		ShadowLooper.idleMainLooper();
		try { java.lang.reflect.Field f = PinnedSectionListView.class.getDeclaredField("pinnedPosition"); f.setAccessible(true); System.out.println("pinned=" + f.get(p) + " first=" + p.getFirstVisiblePosition()); } catch (Exception e) { throw new RuntimeException(e); }
		com.cn.prirarel.photoview.PhotoView pv = new com.cn.prirarel.photoview.PhotoView(a);
		pv.enable(); pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		a.setContentView(pv, new ViewGroup.LayoutParams(400, 400));
		pv.setImageBitmap(android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888));
		ShadowLooper.idleMainLooper();
		float[] m = new float[9]; pv.getImageMatrix().getValues(m);
		System.out.println("photo scale=" + m[0] + " ty=" + m[5]);
	}

	static class Ad extends ArrayAdapter<String> implements PinnedSectionListView.PinnedSectionListAdapter {
		Ad(Activity a) { super(a, android.R.layout.simple_list_item_1, new ArrayList<String>()); for (int i = 0; i < 40; i++) add(i % 10 == 0 ? "S" + i : "r" + i); }
		public int getViewTypeCount() { return 2; }
		public int getItemViewType(int p) { return getItem(p).startsWith("S") ? 1 : 0; }
		public boolean isItemViewTypePinned(int vt) { return vt == 1; }
	}
}
