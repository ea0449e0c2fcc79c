/*
 * Defines a greenDAO entity for a locally stored question type. It holds the server's type ID, a
 * title and two int settings for answer display and grading.
 */
package com.seldevel.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Id;

/**
 * 题目类型（服务器获取后本地保存）
 */
@Entity
public class QuestionType {
    @Id(autoincrement = true)
    private Long id;
    /**
     * qtId is separate from the local autoincrement id, so look a type up by qtId. A fresh local
     * id is given to each inserted row.
     */
    private int qtId;//题型ID
    private String title;//题型名称
    private int showKey;//0:不显示答案
    /**
     * A plain int with no check on its value; the setter accepts any int.
     */
    private int gradeType;//评分方式

    @Keep
    public QuestionType(Long id, int qtId, String title, int showKey, int gradeType) {
        this.id = id;
        this.qtId = qtId;
        this.title = title;
        this.showKey = showKey;
        this.gradeType = gradeType;
    }

    @Keep
    public QuestionType() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getQtId() {
        return this.qtId;
    }

    public void setQtId(int qtId) {
        this.qtId = qtId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowKey() {
        return this.showKey;
    }

    public void setShowKey(int showKey) {
        this.showKey = showKey;
    }

    public int getGradeType() {
        return this.gradeType;
    }

    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }
}
