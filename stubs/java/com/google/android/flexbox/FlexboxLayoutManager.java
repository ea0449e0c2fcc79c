/**
 * Stand-in for Google's flexbox-layout (com.google.android.flexbox), whose served builds are
 * androidx-only: a layout manager for the support RecyclerView that places items left to right
 * and, with FlexWrap.WRAP, starts a new line when the next item does not fit; lines stack
 * vertically and scroll. Any RecyclerView.LayoutParams are accepted, so header views of other
 * adapters need no conversion.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    /** 只有 ROW：从左到右排列 */
    private final int mFlexDirection;
    private final int mFlexWrap;

    /** 每一项（含外边距）在整个内容中的位置 */
    private final List<Rect> mItemFrames = new ArrayList<>();
    private int mTotalHeight;
    private int mScrollOffset;

    public FlexboxLayoutManager(Context context, @FlexDirection int flexDirection, @FlexWrap int flexWrap) {
        // The direction is kept but never read, so items always run left to right. The library
        // also lays out ROW_REVERSE, COLUMN and COLUMN_REVERSE.
        mFlexDirection = flexDirection;
        mFlexWrap = flexWrap;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            mItemFrames.clear();
            mTotalHeight = 0;
            mScrollOffset = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        computeFrames(recycler, state.getItemCount());
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, mTotalHeight - getVerticalSpace()));
        fill(recycler);
    }

    /** 逐项测量，按行排出每一项的位置 */
    private void computeFrames(RecyclerView.Recycler recycler, int itemCount) {
        mItemFrames.clear();
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean wrap = mFlexWrap == FlexWrap.WRAP;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // A line breaks only when the wrap value is WRAP; any other value leaves every item on
            // one line. The library's flexGrow, flexShrink, justifyContent and alignItems are not
            // applied here.
            if (wrap && x > 0 && x + width > availableWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            mItemFrames.add(new Rect(x, y, x + width, y + height));
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
        mTotalHeight = y + lineHeight;
        detachAndScrapAttachedViews(recycler);
    }

    /** 只放入当前可见的项，其余回收 */
    private void fill(RecyclerView.Recycler recycler) {
        int top = mScrollOffset;
        int bottom = mScrollOffset + getVerticalSpace();
        for (int i = 0; i < mItemFrames.size(); i++) {
            Rect frame = mItemFrames.get(i);
            if (frame.bottom <= top || frame.top >= bottom) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view,
                    getPaddingLeft() + frame.left,
                    getPaddingTop() + frame.top - mScrollOffset,
                    getPaddingLeft() + frame.right,
                    getPaddingTop() + frame.bottom - mScrollOffset);
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getVerticalSpace());
        int newOffset = Math.max(0, Math.min(maxOffset, mScrollOffset + dy));
        int consumed = newOffset - mScrollOffset;
        if (consumed == 0) {
            return 0;
        }
        mScrollOffset = newOffset;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    private int getVerticalSpace() {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
            // 高度不受限（如放在 ScrollView 里）：全部放入
            return Integer.MAX_VALUE / 2;
        }
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * These params hold only the RecyclerView fields. The library's LayoutParams add flex
     * attributes such as flexGrow, flexShrink and alignSelf.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }
    }
}
