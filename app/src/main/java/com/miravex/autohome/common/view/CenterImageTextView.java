/*
 * TextView that draws its left drawable and its text together as one horizontally centred block,
 * instead of placing the drawable at the view's edge. The drawable comes from drawableLeft and
 * drawablePadding in XML, or from setCenterDrawables. onDraw positions both by hand and falls back
 * to normal TextView drawing when there is no drawable or it has no intrinsic width. While the
 * view is off window, the drawable is parked in detachedDrawable.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CenterImageTextView extends TextView {
    private Drawable buttonDrawable;
    private Drawable detachedDrawable;
    private int drawablePadding;

    /**
     * Indices 0 and 1 here match the getDrawable and getDimensionPixelSize reads in
     * initHighlightedImageRadioButton.
     */
    private int[] attr = {android.R.attr.drawableLeft, android.R.attr.drawablePadding};

    public CenterImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initHighlightedImageRadioButton(context, attrs, defStyle);
    }

    private void initHighlightedImageRadioButton(Context context, AttributeSet attrs, int defStyle) {
        drawablePadding = 0;

        // Any failure while reading attributes is ignored, leaving no drawable and a padding of 0.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, attr);
            if (typedArray != null) {
                buttonDrawable = typedArray.getDrawable(0);
                drawablePadding = typedArray.getDimensionPixelSize(1, drawablePadding);
                typedArray.recycle();
            }
        } catch (Exception e) {
        }
    }

    public void setCenterDrawables(Drawable drawable, int padding) {
        buttonDrawable = drawable;
        // Clearing the parked drawable stops a later attach from restoring an old one.
        detachedDrawable = null;
        drawablePadding = padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint paint = this.getPaint();
        // Needed because canvas.drawText below uses this paint directly rather than the view's
        // text colour state.
        paint.setColor(getCurrentTextColor());
        int textWidth = (int) paint.measureText(getText().toString());

        if (buttonDrawable != null) {
            Drawable drawable = buttonDrawable;

            int drawableW = drawable.getIntrinsicWidth();

            if (drawableW > 0) {
                drawable.setState(this.getDrawableState());

                int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int drawableY = 0;
                int drawableH = drawable.getIntrinsicHeight();

                switch (gravity) {
                    // Only the vertical gravity bits are used; top, or any other value, places the
                    // drawable at y 0.
                    case Gravity.CENTER_VERTICAL:
                        drawableY = (getHeight() - drawableH) / 2;
                        break;

                    case Gravity.BOTTOM:
                        drawableY = getHeight() - drawableH;
                        break;

                    default:
                        drawableY = 0;
                        break;
                }

                // Centres drawable, padding and text as one block. For example, width 300,
                // drawable 40, text 100 and padding 10 give x = (300 - 40 - 100 - 10) / 2 = 75,
                // and the text starts at 75 + 40 + 10 = 125.
                int drawableX = (getMeasuredWidth() - drawableW - textWidth - drawablePadding) / 2;
                drawable.setBounds(drawableX, drawableY, drawableX + drawableW, drawableY
                        + drawableH);
                drawable.draw(canvas);

                canvas.drawText(getText().toString(), drawableX + drawable.getIntrinsicWidth()
                        + drawablePadding, getDrawYCoordinate(), getPaint());

            } else {

                super.onDraw(canvas);

            }

        } else {

            super.onDraw(canvas);

        }
    }

    private int getDrawYCoordinate() {
        Paint.FontMetricsInt metrics = this.getPaint().getFontMetricsInt();
        // Returns the baseline that centres the font's top-to-bottom box. For example, height 100,
        // top -30 and bottom 8 give (100 - 8 - 30) / 2 + 30 = 61, so the text spans 31 to 69.
        return (this.getMeasuredHeight() - metrics.bottom + metrics.top) / 2 - metrics.top;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawable is released while detached and restored when the view is attached again.
        detachedDrawable = buttonDrawable;
        buttonDrawable = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A drawable set while the view was detached takes precedence over the parked one.
        if (buttonDrawable == null) {
            buttonDrawable = detachedDrawable;
        }
        detachedDrawable = null;
    }

    public CenterImageTextView(Context context) {
        this(context, null);
    }


    public CenterImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
