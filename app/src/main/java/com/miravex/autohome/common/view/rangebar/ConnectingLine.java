/*
 * Draws the straight segment between the two range bar thumbs at a fixed height, using a
 * skin-supplied colour and a stroke width given in dp.
 */
package com.miravex.autohome.common.view.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.miravex.autohome.common.util.SkinsUtil;

class ConnectingLine {
    private final float mY;
    private final float mConnectingLineWeight;
    private Paint mPaint;
    private Context ctx;

    ConnectingLine(Context ctx, float y, float connectingLineWeight) {
    	this.ctx = ctx;
        Resources r = ctx.getResources();
        // The weight arrives in dp and is converted once to pixels for the stroke.
        mConnectingLineWeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                connectingLineWeight,
                r.getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setColor(SkinsUtil.getColor(ctx, "bgcolor12"));
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);
        mY = y;
    }
    
    /**
     * Builds a fresh paint so the colour is re-read from the current skin; width and anti-aliasing
     * are set again because the new paint starts with defaults.
     */
    public void changeNightMode() {
        mPaint.setColor(SkinsUtil.getColor(ctx, "bgcolor12"));
        
        mPaint = new Paint();
        mPaint.setColor(SkinsUtil.getColor(ctx, "bgcolor12"));
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);
}

    void draw(Canvas canvas, Thumb leftThumb, Thumb rightThumb) {
            // Only x comes from the thumbs, so the line follows them while mY stays fixed.
            canvas.drawLine(leftThumb.getX(), mY, rightThumb.getX(), mY, mPaint);
    }
}
