/*
 * Callback contract that reports a chosen VideoInfo together with a bitrate flag, plus a back-view
 * click.
 */
package com.calbedor.common.player.listener;

import com.calbedor.common.player.model.VideoInfo;

public interface SwitchVideoDefinitionListener {
    /**
     * 切换视频回调
     *
     * @param isBitrateVideo
     * @param videoInfo
     */
    void onSwitchListener(boolean isBitrateVideo, VideoInfo videoInfo);

    /**
     * 点击回退视图
     */
    void onBackView();
}
