/**
 * Stand-in for the Phoenix pull-to-refresh library (com.yalantis.phoenix): a layout around one
 * scrolling child (pulldown.PullDownLayout). Pulling the child down past the header height shows a
 * spinner and calls onRefresh(); setRefreshing(true/false) shows or hides that state from code
 * without calling the listener.
 */
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;

import pulldown.PullDownLayout;

public class PullToRefreshView extends PullDownLayout {

    private OnRefreshListener listener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 100, 200, 36);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 显示或结束刷新状态；不会回调 onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        if (isRefreshing() != refreshing) {
            setRefreshingState(refreshing);
        }
    }

    @Override
    protected void onPulled() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
