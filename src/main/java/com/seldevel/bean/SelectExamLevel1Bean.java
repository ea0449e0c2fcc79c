/*
 * Data-free row whose only behaviour is reporting TreeItemType.TreeItem1's value as its item type
 * to a multi-type adapter.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeItemType;

public class SelectExamLevel1Bean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return TreeItemType.TreeItem1.getValue();
    }
}
