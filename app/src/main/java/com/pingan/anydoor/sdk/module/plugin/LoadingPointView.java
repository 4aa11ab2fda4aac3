/*
 * Custom view that draws three grey dots in a row whose radii pulse between about 8 and 12 pixels.
 * A handler posts invalidate every 50 ms while the view is attached. Each onDraw both paints the
 * dots and steps their radii, so the animation speed follows the redraw rate.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class LoadingPointView extends View {

    Paint paint;
    int viewWidth;
    int viewHeight;

    float minRadius = 8;
    float leftRadius = minRadius;
    float maxRadius = 12;
    float rightRadius = maxRadius;

    /**
     * Starts the middle dot halfway, (12 - 8) / 2 + 8 = 10, while the left dot starts at the
     * minimum and the right at the maximum, so the three dots pulse out of phase.
     */
    float centerRadius = (rightRadius - minRadius) / 2 + minRadius;

    boolean leftGrowing = false;
    boolean centerGrowing = true;
    boolean rightGrowing = true;

    private Handler handler = new Handler();

    public LoadingPointView(Context context) {
        super(context);
        initPaint();
    }

    public LoadingPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        scheduleRedraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer dots sit maxRadius from each edge so the largest circle stays inside the view;
        // y uses integer division of the height.
        canvas.drawCircle(maxRadius,viewHeight/2,leftRadius,paint);
        canvas.drawCircle(viewWidth/2,viewHeight/2,centerRadius,paint);
        canvas.drawCircle(viewWidth-maxRadius,viewHeight/2,rightRadius,paint);

        // Each dot moves 0.5 per frame and flips direction at a bound only after moving, so it
        // overshoots by one step: left starts at 8 shrinking, becomes 7.5, then turns to grow;
        // right starts at 12 growing, becomes 12.5, then turns to shrink.
        if(leftGrowing){
            leftRadius+=0.5;
        }else{
            leftRadius-=0.5;
        }
        if(leftRadius<=minRadius){
            leftGrowing = true;
        }
        if(leftRadius >= maxRadius){
            leftGrowing = false;
        }

        if(centerGrowing){
            centerRadius+=0.5;
        }else{
            centerRadius-=0.5;
        }
        if(centerRadius<=minRadius){
            centerGrowing = true;
        }
        if(centerRadius >= maxRadius){
            centerGrowing = false;
        }

        if(rightGrowing){
            rightRadius+=0.5;
        }else{
            rightRadius-=0.5;
        }
        if(rightRadius<=minRadius){
            rightGrowing = true;
        }
        if(rightRadius >= maxRadius){
            rightGrowing = false;
        }
    }

    private void scheduleRedraw() {
        // Reposts itself every 50 ms on the thread that created the view while the view is attached
        // to a window. The animation state only advances when onDraw actually runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (getWindowToken() != null) {
                    handler.postDelayed(this, 50);
                }
            }
        }, 50);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any pending redraw, such as the one posted by the constructor, so only one loop
        // runs.
        handler.removeCallbacksAndMessages(null);
        scheduleRedraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as given whatever the mode, so wrap_content gets the parent's full
        // available size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth,viewHeight);
    }
}
