/*
 * Default playing-state view for the video player: unlike the other default state views it
 * inflates no layout, so it is a FrameLayout with no children of its own that returns itself from
 * getView and implements the IVideoPlayView style hooks.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Description: 视频播放中的默认样式
 *
 */
public class DefaultVideoPlayView extends FrameLayout implements IVideoPlayView, View.OnClickListener {

    Context mContext;

    public DefaultVideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public DefaultVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView has an empty body here, so an override in a subclass is the only child setup
        // that runs, and it runs before that subclass's field initializers.
        initView();
    }

    public void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    @NonNull
    @Override
    public View getView() {
        // The container itself is the state view.
        return this;
    }

    @Override
    public void playingStyle() {

    }

    @Override
    public void stopStyle() {
        
    }
}
