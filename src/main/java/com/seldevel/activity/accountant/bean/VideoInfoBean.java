/*
 * Holds full details of one video: course, section, teacher, order, charge flag, descriptions,
 * thumbnail and two video addresses.
 */
package com.seldevel.activity.accountant.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable{
	public int vid;
	public int courseid;
	public String course;
	public int sectid;
	public String section;
	public String videoExplain;
	public String teacherName;
	public int videoOrder;
	/** 0免费1收费*/
	public int isCharge;
	public String briefExplain;
	public String videoUrl;
	public String videoImg;
	public String insertTime;

	public String videoUrl_LD;
}
