/*
 * Holds an int qid and a page number nowPage, both set by the constructor and replaceable through
 * setters; MistakeJumpEvent has the same shape, so only the type tells them apart.
 */
package com.seldevel.event;

/**
 * 收藏夹跳转事件
 */
public class CollectJumpEvent {
    private int qid;
    private int nowPage;

    public CollectJumpEvent(int qid, int nowPage) {
        this.qid = qid;
        this.nowPage = nowPage;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }
}
