package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws its left or right drawable and its text together in the middle of the
 * view, instead of the drawable at the edge.
 */
@SuppressLint("AppCompatCustomView")
public class AHDrawableCenterTextView extends TextView {

    public AHDrawableCenterTextView(Context context) {
        super(context);
    }

    public AHDrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[0] != null ? drawables[0] : drawables[2];
        if (drawable != null) {
            float bodyWidth = getPaint().measureText(getText().toString()) + drawable.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            canvas.translate((drawables[0] != null ? free : -free) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
