/*
 * Shows the signed-in student's school years as a paged grid with pull-down refresh and pull-up
 * loading, and opens a year's results on tap. Every load goes through schoolYearList. Its success
 * path hands the items JSON to setDataJson, and its failure path rolls state back. Both paths end
 * in removs, which closes any open refresh gesture. bFooter and bHader are true while idle and
 * false while their gesture's request runs, and setDataJson reads them to choose between appending
 * to lvList and replacing it.
 */
package com.cn.zalvavel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.rallazo.Adapter_Results;
import com.cn.landerix.Bean_Results;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Results extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
private Activity_Results context;
private GridView gv_results;
private PullToRefreshView mPullToRefreshView;
private List<Bean_Results> lvList = new ArrayList<Bean_Results>();
private Adapter_Results adapter;
/**上拉加载**/
private static final int MY_ONFOOTERREFRESH = 0;
/**下拉刷新**/
private static final int MY_ONHEADERREFRESH = 1;
/**加载数据**/
private static final int LOAD_THE_DATA = 2;
/**
 * Built while the activity is constructed on the main thread, so messages are handled there. Every
 * message re-requests the grid layout before its case runs.
 */
Handler handler = new Handler()
{
	public void handleMessage(Message msg) 
    {
		gv_results.requestLayout();
		switch (msg.what)
		{
			case MY_ONFOOTERREFRESH:
				removs();
				bFooter = true; 
			break;
			case MY_ONHEADERREFRESH:
				removs();
				bHader = true;
			break;
			case LOAD_THE_DATA:
				adapter.notifyDataSetChanged();
			break;
		}
   };
};
/**
 * A gesture starts a request only while both flags are true, so a pull-up and a pull-down never
 * run at once.
 */
private boolean bFooter = true;
private boolean bHader = true;
/**请求页数**/
private int page = 1;
/**请求数量**/
private int length = 8;
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_results);
	context = this;
	initView();
	schoolYearList(1);
}
@Override
protected void initView()
{
	ImageView iv_menu = findView(R.id.iv_back);
	iv_menu.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			context.finish();
		}
	});
	initGv();
}

