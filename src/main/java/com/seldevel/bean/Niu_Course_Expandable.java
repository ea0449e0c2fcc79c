/*
 * Builds a tree whose nodes are all of this type. Each node fixes its Level and Type in the
 * constructor and returns them from getLevel and getItemType. A node may also hold a course
 * DataBean, a video DataBean, selection and first-video flags, and a separate openedExamExpandable
 * list. Children are again Niu_Course_Expandable, so the tree can nest to any depth.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Niu_Course_Expandable extends AbstractExpandableItem<Niu_Course_Expandable> implements MultiItemEntity, Serializable {
    /**
     * Type_1 and Type_2 are the named item types, but the constructor accepts any int, so other
     * values pass through unchecked.
     */
    public static final int Type_1 = 1;
    public static final int Type_2 = 2;

    private int Level = 0;
    private int Type = 0;
    private Niu_Course_List_Bean.DataBean infoListBean;
    private Niu_Video_List_Bean.DataBean infoListBeanVideo;
    public boolean isFirstVideo = false;
    /**
     * Starts as an empty ArrayList. setOpenedExamExpandable stores the reference it is given, so
     * passing null makes the getter return null.
     */
    private List<Niu_Course_Expandable> openedExamExpandable = new ArrayList<>();

    public Niu_Course_Expandable(int Level, int Type) {
        this.Level = Level;
        this.Type = Type;
    }

    public boolean isFirstVideo() {
        return isFirstVideo;
    }

    public void setFirstVideo(boolean firstVideo) {
        isFirstVideo = firstVideo;
    }

    @Override
    public int getItemType() {
        return this.Type;
    }

    @Override
    public int getLevel() {
        return this.Level;
    }

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Niu_Course_List_Bean.DataBean getInfoListBean() {
        return infoListBean;
    }

    public void setInfoListBean(Niu_Course_List_Bean.DataBean infoListBean) {
        this.infoListBean = infoListBean;
    }

    public Niu_Video_List_Bean.DataBean getInfoListBeanVideo() {
        return infoListBeanVideo;
    }

    public void setInfoListBeanVideo(Niu_Video_List_Bean.DataBean infoListBeanVideo) {
        this.infoListBeanVideo = infoListBeanVideo;
    }

    public List<Niu_Course_Expandable> getOpenedExamExpandable() {
        return openedExamExpandable;
    }

    public void setOpenedExamExpandable(List<Niu_Course_Expandable> openedExamExpandable) {
        this.openedExamExpandable = openedExamExpandable;
    }
}
