/**
 * Stand-in for the LeanCloud SDK's cloud account (AVUser): the cloud can't be reached, so log-in
 * and sign-up report an AVException (CONNECTION_FAILED) to their callbacks on the main thread.
 * Reaches nothing outside.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

/**
 * 云端用户。
 */
public class AVUser {

    private String username;
    private String password;

    public AVUser() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 注册：无法连接服务器，回调失败。
     */
    public void signUpInBackground(final SignUpCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.internalDone(null, new AVException(AVException.CONNECTION_FAILED, "Connection failed: sign-up is not available"));
            }
        });
    }

    /**
     * 登录：无法连接服务器，回调失败（用户为 null）。
     */
    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.internalDone(null, new AVException(AVException.CONNECTION_FAILED, "Connection failed: log-in is not available"));
            }
        });
    }
}
