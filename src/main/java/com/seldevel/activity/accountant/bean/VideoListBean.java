package com.seldevel.activity.accountant.bean;

import java.io.Serializable;

public class VideoListBean implements Serializable{
    /**
     * course : 初级
     * teacherName : null
     * videoOrder : 0
     * sectid : 0
     * isCharge : 0
     * insertTime : 0001-01-01 08:00:00
     * briefExplain : null
     * vid : 3312
     * courseid : 5
     * videoExplain : 初级会计实务第一章第一节
     * section : 第一章
     */
    public int courseid;
    public String course;
    public String teacherName;
    public String videoImg;
    public int videoOrder;
    public int sectid;
    public int isCharge;
    public String insertTime;
    public String briefExplain;
    public int vid;
    public String videoExplain;
    public String section;
}
