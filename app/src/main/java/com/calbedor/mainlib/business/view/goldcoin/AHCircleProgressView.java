package com.calbedor.mainlib.business.view.goldcoin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring round the gold coin: a filled inner circle and an arc from the top, clockwise, for a
 * progress of 0 to 100.
 */
public class AHCircleProgressView extends View {

    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mProgress;
    private long mDuration = 300;
    private ValueAnimator mAnimator;

    public AHCircleProgressView(Context context) {
        this(context, null);
    }

    public AHCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(Color.TRANSPARENT);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FFB400"));
    }

    /** Length of an animated step, in milliseconds. */
    public void setDuration(long duration) {
        mDuration = Math.max(0, duration);
    }

    /** Colour of the filled inner circle. */
    public void setNeiYuanColor(int color) {
        mInnerPaint.setColor(color);
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    /** Progress 0 to 100; animate moves there over the duration. */
    public void setProgress(float progress, boolean animate) {
        final float target = Math.max(0, Math.min(100, progress));
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animate || mDuration == 0) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mProgressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2 - half;
        canvas.drawCircle(cx, cy, radius - half, mInnerPaint);
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mArcRect, 0, 360, false, mTrackPaint);
        canvas.drawArc(mArcRect, -90, 360 * mProgress / 100f, false, mProgressPaint);
    }
}
