/*
 * Exercises the campus page and its map, and the my-info page with the screens it leads to: tags,
 * feedback, password change and logging out. Each test logs in through AppTest's login and moves
 * between screens with next. Because rows arrive from server replies, tag and member lists are
 * read from their adapters after waitFor. Dialogs and popups are reached through Robolectric's
 * latest-dialog and latest-popup shadows, so each one is used right after the click that opens it.
 */
package com.cn.zalvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.AppTest;
import com.cn.beldelix.MyShared;
import com.cn.landerix.Bean_SdInfo;
import com.cn.landerix.Bean_Tag;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Campus and map; my info, tags, feedback and logging out. */
public class CampusInfoTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The main screen's my-info entry is used, so callers get the page for the user given by
	 * mobile.
	 */
	private static Activity_MyInfo myInfo(String mobile) {
		Activity_Main main = login(mobile);
		click(main, R.id.ll_myinfo);
		return next(main, Activity_MyInfo.class);
	}

	@Test
	public void campusShowsSchoolInfoDialsAndOpensMapOnItsLocation() {
		Activity_Main main = login(TEACHER);
		click(main, R.id.ll_school);
		Activity_Campus campus = next(main, Activity_Campus.class);
		// School info comes from a reply; once the phone text has arrived, the address and
		// introduction are asserted directly.
		waitFor("school info", () -> text(campus, R.id.tv_phone).equals("01088886666"));
		assertEquals("北京市东城区示范路1号", text(campus, R.id.tv_subjet));
		assertEquals("示范小学创办于1998年，现有12个教学班。", text(campus, R.id.tv_brief));
		ViewPager pager = (ViewPager) campus.findViewById(R.id.viewPager);
		// Two campus pictures give two pager pages and one dot per page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) campus.findViewById(R.id.dotLayout)).getChildCount());

		click(campus, R.id.iv_call);
		// The phone button starts ACTION_DIAL with a tel: URI, which opens the dialer with the
		// number filled in rather than placing a call.
		Intent dial = shadowOf(campus).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01088886666", dial.getDataString());

		click(campus, R.id.iv_location);
		Activity_Map map = next(campus, Activity_Map.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// The map is centred on the school's coordinates and has exactly one overlay, a marker at
		// that centre.
		LatLng centre = view.getMap().getMapStatus().target;
		assertEquals(39.915, centre.latitude, 1e-9);
		assertEquals(116.404, centre.longitude, 1e-9);
		assertEquals(1, view.getMap().getOverlays().size());
		assertEquals(centre, ((MarkerOptions) view.getMap().getOverlays().get(0)).getPosition());

		click(campus, R.id.ll_myinfo);
		next(campus, Activity_MyInfo.class);
		// Moving to my info from the campus page closes the campus page.
		assertTrue(campus.isFinishing());
	}

	@Test
	public void myInfoReachesTagsFeedbackAndPassword() {
		Activity_MyInfo info = myInfo(TEACHER);
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_label).getVisibility());
		click(info, R.id.iv_label);
		next(info, Activity_Label.class);
		click(info, R.id.iv_evaluate);
		next(info, Activity_Feedback.class);
		click(info, R.id.iv_pass);
		Activity_Reset reset = next(info, Activity_Reset.class);
		// The password entry passes type 1, the mode in which the reset screen hides its phone and
		// identity fields.
		assertEquals(1, reset.getIntent().getIntExtra("type", 0));

		// tags group a teacher's students: a parent's page has no entry for them
		Activity_MyInfo parent = myInfo(PARENT);
		assertEquals(View.GONE, parent.findViewById(R.id.ll_label).getVisibility());
		// The footprint screen also links to my info.
		Activity_Footprint footprint = start(Activity_Footprint.class, null);
		click(footprint, R.id.ll_myinfo);
		next(footprint, Activity_MyInfo.class);
	}

	private static ListView tags(Activity_Label label, int count) {
		// Polls until the adapter exists and holds exactly count tags; the seed data has one tag,
		// "兴趣小组".
		ListView list = (ListView) label.findViewById(R.id.lv_list);
		waitFor(count + " tags", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static void longClick(AdapterView<?> list, int position) {
		// Calls the long-click listener directly, with no row view and the position used as the id
		// too; this throws if the list has no such listener.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	private static String members(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Bean_SdInfo m = (Bean_SdInfo) list.getAdapter().getItem(i);
			// Only entries with type 0 are counted as members, so other rows in the list do not
			// show up in the name string.
			if (m.getType() == 0) {
				b.append(m.getStudentName()).append(' ');
			}
		}
		// Names come out in list order separated by single spaces, for example "安然 白雪".
		return b.toString().trim();
	}

	@Test
	public void tagIsAddedGetsTwoMembersLosesOneAndIsDeleted() {
		Activity_MyInfo info = myInfo(TEACHER);
		click(info, R.id.iv_label);
		Activity_Label label = next(info, Activity_Label.class);
		ListView list = tags(label, 1);
		click(label, R.id.lv_add);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.ed_add)).setText("阅读小组");
		// tv_1 confirms the add dialog; on success the dialog closes and the list grows to two
		// tags.
		add.findViewById(R.id.tv_1).performClick();
		tags(label, 2);
		assertFalse(add.isShowing());
		// Position 1 is the tag just added, after the seed tag.
		list.performItemClick(null, 1, 1);
		Activity_TagMB tag = next(label, Activity_TagMB.class);
		assertEquals("阅读小组", text(tag, R.id.tv_tltle));

		// the popup lists the teacher's classes once getTarget has answered
		PopupWindow[] pop = new PopupWindow[1];
		// A popup opened before getTarget has answered shows no classes. Each attempt therefore
		// closes the previous popup and opens a new one, until the first popup with at least one
		// class group appears.
		waitFor("the target popup", () -> {
			if (pop[0] != null) {
				pop[0].dismiss();
			}
			click(tag, R.id.ll_add);
			pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return ((ExpandableListView) pop[0].getContentView().findViewById(R.id.lv_elv))
					.getExpandableListAdapter().getGroupCount() > 0;
		});
		ExpandableListView groups = (ExpandableListView) pop[0].getContentView().findViewById(R.id.lv_elv);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// The first two students of the first class are ticked, and dismissing the popup sends the
		// additions, answered by "添加成功".
		for (int child = 0; child < 2; child++) {
			adapter.getChildView(0, child, false, null, groups).findViewById(R.id.children_cb).performClick();
		}
		pop[0].dismiss();
		assertEquals("添加成功", toast());
		ListView mb = (ListView) tag.findViewById(R.id.lv_pslv);
		waitFor("two members", () -> members(mb).equals("安然 白雪"));

		// A long click on row 1 and the confirming tv_1 remove one member, leaving only 白雪.
		longClick(mb, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
		waitFor("one member", () -> members(mb).equals("白雪"));
		// A fresh tag screen with the same tagId shows that the removal was stored on the server,
		// not just taken out of the list.
		Intent again = new Intent(label, Activity_TagMB.class).putExtra("tagId",
				tag.getIntent().getStringExtra("tagId"));
		ListView stored = (ListView) start(Activity_TagMB.class, again).findViewById(R.id.lv_pslv);
		waitFor("the stored member", () -> members(stored).equals("白雪"));

		// Deleting the new tag leaves only the seed tag, and a new Activity_Label loaded from the
		// server agrees.
		longClick(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
		tags(label, 1);
		assertEquals("兴趣小组", ((Bean_Tag) list.getAdapter().getItem(0)).getTagName());
		tags(start(Activity_Label.class, null), 1);
	}

	@Test
	public void emptyTagNameAndEmptyFeedbackAreRefusedLocally() {
		Activity_MyInfo info = myInfo(TEACHER);
		click(info, R.id.iv_label);
		Activity_Label label = next(info, Activity_Label.class);
		tags(label, 1);
		click(label, R.id.lv_add);
		Dialog add = ShadowDialog.getLatestDialog();
		// Clearing earlier toasts means the next assertion can only pass on this click's message.
		ShadowToast.reset();
		add.findViewById(R.id.tv_1).performClick();
		assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		// A fresh tag list still has one tag, so nothing was sent to the server.
		tags(start(Activity_Label.class, null), 1);

		click(info, R.id.iv_evaluate);
		Activity_Feedback feedback = next(info, Activity_Feedback.class);
		// Content made only of spaces is treated as empty.
		type(feedback, R.id.et_content, "   ");
		click(feedback, R.id.iv_feedback);
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsStoredAndAStaleLoginKeepsTheText() {
		Activity_MyInfo info = myInfo(PARENT);
		click(info, R.id.iv_evaluate);
		Activity_Feedback feedback = next(info, Activity_Feedback.class);
		type(feedback, R.id.et_content, " 希望多发些活动照片 ");
		click(feedback, R.id.iv_feedback);
		assertEquals("提交成功", toast());
		// Surrounding spaces do not stop the feedback from being stored, and a successful send
		// clears the field.
		assertEquals("", text(feedback, R.id.et_content));

		// a login the server no longer knows is refused with its message and the text stays
		MyShared shared = new MyShared(feedback);
		// The token inside the saved user JSON is replaced with "x", which the server does not
		// know. The regex matches "token" followed by a run of word characters.
		shared.putString("user", shared.getString("user", "").replaceFirst("\"token\":\"\\w+\"", "\"token\":\"x\""));
		type(feedback, R.id.et_content, "再试一次");
		click(feedback, R.id.iv_feedback);
		assertEquals("请重新登录", toast());
		assertEquals("再试一次", text(feedback, R.id.et_content));
	}

	@Test
	public void loggingOutForgetsTheLoginSoTheNextStartShowsTheWelcomeButtons() throws Exception {
		Activity_MyInfo info = myInfo(TEACHER);
		// Logging out clears isLogin, finishes my info and opens the welcome screen. After its
		// timer, the welcome screen shows both buttons and starts no other screen.
		click(info, R.id.iv_out);
		assertTrue(info.isFinishing());
		assertFalse(new MyShared(info).getBoolean("isLogin", true));
		Activity_Wel wel = next(info, Activity_Wel.class);
		Thread.sleep(3600);
		waitFor("the welcome buttons", () -> wel.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, wel.findViewById(R.id.iv_register).getVisibility());
		assertTrue(shadowOf(wel).peekNextStartedActivity() == null);
	}
}
