/*
 * Bundles a list position with the ids qvid and qid; the fields are mutable and default to 0.
 */
package com.seldevel.event;

public class QuestionVideoEvent {

    private int position;//位置
    private int qvid;//视频ID
    private int qid;//题目id

    /**
     * Leaves all three fields at 0 until the setters run.
     */
    public QuestionVideoEvent() {
    }

    /**
     * Position stays 0 here, so callers that need it must use the three-argument form.
     */
    public QuestionVideoEvent(int qvid, int qid) {
        this.qvid = qvid;
        this.qid = qid;
    }

    public QuestionVideoEvent(int position, int qvid, int qid) {
        this.position = position;
        this.qvid = qvid;
        this.qid = qid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQvid() {
        return qvid;
    }

    public void setQvid(int qvid) {
        this.qvid = qvid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
