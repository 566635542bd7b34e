/*
 * Callback for a tapped image, receiving its view, index and the whole list.
 */
package com.cn.prirarel.nineiv;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public interface ItemImageClickListener<T>
{
	void onItemImageClick(Context context, ImageView imageView, int index, List<T> list);
}
