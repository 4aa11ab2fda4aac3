/*
 * A custom View that draws a row of mCount inactive rectangles and one active rectangle that
 * slides over them to mark a pager position. onMeasure and onDraw both take their gap from
 * getRightSquareSeparation, so the measured width and the drawn slot pitch agree. Callers move the
 * marker with setCurrentIndex, passing an index and a fractional offset, and that call redraws.
 * The size setters only store pixel values and neither redraw nor relayout, so they take effect on
 * the next measure and draw. The part of the active rectangle that runs past the view's right edge
 * is drawn again from the left padding.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 长方形流式指示器
 */
public class AHRectFlowIndicator extends View {

    private static final String TAG = "AHRectFlowIndicator";

    //stroke
    private static final int STYLE_STROKE = 0;
    //fill
    private static final int STYLE_FILL = 1;

    //indicator count
    private int mCount = 6;
    //current activate pager idx
    private int mCurrentIndex = 0;
    //default colors
    private int mNormalColor = 0x99ffffff;
    private int mActiveColor = 0xffffffff;

    //us colors to draw both state
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

    //目标Indicator下标
    private float mCurrentTarget = 0.0f;
    //当前Indicator下标偏移量
    private float mCurrentOffset = 0.0f;

    //normal state-period square attribute
    private float mInactiveRectWidth;
    private float mInactiveRectHeight;
    //activate state-period square attribute
    private float mActiveRectWidth;
    private float mActiveRectHeight;
    //two square interval
    private float mRectSeparation;

    public AHRectFlowIndicator(Context context) {
        this(context, null);
    }

    /**
     * Defaults are 10x3 dp for both rectangle kinds with no gap, and both are filled, so out of
     * the box the active marker exactly covers one slot.
     */
    public AHRectFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        float activeRectHeightPx = ScreenUtils.dpToPx(getContext(), 3);
        float activeRectWidthPx = ScreenUtils.dpToPx(getContext(), 10);
        float inactiveRectHeightPx = ScreenUtils.dpToPx(getContext(), 3);
        float inactiveRectWidthPx = ScreenUtils.dpToPx(getContext(), 10);
        float rectSeparationPx = ScreenUtils.dpToPx(getContext(), 0);

        mActiveRectHeight = activeRectHeightPx;
        mActiveRectWidth = activeRectWidthPx;
        mInactiveRectHeight = inactiveRectHeightPx;
        mInactiveRectWidth = inactiveRectWidthPx;
        mRectSeparation = rectSeparationPx;

