/*
 * Drives the account screens through Robolectric against the school server that the runner resets
 * before each test, checking both the screens' own input checks and the server's answers. tryLogin
 * and tryRegister fill a form and tap its button without waiting. loginWith and welcome wait until
 * the screen has started its next activity, and ask posts a raw action through RequestDatas to
 * read server state that no screen shows. Messages from local checks are read straight from
 * ShadowToast, while messages that depend on a server reply are read through toast(). A test that
 * sets a standin.* system property sets it just before the action it should affect.
 */
package com.cn.zalvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.AppTest;
import com.cn.MyApplication;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.MyShared;
import com.cn.beldelix.RequestDatas;
import com.cn.landerix.Bean_User;
import com.cn.obvevo.MyRequestInter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Welcome, login, registration, privacy and password screens. */
public class AccountTest extends AppTest {
	/**
	 * Identity number matching TEACHER's phone on the reset screen; resetRefusesMismatchAndWrongId
	 * shows that a different number (110101198001019999) is refused.
	 */
	private static final String TEACHER_ID = "110101198001010011";

	/** Fills the login screen and taps login. */
	private static Activity_Login tryLogin(String mobile, String password) {
		// Nothing here waits for a reply, so callers can check a toast or that no screen was
		// started.
		Activity_Login login = start(Activity_Login.class, null);
		type(login, R.id.ed_phone, mobile);
		type(login, R.id.ed_pwd, password);
		click(login, R.id.iv_login);
		return login;
	}

	/** Fills the registration screen and taps register. */
	private static void tryRegister(Activity reg, String id, String mobile, String password) {
		type(reg, R.id.ed_id, id);
		type(reg, R.id.ed_phone, mobile);
		type(reg, R.id.ed_pwd, password);
		click(reg, R.id.iv_register);
	}

