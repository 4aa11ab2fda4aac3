/*
 * Wraps the range seek bar for React Native and adds a shared RNData record that the view manager
 * uses to keep prop values, the latest thumb positions and a main-thread handler for event
 * callbacks. Any layout request also forces an immediate measure and layout at the view's current
 * size.
 */
package com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;

import com.calbedor.mainlib.common.util.LogUtil;

public class AHRNRangeSeekBarV2 extends RangeSeekBarV2 {

    /**
     * Holds state shared between prop setters and listener callbacks. mStartValue and mEndValue
     * use -1 to mean "not set yet", and handler runs posted work on the main thread.
     */
    public class RNData {
        public int mStartValue = -1;
        public int mEndValue = -1;
        public boolean isConfig = false;

        // 当前位置
        public int nowStartValue;
        public int nowEndValue;
        public Handler handler = new Handler(Looper.getMainLooper());
        public long lastOnRaneChangedTime;

    }

    public AHRNRangeSeekBarV2(Context context) {
        super(context);
        mRNData = new RNData();
    }

    public RNData mRNData;

    @CallSuper
    @Override
    public void requestLayout() {
        super.requestLayout();
        LogUtil.d("", "requestLayout");
        redrawVideoView();
    }

    /**
     * Re-measures with EXACTLY specs at the current size and lays out at the current bounds. It
     * does nothing while width or height is zero.
     */
    public void redrawVideoView() {
        if (getWidth() > 0 && getHeight() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
        }
    }
}
