/*
 * Carries a question ID and sid as two ints. The constructor order is qid then sid, which the
 * compiler cannot check.
 */
package com.seldevel.event;

/**
 * 打开纠错对话框
 */
public class FeedbackDialogEvent {
    private int qid;//题目ID
    private int sid;

    public FeedbackDialogEvent(int qid, int sid) {
        this.qid = qid;
        this.sid = sid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
