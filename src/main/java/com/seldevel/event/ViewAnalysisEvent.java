/*
 * Carries one int view type. The constructor accepts any int, not just the two values listed on
 * the field.
 */
package com.seldevel.event;

/**
 * 查看解析
 */
public class ViewAnalysisEvent {
    private int viewType;//0:全部解析 1:错题解析

    public ViewAnalysisEvent(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
