/*
 * Holds the on/off switches that tell the video player which controls, gestures and overlays to
 * show, plus two ready-made presets for full-screen and live playback. Callers build an instance
 * either through the fluent setters, which return the same instance so calls chain, or through the
 * long constructor. The object then travels between components as a Parcelable of one byte per
 * flag. A separate static pair of methods keeps the Wi-Fi-only playback choice: it is stored
 * locally in process type 1 and routed through VideoProvider in any other process.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.mainlib.business.view.videoplayer.provider.VideoProvider;
import com.calbedor.mainlib.common.constant.CommonConstants;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 点播，直播设置 页面部分
 */
public class AHVideoViewSetting implements Parcelable {

    /**
     * Every flag starts false, so a setting made with the no-argument constructor shows no control
     * and enables no gesture until a setter turns it on.
     */
    private boolean isSupportDoubleTouch = false; // 是否支持双击
    private boolean isShowCenterStartButton = false; // 是否显示出现中间的播放button
    private boolean isShowVideoDefinitionView = false; // 是否显示清晰度设置按钮
    private boolean isShowVideoSpeedView = false; // 是否显示视频倍数
    private boolean isShowPlayListView = false; // 是否显示选集
    private boolean isShowTopContainer = false; // 是否显示顶端视图
    private boolean isShowBottomContainer = false; // 是否显示底部控制器
    private boolean isShowBottomPlayButton = false; // 是否显示左下角播放按钮
    private boolean isShowTitleText = false; // 是否显示上端标题
    private boolean isGravityInduction = false; // 是否开启重力感应
    private boolean isFastForwardAndRewind = false; // 是否支持快进
    private boolean isGestureAdjustBrightness = false; // 是否支持调节亮度控制
    private boolean isResetBrightness = false; // 是否重置播放器的亮度数值
    private boolean isGestureVolumeControl = false;// 是否支持成立声音控制
    private boolean isOnlyPlaybuttonPlay = false; // 是否支持只点击播放按钮才可以开始播放
    private boolean isLockScreen = false; // 是否支持显示锁屏
    private boolean isShowAlongProgressBar = false; // 是否支持一直显示底部进度条
    private boolean isShowMaskLayer = false; // 是否显示覆盖视图
    private boolean isLiveStreaming = false; // 是否显示直播

    /**
     * Rebuilds the flags from the nineteen bytes written by writeToParcel, and any nonzero byte
     * means true. The read order must match the write order exactly, and that order differs from
     * the field declarations: the speed and play-list flags come after the along-progress-bar
     * flag. Reordering or adding a flag therefore means changing both methods together, or every
     * later flag is read from the wrong byte.
     */
    protected AHVideoViewSetting(Parcel in) {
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
        isLiveStreaming = in.readByte() != 0;
    }


    /**
     * Leaves every flag false and serves as the start of the fluent chains in the factory methods.
     */
    public AHVideoViewSetting() {

    }

    /**
     * Read and written directly only in process type 1; in other processes the getter ignores it
     * and asks VideoProvider instead.
     */
    private static boolean IsOnlyWifiPlay = true;

    // process type 1 keeps the value locally, other processes go through VideoProvider
    public static boolean isOnlyWifiPlay() {
        if (AHBaseApplication.getInstance().getProcessType() == 1) {
            // True only when the local flag is true and the getVideo234GAlert flag is false. After
            // setIsOnlyWifiPlay(true) in this process the alert is set to false, so this gives
            // true && !false = true. After setIsOnlyWifiPlay(false) it gives false straight away.
            return IsOnlyWifiPlay && !CommonConstants.getVideo234GAlert();
        }
        return VideoProvider.isOnlyWifiPlay();
    }


    /**
     * Forwards the value to VideoProvider only outside process type 1. In every process it also
     * stores the inverse in CommonConstants and updates the local copy, so right after this call
     * the alert flag and the local flag hold opposite values.
     */
    public static void setIsOnlyWifiPlay(boolean isOnlyWifiPlay) {
        if (AHBaseApplication.getInstance().getProcessType() != 1) {
            VideoProvider.setIOnlyWifiPlay(isOnlyWifiPlay);
        }
        CommonConstants.setVideo234GAlert(!isOnlyWifiPlay);
        IsOnlyWifiPlay = isOnlyWifiPlay;
    }

