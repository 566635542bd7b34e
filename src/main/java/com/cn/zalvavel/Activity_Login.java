/*
 * Signs the user in with a mobile number and a password. The login button disables itself, and
 * Login checks the input, then posts action=login to AppStatus.login. The reply is parsed into
 * Bean_User. On code "200" the credentials and raw reply are saved to MyShared, AppStatus.isLogin
 * is set, a push alias is registered with the Umeng PushAgent, Activity_Main starts, and both the
 * welcome activity and this one finish. Every exit path of Login re-enables the button.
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

public class Activity_Login extends BaseActivity {
	private Activity_Login context;
	private ImageView iv_back;
	private ImageView iv_login;
	private TextView tv_reset;
	private EditText ed_phone;
	private EditText ed_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		iv_back = findView(R.id.iv_back);
		iv_login = findView(R.id.iv_login);
		tv_reset = findView(R.id.tv_reset);
		ed_phone = findView(R.id.ed_phone);
		ed_pwd = findView(R.id.ed_pwd);
		iv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from sending duplicate login requests
				// while one is in flight.
				iv_login.setClickable(false);
				Login();
			}
		});
		tv_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Reset.class);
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

	private void Login() {
		final String mobile = ed_phone.getText().toString().trim();
		final String password = ed_pwd.getText().toString().trim();
		if (!MyUtils.isMobileNO(mobile)) {
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			iv_login.setClickable(true);
		} else if (TextUtils.isEmpty(password) || password.length() < 6) {
			Toast.makeText(context, "请输入6位数数字密码", Toast.LENGTH_SHORT).show();
			iv_login.setClickable(true);
		} else {
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "login");
			mapUrlData.put("mobile", mobile);
			mapUrlData.put("password", password);
			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {

				@Override
				public void Successful(String result) {
					L.i("login成功---" + result);
					iv_login.setClickable(true);
					Bean_User bean = null;
					// An empty reply leaves bean null, which falls through to the else branch and
					// shows the generic failure text.
					if (!TextUtils.isEmpty(result)) {
						Type listType = new TypeToken<Bean_User>() {
						}.getType();
						bean = new Gson().fromJson(result, listType);
					}
					if (bean != null && bean.getCode().equals("200")) {
						Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
						MyShared mShared = new MyShared(context);
						mShared.putBoolean("isLogin", true);
						mShared.putString("mobile", mobile);
						mShared.putString("password", password);
						// The full JSON reply is stored under "user", alongside the mobile number
						// and password as entered.
						mShared.putString("user", result);
						AppStatus.isLogin=true;
						// pushId must be filled before addAlias below reads AppStatus.pushId, so
						// these two steps keep this order.
						AppStatus.setpushId(context);
						L.e("pushId---" + AppStatus.pushId);
						PushAgent mPushAgent = PushAgent.getInstance(context);
						// The alias result is only logged; navigation continues at once without
						// waiting for the callback.
						mPushAgent.addAlias(AppStatus.pushId, "UID", new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean isSuccess, String message) {
								L.e("addAlias---" + isSuccess);
								L.e("message---" + message);
							}
						});
						Intent intent = new Intent(context, Activity_Main.class);
						startActivity(intent);
						// Asks the application to finish the activity registered under that name
						// before this screen closes itself.
						MyApplication.getInstance().finishActivity("Activity_Wel");
						context.finish();
					} else {
						Toast.makeText(context, bean != null ? bean.getMessage() : "登陆失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void Failure(String error) {
					iv_login.setClickable(true);
					Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
					L.e("login失败---" + error);
					iv_login.setClickable(true);
				}
			});
			requestData.getRqurPost(AppStatus.login, mapUrlData, this);
		}
	}
}
