/*
 * Reserves a strip of dividerSize pixels at the right and bottom of every grid cell and paints
 * those strips light grey, so each cell is framed on two sides and neighbouring cells share one
 * line. getItemOffsets makes the gap and onDraw fills it, and both read the same dividerSize, so
 * the painted lines exactly cover the gap. The orientation passed in only decides which line also
 * covers the corner square where the two strips meet.
 */
package com.seldevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每个格子的右边和下边画一条 dividerSize 像素宽的浅灰线。
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private int orientation;
    private int dividerSize;
    private Paint paint;

    /**
     * @param orientation the layout manager's orientation (RecyclerView.VERTICAL or HORIZONTAL)
     * @param dividerSize line width in pixels
     */
    public GridDivider(Context context, int orientation, int dividerSize) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFEEEEEE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only right and bottom offsets are set, so a divider of 3 gives every item a 3-pixel gap
        // on those two sides and none on its left or top.
        outRect.set(0, 0, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Widening the child's box by its margins puts the lines just outside the margins,
            // which is where the offsets left the gap.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // Either branch paints the corner square once: vertical stretches the bottom line to
            // right + dividerSize, horizontal stretches the right line down to bottom +
            // dividerSize.
            if (orientation == RecyclerView.VERTICAL) {
                // 先画下边线（延伸到右边线之下），再画右边线
                c.drawRect(left, bottom, right + dividerSize, bottom + dividerSize, paint);
                c.drawRect(right, top, right + dividerSize, bottom, paint);
            } else {
                c.drawRect(right, top, right + dividerSize, bottom + dividerSize, paint);
                c.drawRect(left, bottom, right, bottom + dividerSize, paint);
            }
        }
    }
}
