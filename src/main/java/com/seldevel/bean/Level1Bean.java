/*
 * A first-level node of an expandable tree list whose children are Level2Bean items. Its level
 * comes from TreeLevel.LEVEL1 and its view type from TreeItemType.TreeItem1, and ischecked holds a
 * selection flag that starts false.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.enumclass.TreeLevel;

public class Level1Bean extends AbstractExpandableItem<Level2Bean> implements MultiItemEntity {
    /**
     * 内容是否可以选中
     */
    private boolean ischecked = false;

    /**
     * The level value comes from the shared TreeLevel enum, so it stays consistent with other
     * nodes that report the same level.
     */
    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    @Override
    public int getItemType() {
        return TreeItemType.TreeItem1.getValue();
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
