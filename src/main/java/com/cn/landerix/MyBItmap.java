/*
 * Immutable holder for one image File; no bitmap is decoded here.
 */
package com.cn.landerix;

import java.io.File;

/**
 * 待上传的图片文件(RequestDatas.getRqurPostImage逐个作为"pic"+i提交)。
 */
public class MyBItmap {

	// 图片文件
	private File file;

	public MyBItmap(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

}
