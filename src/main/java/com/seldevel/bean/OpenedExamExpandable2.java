/*
 * The leaf row of the exam tree, with view type 2. It holds a title, an exam id, a course id and
 * name, a tpos int, and the ExamInfoUserOpenedBean.ExamUserDataBean records tied to that course.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class OpenedExamExpandable2 implements MultiItemEntity {
    private String title;
    private int examid;
    private int courseid;
    private String coursename;
    private int tpos;
    /**
     * Starts as an empty ArrayList, so a fresh row can be read and filled at once.
     * setExamUserDataBeanList replaces the reference with the caller's list, not a copy, and
     * passing null brings back the null case.
     */
    private List<ExamInfoUserOpenedBean.ExamUserDataBean> examUserDataBeanList = new ArrayList<>();

    @Override
    public int getItemType() {
        return 2;
    }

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

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public int getTpos() {
        return tpos;
    }

    public void setTpos(int tpos) {
        this.tpos = tpos;
    }

    public List<ExamInfoUserOpenedBean.ExamUserDataBean> getExamUserDataBeanList() {
        return examUserDataBeanList;
    }

    public void setExamUserDataBeanList(List<ExamInfoUserOpenedBean.ExamUserDataBean> examUserDataBeanList) {
        this.examUserDataBeanList = examUserDataBeanList;
    }
}
