/*
 * Shows a tip dialog asking the user to set the phone clock to network time; with a null context
 * nothing is shown.
 */
package com.seldevel.utils;

import android.content.Context;

/**
 * 服务器返回 888：手机时间与服务器时间不一致，请求被拒绝。提示用户修改手机时间。
 */
public class DateChangeAlertUtils {

    public static void alert(Context context) {
        // TokenCallback 无参构造时没有 Context，无法显示提示
        if (context == null) {
            return;
        }
        DialogUtil.tipDialog(context, "温馨提示", "手机时间与网络时间不一致，请将手机时间设置为自动获取网络时间后重试").show();
    }
}
