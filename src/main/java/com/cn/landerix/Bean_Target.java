package com.cn.landerix;

import java.util.List;

/**
 * 发布对象的一个分组(班级),members为组内学生(getTarget)。groupId是选择状态表的键。
 */
public class Bean_Target {

	// 分组id
	private String groupId;
	// 分组名
	private String groupName;
	// 组内学生
	private List<Student> members;

	public String getGroupId() {
		return groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public List<Student> getMembers() {
		return members;
	}

	public static class Student {
		// 班级id
		private String classId;
		// 学生id
		private String studentId;
		// 学生名字
		private String studentName;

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

}
