/**
 * Stand-in for the LeanCloud instant-messaging client (AVIMClient): the chat service can't be
 * reached, so open() reports an AVIMException on the main thread and the client never goes
 * online. Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 即时通讯客户端（每个 clientId 一个实例）。
 */
public class AVIMClient {

    private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /**
     * The flag is ignored here, while in the LeanCloud SDK it sets whether a client reopens its
     * connection by itself.
     */
    public static void setAutoOpen(boolean autoOpen) {
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public static AVIMClient getInstance(AVUser user) {
        return getInstance(user == null ? null : user.getUsername());
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * 打开实时通道：无法连接服务器，回调失败。
     */
    public void open(final AVIMClientCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, new AVIMException(AVException.CONNECTION_FAILED, "Connection failed: chat is not available"));
            }
        });
    }

    public AVIMConversationsQuery getConversationsQuery() {
        return new AVIMConversationsQuery();
    }

    public AVIMConversation getConversation(String conversationId) {
        return new AVIMConversation(conversationId);
    }
}
