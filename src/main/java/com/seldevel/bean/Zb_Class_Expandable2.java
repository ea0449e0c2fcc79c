/*
 * Child row under Zb_Class_Expandable1 in the same multi-type adapter; item type 2 keeps it apart
 * from the parent's 1. It wraps a ZbListItemBean and an isLastChild flag that defaults to false
 * and must be set by whoever builds the list.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Zb_Class_Expandable2 implements MultiItemEntity, Serializable {
    public ZbListItemBean zbListItemBean;
    private boolean isLastChild = false;

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setLastChild(boolean lastChild) {
        isLastChild = lastChild;
    }

    public ZbListItemBean getZbListItemBean() {
        return zbListItemBean;
    }

    public void setZbListItemBean(ZbListItemBean zbListItemBean) {
        this.zbListItemBean = zbListItemBean;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
