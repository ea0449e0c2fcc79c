/*
 * Carries a single question ID int, stored unchanged from the constructor.
 */
package com.seldevel.event;

/**
 * 答题卡点击：跳转到该题
 */
public class CardEvent {
    private int qid;//题目ID

    public CardEvent(int qid) {
        this.qid = qid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