/**下拉刷新**/
private void initGv()
{
	gv_results = findView(R.id.gv_results);
	mPullToRefreshView = findView(R.id.pv_refresh);
	mPullToRefreshView.setOnHeaderRefreshListener(this);
	mPullToRefreshView.setOnFooterRefreshListener(this);
	
	gv_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			TextView tv_schoolyear = (TextView) view.findViewById(R.id.tv_schoolyear);
			Intent intent = new Intent(context, Activity_ResultsList.class);
			intent.putExtra("title", tv_schoolyear.getText().toString().trim());
			// position indexes lvList directly, so the adapter must show lvList in the same order.
			intent.putExtra("schoolYearId", lvList.get(position).getSchoolYearId());
			startActivity(intent);
		}
	});
	adapter = new Adapter_Results(this, lvList, R.layout.item_gv_results);
	gv_results.setAdapter(adapter);
}
@Override
public void onFooterRefresh(PullToRefreshView view)
{
	// The check runs after a one-second delay. If the other gesture is still running, the footer
	// closes without a request. Otherwise page moves forward, for example from 1 to 2, and a
	// failed or empty reply moves it back.
	mPullToRefreshView.postDelayed(new Runnable() {
		@Override
		public void run() {
			if (bFooter && bHader)
			{
				bFooter = false;
				page += 1;
				schoolYearList(page);
			}else
			{
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}, 1000);
}
@Override
public void onHeaderRefresh(PullToRefreshView view) 
{
	// Also delayed one second. A pull-down restarts at page 1, and setDataJson later replaces the
	// whole list instead of appending to it.
	mPullToRefreshView.postDelayed(new Runnable() {
		@Override
		public void run() {
			if (bFooter && bHader)
			{
				bHader = false;
				page = 1;
				schoolYearList(page);
			}else
			{
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}
	}, 1000);
}
/**学年列表**/
private void schoolYearList(int pages)
{
	Map<String, String> mapUrlData = new HashMap<String, String>();
	mapUrlData.put("action", "schoolYearList");
	// Member type and student id are read from the stored user on every call, and each page asks
	// for length rows, here 8.
	mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
	mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());
	mapUrlData.put("page", pages+"");
	mapUrlData.put("pageSize", length+"");
	RequestDatas requestData = new RequestDatas();
	requestData.inters(new MyRequestInter() {
		@Override
		public void Successful(String str) 
		{
			L.e("schoolYearList成功"+str);
			try {
				JSONObject jsonObject = new JSONObject(str);
				// Only the code "200" counts as success. Any other code, or a body that fails to
				// parse, goes through Failure.
				if (jsonObject.getString("code").equals("200"))
				{
					setDataJson(jsonObject.getString("items"));
				}else
				{
					Failure(str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Failure(str);
			}
			
		}
		
		@Override
		public void Failure(String sts)
		{
			L.e("schoolYearList失败"+sts);
			// A failed pull-up undoes its page increment. Both flags are reset so the next pull can
			// start, and the refresh view is hidden only while the list is empty.
			if (!bFooter)
			{
				page -= 1;
			}
			removs();
			if (lvList.size() <= 0)
			{
				myJudge(false);
			}
		}
	});
	requestData.getRqurPost(AppStatus.growth, mapUrlData, this);
}
private void setDataJson(String str)
{
	try
	{
		List<Bean_Results> lvLists = new ArrayList<Bean_Results>();
		if (!TextUtils.isEmpty(str))
		{
			Type listType = new TypeToken<List<Bean_Results>>(){}.getType();
			lvLists = new Gson().fromJson(str, listType);
		}
		if (lvLists != null && lvLists.size()>0)
		{
			// bHader true means this reply is not from a pull-down, so rows are appended. bFooter
			// then separates a plain load, which just redraws, from a pull-up, which also closes
			// the footer.
			if (bHader)
			{
				lvList.addAll(lvLists);
				
				if (bFooter)
				{
					handler.sendMessage(handler.obtainMessage(LOAD_THE_DATA));
				}else
				{
					handler.sendMessage(handler.obtainMessage(MY_ONFOOTERREFRESH));
				}
			}else
			{
				// A pull-down reply drops every page loaded before it.
				lvList.clear();
				lvList.addAll(lvLists);
				handler.sendMessage(handler.obtainMessage(MY_ONHEADERREFRESH));
			}
			adapter.notifyDataSetChanged();
		}else
		{
			// An empty page after a pull-up is undone. If page 2 returns nothing, page goes back
			// to 1, so the next pull-up asks for page 2 again.
			if (!bFooter)
			{
				page -= 1;
			}
		}
		// The flags are reset here as well as in the handler, so the next gesture is not blocked
		// while the posted message waits.
		removs();
	} catch (Exception e)
	{
		e.printStackTrace();
		removs();
	}
	// The refresh view is hidden only when no rows remain after this reply.
	if (lvList == null || lvList.size() <= 0)
	{
		myJudge(false);
	}
}

/**重置上拉加载,下拉刷新 **/
public void removs()
{
	// A gesture is closed only if it is open. A flag that is already true is left alone, so
	// repeated calls do nothing.
	if (!bHader)
	{
		bHader = true;
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	if (!bFooter)
	{
		bFooter = true;
		mPullToRefreshView.onFooterRefreshComplete();
	}
}
public void myJudge(boolean b)
{
	// Visibility changes only when isShown differs from the wanted state. Hiding uses GONE, so the
	// view takes no space.
	if (b)
	{
		if (!mPullToRefreshView.isShown())
			mPullToRefreshView.setVisibility(View.VISIBLE);
	}else
	{
		if (mPullToRefreshView.isShown())
			mPullToRefreshView.setVisibility(View.GONE);
	}
}
}
