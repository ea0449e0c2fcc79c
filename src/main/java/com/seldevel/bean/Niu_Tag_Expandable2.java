/*
 * The leaf row of the tag tree. It wraps one Niu_RecommendDetailBean.RecommendInfo under view type
 * 2, with isBuy and isLastChild flags that both start false.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Niu_Tag_Expandable2 implements MultiItemEntity {
    private Niu_RecommendDetailBean.RecommendInfo zbListItemBean;
    private boolean isBuy = false;
    /**
     * Nothing in this class works out whether the row is the last in its group, so the code that
     * fills the tree must set this flag.
     */
    private boolean isLastChild = false;

    @Override
    public int getItemType() {
        return 2;
    }

    public Niu_RecommendDetailBean.RecommendInfo getZbListItemBean() {
        return zbListItemBean;
    }

    public void setZbListItemBean(Niu_RecommendDetailBean.RecommendInfo zbListItemBean) {
        this.zbListItemBean = zbListItemBean;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setLastChild(boolean isLastChild) {
        this.isLastChild = isLastChild;
    }
}
