/*
 * A clickable span that draws in normal or active text and background colours depending on a
 * pressed flag. It also applies its own text size and underline setting. A movement method sets
 * the flag through setPressed and calls onClick. onClick forwards the click to the subclass's
 * onSpanClick only while the view is attached to a window. Changing the flag does not redraw
 * anything by itself.
 */
package com.calbedor.uikit.richtext;

import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class AbsTouchSpan extends ClickableSpan implements ITouchSpan {
    /**
     * The size is in pixels, not sp, and stays 10px until setTextSize is called.
     */
    private float mTextSize = 10;
    private int mNormalTextColor;
    private int mActiveTextColor;
    private int mNormalBackgroundColor;
    private int mActiveBackgroundColor;
    private boolean mIsNeedUnderline = false;
    private boolean mIsPressed;
    public AbsTouchSpan(){
        super();
    }


    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        if (ViewCompat.isAttachedToWindow(widget))//若当前View上未添加到Window则不引发该事件
            onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces ClickableSpan's default link colour and underline completely. It runs each
        // time the span's text is drawn.
        ds.setTextSize(mTextSize);
        ds.setColor(mIsPressed ? mActiveTextColor : mNormalTextColor);
        // The colours are 0 (fully transparent) until their setters are called.
        ds.bgColor = mIsPressed ? mActiveBackgroundColor : mNormalBackgroundColor;// text back color
        ds.setUnderlineText(mIsNeedUnderline);
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setNormalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
    }

    public void setActiveTextColor(int activeTextColor) {
        mActiveTextColor = activeTextColor;
    }

    public void setNormalBackgroundColor(int normalBackgroundColor) {
        mNormalBackgroundColor = normalBackgroundColor;
    }

    public void setActiveBackgroundColor(int activeBackgroundColor) {
        mActiveBackgroundColor = activeBackgroundColor;
    }

    public void setIsNeedUnderline(boolean isNeedUnderline) {
        mIsNeedUnderline = isNeedUnderline;
    }
    public boolean isNeedUnderline() {
        return mIsNeedUnderline;
    }

    @Override
    public void setPressed(boolean isPressed) {
        mIsPressed = isPressed;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getNormalTextColor() {
        return mNormalTextColor;
    }

    public int getActiveTextColor() {
        return mActiveTextColor;
    }

    public int getNormalBackgroundColor() {
        return mNormalBackgroundColor;
    }

    public int getActiveBackgroundColor() {
        return mActiveBackgroundColor;
    }

    public boolean isPressed() {
        return mIsPressed;
    }
}
