/**
 * Stand-in for the LeanCloud instant-messaging SDK's conversation (AVIMConversation): holds its
 * id; the chat service can't be reached, so joining reports an AVIMException on the main thread.
 * Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

/**
 * 对话。
 */
public class AVIMConversation {

    private final String conversationId;

    public AVIMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * 加入对话：无法连接服务器，回调失败。
     */
    public void join(final AVIMConversationCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new AVIMException(AVException.CONNECTION_FAILED, "Connection failed: chat is not available"));
            }
        });
    }
}
