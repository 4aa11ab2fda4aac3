/*
 * Measures like the parent text view, but when fixed width is on the width becomes the character
 * count times the text size, capped by the stored maximum when that maximum is positive.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Tab文字控件，级联textview，添加最大宽度能力
 */
public class AHTabTextView extends AHNoPaddingTextView{

    //是否填充字数定宽
    private boolean fixedWidth = false;

    //最大宽度
    private int maxWidth = -1;


    public AHTabTextView(Context context) {
        super(context);
    }

    public AHTabTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AHTabTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        if (fixedWidth) {
            // Example: 4 characters at a 14px text size give 56; with maxWidth 50 the width
            // becomes 50, and with maxWidth -1 it stays 56. Height keeps the parent's measured
            // value.
            width = (int) (getText().length() * getTextSize());
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
        }

        setMeasuredDimension(width, getMeasuredHeight());
    }

    /**
     * The value is only kept here for onMeasure's fixed-width cap; the superclass setter is not
     * called, so it has no effect while fixed width is off.
     */
    @Override
    public void setMaxWidth( int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }
}
