/*
 * Draws a row of page-indicator bars, each 2r wide with rounded ends. Inactive bars are circles 2r
 * tall and the current one is a pill 4r tall, all sharing a bottom line at paddingTop + 4r.
 * setCurrentIndex drives two animators that write shared height and paint fields: the old index
 * shrinks from 4r to 2r while fading, and the new one, starting 140 ms later, grows from 2r to 4r
 * while brightening. Each update invalidates, and onDraw reads those fields. Size comes from the
 * count, radius and gap unless the layout fixes it.
 */
package com.calbedor.commonlib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.calbedor.commontools.android.ScreenUtils;

public class AHCircleAnimFlowIndicator extends View {
    public enum ColorMode {
        WHITE,
        BLACK
    }

    private final static int STYLE_STROKE = 0;
    private final static int STYLE_FILL = 1;

    /**
     * Number of bars drawn, also used by measureWidth.
     */
    private int mCount = 6;
    private int mCurrIndex = 0;
    /**
     * Index animating out; onDraw draws it separately with mPrevPaint and mPrevHeight, and the
     * gray loop skips it.
     */
    private int mPrevIndex;

    private float mRadius;
    private float mSeparation;

    /**
     * Live heights of the outgoing and incoming bars, between 2r and 4r, written by the animator
     * listeners and read in onDraw.
     */
    private float mPrevHeight;
    private float mCurrHeight;
    private ValueAnimator mPrevHeightAnimator;
    private ValueAnimator mCurrHeightAnimator;

    /**
     * ARGB values: the normal colors carry alpha 0x33, which is 51 of 255, the same 20 percent the
     * animations fade to, and the active colors are opaque.
     */
    private static int NORMAL_COLOR_WHITE = 0x33FFFFFF;
    private static int ACTIVE_COLOR_WHITE = 0xFFFFFFFF;
    private static int NORMAL_COLOR_BLACK = 0x33989CAB;
    private static int ACTIVE_COLOR_BLACK = 0xFF989CAB;
    private int mNormalColor = NORMAL_COLOR_WHITE;
    private int mActiveColor = ACTIVE_COLOR_WHITE;

    private ColorMode mColorMode = ColorMode.WHITE;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Copies whose alpha the animators change, so the shared normal and active paints keep their
     * own alpha.
     */
    private Paint mPrevPaint, mCurrPaint;

