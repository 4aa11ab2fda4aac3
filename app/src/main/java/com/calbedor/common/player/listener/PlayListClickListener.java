package com.calbedor.common.player.listener;

/**
 * 播放完成视频列表视图点击回调
 */
public interface PlayListClickListener {
    /**
     * 播放列表
     */
    void onPlayListClick();
}
