/*
 * Full-screen image viewer: a ViewPager of zoomable pictures loaded by URL, with a row of dots
 * marking the current page. initImgData reads the URL list and the start index from the launching
 * intent and builds the loader options. initView must run after it, because it sizes the dots and
 * picks the first page from that data. Tapping any picture closes the viewer.
 */
package com.cn.zalvavel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.obvevo.ImageLoaderListener;
import com.cn.prirarel.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Activity_ShowImg extends Activity
{
	private Activity_ShowImg context;
	/**ViewPager**/
	private ViewPager mPager;
	private LinearLayout dotLayout;
	private List<View> dotViewsList = new ArrayList<View>();
	private  ArrayList<String> imgsId = new ArrayList<String>();
	/** 图片显示配置 **/
	private ImageLoaderListener mAnimateFirstListener;
	private DisplayImageOptions options;
	
	private int pos;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);
		context = this;
		initImgData();
		initView();
	}
	
	private void initView()
	{
		mPager = (ViewPager) findViewById(R.id.pager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		for (int i = 0; i < imgsId.size(); i++) 
		{
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin =4;
			params.rightMargin = 4;
			// Only the dot at the start index is shown as on. onPageSelected keeps the dots in
			// step after that.
			if (i==pos)
			{
				dotView.setBackgroundResource(R.drawable.check_on1);
			}
			else
			{
				dotView.setBackgroundResource(R.drawable.check_off1);
			}
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		float density = getResources().getDisplayMetrics().density;
	    // 15 dp converted to pixels: at a density of 2.0 the gap between pages is 30 px.
	    mPager.setPageMargin((int) (15 * density));
		mPager.setOnPageChangeListener(mPageChangeListener);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(pos);
	}
	
	private PagerAdapter mPagerAdapter = new PagerAdapter()
	{
		@Override
		public int getCount() 
		{
			return imgsId.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself, so identity is the match test.
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			PhotoView view = new PhotoView(context);
			view.enable();
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// The pager builds pages lazily, and each page loads its URL through the shared
			// ImageLoader.
			ImageLoader.getInstance().displayImage(imgsId.get(position), view, options, mAnimateFirstListener);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView((View) object);
		}
	};
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int pos) 
		{
			// The parameter pos hides the field, which stays at the start index. Every dot is
			// reset, so only the selected one is on.
			for(int i = 0;i<dotViewsList.size();i++){         
	             if (i==pos) {
	            	 (dotViewsList.get(pos)).setBackgroundResource(R.drawable.check_on1);
	 			}else{
	 				(dotViewsList.get(i)).setBackgroundResource(R.drawable.check_off1); 
	 			} 
	         } 
		}
	};

	private void initImgData()
	{
		mAnimateFirstListener = new ImageLoaderListener();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. Images are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		
		imgsId = getIntent().getStringArrayListExtra("url");
		// The start index defaults to 0, the first image, when the intent has no "pos" extra.
		pos = getIntent().getIntExtra("pos", 0);
	}
}
