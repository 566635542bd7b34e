/*
 * Changes or resets the account password, depending on the intent extra "type". With type 1, the
 * phone and ID fields and their dividers are hidden, and ResetPassword posts a "changePassword"
 * action with the user's memberType from AppStatus. With any other value, including a missing
 * extra that reads as 0, it requires an ID/passport number and a mobile number and posts
 * "resetPassword". Both forms require two matching entries of at least six characters. On code
 * "200", the screen returns RESULT_OK with its own intent to the caller and finishes.
 */
package com.cn.zalvavel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyUtils;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.PointDividerView1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Reset extends BaseActivity {

	private Activity_Reset context;
	private PointDividerView1 pd_phone, pd_id;
	private ImageView iv_back, iv_reset;
	private EditText ed_phone, ed_pwd, ed_pwds, ed_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		pd_phone = (PointDividerView1) findView(R.id.pd_phone);
		pd_id = (PointDividerView1) findView(R.id.pd_id);
		iv_back = findView(R.id.iv_back);
		iv_reset = findView(R.id.iv_reset);
		ed_phone = findView(R.id.ed_phone);
		ed_pwd = findView(R.id.ed_pwd);
		ed_pwds = findView(R.id.ed_pwds);
		ed_id = findView(R.id.ed_id);
		iv_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResetPassword();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		// The same extra is read again in ResetPassword, so the hidden fields and the skipped
		// checks there stay in step.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			pd_phone.setVisibility(View.GONE);
			pd_id.setVisibility(View.GONE);
			ed_phone.setVisibility(View.GONE);
			ed_id.setVisibility(View.GONE);
		}
	}

	private void ResetPassword() {
		String studentNumber = ed_id.getText().toString().trim();
		String mobile = ed_phone.getText().toString().trim();
		String password = ed_pwd.getText().toString().trim();
		String passwords = ed_pwds.getText().toString().trim();
		int type = getIntent().getIntExtra("type", 0);
		// In type 1 the ID and phone fields are hidden, so their checks are skipped and their
		// values are never sent.
		if (type != 1) {
			if (TextUtils.isEmpty(studentNumber)) {
				Toast.makeText(context, "请输入正确的身份证号/护照号",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!MyUtils.isMobileNO(mobile)) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		// Checks run in order: first entry length, second entry length, then equality. "123456"
		// and "123457" pass both length checks and stop at the mismatch toast.
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			Toast.makeText(context, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(passwords) || passwords.length() < 6) {
			Toast.makeText(context, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (!password.equals(passwords)) {
			Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> mapUrlData = new HashMap<String, String>();
		if (type == 1) {
			mapUrlData.put("action", "changePassword");
			// Both fields carry password, which equals passwords once the checks above have
			// passed.
			mapUrlData.put("rePassword", password);
			mapUrlData.put("newPassword", password);
			mapUrlData.put("memberType", AppStatus.getUser(context)
					.getMemberType());
		} else {
			mapUrlData.put("action", "resetPassword");
			mapUrlData.put("studentNumber", studentNumber);
			mapUrlData.put("mobile", mobile);
			mapUrlData.put("password", password);
		}
		final RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("重置密码成功---" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(context, "重置密码成功", Toast.LENGTH_SHORT)
								.show();
						// The caller gets RESULT_OK with the unchanged launching intent, and this
						// screen finishes.
						setResult(RESULT_OK, getIntent());
						context.finish();
					} else {
						Toast.makeText(context,
								jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response, or one missing "code" or "message", ends here with a
					// failure toast and leaves the screen open.
					e.printStackTrace();
					Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Failure(String error) {
				Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
				L.e("重置密码失败---" + error);
			}
		});
		// Both actions go to the AppStatus.login endpoint; only the "action" field tells the
		// server which one is meant.
		requestData.getRqurPost(AppStatus.login, mapUrlData, this);
	}
}
