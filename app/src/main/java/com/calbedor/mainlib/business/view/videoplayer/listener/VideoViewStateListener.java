/*
 * Listener for a player screen-size change, given the activity and whether the player was full
 * screen before.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

import android.app.Activity;

/**
 * 视频播放器状态监听接口
 * 比如 视频播放器全屏与非全屏
 */

public interface VideoViewStateListener {
    void onChangedScreenSizeBefore(Activity activity, boolean beforeIsFullScreen);
}
