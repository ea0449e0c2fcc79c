/**
 * Stand-in for the LeanCloud instant-messaging SDK's conversation query callback
 * (AVIMConversationQueryCallback). Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

/**
 * 对话查询回调。
 */
public abstract class AVIMConversationQueryCallback {

    public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
