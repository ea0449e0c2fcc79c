/*
 * A stateless leaf row whose only behaviour is to report TreeItemType.TreeItem3's value as its
 * item type.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeItemType;

public class Level3Bean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return TreeItemType.TreeItem3.getValue();
    }
}
