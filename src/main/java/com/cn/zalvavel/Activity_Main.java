/*
 * Runs the main screen: a left sliding menu, a pull-to-refresh list of posts with a slideshow
 * header and a footer for short pages, a keyword search, an inline comment bar, and a popup for
 * choosing what to publish. A list load goes from getLvData, which posts a "getList" request, to
 * setLvData, which parses the items with Gson into lvList, and then the adapter redraws. The
 * fields page, dropdown and loadingOr are shared by the refresh, load-more and search paths.
 * loadingOr is cleared when a list or search request starts and restored in that request's
 * callbacks. The adapter calls back to open the comment bar, which fills newsId, newsType,
 * commentId and pos for publishComment, or to re-fetch a single item through upData. initMenu must
 * run before initLv, because initLv hands menu to the slideshow.
 */
package com.cn.zalvavel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirarel.lib_view_listview.XListView;
import cn.prirarel.lib_view_listview.XListView.IXListViewListener;

import com.cn.rallazo.Adapter_MainLv;
import com.cn.rallazo.Adapter_MainLv.Comment;
import com.cn.rallazo.Adapter_MainLv.Refresh;
import com.cn.landerix.Bean_New;
import com.cn.obvevo.MyRequestInter;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.BaseActivity;
import com.cn.beldelix.L;
import com.cn.beldelix.MyShared;
import com.cn.beldelix.MyUtils;
import com.cn.beldelix.RequestDatas;
import com.cn.prirarel.ViewPager_Main;
import com.cn.prirarel.shortcutbadger.ShortcutBadger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for the menu rows, and as the XListView
 * listener that receives onRefresh and onLoadMore.
 */
public class Activity_Main extends BaseActivity implements OnClickListener,IXListViewListener{
	/**
	 * Kept so inner listeners and PopMore can reach the activity for toasts, intents and
	 * startActivityForResult.
	 */
	private Activity_Main context;
	//控件
	private SlidingMenu menu;//菜单
	private ImageView iv_more;//初始化更多弹窗
	private TextView tv_foot;
	private ViewPager_Main slideshowView = null;//广告轮播器
	private EditText ed_ss_content;//搜索内容
	private XListView lv_main;//列表
	private Adapter_MainLv adapter;//适配器
	private LinearLayout ll_comment;//评论内容
	private EditText ed_comment;//评论输入
	private TextView tv_send;//评论发送
	
