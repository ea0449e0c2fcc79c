/*
 * Top node of an expandable tree whose children are MkapLevel2Bean rows; each node wraps one
 * Mkds_List_Bean.DataBean.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

/**
 * 模考大赛
 */
public class MkapLevel1Bean extends AbstractExpandableItem<MkapLevel2Bean> implements MultiItemEntity {

    public Mkds_List_Bean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(Mkds_List_Bean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    private Mkds_List_Bean.DataBean dataBean;

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    /**
     * This returns item type 0, while MkapLevel2Bean returns 1, so the two row kinds stay
     * distinct.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
