/*
 * Abstract FrameLayout video player view that drives one shared player controller and turns
 * start-button taps, seek-bar drags and swipe gestures into controller calls. A view counts as
 * bound only while the controller's current MediaInfo URL equals this view's URL, and pause,
 * resume, stop and the surface hand-off are all guarded by that check. setContentVideoType must
 * run first because it calls init, which inflates the subclass layout and wires the listeners.
 * startToPlay then gives the media info to the controller, starts it and adds a render view whose
 * surface callback passes the surface to the controller. Controller callbacks update the progress
 * UI and are forwarded to an optional external listener, while subclasses supply the layout and
 * the gesture dialogs.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.videoplayer.R;
import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.utils.NetBroadcastReceiver;
import com.calbedor.videoplayer.utils.ScreenBrightnessUtils;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.videoplayer.utils.VideoPlayDialogUtils;
import com.calbedor.videoplayer.widget.adview.model.VideoInfo;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.util.VideoDefinitionList;
import com.calbedor.videoplayer.widget.adview.view.VideoAdjustView;
import com.calbedor.videoplayer.widget.adview.view.VideoDefinitionView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives clicks and touches from its own child views and player callbacks from the controller;
 * the state constants it compares against come from IVideoPlayStateDef.
 */
public abstract class AbsAHVideoView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, AHVideoPlayerControler.IAHMediaPlayerListener, IVideoPlayStateDef {
    private static final String TAG = "AbsAHVideoView";
    public static final int CONTENT_VIDEO_LIST_TYPE = 0;                //列表页播放器，此时全屏按钮不显示
    public static final int CONTENT_VIDEO_FINAL_PAGE_TYPE = 1;          //视频最后一页（非播放器），此时全屏按钮显示。
    public static final int CONTENT_VIDEO_FULL_SCREEN_TYPE = 2;         //普通小屏播放器，无视频最后一页。
    public static final int CONTENT_VIDEO_DIRECT_FULL_SCREENTYPE = 3;   //列表页全屏播放器
    public static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    public static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;

    public int mPreviousContentViewType; //上一个 mContentVideoType
    /**
     * Written only in onPlayStateChange; onClick and getCurrentPositionWhenPlaying branch on this
     * cached value instead of asking the controller.
     */
    public int mCurrentState;    //播放状态
    /**
     * Set in setProgressAndTime to the bar's progress before the new value is applied, so it lags
     * one update behind; switchVideoDefinition passes it to stopNeedRestore.
     */
    public int mCurrentPosition;
    /**
     * Read from display metrics in init; the median (half the width) splits right-half volume
     * swipes from left-half brightness swipes, the width scales seek swipes and the height scales
     * volume swipes.
     */
    public int mScreenWidth, mScreenHeight, mScreenMedian;
    /**
     * Receives forwarded progress, buffering and state callbacks, but only while
     * isIsPlayingContent returns true.
     */
    public AHVideoPlayerControler.IAHMediaPlayerListener mIAHMediaPlayerListener;
    protected AHVideoPlayOperateListener mAHVideoPlayOperateListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the seek bar, so controller
     * progress ticks do not move the thumb while the user drags it.
     */
    protected boolean mTouchingProgressBar = false;
    public boolean isFullScreen = false;

    /**
     * Must be non-null together with isFullScreen for the orientation callback and
     * onPlayStateChange to apply their full-screen handling.
     */
    public AHVideoFullScreenActivity fullScreenActivity;

    public ImageView bottomStartButton, centerStartButton, fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView, totalTimeTextView;
    public ViewGroup topContainer, bottomContainer, topTitleLayout, bottomContainerLayout;
    public View videoView;
    public IPrePlayerListener mPrePlayerListener;
    public MediaInfo mMediaInfo;      //需要播放视频信息类

    /**
     * mDownX and mDownY hold where the touch started, so deltas are measured from there; mMoveY
     * holds the previous MOVE point and sets the brightness direction.
     */
    protected float mDownX, mMoveX;
    protected float mDownY, mMoveY;
    /**
     * A finger must travel more than mThreshold pixels on one axis before a swipe is classified;
     * mGestureDownVolume is the stream volume at that moment and is the base for volume changes.
     */
    protected int mGestureDownVolume, mThreshold = 120;
    protected boolean mChangeVolume = false, mChangeBrightness = false;
    /**
     * mDownPosition is the playback position when a seek swipe is classified; mSeekTimePosition is
     * the clamped target, and it is applied only on ACTION_UP.
     */
    protected int mDownPosition, mSeekTimePosition;
    protected boolean mChangePosition = false;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; a MOVE that arrives without a preceding DOWN
     * clears all three gesture flags and cannot start a new gesture.
     */
    protected boolean mIsActionDown = false;
    /**
     * Height divided by width; any value of zero or below, such as the initial -1, leaves
     * onMeasure at default FrameLayout sizing.
     */
    private float ratio = -1;
    public int mListPosition = -1;//在列表中的位置
    public boolean mIsSupportGesture = true;//是否支持手势滑动
    public boolean mIsSupportDoubleTouch = true;//是否支持双击重播
    /**
     * 是否拦截自动续播
     */
    public boolean mIsNeedInterceptNextPlaying = false;
    /**
     * Singleton shared by every view; a view only acts on it once hasBindedVideoPlayerControler
     * confirms the URLs match.
     */
    protected AHVideoPlayerControler mVideoPlayerControler;

