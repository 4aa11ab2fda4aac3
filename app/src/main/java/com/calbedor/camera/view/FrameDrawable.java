/*
 * Draws a rectangular camera-framing overlay inside its bounds: a thin dashed outline plus short
 * thick L-shaped brackets at each of the four corners. The constructor converts the 20dp bracket
 * length to pixels and configures both paints once, and draw() reads only getBounds(), so a caller
 * sets bounds first and then calls draw().
 */
package com.calbedor.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FrameDrawable extends Drawable {
    private Context mContext;
    private int OFFSET = 0;
    private Paint mLinePaint = new Paint();
    private Paint mLinePaint2 = new Paint();

    private int lineLength = 0;
    /**
     * Inset in pixels applied on every side in draw() and reversed in setBounds(); it is copied
     * from OFFSET, which is 0, so lines sit exactly on the bounds.
     */
    private int offsetlenght = 0;

    public FrameDrawable(Context context){
        this.mContext = context;
        lineLength = dipTopx(mContext,20);
        offsetlenght = OFFSET;
        mLinePaint.setARGB(200, 50, 50, 50);
        // Dash pattern of 20 px on, 20 px off, starting 3 px into the pattern.
        PathEffect tranPathEffect = new DashPathEffect(new float[]{20,20,20,20}, 3);
        mLinePaint.setPathEffect(tranPathEffect);
        mLinePaint.setStrokeWidth(5);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        // setColor replaces the whole ARGB value set above, so the outline is drawn opaque white;
        // the same holds for mLinePaint2.
        mLinePaint.setColor(Color.WHITE);

        mLinePaint2.setARGB(200, 50, 50, 50);
        mLinePaint2.setStrokeWidth(10);
        mLinePaint2.setStyle(Paint.Style.STROKE);
        mLinePaint2.setAntiAlias(true);
        mLinePaint2.setColor(Color.WHITE);
    }

    public int getBorderWidth() {
        // OFFSET is treated as dp here, so with OFFSET at 0 both border getters return 0 px.
        return  dipTopx(mContext,OFFSET);
    }

    public int getBorderHeight(){
        return dipTopx(mContext,OFFSET);
    }

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top =  getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;

        // Thin dashed outline first, so the thick corner strokes drawn afterwards paint over it.
        canvas.drawRect(new Rect(left + offsetlenght , top + offsetlenght, right - offsetlenght, bottom - offsetlenght), mLinePaint);

        // Each corner gets two strokes of lineLength from the same corner point, one horizontal
        // and one vertical, forming an L; the pairs below repeat this for top-right, bottom-left
        // and bottom-right.
        canvas.drawLine(left + offsetlenght, top + offsetlenght, left + offsetlenght + lineLength, top + offsetlenght, mLinePaint2);
        canvas.drawLine(left + offsetlenght, top + offsetlenght, left + offsetlenght, top + offsetlenght + lineLength, mLinePaint2);


        canvas.drawLine(right - offsetlenght, top + offsetlenght, right - offsetlenght - lineLength, top + offsetlenght, mLinePaint2);
        canvas.drawLine(right - offsetlenght, top + offsetlenght, right -  offsetlenght, top + offsetlenght + lineLength, mLinePaint2);

        canvas.drawLine(left + offsetlenght, bottom - offsetlenght, left + offsetlenght + lineLength, bottom - offsetlenght, mLinePaint2);
        canvas.drawLine(left + offsetlenght, bottom - offsetlenght, left + offsetlenght, bottom - offsetlenght - lineLength, mLinePaint2);

        canvas.drawLine(right - offsetlenght - lineLength, bottom - offsetlenght, right - offsetlenght, bottom - offsetlenght, mLinePaint2);
        canvas.drawLine(right - offsetlenght, bottom - offsetlenght, right - offsetlenght, bottom - offsetlenght - lineLength, mLinePaint2);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Grows the rect outward by the inset so that the inset applied in draw() lands back on
        // the caller's rect; with an inset of 0 the stored bounds equal the argument.
        super.setBounds(new Rect(bounds.left - offsetlenght, bounds.top - offsetlenght,
                bounds.right + offsetlenght, bounds.bottom + offsetlenght));
    }
    public int dipTopx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 20dp
        // at density 2.625 gives 52.5 + 0.5 = 53.
        return (int) (dpValue * scale + 0.5f);
    }
}
