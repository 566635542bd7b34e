/*
 * Tests the main feed, the post detail page and the image viewer against the seeded posts. feed
 * unwraps the HeaderViewListAdapter that ListView puts around Adapter_MainLv, and row draws a new
 * view for a post from the adapter, so assertions always see the adapter's current data. refresh
 * and clickForToast wait on object identity and on a cleared toast shadow, so they cannot be
 * satisfied by state left from an earlier step. standin.* system properties make the server fail,
 * answer empty or answer late for one action.
 */
package com.cn.zalvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.AppTest;
import com.cn.beldelix.MyShared;
import com.cn.landerix.Bean_New;
import com.cn.rallazo.Adapter_MainLv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main feed, the post detail page and the image viewer. */
public class FeedTest extends AppTest {

	private static Adapter_MainLv feed(Activity_Main m) {
		ListAdapter a = ((ListView) m.findViewById(R.id.lv_main)).getAdapter();
		// The cast only works while the list has a header or footer, since only then does it wrap
		// its adapter.
		return (Adapter_MainLv) ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static Activity_Main loggedIn(String mobile) {
		Activity_Main m = login(mobile);
		waitFor("the feed", () -> feed(m).getCount() > 0);
		return m;
	}

	/** The row of the post with this id, as the list draws it. */
	private static View row(Activity_Main m, String mainId) {
		// Returns null when the post is not in the loaded pages. Each call builds a new view, so
		// clicks go through the listeners the adapter sets on that view.
		for (int i = 0; i < feed(m).getCount(); i++) {
			if (((Bean_New) feed(m).getItem(i)).getMainId().equals(mainId)) {
				return feed(m).getView(i, null, (ListView) m.findViewById(R.id.lv_main));
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Comment j of a list (the row's or the detail page's), as drawn. */
	private static View comment(View parent, int j) {
		// lv_allc exists both in a feed row and on the detail page, so the same helpers work with
		// either as parent.
		ListView lv = (ListView) parent.findViewById(R.id.lv_allc);
		return lv.getAdapter().getView(j, null, lv);
	}

	private static String comments(View parent) {
		ListView lv = (ListView) parent.findViewById(R.id.lv_allc);
		StringBuilder b = new StringBuilder();
		// A hidden comment list counts as having no comments, and the result is then "".
		for (int j = 0; lv.getVisibility() == View.VISIBLE && j < lv.getAdapter().getCount(); j++) {
			b.append(text(comment(parent, j), R.id.tv_name)).append('\n');
		}
		return b.toString();
	}

	private static void back(Activity a) {
		// A full key press is sent, down and then up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Pulls the feed down and waits until the server's fresh page has replaced the list. */
	private static void refresh(Activity_Main m) {
		Object first = feed(m).getItem(0);
		m.onRefresh();
		// The refreshed page's items are new objects, so comparing by reference detects the
		// replacement even when the content is unchanged.
		waitFor("the refreshed feed", () -> feed(m).getCount() > 0 && feed(m).getItem(0) != first);
	}

	/** Clicks and waits for the toast that answers, whether shown at once or after a reply. */
	private static String clickForToast(Activity a, int id) {
		// Clearing the shadow first means the wait covers both a message shown at once and one
		// that comes after a reply.
		ShadowToast.reset();
		click(a, id);
		waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String send(Activity a, String content) {
		type(a, R.id.ed_comment, content);
		return clickForToast(a, R.id.tv_send);
	}

	@Test
	public void feedPagesSearchesAndBacksOut() {
		Activity_Main m = loggedIn(TEACHER);
		// The first page holds 8 posts, with n11, the newest, first.
		assertEquals(8, feed(m).getCount());
		assertEquals("n11", ((Bean_New) feed(m).getItem(0)).getMainId());
		// a failed load-more leaves page 2 to be asked for again
		System.setProperty("standin.fail", "getList");
		// With standin.fail set for getList, the first footer click fails. The loop clicks again
		// on each poll until the list reaches 11 posts (8 + 3), and the footer is then hidden as
		// no page is left.
		click(m, R.id.footer_layout);
		waitFor("page 2", () -> {
			click(m, R.id.footer_layout);
			return feed(m).getCount() == 11;
		});
		assertEquals(View.GONE, m.findViewById(R.id.footer_layout).getVisibility());

		assertEquals("请输入搜索关键字", clickForToast(m, R.id.iv_search));
		assertEquals(11, feed(m).getCount());
		EditText ed = (EditText) m.findViewById(R.id.ed_ss_content);
		shadowOf(m).setCurrentFocus(ed);
		ed.setText("春游");
		click(m, R.id.iv_search);
		waitFor("the search results", () -> feed(m).getCount() == 1);
		assertEquals("n5", ((Bean_New) feed(m).getItem(0)).getMainId());

		// Back while search results are shown restores the first feed page and empties the search
		// field instead of closing the screen.
		back(m);
		waitFor("the feed again", () -> feed(m).getCount() == 8);
		assertEquals("", ed.getText().toString());
		assertFalse(m.isFinishing());
	}

	@Test
	public void praiseAndCommentShowInTheRowAfterRefresh() {
		Activity_Main m = loggedIn(TEACHER);
		row(m, "n11").findViewById(R.id.iv_like).performClick();
		// The praise shows the teacher's name, 王老师, in the row.
		waitFor("the praise", () -> text(row(m, "n11"), R.id.tv_all_zan).equals("王老师"));

		row(m, "n11").findViewById(R.id.iv_comment).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_comment).getVisibility());
		// A comment made only of spaces is refused locally; a sent comment closes the comment bar.
		assertEquals("请填写评论内容", send(m, "   "));
		assertEquals("评论成功", send(m, "大家都很棒"));
		assertEquals(View.GONE, m.findViewById(R.id.ll_comment).getVisibility());
		waitFor("the comment", () -> comments(row(m, "n11")).equals("王老师: 大家都很棒\n"));

		// After a refresh, the praise and the comment come back from the server.
		refresh(m);
		assertEquals("王老师", text(row(m, "n11"), R.id.tv_all_zan));
		assertEquals("王老师: 大家都很棒\n", comments(row(m, "n11")));
	}

	@Test
	public void repliesToAnothersCommentAndDeletesOnesOwn() {
		Activity_Main m = loggedIn(TEACHER);
		// Clicking someone else's comment turns the next comment into a reply to them, shown as
		// the @ hint; clicking one's own comment, as at index 1, offers deletion.
		comment(row(m, "n5"), 0).performClick();
		assertEquals("@安然妈妈", ((EditText) m.findViewById(R.id.ed_comment)).getHint().toString());
		assertEquals("评论成功", send(m, "谢谢家长"));
		waitFor("the reply", () -> comments(row(m, "n5")).endsWith("王老师@安然妈妈: 谢谢家长\n"));

		comment(row(m, "n5"), 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
		assertEquals("删除成功", toast());
		waitFor("the comment gone", () -> !comments(row(m, "n5")).contains("下次再去"));
		assertEquals("安然妈妈: 孩子玩得很开心！\n王老师@安然妈妈: 谢谢家长\n", comments(row(m, "n5")));
	}

	@Test
	public void withdrawsOnesOwnPostFromTheFeedAndTheDetail() {
		Activity_Main m = loggedIn(TEACHER);
		// n9 is not the teacher's post, so its withdraw button is hidden, while n11 is his.
		assertEquals(View.INVISIBLE, row(m, "n9").findViewById(R.id.tv_del).getVisibility());
		row(m, "n11").findViewById(R.id.tv_del).performClick();
		assertEquals("撤回成功", toast());
		// The withdrawn row leaves the list at once, before any refresh.
		assertEquals(null, row(m, "n11"));
		refresh(m);
		// The server still fills the first page with 8 posts after n11 is gone.
		assertEquals(8, feed(m).getCount());

		Intent intent = new Intent(m, Activity_NewInfo.class).putExtra("info", (Bean_New) feed(m).getItem(0));
		Activity_NewInfo info = start(Activity_NewInfo.class, intent);
		click(info, R.id.tv_del);
		assertEquals("撤回成功", toast());
		assertTrue(info.isFinishing());
		refresh(m);
		// n9 being first shows that the post withdrawn from the detail page is also gone.
		assertEquals("n9", ((Bean_New) feed(m).getItem(0)).getMainId());
	}

	@Test
	public void detailPraisesCancelsCommentsAndDeletes() {
		Activity_Main m = loggedIn(TEACHER);
		Intent intent = new Intent(m, Activity_NewInfo.class).putExtra("info", (Bean_New) feed(m).getItem(0))
				.putExtra("type", 1);
		Activity_NewInfo info = start(Activity_NewInfo.class, intent);
		// The decor view is the whole window, so text and comments search every view on the detail
		// page.
		View root = info.getWindow().getDecorView();
		click(info, R.id.ll_like);
		waitFor("the praise", () -> text(root, R.id.tv_all_zan).equals("王老师"));
		// While the post is praised the button reads "取消", and after cancelling it reads "喜欢"
		// again and the praise area is hidden.
		assertEquals("取消", text(root, R.id.tv_like));
		click(info, R.id.ll_like);
		waitFor("the praise cancelled", () -> root.findViewById(R.id.ll_dz).getVisibility() == View.GONE);
		assertEquals("喜欢", text(root, R.id.tv_like));

		click(info, R.id.ll_comment1);
		// An empty comment on the detail page is refused with "请填写发布内容", a different message from
		// the feed's.
		assertEquals("请填写发布内容", send(info, ""));
		assertEquals("评论成功", send(info, "收到"));
		waitFor("the comment", () -> comments(root).equals("王老师: 收到\n"));
		comment(root, 0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
		assertEquals("删除成功", toast());
		waitFor("the comment gone", () -> comments(root).isEmpty());
	}

	@Test
	public void thumbnailOpensTheViewerAtThatPictureAndMarksThePostRead() {
		Activity_Main m = loggedIn(PARENT);
		// n5 is unread for this parent, so its badge shows. Opening thumbnail 1 starts the viewer
		// at page 1 and hides the badge at once.
		assertEquals(View.VISIBLE, row(m, "n5").findViewById(R.id.iv_new).getVisibility());
		GridView g = (GridView) row(m, "n5").findViewById(R.id.mgv_img);
		g.getAdapter().getView(1, null, g).findViewById(R.id.iv_img).performClick();
		Activity_ShowImg viewer = next(m, Activity_ShowImg.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.INVISIBLE, row(m, "n5").findViewById(R.id.iv_new).getVisibility());

		// the server keeps the post read for this parent: the badge stays off after a refresh
		refresh(m);
		// n6 keeps its badge, so only the post that was opened became read.
		assertEquals(View.INVISIBLE, row(m, "n5").findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.VISIBLE, row(m, "n6").findViewById(R.id.iv_new).getVisibility());
	}

	@Test
	public void morePopupOffersAParentOnlyWhatParentsMayPublish() {
		Activity_Main m = loggedIn(PARENT);
		click(m, R.id.iv_more);
		waitFor("the popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// For a parent only ll_4 is shown, and it opens Activity_Standard.
		assertEquals(View.GONE, pop.findViewById(R.id.ll_1).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.ll_2).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.ll_3).getVisibility());
		pop.findViewById(R.id.ll_4).performClick();
		assertEquals(Activity_Standard.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannersBadgeSideMenuAndBackTwiceToLeave() {
		// A stored badge count of "3" is reset to "0" once the main screen loads.
		new MyShared(RuntimeEnvironment.getApplication()).putString("badgeCount", "3");
		// banners that come after the slideshow's first turn (1 s) still turn
		System.setProperty("standin.late", "getBanners");
		// With standin.late set for getBanners, the banners arrive after the slideshow's first
		// turn, and the test checks that they still turn to item 1.
		Activity_Main m = loggedIn(TEACHER);
		assertEquals("0", new MyShared(m).getString("badgeCount", ""));
		waitFor("the banners", () -> m.findViewById(R.id.viewPager) != null);
		ViewPager banners = (ViewPager) m.findViewById(R.id.viewPager);
		assertEquals(3, banners.getAdapter().getCount());
		waitFor("the slideshow to turn", () -> banners.getCurrentItem() == 1);

		click(m, R.id.iv_menu);
		assertTrue(m.findViewById(R.id.ll_school).isShown());
		click(m, R.id.ll_school);
		assertEquals(Activity_Campus.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// With the side menu open again, the first back produces no toast. The second back warns
		// "再按一次退出程序", and only the third finishes the screen.
		click(m, R.id.iv_menu);
		ShadowToast.reset();
		back(m);
		assertEquals(null, ShadowToast.getLatestToast());
		back(m);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		back(m);
		assertTrue(m.isFinishing());
	}
}
