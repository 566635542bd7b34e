package com.cn.prirarel.imageselector;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 universal-image-loader 显示本地图片。
 */
public class mImgLoader implements mImageLoader {

	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView);
	}
}
