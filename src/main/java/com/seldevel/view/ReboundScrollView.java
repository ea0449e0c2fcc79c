/*
 * Lets the single child of a scroll view be dragged past its top or bottom edge at half the finger
 * distance, then springs it back on release. dispatchTouchEvent inspects each event before handing
 * it on to normal ScrollView handling. DOWN records whether the content sits at an edge, MOVE
 * re-lays the child shifted from originalRect, and UP or CANCEL lays it back and plays a slide
 * from the pulled spot. When the slide ends the listener is told whether the pull was at the top
 * or the bottom. originalRect is refreshed on each layout pass and is the rest position every
 * offset is measured from.
 */
package com.seldevel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 回弹 ScrollView：滚到顶部继续下拉、或滚到底部继续上拉时，内容随手指移动一半的距离，
 * 松手后动画回到原位，并通知 OnReboundEndListener 是顶部还是底部的回弹结束。
 */
public class ReboundScrollView extends ScrollView {

    /**
     * 手指移动距离与内容移动距离之比
     */
    private static final float MOVE_FACTOR = 0.5f;
    /**
     * 回弹动画时长（毫秒）
     */
    private static final int ANIM_TIME = 300;

    /**
     * The first child, taken once inflation finishes; with no child every touch passes straight to
     * ScrollView.
     */
    private View contentView;
    /**
     * 内容在未拉动时的位置
     */
    private Rect originalRect = new Rect();
    /**
     * Y from which the current pull is measured; MOVE keeps resetting it until an edge is reached,
     * so the pull starts from zero at the edge.
     */
    private float startY;
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    /**
     * 本次触摸是否拉动过内容
     */
    private boolean isMoved = false;
    /**
     * 最后一次拉动的偏移：正数为顶部下拉，负数为底部上拉
     */
    private int lastOffset = 0;

    private OnReboundEndListener onReboundEndListener;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // Records the child's rest bounds after every layout pass; every pulled layout and the
        // release both use these bounds.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMoved) {
                    break;
                }
                // 从当前位置动画回到原位
                TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                anim.setDuration(ANIM_TIME);
                // The pull direction is copied into a final before lastOffset is reset a few lines
                // below, so the listener still gets it when the animation ends.
                final boolean fromTop = lastOffset > 0;
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onReboundEndListener != null) {
                            if (fromTop) {
                                onReboundEndListener.onReboundTopComplete();
                            } else {
                                onReboundEndListener.onReboundBottomComplete();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                contentView.startAnimation(anim);
                // The real layout returns to rest at once; the animation only moves what is drawn,
                // so touches and scrolling see the rest position right away.
                contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                canPullDown = false;
                canPullUp = false;
                isMoved = false;
                lastOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 按下时不在顶部或底部：滚到边缘后从这里重新开始计算拉动距离
                if (!canPullDown && !canPullUp) {
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    break;
                }
                // A pull moves the content only toward the free edge: down at the top, up at the
                // bottom, and either way when content is shorter than the view. A delta of 80
                // gives an offset of 40, and -15 gives -7 because the int cast drops the fraction.
                int deltaY = (int) (ev.getY() - startY);
                boolean shouldMove = (canPullDown && deltaY > 0)
                        || (canPullUp && deltaY < 0)
                        || (canPullDown && canPullUp);
                if (shouldMove) {
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                    lastOffset = offset;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否在顶部（或内容不足一屏）
     */
    private boolean isCanPullDown() {
        // The second test holds only when the content is shorter than the view plus scroll, that
        // is when there is nothing to scroll.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    /**
     * 是否在底部（或内容不足一屏）
     */
    private boolean isCanPullUp() {
        // True at the bottom: content 2000 tall in an 800-tall view scrolled to 1200 gives 2000 <=
        // 2000.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    public void setOnReboundEndListener(OnReboundEndListener onReboundEndListener) {
        this.onReboundEndListener = onReboundEndListener;
    }

    public interface OnReboundEndListener {
        /**
         * 顶部下拉后回弹结束
         */
        void onReboundTopComplete();

        /**
         * 底部上拉后回弹结束
         */
        void onReboundBottomComplete();
    }
}
