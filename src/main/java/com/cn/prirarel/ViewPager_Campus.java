/*
 * Drives a ViewPager of network images with a row of dots and a timer. setData builds the pages
 * and dots, installs a fresh adapter and starts a single-thread scheduler; its task posts the next
 * index to a Handler, which turns the page on the thread that built the view, and the page-change
 * listener then updates currentItem and the dots. Callers end the timer with stopPlay and can drop
 * drawable callbacks with destoryBitmaps.
 */
package com.cn.prirarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.obvevo.ImageLoaderListener;
import com.cn.zalvavel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Campus slideshow. Like ViewPager_Main, but the image URLs come from setData, which builds one
 * page and one dot per URL and starts advancing a page every 8 seconds.
 */
@SuppressLint("HandlerLeak")
public class ViewPager_Campus extends FrameLayout {

	// 滚动图片
	private ViewPager viewPager_scroll;

	// 滑动点视图
	private LinearLayout dotLayout;
	/**
	 * dotViewsList, imageViewsList and urls share indices: entry i of each belongs to page i.
	 */
	private List<View> dotViewsList = new ArrayList<View>();

	// 记录图片数组
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<String> urls = new ArrayList<String>();

	private ScheduledExecutorService scheduledExecutorService;

	// The next index the timer shows; onPageSelected also writes it.
	private int currentItem = 0;

	private Context context;

	private ImageLoaderListener mAnimateFirstListener;
	private DisplayImageOptions options;

	public ViewPager_Campus(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mAnimateFirstListener = new ImageLoaderListener();
		// Images are stretched to the view, kept in the memory and disk caches and decoded as
		// RGB_565.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片Scale类型
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		viewPager_scroll = (ViewPager) findViewById(R.id.viewPager);
		viewPager_scroll.setFocusable(true);
		viewPager_scroll.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				currentItem = pos;
				for (int i = 0; i < dotViewsList.size(); i++) {
					// Exactly one dot, the selected page's, shows the on drawable.
					dotViewsList.get(i).setBackgroundResource(i == pos ? R.drawable.check_on1 : R.drawable.check_off1);
				}
			}
		});
	}

	/**
	 * Shows the given image URLs, replacing any earlier ones, and (re)starts the automatic advance.
	 */
	public void setData(List<String> data) {
		// Stopping first keeps the old timer from posting indices for lists about to be cleared.
		stopPlay();
		// The list is copied, so later changes to the caller's list do not reach the pages.
		urls = new ArrayList<String>(data);
		dotLayout.removeAllViews();
		imageViewsList.clear();
		dotViewsList.clear();
		for (int i = 0; i < urls.size(); i++) {
			ImageView pageImageView = new ImageView(context);
			pageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewsList.add(pageImageView);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			dotView.setBackgroundResource(i == 0 ? R.drawable.check_on1 : R.drawable.check_off1);
			dotLayout.addView(dotView, layoutParams);
			dotViewsList.add(dotView);
		}
		// currentItem restarts at 0 to match the new adapter, which opens on page 0, and the first
		// dot set on above.
		currentItem = 0;
		viewPager_scroll.setAdapter(new MyPagerAdapter());
		// With an empty list no task is scheduled, so the task's modulo is not started with a size
		// of 0.
		if (!imageViewsList.isEmpty()) {
			startPlay();
		}
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// The first advance comes after 1 second, then one every 8 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 8, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		if (scheduledExecutorService != null) {
			// A shut-down executor cannot be reused, so the field is nulled and the next startPlay
			// creates a fresh one.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	public void destoryBitmaps() {
		for (int i = 0; i < imageViewsList.size(); i++) {
			// Removing each drawable's callback means the drawable no longer refers back to its
			// ImageView.
			Drawable drawable = imageViewsList.get(i).getDrawable();
			if (drawable != null) {
				// 解除drawable对view的引用
				drawable.setCallback(null);
			}
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page reuses the same ImageView from the list; destroyItem removes it from the
			// container so it can be added again when the page returns, and the image is requested
			// again each time.
			ImageView imageView = imageViewsList.get(position);
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, options, mAnimateFirstListener);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Runs on the executor thread and only picks the next index; the handler changes the page on
	 * the main thread.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Example with 3 images and currentItem 2: (2 + 1) % 3 posts 0, wrapping back to the
			// first page.
			handler.obtainMessage((currentItem + 1) % imageViewsList.size()).sendToTarget();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The bounds check drops an index posted before setData made the list shorter.
			if (msg.what < imageViewsList.size()) {
				viewPager_scroll.setCurrentItem(msg.what);
			}
		}
	};

}
