/*
 * Models a second-level node of an expandable tree whose children are Level3Bean items. Its level
 * and item type come from the TreeLevel and TreeItemType enums, not from fields. The three
 * constructors differ only in how many of title, isCentCourse and eiid they set; every other field
 * keeps its default.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.enumclass.TreeLevel;

public class Level2Bean extends AbstractExpandableItem<Level3Bean> implements MultiItemEntity {

    /**
     * 标题
     */
    private String title;

    /**
     * Set only by the three-argument constructor or by setEiid; otherwise it stays 0.
     */
    private int eiid;

    /**
     * 内容是否可以选中
     */
    private boolean ischecked = false;
    /**
     * 是否是中公课程类型
     */
    private boolean isCentCourse = false;

    public Level2Bean(String title) {
        this.title = title;
    }

    public Level2Bean(String title, boolean isCentCourse) {
        this.title = title;
        this.isCentCourse = isCentCourse;
    }

    public Level2Bean(String title, boolean isCentCourse, int eiid) {
        this.title = title;
        this.isCentCourse = isCentCourse;
        this.eiid = eiid;
    }

    public int getEiid() {
        return eiid;
    }

    public void setEiid(int eiid) {
        this.eiid = eiid;
    }

    public boolean isCentCourse() {
        return isCentCourse;
    }

    public void setCentCourse(boolean centCourse) {
        isCentCourse = centCourse;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    /**
     * The value is the same for every instance, so every Level2Bean reports one depth wherever it
     * sits in the tree.
     */
    @Override
    public int getLevel() {
        return TreeLevel.LEVEL2.getValue();
    }

    @Override
    public int getItemType() {
        return TreeItemType.TreeItem2.getValue();
    }
}
