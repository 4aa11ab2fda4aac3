package com.calbedor.common.player.widget.livevideo;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.common.player.widget.livevideo.liveview.AHLiveVideoView;

/**
 * The content container of the live player; it knows the player view it belongs to.
 */
public class LiveVideoPlayContentLayout extends FrameLayout {

    private AHLiveVideoView ahCommVideoView;

    public LiveVideoPlayContentLayout(@NonNull Context context) {
        super(context);
    }

    public LiveVideoPlayContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoPlayContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAhCommVideoView(AHLiveVideoView ahCommVideoView) {
        this.ahCommVideoView = ahCommVideoView;
    }
}
