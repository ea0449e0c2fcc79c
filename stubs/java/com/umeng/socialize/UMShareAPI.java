/**
 * Stand-in for the Umeng share SDK's entry point (UMShareAPI): no third-party client is installed
 * here, so sign-in through a platform (getPlatformInfo) reports onStart then onError on the main
 * thread; activity results are ignored. Reaches nothing outside.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享/第三方登录入口（单例）。
 */
public class UMShareAPI {

    /** 获取用户资料的 action 值 */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * 获取平台用户资料（第三方登录）：客户端未安装，回调 onError。
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("platform client not installed"));
            }
        });
    }

    /**
     * 分享客户端返回结果：这里没有客户端，不处理。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
