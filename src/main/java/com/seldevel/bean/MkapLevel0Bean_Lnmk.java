/*
 * The top node of an expandable tree that groups MkapLevel1Bean_Lnmk children under a year. It
 * reports TreeLevel.LEVEL1 as its level and a fixed view type of 0.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

/**
 * 万人模考大赛年份
 */
public class MkapLevel0Bean_Lnmk extends AbstractExpandableItem<MkapLevel1Bean_Lnmk> implements MultiItemEntity {
    private int year;

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    /**
     * Every year node returns the same view type, 0, whatever its year.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
