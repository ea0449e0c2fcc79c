/**
 * Stand-in for the Tencent VasSonic page-cache SDK: a session's connection to the page source. The
 * app's subclasses supply the connect, stream and response members.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {

    protected final SonicSession session;

    protected final Intent intent;

    /**
     * 连接成功后的响应流，由子类的 internalConnect 赋值
     */
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent;
    }

    /**
     * @return 0 成功，其他为错误码
     */
    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract String getResponseHeaderField(String key);
}
