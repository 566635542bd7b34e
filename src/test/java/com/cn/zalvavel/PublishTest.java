/*
 * Publishing is driven end to end through the UI against the test server. Each test logs in, opens
 * a screen from the feed's more popup and waits for that screen's load replies in the isLog log.
 * It then fills the screen in, ticks targets, publishes and reads back the post that now comes
 * first in the feed. Media come from a media-store provider registered per test and from activity
 * results handed over with receiveResult. Uploaded files are fetched from their storage URL and
 * compared byte for byte. A failure is forced by setting the standin.fail system property to a
 * request name before the screen makes that request.
 */
package com.cn.zalvavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.AppTest;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.MyUtils;
import com.cn.landerix.Bean_New;
import com.cn.prirarel.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Publishing from the feed's "more" popup: growth and study posts, scores, conduct ratings. */
public class PublishTest extends AppTest {

	/**
	 * Words only, sent to two students of the first class.
	 */
	@Test
	public void textPostToTwoStudentsShowsFirstInFeed() {
		Activity_Main main = login(TEACHER);
		// Waits for both the target list and the upload token replies, so the picker has students
		// and a later upload has a token.
		Activity_PushGrowth push = open(main, R.id.ll_1, Activity_PushGrowth.class, "getTarget成功", "getUpToken成功");
		type(push, R.id.et_content, "今天一起读绘本。");
		// Ticks students 0 and 1 of the first class in the target popup.
		pick(push, 0, 1);
		// The label joins both ticked names with 、, and the pattern accepts either order.
		assertTrue(((TextView) push.findViewById(R.id.tv_select)).getText().toString().matches("(安然、白雪|白雪、安然)"));
		Bean_New post = publish(main, push, "今天一起读绘本。");
		// A post with no media comes back with source type "0" and an empty detail list.
		assertEquals("0", post.getSrcType());
		assertTrue(post.getDetail().isEmpty());
	}