    /**
     * Sets fourteen of the flags, in a parameter order that differs from both the field order and
     * the parcel order, so arguments must be matched by position against this list. Fast-forward,
     * gesture brightness, gesture volume, play-button-only and live-streaming are not parameters,
     * so they stay false.
     */
    public AHVideoViewSetting(boolean isSupportDoubleTouch,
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
                              boolean isShowMaskLayer
    ) {
        this.isSupportDoubleTouch = isSupportDoubleTouch;
        this.isShowCenterStartButton = isShowCenterStartButton;
        //是否显示清晰度
        this.isShowVideoDefinitionView = isShowVideoDefinitionView;
        this.isShowTopContainer = isShowTopContainer;
        this.isShowBottomContainer = isShowBottomContainer;
        this.isShowBottomPlayButton = isShowBottomPlayButton;
        this.isShowTitleText = isShowTitleText;
        this.isGravityInduction = isGravityInduction;
        // Goes through the setter rather than the field; the setter only assigns, so the effect is
        // the same and the returned instance is simply discarded.
        this.setIsResetBrightness(isResetBrightness);
        this.isLockScreen = isLockScreen;
        this.isShowAlongProgressBar = isShowAlongProgressBar;
        this.isShowVideoSpeedView = isShowVideoSpeedView;
        this.isShowPlayListView = isShowPlayListView;
        this.isShowMaskLayer = isShowMaskLayer;
    }


    // 全屏配置
    public static AHVideoViewSetting createFullScreenSetting() {
        // Turns on double tap, seek, brightness and volume gestures, the definition and speed
        // buttons, the top and bottom bars, the bottom play button, the title, brightness reset,
        // the mask layer and play-button-only start. The center start button, gravity sensing, the
        // play list and live mode are turned off. Lock screen and the along progress bar are never
        // set, so they keep their default false.
        AHVideoViewSetting videoViewSetting =  new AHVideoViewSetting()
                .setIsSupportDoubleTouch(true)
                .setIsFastForwardAndRewind(true)
                .setIsGestureAdjustBrightness(true)
                .setIsGestureVolumeControl(true)
                .setIsShowCenterStartButton(false)
                .setIsShowVideoDefinitionView(true)
                .setIsShowTopContainer(true)
                .setIsShowBottomContainer(true)
                .setIsShowBottomPlayButton(true)
                .setIsShowTitleText(true)
                .setIsGravityInduction(false)
                .setIsResetBrightness(true)
                .setIsOnlyPlaybuttonPlay(true)
                .setIsShowVideoSpeedView(true)
                .setIsShowPlayListView(false)
                .setIsShowMaskLayer(true)
                .setIsShowLiveStreaming(false);
        return videoViewSetting;
    }

    // 直播的配置
    public static AHVideoViewSetting createLiveStreamingSetting() {
        // Switches everything off except the live-streaming flag, so this preset shows no top or
        // bottom bars and accepts no seek, brightness or volume gestures. Lock screen and the
        // along progress bar again keep their default false.
        AHVideoViewSetting videoViewSetting =  new AHVideoViewSetting()
                .setIsSupportDoubleTouch(false)
                .setIsFastForwardAndRewind(false)
                .setIsGestureAdjustBrightness(false)
                .setIsGestureVolumeControl(false)
                .setIsShowCenterStartButton(false)
                .setIsShowVideoDefinitionView(false)
                .setIsShowTopContainer(false)
                .setIsShowBottomContainer(false)
                .setIsShowBottomPlayButton(false)
                .setIsShowTitleText(false)
                .setIsGravityInduction(false)
                .setIsResetBrightness(false)
                .setIsOnlyPlaybuttonPlay(false)
                .setIsShowVideoSpeedView(false)
                .setIsShowPlayListView(false)
                .setIsShowMaskLayer(false)
                .setIsShowLiveStreaming(true);
        return videoViewSetting;
    }

    /**
     * Like every setter here, assigns one flag and returns this, so calls chain in any order with
     * no separate build step. The instance is changed in place, so any holder of the same instance
     * sees the change.
     */
    public AHVideoViewSetting setIsShowPlayListView(boolean isShowPlayListView) {
        this.isShowPlayListView = isShowPlayListView;
        return this;
    }

