package com.miravex.autohome.common.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * A round handle at a fixed y that can be pressed and moved along x. A touch counts within twice
 * its radius.
 */
class Thumb {
    private final float mRadius;
    private final float mTargetRadius;
    private final float mY;
    private float mX;
    private boolean mIsPressed;
    private final Paint mPaint = new Paint();
    private final Paint mPressedPaint = new Paint();

    Thumb(Context context, float y) {
        mRadius = ScreenUtils.dpToPx(context, 10);
        mTargetRadius = mRadius * 2;
        mY = y;
        mPaint.setAntiAlias(true);
        mPaint.setColor(SkinsUtil.getColor(context, "bgcolor12"));
        mPressedPaint.setAntiAlias(true);
        mPressedPaint.setColor(SkinsUtil.getColor(context, "bgcolor04"));
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    boolean isPressed() {
        return mIsPressed;
    }

    void press() {
        mIsPressed = true;
    }

    void release() {
        mIsPressed = false;
    }

    boolean isInTargetZone(float x, float y) {
        return Math.abs(x - mX) <= mTargetRadius && Math.abs(y - mY) <= mTargetRadius;
    }

    void draw(Canvas canvas) {
        canvas.drawCircle(mX, mY, mRadius, mIsPressed ? mPressedPaint : mPaint);
    }
}
