/*
 * A first-level tree node that wraps one Niu_Tag.DataBean, with Niu_Tag_Expandable2 children
 * holding recommended items. Besides the child list kept by the base class, it keeps its own
 * openedExamExpandable2s list, which starts empty, and an isSelected flag, which starts false.
 * Nothing here keeps the two child lists in step.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.ArrayList;
import java.util.List;

public class Niu_Tag_Expandable1 extends AbstractExpandableItem<Niu_Tag_Expandable2> implements MultiItemEntity {
    private Niu_Tag.DataBean infoListBean;
    /**
     * Starts as an empty ArrayList, so it can be read and appended to at once. The setter replaces
     * the reference rather than copying the list, and passing null brings back the null case.
     */
    private List<Niu_Tag_Expandable2> openedExamExpandable2s = new ArrayList<>();
    private boolean isSelected = false;

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    /**
     * Fixed view type 1 for every tag node; the leaf rows return 2.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public Niu_Tag.DataBean getInfoListBean() {
        return infoListBean;
    }

    public void setInfoListBean(Niu_Tag.DataBean infoListBean) {
        this.infoListBean = infoListBean;
    }

    public List<Niu_Tag_Expandable2> getOpenedExamExpandable2s() {
        return openedExamExpandable2s;
    }

    public void setOpenedExamExpandable2s(List<Niu_Tag_Expandable2> openedExamExpandable2s) {
        this.openedExamExpandable2s = openedExamExpandable2s;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
