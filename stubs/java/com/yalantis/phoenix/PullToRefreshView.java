/**
 * Stand-in for the Phoenix pull-to-refresh library (com.yalantis.phoenix): a layout around one
 * scrolling child. Pulling the child down past the header height shows a spinner and calls
 * onRefresh(); setRefreshing(true/false) shows or hides that state from code without calling the
 * listener.
 */
package com.yalantis.phoenix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshView extends FrameLayout {

    /** 拖动距离与内容位移之比 */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private final int totalDragDistance;
    private final int touchSlop;
    private final ProgressBar refreshView;

    private OnRefreshListener listener;
    private boolean refreshing;

    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        totalDragDistance = (int) (100 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshView = new ProgressBar(context);
        int size = (int) (36 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (totalDragDistance - size) / 2;
        refreshView.setLayoutParams(lp);
        refreshView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureRefreshView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureRefreshView();
    }

    /** 刷新图标放在最底层，内容下移时露出 */
    private void ensureRefreshView() {
        if (refreshView.getParent() == null) {
            addView(refreshView, 0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 显示或结束刷新状态；不会回调 onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        dragging = false;
        animateTargetTo(refreshing ? totalDragDistance : 0);
    }

    /** 布局里的内容 View（刷新图标以外的第一个子 View） */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View target = getTarget();
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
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
                float offset = Math.max(0, Math.min(totalDragDistance * 2, (ev.getY() - downY) * DRAG_RATE));
                setTargetOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && getTarget().getTranslationY() >= totalDragDistance) {
                    refreshing = true;
                    animateTargetTo(totalDragDistance);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateTargetTo(0);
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

    private void setTargetOffset(float offset) {
        View target = getTarget();
        if (target == null) {
            return;
        }
        target.setTranslationY(offset);
        refreshView.setVisibility(offset > 0 ? VISIBLE : GONE);
    }

    private void animateTargetTo(float to) {
        cancelAnimator();
        View target = getTarget();
        if (target == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(target.getTranslationY(), to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTargetOffset((Float) animation.getAnimatedValue());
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

    public interface OnRefreshListener {
        void onRefresh();
    }
}
