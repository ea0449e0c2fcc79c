/**
 * Stand-in for the Umeng share SDK's image media (UMImage): keeps the resource id it was built
 * from; nothing is uploaded or sent. Reaches nothing outside.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享用图片（缩略图）。
 */
public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
