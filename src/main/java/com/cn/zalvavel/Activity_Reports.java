/*
 * Shows a paged list of growth results for the current user's student, with pull-to-refresh,
 * load-more and keyword search. getLvData posts "growthResult" with a page number and a page size
 * of 8, and setLvData either replaces the shared lvList (dropdown true) or appends to it (dropdown
 * false); Adapter_Growth renders that list. loadingOr works as a busy flag: onRefresh, onLoadMore
 * and Search do nothing while it is false, and the request callbacks set it back to true before
 * onLoad stops the list's indicators. Search replaces the list with up to 15 matches and sets isS.
 * A back press in that state clears the keyword and reloads page 1 instead of leaving.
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

public class Activity_Reports extends BaseActivity implements
		XListView.IXListViewListener {

	private Activity_Reports context;
	private EditText ed_ss_content;
	private XListView lv_growth;
	private Adapter_Growth adapter;
	private TextView tv_foot;
	/**
	 * True while search results are shown; onKeyDown reads it to decide whether back restores the
	 * list or leaves.
	 */
	private boolean isS = false;
	private List<Bean_New> lvList = new ArrayList<Bean_New>();
	/**
	 * dropdown true makes the next result replace the list, false makes it append. loadingOr is
	 * false while a paging or search request is running.
	 */
	private boolean dropdown = true, loadingOr = true;
	/**
	 * page is 1-based and names the page last requested. length is both the page size and the
	 * threshold for the end-of-list footer.
	 */
	private int page = 1, length = 8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dropdown = true;
		lv_growth.setPullLoadEnable(true);
		page = 1;
		getLvData(1);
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
				boolean isKey = false;
				// Only the ENTER key-down is handled. The method returns true only when a search
				// was started, so an empty keyword lets the key event continue to default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String keyword = ed_ss_content.getText().toString().trim();
					if (TextUtils.isEmpty(keyword)) {
						Toast.makeText(context, "请输入搜索关键字",
								Toast.LENGTH_SHORT).show();
					} else {
						Search();
						isKey = true;
					}
				}
				return isKey;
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

	private void initLv() {
		lv_growth = (XListView) findViewById(R.id.lv_growth);
		lv_growth.setPullRefreshEnable(true);
		// The footer text is shown when a page comes back shorter than length, marking the end of
		// the list.
		View footerView = View.inflate(this, R.layout.lv_foot_main, null);
		tv_foot = (TextView) footerView.findViewById(R.id.tv_foot);
		lv_growth.addFooterView(footerView);
		lv_growth.setPullLoadEnable(true);
		lv_growth.setAutoLoadEnable(true);
		lv_growth.setXListViewListener(this);
		lv_growth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// The adapter works on lvList itself, so later updates change that list in place and call
		// notifyDataSetChanged instead of replacing the reference.
		adapter = new Adapter_Growth(this, lvList, 2);
		lv_growth.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		if (loadingOr) {
			loadingOr = false;
			// A zero delay posts the reload to run after the current callback returns.
			lv_growth.postDelayed(new Runnable() {

				@Override
				public void run() {
					dropdown = true;
					lv_growth.setPullLoadEnable(true);
					page = 1;
					getLvData(page);
				}
			}, 0);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadingOr) {
			loadingOr = false;
			lv_growth.postDelayed(new Runnable() {

				@Override
				public void run() {
					dropdown = false;
					// page is increased before the request and decreased again on an error, a
					// non-200 code or an empty page, so afterwards it names the last page that
					// actually loaded. For example, page 3 returning nothing leaves page at 2.
					page++;
					getLvData(page);
				}
			}, 0);
		}
	}

	private void onLoad() {
		lv_growth.stopRefresh();
		lv_growth.stopLoadMore();
		// Updates the "last refreshed" label, for example "05-14 09:30" in MM-dd HH:mm form.
		lv_growth.setRefreshTime(""
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
						.format(new Date()));
	}

	private void getLvData(int pages) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "growthResult");
		// memberType and studentId are taken from AppStatus.getUser on every request, so they
		// follow the logged-in user.
		mapUrlData.put("memberType", AppStatus.getUser(context)
				.getMemberType());
		mapUrlData.put("page", pages + "");
		mapUrlData.put("pageSize", length + "");
		mapUrlData.put("studentId", AppStatus.getUser(context)
				.getStudentId());
		final RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {

			@Override
			public void Successful(String response) {
				L.e("growthResult成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("200")) {
						setLvData(jsonObject.getString("items"));
					} else if (page != 1) {
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (page != 1) {
						page--;
					}
				}
				loadingOr = true;
				onLoad();
			}

			@Override
			public void Failure(String error) {
				L.e("growthResult失败" + error);
				if (page != 1) {
					page--;
				}
				loadingOr = true;
				onLoad();
			}
		});
		requestData.getRqurPost(AppStatus.grow, mapUrlData, this);
	}

	private void setLvData(String json) {
		try {
			List<Bean_New> lvLists = new ArrayList<Bean_New>();
			if (!TextUtils.isEmpty(json)) {
				Type listType = new TypeToken<List<Bean_New>>() {
				}.getType();
				lvLists = new Gson().fromJson(json, listType);
			}
			// The footer shows when fewer than length items arrive, or when the list is null. For
			// example, 5 items show it and 8 hide it.
			if (lvLists != null && lvLists.size() >= length) {
				tv_foot.setVisibility(View.GONE);
			} else {
				tv_foot.setVisibility(View.VISIBLE);
			}
			if (lvLists != null && lvLists.size() > 0) {
				if (dropdown) {
					lvList.clear();
				}
				// On load-more, a short page (say 3 of 8) means nothing follows, so load-more is
				// switched off. A short page on refresh leaves it on.
				if (!dropdown && lvLists.size() < length) {
					lv_growth.setPullLoadEnable(false);
				}
				lvList.addAll(lvLists);
				adapter.notifyDataSetChanged();
			} else {
				lv_growth.setPullLoadEnable(false);
				if (page != 1) {
					page--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (page != 1) {
				page--;
			}
		}
	}

	/**
	 * Shares loadingOr with paging, so a search is ignored while a page load is running. It always
	 * asks for page 1 with 15 items and hides the keyboard first.
	 */
	private void Search() {
		String keyword = ed_ss_content.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else if (loadingOr) {
			loadingOr = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "growthResult");
			mapUrlData.put("memberType", AppStatus.getUser(context)
					.getMemberType());
			mapUrlData.put("keyword", keyword);
			mapUrlData.put("page", "1");
			mapUrlData.put("pageSize", "15");
			mapUrlData.put("studentId", AppStatus.getUser(context)
					.getStudentId());
			final RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {

				@Override
				public void Successful(String response) {
					L.i("search成功---" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("code").equals("200")) {
							setSearchData(jsonObject.getString("items"));
						} else {
							Toast.makeText(context,
									jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT)
								.show();
					}
					loadingOr = true;
					onLoad();
				}

				@Override
				public void Failure(String error) {
					Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
					L.e("search失败---" + error);
					loadingOr = true;
					onLoad();
				}
			});
			requestData.getRqurPost(AppStatus.grow, mapUrlData, this);
		}
	}

	private void setSearchData(String json) {
		List<Bean_New> lvLists = new ArrayList<Bean_New>();
		if (!TextUtils.isEmpty(json)) {
			Type listType = new TypeToken<List<Bean_New>>() {
			}.getType();
			lvLists = new Gson().fromJson(json, listType);
		}
		if (lvLists != null && lvLists.size() > 0) {
			// isS and the list change only when matches exist; an empty search leaves the current
			// list and mode as they were.
			isS = true;
			lvList.clear();
			lvList.addAll(lvLists);
			// Load-more is turned off so scrolling cannot append growth pages onto the search
			// results.
			lv_growth.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
		}
	}

	// 显示搜索结果时按返回键恢复列表，否则按默认方式处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When no search is shown, this case falls through into default, so the back key gets
			// the normal handling.
			if (isS) {
				isS = false;
				ed_ss_content.setText("");
				// onRefresh skips the reload while loadingOr is false, though isS and the keyword
				// are already cleared by then.
				onRefresh();
				isTrue = true;
				break;
			}

		default:
			isTrue = super.onKeyDown(keyCode, event);
			break;
		}
		return isTrue;
	}

}
