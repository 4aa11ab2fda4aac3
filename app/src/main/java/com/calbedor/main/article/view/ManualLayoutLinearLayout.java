/*
 * LinearLayout that remembers the measure specs and position from its last normal passes, so
 * manualLayout can measure and lay it out again without waiting for the parent. onMeasure saves
 * the specs; onLayout saves left, and top and bottom when they are valid.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可手动调用manualLayout进行重新measure和layout的LinearLayout
 * 必须在onMeasure和onLayout执行过之后调用
 */
public class ManualLayoutLinearLayout extends LinearLayout {
    private int left;
    private int top;
    private int bottom;
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    public ManualLayoutLinearLayout(Context context) {
        super(context);
    }

    public ManualLayoutLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualLayoutLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Right is not saved; manualLayout takes the width from the new measurement.
        this.left = left;
        // A pass with top below 0 or bottom at 0 or below keeps the earlier values, so manualLayout
        // keeps reusing the last valid ones.
        if (top >= 0 && bottom > 0) {
            this.top = top;
            this.bottom = bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Measures again with the saved specs and places the view at the saved left and top. Right
     * follows the new measured width, but bottom stays the saved value, so a height change from
     * this measure does not reach the bounds.
     */
    public void manualLayout() {
        measure(widthMeasureSpec, heightMeasureSpec);
        layout(left, top, left + getMeasuredWidth(), bottom);
    }
}
