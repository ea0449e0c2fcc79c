/*
 * Carries one boolean, fixed at construction and changeable by the setter. A reader sees false for
 * the not-suspended case.
 */
package com.seldevel.event;

/**
 * 缓存列表刷新（全部开始/全部暂停）
 */
public class DownloadRefreshEvent {
    private boolean suspended;//true:已全部暂停

    public DownloadRefreshEvent(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
