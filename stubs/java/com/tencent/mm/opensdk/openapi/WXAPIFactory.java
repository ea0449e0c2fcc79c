/**
 * Stand-in for the WeChat open SDK's factory (WXAPIFactory): WeChat is not installed here, so the
 * API says so (isWXAppInstalled/isWXAppSupportAPI false), sends nothing (sendReq false) and has
 * no intent from WeChat to handle (handleIntent false). Reaches nothing outside.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 创建微信 API。
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledWXAPI(appId);
    }

    /**
     * 微信未安装时的 API。
     */
    private static class NotInstalledWXAPI implements IWXAPI {

        private String appId;

        NotInstalledWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
