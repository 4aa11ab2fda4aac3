package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The title's back button: a left chevron in the title's text colour.
 */
public class PaKitchenBackMenu extends View {

    /**
     * Shared by every button and read when one is created, so a change shows on buttons created
     * afterwards.
     */
    private static int color = Color.parseColor("#333333");

    private final Paint paint = new Paint();

    public static void setColor(int mColor) {
        color = mColor;
    }

    public PaKitchenBackMenu(Context context) {
        this(context, null);
    }

    public PaKitchenBackMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaKitchenBackMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(color);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(w * 0.65f, h * 0.2f, w * 0.3f, h * 0.5f, paint);
        canvas.drawLine(w * 0.3f, h * 0.5f, w * 0.65f, h * 0.8f, paint);
    }
}
