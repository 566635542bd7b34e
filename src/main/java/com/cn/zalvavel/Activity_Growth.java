/*
 * Shows a paged list of growth news with pull-to-refresh, automatic load more and a keyword
 * search, all posted to AppStatus.grow with the action growthNews. onResume, onRefresh and
 * onLoadMore set page and dropdown and call getLvData, whose results setLvData uses to replace or
 * extend lvList. Search sends its own page-one request, and setSearchData replaces the list.
 * Refresh, load more and search close the loadingOr gate, and every callback reopens it and stops
 * the list indicators through onLoad.
 */
package com.cn.zalvavel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirarel.lib_view_listview.XListView;

import com.cn.rallazo.Adapter_Growth;
import com.cn.landerix.Bean_New;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长频道
 */
public class Activity_Growth extends BaseActivity implements XListView.IXListViewListener {

	private Activity_Growth context;
	private XListView lv_growth;
	private Adapter_Growth adapter;
	private EditText ed_ss_content;
	/**
	 * Set when search results fill the list, so the back key returns to the normal list instead of
	 * leaving the screen.
	 */
	private boolean isS = false;
	/**
	 * Backing list given to the adapter; setLvData and setSearchData clear or extend it in place
	 * and then call notifyDataSetChanged.
	 */
	private List<Bean_New> lvList = new ArrayList<Bean_New>();
	/**
	 * True when the next page should replace lvList (resume and refresh), false when it should be
	 * appended (load more).
	 */
	private boolean dropdown = true;
	/**
	 * Lets only one refresh, load more or search start at a time. It is cleared when one starts and
	 * set again in every success and failure callback.
	 */
	private boolean loadingOr = true;
	private TextView tv_foot;
	/**
	 * page holds the last page requested; length is the page size sent and the threshold for
	 * deciding whether more pages may exist.
	 */
	private int page = 1;// 默认第一页
	private int length = 8;// 默认长度是8

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth);
		context = Activity_Growth.this;
		initView();
	}

	@Override
	protected void initView() {
		initLv();
		ImageView iv_menu = findView(R.id.iv_menu);
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		ed_ss_content = findView(R.id.ed_ss_content);
		ed_ss_content.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search, so the matching key-up does not
				// start a second one. Enter with an empty keyword shows a toast and returns false,
				// leaving the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String keyword = ed_ss_content.getText().toString().trim();
					if (!TextUtils.isEmpty(keyword)) {
						Search();
						return true;
					} else {
						Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT)
								.show();
						return false;
					}
				} else {
					return false;
				}
			}
		});

		ImageView iv_search = findView(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Search();
			}
		});

	}

	/**
	 * 实例化lv
	 */
	private void initLv() {
		lv_growth = (XListView) findViewById(R.id.lv_growth);
		View footerView = View.inflate(this, R.layout.lv_foot_main, null);
		tv_foot = (TextView) footerView.findViewById(R.id.tv_foot);
		lv_growth.addFooterView(footerView);
		lv_growth.setPullRefreshEnable(true);
		lv_growth.setPullLoadEnable(true);
		lv_growth.setAutoLoadEnable(true);
		lv_growth.setXListViewListener(this);
		lv_growth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		adapter = new Adapter_Growth(this, lvList, 1);
		lv_growth.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 is requested on every resume, which also covers the first display after onCreate.
		// Like a refresh, it replaces the list and starts the page count again.
		dropdown = true;
		lv_growth.setPullLoadEnable(true);
		page = 1;
		getLvData(1);
	}

	/**
	 * 获取新闻列表的数据
	 */
	private void getLvData(int pages) {

		// A non-200 code, a JSONException or a failure rolls page back by one unless it is 1. For
		// example, a load more that raised page from 2 to 3 and failed leaves page at 2.
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "growthNews");
		mapUrlData
				.put("memberType", AppStatus.getUser(context).getMemberType());
		mapUrlData.put("page", pages + "");
		mapUrlData.put("pageSize", length + "");
		mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());

		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("growthNews成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("200")) {
						String items = jsonObject.getString("items");
						setLvData(items);

					} else if (page != 1) {
						page -= 1;
					}
				} catch (JSONException e) {

					e.printStackTrace();
					if (page != 1) {
						page -= 1;
					}
				}
				loadingOr = true;
				onLoad();

			}

			@Override
			public void Failure(String msg) {
				L.e("growthNews失败" + msg);
				// A page that did not arrive is asked for again by the next load more.
				if (page != 1) {
					page -= 1;
				}
				loadingOr = true;
				onLoad();

			}
		});

		requestData.getRqurPost(AppStatus.grow, mapUrlData, this);

	}

	/**
	 * 填充数据到lv中
	 */
	private void setLvData(String items) {
		try {

			List<Bean_New> lvLists = new ArrayList<Bean_New>();
			if (!TextUtils.isEmpty(items)) {
				Type listType = new TypeToken<List<Bean_New>>() {}.getType();
				lvLists = new Gson().fromJson(items, listType);
			}
			// With length 8, a page of 8 or more items hides the footer, and a shorter page, such
			// as 5 items, shows it.
			if (lvLists != null && lvLists.size() >= length) {
				tv_foot.setVisibility(View.GONE);
			} else {
				tv_foot.setVisibility(View.VISIBLE);
			}
			// For a non-empty page, a refresh clears lvList first, and a short page during load
			// more also turns load more off, since no later page is expected. On a refresh, a
			// short page only shows the footer. An empty or null page turns load more off and
			// rolls page back, as does any exception while parsing.
			if (lvLists != null && lvLists.size() > 0) {
				// 如果是下拉那么先清空一下
				if (dropdown) {
					lvList.clear();
				}
				// 如果是上拉并且每次加载的数字小于设定的length
				if (!dropdown && lvLists.size() < length) {
					lv_growth.setPullLoadEnable(false);
				}
				lvList.addAll(lvLists);
				adapter.notifyDataSetChanged();
			} else {
				lv_growth.setPullLoadEnable(false);
				if (page != 1) {
					page -= 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (page != 1) {
				page -= 1;
			}
		}

	}

	@Override
	public void onLoadMore() {
		// The gate is closed at once, before the posted Runnable runs, so repeated triggers are
		// dropped while a request is out.
		if (loadingOr) {
			loadingOr = false;
			// A delay of 0 runs the work on a later pass of the main looper instead of inside the
			// listener call; the first load more raises page from 1 to 2.
			lv_growth.postDelayed(new Runnable() {

				@Override
				public void run() {
					dropdown = false;
					page++;// 从第二页开始
					getLvData(page);
				}
			}, 0);
		}
	}

	/**
	 * Stops whichever of the refresh or load more indicators is running, and labels the refresh
	 * time with the current time in the MM-dd HH:mm pattern.
	 */
	private void onLoad() {
		lv_growth.stopRefresh();
		lv_growth.stopLoadMore();
		lv_growth.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA).format(new Date()) + "");
	}

	@Override
	public void onRefresh() {
		if (loadingOr) {
			loadingOr = false;
			lv_growth.postDelayed(new Runnable() {

				@Override
				public void run() {
					dropdown = true;
					lv_growth.setPullLoadEnable(true);
					page = 1;// 默认第一页
					getLvData(page);
				}
			}, 0);
		}

	}

	/**
	 * 搜索的方法
	 */
	private void Search() {
		// Rechecked here because the search icon calls Search without the key listener's check. A
		// search always asks for page 1 with 15 items plus the keyword, and it leaves page and
		// dropdown unchanged.
		String keyword = ed_ss_content.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else if (loadingOr) {
			loadingOr = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "growthNews");
			mapUrlData.put("memberType", AppStatus.getUser(context)
					.getMemberType());
			mapUrlData.put("keyword", keyword);
			mapUrlData.put("page", "1");
			mapUrlData.put("pageSize", "15");
			mapUrlData.put("studentId", AppStatus.getUser(context)
					.getStudentId());

			RequestDatas requestData = new RequestDatas();

			requestData.inters(new MyRequestInter() {

				@Override
				public void Successful(String response) {
					L.i("search成功---" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("code").equals("200")) {
							String items = jsonObject.getString("items");
							setSearchData(items);
						}else{
							// A non-200 code shows the server's message field as a toast, and the
							// current list stays as it was.
							Toast.makeText(context, jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT)
								.show();
					}
					// Search shares the same gate and list indicators as refresh and load more.
					loadingOr = true;
					onLoad();

				}

				@Override
				public void Failure(String msg) {
					Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
					L.e("search失败---" + msg);
					loadingOr = true;
					onLoad();
				}
			});
			requestData.getRqurPost(AppStatus.grow, mapUrlData, this);

		}

	}

	/**
	 * 填充搜索出的数据内容
	 * 
	 * @param items
	 *            json串
	 */
	private void setSearchData(String items) {

		List<Bean_New> lvLists = new ArrayList<Bean_New>();
		if (!TextUtils.isEmpty(items)) {
			Type listType = new TypeToken<List<Bean_New>>() {}.getType();
			lvLists = new Gson().fromJson(items, listType);
		}
		// Only a non-empty result replaces the list, sets isS and turns load more off, so paging
		// cannot append news pages to search results. An empty result keeps the current list and
		// only shows a toast.
		if (lvLists != null && lvLists.size() > 0) {
			isS = true;
			lvList.clear();
			lvList.addAll(lvLists);
			lv_growth.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 重写按键处理代码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With isS set, back clears the keyword, calls onRefresh to reload page 1 and consumes the
		// key. Otherwise the BACK case falls through to default and the superclass handles it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isS) {
				isS = false;
				ed_ss_content.setText("");
				onRefresh();
				handled = true;
				break;
			}
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
}
