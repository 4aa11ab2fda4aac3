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
 * No-data state; the heart blinks from construction on, and nothing in this class ends the
 * animation.
 */
public class AHNoDataView extends RelativeLayout {
    private View mView;
    private ImageView mHeartView;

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
        // Alpha goes from 0.5 to 0 in 500 ms, then reverses, so one full blink takes 1000 ms.
        ObjectAnimator heart = ObjectAnimator.ofFloat(mHeartView,"alpha",0.5f,0f);
        heart.setDuration(500);
        heart.setRepeatMode(ValueAnimator.REVERSE);
        heart.setRepeatCount(ValueAnimator.INFINITE);
        heart.start();

    }
}
