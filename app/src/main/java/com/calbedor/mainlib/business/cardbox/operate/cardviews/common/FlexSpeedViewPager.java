package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 翻页速度可调的ViewPager：翻页动画的时长乘以setScrollDurationFactor的倍数
 */
public class FlexSpeedViewPager extends ViewPager {

    private static final int BASE_DURATION = 250;

    private FactorScroller mScroller;

    public FlexSpeedViewPager(Context context) {
        this(context, null);
    }

    public FlexSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new FactorScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double factor) {
        mScroller.mFactor = factor;
    }

    /**
     * 当前倍数下一次翻页的时长（毫秒）
     */
    public int getDuration() {
        return (int) (BASE_DURATION * mScroller.mFactor);
    }

    private static class FactorScroller extends Scroller {

        private static final Interpolator INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        double mFactor = 1;

        FactorScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
