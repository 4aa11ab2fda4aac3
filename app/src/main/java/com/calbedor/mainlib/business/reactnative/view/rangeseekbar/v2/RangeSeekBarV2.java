package com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2;

import android.content.Context;

import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.RangeSeekBar;

/**
 * RangeSeekBar whose scale may be uneven: with a value array the marks stand evenly along the line
 * and carry those values, and a thumb between two marks takes the value in proportion.
 */
public class RangeSeekBarV2 extends RangeSeekBar {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBarV2 view, float leftValue, float rightValue, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBarV2 view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBarV2 view, boolean isLeft);
    }

    private float[] mValueArray;

    public RangeSeekBarV2(Context context) {
        super(context);
    }

    public void setOnRangeChangedListener(final OnRangeChangedListener listener) {
        if (listener == null) {
            setOnRangeChangedListener((RangeSeekBar.OnRangeChangedListener) null);
            return;
        }
        setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                listener.onRangeChanged(RangeSeekBarV2.this, leftValue, rightValue, isFromUser);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                listener.onStartTrackingTouch(RangeSeekBarV2.this, isLeft);
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                listener.onStopTrackingTouch(RangeSeekBarV2.this, isLeft);
            }
        });
    }

    public float[] getValueArray() {
        return mValueArray;
    }

    /**
     * The values of the marks, rising; fewer than two clears the uneven scale.
     */
    public void setValueArray(float[] valueArray) {
        mValueArray = valueArray != null && valueArray.length > 1 ? valueArray : null;
        if (mValueArray != null) {
            setRange(mValueArray[0], mValueArray[mValueArray.length - 1]);
        }
        invalidate();
    }

    private float left() {
        return valueToXLinear(getMin());
    }

    private float right() {
        return valueToXLinear(getMax());
    }

    private float valueToXLinear(float value) {
        return super.valueToX(value);
    }

    @Override
    protected float valueToX(float value) {
        if (mValueArray == null) {
            return super.valueToX(value);
        }
        int segments = mValueArray.length - 1;
        float segmentWidth = (right() - left()) / segments;
        for (int i = 0; i < segments; i++) {
            float from = mValueArray[i];
            float to = mValueArray[i + 1];
            if (value <= to || i == segments - 1) {
                float part = to == from ? 0 : (value - from) / (to - from);
                part = Math.max(0, Math.min(1, part));
                return left() + segmentWidth * (i + part);
            }
        }
        return right();
    }

    @Override
    protected float xToValue(float x) {
        if (mValueArray == null) {
            return super.xToValue(x);
        }
        int segments = mValueArray.length - 1;
        float width = right() - left();
        if (width <= 0) {
            return mValueArray[0];
        }
        float position = Math.max(0, Math.min(1, (x - left()) / width)) * segments;
        int i = Math.min((int) position, segments - 1);
        float part = position - i;
        float value = mValueArray[i] + (mValueArray[i + 1] - mValueArray[i]) * part;
        return Math.max(getMin(), Math.min(getMax(), value));
    }
}
