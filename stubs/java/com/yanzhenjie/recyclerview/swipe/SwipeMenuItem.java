/**
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): how one menu item
 * looks (background, icon, size); each row builds its own view from it.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

public class SwipeMenuItem {

    private final Context mContext;
    private int backgroundRes;
    private int imageRes;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * @param resId 背景 drawable 或 color 资源
     */
    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.imageRes = resId;
        return this;
    }

    /** 宽度，px */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** 高度，px 或 MATCH_PARENT */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    Context getContext() {
        return mContext;
    }

    int getBackgroundRes() {
        return backgroundRes;
    }

    int getImageRes() {
        return imageRes;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
