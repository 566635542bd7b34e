/*
 * Lets a user give one student a letter grade and a written comment for a chosen course. onCreate
 * starts getAllCourse, which fills data; PopAllCourse then lets the user pick a course and sets
 * courseId. An empty courseId blocks getTarget and getCommentTemplate. Those two methods load
 * targets and templates from the server and then open PopTarget and PopCommentTemplate, which
 * write the chosen student into target and the chosen text into ed_comment. PopScore puts a letter
 * into tv_success, and publishScore reads courseId, tv_success, ed_comment and target to post the
 * grade, finishing with RESULT_OK when the server answers code "200".
 */
package com.cn.zalvavel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rallazo.Adapter_Course;
import com.cn.rallazo.Adapter_Template;
import com.cn.rallazo.Adapter_elv;
import com.cn.landerix.Bean_Score;
import com.cn.landerix.Bean_Target;
import com.cn.landerix.Target;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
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
 * 评分
 */
public class Activity_Subject extends BaseActivity {
	private Activity_Subject context;
	private ImageView iv_publish;
	private ImageView iv_down;
	private ImageView iv_down1;
	private ImageView iv_down3;
	private LinearLayout ll_comment;
	private TextView ed_comment;
	private TextView tv_back;
	private TextView tv_subjet;
	private RelativeLayout rl_select;
	private TextView tv_select;
	/**
	 * Replaced by each successful getTarget response and handed to the Adapter_elv that PopTarget
	 * builds, so it holds only the latest course's students.
	 */
	private List<Bean_Target> targets=new ArrayList<>();
	/**
	 * Filled asynchronously by getAllCourse. If the course popup opens before that response
	 * arrives, it shows this initial empty list.
	 */
	private List<Bean_Score> data=new ArrayList<>();
	/**
	 * Replaced by each getCommentTemplate response. Its indexes match the list positions clicked
	 * in PopCommentTemplate, which copies templates.get(position) into the comment field.
	 */
	private List<String> templates=new ArrayList<>();
	/**
	 * The empty string means no course is chosen. rl_select, getCommentTemplate and publishScore
	 * all check this before doing anything, and only a click in PopAllCourse sets it.
	 */
	private String courseId="";
	/**
	 * Stays null until a student is confirmed with tv_ok in PopTarget. publishScore refuses to
	 * post while it is null.
	 */
	private Target target=null;
	/**
	 * Both shows the picked grade letter and stores it: publishScore reads its text directly, so
	 * an empty text means no grade has been chosen.
	 */
	private TextView tv_success;
	private TextView tv_down3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		context = this;
		// Views and listeners are bound first. The course request then only fills data and opens
		// no popup, so the course list appears only when iv_down is tapped.
		initView();
		getAllCourse();
	}

	@Override
	protected void initView() {
		ed_comment=findView(R.id.ed_comment);
		iv_down3=findView(R.id.iv_down3);
		tv_down3=findView(R.id.tv_down3);
		tv_select=findView(R.id.tv_select);
		tv_success=findView(R.id.tv_success);
		rl_select=findView(R.id.rl_select);
		tv_subjet=findView(R.id.tv_subjet);
		tv_back = findView(R.id.tv_back);
		iv_down1 = findView(R.id.iv_down1);
		iv_down = findView(R.id.iv_down);
		iv_publish = findView(R.id.iv_publish);
		ll_comment = findView(R.id.ll_comment);
		ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With flags 0 and HIDE_NOT_ALWAYS, toggleSoftInput shows the keyboard when it is
				// hidden and hides it when it is showing.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		rl_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The student list is requested per course, so the request is skipped and a toast
				// shown until a course has been picked.
				if(TextUtils.isEmpty(courseId)){
					Toast.makeText(context, "请先选择科目", Toast.LENGTH_SHORT).show();
				}else{
					getTarget();
				}
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		iv_down1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopScore popScore= new PopScore(context);
				popScore.ShowPop();
			}
		});
		iv_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopAllCourse poprl= new PopAllCourse(context);
				poprl.ShowPop();
			}
		});
		iv_down3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCommentTemplate();
			}
		});
		iv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishScore();
			}
		});
		
	}
	
	
	/**
	 * Posts action getCommentTemplate with the current courseId to AppStatus.course. Only a code
	 * of "200" with a non-empty items string replaces templates and opens the template popup. Any
	 * other code, a JSONException or a network failure is only logged, so the user sees nothing.
	 */
	private void getCommentTemplate() {
		if(TextUtils.isEmpty(courseId)){
			Toast.makeText(context, "请先选择科目", Toast.LENGTH_SHORT).show();
		}else{
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "getCommentTemplate");
			mapUrlData.put("courseId", courseId);
			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {
				@Override
				public void Successful(String str) {
					L.e("getCommentTemplate成功" + str);
					try {
						JSONObject jsonObject = new JSONObject(str);
						// getString throws JSONException when "code" is missing. The catch below
						// then swallows it, and no popup appears.
						if (jsonObject.getString("code").equals("200")) {
							String st = jsonObject.getString("items");
							if (!TextUtils.isEmpty(st)) {			
									Type listType = new TypeToken<List<String>>() {}.getType();
									// Assigns a new list object rather than filling the old one.
									// This works because each PopCommentTemplate builds its
									// adapter from the field when it opens.
									templates = new Gson().fromJson(st, listType);
									PopCommentTemplate poprl = new PopCommentTemplate(context);
									poprl.ShowPop();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void Failure(String str) {
					L.e("getCommentTemplate失败" + str);
				}
			});
			requestData.getRqurPost(AppStatus.course, mapUrlData,context);
		}
	}

	
	/**
	 * Needs no parameters beyond the action and runs once from onCreate. A failed or non-200 reply
	 * leaves data empty, so the course popup stays empty for the life of the screen.
	 */
	private void getAllCourse() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "getAllCourse");
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String str) {
				L.e("getAllCourse成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						String st = jsonObject.getString("items");
						if (!TextUtils.isEmpty(st)) {
							Type listType = new TypeToken<List<Bean_Score>>() {
							}.getType();
							data= new Gson().fromJson(st, listType);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void Failure(String str) {
				L.e("getAllCourse失败" + str);
			}
		});
		requestData.getRqurPost(AppStatus.course, mapUrlData,context);
	}
	/**
	 * Posts to AppStatus.publish, not AppStatus.course, sending the course, a fixed newsType of
	 * "3" and the logged-in user's memberType. A usable reply replaces targets and opens PopTarget
	 * immediately.
	 */
	private void getTarget() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getTarget");
		mapUrlData.put("courseId",courseId);
		mapUrlData.put("newsType", "3");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String str) {
				L.e("getTarget成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						String st = jsonObject.getString("items");
						if (!TextUtils.isEmpty(st)) {	
							Type listType = new TypeToken<List<Bean_Target>>() {
							}.getType();
							targets= new Gson().fromJson(st, listType);
							PopTarget poprl = new PopTarget(context);
							poprl.ShowPop();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void Failure(String str) {
				L.e("getTarget失败" + str);
			}
		});
		requestData.getRqurPost(AppStatus.publish, mapUrlData,context);
	}
	/**
	 * The checks run in order (course, grade, comment, then student), and only the first one that
	 * fails shows its toast, so a user missing everything is first told to choose a course.
	 */
	private void publishScore() {
		String score = tv_success.getText().toString().trim();
		String comment = ed_comment.getText().toString().trim();
		if(TextUtils.isEmpty(courseId)){
			Toast.makeText(context, "请选择科目", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(score)){
			Toast.makeText(context, "请选择成绩", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(comment)){
			Toast.makeText(context, "请填写评价", Toast.LENGTH_SHORT).show();
		}else{
			// This list holds at most the one confirmed target, so the size check below depends
			// only on whether a student was picked in PopTarget.
			List<Target> studentId= new ArrayList<>();
			if(target!=null){
				studentId.add(target);
			}
			if(studentId!=null&&studentId.size()>0){
				// The list is serialized as a JSON array, so one picked student is sent as a
				// one-element array. This local string has the same name as the target field and
				// leaves the field unchanged.
				String target = new Gson().toJson(studentId);  
				Map<String, String> mapUrlData = new HashMap<String, String>();
				mapUrlData.put("action", "publishScore");
				mapUrlData.put("courseId", courseId);
				mapUrlData.put("score", score);
				mapUrlData.put("content", comment);
				mapUrlData.put("target", target);
				RequestDatas requestData = new RequestDatas();
				requestData.inters(new MyRequestInter() {
					@Override
					public void Successful(String str) {
						L.e("publishScore成功" + str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							if (jsonObject.getString("code").equals("200")) {
								Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
								// The launching intent is returned with RESULT_OK before
								// finishing, so the caller can tell a grade was published.
								setResult(RESULT_OK, getIntent());
								context.finish();
							}else{
								// On any non-200 code the server's "message" text is shown as is.
								// A missing "message" key throws and is caught below, so no toast
								// is shown.
								Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void Failure(String str) {
						L.e("publishScore失败" + str);
					}
				});
				requestData.getRqurPost(AppStatus.publish, mapUrlData,context);
			}else{
				Toast.makeText(context, "请选择对象", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Drop-down list of the courses in data, anchored under iv_down. A new instance is created on
	 * every tap, so its view and window are built fresh each time.
	 */
	class PopAllCourse {
		private android.widget.PopupWindow mPopupwinow = null;
		private Context context = null;
		private PopAllCourse(Context context) {
			this.context = context;
		}

		private View lly_pop_view = null;

		/**
		 * 显示弹窗
		 */
		private void ShowPop() {
			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(
						R.layout.pop_rl, null);
			}
			ListView lv_list = (ListView) lly_pop_view.findViewById(R.id.lv_list);
			// The adapter is built from data as it is at this moment, so a course list that
			// arrives later shows up on the next tap.
			Adapter_Course adapter= new Adapter_Course(context, data);
			lv_list.setAdapter(adapter);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_subjet.setText(data.get(position).getCourseName());
					// Picking a course only sets courseId and the label. An already chosen target
					// and template are kept even if they came from a different course.
					courseId=data.get(position).getCourseId();
					mPopupwinow.dismiss();
				}
			});
			// The window is focusable and as wide as its parent. The check for null matters
			// because the dismiss listener below clears the field.
			if (mPopupwinow == null) {
				mPopupwinow = new android.widget.PopupWindow(
						lly_pop_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				// 设置弹出窗口的背景
				mPopupwinow.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.icon_fast_scroll));
			}
			// The negative y offset moves the popup 70 pixels up, so it overlaps the bottom of the
			// anchor instead of sitting right below it.
			mPopupwinow.showAsDropDown(iv_down, 0, -70);
			// Clearing the window on dismiss means a later ShowPop on this same instance would
			// create a new PopupWindow rather than reuse a dismissed one.
			mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null) {
						mPopupwinow = null;
					}
				}
			});
		}
	}
	/**
	 * Grade picker anchored under iv_down1. Its four rows in pop_score set tv_success to A, B, C
	 * or D.
	 */
	class PopScore {
		private android.widget.PopupWindow mPopupwinow = null;
		private Context context = null;
		private PopScore(Context context) {
			this.context = context;
		}

		private View lly_pop_view = null;

		/**
		 * 显示弹窗
		 */
		private void ShowPop() {
			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(
						R.layout.pop_score, null);
			}
			LinearLayout ll_1 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_1);
			LinearLayout ll_2 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_2);
			LinearLayout ll_3 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_3);
			LinearLayout ll_4 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_4);
			if (mPopupwinow == null) {
				mPopupwinow = new android.widget.PopupWindow(
						lly_pop_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				// 设置弹出窗口的背景
				mPopupwinow.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.icon_fast_scroll));
			}
			mPopupwinow.showAsDropDown(iv_down1, 0, -70);
			mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null) {
						mPopupwinow = null;
					}
				}
			});
			// The row listeners are attached after the window is shown. Each calls dismiss on the
			// current window, and the dismiss listener then sets the field to null.
			ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_success.setText("A");
					mPopupwinow.dismiss();
				}
			});
			ll_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_success.setText("B");
					mPopupwinow.dismiss();
				}
			});
			ll_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_success.setText("C");
					mPopupwinow.dismiss();
				}
			});
			ll_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_success.setText("D");
					mPopupwinow.dismiss();
				}
			});
		}
	}
	/**
	 * Lists the server's comment templates under iv_down3, reusing the pop_rl layout of the course
	 * list. Picking one copies its text into ed_comment and labels tv_down3 with the template's
	 * number.
	 */
	class PopCommentTemplate {
		private android.widget.PopupWindow mPopupwinow = null;
		private Context context = null;
		private PopCommentTemplate(Context context) {
			this.context = context;
		}

		private View lly_pop_view = null;

		/**
		 * 显示弹窗
		 */
		private void ShowPop() {
			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(
						R.layout.pop_rl, null);
			}
			ListView lv_list = (ListView) lly_pop_view.findViewById(R.id.lv_list);
			Adapter_Template adapter= new Adapter_Template(context, templates);
			lv_list.setAdapter(adapter);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ed_comment.setText(templates.get(position));
					// Labels are 1-based. Position 0 uses NUMBERS[0], giving the first numeral,
					// while position 20 is past the 20 numerals and falls back to digits, giving
					// "模板21".
					if(position>=NUMBERS.length){
						tv_down3.setText("模板"+(position+1));
					}else{
						tv_down3.setText("模板"+NUMBERS[position]);
					}
					
					mPopupwinow.dismiss();
				}
			});
			if (mPopupwinow == null) {
				mPopupwinow = new android.widget.PopupWindow(
						lly_pop_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				// 设置弹出窗口的背景
				mPopupwinow.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.icon_fast_scroll));
			}
			mPopupwinow.showAsDropDown(iv_down3, 0, -70);
			mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null) {
						mPopupwinow = null;
					}
				}
			});
		}
	}
	/**
	 * Confirm-style student picker anchored to rl_select. The selection is kept inside Adapter_elv
	 * and copied into the activity's target only when tv_ok is tapped.
	 */
	class PopTarget {
		private android.widget.PopupWindow mPopupwinow = null;
		private Context context = null;
		private Adapter_elv adapter;
		private PopTarget(Context context) {
			this.context = context;
		}

		private View lly_pop_view = null;

		/**
		 * 显示弹窗
		 */
		private void ShowPop() {
			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(
						R.layout.pop_target, null);
			}
			TextView tv_ok = (TextView) lly_pop_view.findViewById(R.id.tv_ok);
			ExpandableListView lv_elv = (ExpandableListView) lly_pop_view.findViewById(R.id.lv_elv);
			// Passing null removes the default expand or collapse arrow from the group rows.
			lv_elv.setGroupIndicator(null);
			adapter = new Adapter_elv(context, targets, true);
			lv_elv.setAdapter(adapter);
			if (mPopupwinow == null) {
				mPopupwinow = new android.widget.PopupWindow(
						lly_pop_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				// 设置弹出窗口的背景
				mPopupwinow.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.icon_fast_scroll));
			}
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When no student is selected in the adapter, the previous target value is
					// kept, the user is warned, and the window still closes.
					if (adapter!= null && adapter.getTarget()!=null) {
						target = adapter.getTarget();
						tv_select.setText(target.getStudentName());
					}else{
						Toast.makeText(context, "请选择对象", Toast.LENGTH_SHORT).show();
					}
					mPopupwinow.dismiss();
				}
			});
			// Shifted 400 pixels up, further than the other popups, so the taller list overlaps
			// the selector row.
			mPopupwinow.showAsDropDown(rl_select, 0, -400);
			mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null) {
						mPopupwinow = null;
					}
				}
			});
		}
	}
	/**
	 * Holds Chinese numerals for template labels, where index i is the numeral for i + 1. It
	 * covers only the first twenty templates; later ones get digit labels.
	 */
	private static final String[] NUMBERS = {"一","二", "三", "四", "五","六","七", "八", "九", "十","十一","十二","十三","十四","十五","十六","十七","十八","十九","二十"};
}
