package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.calbedor.common.player.R;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.SimpleScreenProjectionListener;
import com.calbedor.common.player.listener.SimpleTvFocusEventListener;
import com.calbedor.common.player.listener.VideoClickCall;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.ClickUtil;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.widget.AHCustomToast;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.common.player.widget.videostateview.error.DefaultTVVideoPlayerErrorView;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.videodlna.callback.ProjectionPVCallback;
import com.calbedor.videodlna.callback.ProjectionPlayerListener;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import com.calbedor.videodlna.view.ProjectionView;
import com.calbedor.videodlna.view.ScreenProjectionDiscoveryActivity;
import java.util.List;

public class AHCommVideoView extends FrameLayout
        implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected ViewGroup bottomContainer;

    protected AHVideoView ahVideoView;
    /**
     * Keeps the arguments of the tap, so a switch posted with delay uses the values from when it
     * was posted.
     */
    protected class SwitchBigAndSmallRunnable implements Runnable {
        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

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

    public boolean isDanmakuPrepared() {
        return isDanmakuPrepared;
    }

    protected AHCommVideoViewPresenterImpl mPresenter;
    private boolean isDanmakuPrepared;
    protected int mCurrentUIState;
    private boolean isInterceptTouchEvent;
    protected AHVideoViewSetting mAHVideoViewSetting;
    private ProjectionView mProjectionView;

    private boolean isChangeProgressSeekbarByKeyEvent;
    private boolean isHiddenStateView;
    private SimpleScreenProjectionListener mScreenProjectionListener;
    private int mOrientation;
    private ProjectionPVCallback mProjectionPVCallback;
    private TvPlayBottomMenuLayout mTvPlayBottomMenuLayout;

    /**
     * Here this only logs; a subclass can override it to report.
     */
    protected void pvReport(Message msg) {
        LogUtils.d("AHLiveVideoBizView-View", "pvReport");
    }

    public AHCommVideoView(Context context) {
        this(context, null);
    }

    public AHCommVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFirstFrameScreenShotDisappearTime(long screenShotDisappearTime) {
        this.screenShotDisappearTime = screenShotDisappearTime;
    }

    float ratio;

    /**
     * Stores height per unit of width for onMeasure, so setRatio(9, 16) stores 0.5625. Any value
     * at or below 0 switches the forced size off.
     */
    public void setRatio(float myratio, float width) {
        ratio = myratio / width;
        invalidate();
    }

    // 宽高比例
    public void setVideoAspectRatio(int videoAspectRatio) {
        if (ahVideoView != null) {
            ahVideoView.setOuterVideoRatio(videoAspectRatio);
        }
    }

    /**
     * Without a positive ratio the view measures like a plain FrameLayout. Otherwise the height is
     * forced to width * ratio. For example, setRatio(9, 16) gives 0.5625, so a 1080 px width
     * measures 607 px high; the int cast drops the .5.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The view first takes the size the parent offers, so the children can then be measured at
        // exactly that width and the derived height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }

    boolean isFirstClickPlay;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.i("AHLiveVideoBizView-View", "onLayout 2222");
        if (mPlayerModel == PlayerModel.NOMAL){
            if (isFullScreen()){
                // Full screen takes focus so that onKeyDown receives the back key.
                setFocusableInTouchMode(true);
                requestFocus();
            }
        } else if (mPlayerModel == PlayerModel.TV) {
            // After each TV layout pass with the menu showing, focus goes to the playlist unless
            // the playlist or definition list already holds it.
            if (mTvPlayBottomMenuLayout.getVisibility() == View.VISIBLE) {
                if (mTvPlayBottomMenuLayout != null) {
                    if (!(mTvPlayBottomMenuLayout.getPlaylistView().hasFocus()
                            || mTvPlayBottomMenuLayout.getDefinitionlistView().hasFocus())) {
                        LogUtils.i("AHLiveVideoBizView-View", "TVPlaylistView has no focus, so request focus");
                        mTvPlayBottomMenuLayout.getPlaylistView().requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        LogUtils.i("AHLiveVideoBizView-View", "AHLiveVideoBizView-View onKeyDown, code = " + code);
        if (code == KeyEvent.KEYCODE_BACK) {
            // 投屏准备界面编辑，按下退出按钮，需要先退出投屏准备界面，然后不走下面的的流程
            if (isFullScreen() && mProjectionView != null && isProjectioning()) {
                mProjectionView.backperformClick();
                return true;
            }
            
            // Back is handled in this order: leave the lock state, let the operate listener take
            // it, then leave full screen. If none of these applies, the key goes on to super.
            if (mPlayerModel == PlayerModel.NOMAL) {
                if (isLooking()) {
                    hideOrShowLookView(true);
                    return true;
                }
                if (mIOperateListener != null && mIOperateListener.onKeyDownBack()) {
                    return true;
                }
                if (isFullScreen()) {
                    trySwitchBigAndSmall(false, 0, true);
                    return true;
                }
            } else if (mPlayerModel == PlayerModel.TV) {
                // On TV, back is consumed only when a focus listener is set.
                if (mSimpleTvFocusEventListener != null) {
                    mSimpleTvFocusEventListener.onFocusBackEvent();
                    return true;
                }
            }
        }

        //音量键
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys are only reported here and then go on to super, so the key itself is not
            // consumed.
            if (getAHVideoPlayBizStateListener() != null && mPresenter != null) {
                int volume = mPresenter.getStreamVolume();
                getAHVideoPlayBizStateListener().onVideoVolumeChange(volume);
            }
            LogUtils.i("videoplayer850", "音量键：");
            if (mPresenter != null) {
                LogUtils.i("videoplayer850", "音量值："+mPresenter.getStreamVolume());
                if(mHostContext != null){
                }
            }
        }

        if (mPlayerModel == PlayerModel.TV) {
            if (code == KeyEvent.KEYCODE_DPAD_DOWN ) {
                mTvPlayBottomMenuLayout.showMenu();
                mTvPlayBottomMenuLayout.startDismissTvBottomMenuTimer();
            } else if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
                // The listener is told before togglePlayByTvFocusEvent runs, so it sees the state
                // as it was before the key: playing reports pause, anything else reports play.
                if (mSimpleTvFocusEventListener != null) {
                    if (isPlay()) {
                        mSimpleTvFocusEventListener.onFocusPauseEvent();
                    } else {
                        mSimpleTvFocusEventListener.onFocusPlayEvent();
                    }
                }
                // function like onClick
                togglePlayByTvFocusEvent();
            } else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                LogUtils.d("AHLiveVideoBizView-View", "onKeyDown, KEYCODE_DPAD_LEFT");
                // Each press or key repeat restarts from the bar's current progress, which the
                // previous step has just set, so holding the key adds up. Three repeats from 30000
                // reach 60000, still within max.
                mFocusSeekStartTime = commVideoBottomBar.getProgressBar().getProgress();
                isChangeProgressSeekbarByKeyEvent = true;
                cancelDismissControlViewTimer();
                if (bottomContainer.getVisibility() != VISIBLE) {
                    hideOrShowBottomContainer(true, true, false, false);
                }
                tvFocusLeftProgress();
                // Messages 8 and 9 are due 800 ms after the press. onKeyUp removes both and sends
                // 10, so releasing the key first means neither of them runs.
                mHandler.sendEmptyMessageDelayed(8, 800);
            } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                LogUtils.d("AHLiveVideoBizView-View", "onKeyDown, KEYCODE_DPAD_RIGHT");
                mFocusSeekStartTime = commVideoBottomBar.getProgressBar().getProgress();
                isChangeProgressSeekbarByKeyEvent = true;
                cancelDismissControlViewTimer();
                if (bottomContainer.getVisibility() != VISIBLE) {
                    hideOrShowBottomContainer(true, true, false, false);
                }
                tvFocusRightProgress();
                mHandler.sendEmptyMessageDelayed(9, 800);
            }
        }
        // TV keys are handled above but not consumed; the result still comes from super.
        return super.onKeyDown(code, event);
    }

    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        LogUtils.i("AHLiveVideoBizView-View", "onKeyUp, code = " + code);
        if (mPlayerModel == PlayerModel.TV) {
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Releasing left or right drops both pending delayed seeks before message 10 is
                // sent, so each release sends exactly one 10.
                mHandler.removeMessages(9);
                mHandler.removeMessages(8);
                mHandler.sendEmptyMessage(10);
                if (mSimpleTvFocusEventListener != null ) {
                    if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                        mSimpleTvFocusEventListener.onFocusBackward();
                    } else {
                        mSimpleTvFocusEventListener.onFocusFastForward();
                    }
                }
            }
        }
        return super.onKeyUp(code, event);
    }

    private int mFocusSeekStartTime;

    /**
     * Moves the focus seek back by 10000 progress units, never below 0. From 25000 it goes to
     * 15000, from 7000 to 0. Only the bar and the time label change here; the player does not.
     */
    private void tvFocusLeftProgress() {
        LogUtils.d("AHLiveVideoBizView-View", "tvFocusLeftProgress curProgress :" + mFocusSeekStartTime);
        if (mFocusSeekStartTime - 10000 < 0) {
            mFocusSeekStartTime = 0;
        } else {
            mFocusSeekStartTime = mFocusSeekStartTime - 10000;
        }
        LogUtils.d("AHLiveVideoBizView-View", "tvFocusLeftProgress seek, left tvSeekPos = " + mFocusSeekStartTime);
        if (commVideoBottomBar != null) {
            commVideoBottomBar.getProgressBar().setProgress(mFocusSeekStartTime);
            commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(mFocusSeekStartTime));
        }
    }

    /**
     * Moves the focus seek forward by 10000 units, capped at the bar's max. With max 60000, 55000
     * becomes 60000.
     */
    private void tvFocusRightProgress() {
        LogUtils.d("AHLiveVideoBizView-View", "tvFocusRightProgress curProgress :" + mFocusSeekStartTime);
        int max = commVideoBottomBar.getProgressBar().getMax();
        if (mFocusSeekStartTime + 10000 > max) {
            mFocusSeekStartTime = max;
        } else {
            mFocusSeekStartTime = mFocusSeekStartTime + 10000;
        }
        LogUtils.d("AHLiveVideoBizView-View", "tvFocusRightProgress seek, right tvSeekPos = "
                + mFocusSeekStartTime + ", max = " + max);
        if (commVideoBottomBar != null) {
            commVideoBottomBar.getProgressBar().setProgress(mFocusSeekStartTime);
            commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(mFocusSeekStartTime));
        }
    }

    private void togglePlayByTvFocusEvent() {
        LogUtils.d("AHLiveVideoBizView-View", "togglePlayByTvFocusEvent");
        if (isPlay()) {
            stopPlay();
            pauseDanmaku();
            hideOrShowBottomContainer(true, true, false, false);
        } else {
            startPlay();
            startDismissControlViewTimer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            //返回
            //手势处于左右滑动状态时
            if (isLooking()) {
                return;
            }
            goBack();
            return;
        }

        if (v.getId() == R.id.iv_lock) {
            //锁定屏幕
            if (isLooking()) {
                clikcULockVideo();
            } else {
                clickLockVideoing();
            }
            return;
        }

        if (v.getId() == R.id.start || v == commVideoBottomBar.getBottomStartButton()) {
            long lt = System.currentTimeMillis();
            // 播放完成后停留在最后一帧时，重新播放前先显示首帧
            if (isShowingLastFrameWhilePlayComplete() && mCurrentUIState == 4) {
                showFirstFrame();
            }
            // The operate listener may take the first start click. Once it declines, the flag is
            // cleared and it is not asked again.
            if (mIOperateListener != null && isFirstClickPlay) {
                if (mIOperateListener.onFirstClickStartButton()) {
                    return;
                } else {
                    isFirstClickPlay = false;
                }
            }

            if (v == commVideoBottomBar.getBottomStartButton()) {
                startDismissControlViewTimer();
                MediaInfo ahMediaInfo = mPresenter.getMediaInfo();
                // A video with neither a URL nor a request callback cannot load, so the click ends
                // with a toast instead of starting playback.
                if (ahMediaInfo != null && TextUtils.isEmpty(ahMediaInfo.getUrl())
                        && ahMediaInfo.getVideoRequestCallback() == null) {
                    AHCustomToast.makeTextShow(getHostContext(), Toast.LENGTH_SHORT, "播放失败,未找到播放器内容");
                    return;
                }
            }

            // 监听是否拦截响应点击事件
            if (mIOperateListener == null || !mIOperateListener.onClickPlay()) {
                // State 3 is treated as playing, so the click pauses. Any other state starts
                // playback.
                if (mPresenter.getmCurrentState() == 3) {
                    stopPlay();
                    pauseDanmaku();
                    setUiToPlay(false);
                } else {
                    startPlay();
                    setUiToPlay(true);
                }
            }
            LogUtils.i("AHLiveVideoBizView-View", "播放按钮需要时间:" + (System.currentTimeMillis() - lt));
            return;
        }

        if (v == commVideoBottomBar.getFullscreenButton()) {
            if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickFullScreen())) {
                if (isFullScreen()) {
                    switchBigAndSmall(false, 0, true);
                } else {
                    // When the activity may rotate, the switch to full screen is posted 400 ms
                    // later and kept in mSwitchBigAndSmallRunnable. Otherwise it runs at once.
                    // Leaving full screen is always immediate.
                    if (ScreenOrientationManager.isCanScreenRotation((Activity) getHostContext())) {
                        cancelFullscreenAction();
                        mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3, true);
                        mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
                    } else {
                        switchBigAndSmall(true, 3, true);
                    }
                }
            }
            return;
        }

        if (v.getId() == R.id.surface_container) {
            LogUtils.d("devuser","点击1");
            // A tap that ends a volume, brightness or seek gesture is swallowed once, and the flag
            // is cleared for the next tap.
            if (isChangeVolumeOrBrightnessOrPosition) {
                isChangeVolumeOrBrightnessOrPosition = false;
            } else {
                LogUtils.d("devuser","点击1-1");
                // While the side list is open, a tap only closes it and restarts the dismiss
                // timer.
                if (mListLayout.getVisibility() == View.VISIBLE) {
                    VideoAnimUtils.rightOutAnim(mListLayout);
                    // 倒计时重置，继续倒计时
                    startDismissControlViewTimer();
                }else{
                    LogUtils.d("devuser","点击1-2");
                    if (mAHVideoViewSetting.isSupportDoubleTouch()) {
                        if (isDoubleTouch()) {
                            // On a double tap the pending delayed single-tap message is dropped,
                            // so the tap toggles play instead of counting as two single taps.
                            mHandler.removeMessages(0);
                            LogUtils.d("devuser","点击1-3");
                            if(!isLooking()) {
                                LogUtils.d("devuser","点击1-4");
                                // callOnClick runs the listener directly; performClick is the call
                                // available before API 15.
                                if (Build.VERSION.SDK_INT >= 15) {
                                    commVideoBottomBar.getBottomStartButton().callOnClick();
                                } else {
                                    commVideoBottomBar.getBottomStartButton().performClick();
                                }
                                mHandler.sendEmptyMessage(0);
                            }
                        }else {
                            // click 消息开启限制，防止双击时，判定单击为两次单击
                            LogUtils.d("devuser","点击1-5");
                            mHandler.sendEmptyMessageDelayed(0, 400);
                        }
                        LogUtils.d("devuser","点击1-6");
                    }else {
                        LogUtils.d("devuser","点击1-7");
                        mHandler.sendEmptyMessage(0);
                        // Taps inside the fast-click window do not reach VideoClickCall.
                        if (mVideoClickCall != null && !ClickUtil.isFastDoubleClick()) {
                            mVideoClickCall.onClickCall(getCurrentVideoInfo());
                        }
                    }
                }
            }
            return;
        } else if (v.getId() == R.id.gestures_view) {
            LogUtils.d("devuser","点击2");
            //隐藏手势操作帮助层
            VideoDefinitionSPreferences.setVideoPlayerGestureTip(getHostContext(), true); //手势操作提示
            hideOrShowGesturesTipView(false);
            return;
        } else if (v.getId() == R.id.tvDownDefinition) {
            //选择切换清晰度
            if(getDownVideoInfo() != null) {
                switchDefinition(getDownVideoInfo());
            }
            return;
        } else if (v.getId() == R.id.iv_catontip_close) {
            //关闭卡顿提示
            hideCatonTip();
            return;
        } else if (v.getId() == R.id.iv_danmaku_input) {
            //输入弹幕
            onDanmakuInputBtnClick(isFullScreen());
        }
        // The danmaku input branch has no return, so the same click still goes through the checks
        // below.
        if (v == commVideoBottomBar.getDanmakuSwitchView()) {
            //响应弹幕开关
            switchDanmakuInner(!mIsOpenDanmaku, true);
            onDanmakuSwitchClick(mIsOpenDanmaku);
        }
        // tv 投屏按钮监听
        if (topContainer.getScreenProjection() == v) {
            // With no videos, projection does nothing, and playback is not stopped.
            if (mVideoInfos == null || mVideoInfos.size() == 0) {
                return;
            }
            stopPlay();
            if (mProjectionPVCallback != null) {
                mProjectionPVCallback.onScreenProjectionBtnClick();
                LogUtils.d(ScreenProjectionDeviceManager.TAG,
                        hashCode() + " AHCommVideoView:mProjectionPVCallback->tv click");
            }
            if (mScreenProjectionListener != null) {
                mScreenProjectionListener.onScreenProjectionBtnClick();
            }
            // 如果有已连接的设备，进入投屏页面
            if (ScreenProjectionDeviceManager.getInstance().getTargetDevice() != null) {
                mReadyProjectioning = true;
                if (mProjectionView == null) {
                    initProjectionView();
                }
                setProjectionView(true);
                // The projected video starts at the current progress divided by 1000; for example,
                // 95000 becomes 95.
                mProjectionView.playScreenProjectionVideo(null, getProgressBarProgress() / 1000);
                ScreenProjectionDeviceManager.getInstance().setPlayerMonitor(mPlayerMonitor);
            }
            // 否则，进入搜索设备界面
            else {
                setChoiceTVCallBack();
                Intent intent = new Intent(getHostContext(), ScreenProjectionDiscoveryActivity.class);
                intent.putExtra("KEY_ORIENTATION", mOrientation);
                getHostContext().startActivity(intent);
            }
        }
    }

    boolean isChangeVolumeOrBrightnessOrPosition;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, every touch goes to this view's own onTouchEvent and the children
        // get none.
        return isInterceptTouchEvent
                || super.onInterceptTouchEvent(ev);
    }

    private ICommVideoTopBar topContainer;
    private ICommVideoBottomBar commVideoBottomBar;


    /**
     * Moves the UI to the error state, -1, and reports it to the state listener. It hides the
     * loading, bars, center button and the play, complete and initial views, and lets the screen
     * turn off.
     */
    @Override
    public void changeUiToError() {
        mCurrentUIState = -1;
        // INVISIBLE keeps the error view's place in the layout when state views are hidden.
        getLoadFailView().setVisibility(isHiddenStateView ? INVISIBLE : VISIBLE);
        hideOrShowLoadingView(false);
        hideOrShowSwitchDefinition(false);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        // 这里布局中会默认显示，所以单唯让要隐藏
        getInitialView().setVisibility(INVISIBLE);

        getPlayView().setVisibility(INVISIBLE);
        getCompleteView().setVisibility(INVISIBLE);
        cancelStopPreparingTimer();
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // The start button gets this view as its listener again, so a click from the error state
        // goes back through onClick.
        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        hideGestureSlide();
        cancelLookAndView();
        progressBarAlong.setVisibility(GONE);
        keepScreenOn(false);
        if (mPlayerModel == PlayerModel.NOMAL) {
            // Audio focus is requested again only in the small window.
            if (isSmallWindow) {
                requestAudioFocus();
            }
        } else if (mPlayerModel == PlayerModel.TV) {
            ((DefaultTVVideoPlayerErrorView)getLoadFailView()).requestRetryBtnFocus();
            mTvPlayBottomMenuLayout.setVisibility(GONE);
        }
    }

    private SimpleTvFocusEventListener mSimpleTvFocusEventListener;
    private VideoClickCall mVideoClickCall;
    private List<VideoInfo> mVideoInfos;
    private Context mHostContext;
    private IOperateListener mIOperateListener;
    private RelativeLayout mListLayout;
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    private boolean isSmallWindow;
    private boolean mIsOpenDanmaku;
    private PlayerModel mPlayerModel;
    long screenShotDisappearTime;
    boolean mReadyProjectioning;
    ProgressBar progressBarAlong;
    ProjectionPlayerListener mPlayerMonitor;
}
