/*
 * Read-only group record. Its members extend Target, so each member can be submitted as a target
 * as it is.
 */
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

	/** 组内学生，字段与提交的发布对象相同(classId, studentId, studentName) */
	public static class Student extends Target {
		/**
		 * Target has only the three-argument constructor, so this one passes nulls and all three
		 * fields start null.
		 */
		public Student() {
			super(null, null, null);
		}
	}

}
