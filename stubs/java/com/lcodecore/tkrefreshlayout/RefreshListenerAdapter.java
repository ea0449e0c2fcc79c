/**
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): the listener a
 * screen hands to the layout; override what is needed.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /**
     * 下拉刷新被触发；刷新完成后调用 {@link TwinklingRefreshLayout#finishRefreshing()}
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
