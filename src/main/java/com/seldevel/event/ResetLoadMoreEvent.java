/*
 * Carries only a question ID int, stored unchanged from the constructor.
 */
package com.seldevel.event;

/**
 * 重新加载该题的笔记
 */
public class ResetLoadMoreEvent {
    private int qid;//题目ID

    public ResetLoadMoreEvent(int qid) {
        this.qid = qid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
