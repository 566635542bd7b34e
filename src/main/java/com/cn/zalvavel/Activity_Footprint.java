/*
 * Shows the signed-in student's footprint home screen. It has a left sliding menu for moving
 * between sections, a header filled from a growthIndex request, three image buttons that open the
 * Growth, Reports and Results screens, and five looping image animations. onCreate binds the views
 * and builds the menu through initView, then sends the request. The request's success callback
 * writes the student's name, grade, sex icon and avatar into those views.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.landerix.Bean_Student;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyAnimationDrawable;
import com.cn.beldelix.RequestDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脚步
 */
public class Activity_Footprint extends BaseActivity {

	private Activity_Footprint context;
	private SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_footprint);
		context = Activity_Footprint.this;
		initView();
		// growthIndex runs after initView because its success callback writes into the header
		// views that initView binds.
		growthIndex();
	}

	/**
	 * Builds a left-side menu that slides the content and can be dragged from anywhere on the
	 * screen, then wires its four entries. The footprint entry only closes the menu, since this
	 * screen is already showing. The school and info entries start their screens and finish this
	 * one, and the home entry finishes this activity without starting another.
	 */
	private void initMenu() {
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
		View v_2 = menu.findViewById(R.id.v_2);
		v_2.setVisibility(View.VISIBLE);

		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				context.finish();

			}
		});

		ll_footprint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu.isMenuShowing()) {
					menu.showContent();
				}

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
				Intent intentf = new Intent(context, Activity_MyInfo.class);
				startActivity(intentf);
				context.finish();
			}
		});

	}

	@Override
	protected void initView() {
		// initMenu must run first, because the iv_menu listener below calls menu.showMenu on the
		// menu field that initMenu sets.
		initMenu();
		iv_icon = findView(R.id.iv_icon);
		iv_sex = findView(R.id.iv_sex);
		tv_lv = findView(R.id.tv_lv);
		tv_name = findView(R.id.tv_name);
		iv_menu = findView(R.id.iv_menu);
		iv_l1 = findView(R.id.iv_l1);
		iv_l2 = findView(R.id.iv_l2);
		iv_l3 = findView(R.id.iv_l3);
		iv_l4 = findView(R.id.iv_l4);
		iv_l5 = findView(R.id.iv_l5);

		// The three buttons start their screens without finishing this one, unlike the menu
		// entries.
		btn_growth = findView(R.id.btn_growth);
		btn_reports = findView(R.id.btn_reports);
		btn_results = findView(R.id.btn_results);

		btn_growth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Activity_Growth.class);
				startActivity(intent);
			}
		});
		btn_reports.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Activity_Reports.class);
				startActivity(intent);
			}
		});
		btn_results.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Activity_Results.class);
				startActivity(intent);
			}
		});

		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				menu.showMenu();
			}
		});
	}

	/**
	 * 进入主页的网络请求
	 */
	private void growthIndex() {

		// Posts the action, member type and student id of the stored user to AppStatus.growth.
		// Only a code of "200" with non-empty items changes the screen. Any other code just leaves
		// the header as laid out, the Failure callback only logs, and a JSONException is printed.
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "growthIndex");
		mapUrlData
				.put("memberType", AppStatus.getUser(context).getMemberType());
		mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());

		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("growthIndex成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("200")) {
						String st = jsonObject.getString("items");
						if (!TextUtils.isEmpty(st)) {
							// items is parsed as a single Bean_Student object; a sex of "0"
							// selects icon_wman and any other value selects icon_man.
							Type type = new TypeToken<Bean_Student>() {}.getType();
							Bean_Student data = new Gson().fromJson(st, type);
							tv_name.setText(data.getStudentName());
							tv_lv.setText(data.getGrade());
							iv_sex.setImageResource(data
									.getSex().equals("0") ? R.drawable.icon_wman
									: R.drawable.icon_man);
							// The avatar is loaded from the string returned by getAvatar,
							// stretched to the view and cached in memory and on disk. It is
							// decoded as RGB_565, which uses two bytes per pixel instead of four.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.imageScaleType(
											ImageScaleType.EXACTLY_STRETCHED)
									.cacheInMemory(true).cacheOnDisc(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build();
							ImageLoader.getInstance().displayImage(
									data.getAvatar(), iv_icon, options,
									new ImageLoaderListener());

						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String msg) {
				L.e("growthIndex失败" + msg);

			}
		});

		requestData.getRqurPost(AppStatus.growth, mapUrlData, this);

	}

	/**
	 * View references bound in initView; iv_l1 to iv_l5 are the targets of the animations in
	 * startAnim.
	 */
	private ImageView btn_growth;
	private ImageView btn_reports;
	private ImageView btn_results;
	private TextView tv_name;
	private TextView tv_lv;
	private ImageView iv_menu;
	private ImageView iv_sex;
	private ImageView iv_icon;
	private ImageView iv_l1;
	private ImageView iv_l2;
	private ImageView iv_l3;
	private ImageView iv_l4;
	private ImageView iv_l5;

	@Override
	protected void onResume() {
		super.onResume();
		// Animations start on every resume, not in onCreate, so they run again each time the
		// screen returns to the foreground.
		startAnim();
	}

	/**
	 * Plays the animation resource of the matching number on each of iv_l1 to iv_l5, passing two
	 * Runnables to MyAnimationDrawable for each one. Every Runnable is empty except the second one
	 * given for iv_l2, which calls startAnim again. All five animations therefore restart together
	 * whenever the helper runs that Runnable, and that is how the set loops.
	 */
	private void startAnim() {
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_l1, iv_l1,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});
		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_l2, iv_l2,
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

		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_l3, iv_l3,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});

		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_l4, iv_l4,
				new Runnable() {
					@Override
					public void run() {
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});

		MyAnimationDrawable.animateRawManuallyFromXML(R.anim.anim_l5, iv_l5,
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
}
