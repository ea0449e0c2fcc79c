/*
 * Joins one of the user's notes with the question it belongs to: the note's id, question id,
 * content and time, plus the question's stem, stemTail, issue, option text, its options as
 * QuestionBean.OptionListBean items, and a showKey int. It is Serializable, so an entry can be
 * passed on to another screen. Serializing it also serializes each element of optionList, so that
 * element type must be serializable at run time.
 */
package com.seldevel.bean;

import java.io.Serializable;
import java.util.List;

public class NoteListDataBean implements Serializable {
    private int nid;
    private int qid;
    private String content;
    private String insertTime;
    private String stem;
    private String stemTail;
    private String issue;
    private String option;
    /**
     * The options are kept both as the single option string and as this structured list. The two
     * are stored independently, and nothing here derives one from the other.
     */
    private List<QuestionBean.OptionListBean> optionList;
    private int showKey;

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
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

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<QuestionBean.OptionListBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<QuestionBean.OptionListBean> optionList) {
        this.optionList = optionList;
    }

    public int getShowKey() {
        return showKey;
    }

    public void setShowKey(int showKey) {
        this.showKey = showKey;
    }
}
