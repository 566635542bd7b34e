/*
 * Serializable record for one post. The nested score and conduct types and Bean_Comment are
 * Serializable too, so the whole object can travel in an Intent. Only isNew has a setter, which
 * AppUtils.setNewStatus uses. mainId, newsType, isNew, srcType and three of the lists start
 * non-null; detail, conductDetail and the other strings may be null.
 */
package com.cn.landerix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态(首页、成长、学习列表及详情),作为"info"放入Intent打开详情页。
 * newsType: "1"成长动态 "2"学习动态 "3"成绩 "4"行为规范;srcType: "0"文字 "1"图片 "2"视频 "3"音频。
 */
public class Bean_New implements Serializable{

	// 动态id
	private String mainId = "";
	// 动态类型
	private String newsType = "";
	// 是否未读 "1"未读
	private String isNew = "";
	// 是否自己发布 "1"是
	private String isAuthor;
	// 内容
	private String content;
	// 发布月份
	private String createMonth;
	// 发布日
	private String createDate;
	// 发布时间
	private String createTime;
	// 发布人昵称
	private String teacherNickname;
	// 发布人头像
	private String avatar;
	// 课程名
	private String courseName;
	// 资源类型
	private String srcType = "";
	// 资源地址(图片列表,视频音频取第一个)
	private List<String> detail;
	// 视频封面
	private String cover;
	// 成绩详情(newsType 3)
	private List<scoreDetail> scoreDetail = new ArrayList<scoreDetail>();
	// 行为规范详情(newsType 4)
	private conductDetail conductDetail;
	// 点赞人名字
	private List<String> allPraise = new ArrayList<String>();
	// 全部评论
	private List<Bean_Comment> allComments = new ArrayList<Bean_Comment>();

	public String getMainId() {
		return mainId;
	}
	public String getNewsType() {
		return newsType;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getIsAuthor() {
		return isAuthor;
	}
	public String getContent() {
		return content;
	}
	public String getCreateMonth() {
		return createMonth;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getTeacherNickname() {
		return teacherNickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getCourseName() {
		return courseName;
	}
	public String getSrcType() {
		return srcType;
	}
	/**
	 * Can be null, since detail has no initial value, unlike the other lists.
	 */
	public List<String> getDetail() {
		return detail;
	}
	public String getCover() {
		return cover;
	}
	public List<scoreDetail> getScoreDetail() {
		return scoreDetail;
	}
	/**
	 * Null unless a value was supplied, since there is no default.
	 */
	public conductDetail getConductDetail() {
		return conductDetail;
	}
	public List<String> getAllPraise() {
		return allPraise;
	}
	/**
	 * Returns the live list, so a caller's changes alter this post.
	 */
	public List<Bean_Comment> getAllComments() {
		return allComments;
	}

	/** 一个学生一门课的成绩,courseColor为不带'#'的十六进制颜色 */
	public static class scoreDetail implements Serializable{
		private String studentName;
		private String courseName;
		private String courseColor;
		/**
		 * Starts empty, so a missing score reads as "" rather than null.
		 */
		private String score = "";

		public String getStudentName() {
			return studentName;
		}
		public String getCourseName() {
			return courseName;
		}
		public String getCourseColor() {
			return courseColor;
		}
		public String getScore() {
			return score;
		}
	}

	/** 行为规范评价,conductInfo为星级(浮点数文本) */
	public static class conductDetail implements Serializable{
		private String studentName;
		private String conductInfo;

		public String getStudentName() {
			return studentName;
		}
		public String getConductInfo() {
			return conductInfo;
		}
	}

}
