/*
 * Runs once when the process starts. onCreate stores the screen size in AppStatus, registers the
 * crash handler, configures Universal Image Loader, starts the Baidu map SDK and registers for
 * Umeng push. A push message handler raises a saved launcher badge count each time a notification
 * is built. Activities are added and removed through addActivity and removeActivity, and exit,
 * finishActivity and finishOtherActivities use that list to close them by local class name or all
 * at once.
 */
package com.cn;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.cn.beldelix.AppStatus;
import com.cn.beldelix.CrashHandler;
import com.cn.beldelix.L;
import com.cn.beldelix.MyShared;
import com.cn.beldelix.ScreenUtils;
import com.cn.prirarel.shortcutbadger.ShortcutBadger;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * Application entry point. It sets up screen size, crash handling, image loading, maps and push at
 * start-up, and keeps a list of open activities so they can be finished by name or all at once.
 */
public class MyApplication extends Application {
	/**
	 * Holds activities in the order they were added. An entry stays until removeActivity is
	 * called, even after one of the methods below has finished it.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static MyApplication instance;
	PushAgent mPushAgent;
	UmengMessageHandler messageHandler = new UmengMessageHandler() {
		@Override
		public Notification getNotification(Context context, UMessage msg) {
			L.e("收到通知");
			// Badge:
			MyShared mShared = new MyShared(context);
			// The count is kept as a string under "badgeCount", with "0" when absent. A stored "4"
			// becomes 5 here and is written back as "5" once the badge is applied.
			int badgeCount = Integer.parseInt(mShared.getString("badgeCount",
					"0"));
			badgeCount++;
			boolean success = ShortcutBadger.applyCount(
					getApplicationContext(), badgeCount);
			mShared.putString("badgeCount", badgeCount + "");
			L.e("applyCount---" + badgeCount + "---" + success);
			// The default notification is still built, so the badge update runs alongside the
			// normal notification rather than replacing it.
			return super.getNotification(context, msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen size is stored first so views built later can read it, such as list rows that
		// compute padding from AppStatus.w.
		AppStatus.h = ScreenUtils.getScreenHeight(this);
		AppStatus.w = ScreenUtils.getScreenWidth(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		initImageLoader();
		SDKInitializer.initialize(this);
		// BD09LL makes the map SDK work in Baidu latitude/longitude coordinates.
		SDKInitializer.setCoordType(CoordType.BD09LL);
		// 推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		// The handler is attached before register, so notifications that arrive after registration
		// go through the badge logic.
		mPushAgent.setMessageHandler(messageHandler);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				L.e("mPushAgent.register成功---" + deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				L.e("mPushAgent.register失败---" + s + "---" + s1);
			}
		});
	}

	/**
	 * 单例模式中获取唯一的MyApplication实例
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 从容器中移除已销毁的Activity
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		// System.exit(0) ends the whole process after the finish requests, so activities missing
		// from the list close too.
		System.exit(0);
	}

	public void finishActivity(String activityName) {
		for (Activity activity : activityList) {
			// Names are compared with getLocalClassName, which drops the application package
			// prefix. Every listed activity with a matching name is finished, not just the first.
			if (activity.getLocalClassName().equals(activityName)) {
				activity.finish();
			}
		}
	}

	public void finishOtherActivities(String activityName) {
		for (Activity activity : activityList) {
			// Keeps only activities whose local class name equals activityName. If no entry
			// matches the name, every listed activity is finished.
			if (!activity.getLocalClassName().equals(activityName)) {
				activity.finish();
			}
		}
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(1280, 800) // maxwidth, max height
															// 即保存的每个缓存文件的最大长宽
				.threadPoolSize(5) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO) // you can
																// processingtype
																// use
																// LIFO
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(10) // 缓存大小
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100) // 缓存文件数目
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用URI的hashCode作为保存的文件名
				.imageDownloader(new BaseImageDownloader(this))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDecoder(new BaseImageDecoder(true))
				.build();
		// Library logging is switched off before init, so the loader runs without log output.
		com.nostra13.universalimageloader.utils.L.disableLogging();
		// 工具类的初始化
		ImageLoader.getInstance().init(config);
	}

}
