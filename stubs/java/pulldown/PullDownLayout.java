/**
 * Shared part of the two pull-to-refresh stand-ins (TwinklingRefreshLayout and Phoenix's
 * PullToRefreshView): a layout around one scrolling child. Pulling the child down past the header
 * height shows a spinner behind it and calls onPulled(); setRefreshingState slides it to the header
 * or back.
 */
package pulldown;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class PullDownLayout extends FrameLayout {

    /** 拖动距离与内容位移之比 */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private final int headerHeight;
    private final int maxOffset;
    private final int touchSlop;
    private final ProgressBar headerView;

    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    /** Sizes in dp: the header a pull must pass, the furthest pull and the spinner. */
    protected PullDownLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int headerDp, int maxDp, int spinnerDp) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (headerDp * density);
        maxOffset = (int) (maxDp * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The header here is a plain ProgressBar spinner, unlike Phoenix's animated sun scene and
        // TwinklingRefreshLayout's own header views.
        headerView = new ProgressBar(context);
        int size = (int) (spinnerDp * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (headerHeight - size) / 2;
        headerView.setLayoutParams(lp);
        headerView.setVisibility(GONE);
    }

    /** The user let go past the header: the layout is refreshing now. */
    protected abstract void onPulled();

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

    protected boolean isRefreshing() {
        return refreshing;
    }

    /** 进入或结束刷新状态：内容移到头部下方或回到原位 */
    protected void setRefreshingState(boolean refreshing) {
        this.refreshing = refreshing;
        dragging = false;
        animateChildTo(refreshing ? headerHeight : 0);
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
                // The content moves in a straight line at half the finger's travel and stops at
                // maxOffset. Phoenix instead damps the pull with a tension curve, so the two drags
                // feel different near the limit.
                float offset = Math.max(0, Math.min(maxOffset, (ev.getY() - downY) * DRAG_RATE));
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
                    setRefreshingState(true);
                    onPulled();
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
