package com.calbedor.common.player.widget.commvideo.videoview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import com.calbedor.common.player.callback.AbsVideoInfoCallback;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.callback.ImageCallBack;
import com.calbedor.common.player.callback.VoideSpeedListener;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.listener.PlayStateObservable;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.utils.AHToast;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.widget.VideoPlayDialog;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import java.util.ArrayList;
import java.util.List;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener
        , SeekBar.OnSeekBarChangeListener {

    private ViewGroup videoViewContainer;
    private ICommVideoTopBar topContainer;
    private ICommVideoBottomBar commVideoBottomBar;

    protected AHCommVideoViewPresenterImpl mPresenter;
    protected int mCurrentUIState;
    protected AHVideoViewSetting mAHVideoViewSetting;

    private ImageCallBack mImageCallBack;
    private ImageCallBack mDefaultImgCallback;
    VideoPlayDialog videoPlayDialog;
    boolean isFirstClickPlay;
    private PlayerModel mPlayerModel;
    boolean mIs234GAlert;
    int mStopPlaybackProgress;
    private TvPlayBottomMenuLayout mTvPlayBottomMenuLayout;
    protected VideoPlayContentLayout videoplay_parent_content;
    protected AHVideoView ahVideoView;
    private AHDanmakuView mDanmakuView;

    /**
     * 设置Context
     */
    public void setHostContext(Context mHostContext) {
        this.mHostContext = mHostContext;
        if (this.mHostContext != null) {
            // The host context must be an Activity; any other Context fails this cast. A null
            // context leaves the attached activity unchanged, and getHostContext then falls back
            // to getContext.
            ahVideoView.setAttachActivity((Activity) this.mHostContext);
            if (mDanmakuView!=null){
                // The danmaku refresh rate follows the screen of the new host. It is only set when
                // the danmaku view already exists.
                mDanmakuView.setRefreshRate(getScreenRefreshRate());
            }
        }
    }

    private String mVoideSpeed;
    private VoideSpeedListener mVoideSpeedListener;
    /**
     * 设置视频倍速
     */
    public void setVoideSpeed(String str) {
        if (ahVideoView != null) {
            IMediaController mediaController = ahVideoView.getMediaController();
            if (mediaController != null) {
                // Only these five exact strings change the playback rate. Any other value, such as
                // "2x" or the empty first speed-list entry, leaves the rate as it was. That value
                // is still stored, passed to the danmaku unless it is paused, and reported to the
                // listener. If there is no media controller, nothing happens, not even the store.
                if ("0.7x".equals(str)) {
                    mediaController.setSpeed((float) 0.7);
                } else if ("1x".equals(str)) {
                    mediaController.setSpeed((float) 1.0);
                } else if ("1.25x".equals(str)) {
                    mediaController.setSpeed((float) 1.25);
                } else if ("1.5x".equals(str)) {
                    mediaController.setSpeed((float) 1.5);
                } else if ("2.0x".equals(str)) {
                    mediaController.setSpeed((float) 2.0);
                }
                this.mVoideSpeed = str;
                if (!isDanmakuViewPause()){
                    setDanmakuSpeed(str);
                }
                if (mVoideSpeedListener!=null){
                    mVoideSpeedListener.onVoiceSpeed(str);
                }
            }
        }
    }
    /**
     * 获取当前视频倍速
     */
    public String getVoideSpeed(){
        return mVoideSpeed;
    }

    public void setOnVoideSpeedListener(VoideSpeedListener voideSpeedListener){
        this.mVoideSpeedListener=voideSpeedListener;
    }

    private void hideOrShowVideoSpeed(boolean visibility) {
        // Hiding always reaches the top bar. Showing is ignored unless the current setting allows
        // the speed view. mAHVideoViewSetting must be non-null.
        if (visibility&&!mAHVideoViewSetting.isShowVideoSpeedView()) {
            return;
        }
        getTopBar().hideOrShowVideoSpeedList(visibility);
    }

    /**
     * 初始化数据
     */
    private List<RightBean> mSpeedDatas;
    private void initVideoSpeedData(){
        mSpeedDatas=new ArrayList<>();
        RightBean rightBean1=new RightBean();
        // Indexes follow list order, 0 to 5. The first entry has empty text and an empty
        // distinction. The "1x" entry is preselected, matching the speed that resetVideoView
        // restores.
        rightBean1.setIndex(0);
        rightBean1.setDistinction("");
        rightBean1.setShowText("");
        mSpeedDatas.add(rightBean1);
        RightBean rightBean2=new RightBean();
        rightBean2.setIndex(1);
        rightBean2.setDistinction("0.7x");
        rightBean2.setShowText("0.7x");
        mSpeedDatas.add(rightBean2);
        RightBean rightBean3=new RightBean();
        rightBean3.setIndex(2);
        rightBean3.setDistinction("1x");
        rightBean3.setShowText("正常倍速");
        rightBean3.setSelected(true);
        mSpeedDatas.add(rightBean3);
        RightBean rightBean4=new RightBean();
        rightBean4.setIndex(3);
        rightBean4.setDistinction("1.25x");
        rightBean4.setShowText("1.25x");
        mSpeedDatas.add(rightBean4);
        RightBean rightBean5=new RightBean();
        rightBean5.setIndex(4);
        rightBean5.setDistinction("1.5x");
        rightBean5.setShowText("1.5x");
        mSpeedDatas.add(rightBean5);
        RightBean rightBean6=new RightBean();
        rightBean6.setIndex(5);
        rightBean6.setDistinction("2.0x");
        rightBean6.setShowText("2.0x");
        mSpeedDatas.add(rightBean6);
    }

    /**
     * 初始化，释放数据
     */
    public void resetVideoSpeed(){
        getTopBar().resetVideoSpeed();
        initVideoSpeedData();
    }




    private IOperateListener mIOperateListener;

    /**
     * 设置操作监听
     */
    public void setVideoPlayOperateListener(IOperateListener iOperateListener) {
        mIOperateListener=iOperateListener;
    }

    /**
     * 获取设置的操作监听
     */
    public IOperateListener getVideoPlayOperateListener() {
        return mIOperateListener;
    }

    /**
     * 播放相关状态的监听器
     */
    IPlayStateListener mPlayStateObservable;

    @Override
    public IPlayStateListener getAHVideoPlayBizStateListener() {
        return mPlayStateObservable;
    }

    /**
     * 是否是全屏
     */
    private boolean mIsFullScreen;
    public boolean isFullScreen() {
        return mIsFullScreen;
    }
    void setIsFullScreen(boolean isFullScreen){
        this.mIsFullScreen=isFullScreen;
    }

    @Override
    public AHVideoViewSetting getVideoViewSetting() {
        return mAHVideoViewSetting;
    }

    public int getCurrentUIState() {
        return mCurrentUIState;
    }

    /**
     * 4g显示回调
     */
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;
    public IShowVideo234GAlertCallback getShowVideo234GAlertCallback() {
        return mShowVideo234GAlertCallback;
    }
    public void setShowVideo234GAlertCallback(IShowVideo234GAlertCallback showVideo234GAlertCallback) {
        this.mShowVideo234GAlertCallback = showVideo234GAlertCallback;
    }

    private AHVideoViewSetting mAHVideoViewNormalSetting;//初始非全屏状态下的 设置

    public AHVideoViewSetting getAHVideoViewNormalSetting() {
        return mAHVideoViewNormalSetting;
    }

    public void setAHVideoViewNormalSetting(AHVideoViewSetting ahVideoViewSetting) {
        this.mAHVideoViewNormalSetting = ahVideoViewSetting;
    }

    private AHVideoViewSetting mAHVideoViewFullScreenSetting;//初始全屏状态下的 设置
    public AHVideoViewSetting getAHVideoViewFullScreenSetting() {
        return mAHVideoViewFullScreenSetting;
    }
    public void setAHVideoViewFullScreenSetting(AHVideoViewSetting ahVideoViewFullScreenSetting) {
        this.mAHVideoViewFullScreenSetting = ahVideoViewFullScreenSetting;
    }

    private Context mHostContext;
    /**
     * Goes through getHostContext, so it works whether or not a host context was set.
     */
    public Context getHostApplicationContext(){
        return getHostContext().getApplicationContext();
    }
    public Context getHostContext() {
        return mHostContext == null ? this.getContext() : mHostContext;
    }

    private boolean mVerticalFullMode;

    private boolean isInterceptTouchEvent ;
    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    public boolean isVerticalFullMode() {
        return mVerticalFullMode;
    }

    public void setVerticalFullMode(boolean verticalFullMode) {
        mVerticalFullMode = verticalFullMode;
    }

    /**
     * 是否开启缓存功能
     */
    public boolean isCacheVideo() {
        // Unlike the loop-play methods, the cache calls do not check mPresenter for null.
        return mPresenter.isCacheVideo();
    }

    public void setCacheVideo(boolean cacheVideo) {
        mPresenter.setCacheVideo(cacheVideo);
    }

    public void setLoopPlay(boolean loopPlay) {
        if (mPresenter != null) {
            mPresenter.setLoopPlayMode(loopPlay);
        }
    }

    public boolean isLoopPlay() {
        // Reports false when no presenter exists.
        return mPresenter != null && mPresenter.isLoopPlay();
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        if (mPresenter != null) {
            return mPresenter.getVideoInfoListModifyListener();
        }
        return null;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener listener) {
        if (mPresenter != null) {
            mPresenter.setVideoInfoListModifyListener(listener);
        }
    }

    /**
     * 视频宽度，无播放器时返回 -1
     */
    public int getVideoWidth() {
        // Returns -1 when there is no media controller or media player. ahVideoView itself is not
        // null-checked.
        return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null
                ? ahVideoView.getMediaController().getMediaPlayer().getVideoWidth() : -1;
    }

    /**
     * 视频高度，无播放器时返回 -1
     */
    public int getVideoHeight() {
        return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null
                ? ahVideoView.getMediaController().getMediaPlayer().getVideoHeight() : -1;
    }

    public ViewGroup getVideoViewContainer() {
        return videoViewContainer;
    }

    public ICommVideoBottomBar getCommVideoBottomBar() {
        return commVideoBottomBar;
    }

    /**
     * 播放完成后 是否要显示最后一帧
     */
    public void setShowingLastFrameWhilePlayComplete(boolean showingLastFrameWhilePlayComplete) {
        // The flag goes to both the presenter and the video view. The getter reads only the view's
        // copy.
        mPresenter.setShowingLastFrameWhilePlayComplete(showingLastFrameWhilePlayComplete);
        ahVideoView.setShowingLastFrameWhilePlayComplete(showingLastFrameWhilePlayComplete);
    }

    public boolean isShowingLastFrameWhilePlayComplete() {
        return ahVideoView.isShowingLastFrameWhilePlayComplete();
    }

    /**
     * 用于提供当前正在播放的信息
     */
    public AbsVideoInfoCallback getVideoInfoCallback() {
        return mPresenter.getVideoInfoCallback();
    }
    public void setVideoInfoCallback(AbsVideoInfoCallback videoInfoCallback) {
        mPresenter.setVideoInfoCallback(videoInfoCallback);
    }

    public static void releaseAllMediaPlayer() {
        // This is static and releases every media player held by the global helper, not only this
        // view's.
        AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
    }

    public void registerPlayBizStateListener(AbsPlayStateListener playBizStateListener) {
        if (playBizStateListener == null) {
            return;
        }
        // Registration only works when the observable is a PlayStateObservable. Otherwise the
        // listener is dropped without notice.
        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            e.registerObserver(playBizStateListener);
        }
    }

    /**
     * Returns null, not an empty list, when the observable is not a PlayStateObservable.
     */
    public ArrayList<IPlayStateListener> getAHVideoPlayBizStateListeners() {
        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            return e.getRegisterListeners();
        }
        return null;
    }

    public boolean isRegisterPlayBizStateListener() {
        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            return e.isRegisterListener();
        }
        return false;
    }

    public boolean isRegisterPlayBizStateListener(AbsPlayStateListener listener) {
        if (listener == null) {
            return false;
        }
        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            return e.isRegisterListener(listener);
        }
        return false;
    }

    public void unregisterPlayBizStateListener(AbsPlayStateListener listener) {
        if (listener == null) {
            return;
        }
        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            // Only registered listeners are removed, so removing an unknown listener, or one
            // already removed, does nothing.
            if (e.isRegisterListener(listener))
                e.unregisterObserver(listener);
        }
    }

    @Deprecated
    public void unregisterProgressChangeListener(AbsPlayStateListener listener) {
        if (listener == null) {
            return;
        }

        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            if (e.isRegisterListener(listener))
                e.unregisterObserver(listener);
        }
    }

    @Deprecated
    public void unregisterPlayBizStateListenerAll() {
        // Removes every listener, including ones registered by other callers.
        if (mPlayStateObservable instanceof PlayStateObservable) {
            ((PlayStateObservable) mPlayStateObservable).unregisterAll();
        }
    }

    @Deprecated
    public void unregisterProgressChangeListenerAll() {
        if (mPlayStateObservable instanceof PlayStateObservable) {
            ((PlayStateObservable) mPlayStateObservable).unregisterAll();
        }
    }

    @Override
    public void showToast(String msg) {
        AHToast.showBottomToast(getHostContext(), msg);
    }

    public void resetVideoView() {
        // Defaults to unregistering the orientation listener and resetting the speed.
        resetVideoView(true);
    }

    public void resetVideoView(boolean isUnregisterOrientationListener) {
        resetVideoView(isUnregisterOrientationListener,true);
    }

    /**
     * 重置播放器
     *
     * @param isUnregisterOrientationListener 是否注销重力感应
     */
    public void resetVideoView(boolean isUnregisterOrientationListener,boolean isReSetVoideSpeed) {
        LogUtils.d("gaierlin", "**********************resetVideoView");
        if (videoPlayDialog != null)
            videoPlayDialog.dismiss();
        // Passing false keeps the video list and the current speed across the reset.
        if (isReSetVoideSpeed){
            clearVideoInfos();
            // The field is set directly so getVoideSpeed reports "1x" even when setVoideSpeed
            // below finds no media controller and returns without storing anything.
            mVoideSpeed = "1x";
            topContainer.resetVideoSpeed();
            setVoideSpeed(mVoideSpeed);
        }
        // Re-arms the first-click flag so the next play is handled as a first click again.
        isFirstClickPlay = true;
        ahVideoView.resetVideoView();
        mPresenter.release();
        cancelDismissControlViewTimer();
        cancelStopPreparingTimer();
        changeUiToInitial();
        cancelProjectionWindowTipsTimer();
        // Passing false keeps the orientation listener and ScreenOrientationManager alive through
        // the reset.
        if (isUnregisterOrientationListener) {
            unregisterOrientation();
            ScreenOrientationManager.destroy();
        }
        mIs234GAlert = false;
        // -1 is the reset value for the stored stop-playback progress. It is cleared together with
        // the 2/3/4G alert flag.
        mStopPlaybackProgress = -1;
        videoplay_parent_content.setPadding(0, 0, 0, 0);
        abandonAudioFocus();
        releaseDanmaku();
        // Drops the projection device callback so the device manager no longer holds it after the
        // reset.
        ScreenProjectionDeviceManager.getInstance().setChoiceTVCallBack(null);
    }


    public boolean setContentMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            mPresenter.setMediaInfo(null);
            return false;
        }
        if (mediaInfo.getVideoRequestCallback() == null && TextUtils.isEmpty(mediaInfo.getUrl())) {
            return false;
        }

        MediaInfo localMediaInfo = mPresenter.getMediaInfo();
        // Callbacks are compared by reference. Two URL-only MediaInfos both have a null callback,
        // so switching from one to the other does not trigger a reset here. It only replaces the
        // video list below. A reset also needs previous media info; the first call never resets.
        if (localMediaInfo != null && mediaInfo.getVideoRequestCallback() != localMediaInfo.getVideoRequestCallback()) {
            mVideoBizViewData = null;
            resetVideoView();
        }

        if (mediaInfo.getVideoRequestCallback() == null && !TextUtils.isEmpty(mediaInfo.getUrl())) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setPlayurl(mediaInfo.getUrl());
            // A bare URL becomes a one-item video list with a fixed quality of 100, carrying the
            // MediaInfo id.
            videoInfo.setQuality(100);
            videoInfo.setId(mediaInfo.getId());
            videoInfos.add(videoInfo);
            setVideoInfos(videoInfos);
        }
        mPresenter.setMediaInfo(mediaInfo);
        return true;
    }

    public MediaInfo getContentMediaInfo() {
        return mPresenter.getMediaInfo();
    }

    public void initVideoViewData(VideoBizViewData videoData) {
        // Defaults to no placeholder image and to unregistering orientation on reset.
        initVideoViewData(videoData, true);
    }

    public void initVideoViewData(VideoBizViewData videoData, boolean isUnregisterOrientationListener) {
        initVideoViewData(videoData, null, isUnregisterOrientationListener);
    }

    public void initVideoViewData(VideoBizViewData videoData, ImageInfo placeHolder, boolean isUnregisterOrientationListener) {
        // A different data object, compared by reference, resets the player first. Passing null
        // after data was set also resets. Passing the same object again keeps the current
        // playback.
        if (mVideoBizViewData != null && videoData != mVideoBizViewData) {
            resetVideoView();
        }
        mVideoBizViewData = videoData;
        if (mVideoBizViewData != null) {
            setmVideoInfos(mVideoBizViewData.getCopieslist(), false);
            if (!TextUtils.isEmpty(mVideoBizViewData.getImg())) {
                setThumbImageUrl(mVideoBizViewData.getImg(), placeHolder);
            }
            setVideoTitle(mVideoBizViewData.getTitle());
        }

        // The TV menu is updated even when the data is null.
        if (mPlayerModel == PlayerModel.TV && mTvPlayBottomMenuLayout != null) {
            mTvPlayBottomMenuLayout.setCurrentPlayVideoViewData(mVideoBizViewData);
        }

    }

    public VideoBizViewData getVideoViewData() {
        return mVideoBizViewData;
    }

    protected VideoBizViewData mVideoBizViewData;
    private ArrayList<VideoBizViewData> mTvPlayListData;

    public void initTvPlayListData(ArrayList<VideoBizViewData> playlist) {
        mTvPlayListData = playlist;

        if (mTvPlayBottomMenuLayout != null) {
            mTvPlayBottomMenuLayout.setPlaylistDatas(mTvPlayListData);
        }
    }

    public void setTVPlayListDefaultItemPlaceHolder(@DrawableRes int drawable) {
        if (mTvPlayBottomMenuLayout != null) {
            mTvPlayBottomMenuLayout.setTVPlayListDefaultItemPlaceHolder(drawable);
        }
    }

    public void setThumbImageUrl(String url) {
        setInitialThumbImageUrl(url);
        setCompleteThumbImageUrl(url);
    }

    public void setThumbImageUrl(String url, ImageInfo imageInfo) {
        setInitialThumbImageUrl(url, imageInfo);
        setCompleteThumbImageUrl(url, imageInfo);
    }

    boolean isRefreshInitialThumbImage;

    boolean isRefreshCompleteThumbImage;

    String mInitialThumbImageUrl;
    ImageInfo mInitialThumbImageInfo;

    public void setInitialThumbImageUrl(String url, ImageInfo imageInfo) {
        // The image reloads when the URL is empty, differs from the last one, or a refresh was
        // requested, and this consumes the refresh flag. Setting the same non-empty URL again does
        // nothing. The isEmpty check runs first, so url.equals never sees null.
        if (TextUtils.isEmpty(url) || !url.equals(mInitialThumbImageUrl) || isRefreshInitialThumbImage) {
            isRefreshInitialThumbImage = false;
            mInitialThumbImageUrl = url;
            mInitialThumbImageInfo = imageInfo;
            if (mImageCallBack != null) {
                mImageCallBack.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView());
            } else {
                // With no custom image callback, mDefaultImgCallback must already be set, or this
                // throws.
                mDefaultImgCallback.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView());
            }
        }


    }

    public void setInitialThumbImageUrl(String url) {
        setInitialThumbImageUrl(url, null);
    }

    String mCompleteThumbImageUrl;
    ImageInfo mCompleteThumbImageInfo;

    public void setCompleteThumbImageUrl(String url, ImageInfo imageInfo) {
        // Same reload rule as the initial thumbnail, but it keeps its own URL and refresh flag, so
        // the two images can differ.
        if (TextUtils.isEmpty(url) || !url.equals(mCompleteThumbImageUrl) || isRefreshCompleteThumbImage) {
            isRefreshCompleteThumbImage = false;
            mCompleteThumbImageUrl = url;
            mCompleteThumbImageInfo = imageInfo;
            if (mImageCallBack != null) {
                mImageCallBack.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView());
            } else {
                mDefaultImgCallback.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView());
            }
        }

    }

    public void setCompleteThumbImageUrl(String url) {
        setCompleteThumbImageUrl(url, null);
    }

}
