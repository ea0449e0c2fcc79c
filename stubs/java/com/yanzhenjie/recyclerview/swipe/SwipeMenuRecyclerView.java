/**
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): a support RecyclerView
 * holding the menu creator and the menu click listener for its SwipeMenuAdapter rows, and keeping
 * at most one row's menu open.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Holds the menu creator that SwipeMenuAdapter reads when a row is created and the click listener
 * that SwipeMenuLayout reads; onMenuSwiping closes the previously remembered row and then
 * remembers the new one.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private SwipeMenuLayout mOpenedLayout;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 只对之后创建的行生效；要让已有的行换菜单需重新 setAdapter
     */
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return mSwipeMenuCreator;
    }

    OnSwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return mSwipeMenuItemClickListener;
    }

    /** 某一行开始滑动时关掉另一行已打开的菜单 */
    void onMenuSwiping(SwipeMenuLayout layout) {
        if (mOpenedLayout != null && mOpenedLayout != layout) {
            mOpenedLayout.smoothCloseMenu();
        }
        mOpenedLayout = layout;
    }
}
