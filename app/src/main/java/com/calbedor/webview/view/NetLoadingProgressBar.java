/*
 * ProgressBar that takes its background drawable's intrinsic size when a background is set,
 * ignoring the parent's measure specs; with no background it measures normally.
 */
package com.calbedor.webview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NetLoadingProgressBar extends ProgressBar {

    public NetLoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NetLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetLoadingProgressBar(Context context) {
        super(context);
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        Drawable drawable = getBackground();
        if (drawable == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // A 48×48 background yields a 48×48 bar whatever the layout params ask for.
            setMeasuredDimension(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
}
