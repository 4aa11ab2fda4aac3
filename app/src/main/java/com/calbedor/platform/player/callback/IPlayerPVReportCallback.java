/*
 * Lets the video player ask its host for a report entity at each playback moment. These moments
 * include start, elapsed play time in seconds, pause, auto-play or continued play, and end. They
 * also include player start covering ads and the main video, seeks, and pause or resume. Two
 * danmaku events, the input button and the on/off switch, complete the set.
 */
package com.calbedor.platform.player.callback;

import com.calbedor.platform.player.pv.DanmakuInputBtnClickPvEntity;
import com.calbedor.platform.player.pv.DanmakuSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.PlayerPausePvEntity;
import com.calbedor.platform.player.pv.PlayerSeekPvEntity;
import com.calbedor.platform.player.pv.PlayerStartPvEntity;
import com.calbedor.platform.player.pv.VideoPlayAutoPlyPvEntity;
import com.calbedor.platform.player.pv.VideoPlayEndPvEntity;
import com.calbedor.platform.player.pv.VideoPlayPausePvEntity;
import com.calbedor.platform.player.pv.VideoPlayPvEntity;
import com.calbedor.platform.player.pv.VideoPlayTimePvEntity;

/**
 * Each method returns an entity instead of sending anything itself. An implementation may return
 * null, as SimplePlayerPvReportCallback does for every method.
 */
public interface IPlayerPVReportCallback {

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
     * 播放开始（广告 正片） temppv
     */
    PlayerStartPvEntity onPlayerStart();

    /**
     * seek 向前，向后跳跃 temppv
     */
    PlayerSeekPvEntity onPlayerSeek();

    /**
     * 播放暂停、播放继续 temppv
     */
    PlayerPausePvEntity onPlayerPause();

    /**
     * onVideoDanmakuInputBtnClick
     */
    DanmakuInputBtnClickPvEntity onVideoDanmakuInputBtnClick();

    /**
     * onVideoDanmakuSwitch
     */
    DanmakuSwitchBtnClickPvEntity onVideoDanmakuSwitch(boolean isChecked);
}
