/*
 * Contract for a player's bottom control bar. Through it the video view gets the bar's start,
 * fullscreen and danmaku buttons, seek bar and time labels, and controls the video-point row: its
 * data, visibility, size mode, playback position and listeners.
 */
package com.calbedor.common.player.widget.commvideo.bottombar;

import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.common.player.widget.AHVideoPlaySeekBar;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointItemClickListener;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointVisibleListener;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.common.player.widget.videostateview.IVideoStateView;

import java.util.List;

public interface ICommVideoBottomBar extends IVideoStateView {

    void setVideoPointItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener);

    void setVideoPointVisibleListener(OnVideoPointVisibleListener listener);

    /**
     * 通知视频打点是否可见
     *
     */
    void notifyVideoPointVisible();

    /**
     * 是否是大尺寸
     *
     * @param largeSize
     */
    void setLargeSize(boolean largeSize);
    /**
     * 设置视频打点数据
     *
     * @param videoPoints
     */
    void setVideoPointData(List<VideoPointEntity> videoPoints);
    /**
     * 显示视频打点数据
     *
     * @param isLoad
     */
    void showVideoPointView(boolean isLoad);

    /**
     * 视频打点滑动处理
     *
     * @param currentPlayPos
     */
    void setVideoPoint(int currentPlayPos, boolean isHiddenAnimStart);

    /**
     * 底部栏移动至底部（动画开始时）
     */
    void onBottomOutAnimStart();

    /**
     * 设置视频总长度
     * @param totalDurationMills
     */
    void setVideoTotalMills(int totalDurationMills);

    ImageView getBottomStartButton();

    AHVideoPlaySeekBar getProgressBar();


    ImageView getFullscreenButton();

    TextView getCurrentTimeTextView();

    TextView getTotalTimeTextView();

    /**
     * Implementations use this view for visibility checks, seeking and the auto-hide timer, so it
     * must be set before those run.
     */
    void setAHCommVideoView(AHCommVideoView ahCommVideoView);

    /**
     * True when the point row is shown.
     */
    boolean videoPointVisibility();

    /**
     * Height of the point group from its last layout.
     */
    int getVideoPointHeight();

    ImageView getDanmakuSwitchView();
}