        initColors(mActiveColor, mNormalColor, STYLE_FILL, STYLE_FILL);
    }

    /**
     * 初始化颜色信息
     *
     * @param activeColor        激活状态颜色
     * @param defaultColor       非激活状态颜色
     * @param activeFillType     激活状态绘制方式
     * @param defaultProgressBar 非激活状态绘制方式
     */
    private void initColors(int activeColor, int defaultColor, int activeFillType, int defaultProgressBar) {
        // 设置指示器激活状态画笔颜色
        if (activeFillType != STYLE_STROKE) {
            // Any activeFillType other than STYLE_STROKE gives a fill, while below any inactive
            // value other than STYLE_FILL gives a stroke; for the two defined constants both
            // branches agree.
            mPaintActive.setStyle(Paint.Style.FILL);
        } else {
            mPaintActive.setStyle(Paint.Style.STROKE);
        }
        mPaintActive.setColor(activeColor);

        // 设置指示器默认状态画笔颜色
        if (defaultProgressBar != STYLE_FILL) {
            mPaintInactive.setStyle(Paint.Style.STROKE);
        } else {
            mPaintInactive.setStyle(Paint.Style.FILL);
        }
        mPaintInactive.setColor(defaultColor);
    }

    /**
     * 重新初始化颜色信息
     *
     * @param defaultColor       非激活态颜色
     * @param activeColor        激活态颜色
     * @param defaultProgressBar 非激活状态绘制方式
     * @param activeFillType     激活状态绘制方式
     */

    private void reInitColors(int defaultColor, int activeColor, int defaultProgressBar, int activeFillType) {
        // The arguments are reordered here: the inactive color comes first in this signature but
        // second in initColors.
        initColors(activeColor, defaultColor, activeFillType, defaultProgressBar);
    }

    /**
     * 绘制非激活方块及当前激活方块
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //两个废弃方块之间的间距
        float rightSquareSeparation = getRightSquareSeparation();
        //绘制废弃方块的左间距
        float activeRectWidthSub = mActiveRectWidth - mInactiveRectWidth;
        // Inactive rectangles are shifted right by half the width difference so the active marker
        // is centred over slot 0. For example, with an active width of 14 px and an inactive width
        // of 10 px, the shift is 2 px.
        float partIDesiredHSpacing = activeRectWidthSub / 2.0f;

        //禁用的方块，按数量绘制
        for (int i = 0; i < mCount; i++) {
            // Slot i starts at shift + paddingLeft + i * pitch, where pitch = inactive width +
            // separation. For example, with 10 px rectangles, a gap of 0 and i = 3, the slot
            // starts at shift + padding + 30.
            float partIILeft = partIDesiredHSpacing + getPaddingLeft() + (i * (mInactiveRectWidth + rightSquareSeparation));
            float partIIITop = getPaddingTop();
            float partIIILeft = partIILeft;
            float partIIIRight = partIILeft + mInactiveRectWidth;
            float partIIIBottom = partIIITop + mInactiveRectHeight;
            canvas.drawRect(partIIILeft, partIIITop, partIIIRight, partIIIBottom, mPaintInactive);
        }
        // Select the active position
        // 选定激活的位置
        // 每次递增的startX
        float partIILeft = (rightSquareSeparation + mInactiveRectWidth) * mCurrentIndex;
        // The offset is scaled by the slot pitch. For example, an offset
        // of 0.5 with a 10 px slot pitch moves it 5 px.
        float partIIDesiredMarginLeft = (rightSquareSeparation + mInactiveRectWidth) * mCurrentOffset;
        // The marker is top-aligned with the inactive rectangles rather than centred on them, so a
        // taller active height extends downward.
        float partIIITop = getPaddingTop();
        float partIIIWidth = mActiveRectWidth;
        float partIIIHeight = mActiveRectHeight;
        // The marker omits the shift that the slots use, so at offset 0 it overhangs slot i by the
        // shift on both sides. An offset of 1.0 lands it exactly on slot i + 1.
        float partIIILeft = getPaddingLeft() + partIILeft + partIIDesiredMarginLeft;
        float partIIIRight = partIIILeft + partIIIWidth;
        float partIIIBottom = partIIITop + partIIIHeight;
        float extra = 0;
        // The overflow is measured against the full view width, not the width minus right padding.
        // For example, with width 100, left 95 and active width 10, the right edge is 105, extra
        // is 5, and the marker draws 95 to 100 plus paddingLeft to paddingLeft + 5.
        if (partIIIRight > getWidth()) {
            extra = partIIIRight - getWidth();
            partIIIRight = getWidth();
        }
        canvas.drawRect(partIIILeft, partIIITop, partIIIRight, partIIIBottom, mPaintActive);
        // extra is non-zero only when clipping happened above, so normally a single rectangle is
        // drawn.
        if (extra == 0) {
            return;
        }
        canvas.drawRect(getPaddingLeft(), partIIITop, getPaddingLeft() + extra, partIIIBottom, mPaintActive);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            float desiredChunkLength = getRightSquareSeparation();
            // Desired length of the view (left padding + chunk lengths + separations + padding + 1 AA pixel)
            float desired = getPaddingLeft() + getPaddingRight() + (mCount - 1) * desiredChunkLength + (mInactiveRectWidth * mCount) + (mActiveRectWidth - mInactiveRectWidth) + 1;
            if (specMode == MeasureSpec.AT_MOST) {
                // The int cast truncates any fractional pixel before capping to the parent's
                // limit.
                result = Math.min((int) desired, specSize);
            } else {
                result = (int) desired;
            }
        }
        return result;
    }


    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {

            // Only the active height counts toward the height, so an inactive rectangle taller
            // than the active one is clipped.
            float desired = getPaddingTop() + getPaddingBottom() + mActiveRectHeight + 1;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min((int) desired, specSize);
            } else {
                result = (int) desired;
            }
        }
        return result;
    }


    /**
     * This only redraws; a wrap_content width computed from the old count stays until the next
     * layout pass.
     */
    public void setCount(int count) {
        this.mCount = count;
        invalidate();
    }

    public int getCount() {
        return mCount;
    }


    /**
     * The previously set offset is kept, so a marker left mid-slide stays shifted.
     */
    public void setCurrentIndex(int mCurrentIndex) {
        this.mCurrentIndex = mCurrentIndex;
        invalidate();
    }

    public void setCurrentIndex(int mCurrentIndex, float mCurrentOffset) {
        this.mCurrentOffset = mCurrentOffset;
        this.mCurrentIndex = mCurrentIndex;
        invalidate();
    }

    /**
     * This changes only the paint, not mNormalColor, so a later setActiveColor or setNormalColor
     * call rebuilds both paints from the stored fields and drops this color.
     */
    public void setStrokeColor(int color) {
        mPaintInactive.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mPaintActive.setColor(color);
        invalidate();
    }


    /**
     * Both paints are rebuilt as fills without redrawing, so the change shows on the next draw.
     */
    public void setActiveColor(int activeColor) {
        mActiveColor = activeColor;
        reInitColors(mNormalColor, mActiveColor, STYLE_FILL, STYLE_FILL);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        reInitColors(mNormalColor, mActiveColor, STYLE_FILL, STYLE_FILL);
    }

    /**
     * dp is converted to px once here; no redraw or remeasure follows.
     */
    public void setActiveRectHeightDP(float activeRectHeightDP) {
        mActiveRectHeight = ScreenUtils.dpToPx(getContext(), activeRectHeightDP);
    }

    public void setActiveRectWidthDP(float activeRectWidthDP) {
        mActiveRectWidth = ScreenUtils.dpToPx(getContext(), activeRectWidthDP);
    }

    public void setInactiveRectHeightDP(float inactiveRectHeightDP) {
        mInactiveRectHeight = ScreenUtils.dpToPx(getContext(), inactiveRectHeightDP);
    }

    public void setInactiveRectWidthDP(float inactiveRectWidthDP) {
        mInactiveRectWidth = ScreenUtils.dpToPx(getContext(), inactiveRectWidthDP);
    }

    public void setRectSeparationDP(float rectSeparationDP) {
        mRectSeparation = ScreenUtils.dpToPx(getContext(), rectSeparationDP);
    }


    /**
     * The gap is the larger of the set separation and half the width difference, floored and
     * clamped at 0. For example, a separation of 0 with widths 15 and 10 gives max(0, 2.5) = 2.5,
     * which floors to 2.
     */
    private float getRightSquareSeparation() {
        //两个方块的间距，间距和被激活方块的占位多出部分，取大者。
        float activeRectWidthSub = mActiveRectWidth - mInactiveRectWidth;
        float partIDesiredHSpacing = activeRectWidthSub / 2.0f;
        float desiredSeparation = Math.max(mRectSeparation, partIDesiredHSpacing);
        // Reduce the separation to prevent a decimal value (avoid calculations with the lasts pixel, and no need to round there)
        desiredSeparation = (float) Math.floor(desiredSeparation);
        // Round the value to 0 if it is negative
        desiredSeparation = Math.max(desiredSeparation, 0);
        return desiredSeparation;
    }


}
