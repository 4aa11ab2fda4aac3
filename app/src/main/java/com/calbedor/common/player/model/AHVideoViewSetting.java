/*
 * Holds the on/off switches that decide which controls and gestures a video player view offers,
 * plus one Wi-Fi-only play flag kept in a static field. Instances start with every switch off
 * except the two danmaku ones. They are filled either through the positional constructor or
 * through chained setters that each return this, and createFullScreenSetting builds the
 * full-screen preset. An instance can be written to a Parcel, one byte per instance switch. The
 * static Wi-Fi flag is not in that stream and is read together with the alert flag in
 * CommonConstants.
 */
package com.calbedor.common.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.common.player.common.CommonConstants;

/**
 * 视频播放界面的设置	Bean 类
 */
public class AHVideoViewSetting implements Parcelable {
	/** 是否 只在wifi下播放视频 */
	private static boolean IsOnlyWifiPlay = true;

	
	/** 是否支持 双击 界面暂停／播放 */
	private boolean isSupportDoubleTouch = false;

	/** 是否显示 中间 播放按钮（大按钮） */
	private boolean isShowCenterStartButton = false;

	/** 是否显示 视频播放清晰度的 按钮 */
	private boolean isShowVideoDefinitionView = false;
	
	/** 是否显示 视频播放倍速 的 按钮 */
	private boolean isShowVideoSpeedView = false;
	
	/** 是否显示 视频选集列表 的 按钮 */
	private boolean isShowPlayListView = false;

	/** 是否显示 顶部 的容器布局（Top小控制区） */
	private boolean isShowTopContainer = false;
	
	/** 是否显示 底部 的容器布局（Bottom小控制区） */
	private boolean isShowBottomContainer = false;

	/** 是否显示 底部的 播放、暂停 按钮 */
	private boolean isShowBottomPlayButton = false;

	/** 是否显示 顶部 的 视频标题 文字*/
	private boolean isShowTitleText = false;

	/**
	 * 是否支持 重力感应<br/>
	 * 默认是关闭重力感应的<br/>
	 */
	private boolean isGravityInduction = false;

	/** 是否支持 手势 快退／快进 */
	private boolean isFastForwardAndRewind = false;

	/** 是否支持 手势 调节亮度 */
	private boolean isGestureAdjustBrightness = false;

	/** 恢复 播放界面 显示的 亮度 */
	private boolean isResetBrightness = false;

	/** 是否支持 手势 调节音量 */
	private boolean isGestureVolumeControl = false;

	/** 仅显示控制条上的 按钮开始播放 */
	private boolean isOnlyPlaybuttonPlay = false;

	/** 是否 显示 锁屏 按钮 */
    private boolean isLockScreen = false;

	/** 是否支持 显示沿 进度条 播放 */
    private boolean isShowAlongProgressBar = false;

    /** 是否显示 视频播放器蒙层 */
    private boolean isShowMaskLayer = false;
    
    /** 是否支持 显示 投屏 按钮 */
    private boolean isScreenProjection = false;
    
    /**
     * Unlike the other instance switches, both danmaku switches start true, so the default
     * constructor and createFullScreenSetting leave them on unless a caller turns them off.
     */
    private boolean isShowDanmakuSwitch = true;
    
    private boolean isShowDanmakuInput = true;
    

    /**
	 * 默认 构造函数
	 */
	public AHVideoViewSetting() {
		// Nothing else runs here, so the new object holds exactly the field initializers above.
		super();
	}

	/**
	 * 按各项设置构造
	 */
	public AHVideoViewSetting(boolean isSupportDoubleTouch, boolean isShowCenterStartButton,
			boolean isShowVideoDefinitionView, boolean isShowTopContainer, boolean isShowBottomContainer,
			boolean isShowBottomPlayButton, boolean isShowTitleText, boolean isGravityInduction,
			boolean isResetBrightness, boolean isLockScreen, boolean isShowAlongProgressBar,
			boolean isShowVideoSpeedView, boolean isShowPlayListView, boolean isShowMaskLayer) {
		// Parameter order differs from field order: the speed and play-list flags come after the
		// lock-screen and progress-bar flags, so positional booleans must be matched against the
		// signature. Fast-forward, gesture brightness, gesture volume, play-button-only, screen
		// projection and both danmaku switches are not parameters and keep their initial values.
		this.isSupportDoubleTouch = isSupportDoubleTouch;
		this.isShowCenterStartButton = isShowCenterStartButton;
		this.isShowVideoDefinitionView = isShowVideoDefinitionView;
		this.isShowTopContainer = isShowTopContainer;
		this.isShowBottomContainer = isShowBottomContainer;
		this.isShowBottomPlayButton = isShowBottomPlayButton;
		this.isShowTitleText = isShowTitleText;
		this.isGravityInduction = isGravityInduction;
		// Goes through the setter instead of a direct assignment; the setter only assigns, so the
		// result is the same and its returned this is ignored.
		setIsResetBrightness(isResetBrightness);
		this.isLockScreen = isLockScreen;
		this.isShowAlongProgressBar = isShowAlongProgressBar;
		this.isShowVideoSpeedView = isShowVideoSpeedView;
		this.isShowPlayListView = isShowPlayListView;
		this.isShowMaskLayer = isShowMaskLayer;
	}


