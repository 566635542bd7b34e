/*
 * Shows one school year's results for the signed-in student: term scores in a horizontal list,
 * height, weight and vision, and teacher and parent star ratings with comments. initView reads the
 * year's title and id from the launching intent, wires the two detail links, then starts three
 * requests that do not depend on each other. Each callback fills only its own views, so the
 * replies may arrive in any order. A failure is only logged, and a non-200 code is ignored, so the
 * affected views keep their layout contents.
 */
package com.cn.zalvavel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.rallazo.Adapter_HorizontalLV;
import com.cn.landerix.Bean_Score;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyUtils;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.HorizontalListView;
import com.cn.prirarel.RatingBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ResultsList extends BaseActivity {
private Activity_ResultsList context;
private HorizontalListView hlv;
private Adapter_HorizontalLV ahlv;
private List<Bean_Score> lvList = new ArrayList<Bean_Score>();
private TextView tv_height, tv_weight, tv_vision, tv_comment, tv_comment1;
private RatingBar rb_1, rb_2;
private String title = "";
private String schoolYearId = "";
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_resultslist);
	
	context = this;
	initView();
}
@Override
protected void initView() {
	// Both extras are read before any request. Every request sends schoolYearId, and the title is
	// passed on to both detail screens.
	title = getIntent().getStringExtra("title");
	schoolYearId = getIntent().getStringExtra("schoolYearId");
	TextView tv_title = findView(R.id.tv_title);
	tv_title.setText(title);
	tv_height = findView(R.id.tv_height);
	tv_weight = findView(R.id.tv_weight);
	tv_vision = findView(R.id.tv_vision);
	tv_comment = findView(R.id.tv_comment);
	tv_comment1 = findView(R.id.tv_comment1);
	rb_1 = findView(R.id.rb_1);
	rb_2 = findView(R.id.rb_2);
	
	ImageView iv_menu = findView(R.id.iv_back);
	iv_menu.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			context.finish();
		}
	});
	/**详情**/
	TextView tv_1 = findView(R.id.tv_1);
	TextView tv_2 = findView(R.id.tv_2);
	tv_1.setOnClickListener(new View.OnClickListener() {//美德行为评分
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, Activity_Details1.class);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	});
	// Only the second details screen receives the year id; the first receives just the title.
	tv_2.setOnClickListener(new View.OnClickListener() {//老师评语、家长评价
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, Activity_Details2.class);
			intent.putExtra("title", title);
			intent.putExtra("schoolYearId", schoolYearId);
			startActivity(intent);
		}
	});
	// Found before the requests start because termScore's callback sets its adapter.
	hlv = (HorizontalListView) findViewById(R.id.horizontallistview1);
	
	// termScore and avgConduct post to AppStatus.grow, while physical posts to AppStatus.growth.
	termScore();
	physical();
	avgConduct();
}
/**学习情况**/
private void termScore()
{
	Map<String, String> mapUrlData = new HashMap<String, String>();
	mapUrlData.put("action", "termScore");
	mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
	mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());
	mapUrlData.put("schoolYearId", schoolYearId);
	RequestDatas requestData = new RequestDatas();
	requestData.inters(new MyRequestInter() {
		@Override
		public void Successful(String str) 
		{
			L.e("termScore成功"+str);
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				// Any code other than "200" is dropped without a log entry. Only Failure logs.
				if (jsonObject.getString("code").equals("200"))
				{
					String st = jsonObject.getString("items");
					// An empty items string leaves the list and the adapter as they were.
					if (!TextUtils.isEmpty(st))
					{
						// The raw items JSON is passed to MyUtils.FileWrite under the name
						// "termScore" before it is parsed.
						MyUtils.FileWrite("termScore", st);
						Type listType = new TypeToken<List<Bean_Score>>(){}.getType();
						// Each reply replaces lvList with a newly parsed list and builds a new
						// adapter for it, rather than refreshing the old adapter.
						lvList = new Gson().fromJson(st, listType);
						ahlv = new Adapter_HorizontalLV(context, lvList);
						hlv.setAdapter(ahlv);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void Failure(String sts)
		{
			L.e("termScore失败"+sts);
		}
	});
	requestData.getRqurPost(AppStatus.grow, mapUrlData, this);
}
/**身体指标**/
private void physical()
{
	Map<String, String> mapUrlData = new HashMap<String, String>();
	mapUrlData.put("action", "physical");
	mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
	mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());
	mapUrlData.put("schoolYearId", schoolYearId);
	RequestDatas requestData = new RequestDatas();
	requestData.inters(new MyRequestInter() {
		@Override
		public void Successful(String str) 
		{
			L.e("physical成功"+str);
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getString("code").equals("200"))
				{
					JSONObject info = jsonObject.getJSONObject("items");
					
					// getString throws if any of the three keys is missing. The catch then skips
					// all three setText calls, because they run only after every read succeeds.
					String height = info.getString("height");
					String weight = info.getString("weight");
					String vision = info.getString("vision");
					
					// Units are added here: a height of "120" is shown as "120cm".
					tv_height.setText(height+"cm");
					tv_weight.setText(weight+"kg");
					tv_vision.setText(vision);
					
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void Failure(String sts)
		{
			L.e("physical失败"+sts);
		}
	});
	requestData.getRqurPost(AppStatus.growth, mapUrlData, this);
}
/**美德行为评分、评论**/
private void avgConduct()
{
	Map<String, String> mapUrlData = new HashMap<String, String>();
	mapUrlData.put("action", "avgConduct");
	mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());
	mapUrlData.put("studentId", AppStatus.getUser(context).getStudentId());
	mapUrlData.put("schoolYearId", schoolYearId);
	RequestDatas requestData = new RequestDatas();
	requestData.inters(new MyRequestInter() {
		
		@SuppressLint("NewApi")
		@Override
		public void Successful(String str) 
		{
			L.e("avgConduct成功"+str);
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getString("code").equals("200"))
				{
					JSONObject info = jsonObject.getJSONObject("items");
					
					String teacherStar = info.getString("teacherStar");
					String parentStar = info.getString("parentStar");
					String teacherComment = info.getString("teacherComment");
					String parentComment = info.getString("parentComment");
					// An empty star string skips setStar, so that bar keeps what it showed before.
					if (!TextUtils.isEmpty(teacherStar))
					{
						rb_1.setStar(Float.parseFloat(teacherStar), false);
					}
					if (!TextUtils.isEmpty(parentStar))
					{
						rb_2.setStar(Float.parseFloat(parentStar), false);
					}
					// Comments are shown as returned, without the emptiness check used for the
					// stars.
					tv_comment.setText(teacherComment+"");
					tv_comment1.setText(parentComment+"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void Failure(String sts) {
			L.e("avgConduct失败"+sts);
		}
	});
	requestData.getRqurPost(AppStatus.grow, mapUrlData, this);
}

}
