/*
 * Immutable target record: the constructor sets all three fields once and getters read them. Any
 * of them may be null, as Bean_Target.Student passes nulls.
 */
package com.cn.landerix;

/**
 * 选中的发布对象,以JSON数组形式作为"target"提交(classId, studentId, studentName)。
 */
public class Target {

	// 班级id
	private String classId;
	// 学生id
	private String studentId;
	// 学生名字
	private String studentName;

	public Target(String classId, String studentId, String studentName) {
		this.classId = classId;
		this.studentId = studentId;
		this.studentName = studentName;
	}

	public String getClassId() {
		return classId;
	}
	public String getStudentId() {
		return studentId;
	}
	public String getStudentName() {
		return studentName;
	}

}
