/*
 * Draws a row of page-indicator dots as rounded rectangles, with the selected dot twice as tall as
 * the rest. setCurrentIndex animates a change. The old dot shrinks from 4r to 2r height over 280
 * ms while its alpha falls. The new dot starts 140 ms later and grows from 2r to 4r while its
 * alpha rises. The animators' update callbacks write the heights and paints that onDraw reads, and
 * every other dot uses the normal paint at rest height. onMeasure fits mCount dots plus gaps when
 * no exact size is given.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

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
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private static int ACTIVE_COLOR_BLACK  = 0xff989cab;
    private static int NORMAL_COLOR_BLACK  = 0x33989cab;
    private static int ACTIVE_COLOR_WHITE  = 0xffffffff;
    private static int NORMAL_COLOR_WHITE  = 0x33ffffff;

    private float mRadius;//小圆半径
    private float mSeparation;//两个小圆间的距离

    private float mPrevHeight;//上一个点的高度
    private float mCurrHeight;//当前点的高度

    private Paint mPrevPaint; //上一个点的画笔
    private Paint mCurrPaint; //当前点的画笔

    private int mCount = 6;
    /**
     * Defaults to 0 like mCurrIndex, so before any change both special dots sit at index 0. onDraw
     * skips only that one slot in its loop.
     */
    private int mPrevIndex;
    private int mCurrIndex = 0;

    private int mNormalColor = NORMAL_COLOR_WHITE;
    private int mActiveColor = ACTIVE_COLOR_WHITE;

    private ColorMode mColorMode = ColorMode.WHITE;

    private final Paint mNormalPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mPrevHeightAnimator;
    private ValueAnimator mCurrHeightAnimator;

    public AHCircleAnimFlowIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public AHCircleAnimFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public int getCount(){
        return mCount;
    }

    public void setCount(int count){
        this.mCount = count;
        invalidate();
    }

    public float getRadius(){
        return mRadius;
    }

    public void setRadius(float radius){
        this.mRadius = radius;
        invalidate();
    }

    public int getCurrentIndex(){
        return mCurrIndex;
    }

    /**
     * An unchanged index returns early, so a repeated call never restarts the animation.
     */
    public void setCurrentIndex(int index){
        if (mCurrIndex == index){
            return;
        }

        mPrevIndex = mCurrIndex;
        mCurrIndex = index;

        // Cancelling fires the cancel callback, which snaps the old dot to its end height and
        // alpha before the new animations take over these shared fields.
        if (mPrevHeightAnimator != null && mPrevHeightAnimator.isRunning()){
            mPrevHeightAnimator.cancel();
            mPrevHeightAnimator = null;
        }

        if (mCurrHeightAnimator != null && mCurrHeightAnimator.isRunning()){
            mCurrHeightAnimator.cancel();
            mCurrHeightAnimator = null;
        }

        // Both paints start as copies of the active paint. Their alphas, 255 and 51, match the
        // formula 0.2 + 0.8*(h-2r)/(2r) at h = 4r and h = 2r, so each animation starts with no
        // visible jump.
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
                mPrevHeight = (float)animation.getAnimatedValue();
                // Alpha follows height linearly. With r = 4 px and h = 12, the formula gives (0.2
                // + 0.8*4/8)*255 = 0.6*255 = 153.
                mPrevPaint.setAlpha((int) ((0.2 + 0.8 * (mPrevHeight - mRadius * 2)/(mRadius * 2))*255));
                invalidate();
            }
        });
        mPrevHeightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both snap to the rest state (height 2r, alpha 51) and remove the
                // listeners, so the finished animator stops writing to the shared fields.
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


        // Set to the rest height before the 140 ms delay, so the new dot is drawn small and faint
        // until it starts to grow.
        mCurrHeight = mRadius * 2;
        mCurrHeightAnimator = ValueAnimator.ofFloat(mRadius * 2, mRadius * 4);
        mCurrHeightAnimator.setDuration(280);
        mCurrHeightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCurrHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrHeight = (float)animation.getAnimatedValue();
                mCurrPaint.setAlpha((int) ((0.2 + 0.8 * (mCurrHeight - mRadius * 2)/(mRadius * 2))*255));
                invalidate();
            }
        });
        mCurrHeightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the full active state (height 4r, alpha 255) whether the animation ends
                // or is cancelled.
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
        // The delay is half the 280 ms duration, so the growth overlaps the second half of the
        // shrink and the whole change takes 420 ms.
        mCurrHeightAnimator.setStartDelay(140);
        mCurrHeightAnimator.start();


    }

    /**
     * Passes the literal 1 for both styles, which equals STYLE_FILL, so both paints stay filled in
     * either mode.
     */
    public void setColorMode(ColorMode mode){

        mColorMode = mode;

        switch (mColorMode){
            case WHITE:
                initColors(NORMAL_COLOR_WHITE, ACTIVE_COLOR_WHITE, 1, 1);
                break;
            case BLACK:
                initColors(NORMAL_COLOR_BLACK, ACTIVE_COLOR_BLACK, 1, 1);
                break;
        }

    }

    public enum ColorMode{
        WHITE,
        BLACK
    }

    private void init(Context context ,AttributeSet attrs){
        // All geometry derives from the radius. A dot is 2r wide, 2r tall at rest and 4r tall when
        // active, with 2r gaps, so the 2 dp radius gives 4 dp wide dots.
        mRadius        = ScreenUtils.dpToPx(context, 2f);
        mSeparation    = mRadius * 2;
        mPrevHeight    = mRadius * 2;
        mCurrHeight    = mRadius * 4;

        initColors(NORMAL_COLOR_WHITE, ACTIVE_COLOR_WHITE, STYLE_FILL, STYLE_FILL);
    }

    private void initColors(int nColor, int aColor, int nStyle, int aStyle){
        // Any value other than STYLE_FILL gives a stroke, so STYLE_STROKE is just one such value.
        if (nStyle != STYLE_FILL){
            mNormalPaint.setStyle(Paint.Style.STROKE);
        }else {
            mNormalPaint.setStyle(Paint.Style.FILL);
        }
        mNormalPaint.setColor(nColor);
        // The animation paints are reset to copies of the base paints, so a color change also
        // reaches the previous and current dots, and any alpha left from an animation is dropped.
        mPrevPaint = new Paint(mNormalPaint);

        if (aStyle != STYLE_FILL){
            mActivePaint.setStyle(Paint.Style.STROKE);
        }else {
            mActivePaint.setStyle(Paint.Style.FILL);
        }
        mActivePaint.setColor(aColor);
        mCurrPaint = new Paint(mActivePaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This is the step between the left edges of dots: dot width 2r plus the separation. With
        // r = 4 px each step is 16 px.
        float offset = mRadius * 2 + mSeparation;

        for (int i = 0; i < mCount; i++){

            // These two slots are drawn after the loop with their animated heights and paints.
            if (i == mPrevIndex || i == mCurrIndex){
                continue;
            }

            float dx = offset * i;

            // Rest dots fill the lower half of a 4r-tall band, with the top at paddingTop + 2r, so
            // every dot shares one bottom edge.
            RectF normalPoint = new RectF(
                    getPaddingLeft()          + dx + mRadius * 0,
                    getPaddingTop()      + mRadius * 2,
                    getPaddingLeft()          + dx + mRadius * 2,
                    getPaddingTop()      + mRadius * 4
            );
            canvas.drawRoundRect(normalPoint, mRadius, mRadius, mNormalPaint);
        }

        // The top edge is 4r minus the animated height, so the dot grows upward from the shared
        // bottom line.
        RectF prevPoint = new RectF(
                getPaddingLeft()                    + mPrevIndex * offset + mRadius * 0,
                getPaddingTop()      + (mRadius * 4 - mPrevHeight),
                getPaddingLeft()                    + mPrevIndex * offset + mRadius * 2,
                getPaddingTop()      + mRadius * 4
        );

        if (mPrevHeight != mRadius * 2){
            canvas.drawRoundRect(prevPoint, mRadius, mRadius, mPrevPaint);
        }else {
            canvas.drawRoundRect(prevPoint, mRadius, mRadius, mPrevPaint);
        }


        RectF currentPoint = new RectF(
                getPaddingLeft()           + mCurrIndex * offset + mRadius * 0,
                getPaddingTop()      + (mRadius * 4 - mCurrHeight),
                getPaddingLeft()           + mCurrIndex * offset + mRadius * 2,
                getPaddingTop()      + mRadius * 4
        );
        // Drawn last, so the current dot paints over the previous one when both indices are equal.
        canvas.drawRoundRect(currentPoint, mRadius, mRadius, mCurrPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // For example, 6 dots at r = 4 px with no padding give 6*8 + 5*8 = 88 px. AT_MOST caps
            // this at the available size, and UNSPECIFIED uses it as is.
            result = (int) (getPaddingLeft() + getPaddingRight() + mCount * mRadius * 2 + (mCount - 1) * mSeparation);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * 测量高度
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The height fits the tallest state, 4r, plus the vertical padding, so a fully grown
            // dot is never clipped.
            result = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 4);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
