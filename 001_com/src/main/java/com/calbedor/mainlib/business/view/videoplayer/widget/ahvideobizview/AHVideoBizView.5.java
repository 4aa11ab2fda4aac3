package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoADView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAdjustView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAnimUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoFeedBackPopupWindow;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.OnVideoPointVisibleListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointGroupLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.net.InetAddress;
import java.net.URL;

/**
 * 视频播放器业务层
 */
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI,
        View.OnClickListener, IMediaPlayState {
    protected AHVideoView ahVideoView;
    protected AHVideoBizViewPresenterImpl mPresenter;

    ProgressBar progressBarAlong;
    AHVideoPlaySeekBar progressBar;
    TextView currentTimeTextView;
    TextView totalTimeTextView;
    ViewGroup bottomContainer;
    ImageView bottomStartButton;
    public VideoPlayContentLayout videoplay_parent_content;
    View mVideoGesturesTipView;
    ImageView centerStartButton;
    protected int mCurrentUIState;

    ImageView mLockView;
    boolean mIsLockVideo;
    VideoFeedBackPopupWindow vfdpopupwindow;
    View mMaskLayerView;
    private RelativeLayout mListLayout;

    // 拖动进度条时为true，期间不更新播放进度
    boolean mTouchingProgressBar;
    private long mLastTime;
    private boolean mIsLooper;

    protected AHVideoViewSetting mAHVideoViewSetting;
    VideoAdjustView mVideoAdjustView;
    Bitmap mScreenshotBitmap;
    IVideoPlayView mVideoPlayView;

    private VideoADView mADView;
    /***
     * 是否已设置进度条最大值
     */
    boolean mIsSetProgressBarMax;
    boolean isFirstClickPlay;
    String oldCurrentTime;

    private boolean showProgAnim;
    private boolean showVolumAniming;
    private boolean showBriAniming;
    int mStopPlaybackProgress;
    int mSwitchClaritySchedule;

    String mCompleteThumbImageUrl;
    ImageInfo mCompleteThumbImageInfo;
    DisplayImageOptions mCompleteDisplayImageOptions;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    //播放进度条上打点坐标
    VideoPointHolder mVideoPointHolder;
    VideoPointGroupLayout videoPointGroup;

    /**
     * 打点的点的显示消失状态改变广播
     */
    OnVideoPointVisibleListener mVideoPointVisibleListener;
    private boolean isVideoPointVisible;
    private boolean isLargeSize;


    /**
     * 通知外部视频打点可见状态改变
     */
    private void notifyVideoPointVisible() {
        LogUtils.d("gaierlin", "01-mVideoPointVisibleListener " + (mVideoPointVisibleListener == null ? " is null" : " not null"));
        if (mVideoPointVisibleListener != null) {

            // Counts as visible only when the bottom bar and the point holder are both visible.
            boolean visible = getBottomContainerIsVisible() && mVideoPointHolder.isVisibility();
            LogUtils.d("gaierlin", "02-mVideoPointVisibleListener getBottomContainerIsVisible() = " + getBottomContainerIsVisible());
            LogUtils.d("gaierlin", "03-mVideoPointVisibleListener mVideoPointHolder.isVisibility() = " + mVideoPointHolder.isVisibility());
            LogUtils.d("gaierlin", "04-mVideoPointVisibleListener visible = " + visible);
            LogUtils.d("gaierlin", "05-mVideoPointVisibleListener isVideoPointVisible = " + isVideoPointVisible);
            boolean largeSize = mVideoPointHolder.isLargeSize();
            LogUtils.d("gaierlin", "06-mVideoPointVisibleListener largeSize = " + largeSize);
            LogUtils.d("gaierlin", "07-mVideoPointVisibleListener isLargeSize = " + isLargeSize);
            // The listener fires only when visibility or size changes. The cached pair is updated
            // even when the holder is invisible and no callback is sent, so that change is never
            // reported later.
            if (isVideoPointVisible != visible || isLargeSize != largeSize) {
                LogUtils.d("gaierlin", "08-mVideoPointVisibleListener isVideoPointVisible != visible || isLargeSize != largeSize = " + (isVideoPointVisible != visible || isLargeSize != largeSize));
                isVideoPointVisible = visible;
                isLargeSize = largeSize;
                if (mVideoPointHolder.isVisibility())
                    mVideoPointVisibleListener.onVideoPointVisible(isVideoPointVisible, isLargeSize, getCurrentVideoInfo());
            }
        }
    }

    @Override
    public int getProgressBarProgress() {
        // Returns 0 before the bar exists. The same holds for max and secondary progress below.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    @Override
    public int getProgressBarMax() {
        return progressBar != null ? progressBar.getMax() : 0;
    }

    @Override
    public int getProgressBarSecondaryProgress() {
        return progressBar != null ? progressBar.getSecondaryProgress() : 0;
    }

    /**
     * 设置seekBar的进度. 不会影响播放状态
     */
    @Override
    public void setProgressBarProgress(final int progress) {
        progressBar.post(new Runnable() {
            public void run() {
                // Skipped while the user drags, so the thumb is not pulled back.
                // reportBackstagePlay below still runs immediately on the caller's thread.
                if (!mTouchingProgressBar) {//滑动进度条的时候不要设置视频进度
                    if (getAHVideoPlayBizStateListener() != null)
                        getAHVideoPlayBizStateListener().onChangeProgressBarProgress(progress);
                    progressBar.setProgress(progress);
                    progressBarAlong.setProgress(progress);
                    mVideoPointHolder.setCurrentPlayTime(progress, false);
                    setVideoPoint(progress);
                }
            }
        });
        reportBackstagePlay();
    }

    @Override
    public void setProgressBarMax(final int max) {
        progressBar.post(new Runnable() {
            public void run() {
                // Set inside the posted runnable, so a secondary-progress runnable posted after
                // this one sees the flag.
                mIsSetProgressBarMax = true;
                progressBar.setMax(max);
                videoPointGroup.setVideoTotalMills(max);
                progressBarAlong.setMax(max);
            }
        });
    }

    @Override
    public void setProgressBarSecondaryProgress(final int secondaryProgress) {
        progressBar.post(new Runnable() {
            public void run() {
                // Secondary progress is dropped until a max has been posted. ProgressBar clamps
                // values to its max, which is 0 after a reset, so an earlier value would be lost
                // anyway.
                if (mIsSetProgressBarMax) {
                    progressBar.setSecondaryProgress(secondaryProgress);
                    progressBarAlong.setSecondaryProgress(secondaryProgress);
                }
            }
        });
    }

    @Override
    public void setPlayTime(String currentTime, String totalTime) {
        // Text is not updated while the bar is hidden, so it stays stale until the next tick after
        // the bar shows.
        if (bottomContainer.getVisibility() != VISIBLE) {
            return;
        }
        if (!mTouchingProgressBar) {
            // oldCurrentTime must be non-null before the first call. The min width is recomputed
            // only when the text length changes: 33dp normally, and 52dp for an 8-character time
            // such as "01:02:03", so the bar does not jump on every tick.
            if (oldCurrentTime.length() != currentTime.length()) {
                int size = ScreenUtils.dpToPxInt(getHostContext(), 33f);
                if (currentTime.length() == 8) {
                    size = ScreenUtils.dpToPxInt(getHostContext(), 52f);
                }
                currentTimeTextView.setMinWidth(size);
            }
            totalTimeTextView.setText(totalTime);
            oldCurrentTime = currentTime;
            currentTimeTextView.setText(oldCurrentTime);
        }
    }

    @Override
    public void setPlayTime(int currentMillis, int totalMillis) {
        LogUtil.d("AHVideoBizView-View", "onProgress-->" + currentMillis + "--duration:" + totalMillis + ",lastTime:" + mLastTime);
        // Any backward jump counts as a loop, including one caused by a seek. For example, a last
        // value of 59800 followed by 200 sets mIsLooper and starts a new host lookup.
        if (currentMillis < mLastTime) {
            mIsLooper = true;
            passIPToMainThread();
        }
        // This is stored before the visibility check, so loop detection keeps working while the
        // control bar is hidden.
        mLastTime = currentMillis;
        if (bottomContainer.getVisibility() != VISIBLE) {
            return;
        }
        setPlayTime(AHVideoPlayerUtils.stringForTime(currentMillis), AHVideoPlayerUtils.stringForTime(totalMillis));
    }

    /**
     * 切换清晰度时隐藏各状态视图与控制栏，并记录当前进度
     */
    private void changeUIToSwitchClarity() {
        mCurrentUIState = 3;
        getLoadFailView().setVisibility(INVISIBLE);
        getLoadingView().setVisibility(INVISIBLE);
        getPlayView().setVisibility(INVISIBLE);

        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        startStopPreparingTimer();
        // Saves the current progress before the switch.
        mSwitchClaritySchedule = getProgressBarProgress();
        cancelLookAndView();
        if (getAHVideoPlayBizStateListener() != null)
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        progressBarAlong.setVisibility(GONE);
    }

    /**
     * 清晰度选择显示
     *
     * @param show
     */
    private void hideOrShowVideoDefinition(boolean show) {
        // A show request is ignored when the setting disables the definition view. A hide request
        // always proceeds.
        if (show && !mAHVideoViewSetting.isShowVideoDefinitionView()) return;
        getTopBar().hideOrShowVideoDefinitionClearSelect(show ? VISIBLE : GONE);
        hideOrShowSwitchDefinition(show);
    }

    private void hideOrShowSwitchDefinition(boolean show) {
        getVideoDefinitionView().hideOrShowSwitchDefinition(show ? VISIBLE : GONE);
    }

    private void hideOrShowVideoDefinitionSelect(boolean show) {
        boolean showDefinition = mAHVideoViewSetting.isShowVideoDefinitionView();
        // With the setting off, the selector is forced GONE whatever show says.
        if (!showDefinition) {
            getTopBar().hideOrShowVideoDefinitionClearSelect(GONE);
        } else {
            getTopBar().hideOrShowVideoDefinitionClearSelect(show ? VISIBLE : GONE);
        }
    }

    /**
     * 播放完成后切换到完成的ui界面
     */
    @Override
    public void changeUiToCompleted() {
        // Playback ended, so refresh the remote address.
        passIPToMainThread();
        mCurrentUIState = 4;
        // The single-argument form also clears the screenshot. Passing false hides the mask with
        // an animation.
        resetVideoViewUI(false);
        getCompleteView().setVisibility(VISIBLE);
        //重置停止播放时的进度
        mStopPlaybackProgress = -1;
        cancelFullscreenAction();
        // Completion always leaves fullscreen.
        if (isFullScreen())
            full(false);
        if (getAHVideoPlayBizStateListener() != null)
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        if (vfdpopupwindow != null && vfdpopupwindow.isShowing()) {
            vfdpopupwindow.dismiss();
        }
        // Clears the ad content on completion.
        mADView.setData(null);
    }

    /**
     * The host lookup runs on a new thread because Android forbids network calls on the main
     * thread. The address reaches mHandler only when it is non-empty, and any failure from URL
     * parsing or lookup is swallowed.
     */
    private void passIPToMainThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(getCurrentVideoInfo().getPlayurl());
                    String ip = InetAddress.getByName(url.getHost()).getHostAddress();
                    if (!CheckUtil.isEmpty(ip)) {
                        Message message = new Message();
                        message.what = 6789;
                        message.obj = ip;
                        mHandler.sendMessage(message);
                    }
                    LogUtil.d("AHVideoBizView-View", "--remote-ip:" + ip);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        thread.start();
    }

    IVideoCompleteView mVideoCompleteView;

    ViewGroup mCompleteLayout;

    public IVideoCompleteView getCompleteLayout() {
        return mVideoCompleteView;
    }

    /**
     * Clearing mCompleteLayout makes getCompleteView re-attach the view. Passing null creates a
     * fresh default view on every call.
     */
    public void setCompleteLayout(IVideoCompleteView completeView) {
        mCompleteLayout = null;
        if (completeView == null) {
            mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
        } else if (mVideoCompleteView != completeView) {
            mVideoCompleteView = completeView;
        }

        getCompleteView();
    }

    View getCompleteView() {
        if (mCompleteLayout == null) {
            mCompleteLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_complete_layout);
            //调用之前先将其他布局移除
            mCompleteLayout.removeAllViews();

            if (mVideoCompleteView == null) {
                mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
            }
            mCompleteLayout.addView(mVideoCompleteView.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            mVideoCompleteView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the whole view replays only when the setting allows it. The play
                    // button below always replays. Both go through centerStartButton so they take
                    // the same path as the center button.
                    if (!mAHVideoViewSetting.isOnlyPlaybuttonPlay()) {
                        LogUtils.d("gaierlin", "33333333333333");
                        centerStartButton.performClick();
                    }
                }
            });
            mVideoCompleteView.getPlayButtonView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("gaierlin", "444444444444444");
                    centerStartButton.performClick();
                }
            });

            // Reapplies a thumb set before this view existed.
            if (!TextUtils.isEmpty(mCompleteThumbImageUrl)) {
                setCompleteThumbImageUrl(mCompleteThumbImageUrl, mCompleteThumbImageInfo, mCompleteDisplayImageOptions);
            }
            // 4 is the state changeUiToCompleted sets. A view rebuilt after completion therefore
            // stays shown.
            mVideoCompleteView.getView().setVisibility(mCurrentUIState == 4 ? VISIBLE : INVISIBLE);
        }
        return mVideoCompleteView.getView();
    }

    /**
     * 重置各种view视图到默认效果，并清除截图
     *
     * @param clearSource 为true时直接隐藏遮罩层，否则以动画隐藏
     */
    private void resetVideoViewUI(boolean clearSource) {
        resetVideoViewUI(true, clearSource);
    }

    /**
     * 重置各种view视图到默认效果
     *
     * @param clearScreenshot 是否清除已保存的截图
     * @param clearSource     为true时直接隐藏遮罩层，否则以动画隐藏
     */
    private void resetVideoViewUI(boolean clearScreenshot, boolean clearSource) {
        getLoadFailView().setVisibility(INVISIBLE);
        getLoadingView().setVisibility(INVISIBLE);
        getInitialView().setVisibility(INVISIBLE);
        getPlayView().setVisibility(INVISIBLE);
        getCompleteView().setVisibility(INVISIBLE);

        if (clearSource)
            mMaskLayerView.setVisibility(GONE);
        else
            animMaskLayerView(false);

        hideOrShowCenterStartButton(false);
        hideOrShowTopContainer(false, clearSource);
        hideOrShowBottomContainer(false, false, clearSource);
        mListLayout.setVisibility(GONE);
        hideOrShowVideoDefinitionSelect(false);
        hideOrShowSwitchDefinition(false);

        currentTimeTextView.setText("00:00");
        totalTimeTextView.setText("00:00");
        // The max is set to 0 before progress, so both bars restart from an empty range. Secondary
        // progress then waits again for setProgressBarMax.
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setEnabled(true);
        mVideoPointHolder.setCurrentPlayTime(0, false);
        setVideoPoint(0);
        progressBarAlong.setMax(0);
        progressBarAlong.setProgress(0);
        progressBarAlong.setSecondaryProgress(0);


        // Re-registers the click listener on every reset.
        bottomStartButton.setOnClickListener(this);

        cancelStopPreparingTimer();

        hideGestureSlide();
        if (clearScreenshot) {
            mScreenshotBitmap = null;
            setVideoViewScreenshot(null);
        }

        // The lock is kept only when the presenter asked to save it. The flag is cleared below, so
        // this keeps the lock for one reset only.
        if (!mPresenter.isSaveLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        }
        hideOrShowLookView(false);
        mPresenter.setSaveLockScreen(false);
        progressBarAlong.setVisibility(GONE);
    }

    private VideoAdjustView getVideoAdjustView() {
        // A ViewStub inflates only once and then leaves the hierarchy. The null check ensures the
        // stub is looked up only the first time.
        if (mVideoAdjustView == null) {
            ((ViewStub) videoplay_parent_content.findViewById(R.id.vsb_videoplayer_video_adjust)).inflate();
            mVideoAdjustView = (VideoAdjustView) videoplay_parent_content.findViewById(R.id.video_adjust_view);
        }
        return mVideoAdjustView;
    }

    /**
     * 隐藏手势调节图层
     */
    private void hideGestureSlide() {
        if (showProgAnim)
            dismissProgressDialog();
        if (showVolumAniming)
            dismissVolumDialog();
        if (showBriAniming)
            dismissBrightnessDialog();
        // The mask is left in place while the bottom bar is visible.
        if (!getBottomContainerIsVisible()) {
            mMaskLayerView.setVisibility(GONE);
        }
    }

    private View getVideoGesturesTipView() {
        // Inflated on first use, even when the call only hides the tip.
        if (mVideoGesturesTipView == null) {
            ((ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_gestures_tip_view)).inflate();
            mVideoGesturesTipView = videoplay_parent_content.findViewById(R.id.gestures_view);
            mVideoGesturesTipView.setOnClickListener(this);
        }
        return mVideoGesturesTipView;
    }

    private void hideOrShowGesturesTipView(boolean needShow) {
        if (needShow) {
            // The tip shows only in state 2, with both brightness and volume gestures enabled, and
            // only while the stored tip flag is false.
            if (mAHVideoViewSetting.isGestureAdjustBrightness() &&
                    mAHVideoViewSetting.isGestureVolumeControl() &&
                    !VideoDefinitionSPreferences.getVideoPlayerGestureTip(getHostContext()) &&
                    mCurrentUIState == 2) {
                getVideoGesturesTipView().setVisibility(VISIBLE);
            }
        } else {
            getVideoGesturesTipView().setVisibility(GONE);
        }

        // Outside fullscreen the tip is always hidden, overriding a show above.
        if (!isFullScreen()) {
            getVideoGesturesTipView().setVisibility(GONE);
        }
    }

    // 显示调节进度对话框
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                      int totalTimeDuration) {
        LogUtils.d("gaierlin", "showProgressDialog");
        getVideoAdjustView().setProgressViewVisibility();
        // The animation receives the flag's old value, because the flag is set only after this
        // call. The first show therefore differs from repeated calls while the dialog is up.
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showProgAnim);
        showProgAnim = true;
        if (totalTimeDuration > 0)
            getVideoAdjustView().setProgressValue(seekTime, " / " + totalTime, seekTimePosition * 100 / totalTimeDuration);
        if (isFullScreen()) {
            hideOrShowVideoDefinition(false);
            hideOrShowBottomContainer(false);
            hideOrShowTopContainer(false);
            hideOrShowLookView(false);
        }
        animMaskLayerView(true);
    }

    protected void dismissProgressDialog() {
        LogUtils.d("gaierlin", "dismissProgressDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showProgAnim = false;
        // The flag is cleared before the call, so the out animation always receives false.
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showProgAnim);
    }

    // 调节音量
    protected void showVolumDialog(int currentVolume, int maxVolume) {
        LogUtils.d("gaierlin", "showVolumDialog");
        animMaskLayerView(true);
        getVideoAdjustView().setVolumeViewVisibility();
        getVideoAdjustView().setVolumeProgress(currentVolume, maxVolume);
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showVolumAniming);
        showVolumAniming = true;
    }

    protected void dismissVolumDialog() {
        LogUtils.d("gaierlin", "dismissVolumDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showVolumAniming = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showVolumAniming);
    }


    // 调节亮度
    protected void showBrightnessDialog(float percent, int brightnessValue) {
        LogUtils.d("gaierlin", "showBrightnessDialog");
        animMaskLayerView(true);
        getVideoAdjustView().setBrightnessViewVisibility();
        getVideoAdjustView().setBrightnessProgress(brightnessValue);
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showBriAniming);
        showBriAniming = true;
    }

    protected void dismissBrightnessDialog() {
        LogUtils.d("gaierlin", "dismissBrightnessDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showBriAniming = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showBriAniming);
    }

    @Override
    public void onPlayStatusUI() {
        if (mVideoPlayView != null) {
            mVideoPlayView.playingStyle();
        }
        setUiToPlay(true);
        // Cleared on every play, not only the first.
        isFirstClickPlay = false;
    }


    @Override
    public void onStopStatusUI() {
        if (mVideoPlayView != null) {
            mVideoPlayView.stopStyle();
        }
        setUiToPlay(false);
        // A screenshot is taken only when the presenter's previous state is 3. It is posted to
        // mHandler, so it is captured after this call returns.
        if (mPresenter.getOldCurrentState() == 3) {
            LogUtil.i("AHVideoBizView-View", "播放暂停状态下截图保存!");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mScreenshotBitmap = ahVideoView.getScreenshot();
                }
            });
        }
    }

    @Override
    public void setPlayVideoUI(VideoInfo videoInfo) {
        getTopBar().switchDefinition(videoInfo);
    }

    @Override
    public void setUiToPlay(boolean isPlaying) {
        LogUtils.d("gaierlin", "********setUiToPlay*******");
        if (isPlaying) {
            centerStartButton.setImageResource(R.drawable.ahlib_videoplayer_pause_icon);
        } else {
            centerStartButton.setImageResource(R.drawable.ahlib_videoplayer_play_icon);
        }
        // The selected state marks the not-playing icon, the reverse of isPlaying.
        bottomStartButton.setSelected(!isPlaying);

    }

}
