package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角、带同色阴影的背景布局（如标签的底色）
 */
public class RoundShadowLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundShadowLayout(Context context) {
        this(context, null);
    }

    public RoundShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadowColor(Color.GRAY);
    }

    /**
     * @param color 颜色，如 "#FF6600"；不能解析时不变
     */
    public void setShadowColor(String color) {
        try {
            setShadowColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // the color stays as it was
        }
    }

    public void setShadowColor(int color) {
        mPaint.setColor(color);
        mPaint.setShadowLayer(getResources().getDisplayMetrics().density * 3, 0, 0, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = getResources().getDisplayMetrics().density * 3;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        super.onDraw(canvas);
    }
}
