package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.CheckUtil;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.widget.VideoAdjustView;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.VideoPlayDialog;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener  {
    /**
     * Static, so every instance shares this one worker thread and host lookups from all players
     * run one at a time. The lookup must stay off the main thread because InetAddress.getByName
     * blocks on the network.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * *******************************初始赋值相关*************************************************
     */
    protected AHCommVideoViewPresenterImpl mPresenter;
    /**
     * VideoView内容父类
     */
    protected VideoPlayContentLayout videoplay_parent_content;
    protected AHVideoViewSetting mAHVideoViewSetting;

    private TvPlayBottomMenuLayout mTvPlayBottomMenuLayout;

    private PlayerModel mPlayerModel;

    /**
     * *******************************播放UI相关*************************************************
     */
    protected int mCurrentUIState;// 当前布局

    protected AHVideoView ahVideoView;

    ImageView centerStartButton;// 居中开始按钮

    private ICommVideoBottomBar commVideoBottomBar;

    /**
     * 底部进度条,与controlpanel无关
     */
    ProgressBar progressBarAlong;

    private boolean mVerticalFullMode;


    IVideoPlayView mVideoPlayView;

    ViewGroup mCompleteLayout;
    /**
     * 完成UI界面提供一个可以定义的view
     */
    IVideoCompleteView mVideoCompleteView;

    String mCompleteThumbImageUrl;
    ImageInfo mCompleteThumbImageInfo;
    boolean isRefreshCompleteThumbImage;

    /**
     * 蒙层
     */
    View mMaskLayerView;

    VideoAdjustView mVideoAdjustView;

    /**
     * 锁屏和截屏控件大父布局
     */
    private RelativeLayout mListLayout;


    View mVideoGesturesTipView;


    /**
     * Lock Screen 锁屏
     */
    ImageView mLockView;

    boolean mIsLockVideo;

    /**
     * Dialog弹框警告继续播放
     */
   VideoPlayDialog videoPlayDialog;
    boolean mIs234GAlert;

    private String mVoideSpeed;


    /**
     * *******************************播放进度相关*************************************************
     */
    /**
     * 暂停时的截图
     */
    Bitmap mScreenshotBitmap;

    /**
     * 停止播放时进度
     */
    int mStopPlaybackProgress;

    /**
     * 切换清晰度停止时播放进度
     */
    int mSwitchClaritySchedule;

    /**
     * 投屏参数
     */
    boolean mReadyProjectioning;


    /**
     * *******************************清晰度相关*************************************************
     */
    private List<VideoInfo> mVideoInfos;

    /**
     * *******************************播放状态相关*************************************************
     */
    boolean isFirstClickPlay; //是否是首次点击视频播放按钮
    private boolean isSmallWindow;  //是否是小窗播放




    /*************************************************滑动相关******************************************************/

    private boolean showProgAnim;

    private boolean showVolumAniming;

    private boolean showBriAniming;





    private final long[] mHits;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
         int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public boolean onInterceptAlert() {
            // Never intercepts, so the alert dialog is always allowed.
            return false;
        }

        @Override
        public void confirm() {
              // The flag is passed to the presenter before it is cleared, so the presenter still
              // sees that this start follows the alert.
              mPresenter.tryStartPresenterPlay(mIs234GAlert,progress);
              if(mIs234GAlert){
                  mIs234GAlert = false;
              }
        }

        @Override
        public void cancel() {
                mobileNetworkIsStopPlay();
        }


    }


    /**
     * 切换到切换清晰度状态
     */
    private void changeUIToSwitchClarity() {
        // UI state codes used in this class: -1 means nothing to stop, 2 playing, 3 switching
        // definition, 4 completed.
        this.mCurrentUIState = 3;
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowLoadingView(false);
        getPlayView().setVisibility(View.INVISIBLE);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        startStopPreparingTimer();
        // stopPlay reads this value while the state is 3, so a stop during a definition switch
        // keeps the pre-switch position.
        mSwitchClaritySchedule = getProgressBarProgress(); //保存当前播放进度,切换清晰度完事后好让视频继续在播放
        cancelLookAndView();

        if(getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        progressBarAlong.setVisibility(View.GONE);
    }


    /**
     * 是否显示video switch definition
     */
    private void hideOrShowVideoDefinition(boolean display) {
        // The setting only blocks showing, so hiding always goes ahead.
        if (display) {
            // 不需要添加
            if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
                return;
            }
        }

        // The clear select toggles only when more than one definition exists.
        if (null != this.mVideoInfos && this.mVideoInfos.size() > 1) {
            getTopBar().hideOrShowVideoDefinitionClearSelect(display ? View.VISIBLE : View.GONE);
        }

        hideOrShowSwitchDefinition(display);
    }

    private void hideOrShowSwitchDefinition(boolean display) {
        getVideoDefinitionView().hideOrShowSwitchDefinition(display ? View.VISIBLE : View.GONE);
    }

    private void hideOrShowVideoDefinitionSelect(boolean display) {
        if (mAHVideoViewSetting.isShowVideoDefinitionView()) {

            // In vertical full mode while full screen, the select is always hidden.
            if (!mVerticalFullMode || !isFullScreen()) {
                getTopBar().hideOrShowVideoDefinitionClearSelect(display ? View.VISIBLE : View.GONE);
            } else {
                getTopBar().hideOrShowVideoDefinitionClearSelect(View.GONE);
            }
        } else {
            getTopBar().hideOrShowVideoDefinitionClearSelect(View.GONE);
        }
    }




    /**
     * 播放完成后
     */
    @Override
    public void changeUiToCompleted() {
        passIPToMainThread();
        this.mCurrentUIState = 4;
        resetVideoViewUI(false);

        getCompleteView().setVisibility(View.VISIBLE);

        // -1 marks no saved position. Without the reset, a later startPlay() would resume near the
        // end of the finished video.
        mStopPlaybackProgress = -1; //播放完成需要重置这个参数

        cancelFullscreenAction();

        if (isFullScreen()) {
            // 切换到小屏幕, 重新更新一下UI
            full(false);
        }
        if(getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        stopDanmaku();
    }

    /**
     * 将ip传入到主线程
     */
    private void passIPToMainThread() {
        try {
            // A bad URL, an unresolvable host or a missing current video info is caught and
            // printed. In those cases, and when the address is empty, no message reaches mHandler.
            executorService.execute(new Runnable() {
                public void run() {
                    try {
                        URL myURL = new URL(getCurrentVideoInfo().getPlayurl());
                        InetAddress remoteAddr = InetAddress.getByName(myURL.getHost());
                        String ip = remoteAddr.getHostAddress();
                        if (!CheckUtil.isEmpty(ip)) {
                            Message msg =new Message();
                            // mHandler must handle this same what code for the address to be used.
                            msg.what=6789;
                            msg.obj=ip;
                            mHandler.sendMessage(msg);
                        }

                        LogUtils.d("AHLiveVideoBizView-View", "--remote-ip:" + ip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public IVideoCompleteView getCompleteLayout() {
        return mVideoCompleteView;
    }

    /**
     * 可自定义播放完成界面
     */
    public void setCompleteLayout(IVideoCompleteView view) {
        // Clearing the container forces getCompleteView to clear it and add the chosen view again.
        // A null argument falls back to the default view.
        this.mCompleteLayout = null;
        if(null == view) {
            this.mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
        }else if (this.mVideoCompleteView != view) {
            this.mVideoCompleteView = view;
        }

        this.getCompleteView(); //初始化布局
    }

    View getCompleteView() {
        // The container is built only while mCompleteLayout is null, so listeners and the
        // thumbnail are attached once per layout.
        if (null == this.mCompleteLayout) {

            this.mCompleteLayout = videoplay_parent_content.findViewById(R.id.fl_complete_layout);

            this.mCompleteLayout.removeAllViews();

            if (null == mVideoCompleteView) {
                mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
            }
            this.mCompleteLayout.addView(mVideoCompleteView.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            this.mVideoCompleteView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click anywhere on the complete view replays only when the setting allows
                    // it. The play button below always replays.
                    if (!mAHVideoViewSetting.isOnlyPlaybuttonPlay()) {
                        LogUtils.d("gaierlin","33333333333333");
                        centerStartButton.performClick();
                    }

                }
            });

            this.mVideoCompleteView.getPlayButtonView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("gaierlin","444444444444444");
                    centerStartButton.performClick();
                }
            });

            // The thumbnail is reapplied because the view was just added again.
            if(!TextUtils.isEmpty(mCompleteThumbImageUrl)) {
                isRefreshCompleteThumbImage = true;
                setCompleteThumbImageUrl(mCompleteThumbImageUrl, mCompleteThumbImageInfo);
            }
            // A newly added view is visible only when the completed state is already current.
            this.mVideoCompleteView.getView().setVisibility(this.mCurrentUIState == 4 ? View.VISIBLE : View.INVISIBLE);
        }

        return this.mVideoCompleteView.getView();
    }

    /**********************************************UI相关********************************************************/


    /**
     * 重置播放器UI，并清空截图
     *
     * @param isImmediately 是否立即隐藏（不做动画）
     */
    private void resetVideoViewUI(boolean isImmediately) {
        resetVideoViewUI(true, isImmediately);
    }


    /**
     * 重置播放器UI
     *
     * @param clearUrl 是否清空截图
     * @param isImmediately 是否立即隐藏（不做动画）
     */
    private void resetVideoViewUI(boolean clearUrl, boolean isImmediately) {


        this.getLoadFailView().setVisibility(View.INVISIBLE);


        hideOrShowLoadingView(false);


        this.getInitialView().setVisibility(View.INVISIBLE);

        this.getPlayView().setVisibility(View.INVISIBLE);


        this.getCompleteView().setVisibility(View.INVISIBLE);

        if (isImmediately) {
            this.mMaskLayerView.setVisibility(View.GONE);
        } else {
            this.animMaskLayerView(false);
        }

        hideOrShowCenterStartButton(false);

        hideOrShowTopContainer(false, isImmediately);

        hideOrShowBottomContainer(false, false, isImmediately);


        mListLayout.setVisibility(View.GONE);


        hideOrShowVideoDefinitionSelect(false);
        hideOrShowSwitchDefinition(false);

        commVideoBottomBar.getCurrentTimeTextView().setText("00:00");
        commVideoBottomBar.getTotalTimeTextView().setText("00:00");
        commVideoBottomBar.getProgressBar().setMax(0);
        commVideoBottomBar.getProgressBar().setProgress(0);
        commVideoBottomBar.getProgressBar().setSecondaryProgress(0);
        commVideoBottomBar.getProgressBar().setEnabled(true);
       setVideoPoint(0);


        progressBarAlong.setMax(0);
        progressBarAlong.setProgress(0);
        progressBarAlong.setSecondaryProgress(0);

        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        cancelStopPreparingTimer();

        hideGestureSlide();


        // When clearUrl is false, the pause screenshot is kept for the next display.
        if (clearUrl) {
            mScreenshotBitmap = null;
            setVideoViewScreenshot(null);
        }

        // The lock survives a reset only when the presenter asked to save it. The flag is cleared
        // below, so this covers just one reset.
        if (!mPresenter.isSaveLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);

        }

        hideOrShowLookView(false);
        mPresenter.setSaveLockScreen(false);
        progressBarAlong.setVisibility(View.GONE);
        if (mPlayerModel == PlayerModel.TV) {
            mTvPlayBottomMenuLayout.setVisibility(INVISIBLE);
        }
    }




    private VideoAdjustView getVideoAdjustView(){
        // The stub can be inflated only once, because afterwards it is no longer in the hierarchy.
        // The cached field is what prevents a second lookup.
        if(mVideoAdjustView ==null){
            ViewStub video_adjust_stub= videoplay_parent_content.findViewById(R.id.vsb_videoplayer_video_adjust);
            video_adjust_stub.inflate();
            mVideoAdjustView =  videoplay_parent_content.findViewById(R.id.video_adjust_view);

        }
        return mVideoAdjustView;
    }

    private void hideGestureSlide() {
        if (showProgAnim) {
            dismissProgressDialog();
        }
        if (showVolumAniming) {
            dismissVolumDialog();
        }
        if (showBriAniming) {
            dismissBrightnessDialog();
        }
        // The mask is shared with the bottom bar, so it stays while the bottom bar is visible.
        if (!getBottomContainerIsVisible())
            mMaskLayerView.setVisibility(View.GONE);
    }

    /**
     * 手势调整动画提示信息
     *
     */

    private View getVideoGesturesTipView(){
        // Inflated lazily once. Like the adjust view, the cached field keeps the stub from being
        // looked up again.
        if(mVideoGesturesTipView ==null){
            ViewStub tips_stub= videoplay_parent_content.findViewById(R.id.vsb_video_gestures_tip_view);
            tips_stub.inflate();
            mVideoGesturesTipView =  videoplay_parent_content.findViewById(R.id.gestures_view);
            mVideoGesturesTipView.setOnClickListener(this);
        }
        return mVideoGesturesTipView;
    }

    private void hideOrShowGesturesTipView(boolean isShow) {
        // In vertical full mode the tip is left untouched, even when asked to hide it.
        if (isVerticalFullMode()) {
            return;
        }

        if (isShow) {
            if (mAHVideoViewSetting.isGestureAdjustBrightness() && mAHVideoViewSetting.isGestureVolumeControl() && !VideoDefinitionSPreferences
                    .getVideoPlayerGestureTip(getHostContext())) { // 首次播放时显示
                if (mCurrentUIState == 2) { // 正在播放时才显示
                    getVideoGesturesTipView().setVisibility(View.VISIBLE);
                }
            }
        } else {
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
        // Outside full screen the tip is always hidden, even right after it was shown above.
        if(!isFullScreen()) {
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
    }




    /***
     * 进度
     *
     */
    protected void showProgressDialog(float scrollValue, String time, int timePlus, String totalTime,
                                       int totalTimeDuration) {
        LogUtils.d("gaierlin","showProgressDialog");
        getVideoAdjustView().setProgressViewVisibility();
        // The flag is passed before it is set to true, so the call gets whether a progress hint
        // was already showing. The dismiss methods clear the flag first and so always pass false.
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(),showProgAnim);
        showProgAnim = true;
        // Guards the division against a zero or negative total. For example, timePlus 30000 and
        // total 120000 give 25. The product timePlus * 100 fits an int only while timePlus stays
        // below about 21.4 million.
        if (totalTimeDuration > 0) {
            getVideoAdjustView().setProgressValue(time," / " + totalTime,timePlus * 100 / totalTimeDuration);

        }


        // 隐藏的时候出现
        if (isFullScreen()) { // 全屏模式
            hideOrShowVideoDefinition(false);
            hideOrShowBottomContainer(false);
            hideOrShowTopContainer(false);
            hideOrShowLookView(false);
        }
        animMaskLayerView(true);
    }

    /***
     * 进度
     *
     */
    protected void dismissProgressDialog() {
        LogUtils.d("gaierlin","dismissProgressDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showProgAnim = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(),showProgAnim);
    }

    /**
     * 声音动画提示信息
     */

    protected void showVolumDialog(int currentVolume, int totalVolume) {
        LogUtils.d("gaierlin","showVolumDialog");
        getVideoAdjustView().setVolumeViewVisibility();
        getVideoAdjustView().setVolumeProgress(currentVolume,totalVolume);
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(),showVolumAniming);
        showVolumAniming = true;
    }

    protected void dismissVolumDialog() {
        LogUtils.d("gaierlin","dismissVolumDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showVolumAniming = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(),showVolumAniming);

    }


    /**
     * 亮度动画提示信息
     */

    protected void showBrightnessDialog(float percent, int currentBrightPrecent) {
        LogUtils.d("gaierlin","showBrightnessDialog");
        getVideoAdjustView().setBrightnessViewVisibility();
        getVideoAdjustView().setBrightnessProgress(currentBrightPrecent);
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(),showBriAniming);
        showBriAniming = true;
    }

    protected void dismissBrightnessDialog() {
        LogUtils.d("gaierlin","dismissBrightnessDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showBriAniming = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(),showBriAniming);

    }


    /***********************************************直播接口回调并实现*******************************************************/
    @Override
    public void onPlayStatusUI() {

        if (null != this.mVideoPlayView) {
            this.mVideoPlayView.playingStyle();
        }

        setUiToPlay(true);
        isFirstClickPlay=false;
        resumeDanmaku();
    }




    @Override
    public void onStopStatusUI() {

        if (null != this.mVideoPlayView) {
            this.mVideoPlayView.stopStyle();
        }

        setUiToPlay(false);

        // The presenter's old state 3 means it was playing. The screenshot is posted to mHandler
        // so it is taken after the current work on that thread.
        if (mPresenter.getOldCurrentState() == 3) {
            LogUtils.i("AHLiveVideoBizView-View", "播放暂停状态下截图保存!");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mScreenshotBitmap = ahVideoView.getScreenshot();
                }
            });

        }
    }

    @Override
    public void setPlayVideoUI(VideoInfo info) {
        switchDefinition(info);

    }


    @Override
    public void setUiToPlay(boolean isPlaying) {
        LogUtils.d("gaierlin","********setUiToPlay*******");
        this.centerStartButton.setImageResource(isPlaying ? R.drawable.ahlib_live_videoplayer_pause_icon : R.drawable.ahlib_live_videoplayer_play_icon);
        commVideoBottomBar.getBottomStartButton().setSelected(!isPlaying);
    }



    /**
     * 是否显示居中开始按钮
     */
    private void hideOrShowCenterStartButton(boolean visible) {
        LogUtils.d("gaierlin","hideOrShowCenterStartButton = " + visible);
        if (!mAHVideoViewSetting.isShowCenterStartButton()) {
            this.centerStartButton.setVisibility(View.GONE);
        } else {
            this.centerStartButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /***********************************************通用调用接口******************************************************/
    /**
     * 双击事件
     *
     * @return true 发生双击事件
     */
    private boolean isDoubleTouch() {
        // Drops the oldest tap time by shifting every slot one place left. With N slots, this
        // returns true only when N taps fall within 600 ms. For example, with two slots holding
        // 1000 and 1400 and a call at 1400, 1000 >= 800, so it counts as a double tap.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // 给数组最后一个元素赋值：
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();

        if (mHits[0] >= (SystemClock.uptimeMillis() - 600)) {
            return true;
        }
        return false;
    }


    /**
     * 从停止时的进度开始播放

     * @return 是否能播放
     */
    public boolean startPlay() {
        LogUtils.d("gaierlin","***********startPlay");
        return this.startPlay(-1);
    }

    /**
     * 是否能开始播放
     *
     * @param progress 播放进度
     * @return true 能播放, false不能播放
     */

    public boolean startPlay(int progress) {
        // While projecting, or getting ready to project, local playback never starts.
        if (this.isProjectioning() || mReadyProjectioning) {
            return false;
        }
        LogUtils.d("AHLiveVideoBizView-View", "----startPlay");
        LogUtils.d("gaierlin","***********startPlay(int progress)");
        // A negative progress means resume from the position saved by stopPlay. The saved value is
        // then reset to -1 so the next start does not reuse it.
        if (progress < 0 ) {
            progress = mStopPlaybackProgress;
        }

        mStopPlaybackProgress = -1;
        boolean state=mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(progress),mIs234GAlert,progress);
        // The playback speed is reapplied after every start attempt, whether or not it succeeded.
        setVoideSpeed(mVoideSpeed);

        if(state){
            resumeDanmaku();
            // The mobile alert flag is one-shot and is cleared only once a start succeeds.
            if(mIs234GAlert){
                mIs234GAlert = false;
            }
        }
        return state;
    }

    @Override
    public void mobileNetworkIsStopPlay() {

        if (this.isFullScreen()) {
            // Inside this branch isFullScreen() is true, so this always calls
            // switchBigAndSmall(false, 0, true).
            switchBigAndSmall(!this.isFullScreen(), !this.isFullScreen() ? 3 : 0, true);
        }

        // In a small window, declining mobile playback releases the player and shows the error
        // state.
        if (this.isSmallWindow) {
            this.mPresenter.release();
            this.changeUiToError();
        }
    }

    /**
     * 显示是否继续播放的Alert
     */
    @Override
    public boolean showVideo234GAlert(IShowVideo234GAlertCallback finalShowVideo234GAlertCallback) {
        IShowVideo234GAlertCallback caallback= getShowVideo234GAlertCallback();
        // An interceptor that claims the alert suppresses it, and false tells the caller no alert
        // was shown.
        if(caallback!=null && getShowVideo234GAlertCallback().onInterceptAlert()){
              return false;
        }
         // Reports an alert already showing instead of stacking a second dialog.
         if(videoPlayDialog!=null && videoPlayDialog.isShowing()){
            return true;
        }
        boolean is234GAlert = false;

        // The alert appears only on a mobile network, for a non-local URL, while the wifi-only
        // setting is on. Playback and buffering stop before the user is asked.
        if (NetUtil.isMobile(this.getHostContext()) && !this.isLocalUrl() && AHVideoViewSetting.isOnlyWifiPlay()) {
            this.stopPlay();
            this.mPresenter.stopBuffer();
            mIs234GAlert=true;
            try {
                videoPlayDialog = new VideoPlayDialog(getActivity(this.getHostContext()));
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                videoPlayDialog.setOkBtnClickListener("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is a static setting, so after one confirm the alert is skipped for
                        // every player.
                        AHVideoViewSetting.setIsOnlyWifiPlay(false);
                        finalShowVideo234GAlertCallback.confirm();
                        if(getShowVideo234GAlertCallback()!=null){
                            getShowVideo234GAlertCallback().confirm();
                        }
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalShowVideo234GAlertCallback.cancel();
                        if(getShowVideo234GAlertCallback()!=null){
                            getShowVideo234GAlertCallback().cancel();
                        }
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even if building or showing the dialog threw, because playback was
            // already stopped above.
            is234GAlert = true;
        }
        return is234GAlert;
    }

    private boolean isLocalUrl() {
        MediaInfo mediaInfo = this.getContentMediaInfo();
        if (null != mediaInfo) {
            String url = mediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // Any non-empty URL that is not http or https counts as local. A null media info
                // or an empty URL counts as not local.
                return !URLUtil.isNetworkUrl(url);
            }
        }

        return false;
    }


    /**
     * 不管是否是免流量都播放
     */
    public void startPlayNoMatter234G() {
        // This clears the shared wifi-only setting for every player before starting.
        AHVideoViewSetting.setIsOnlyWifiPlay(false);
        this.startPlay();
    }


    /**
     * 播放停止
     */
    public void stopPlay() {
        // With state -1 there is nothing to stop, and the saved position stays unchanged.
        if (-1 == mCurrentUIState) {
            return;
        }
        pauseDanmaku();
        mStopPlaybackProgress =getProgressBarProgress(); //保存停止时播放进度
        // During a definition switch the position saved at the switch is used instead of the
        // progress bar value.
        if (3 == mCurrentUIState) {
            mStopPlaybackProgress = mSwitchClaritySchedule; //播放停止时状态，保存切换清晰度时播放进度
        }
        LogUtils.d("AHLiveVideoBizView-View", "----stopPlay");
        mPresenter.stopPlay();
    }

    /**
     * 判断是否在播放状态
     */
    public boolean isPlay() {
        // This checks the presenter's own state, where 3 means playing. That differs from
        // mCurrentUIState, where 3 means switching definition.
        return mPresenter.getmCurrentState() == 3;
    }








}