    public AHCircleAnimFlowIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public AHCircleAnimFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public int getCount() {
        return mCount;
    }
    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }
    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public int getCurrentIndex() {
        return mCurrIndex;
    }
    public void setCurrentIndex(final int currentIndex) {
        // Selecting the index already shown does nothing, so no animation restarts.
        if (mCurrIndex == currentIndex) {
            return;
        }
        mPrevIndex = mCurrIndex;
        mCurrIndex = currentIndex;

        // Cancelling a running animation fires its cancel callback, which snaps that bar to its
        // final height and alpha before the fields are reused for the new pair.
        if (mPrevHeightAnimator != null && mPrevHeightAnimator.isRunning()) {
            mPrevHeightAnimator.cancel();
            mPrevHeightAnimator = null;
        }
        if (mCurrHeightAnimator != null && mCurrHeightAnimator.isRunning()) {
            mCurrHeightAnimator.cancel();
            mCurrHeightAnimator = null;
        }

        // Both bars use the active color and differ only in alpha, starting at 255 for the bar
        // leaving and 51 for the bar arriving.
        mPrevPaint = new Paint(mActivePaint);
        mCurrPaint = new Paint(mActivePaint);
        mPrevPaint.setAlpha(255);
        mCurrPaint.setAlpha(51);
        mPrevHeight = mRadius * 4;
        mPrevHeightAnimator = ValueAnimator.ofFloat(mRadius * 4, mRadius * 2);
        mPrevHeightAnimator.setDuration(280);
        mPrevHeightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPrevHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPrevHeight = (float) animation.getAnimatedValue();
                // Alpha follows height linearly: with r = 4 px, height 8 gives (0.2 + 0) * 255 =
                // 51, height 12 gives (0.2 + 0.4) * 255 = 153, and height 16 gives 255.
                int alpha = (int) (((0.2 + 0.8 * ((mPrevHeight - 2 * mRadius) / (2 * mRadius))) * 255));
                mPrevPaint.setAlpha(alpha);
                invalidate();
            }
        });
        mPrevHeightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both pin the final state, so an interrupted shrink never leaves a
                // half-height bar, and both drop the listeners so this animator stops writing the
                // shared fields.
                mPrevHeight = mRadius * 2;
                mPrevPaint.setAlpha(51);
                invalidate();
                mPrevHeightAnimator.removeAllUpdateListeners();
                mPrevHeightAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mPrevHeight = mRadius * 2;
                mPrevPaint.setAlpha(51);
                invalidate();
                mPrevHeightAnimator.removeAllUpdateListeners();
                mPrevHeightAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mPrevHeightAnimator.start();
        mCurrHeight = mRadius * 2;
        // Mirror of the shrink: height and alpha rise together, and end or cancel pin 4r and 255.
        mCurrHeightAnimator = ValueAnimator.ofFloat(mRadius * 2, mRadius * 4);
        mCurrHeightAnimator.setDuration(280);
        mCurrHeightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCurrHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrHeight = (float) animation.getAnimatedValue();
                int alpha = (int) (((0.2 + 0.8 * ((mCurrHeight - 2 * mRadius) / (2 * mRadius))) * 255));
                mCurrPaint.setAlpha(alpha);
                invalidate();
            }
        });
        mCurrHeightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrHeight = mRadius * 4;
                mCurrPaint.setAlpha(255);
                invalidate();
                mCurrHeightAnimator.removeAllUpdateListeners();
                mCurrHeightAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrHeight = mRadius * 4;
                mCurrPaint.setAlpha(255);
                invalidate();
                mCurrHeightAnimator.removeAllUpdateListeners();
                mCurrHeightAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starting the grow half-way through the 280 ms shrink makes the two animations overlap
        // instead of running one after the other.
        mCurrHeightAnimator.setStartDelay(140);
        mCurrHeightAnimator.start();
    }

    public int getNormalColor() {
        return mNormalColor;
    }
    public void setNormalColor(int color) {
        mNormalColor = color;
        // initColors also replaces mPrevPaint and mCurrPaint with fresh copies, so both take the
        // new colors at the colors' own alpha.
        initColors(mNormalColor, mActiveColor, STYLE_FILL, STYLE_FILL);
        invalidate();
    }

    public int getActiveColor() {
        return mActiveColor;
    }
    public void setActiveColor(int color) {
        mActiveColor = color;
        initColors(mNormalColor, mActiveColor, STYLE_FILL, STYLE_FILL);
        invalidate();
    }

    /**
     * The built-in pair goes straight to initColors, so mNormalColor and mActiveColor, and their
     * getters, keep whatever values they held before.
     */
    public void setColorMode(ColorMode colorMode) {
        mColorMode = colorMode;
        switch (mColorMode) {
            case WHITE:
                initColors(NORMAL_COLOR_WHITE, ACTIVE_COLOR_WHITE, STYLE_FILL, STYLE_FILL);
                break;
            case BLACK:
                initColors(NORMAL_COLOR_BLACK, ACTIVE_COLOR_BLACK, STYLE_FILL, STYLE_FILL);
                break;
            default:
                break;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // The radius is 2 dp in pixels, and the gap equals one diameter, so the left edges of
        // neighboring bars are 4r apart.
        mRadius = ScreenUtils.dpToPx(context, 2f);
        mSeparation = 2 * mRadius;
        // The first bar starts at full height because mCurrIndex and mPrevIndex both begin at 0.
        mPrevHeight = mRadius * 2;
        mCurrHeight = mRadius * 4;
        initColors(NORMAL_COLOR_WHITE, ACTIVE_COLOR_WHITE, STYLE_FILL, STYLE_FILL);
    }

    private void initColors(int normalColor, int activeColor, int normalStyle, int activeStyle) {
        // Any style other than STYLE_FILL draws outlines instead of filled shapes.
        if (normalStyle != STYLE_FILL) {
            mNormalPaint.setStyle(Paint.Style.STROKE);
        } else {
            mNormalPaint.setStyle(Paint.Style.FILL);
        }
        mNormalPaint.setColor(normalColor);
        mPrevPaint = new Paint(mNormalPaint);

        if (activeStyle != STYLE_FILL) {
            mActivePaint.setStyle(Paint.Style.STROKE);
        } else {
            mActivePaint.setStyle(Paint.Style.FILL);
        }
        mActivePaint.setColor(activeColor);
        mCurrPaint = new Paint(mActivePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx, cy;
        // Each bar steps by one width plus the gap: with r = 4 px, bar i starts at paddingLeft +
        // 16 * i.
        float spacing = 2 * mRadius + mSeparation;

        // draw gray circle
        for (int i = 0; i < mCount; ++i) {
            // The two animated bars are skipped here and drawn afterwards with their own height
            // and paint, so they end up on top.
            if (i != mPrevIndex && i != mCurrIndex) {
                cx = i * spacing;
                // Inactive bars fill the lower half of the 4r band, from 2r to 4r below the top
                // padding, and a corner radius of r makes each one a circle.
                RectF rectF = new RectF(getPaddingLeft() + cx + mRadius * 0, getPaddingTop() + mRadius * 2,
                        getPaddingLeft() + cx + mRadius * 2, getPaddingTop() + mRadius * 4);
                canvas.drawRoundRect(rectF, mRadius, mRadius, mNormalPaint);
            }
        }
        // draw prev index indicator
        cx = mPrevIndex * spacing;
        // The top edge is 4r minus the animated height, so bars grow upward from the shared bottom
        // line.
        RectF rectF1 = new RectF(getPaddingLeft() + cx + mRadius * 0, getPaddingTop() + (mRadius * 4 - mPrevHeight),
                getPaddingLeft() + cx + mRadius * 2, getPaddingTop() + mRadius * 4);
        if (mPrevHeight != mRadius * 2) {
            canvas.drawRoundRect(rectF1, mRadius, mRadius, mPrevPaint);
        } else {
            canvas.drawRoundRect(rectF1, mRadius, mRadius, mPrevPaint);
        }
        // draw current index indicator
        cx = mCurrIndex * spacing;
        RectF rectF2 = new RectF(getPaddingLeft() + cx + mRadius * 0, getPaddingTop() + (mRadius * 4 - mCurrHeight),
                getPaddingLeft() + cx + mRadius * 2, getPaddingTop() + mRadius * 4);
        // Drawn last, so when both indices are the same, as at start, the full-height current bar
        // covers the other one.
        canvas.drawRoundRect(rectF2, mRadius, mRadius, mCurrPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int type = specMode;
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the given size. Otherwise the width is padding plus count diameters plus
        // (count - 1) gaps: 6 bars at r = 4 px give 48 + 40 = 88 px plus padding, capped under
        // AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            float padding = getPaddingLeft() + getPaddingRight();
            float width = padding + (mCount * mRadius * 2) + (mCount - 1) * mSeparation;

            result = (int) width;

            if (type == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int type = specMode;
        int specSize = MeasureSpec.getSize(measureSpec);

        // Otherwise the height fits the tallest bar, 4r, plus vertical padding: r = 4 px gives 16
        // px, capped under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            float padding = getPaddingTop() + getPaddingBottom();
            float height = padding + (4 * mRadius);

            result = (int) height;

            if (type == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
