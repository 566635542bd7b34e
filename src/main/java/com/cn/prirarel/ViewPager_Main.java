/*
 * Shows a banner carousel. On construction it requests banners from the server with action
 * "getBanners"; when the reply has code "200" and non-empty items, Gson parses them and initUI
 * builds one ImageView and one dot per banner. A single-thread scheduler wakes after 1 second and
 * then every 8 seconds, and its task posts to the handler, which advances currentItem modulo the
 * image count on the handler's thread. Each page selection updates currentItem, the dot highlights
 * and the attached SlidingMenu's touch mode, so setMenu must run before the pager changes page.
 */
package com.cn.prirarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.landerix.Bean_Banners;
import com.cn.obvevo.ImageLoaderListener;
import com.cn.obvevo.MyRequestInter;
import com.cn.zalvavel.R;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.L;
import com.cn.beldelix.RequestDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass stored in the handler
 * field.
 */
@SuppressLint("HandlerLeak")
public class ViewPager_Main extends FrameLayout {

	// 滚动图片
	private ViewPager viewPager_scroll;

	//开始自动播放
	private static final boolean isAutoPlay = true;

	// 滑动点视图
	private List<View> dotViewsList = new ArrayList<View>();

	// 记录图片数组
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();

	/**
	 * Created by startPlay from the constructor; stopPlay shuts it down and nothing here creates
	 * another, so playback cannot resume after stopPlay.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * The page shown, read and written on the main thread only. onPageSelected writes it, so
	 * automatic advance continues from the page the user last chose.
	 */
	private int currentItem = 0;

	// slidingmenu
	private SlidingMenu menu = null;
	
	/**
	 * Used to inflate the layout, build the image and dot views, and send the banner request.
	 */
	private Context context ;
	
	//服务器返回的数据
	private LinkedList<Bean_Banners> myViewpagerImgeviewBin = new LinkedList<Bean_Banners>();
	
	/**
	 * Passed to every displayImage call made by the adapter.
	 */
	private ImageLoaderListener mAnimateFirstListener;
	/**
	 * Shared by every page, so all banners load with the same scaling, caching and decoding.
	 */
	private DisplayImageOptions options;

	/**
	 * The other constructors delegate here. The request starts before the scheduler, but the
	 * scheduler does not wait for a reply; until initUI has built pages, each scheduled run finds
	 * no pager and posts nothing.
	 */
	public ViewPager_Main(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		
		mAnimateFirstListener = new ImageLoaderListener();
		
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, and the memory and
		// disk caches let a page re-shown after destroyItem skip a fresh download.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片Scale类型
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		
		initData();
		startPlay();
	}

	public ViewPager_Main(Context context) {
		this(context, null);
	}

	public ViewPager_Main(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run comes 1 second after start and later runs come every 8 seconds from that
		// start, so the pages turn at about 1, 9 and 17 seconds once they exist.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 8, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		// Stops future scheduled runs; a message already posted to the handler still advances the
		// page once.
		scheduledExecutorService.shutdown();
	}

