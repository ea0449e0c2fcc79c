/**
 * Stand-in for the Tencent MTA usage-statistics SDK (StatService): every report is a no-op.
 * Reaches nothing outside.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * 腾讯统计：页面、事件、账号上报（均不做任何事）。
 */
public class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void reportAccount(Context context, StatAccount account) {
    }

    public static void removeMultiAccount(Context context, StatMultiAccount.AccountType type) {
    }
}
