/*
 * Lays out business views over a video at a fixed height-to-width ratio and clips their drawing to
 * rounded corners. The ratio comes from the heightWeightValue and widthWeightValue attributes or
 * from setRatio. When the ratio is positive, onMeasure derives the height from the measured width.
 * Corner radii, size changes and each draw pass go to one ViewFilletedCornerHelper, and its
 * dispatchDrawBegin and dispatchDrawEnd calls bracket the drawing of the children.
 */
package com.calbedor.common.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.common.player.R;
import com.calbedor.common.player.utils.ViewFilletedCornerHelper;

/**
 * @brief 用于包裹视频播放内部的其他业务的view,需要保持与视频的比例大小一致
 */

public class AHVideoBizViewFather extends FrameLayout {
    /**
     * Height divided by width. -1, or any value at or below zero, means no fixed ratio, so
     * onMeasure falls back to FrameLayout's normal measuring.
     */
    float ratio = -1;
   //用于处理圆角
    ViewFilletedCornerHelper mViewFilletedCornerHelper;
    public AHVideoBizViewFather(@NonNull Context context) {
        this(context, null);
    }

    public AHVideoBizViewFather(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHVideoBizViewFather(@NonNull Context context,
                                @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default, and clearing that flag lets onDraw run and pass
        // the canvas to the corner helper.
        setWillNotDraw(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LiveRatioLayout);
        Float heightWeightValue = array.getFloat(R.styleable.LiveRatioLayout_heightWeightValue, 0.0f);
        Float widthWeightValue = array.getFloat(R.styleable.LiveRatioLayout_widthWeightValue, 0.0f);
        // The ratio is kept only when both weights are positive, so a missing attribute, read as
        // 0, leaves it at -1.
        if (heightWeightValue > 0 && widthWeightValue > 0)
            ratio = new Float(heightWeightValue / widthWeightValue);
        array.recycle();
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 让layout的尺寸确定
        int width = getDefaultSize(0, widthMeasureSpec);
        // These sizes are provisional: only the measured width is used below, and super.onMeasure
        // replaces both with the final dimensions.
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // 获取长宽比例
        float realRatio = ratio;

        // 获取宽度的绝对值
        int measureWidth = getMeasuredWidth();
        // Height is the width times the ratio, truncated. For example, width 1080 with weights 9
        // and 16 gives 1080 * 0.5625 = 607.5, so 607. Both specs are EXACTLY, so the children are
        // measured against that fixed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (measureWidth * realRatio), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    /**
     *  onDraw优先于DispatchDraw调用
     *  这里是为了保证视图和圆角部分一起绘制
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        mViewFilletedCornerHelper.dispatchDrawBegin(canvas);
        super.dispatchDraw(canvas);
        mViewFilletedCornerHelper.dispatchDrawEnd(canvas);
    }

    /**
     * 设置长宽比
     * @param heightValue
     * @param widthValue
     */

    public void setRatio(float heightValue, float widthValue) {
        ratio = heightValue / widthValue;
        // Measuring depends on the ratio, so a new layout pass is needed for a changed ratio to
        // take effect.
        requestLayout();
    }

    /**
     * 设置圆角的半径
     * @param value
     */
    public void setCornerRadius(float value) {
        mViewFilletedCornerHelper.setCornerRadius(value);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper is given the current size so it can place the corners.
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置圆角半径
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomLeftRadius
     * @param bottomRightRadius
     */
    public void setBorderRadius(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        mViewFilletedCornerHelper.setTopLeftRadius(topLeftRadius);
        mViewFilletedCornerHelper.setTopRightRadius(topRightRadius);
        mViewFilletedCornerHelper.setBottomLeftRadius(bottomLeftRadius);
        mViewFilletedCornerHelper.setBottomRightRadius(bottomRightRadius);
        // Radii only affect drawing, so a redraw is enough and no new layout pass is needed.
        invalidate();
    }
}
