/*
 * Holds the on/off switches for a player view's gestures, overlay parts and tips, plus one static
 * Wi-Fi-only flag shared by every instance. A setting is built with the no-arg constructor, the
 * fourteen-argument constructor or the createFullScreenSetting preset, then adjusted through
 * setters that return this so calls chain. Instances travel as a Parcelable: writeToParcel and the
 * Parcel constructor move twenty-one flags, one byte each, in one fixed order. The static Wi-Fi
 * flag is not parcelled and is combined with the alert value kept in CommonConstants.
 */
package com.calbedor.common.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.common.player.common.CommonConstants;

public class AHLiveVideoViewSetting implements Parcelable {

    /**
     * Android rebuilds instances through this static CREATOR: createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<AHLiveVideoViewSetting> CREATOR = new Creator<AHLiveVideoViewSetting>() {
        @Override
        public AHLiveVideoViewSetting createFromParcel(Parcel in) {
            return new AHLiveVideoViewSetting(in);
        }

        @Override
        public AHLiveVideoViewSetting[] newArray(int size) {
            return new AHLiveVideoViewSetting[size];
        }
    };

    private boolean isSupportDoubleTouch = false;//是否可以双击
    /**
     * These two flags have no initializer, so they start false. The fourteen-argument constructor
     * sets neither, so only their setters or createFullScreenSetting turn them on.
     */
    private boolean isGestureAdjustBrightness;// 手势调整亮度
    private boolean isGestureVolumeControl;// 手势控制音量

    private boolean isShowTopContainer = false;//是否显示顶部包含层
    private boolean isShowTitleText = false;//是否显示顶部标题文字
    private boolean isShowMaskLayer = false; //是否显示顶部内部mask层

    private boolean isShowBottomContainer = false;//是否显示底部包含层
    private boolean isShowBottomPlayButton = false;//是否显示底部播放按钮
    private boolean isShowAlongProgressBar = false;//是否显示跟踪进度条
    /**
     * The play timer and the two tips below start true and are absent from the fourteen-argument
     * constructor, so they stay on unless their setters are called.
     */
    private boolean isShowPlayTimer = true;//是否显示进度时间 已播放/总时间
    private boolean isShowPlayListView = false;//是否播放列表视图
    private boolean isShowCenterStartButton = false;//是否显示中心播放按钮
    private boolean isShowVideoSpeedView = false;// 是否展示播放倍速

    private boolean isShowVideoDefinitionView = false;//是否显示视频清晰度
    /**
     * Static, so one value is shared by every instance in the process. It is not written to the
     * Parcel, and callers read it through isOnlyWifiPlay, which also checks CommonConstants.
     */
    private static boolean IsOnlyWifiPlay = true;//仅仅wifi播放
    private boolean isShowCatonTip = true;//是否提示卡顿
    private boolean isShowSmoothTip = true;//是否提示马上流畅


    private boolean isGravityInduction = false;// 是否重力感应

    private boolean isLockScreen = false;//是否可以锁屏

    private boolean isFastForwardAndRewind = false;// 是否快进快退

    private boolean isOnlyPlaybuttonPlay = false;// 是否仅仅播放按钮可以控制

    private boolean isResetBrightness = false;//是否恢复亮度

    /**
     * Leaves each flag at its field default: true for the play timer and both tips, false for the
     * rest. The static Wi-Fi flag is not touched.
     */
    public AHLiveVideoViewSetting() {

    }

