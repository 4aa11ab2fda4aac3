package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can show a round red badge at its top, radius and padding in pixels. In mode 4
 * (the one the pages use) the badge follows the text; otherwise it sits at the view's right edge.
 */
@SuppressLint("AppCompatCustomView")
public class BadgeTextView extends TextView {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;
    private int mBadgeRadius;
    private int mBadgePaddingHorizontal;
    private int mBadgePaddingVertical;
    private boolean mShowBadge;

    public BadgeTextView(Context context) {
        super(context);
        mBadgePaint.setColor(Color.RED);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint.setColor(Color.RED);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setBadgeRadius(int radius) {
        mBadgeRadius = radius;
        invalidate();
    }

    public void setBadgePadding(int horizontal, int vertical) {
        mBadgePaddingHorizontal = horizontal;
        mBadgePaddingVertical = vertical;
        invalidate();
    }

    public void showBadge() {
        mShowBadge = true;
        invalidate();
    }

    public void hideBadge() {
        mShowBadge = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBadge && mBadgeRadius > 0) {
            float textWidth = getPaint().measureText(getText().toString());
            float textRight = (getWidth() + textWidth) / 2;
            float cx = mMode == 4 ? Math.min(textRight + mBadgePaddingHorizontal + mBadgeRadius, getWidth() - mBadgeRadius)
                    : getWidth() - mBadgeRadius;
            float cy = mBadgePaddingVertical + mBadgeRadius;
            canvas.drawCircle(cx, cy, mBadgeRadius, mBadgePaint);
        }
    }
}
