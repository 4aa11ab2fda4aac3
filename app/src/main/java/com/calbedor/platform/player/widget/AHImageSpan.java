/*
 * An ImageSpan that can take its width as a multiple of the letter "A" in the current paint rather
 * than from the drawable, can shift its drawing right by a margin, and has an extra ALIGN_MIDDLE
 * mode that centres the drawable inside the font's top-to-bottom extent.
 */
package com.calbedor.platform.player.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AHImageSpan extends ImageSpan {
    private int mMarginLeft = 0;
    private int mTextUnitFactor = 0;

    public static final String LATTER_A = "A";
    public static final int ALIGN_MIDDLE = -999;

    public AHImageSpan(Drawable d, int verticalAlignment) {
        this(d, verticalAlignment, 0, 0);
    }

    public AHImageSpan(Drawable d, int verticalAlignment, int measureWithA) {
        this(d, verticalAlignment, measureWithA, 0);
    }

    public AHImageSpan(Drawable d, int verticalAlignment, int measureWithA, int marginLeft) {
        // mutate() gives this span its own drawable state, so later changes to it do not reach
        // other drawables that share the same constant state.
        super(d.mutate(), verticalAlignment);
        mTextUnitFactor = measureWithA;
        mMarginLeft = marginLeft;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mTextUnitFactor == 0) {
            // This uses bounds.right rather than the width, so a drawable whose bounds start at
            // left 5 and end at 25 reserves 25 pixels.
            return getDrawable().getBounds().right;
        } else {
            // With a factor of 2 and "A" measuring 10.6 pixels, the span reports 21, because the
            // cast truncates.
            return (int) (paint.measureText(LATTER_A) * mTextUnitFactor);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        if (mVerticalAlignment == ALIGN_MIDDLE) {
            Drawable b = getDrawable();
            canvas.save();

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();

            // For example, with fm.top -30, fm.bottom 8 and a drawable 20 pixels tall, the spare
            // height is 38 - 20 = 18, half is 9, and the drawable's top lands at y - 21.
            int transY = y + fm.top + (fm.bottom - fm.top  - (b.getBounds().bottom - b.getBounds().top))/2;
            canvas.translate(x + mMarginLeft, transY);
            b.draw(canvas);
            canvas.restore();
        } else {
            // Other alignments go to ImageSpan, with x shifted by the same margin.
            super.draw(canvas, text, start, end, x + mMarginLeft, top, y, bottom, paint);
        }
    }

}