    /**
     * Sets fourteen display and behaviour flags in one call. Fast-forward, gesture brightness and
     * volume, play-button-only control, the play timer and both tips keep their field defaults.
     */
    public AHLiveVideoViewSetting(boolean isSupportDoubleTouch,
                                  boolean isShowCenterStartButton,
                                  boolean isShowVideoDefinitionView,
                                  boolean isShowTopContainer,
                                  boolean isShowBottomContainer,
                                  boolean isShowBottomPlayButton,
                                  boolean isShowTitleText,
                                  boolean isGravityInduction,
                                  boolean isResetBrightness,
                                  boolean isLockScreen,
                                  boolean isShowAlongProgressBar,
                                  boolean isShowVideoSpeedView,
                                  boolean isShowPlayListView,
                                  boolean isShowMaskLayer) {
        this.isSupportDoubleTouch = isSupportDoubleTouch;
        this.isShowCenterStartButton = isShowCenterStartButton;
        this.isShowVideoDefinitionView = isShowVideoDefinitionView;
        this.isShowTopContainer = isShowTopContainer;
        this.isShowBottomContainer = isShowBottomContainer;
        this.isShowBottomPlayButton = isShowBottomPlayButton;
        this.isShowTitleText = isShowTitleText;
        this.isGravityInduction = isGravityInduction;
        // Goes through the setter rather than the field; the returned this is discarded, so the
        // effect is the same plain assignment.
        this.setIsResetBrightness(isResetBrightness);
        this.isLockScreen = isLockScreen;
        this.isShowAlongProgressBar = isShowAlongProgressBar;
        this.isShowVideoSpeedView = isShowVideoSpeedView;
        this.isShowPlayListView = isShowPlayListView;
        this.isShowMaskLayer = isShowMaskLayer;
    }

    /**
     * Rebuilds an instance for CREATOR by reading one byte per flag, treating any nonzero byte as
     * true. The order must match writeToParcel exactly, because a Parcel carries no field names:
     * swapping two reads silently swaps those two flags, and a new flag must be added at the same
     * position on both sides.
     */
    protected AHLiveVideoViewSetting(Parcel in) {
        isSupportDoubleTouch = in.readByte() != 0;
        isShowCenterStartButton = in.readByte() != 0;
        isShowVideoDefinitionView = in.readByte() != 0;
        isShowTopContainer = in.readByte() != 0;
        isShowBottomContainer = in.readByte() != 0;
        isShowBottomPlayButton = in.readByte() != 0;
        isShowTitleText = in.readByte() != 0;
        isGravityInduction = in.readByte() != 0;
        isFastForwardAndRewind = in.readByte() != 0;
        isGestureAdjustBrightness = in.readByte() != 0;
        isResetBrightness = in.readByte() != 0;
        isGestureVolumeControl = in.readByte() != 0;
        isOnlyPlaybuttonPlay = in.readByte() != 0;
        isLockScreen = in.readByte() != 0;
        isShowAlongProgressBar = in.readByte() != 0;
        isShowVideoSpeedView = in.readByte() != 0;
        isShowPlayListView = in.readByte() != 0;
        isShowMaskLayer = in.readByte() != 0;
        isShowPlayTimer = in.readByte() != 0;
        isShowCatonTip = in.readByte() != 0;
        isShowSmoothTip = in.readByte() != 0;
    }

    /**
     * Full-screen preset built by chaining setters, each of which returns the same object. It
     * turns on double-tap, fast-forward and rewind, brightness and volume gestures, the definition
     * view, top and bottom containers, the bottom play button, title text, brightness reset,
     * play-button-only control and the mask layer. The center start button and gravity sensing are
     * set false. Lock screen, the along progress bar, speed view and play list stay false from
     * their field defaults, and the play timer and both tips stay true.
     */
    public static AHLiveVideoViewSetting createFullScreenSetting() {
        return new AHLiveVideoViewSetting().setIsSupportDoubleTouch(true)
                .setIsFastForwardAndRewind(true)
                .setIsGestureAdjustBrightness(true)
                .setIsGestureVolumeControl(true)
                .setIsShowCenterStartButton(false)// 直播默认不显示播放按钮
                .setIsShowVideoDefinitionView(true)
                .setIsShowTopContainer(true)
                .setIsShowBottomContainer(true)
                .setIsShowBottomPlayButton(true)
                .setIsShowTitleText(true)
                .setIsGravityInduction(false)
                .setIsResetBrightness(true)
                .setIsOnlyPlaybuttonPlay(true)
                .setIsShowMaskLayer(true);
    }

    /**
     * True only when the static flag is set and the CommonConstants alert returns false. For
     * example, the flag true with the alert true yields false, so either value can turn Wi-Fi-only
     * playback off.
     */
    public static boolean isOnlyWifiPlay() {
        return IsOnlyWifiPlay && !CommonConstants.getVideo234GAlert();
    }

