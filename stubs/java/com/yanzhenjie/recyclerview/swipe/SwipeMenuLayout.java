/**
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): one row of a
 * SwipeMenuRecyclerView. The content fills the row; the right menu lies past its right edge and the
 * left menu past its left edge, and a horizontal drag scrolls them into view. A tapped menu item is
 * reported to the RecyclerView's OnSwipeMenuItemClickListener.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Wraps a row's content view with left and right menu strips built from SwipeMenu items, laid out
 * past the content's edges so that scrollX reveals them: positive scrollX shows the right menu,
 * negative shows the left. A horizontal move beyond touch slop starts a drag when either menu has
 * width. A press on the content while a menu is open only closes it. While dragging, scrollX
 * follows the finger, clamped to those widths. On release it animates to the full menu if more
 * than half is showing, otherwise back to 0. Detaching cancels any animation and resets scrollX to
 * 0.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {

    static final int LEFT_DIRECTION = 1;
    static final int RIGHT_DIRECTION = -1;

    private static final int ANIM_DURATION = 200;

    private final View mContentView;
    private final LinearLayout mLeftMenuView;
    private final LinearLayout mRightMenuView;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /** 本次按下只用来关闭已打开的菜单 */
    private boolean mCloseOnly;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mContentView = contentView;

        // 行本身用内容 View 在 RecyclerView 里的尺寸和边距
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        if (contentParams instanceof MarginLayoutParams) {
            setLayoutParams(new RecyclerView.LayoutParams((MarginLayoutParams) contentParams));
        } else if (contentParams != null) {
            setLayoutParams(new RecyclerView.LayoutParams(contentParams));
        } else {
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLeftMenuView = createMenuView(leftMenu, LEFT_DIRECTION);
        mRightMenuView = createMenuView(rightMenu, RIGHT_DIRECTION);
        addView(mLeftMenuView);
        addView(mRightMenuView);
    }

    private LinearLayout createMenuView(SwipeMenu menu, final int direction) {
        Context context = getContext();
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            if (item.getBackgroundRes() != 0) {
                itemView.setBackgroundResource(item.getBackgroundRes());
            }
            if (item.getImageRes() != 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(item.getImageRes());
                itemView.addView(imageView);
            }
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(menuPosition, direction);
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
        return menuView;
    }

    private void onMenuItemClick(int menuPosition, int direction) {
        ViewParent parent = getParent();
        if (!(parent instanceof SwipeMenuRecyclerView)) {
            return;
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        OnSwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
        if (listener != null) {
            listener.onItemClick(this, recyclerView.getChildAdapterPosition(this), menuPosition, direction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mContentView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mLeftMenuView.measure(menuWidthSpec, menuHeightSpec);
        mRightMenuView.measure(menuWidthSpec, menuHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, width, height);
        mLeftMenuView.layout(-mLeftMenuView.getMeasuredWidth(), 0, 0, height);
        mRightMenuView.layout(width, 0, width + mRightMenuView.getMeasuredWidth(), height);
    }

    private int getLeftMenuWidth() {
        return mLeftMenuView.getMeasuredWidth();
    }

    private int getRightMenuWidth() {
        return mRightMenuView.getMeasuredWidth();
    }

    private boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mCloseOnly = false;
                // 菜单打开时点在内容上：只关闭菜单
                float x = ev.getX() + getScrollX();
                if (isMenuOpen() && x >= 0 && x <= getWidth()) {
                    mCloseOnly = true;
                    smoothCloseMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfSwiped(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                if (!mCloseOnly) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCloseOnly) {
                    return true;
                }
                if (!mDragging) {
                    if (!startDragIfSwiped(ev)) {
                        return super.onTouchEvent(ev);
                    }
                    // 开始滑动：取消按下状态和长按
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                int scrollX = (int) (getScrollX() - (ev.getX() - mLastX));
                mLastX = ev.getX();
                scrollTo(Math.max(-getLeftMenuWidth(), Math.min(getRightMenuWidth(), scrollX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCloseOnly) {
                    mCloseOnly = false;
                    return true;
                }
                if (!mDragging) {
                    return super.onTouchEvent(ev);
                }
                mDragging = false;
                // 滑出超过一半就打开，否则关闭
                int current = getScrollX();
                if (current > 0 && current > getRightMenuWidth() / 2) {
                    smoothScrollTo(getRightMenuWidth());
                } else if (current < 0 && -current > getLeftMenuWidth() / 2) {
                    smoothScrollTo(-getLeftMenuWidth());
                } else {
                    smoothScrollTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 水平滑动超过 touchSlop 且有菜单可露出时开始拖动；返回是否在拖动 */
    private boolean startDragIfSwiped(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                && (getLeftMenuWidth() > 0 || getRightMenuWidth() > 0)) {
            mDragging = true;
            mLastX = ev.getX();
            cancelAnimator();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (parent instanceof SwipeMenuRecyclerView) {
                ((SwipeMenuRecyclerView) parent).onMenuSwiping(this);
            }
        }
        return mDragging;
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        cancelAnimator();
        if (getScrollX() == x) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 被回收的行复用时菜单是关着的
        cancelAnimator();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
