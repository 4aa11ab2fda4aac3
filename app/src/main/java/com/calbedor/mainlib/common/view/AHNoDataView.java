/*
 * Empty-data placeholder that inflates its layout and runs a looping fade on a heart image,
 * starting and stopping the animation with window attachment.
 */
package com.calbedor.mainlib.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.R;

public class AHNoDataView extends RelativeLayout {

    private View mView;
    private ImageView mHeartView;
    /**
     * Created once in startAnim and reused across attach and detach cycles.
     */
    private ObjectAnimator mAnimator;

    public AHNoDataView(Context context) {
        this(context, null);
    }

    public AHNoDataView(Context context,
                        AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNoDataView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_error_layout_no_data, this, true);
        mHeartView = (ImageView) mView.findViewById(R.id.empty_heart);
        startAnim();
    }

    /**
     * Fades the heart between 0.5 and 0 alpha every 500 ms, reversing forever. The animator is
     * cancelled when the view is detached and started again when it is attached.
     */
    private void startAnim() {
        mAnimator = ObjectAnimator.ofFloat(mHeartView, "alpha", 0.5f, 0.0f);
        mAnimator.setDuration(500);
        mAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the animator is already running from the constructor, so the isStarted
        // check prevents a second start; after a detach has cancelled it, this starts it again.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so the infinite animation stops once the view leaves the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
