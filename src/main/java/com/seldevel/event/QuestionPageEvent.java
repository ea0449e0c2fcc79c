/*
 * Carries one int page number, stored as given with no check against zero or negative values.
 */
package com.seldevel.event;

/**
 * 题目翻到新的一页，需要加载该页数据
 */
public class QuestionPageEvent {
    private int nowPage;//页码

    public QuestionPageEvent(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }
}
