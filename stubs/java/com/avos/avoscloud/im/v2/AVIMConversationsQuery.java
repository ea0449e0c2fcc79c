/**
 * Stand-in for the LeanCloud instant-messaging SDK's conversation query (AVIMConversationsQuery):
 * the chat service can't be reached, so a query reports an AVIMException (and no list) on the
 * main thread. Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话查询。
 */
public class AVIMConversationsQuery {

    private final Map<String, Object> conditions = new HashMap<String, Object>();

    AVIMConversationsQuery() {
    }

    public AVIMConversationsQuery whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null, new AVIMException(AVException.CONNECTION_FAILED, "Connection failed: chat is not available"));
            }
        });
    }
}
