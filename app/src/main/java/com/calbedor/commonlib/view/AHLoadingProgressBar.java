/*
 * A ProgressBar that sizes itself to the intrinsic width and height of its background drawable and
 * ignores the parent's measure specs. With no background it measures the way a normal ProgressBar
 * does.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AHLoadingProgressBar extends ProgressBar {

    public AHLoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AHLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHLoadingProgressBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable drawable = getBackground();

        if (drawable ==null){

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            setMeasuredDimension(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

    }
}
