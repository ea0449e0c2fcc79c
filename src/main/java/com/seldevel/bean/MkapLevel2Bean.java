/*
 * A leaf row that wraps one Mkds_List_Bean.MkdsItem and reports item type 1.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 模考大赛
 */
public class MkapLevel2Bean implements MultiItemEntity {


    public Mkds_List_Bean.MkdsItem getMkdsItem() {
        return mkdsItem;
    }

    public void setMkdsItem(Mkds_List_Bean.MkdsItem mkdsItem) {
        this.mkdsItem = mkdsItem;
    }

    /**
     * Package-private, so code in this package can read it without the getter.
     */
    Mkds_List_Bean.MkdsItem mkdsItem;


    @Override
    public int getItemType() {
        return 1;
    }
}
