package com.calbedor.common.player.widget.videostateview.play;

import com.calbedor.common.player.widget.videostateview.IVideoStateView;

/**  *说明: 播放暂停View的接口  */
public interface IVideoPlayView extends IVideoStateView {
    /**
     * 播放状态的样式
     */
    void playingStyle();

    /**
     * 暂停状态的样式
     */
    void stopStyle();
}
