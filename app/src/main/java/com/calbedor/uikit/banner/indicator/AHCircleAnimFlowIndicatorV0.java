/*
 * Draws a row of small rounded bars and animates the change of selection between two of them. Each
 * selection stores the old index as previous and the new one as current, then runs two 280 ms
 * animators. The previous bar drops from double to resting height while fading. After a 140 ms
 * delay the current bar rises to double height while brightening. The animators' update listeners
 * write the shared height and paint fields and call invalidate, and drawIndicator reads those
 * fields on every frame.
 */
package com.calbedor.uikit.banner.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

public class AHCircleAnimFlowIndicatorV0 extends BaseIndicator {

    /**
     * Gap between neighbouring bars; drawing and measureWidth both step by 2 * mRadius +
     * mSeparation per item.
     */
    protected float mSeparation;
    /**
     * Half the width of every bar and also its corner radius; the resting height is 2 * mRadius
     * and the raised height 4 * mRadius.
     */
    protected float mRadius;
    /**
     * Starts at -1 before any selection, while mPrevIndex starts at 0; until the first selection,
     * bar 0 is therefore drawn through the previous-bar branch, which picks mNormalPaint because
     * mPrevHeight equals 2 * mRadius.
     */
    protected int mCurrIndex = -1;
    protected int mPrevIndex;
    /**
     * Animated heights of the current and previous bars, each kept between 2 * mRadius and 4 *
     * mRadius; bars grow upward from a fixed bottom edge at paddingTop + 4 * mRadius.
     */
    protected float mCurrHeight;
    protected float mPrevHeight;
    protected final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Per-selection copies of mActivePaint whose alpha the animators change, so the shared active
     * paint keeps its own alpha.
     */
    protected Paint mCurrPaint;
    protected Paint mPrevPaint;
    private ValueAnimator mPrevHeightAnimator;
    private ValueAnimator mCurrHeightAnimator;

    public AHCircleAnimFlowIndicatorV0(Context context) {
        super(context);
        init(context, null);
    }

