/**
 * Stand-in for the LeanCloud instant-messaging SDK's client callback (AVIMClientCallback).
 * Reaches nothing outside.
 */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

/**
 * 客户端打开/关闭回调。
 */
public abstract class AVIMClientCallback {

    public abstract void done(AVIMClient client, AVIMException e);
}
