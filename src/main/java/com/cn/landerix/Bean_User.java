/*
 * Read-only login result except studentId, the only field with a setter. memberType starts as an
 * empty string, so it is non-null when the response lacks it; the other fields may be null.
 */
package com.cn.landerix;

/**
 * 登录返回的用户信息(login接口整体返回,保存在配置"user"中)。Gson按字段名填充。
 */
public class Bean_User {

	// 返回码,"200"为成功
	private String code;
	// 返回信息
	private String message;
	// 令牌
	private String token;
	// 用户类型 "1"教师 "2"家长
	private String memberType = "";
	// 教师id
	private String teacherId;
	// 家长id
	private String parentId;
	// 学生id
	private String studentId;

	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public String getToken() {
		return token;
	}
	public String getMemberType() {
		return memberType;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public String getParentId() {
		return parentId;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

}
