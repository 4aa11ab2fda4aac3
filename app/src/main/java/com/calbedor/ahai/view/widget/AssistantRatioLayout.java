/*
 * Measures as a plain FrameLayout until setRatio gives it a width-to-height ratio, then takes its
 * width from the parent's spec and derives its height from that ratio. Each draw and size change
 * goes to a ViewFilletedCornerHelper, whose radius is set through setCornerRadius.
 */
package com.calbedor.ahai.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.mainlib.utils.ViewFilletedCornerHelper;

/**
 * 等比例自适应的框架<br>
 * 默认为-1，此时布局类似FrameLayout；如果要比例需要使用setRatio设置<br>
 */

public class AssistantRatioLayout extends FrameLayout {

    /**
     * Width divided by height; any value of 0 or less, including the default -1, switches ratio
     * sizing off in onMeasure.
     */
    float ratio = -1;
    ViewFilletedCornerHelper mViewFilletedCornerHelper;

    public AssistantRatioLayout(@NonNull Context context) {
        this(context, null);
    }

    public AssistantRatioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistantRatioLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, so this flag is cleared to let the helper draw on
        // each pass.
        setWillNotDraw(false);
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With a minimum of 0, getDefaultSize gives the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED, so the width never depends on the children.
        int defW = android.view.View.getDefaultSize(0, widthMeasureSpec);
        int defH = android.view.View.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(defW, defH);
        int tempW = getMeasuredWidth();
        // Height is width divided by the width-to-height ratio, truncated. setRatio(1, 2) gives
        // 0.5, so a width of 1080 yields a height of 2160.
        int tempH = (int) (tempW / ratio);
        // Children are measured against the exact width and derived height, which also become this
        // view's measured size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(tempW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(tempH, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    /**
     * 宽比高
     *
     * @param w width
     * @param h hegit
     */
    public void setRatio(float w, float h) {
        // setRatio(16, 9) stores about 1.78, and requestLayout re-runs onMeasure so the new height
        // takes effect.
        ratio = w / h;
        requestLayout();
    }

    public void setCornerRadius(float mCornerRadius) {
        mViewFilletedCornerHelper.setCornerRadius(mCornerRadius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper gets the new size alongside the radius it already holds.
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }
}
