package com.calbedor.commonlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.LibLogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 正方形indicator
 */
public class AHSquareFlowIndicator extends View {
    /**
     * Default value on setting Inactive squares as Stroke
     */
    private static final int STYLE_STROKE = 0;

    /**
     * Default value on setting Inactive squares as Fill
     */
    private static final int STYLE_FILL = 1;

    /**
     * Default Inactive Color: white with 0x99 alpha
     */
    private int mNormalColor = 0x99FFFFFF;

    /**
     * Default Active Color rgb(0xFF, 0xFF, 0xFF)
     */
    private int mActiveColor = -1;
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Default Squares count
     */
    private int count = 6;

    /**
     * Default Current selected Square
     */
    private int currentIndex = 0;

    /**
     * Default Inactive Squares square inactiveSquareSize
     */
    private float mInactiveSquareSize;

    /**
     * Default square separation
     */
    private float mSquareSeparation;

    /**
     * Default square mActiveSquareSize
     */
    private float mActiveSquareSize;

    public AHSquareFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        int activeType = 1;
        int inactiveType = 1;
        float defaultSize = ScreenUtils.dpToPx(getContext(), 8f);
        float defaultActiveSize = ScreenUtils.dpToPx(getContext(), 9f);
        float defaultSeparate = ScreenUtils.dpToPx(getContext(), 8f);
        float inactiveSquareSize = defaultSize;
        float activeSquareSize = defaultActiveSize;
        float squareSeparation = defaultSeparate;
        int inactiveColor = mNormalColor;
        int activeColor = mActiveColor;

