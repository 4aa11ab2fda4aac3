/*
 * Phone variant of the playback-error overlay. It inflates the live load-fail layout and exposes
 * the retry button and failure background image through IVideoErrorView. Unlike the TV variant, it
 * has no key handling.
 */
package com.calbedor.common.player.widget.videostateview.error;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.common.player.R;
import com.calbedor.common.player.imageview.AHVideoImageView;

/**
 * AH播放器状load状态view
 *
 */

public class DefaultVideoErrorView extends FrameLayout implements View.OnClickListener, IVideoErrorView {

    Context mContext;
    View mTryBtn;
    AHVideoImageView mAHPictureView;

    public DefaultVideoErrorView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DefaultVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initView so that the lookups find the children. The two
        // shorter constructors chain here with attrs null and style 0.
        inflate(getContext(), R.layout.ahlib_live_videoplayer_load_fail, this);
        this.mContext = context;
        initView();
    }

    public void initView() {
        // getReplayView and getAHPictureView are marked @NonNull, which holds only if the inflated
        // layout contains btn_retry and loading_fail_bg_img.
        mTryBtn = findViewById(R.id.btn_retry);
        // The cast throws ClassCastException if the view with this id is not an AHVideoImageView.
        mAHPictureView = (AHVideoImageView) findViewById(R.id.loading_fail_bg_img);
    }

    @NonNull
    @Override
    public View getReplayView() {
        return mTryBtn;
    }

    @NonNull
    @Override
    public AHVideoImageView getAHPictureView() {
        return mAHPictureView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {

    }
}
