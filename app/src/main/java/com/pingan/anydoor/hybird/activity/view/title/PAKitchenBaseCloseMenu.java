/*
 * Custom View that draws a close icon with one stroked Paint: a full-size X when the global
 * isOrgWebTitle flag is set, otherwise a smaller X inside a circle. Every constructor calls
 * setupPaint, which subclasses override to add a colour, so the paint is ready before the first
 * draw.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;

/**
 * 关闭按钮：叉或圆圈叉
 */
public class PAKitchenBaseCloseMenu extends View {
    protected Paint paint = new Paint();

    public PAKitchenBaseCloseMenu(Context context) {
        super(context);
        setupPaint();
    }

    public PAKitchenBaseCloseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public PAKitchenBaseCloseMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint();
    }

    protected void setupPaint() {
        // The stroke width follows the flag as read at construction, while onDraw reads it again
        // on every draw, so a later flag change alters the shape but not the stroke width.
        paint.setStrokeWidth(isOrgWebTitle() ? 6 : 4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    private boolean isOrgWebTitle(){
        return AnydoorInfoInternal.getInstance().isOrgWebTitle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isOrgWebTitle()){
            canvas.drawLine(0,0,getWidth(),getHeight(),paint);
            canvas.drawLine(0,getHeight(),getWidth(),0,paint);
        }else {
            // Diagonals run from 5/16 to 11/16 of each side with integer division; a 64-pixel view
            // gives endpoints at 20 and 44.
            canvas.drawLine(getWidth() * 5 / 16, getHeight() * 5 / 16, getWidth() * 11 / 16, getHeight() * 11 / 16, paint);
            canvas.drawLine(getWidth() * 5 / 16, getHeight() * 11 / 16, getWidth() * 11 / 16, getHeight() * 5 / 16, paint);
            // The radius is half the width minus 2, so the outer half of the 4-pixel stroke just
            // reaches the view's edge.
            canvas.drawCircle(getWidth() / 2,getHeight() / 2,getWidth() / 2 - 2, paint);
        }
    }
}
