/*
 * Supplies chat profiles by echoing each requested client id back as both its user id and its
 * display name, with no avatar, through one lazily created shared instance.
 */
package com.seldevel.utils;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

/**
 * 直播聊天室的用户资料：聊天的 clientId 就是用户登录聊天时的名字（昵称），直接作为显示名称，没有头像。
 */
public class CustomUserProvider implements LCChatProfileProvider {

    private static CustomUserProvider customUserProvider;

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance; later calls return the cached one.
     */
    public synchronized static CustomUserProvider getInstance() {
        if (null == customUserProvider) {
            customUserProvider = new CustomUserProvider();
        }
        return customUserProvider;
    }

    private CustomUserProvider() {
    }

    @Override
    public void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack) {
        List<LCChatKitUser> userList = new ArrayList<>();
        for (String userId : userIdList) {
            userList.add(new LCChatKitUser(userId, userId, null));
        }
        // Answers at once on the caller's thread with no error, and an empty id list gives an
        // empty profile list.
        profilesCallBack.done(userList, null);
    }
}
