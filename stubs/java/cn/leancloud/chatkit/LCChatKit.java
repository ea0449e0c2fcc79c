/**
 * Stand-in for the LeanCloud ChatKit entry point (LCChatKit): keeps the app id/key and profile
 * provider it is given; the chat service can't be reached, so open() reports an AVIMException on
 * the main thread and getClient() stays null. Reaches nothing outside.
 */
package cn.leancloud.chatkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

/**
 * ChatKit 单例。
 */
public class LCChatKit {

    private static LCChatKit sInstance;

    private String appId;
    private String appKey;
    private LCChatProfileProvider profileProvider;
    /** 已打开的客户端；打开从不成功，始终为 null */
    private AVIMClient client;

    private LCChatKit() {
    }

    public static synchronized LCChatKit getInstance() {
        if (sInstance == null) {
            sInstance = new LCChatKit();
        }
        return sInstance;
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    /**
     * 以 clientId 打开聊天：无法连接服务器，回调失败。
     */
    public void open(String clientId, AVIMClientCallback callback) {
        AVIMClient.getInstance(clientId).open(callback);
    }

    /**
     * 关闭聊天：没有已打开的客户端，直接回调完成。
     */
    public void close(final AVIMClientCallback callback) {
        final AVIMClient closing = client;
        client = null;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(closing, (AVIMException) null);
            }
        });
    }

    public AVIMClient getClient() {
        return client;
    }
}
