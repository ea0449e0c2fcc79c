/**
 * Stand-in for the Umeng share SDK's platform list (SHARE_MEDIA): only the four platforms the app
 * offers. Reaches nothing outside.
 */
package com.umeng.socialize.bean;

/**
 * 分享/登录平台。
 */
public enum SHARE_MEDIA {
    WEIXIN("weixin"),
    WEIXIN_CIRCLE("weixin_circle"),
    QQ("qq"),
    QZONE("qzone");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
