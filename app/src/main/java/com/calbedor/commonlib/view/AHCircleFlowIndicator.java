package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形indicator：one circle per page in a centred row, the current page filled with the fill
 * colour, the others with the stroke colour.
 */
public class AHCircleFlowIndicator extends View {

    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mCount;
    private int mCurrentIndex;

    public AHCircleFlowIndicator(Context context) {
        this(context, null);
    }

    public AHCircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintInactive.setStyle(Paint.Style.FILL);
        mPaintInactive.setColor(0x4c000000);
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintActive.setColor(0xff000000);
    }

    public void setStrokeColor(int color) {
        mPaintInactive.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mPaintActive.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        invalidate();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Circles stand one diameter apart.
     */
    private float getSpace() {
        return mRadius * 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + (mCount > 0 ? (mCount - 1) * getSpace() + 2 * mRadius : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float rowWidth = (mCount - 1) * getSpace() + 2 * mRadius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + i * getSpace(), cy, mRadius, i == mCurrentIndex ? mPaintActive : mPaintInactive);
        }
    }
}
