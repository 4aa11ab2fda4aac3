package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewOverallSituationObserver;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.servant.VideoPlayerFeedBackInfoServant;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoADView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAdjustView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoFeedBackPopupWindow;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import java.util.List;

public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener,
        IMediaPlayState {

    /**
     * Holds the arguments of a postponed switch, so the delayed run repeats the exact request.
     */
    public class SwitchBigAndSmallRunnable implements Runnable {
        public int orientation;
        public boolean isFullScreen;
        public boolean switchByClick;//是否为点击全屏切换
        public SwitchBigAndSmallRunnable(boolean isFullScreen, int orientation, boolean switchByClick) {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            switchBigAndSmall(isFullScreen,orientation,switchByClick);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    public boolean startPlay() {
        LogUtils.d("gaierlin", "***********startPlay");
        return startPlay(-1);
    }
    protected AHVideoViewSetting mAHVideoViewSetting;

    private final long[] mHits;

    protected AHVideoBizViewPresenterImpl mPresenter;
    protected AHVideoView ahVideoView;
    protected VideoTopBar topContainer;
    ViewGroup videopalyer_layout;
    boolean mIsLockVideo;
    ImageView bottomStartButton;
    private boolean mIsFullScreen;
    public VideoPlayContentLayout videoplay_parent_content;
    private VideoADView mADView;
    public String mVoideSpeed;

    public boolean startPlay(int progress) {
        LogUtil.d("AHVideoBizView-View", "----startPlay");
        LogUtils.d("gaierlin", "***********startPlay(int progress)");
        // A negative progress means resume from the position saved by stopPlay. The saved value is
        // reset to -1 at once, so it is used for one start only.
        if(progress < 0) {
            progress = mStopPlaybackProgress;
        }
        mStopPlaybackProgress = -1;

        boolean canPlay = mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(progress), mIs234GAlert, progress);

        // The speed is applied again whether or not playback is allowed to start.
        setVoideSpeed(mVoideSpeed);
        if (canPlay) {
            // Once playback is allowed, the pending mobile-network alert flag is cleared.
            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }
        return canPlay;
    }

    int mStopPlaybackProgress;
    int mSwitchClaritySchedule;


    private boolean isSmallWindow;
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;
    private AHVideoViewSetting mAHVideoViewNormalSetting;
    ImageView centerStartButton;

    boolean mIs234GAlert;

    /**
     * Keeps the requested start position, so confirming the alert resumes at the same point.
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback{
        int progress;
        public ShowVideo234GAlertCallbackImpl(int progress){
            this.progress= progress;
        }
        @Override
        public void confirm() {//确认后
            mPresenter.tryStartPresenterPlay(mIs234GAlert,progress);

            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }

        @Override
        public void cancel() {//取消后
            mobileNetworkIsStopPlay();
        }

        @Override
        public boolean onInterceptAlert() {
            return false;
        }
    }

    private void hideOrShowCenterStartButton(boolean show) {
        //设置不显示时始终隐藏
        LogUtils.d("gaierlin", "hideOrShowCenterStartButton = " + show);
        if (!mAHVideoViewSetting.isShowCenterStartButton()) {
            centerStartButton.setVisibility(View.GONE);
            return;
        }
        centerStartButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    ImageView mLockView;

    //蒙版图层
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;
    protected int mCurrentUIState;

    VideoAdjustView mVideoAdjustView;
    VideoPointHolder mVideoPointHolder;
    ProgressBar progressBarAlong;


    /**
     * 连续点击
     */
    private boolean isDoubleTouch() {
        // Shifts the tap history one slot left and records this tap last, so mHits[0] is the
        // oldest of the last mHits.length taps. With two slots, a tap at 1000 ms after one at 700
        // ms gives 700 >= 400 and counts as a repeat.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 600) {//最早一次点击在600ms内
            return true;
        }
        return false;
    }



    @Override
    public void mobileNetworkIsStopPlay() {
        // Orientation is 0 here, because the call runs only while in full screen.
        if (isFullScreen()) {
            switchBigAndSmall(!isFullScreen(),
                    !isFullScreen() ? 3 : 0, true);
        }

        // Only the small window releases the player and shows the error state.
        if (isSmallWindow) {//小窗时释放播放器并显示错误界面
            mPresenter.release();
            changeUiToError();
        }
    }


    VideoPlayDialog videoPlayDialog;

    @Override
    public boolean showVideo234GAlert(final IShowVideo234GAlertCallback finalShowVideo234GAlertCallback) {
        boolean result = false;

        // A host callback that intercepts returns false: no dialog is shown and the caller is not
        // held back.
        if (getShowVideo234GAlertCallback() != null) {
            boolean bb = getShowVideo234GAlertCallback().onInterceptAlert();
            if (bb) {
                return false;
            }
        }


        // Returns true while a dialog is open, so repeated calls do not stack dialogs.
        if (videoPlayDialog != null && videoPlayDialog.isShowing()) {
            return true;
        }

        if (NetUtil.isMobile() && !isLocalUrl()) {

            // The alert applies only on a mobile network, for a non-local URL, with the wifi-only
            // setting on. Playback and buffering stop before the dialog appears.
            if (AHVideoViewSetting.isOnlyWifiPlay()) {
                stopPlay();
                mPresenter.stopBuffer();

                mIs234GAlert = true;
                try {
                    videoPlayDialog = new VideoPlayDialog(getActivity(getHostContext()));
                    videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                    videoPlayDialog.setOkBtnClickListener("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the static wifi-only flag means later plays on mobile data
                            // no longer prompt.
                            AHVideoViewSetting.setIsOnlyWifiPlay(false);
                            finalShowVideo234GAlertCallback.confirm();
                            if (getShowVideo234GAlertCallback() != null) {
                                getShowVideo234GAlertCallback().confirm();
                            }
                            videoPlayDialog.dismiss();

                        }
                    });

                    videoPlayDialog.setCancelBtnClickListener("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalShowVideo234GAlertCallback.cancel();
                            if (getShowVideo234GAlertCallback() != null) {
                                getShowVideo234GAlertCallback().cancel();
                            }
                            videoPlayDialog.dismiss();
                        }
                    });
                    videoPlayDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True is returned even if building or showing the dialog threw.
                result = true;
            }

        }


        return result;
    }

    VideoFeedBackPopupWindow vfdpopupwindow;


    /**
     * 显示反馈的弹出窗口
     */
    public void showFeedbackDialogPopwindow() {
        if (ahVideoView == null) {
            return;
        }
        if (ahVideoView.getMediaController() == null) {
            return;
        }
        if (ahVideoView.getMediaController().getMediaPlayer() == null) {
            return;
        }
        final String encodeType;
        // The encode type comes only from whether the data source contains "mp4".
        if (ahVideoView.getMediaController().getMediaPlayer().getDataSource().contains("mp4")) {
            encodeType = "H264";
        } else {
            encodeType = "unknow";
        }

        String codec = "";
        if (ahVideoView.getMediaController().getMediaPlayer() instanceof IjkMediaPlayerProxy) {//解码方式
            codec = ((IjkMediaPlayerProxy) ahVideoView.getMediaController().getMediaPlayer()).getInternalMediaPlayer().getMediaInfo().mVideoDecoder;
        }

        final int ishardwareacc;
        // 0 only when the Ijk player reports the avcodec decoder. Any other decoder, and any
        // player that is not an IjkMediaPlayerProxy, reports 1.
        if (codec.equals("avcodec")) {
            ishardwareacc = 0;
        } else {
            ishardwareacc = 1;
        }


        vfdpopupwindow = new VideoFeedBackPopupWindow(getActivity(getHostContext()));
        vfdpopupwindow.setCommitClickListener(new VideoFeedBackPopupWindow.onCommitClickListener() {
            int type = 1;
            String tag = "";

            @Override
            public void onCommitClick(String feedBackText) {
                new VideoPlayerFeedBackInfoServant().postFeedBackInfo(new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                    }
                }, encodeType, type, tag, ishardwareacc, feedBackText);
            }
        });

        vfdpopupwindow.setDatas(AHMediaPlayerConfig.getInstance().getmFeedBackShowName(), AHMediaPlayerConfig.getInstance().getmFeedBackType());
        // The menu's right edge sits 280 dp from the screen's left edge. A 1080 px screen at
        // density 3 gives 1080 - 840 = 240. The top bar height is passed negated as the y offset.
        int menuX = ScreenUtils.getScreenWidth(getHostContext())
                -(int)ScreenUtils.dpToPx(getHostContext(), 280);
        int menuY = topContainer.getHeight();

        vfdpopupwindow.show(topContainer, menuX, -menuY);
    }


    private boolean isLocalUrl() {
        MediaInfo mediaInfo = getContentMediaInfo();
        if(mediaInfo != null){
            String path = mediaInfo.getUrl();
            // A missing or empty URL counts as not local, so the mobile-network alert still
            // applies. Any path that is not an http or https URL counts as local.
            if(!TextUtils.isEmpty(path)){
                return !URLUtil.isNetworkUrl(path);
            }
        }
        return false;
    }


    private RelativeLayout mListLayout;

    @Override
    public void setVideoInfos(List<VideoInfo> videoInfos) {
        getTopBar().setmVideoInfos(videoInfos);
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        return getTopBar().getCurrentVideoInfo();
    }

    /**
     * 非Wifi下也直接播放, 不再提示用户
     */
    public void startPlayNoMatter234G() {
        AHVideoViewSetting.setIsOnlyWifiPlay(false);
        startPlay();
    }

    public void stopPlay() {
        // In UI state -1 nothing is stopped and the previously saved position is kept.
        if(-1 == mCurrentUIState){
            return;
        }
        mStopPlaybackProgress = getProgressBarProgress();
        if(3 == mCurrentUIState){
            mStopPlaybackProgress = mSwitchClaritySchedule;//当时正在切画质,所以取切画质的进度.
        }
        LogUtil.d("AHVideoBizView-View", "----stopPlay");
        mPresenter.stopPlay();
    }

    public boolean isPlay() {
        // Presenter state 3 is treated as playing and state 4 as paused.
        return mPresenter.getmCurrentState() == 3;
    }

    public boolean isPause() {
        return mPresenter.getmCurrentState() == 4;
    }

    /**
     * True while briefly paused if the presenter expects playback to resume. In states other than
     * play or pause, the presenter's guess decides.
     */
    public boolean isGuessTheStatePlay() {
        if(isPause()){
            if (mPresenter.isGuessTheStatePlay()) {
                LogUtil.d("AHVideoBizView-View", "----isGuessTheStatePlay=true [此时瞬间暂停状态, 但是等下就播放]");
                return true;
            }else {
                LogUtil.d("AHVideoBizView-View", "----isGuessTheStatePlay=false [暂停]");
                return false;
            }
        }else if(isPlay()){
            LogUtil.d("AHVideoBizView-View", "----isGuessTheStatePlay=true " + " [播放]");
            return true;
        }else {
            LogUtil.d("AHVideoBizView-View", "----isGuessTheStatePlay=" + mPresenter.isGuessTheStatePlay());
            return mPresenter.isGuessTheStatePlay();
        }
    }

    /**
     * 注册前台对屏幕的监听
     */
    public void registerOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).registerMonitor(mScreenOrientationCallBack, this);
    }

    /**
     * 注销前台对屏幕的监听
     */
    public void unregisterOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).unregisterMonitor(this);
    }




    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack;

    private int mOrientation;
    protected long mConfigurationChangedTime;

    public void trySwitchBigAndSmall(final boolean isFullScreen){

        // Posted rather than run directly, so the switch happens after the current message. Full
        // screen uses orientation 3 and normal uses 0.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFullScreen) {
                    trySwitchBigAndSmall(isFullScreen,
                            3, false);
                } else {
                    trySwitchBigAndSmall(isFullScreen,
                            0, false);
                }
            }
        });
    }

    protected void trySwitchBigAndSmall(
            boolean isFullScreen, int orientation, boolean switchByClick) {//配置刚变化不足600ms时延迟执行

        // Drops any switch still waiting from an earlier call, so only the latest request runs.
        cancelFullscreenAction();

        // A zero time means no configuration change was recorded. Otherwise a request within 600
        // ms of the change is postponed to the end of that window: a change 250 ms ago gives a 350
        // ms delay.
        if (mConfigurationChangedTime != 0 && System.currentTimeMillis() - mConfigurationChangedTime <= 600) {
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(isFullScreen, orientation,switchByClick);
            final long delay = 600 - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtil.i("AHVideoBizView-View", "延迟---旋转屏幕方向请求:" + !isFullScreen()+"延迟时间: "+String.valueOf(delay));
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, delay );
        } else {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;

    public void cancelFullscreenAction() {//取消全屏动作
        if (mSwitchBigAndSmallRunnable != null) {
            LogUtil.i("AHVideoBizView-View", "取消---旋转屏幕方向请求:" + !isFullScreen());
            // Only the callback is removed. The field is kept and replaced by the next delayed
            // request.
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }

    public void switchBigAndSmall(boolean isFullScreen) {
        int orientation = 0;
        if (isFullScreen) {
            orientation = 3;
        }
        switchBigAndSmall(isFullScreen, orientation, false);
    }

    protected void switchBigAndSmall(boolean isFullScreen, int orientation, boolean switchByClick) {
        if (getVideoAdjustView() != null) {
            mVideoAdjustView.setVisibility(View.GONE);
            mVideoAdjustView.setBigScreen(isFullScreen);
        }
        mADView.setBigScreen(isFullScreen);
        LogUtil.e("AHVideoBizView-View", "switchBigAndSmall:" + isFullScreen);
        // Same orientation: the manager is still told, so a click-driven request is recorded, but
        // the layout is not rebuilt.
        if (mOrientation == orientation) {
            LogUtil.e("AHVideoBizView-View", "方向一致!!!" + orientation);
            ScreenOrientationManager.getInstance(getHostContext())
                    .setCurrentOrientation(orientation, switchByClick);
            return;
        }
        if (isFullScreen) {
            // 两个横屏方向之间切换
            if (
                    (orientation == 3
                            && mOrientation == 1) ||
                            (orientation == 1
                                    && mOrientation == 3)) {
                // Moving between orientations 3 and 1 keeps full screen, so only the rotation
                // changes; the player stays where it is.
                switchScreenOrientation(isFullScreen, orientation);
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext())
                        .setCurrentOrientation(orientation, switchByClick);
                return;
            } else {
                // The screenshot and the observer call come before the rotation and the
                // reparenting.
                saveScreenshot();
                VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(
                        getActivity(getHostContext()), isFullScreen);
                switchScreenOrientation(isFullScreen, orientation);
                changeUiToFullScreen(true, orientation);
                full(isFullScreen);
                // mOrientation must be updated only after changeUiToFullScreen, because that
                // method returns early when orientation equals mOrientation; setting it first
                // would skip moving the player into the decor view.
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext())
                        .setCurrentOrientation(orientation, switchByClick);
            }
        } else {
            saveScreenshot();
            VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(
                    getActivity(getHostContext()), isFullScreen);
            switchScreenOrientation(isFullScreen, orientation);
            changeUiToFullScreen(false, orientation);
            full(isFullScreen);
            mOrientation = orientation;
            ScreenOrientationManager.getInstance(getHostContext())
                    .setCurrentOrientation(orientation, switchByClick);
        }
    }

    void changeUiToFullScreen(boolean isFullScreen, int orientation) {
        LogUtil.i("AHVideoBizView-View", "正在---旋转屏幕方向请求:" + !isFullScreen());
        long startTime = System.currentTimeMillis();
        LogUtil.i("AHVideoBizView-View", "isSaveEnabled:" + isSaveEnabled() + ",  ID=" + getId());
        if(isFullScreen){

            // Picks the per-mode setting when one was given; otherwise the current setting stays.
            if(mAHVideoViewFullScreenSetting != null){
                mAHVideoViewSetting = mAHVideoViewFullScreenSetting;
            }
        }else {
            if(mAHVideoViewNormalSetting != null){
                mAHVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }

        checkFloatBall(isFullScreen);
        // This listener is notified before setIsFullScreen runs, with the value of mIsFullScreen
        // at that moment.
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangedScreenSizeBefore(mIsFullScreen);
        }
        ViewGroup activity = (ViewGroup) getActivity(getHostContext()).getWindow().getDecorView();
        setIsFullScreen(isFullScreen);
        if (isFullScreen) {
            // Entering full screen with an unchanged orientation stops here, so none of the
            // controls below are refreshed.
            if (orientation == mOrientation) {
                return;
            }


            videopalyer_layout.removeView(videoplay_parent_content);
            // A View can have only one parent; addView on a view that still has one throws
            // IllegalStateException. The view is therefore detached from any parent first.
            if (videoplay_parent_content.getParent() != null
                    && videoplay_parent_content.getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) videoplay_parent_content.getParent();
                vg.removeView(videoplay_parent_content);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Avoids adding the view to the decor view twice; if it is already there, only its
            // layout params are replaced.
            if(activity.indexOfChild(videoplay_parent_content) == -1){
                activity.addView(videoplay_parent_content, params);
            }else{
                videoplay_parent_content.setLayoutParams(params);
            }
            hideOrShowGesturesTipView(true);

        } else {
            activity.removeViewInLayout(videoplay_parent_content);
            // The view is added back to the inline container only if it is not already there. The
            // gesture tip is hidden only in that case.
            if (videopalyer_layout.indexOfChild(videoplay_parent_content) < 0) {
                try {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    videopalyer_layout.addView(videoplay_parent_content, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideOrShowGesturesTipView(false);
            }
        }
        //底部显示
        bottomStartButton.setOnClickListener(this);
        // The bottom bar shows only in UI state 2. The top bar shows in state 2 or -1.
        hideOrShowBottomContainer(getCurrentUIState() == 2);
        //顶部显示
        hideOrShowTopContainer(getCurrentUIState() == 2 || getCurrentUIState() == -1);

        // If the setting does not allow locking, the lock control is hidden. It is shown again in
        // state 2 when locking is allowed and it is not already visible.
        if (!mAHVideoViewSetting.isLockScreen()) {
            hideOrShowLookView(false);
        } else if (mAHVideoViewSetting.isLockScreen() && !isShowLookView() && getCurrentUIState() == 2) {
            hideOrShowLookView(true);
        }

        // A lock left over from a mode that allowed locking is released and the unlocked icon
        // restored.
        if(mIsLockVideo && !mAHVideoViewSetting.isLockScreen()){
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        }

        hideOrShowVideoDefinitionSelect(getCurrentUIState() == 2 || getCurrentUIState() == -1);


        // These settings override the visibility chosen above, so a disabled control stays hidden
        // in both modes.
        if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
            mListLayout.setVisibility(GONE);
            hideOrShowVideoDefinitionSelect(false);
        }


        if (!mAHVideoViewSetting.isShowVideoSpeedView()) {
            hideOrShowVideoSpeed(false);
        }

        if (!mAHVideoViewSetting.isShowPlayListView()) {
            hideOrShowPlayListView(false);
        }


        getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        if (isFullScreen()) {
            // The shade layers are 140 dp tall in full screen and 90 dp otherwise. The bottom one
            // is anchored with Gravity.BOTTOM.
            mMaskLayerViewTop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 140)));
            FrameLayout.LayoutParams mMaskLayerViewBottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 140));
            mMaskLayerViewBottomLayoutParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(mMaskLayerViewBottomLayoutParams);
            mVideoPointHolder.setLargeSize(true);
        } else {
            mMaskLayerViewTop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 90)));
            FrameLayout.LayoutParams mMaskLayerViewBottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 90));
            mMaskLayerViewBottomLayoutParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(mMaskLayerViewBottomLayoutParams);
            mVideoPointHolder.setLargeSize(false);
        }
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangedScreenSizeAfter(mIsFullScreen);
        }

        // The thin progress bar is 4 dp in full screen and 2 dp otherwise.
        progressBarAlong.getLayoutParams().height = ScreenUtils.dpToPxInt(getHostContext(), isFullScreen ? 4 : 2);

        LogUtil.i("AHVideoBizView-View", "横屏UI花费时间:" + (System.currentTimeMillis() - startTime) / 1);
        notifyVideoPointVisible();

        compatibleliuhai(isFullScreen);
    }

}
