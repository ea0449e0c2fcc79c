/*
 * A first-level node of an expandable exam tree. It holds a title and an
 * ExamInfoBean.ExamDataBean.InfoListBean, with OpenedExamExpandable2 children, and reports
 * TreeLevel.LEVEL1 with a fixed view type of 1. A separate openedExamExpandable2s list sits beside
 * the base class's own child list, and nothing here keeps them in step.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.ArrayList;
import java.util.List;

public class OpenedExamExpandable1 extends AbstractExpandableItem<OpenedExamExpandable2> implements MultiItemEntity {
    private String title;
    private ExamInfoBean.ExamDataBean.InfoListBean infoListBean;
    /**
     * Starts as an empty ArrayList, so it can be appended to without a null check. The setter
     * stores the given list itself, so later changes by the caller show up here.
     */
    private List<OpenedExamExpandable2> openedExamExpandable2s = new ArrayList<>();

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    /**
     * Every exam node returns 1, and its OpenedExamExpandable2 children return 2.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExamInfoBean.ExamDataBean.InfoListBean getInfoListBean() {
        return infoListBean;
    }

    public void setInfoListBean(ExamInfoBean.ExamDataBean.InfoListBean infoListBean) {
        this.infoListBean = infoListBean;
    }

    public List<OpenedExamExpandable2> getOpenedExamExpandable2s() {
        return openedExamExpandable2s;
    }

    public void setOpenedExamExpandable2s(List<OpenedExamExpandable2> openedExamExpandable2s) {
        this.openedExamExpandable2s = openedExamExpandable2s;
    }
}
