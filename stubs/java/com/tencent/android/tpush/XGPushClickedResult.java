/**
 * Stand-in for the Tencent XG push SDK's notification-click result (XGPushClickedResult): built
 * from the broadcast that delivers the click. Reaches nothing outside.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * 通知点击（或清除）结果。
 */
public class XGPushClickedResult {

    /** 通知被点击 */
    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    /** 通知被清除 */
    public static final long NOTIFACTION_DELETED_TYPE = 2;

    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    XGPushClickedResult(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, NOTIFACTION_CLICKED_TYPE);
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
