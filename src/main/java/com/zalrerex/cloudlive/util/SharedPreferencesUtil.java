/*
 * Writes strings into the private preferences file named cloudlive. apply saves asynchronously, so
 * the call returns before the value reaches disk.
 */
package com.zalrerex.cloudlive.util;

import android.content.Context;

/**
 * 直播模块的本地保存
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "cloudlive";
    public static final String SP_LOGIN_LOGO_URL = "login_logo_url";//进入直播间时的头像地址

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
