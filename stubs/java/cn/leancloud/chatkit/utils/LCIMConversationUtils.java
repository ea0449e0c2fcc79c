/**
 * Stand-in for the LeanCloud ChatKit conversation helpers (LCIMConversationUtils): the member
 * profiles can't be fetched, so the conversation's name is its id. Reaches nothing outside.
 */
package cn.leancloud.chatkit.utils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * 对话工具。
 */
public class LCIMConversationUtils {

    private LCIMConversationUtils() {
    }

    public static void getConversationName(AVIMConversation conversation, AVCallback<String> callback) {
        if (callback == null) {
            return;
        }
        callback.internalDone(conversation == null ? null : conversation.getConversationId(), null);
    }
}