	//数据
	private List<Bean_New> lvList=new ArrayList<Bean_New>();//列表数据
	/**
	 * Set by setSearchData when results replace the list; the back key then clears it and reloads
	 * page 1.
	 */
	private boolean isS=false;//是否正在显示搜索结果
	/**
	 * When true, the next non-empty setLvData replaces lvList and clears the badge; when false, it
	 * appends.
	 */
	private boolean dropdown=true;//下拉刷新
	/**
	 * Guards against overlapping list and search requests: onRefresh, onLoadMore and Search
	 * proceed only while this is true and set it false, and their callbacks set it back.
	 */
	private boolean loadingOr=true;//是否可以发起加载
	/**
	 * Raised before a load-more request and taken back on failure or on an empty page; the
	 * rollbacks skip page 1, so the value stays at 1 or more.
	 */
	private int page=1;//页数
	/**
	 * Sent as pageSize; a page with fewer items than this shows the footer.
	 */
	private int length=8;//每页长度
	private long firstTime = 0;//按两次返回键退出
	/**
	 * Adapter position of the post being commented on, read by upData after a successful comment.
	 */
	private int pos;
	private String newsId,newsType,commentId;//被评论信息的
	/**
	 * Request code for the publish screens; a RESULT_OK return with it reloads the list from page
	 * 1.
	 */
	private static final int PUSHID = 1;//跳转去发布页面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context=this;
		initView();
	}
	//初始化控件
	@Override
	protected void initView() {
		// Runs first because initLv passes menu to slideshowView.setMenu.
		initMenu();
		initLv();
		ImageView iv_menu=findView(R.id.iv_menu);//菜单
		ImageView iv_search=findView(R.id.iv_search);//搜索
		tv_send=findView(R.id.tv_send);//发送评论内容
		ed_comment = findView(R.id.ed_comment);//评论
		ll_comment = findView(R.id.ll_comment);//评论内容
		iv_more=findView(R.id.iv_more);//更多
		ed_ss_content=findView(R.id.ed_ss_content);//搜索文字
		// Returns true only when a search was started; empty text shows a toast and leaves the key
		// unconsumed.
		ed_ss_content.setOnKeyListener(new OnKeyListener() {//点击完成以后直接搜索
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean action=false;
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					String conent=ed_ss_content.getText().toString().trim();
					if(!TextUtils.isEmpty(conent)){
						Search();
						action=true;
					}else{
						Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
					}
				}
				return action;
			}
		});
		// Stays hidden until the adapter's Comment callback shows it.
		ll_comment.setVisibility(View.GONE);
		
		iv_menu.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		//获取列表数据
		getLvData(1);
	}
	@Override
	public void onClick(View v) {
		Intent intentf;
		switch (v.getId()) {
		case R.id.iv_menu:
			menu.showMenu();
			break;
		case R.id.iv_search://搜索
			Search();
			break;
			
		case R.id.iv_more:
			// Uses the cached publish permissions; if none are cached, getPermission fetches them
			// and then opens the popup itself.
			if(AppStatus.permission!=null&&AppStatus.permission.size()!=0){
				PopMore popMore=new PopMore(iv_more);
				popMore.ShowPop();
			}else{//没有权限重新获取权限
				getPermission();
			}
			break;
		case R.id.tv_send://发送评论
			publishComment();
			break;
		//home
		case R.id.ll_home:
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			break;
		//我的足迹
		case R.id.ll_footprint:
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			// Member type "1" goes through Activity_Maollist with a "class" extra; type "2" opens
			// the footprint screen directly; any other value only asks the user to log in again.
			if(AppStatus.getUser(context).getMemberType().equals("1")){//先进入列表再创建足迹
				intentf = new Intent(this, Activity_Maollist.class);
				intentf.putExtra("class", "Activity_Footprint");
				startActivity(intentf);
			}else if(AppStatus.getUser(context).getMemberType().equals("2")){//直接进入足迹
				intentf = new Intent(this, Activity_Footprint.class);
				startActivity(intentf);
			}else{
				Toast.makeText(context, "请重新登陆", Toast.LENGTH_SHORT).show();
			}
			break;
		//校园生活
		case R.id.ll_school:
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			Intent intent = new Intent(this, Activity_Campus.class);
			startActivity(intent);
			break;
		//个人信息
		case R.id.ll_myinfo:
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			intentf = new Intent(this, Activity_MyInfo.class);
			startActivity(intentf);
			break;
		default:
			break;
		}
		
	}
	//初始化Lv
	private void initLv(){
		// Header inflated without a parent; it holds the slideshow, which is stopped in onStop and
		// released in onDestroy.
		View headerView=View.inflate(this, R.layout.lv_header_main, null);
		slideshowView=(ViewPager_Main)headerView.findViewById(R.id.slideshowView);
		slideshowView.setMenu(menu);
		
		View footerView=View.inflate(this, R.layout.lv_foot_main, null);
		// Footer text, shown by setLvData when a page comes back shorter than length.
		tv_foot=(TextView)footerView.findViewById(R.id.tv_foot);
		
		lv_main=(XListView)findViewById(R.id.lv_main);
		lv_main.setPullRefreshEnable(true);
		lv_main.setPullLoadEnable(true);
		lv_main.setAutoLoadEnable(true);
		// Makes XListView call onRefresh and onLoadMore on this activity.
		lv_main.setXListViewListener(this);
		
		lv_main.addHeaderView(headerView);
		lv_main.addFooterView(footerView);
		
		adapter=new Adapter_MainLv(this, lvList);
		// Called by the adapter to reload one post by its id at a given position.
		adapter.setRefreshListener(new Refresh() {
			
			@Override
			public void Refresh(String mainId, int pos) {
				upData(mainId,pos);
			}
		});
		adapter.setCommentListener(new Comment() {
			
			@Override
			public void Comment(int type, String newId, String newType, String commentid,String toUsername,int poss) {
				if(type==1){//回复评论--显示被回复人username
					ed_comment.setHint("@"+toUsername);
				}
				pos = poss;
				newsId=newId;//发布信息id
				newsType=newType;//发布的类型
				commentId=commentid;//被评论的人id
				ll_comment.setVisibility(View.VISIBLE);
				ed_comment.setFocusable(true);
                ed_comment.setFocusableInTouchMode(true);  
                ed_comment.requestFocus();
                InputMethodManager inputManager =  
                        (InputMethodManager)ed_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                        inputManager.showSoftInput(ed_comment, 0); 
			}
		});
		lv_main.setAdapter(adapter);
	}
	//初始化菜单
	private void initMenu(){
		menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);//设置侧滑菜单位置
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//设置可滑动区域
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//菜单偏移
        menu.setFadeDegree(0.3f);
        menu.setOffsetFadeDegree(0.5f);
        // SLIDING_CONTENT attaches the menu to the activity's content, so it must follow
        // setContentView in onCreate.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);//附着在内容区
        menu.setMenu(R.layout.leftmenu);
        
        LinearLayout ll_home=(LinearLayout) menu.findViewById(R.id.ll_home);
        LinearLayout ll_footprint=(LinearLayout) menu.findViewById(R.id.ll_footprint);
        LinearLayout ll_school=(LinearLayout) menu.findViewById(R.id.ll_school);
        LinearLayout ll_myinfo=(LinearLayout) menu.findViewById(R.id.ll_myinfo);
        View v_1=menu.findViewById(R.id.v_1);
        v_1.setVisibility(View.VISIBLE);
        
        ll_home.setOnClickListener(this);
        ll_footprint.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_myinfo.setOnClickListener(this);
	}
	//获取列表数据
	private void getLvData(int pages){
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getList");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());//会员类型
		mapUrlData.put("page", pages + "");//页數
		mapUrlData.put("pageSize", length + "");//页长度
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String sources) {
				L.i("getList成功" + sources);
				try {
					JSONObject jsonObject = new JSONObject(sources);
					String code = jsonObject.getString("code");
					// Only a code-200 reply is cached to the "main" file and shown; any other outcome
					// takes back the page++ of a load-more. loadingOr is reset and the list
					// indicators are stopped whatever the outcome.
					if (code.equals("200")) {
						// Only a code-200 reply is written to the "main" file.
						MyUtils.FileWrite("main", sources);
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
			public void Failure(String sts) {
				L.e("getList失败" + sts);
				if (page != 1) {
					page--;
				}
				loadingOr = true;
				onLoad();
			}
			
		});
		// The list, search, comment and detail requests all go to AppStatus.publish; only
		// getPermission uses AppStatus.news.
		requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
	}
	//设置条目数据
	private void setLvData(String itString){
		try {
			List<Bean_New> lvLists=new ArrayList<Bean_New>();
			if(!TextUtils.isEmpty(itString)){
				Type listType = new TypeToken<List<Bean_New>>() {}.getType();
	        	// fromJson can return null for a JSON null, which the checks below treat like an
	        	// empty page.
	        	lvLists = new Gson().fromJson(itString, listType);
			}
			if(lvLists==null||lvLists.size()<length){
				tv_foot.setVisibility(View.VISIBLE);
			}else{
				tv_foot.setVisibility(View.GONE);
			}
			if(lvLists!=null&&lvLists.size()>0){
				// Only a refresh clears the list, removes the launcher badge count and stores "0"
				// as badgeCount.
				if(dropdown){
					lvList.clear();
					//移除角标数
					boolean isreduce=ShortcutBadger.removeCount(context);
					new MyShared(context).putString("badgeCount","0");
					L.e("removeCount"+isreduce);
				}
				if(!dropdown&&lvLists.size()<length){
					lv_main.setPullLoadEnable(false);
				}
				lvList.addAll(lvLists);
				adapter.notifyDataSetChanged();
			}else{//如果全部加载完了
				lv_main.setPullLoadEnable(false);
				if(page!=1){
					page--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(page!=1){
				page--;
			}
		}
	}
	//设置搜索列表数据
	private void setSearchData(String itString){
		List<Bean_New> lvLists=new ArrayList<Bean_New>();
		if(!TextUtils.isEmpty(itString)){
			Type listType = new TypeToken<List<Bean_New>>() {}.getType();
        	lvLists = new Gson().fromJson(itString, listType);
		}
		if(lvLists!=null&&lvLists.size()>0){
			isS=true;
			lvList.clear();
			lvList.addAll(lvLists);
			lv_main.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
		}else{//没有搜索结果
			Toast.makeText(context, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The runnable is posted with zero delay, so it runs on a later turn of the UI thread. It
		// resets page to 1, sets dropdown for replace mode and re-enables load-more, which an
		// earlier empty page or search may have turned off.
		if(loadingOr){
			loadingOr = false;
			lv_main.postDelayed(new Runnable() {
				@Override
				public void run() {
					dropdown = true;
					lv_main.setPullLoadEnable(true);
					page = 1;
					getLvData(page);
				}
			}, 0);
		}
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// The page is raised before the request; getLvData's callbacks lower it again if nothing
		// new arrives.
		if(loadingOr){
			loadingOr = false;
			lv_main.postDelayed(new Runnable() {

				@Override
				public void run() {
					dropdown = false;
					page++;
					getLvData(page);
				}
			}, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(slideshowView != null){
			// Releases the slideshow's bitmaps and drops the reference, so the null check in
			// onStop skips it afterwards.
			slideshowView.destoryBitmaps();
			slideshowView = null;
		}
	}
	@Override
	public void onStop(){
		super.onStop();
		if(slideshowView != null){
			slideshowView.stopPlay();
		}
	}
	/**
	 * Called after every list or search reply to stop both indicators and stamp the refresh time
	 * as month-day hour:minute.
	 */
	private void onLoad() {
		lv_main.stopRefresh();
		lv_main.stopLoadMore();
		lv_main.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA).format(new Date())+ "");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes the menu or the comment bar, then leaves search results, and
		// only then needs two presses to exit. For example, a first press at t=10000 ms shows the
		// toast; a second press at 11500 is 1500 ms later, which is within 2000, so the default
		// handling runs; a press at 13000 instead would show the toast again.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Both the bar and the menu are closed whichever one was open.
			if(menu.isMenuShowing()||ll_comment.getVisibility()==View.VISIBLE){
				ll_comment.setVisibility(View.GONE);
				menu.showContent();
				break;
			}else if(isS){
				isS=false;
				ed_ss_content.setText("");
				onRefresh();
				break;
			}else{
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					break;
				}else{
					return super.onKeyDown(keyCode, event);
				}
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Always asks for page 1 with 15 items, independent of length, and shares the loadingOr gate
	 * with list loads.
	 */
	private void Search(){
		String wordStr = ed_ss_content.getText().toString().trim();
		if(TextUtils.isEmpty(wordStr)){
			Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		}else if(loadingOr){
			loadingOr = false;
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "search");
			mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());//会员类型
			mapUrlData.put("keyword", wordStr + "");//关键词
			mapUrlData.put("page", "1");//页數
			mapUrlData.put("pageSize", "15");//页长度默认15
			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {
				@Override
				public void Successful(String sources) {
					L.i("search成功---" + sources);
					try {
						JSONObject jsonObject = new JSONObject(sources);
						String code = jsonObject.getString("code");
						if (code.equals("200")) {
							setSearchData(jsonObject.getString("items"));
						} else {
							// A non-200 reply shows the server's "message" text.
							Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
					}
					loadingOr = true;
					onLoad();
				}

				@Override
				public void Failure(String sts) {
					Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
					L.e("search失败---" + sts);
					loadingOr = true;
					onLoad();
				}

			});
			requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
		}
	}
	//点击加号获取可发布消息权限
	private void getPermission(){
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getPermission");
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());//会员类型
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String sources) {
				L.e("成功---" + sources);
				try {
					JSONObject jsonObject = new JSONObject(sources);
					if(jsonObject.getString("code").equals("200")){
						AppStatus.permission.clear();
						JSONArray array = jsonObject.getJSONArray("items");
						for (int i = 0; i < array.length(); i++) {
							AppStatus.permission.add(array.getString(i));
						}
						PopMore popMore=new PopMore(iv_more);
						popMore.ShowPop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(String sts) {
				L.e("获取可发布权限失败---" + sts);
			}

		});
		requestData.getRqurPost(AppStatus.news, mapUrlData, context);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return with PUSHID reloads; other codes and cancelled results are
		// ignored.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case PUSHID://跳转去发布页面
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
	//发布评论
	private void publishComment(){
		String content=ed_comment.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			Toast.makeText(context, "请填写评论内容", Toast.LENGTH_SHORT).show();
		}else{
			Map<String, String> mapUrlData = new HashMap<String, String>();
			mapUrlData.put("action", "publishComment");
			mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());//会员类型
			mapUrlData.put("content", content);//评论内容
			mapUrlData.put("newsType", newsType);//新闻类型
			mapUrlData.put("mainId", newsId);//被评论信息id
			mapUrlData.put("commentId", commentId);//被回复的评论id
			RequestDatas requestData = new RequestDatas();
			requestData.inters(new MyRequestInter() {
				@Override
				public void Successful(String sources) {
					L.e("publishNews成功" + sources);
					try {
						JSONObject jsonObject = new JSONObject(sources);
						String code = jsonObject.getString("code");
						if (code.equals("200")) {
							Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
							ed_comment.setText("");
							ed_comment.setHint("");
							ll_comment.setVisibility(View.GONE);
							// Re-fetches the commented post so its item shows the new comment.
							upData(newsId,pos);
						} else {
							Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void Failure(String sts) {
					L.e("publishNews失败" + sts);
				}
				
			});
			requestData.getRqurPost(AppStatus.publish, mapUrlData, this);
		}
	}
	//更新单条Item数据
	private void upData(String mainId,final int pos) {
		Map<String, String> mapUrlData = new HashMap<String, String>();
		mapUrlData.put("action", "getInfoDetail");
		mapUrlData.put("mainId", mainId);//信息id
		mapUrlData.put("memberType", AppStatus.getUser(context).getMemberType());//会员类型
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter() {
			@Override
			public void Successful(String sources) {
				L.e("getInfoDetail成功" + sources);
				try {
					JSONObject jsonObject = new JSONObject(sources);
					String code = jsonObject.getString("code");
					if (code.equals("200")) {
						Type listType = new TypeToken<Bean_New>() {}.getType();
						Bean_New item = new Gson().fromJson(jsonObject.getString("items"), listType);
						// The list may have been refreshed or searched since; only the same post is replaced.
						if (pos < lvList.size() && mainId.equals(lvList.get(pos).getMainId())) {
							lvList.set(pos, item);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void Failure(String sts) {
				L.e("getInfoDetail失败" + sts);
			}
			
		});
		requestData.getRqurPost(AppStatus.publish, mapUrlData, context);
	}
	
	//更多
	class PopMore {
		private PopupWindow mPopupwinow = null;
		private View lly_pop_view = null;
		private View v = null;
		//构造函数
		public PopMore(View v) {
			this.v = v;
		}
		public void ShowPop() {
			if (lly_pop_view == null) {
				lly_pop_view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			}
			LinearLayout ll_1 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_1);//教学成长
			LinearLayout ll_2 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_2);//活动快讯
			LinearLayout ll_3 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_3);//精彩纷呈
			LinearLayout ll_4 = (LinearLayout) lly_pop_view.findViewById(R.id.ll_4);//行园目标标准
			// Member type "1" first shows rows 1 to 3 and other types hide them; the permission
			// checks below can then hide each row. Row 4 depends only on permission "4".
			if(AppStatus.getUser(context).getMemberType()!=null&&AppStatus.getUser(context).getMemberType().equals("1")){
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.VISIBLE);
				ll_3.setVisibility(View.VISIBLE);
			}else{
				ll_1.setVisibility(View.GONE);
				ll_2.setVisibility(View.GONE);
				ll_3.setVisibility(View.GONE);
			}
			// Permission codes "1" to "4" match rows ll_1 to ll_4.
			if(!AppStatus.permission.contains("1")){//无教学成长发布权限
				ll_1.setVisibility(View.GONE);
			}
			if(!AppStatus.permission.contains("2")){//活动快讯
				ll_2.setVisibility(View.GONE);
			}
			if(!AppStatus.permission.contains("3")){//精彩纷呈
				ll_3.setVisibility(View.GONE);
			}
			if(!AppStatus.permission.contains("4")){//行园目标标准
				ll_4.setVisibility(View.GONE);
			}
			if (mPopupwinow == null) {
				// Created as focusable with a background drawable, which lets a touch outside or
				// the back key dismiss it.
				mPopupwinow = new PopupWindow(lly_pop_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopupwinow.setBackgroundDrawable((context.getResources().getDrawable(R.drawable.bg_dialog)));
			}
			mPopupwinow.showAsDropDown(v, -245, -10);
			// Dismissing clears mPopupwinow, so a later ShowPop on this instance builds a new
			// window.
			mPopupwinow.setOnDismissListener(new  OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mPopupwinow != null) {
						mPopupwinow = null;
					}
				}
			});

			
			// Every row opens its screen with PUSHID so that a successful publish reloads the
			// list. Rows 1 and 2 share Activity_PushGrowth and differ only in the newsType extra,
			// "1" or "2".
			ll_1.setOnClickListener(new OnClickListener() {//教学成长--1
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_PushGrowth.class);
					intent.putExtra("newsType", "1");
					context.startActivityForResult(intent, PUSHID);
					mPopupwinow.dismiss();
				}
			});
			ll_2.setOnClickListener(new OnClickListener() {//活动快讯--2
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_PushGrowth.class);
					intent.putExtra("newsType", "2");
					context.startActivityForResult(intent, PUSHID);
					mPopupwinow.dismiss();
				}
			});
			ll_3.setOnClickListener(new OnClickListener() {//精彩纷呈--3
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_Subject.class);
					context.startActivityForResult(intent, PUSHID);
					mPopupwinow.dismiss();
				}
			});
			ll_4.setOnClickListener(new OnClickListener() {//行园目标标准--4
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_Standard.class);
					context.startActivityForResult(intent, PUSHID);
					mPopupwinow.dismiss();
				}
			});
		}
	}
}
