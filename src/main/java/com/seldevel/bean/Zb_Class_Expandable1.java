/*
 * Level-one row of an expandable list: it extends the adapter library's AbstractExpandableItem
 * with Zb_Class_Expandable2 children and reports item type 1 and level TreeLevel.LEVEL1, which a
 * multi-type adapter uses to choose the row's layout and depth. It also holds the row's data
 * object and a selection flag that starts false.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Zb_Class_Expandable1 extends AbstractExpandableItem<Zb_Class_Expandable2> implements MultiItemEntity, Serializable {
    private ZbMyClassBean.ZbMyClassItem infoListBean;
    /**
     * This list is separate from the sub-item list inherited from AbstractExpandableItem. It
     * starts empty, so the getter is non-null unless a setter passes null, and the getter hands
     * out this live list rather than a copy.
     */
    private List<Zb_Class_Expandable2> openedExamExpandable2s = new ArrayList<>();

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ZbMyClassBean.ZbMyClassItem getInfoListBean() {
        return infoListBean;
    }

    public void setInfoListBean(ZbMyClassBean.ZbMyClassItem infoListBean) {
        this.infoListBean = infoListBean;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public List<Zb_Class_Expandable2> getOpenedExamExpandable2s() {
        return openedExamExpandable2s;
    }

    public void setOpenedExamExpandable2s(List<Zb_Class_Expandable2> openedExamExpandable2s) {
        this.openedExamExpandable2s = openedExamExpandable2s;
    }
}
