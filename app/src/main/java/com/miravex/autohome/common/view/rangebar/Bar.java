package com.miravex.autohome.common.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * The line the thumbs move on. It is cut into equal parts: a head for the values below the first
 * tick (0 up to its value), one part per tick, and a tail for the values above the last (one
 * step). Values inside a part are spread evenly over it.
 */
class Bar {
    private final Context mContext;
    private final float mLeftX;
    private final float mRightX;
    private final float mY;
    private final Tick[] mTicks;
    private final float mPartLength;
    private final float mTickHeight;
    private Paint mPaint;

    Bar(Context context, float x, float y, float length, Tick[] ticks) {
        mContext = context;
        mLeftX = x;
        mRightX = x + length;
        mY = y;
        mTicks = ticks;
        mPartLength = length / (ticks.length + 2);
        mTickHeight = ScreenUtils.dpToPx(context, 4);
        changeNightMode();
    }

    void changeNightMode() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(ScreenUtils.dpToPx(mContext, 2));
        mPaint.setColor(SkinsUtil.getColor(mContext, "bgcolor04"));
    }

    float getLeftX() {
        return mLeftX;
    }

    float getRightX() {
        return mRightX;
    }

    /**
     * The length of the head (and of the tail).
     */
    float getHeaderLength() {
        return mPartLength;
    }

    private int lastValue() {
        Tick last = mTicks[mTicks.length - 1];
        return last.value + last.range;
    }

    /**
     * The start x of part index: 0 is the head, 1..ticks the ticks, ticks + 1 the tail.
     */
    private float partX(int index) {
        return mLeftX + index * mPartLength;
    }

    private int partOf(float x) {
        int index = (int) ((x - mLeftX) / mPartLength);
        return Math.max(0, Math.min(index, mTicks.length + 1));
    }

    private int partStart(int index) {
        if (index == 0) {
            return 0;
        }
        return index <= mTicks.length ? mTicks[index - 1].value : lastValue();
    }

    private int partRange(int index) {
        if (index == 0) {
            return mTicks[0].value;
        }
        return index <= mTicks.length ? mTicks[index - 1].range : 1;
    }

    int getThumbValue(float x) {
        int index = partOf(x);
        float inPart = Math.max(0, Math.min(1, (x - partX(index)) / mPartLength));
        return partStart(index) + Math.round(partRange(index) * inPart);
    }

    float getThumbX(int value) {
        int index = 0;
        while (index < mTicks.length + 1 && value >= partStart(index) + partRange(index)) {
            index++;
        }
        return partX(index) + mPartLength * (value - partStart(index)) / partRange(index);
    }

    /**
     * The values at the two ends of the part under x.
     */
    int[] getSelectionValue(float x) {
        int index = partOf(x);
        return new int[]{partStart(index), partStart(index) + partRange(index)};
    }

    /**
     * The part boundary nearest to x.
     */
    float getNearestX(float x) {
        int index = Math.round((x - mLeftX) / mPartLength);
        return partX(Math.max(0, Math.min(index, mTicks.length + 2)));
    }

    void draw(Canvas canvas) {
        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        for (int i = 0; i <= mTicks.length + 2; i++) {
            float x = partX(i);
            canvas.drawLine(x, mY - mTickHeight, x, mY + mTickHeight, mPaint);
        }
    }
}
