/**
 * Stand-in for the LeanCloud instant-messaging SDK's conversation callback
 * (AVIMConversationCallback). Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

/**
 * 对话操作（加入等）回调。
 */
public abstract class AVIMConversationCallback {

    public abstract void done(AVIMException e);
}
