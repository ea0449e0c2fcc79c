/**
 * Stand-in for the LeanCloud ChatKit log helper (LCIMLogUtils): writes to the Android log.
 * Reaches nothing outside.
 */
package cn.leancloud.chatkit.utils;

import android.util.Log;

/**
 * 日志工具。
 */
public class LCIMLogUtils {

    private static final String TAG = "LCChatKit";

    private LCIMLogUtils() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
