/**
 * Stand-in for the Tencent XG push SDK's pass-through message (XGPushTextMessage): built from the
 * broadcast that delivers it. Reaches nothing outside.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * 透传消息。
 */
public class XGPushTextMessage {

    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }
}
