/*
 * Holds one course with its id, name and the sections under it.
 */
package com.seldevel.activity.accountant.bean;

import java.util.List;

public class CourseBean {
	public int courseid;
	public String course;
	public List<SectionBean> courseitem;
}
