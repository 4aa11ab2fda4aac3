/*
 * Builds in code the layer shown while a video loads: a full-size image with a ProgressBar
 * centered on top. Unlike the other state layers it exposes no button, only the root layer and,
 * through getBackgroudView, the image.
 */
package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calbedor.ivideo.listener.IVideoLoadingView;
import com.calbedor.ivideo.weiget.imageview.AHImageView;

/**
 * While the video loads: the cover with a loading wheel.
 */
public class DefaultVideoLoadingView extends FrameLayout implements IVideoLoadingView {

    private final AHImageView mBackgroundView;
    private final ProgressBar mProgress;

    public DefaultVideoLoadingView(Context context) {
        super(context);
        mBackgroundView = new AHImageView(context);
        mBackgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        // Added after the image so the wheel is drawn over it; a ProgressBar built with only a
        // Context uses the default spinning style with no set progress value.
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getRootVideoStateView() {
        return this;
    }

    @Override
    public AHImageView getBackgroudView() {
        return mBackgroundView;
    }
}
