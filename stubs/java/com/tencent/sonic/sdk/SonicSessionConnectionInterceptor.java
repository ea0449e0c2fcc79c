/**
 * Stand-in for the Tencent VasSonic page-cache SDK: lets the app supply a session's connection.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnectionInterceptor {

    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
