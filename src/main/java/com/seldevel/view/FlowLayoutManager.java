/*
 * Lays every item out in a single pass into left-aligned rows that wrap when the next item would
 * overflow the width, then scrolls the whole block by shifting the attached children. Layout
 * places children already shifted up by verticalScrollOffset and records totalHeight, and
 * scrolling keeps the offset between 0 and totalHeight minus the view's height.
 */
package com.seldevel.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子项从左到右排列，一行放不下时换到下一行，行高取该行最高的子项。
 * All items are laid out at once (the lists it serves are short option lists), and the list
 * scrolls vertically when the rows are taller than the RecyclerView.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * 已向上滚动的距离
     */
    private int verticalScrollOffset = 0;
    /**
     * 全部行的总高度（含上下内边距）
     */
    private int totalHeight = 0;

    public FlowLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With wrap_content the RecyclerView takes its height from the laid-out rows.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, the views are scrapped and both counters reset, so a list that is filled
        // again later starts at the top.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            verticalScrollOffset = 0;
            totalHeight = 0;
            return;
        }
        // In a pre-layout with nothing attached yet there is nothing to lay out ahead of the real
        // pass.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);

        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int lineLeft = 0;
        int lineTop = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidth = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int childHeight = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // 当前行放不下时换行；行首的子项即使超宽也留在这一行
            if (lineLeft > 0 && lineLeft + childWidth > usableWidth) {
                lineTop += lineHeight;
                lineLeft = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + lineLeft + params.leftMargin;
            int top = lineTop + params.topMargin - verticalScrollOffset;
            layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
            lineLeft += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Example: top padding 8, rows 40 and 30 high and bottom padding 8 give totalHeight 8 + 40
        // + 30 + 8 = 86, with lineTop ending at 48 where the last row starts.
        totalHeight = lineTop + lineHeight + getPaddingBottom();

        // 数据变少后，已滚动的距离不能超过新的可滚动范围
        int maxOffset = Math.max(0, totalHeight - getHeight());
        if (verticalScrollOffset > maxOffset) {
            // A positive difference moves the children down: with offset 100 and max 60 they move
            // 40 pixels down and the offset becomes 60.
            offsetChildrenVertical(verticalScrollOffset - maxOffset);
            verticalScrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        int travel = dy;
        // Example: height 200 and totalHeight 300 give max 100, so at offset 90 a dy of 30 travels
        // only 10; the returned amount tells RecyclerView how much of the scroll was consumed.
        if (verticalScrollOffset + dy < 0) {
            travel = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > maxOffset) {
            travel = maxOffset - verticalScrollOffset;
        }
        verticalScrollOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }
}
