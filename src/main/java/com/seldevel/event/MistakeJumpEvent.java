/*
 * Holds an int qid and a page number nowPage as two mutable ints; it mirrors CollectJumpEvent
 * field for field, and only the type separates the two.
 */
package com.seldevel.event;

/**
 * 错题本跳转事件
 */
public class MistakeJumpEvent {
    private int qid;
    private int nowPage;

    public MistakeJumpEvent(int qid, int nowPage) {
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
