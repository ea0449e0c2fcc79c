/**
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview): listener for a one-finger
 * fling on the photo.
 */
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    /**
     * @return true 表示已处理
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
