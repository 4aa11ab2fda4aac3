/*
 * Inflates the no-data layout and makes a looping alpha animation on its heart image. The
 * constructor creates that single animator, and the window hooks cancel and restart the same
 * object.
 */
package com.calbedor.uikit.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;

/**
 * No-data state; the heart blinks from construction on, stops when the view is detached and
 * blinks again when it is attached.
 */
public class AHNoDataView extends RelativeLayout {
    private View mView;
    private ImageView mHeartView;
    private ObjectAnimator mHeart;

    public AHNoDataView(Context context) {
        this(context, null);
    }

    public AHNoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = LayoutInflater.from(context).inflate(R.layout.ahload_common_error_layout_no_data, this, true);
        mHeartView = (ImageView)mView.findViewById(R.id.empty_heart);

        startAnim();
    }

    private void startAnim() {
        // The alpha goes from 0.5 to 0 in 500 ms. REVERSE then brings it back, so one full blink
        // takes 1000 ms.
        mHeart = ObjectAnimator.ofFloat(mHeartView,"alpha",0.5f,0f);
        mHeart.setDuration(500);
        mHeart.setRepeatMode(ValueAnimator.REVERSE);
        mHeart.setRepeatCount(ValueAnimator.INFINITE);
        mHeart.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the animator started in the constructor is still running, so the
        // isStarted check leaves it alone. After a detach has cancelled it, this call starts it
        // again.
        if (mHeart != null && !mHeart.isStarted()) {
            mHeart.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHeart != null) {
            // cancel() stops the animator at its current alpha without jumping to the end value.
            // Cancelling before super keeps the infinite animator from holding the heart view
            // after it leaves the window.
            mHeart.cancel();
        }
        super.onDetachedFromWindow();
    }
}
