/*
 * Base activity that removes the title bar and registers each instance with MyApplication in
 * onCreate, then unregisters it in onDestroy. This lets the application track the activities that
 * are still live. Translucent status and navigation bars are applied only when
 * setSteepStatusBar(true) is called before this onCreate runs. The class also offers toast helpers
 * and a findView that needs no cast at the call site.
 */
package com.cn.beldelix;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cn.MyApplication;

public class BaseActivity extends Activity {

	private boolean isSetStatusBar = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is added, so subclasses should
		// call setContentView after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);// 将activity作为一个实例添到集合里
		if (isSetStatusBar) {
			steepStatusBar();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);// 销毁后从集合里移除
		super.onDestroy();
	}

	/**
	 * 直接查找控件，不用转型，要注意控件匹配
	 * 
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		View view = findViewById(id);
		// The cast is unchecked: a type mismatch fails with ClassCastException where the result is
		// assigned, and an unknown id yields null.
		return (T) view;
	}

	/** 吐司 */
	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 吐司长 */
	protected void toastL(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** 初始化View */
	protected void initView() {
	}

	// 透明栏的设置
	private void steepStatusBar() {
		// 4.4及以上版本开启
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Both flags exist only on API 19 and above, which is why the version check guards
			// them.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/** 是否进行透明状态栏设置 */
	public void setSteepStatusBar(boolean isSetStatusBar) {
		// The flag is read only in onCreate, so a later call has no visible effect.
		this.isSetStatusBar = isSetStatusBar;
	}

}
