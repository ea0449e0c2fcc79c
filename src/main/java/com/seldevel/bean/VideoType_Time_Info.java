/*
 * Models a response envelope whose Data is a list of time-count items. Each item has an id, app
 * type, product id, course id, group id vtfid, a timeCount and an isBuyList string. Data starts as
 * an empty ArrayList, so getData on a new object returns an empty list, not null, unless
 * setData(null) is called.
 */
package com.seldevel.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoType_Time_Info {

	private int Status;
	private String Ver;
	private String ErrMsg;
	private List<VideoTimeItem> Data = new ArrayList<>();
	public int getStatus() {
		return Status;
	}
	public void setStatus(int Status) {
		this.Status = Status;
	}
	public String getVer() {
		return Ver;
	}
	public void setVer(String Ver) {
		this.Ver = Ver;
	}
	public String getErrMsg() {
		return ErrMsg;
	}
	public void setErrMsg(String ErrMsg) {
		this.ErrMsg = ErrMsg;
	}
	public List<VideoTimeItem> getData() {
		return Data;
	}
	public void setData(List<VideoTimeItem> Data) {
		this.Data = Data;
	}
	/**
	 * Public fields with no accessors. isBuyList is kept as one string and is not split here.
	 */
	public static class VideoTimeItem {

		public int vtcid;
		public int appType;// 课程类型：1文章 2小视频 3微课 4高清 5音频 6讲座
		public int pid;
		public int courseid;// 课程id
		public int vtfid;
		public int timeCount;
		public String isBuyList;
	}
}
