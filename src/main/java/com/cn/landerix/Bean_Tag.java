/*
 * Read-only tag record with an id and a name, exposed by getters only.
 */
package com.cn.landerix;

/**
 * 一个标签(tagList)。
 */
public class Bean_Tag {

	// 标签id
	private String tagId;
	// 标签名
	private String tagName;

	public String getTagId() {
		return tagId;
	}
	public String getTagName() {
		return tagName;
	}

}
