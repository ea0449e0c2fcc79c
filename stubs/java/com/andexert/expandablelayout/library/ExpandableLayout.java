/**
 * Stand-in for the ExpandableLayout library (com.andexert.expandablelayout.library): a vertical
 * layout whose first child is the header and second child the content. The content starts closed;
 * a tap on the header opens or closes it with a height animation, then tells the HeaderClick.
 */
package com.andexert.expandablelayout.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    private static final int DURATION = 200;

    private View headerLayout;
    private View contentLayout;
    private boolean isOpened;
    private boolean isAnimating;
    private HeaderClick headerClick;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Here the header and the content are the first two children from the layout file, while
        // the library inflates them from its el_headerLayout and el_contentLayout attributes.
        if (getChildCount() < 2) {
            return;
        }
        headerLayout = getChildAt(0);
        contentLayout = getChildAt(1);
        contentLayout.setVisibility(GONE);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }
                if (isOpened) {
                    collapse();
                } else {
                    expand();
                }
                if (headerClick != null) {
                    headerClick.click(isOpened);
                }
            }
        });
    }

    public void setHeaderClick(HeaderClick headerClick) {
        this.headerClick = headerClick;
    }

    private void expand() {
        isOpened = true;
        int layoutHeight = contentLayout.getLayoutParams().height;
        int targetHeight = layoutHeight;
        if (layoutHeight < 0) {
            // 自适应高度：先量出内容高度
            int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            contentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            targetHeight = contentLayout.getMeasuredHeight();
        }
        contentLayout.getLayoutParams().height = 0;
        contentLayout.setVisibility(VISIBLE);
        animateContentHeight(0, targetHeight, layoutHeight, false);
    }

    private void collapse() {
        isOpened = false;
        animateContentHeight(contentLayout.getHeight(), 0, contentLayout.getLayoutParams().height, true);
    }

    /**
     * @param layoutHeight 动画结束后恢复的布局高度
     */
    private void animateContentHeight(int from, int to, final int layoutHeight, final boolean hideAtEnd) {
        isAnimating = true;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // Fixed at 200 ms here, whereas the library reads the length from its el_duration
        // attribute.
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                contentLayout.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    contentLayout.setVisibility(GONE);
                }
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.height = layoutHeight;
                contentLayout.setLayoutParams(params);
                isAnimating = false;
            }
        });
        animator.start();
    }

    /**
     * 头部点击回调
     */
    public interface HeaderClick {
        /**
         * @param isopen 点击后内容是否展开
         */
        void click(boolean isopen);
    }
}
