/*
 * Defines a greenDAO entity for one locally stored purchased permission: a subject ID paired with
 * an int permission type.
 */
package com.seldevel.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户已购买的权限（服务器获取后本地保存）
 */
@Entity
public class Permission {
    /**
     * A null id on insert gets the next database id assigned.
     */
    @Id(autoincrement = true)
    private Long id;
    private int courseid;//科目ID
    /**
     * No unique constraint is declared, so one courseid may appear in several rows with different
     * appType values, or repeat the same pair.
     */
    private int appType;//权限类型

    @Keep
    public Permission(Long id, int courseid, int appType) {
        this.id = id;
        this.courseid = courseid;
        this.appType = appType;
    }

    @Keep
    public Permission() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseid() {
        return this.courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getAppType() {
        return this.appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
