/*
 * Models a response envelope whose Data is a list of user study-time items, each pairing a vtfid
 * with an srtime value. Data starts as an empty ArrayList, so a new object returns an empty list
 * instead of null until setData replaces it.
 */
package com.seldevel.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoType_UserTime_Info {

	private int Status;
	private String Ver;
	private String ErrMsg;
	private List<VideoUserTimeItem> Data = new ArrayList<>();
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
	public List<VideoUserTimeItem> getData() {
		return Data;
	}
	public void setData(List<VideoUserTimeItem> Data) {
		this.Data = Data;
	}

	/**
	 * Public fields only, both with no default other than 0.
	 */
	public static class VideoUserTimeItem {

		public int vtfid;
		public int srtime;
	}
}
