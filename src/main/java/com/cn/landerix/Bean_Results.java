/*
 * Read-only term record. isCurrent starts as an empty string, so a missing flag is non-null and
 * not equal to "1".
 */
package com.cn.landerix;

/**
 * 一个学年学期(schoolYearList)。isCurrent为"1"表示当前学期。
 */
public class Bean_Results {

	// 学年id
	private String schoolYearId;
	// 学期名称
	private String term;
	// 是否当前学期
	private String isCurrent = "";

	public String getSchoolYearId() {
		return schoolYearId;
	}
	public String getTerm() {
		return term;
	}
	public String getIsCurrent() {
		return isCurrent;
	}

}
