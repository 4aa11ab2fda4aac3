/*
 * Holds tuning values for danmaku display: how many scrolling lines there are and whether they may
 * overlap, the on-screen limit, the speed and full-screen text scale factors, and the gap between
 * tracks. Each value starts from its initializer, and only the line count and the track gap have
 * public setters.
 */
package com.calbedor.common.player.model;

/**
 * DanmakuConfigInfo :弹幕配置
 */
public class DanmakuConfigInfo {
    //弹幕的滚动轨道之间的空隙
    public static final int TRACESPACE_DEFAULT = 8;
    // * 最大滚动行数
    private int maxlineForScrollRL = 3;
    // * 防止重叠
    private boolean preventOverlappingForScrollRL = true;

    /***屏幕上最多显示的弹幕数量**/
    private int maximumVisibleSizeInScreen = 20;
    /***弹幕全局的速度系数**/
    private float scrollSpeedFactor = 1f;
    /***缩放弹幕字体大小：全屏时候放大系数**/
    private float fullScreenScaleTextSizeFactor = 1.25f;
    /**轨道之间的间隙**/
    // trackSpace=-1时，轨道间隙使用默认规则。
    private int trackSpace = -1;

    public int getMaxlineForScrollRL() {
        return maxlineForScrollRL;
    }

    public void setMaxlineForScrollRL(int maxlineForScrollRL) {
        this.maxlineForScrollRL = maxlineForScrollRL;
    }

    public boolean isPreventOverlappingForScrollRL() {
        return preventOverlappingForScrollRL;
    }

    private void setPreventOverlappingForScrollRL(boolean preventOverlappingForScrollRL) {
        this.preventOverlappingForScrollRL = preventOverlappingForScrollRL;
    }

    public boolean isDuplicateMergingEnable() {
        return duplicateMergingEnable;
    }

    /**
     * This field has no initializer and no setter in this class, so isDuplicateMergingEnable
     * reports false.
     */
    private boolean duplicateMergingEnable;

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }


    public float getFullScreenScaleTextSizeFactor() {
        return fullScreenScaleTextSizeFactor;
    }

    private void setFullScreenScaleTextSizeFactor(float fullScreenScaleTextSizeFactor) {
        this.fullScreenScaleTextSizeFactor = fullScreenScaleTextSizeFactor;
    }


    public int getTrackSpace() {
        return trackSpace;
    }

    /**
     * Stores the value as given, with no range check; -1 selects the default gap rule.
     */
    public void setTrackSpace(int trackSpace) {
        this.trackSpace = trackSpace;
    }
}
