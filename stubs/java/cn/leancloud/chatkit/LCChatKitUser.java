/**
 * Stand-in for the LeanCloud ChatKit user profile (LCChatKitUser): a plain holder of id, name and
 * avatar. Reaches nothing outside.
 */
package cn.leancloud.chatkit;

/**
 * 聊天用户资料。
 */
public class LCChatKitUser {

    private final String userId;
    private final String name;
    private final String avatarUrl;

    public LCChatKitUser(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
