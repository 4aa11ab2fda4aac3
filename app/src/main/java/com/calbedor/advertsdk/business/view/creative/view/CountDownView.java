/*
 * Draws a two-digit number and animates each change as a vertical slide. setDigit splits the value
 * into tens and units, decides which of the two should slide, and starts a 300 ms linear animation
 * whose frames store an offset growing from 0 to the view height and redraw. onDraw centers each
 * digit in its half of the view. A sliding digit draws its old value at the baseline shifted up by
 * the offset and its new value one view height below, so the old one leaves at the top as the new
 * one reaches the centered baseline. With isInitial set nothing slides and no animation starts.
 */
package com.calbedor.advertsdk.business.view.creative.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class CountDownView extends View{
    private static final int TRANSLATE_DURATION=300;
    private int mTextColor = 0xffffffff;
    /**
     * In dp until the constructor converts it to pixels with the display density.
     */
    private int mTextSize = 15;
    private int mTextStrokeWidth = 3;
    private volatile int mDrawDigit = 0;
    private volatile int mTenDigit = 0;
    private volatile int mUnitsDigit=0;
    private volatile int mTranslateOffset;
    private final TextPaint mTextPaint;
    private Animation mTranslateAnimimation;
    private boolean isTranslateTenDigit=false;
    private boolean isTranslateUnitsDigit=true;
    /**
     * Width of "0" in the text paint, used as the width of every digit when centering it
     * horizontally.
     */
    private final float mTextAdjustWidth;
    private int oldTenDigit;
    private int oldUnitsDigit;

    public CountDownView(Context context) {
        this(context,null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStrokeWidth(mTextStrokeWidth);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTextSize, dm);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextAdjustWidth = mTextPaint.measureText("0");
    }

    /**
     *
     * @param digit
     * @param isInitial 是否是第一次设置
     */
    public void setDigit(int digit,boolean isInitial) {
        mDrawDigit = digit;
        oldTenDigit=mTenDigit;
        // Only the last two decimal digits show: 37 gives 3 and 7, and 123 gives 2 and 3.
        mTenDigit = mDrawDigit / 10 % 10;

        oldUnitsDigit=mUnitsDigit;
        mUnitsDigit=mDrawDigit%10;


        // The tens digit slides only when it changed, while on a non-initial call the units digit
        // always slides, even when the same value is set again.
        if(mTenDigit!=oldTenDigit){
            isTranslateTenDigit=true;
        }else{
            isTranslateTenDigit=false;
        }

        if(isInitial){
            isTranslateTenDigit=false;
            isTranslateUnitsDigit=false;
        }else {
            isTranslateUnitsDigit=true;
        }
        if(mTranslateAnimimation==null){
            mTranslateAnimimation=new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The offset runs from 0 to the measured height; once the slide completes it
                    // stays at the full height, leaving the new digit on its centered baseline and
                    // the old one a full height above it, out of view.
                    setTranslateOffset((int) (getMeasuredHeight() * interpolatedTime));
                    invalidate();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            mTranslateAnimimation.setDuration(TRANSLATE_DURATION);
            mTranslateAnimimation.setInterpolator(new LinearInterpolator());
        }

        // Clearing first lets a new value restart the slide from offset 0 when the previous slide
        // has not finished.
        clearAnimation();

        if(!isInitial){
            startAnimation(mTranslateAnimimation);
        }

    }

    public void setTranslateOffset(int offset) {
        mTranslateOffset = offset;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint settings are reapplied on every draw from the current fields.
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStrokeWidth(mTextStrokeWidth);
        mTextPaint.setTextSize(mTextSize);

        drawTenDigit(canvas);
        drawUnitsDigit(canvas);


    }



    private void drawTenDigit(Canvas canvas){
        String dTenDigit=""+mTenDigit;

        Rect bounds=new Rect();
        mTextPaint.getTextBounds(dTenDigit,0,dTenDigit.length(),bounds);

        float x=calculateTenDigitX();

        canvas.save();
        if(isTranslateTenDigit){
            canvas.translate(x,calculateTenDigitTranslateY(dTenDigit,bounds));
            canvas.drawText(oldTenDigit+"",0,0,mTextPaint);
            // The new digit sits one view height below the old one, so both move up together as
            // the offset grows.
            canvas.drawText(dTenDigit,0,getMeasuredHeight(),mTextPaint);
        }else{
            canvas.translate(x,calculateTenDigitY());
            canvas.drawText(dTenDigit,0,0,mTextPaint);
        }
        canvas.restore();
    }

    private float calculateTenDigitX() {
        // Centers a digit in the left half: a width of 80 px and a digit 10 px wide give (40 − 10)
        // / 2 − 1 = 14.
        return (getMeasuredWidth() / 2f - mTextAdjustWidth) / 2f-1;
    }

    private float calculateTenDigitY() {
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Baseline that centers the font's top-to-bottom box vertically: a height of 60 with top
        // −16 and bottom 4 gives (60 − 4 − 16) / 2 + 16 = 36.
        return (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top;
    }

    private float calculateTenDigitTranslateY(String tenDigit,Rect bounds) {
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        float original=(getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top;
        return original-mTranslateOffset;
    }


    private void drawUnitsDigit(Canvas canvas){
        String dUnitsDigit=""+mUnitsDigit;
        Rect bounds=new Rect();
        mTextPaint.getTextBounds(dUnitsDigit,0,dUnitsDigit.length(),bounds);

        float x=calculateUnitsDigitX();
        float y=calculateUnitsDigitY();
        canvas.save();
        if(isTranslateUnitsDigit){
            canvas.translate(x,y);
            canvas.drawText(oldUnitsDigit+"",0,0,mTextPaint);
            canvas.drawText(dUnitsDigit,0,getMeasuredHeight(),mTextPaint);
        }else{
            canvas.translate(x,y);
            canvas.drawText(dUnitsDigit,0,0,mTextPaint);
        }
        canvas.restore();
    }

    private float calculateUnitsDigitX(){
        float width=getMeasuredWidth()/2f;
        // Same centering in the right half, shifted by half the width: a width of 80 and a digit
        // width of 10 give 15 + 40 = 55.
        return (width-mTextAdjustWidth)/2f+width;
    }

    private float calculateUnitsDigitY() {
        float original=calculateTenDigitY();
        // The units baseline includes the current slide offset only while the units digit slides.
        return isTranslateUnitsDigit ? original-mTranslateOffset : original;
    }

}