	/**
	 * 全屏播放时，视频界面的设置
	 * 
	 * @return
	 */
	public static AHVideoViewSetting createFullScreenSetting() {
		// Each setter returns this, so the chain below configures this one object in place.
		AHVideoViewSetting videoSetting = new AHVideoViewSetting();
		// Switches not named in this chain keep their initial values: lock screen,
		// along-progress-bar and screen projection stay false, and both danmaku switches stay
		// true.
		videoSetting.setIsSupportDoubleTouch(true).setIsFastForwardAndRewind(true)
				.setIsGestureAdjustBrightness(true).setIsGestureVolumeControl(true)
				// 全屏时大按钮不显示
				.setIsShowCenterStartButton(false).setIsShowVideoDefinitionView(true).setIsShowTopContainer(true)
				.setIsShowBottomContainer(true).setIsShowBottomPlayButton(true).setIsShowTitleText(true)
				// 默认是关闭重力感应的
				.setIsGravityInduction(false).setIsResetBrightness(true)
				// 仅显示控制条上的 按钮开始播放
				.setIsOnlyPlaybuttonPlay(true)
				.setIsShowVideoSpeedView(true)
				.setIsShowPlayListView(false)
                .setIsShowMaskLayer(true);
		return videoSetting;
	}
	

	

	/**
	 * 获取 当前 是否 只在WiFi环境播放 的设置
	 * 
	 * @return 是否WifiPlay
	 */
	public static boolean isOnlyWifiPlay() {
		// True only when the static field is true and getVideo234GAlert returns false; for
		// example, a static true with the alert flag true gives false.
		return IsOnlyWifiPlay && !CommonConstants.getVideo234GAlert();
	}

	/**
	 * 设置 是否 只在WiFi环境播放
	 * 
	 * @param isOnlyWifi
	 */
	public static void setIsOnlyWifiPlay(boolean isOnlyWifi) {
		// Writes the inverse to CommonConstants before updating the static field that
		// isOnlyWifiPlay combines with it. Passing false, for example, stores true through
		// setVideo234GAlert and false in the field.
		CommonConstants.setVideo234GAlert(!isOnlyWifi);
		// 刷新 当前的 是否 只在WiFi环境播放 的设置
		IsOnlyWifiPlay = isOnlyWifi;
	}


	/**
	 * isSupportDoubleTouch：视频是否支持双击
	 * @return isSupportDoubleTouch：返回是否支持双击
	 */
	public boolean isSupportDoubleTouch() {
		return isSupportDoubleTouch;
	}

	/**
	 * isShowCenterStartButton：是否显示中间开始播放按钮
	 * @return isShowCenterStartButton：返回true显示，返回false不显示
	 */
	public boolean isShowCenterStartButton() {
		return isShowCenterStartButton;
	}

	/**
	 * isShowVideoDefinitionView：是否显示清晰度按钮
	 * @return isShowVideoDefinitionView：true显示，则false不显示
	 */
	public boolean isShowVideoDefinitionView() {
		return isShowVideoDefinitionView;
	}
	
	

	/**
	 * isShowTopContainer:是否显示顶部的控制区view
	 * @return isShowTopContainer:返回true显示，返回false不显示
	 */
	public boolean isShowTopContainer() {
		return isShowTopContainer;
	}

	/**
	 * isShowBottomPlayButton：是否显示底部的播放按钮
	 * @return isShowBottomPlayButton：返回true显示，返回false不显示
	 */
	public boolean isShowBottomPlayButton() {
		return isShowBottomPlayButton;
	}

	/**
	 * isShowTitleText：是否显示标题
	 * @return isShowTitleText：返回true显示，false不显示
	 */
	public boolean isShowTitleText() {
		return isShowTitleText;
	}


	/**
	 * isGravityInduction：是否支持重力感应播放全屏
	 * @return isGravityInduction:返回true支持，false不支持
	 */
	public boolean isGravityInduction() {
		return isGravityInduction;
	}

	/**
	 * isFastForwardAndRewind：是否支持前进和后退
	 * @return isFastForwardAndRewind:返回true可以前进后退，false不可以前进后退
	 */
	public boolean isFastForwardAndRewind() {
		return isFastForwardAndRewind;
	}

