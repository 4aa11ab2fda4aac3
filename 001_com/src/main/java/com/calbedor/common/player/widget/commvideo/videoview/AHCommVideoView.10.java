package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.ImageCallBack;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.VideoClickCall;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.DanmakuConfigInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.ViewFilletedCornerHelper;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.danmaku.VideoJsonDanmakuParser;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import java.util.HashMap;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected ViewGroup bottomContainer;
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;
    private AHVideoViewSetting mAHVideoViewNormalSetting;
    private IOperateListener mIOperateListener;
    private boolean mUseDanmakuFunc;
    private VideoJsonDanmakuParser mVideoJsonDanmakuParser;
    private ICommVideoTopBar topContainer;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    private boolean mIsOpenDanmaku;
    private FrameLayout mStartContainer;
    private ImageView mDanmakuInputTv;
    protected AHCommVideoViewPresenterImpl mPresenter;
    String mVideoTitle;
    protected int mCurrentUIState;
    private ImageCallBack mImageCallBack;
    boolean mUserLockVideo;
    ProgressBar progressBarAlong;
    protected AHVideoView ahVideoView;
    protected AHVideoViewSetting mAHVideoViewSetting;
    boolean mIsLockVideo;
    ImageView mLockView;
    boolean isReserveLayoutHandleLiuHai;
    private DanmakuConfigInfo mDefaultDanmakuConfigInfo;
    private DanmakuConfigInfo mDanmakuConfigInfo;
    private AHDanmakuView mDanmakuView;
    private VideoDanmakuCallback mVideoDanmakuStateCallback;
    private VideoDanmakuClickListener mVideoDanmakuClickListener;
    private ICommVideoBottomBar commVideoBottomBar;

    public void setVideoTitle(String title) {
        this.mVideoTitle = title;
        topContainer.getTitleTextView().setText(mVideoTitle);
    }

    public void initVideoViewSetting(AHVideoViewSetting videoViewSetting) {
        initVideoViewSetting(videoViewSetting, null);
    }

    /**
     * Null arguments are treated differently: a null normal setting keeps the previous one, while
     * a null full-screen setting is replaced by AHVideoViewSetting.createFullScreenSetting(). The
     * branches below only hide views or clear flags; nothing here shows them again.
     */
    public void initVideoViewSetting(AHVideoViewSetting mAHVideoViewNormalSetting, AHVideoViewSetting mAHVideoViewFullScreenSetting) {
        if (mAHVideoViewNormalSetting != null) {
            this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
        }
        if (mAHVideoViewFullScreenSetting != null) {
            this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
        } else {
            this.mAHVideoViewFullScreenSetting = AHVideoViewSetting.createFullScreenSetting();
        }
        if (isFullScreen()) {
            this.mAHVideoViewSetting = this.mAHVideoViewFullScreenSetting;
        } else {
            // If no normal setting has ever been given, the active setting stays as it was.
            this.mAHVideoViewSetting = this.mAHVideoViewNormalSetting != null ? this.mAHVideoViewNormalSetting : mAHVideoViewSetting;
        }
        if (mAHVideoViewSetting.isGravityInduction()) {
            registerOrientation();
        } else {
            unregisterOrientation();
        }
        // Both lock flags are cleared along with hiding the lock icon, so an earlier lock cannot
        // outlast a setting that disallows locking.
        if (!mAHVideoViewSetting.isLockScreen()) {
            mLockView.setVisibility(GONE);
            mIsLockVideo = false;
            mUserLockVideo = false;
        }
        if (!mAHVideoViewSetting.isShowAlongProgressBar()) {
            progressBarAlong.setVisibility(GONE);
        }
        if (!mAHVideoViewSetting.isShowBottomContainer()) {
            hideOrShowBottomContainer(false, true, true);
        }
        if (!mAHVideoViewSetting.isShowTopContainer()) {
            hideOrShowTopContainer(false, true);
        }
        // The screen projection SDK is initialized if either the normal or the full-screen setting
        // asks for projection, because the view can switch between the two later.
        if (!isABCloseScreenProjection()) {
            if ((this.mAHVideoViewNormalSetting != null && this.mAHVideoViewNormalSetting.isScreenProjection())
                    || (this.mAHVideoViewFullScreenSetting != null && this.mAHVideoViewFullScreenSetting.isScreenProjection())) {
                // 初始化投屏sdk
                ScreenProjectionDeviceManager.initSdk((Application) getHostContext().getApplicationContext());
            }
        }
    }

    public void setImageCallBack(ImageCallBack mImageCallBack) {
        this.mImageCallBack = mImageCallBack;
        getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_live_logo_640_480);
    }

    public void goBack() {
        // A listener returning true consumes the back action. Otherwise, in full screen the call
        // evaluates to trySwitchBigAndSmall(false, 0, true) and leaves full screen. Outside full
        // screen the host is finished only when it is an Activity.
        if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickBack())) {
            if (isFullScreen()) {
                trySwitchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0, true);
            } else {
                if (getHostContext() instanceof Activity) {
                    ((Activity) getHostContext()).finish();
                }
            }
        }
    }

    public void onResume() {
        LogUtils.d("AHLiveVideoBizView-View", "----onResume");
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).enable();
        }
        // While the flag is false, this resume only sets it and restores no screenshot. Later
        // resumes put back the bitmap saved in onPause, if there is one.
        if (isResumeSetScreenshot) {
            if (mScreenshotBitmap != null) {
                setVideoViewScreenshot(mScreenshotBitmap);
            }
        } else {
            isResumeSetScreenshot = true;
        }
        // Buffer state 0 puts the UI into the waiting look before the presenter resumes.
        if (mPresenter.getBufferState() == 0) {
            changeUiToWait();
        }
        // The gesture tip appears 200 ms after resume, not immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOrShowGesturesTipView(true);
            }
        }, 200);
        AHCommVideoView.this.mConfigurationChangedTime = System.currentTimeMillis();
        mPresenter.onResume();
    }

    /**
     * The screenshot is saved and the full-screen action cancelled before the presenter pauses.
     * The next onResume then has a bitmap to restore.
     */
    public void onPause() {
        LogUtils.d("AHLiveVideoBizView-View", "----onPause");
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).disable();
        }
        hideOrShowGesturesTipView(false);
        saveScreenshot();
        cancelFullscreenAction();
        mPresenter.onPause();
    }

    private FrameLayout reserve;

    public FrameLayout getReserveLayout() {
        if (reserve == null) {
            reserve = (FrameLayout) findViewById(R.id.reserve);
        }
        return reserve;
    }

    public void reserveLayoutHandleLiuHai(boolean handle) {
        this.isReserveLayoutHandleLiuHai = handle;
    }

    public LinearLayout getTopRightCorner() {
        return getTopBar().getTopRightCorner();
    }

    public LinearLayout getTopLeftCorner() {
        return getTopBar().getTopLeftCorner();
    }

    public void keepScreenOn(Activity activity, boolean ifKeep) {
        AHVideoView.keepScreenOn(activity, ifKeep);
    }

    @Override
    public void keepScreenOn(boolean ifKeep) {
        ahVideoView.keepScreenOn(ifKeep);
    }

    ViewFilletedCornerHelper mViewFilletedCornerHelper;

    public void setAutoGainFocusEnabled(boolean enabled) {
        mPresenter.setAutoGainFocusEnabled(enabled);
    }

    public boolean isAutoGainFocusEnabled() {
        return mPresenter.isAutoGainFocusEnabled();
    }

    public boolean isQuietPlayMode() {
        return mPresenter.isQuietPlayMode();
    }

    public void setQuietPlayMode(boolean quietPlayMode) {
        mPresenter.setQuietPlayMode(quietPlayMode);
    }

    public void seekPlayerTo(int time) {
        LogUtils.d("AHLiveVideoBizView-View", "seekPlayerTo = " + time + ", currentState = " + mPresenter.getmCurrentState());
        // The player is asked to seek only in presenter states 2, 3 and 4, and the listener is
        // told first. The progress bars, time text and video point below are updated in every
        // state.
        if (mPresenter.getmCurrentState() == 4
                || mPresenter.getmCurrentState() == 3
                || mPresenter.getmCurrentState() == 2) {
            if (mIOperateListener != null) {
                mIOperateListener.onChangeProgressBar(time);
            }
            mPresenter.seekPlayerTo(time);
        }
        commVideoBottomBar.getProgressBar().setProgress(time);
        progressBarAlong.setProgress(time);
        commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(time));
        setVideoPoint(time);
    }

    AHVideoImageView videoView_screenshot;
    boolean isFirstFrame;

    /**
     * Applied only while mCurrentUIState is 0 and the bitmap is non-null; otherwise the call does
     * nothing.
     */
    public void setFirstFrame(Bitmap bitmap) {
        if (mCurrentUIState == 0 && bitmap != null) {
            isFirstFrame = true;
            videoView_screenshot.setImageBitmap(bitmap);
            videoView_screenshot.setVisibility(VISIBLE);
        }
    }

    public void setFirstFrame(Bitmap bitmap, ImageView.ScaleType scaleType) {
        if (mCurrentUIState == 0 && bitmap != null) {
            isFirstFrame = true;
            videoView_screenshot.setImageBitmap(bitmap);
            videoView_screenshot.setScaleType(scaleType);
            videoView_screenshot.setVisibility(VISIBLE);
        }
    }

    public void setFirstFrame(String url) {
        setFirstFrame(url, null);
    }

    public void setFirstFrame(String firstFrameImageUrl, ImageInfo imageInfo) {
        // The old bitmap is cleared before loading so a previous frame is not shown while the URL
        // loads. The ImageCallBack loader takes priority over the view's own loading.
        if (mCurrentUIState == 0 && !TextUtils.isEmpty(firstFrameImageUrl)) {
            isFirstFrame = true;
            videoView_screenshot.setVisibility(View.VISIBLE);
            videoView_screenshot.setImageBitmap(null);
            if (mImageCallBack != null) {
                mImageCallBack.setImageUrl(firstFrameImageUrl, videoView_screenshot);
            } else {
                videoView_screenshot.setImageUrl(firstFrameImageUrl);
            }
        }
    }

    private boolean isHiddenStateView;

    private void showFirstFrame() {
        isFirstFrame = true;
        videoView_screenshot.setVisibility(View.VISIBLE);
    }

    public void setFirstFrameImageViewScaleType(ImageView.ScaleType scaleType) {
        videoView_screenshot.setScaleType(scaleType);
    }

    public View getFullScreenButton() {
        return commVideoBottomBar.getFullscreenButton();
    }

    public boolean isPlayShowVideo234GAlert() {
        // The mobile-data alert is needed only when all three hold: mobile network, a non-local
        // URL, and the global only-Wi-Fi flag.
        if (NetUtil.isMobile(getHostContext()) && !isLocalUrl() && AHVideoViewSetting.isOnlyWifiPlay()) {
            return true;
        }

        return false;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Children are drawn between the begin and end calls so the corner helper can apply rounded
     * corners to them. Moving super.dispatchDraw outside the pair would leave children unclipped.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        mViewFilletedCornerHelper.dispatchDrawBegin(canvas);
        super.dispatchDraw(canvas);
        mViewFilletedCornerHelper.dispatchDrawEnd(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    /**
     * The view is invalidated so the new radius is drawn immediately.
     */
    public void setBorderRadius(int mRadius) {
        mViewFilletedCornerHelper.setCornerRadius(mRadius);
        invalidate();
    }

    public void setBorderRadius(int mTopLeftRadius, int mTopRightRadius, int mBottomLeftRadius, int mBottomRightRadius) {
        mViewFilletedCornerHelper.setTopLeftRadius(mTopLeftRadius);
        mViewFilletedCornerHelper.setTopRightRadius(mTopRightRadius);
        mViewFilletedCornerHelper.setBottomLeftRadius(mBottomLeftRadius);
        mViewFilletedCornerHelper.setBottomRightRadius(mBottomRightRadius);
        invalidate();
    }

    public void setVideoClickCall(VideoClickCall call) {
        mVideoClickCall = call;
    }

    private long defaultHideTime;

    public void setDefaultHideTime(long defaultHideTime) {
        this.defaultHideTime = defaultHideTime;
    }

    public long getDefaultHideTime() {
        return defaultHideTime;
    }

    public AHVideoView getAHVideoView() {
        return ahVideoView;
    }

    public void setIsHiddenLoadingAndFaile(boolean isHiddenLoadingAndFaile) {
        this.isHiddenStateView = isHiddenLoadingAndFaile;
    }

    public View getCenterStartButton() {
        return mStartContainer;
    }

    public void setProgressBarAlongVisibility() {
        progressBarAlong.setVisibility(VISIBLE);
    }

    protected long mConfigurationChangedTime;
    private String mVoideSpeed;

    Bitmap mScreenshotBitmap;
    private boolean isResumeSetScreenshot;
    private VideoClickCall mVideoClickCall;


    /**
     * The callback, default config and parser are created once and reused. The switch view is
     * shown only when both the setting allows it and the danmaku function is enabled.
     */
    private void initDanmaku() {
        if (mVideoDanmakuStateCallback == null) {
            mVideoDanmakuStateCallback = new VideoDanmakuCallback(this);
        }
        LogUtils.d("AHLiveVideoBizView-View", "initDanmaku mUseDanmakuFunc = " + mUseDanmakuFunc);
        if (mDefaultDanmakuConfigInfo == null) {
            mDefaultDanmakuConfigInfo = buildDefaultDanmakuConfig();
        }
        if (mVideoJsonDanmakuParser == null) {
            mVideoJsonDanmakuParser = new VideoJsonDanmakuParser();
        }
        if (this.commVideoBottomBar != null && this.commVideoBottomBar.getDanmakuSwitchView() != null) {
            if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(mUseDanmakuFunc ? VISIBLE : GONE);
                this.commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
            } else {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
            }
        }
        if (mDanmakuView != null) {
            mDanmakuView.setRefreshRate(getScreenRefreshRate());
        }
        mDanmakuView.setVisibility(!mUseDanmakuFunc || !mIsOpenDanmaku ? INVISIBLE : VISIBLE);
    }

    /**
     * The default limits right-to-left scrolling danmaku to 3 lines.
     */
    private DanmakuConfigInfo buildDefaultDanmakuConfig() {
        DanmakuConfigInfo config = new DanmakuConfigInfo();
        config.setMaxlineForScrollRL(3);
        return config;
    }

    public void setDanmakuConfig(DanmakuConfigInfo mDanmakuConfigInfo) {
        this.mDanmakuConfigInfo = mDanmakuConfigInfo;
    }

    /**
     * The maps are keyed by 1, the same key for the line limit and the overlap flag. A negative
     * track space falls back to 8. Text is scaled only in non-vertical full screen and is 1.0
     * otherwise. Any exception is printed and the remaining settings are skipped.
     */
    private void applyDanmakuConfig(DanmakuConfigInfo config) {
        try {
            if (this.mDanmakuView != null && config != null) {
                LogUtils.d("AHLiveVideoBizView-View", "applyDanmakuConfig");
                HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
                overlappingEnablePair.put(1, config.isPreventOverlappingForScrollRL());
                HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                maxLinesPair.put(1, config.getMaxlineForScrollRL());
                this.mDanmakuView.setDanmakuStyle(2, 3, 127);
                this.mDanmakuView.setMaximumLines(maxLinesPair);
                this.mDanmakuView.preventOverlapping(overlappingEnablePair);
                this.mDanmakuView.setDuplicateMergingEnabled(config.isDuplicateMergingEnable());
                this.mDanmakuView.setDanmakuMargin(config.getTrackSpace() >= 0 ? config.getTrackSpace() : 8);
                this.mDanmakuView.setScrollSpeedFactor(config.getScrollSpeedFactor());
                this.mDanmakuView.setScaleTextSize(isFullScreen() && !isVerticalFullMode() ? config.getFullScreenScaleTextSizeFactor() : 1.0f);
                this.mDanmakuView.setDanmakuParser(mVideoJsonDanmakuParser);
                setDanmakuSpeed(mVoideSpeed);
                this.mDanmakuView.setCallback(mVideoDanmakuStateCallback);
                this.mDanmakuView.setDanmakuClickListener(mVideoDanmakuClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A programmatic switch does not seek. switchDanmakuByClick seeks the danmaku to the video
     * position and also reports the click.
     */
    public void switchDanmaku(boolean isOpen) {
        LogUtils.d("AHLiveVideoBizView-View", "switchDanmaku isOpenDanmuku = " + isOpen);
        switchDanmakuInner(isOpen, false);
        mDanmakuView.setVisibility(!mUseDanmakuFunc || !isOpen ? INVISIBLE : VISIBLE);
    }

    public void switchDanmakuByClick(boolean isOpen) {
        switchDanmakuInner(isOpen, true);
        onDanmakuSwitchClick(isOpen);
    }

    public boolean isOpenDanmakuSwitch() {
        return mIsOpenDanmaku;
    }

    /**
     * 统一开关弹幕
     *
     * @param isSeek 是否需要弹幕同步视频进度
     */
    private void switchDanmakuInner(boolean isOpen, boolean isSeek) {
        // The open state is stored even when the danmaku function is off, so enabling the function
        // later honours it.
        mIsOpenDanmaku = isOpen;
        if (mUseDanmakuFunc) {
            this.commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
            // The input icon shows only while danmaku is open and the bottom container is visible.
            hideOrShowDanmakuInputIcon((mIsOpenDanmaku && (bottomContainer != null && bottomContainer.getVisibility() == VISIBLE)));
            hideOrShowDanmakuView(mIsOpenDanmaku, isSeek);
            if (isOpen && mDanmakuView.getVisibility() != VISIBLE) {
                mDanmakuView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 是否支持弹幕功能
     */
    public void setSupportDanmakuFunc(boolean isSupportDanmakuFunc) {
        // Turning support off hides the input icon and danmaku view. Turning it on shows the icon
        // only if the bottom container is visible, and the view only if danmaku is open.
        mUseDanmakuFunc = isSupportDanmakuFunc;
        LogUtils.d("AHLiveVideoBizView-View", "setSupportDanmakuFunc mUseDanmakuFunc = " + mUseDanmakuFunc);
        if (this.commVideoBottomBar != null && this.commVideoBottomBar.getDanmakuSwitchView() != null) {
            if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(mUseDanmakuFunc ? VISIBLE : GONE);
                this.commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
            } else {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
            }
        }
        if (!mUseDanmakuFunc) {
            if (mDanmakuInputTv.getVisibility() == VISIBLE) {
                hideOrShowDanmakuInputIcon(false);
            }
        } else {
            hideOrShowDanmakuInputIcon((bottomContainer != null && bottomContainer.getVisibility() == VISIBLE));
        }
        hideOrShowDanmakuView(mUseDanmakuFunc, false);
        mDanmakuView.setVisibility(!mUseDanmakuFunc || !mIsOpenDanmaku ? INVISIBLE : VISIBLE);
    }

    public boolean isSupportDanmakuFunc() {
        return mUseDanmakuFunc;
    }

    /**
     * 隐藏或显示弹幕视图
     *
     * @param isSeek            是否需要弹幕同步视频进度
     */
    private void hideOrShowDanmakuView(boolean isShowDanmakuView, boolean isSeek) {
        LogUtils.d("AHLiveVideoBizView-View", "hideOrShowDanmakuView isShowDanmakuView = " + isShowDanmakuView);
        try {
            if (mDanmakuView != null) {
                if (isShowDanmakuView) {
                    if (!mDanmakuView.isShow()) {
                        mDanmakuView.show();
                    }
                    if (isSeek) {
                        // Progress is divided by the parsed playback speed. For example, progress
                        // 10000 with a speed parsing to 2.0 seeks the danmaku to 5000.
                        seekDanmaku((long) ((getProgressBarProgress() / parseSpeed(mVoideSpeed))));
                    }
                    // While the video is paused, the danmaku is paused 40 ms later, after the show
                    // and seek just issued.
                    if (isPause()) {
                        delayPauseDanmaku(40L);
                    }
                } else {
                    if (mDanmakuView != null && mDanmakuView.isShow()) {
                        mDanmakuView.hide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送弹幕
     */
    public void sendDanmaku(AHDanmakuInfo danmakuInfo) {
        // Sending requires the function to be enabled. A closed switch, a missing view or null
        // info drops the danmaku silently.
        if (!mUseDanmakuFunc) {
            LogUtils.w("AHLiveVideoBizView-View", "sendDanmaku fail, not use danmaku fuction, please set mUseDanmakuFunc true");
            return;
        }
        try {
            if (mIsOpenDanmaku && mDanmakuView != null) {
                if (danmakuInfo != null) {
                    // The danmaku is stamped 100 ms ahead of the danmaku clock, e.g. 100 when the
                    // clock reads 0, so it appears just after the current position.
                    long danmakuTime = mDanmakuView.getCurrentTime() + 100;
                    LogUtils.d("AHLiveVideoBizView-View", "sendDanmaku mIsOpenDanmaku = " + mIsOpenDanmaku + ", danmakuTime = " + danmakuTime);
                    danmakuInfo.setTime(danmakuTime);
                    danmakuInfo.setLive(true);
                    danmakuInfo.setUnderlineColor(Color.WHITE);
                    danmakuInfo.setTextShadowColor(getResources().getColor(R.color.mediaplayer_danmaku_stroke_color));
                    danmakuInfo.setPadding((int) ScreenUtils.dpToPx(getContext(), 15.0F));
                    mDanmakuView.addDanmaku(danmakuInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
