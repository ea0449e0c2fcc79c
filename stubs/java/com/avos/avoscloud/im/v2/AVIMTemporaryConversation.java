/**
 * Stand-in for the LeanCloud instant-messaging SDK's temporary conversation
 * (AVIMTemporaryConversation). Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2;

/**
 * 临时对话。
 */
public class AVIMTemporaryConversation extends AVIMConversation {

    public AVIMTemporaryConversation(String conversationId) {
        super(conversationId);
    }

    public boolean isExpired() {
        return false;
    }
}
