/*
 * Welcome screen that plays looping frame animations and, 3.5 seconds after each resume, either
 * logs in again with the mobile and password saved in MyShared or reveals the register and login
 * controls. onResume starts the animations and a one-shot Timer. The timer's task posts a message
 * to a Handler, so the preference check and any login request start on the handler's thread rather
 * than the timer thread. A successful login stores the response, marks AppStatus as logged in and
 * moves to Activity_Main; every failure path shows both controls instead.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.landerix.Bean_User;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyAnimationDrawable;
import com.cn.beldelix.MyShared;
import com.cn.beldelix.RequestDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Wel extends BaseActivity {

	private Activity_Wel context;
	private ImageView iv_icon;
	private ImageView iv_logo;
	private ImageView iv_register;
	private ImageView iv_w1, iv_w2, iv_w3, iv_w4, iv_w5, iv_w6;
	private TextView tv_login;
	/**
	 * One-shot timer for the 3.5 s delay; onResume creates a new one each time, because a
	 * cancelled Timer cannot be scheduled again.
	 */
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setSteepStatusBar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		iv_logo = findView(R.id.iv_logo);
		iv_icon = findView(R.id.iv_icon);

		iv_w1 = findView(R.id.iv_w1);
		iv_w2 = findView(R.id.iv_w2);
		iv_w3 = findView(R.id.iv_w3);
		iv_w4 = findView(R.id.iv_w4);
		iv_w5 = findView(R.id.iv_w5);
		iv_w6 = findView(R.id.iv_w6);

		iv_register = findView(R.id.iv_register);
		tv_login = findView(R.id.tv_login);

		iv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Login.class);
				startActivity(intent);
			}
		});

		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Select.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts six frame animations, one per wave image, together; every callback is empty except
	 * the end callback of anim_w2.
	 */
	private void startAnim() {
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_w1, iv_w1,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});
		// 第二段动画结束后重新开始整组动画
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_w2, iv_w2,
				new Runnable() {
					@Override
					public void run() {

					}
				}, new Runnable() {

					@Override
					public void run() {
						startAnim();
					}
				});
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_w3, iv_w3,
				new Runnable() {
					@Override
					public void run() {

					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_w4, iv_w4,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_w5, iv_w5,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_w6, iv_w6,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_logo, iv_logo,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {

					@Override
					public void run() {
					}
				});

		startAnim();
		MyTimerTask task = new MyTimerTask();
		timer = new Timer();
		// Fires once after 3500 ms; if the activity pauses first, onPause cancels it and the
		// auto-login check waits for the next resume.
		timer.schedule(task, 3500);

	}

	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();// onResume starts a new one
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage may touch views. Auto-login runs only when the saved flag is true and both
	 * saved values are non-empty; otherwise the two entry controls are shown.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyShared mShared = new MyShared(context);
			boolean isLogin = mShared.getBoolean("isLogin", false);
			String mobile = mShared.getString("mobile", "");
			String password = mShared.getString("password", "");

			if (isLogin && !TextUtils.isEmpty(mobile)
					&& !TextUtils.isEmpty(password)) {
				Login(mobile, password);
			} else {
				iv_register.setVisibility(View.VISIBLE);
				tv_login.setVisibility(View.VISIBLE);
			}
		}
	};

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only the arrival of the message matters; it carries no data.
			Message mes = Message.obtain();
			hander.sendMessage(mes);
		}
	}

	/**
	 * Posts the saved credentials to the login endpoint. The body is parsed as Bean_User and
	 * accepted only when its code is "200"; an empty body leaves u null and falls into the failure
	 * branch.
	 */
	private void Login(String mobile, String password) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "login");
		mapUrlData.put("mobile", mobile);
		mapUrlData.put("password", password);
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String str) {
				L.i("login成功---" + str);
				Bean_User u = null;
				if (!TextUtils.isEmpty(str)) {
					Type type = new TypeToken<Bean_User>() {
					}.getType();
					u = new Gson().fromJson(str, type);
				}
				if (u != null && u.getCode().equals("200")) {
					Toast.makeText(context, "自动登录成功", Toast.LENGTH_SHORT).show();
					MyShared shared = new MyShared(context);
					// The whole raw response string is stored under "user", not selected fields of
					// it.
					shared.putString("user", str);
					AppStatus.isLogin = true;
					AppStatus.setpushId(context);
					L.e("pushId---" + AppStatus.pushId);
					iv_register.setVisibility(View.GONE);
					tv_login.setVisibility(View.GONE);
					Intent intent = new Intent(context, Activity_Main.class);
					startActivity(intent);
					// Finishing removes the welcome screen, so going back from Activity_Main does
					// not return here.
					context.finish();
				} else {
					Toast.makeText(context, "自动登陆失败" + (u != null ? u.getMessage() : ""),
							Toast.LENGTH_SHORT).show();
					iv_register.setVisibility(View.VISIBLE);
					tv_login.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void Failure(String sts) {
				Toast.makeText(context, "自动登陆失败", Toast.LENGTH_SHORT).show();
				iv_register.setVisibility(View.VISIBLE);
				tv_login.setVisibility(View.VISIBLE);
				L.e("login失败---" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.login, mapUrlData, this);
	}
}
