/**
 * Stand-in for the CouponView library (yyydjk.com.library): a LinearLayout drawn as a coupon, its
 * top and bottom edges cut by a row of small semicircular notches in the page colour (white) over
 * whatever background it is given.
 */
package yyydjk.com.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CouponView extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 缺口半径 */
    private final float mRadius;
    /** 相邻缺口间距 */
    private final float mGap;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 4 * density;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float step = mGap + 2 * mRadius;
        int count = (int) ((width - mGap) / step);
        if (count <= 0) {
            return;
        }
        // 缺口整体居中
        float startX = (width - (count * step - mGap)) / 2 + mRadius;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, 0, mRadius, mPaint);
            canvas.drawCircle(cx, height, mRadius, mPaint);
        }
    }
}
