/**
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview): listener for a tap on the
 * photo.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * @param x 点击位置占图片宽度的比例（0~1）
     * @param y 点击位置占图片高度的比例（0~1）
     */
    void onPhotoTap(ImageView view, float x, float y);
}
