/*
 * Shows conduct ratings for the school year passed in the schoolYearId extra. onCreate sets up the
 * views and the shared Adapter_Star2, then conductList posts a request carrying the user's member
 * type and student id. The reply replaces teacherStars and parentStars. The tab handlers read
 * those fields when tapped, so a tab tapped before the reply shows the initial empty list.
 */
package com.cn.zalvavel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.rallazo.Adapter_Star2;
import com.cn.landerix.Bean_Star;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conduct details for one school year. Tabs tv_t and tv_p switch the list between teacherStars and
 * parentStars and swap the header background.
 */
public class Activity_Details2 extends BaseActivity {

	private Activity_Details2 context;
	private MyListView mlv_list;
	private TextView tv_t;
	private TextView tv_p;
	private LinearLayout ll_top;
	private Adapter_Star2 adapter_Star;
	private List<Bean_Star> teacherStars = new ArrayList<Bean_Star>();
	private List<Bean_Star> parentStars = new ArrayList<Bean_Star>();
	private String schoolYearId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details2);
		context = this;
		initView();
		conductList();
	}

	@Override
	protected void initView() {
		TextView tv_title = findView(R.id.tv_title);
		tv_t = findView(R.id.tv_t);
		tv_p = findView(R.id.tv_p);
		ll_top = findView(R.id.ll_top);
		tv_title.setText("行为规范详情");
		// If the extra is absent, getStringExtra returns null and replaces the empty default, so
		// the request carries null for schoolYearId.
		schoolYearId = getIntent().getStringExtra("schoolYearId");
		mlv_list = findView(R.id.mlv_list);
		// The adapter starts on teacherStars, the tv_t tab's list.
		adapter_Star = new Adapter_Star2(context, teacherStars);
		mlv_list.setAdapter(adapter_Star);
		ImageView iv_menu = findView(R.id.iv_back);
		iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		tv_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the field again because the reply replaces teacherStars with a new list, so
				// the adapter's original reference would be stale.
				adapter_Star.setData(teacherStars);
				ll_top.setBackgroundResource(R.drawable.d2_topl);
			}
		});

		tv_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_top.setBackgroundResource(R.drawable.d2_topr);
				// The order relative to the background change has no effect; both complete within
				// the same click.
				adapter_Star.setData(parentStars);
			}
		});
	}

	/**
	 * 行为规范详情
	 */
	private void conductList() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "conductList");
		mapUrlData.put("memberType", AppStatus.getUser(context)
				.getMemberType());
		mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());
		// The request is built from the user record and the year id read in initView, which
		// onCreate runs first.
		mapUrlData.put("schoolYearId", schoolYearId);
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String data) {
				L.e("conductList成功" + data);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					if (jsonObject.getString("code").equals("200")) {
						// "teacher" is read with getString, so a missing key throws and aborts the
						// whole update. "parent" uses optString, which yields an empty string and
						// leaves parentStars unchanged.
						String teacherJson = jsonObject.getJSONObject("items")
								.getString("teacher");
						String parentJson = jsonObject.getJSONObject("items")
								.optString("parent");
						Type listType = new TypeToken<List<Bean_Star>>() {
						}.getType();
						// "teacher" fills teacherStars and "parent" parentStars. An empty string keeps
						// the previous list, and the adapter is refreshed either way.
						if (!TextUtils.isEmpty(teacherJson))
							teacherStars = new Gson().fromJson(teacherJson, listType);
						if (!TextUtils.isEmpty(parentJson))
							parentStars = new Gson().fromJson(parentJson, listType);
						// After each reply the list shows teacherStars, whichever tab was last
						// tapped, while ll_top keeps its current background.
						adapter_Star.setData(teacherStars);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void Failure(String strMsgError) {
				L.e("conductList失败" + strMsgError);
			}
		});
		// The callback is registered before the request is posted to AppStatus.grow.
		requestData.getRqurPost(AppStatus.grow, mapUrlData, this);
	}
}
