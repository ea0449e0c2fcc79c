/*
 * Carries only the evaluation text as one String, set at construction and replaceable by the
 * setter.
 */
package com.seldevel.event;

/**
 * 题目视频评价提交
 */
public class QVideoEvaluationEvent {
    private String content;//评价内容

    public QVideoEvaluationEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
