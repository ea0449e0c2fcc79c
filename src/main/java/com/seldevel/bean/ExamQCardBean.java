/*
 * Per-question cell state for the answer card: the question id, its position, a showKey value and
 * flags for right, done and answer.
 */
package com.seldevel.bean;

import java.io.Serializable;

/**
 * 答题卡
 */
public class ExamQCardBean implements Serializable {
    private int qid;
    private int position;
    private int showKey;
    /**
     * Boolean fields named isX get accessors isX() and setX(), for example isRight() and
     * setRight().
     */
    private boolean isRight;
    private boolean isDone;
    private boolean isAnswer;

    /**
     * Sets every field except showKey, which stays 0 until setShowKey is called; for example new
     * ExamQCardBean(5, 0, false, true, false) gives qid 5, position 0, done true and showKey 0.
     */
    public ExamQCardBean(int qid, int position, boolean isRight, boolean isDone, boolean isAnswer) {
        this.qid = qid;
        this.position = position;
        this.isRight = isRight;
        this.isDone = isDone;
        this.isAnswer = isAnswer;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getShowKey() {
        return showKey;
    }

    public void setShowKey(int showKey) {
        this.showKey = showKey;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }
}
