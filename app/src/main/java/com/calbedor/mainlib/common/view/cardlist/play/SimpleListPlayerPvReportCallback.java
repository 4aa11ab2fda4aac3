/*
 * Declares hooks that turn each player event on a list card into the platform PV entity reported
 * for it. Every method receives the card's CardListData and returns the entity built for that
 * event. Two hooks take one extra argument: the danmaku switch state for onVideoDanmakuSwitch, and
 * a time value for onProjectionTime.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.platform.player.pv.DanmakuInputBtnClickPvEntity;
import com.calbedor.platform.player.pv.DanmakuSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.PlayerPausePvEntity;
import com.calbedor.platform.player.pv.PlayerSeekPvEntity;
import com.calbedor.platform.player.pv.PlayerStartPvEntity;
import com.calbedor.platform.player.pv.ProjectionSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.ProjectionTimePvEntity;
import com.calbedor.platform.player.pv.VideoPlayAutoPlyPvEntity;
import com.calbedor.platform.player.pv.VideoPlayEndPvEntity;
import com.calbedor.platform.player.pv.VideoPlayPausePvEntity;
import com.calbedor.platform.player.pv.VideoPlayPvEntity;
import com.calbedor.platform.player.pv.VideoPlayTimePvEntity;

/**
 * 播放器上报pv回调
 */
public interface SimpleListPlayerPvReportCallback {

    PlayerPausePvEntity onPlayerPause(CardListData data);

    PlayerSeekPvEntity onPlayerSeek(CardListData data);

    PlayerStartPvEntity onPlayerStart(CardListData data);

    VideoPlayEndPvEntity onVideoPlayEnd(CardListData data);

    VideoPlayPausePvEntity onVideoPlayPause(CardListData data);

    VideoPlayPvEntity onVideoPlayStart(CardListData data);

    VideoPlayTimePvEntity onVideoPlayTime(CardListData data);

    VideoPlayAutoPlyPvEntity onVideoPlayAutoPlyStart(CardListData data);

    DanmakuInputBtnClickPvEntity onVideoDanmakuInputBtnClick(CardListData data);

    /**
     * open carries the danmaku state being switched to, as a boolean, next to the card data.
     */
    DanmakuSwitchBtnClickPvEntity onVideoDanmakuSwitch(boolean open, CardListData data);

    ProjectionSwitchBtnClickPvEntity onScreenProjectionBtnClick(CardListData data);

    /**
     * time is a long passed through alongside the card data for the projection time event.
     */
    ProjectionTimePvEntity onProjectionTime(long time, CardListData data);
}
