/**
 * Stand-in for the Tencent XG push SDK's receiver base class (XGPushBaseReceiver): nothing is
 * pushed from outside, but a broadcast built the way the system delivers one is handed to the
 * callbacks. ACTION_FEEDBACK with EXTRA_FEEDBACK_TYPE FEEDBACK_CLICKED (extras EXTRA_TITLE,
 * EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT, EXTRA_ACTION_TYPE) reaches onNotifactionClickedResult,
 * FEEDBACK_SHOWED reaches onNotifactionShowedResult, and ACTION_PUSH_MESSAGE reaches
 * onTextMessage. Reaches nothing outside.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 信鸽推送广播接收基类。
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** 透传消息广播 */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** 通知展示、点击等反馈广播 */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK_TYPE = "feedbackType";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    /** long，XGPushClickedResult.NOTIFACTION_CLICKED_TYPE / NOTIFACTION_DELETED_TYPE */
    public static final String EXTRA_ACTION_TYPE = "actionType";

    /** 反馈类型：通知被点击或清除 */
    public static final int FEEDBACK_CLICKED = 4;
    /** 反馈类型：通知已展示 */
    public static final int FEEDBACK_SHOWED = 5;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (ACTION_FEEDBACK.equals(action)) {
            int type = intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0);
            if (type == FEEDBACK_CLICKED) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
            } else if (type == FEEDBACK_SHOWED) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
