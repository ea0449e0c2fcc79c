/*
 * Holds one note on a question: author id, nickname and portrait, content, insert time, praise
 * count, and whether the current user praised it. As a MultiItemEntity its view type comes from
 * nid, so a placeholder with nid 0 shows as the create-a-note row and any saved note as a normal
 * note. It is Serializable, so a note can be passed between screens.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class NoteBean implements MultiItemEntity, Serializable {
    private int nid;
    private int qid;
    private int uid;
    private String nickName;
    private String portrait;
    private String content;
    private String insertTime;
    /**
     * The praise count and isPraise are separate fields, and setting one does not change the
     * other, so a toggle must update both.
     */
    private int praise;
    private boolean isPraise;

    /**
     * 0 表示还没有笔记（nid 为 0，点开新建），1 为已有笔记
     */
    @Override
    public int getItemType() {
        // For example, nid 0 gives 0 and nid 57 gives 1; any non-zero nid, negative included,
        // gives 1.
        return nid == 0 ? 0 : 1;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
}
