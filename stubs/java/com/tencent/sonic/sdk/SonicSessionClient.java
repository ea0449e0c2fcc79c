/**
 * Stand-in for the Tencent VasSonic page-cache SDK: the WebView side of a session. Without cached
 * data it serves no resource and leaves every request to the WebView.
 */
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /**
     * WebView 已准备好加载
     * @return 是否已绑定会话
     */
    public boolean clientReady() {
        return session != null && !session.isDestroyed();
    }

    public void pageFinish(String url) {
    }

    /**
     * @return 缓存中的 WebResourceResponse；没有缓存时为 null，由 WebView 自行请求
     */
    public Object requestResource(String url) {
        return null;
    }
}
