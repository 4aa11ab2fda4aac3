/*
 * Cover shown when playback completes. It is a FrameLayout that inflates a layout holding a
 * thumbnail and a centred play button, and it exposes them and itself through IVideoCompleteView.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.R;

/**
 * 功能描述：播放完成的封面
 */
public class AhVideoCompleteView extends FrameLayout implements IVideoCompleteView {
    private ImageView thumbImageView;
    private ImageView centerStartButton;

    public AhVideoCompleteView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AhVideoCompleteView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public AhVideoCompleteView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this once. Inflating with a null parent and then calling addView
     * attaches the layout as a child, so the findViewById lookups for thumb and start search
     * inside it.
     */
    public void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.ahlib_live_videoplayer_complete, null);
        addView(contentView);
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        centerStartButton=(ImageView)findViewById(R.id.start);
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
        // Returns the view itself, because the cover is the FrameLayout that holds the inflated
        // content.
        return this;
    }
}
