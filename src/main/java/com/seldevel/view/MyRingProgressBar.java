/*
 * Draws a circular progress meter inside the view's padding: a grey full circle, then a coloured
 * arc for progress out of max, then a centre label with an optional smaller line beneath it. Every
 * setter stores its value and calls invalidate, so onDraw always works from the current fields.
 * Stroke width and text sizes are all fractions of the drawn diameter, so the whole meter scales
 * with the view. getPercentText supplies the centre label whenever showText is null.
 */
package com.seldevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.seldevel.R;

import java.math.BigDecimal;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出主题色的弧，圆心处显示 showText，下方小字显示 attach。
 * max defaults to 100, so callers that pass a percentage need not set it. With no showText set,
 * the centre shows the percentage, e.g. progress 61.67 of 100 shows "61.67%". A single space as
 * showText leaves the centre blank.
 */
public class MyRingProgressBar extends View {

    private Paint ringPaint;
    private Paint textPaint;
    private RectF ringRect = new RectF();

    private int max = 100;
    private double progress = 0;
    private String showText;
    private String attach;

    private int ringBackgroundColor = 0xFFE8E8E8;
    private int ringColor;

    public MyRingProgressBar(Context context) {
        this(context, null);
    }

    public MyRingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringColor = ContextCompat.getColor(context, R.color.colorPrimary);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring fits the smaller side of the padded area, and a view with no room left after
        // padding draws nothing.
        int diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        // 环宽取直径的 1/12
        float strokeWidth = diameter / 12f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Half the stroke is taken off each side so the stroke stays within the diameter: diameter
        // 120 gives stroke 10 and radius 55, so the outer edge of the stroke lies at 60 from the
        // centre.
        float radius = (diameter - strokeWidth) / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringBackgroundColor);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);

        // 从12点方向顺时针画进度，超过 max 时按满圈画
        float sweep = max > 0 ? (float) (Math.min(progress, max) * 360 / max) : 0;
        if (sweep > 0) {
            ringPaint.setColor(ringColor);
            canvas.drawArc(ringRect, -90, sweep, false, ringPaint);
        }

        String centerText = showText != null ? showText : getPercentText();
        boolean hasAttach = attach != null && attach.length() > 0;
        textPaint.setColor(ringColor);
        textPaint.setTextSize(diameter / 5f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // 有附加文字时主文字上移，两行一起居中
        float centerBaseline = hasAttach ? cy - metrics.descent : cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(centerText, cx, centerBaseline, textPaint);
        if (hasAttach) {
            textPaint.setColor(0xFF999999);
            textPaint.setTextSize(diameter / 9f);
            Paint.FontMetrics attachMetrics = textPaint.getFontMetrics();
            canvas.drawText(attach, cx, cy - attachMetrics.ascent + diameter / 40f, textPaint);
        }
    }

    private String getPercentText() {
        if (max <= 0) {
            return "0%";
        }
        // The ratio is rounded half up to two decimals: progress 2 of max 3 gives 66.666… and
        // shows "66.67%".
        double percent = new BigDecimal(progress * 100 / max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // 整数时不显示小数部分，例如 75.0 显示为 75%
        if (percent == Math.floor(percent)) {
            return (long) percent + "%";
        }
        return percent + "%";
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Text in the centre of the ring; null shows the percentage.
     */
    public void setShowText(String showText) {
        this.showText = showText;
        invalidate();
    }

    /**
     * Smaller text under the centre text, e.g. "已完成" or "正确率"; empty shows nothing.
     */
    public void setAttach(String attach) {
        this.attach = attach;
        invalidate();
    }
}
