package com.calbedor.uikit.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs that pick a range between a minimum and a maximum. Dragging a thumb
 * reports start, each change (from the user) and stop to the OnRangeChangedListener; setValue
 * reports a change not from the user. The left thumb never passes the right one.
 */
public class AHRangeSliderView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private float mMin = 0;
    private float mMax = 100;
    private float mLeftValue = 0;
    private float mRightValue = 100;
    /**
     * 0 while no thumb is dragged, else -1 for the left and 1 for the right one.
     */
    private int mTouchedThumb;
    private OnRangeChangedListener mListener;

    public AHRangeSliderView(Context context) {
        this(context, null);
    }

    public AHRangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
        mTrackPaint.setStrokeWidth(mThumbRadius / 3);
        mRangePaint.setColor(Color.parseColor("#3D7BF7"));
        mRangePaint.setStrokeWidth(mThumbRadius / 3);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(mThumbRadius / 6, 0, 0, Color.GRAY);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max > min ? max : min;
        setValue(mLeftValue, mRightValue);
    }

    public void setValue(float leftValue, float rightValue) {
        mLeftValue = clamp(Math.min(leftValue, rightValue));
        mRightValue = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float valueToX(float value) {
        return mMax == mMin ? trackStart() : trackStart() + (value - mMin) / (mMax - mMin) * trackWidth();
    }

    private float xToValue(float x) {
        return clamp(mMin + (x - trackStart()) / trackWidth() * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = valueToX(mLeftValue);
        float right = valueToX(mRightValue);
        canvas.drawLine(trackStart(), cy, trackStart() + trackWidth(), cy, mTrackPaint);
        canvas.drawLine(left, cy, right, cy, mRangePaint);
        canvas.drawCircle(left, cy, mThumbRadius, mThumbPaint);
        canvas.drawCircle(right, cy, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - valueToX(mLeftValue));
                float toRight = Math.abs(x - valueToX(mRightValue));
                if (Math.min(toLeft, toRight) > 2 * mThumbRadius) {
                    return false;
                }
                // On two stacked thumbs, a touch right of them takes the right one.
                mTouchedThumb = toLeft < toRight || (toLeft == toRight && x < valueToX(mLeftValue)) ? -1 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouchedThumb < 0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchedThumb == 0) {
                    return false;
                }
                float value = xToValue(x);
                if (mTouchedThumb < 0) {
                    mLeftValue = Math.min(value, mRightValue);
                } else {
                    mRightValue = Math.max(value, mLeftValue);
                }
                invalidate();
                if (mListener != null) {
                    mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchedThumb != 0 && mListener != null) {
                    mListener.onStopTrackingTouch(this, mTouchedThumb < 0);
                }
                mTouchedThumb = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
