/**
 * Stand-in for the LeanCloud instant-messaging SDK's chat room (AVIMChatRoom). Reaches nothing
 * outside.
 */
package com.avos.avoscloud.im.v2;

/**
 * 聊天室。
 */
public class AVIMChatRoom extends AVIMConversation {

    public AVIMChatRoom(String conversationId) {
        super(conversationId);
    }
}
