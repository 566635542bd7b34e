/*
 * Shows term score details from a locally stored file rather than a network request. initView
 * reads "termScore" through MyUtils.FileRead, parses it with Gson into Bean_Score objects and
 * hands the list to Adapter_Details.
 */
package com.cn.zalvavel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.rallazo.Adapter_Details;
import com.cn.landerix.Bean_Score;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Activity_Details1 extends BaseActivity {

	private Activity_Details1 context;
	private ListView lv_list;
	private Adapter_Details adapter;
	private List<Bean_Score> lvList = new ArrayList<Bean_Score>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details1);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		((TextView) findView(R.id.tv_title)).setText("学习成绩详情");
		ImageView iv_menu = findView(R.id.iv_back);
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		String json = MyUtils.FileRead("termScore");
		// An empty or null read keeps the empty list from the field initializer, so the adapter
		// shows no rows.
		if (!TextUtils.isEmpty(json)) {
			Type listType = new TypeToken<List<Bean_Score>>() {
			}.getType();
			lvList = new Gson().fromJson(json, listType);
		}

		lv_list = findView(R.id.lv_list);
		adapter = new Adapter_Details(this, lvList);
		lv_list.setAdapter(adapter);
	}

}
