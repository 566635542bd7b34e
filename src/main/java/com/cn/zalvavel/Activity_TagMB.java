/*
 * Shows the members of one tag in a list grouped under letter headers A to Z, and lets the user
 * add members from a popup and remove one by long-pressing it. onCreate builds the header rows and
 * adapter first, then fires two POST requests. One returns the tag's members, which setData slots
 * under the header matching each member's name index; the other returns the selectable targets,
 * kept in targets. Dismissing the add popup sends the checked children from Adapter_elv, and on
 * success the list is rebuilt from empty headers and fetched again. Removal deletes the row at the
 * pressed position once the server answers with code 200.
 */
package com.cn.zalvavel;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rallazo.AdapterListView;
import com.cn.rallazo.Adapter_elv;
import com.cn.landerix.Bean_SdInfo;
import com.cn.landerix.Bean_Target;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.PinnedSectionListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_TagMB extends BaseActivity {

	private AdapterListView adapter;
	private Activity_TagMB context;
	private ImageView iv_back;
	private LinearLayout ll_add;

	private Adapter_elv adaptere;
	private PinnedSectionListView lv_pslv;
	private String tagId;
	/**
	 * Flat list shown by the adapter: the 26 header beans from getData, with member beans inserted
	 * after their header. Positions in this list are the adapter positions used by the long-click
	 * handler and by removeTag.
	 */
	private ArrayList<Bean_SdInfo> data = new ArrayList<Bean_SdInfo>();
	/**
	 * Maps each letter "A" to "Z" to its header bean in data; setData uses it to find where a
	 * member goes and grows that header's length by one for each member inserted.
	 */
	private Map<String, Bean_SdInfo> sectionsByLetter = new HashMap<String, Bean_SdInfo>();
	/**
	 * Replaced wholesale by getTarget's response and stays an empty list until that response
	 * arrives, so a popup opened earlier shows no targets.
	 */
	private List<Bean_Target> targets = new ArrayList<Bean_Target>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tagmb);
		context = this;
		// initView has to run before tagMember, since it reads tagId from the intent and creates
		// the adapter that setData refreshes.
		initView();
		tagMember();
		getTarget();
	}

	@Override
	protected void initView() {
		tagId = getIntent().getStringExtra("tagId");
		String title = getIntent().getStringExtra("title");
		TextView tv_tltle = findView(R.id.tv_tltle);
		TextView tv_tltle1 = findView(R.id.tv_tltle1);
		tv_tltle.setText(title);
		tv_tltle1.setText(title);
		ll_add = findView(R.id.ll_add);
		iv_back = findView(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});
		ll_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PopTarget popt = new PopTarget(context);
				popt.ShowPop();
			}
		});

		lv_pslv = (PinnedSectionListView) findViewById(R.id.lv_pslv);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			lv_pslv.setFastScrollAlwaysVisible(true);
		}
		lv_pslv.setOnItemClickListener(this.getListenerForListView());
		lv_pslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose type is 0 get the delete dialog; returning true consumes every
				// long click, so no normal item click follows it.
				if (data.get(position).getType() == 0) {
					Dialog dialog = new SelectDel(tagId, data.get(position).getStudentId(), position);
					dialog.show();
				}
				return true;
			}
		});
		// Header rows must be in data before the adapter is built, so the list shows all 26
		// letters even before any members arrive.
		getData();
		adapter = new AdapterListView(this, data);
		lv_pslv.setAdapter(adapter);
		lv_pslv.setFastScrollEnabled(false);
	}

	private void tagMember() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "tagMember");
		mapUrlData.put("tagId", tagId);
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				L.e("tagMember成功" + str);
				 try { 
	                    JSONObject jsonObject = new JSONObject(str);
	                   // Only code "200" fills the list; any other code leaves the bare headers,
	                   // and a missing key throws JSONException, which is only printed.
	                   String code=jsonObject.getString("code");
	                   if(code.equals("200"))
	                   {
	                	   setData(jsonObject.getString("items"));
	                   }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
			}

			@Override
			public void Failure(String sts) {
				L.e("tagMember失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.user, mapUrlData,this);
	}

	/**
	 * Inserts each parsed member at its header's index plus the header's length, then grows that
	 * length, so members of one letter stay in arrival order inside that letter's block. Example:
	 * if header "B" sits at index 3 with length 1, its first member goes to 4 and the length
	 * becomes 2, so the next goes to 5. The header's index is looked up again for every member
	 * because earlier inserts shift later headers down. A member whose name index matches no
	 * letter gets a null header, indexOf returns -1 and the member is skipped.
	 */
	private void setData(String st) {
		if (!TextUtils.isEmpty(st)) {
			Type type = new TypeToken<List<Bean_SdInfo>>() {
			}.getType();
			ArrayList<Bean_SdInfo> list = new Gson().fromJson(st, type);
			for (int i=0;i<list.size();i++) {
				Bean_SdInfo b = sectionsByLetter.get(list.get(i).getNameIndex());
				int index = data.indexOf(b);
				
				if(index!=-1)
				{
					data.add(index+b.getLength(), list.get(i));
					b.setLength(b.getLength()+1);
					sectionsByLetter.put(list.get(i).getNameIndex(), b);
				}
			}
			adapter.refresh(data);
		}
	}

	/**
	 * Appends one header bean per letter from 'A' to 'Z', 26 in all, and puts each into
	 * sectionsByLetter, replacing any earlier header for that letter so lengths start over after a
	 * rebuild.
	 */
	private void getData() {
		for (int i = 'A'; i <= 'Z'; i++) {
			String result = (char) i + "";
			Bean_SdInfo b = new Bean_SdInfo(1, result,1);
			sectionsByLetter.put(result, b);
			data.add(b);
		}

	}

	private AdapterView.OnItemClickListener getListenerForListView() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					Bean_SdInfo bean = adapter.getItem(position);
					bean.getType();
				}
			}
		};
	}

	private void getTarget() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getTarget");
		mapUrlData.put("newsType", "3");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				L.e("getTarget成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					String code = jsonObject.getString("code");
					if (code.equals("200")) {
						String st = jsonObject.getString("items");
						if (!TextUtils.isEmpty(st)) {
							Type type = new TypeToken<List<Bean_Target>>() {
							}.getType();
							targets = new Gson().fromJson(st, type);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String sts) {
				L.e("getTarget失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.news, mapUrlData,this);
	}
	
	/**
	 * Popup listing the targets in an expandable list with checkable children. A new instance is
	 * made for each tap on ll_add. Each ShowPop builds a fresh Adapter_elv from the current
	 * targets and stores it in the activity's adaptere, which addTagMember reads once the popup
	 * closes.
	 */
	class PopTarget {
		private PopupWindow mPopupwinow = null;
		private Context context = null;
		private View lly_pop_view = null;

		private PopTarget(Context context) {
			this.context = context;
		}

		private void ShowPop() {
			if (lly_pop_view == null)
			{
				lly_pop_view = LayoutInflater.from(context).inflate(
						R.layout.pop_target, null);
			}
			ExpandableListView lv_elv = (ExpandableListView) lly_pop_view
					.findViewById(R.id.lv_elv);
			lv_elv.setGroupIndicator(null);
			adaptere = new Adapter_elv(context,
					targets, false);
			lv_elv.setAdapter(adaptere);
			
			if (mPopupwinow == null) {
				mPopupwinow = new PopupWindow(lly_pop_view, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, true);
				mPopupwinow.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.icon_fast_scroll));
			}
			// Anchored below ll_add and shifted up 120 pixels; the popup is focusable and has a
			// background, so a touch outside dismisses it and triggers the submit below.
			mPopupwinow.showAsDropDown(ll_add, 0, -120);
	
			// 弹窗关闭时提交已勾选的成员
			mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							addTagMember();
							if (mPopupwinow != null) {
								mPopupwinow = null;
							}
						}
					});
		}
	}
	
	//添加标签成员
	private void addTagMember() {
		// Collects the keys of the checked children as member ids and sends them as a JSON array;
		// for example, ids "7" and "9" become ["7","9"]. With nothing checked, including when no
		// popup has been shown yet, it only shows a toast.
		List<String> studentId = new ArrayList<String>();
		if(adaptere!=null)
		{
			for (String value : adaptere.getCheckedChildren().keySet()) {
				studentId.add(value);
			}
		}
		if(studentId!=null&&studentId.size()>0)
		{
		
		String target=new Gson().toJson(studentId);
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "addTagMember");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		mapUrlData.put("tagId", tagId);
		mapUrlData.put("studentId", target);

		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String str) {
				L.e("addTagMember成功" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					String code = jsonObject.getString("code");
					if (code.equals("200")) {
						// On success the checks are cleared, the list is reset to bare headers and
						// the members are fetched again, so newly added members appear in their
						// letter blocks.
						adaptere.clearChildren();
						data.clear();
						getData();
						tagMember();
						Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String sts) {
				L.e("addTagMember失败" + sts);
			}
		});
		requestData.getRqurPost(AppStatus.user, mapUrlData,this);
		}else{
			Toast.makeText(context, "未选择添加对象", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirmation dialog for one member: tv_1 removes the member at the stored position, while
	 * tv_2 just closes. It uses the activity's context field, so it must be created after onCreate
	 * has set that field.
	 */
	class SelectDel extends Dialog {
		private String tagId;
		private String studentId;
		private int position;

		public SelectDel(String tagId, String studentId,int position) {
			super(context, R.style.MyDialog);
			this.tagId = tagId;
			this.studentId = studentId;
			this.position=position;
		}

		View.OnClickListener dlOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeTag(tagId,studentId,position);
				dismiss();
			}
		};
		View.OnClickListener rbOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_del);
			TextView tv_1 = (TextView) this.findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) this.findViewById(R.id.tv_2);
			tv_1.setOnClickListener(dlOnClick);
			tv_2.setOnClickListener(rbOnClick);
		}
	}
	
	//删除标签成员
		private void removeTag(String tagId,String studentId,final int position) {
			// Asks the server to remove the member from the tag; only on code "200" is the row at
			// the position captured at long-press time removed from data and the list redrawn.
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "removeTagMember");
			mapUrlData.put("tagId", tagId);
			mapUrlData.put("studentId", studentId);
			mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {

				@Override
				public void Successful(String str) {
					L.e("tagList成功" + str);
					try {
						JSONObject jsonObject = new JSONObject(str);
						String code = jsonObject.getString("code");
						if (code.equals("200")) {
							data.remove(position);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void Failure(String sts) {
					L.e("tagList失败" + sts);
				}
			});
			requestData.getRqurPost(AppStatus.user, mapUrlData,this);
		}
}