    public VideoAdjustView mVideoAdjustView;
    public VideoDefinitionView mVideoDefinitionView;
    public VideoDefinitionView.SwitchVideoDefinitionPV mSwitchVideoDefinitionPV;
    /**
     * When true, switchVideoDefinition and the orientation callback adjust the visibility of
     * mVideoDefinitionView's layouts.
     */
    public boolean isSwitchVideoDefinition = false;
    public boolean isFastForwardORRewind = false;   //快进或者快退的标志

    public ViewGroup videoViewContainer; //根container
    /**
     * Chosen by setContentVideoType; it decides whether swipe gestures are handled outside full
     * screen and how orientation changes are treated.
     */
    public int mContentVideoType = CONTENT_VIDEO_LIST_TYPE;
    /**
     * Set to 90 and applied as the view's rotation only for CONTENT_VIDEO_DIRECT_FULL_SCREENTYPE.
     */
    public int mRotation = 0;
    public boolean mIsPlayerError = false;
    public boolean mIsHideVideoDefinitionView = false;
    //视频标题
    public String mVideoTitle = "";
    //当前大屏开始播放
    public boolean isBigScreenStart = false;
    //返回全屏播放
    public boolean isBackFullScreen = false;
    //大屏回调
    public VideoBigScreenCallback mVideoBigScreenCallback;
    /**
     * Registered through registerOrientation. Orientation values -1, 1 and 2 are ignored; in full
     * screen only value 0, with the current type full screen and the previous type final page,
     * calls switchBigAndSmall, and outside full screen only value 3 on the final page does.
     */
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack() {
        @Override
        public void onOrientationChanged(int orientation) {
            LogUtil.d("erlin", "orientation = " + orientation);
            if (orientation != -1 && orientation != 1 && orientation != 2) {
                if (isFullScreen && fullScreenActivity != null) {
                    if (mContentVideoType == CONTENT_VIDEO_FULL_SCREEN_TYPE && orientation == 0 && mPreviousContentViewType == CONTENT_VIDEO_FINAL_PAGE_TYPE) {
                            // While the definition switcher is in use, its layouts, back button
                            // and the top bars are hidden before the switch.
                            if (isSwitchVideoDefinition) {
                                mVideoDefinitionView.mContentVideoType = mContentVideoType;
                                mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.GONE);
                                mVideoDefinitionView.mVideoSwitchDefinition.setVisibility(View.GONE);
                                mVideoDefinitionView.mBack.setVisibility(View.GONE);
                                //隐藏顶部
                                topContainer.setVisibility(GONE);
                                topTitleLayout.setVisibility(GONE);
                                mVideoDefinitionView.mVDLayout.setVisibility(View.GONE);
                            }
                            VideoADUtil.switchBigAndSmall(getContext());
                    }
                } else if (mContentVideoType == CONTENT_VIDEO_FINAL_PAGE_TYPE && orientation == 3) {
                    VideoADUtil.switchBigAndSmall(getContext());
                }
            }
        }
    };

    //全屏监听
    public interface VideoBigScreenCallback {
        void onVideoBigScreenStart();

        void onVideoBigScreenEnd();
    }

    /**
     * Empty hook in this class; subclasses may override it.
     */
    public void changeUiToNormal() {

    }

    protected abstract void dismissBrightnessDialog();

    protected abstract void dismissProgressDialog();

    protected abstract void dismissVolumDialog();

    /**
     * Called on every MOVE of a brightness swipe with the inverted vertical delta and the new
     * brightness, which lies in 1..255.
     */
    protected abstract void showBrightnessDialog(float percent, int brightness);

    /**
     * Called on every MOVE of a seek swipe; the sign of deltaX gives the direction, and
     * seekTimePosition is already clamped to 0..totalTimeDuration.
     */
    protected abstract void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration);

    /**
     * volumePercent is computed from the swipe without clamping, so it can fall outside 0..100
     * even though the stream volume itself is set through AudioManager.
     */
    protected abstract void showVolumDialog(float deltaY, int volumePercent);

    /**
     * Inflated by init, which dereferences the start, fullscreen, progress, current, total and
     * surface_container views without null checks, so the layout must contain them; only
     * bottom_start is optional.
     */
    public abstract int getLayoutId();

    /**
     * Reads the RatioLayout weights and fetches the controller singleton, but does not inflate
     * anything; the layout is built only when setContentVideoType calls init.
     */
    public AbsAHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        Float heightWight = typedArray.getFloat(R.styleable.RatioLayout_heightWeightValue, 0);
        Float widthWight = typedArray.getFloat(R.styleable.RatioLayout_widthWeightValue, 0);
        if (heightWight > 0 && widthWight > 0) {
            // For example, heightWeightValue 9 and widthWeightValue 16 give a ratio of 0.5625; if
            // either weight is missing or 0, ratio stays -1.
            ratio = new Float(heightWight / widthWight);
        }

        typedArray.recycle();
        mVideoPlayerControler = AHVideoPlayerControler.getInstance();
    }

    public AbsAHVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs on each setContentVideoType call; every call inflates getLayoutId into this view again,
     * rebinds the fields and re-attaches all listeners.
     */
    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);

        bottomStartButton = (ImageView) findViewById(R.id.bottom_start);
        centerStartButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        bottomContainerLayout = (ViewGroup) findViewById(R.id.bottom_bar_layout);
        videoViewContainer = (RelativeLayout) findViewById(R.id.surface_container);

        if (bottomStartButton != null)
            bottomStartButton.setOnClickListener(this);
        // The click listener handles only the two start buttons; clicks on the fullscreen button
        // and the container also reach onClick but fall through it.
        centerStartButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        videoViewContainer.setOnClickListener(this);
        // The touch listener drives the seek, volume and brightness swipes, and onTouch returns
        // false so the container still receives clicks.
        videoViewContainer.setOnTouchListener(this);

        mScreenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;
        mScreenMedian = mScreenWidth / 2;
        // The generator must exist before addVideoView, which calls it for every new render view.
        mVideoViewGenerator = new AHTextureViewGenerator();
        // Fallback in case the constructor path left the controller unset.
        if (mVideoPlayerControler == null) {
            mVideoPlayerControler = AHVideoPlayerControler.getInstance();
        }

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Uses the controller's live state rather than mCurrentState; a drag released in
                // any other state only moves the thumb and nothing is sought.
                int state = mVideoPlayerControler.getState();
                // 播放中或暂停时才跳转
                if (state == STATE_PLAYING || state == STATE_PAUSED) {
                    // Progress uses the same units as the controller's duration, because
                    // setProgressAndTime sets the bar's max to that duration.
                    VideoADUtil.seekPlayerTo(seekBar.getProgress());
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both user drags and programmatic updates; the duration > 0 guard keeps
                // the labels unchanged before the media length is known.
                int duration = mVideoPlayerControler.getDuration();
                if (duration > 0) {
                    setProgressAndTime(progress, duration);
                }
            }
        });

        // Returns false so the SeekBar still handles the event itself; this listener only tracks
        // whether a finger is down.
        progressBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mTouchingProgressBar = true;
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mTouchingProgressBar = false;
                        break;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Removes the render view, whose surface callbacks release their surfaces on destruction.
     */
    public void removeVideoView() {
        if (videoViewContainer.getChildCount() > 0) {
            videoViewContainer.removeAllViews();
        }
    }

    /**
     * Called after the controller has started; it registers the network receiver (unregistered on
     * playback completion), replaces any existing render view and installs surface callbacks.
     */
    public void addVideoView() {
        LogUtil.e("addVideoView", "addVideoView");
        //注册
        NetBroadcastReceiver.getInstance().registerNetBroadcastReceiver(getContext());
        if (videoViewContainer.getChildCount() > 0) {
            videoViewContainer.removeAllViews();
        }

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView = mVideoViewGenerator.createVideoView(this.getContext(), new AbsVideoViewGenerator.SurfaceCallBack() {
            @Override
            public void surfaceCreated(Surface surface) {
                // Hands over the surface only when this view's URL matches the controller's. Both
                // branches then call onReturnPlayer, and the second also makes this view the
                // controller's listener, so a second view showing the same URL takes over the
                // callbacks.
                if (hasBindedVideoPlayerControler()) {
                    mVideoPlayerControler.setDisplay(surface);
                    if (null != mVideoPlayerControler.getAHMediaPlayerListener() && mVideoPlayerControler.getAHMediaPlayerListener() == AbsAHVideoView.this) {//从后台唤醒直接onResume
                        VideoADUtil.onReturnPlayer();
                        LogUtil.e(TAG, "surfaceCreated1");
                    } else {//继续播放，相同url下
                        mVideoPlayerControler.setAHMediaPlayerListener(AbsAHVideoView.this);
                        VideoADUtil.onReturnPlayer();
                        LogUtil.e(TAG, "surfaceCreated continue to play");
                    }
                } else {
                    LogUtil.e(TAG, "surfaceCreated2");
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                LogUtil.e(TAG, "onSurfaceTextureDestroyed");
                surfaceTexture.release();
                return true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.e(TAG, "surfaceDestroyed");
                holder.getSurface().release();
            }
        });
        // The render view fills the container and is centered in it.
        videoViewContainer.addView(videoView, layoutParams);
    }

    /**
     * If the new info's URL differs from the controller's while the controller still reports this
     * view as its listener, the old playback started from this view is stopped. For example, a
     * list row reused from URL A to URL B stops A.
     */
    public void setMediaInfo(MediaInfo info) {
        mMediaInfo = info;
        if (!hasBindedVideoPlayerControler()) {
            if (mVideoPlayerControler.getAHMediaPlayerListener() != null && mVideoPlayerControler.getAHMediaPlayerListener() == this) {//在此VideoView停止，与start有微小时间间隔
                LogUtil.e("setMediaInfo", "stop");
                //先stop
                mVideoPlayerControler.stop();
            }
        }
    }

    /**
     * True only when both MediaInfo objects exist and their URLs are equal; the controller's URL
     * must be non-null because equals is called on it.
     */
    private boolean hasBindedVideoPlayerControler() {
        if (mVideoPlayerControler.getMediaInfo() != null && mMediaInfo != null && mVideoPlayerControler.getMediaInfo().getUrl().equals(mMediaInfo.getUrl())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start || v.getId() == R.id.bottom_start) {

            // Playback is treated as fully buffered when the secondary progress has reached a
            // non-zero max.
            int duration = progressBar.getMax();
            int currentPosition = progressBar.getSecondaryProgress();

            // 对需要缓存显示的做判断
            if (!((duration != 0 && duration == currentPosition) || !VideoPlayDialogUtils.showVideo234GAlert(getContext()))) {
                return;
            }

            IPrePlayerListener preListener = mPrePlayerListener;
            if (preListener != null)
                preListener.setIsResume(true);
            // A snapshot of the cached state decides the whole path; the switch below re-reads
            // mCurrentState, which has the same value here.
            int state = mCurrentState;
            // 第一次
            if (state == STATE_IDLE) {
                onFirstClickStartButton();
            }

            // A first start or a restart after completion can be taken over by the operate
            // listener; if it returns true, nothing else happens.
            if (state == STATE_IDLE || state == STATE_PLAYBACK_COMPLETED) {
                // 回调告知外部
                boolean hasHandled = false;
                if (null != mAHVideoPlayOperateListener) {
                    hasHandled = mAHVideoPlayOperateListener.onFirstClickStartButton();
                }
                if (hasHandled) {
                    return;
                }
            }

            // Playing toggles to paused and paused to playing, only for a bound view; preparing
            // and prepared do nothing. All these states return before a new start is attempted.
            if (state != STATE_ERROR && state != STATE_IDLE && state != STATE_PLAYBACK_COMPLETED) {
                if (hasBindedVideoPlayerControler()) {
                    switch (mCurrentState) {
                        case STATE_PLAYING:
                            mVideoPlayerControler.pause();
                            if (bottomStartButton != null)
                                bottomStartButton.setSelected(true);
                            break;
                        case STATE_PAUSED:  //暂停
                            mVideoPlayerControler.resume();
                            if (bottomStartButton != null)
                                bottomStartButton.setSelected(false);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            // Only error, idle and completed states reach here; the global player is stopped
            // before a fresh start.
            VideoADUtil.stopPlayer();

            preListener = mPrePlayerListener;
            if (preListener != null) {
                // The pre-player listener can veto the start by returning false; onClick passes
                // false for isPreloadAd, while startToPlayNoWifi passes true.
                boolean isPrepared = preListener.preparedPlayer(this, false);
                if (isPrepared) {
                    startToPlay();
                }
            } else {
                startToPlay();
            }
        }
    }


    public void startToPlayNoWifi() {
        startToPlayNoWifi(false);
    }

    /**
     * Does nothing while the mobile-network alert is showing or when this call shows it; otherwise
     * it marks the media with net type 3 and starts playback through the pre-player gate.
     */
    public void startToPlayNoWifi(boolean isNeedFromStartError) {
        // 提示框正在显示，则不可以播放
        if (VideoPlayDialogUtils.isVideo234GAlertShowing(getContext())) {
            return;
        }

        // 弹出了提示框，则不可以播放
        if (VideoPlayDialogUtils.showVideo234GAlert(getContext())) {
            return;
        }

        if (mMediaInfo != null) {
            mMediaInfo.setNetType(3);
        }

        IPrePlayerListener preListener = mPrePlayerListener;
        if (preListener != null) {
            boolean isPrepared = preListener.preparedPlayer(this, true);
            if (isPrepared) {
                startToPlay();
            } else if (isNeedFromStartError) { //预处理未准备好，且需要触发系统提供的需要重新响应起播事件时，恢复其状态
                VideoADUtil.notifyOnResume(getContext());
            }
        } else {
            startToPlay();
        }
    }

    /**
     * Goes through onClick, so the network alert, state checks and listener gates all apply.
     */
    public void autoToPlay() {
        if (centerStartButton != null) {
            centerStartButton.performClick();
        }
    }

    public void startToPlay() {

        // Only the view that VideoADUtil reports as current may start playback; every other
        // instance returns silently.
        if (this != VideoADUtil.getCurrentAHVideoView()) {
            return;
        }

        // 如果MediaInfo为空，或者MediaInfo的播放地址为空，则不应该播放
        if (mMediaInfo == null || TextUtils.isEmpty(mMediaInfo.getUrl())) {
            LogUtil.e(TAG, "startToPlay error ,mMediaInfo is empty:->" + mMediaInfo);
            return;
        }
        //先停掉正在播放的广播
        VideoADUtil.stopRadio(getContext());

        // 首先VideoPlayerControler设置视频信息，然后start播放起来，最后addVideoView
        mVideoPlayerControler.setMediaInfo(mMediaInfo, this);
        mVideoPlayerControler.start();
        // Runs after setMediaInfo on the controller, so when the new surface is created
        // hasBindedVideoPlayerControler finds the URLs equal and the surface is handed over.
        addVideoView();
    }

    /**
     * This method and pause, resume and stop act only when this view is bound, so a view whose URL
     * is no longer on the controller cannot control another view's playback.
     */
    public boolean isCurrentMediaInfoPlaying() {
        if (hasBindedVideoPlayerControler()) {
            return mVideoPlayerControler.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (hasBindedVideoPlayerControler()) {
            mVideoPlayerControler.pause();
        }
    }

    public void resume() {
        if (hasBindedVideoPlayerControler()) {
            mVideoPlayerControler.resume();
        }
    }

    public void stop() {
        if (hasBindedVideoPlayerControler()) {
            mVideoPlayerControler.stop();
        }
    }

    /**
     * The bar stays untouched while the user drags it, but the forward to the external listener
     * still happens.
     */
    @Override
    public void onProgressChange(MediaInfo info, int progress, int duration) {
        if (!mTouchingProgressBar) {
            setProgressAndTime(progress, duration);
        }

        if (mIAHMediaPlayerListener != null && isIsPlayingContent()) {
            mIAHMediaPlayerListener.onProgressChange(info, progress, duration);
        }
    }

    @Override
    public void onBufferingUpdate(MediaInfo info, int secondProgress) {
        // secondProgress is a percentage of the bar max, and the secondary progress never moves
        // backward. For example, a max of 200000 and 25 give 50000, and a later 20 keeps 50000.
        int currentProgress = progressBar.getMax() * secondProgress / 100;
        if (currentProgress < progressBar.getSecondaryProgress())
            currentProgress = progressBar.getSecondaryProgress();
        progressBar.setSecondaryProgress(currentProgress);
        if (mIAHMediaPlayerListener != null && isIsPlayingContent()) {
            mIAHMediaPlayerListener.onBufferingUpdate(info, secondProgress);
        }
    }

    @Override
    public void onPlayStateChange(MediaInfo info, int playState, int position, Bundle result) {
        // Caches the state for onClick and getCurrentPositionWhenPlaying before anything else
        // runs.
        mCurrentState = playState;
        if (playState == STATE_IDLE && position == 0) {

            // On the final page, orientation monitoring restarts whenever the player returns to
            // idle at position 0.
            if (mContentVideoType == CONTENT_VIDEO_FINAL_PAGE_TYPE) {
                registerOrientation(); //空闲时重新开启Orientation监听
            }
        }
        if (videoViewContainer != null) {
            // The screen stays on only while playing; every other state turns keep-screen-on off
            // and gives the bottom button its selected (paused) look.
            if (STATE_PLAYING == playState) {
                videoViewContainer.setKeepScreenOn(true);
                if (bottomStartButton != null)
                    bottomStartButton.setSelected(false);
            } else {
                videoViewContainer.setKeepScreenOn(false);
                if (bottomStartButton != null)
                    bottomStartButton.setSelected(true);
            }
        }

        // customUI回调onPlayStateChange
        if (mIAHMediaPlayerListener != null && isIsPlayingContent()) {
            if (mIsNeedInterceptNextPlaying && playState == STATE_PLAYING) {//拦截下一条信息回调，置为下一条回调
                mIsNeedInterceptNextPlaying = false;
            } else {
                mIAHMediaPlayerListener.onPlayStateChange(info, playState, position, result);

                if (isFullScreen && fullScreenActivity != null) {
                    isBackFullScreen = true;

                }
                // Ends the big-screen session on a pause after a full-screen callback, or on
                // completion while full screen. For example, pausing in full screen with
                // isBigScreenStart true calls onVideoBigScreenEnd once and then clears both flags.
                if ((isBackFullScreen && playState == STATE_PAUSED) || (isFullScreen && fullScreenActivity != null && playState == STATE_PLAYBACK_COMPLETED)) {

                    if (null != mVideoBigScreenCallback && isBigScreenStart) {
                        mVideoBigScreenCallback.onVideoBigScreenEnd();
                    }
                    isBackFullScreen = false;
                    isBigScreenStart = false;
                }
            }
        }

        // 播放完成时注销网络监听
        if (playState == STATE_PLAYBACK_COMPLETED) {
            // Pairs with the registration done in addVideoView.
            NetBroadcastReceiver.getInstance().unregisterNetBroadcastReceiver(getContext());
        }
    }

    /**
     * Builds a label padded to nine characters followed by this view's hash code, for logging; an
     * unknown state gives an empty label.
     */
    private String convertPlayState(int playState) {
        String str = "";
        switch (playState) {
            case STATE_ERROR:
                str = "    error";
                break;
            case STATE_IDLE:
                str = "     idle";
                break;
            case STATE_PREPARING:
                str = "preparing";
                break;
            case STATE_PREPARED:
                str = " prepared";
                break;
            case STATE_PLAYING:
                str = "  playing";
                break;
            case STATE_PAUSED:
                str = "    pause";
                break;
            case STATE_PLAYBACK_COMPLETED:
                str = "completed";
                break;
        }
        return str + " : " + hashCode();
    }

    /**
     * Forwarded only, with no local UI change.
     */
    @Override
    public void onBufferStateChange(MediaInfo info, int bufferState) {
        if (mIAHMediaPlayerListener != null && isIsPlayingContent()) {
            mIAHMediaPlayerListener.onBufferStateChange(info, bufferState);
        }
    }

    protected void setProgressAndTime(int progress, int duration) {
        // The max changes only when the duration differs, so repeated ticks with the same duration
        // skip setMax.
        if (progressBar.getMax() != duration) {
            progressBar.setMax(duration);
        }
        // Must be read before setProgress so that mCurrentPosition keeps the previous value.
        mCurrentPosition = progressBar.getProgress();
        progressBar.setProgress(progress);
        currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
        totalTimeTextView.setText(AHVideoPlayerUtils.stringForTime(duration));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        // Gestures apply only to the surface container, only in full screen or on the final page,
        // and only when gesture support is on; the method always returns false so clicks still
        // fire.
        if (id == R.id.surface_container) {
            if ((isFullScreen || mContentVideoType == CONTENT_VIDEO_FINAL_PAGE_TYPE) && mIsSupportGesture) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = x;
                        mDownY = y;
                        mMoveX = mDownX;
                        mMoveY = mDownY;
                        mChangeVolume = false;
                        mChangePosition = false;
                        mChangeBrightness = false;
                        mIsActionDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the DOWN point, not from the last MOVE, so seek
                        // and volume follow the total distance since the touch began.
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        if (!mIsActionDown) {
                            mChangeVolume = false;
                            mChangePosition = false;
                            mChangeBrightness = false;
                        }
                        // Classification happens once per touch sequence. Horizontal travel wins:
                        // a deltaX of 130 with a deltaY of 200 becomes a seek. Otherwise vertical
                        // travel picks volume on the right half and brightness on the left half.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown) {
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                // Stops the controller's progress ticks during the gesture;
                                // startProgressTimer restarts them on UP or CANCEL.
                                cancelProgressTimer();
                                if (absDeltaX > mThreshold) {
                                    cancelProgressTimer();
                                    mChangePosition = true;
                                    mDownPosition = getCurrentPositionWhenPlaying();
                                    isFastForwardORRewind = true;
                                } else {
                                    if (x >= mScreenMedian) {
                                        mChangeVolume = true;
                                        mGestureDownVolume = mVideoPlayerControler.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                                    } else {
                                        mChangeBrightness = true;
                                    }
                                }
                            }
                        }
                        if (mChangePosition) {
                            int totalTimeDuration = getDuration();
                            // Maps the full screen width to the full duration. For example, a
                            // duration of 600000, a down position of 100000, a deltaX of 540 and a
                            // width of 1080 give 400000, which is then clamped to 0..duration.
                            mSeekTimePosition = (int) (mDownPosition + (totalTimeDuration * deltaX) / mScreenWidth);
                            if (mSeekTimePosition > totalTimeDuration)
                                mSeekTimePosition = totalTimeDuration;
                            if (mSeekTimePosition < 0)
                                mSeekTimePosition = 0;
                            String seekTime = AHVideoPlayerUtils.stringForTime(mSeekTimePosition);
                            String totalTime = AHVideoPlayerUtils.stringForTime(totalTimeDuration);

                            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                        }
                        if (mChangeVolume) {
                            // Inverted so that an upward swipe, which has a negative y delta,
                            // raises the volume.
                            deltaY = -deltaY;
                            int max = mVideoPlayerControler.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // One third of the screen height spans the whole volume range. For
                            // example, a max of 15, a height of 1920 and a swipe of 640 up give
                            // +15, added to the volume at the start of the gesture.
                            int deltaVolume = (int) (max * deltaY * 3 / mScreenHeight);
                            mVideoPlayerControler.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
                            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);

                            showVolumDialog(-deltaY, volumePercent);
                        }

                        if (mChangeBrightness) {
                            // Assumes the view's context is an Activity because of the cast.
                            // Brightness steps by 3 on every MOVE event in the direction of travel
                            // since the previous MOVE, regardless of distance, and is kept within
                            // 1..255.
                            int currentBrightness = ScreenBrightnessUtils.getActivityScreenBrightness((Activity) getContext());
                            if (mMoveY > y) {// 变亮
                                currentBrightness = currentBrightness + 3;
                                if (currentBrightness > 255) {
                                    currentBrightness = 255;
                                }
                            } else {// 变暗
                                currentBrightness = currentBrightness - 3;
                                if (currentBrightness <= 0) {
                                    currentBrightness = 1;
                                }
                            }
                            // 修改亮度
                            ScreenBrightnessUtils.saveActivityScreenBrightness(currentBrightness);
                            ScreenBrightnessUtils.updateActivityScreenBrightness((Activity) getContext());
                            ScreenBrightnessUtils.onVideoBrightnessChanged(currentBrightness);
                            showBrightnessDialog(-deltaY, currentBrightness);
                        }
                        // Saved so that the next MOVE can tell whether the finger is going up or
                        // down for brightness.
                        mMoveX = x;
                        mMoveY = y;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dismissProgressDialog();
                        dismissVolumDialog();
                        dismissBrightnessDialog();
                        // A cancelled touch dismisses the dialogs without seeking; only a real
                        // lift applies the target position.
                        if (mChangePosition && event.getAction() == MotionEvent.ACTION_UP) {
                            VideoADUtil.seekPlayerTo(mSeekTimePosition);
                        }
                        startProgressTimer();
                        mIsActionDown = false;
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when the controller throws IllegalStateException, which makes the seek gesture
     * target clamp to 0.
     */
    protected int getDuration() {
        int duration = 0;
        try {
            duration = mVideoPlayerControler.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Returns 0 unless the cached state is playing or paused, so a seek swipe started in any other
     * state measures from 0.
     */
    protected int getCurrentPositionWhenPlaying() {
        int position = 0;
        // 播放中或暂停时才有位置
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED) {
            try {
                position = mVideoPlayerControler.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    private void cancelProgressTimer() {
        mVideoPlayerControler.cancelProgressTimer();
    }

    private void startProgressTimer() {
        mVideoPlayerControler.startProgressTimer();
    }

    /**
     * Stores height divided by width and triggers a re-measure. For example, setRatio(16, 9) gives
     * 0.5625.
     */
    public void setRatio(float width, float height) {
        ratio = height / width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the height spec is ignored and the height becomes width * ratio,
        // applied exactly. For example, a width of 1080 and a ratio of 0.5625 measure the children
        // at 1080x607.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(width, height);
            width = getMeasuredWidth();
            int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY);
            super.onMeasure(w, h);
        }
    }

    /**
     * Returns true in this class; every forwarding callback checks it, so an override returning
     * false stops forwarding to mIAHMediaPlayerListener.
     */
    public boolean isIsPlayingContent() {
        return true;
    }

    /**
     * Invoked from onClick only when the cached state is idle, before the operate listener is
     * asked.
     */
    public void onFirstClickStartButton() { //如果点击起播时，要做一些操作
    }

    public void setPrePlayerListener(IPrePlayerListener listener) {
        mPrePlayerListener = listener;
    }

    public interface IPrePlayerListener {
        /**
         * Returning false prevents startToPlay; isPreloadAd is false from onClick and true from
         * startToPlayNoWifi.
         */
        boolean preparedPlayer(AbsAHVideoView videoView, boolean isPreloadAd);

        boolean isResume();

        void setIsResume(boolean isResume);

        void startToPlay(boolean canAutoResume);

        void setNeedFromStartError(boolean isNeedFromStartError);

        boolean isNeedFromStartError();

        void updatePlayer(AbsAHVideoView mVideoViewLayout);
    }

    /**
     * Listener setters and removers replace the single stored reference, so only one listener of
     * each kind is held at a time.
     */
    public void setIAHMediaPlayerListener(AHVideoPlayerControler.IAHMediaPlayerListener listener) {
        mIAHMediaPlayerListener = listener;
    }

    public void removeIAHMediaPlayerListener() {
        mIAHMediaPlayerListener = null;
    }

    public void setVideoPlayOperateListener(AHVideoPlayOperateListener listener) {
        mAHVideoPlayOperateListener = listener;
    }

    public void removeVideoPlayOperateListener() {
        mAHVideoPlayOperateListener = null;
    }

    /**
     * Gesture and double-touch flags are overwritten by setContentVideoType, so calls made before
     * it do not last.
     */
    public void setSupportGesture(boolean isSupport) {
        mIsSupportGesture = isSupport;
    }

    public void setSupportDoubleTouch(boolean isSupport) {
        mIsSupportDoubleTouch = isSupport;
    }

    public void setListPosition(int position) {
        mListPosition = position;
    }

    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            //这里什么都不做
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
            }
        }
    };
    /**
     * Holds the two most recent isDoubleTouch call times in uptime milliseconds.
     */
    public final long[] mHits = new long[2];

    public boolean isDoubleTouch() {
        // Shifts the older time left and stores the new one. For example, calls at 1000 and 1300
        // leave {1000, 1300}, and 1000 >= 1300 - 400 returns true; a first call compares against
        // 0.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现数组中的左移操作
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        return mHits[0] >= (SystemClock.uptimeMillis() - 400);

    }

    /**
     * Created in init; addVideoView relies on it being set.
     */
    private AbsVideoViewGenerator mVideoViewGenerator;

    /**
     * Requires mMediaInfo. It stops the player, points the media at the new definition's URL,
     * reports the switch, restarts through startToPlay and then restores the definition UI.
     */
    public void switchVideoDefinition(boolean isNeedRestorePlayer, VideoInfo videoInfo) {
        if (mMediaInfo == null) {
            LogUtil.e(TAG, "switchVideoDefinition, mMediaInfo is null!");
            return;
        }

        if (isNeedRestorePlayer) {
            VideoADUtil.stopNeedRestore(mCurrentPosition);
        } else {
            // Has to run before the URL changes: stop only acts while
            // hasBindedVideoPlayerControler still sees matching URLs.
            stop();
        }

        // With a null videoInfo the URL is kept, so the same stream restarts; the PV listener
        // still receives null.
        mMediaInfo.setUrl(videoInfo == null ? mMediaInfo.getUrl() : videoInfo.getPlayurl());

        //记录输下当前清晰度的sessionId
        if (videoInfo != null) {
            mMediaInfo.setSessionId(videoInfo.getSessionId());
        }
        //修改上报pv时 play_url当前播放uri
        if (mSwitchVideoDefinitionPV != null) {
            mSwitchVideoDefinitionPV.onSwitchPv(videoInfo);
        }
        // Still subject to the current-view check in startToPlay, so a view that is not current
        // stops without restarting.
        startToPlay();

        if (isSwitchVideoDefinition) {
            if (mVideoDefinitionView != null) {
                mVideoDefinitionView.mContentVideoType = mContentVideoType;
                mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.GONE);
                // The definition bar comes back only when the top controls are visible, and its
                // list stays collapsed.
                if (topContainer.getVisibility() == View.VISIBLE) {
                    mVideoDefinitionView.mVDLayout.setVisibility(View.VISIBLE);
                    mVideoDefinitionView.mVideoDefinitionList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentVideoType {
    }

    /**
     * Must be called before the view is used, because it is the only caller of init in this class.
     * The direct full-screen type also needs mVideoDefinitionView to be set, clears the shared
     * definition list and rotates the view by 90 degrees.
     */
    public void setContentVideoType(int contentVideoType) {
        mContentVideoType = contentVideoType;
        init(getContext());
        if (mContentVideoType == CONTENT_VIDEO_LIST_TYPE) {
            // The list type only turns double touch off and leaves mIsSupportGesture as it was;
            // onTouch still ignores swipes there unless the view is full screen.
            setSupportDoubleTouch(false);
        } else if (mContentVideoType == CONTENT_VIDEO_FINAL_PAGE_TYPE) {
            setSupportDoubleTouch(true);
            setSupportGesture(true);

        } else if (mContentVideoType == CONTENT_VIDEO_FULL_SCREEN_TYPE) {
            setSupportDoubleTouch(true);
            setSupportGesture(true);
        } else if (mContentVideoType == CONTENT_VIDEO_DIRECT_FULL_SCREENTYPE) {
            VideoDefinitionList.getInstance().clearCopieslist();
            mVideoDefinitionView.mVideoDefinition.setText("");
            mVideoDefinitionView.setCurrentVideoNull();
            mVideoDefinitionView.mVDLayout.setVisibility(GONE);
            setSupportDoubleTouch(true);
            setSupportGesture(true);
            mRotation = 90;
            setRotation(mRotation);
        }
        LogUtil.d("erlin", "Current State = " + mCurrentState);
    }

    /**
     * Registers this view's callback with the per-context ScreenOrientationManager;
     * onPlayStateChange also calls it on the final page when the player goes idle at position 0.
     */
    public void registerOrientation() {
        ScreenOrientationManager.getInstance(AbsAHVideoView.this.getContext()).registerMonitor(mScreenOrientationCallBack);
    }

    public void unregisterOrientation() {
        ScreenOrientationManager.getInstance(AbsAHVideoView.this.getContext()).unregisterMonitor();
    }

    /**
     * The stored listener is called from switchVideoDefinition with the chosen definition, or null
     * when the URL is kept.
     */
    public void setSwitchVideoDefinitionPVListener(VideoDefinitionView.SwitchVideoDefinitionPV listener) {
        mSwitchVideoDefinitionPV = listener;
    }

    public void removeSwitchVideoDefinitionPVListener() {
        mSwitchVideoDefinitionPV = null;
    }

    //视频窗口大屏监听
    public void setVideoBigScreenCallbackListener(VideoBigScreenCallback listener) {
        // Replaces any previous callback; onVideoBigScreenEnd is driven by onPlayStateChange.
        mVideoBigScreenCallback = listener;
    }
}
