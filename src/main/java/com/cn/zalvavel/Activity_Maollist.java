/*
 * Shows students grouped under A–Z section headers in a pinned-section list, with a search that
 * reloads the list. getData seeds the 26 header beans into data and nameMap. The full student
 * list, or search results, are then fetched through RequestDatas, parsed with Gson and slotted
 * under their letter's header. Tapping a student stores its id in AppStatus and closes the screen,
 * first opening Activity_Footprint when that is the launching screen.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.rallazo.AdapterListView;
import com.cn.landerix.Bean_SdInfo;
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

public class Activity_Maollist extends BaseActivity{
	private Activity_Maollist context;
	private ImageView iv_back,iv_search;
	private LinearLayout ll_bq;
	private EditText ed_ss_content;
	private PinnedSectionListView lv_pslv;
	/**
	 * Flat row list behind the adapter, holding headers and students interleaved in display order.
	 */
	private ArrayList<Bean_SdInfo> data = new ArrayList<>();
	private AdapterListView adapter;
	/**
	 * Maps each letter to its header bean; these are the same objects held in data, so changing a
	 * header's length through this map also changes it in data.
	 */
	private Map<String, Bean_SdInfo> nameMap = new HashMap<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maillist);
		context = this;
		// initView must run before getStudentList: it seeds the headers and creates the adapter
		// that setData later refreshes.
		initView();
		getStudentList();
	}

	@Override
	protected void initView() {
		ll_bq = findView(R.id.ll_bq);
		iv_search = findView(R.id.iv_search);
		ed_ss_content = findView(R.id.ed_ss_content);
		iv_back= findView(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Search();
			}
		});
		ed_ss_content.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter is handled. The event is consumed only when a search starts; on empty
				// input the toast shows and false lets the key pass on.
				if (keyCode==KeyEvent.KEYCODE_ENTER) {
					String ss_sjxx = ed_ss_content.getText().toString().trim();
					if (!TextUtils.isEmpty(ss_sjxx)) {
						Search();
						return true;
					}else {
						Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		lv_pslv = (PinnedSectionListView) findViewById(R.id.lv_pslv);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			lv_pslv.setFastScrollAlwaysVisible(true);
		}

		lv_pslv.setOnItemClickListener(getListenerForListView());
		getData();
		adapter = new AdapterListView(this, data);
		lv_pslv.setAdapter(adapter);
		lv_pslv.setFastScrollEnabled(false);
		// Expects the launching intent to carry a "class" extra. The item click handler reads the
		// same extra.
		if (getIntent().getStringExtra("class").equals("Activity_Footprint")) {
			ll_bq.setVisibility(View.GONE);
		}
	}
	
	private void getStudentList()
	{

		// Posts action and memberType to AppStatus.student. Only a "code" of "200" leads to
		// parsing "items"; other codes show the server's message.
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getStudentList");		
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			
			@Override
			public void Successful(String str) {
				L.e("getStudentList成功"+str);
				try {
					JSONObject jsonObject=new JSONObject(str);
					if (jsonObject.getString("code").equals("200")) {
						setData(jsonObject.getString("items"));
					}else {
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "获取学生列表失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void Failure(String sts) {
				L.e("getStudentList失败"+sts);
				Toast.makeText(context, "获取学生列表失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestData.getRqurPost(AppStatus.student, mapUrlData, this);
	}
	
	private void setData(String st)
	{
		if (!TextUtils.isEmpty(st)) {
			Type listType = new TypeToken<List<Bean_SdInfo>>(){}.getType();

			ArrayList<Bean_SdInfo> list = new Gson().fromJson(st, listType);
			for (int i = 0; i < list.size(); i++) {
				// A student whose nameIndex has no header gets null here. indexOf(null) then
				// returns -1 because data holds no nulls, so that student is skipped.
				Bean_SdInfo bean = nameMap.get(list.get(i).getNameIndex());
				int index = data.indexOf(bean);
				if (index != -1) {
					// Inserts the student getLength() rows past its header, then grows the length.
					// For example, with header B at index 1 and length 1, the first B student goes
					// to 2 and the next to 3, so each letter's students keep server order.
					data.add(index + bean.getLength(), list.get(i));
					bean.setLength(bean.getLength() + 1);
					nameMap.put(list.get(i).getNameIndex(), bean);
				}
			}
			adapter.refresh(data);
		}
	}

	private void setSearchData(String st)
	{
		if (!TextUtils.isEmpty(st)) {
			Type listType = new TypeToken<List<Bean_SdInfo>>(){}.getType();

			ArrayList<Bean_SdInfo> ss_list = new Gson().fromJson(st, listType);
			if (ss_list!=null&&ss_list.size()>0) {
				// Search results replace everything. The list and map are emptied and the bare
				// headers rebuilt, so the insertion below starts from fresh lengths.
				data.clear();
				nameMap.clear();
				getData();
				int firstPosition = 0;
				boolean isPosition=true;
				for (int i = 0; i < ss_list.size(); i++) {
					Bean_SdInfo bean = nameMap.get(ss_list.get(i).getNameIndex());
					int index = data.indexOf(bean);
					if (index != -1) {
						if (isPosition) {
							// Records the header position of the first placed result in response
							// order, not necessarily the smallest letter. The list scrolls there
							// after the refresh.
							firstPosition = index;
							isPosition = false;
						}
						data.add(index + bean.getLength(), ss_list.get(i));
						bean.setLength(bean.getLength() + 1);
						nameMap.put(ss_list.get(i).getNameIndex(), bean);
					}
				}
				adapter.refresh(data);
				lv_pslv.setSelection(firstPosition);
			}else {
				Toast.makeText(context, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Adds one section header per letter A-Z
	private void getData()
	{
		// Codes 65 to 90 are the ASCII capitals 'A' to 'Z'.
		for (int i = 65; i <= 90; i++) {
			String str = String.valueOf((char) i);
			Bean_SdInfo bean = new Bean_SdInfo(1, str, 1);
			nameMap.put(str, bean);
			data.add(bean);
		}
	}
	
	private void Search() {
		String ss_content = ed_ss_content.getText().toString().trim();
		if (TextUtils.isEmpty(ss_content)) {
			Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else {
			// Hides the keyboard before sending the request. This reads getCurrentFocus, so a view
			// must hold focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			Map<String, String> mapUrlData=new HashMap<String, String>();
			mapUrlData.put("action", "searchStudent");
			mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
			mapUrlData.put("keyword", ss_content);
			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {
				
				@Override
				public void Successful(String str) {
					L.i("searchStudent成功---"+str);
					try {
						JSONObject jsonObject =new JSONObject(str);
						if (jsonObject.getString("code").equals("200")) {
							setSearchData(jsonObject.getString("items"));
						}else {
							Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void Failure(String sts) {
					L.e("searchStudent失败---"+sts);
					Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
				}
			});
			// Sends the same request as the full list, with action searchStudent and the trimmed
			// keyword added.
			requestData.getRqurPost(AppStatus.student, mapUrlData, this);
		}

	}

	private AdapterView.OnItemClickListener getListenerForListView() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is never handled. Among the other rows, only beans whose type is 0 react;
				// other types are ignored.
				if(position > 0) {
					Bean_SdInfo bean = adapter.getItem(position);
					if(bean.getType() == 0) {
						// Stores the chosen id in AppStatus before finishing, so the next screen
						// can read it there.
						AppStatus.setStudentId(bean.getStudentId());
						if (getIntent().getStringExtra("class").equals("Activity_Footprint")) {
							Intent intent1 = new Intent(context,Activity_Footprint.class);
							startActivity(intent1);
						}
						// Runs for every handled tap, so the list closes whether or not
						// Activity_Footprint was started.
						context.finish();
					}
				}
			}
		};
	}
}