    public AHVideoViewSetting setIsShowVideoSpeedView(boolean isShowVideoSpeedView) {
        this.isShowVideoSpeedView = isShowVideoSpeedView;
        return this;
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

    public AHVideoViewSetting setIsFastForwardAndRewind(boolean isFastForwardAndRewind) {
        this.isFastForwardAndRewind = isFastForwardAndRewind;
        return this;
    }

    public AHVideoViewSetting setIsGestureAdjustBrightness(boolean isGestureAdjustBrightness) {
        this.isGestureAdjustBrightness = isGestureAdjustBrightness;
        return this;
    }

    public AHVideoViewSetting setIsGestureVolumeControl(boolean isGestureVolumeControl) {
        this.isGestureVolumeControl = isGestureVolumeControl;
        return this;
    }

    public AHVideoViewSetting setIsSupportDoubleTouch(boolean isSupportDoubleTouch) {
        this.isSupportDoubleTouch = isSupportDoubleTouch;
        return this;
    }

    public AHVideoViewSetting setIsShowCenterStartButton(boolean isShowCenterStartButton) {
        this.isShowCenterStartButton = isShowCenterStartButton;
        return this;
    }

    public AHVideoViewSetting setIsShowVideoDefinitionView(boolean isShowVideoDefinitionView) {
        this.isShowVideoDefinitionView = isShowVideoDefinitionView;
        return this;
    }

    public AHVideoViewSetting setIsShowTopContainer(boolean isShowTopContainer) {
        this.isShowTopContainer = isShowTopContainer;
        return this;
    }

    public AHVideoViewSetting setIsShowBottomPlayButton(boolean isShowBottomPlayButton) {
        this.isShowBottomPlayButton = isShowBottomPlayButton;
        return this;
    }

    public AHVideoViewSetting setIsShowTitleText(boolean isShowTitleText) {
        this.isShowTitleText = isShowTitleText;
        return this;
    }

    public AHVideoViewSetting setIsGravityInduction(boolean isGravityInduction) {
        this.isGravityInduction = isGravityInduction;
        return this;
    }


    public boolean isResetBrightness() {
        return isResetBrightness;
    }

    public AHVideoViewSetting setIsResetBrightness(boolean resetBrightness) {
        isResetBrightness = resetBrightness;
        return this;
    }

    public boolean isOnlyPlaybuttonPlay() {
        return isOnlyPlaybuttonPlay;
    }

    public AHVideoViewSetting setIsOnlyPlaybuttonPlay(boolean onlyPlaybuttonPlay) {
        isOnlyPlaybuttonPlay = onlyPlaybuttonPlay;
        return this;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public AHVideoViewSetting setIsLockScreen(boolean lockScreen) {
        isLockScreen = lockScreen;
        return this;
    }

    public boolean isShowAlongProgressBar() {
        return isShowAlongProgressBar;
    }

    public AHVideoViewSetting setIsShowAlongProgressBar(boolean showAlongProgressBar) {
        isShowAlongProgressBar = showAlongProgressBar;
        return this;
    }

    public boolean isShowBottomContainer() {
        return isShowBottomContainer;
    }

    public AHVideoViewSetting setIsShowMaskLayer(boolean isShowMaskLayer) {
        this.isShowMaskLayer = isShowMaskLayer;
        return this;
    }

    public boolean isShowMaskLayer() {
        return isShowMaskLayer;
    }

    public AHVideoViewSetting setIsShowBottomContainer(boolean isShowBottomContainer) {
        this.isShowBottomContainer = isShowBottomContainer;
        return this;
    }

    /**
     * Named differently from the getter isLiveStreaming but backed by the same field. Apart from
     * reading a Parcel, this is the only way to turn live mode on, because the long constructor
     * does not take it.
     */
    public AHVideoViewSetting setIsShowLiveStreaming(boolean liveStreaming) {
        this.isLiveStreaming = liveStreaming;
        return this;
    }

    public boolean isLiveStreaming() {
        return isLiveStreaming;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<AHVideoViewSetting> CREATOR = new Creator<AHVideoViewSetting>() {
        @Override
        public AHVideoViewSetting createFromParcel(Parcel in) {
            return new AHVideoViewSetting(in);
        }

        @Override
        public AHVideoViewSetting[] newArray(int size) {
            return new AHVideoViewSetting[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only plain bytes are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one byte per flag, 1 for true and 0 for false, nineteen in total, in the same
        // order the Parcel constructor reads them. For example, the live preset writes eighteen
        // zeros followed by a single 1 for the live flag.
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
        dest.writeByte((byte) (isLiveStreaming ? 1 : 0));
    }
}
