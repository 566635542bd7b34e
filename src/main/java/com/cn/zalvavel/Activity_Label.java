/*
 * Shows the member's tag list, reloaded from the server every time the screen resumes, and lets
 * the user open, add or delete a tag. tagList posts an "action=tagList" request with the member
 * type. When the reply has code "200" and non-empty items, it replaces data with the parsed list
 * and installs a new adapter. Adding goes through the SelectAdd dialog and addTag, which reloads
 * the whole list on success. Deleting goes through the SelectDel dialog and removeTag, which on
 * success drops the row locally by position. data is shared by the click handlers, the adapter and
 * removeTag, so its indices must line up with the ListView rows.
 */
package com.cn.zalvavel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rallazo.Adapter_Lable;
import com.cn.landerix.Bean_Tag;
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

public class Activity_Label extends BaseActivity {
	/**
	 * Holds this activity so the anonymous listeners and the inner dialogs can use it as their
	 * Context and call finish on it.
	 */
	private Activity_Label context;
	private ListView lv_list;
	private LinearLayout lv_add;
	private Adapter_Lable adapter;
	/**
	 * Starts empty and is only replaced as a whole in tagList; until the first successful reply
	 * the ListView has no adapter, so no row can be clicked.
	 */
	private ArrayList<Bean_Tag> data = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list on first display and again
		// whenever the user comes back, for example from Activity_TagMB.
		tagList();
	}

	@Override
	protected void initView() {
		ImageView iv_back = findView(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		lv_add = findView(R.id.lv_add);
		lv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = new SelectAdd();
				dialog.show();
			}
		});
		lv_list = findView(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, Activity_TagMB.class);
				// position indexes data directly, which holds because the adapter is built over
				// this same list object.
				intent.putExtra("tagId", data.get(position).getTagId());
				intent.putExtra("title", data.get(position).getTagName());
				startActivity(intent);
			}
		});
		// 长按监听
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog captures tagId and position at long-press time and passes both to
				// removeTag if the user confirms.
				Dialog dialog = new SelectDel(data.get(position).getTagId(), position);
				dialog.show();
				// Returning true consumes the long press, so the plain item click does not also
				// fire and open Activity_TagMB.
				return true;
			}
		});

	}

	private void tagList() {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "tagList");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String result) {
				L.e("tagList成功" + result);				
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing "code" key throws JSONException, which is caught below; any code
					// other than "200" leaves the current list unchanged.
					if(jsonObject.getString("code").equals("200")){
						String itmes = jsonObject.getString("items");
						if (!TextUtils.isEmpty(itmes)) {
							Type listType = new TypeToken<List<Bean_Tag>>() {
							}.getType();
							// data is reassigned to a new list rather than refilled, so a fresh
							// adapter is built over the new object.
							data = new Gson().fromJson(itmes, listType);					
							adapter = new Adapter_Lable(context, data);
							lv_list.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("tagList失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.user, mapUrlData, this);
	}

	private void removeTag(String tagId, final int position) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "removeTag");
		mapUrlData.put("tagId", tagId);
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String result) {
				L.e("tagList成功" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("code").equals("200")){
						// The int overload of remove deletes by index: long-pressing the third row
						// gives position 2, which removes data[2] and shifts the later rows up by
						// one.
						data.remove(position);
						// adapter is set here because a row can only be long-pressed after tagList
						// has installed it.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("tagList失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.user, mapUrlData, this);
	}

	private void addTag(String tagName) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "addTag");
		mapUrlData.put("tagName", tagName);
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String result) {
				L.e("tagList成功" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("code").equals("200")){
						// A new tag is not inserted locally; instead the full list is fetched
						// again, so the new row arrives with whatever tagId the server reports.
						tagList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String error) {
				L.e("tagList失败" + error);
			}
		});
		requestData.getRqurPost(AppStatus.user, mapUrlData, this);
	}

	/**
	 * Input dialog for a new tag name; tv_1 confirms and tv_2 cancels.
	 */
	class SelectAdd extends Dialog {
		public SelectAdd() {
			super(context, R.style.MyDialog);
		}

		private EditText ed_add;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_add);
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) findViewById(R.id.tv_2);
			tv_1.setOnClickListener(dlOnClick);
			tv_2.setOnClickListener(rbOnClick);
			ed_add = (EditText) findViewById(R.id.ed_add);
		}

		View.OnClickListener dlOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Empty input shows a toast and keeps the dialog open; text made only of spaces is
				// not empty for TextUtils and is sent as is.
				if (TextUtils.isEmpty(ed_add.getText().toString())) {
					Toast.makeText(context, "请输入标签名称", Toast.LENGTH_SHORT).show();
				} else {
					addTag(ed_add.getText().toString());
					// The dialog closes as soon as the request is sent; the list refresh happens
					// later, in addTag's success callback.
					dismiss();
				}
			}
		};
		View.OnClickListener rbOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		};

	}

	/**
	 * Confirmation dialog for deleting the long-pressed tag; tv_1 confirms and tv_2 cancels.
	 */
	class SelectDel extends Dialog {
		private String tagId;
		private int position;

		public SelectDel(String tagId, int position) {
			super(context, R.style.MyDialog);
			this.tagId = tagId;
			this.position = position;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_del);
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) findViewById(R.id.tv_2);
			tv_1.setOnClickListener(dlOnClick);
			tv_2.setOnClickListener(rbOnClick);
		}

		View.OnClickListener dlOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				removeTag(tagId, position);
				// Closes without waiting for the reply; the row disappears only once removeTag's
				// callback sees code "200".
				dismiss();
			}
		};
		View.OnClickListener rbOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		};

	}
}
