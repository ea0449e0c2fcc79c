/*
 * Section entry for a sectioned list: one constructor makes a header row from a string, the other
 * wraps a QuestionBean; neither sets isAnswer, so it starts false.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class QuestionSection extends SectionEntity<QuestionBean> {
    private boolean isAnswer;

    public QuestionSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public QuestionSection(QuestionBean questionBean) {
        super(questionBean);
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }
}
