/*
 * initView builds the left sliding menu first, then wires this screen's rows for labels, password,
 * feedback and logout. Member type "1" decides both whether the label rows show and which screen
 * the footprint entry opens. The home, footprint and school menu entries finish this activity, so
 * those screens replace it rather than stack on it. Logout clears the saved and in-memory login
 * state and hands over to the welcome screen.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.MyApplication;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.MyShared;
import com.cn.prirarel.PointDividerView1;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 个人信息：标签管理（仅老师）、修改密码、意见反馈、退出登录。左拉菜单通往其他页面。
 */
public class Activity_MyInfo extends BaseActivity {

	private Activity_MyInfo context;
	private SlidingMenu menu;
	private ImageView iv_menu;
	private LinearLayout ll_label;
	private PointDividerView1 pd_label;
	private ImageView iv_label, iv_pass, iv_evaluate, iv_out;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		context = this;
		initView();
	}

	/**
	 * 初始化左拉菜单
	 */
	private void initMenu() {
		// Attached with SLIDING_CONTENT, the menu slides the content part of the window, and
		// TOUCHMODE_FULLSCREEN lets a swipe anywhere open it.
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
		View v_4 = menu.findViewById(R.id.v_4);
		v_4.setVisibility(View.VISIBLE);
		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts nothing: finishing returns to whatever screen lies underneath, with this
				// slide animation.
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				context.finish();
			}
		});
		ll_footprint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Member type "1" goes to Activity_Maollist with "class" naming
				// Activity_Footprint, while other members open Activity_Footprint directly.
				if (AppStatus.getUser(context).getMemberType().equals("1")) {
					Intent intentf = new Intent(context, Activity_Maollist.class);
					intentf.putExtra("class", "Activity_Footprint");
					startActivity(intentf);
				} else {
					Intent intentf = new Intent(context, Activity_Footprint.class);
					startActivity(intentf);
				}
				context.finish();
			}
		});
		ll_school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Campus.class);
				startActivity(intent);
				context.finish();
			}
		});
		ll_myinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is already showing, so the entry only closes the menu.
				if (menu.isMenuShowing())
					menu.showContent();
			}
		});
	}

	@Override
	protected void initView() {
		initMenu();
		iv_menu = findView(R.id.iv_menu);
		ll_label = findView(R.id.ll_label);
		pd_label = (PointDividerView1) findView(R.id.pd_label);
		iv_label = findView(R.id.iv_label);
		iv_pass = findView(R.id.iv_pass);
		iv_evaluate = findView(R.id.iv_evaluate);
		iv_out = findView(R.id.iv_out);
		// 标签用于老师给学生分组，家长不显示
		if (!AppStatus.getUser(context).getMemberType().equals("1")) {
			ll_label.setVisibility(View.GONE);
			pd_label.setVisibility(View.GONE);
		}
		// One listener serves both the row and its icon, so a tap on either opens Activity_Label.
		View.OnClickListener toLabel = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Label.class);
				startActivity(intent);
			}
		};
		ll_label.setOnClickListener(toLabel);
		iv_label.setOnClickListener(toLabel);
		iv_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type 1：修改密码
				Intent intent = new Intent(context, Activity_Reset.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		iv_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Feedback.class);
				startActivity(intent);
			}
		});
		iv_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logout();
			}
		});
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
	}

	/** 退出登录：清除保存的登录信息，回到欢迎页，关闭其余页面 */
	private void Logout() {
		// The saved flag and credentials are emptied so the welcome screen does not log in again
		// on the next start. The static AppStatus fields are reset too, because they outlive this
		// screen within the process.
		MyShared mShared = new MyShared(context);
		mShared.putBoolean("isLogin", false);
		mShared.putString("user", "");
		mShared.putString("password", "");
		AppStatus.isLogin = false;
		AppStatus.permission.clear();
		AppStatus.setStudentId("");
		// Started before finishOtherActivities, and its name is the one passed to that call, so
		// the welcome screen is the page left open.
		Intent intent = new Intent(context, Activity_Wel.class);
		startActivity(intent);
		MyApplication.getInstance().finishOtherActivities("Activity_Wel");
	}
}
