/*
 * Initial-state overlay shown before playback. It inflates the initial layout and exposes the
 * cover image and center start button through the IVideoInitialView getters.
 */
package com.calbedor.common.player.widget.videostateview.initial;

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
 * 播放器初始状态界面，包含封面和播放按钮
 */
public class DefaultVideoInitialView extends FrameLayout implements IVideoInitialView, View.OnClickListener {

    Context mContext;
    /**
     * These fields are protected, unlike those in DefaultVideoCompleteView, so subclasses can
     * reach the thumbnail and start button directly.
     */
    protected ImageView thumbImageView;
    protected ImageView centerStartButton;

    public DefaultVideoInitialView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DefaultVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating before initView is required because the lookups search this view's freshly
        // added children. The two shorter constructors reach here with attrs null and style 0.
        inflate(getContext(), R.layout.ahlib_live_videoplayer_initial, this);
        this.mContext = context;
        initView();
    }

    public void initView() {
        // findViewById returns null if the layout lacks thumb or start, and the getters then
        // return null.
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
        return this;
    }
}
