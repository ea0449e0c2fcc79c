/*
 * Logs errors under one tag; a null message prints as null.
 */
package com.zalrerex.sdk.log;

import android.util.Log;

/**
 * 日志工具
 */
public class ZalreRexLogger {
    private static final String TAG = "ZalreRex";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
