/*
 * Read-only course or score record with getters only. score starts empty, so a course that carries
 * no score returns "" rather than null. courseColor, courseAvatar and mainId may be null.
 */
package com.cn.landerix;

/**
 * 课程成绩(termScore)或课程(getAllCourse,只有courseId和courseName)。courseColor为不带'#'的十六进制颜色。
 */
public class Bean_Score {

	// 课程id
	private String courseId;
	// 课程名
	private String courseName;
	// 成绩 A-D
	private String score = "";
	// 课程颜色
	private String courseColor;
	// 课程图标
	private String courseAvatar;
	// 对应的成绩动态id
	private String mainId;

	public String getCourseId() {
		return courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public String getScore() {
		return score;
	}
	public String getCourseColor() {
		return courseColor;
	}
	public String getCourseAvatar() {
		return courseAvatar;
	}
	public String getMainId() {
		return mainId;
	}

}
