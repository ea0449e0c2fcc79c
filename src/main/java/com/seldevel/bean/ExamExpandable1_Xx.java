/*
 * Top-level row of an expandable exam list: a titled item whose children are ExamExpandable2_Xx
 * rows, reporting level TreeLevel.LEVEL1 and item type 1.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.ArrayList;
import java.util.List;

public class ExamExpandable1_Xx extends AbstractExpandableItem<ExamExpandable2_Xx> implements MultiItemEntity {
    private String title;
    /**
     * Starts as an empty ArrayList, so its getter returns non-null until a setter passes null; it
     * is kept apart from the child list held by AbstractExpandableItem.
     */
    private List<ExamExpandable2_Xx> openedExamExpandable2s = new ArrayList<>();

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    @Override
    public int getItemType() {
        // Fixed at 1 while ExamExpandable2_Xx returns 2, so a multi-type adapter can tell the two
        // row kinds apart.
        return 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ExamExpandable2_Xx> getOpenedExamExpandable2s() {
        return openedExamExpandable2s;
    }

    public void setOpenedExamExpandable2s(List<ExamExpandable2_Xx> openedExamExpandable2s) {
        this.openedExamExpandable2s = openedExamExpandable2s;
    }
}