	/**
	 * Stored for changeSlidingMenuTOUCHMODE, which dereferences it on every page selection.
	 */
	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	/**
	 * 数据
	 */
	private void initData() {
		//获取服务器返回的数据
		Map<String, String> mapUrlData = new HashMap<String, String>(); 
		mapUrlData.put("action", "getBanners");
		RequestDatas requestData = new RequestDatas();
		requestData.inters(new MyRequestInter()
		{
			@Override
			public void Successful(String response)
			{
				L.i("getBanners成功---"+response);
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(response);
					// A reply without "code" throws JSONException and lands in the catch; any code
					// other than "200" is ignored, so the widget stays empty.
					if(jsonObject.getString("code").equals("200"))
					{
						//成功
						String items = jsonObject.getString("items");
						// With empty items, initUI never runs, no pager exists, and SlideShowTask
						// never posts.
						if(! TextUtils.isEmpty(items))
						{
							// The anonymous TypeToken subclass keeps the generic element type, so
							// Gson builds Bean_Banners objects rather than maps.
							Type listType = new TypeToken<LinkedList<Bean_Banners>>(){}.getType(); 
							Gson gson = new Gson();
							myViewpagerImgeviewBin = gson.fromJson( items, listType);
							initUI();
						}
					}
				} catch (JSONException e)
				{
					// Parse errors are only printed; the carousel is left unbuilt.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void Failure(String message)
			{
				// A failed request is only logged; nothing retries it.
				L.e("getBanners失败---"+message);
				
			}
		});
		requestData.getRqurPost(AppStatus.news, mapUrlData, context);
	}

	/**
	 * UI
	 */
	private void initUI() {
		// Attaches the slideshow layout to this FrameLayout, so the findViewById calls below
		// search inside it.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		// 清空集合
		imageViewsList.clear();
		dotViewsList.clear();

		imageViewsList.clear();
		// 热点个数与图片特殊相等
		for (int i = 0; i < myViewpagerImgeviewBin.size(); i++) {
			// Each banner gets one page view at the same index, which the adapter relies on when
			// it indexes both lists by position.
			ImageView pageImageView = new ImageView(context);
			// 展示原图
			pageImageView.setTag(myViewpagerImgeviewBin.get(i).getImgSrc());
			pageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewsList.add(pageImageView);

			ImageView dotView = new ImageView(context);
			// The margins are raw pixels, not density-independent units.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;

			// Only the first dot starts highlighted, matching currentItem's start value of 0.
			dotView.setBackgroundResource(i == 0 ? R.drawable.check_on1 : R.drawable.check_off1);
			dotLayout.addView(dotView, layoutParams);
			dotViewsList.add(dotView);
		}

		viewPager_scroll = (ViewPager) findViewById(R.id.viewPager);
		viewPager_scroll.setFocusable(true);

		viewPager_scroll.setAdapter(new MyPagerAdapter());
		viewPager_scroll.setOnPageChangeListener(new MyPageChangeListener());

		// 点击与滑动事件的拦截
		viewPager_scroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the down position is kept; it is stored in the fields touchDownX and
				// touchDownY.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = (int) event.getX();
					touchDownY = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					break;

				case MotionEvent.ACTION_UP:
					try {
						int upX = (int) event.getX() - touchDownX;
						int upY = (int) event.getY() - touchDownY;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still handles
				// swipes.
				return false;
			}
		});

	}

	private int touchDownX;
	private int touchDownY;

	/**
	 * 根据当前选中的页面改变slidingmenu可拖拽的范围
	 * 
	 * @param pos
	 */
	public void changeSlidingMenuTOUCHMODE(int pos) {
		// Page 0 lets the menu open by dragging anywhere on the screen; any other page limits that
		// drag to the edge margin, leaving horizontal swipes to the pager.
		switch (pos) {
		case 0:
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		default:
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	/**
	 * Clears each drawable's callback to its view; views with no drawable yet are skipped, and the
	 * bitmaps themselves are not recycled.
	 */
	public void destoryBitmaps() {
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// 解除drawable对view的引用
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * Serves the prebuilt views instead of creating new ones, so getCount and every position
	 * follow imageViewsList.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Detaches the view but keeps it in imageViewsList, so instantiateItem can add it back
		 * later.
		 */
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = imageViewsList.get(position);
			// Starts a load each time the page is instantiated; the cached options usually answer
			// repeat loads from memory or disk.
			ImageLoader.getInstance().displayImage(myViewpagerImgeviewBin.get(position).getImgSrc(), imageView, options, mAnimateFirstListener);
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager restores no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Separate from the outer constant of the same name: it starts false, becomes false when a
		 * drag begins and true when settling begins.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			// 当前视图为第一视图,第二次拖拽获取到第一条视图，直接跳转到最后一条
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:// 什么都没做
				// Wraps the pages at the ends. With 3 pages, reaching idle on page 2 while the
				// flag is false jumps to page 0, and idle on page 0 jumps to page 2.
				if (viewPager_scroll.getCurrentItem() == viewPager_scroll.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager_scroll.setCurrentItem(0);
				} else if (viewPager_scroll.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager_scroll.setCurrentItem(viewPager_scroll.getAdapter().getCount() - 1);
				}

				break;

			case ViewPager.SCROLL_STATE_DRAGGING:// 开始滑动图片
				isAutoPlay = false;
				break;

			case ViewPager.SCROLL_STATE_SETTLING:// 滑动结束
				isAutoPlay = true;
				break;

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {

			changeSlidingMenuTOUCHMODE(pos);

			// Writing currentItem here makes the next automatic turn start from the page the user
			// chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.check_on1);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.check_off1);
				}
			}
		}

	}

	/**
	 * Runs on the executor thread and only asks for a turn once the pages exist; the handler picks
	 * the next index and changes the page on the main thread. With 3 images, index 2 wraps to 0.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			if (viewPager_scroll != null && !imageViewsList.isEmpty()) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With 0 images this would divide by zero, but SlideShowTask posts only when the list
			// is non-empty; the setCurrentItem call below fires onPageSelected, which stores the
			// same index again.
			currentItem = (currentItem + 1) % imageViewsList.size();
			viewPager_scroll.setCurrentItem(currentItem);
		}
	};

}
