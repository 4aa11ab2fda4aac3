/*
 * Report hooks for screen casting. One receives the casting duration in milliseconds and returns a
 * time entity. The other returns an entity for a click on the casting button.
 */
package com.calbedor.platform.player.callback;

import com.calbedor.platform.player.pv.ProjectionSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.ProjectionTimePvEntity;

public interface IPlayerProjectionPVReportCallback {

    /**
     * 投屏时长pv
     *
     * @param time 播放时长，单位ms
     */
    ProjectionTimePvEntity onProjectionTime(long time);

    /**
     * 点击投屏按钮
     *
     * @return
     */
    ProjectionSwitchBtnClickPvEntity onScreenProjectionBtnClick();

}
