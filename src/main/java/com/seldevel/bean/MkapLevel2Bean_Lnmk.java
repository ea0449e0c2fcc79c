/*
 * A leaf row that wraps one Mkds_List_Bean.MkdsItem and reports item type 2; it is the child type
 * of MkapLevel1Bean_Lnmk.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 历年密卷
 */
public class MkapLevel2Bean_Lnmk implements MultiItemEntity {


    public Mkds_List_Bean.MkdsItem getMkdsItem() {
        return mkdsItem;
    }

    public void setMkdsItem(Mkds_List_Bean.MkdsItem mkdsItem) {
        this.mkdsItem = mkdsItem;
    }

    /**
     * Null until setMkdsItem is called.
     */
    Mkds_List_Bean.MkdsItem mkdsItem;


    @Override
    public int getItemType() {
        return 2;
    }
}
