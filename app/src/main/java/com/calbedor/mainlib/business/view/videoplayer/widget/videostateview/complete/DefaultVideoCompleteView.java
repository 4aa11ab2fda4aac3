/*
 * Default completed-state view for the video player: a FrameLayout that inflates the player's
 * initial-state layout into itself and hands out that layout's thumbnail image, its start button
 * and the container itself through IVideoCompleteView. Both children are looked up once in the
 * constructor, so the getters keep returning those same instances.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

/**
 * Description: 视频播放完成的默认样式
 *
 */
public class DefaultVideoCompleteView extends FrameLayout implements IVideoCompleteView, View.OnClickListener {

    /**
     * 设置开始播放预览图
     */
    ImageView thumbImageView;
    /**
     * 开始按钮
     */
    ImageView centerStartButton;

    Context mContext;

    public DefaultVideoCompleteView(@NonNull Context context) {
        // Chains to the three-argument constructor, so every construction path inflates and binds
        // the same way.
        this(context, null);
    }

    public DefaultVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initView, because findViewById only finds these children
        // once the layout is attached under this FrameLayout.
        inflate(getContext(), R.layout.ahlib_videoplayer_initial, this);
        mContext = context;
        initView();
    }

    public void initView() {
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        centerStartButton = (ImageView) findViewById(R.id.start);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    @Override
    public View getPlayButtonView() {
        return centerStartButton;
    }

    @NonNull
    @Override
    public View getView() {
        // The whole FrameLayout, children included, acts as the state view.
        return this;
    }
}
