/**
 * Stand-in for the LeanCloud ChatKit conversation cache (LCIMConversationItemCache): keeps the
 * conversation ids in memory. Reaches nothing outside.
 */
package cn.leancloud.chatkit.cache;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 对话列表缓存（单例）。
 */
public class LCIMConversationItemCache {

    private static LCIMConversationItemCache sInstance;

    private final Set<String> conversationIds = new LinkedHashSet<String>();

    private LCIMConversationItemCache() {
    }

    public static synchronized LCIMConversationItemCache getInstance() {
        if (sInstance == null) {
            sInstance = new LCIMConversationItemCache();
        }
        return sInstance;
    }

    public synchronized void insertConversation(String conversationId) {
        conversationIds.add(conversationId);
    }
}
