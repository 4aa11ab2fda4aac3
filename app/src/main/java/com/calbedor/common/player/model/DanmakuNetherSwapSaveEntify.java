/*
 * Groups a player's danmaku state so it can be saved and handed back: whether danmaku is
 * supported, whether its switch is on, whether it is prepared, and the danmaku view itself. The
 * flags start false and the view starts null. The setters only store values, and the view is held
 * by reference, so this object keeps that same view alive.
 */
package com.calbedor.common.player.model;

import com.calbedor.danmaku.AHDanmakuView;

/**弹幕状态存储类**/

public class DanmakuNetherSwapSaveEntify {
    // 是否支持弹幕功能
    private boolean isSupprotDanmakuFunc;
    // 是否开启弹幕
    private  boolean isOpenDanmakuSwitch;
    // 弹幕View
    private  AHDanmakuView mAHDanmakuView;

    private boolean isDanmakuPrepared;

    public boolean isSupprotDanmakuFunc() {
        return isSupprotDanmakuFunc;
    }

    public void setSupprotDanmakuFunc(boolean supprotDanmakuFunc) {
        isSupprotDanmakuFunc = supprotDanmakuFunc;
    }

    public boolean isOpenDanmakuSwitch() {
        return isOpenDanmakuSwitch;
    }

    public void setOpenDanmakuSwitch(boolean openDanmakuSwitch) {
        isOpenDanmakuSwitch = openDanmakuSwitch;
    }

    public AHDanmakuView getAHDanmakuView() {
        return mAHDanmakuView;
    }

    public void setAHDanmakuView(AHDanmakuView AHDanmakuView) {
        mAHDanmakuView = AHDanmakuView;
    }

    public boolean isDanmakuPrepared() {
        return isDanmakuPrepared;
    }

    public void setDanmakuPrepared(boolean danmakuPrepared) {
        isDanmakuPrepared = danmakuPrepared;
    }

}
