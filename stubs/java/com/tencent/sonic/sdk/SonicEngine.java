/**
 * Stand-in for the Tencent VasSonic page-cache SDK: the engine is a plain singleton that creates
 * no session, so every page loads straight into the WebView. Reaches nothing outside.
 */
package com.tencent.sonic.sdk;

/**
 * 单例引擎。createSession 总是返回 null，调用方据此直接 loadUrl。
 */
public class SonicEngine {

    private static SonicEngine sInstance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /**
     * 是否已创建实例（已创建才可 getInstance）
     */
    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return sInstance;
    }

    /**
     * No page cache here: no session is created, so the caller loads the url itself.
     */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return null;
    }
}
