/**
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): a pull-down
 * refresh layout around one scrolling child (pulldown.PullDownLayout). Pulling the child down past
 * the header height shows a spinner and calls the listener's onRefresh; finishRefreshing() slides
 * the child back. Load-more is not offered: every caller switches it off.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import pulldown.PullDownLayout;

public class TwinklingRefreshLayout extends PullDownLayout {

    private RefreshListenerAdapter refreshListener;
    /** 加载更多开关：只记录，此处不提供上拉加载（调用方都关掉了它） */
    private boolean enableLoadmore = true;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 60, 120, 30);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /**
     * 结束刷新：隐藏头部，内容回到原位
     */
    public void finishRefreshing() {
        setRefreshingState(false);
    }

    @Override
    protected void onPulled() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
