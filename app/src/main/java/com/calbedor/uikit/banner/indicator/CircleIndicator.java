/*
 * Draws one filled circle per item along a horizontal line, with the selected one in the selected
 * color and radius, and sizes itself from the config's widths and spacing. With one item or none
 * it keeps the default View measurement and draws nothing.
 */
package com.calbedor.uikit.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CircleIndicator extends BaseIndicator {

    private float maxRadius;
    private float mNormalRadius;
    private float mSelectedRadius;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Radii are half the configured widths; onMeasure reads them again so later config changes
        // take effect.
        this.mNormalRadius = this.config.getNormalWidth() / 2F;
        this.mSelectedRadius = this.config.getSelectedWidth() / 2F;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mIndicatorSize = this.config.getIndicatorSize();
        if (mIndicatorSize <= 1) {
            return;
        }

        this.mNormalRadius = this.config.getNormalWidth() / 2F;
        this.mSelectedRadius = this.config.getSelectedWidth() / 2F;
        this.maxRadius = Math.max(mSelectedRadius, mNormalRadius);
        // Example: normal width 10, selected width 16, spacing 8 and three items give a max radius
        // of 8, a width of (8 + 5 * 2) * 2 + 2 * 8 = 52 and a height of 16.
        int width = (int) ((this.maxRadius + this.mNormalRadius * (mIndicatorSize - 1)) * 2 + (mIndicatorSize - 1) * this.config.getIndicatorSpace());
        int height = (int) (this.maxRadius * 2);
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mIndicatorSize = this.config.getIndicatorSize();
        if (mIndicatorSize <= 1) {
            return;
        }

        for (int i = 0; i < mIndicatorSize; i++) {
            // One shared paint is recoloured before each circle is drawn.
            mPaint.setColor(this.config.getCurrentPosition() == i ? this.config.getSelectedColor() : this.config.getNormalColor());
            float radius = this.config.getCurrentPosition() == i ? this.mSelectedRadius : this.mNormalRadius;

            // Centres start at maxRadius and step by a normal diameter plus spacing, so a larger
            // selected circle still fits; in the example the third centre is at 8 + 18 * 2 = 44,
            // and its right edge at 52.
            canvas.drawCircle(this.maxRadius + (this.mNormalRadius * 2 + this.config.getIndicatorSpace()) * i, this.maxRadius, radius, mPaint);
        }
    }
}
