/*
 * RelativeLayout that can paint a linear gradient over its own background but under its children,
 * with adjustable alpha. setGradientColor builds the shader from the size measured at that moment.
 * onDraw then fills the whole view with it until clearLinearGradient removes it.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GradientRelativeLayout extends RelativeLayout {

    private Paint mPaint;
    private LinearGradient mLinearGradient = null;
    private int alphaFullScreen = 255;

    public GradientRelativeLayout(Context context) {
        this(context, null);
    }

    public GradientRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GradientRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        // ViewGroups skip onDraw by default; without this call the gradient would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * @描述: 设置渐变色
     */
    public void setGradientColor(int[] colors, float[] positions, int orientation) {
        // 0 gives a top-to-bottom gradient and any other value gives left-to-right. The end point
        // is taken from the current measured size, so call this after layout and again after a
        // size change.
        if (orientation == 0) {
            mLinearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), colors, positions, Shader.TileMode.CLAMP);
        } else {
            mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, colors, positions, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    /**
     * @描述: 清除渐变色
     */
    public void clearLinearGradient() {
        mLinearGradient = null;
        invalidate();
    }

    /**
     * @描述: 是否设置了渐变色
     */
    public boolean isGradient() {
        return mLinearGradient != null;
    }

    /**
     * @描述: 设置渐变背景占满全屏透明度
     */
    public void setAlphaFullScreen(int alphaFullScreen) {
        // Passing the same value skips the redraw. The value goes to Paint.setAlpha, where 0 is
        // transparent and 255 is opaque.
        if(alphaFullScreen==this.alphaFullScreen){
            return;
        }
        this.alphaFullScreen = alphaFullScreen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is painted after super.onDraw and before the children are drawn, so it
        // covers the background but not child views.
        super.onDraw(canvas);
        if (mLinearGradient != null) {
            mPaint.setShader(mLinearGradient);
            mPaint.setAlpha(alphaFullScreen);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
        }

    }
}
