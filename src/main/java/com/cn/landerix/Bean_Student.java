/*
 * Read-only student record with getters only. sex starts as an empty string, so it is non-null and
 * differs from "0" when the value is absent.
 */
package com.cn.landerix;

/**
 * 学生成长信息(growthIndex)。sex为"0"表示女。
 */
public class Bean_Student {

	// 学生名字
	private String studentName;
	// 年级
	private String grade;
	// 性别
	private String sex = "";
	// 头像
	private String avatar;

	public String getStudentName() {
		return studentName;
	}
	public String getGrade() {
		return grade;
	}
	public String getSex() {
		return sex;
	}
	public String getAvatar() {
		return avatar;
	}

}
