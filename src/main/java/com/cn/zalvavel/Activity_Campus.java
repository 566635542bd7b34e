/*
 * Shows the school's campus page. onCreate builds a left sliding menu and the header buttons, then
 * posts a getSchoolInfo request whose JSON reply fills the address, phone, description, map
 * location and a banner slideshow. The location field is shared between the reply handler and the
 * map button, which sends whatever value it holds when tapped. A tap before the reply arrives
 * therefore sends the empty default. Most menu entries start another screen and finish this one.
 * The slideshow is stopped in onStop and its bitmaps released in onDestroy.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.AutoSplitTextView;
import com.cn.prirarel.ViewPager_Campus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Campus extends BaseActivity {

	private ViewPager_Campus slideshowView = null;
	private Activity_Campus context;
	private TextView tv_subjet;
	private TextView tv_phone;
	private AutoSplitTextView tv_brief;
	private ImageView iv_menu;
	private ImageView iv_location;
	private String location = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus);
		context = this;
		// initView must run before getData, because the reply handler writes into the views that
		// initView looks up.
		initView();
		getData();
	}

	private ImageView iv_call;
	private SlidingMenu menu;

	/**
	 * 初始化左拉菜单
	 */
	private void initMenu() {
		// The menu slides the whole content view and inflates leftmenu, so the entry views are
		// found through the menu rather than the activity.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.3f);
		menu.setOffsetFadeDegree(0.5f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.leftmenu);
		LinearLayout ll_home = (LinearLayout) menu.findViewById(R.id.ll_home);
		LinearLayout ll_footprint = (LinearLayout) menu
				.findViewById(R.id.ll_footprint);
		LinearLayout ll_school = (LinearLayout) menu
				.findViewById(R.id.ll_school);
		LinearLayout ll_myinfo = (LinearLayout) menu
				.findViewById(R.id.ll_myinfo);
		View v_3 = menu.findViewById(R.id.v_3);
		v_3.setVisibility(View.VISIBLE);
		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home only closes this screen with a slide animation, which returns to whatever
				// is beneath it on the back stack.
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				context.finish();
			}
		});

		ll_footprint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Member type "1" reaches the footprint page through Activity_Maollist, with the
				// target named in the "class" extra. Other member types open Activity_Footprint
				// directly.
				if(AppStatus.getUser(context).getMemberType().equals("1")){
					Intent intentf = new Intent(context, Activity_Maollist.class);
					intentf.putExtra("class", "Activity_Footprint");
					startActivity(intentf);
				}else{
					Intent intentf = new Intent(context, Activity_Footprint.class);
					startActivity(intentf);
				}
				context.finish();
			}
		});
		ll_school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This entry stands for the current screen, so it only closes the menu.
				if (menu.isMenuShowing())
					menu.showContent();

			}
		});
		ll_myinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentf = new Intent(context, Activity_MyInfo.class);
				startActivity(intentf);
				context.finish();
			}
		});
	}

	@Override
	protected void initView() {
		initMenu();
		slideshowView = findView(R.id.slideshowView);
		tv_subjet = findView(R.id.tv_subjet);
		tv_phone = findView(R.id.tv_phone);
		tv_brief = findView(R.id.tv_brief);
		iv_menu = findView(R.id.iv_menu);
		iv_location = findView(R.id.iv_location);
		iv_call = findView(R.id.iv_call);
		iv_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentf = new Intent(context, Activity_Map.class);
				intentf.putExtra("location", location);
				startActivity(intentf);
			}
		});

		iv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number is read from tv_phone when tapped, so it is the reply's "tel" once
				// that has arrived. ACTION_DIAL opens the dialer without placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tv_phone.getText().toString().trim()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menu.showMenu();
			}
		});
	}

	/**
	 * The callback is registered with inters before getRqurPost sends the request to
	 * AppStatus.school.
	 */
	private void getData() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getSchoolInfo");
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String data) {
				L.e("getSchoolInfo成功" + data);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					// Only code "200" updates the page; other codes are ignored. A missing key
					// throws JSONException partway through. For example, without "banners" the
					// address, phone, description and location are already set, but the slideshow
					// keeps its old data.
					if (jsonObject.getString("code").equals("200")) {
						JSONObject info = jsonObject.getJSONObject("items");
						tv_subjet.setText(info.getString("address"));
						tv_phone.setText(info.getString("tel"));
						tv_brief.setText(info.getString("description"));
						location = info.getString("location");
						JSONArray banners = info.getJSONArray("banners");
						List<String> bannerUrls = new ArrayList<String>();
						// Each banner is read as a plain string URL, in array order.
						for (int i = 0; i < banners.length(); i++) {
							bannerUrls.add(banners.getString(i));
						}
						slideshowView.setData(bannerUrls);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void Failure(String strMsgError) {
				L.e("getSchoolInfo失败" + strMsgError);
			}
		});
		requestData.getRqurPost(AppStatus.school, mapUrlData, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// slideshowView is cleared after release, so onStop's null check skips stopPlay once the
		// view is destroyed.
		if (slideshowView != null) {
			slideshowView.destoryBitmaps();// 释放资源
			slideshowView = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (slideshowView != null) {
			slideshowView.stopPlay();
		}
	}

}