	/**
	 * isGestureAdjustBrightness：是否支持调节亮度
	 * @return isGestureAdjustBrightness:返回true可以调节，false不可以调节
	 */
	public boolean isGestureAdjustBrightness() {
		return isGestureAdjustBrightness;
	}

	/**
	 * isGestureVolumeControl：是否支持手势控制音量
	 * @return isGestureVolumeControl:返回true可以控制，false不可以控制
	 */
	public boolean isGestureVolumeControl() {
		return isGestureVolumeControl;
	}

	/**
	 * @return isShowVideoSpeedView:是否显示倍速
	 */
	public boolean isShowVideoSpeedView() {
		return isShowVideoSpeedView;
	}

	/**
	 * @return isShowPlayListView:是否显示视频列表选择
	 */
	public boolean isShowPlayListView() {
		return isShowPlayListView;
	}

	/**
	 * setIsFastForwardAndRewind：设置是否可以前进和后退
	 * @param isFastForwardAndRewind true可以前进后退，false不可以前进后退
	 * @return AHVideoViewSetting:返回AHVideoViewSetting类型参数
	 */
	public AHVideoViewSetting setIsFastForwardAndRewind(boolean isFastForwardAndRewind) {
		this.isFastForwardAndRewind = isFastForwardAndRewind;
		return this;
	}

	/**
	 * setIsGestureAdjustBrightness：设置是否可以调节亮度
	 * @param isGestureAdjustBrightness true可以调节，false不可以调节
	 * @return AHVideoViewSetting:返回AHVideoViewSetting类型参数
	 */
	public AHVideoViewSetting setIsGestureAdjustBrightness(boolean isGestureAdjustBrightness) {
		this.isGestureAdjustBrightness = isGestureAdjustBrightness;
		return this;
	}

	/**
	 * setIsGestureVolumeControl：设置是否可以调节音量
	 * @param isGestureVolumeControl true可以调节，false不可以调节
	 * @return AHVideoViewSetting:返回AHVideoViewSetting类型参数
	 */
	public AHVideoViewSetting setIsGestureVolumeControl(boolean isGestureVolumeControl) {
		this.isGestureVolumeControl = isGestureVolumeControl;
		return this;
	}

	/**
	 * 设置是否支持双击
	 * @param isSupportDoubleTouch 是否支持双击
	 * @return 返回AHVideoViewSetting 类型
	 */
	public AHVideoViewSetting setIsSupportDoubleTouch(boolean isSupportDoubleTouch) {
		this.isSupportDoubleTouch = isSupportDoubleTouch;
		return this;
	}

	/**
	 * setIsShowCenterStartButton：设置是否显示播放大按钮
	 * @param isShowCenterStartButton true显示大按钮，false不显示大按钮
	 * @return AHVideoViewSetting 返回设置中的AHVideoViewSetting
	 */
	public AHVideoViewSetting setIsShowCenterStartButton(boolean isShowCenterStartButton) {
		this.isShowCenterStartButton = isShowCenterStartButton;
		return this;
	}

	/**
	 * setIsShowVideoDefinitionView：设置是否显示视频清晰度界面
	 * @param isShowVideoDefinitionView true显示，false不显示
	 * @return AHVideoViewSetting 返回AHVideoViewSetting 类型
	 */
	public AHVideoViewSetting setIsShowVideoDefinitionView(boolean isShowVideoDefinitionView) {
		this.isShowVideoDefinitionView = isShowVideoDefinitionView;
		return this;
	}

	/**
	 * setIsShowTopContainer:设置是否显示顶部的控制区view
	 * @param isShowTopContainer true显示，false不显示
	 * @return AHVideoViewSetting:返回AHVideoViewSetting类型
	 */
	public AHVideoViewSetting setIsShowTopContainer(boolean isShowTopContainer) {
		this.isShowTopContainer = isShowTopContainer;
		return this;
	}

	/**
	 * setIsShowBottomPlayButton：设置是否显示底部的播放和暂停按钮
	 * @param isShowBottomPlayButton true显示，false不显示
	 * @return AHVideoViewSetting:返回AHVideoViewSetting类型
	 */
	public AHVideoViewSetting setIsShowBottomPlayButton(boolean isShowBottomPlayButton) {
		this.isShowBottomPlayButton = isShowBottomPlayButton;
		return this;
	}

	/**
	 * setIsShowTitleText:设置是否显示标题
	 * @param isShowTitleText true显示，false不显示
	 * @return AHVideoViewSetting 类型
	 */
	public AHVideoViewSetting setIsShowTitleText(boolean isShowTitleText) {
		this.isShowTitleText = isShowTitleText;
		return this;
	}

