/*
 * Groups a title, an exam id, an int app type, a type name and a tpos int with a list of
 * ExamInfoUserOpenedBean.ExamUserDataBean entries.
 */
package com.seldevel.bean;

import java.util.ArrayList;
import java.util.List;

public class ExamOpenedItemBean {
    private String title;
    private int examid;
    private int appType;
    private String typeName;
    private int tpos;
    /**
     * Starts as an empty ArrayList so entries can be added through the getter at once;
     * setExamUserDataBeanList replaces the list object rather than copying into it.
     */
    private List<ExamInfoUserOpenedBean.ExamUserDataBean> examUserDataBeanList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getExamid() {
        return examid;
    }

    public void setExamid(int examid) {
        this.examid = examid;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTpos() {
        return tpos;
    }

    public void setTpos(int tpos) {
        this.tpos = tpos;
    }

    /**
     * Returns the live list, so additions through it change this bean.
     */
    public List<ExamInfoUserOpenedBean.ExamUserDataBean> getExamUserDataBeanList() {
        return examUserDataBeanList;
    }

    public void setExamUserDataBeanList(List<ExamInfoUserOpenedBean.ExamUserDataBean> examUserDataBeanList) {
        this.examUserDataBeanList = examUserDataBeanList;
    }
}
