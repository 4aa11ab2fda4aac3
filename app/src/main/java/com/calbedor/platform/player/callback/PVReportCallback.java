package com.calbedor.platform.player.callback;

import com.calbedor.platform.player.pv.VideoPlayAutoPlyPvEntity;
import com.calbedor.platform.player.pv.VideoPlayEndPvEntity;
import com.calbedor.platform.player.pv.VideoPlayPausePvEntity;
import com.calbedor.platform.player.pv.VideoPlayPvEntity;
import com.calbedor.platform.player.pv.VideoPlayTimePvEntity;

/**
 * 视频播放器PV回调
 */

@Deprecated
public interface PVReportCallback {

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

}
