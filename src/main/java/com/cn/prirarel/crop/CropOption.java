/*
 * Plain holder pairing a title and icon with the intent that starts one app.
 */
package com.cn.prirarel.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption
{
	public CharSequence title;

	// 对应一个app的图标
	public Drawable icon;

	// 待启动app的意图
	public Intent appIntent;
}