    public AHCircleAnimFlowIndicatorV0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void setCurrentIndex(int currIndex) {
        LogUtil.d("gaierlin-setCurrentIndex", "*******mCurrIndex = " + mCurrIndex + " , currIndex = " + currIndex);
        // The old current index must be captured before mCurrIndex is overwritten, because
        // drawIndicator treats it as the bar that shrinks.
        mPrevIndex = mCurrIndex;
        mCurrIndex = currIndex;
        // Old animators write the same height and paint fields, so they are cancelled before the
        // new values are set; their cancel callbacks snap the old bars to their end state.
        // isStarted on the current animator also catches one still waiting in its start delay.
        if (mPrevHeightAnimator != null && mPrevHeightAnimator.isRunning()) {
            mPrevHeightAnimator.cancel();
            mPrevHeightAnimator = null;
        }
        if (mCurrHeightAnimator != null && mCurrHeightAnimator.isStarted()) {
            mCurrHeightAnimator.cancel();
            mCurrHeightAnimator = null;
        }
        // Fresh copies so the new fades start at full alpha for the previous bar and at alpha 51,
        // which is 0.2 of 255, for the current one.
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
                // Maps height to alpha linearly: at 2r the factor is 0.2 (alpha 51) and at 4r it
                // is 1.0 (alpha 255); with r = 4 px a height of 12 gives 255 * (0.2 + 0.8 * 0.5) =
                // 153.
                mPrevPaint.setAlpha((int) (255 * (0.2 + 0.8 * ((mPrevHeight - 2 * mRadius) / (2 * mRadius)))));
                invalidate();
            }
        });
        mPrevHeightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the exact resting height, which drawIndicator compares against to switch
                // the previous bar over to mNormalPaint.
                mPrevHeight = mRadius * 2;
                mPrevPaint.setAlpha(51);
                invalidate();
                mPrevHeightAnimator.removeAllUpdateListeners();
                mPrevHeightAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation leaves the bar in the same resting state as a normal end.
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

        // The current bar begins at resting height with alpha 51 and is drawn that way during the
        // start delay.
        mCurrHeight = mRadius * 2;
        mCurrHeightAnimator = ValueAnimator.ofFloat(mRadius * 2, mRadius * 4);
        mCurrHeightAnimator.setDuration(280);
        mCurrHeightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCurrHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrHeight = (float) animation.getAnimatedValue();
                mCurrPaint.setAlpha((int) (255 * (0.2 + 0.8 * ((mCurrHeight - 2 * mRadius) / (2 * mRadius)))));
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
        // Starts halfway through the previous bar's 280 ms shrink, so the two motions overlap for
        // 140 ms.
        mCurrHeightAnimator.setStartDelay(140);
        mCurrHeightAnimator.start();
    }

    /**
     * Called from both constructors after BaseIndicator has created the config; the default layout
     * is a 2 dp radius with a gap equal to one bar width.
     */
    protected void init(Context context, AttributeSet attrs) {
        mRadius = ScreenUtils.dpToPx(context, 2f);
        mSeparation = mRadius * 2;
        mPrevHeight = mRadius * 2;
        mCurrHeight = mRadius * 4;

        int mNormalColor = getIndicatorConfig().getNormalColor();
        int mActiveColor = getIndicatorConfig().getSelectedColor();
        initColors(mNormalColor, mActiveColor);
    }


    /**
     * Points mPrevPaint and mCurrPaint at copies of the normal and active paints; the next
     * setCurrentIndex replaces them again.
     */
    protected void initColors(int normalColor, int selectedColor) {
        mNormalPaint.setColor(normalColor);
        mPrevPaint = new Paint(mNormalPaint);
        mActivePaint.setColor(selectedColor);
        mCurrPaint = new Paint(mActivePaint);
    }

    @Override
    public void reset() {
        super.reset();
        int mNormalColor = getIndicatorConfig().getNormalColor();
        int mActiveColor = getIndicatorConfig().getSelectedColor();
        initColors(mNormalColor, mActiveColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIndicator(canvas);
    }

    protected void drawIndicator(Canvas canvas) {
        // Example with mRadius = 4 px: itemWidth is 16, so bar i spans x from 16 * i to 16 * i + 8
        // after the left padding.
        float itemWidth = mRadius * 2 + mSeparation;
        for (int i = 0; i < config.getIndicatorSize(); i++) {
            // The previous and current bars are drawn after the loop with their animated heights,
            // so the loop skips them.
            if (i == mPrevIndex || i == mCurrIndex) continue;
            float left = i * itemWidth;
            // Resting bars occupy only the lower half of the 4 * mRadius content height.
            RectF normalRectF = new RectF(getPaddingLeft() + left + mRadius * 0f, getPaddingTop() + mRadius * 2f, getPaddingLeft() + left + mRadius * 2f, getPaddingTop() + mRadius * 4f);
            canvas.drawRoundRect(normalRectF, mRadius, mRadius, mNormalPaint);
        }
        float preLeft = mPrevIndex * itemWidth;
        RectF prevRectF = new RectF(getPaddingLeft() + preLeft + mRadius * 0f, getPaddingTop() + (mRadius * 4f - mPrevHeight), getPaddingLeft() + preLeft + mRadius * 2f, getPaddingTop() + mRadius * 4f);
        // While the previous bar is still animating it keeps its fading active paint; at rest it
        // takes the normal color.
        if (mPrevHeight != mRadius * 2) {
            canvas.drawRoundRect(prevRectF, mRadius, mRadius, mPrevPaint);
        } else {
            canvas.drawRoundRect(prevRectF, mRadius, mRadius, mNormalPaint);
        }
        float currLeft = mCurrIndex * itemWidth;
        // The top edge moves up as mCurrHeight grows while the bottom edge stays fixed.
        RectF currRectF = new RectF(getPaddingLeft() + currLeft + mRadius * 0f, getPaddingTop() + (mRadius * 4f - mCurrHeight), getPaddingLeft() + currLeft + mRadius * 2f, getPaddingTop() + mRadius * 4f);
        canvas.drawRoundRect(currRectF, mRadius, mRadius, mCurrPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        // Example with mRadius = 4 px, mSeparation = 8 and five items: 5 * 8 + 4 * 8 = 72 px plus
        // horizontal padding, which matches the right edge of the last bar.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the width
            result = (int) (getPaddingLeft() + getPaddingRight() + config.getIndicatorSize() * mRadius * 2 + (config.getIndicatorSize() - 1) * mSeparation);
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        // Unless the spec is EXACTLY, the content height is 4 * mRadius plus vertical padding,
        // enough for a fully raised bar.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 4);
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onBannerSelected(int position) {
        // Does not call the base method: besides storing the position, it starts the swap
        // animations before invalidating.
        config.setCurrentPosition(position);
        setCurrentIndex(position);
        invalidate();
    }
}