        // Retrieve styles attributes
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AHSquareFlowIndicator);

            // Both types default to fill.
            activeType = a.getInt(R.styleable.AHSquareFlowIndicator_activeType, STYLE_FILL);
            inactiveType = a.getInt(R.styleable.AHSquareFlowIndicator_inactiveType, STYLE_FILL);

            activeColor = a.getColor(R.styleable.AHSquareFlowIndicator_activeColor, mActiveColor);
            inactiveColor = a.getColor(R.styleable.AHSquareFlowIndicator_inactiveColor, mNormalColor);

            inactiveSquareSize = a.getDimension(R.styleable.AHSquareFlowIndicator_inactiveSquareSize, defaultSize);
            activeSquareSize = a.getDimension(R.styleable.AHSquareFlowIndicator_activeSquareSize, defaultActiveSize);
            squareSeparation = a.getDimension(R.styleable.AHSquareFlowIndicator_separation, defaultSeparate);
            a.recycle();
        }

        mInactiveSquareSize = inactiveSquareSize;
        mActiveSquareSize = activeSquareSize;
        mSquareSeparation = squareSeparation;

        initColors(activeColor, inactiveColor, activeType, inactiveType);
    }

    /**
     * Set the inactive color; both paints are reset to fill style.
     *
     * @param color
     */
    public void setNormalColor(int color) {
        // Both paints are reset to fill, which discards any type set in XML. The active paint
        // takes mActiveColor, which replaces a color set through setFillColor.
        this.mNormalColor = color;
        reInitColors(this.mNormalColor, mActiveColor, 1, 1);
    }

    /**
     * Set the active color; both paints are reset to fill style.
     *
     * @param color
     */
    public void setActiveColor(int color) {
        this.mActiveColor = color;
        reInitColors(mNormalColor, this.mActiveColor, 1, 1);
    }

    /**
     * Takes inactive values first and passes them on in the order initColors expects.
     */
    private void reInitColors(int inactiveColor, int activeColor, int inactiveType, int activeType) {
        initColors(activeColor, inactiveColor, activeType, inactiveType);
    }

    public AHSquareFlowIndicator(Context context) {
        this(context, null);
    }

    /**
     * initColors
     * <p>
     * Initialize colors
     *
     * @param activeColor
     * @param inactiveColor
     * @param activeType
     * @param inactiveType
     */
    private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {

        // Only the value 1 gives fill here. For the active paint below, only 0 gives stroke. So an
        // unknown type draws inactive squares as stroke and the active square as fill.
        if (inactiveType != STYLE_FILL) {
            mPaintInactive.setStyle(Paint.Style.STROKE);
        } else {
            mPaintInactive.setStyle(Paint.Style.FILL);
        }

        mPaintInactive.setColor(inactiveColor);

        if (activeType != STYLE_STROKE) {
            mPaintActive.setStyle(Paint.Style.FILL);
        } else {
            mPaintActive.setStyle(Paint.Style.STROKE);
        }

        mPaintActive.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw inactive squares
        float shiftOffset = (mActiveSquareSize - mInactiveSquareSize) / 2;
        float squareSeparation = getRightSquareSeparation();

        int offsetLeftPadding = getPaddingLeft();
        int offsetTopPadding = getPaddingTop();

        LibLogUtil.d("TAG", "*************");
        LibLogUtil.d("TAG", "leftPadding = " + offsetLeftPadding);
        LibLogUtil.d("TAG", "squareSeparation = " + squareSeparation);

        // With a count of 0, no inactive squares are drawn, but the active square is still drawn
        // at currentIndex.
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float left = offsetLeftPadding + shiftOffset + iLoop * (mInactiveSquareSize + squareSeparation);
            float top = offsetTopPadding + shiftOffset;
            float right = left + mInactiveSquareSize;
            float bottom = top + mInactiveSquareSize;

            canvas.drawRect(left, top, right, bottom, mPaintInactive);
            LibLogUtil.d("TAG", "iLoop = " + iLoop);
            LibLogUtil.d("TAG", "left = " + left);
            LibLogUtil.d("TAG", "top = " + top);
            LibLogUtil.d("TAG", "right = " + right);
            LibLogUtil.d("TAG", "bottom = " + bottom);
            LibLogUtil.d("TAG", "canvas width = " + canvas.getWidth());
            LibLogUtil.d("TAG", "--");
        }

        // Draw the active square over the current index
        float selectedLeft = offsetLeftPadding + (mInactiveSquareSize + squareSeparation) * currentIndex;
        float selectedTop = offsetTopPadding;
        float selectedRight = selectedLeft + mActiveSquareSize;
        float selectedBottom = selectedTop + mActiveSquareSize;

        canvas.drawRect(selectedLeft, selectedTop, selectedRight, selectedBottom, mPaintActive);

        LibLogUtil.d("TAG", "=============");
        LibLogUtil.d("TAG", "left = " + selectedLeft);
        LibLogUtil.d("TAG", "top = " + selectedTop);
        LibLogUtil.d("TAG", "right = " + selectedRight);
        LibLogUtil.d("TAG", "bottom = " + selectedBottom);

        LibLogUtil.d("TAG", "*************");
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        invalidate();
    }

    /**
     * onMeasure
     * <p>
     * Determines the width and height of this view
     *
     * @param widthMeasureSpec  A measureSpec packed into an int
     * @param heightMeasureSpec A measureSpec packed into an int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * measureWidth
     * <p>
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the mWidth according the mode

            // We need to make sure the width is enough to accommodate the largest square and padding
            float squareSeparation = getRightSquareSeparation();
            // For count 6, separation 16px, inactive 16px, active 18px and no padding, this gives
            // 5*16 + 6*16 + 2 + 1 = 179. The extra 1 covers the fraction lost by the int cast.
            result = (int) (getPaddingLeft() + getPaddingRight() + (count - 1) * squareSeparation + count * mInactiveSquareSize + (mActiveSquareSize - mInactiveSquareSize) + 1);

            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * measureHeight
     * <p>
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (mActiveSquareSize + getPaddingTop() + getPaddingBottom() + 1);

            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Methods for setting colors. Call invalidate() so the indicator is
     * redrawn. Do not call these methods in onDraw(Canvas).
     */

    /**
     * Set the color to be painted inside the active square.
     *
     * @param color
     */
    public void setFillColor(int color) {
        // Changes only the paint, not mActiveColor. A later setNormalColor or setActiveColor
        // overwrites it.
        mPaintActive.setColor(color);
        invalidate();
    }

    /**
     * Set the color to be painted for the inactive squares.
     *
     * @param color
     */
    public void setStrokeColor(int color) {
        mPaintInactive.setColor(color);
        invalidate();
    }

    /**
     * setInactiveSquareSize
     * <p>
     * Definition : Set the flow inactiveSquareSize
     *
     * @param inactiveSquareSize
     */
    public void setInactiveSquareSize(float inactiveSquareSize) {
        // This setter takes dp, while the XML attribute is read in pixels. It only invalidates, so
        // the measured size is recomputed only on the next layout pass.
        mInactiveSquareSize = ScreenUtils.dpToPx(getContext(), inactiveSquareSize);
        invalidate();
    }

    /**
     * Set the active square size (Square that represents the active position)
     *
     * @param activeSquareSize the new active square size in dp
     */
    public void setActiveSquareSize(float activeSquareSize) {
        mActiveSquareSize = ScreenUtils.dpToPx(getContext(), activeSquareSize);
        invalidate();
    }

    /**
     * setSquareSeparation
     * <p>
     * Definition : Sets the horizontal separation between square on the page.
     * Unit in dp
     *
     * @param squareSeparation
     */
    public void setSquareSeparation(float squareSeparation) {
        mSquareSeparation = ScreenUtils.dpToPx(getContext(), squareSeparation);
        invalidate();
    }

    /**
     * getRightSquareSeparation
     * <p>
     * Always return a minimum separation of 1 pixels between squares
     *
     * @return float
     */
    private float getRightSquareSeparation() {
        float inactivateToActivate = (mActiveSquareSize - mInactiveSquareSize) / 2;
        // Returns the separation floored to whole pixels. It is at least half the size difference
        // and never less than 1px. For example, 16.4px gives 16, and 0px with 18px active and 16px
        // inactive gives 1. onDraw and measureWidth both use it, so the drawn row matches the
        // measured width.
        return Math.max((float) Math.floor(Math.max(mSquareSeparation, inactivateToActivate)), 1);
    }
}
