/*
 * Roster row with two constructors. The empty one leaves every field unset, and the three-argument
 * one builds a group row.
 */
package com.cn.landerix;

/**
 * 通讯录中的一行:type 0为学生,1为字母分组头。分组头由客户端创建,名字显示为字母,
 * length为分组头自身加上已插入的学生数。
 */
public class Bean_SdInfo {

	// 学生id
	private String studentId;
	// 学生名字
	private String studentName;
	// 头像
	private String avatar;
	// 名字首字母 A-Z
	private String nameIndex;
	// 0学生 1分组头
	private int type;
	// 分组长度
	private int length;

	public Bean_SdInfo() {
	}

	/**
	 * Also copies the letter into studentName, so getStudentName() on a group row returns the
	 * letter.
	 */
	public Bean_SdInfo(int type, String nameIndex, int length) {
		this.type = type;
		this.nameIndex = nameIndex;
		this.studentName = nameIndex;
		this.length = length;
	}

	public String getStudentId() {
		return studentId;
	}
	public String getStudentName() {
		return studentName;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNameIndex() {
		return nameIndex;
	}
	public int getType() {
		return type;
	}
	public int getLength() {
		return length;
	}
	/**
	 * The only setter, so a group row's length can grow as students are placed under it; a group
	 * holding 3 students has length 4.
	 */
	public void setLength(int length) {
		this.length = length;
	}

}
