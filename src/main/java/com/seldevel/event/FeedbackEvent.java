/*
 * Bundles a question correction: question ID, sid, correction type and content text, all set at
 * construction. The first three are ints in the order qid, sid, type, so the compiler cannot catch
 * swapped arguments.
 */
package com.seldevel.event;

/**
 * 题目纠错提交
 */
public class FeedbackEvent {
    private int qid;//题目ID
    private int sid;
    private int type;//纠错类型
    private String content;//纠错内容

    public FeedbackEvent(int qid, int sid, int type, String content) {
        this.qid = qid;
        this.sid = sid;
        this.type = type;
        this.content = content;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
