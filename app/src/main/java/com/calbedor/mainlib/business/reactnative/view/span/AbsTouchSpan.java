/*
 * Base for clickable text spans that are drawn in a normal or an active style depending on a
 * pressed flag set from outside, and that pass clicks to a subclass hook. The setters only store
 * values. updateDrawState reads them each time the text is drawn, so a change shows on the next
 * draw.
 */
package com.calbedor.mainlib.business.reactnative.view.span;

import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可响应按下状态的Span
 */

public abstract class AbsTouchSpan extends ClickableSpan implements ITouchSpan {

    /**
     * Passed straight to TextPaint.setTextSize, so the value is in pixels. The colors below start
     * at 0, which is fully transparent, until they are set.
     */
    private float mTextSize = 10F;
    private int mNormalTextColor;
    private int mActiveTextColor;
    private int mNormalBackgroundColor;
    private int mActiveBackgroundColor;
    private boolean mIsPressed;
    private boolean mIsNeedUnderline = false;

    @Override
    public void onClick(View view) {
        // A click that arrives after the view has left its window is dropped, so onSpanClick runs
        // only for an attached view.
        if (ViewCompat.isAttachedToWindow(view)) {
            onSpanClick(view);
        }
    }

    public abstract void onSpanClick(View view);

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(mTextSize);
        // For example, while mIsPressed is true the text uses mActiveTextColor, and otherwise it
        // uses mNormalTextColor.
        ds.setColor(mIsPressed ? mActiveTextColor : mNormalTextColor);
        // A bgColor of 0, the default, draws no background behind the span.
        ds.bgColor = mIsPressed ? mActiveBackgroundColor : mNormalBackgroundColor;
        ds.setUnderlineText(mIsNeedUnderline);
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
    }

    public void setActiveTextColor(int color) {
        mActiveTextColor = color;
    }

    public void setNormalBackgroundColor(int color) {
        mNormalBackgroundColor = color;
    }

    public void setActiveBackgroundColor(int color) {
        mActiveBackgroundColor = color;
    }

    public void setIsNeedUnderline(boolean isNeed) {
        mIsNeedUnderline = isNeed;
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
