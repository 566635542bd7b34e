package com.cn.zalvavel;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**家长注册，注册成功后自动登录**/
public class Activity_RegisterP extends BaseActivity {

	// 与学生的关系，tv_relation 的初始文字为第一项
	private static final String[] RELATIONS = { "爸爸", "妈妈", "爷爷", "奶奶", "其他" };
	private Activity_RegisterP context;
	private ImageView iv_back, iv_register;
	private TextView tv_privacy, tv_switch, tv_relation;
	private EditText ed_id, ed_phone, ed_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerp);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		ed_id = (EditText) findView(R.id.ed_id);
		ed_phone = (EditText) findView(R.id.ed_phone);
		ed_pwd = (EditText) findView(R.id.ed_pwd);
		tv_relation = (TextView) findView(R.id.tv_relation);
		tv_privacy = (TextView) findView(R.id.tv_privacy);
		tv_switch = (TextView) findView(R.id.tv_switch);
		iv_back = (ImageView) findView(R.id.iv_back);
		iv_register = (ImageView) findView(R.id.iv_register);
		iv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Register();
			}
		});
		tv_relation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("与学生的关系")
						.setItems(RELATIONS, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								tv_relation.setText(RELATIONS[which]);
							}
						}).show();
			}
		});
		tv_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_RegisterT.class);
				startActivity(intent);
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
		mapUrlData.put("memberType", "2");
		mapUrlData.put("mobile", mobile);
		mapUrlData.put("password", password);
		mapUrlData.put("idNumber", idNumber);
		mapUrlData.put("passportNumber", "");
		mapUrlData.put("relation", tv_relation.getText().toString().trim());
		final RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("reg成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(context, "注册成功，即将自动登录", Toast.LENGTH_SHORT)
								.show();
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
				L.e("reg失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.login, mapUrlData, this);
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
				if (!TextUtils.isEmpty(response)) {
					Type listType = new TypeToken<Bean_User>() {
					}.getType();
					users = new Gson().fromJson(response, listType);
				}
				if (users.getCode().equals("200")) {
					Toast.makeText(context, "自动登录成功", Toast.LENGTH_SHORT).show();
					MyShared mShared = new MyShared(context);
					mShared.putBoolean("isLogin", true);
					mShared.putString("mobile", mobile);
					mShared.putString("password", password);
					mShared.putString("user", response);
					AppStatus.isLogin = true;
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
					MyApplication.getInstance()
							.finishActivity("Activity_Wel");
					context.finish();
				} else {
					Toast.makeText(context,
							"自动登陆失败" + users.getMessage(),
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
