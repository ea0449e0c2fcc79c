/**
 * Stand-in for the LeanCloud ChatKit profile callback (LCChatProfilesCallBack). Reaches nothing
 * outside.
 */
package cn.leancloud.chatkit;

import java.util.List;

/**
 * 用户资料获取回调。
 */
public interface LCChatProfilesCallBack {

    void done(List<LCChatKitUser> userList, Exception exception);
}
