/*
 * Callback that shows the image at a path in an ImageView; extends Serializable.
 */
package com.cn.prirarel.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface mImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
