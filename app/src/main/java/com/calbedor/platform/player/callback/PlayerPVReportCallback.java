/*
 * Report hooks for playback events. They cover the same five video events as
 * IPlayerPVReportCallback, plus the danmaku switch and input-button clicks. Unlike that interface,
 * the switch click here takes no checked state, and there are no player start, seek or pause
 * hooks.
 */
package com.calbedor.platform.player.callback;

import com.calbedor.platform.player.pv.DanmakuInputBtnClickPvEntity;
import com.calbedor.platform.player.pv.DanmakuSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.VideoPlayAutoPlyPvEntity;
import com.calbedor.platform.player.pv.VideoPlayEndPvEntity;
import com.calbedor.platform.player.pv.VideoPlayPausePvEntity;
import com.calbedor.platform.player.pv.VideoPlayPvEntity;
import com.calbedor.platform.player.pv.VideoPlayTimePvEntity;

/**
 * The two interfaces share method names, but implementing one does not satisfy the other.
 */
public interface PlayerPVReportCallback {

    /**
     * 视频开始temppv
     */
    VideoPlayPvEntity onVideoPlayStart();

    /**
     * 视频播放时长 （单位秒）temppv
     */
    VideoPlayTimePvEntity onVideoPlayTime();

    /**
     * 视频暂停温泉pv（未移除整体播放器）
     */

    VideoPlayPausePvEntity onVideoPlayPause();

    /**
     * 自动播放，包含自动续接播放 temppv
     */

    VideoPlayAutoPlyPvEntity onVideoPlayAutoPlyStart();

    /**
     * 视频播放结束 temppv
     */
    VideoPlayEndPvEntity onVideoPlayEnd();

    /**
     * 个人中心里弹幕入口开关点击事件pv
     *
     * @return
     */

    DanmakuSwitchBtnClickPvEntity onVideoDanmakuSwitchBtnClick();

    /**
     * 视频弹幕发射按钮点击事件pv
     *
     * @return
     */

    DanmakuInputBtnClickPvEntity onVideoDanmakuInputBtnClick();
}