    /**
     * Stores the inverse of the argument as the CommonConstants alert, then sets the static flag.
     * Passing true clears the alert and sets the flag, and passing false makes isOnlyWifiPlay
     * return false through the flag alone. Because both values are global, the change reaches
     * every instance.
     */
    public static void setIsOnlyWifiPlay(boolean isOnlyWifiPlay) {
        CommonConstants.setVideo234GAlert(!isOnlyWifiPlay);
        IsOnlyWifiPlay = isOnlyWifiPlay;
    }

    public boolean isSupportDoubleTouch() {
        return isSupportDoubleTouch;
    }

    public boolean isShowCenterStartButton() {
        return isShowCenterStartButton;
    }

    public boolean isShowVideoDefinitionView() {
        return isShowVideoDefinitionView;
    }

    public boolean isShowTopContainer() {
        return isShowTopContainer;
    }

    public boolean isShowBottomPlayButton() {
        return isShowBottomPlayButton;
    }

    public boolean isShowTitleText() {
        return isShowTitleText;
    }

    public boolean isGravityInduction() {
        return isGravityInduction;
    }

    public boolean isFastForwardAndRewind() {
        return isFastForwardAndRewind;
    }

    public boolean isGestureAdjustBrightness() {
        return isGestureAdjustBrightness;
    }

    public boolean isGestureVolumeControl() {
        return isGestureVolumeControl;
    }

    public boolean isShowVideoSpeedView() {
        return isShowVideoSpeedView;
    }

    public boolean isShowPlayListView() {
        return isShowPlayListView;
    }

    /**
     * Each setter from here on assigns one flag and returns this, so calls can chain as
     * createFullScreenSetting does; none of them validates input or notifies anyone.
     */
    public AHLiveVideoViewSetting setIsFastForwardAndRewind(boolean isFastForwardAndRewind) {
        this.isFastForwardAndRewind = isFastForwardAndRewind;
        return this;
    }

    public AHLiveVideoViewSetting setIsGestureAdjustBrightness(boolean isGestureAdjustBrightness) {
        this.isGestureAdjustBrightness = isGestureAdjustBrightness;
        return this;
    }

    public AHLiveVideoViewSetting setIsGestureVolumeControl(boolean isGestureVolumeControl) {
        this.isGestureVolumeControl = isGestureVolumeControl;
        return this;
    }

    public AHLiveVideoViewSetting setIsSupportDoubleTouch(boolean isSupportDoubleTouch) {
        this.isSupportDoubleTouch = isSupportDoubleTouch;
        return this;
    }

    public AHLiveVideoViewSetting setIsShowCenterStartButton(boolean isShowCenterStartButton) {
        this.isShowCenterStartButton = isShowCenterStartButton;
        return this;
    }

    public AHLiveVideoViewSetting setIsShowVideoDefinitionView(boolean isShowVideoDefinitionView) {
        this.isShowVideoDefinitionView = isShowVideoDefinitionView;
        return this;
    }

    public AHLiveVideoViewSetting setIsShowTopContainer(boolean isShowTopContainer) {
        this.isShowTopContainer = isShowTopContainer;
        return this;
    }

    public AHLiveVideoViewSetting setIsShowBottomPlayButton(boolean isShowBottomPlayButton) {
        this.isShowBottomPlayButton = isShowBottomPlayButton;
        return this;
    }

    public AHLiveVideoViewSetting setIsShowTitleText(boolean isShowTitleText) {
        this.isShowTitleText = isShowTitleText;
        return this;
    }

    public AHLiveVideoViewSetting setIsGravityInduction(boolean isGravityInduction) {
        this.isGravityInduction = isGravityInduction;
        return this;
    }

    public boolean isResetBrightness() {
        return isResetBrightness;
    }

    public AHLiveVideoViewSetting setIsResetBrightness(boolean isResetBrightness) {
        this.isResetBrightness = isResetBrightness;
        return this;
    }

    public boolean isOnlyPlaybuttonPlay() {
        return isOnlyPlaybuttonPlay;
    }

