/*
 * Lets the user send free-text feedback. The send button calls addFeedback, which trims the text,
 * rejects empty input with a toast, and posts an addFeedback request with the member type and
 * content to AppStatus.user. A "200" reply shows a success toast and clears the box. Any other
 * code shows the server's message, and a request failure shows a failure toast.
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
import com.cn.beldelix.RequestDatas;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Feedback extends BaseActivity {
	
	private ImageView iv_back;
	private ImageView iv_feedback;
	private Activity_Feedback context;
	private EditText et_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		et_content = findView(R.id.et_content);
		iv_back = findView(R.id.iv_back);
		iv_feedback = findView(R.id.iv_feedback);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});
		iv_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addFeedback();
			}
		});
	}
	
	private void addFeedback(){
		String content = et_content.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected here, so no request is sent.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(context, "请输入您的意见", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "addFeedback");
		mapUrlData.put("memberType", AppStatus.getUser(context)
				.getMemberType());
		mapUrlData.put("content", content);
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String data) {
				L.e("addFeedback成功" + data);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
						// The box is cleared only on success, so after an error the text stays for
						// another try.
						et_content.setText("");
					}else{
						// If the reply has no "message", getString throws, the exception is only
						// printed, and no toast appears.
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void Failure(String strMsgError) {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				L.e("addFeedback失败" + strMsgError);
			}
		});
		requestData.getRqurPost(AppStatus.user, mapUrlData, this);
	}

}
