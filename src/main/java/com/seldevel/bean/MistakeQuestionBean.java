package com.seldevel.bean;

import java.util.List;

public class MistakeQuestionBean {
    private int qid;
    private int page;
    private String stem;
    private String stemTail;
    private String issue;
    private String answer;
    private String userAnswer;
    private int showKey;
    private int eNum;
    private int mNum;
    private boolean isDone;
    private int qtid;
    private List<QuestionBean.OptionListBean> optionList;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getStemTail() {
        return stemTail;
    }

    public void setStemTail(String stemTail) {
        this.stemTail = stemTail;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getShowKey() {
        return showKey;
    }

    public void setShowKey(int showKey) {
        this.showKey = showKey;
    }

    public int geteNum() {
        return eNum;
    }

    public void seteNum(int eNum) {
        this.eNum = eNum;
    }

    public int getmNum() {
        return mNum;
    }

    public void setmNum(int mNum) {
        this.mNum = mNum;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public int getQtid() {
        return qtid;
    }

    public void setQtid(int qtid) {
        this.qtid = qtid;
    }

    public List<QuestionBean.OptionListBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<QuestionBean.OptionListBean> optionList) {
        this.optionList = optionList;
    }
}
