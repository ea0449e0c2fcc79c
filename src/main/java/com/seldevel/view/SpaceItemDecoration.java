package com.seldevel.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 子项间距：每个子项右边和下边各留 space 像素，流式排列时左右、上下相邻的子项都隔开 space。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * space is in pixels; callers convert from dp first.
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        outRect.bottom = space;
    }
}