	@Test
	public void twoPicturesFromSelectorArriveInChosenOrder() throws Exception {
		// Both images go to external storage, which freshStart marks as mounted before each test.
		File dir = Environment.getExternalStorageDirectory();
		File[] pics = {new File(dir, "p1.png"), new File(dir, "p2.png")};
		// p2, chosen first, is large, so its upload usually finishes after p1's.
		java.util.Random noise = new java.util.Random(7);
		// Pass 0 makes a 4x4 image and pass 1 a 704x704 one. Seeded random pixels keep the PNG
		// from compressing small, so the second file is far larger on every run.
		for (int i = 0; i < 2; i++) {
			BufferedImage img = new BufferedImage(4 + 700 * i, 4 + 700 * i, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					img.setRGB(x, y, noise.nextInt());
				}
			}
			ImageIO.write(img, "png", pics[i]);
		}
		// Every media-store query answers these two rows, p1 then p2, so the selector's grid shows
		// p1 at position 1 and p2 at position 2.
		mediaStore(new String[] {MediaStore.Images.Media.DATA}, new Object[] {pics[0].getPath()}, new Object[] {pics[1].getPath()});
		Activity_Main main = login(TEACHER);
		Activity_PushGrowth push = open(main, R.id.ll_1, Activity_PushGrowth.class, "getTarget成功", "getUpToken成功");
		choose(push, R.id.tv_2);
		ImageSelectorActivity selector = next(push, ImageSelectorActivity.class);
		GridView grid = (GridView) selector.findViewById(R.id.image_grid);
		// Confirms the larger picture sits at grid position 2 before it is tapped.
		assertEquals(pics[1].getPath(), grid.getAdapter().getItem(2));
		// Selects p2 first, then p1; the post must keep this order even if the uploads finish the
		// other way round.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Confirms the selection, which sets the selector's result.
		click(selector, R.id.title_right);
		// Hands the selector's result code and intent to the publish screen, as Android would on
		// return.
		shadowOf(push).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		// Three cells: the two chosen pictures and the add tile that choose taps at cell 0.
		assertEquals(3, ((GridView) push.findViewById(R.id.mgv_img)).getAdapter().getCount());
		// Ticks student 2 of the first class.
		pick(push, 2);
		// Empty text still publishes because pictures are attached; publish then waits for a first
		// post whose content is the empty string.
		Bean_New post = publish(main, push, "");
		assertEquals("1", post.getSrcType());
		assertEquals(2, post.getDetail().size());
		// Detail URL 0 must serve p2's bytes and URL 1 p1's, which proves the chosen order
		// survives the uploads.
		assertArrayEquals(Files.readAllBytes(pics[1].toPath()), served(post.getDetail().get(0)));
		assertArrayEquals(Files.readAllBytes(pics[0].toPath()), served(post.getDetail().get(1)));
	}

	@Test
	public void videoFromGalleryArrivesWithCoverAndVideo() throws Exception {
		Activity_Main main = login(TEACHER);
		Activity_PushGrowth push = open(main, R.id.ll_1, Activity_PushGrowth.class, "getTarget成功", "getUpToken成功");
		// Picks a video through the gallery result and returns its file for the byte comparison
		// below.
		File video = video(push);
		pick(push, 0);
		Bean_New post = publish(main, push, "");
		// Video posts come back with source type "2"; the video is detail 0.
		assertEquals("2", post.getSrcType());
		assertArrayEquals(Files.readAllBytes(video.toPath()), served(post.getDetail().get(0)));
		// The cover is written into the app folder under a cover_ name. Exactly one such file must
		// exist, and the server must serve its bytes at the post's cover URL.
		File[] covers = new File(MyUtils.AppPath).listFiles((d, n) -> n.startsWith("cover_"));
		assertEquals(1, covers.length);
		assertArrayEquals(Files.readAllBytes(covers[0].toPath()), served(post.getCover()));
	}

	@Test
	public void videoThatFailsToUploadLeavesTheScreenUsable() throws Exception {
		Activity_Main main = login(TEACHER);
		// From here the server refuses the upload token request, so the screen logs a token
		// failure when it opens.
		System.setProperty("standin.fail", "getUpToken");
		Activity_PushGrowth push = open(main, R.id.ll_1, Activity_PushGrowth.class, "getTarget成功", "getUpToken失败");
		video(push);
		pick(push, 0);
		// Publishing a video without a token must fail with a toast.
		click(push, R.id.iv_publish);
		assertEquals("发布失败", toast());
		// The progress dialog is closed again and the screen stays open for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(push.isFinishing());
	}

	@Test
	public void textPostAfterFailedTargetLoadAndFailedPhotoPost() throws Exception {
		Activity_Main main = login(TEACHER);
		// The target list request fails, so the screen opens with no targets loaded.
		System.setProperty("standin.fail", "getTarget");
		Activity_PushGrowth push = open(main, R.id.ll_1, Activity_PushGrowth.class, "getTarget失败", "getUpToken成功");
		// The popup shows the targets that load again when it is opened.
		pick(push, 0);
		// Option tv_1 starts another activity. Its empty OK result is answered by hand, after
		// which grid cell 0 holds a file path.
		choose(push, R.id.tv_1);
		shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		GridView grid = (GridView) push.findViewById(R.id.mgv_img);
		// Writes three bytes at that path, as the other activity would have, so the photo has
		// content to upload.
		Files.write(Paths.get((String) grid.getAdapter().getItem(0)), new byte[] {1, 2, 3});
		type(push, R.id.et_content, "春游");
		// The property now names publishNews, so the publish request itself fails.
		System.setProperty("standin.fail", "publishNews");
		click(push, R.id.iv_publish);
		// The failed publish toasts and leaves the screen open, with the photo and words still in
		// place.
		assertEquals("发布失败", toast());
		// The photo is taken off again and the words go out alone.
		grid.getChildAt(0).findViewById(R.id.iv_img).performClick();
		Bean_New post = publish(main, push, "春游");
		// With the photo gone, the post is text only: source type "0" and no details.
		assertEquals("0", post.getSrcType());
		assertTrue(post.getDetail().isEmpty());
	}

	@Test
	public void audioRecordingArrivesWithItsUrl() throws Exception {
		Activity_Main main = login(TEACHER);
		Activity_PushGrowth push = open(main, R.id.ll_1, Activity_PushGrowth.class, "getTarget成功", "getUpToken成功");
		// Option tv_5 of the media dialog switches the screen to recording.
		choose(push, R.id.tv_5);
		View record = push.findViewById(R.id.iv_ar);
		// A press and a release on the record button make one recording, whose path becomes grid
		// item 0.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The recorder's file, which Robolectric's MediaRecorder leaves unwritten.
		byte[] sound = {'I', 'D', '3', 3, 0};
		// Writes the sound bytes at the recorded path so the upload has content to compare.
		Files.write(Paths.get((String) ((GridView) push.findViewById(R.id.mgv_img)).getAdapter().getItem(0)), sound);
		pick(push, 0);
		Bean_New post = publish(main, push, "");
		// Audio posts come back with source type "3", and the served file must equal the written
		// bytes.
		assertEquals("3", post.getSrcType());
		assertArrayEquals(sound, served(post.getDetail().get(0)));
	}

	@Test
	public void studyPostNeedsCourse() {
		Activity_Main main = login(TEACHER);
		// Entry ll_2 opens the same publish screen for a study post, which also waits for the
		// course list.
		Activity_PushGrowth push = open(main, R.id.ll_2, Activity_PushGrowth.class, "getTarget成功", "getUpToken成功", "getAllCourse成功");
		type(push, R.id.et_content, "认识了十个生字。");
		// With no course chosen, both the target picker and publish refuse with the same toast.
		// Both toasts are shown at once, so the latest toast is read directly.
		click(push, R.id.rl_select);
		assertEquals("请先选择科目", ShadowToast.getTextOfLatestToast());
		click(push, R.id.iv_publish);
		assertEquals("请先选择科目", ShadowToast.getTextOfLatestToast());
		// The refused publish keeps the screen open.
		assertFalse(push.isFinishing());
		((ListView) pop(() -> click(push, R.id.iv_down)).findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		// Row 0 of the course popup sets the subject label.
		assertEquals("语文", ((TextView) push.findViewById(R.id.tv_subjet)).getText().toString());
		pick(push, 0);
		Bean_New post = publish(main, push, "认识了十个生字。");
		// Study posts have news type "2" and carry the chosen course name.
		assertEquals("2", post.getNewsType());
		assertEquals("语文", post.getCourseName());
	}

	@Test
	public void scoreWithTemplateComment() {
		Activity_Main main = login(TEACHER);
		// Entry ll_3 opens the score screen, which waits only for the course list.
		Activity_Subject subject = open(main, R.id.ll_3, Activity_Subject.class, "getAllCourse成功");
		((ListView) pop(() -> click(subject, R.id.iv_down)).findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
		// The line above chose course row 1. Here the second popup's ll_1 option is taken, and the
		// next line picks row 1 of the template popup.
		pop(() -> click(subject, R.id.iv_down1)).findViewById(R.id.ll_1).performClick();
		((ListView) pop(() -> click(subject, R.id.iv_down3)).findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
		// The third popup's row 1 is the second template, shown in the label.
		assertEquals("模板二", ((TextView) subject.findViewById(R.id.tv_down3)).getText().toString());
		pick(subject, 0);
		// The template's text becomes the post content, so publish waits for exactly that text.
		Bean_New post = publish(main, subject, "思路清晰，善于思考。");
		// Score posts have news type "3"; the first score detail joins student, course and score.
		assertEquals("3", post.getNewsType());
		Bean_New.scoreDetail score = post.getScoreDetail().get(0);
		assertEquals("安然 数学 A", score.getStudentName() + " " + score.getCourseName() + " " + score.getScore());
	}

	@Test
	public void teacherRatesChosenStudent() {
		Activity_Main main = login(TEACHER);
		// The teacher's conduct screen also waits for the target list.
		Activity_Standard standard = rate(main, "getTarget成功");
		// Publishing before any target is chosen is refused with a toast.
		click(standard, R.id.iv_publish);
		assertEquals("请选择对象", ShadowToast.getTextOfLatestToast());
		View pop = pop(() -> click(standard, R.id.rl_select));
		ExpandableListView list = (ExpandableListView) pop.findViewById(R.id.lv_elv);
		// Builds child row 1 of class 0 with no view to reuse; the next line ticks its box.
		View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		((CheckBox) row.findViewById(R.id.children_cb)).setChecked(true);
		// Scrolling hands the ticked row on to a student who is not chosen.
		list.getExpandableListAdapter().getChildView(0, 0, false, row, list);
		// Confirms the picker. The post must name student 1, so the tick has to stay with that
		// student after its row view was reused for student 0.
		pop.findViewById(R.id.tv_ok).performClick();
		Bean_New post = publish(main, standard, "表现很好");
		// Four stars on the first conduct give conduct info 4.0.
		assertEquals("白雪 4.0", post.getConductDetail().getStudentName() + " " + post.getConductDetail().getConductInfo());
	}

	@Test
	public void parentRatesOwnChild() {
		Activity_Main main = login(PARENT);
		// A parent's conduct screen loads no target list, so only the conduct reply is awaited.
		Activity_Standard standard = rate(main);
		// The target picker is hidden for a parent, and the post names the parent's own child.
		assertEquals(View.GONE, standard.findViewById(R.id.rl_select).getVisibility());
		Bean_New post = publish(main, standard, "表现很好");
		// Conduct posts have news type "4".
		assertEquals("4", post.getNewsType());
		assertEquals("安然 4.0", post.getConductDetail().getStudentName() + " " + post.getConductDetail().getConductInfo());
	}

	/** Opens the conduct screen, gives the first conduct four stars and writes the comment. */
	private static Activity_Standard rate(Activity_Main main, String... loaded) {
		// Callers pass the replies their screen loads; the conduct list reply is always added
		// last.
		List<String> wait = new ArrayList<>(Arrays.asList(loaded));
		wait.add("getAllConduct成功");
		// Entry ll_4 of the more popup opens the conduct screen.
		Activity_Standard standard = open(main, R.id.ll_4, Activity_Standard.class, wait.toArray(new String[0]));
		ListView list = (ListView) standard.findViewById(R.id.mlv_list);
		// Rows exist only once the adapter is filled and laid out, so the star bar can't be tapped
		// before this.
		waitFor("the conduct rows", () -> list.getChildCount() > 0);
		((ViewGroup) list.getChildAt(0).findViewById(R.id.rc_star)).getChildAt(3).performClick();
		// The comment is what publish later waits for as the post's content.
		type(standard, R.id.et_comment, "表现很好");
		return standard;
	}

	/** Picks a screen from the feed's "more" popup and waits until it has logged the given replies. */
	private static <T extends Activity> T open(Activity_Main main, int entry, Class<T> type, String... loaded) {
		// pop runs the tap on the more button and returns the popup's content once a new popup
		// shows; the entry inside it starts the screen.
		pop(() -> click(main, R.id.iv_more)).findViewById(entry).performClick();
		// next asserts that the started screen has the expected class and then builds it.
		T screen = next(main, type);
		for (String reply : loaded) {
			// Each reply is matched by prefix against messages under the isLog tag, so a name like
			// getTarget成功 covers a message with more text after it.
			waitFor(reply, () -> ShadowLog.getLogsForTag("isLog").stream().anyMatch(l -> l.msg.startsWith(reply)));
		}
		return screen;
	}

	/** Plays the device's media store: every query answers the given rows. */
	private static void mediaStore(String[] columns, Object[]... rows) {
		// Registers a provider for the media authority, so the app's MediaStore queries reach it
		// through Robolectric's resolver.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			// Every query ignores URI, projection, selection and sort, and returns a new cursor
			// over all the given rows.
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(columns);
				for (Object[] row : rows) {
					c.addRow(row);
				}
				return c;
			}
			// The other provider calls do nothing and return null or 0.
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
	}

	/** Puts a five-second video in the media store, picks it from the gallery and returns its file. */
	private static File video(Activity_PushGrowth push) throws Exception {
		// The video sits on external storage, whose path the media-store row reports.
		File video = new File(Environment.getExternalStorageDirectory(), "v1.mp4");
		// Writes a small file so the upload has bytes to send and compare.
		Files.write(video.toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
		// The decoder's frame for the cover: Robolectric answers getFrameAtTime() from time 1.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// One row with the path, a duration of 5000 ms and a size of 8 bytes, matching the file
		// written above.
		mediaStore(new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
				new Object[] {video.getPath(), 5000, 8});
		// Option tv_4 opens the gallery. The result carries a content URI, and the registered
		// provider answers its query.
		choose(push, R.id.tv_4);
		// Hands the gallery result straight back to the publish screen.
		shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		return video;
	}

	/** Taps the add tile and picks the given option of the media dialog. */
	private static void choose(Activity_PushGrowth push, int option) {
		((ViewGroup) push.findViewById(R.id.mgv_img)).getChildAt(0).findViewById(R.id.iv_img).performClick();
		// The media dialog is the latest dialog shown; its options tv_1, tv_2, tv_4 and tv_5 are
		// used by the tests.
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	/** The file the storage stand-in serves under the given URL. */
	private static byte[] served(String url) throws Exception {
		// Uploaded files must live under the storage base URL the app uses; the URL is shown if
		// the check fails.
		assertTrue(url, url.startsWith(AppStatus.QINIUIP));
		// Fetches the file over HTTP with java.net, outside Robolectric's shadows.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Does the action and returns the content of the popup it shows. */
	private static View pop(Runnable action) {
		// Keeps the current latest popup; waiting until another one replaces it keeps an older
		// popup from being returned.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		PopupWindow before = app.getLatestPopupWindow();
		// If the action shows no popup, the wait below fails after its 30 s limit.
		action.run();
		waitFor("a popup", () -> app.getLatestPopupWindow() != before);
		return app.getLatestPopupWindow().getContentView();
	}

	/** Ticks the given students of the first class in the target popup and confirms. */
	private static void pick(Activity screen, int... students) {
		// The target picker opens from rl_select on each screen that has one.
		View pop = pop(() -> click(screen, R.id.rl_select));
		ExpandableListView list = (ExpandableListView) pop.findViewById(R.id.lv_elv);
		for (int c : students) {
			// Builds each student's row fresh with no view to reuse and ticks its box, which marks
			// that student of class 0.
			View row = list.getExpandableListAdapter().getChildView(0, c, false, null, list);
			((CheckBox) row.findViewById(R.id.children_cb)).setChecked(true);
		}
		// tv_ok confirms the ticks and closes the picker.
		pop.findViewById(R.id.tv_ok).performClick();
	}

	/** Publishes, hands the result back to the feed and returns the feed's new first post. */
	private static Bean_New publish(Activity_Main main, Activity screen, String content) {
		// Publishing must succeed on the first tap.
		click(screen, R.id.iv_publish);
		// toast() clears earlier toasts before waiting, which works here because the success toast
		// follows the server's reply.
		assertEquals("发布成功", toast());
		// A successful publish finishes the screen.
		assertTrue(screen.isFinishing());
		// Hands the screen's result to the feed; the wait below checks that the feed then shows
		// the new post.
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ListView feed = (ListView) main.findViewById(R.id.lv_main);
		// Header rows come first in the ListView, so the newest post sits at index head.
		int head = feed.getHeaderViewsCount();
		// Waits until the feed has a post and the first one's content equals the published text.
		// Empty content therefore needs an empty string, not null.
		waitFor("the new post first in the feed", () -> feed.getCount() > head
				&& content.equals(((Bean_New) feed.getItemAtPosition(head)).getContent()));
		return (Bean_New) feed.getItemAtPosition(head);
	}

	@Test
	public void ratedRowKeepsItsStarsWhenShownAgain() {
		// Rates the first conduct with four stars as a parent.
		Activity_Standard standard = rate(login(PARENT));
		ListView list = (ListView) standard.findViewById(R.id.mlv_list);
		// Builds row 0 again with no view to reuse, as scrolling back would. The fourth star must
		// still show the full drawable.
		ViewGroup bar = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.rc_star);
		assertEquals(R.drawable.rb_full,
				shadowOf(((android.widget.ImageView) bar.getChildAt(3)).getDrawable()).getCreatedFromResId());
	}
}
