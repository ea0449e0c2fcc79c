/*
 * Carries just the question ID as an int; the answer content itself is not part of the event.
 */
package com.seldevel.event;

/**
 * 用户作答
 */
public class UserAnswerEvent {
    private int qid;//题目ID

    public UserAnswerEvent(int qid) {
        this.qid = qid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
