/*
 * Describes one feedback record: ids for the feedback and the question, a grade, an int status
 * with its title, a type title, the content, an frComment string and an insert time.
 */
package com.seldevel.bean;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is an int or a String, so a record can be written with
 * Java serialization.
 */
public class FeedbackBean implements Serializable {
    private int fid;
    private int qid;
    private int grade;
    /**
     * Lowercase status here is a field of the record, not the Status code that the reply beans
     * carry.
     */
    private int status;
    private String statusTitle;
    private String fTypeTitle;
    private String content;
    private String frComment;
    private String insertTime;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    /**
     * Getter and setter capitalise the F, as getFTypeTitle and setFTypeTitle, while the field
     * itself is fTypeTitle.
     */
    public String getFTypeTitle() {
        return fTypeTitle;
    }

    public void setFTypeTitle(String fTypeTitle) {
        this.fTypeTitle = fTypeTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrComment() {
        return frComment;
    }

    public void setFrComment(String frComment) {
        this.frComment = frComment;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }
}
