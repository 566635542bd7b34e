/*
 * The student record screens are driven through the UI against the test server: the indexed
 * student list and its search, the footprint, the growth and study post lists with search and
 * paging, the results by school year, and their score and conduct details. Rows are read by
 * building each one from its adapter with no view to reuse, so every row is checked, not just the
 * ones laid out. Images are compared by the resource id Robolectric records for each drawable.
 * Server failures are forced by setting the standin.fail system property, and a refused page by
 * editing the stored user.
 */
package com.cn.zalvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cn.AppTest;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.MyShared;
import com.cn.landerix.Bean_New;
import com.cn.prirarel.PinnedSectionListView.PinnedSectionListAdapter;
import com.cn.prirarel.PullToRefreshView;
import com.cn.prirarel.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Student records: the index, footprint, growth and study posts, results and their details. */
public class RecordsTest extends AppTest {

	/** The texts of view id in each row the list's adapter makes. */
	private static List<String> texts(AdapterView<?> lv, int id) {
		// Texts come back in adapter order. A null adapter gives an empty list, and a row without
		// the view, or with it hidden, is skipped.
		List<String> out = new ArrayList<>();
		ListAdapter a = (ListAdapter) lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is built fresh with a null convert view, so nothing is shared between rows.
			TextView t = a.getView(i, null, lv).findViewById(id);
			if (t != null && t.getVisibility() == View.VISIBLE) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	private static View row(AdapterView<?> lv, int i) {
		// A fresh row view for position i, built the way the list would build it.
		return ((ListAdapter) lv.getAdapter()).getView(i, null, lv);
	}

	/** Taps row pos of the list. */
	private static void pick(AdapterView<?> lv, int pos) {
		// The position doubles as the row id.
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	private static int drawable(ImageView v) {
		// The resource id Robolectric's shadow records for the drawable, compared against
		// R.drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Stars of a rating bar: F full, H half, E empty. */
	private static String stars(RatingBar rb) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rb.getChildCount(); i++) {
			int d = drawable((ImageView) rb.getChildAt(i));
			// Any drawable other than full or half counts as E.
			b.append(d == R.drawable.rb_full ? 'F' : d == R.drawable.rb_half ? 'H' : 'E');
		}
		return b.toString();
	}

	/** Types a keyword into the search box, as one typing there, and taps search. */
	private static void search(Activity a, String keyword) {
		type(a, R.id.ed_ss_content, keyword);
		// Marks the search box as the focused view, the state that typing into it leaves.
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_ss_content));
		click(a, R.id.iv_search);
	}

	private static Activity_Maollist index() {
		Activity_Main main = login(TEACHER);
		// ll_footprint opens the student index for a teacher.
		click(main, R.id.ll_footprint);
		Activity_Maollist m = next(main, Activity_Maollist.class);
		AdapterView<?> lv = m.findViewById(R.id.lv_pslv);
		// The list always holds 26 letter headers, so a count above 26 means at least one student
		// has arrived.
		waitFor("the students", () -> lv.getAdapter().getCount() > 26);
		return m;
	}

	private static Activity_Footprint footprint(Activity from, String name) {
		Activity_Footprint f = next(from, Activity_Footprint.class);
		TextView tv = f.findViewById(R.id.tv_name);
		// The footprint loads after the screen starts, so the wait is on the name label, not on
		// the screen itself.
		waitFor("the student's footprint", () -> name.equals(tv.getText().toString()));
		return f;
	}

	@Test
	public void teacherPicksStudentFromIndexAndSeesFootprint() {
		Activity_Maollist m = index();
		AdapterView<?> lv = m.findViewById(R.id.lv_pslv);
		// ll_bq stays hidden on the index.
		assertEquals(View.GONE, m.findViewById(R.id.ll_bq).getVisibility());
		List<String> rows = texts(lv, R.id.tv_name);
		// each student stands under its letter, in arrival order
		assertEquals("[A, 安然, B, 白雪, C, 陈晨, 陈思远, D]", rows.subList(0, 8).toString());
		// 26 letter headers plus 8 students make 34 rows.
		assertEquals(26 + 8, rows.size());
		// Position 2 is a header row of view type 1, and type 1 is the pinned type.
		assertEquals(1, lv.getAdapter().getItemViewType(2));
		assertTrue(((PinnedSectionListAdapter) lv.getAdapter()).isItemViewTypePinned(1));
		// a header row picks no one
		pick(lv, 4);
		assertTrue(shadowOf(m).getNextStartedActivity() == null);
		// Position 6 is the second student under C. Choosing it sets the app-wide student id to s4
		// and closes the index.
		pick(lv, 6);
		assertEquals("s4", AppStatus.studentIds);
		assertTrue(m.isFinishing());
		// The footprint then shows the chosen student's grade and sex icon.
		Activity_Footprint f = footprint(m, "陈思远");
		assertEquals("一年级", ((TextView) f.findViewById(R.id.tv_lv)).getText().toString());
		assertEquals(R.drawable.icon_man, drawable(f.findViewById(R.id.iv_sex)));
	}

	@Test
	public void teacherFindsStudentBySearch() {
		Activity_Maollist m = index();
		AdapterView<?> lv = m.findViewById(R.id.lv_pslv);
		// An empty keyword is refused at once with a toast.
		search(m, "");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		search(m, "思远");
		// 27 rows: the 26 headers plus the single match, which shows as the fourth name.
		waitFor("the search", () -> lv.getAdapter().getCount() == 27);
		assertEquals("陈思远", texts(lv, R.id.tv_name).get(3));
		// A search with no hits toasts and leaves the previous 27 rows in place.
		search(m, "没有这人");
		assertEquals("没有搜索到相关信息", toast());
		assertEquals(27, lv.getAdapter().getCount());
		// Row 3 is the match from the earlier search, and tapping it opens its footprint.
		pick(lv, 3);
		footprint(m, "陈思远");
	}

	@Test
	public void parentSeesOwnChildsFootprint() {
		Activity_Main main = login(PARENT);
		// A parent goes from ll_footprint straight to the own child's footprint, with no index.
		click(main, R.id.ll_footprint);
		Activity_Footprint f = footprint(main, "安然");
		assertEquals(R.drawable.icon_wman, drawable(f.findViewById(R.id.iv_sex)));
		// the icons play their frames and start over, again and again
		ImageView l5 = f.findViewById(R.id.iv_l5);
		List<Integer> shown = new ArrayList<>();
		// 40 steps of 50 ms cover 2 s of animation. Only drawable changes are recorded, so the
		// list is the order of frames shown.
		for (int i = 0; i < 40; i++) {
			if (shown.isEmpty() || shown.get(shown.size() - 1) != drawable(l5)) {
				shown.add(drawable(l5));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		String seq = shown.toString();
		// Frame 3 followed by frames 1 and 2 shows the animation wrapping around.
		assertTrue(seq, seq.contains(R.drawable.anim_l5_3 + ", " + R.drawable.anim_l5_1 + ", " + R.drawable.anim_l5_2));
	}

	@Test
	public void growthAndReportsListStudentPostsAndSearchNarrowsThem() {
		Activity_Maollist m = index();
		// Position 3 is the only student under B.
		pick(m.findViewById(R.id.lv_pslv), 3);
		Activity_Footprint f = footprint(m, "白雪");
		click(f, R.id.btn_growth);
		Activity_Growth g = next(f, Activity_Growth.class);
		AdapterView<?> lv = g.findViewById(R.id.lv_growth);
		// The student's four growth posts, newest first.
		waitFor("growth posts", () -> texts(lv, R.id.tv_title).size() == 4);
		assertEquals("[下周一升旗仪式，请穿校服。, 植树节，我们种下了一棵小树。, 春游照片来啦！, 开学第一天，同学们精神饱满。]",
				texts(lv, R.id.tv_title).toString());
		// The search narrows the list to the one post with that keyword.
		search(g, "植树");
		waitFor("the search", () -> texts(lv, R.id.tv_title).size() == 1);
		assertEquals("植树节，我们种下了一棵小树。", texts(lv, R.id.tv_title).get(0));
		// Clicking adapter row 1 opens the post screen, and the post passed as info must be the
		// matched one, n7.
		row(lv, 1).performClick();
		Intent open = shadowOf(g).getNextStartedActivity();
		assertEquals(Activity_NewInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("n7", ((Bean_New) open.getSerializableExtra("info")).getMainId());
		// back leaves the search and shows the whole list again
		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back only clears the search and reloads all four posts; the screen stays open.
		waitFor("the whole list", () -> texts(lv, R.id.tv_title).size() == 4);
		assertTrue(!g.isFinishing());

		// The footprint is still live, so it can start the reports screen next.
		click(f, R.id.btn_reports);
		Activity_Reports r = next(f, Activity_Reports.class);
		AdapterView<?> lr = r.findViewById(R.id.lv_growth);
		waitFor("study posts", () -> texts(lr, R.id.tv_title).size() == 4);
		// Study posts show their course, one per post.
		assertEquals("[数学, 美术, 英语, 语文]", texts(lr, R.id.tv_c).toString());
		// Searching the study posts narrows them to the one post with that keyword.
		search(r, "春晓");
		waitFor("the search", () -> texts(lr, R.id.tv_title).size() == 1);
		assertEquals("今天学习了《春晓》，请回家背诵。", texts(lr, R.id.tv_title).get(0));
	}

	/** Opens the screen from the footprint, loads the empty next page, leaves the screen and comes back. */
	private static void loadMoreLeaveAndReturn(Activity_Footprint f, int button, Class<? extends Activity> type) {
		click(f, button);
		// The controller is kept so the screen can be paused and resumed below.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, shadowOf(f).getNextStartedActivity()).setup();
		AdapterView<?> lv = c.get().findViewById(R.id.lv_growth);
		waitFor("the posts", () -> texts(lv, R.id.tv_title).size() == 4);
		View more = c.get().findViewById(R.id.footer_layout);
		// Tapping the footer loads page two, which is empty, so the footer is hidden.
		more.performClick();
		waitFor("the empty next page", () -> more.getVisibility() == View.GONE);
		// A one-element array lets the anonymous observer count changes.
		int[] changes = {0};
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Pause and resume reload page one. Waiting for a data change and then finding exactly 4
		// rows shows the page replaced the old rows and was not added twice.
		c.pause().resume();
		waitFor("page one again", () -> changes[0] > 0);
		assertEquals(4, texts(lv, R.id.tv_title).size());
		// The footer comes back once page one is shown again.
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void growthAndReportsShowPageOneOnceAfterReturning() {
		Activity_Maollist m = index();
		pick(m.findViewById(R.id.lv_pslv), 3);
		Activity_Footprint f = footprint(m, "白雪");
		// Both post lists take the same load, leave and return path.
		loadMoreLeaveAndReturn(f, R.id.btn_growth, Activity_Growth.class);
		loadMoreLeaveAndReturn(f, R.id.btn_reports, Activity_Reports.class);
	}

	/** A parent's way to the school years: side menu, footprint, results. */
	private static Activity_Results parentsResults() {
		Activity_Main main = login(PARENT);
		// A parent reaches the results through the own child's footprint.
		click(main, R.id.ll_footprint);
		Activity_Footprint f = footprint(main, "安然");
		click(f, R.id.btn_results);
		Activity_Results r = next(f, Activity_Results.class);
		// The parent's child has two school years.
		waitFor("school years", () -> ((AdapterView<?>) r.findViewById(R.id.gv_results)).getAdapter().getCount() == 2);
		return r;
	}

	@Test
	public void resultsListYearsAndOpenOneWithScoresBodyAndStars() {
		Activity_Results r = parentsResults();
		AdapterView<?> gv = r.findViewById(R.id.gv_results);
		assertEquals("[2023-2024学年第一学期, 2023-2024学年第二学期]", texts(gv, R.id.tv_schoolyear).toString());
		// Only the second year carries the new mark.
		assertEquals(View.GONE, row(gv, 0).findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.VISIBLE, row(gv, 1).findViewById(R.id.iv_new).getVisibility());
		pick(gv, 1);
		Activity_ResultsList rl = next(r, Activity_ResultsList.class);
		TextView height = rl.findViewById(R.id.tv_height);
		TextView comment = rl.findViewById(R.id.tv_comment);
		AdapterView<?> hlv = rl.findViewById(R.id.horizontallistview1);
		// Height, comment and score list are filled separately, so all three are awaited.
		waitFor("the year's records", () -> height.length() > 0 && comment.length() > 0 && hlv.getAdapter() != null);
		assertEquals("2023-2024学年第二学期", ((TextView) rl.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("121cm", height.getText().toString());
		assertEquals("22kg", ((TextView) rl.findViewById(R.id.tv_weight)).getText().toString());
		assertEquals("5.0", ((TextView) rl.findViewById(R.id.tv_vision)).getText().toString());
		// One course in this year, with the bar drawable for an A.
		assertEquals("[数学]", texts(hlv, R.id.tv_subject).toString());
		assertEquals(R.drawable.bar_a, drawable(row(hlv, 0).findViewById(R.id.iv_bar)));
		assertEquals("懂礼貌，守纪律。", comment.getText().toString());
		// Four full stars and a half on the first bar; one full and a half on the second.
		assertEquals("FFFFH", stars(rl.findViewById(R.id.rb_1)));
		assertEquals("FHEEE", stars(rl.findViewById(R.id.rb_2)));

		click(rl, R.id.tv_1);
		Activity_Details1 d1 = next(rl, Activity_Details1.class);
		AdapterView<?> lv = d1.findViewById(R.id.lv_list);
		assertEquals("[数学]", texts(lv, R.id.tv_name).toString());
		assertEquals("[A]", texts(lv, R.id.tv_score).toString());
		// Tapping a score's comment opens its post, n3, with type 3.
		row(lv, 0).findViewById(R.id.tv_comment).performClick();
		waitFor("the score's post", () -> shadowOf(d1).peekNextStartedActivity() != null);
		Intent open = shadowOf(d1).getNextStartedActivity();
		assertEquals(Activity_NewInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("n3", ((Bean_New) open.getSerializableExtra("info")).getMainId());
		assertEquals(3, open.getIntExtra("type", 0));

		click(rl, R.id.tv_2);
		Activity_Details2 d2 = next(rl, Activity_Details2.class);
		AdapterView<?> ml = d2.findViewById(R.id.mlv_list);
		// Four conduct rows load from the server.
		waitFor("conduct stars", () -> ml.getAdapter().getCount() == 4);
		assertEquals("[文明礼貌, 遵守纪律, 讲究卫生, 团结友爱]", texts(ml, R.id.tv_name).toString());
		assertEquals("FFFFE", stars(row(ml, 0).findViewById(R.id.rc_star)));
		assertEquals("FFFFF", stars(row(ml, 1).findViewById(R.id.rc_star)));
		assertEquals("EEEEE", stars(row(ml, 2).findViewById(R.id.rc_star)));
		// tv_p shows another set of stars for the same four conducts, and tv_t brings back the
		// first set.
		click(d2, R.id.tv_p);
		assertEquals("[文明礼貌, 遵守纪律, 讲究卫生, 团结友爱]", texts(ml, R.id.tv_name).toString());
		assertEquals("FFFFF", stars(row(ml, 0).findViewById(R.id.rc_star)));
		assertEquals("EEEEE", stars(row(ml, 1).findViewById(R.id.rc_star)));
		assertEquals("FFEEE", stars(row(ml, 2).findViewById(R.id.rc_star)));
		click(d2, R.id.tv_t);
		assertEquals("FFFFE", stars(row(ml, 0).findViewById(R.id.rc_star)));
	}

	private static int colour(View row) {
		// The comment's background is a GradientDrawable; its default colour is compared.
		return ((GradientDrawable) row.findViewById(R.id.tv_comment).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void scoreRowsKeepEachCourseColour() {
		Activity_Results r = parentsResults();
		// The first school year has two courses.
		pick(r.findViewById(R.id.gv_results), 0);
		Activity_ResultsList rl = next(r, Activity_ResultsList.class);
		AdapterView<?> hlv = rl.findViewById(R.id.horizontallistview1);
		waitFor("the year's scores", () -> hlv.getAdapter() != null);
		click(rl, R.id.tv_1);
		AdapterView<?> lv = next(rl, Activity_Details1.class).findViewById(R.id.lv_list);
		View first = row(lv, 0);
		View second = row(lv, 1);
		assertEquals("[语文, 英语]", texts(lv, R.id.tv_name).toString());
		// Each comment background keeps the colour of its own course, different between the two
		// rows.
		assertEquals(0xFFE74C3C, colour(first));
		assertEquals(0xFF2ECC71, colour(second));
	}

	@Test
	public void resultsPullsReloadWithoutDoublingAndStopAtTheLastPage() {
		Activity_Results r = parentsResults();
		AdapterView<?> gv = r.findViewById(R.id.gv_results);
		PullToRefreshView pv = r.findViewById(R.id.pv_refresh);
		TextView head = pv.findViewById(R.id.pull_to_refresh_text);
		TextView foot = pv.findViewById(R.id.pull_to_load_text);
		// A pull at the top reloads the years; the label returns to its pull text when done.
		pv.headerRefreshing();
		waitFor("the reload", () -> head.getText().toString().equals("下拉刷新"));
		// The reload replaces the two years rather than adding to them.
		assertEquals(2, gv.getAdapter().getCount());
		// A pull at the bottom finds no further page and leaves the count at 2.
		pv.footerRefreshing();
		waitFor("the next page", () -> foot.getText().toString().equals("上拉加载更多"));
		assertEquals(2, gv.getAdapter().getCount());
		assertEquals(View.VISIBLE, pv.getVisibility());

		// a failed reload keeps the years on screen
		System.setProperty("standin.fail", "schoolYearList");
		// With schoolYearList refused, the reload fails but the grid stays visible with its two
		// years.
		pv.headerRefreshing();
		waitFor("the failed reload", () -> head.getText().toString().equals("下拉刷新"));
		assertEquals(View.VISIBLE, pv.getVisibility());
		assertEquals(2, gv.getAdapter().getCount());
		// a refused pull closes its spinner
		MyShared shared = new MyShared(r);
		// Rewrites the stored user so its studentId is x, which the server refuses.
		shared.putString("user", shared.getString("user", "").replaceFirst("\"studentId\":\"\\w+\"", "\"studentId\":\"x\""));
		pv.footerRefreshing();
		// The refused page still closes the footer spinner and adds nothing.
		waitFor("the refused page", () -> foot.getText().toString().equals("上拉加载更多"));
		assertEquals(2, gv.getAdapter().getCount());
	}
}
