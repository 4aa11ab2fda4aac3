package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IShowVideoDefinitionView;
import com.calbedor.common.player.callback.VideoPlayList;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.listener.PlayListClickListener;
import com.calbedor.common.player.listener.SwitchVideoDefinitionListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.rlist.RightListAdapter;
import com.calbedor.common.player.rlist.RightListClickListener;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.VideoDefinitionView;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private VideoInfo mCurrentVideo;
    private List<VideoInfo> mVideoInfos;
    private PlayerModel mPlayerModel;
    private ICommVideoTopBar topContainer;
    protected ViewGroup bottomContainer;
    protected VideoPlayContentLayout videoplay_parent_content;
    protected AHVideoView ahVideoView;

    AHVideoImageView videoView_screenshot;

    private boolean isSmallWindow;
    /*****************lock look view beigin*************/
    ImageView mLockView;
    boolean mIsLockVideo;
    boolean mUserLockVideo; //是锁定了视频 开始自动隐藏控制view
    IVideoErrorView mVideoErrorView;
    ProgressBar mLoadingProgressBar;
    /*****************lock look view end*************/
    //控制视频质量 begin
    VideoDefinitionView mVideoDefinitionView;
    SwitchVideoDefinitionListener mSwitchVideoDefinitionListener;
    /**
     * 是否获取了videoinfo
     */
    boolean isFirstGetVideoInfo;
    //控制视频质量 end

    int mNoNetworkIndex;
    int mScreenHeight;
    int mScreenWidth;

    protected int mCurrentUIState;

    protected AHVideoViewSetting mAHVideoViewSetting;
    protected AHCommVideoViewPresenterImpl mPresenter;

    /**
     * 点击texivew的视频播放列表
     */
    private RightListAdapter mRightListAdapter;
    private RightListClickListener mPlayerSingleClickLinster;
    private RelativeLayout mListLayout;
    private String mCurrentRightListType;
    private PlayListClickListener mPlayListClickListener;
    private String mVoideSpeed;

    /**
     * 全屏下视频清晰度数据信息
     */
    private List<RightBean> mDefinitionDatas;
    private IShowVideoDefinitionView mIShowVideoDefinitionView;
    private VideoPlayList mVideoPlayList;
    private boolean isClickClosePlayList;

    protected long mConfigurationChangedTime;

    /**
     * save & set Screenshot（截图）
     */
    int mThumbnailWidth;
    int mThumbnailHeight;
    Bitmap mScreenshotBitmap;
    boolean isFirstFrame;
    private boolean isResumeSetScreenshot;
    private boolean isSurfaceCreatedSetScreenshot;
    IAudioFocusPolicy mAudioFocusPolicy;
    private AudioManager mAudioManager;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs 100 ms after the change rather than inline. It stamps the time and re-lays out the
        // title.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfigurationChangedTime = System.currentTimeMillis();
                topContainer.getTitleTextView().requestLayout();
            }
        }, 100);
    }

    /**
     * State 0 is portrait, 1 is reverse landscape and 3 is landscape. Any other state leaves the
     * orientation unchanged, and switchFull is not read.
     */
    @SuppressLint("WrongConstant")
    protected void switchScreenOrientation(boolean switchFull, int state) {
        Activity activity = getActivity(getHostContext());
        switch (state) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    private void initScreenSize() {
        mScreenWidth = getHostContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getHostContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Swaps the stored width and height while full screen. The values are read once in
     * initScreenSize and are not re-measured on rotation.
     */
    private int getScreenHeight() {
        if (isFullScreen()) {
            return mScreenWidth;
        }
        return mScreenHeight;
    }

    private int getScreenWidth() {
        if (isFullScreen()) {
            return mScreenHeight;
        }
        return mScreenWidth;
    }


    protected Activity getActivity(Context context) {
        // The cast throws if the host context is not an Activity. When hosted inside a TabActivity
        // or ActivityGroup, the parent is returned so that the top-level activity gets the
        // request.
        Activity activity = (Activity) context;
        if (activity.getParent() != null
            && (activity.getParent() instanceof TabActivity || activity.getParent() instanceof ActivityGroup)) {
            activity = activity.getParent();
        }
        return activity;
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    public Bitmap saveScreenshot() {
        // Returns the cached bitmap. A new capture is taken only while none is cached.
        if (mScreenshotBitmap == null) {
            mScreenshotBitmap = ahVideoView.getScreenshot();
        }
        return mScreenshotBitmap;
    }

    public void saveScreenshot(int thumbWidth, int thumbHeight) {
        if (thumbWidth <= 0 || thumbHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }
        int viewWidth = ahVideoView.getWidth();
        int viewHeight = ahVideoView.getHeight();
        int renderViewWidth = ahVideoView.getRenderViewWidth();
        int renderViewHeight = ahVideoView.getRenderViewHeight();
        // Any unmeasured size would give a zero or undefined ratio, so it falls back to an
        // unscaled thumbnail.
        if (renderViewWidth <= 0 || renderViewHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }
        // The cast to float before dividing keeps the ratio from truncating to 0. For example,
        // render 1080 in a view 1440 wide with thumb 400 gives 300.
        mThumbnailWidth = (int) ((float) renderViewWidth / viewWidth * thumbWidth);
        mThumbnailHeight = (int) ((float) renderViewHeight / viewHeight * thumbHeight);
        saveScreenshot();
        setVideoViewScreenshot(mScreenshotBitmap);
        isResumeSetScreenshot = false;
        isSurfaceCreatedSetScreenshot = false;
    }

    private void setVideoViewScreenshot(Bitmap screenshot) {
        // The scaled size applies to one call only. It is reset to 0 so later calls use the plain
        // thumbnail.
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0) {
            ahVideoView.setThumbnail(screenshot, mThumbnailWidth, mThumbnailHeight);
            mThumbnailHeight = 0;
            mThumbnailWidth = 0;
        } else {
            ahVideoView.setThumbnail(screenshot);
        }
        // With no screenshot there is nothing to show, so the overlay is hidden and the
        // first-frame flag cleared.
        if (screenshot == null) {
            isFirstFrame = false;
            videoView_screenshot.setVisibility(GONE);
        }
    }

    /**
     * 30s停止刷新
     */
    private void startStopPreparingTimer() {
        // Removes any pending message 1 first, so only one 30 s timer is ever queued.
        cancelStopPreparingTimer();
        mHandler.sendEmptyMessageDelayed(1, 30 * DateUtils.SECOND_IN_MILLIS);
        LogUtils.d("AHLiveVideoBizView-View", "开始30s");
    }

    private void cancelStopPreparingTimer() {
        LogUtils.d("AHLiveVideoBizView-View", "结束30s");
        mHandler.removeMessages(1);
    }


    private void cancelProjectionWindowTipsTimer() {
        LogUtils.d("AHLiveVideoBizView-View", "cancelProjectionWindowTipsTimer");
        mHandler.removeMessages(7);
    }


    public void clickLockVideoing() {
        // mUserLockVideo marks a lock made by the user. cancelLookAndView clears only
        // mIsLockVideo.
        mUserLockVideo = true;
        mIsLockVideo = true;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_locking);
        hideOrShowTopContainer(false);
        hideOrShowBottomContainer(false);
        startDismissControlViewTimer();
        hideGestureSlide();
    }

    public void clikcULockVideo() {
        mUserLockVideo = false;
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        hideOrShowTopContainer(true);
        hideOrShowBottomContainer(true);
        startDismissControlViewTimer();
    }

    //恢复正常时 清楚锁定
    private void cancelLookAndView() {
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        hideOrShowLookView(false);
    }

    public boolean isLooking() {
        return mIsLockVideo;
    }

    public void hideOrShowLookView(boolean isLockScreen) {
        // The lock button can appear only when locking is enabled in the settings and the UI state
        // is 1 or 2. Showing it also restarts the auto-dismiss timer.
        if (mAHVideoViewSetting.isLockScreen() &&
            (mCurrentUIState == 1 || mCurrentUIState == 2)) {
            if (isLockScreen) {
                startDismissControlViewTimer();
            }
            mLockView.setVisibility(isLockScreen ? View.VISIBLE : View.GONE);
        } else {
            mLockView.setVisibility(View.GONE);
        }
    }

    private boolean isShowLookView() {
        return mLockView.getVisibility() == View.VISIBLE;
    }

    public boolean isSmallWindow() {
        return isSmallWindow;
    }

    public void setSmallWindow(boolean isSmallWindow) {
        this.isSmallWindow = isSmallWindow;
        // Both getters run before mVideoErrorView is dereferenced without a null check.
        getLoadFailView();
        getLoadingView();
        if (this.isSmallWindow) {
            mVideoErrorView.getReplayView().setVisibility(GONE);
            if (mLoadingProgressBar != null) {
                // A small window gets a fixed 28 dp spinner and no replay button.
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getHostContext(), 28),
                    ScreenUtils.dpToPxInt(getHostContext(), 28)
                ));
            }
        } else {
            mVideoErrorView.getReplayView().setVisibility(VISIBLE);
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ));
            }
            // Leaving small-window mode gives up audio focus.
            abandonAudioFocus();
        }
    }

    /**
     * The manager and policy are created once and reused. abandonAudioFocus must pass the same
     * listener object that was used to request focus.
     */
    private void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getHostContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioFocusPolicy == null) {
            mAudioFocusPolicy = new IAudioFocusPolicy() {
                private int mStreamType = AudioManager.STREAM_MUSIC;
                private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;
                private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN: {
                                LogUtils.d("AHLiveVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                                break;
                            }
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                                LogUtils.d("AHLiveVideoBizView-View",
                                    String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                                break;
                            }
                            // Transient loss is ignored, and playback is not paused here.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                                break;
                            }
                            case AudioManager.AUDIOFOCUS_LOSS: {
                                LogUtils.d("AHLiveVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                                // The business listener hears about a permanent loss only in
                                // small-window mode with UI state -1.
                                if (isSmallWindow && -1 == mCurrentUIState) {
                                    getAHVideoPlayBizStateListener().onAudioFocusLoss();
                                }
                                break;
                            }
                        }
                    }
                };

                @Override
                public int getDurationHint() {
                    return mDurationHint;
                }

                @Override
                public int getStreamType() {
                    return mStreamType;
                }

                @Override
                public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
                    return mAudioFocusChangeListener;
                }
            };
        }
        mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(),
            mAudioFocusPolicy.getStreamType(),
            mAudioFocusPolicy.getDurationHint()
        );
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null && mAudioFocusPolicy != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
        }
    }

    private VideoDefinitionView getVideoDefinitionView() {
        // A ViewStub can be inflated only once, so the inflated view is cached. The nested getter
        // call below returns that cached view.
        if (mVideoDefinitionView == null) {
            ViewStub mDefinitionViewStub = (ViewStub) videoplay_parent_content
                .findViewById(R.id.vsb_video_definition_layout);
            mDefinitionViewStub.inflate();
            mVideoDefinitionView = (VideoDefinitionView) videoplay_parent_content
                .findViewById(R.id.video_definition_view);
            mVideoDefinitionView.setSwitchVideoListener(mSwitchVideoDefinitionListener);
            getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        }
        return mVideoDefinitionView;
    }

    /**
     * 传入视频信息列表 自动选择
     *
     * @param list
     */
    @Override
    public void setVideoInfos(List<VideoInfo> list) {
        setmVideoInfos(list);
    }

    /**
     * 设置预设的视频信息
     *
     * @param list
     */
    private void setmVideoInfos(List<VideoInfo> list) {
        setmVideoInfos(list, true);
    }

    /**
     * 传入视频信息列表 手动选择 isInitSet = false;手动刷新
     *
     * @param list
     */
    private void setmVideoInfos(List<VideoInfo> list, boolean isInitSet) {
        LogUtils.d("gaierlin", "setmVideoInfos size = " + (list == null ? 0 : list.size()));
        // A null or empty list leaves the current videos, selection and definition entries
        // untouched.
        if (list != null && !list.isEmpty()) {
            mDefinitionDatas = new ArrayList<>();
            mVideoInfos = list;
            // Sorts the caller's own list in place, highest quality first. For example, qualities
            // 100, 300, 200 become 300, 200, 100, so index 0 is always the best one.
            Collections.sort(mVideoInfos, new Comparator<VideoInfo>() { //降序排列
                @Override
                public int compare(VideoInfo lhs, VideoInfo rhs) {
                    return rhs.getQuality() - lhs.getQuality();
                }
            });
            if (mPlayerModel == PlayerModel.TV) { //TV设置为最高清晰度
                mCurrentVideo = mVideoInfos.get(0);
            } else {
                //非情况下需要动态设置清晰度
                if (isInitSet || mCurrentVideo == null) { //初始化设置
                    // getPosition() is used directly as a list index, so it must fall inside the
                    // sorted list.
                    mCurrentVideo = mVideoInfos.get(getPosition());
                }
            }
            // Builds one more entry than there are videos. Entry 0 is a blank placeholder and
            // entry i shows video i-1, so 3 videos give 4 entries, and entries 1..3 carry index
            // 0..2 with the VideoInfo as tag.
            for (int i = 0, size = mVideoInfos.size(); i <= size; i++) {
                RightBean rightBean = new RightBean();
                if (i == 0) {
                    rightBean.setShowText("");
                    rightBean.setDistinction("");
                    rightBean.setSelected(false);
                    rightBean.setIndex(i);
                } else {
                    VideoInfo info = mVideoInfos.get(i - 1);
                    rightBean.setShowText(info.getDesp());
                    rightBean.setDistinction(String.valueOf(info.getQuality()));
                    rightBean.setSelected(getPosition() == i - 1);
                    rightBean.setIndex(i - 1);
                    rightBean.setTag(info);
                }
                mDefinitionDatas.add(rightBean);
            }
            setVideoDefinitionName();
        }
    }

    private int getPosition() {
        // A registered modify listener picks the index. Otherwise the stored preference decides,
        // with -1 as the default.
        if (mPresenter.getVideoInfoListModifyListener() != null) {
            return mPresenter.getVideoInfoListModifyListener().getVideoIndex(mVideoInfos);
        } else {
            return VideoBizViewData.getPlayPosition(getHostContext(), mVideoInfos, -1);
        }
    }

    /**
     * 设置清晰度名字
     */
    private void setVideoDefinitionName() {
        if (mCurrentVideo != null) {
            getTopBar().setVideoDefinitionName(mCurrentVideo.getDesp());
        } else {
            getTopBar().setVideoDefinitionName("");
        }
    }


    /**
     * 获取视频信息
     * 播放地址
     * 清晰度
     */
    @Override
    public VideoInfo getCurrentVideoInfo() {
        // The first call after clearVideoInfos picks the video again: the best one for TV,
        // otherwise the preferred index.
        if (isFirstGetVideoInfo) {
            isFirstGetVideoInfo = false;
            if (mVideoInfos != null) {
                if (mPlayerModel == PlayerModel.TV) { //TV设置为最高清晰度
                    mCurrentVideo = mVideoInfos.get(0);
                } else {
                    //非情况下需要动态设置清晰度
                    mCurrentVideo = mVideoInfos.get(getPosition());
                }
                setVideoDefinitionName();
            }
        }
        if (mCurrentVideo != null) {
            LogUtils.d("AHLiveVideoBizView-View", "getCurrentVideoInfo Desp : "
                + mCurrentVideo.getDesp());
        }
        return mCurrentVideo;
    }


    /**
     * 切换清晰度
     *
     * @param index
     */
    private void switchDefinition(int index) {
        if (mVideoInfos != null && !mVideoInfos.isEmpty()) {
            // Compares by reference, so choosing the current video again does nothing.
            if (mCurrentVideo != mVideoInfos.get(index)) {
                mCurrentVideo = mVideoInfos.get(index);
                onclickVideoDefinitionItem(index);
                switchVideoDefinition();

                if (mDefinitionDatas != null) {
                    for (RightBean rightBean : mDefinitionDatas) {
                        // Only the entry whose tag is the new video stays selected. The blank
                        // placeholder has no tag and is never selected.
                        rightBean.setSelected(rightBean.getTag() == mCurrentVideo);
                    }
                }
            }
        }
    }

    /**
     * 切换清晰度
     *
     * @param info
     */
    public void switchDefinition(VideoInfo info) {
        if (info != null && mVideoInfos != null) {
            // indexOf matches by equals, and a video not in the list is ignored.
            int index = mVideoInfos.indexOf(info);
            if (index > -1) {
                switchDefinition(index);
            }
        }
    }

    private void onclickVideoDefinitionItem(int index) {
        if (mVideoInfos != null && !mVideoInfos.isEmpty()) {
            VideoInfo info = mVideoInfos.get(index);
            // The chosen quality is saved under the Wi-Fi or mobile key. With no network it is
            // kept only in mNoNetworkIndex. The general key is written in every case.
            if (NetUtil.isWifi(getContext())) {
                VideoDefinitionSPreferences.setVideoPlayerSourceDefinitionWifi(getHostContext(),
                    info.getQuality()
                );
                mNoNetworkIndex = -1;
            } else if (NetUtil.isMobile(getContext())) {
                VideoDefinitionSPreferences.setVideoPlayerSourceDefinition4G(getHostContext(),
                    info.getQuality()
                );
                mNoNetworkIndex = -1;
            } else { //没网才设置
                mNoNetworkIndex = info.getQuality();
            }
            VideoDefinitionSPreferences.setVideoPlayerSourceDefinition(getHostContext(), info.getQuality());
            mCurrentVideo = info;
            setVideoDefinitionName();
        }
    }

    /**
     * 具体切换视频清晰度
     */
    private void switchVideoDefinition() {
        if (mCurrentVideo != null) {
            // Assumes a switch listener is set. The first argument is always false on this path.
            mSwitchVideoDefinitionListener.onSwitchListener(false, mCurrentVideo);
        }
    }

    /**
     * 清楚视频信息状态
     */
    public void clearVideoInfos() {
        mVideoInfos = null;
        mCurrentVideo = null;
        // Makes the next getCurrentVideoInfo call pick the video again.
        isFirstGetVideoInfo = true;
        LogUtils.d("gaierlin", "********clearVideoInfos");
    }

    public IShowVideoDefinitionView getIShowVideoDefinitionView() {
        return mIShowVideoDefinitionView;
    }

    public void setIShowVideoDefinitionView(IShowVideoDefinitionView mIShowVideoDefinitionView) {
        this.mIShowVideoDefinitionView = mIShowVideoDefinitionView;
    }

    public void setPlayListClickListener(PlayListClickListener listener) {
        // The listener is dropped unless the settings exist and enable the play list.
        if (mAHVideoViewSetting != null && mAHVideoViewSetting.isShowPlayListView()) {
            mPlayListClickListener = listener;
        }
    }

    private void hideOrShowPlayListView(boolean hideOrShow) {
        LogUtils.d("gaierlin", "hideOrShowPlayListView 隐藏-》》》》" + mAHVideoViewSetting.isShowPlayListView());
        // Hiding always goes through. Showing needs the play-list setting and a non-empty list.
        if (hideOrShow && !mAHVideoViewSetting.isShowPlayListView()) {
            return;
        }
        hideOrShow = hideOrShow && !isVideoPlayListEmpty(mVideoPlayList);
        getTopBar().hideOrShowPlayListView(hideOrShow);
    }


    private boolean isVideoPlayListEmpty(VideoPlayList videoPlayList) {
        return videoPlayList == null || videoPlayList.getPlayList() == null ||
            videoPlayList.getPlayList().isEmpty();
    }


    public void setVideoPlayList(VideoPlayList list) {
        setVideoPlayList(list, true);
    }

    /**
     * 播放列表
     */
    public void setVideoPlayList(VideoPlayList videoPlayList, boolean isClickClosePlayList) {
        // Without a top bar nothing is stored, not even the list. Setting a list also resets
        // playback speed to 1x.
        if (topContainer != null) {
            mVideoPlayList = videoPlayList;
            initVideoSpeedData();
            mVoideSpeed = "1x";
            setVoideSpeed(mVoideSpeed);
            topContainer.resetVideoSpeed();

            this.isClickClosePlayList = isClickClosePlayList;
            LogUtils.d("gaierlin", "********setVideoPlayList");
        }
    }

    public void openPlayList() {
        if (topContainer != null) {
            if (mAHVideoViewSetting.isShowPlayListView()) {
                List<RightBean> datas = null;
                if (mVideoPlayList != null && mVideoPlayList.getPlayList() != null && !mVideoPlayList.getPlayList()
                    .isEmpty()) {
                    datas = mVideoPlayList.getPlayList();
                }
                // Opens only for a non-empty list. It sends message 5 with "playlist" 100 ms later
                // and slides the top and bottom bars out.
                if (datas != null) {
                    VideoAnimUtils.rightInAnim(mListLayout);
                    mRightListAdapter.setRightListClickListener(mPlayerSingleClickLinster);
                    mRightListAdapter.setData(datas, "playlist");
                    mCurrentRightListType = "playlist";
                    Message message = new Message();
                    message.what = 5;
                    message.obj = "playlist";
                    mHandler.sendMessageDelayed(message, 100);
                    animMaskLayerView(false);
                    VideoAnimUtils.bottomOutAnim(bottomContainer);
                    VideoAnimUtils.topOutAnim(topContainer.getView());
                    hideOrShowDanmakuInputIcon(false);

                }
            }
        }

    }

    public void closePlayList() {
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    }

}
