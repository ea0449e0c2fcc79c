/**
 * Stand-in for TextBannerView (com.superluo.textbannerlibrary): shows one line of text at a time
 * from the list given to setDatas, rolling up to the next line every three seconds while started;
 * a tap on a line is reported with its text and position. The roll runs from startViewAnimator
 * (or setDatas) until stopViewAnimator.
 */
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {

    /** 切换间隔，毫秒 */
    private static final int INTERVAL = 3000;
    /** 滚动动画时长，毫秒 */
    private static final int ANIM_DURATION = 500;

    private final ViewFlipper mViewFlipper;
    private final List<String> mDatas = new ArrayList<>();
    private ITextBannerItemClickListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 每隔 INTERVAL 滚到下一条 */
    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            mViewFlipper.showNext();
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of its own XML attributes, so the switch interval, animation time, text
     * size and text colour stay fixed; the library's TextBannerView takes these from the layout.
     */
    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewFlipper = new ViewFlipper(context);
        mViewFlipper.setInAnimation(slide(1f, 0f));
        mViewFlipper.setOutAnimation(slide(0f, -1f));
        addView(mViewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 纵向滑动，from/to 为自身高度的倍数 */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * 设置要轮播的文字，并从第一条开始（多于一条时自动滚动）
     */
    public void setDatas(List<String> datas) {
        stopViewAnimator();
        mViewFlipper.removeAllViews();
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        for (int i = 0; i < mDatas.size(); i++) {
            mViewFlipper.addView(createItemView(mDatas.get(i), i),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        startViewAnimator();
    }

    private TextView createItemView(final String text, final int position) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF666666);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(text, position);
                }
            }
        });
        return textView;
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.mListener = listener;
    }

    /** 开始轮播（只有一条或没有数据时不动） */
    public void startViewAnimator() {
        mHandler.removeCallbacks(mFlipRunnable);
        if (mDatas.size() > 1) {
            mHandler.postDelayed(mFlipRunnable, INTERVAL);
        }
    }

    /** 停止轮播 */
    public void stopViewAnimator() {
        mHandler.removeCallbacks(mFlipRunnable);
    }
}
