package com.cn.prirarel.photoview;

/**
 * Package-private: only types in com.cn.prirarel.photoview can implement or use it.
 */
interface OnRotateListener {    
    /**
     * Callback for when the photo is rotated.
     */
	public void onRotate(float degrees, float px, float py);
}
