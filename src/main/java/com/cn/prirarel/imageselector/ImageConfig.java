/*
 * Holds the picker settings as final fields that only the Builder can set, and travels to the
 * picker as a Serializable Intent extra, so the loader object it carries must itself be
 * serializable.
 */
package com.cn.prirarel.imageselector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器的配置，由 Builder 生成，经 Intent 交给 ImageSelectorActivity。
 */
public class ImageConfig implements Serializable {

	final mImageLoader loader;
	final boolean mutiSelect;
	final int maxSize;
	final boolean showCamera;
	final ArrayList<String> pathList;
	final int requestCode;

	private ImageConfig(Builder b) {
		loader = b.loader;
		mutiSelect = b.mutiSelect;
		// In single-select mode the limit is forced to 1 whatever mutiSelectMaxSize set, so the
		// picker's count reads 0/1 or 1/1.
		maxSize = b.mutiSelect ? b.maxSize : 1;
		showCamera = b.showCamera;
		pathList = b.pathList;
		requestCode = b.requestCode;
	}

	public static class Builder {
		private mImageLoader loader;
		private boolean mutiSelect;
		/**
		 * With no setter calls the Builder gives single select, no camera cell, no preselected
		 * paths, request code 0, and a multi-select limit of 9.
		 */
		private int maxSize = 9;
		private boolean showCamera;
		private ArrayList<String> pathList = new ArrayList<String>();
		private int requestCode;

		public Builder(mImageLoader loader) {
			this.loader = loader;
		}

		/** 多选 */
		public Builder mutiSelect() {
			mutiSelect = true;
			return this;
		}

		/** 多选时最多可选的张数 */
		public Builder mutiSelectMaxSize(int size) {
			maxSize = size;
			return this;
		}

		/** 第一格为拍照 */
		public Builder showCamera() {
			showCamera = true;
			return this;
		}

		/** 已选中的图片（复制一份，不改动调用方的列表） */
		public Builder pathList(List<String> list) {
			pathList = new ArrayList<String>(list);
			return this;
		}

		public Builder requestCode(int code) {
			requestCode = code;
			return this;
		}

		public ImageConfig build() {
			return new ImageConfig(this);
		}
	}
}
