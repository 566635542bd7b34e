/*
 * Registers a new account from an ID number, mobile number and password, then logs in
 * automatically with the same credentials. Register() validates the fields and posts a "reg"
 * action. Only a response whose code is "200" leads on to Login(), which posts a "login" action to
 * the same endpoint. A successful login saves the credentials and the raw user JSON in MyShared,
 * marks AppStatus as logged in, adds a push alias and opens the main screen; any other login
 * outcome opens Activity_Login instead. The protected layout, memberType, other and relation() are
 * read during onCreate and Register(), so a subclass that overrides them changes the screen and
 * request without touching this flow.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.MyApplication;
import com.cn.landerix.Bean_User;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyShared;
import com.cn.beldelix.MyUtils;
import com.cn.beldelix.RequestDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_RegisterT extends BaseActivity {

	/**
	 * Holds this activity so the anonymous listeners and request callbacks can use it as their
	 * Context and finish it.
	 */
	private Activity_RegisterT context;
	private ImageView iv_back, iv_register;
	private TextView tv_privacy, tv_switch;
	private EditText ed_id, ed_phone, ed_pwd;
	// 家长注册(Activity_RegisterP)换用自己的布局、身份和切换页面
	protected int layout = R.layout.activity_registert;
	/**
	 * Sent unchanged as the "memberType" field of the "reg" request.
	 */
	protected String memberType = "1";
	/**
	 * Target of tv_switch. This screen finishes right after starting it, so the two registration
	 * screens replace each other instead of stacking.
	 */
	protected Class<?> other = Activity_RegisterP.class;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because every view lookup there depends on
		// it.
		setContentView(layout);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		ed_id = findView(R.id.ed_id);
		ed_phone = findView(R.id.ed_phone);
		ed_pwd = findView(R.id.ed_pwd);
		tv_privacy = findView(R.id.tv_privacy);
		tv_switch = findView(R.id.tv_switch);
		iv_back = findView(R.id.iv_back);
		iv_register = findView(R.id.iv_register);
		iv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Register();
			}
		});
		tv_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, other);
				startActivity(intent);
				// Finishing here means back from the other registration screen does not return to
				// this one.
				context.finish();
			}
		});
		tv_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Privacy.class);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	/**
	 * Checks run in order: ID not empty, then MyUtils.isMobileNO, then a password of at least 6
	 * characters. The first failure shows a toast and returns before any request is built; for
	 * example a password of "12345" stops at the third check.
	 */
	private void Register() {
		final String mobile = ed_phone.getText().toString().trim();
		String idNumber = ed_id.getText().toString().trim();
		final String password = ed_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(idNumber)) {
			Toast.makeText(context, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
			return;
		} else if (!MyUtils.isMobileNO(mobile)) {
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(password) || password.length() < 6) {
			Toast.makeText(context, "请输入6位数数字密码", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "reg");
		mapUrlData.put("memberType", memberType);
		mapUrlData.put("mobile", mobile);
		mapUrlData.put("password", password);
		mapUrlData.put("idNumber", idNumber);
		// No passport number is collected here, so it is always sent empty; relation comes from
		// the overridable relation().
		mapUrlData.put("passportNumber", "");
		mapUrlData.put("relation", relation());
		final RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("http://service.example/login成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The code is compared as the string "200". A missing "code" or "message" key
					// throws JSONException, which is caught and only printed, so no toast is
					// shown.
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(context, "注册成功，即将自动登录", Toast.LENGTH_SHORT)
								.show();
						// Uses the same trimmed mobile and password captured as finals, so the
						// login matches what was just registered.
						Login(mobile, password);
					} else {
						Toast.makeText(context,
								jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("http://service.example/login失败" + error);
			}
		});
		// The "reg" request goes to the AppStatus.login endpoint; the "action" value tells the two
		// requests apart.
		requestData.getRqurPost(AppStatus.login, mapUrlData, this);
	}

	/** 与学生的关系，教师为空 */
	protected String relation() {
		return "";
	}

	private void Login(final String mobile, final String password) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "login");
		mapUrlData.put("mobile", mobile);
		mapUrlData.put("password", password);
		final RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("login成功---" + response);
				Bean_User users = null;
				// An empty response leaves users null, which falls through to the failure branch
				// below.
				if (!TextUtils.isEmpty(response)) {
					Type listType = new TypeToken<Bean_User>() {
					}.getType();
					users = new Gson().fromJson(response, listType);
				}
				// Success needs both a parsed Bean_User and a code of "200"; anything else sends
				// the user to the login screen.
				if (users != null && users.getCode().equals("200")) {
					Toast.makeText(context, "自动登录成功", Toast.LENGTH_SHORT).show();
					MyShared mShared = new MyShared(context);
					mShared.putBoolean("isLogin", true);
					mShared.putString("mobile", mobile);
					mShared.putString("password", password);
					// The whole response string is stored under "user", not just selected fields.
					mShared.putString("user", response);
					AppStatus.isLogin = true;
					// setpushId must run first because addAlias registers AppStatus.pushId under
					// the alias type "UID"; the callback's result is not acted on.
					AppStatus.setpushId(context);
					L.e("pushId---" + AppStatus.pushId);
					PushAgent mPushAgent = PushAgent.getInstance(context);
					mPushAgent.addAlias(AppStatus.pushId, "UID",
							new UTrack.ICallBack() {

								@Override
								public void onMessage(boolean isSuccess,
										String message) {
									L.e("addAlias---" + isSuccess);
									L.e("message---" + message);
								}
							});

					Intent intent = new Intent(context, Activity_Main.class);
					startActivity(intent);
					// Also closes Activity_Wel through MyApplication, so back from the main screen
					// does not return to it.
					MyApplication.getInstance()
							.finishActivity("Activity_Wel");
					context.finish();
				} else {
					Toast.makeText(context,
							"自动登陆失败" + (users != null ? users.getMessage() : ""),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, Activity_Login.class);
					startActivity(intent);
					context.finish();
				}
			}

			@Override
			public void Failure(String error) {
				Toast.makeText(context, "自动登陆失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, Activity_Login.class);
				startActivity(intent);
				context.finish();
				L.e("login失败---" + error);
			}
		});
		requestData.getRqurPost(AppStatus.login, mapUrlData, this);
	}
}