	/**
	 * setIsGravityInduction：设置是否可以开启重力感应
	 * @param isGravityInduction true可以重力感应全屏，false不可以重力感应全屏
	 * @return AHVideoViewSetting:返回AHVideoViewSetting类型参数
	 */
	public AHVideoViewSetting setIsGravityInduction(boolean isGravityInduction) {
		this.isGravityInduction = isGravityInduction;
		return this;
	}

	/**
	 * isResetBrightness ： 是否恢复视频播放器亮度
	 * 
	 * @return isResetBrightness
	 */
	public boolean isResetBrightness() {
		return isResetBrightness;
	}

	/**
	 * setIsResetBrightness ： 设置是否恢复视频播放器亮度
	 * 
	 * @param isResetBrightness 是否恢复亮度
	 * @return AHVideoViewSetting
	 */
	public AHVideoViewSetting setIsResetBrightness(boolean isResetBrightness) {
		this.isResetBrightness = isResetBrightness;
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

    public AHVideoViewSetting setIsShowBottomContainer(boolean showBottomContainer) {
		isShowBottomContainer = showBottomContainer;
		return this;
	}
	
	
	public AHVideoViewSetting setIsShowPlayListView(boolean showPlayListView) {
		this.isShowPlayListView = showPlayListView;
		return this;
	}
	
	 public AHVideoViewSetting setIsShowVideoSpeedView(boolean isShowVideoSpeedView) {
	        this.isShowVideoSpeedView = isShowVideoSpeedView;
	        return this;
	    }
	
	/**
	 * Named without the Is prefix that the other setters use, but it chains the same way by
	 * returning this.
	 */
	public AHVideoViewSetting setScreenProjection(boolean screenProjection) {
		this.isScreenProjection = screenProjection;
		return this;
	}
	
	public boolean isScreenProjection() {
		return isScreenProjection;
	}
	

	
	public AHVideoViewSetting setIsShowDanmakuSwitch(boolean isShowDanmakuSwitch) {
		this.isShowDanmakuSwitch = isShowDanmakuSwitch;
		return this;
	}
	
	public boolean isShowDanmakuSwitch(){
		return this.isShowDanmakuSwitch;
	}
	
	public AHVideoViewSetting setIsShowDanmakuInput(boolean isShowDanmakuInput) {
		this.isShowDanmakuInput = isShowDanmakuInput;
		return this;
	}
	
	public boolean isShowDanmakuInput(){
		return this.isShowDanmakuInput;
	}

	/**
	 * Reads the 21 switches one byte each, in exactly the order writeToParcel writes them; any
	 * nonzero byte becomes true. Adding, removing or reordering a field must change both methods
	 * at the same position, or every later byte lands on the wrong field. The static Wi-Fi flag is
	 * not read here.
	 */
	protected AHVideoViewSetting(Parcel in) {
		isSupportDoubleTouch = in.readByte() != 0;
		isShowCenterStartButton = in.readByte() != 0;
		isShowVideoDefinitionView = in.readByte() != 0;
		isShowVideoSpeedView = in.readByte() != 0;
		isShowPlayListView = in.readByte() != 0;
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
		isShowMaskLayer = in.readByte() != 0;
		isScreenProjection = in.readByte() != 0;
		isShowDanmakuSwitch = in.readByte() != 0;
		isShowDanmakuInput = in.readByte() != 0;
	}

	/**
	 * Returns 0 because the Parcel carries only bytes and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Encodes true as 1 and false as 0, in the order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (isSupportDoubleTouch ? 1 : 0));
		dest.writeByte((byte) (isShowCenterStartButton ? 1 : 0));
		dest.writeByte((byte) (isShowVideoDefinitionView ? 1 : 0));
		dest.writeByte((byte) (isShowVideoSpeedView ? 1 : 0));
		dest.writeByte((byte) (isShowPlayListView ? 1 : 0));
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
		dest.writeByte((byte) (isShowMaskLayer ? 1 : 0));
		dest.writeByte((byte) (isScreenProjection ? 1 : 0));
		dest.writeByte((byte) (isShowDanmakuSwitch ? 1 : 0));
		dest.writeByte((byte) (isShowDanmakuInput ? 1 : 0));
	}

	/**
	 * Android looks up this static field by the name CREATOR when unparcelling; createFromParcel
	 * hands the Parcel to the protected constructor.
	 */
	public static final Creator<AHVideoViewSetting> CREATOR = new Creator<AHVideoViewSetting>() {
		@Override
		public AHVideoViewSetting createFromParcel(Parcel in) {
			return new AHVideoViewSetting(in);
		}

		@Override
		public AHVideoViewSetting[] newArray(int size) {
			// The new array holds only nulls, sized as requested.
			return new AHVideoViewSetting[size];
		}
	};
}
