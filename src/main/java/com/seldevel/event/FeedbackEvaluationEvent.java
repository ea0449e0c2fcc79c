/*
 * Carries a feedback ID, an int grade and a comment string. The grade is not range-checked, so any
 * int passed goes through unchanged.
 */
package com.seldevel.event;

/**
 * 反馈评价
 */
public class FeedbackEvaluationEvent {
    private int fid;//反馈ID
    private int grade;//评分
    private String comment;//评价内容

    /**
     * All three values are required here; the class has no empty constructor.
     */
    public FeedbackEvaluationEvent(int fid, int grade, String comment) {
        this.fid = fid;
        this.grade = grade;
        this.comment = comment;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
