/*
 * Network-error placeholder. It inflates a layout with a background image, a car image and a
 * RippleView, and starts the ripple at construction. setScale shrinks the images and the ripple
 * together, and stop halts the ripple.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.R;

public class AHNetworkErrorView extends RelativeLayout {

    private View mView;
    private ImageView mBgView;
    private ImageView mCarView;
    private RippleView mRippleView;

    public AHNetworkErrorView(Context context) {
        this(context, null);
    }

    public AHNetworkErrorView(Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNetworkErrorView(Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_error_layout_network_error, this, true);
        initView();
    }

    private void initView() {
        mBgView = (ImageView) mView.findViewById(R.id.network_error_bg);
        mCarView = (ImageView) mView.findViewById(R.id.network_car);
        mRippleView = (RippleView) mView.findViewById(R.id.network_ripple);
        // The ripple runs from construction until stop is called.
        mRippleView.start();
    }

    public void setScale(float scale) {
        // Only a factor strictly between 0 and 1 is applied; 0, 1, negatives and enlargements are
        // ignored. Sizes are multiplied in place and truncated to int, so repeated calls compound:
        // a 200-pixel width becomes 100 with 0.5, then 50 on a second call.
        if (scale > 0 && scale < 1) {
            ViewGroup.LayoutParams params = mBgView.getLayoutParams();
            params.height *= scale;
            params.width *= scale;
            mBgView.setLayoutParams(params);

            ViewGroup.MarginLayoutParams lp_car = (MarginLayoutParams) mCarView.getLayoutParams();
            lp_car.width *= scale;
            lp_car.height *= scale;
            mCarView.setLayoutParams(lp_car);
            mRippleView.setScaleRate(scale);
            requestLayout();

            // The ripple is restarted after its scale rate has changed.
            mRippleView.stop();
            mRippleView.start();
        }
    }

    public void stop() {
        mRippleView.stop();
    }
}
