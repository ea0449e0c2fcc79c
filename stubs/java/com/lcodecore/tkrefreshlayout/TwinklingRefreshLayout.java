/**
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): a pull-down
 * refresh layout around one scrolling child. Pulling the child down past the header height shows a
 * spinner and calls the listener's onRefresh; finishRefreshing() slides the child back.
 * Load-more is not offered: every caller switches it off.
 */
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {

    /** 拖动距离与内容位移之比 */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private final int headerHeight;
    private final int maxHeadHeight;
    private final int touchSlop;
    private final ProgressBar headerView;

    private RefreshListenerAdapter refreshListener;
    /** 加载更多开关：只记录，此处不提供上拉加载（调用方都关掉了它） */
    private boolean enableLoadmore = true;
    private boolean refreshing;

    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        maxHeadHeight = (int) (120 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new ProgressBar(context);
        int size = (int) (30 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (headerHeight - size) / 2;
        headerView.setLayoutParams(lp);
        headerView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeader();
    }

    /** 头部放在最底层，内容下移时露出 */
    private void ensureHeader() {
        if (headerView.getParent() == null) {
            addView(headerView, 0);
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /**
     * 结束刷新：隐藏头部，内容回到原位
     */
    public void finishRefreshing() {
        refreshing = false;
        animateChildTo(0);
    }

    /** 布局里的内容 View（头部以外的第一个子 View） */
    private View getChildView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View childView = getChildView();
        return isEnabled() && !refreshing && childView != null
                && !childView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子 View 不处理的按下事件在此接住，后续移动才能到达这里
                downY = ev.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!startDragIfPulled(ev)) {
                    return true;
                }
                float offset = Math.max(0, Math.min(maxHeadHeight, (ev.getY() - downY) * DRAG_RATE));
                setChildOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && getChildView().getTranslationY() >= headerHeight) {
                    refreshing = true;
                    animateChildTo(headerHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    animateChildTo(0);
                }
                break;
        }
        return true;
    }

    /** 内容已在顶部且向下拖过 touchSlop 时开始拖动；返回是否在拖动 */
    private boolean startDragIfPulled(MotionEvent ev) {
        if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
            dragging = true;
            downY = ev.getY();
            cancelAnimator();
        }
        return dragging;
    }

    private void setChildOffset(float offset) {
        View childView = getChildView();
        if (childView == null) {
            return;
        }
        childView.setTranslationY(offset);
        headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
    }

    private void animateChildTo(float target) {
        cancelAnimator();
        View childView = getChildView();
        if (childView == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(childView.getTranslationY(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setChildOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 动画直接跳到终点，内容不会停在半路
        if (animator != null) {
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
