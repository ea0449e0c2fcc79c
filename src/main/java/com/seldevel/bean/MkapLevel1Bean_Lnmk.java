/*
 * Has the same shape as MkapLevel1Bean, but its children are MkapLevel2Bean_Lnmk rows.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

/**
 * 模考大赛
 */
public class MkapLevel1Bean_Lnmk extends AbstractExpandableItem<MkapLevel2Bean_Lnmk> implements MultiItemEntity {

    public Mkds_List_Bean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(Mkds_List_Bean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    private Mkds_List_Bean.DataBean dataBean;

    /**
     * Reports TreeLevel.LEVEL2's value, not the LEVEL1 value that MkapLevel1Bean reports.
     */
    @Override
    public int getLevel() {
        return TreeLevel.LEVEL2.getValue();
    }

    /**
     * Item type 1 pairs with the 2 returned by MkapLevel2Bean_Lnmk; 1 is also the value
     * MkapLevel2Bean returns.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
