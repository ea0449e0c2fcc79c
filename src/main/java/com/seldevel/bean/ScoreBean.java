/*
 * Per-type tally set through the constructor: a type name, the right count and the total, e.g. new
 * ScoreBean("Choice", 8, 10) reads as 8 of 10. Nothing checks rightNum against sum, and the
 * setters can change each value later.
 */
package com.seldevel.bean;

import java.io.Serializable;

/**
 * 按题型统计的得分
 */
public class ScoreBean implements Serializable {
    private String qName;
    private int rightNum;
    private int sum;

    public ScoreBean(String qName, int rightNum, int sum) {
        this.qName = qName;
        this.rightNum = rightNum;
        this.sum = sum;
    }

    public String getqName() {
        return qName;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
