/*
 * Receives the Tencent XG push SDK's callbacks, and most of them only write a log line under TAG.
 * The registration and unregistration results are logged as success or failure. Only the
 * notification-click callback has an effect beyond logging: unless the notification was deleted,
 * it stores the custom content and posts it as a NotiClickEvent on the default EventBus.
 */
package com.seldevel.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.seldevel.event.NotiClickEvent;
import com.seldevel.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageReceiver extends XGPushBaseReceiver {

    public static final String TAG = "MessageReceiver";

    public MessageReceiver() {
    }

    // 注册的回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Returns without logging when either argument is null.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 counts as success; any other value is appended to the failure text, so
        // errorCode -502 gives a line ending in "错误码：-502".
        if (errorCode == 0) {
            text = message + "注册成功！";
        } else {
            text = message + "注册失败！错误码：" + errorCode;
        }
        Log.i(TAG, text);
    }

    // 注销的回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // This guard checks only context, because this callback gets no result object.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.i(TAG, text);
    }

    // 设置标签的回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "onSetTagResult");
    }

    // 删除标签的回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "onDeleteTagResult");
    }

    // 透传消息的回调
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.i(TAG, "onTextMessage");
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.i(TAG, "onNotifactionClickedResult");
        // A click falls through to the storage and event code below, and so does any action type
        // other than the two checked here; only a deletion returns early.
        if(message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE){
            //通知在通知栏被点击啦。。。。。
            //APP自己处理点击的相关动作
        }else if(message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE){
            //通知被清除啦。。。。
            //APP自己处理通知被清除后的相关动作
            return;
        }
        // This runs only when the notification was not deleted; a deleted notification returns
        // above. The custom content is saved under "NotiClickEventContent" and also posted on the
        // default EventBus, so a copy stays stored after the event is delivered.
        String ce = message.getCustomContent();
        SPUtil.setString(context, "NotiClickEventContent", ce);
        NotiClickEvent mNotiClickEvent = new NotiClickEvent(ce);
        EventBus.getDefault().post(mNotiClickEvent);
    }

    // 通知展示回调
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        Log.i(TAG, "onNotifactionShowedResult");
    }

}
