/*
 * Custom View that draws a three-dot "more" icon in a static, shared colour, in one row sized
 * either from the view height (when isOrgWebTitle is set) or from its width. setShowStatus
 * switches the dots between full and half alpha and requests a redraw.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;

/**
 * 三个圆点更多
 */
public class PAKitchenMoreMenu extends View {
    private Paint paint = new Paint();
    private static int color = Color.parseColor("#333333");

    /**
     * Takes effect only for views created after the call, since setupPaint copies the colour once
     * per view.
     */
    public static void setColor(int mColor) {
        color = mColor;
    }

    public PAKitchenMoreMenu(Context context) {
        super(context);
        setupPaint();
    }

    public PAKitchenMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public PAKitchenMoreMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint();
    }

    public void setShowStatus(boolean isShowMore) {
        if (paint != null) {
            // Alpha 255 is opaque and 128 about half; invalidate makes the next onDraw use the new
            // alpha.
            paint.setAlpha(isShowMore ? 255 : 128);
            invalidate();
        }
    }

    private void setupPaint() {
        paint.setStrokeWidth(2);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    private boolean isOrgWebTitle(){
        return AnydoorInfoInternal.getInstance().isOrgWebTitle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isOrgWebTitle()){
            // Dots have radius r = height/2.5 and centres at r, 5r and 9r, leaving gaps of 2r; a
            // height of 20 gives r = 8 and a row 80 wide, whatever the view width.
            int radius = (int) (getHeight()/2.5);
            canvas.drawCircle(radius,radius,radius,paint);
            canvas.drawCircle(radius*5,radius,radius,paint);
            canvas.drawCircle(radius*9,radius,radius,paint);
        }else {
            // The middle dot has radius w/8 and the side dots 3w/32 at the quarter points; a
            // 64-wide view gives radii 8 and 6 at x 16, 32 and 48.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 8, paint);
            canvas.drawCircle(getWidth() / 4, getHeight() / 2, getWidth() * 3 / 32, paint);
            canvas.drawCircle(getWidth() * 3 / 4, getHeight() / 2, getWidth() * 3 / 32, paint);
        }
    }
}
