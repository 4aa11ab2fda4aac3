package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoClickCall;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.PlayerPVEntity;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHPlayerPvReport;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAnimUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.uikit.toast.AHUIToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;

// 业务视频View，AHVideoView在该类中被使用
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {
    protected AHVideoBizViewPresenterImpl mPresenter;
    protected AHVideoView ahVideoView;
    protected AHVideoViewSetting mAHVideoViewSetting;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    ImageView bottomStartButton;
    ImageView centerStartButton;
    ProgressBar progressBarAlong;
    private IOperateListener mIOperateListener;
    private VideoClickCall mVideoClickCall;
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;
    private boolean isInterceptTouchEvent;
    private boolean mIsLooper;
    private boolean isSmallWindow;
    boolean isResetVideoView;
    boolean isChangeVolumeOrBrightnessOrPosition;
    boolean mUserLockVideo;
    long screenShotDisappearTime;


    /* 全局业务视图相关 */
    FrameLayout mLoadFailLayout;
    IVideoErrorView mVideoErrorView;
    // 业务内容View（屏幕View），包含播放器的播放界面
    public VideoPlayContentLayout videoplay_parent_content;
    private RelativeLayout mListLayout;
    private boolean isHiddenStateView;

    public String mVoideSpeed;
    private String mLoadingErrorBgUrl;

    // 进度条
    AHVideoPlaySeekBar progressBar;

    private OnRetryButtonClickListener mOnRetryButtonClickListener;

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick();
    }

    /**
     * 延迟执行大小屏切换
     */
    public class SwitchBigAndSmallRunnable implements Runnable {
        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        /**
         * The arguments are stored so that the delayed run uses the values from the moment it was
         * posted.
         */
        public SwitchBigAndSmallRunnable(boolean isFullScreen, int orientation, boolean switchByClick) {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    /**
     * 移动网络播放提示的回调
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        /**
         * The position captured when the alert is created is the one playback resumes from on
         * confirm.
         */
        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public void confirm() {
            // The current mIs234GAlert value is passed on, and then the flag is cleared. Later
            // confirms therefore always pass false.
            mPresenter.tryStartPresenterPlay(mIs234GAlert, progress);
            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }

        @Override
        public void cancel() {
            mobileNetworkIsStopPlay();
        }

        @Override
        public boolean onInterceptAlert() {
            return false;
        }
    }

    // 是否为大屏播放
    private boolean isLargeSize;

    public AHVideoBizView(Context context) {
        this(context, null);
    }

    public AHVideoBizView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFirstFrameScreenShotDisappearTime(long time) {
        this.screenShotDisappearTime = time;
    }

    float ratio;

    public void setRatio(float width, float height) {
        ratio = width / height;
        invalidate();
    }

    public void setVideoAspectRatio(int type) {
        // This is ignored until ahVideoView exists.
        if (ahVideoView != null)
            ahVideoView.setOuterVideoRatio(type);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ratio starts at 0, so the default measuring path applies until setRatio is called.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int measureSpecWidth = getMeasuredWidth();
            // Height is the measured width times ratio (width / height from setRatio). For
            // example, setRatio(9, 16) gives 0.5625, and a width of 1080 becomes a height of 607.
            // When ratio is 0 (never set) or negative, the default measure is used.
            int measureSpecHeight = (int) (measureSpecWidth * ratio);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(measureSpecWidth, View.MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureSpecHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // In full screen the view takes focus so that onKeyDown receives the back and volume keys.
        if (isFullScreen()) {
            setFocusableInTouchMode(true);//把自己设置成可触摸
            requestFocus();//获取焦点以接收按键事件
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: leave lock mode, let the listener consume it, leave full
        // screen, and only then fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLooking()) {
                hideOrShowLookView(true);
                return true;
            } else if (mIOperateListener != null &&
                    mIOperateListener.onKeyDownBack()) { // 如果监听到返回按钮事件，就拦截点。
                return true;
            } else if (isFullScreen()) {
                trySwitchBigAndSmall(false, 0, true);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Volume keys are reported to the listener but never consumed here; the result of super is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mIOperateListener != null && mPresenter != null) {
                //通知声音大小事件
                int systemVolume = mPresenter.getStreamVolume();
                mIOperateListener.onVideoVolumeChange(systemVolume);
            }
            LogUtil.i("videoplayer850", "音量键：");
            if (mPresenter != null) {
                int systemVolume = mPresenter.getStreamVolume();
                LogUtil.i("videoplayer850", "音量值：" + systemVolume);
            }
            return super.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            if (!isLooking()) {
                goBack();
            }
        } else if (id == R.id.iv_lock) {
            if (isLooking()) {
                clikcULockVideo();
            } else {
                clickLockVideoing();
            }
        } else if (id == R.id.start || id == R.id.bottom_start) {
            long startTime = System.currentTimeMillis();
            // The listener may veto the first play click. isFirstClickPlay stays true in that
            // case, so the listener is asked again on the next click.
            if (mIOperateListener != null && isFirstClickPlay) {
                // 首次点击播放，由业务方决定是否拦截
                if (mIOperateListener.onFirstClickStartButton()) {
                    return;
                }
                isFirstClickPlay = false;
            }
            if (id == R.id.bottom_start) {
                startDismissControlViewTimer();
                MediaInfo mediaInfo = mPresenter.getMediaInfo();
                // When the media has neither a URL nor a video id, a toast is shown and neither
                // the listener nor the player is called.
                if (mediaInfo != null && TextUtils.isEmpty(mediaInfo.getUrl()) && TextUtils.isEmpty(mediaInfo.mVId)) {
                    AHUIToast.makeNormalText(getContext(), "播放失败", 0);
                    return;
                }
            }
            if (mIOperateListener == null || !mIOperateListener.onClickPlay()) {
                if (mPresenter.getmCurrentState() == 3) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
            LogUtil.i("AHVideoBizView-View", "播放按钮需要时间:" + (System.currentTimeMillis() - startTime));
        } else if (id == R.id.fullscreen) {
            if (mIOperateListener == null || !mIOperateListener.onClickFullScreen()) {
                if (isFullScreen()) {
                    switchBigAndSmall(false, 0, true);
                } else if (ScreenOrientationManager.isCanScreenRotation((Activity) getHostContext())) {
                    cancelFullscreenAction();
                    mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3, true);
                    mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
                } else {
                    switchBigAndSmall(true, 3, true);
                }
            }
        } else if (id == R.id.surface_container) {
            LogUtils.d("ahvideo_debug", "点击1");
            // The click that ends a volume, brightness or position gesture is swallowed exactly
            // once, and the flag is cleared so the next tap is handled normally.
            if (isChangeVolumeOrBrightnessOrPosition) {
                isChangeVolumeOrBrightnessOrPosition = false;
                return;
            }
            LogUtils.d("ahvideo_debug", "点击1-1");
            // While the side list is open, a tap only slides it out and restarts the control-hide
            // timer.
            if (mListLayout.getVisibility() == View.VISIBLE) {
                VideoAnimUtils.rightOutAnim(mListLayout);
                startDismissControlViewTimer();
                return;
            }
            LogUtils.d("ahvideo_debug", "点击1-2");
            if (mAHVideoViewSetting.isSupportDoubleTouch()) {
                // On a double tap the pending single-tap message is dropped and playback is
                // toggled through the bottom play button. Message 0 is then sent at once. While
                // the view is locked, a double tap does nothing.
                if (isDoubleTouch()) {
                    mHandler.removeMessages(0);
                    LogUtils.d("ahvideo_debug", "点击1-3");
                    if (isLooking()) {
                        return;
                    }
                    LogUtils.d("ahvideo_debug", "点击1-4");
                    // 双击切换播放/暂停
                    if (Build.VERSION.SDK_INT >= 15) {
                        // callOnClick (API 15+) runs the listener directly. If changeUiToWait has
                        // removed the listener, the double tap has no effect.
                        bottomStartButton.callOnClick();
                    } else {
                        bottomStartButton.performClick();
                    }
                    mHandler.sendEmptyMessage(0);
                } else {
                    LogUtils.d("ahvideo_debug", "点击1-5");
                    // A single tap is acted on only after 400 ms, so that a second tap arriving in
                    // that window can remove the pending message before it is handled.
                    mHandler.sendEmptyMessageDelayed(0, 400);
                }
                LogUtils.d("ahvideo_debug", "点击1-6");
                return;
            }
            LogUtils.d("ahvideo_debug", "点击1-7");
            mHandler.sendEmptyMessage(0);
            if (mVideoClickCall != null && !ClickUtil.isFastDoubleClick()) {
                mVideoClickCall.onClickCall(getCurrentVideoInfo());
            }
        } else if (id == R.id.gestures_view) {
            LogUtils.d("ahvideo_debug", "点击2");
            VideoDefinitionSPreferences.setVideoPlayerGestureTip(getHostContext(), true);
            hideOrShowGesturesTipView(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While isInterceptTouchEvent is set, every touch is taken from the children and handled
        // by this view.
        return isInterceptTouchEvent || super.onInterceptTouchEvent(event);
    }

    ImageInfo mInitialThumbImageInfo;
    DisplayImageOptions mInitialDisplayImageOptions;
    ViewGroup mInitialLayout;
    IVideoInitialView mVideoInitialView;
    String mInitialThumbImageUrl;
    private Context mHostContext;


    private JSONArray mJa;
    private int mVideoType;

    private void pvReport(Message msg) {
        PlayerPVEntity player = new PlayerPVEntity();
        // The remote IP is taken only when msg.obj is a non-empty String; otherwise it is left
        // unset.
        if (!CheckUtil.isEmpty(msg.obj) && msg.obj instanceof String) {
            player.setRemoteIp((String) msg.obj);
        }
        if (mPresenter != null) {
            player.setFirstVideoFrameLatency(mPresenter.getFirstFrame());
            player.setVideoWidth(mPresenter.getVideoWidth());
            player.setVideoHeight(mPresenter.getVideoHeight());
            player.setVideoDuration((mPresenter.getDuration() * 1.0) / 1000);
            // Bitrate is divided by 1000 for the kbps field; for example, 1500000 becomes 1500.0.
            player.setBitrateKbps(mPresenter.getBitrate() * 1.0 / 1000);
            player.setVideoDuration(mPresenter.getVideoTotalTime());
        }
        player.setVideoFrom(mVideoType);
        if (!CheckUtil.isEmpty(getCurrentVideoInfo())) {
            player.setVideoURL(getCurrentVideoInfo().getPlayurl());
        }
        player.setHaltAry(mJa);
        AHPlayerPvReport.postPlayerPV(player);
    }

    public void setLoadFailLayout(IVideoErrorView errorView) {
        // Clearing the cached container forces getLoadFailView to rebuild it with the new view.
        // Passing null restores the default error view.
        mLoadFailLayout = null;
        if (errorView == null) {
            mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
        } else if (mVideoErrorView != errorView) {
            mVideoErrorView = errorView;
        }
        getLoadFailView();
    }

    public IVideoErrorView getLoadFailLayout() {
        return mVideoErrorView;
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        mOnRetryButtonClickListener = listener;
    }

    /**
     * The error container is built once and cached in mLoadFailLayout. removeAllViews drops any
     * earlier error view before the current one is added.
     */
    View getLoadFailView() {
        if (mLoadFailLayout == null) {
            mLoadFailLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_load_fail_layout);
            mLoadFailLayout.removeAllViews();
            if (mVideoErrorView == null) {
                mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
            }
            mLoadFailLayout.addView(mVideoErrorView.getView(), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mVideoErrorView.getView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHandler.sendEmptyMessageDelayed(0, 400);
                    if (mListLayout.getVisibility() == View.VISIBLE) {
                        VideoAnimUtils.rightOutAnim(mListLayout);
                    }
                }
            });

            mVideoErrorView.getReplayView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A custom retry listener replaces the built-in retry entirely. The built-in
                    // retry does nothing without network, and otherwise restarts from the progress
                    // bar position and reapplies the speed.
                    if (mOnRetryButtonClickListener != null) {
                        mOnRetryButtonClickListener.onRetryButtonClick();
                    } else {
                        if (!NetUtil.CheckNetState()) {
                            return;
                        }
                        mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()), getProgressBarProgress());
                        setVoideSpeed(mVoideSpeed);
                    }
                }
            });
            // A freshly built error view is visible only if the UI is already in the error state
            // (-1).
            mVideoErrorView.getView().setVisibility(mCurrentUIState == -1 ? View.VISIBLE : View.INVISIBLE);
        }
        mLoadingFailBgImg = mVideoErrorView.getAHPictureView();
        // The default background, large or small by isLargeSize, is set on every call, but only
        // when no error background URL is stored.
        if (TextUtils.isEmpty(mLoadingErrorBgUrl)) {
            if (mLoadingFailBgImg != null) {
                mLoadingFailBgImg.setPictureResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);// 默认背景图
            }
        }
        return mVideoErrorView.getView();
    }

    protected int mCurrentUIState;// 当前UI状态类型
    AHPictureView mLoadingFailBgImg;// 加载错误的背景图

    /**
     * 切换为错误UI状态
     */
    @Override
    public void changeUiToError() {
        // The state is set before getLoadFailView so that a view built lazily here starts out
        // visible.
        mCurrentUIState = -1;
        // With isHiddenStateView the error overlay stays hidden even though the state is -1.
        getLoadFailView().setVisibility(isHiddenStateView ? View.INVISIBLE : View.VISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        hideOrShowSwitchDefinition(false);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);

        cancelStopPreparingTimer();

        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // The click listener removed in changeUiToWait is restored here.
        bottomStartButton.setOnClickListener(this);
        hideGestureSlide();
        // 取消观看模式
        cancelLookAndView();

        progressBarAlong.setVisibility(View.GONE);
        keepScreenOn(false);
        // 小窗播放出现错误时处理音频焦点
        if (isSmallWindow) {
            requestAudioFocus();
        }

    }

    /**
     * 播放初始化
     */
    @Override
    public void changeUiToInitial() {
        changeUiToInitial(false);
    }

    /**
     * 播放初始化
     *
     * @param isForce 是否强制切换为初始化状态
     */
    public void changeUiToInitial(boolean isForce) {
        LogUtils.d("ahvideo_debug", "changeUi    ToInitial");
        // This does nothing when the UI is already initial (0), unless isForce is set. Each reset
        // sets the speed back to "1x".
        if (mCurrentUIState != 0 || isForce) {
            mCurrentUIState = 0;
            mVoideSpeed = "1x";
            getTopBar().resetVideoSpeed();
            setVoideSpeed(mVoideSpeed);
            resetVideoViewUI(true);
            getInitialView().setVisibility(View.VISIBLE);

            if (getAHVideoPlayBizStateListener() != null) {
                getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
            }
        }
    }


    public IVideoInitialView getInitialLayout() {
        return mVideoInitialView;
    }

    public void setInitialLayout(IVideoInitialView initialView) {
        LogUtils.d("ahvideo_debug", "*****setInitialLayout*****");
        // As with the error view, clearing mInitialLayout makes getInitialView rebuild with the
        // new or default view.
        mInitialLayout = null;
        if (initialView == null) {
            mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
        } else if (mVideoInitialView != initialView) {
            mVideoInitialView = initialView;
        }
        getInitialView();
    }

    View getInitialView() {
        if (mInitialLayout == null) {
            mInitialLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_initial_layout);
            mInitialLayout.removeAllViews();
            if (mVideoInitialView == null) {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            }
            mInitialLayout.addView(mVideoInitialView.getView(), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoInitialView.getView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap anywhere on the initial view starts playback unless
                    // isOnlyPlaybuttonPlay is set. The play button always does.
                    if (!mAHVideoViewSetting.isOnlyPlaybuttonPlay()) {
                        LogUtils.d("ahvideo_debug", "11111111111");
                        centerStartButton.performClick();
                    }
                }
            });

            mVideoInitialView.getPlayButtonView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtils.d("ahvideo_debug", "22222222222");
                    centerStartButton.performClick();
                }
            });

            // A thumbnail stored before the view existed is applied when the view is built.
            if (!TextUtils.isEmpty(mInitialThumbImageUrl))
                setInitialThumbImageUrl(mInitialThumbImageUrl, mInitialThumbImageInfo, mInitialDisplayImageOptions);

            mVideoInitialView.getView().setVisibility(mCurrentUIState == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoInitialView.getView();
    }

    /**
     * 播放缓存状态
     */
    @Override
    public void changeUiToWait() {
        changeUiToWait(0);
    }

    public void changeUiToWaitWithoutTimer() {
        changeUiToWait(2);
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
        LogUtil.d("AHVideoBizView-View", "service line  pass type:" + mVideoType);

    }


    boolean isFirstClickPlay;

    /**
     * 准备播放（表示Loading中界面的UI效果）
     *
     * @param loadingType 0-缓冲加载UI样式；1-初始化加载UI样式；2-不启动准备超时计时；
     */
    @Override
    public void changeUiToWait(int loadingType) {
        // With mIsLooper set, each wait starts a fresh stall array, and that array is what
        // pvReport sends as the halt list.
        if (mIsLooper) {
            mJa = new JSONArray();
        }
        setStuckPvArray(loadingType);
        mCurrentUIState = 1;
        // Only types 0 and 1 change the loading style. Type 2 keeps the current style and also
        // skips the preparing timeout.
        if (loadingType == 0) {
            getLoadingLayout().bufferLoadingStyle();
        } else if (loadingType == 1) {
            getLoadingLayout().initialLoadingStyle();
        }
        LogUtils.d("ahvideo_debug", "************changeUiToWait~~~~~~~");
        getLoadingView().setVisibility(isHiddenStateView ? View.INVISIBLE : View.VISIBLE);
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);

        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        // Seeking and the bottom play button are disabled while loading. The button is re-enabled
        // by changeUiToError.
        progressBar.setEnabled(false);

        if (loadingType != 2) {// 类型2不启用timer
            startStopPreparingTimer();
        }

        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        bottomStartButton.setOnClickListener(null);// 播放不允许点击播放按钮
        hideGestureSlide();
        if (isFullScreen()) {
            full(true);
        }
        // The thin along-progress bar is shown only when the bottom toolbar is hidden, so the two
        // never appear together.
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {// 底部工具栏没有显示的时候，再进行显示
            progressBarAlong.setVisibility(View.VISIBLE);

        }
        // A lock the user set is reapplied, because loading rearranges the controls.
        if (mAHVideoViewSetting.isLockScreen() && mUserLockVideo) {// 用户已锁屏时保持锁屏状态
            clickLockVideoing();
        }
        isResetVideoView = false;
    }

}
