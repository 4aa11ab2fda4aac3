/*
 * Implements IPlayerPVReportCallback with no behaviour, returning null from every method. Extend
 * it and override only the events whose report entities are needed.
 */
package com.calbedor.platform.player.callback;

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
 * A subclass that leaves a method alone hands null back to whatever asked for that entity.
 */
public class SimplePlayerPvReportCallback implements IPlayerPVReportCallback {
    @Override
    public VideoPlayPvEntity onVideoPlayStart() {
        return null;
    }

    @Override
    public VideoPlayTimePvEntity onVideoPlayTime() {
        return null;
    }

    @Override
    public VideoPlayPausePvEntity onVideoPlayPause() {
        return null;
    }

    @Override
    public VideoPlayAutoPlyPvEntity onVideoPlayAutoPlyStart() {
        return null;
    }

    @Override
    public VideoPlayEndPvEntity onVideoPlayEnd() {
        return null;
    }

    @Override
    public PlayerStartPvEntity onPlayerStart() {
        return null;
    }

    @Override
    public PlayerSeekPvEntity onPlayerSeek() {
        return null;
    }

    @Override
    public PlayerPausePvEntity onPlayerPause() {
        return null;
    }

    @Override
    public DanmakuInputBtnClickPvEntity onVideoDanmakuInputBtnClick() {
        return null;
    }

    @Override
    public DanmakuSwitchBtnClickPvEntity onVideoDanmakuSwitch(boolean isChecked) {
        return null;
    }

    /**
     * This method and onScreenProjectionBtnClick match IPlayerProjectionPVReportCallback's
     * signatures. The class does not declare that interface, so an instance is usable as that type
     * only through a subclass that declares it.
     */
    public ProjectionTimePvEntity onProjectionTime(long time) {
        return null;
    }

    /**
     * 点击投屏按钮
     *
     * @return
     */
    public ProjectionSwitchBtnClickPvEntity onScreenProjectionBtnClick() {
        return null;
    }
}
