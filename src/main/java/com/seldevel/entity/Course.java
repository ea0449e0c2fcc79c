/*
 * Defines a greenDAO entity for a locally saved subject: the server subject ID, a title, an int
 * public flag and an int sort order. The local autoincrement id is separate from courseId, so look
 * a subject up by courseId.
 */
package com.seldevel.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户选择的科目（本地保存）
 */
@Entity
public class Course {
    /**
     * A null id on insert lets the database pick the next row id; the Long type is what allows
     * null.
     */
    @Id(autoincrement = true)
    private Long id;
    private int courseId;//科目ID
    private String title;//科目名称
    private int clPublic;//0:公共课
    /**
     * A plain int sort key; nothing enforces unique values, so two rows with order 3 tie.
     */
    private int order;//排序

    @Keep
    public Course(Long id, int courseId, String title, int clPublic, int order) {
        this.id = id;
        this.courseId = courseId;
        this.title = title;
        this.clPublic = clPublic;
        this.order = order;
    }

    @Keep
    public Course() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClPublic() {
        return this.clPublic;
    }

    public void setClPublic(int clPublic) {
        this.clPublic = clPublic;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
