/*
 * Draws a flat horizontal progress bar: a background fill, plus a foreground bar whose length is
 * the progress percentage of the view width, with a round end. setProgress redraws at once. Width
 * and height come from onLayout, so the foreground bar has no size before the first layout.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

public class RYMProgressBar extends View {
    private int bgColor = Color.parseColor("#F5F5F5");
    private int foreColor = Color.parseColor("#85B0E9");
    private int progress;

    private Paint paint;
    private int width;
    private int height;
    private PaintFlagsDrawFilter drawFilter;

    public RYMProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public RYMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RYMProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBgColor(int bgColor) {
        // There is no redraw here; the new color shows on the next draw, such as after
        // setProgress.
        this.bgColor = bgColor;
    }

    public void setForColor(int foreColor) {
        // Zero is ignored, so the current foreground color is kept.
        if (foreColor == 0)
            return;
        this.foreColor = foreColor;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // This filter applies anti-aliasing and bitmap filtering to the whole canvas in onDraw.
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(bgColor);
        // Example: progress 40 and width 500 give 0.4 × 500 = 200 pixels. The float factor stops
        // 40 / 100 from truncating to zero before the multiply.
        int pWidth = (int) (1.0f * progress / 100 * width);
        paint.setColor(foreColor);
        canvas.drawRect(0, 0, pWidth, height, paint);
        // A circle centered on the bar's end, with radius half the height (integer division, so a
        // height of 7 gives 3), rounds the leading edge.
        canvas.drawCircle(pWidth, height / 2.0f, height / 2, paint);
    }
}
