/*
 * One live-list entry as public fields: ids, ordering, view and live counts, purchase flag, play
 * type, state, times, title, tips, teacher, play path, and a local download id. It implements
 * Serializable so it can be passed as a whole object. isSelect starts false.
 */
package com.seldevel.bean;

import java.io.Serializable;

public class ZbListItemBean implements Serializable {

    public boolean isSelect = false;
    public int lid;
    public int tid;
    public int ltid;
    public int lvOrder;
    public int lvLookNum;
    public int isBuy;
    public int lvPlayType;
    public int lvLiveNum;
    public int lvState;
    public int pid;
    public int courseid;
    public int appType;

    public String path;//播放地址
    public String lvStart;
    public String lvEnd;
    public String lvTitle;
    public String lvTips;
    public String lvTeacher;
    public String lvPlayTypeTitle;

    public int downloadId;//下载id
}
