/*
 * Builds in code the layer shown during playback: a full-size image with a centered platform pause
 * icon on top. The image view that the other layers expose as a background is returned here from
 * getScreenshotView, and the button from getPlayButtonView. The constructor sets only the icon, so
 * any tap handling or image content comes from the caller.
 */
package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.ivideo.listener.IVideoPlayView;
import com.calbedor.ivideo.weiget.imageview.AHImageView;

/**
 * While playing: a pause button, and a screenshot view.
 */
public class DefaultVideoPlayView extends FrameLayout implements IVideoPlayView {

    private final AHImageView mBackgroundView;
    private static final int BUTTON_ICON = android.R.drawable.ic_media_pause;
    private final ImageView mButton;
    public DefaultVideoPlayView(Context context) {
        super(context);
        mBackgroundView = new AHImageView(context);
        mBackgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mButton = new ImageView(context);
        mButton.setImageResource(BUTTON_ICON);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getRootVideoStateView() {
        return this;
    }

    @Override
    public AHImageView getScreenshotView() {
        // Same instance as the full-size layer added first in the constructor.
        return mBackgroundView;
    }

    @Override
    public View getPlayButtonView() {
        return mButton;
    }
}
