/**
 * Stand-in for the Tencent VasSonic page-cache SDK: a page session. The stand-in engine never
 * creates one, so callers take their no-session path and load pages directly.
 */
package com.tencent.sonic.sdk;

public class SonicSession {

    private SonicSessionClient sessionClient;

    private boolean destroyed;

    SonicSession() {
    }

    /**
     * 绑定客户端；会话已销毁时返回 false
     */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }
}
