/*
 * Shows the completed-playback overlay as a FrameLayout. It inflates the same initial layout that
 * DefaultVideoInitialView uses and exposes the thumbnail and center start button through the
 * IVideoCompleteView getters.
 */
package com.calbedor.common.player.widget.videostateview.complete;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.common.player.R;

/**
 * 视频播放完成时，播放controller控件
 */
public class DefaultVideoCompleteView extends FrameLayout implements IVideoCompleteView, View.OnClickListener {

    Context mContext;
    ImageView thumbImageView;
    ImageView centerStartButton;

    public DefaultVideoCompleteView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DefaultVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView, because the lookups there
        // search this view's children. The shorter constructors chain here with attrs null and
        // style 0.
        inflate(getContext(), R.layout.ahlib_live_videoplayer_initial, this);
        this.mContext = context;
        initView();
    }

    public void initView() {
        // findViewById returns null when the layout lacks the id, so both getters can return null.
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        centerStartButton = (ImageView) findViewById(R.id.start);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public ImageView getThumbImageView() {
        return this.thumbImageView;
    }

    @Override
    public View getPlayButtonView() {
        return this.centerStartButton;
    }

    @NonNull
    @Override
    public View getView() {
        // The overlay is this FrameLayout itself.
        return this;
    }
}
