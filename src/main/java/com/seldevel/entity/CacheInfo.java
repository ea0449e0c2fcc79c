/*
 * Defines a greenDAO entity that stores, for each exam, a buffer key with its version number and a
 * flag for a newer version. greenDAO builds the table and its DAO from the annotations on this
 * class. A stored row is identified by its own autoincrement id, not by examID or bufferKey.
 */
package com.seldevel.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Id;

/**
 * 缓冲信息：每个考试下各缓冲项的版本号
 */
@Entity
public class CacheInfo {
    /**
     * With autoincrement, inserting a row whose id is null lets the database assign the next id.
     * The field is a Long rather than a long so that null is possible.
     */
    @Id(autoincrement = true)
    private Long id;
    private String bufferKey;//缓冲项
    private int versions;//版本号
    private int examID;//考试ID
    private boolean isNew;//有新版本

    @Keep
    public CacheInfo(Long id, String bufferKey, int versions, int examID, boolean isNew) {
        this.id = id;
        this.bufferKey = bufferKey;
        this.versions = versions;
        this.examID = examID;
        this.isNew = isNew;
    }

    @Keep
    public CacheInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBufferKey() {
        return this.bufferKey;
    }

    public void setBufferKey(String bufferKey) {
        this.bufferKey = bufferKey;
    }

    public int getVersions() {
        return this.versions;
    }

    public void setVersions(int versions) {
        this.versions = versions;
    }

    public int getExamID() {
        return this.examID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    /**
     * Accessor named getIsNew to match the field name isNew; renaming either breaks the pairing
     * between field and accessor.
     */
    public boolean getIsNew() {
        return this.isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