	private static Activity_Main loginWith(String mobile, String password) {
		Activity_Login login = tryLogin(mobile, password);
		// peekNextStartedActivity leaves the intent in place, so next can still take it and build
		// Activity_Main.
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, Activity_Main.class);
	}

	/** Waits for the welcome screen's timer (3.5 s real time) to run its next step. */
	private static Activity_Wel welcome() throws InterruptedException {
		Activity_Wel wel = start(Activity_Wel.class, null);
		// The sleep covers the timer, and waitFor covers the server reply that may follow it. The
		// condition ends the wait on either outcome: a started screen (saved login accepted) or
		// the login button made visible (no saved login, or it was refused).
		Thread.sleep(3600);
		waitFor("the welcome screen's next step", () -> shadowOf(wel).peekNextStartedActivity() != null
				|| wel.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
		return wel;
	}

	/** Posts one action with the saved user's token, as the screens do. */
	private static JSONObject ask(Activity a, String url, String... fields) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// fields are read as key/value pairs in order, so ("action", "getInfoDetail", "mainId",
		// "n1") gives two entries; an odd count throws at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			map.put(fields[i], fields[i + 1]);
		}
		// A one-element array lets the anonymous callback store the reply; null means no answer
		// yet, which is what waitFor polls on.
		final String[] reply = new String[1];
		RequestDatas request = new RequestDatas();
		request.inters(new MyRequestInter() {
			public void Successful(String data) {
				reply[0] = data;
			}

			public void Failure(String error) {
				// A failure becomes a JSON body with code "-1", so callers that read
				// getString("code") see a non-200 code instead of a missing reply.
				reply[0] = "{\"code\":\"-1\",\"message\":\"" + error + "\"}";
			}
		});
		request.getRqurPost(url, map, a);
		waitFor(url, () -> reply[0] != null);
		// A body that is not JSON makes this constructor throw, which fails the test.
		return new JSONObject(reply[0]);
	}

	@Test
	public void teacherRegistersAndLandsOnMain() {
		Activity_Select select = start(Activity_Select.class, null);
		click(select, R.id.iv_teacher);
		Activity_RegisterT reg = next(select, Activity_RegisterT.class);
		// Picking a role closes the role screen behind the registration screen.
		assertTrue(select.isFinishing());
		tryRegister(reg, "110101199001010099", "13700000009", "246810");
		waitFor("auto-login", () -> shadowOf(reg).peekNextStartedActivity() != null);
		next(reg, Activity_Main.class);
		// After registering, the app logs in by itself: the saved user has memberType "1" for a
		// teacher, and isLogin and password are stored for the welcome screen's automatic login.
		Bean_User user = AppStatus.getUser(reg);
		assertEquals("1", user.getMemberType());
		assertTrue(user.getTeacherId().length() > 0);
		MyShared shared = new MyShared(reg);
		assertTrue(shared.getBoolean("isLogin", false));
		assertEquals("246810", shared.getString("password", ""));
		// the same phone can't register twice
		Activity_RegisterT again = start(Activity_RegisterT.class, null);
		// A new identity number with the same phone isolates the duplicate-phone check.
		tryRegister(again, "110101199001010098", "13700000009", "246810");
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void parentRegistersWithRelationAndLandsOnMain() throws Exception {
		Activity_Select select = start(Activity_Select.class, null);
		click(select, R.id.iv_parents);
		Activity_RegisterP reg = next(select, Activity_RegisterP.class);
		click(reg, R.id.tv_relation);
		// The relation is chosen from a dialog list; item 1 puts "妈妈" into the field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("妈妈", ((TextView) reg.findViewById(R.id.tv_relation)).getText().toString());
		tryRegister(reg, "110101201501010002", "13500000002", "135790");
		waitFor("auto-login", () -> shadowOf(reg).peekNextStartedActivity() != null);
		Activity_Main main = next(reg, Activity_Main.class);
		Bean_User user = AppStatus.getUser(main);
		// memberType "2" marks a parent, and studentId "s2" is the student found through the
		// identity number entered.
		assertEquals("2", user.getMemberType());
		assertEquals("s2", user.getStudentId());
		// the relation names the parent: a praise shows "白雪妈妈"
		assertEquals("200", ask(main, AppStatus.publish, "action", "publishPraise", "memberType", "2",
				"newsType", "1", "mainId", "n1").getString("code"));
		// The praise is checked through the post detail, where the parent's name appears as the
		// student's name joined with the chosen relation.
		String detail = ask(main, AppStatus.publish, "action", "getInfoDetail", "memberType", "2", "mainId", "n1")
				.getString("items");
		assertTrue(detail, detail.contains("白雪妈妈"));
	}

	@Test
	public void registrationChecksFieldsAndSwitchesRole() {
		Activity_RegisterP reg = start(Activity_RegisterP.class, null);
		type(reg, R.id.ed_phone, "13500000002");
		type(reg, R.id.ed_pwd, "135790");
		click(reg, R.id.iv_register);
		// With no identity number typed, the screen refuses before any request is sent.
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		// an id number that belongs to no student is refused by the server
		type(reg, R.id.ed_id, "110101201501019999");
		// This number is well formed, so it passes the local check and reaches the server.
		click(reg, R.id.iv_register);
		assertEquals("未找到该证件号对应的学生", toast());
		click(reg, R.id.tv_switch);
		Activity_RegisterT teacher = next(reg, Activity_RegisterT.class);
		assertTrue(reg.isFinishing());
		// registered, but an empty reply to the login after it sends the user to log in by hand
		System.setProperty("standin.empty", "login");
		// Setting standin.empty to "login" makes the server answer the login with an empty body.
		// Registration still succeeds, the screen shows "自动登陆失败" after both replies, and it then
		// opens Activity_Login instead of the main screen.
		tryRegister(teacher, "110101199001010097", "13700000007", "246810");
		waitFor("the login after it", () -> "自动登陆失败".equals(ShadowToast.getTextOfLatestToast()));
		next(teacher, Activity_Login.class);
	}

	@Test
	public void privacyOpensFromRegistrationAndCloses() throws Exception {
		Activity_RegisterT reg = start(Activity_RegisterT.class, null);
		click(reg, R.id.tv_privacy);
		// getNextStartedActivity consumes the intent, so the privacy screen is built by hand from
		// it with buildActivity and setup.
		Intent intent = shadowOf(reg).getNextStartedActivity();
		assertEquals(Activity_Privacy.class.getName(), intent.getComponent().getClassName());
		ActivityController<Activity_Privacy> screen = Robolectric.buildActivity(Activity_Privacy.class, intent).setup();
		Activity_Privacy privacy = screen.get();
		click(privacy, R.id.iv_back);
		assertTrue(privacy.isFinishing());
		// the app's list of open screens lets it go once it is destroyed
		Field open = MyApplication.class.getDeclaredField("activityList");
		open.setAccessible(true);
		assertTrue(((List<?>) open.get(MyApplication.getInstance())).contains(privacy));
		screen.destroy();
		assertFalse(((List<?>) open.get(MyApplication.getInstance())).contains(privacy));
	}

	@Test
	public void loginRefusesWrongPasswordAndBadPhone() {
		Activity_Login login = tryLogin(TEACHER, "654321");
		assertEquals("密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// After a refused login the button can be clicked again, so the user can retry.
		assertTrue(login.findViewById(R.id.iv_login).isClickable());
		// "12345" fails the phone check and "123" fails the six-digit password check; both are
		// local, so no screen starts and no user is saved.
		login = tryLogin("12345", PASSWORD);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		login = tryLogin(TEACHER, "123");
		assertEquals("请输入6位数数字密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(new MyShared(login).getString("user", "").isEmpty());
		// an empty reply is a failed login, not a crash
		System.setProperty("standin.empty", "login");
		// The empty reply is turned into a "登陆失败" toast instead of an exception.
		login = tryLogin(TEACHER, PASSWORD);
		assertEquals("登陆失败", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void welcomeLogsInWithSavedAccount() throws Exception {
		// The saved login is written before the welcome screen starts, because it reads isLogin,
		// mobile and password when its timer fires.
		MyShared shared = new MyShared(RuntimeEnvironment.getApplication());
		shared.putBoolean("isLogin", true);
		shared.putString("mobile", PARENT);
		shared.putString("password", PASSWORD);
		Activity_Wel wel = welcome();
		assertNotNull(((ImageView) wel.findViewById(R.id.iv_logo)).getDrawable());
		assertNotNull(((ImageView) wel.findViewById(R.id.iv_w2)).getDrawable());
		next(wel, Activity_Main.class);
		assertTrue(wel.isFinishing());
		assertEquals("2", AppStatus.getUser(wel).getMemberType());
	}

	@Test
	public void welcomeWithRefusedAccountOffersLoginAndRegistration() throws Exception {
		MyShared shared = new MyShared(RuntimeEnvironment.getApplication());
		shared.putBoolean("isLogin", true);
		shared.putString("mobile", TEACHER);
		// The saved password is wrong, so the toast joins "自动登陆失败" with the server's message, and
		// the welcome screen shows its buttons instead of moving on.
		shared.putString("password", "000000");
		Activity_Wel wel = welcome();
		assertEquals("自动登陆失败密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, wel.findViewById(R.id.iv_register).getVisibility());
		// As the code stands, tv_login leads to Activity_Select and iv_register leads to
		// Activity_Login.
		click(wel, R.id.tv_login);
		next(wel, Activity_Select.class);
		click(wel, R.id.iv_register);
		Activity_Login login = next(wel, Activity_Login.class);
		// logging in from there closes the welcome screen too
		type(login, R.id.ed_phone, TEACHER);
		type(login, R.id.ed_pwd, PASSWORD);
		click(login, R.id.iv_login);
		// A successful login from a screen opened by the welcome screen also finishes the welcome
		// screen.
		waitFor("login", () -> wel.isFinishing());
		next(login, Activity_Main.class);
	}

	@Test
	public void resetPasswordThenLogInWithIt() {
		Activity_Login login = start(Activity_Login.class, null);
		click(login, R.id.tv_reset);
		Activity_Reset reset = next(login, Activity_Reset.class);
		type(reset, R.id.ed_id, TEACHER_ID);
		type(reset, R.id.ed_phone, TEACHER);
		type(reset, R.id.ed_pwd, "654321");
		type(reset, R.id.ed_pwds, "654321");
		click(reset, R.id.iv_reset);
		assertEquals("重置密码成功", toast());
		assertTrue(reset.isFinishing());
		// The new password takes effect on the server, so the seed PASSWORD is now refused. The
		// server's reset before each test keeps this change out of other tests.
		tryLogin(TEACHER, PASSWORD);
		assertEquals("密码错误", toast());
		loginWith(TEACHER, "654321");
	}

	@Test
	public void resetRefusesMismatchAndWrongId() {
		Activity_Reset reset = start(Activity_Reset.class, null);
		type(reset, R.id.ed_id, TEACHER_ID);
		type(reset, R.id.ed_phone, TEACHER);
		type(reset, R.id.ed_pwd, "654321");
		type(reset, R.id.ed_pwds, "654320");
		click(reset, R.id.iv_reset);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.ed_id, "110101198001019999");
		type(reset, R.id.ed_pwds, "654321");
		click(reset, R.id.iv_reset);
		assertEquals("身份证号/护照号不正确", toast());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void changePasswordFromMyInfo() {
		Activity_Main main = login(TEACHER);
		click(main, R.id.ll_myinfo);
		Activity_MyInfo info = next(main, Activity_MyInfo.class);
		click(info, R.id.iv_pass);
		Activity_Reset change = next(info, Activity_Reset.class);
		// Opened from my info, the reset screen hides phone and identity fields and changes the
		// password of the user who is logged in.
		assertEquals(View.GONE, change.findViewById(R.id.ed_phone).getVisibility());
		assertEquals(View.GONE, change.findViewById(R.id.ed_id).getVisibility());
		type(change, R.id.ed_pwd, "112233");
		type(change, R.id.ed_pwds, "112233");
		click(change, R.id.iv_reset);
		assertEquals("重置密码成功", toast());
		assertTrue(change.isFinishing());
		loginWith(TEACHER, "112233");
	}
}
