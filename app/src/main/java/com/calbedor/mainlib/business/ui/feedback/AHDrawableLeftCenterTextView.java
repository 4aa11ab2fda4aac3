package com.calbedor.mainlib.business.ui.feedback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that centres its left drawable together with the text, instead of pinning the
 * drawable to the left edge.
 */
public class AHDrawableLeftCenterTextView extends TextView {

    public AHDrawableLeftCenterTextView(Context context) {
        super(context);
    }

    public AHDrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHDrawableLeftCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            if (free > 0) {
                canvas.save();
                canvas.translate(free / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
