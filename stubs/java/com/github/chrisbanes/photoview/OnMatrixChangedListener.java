/**
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview): listener for changes of the
 * displayed photo's rectangle.
 */
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    /**
     * @param rect 图片当前显示的区域
     */
    void onMatrixChanged(RectF rect);
}
