/*
 * Starts the picker for a result under config.requestCode, so the caller's onActivityResult
 * receives that code together with the chosen paths.
 */
package com.cn.prirarel.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开图片选择器，结果以 ArrayList&lt;String&gt; "select_result" 回到 onActivityResult。
 */
public class ImageSelector {

	public static void open(Activity activity, ImageConfig config) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
		activity.startActivityForResult(intent, config.requestCode);
	}
}
