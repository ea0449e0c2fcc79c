/**
 * Stand-in for the LeanCloud ChatKit profile provider interface (LCChatProfileProvider): the app
 * supplies user profiles through it. Reaches nothing outside.
 */
package cn.leancloud.chatkit;

import java.util.List;

/**
 * 用户资料提供者（由应用实现）。
 */
public interface LCChatProfileProvider {

    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);
}
