/*
 * Gives page script one method, getPerformance, which returns as a JSON string the two timing
 * extras of the Intent this object was built with.
 */
package com.seldevel.impl;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面中以 window.sonic 调用的接口
 */
public class SonicJavaScriptInterface {
    public static final String PARAM_CLICK_TIME = "clickTime";
    public static final String PARAM_LOAD_URL_TIME = "loadUrlTime";

    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /**
     * 页面打开的耗时数据：点击时间与开始加载时间（毫秒）
     */
    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            // A missing extra reads as -1, so a page opened without either extra gets
            // {"clickTime":-1,"loadUrlTime":-1}.
            result.put(PARAM_CLICK_TIME, intent.getLongExtra(PARAM_CLICK_TIME, -1));
            result.put(PARAM_LOAD_URL_TIME, intent.getLongExtra(PARAM_LOAD_URL_TIME, -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
