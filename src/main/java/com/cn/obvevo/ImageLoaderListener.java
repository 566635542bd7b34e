/*
 * Fades an image in only the first time its URI is shown, using one set shared by every listener
 * instance.
 */
package com.cn.obvevo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载监听:每个地址第一次显示时淡入,之后直接显示。
 */
public class ImageLoaderListener extends SimpleImageLoadingListener {

	// 已经显示过的图片地址
	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Set.add returns false for a URI already in the set, so repeat displays skip the 500 ms
		// fade. The set is wrapped as synchronized so concurrent adds stay consistent.
		if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
