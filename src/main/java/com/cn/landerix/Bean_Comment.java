/*
 * Read-only comment record with getters only. fromUid starts as an empty string, so it is non-null
 * when absent, while the other fields may be null.
 */
package com.cn.landerix;

import java.io.Serializable;

/**
 * 一条评论,随Bean_New一起放入Intent,所以也要可序列化。toUsername为空表示直接评论动态。
 */
public class Bean_Comment implements Serializable{

	// 评论id
	private String commentId;
	// 评论人id(教师id或家长id)
	private String fromUid = "";
	// 评论人名字
	private String fromUsername;
	// 被回复人名字
	private String toUsername;
	// 评论内容
	private String content;

	public String getCommentId() {
		return commentId;
	}
	public String getFromUid() {
		return fromUid;
	}
	public String getFromUsername() {
		return fromUsername;
	}
	public String getToUsername() {
		return toUsername;
	}
	public String getContent() {
		return content;
	}

}
