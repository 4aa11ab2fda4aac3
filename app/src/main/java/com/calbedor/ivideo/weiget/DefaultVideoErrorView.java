/*
 * Builds in code the layer shown after playback fails: a full-size image with a centered retry
 * button on top, using the same platform rotate icon as the completed state. The constructor
 * creates both children once. Callers reach them through getReplayView and getBackgroudView to set
 * the picture and handle taps.
 */
package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.ivideo.listener.IVideoErrorView;
import com.calbedor.ivideo.weiget.imageview.AHImageView;

/**
 * When playing failed: a button to try again.
 */
public class DefaultVideoErrorView extends FrameLayout implements IVideoErrorView {

    private final AHImageView mBackgroundView;
    private static final int BUTTON_ICON = android.R.drawable.ic_menu_rotate;
    private final ImageView mButton;
    public DefaultVideoErrorView(Context context) {
        super(context);
        mBackgroundView = new AHImageView(context);
        mBackgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first, so FrameLayout draws it below the button; MATCH_PARENT lets it cover the
        // whole layer.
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
    public View getReplayView() {
        return mButton;
    }

    @Override
    public AHImageView getBackgroudView() {
        return mBackgroundView;
    }
}
