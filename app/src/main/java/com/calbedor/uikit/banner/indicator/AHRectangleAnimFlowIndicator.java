/*
 * Draws square-cornered bars of fixed height and animates the selection by changing bar widths
 * instead of heights, reusing the parent's index bookkeeping and animators. Its own color pair is
 * copied into the shared config at draw time whenever the two differ, followed by a reset.
 */
package com.calbedor.uikit.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.calbedor.uikit.banner.config.BannerConfig;
import com.calbedor.commonlib.tools.ScreenUtils;

public class AHRectangleAnimFlowIndicator extends AHCircleAnimFlowIndicatorV0 {

    /**
     * These initializers run after the parent constructor has finished; setColors replaces them
     * without redrawing, so new colors apply on the next draw.
     */
    private int mNormalColor = BannerConfig.INDICATOR_NORMAL_COLOR1;
    private int mActiveColor = BannerConfig.INDICATOR_SELECTED_COLOR1;

    public AHRectangleAnimFlowIndicator(Context context) {
        super(context);
    }

    public AHRectangleAnimFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        mRadius = ScreenUtils.dpToPx(context, 2f);
        // A wider gap of 3 * mRadius makes each slot 5 * mRadius, and the inherited measureWidth
        // grows to match.
        mSeparation = mRadius * 3;
    }

    public void setColors(int normalColor, int activeColor) {
        this.mNormalColor = normalColor;
        this.mActiveColor = activeColor;
    }

    @Override
    protected void drawIndicator(Canvas canvas) {
        // A change in either the normal or the selected color triggers a reset.
        if (getIndicatorConfig().getSelectedColor() != mActiveColor
                || getIndicatorConfig().getNormalColor() != mNormalColor) {
            // reset copies the colors into the bar paints and invalidates, which queues one more
            // draw in which the colors match and this branch is skipped.
            getIndicatorConfig().setNormalColor(mNormalColor);
            getIndicatorConfig().setSelectedColor(mActiveColor);
            reset();
        }
        float itemWidth = mRadius * 2 + mSeparation;
        for (int i = 0; i < config.getIndicatorSize(); i++) {
            if (i == mPrevIndex || i == mCurrIndex) continue;
            float left = i * itemWidth;
            RectF rect = new RectF(getPaddingLeft() + left + mRadius * 0f, getPaddingTop() + mRadius * 2f, getPaddingLeft() + left + mRadius * 2f, getPaddingTop() + mRadius * 4f);
            canvas.drawRect(rect, mNormalPaint);
        }

        float preLeft = mPrevIndex * itemWidth;
        // Width is 4 * mRadius - mPrevHeight, centred on the slot centre at preLeft + mRadius; at
        // rest (mPrevHeight = 2r) it spans exactly the normal 2r slot.
        RectF prevRectF = new RectF(getPaddingLeft() + preLeft + mRadius * 0f - mRadius + mPrevHeight / 2, getPaddingTop() + mRadius * 2f, getPaddingLeft() + preLeft + mRadius * 2f + mRadius - mPrevHeight / 2, getPaddingTop() + mRadius * 4f);
        if (mPrevHeight != mRadius * 2) {
            canvas.drawRect(prevRectF, mPrevPaint);
        } else {
            canvas.drawRect(prevRectF, mNormalPaint);
        }
        float currLeft = mCurrIndex * itemWidth;
        // Width is mRadius + mCurrHeight, centred on the same slot centre; with mRadius = 4 px it
        // widens from 12 px to 20 px as the height goes from 8 to 16.
        RectF currRectF = new RectF(getPaddingLeft() + currLeft + mRadius * 0f + mRadius / 2 - mCurrHeight / 2, getPaddingTop() + mRadius * 2f, getPaddingLeft() + currLeft + mRadius * 2f - mRadius / 2 + mCurrHeight / 2, getPaddingTop() + mRadius * 4f);
        canvas.drawRect(currRectF, mCurrPaint);
    }
}
