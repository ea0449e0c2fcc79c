/**
 * Stand-in for the Tencent XG push SDK's notification-shown result (XGPushShowedResult): built
 * from the broadcast that delivers it. Reaches nothing outside.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * 通知展示结果。
 */
public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }
}
