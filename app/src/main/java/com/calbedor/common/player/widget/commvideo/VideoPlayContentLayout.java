/*
 * A FrameLayout container that lays out its children exactly as its parent class does. It adds an
 * info log entry on every layout pass and keeps an AHCommVideoView reference handed in through a
 * setter.
 */
package com.calbedor.common.player.widget.commvideo;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;

public class VideoPlayContentLayout extends FrameLayout {

    private AHCommVideoView ahCommVideoView;

    public VideoPlayContentLayout(@NonNull Context context) {
        super(context);
    }

    public VideoPlayContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Written after the parent's layout finishes, under the tag TVVideoPlayContentLayout, on
        // every pass whether or not anything changed.
        LogUtils.i("TVVideoPlayContentLayout", "onLayout");
    }

    /**
     * 设置AHCommVideoView实例
     * @param ahCommVideoView
     */
    public void setAhCommVideoView(AHCommVideoView ahCommVideoView) {
        // Replaces any earlier reference; null is stored as given.
        this.ahCommVideoView = ahCommVideoView;
    }
}