    public AHLiveVideoViewSetting setIsOnlyPlaybuttonPlay(boolean isOnlyPlaybuttonPlay) {
        this.isOnlyPlaybuttonPlay = isOnlyPlaybuttonPlay;
        return this;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public AHLiveVideoViewSetting setIsLockScreen(boolean isLockScreen) {
        this.isLockScreen = isLockScreen;
        return this;
    }

    public boolean isShowAlongProgressBar() {
        return isShowAlongProgressBar;
    }

    public AHLiveVideoViewSetting setIsShowAlongProgressBar(boolean isShowAlongProgressBar) {
        this.isShowAlongProgressBar = isShowAlongProgressBar;
        return this;
    }

    public boolean isShowBottomContainer() {
        return isShowBottomContainer;
    }

    public AHLiveVideoViewSetting setIsShowMaskLayer(boolean isShowMaskLayer) {
        this.isShowMaskLayer = isShowMaskLayer;
        return this;
    }

    public boolean isShowMaskLayer() {
        return isShowMaskLayer;
    }

    public AHLiveVideoViewSetting setIsShowBottomContainer(boolean isShowBottomContainer) {
        this.isShowBottomContainer = isShowBottomContainer;
        return this;
    }

    /**
     * This setter and setIsShowVideoSpeedView below are marked deprecated, yet both still store
     * their flag, which is parcelled and returned by its getter as usual.
     */
    @Deprecated
    public AHLiveVideoViewSetting setIsShowPlayListView(boolean isShowPlayListView) {
        this.isShowPlayListView = isShowPlayListView;
        return this;
    }

    @Deprecated
    public AHLiveVideoViewSetting setIsShowVideoSpeedView(boolean isShowVideoSpeedView) {
        this.isShowVideoSpeedView = isShowVideoSpeedView;
        return this;
    }

    /**
     * Unlike most setters, this one and setShowCatonTip and setShowSmoothTip have no Is prefix;
     * all three still return this.
     */
    public AHLiveVideoViewSetting setShowPlayTimer(boolean isShowPlayTimer){
        this.isShowPlayTimer = isShowPlayTimer;
        return this;
    }

    public boolean isShowPlayTimer() {
        return isShowPlayTimer;
    }

    public boolean isShowCatonTip() {
        return isShowCatonTip;
    }

    public AHLiveVideoViewSetting setShowCatonTip(boolean showCatonTip) {
        isShowCatonTip = showCatonTip;
        return this;
    }

    public boolean isShowSmoothTip() {
        return isShowSmoothTip;
    }

    public AHLiveVideoViewSetting setShowSmoothTip(boolean showSmoothTip) {
        isShowSmoothTip = showSmoothTip;
        return this;
    }

    /**
     * Returns 0 because the Parcel holds only plain bytes and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-one flags as one byte each, 1 for true and 0 for false, and ignores the flags
     * argument. For example, a createFullScreenSetting instance begins with bytes 1, 0, 1 for
     * double-tap, the center start button and the definition view. The static Wi-Fi flag is not
     * written, so the reading side uses whatever value its own process holds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSupportDoubleTouch ? 1 : 0));
        dest.writeByte((byte) (isShowCenterStartButton ? 1 : 0));
        dest.writeByte((byte) (isShowVideoDefinitionView ? 1 : 0));
        dest.writeByte((byte) (isShowTopContainer ? 1 : 0));
        dest.writeByte((byte) (isShowBottomContainer ? 1 : 0));
        dest.writeByte((byte) (isShowBottomPlayButton ? 1 : 0));
        dest.writeByte((byte) (isShowTitleText ? 1 : 0));
        dest.writeByte((byte) (isGravityInduction ? 1 : 0));
        dest.writeByte((byte) (isFastForwardAndRewind ? 1 : 0));
        dest.writeByte((byte) (isGestureAdjustBrightness ? 1 : 0));
        dest.writeByte((byte) (isResetBrightness ? 1 : 0));
        dest.writeByte((byte) (isGestureVolumeControl ? 1 : 0));
        dest.writeByte((byte) (isOnlyPlaybuttonPlay ? 1 : 0));
        dest.writeByte((byte) (isLockScreen ? 1 : 0));
        dest.writeByte((byte) (isShowAlongProgressBar ? 1 : 0));
        dest.writeByte((byte) (isShowVideoSpeedView ? 1 : 0));
        dest.writeByte((byte) (isShowPlayListView ? 1 : 0));
        dest.writeByte((byte) (isShowMaskLayer ? 1 : 0));
        dest.writeByte((byte) (isShowPlayTimer ? 1 : 0));
        dest.writeByte((byte) (isShowCatonTip ? 1 : 0));
        dest.writeByte((byte) (isShowSmoothTip ? 1 : 0));
    }

}
