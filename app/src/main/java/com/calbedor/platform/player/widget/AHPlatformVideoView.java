/*
 * A video view that extends the common player view. It picks the starting definition from a stored
 * preference and the network type, attaches a VidRequest to each new media model, hosts an ad
 * overlay, and feeds clicks, seeks, pauses, danmaku buttons and screen-projection events to a
 * PvReportManager. Outer listeners set through the overridden setters are kept here and called
 * from inner wrappers, which are the ones the base class really holds. Danmaku data is requested
 * only after both a request URL is set and the player is prepared, in either order. Replies for
 * any other URL are ignored.
 */
package com.calbedor.platform.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.SimpleDanmakuOperateListener;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.platform.player.callback.IPlayerProjectionPVReportCallback;
import com.calbedor.platform.player.callback.IVideoAdCallback;
import com.calbedor.platform.player.callback.PVReportCallback;
import com.calbedor.platform.player.callback.SimplePlayerPvReportCallback;
import com.calbedor.platform.player.model.DanmakuDataResponse;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.platform.player.model.VideoADEntity;
import com.calbedor.platform.player.preloading.MediaInfoCache;
import com.calbedor.platform.player.preloading.VideoLoadManage;
import com.calbedor.platform.player.pv.PvReportManager;
import com.calbedor.platform.player.servant.DanmukuDataServant;
import com.calbedor.platform.player.servant.RealVideoAddress;
import com.calbedor.platform.player.servant.VidRequest;
import com.calbedor.platform.player.util.AHVideoInfoReporter;
import com.calbedor.videodlna.callback.ProjectionPVCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Intercepting listeners report first and then forward. The outer listener can veto an operation
 * by returning true from the methods that return a boolean.
 */
public class AHPlatformVideoView extends AHCommVideoView {

    private static final String TAG = "AHPlatformVideoView";

    // 播放器就绪
    private boolean isPrepared;
    /**
     * This is the caller's listener. The base class is given mPlatformOperateListener, which
     * forwards to this one.
     */
    IOperateListener mBaseOperateListener;
    private SimpleDanmakuOperateListener mOutDanmakuOperateListener;
    private DanmukuDataServant mDanmukuDataServant;
    /**
     * This is the last VidRequest created by setContentMediaModel. It is read for the session id
     * and the real addresses, and it stays null until a model with a non-empty vid arrives.
     */
    VidRequest vidRequest;
    // 广告view
    private VideoADView mADView;
    /**
     * Field initialisers run after the superclass constructor, so getContext() is already valid
     * here.
     */
    PvReportManager mPvReportManager = new PvReportManager(getContext());
    /**
     * This flag and mIsFirstClickPlay are passed to the PV manager and then cleared by
     * startPlay(int).
     */
    boolean mIsClickPlay = false;
    boolean mIsFirstClickPlay = true;
    /**
     * pv上报之AB使用的ABKEY
     */
    private final static String AB_REPORT_PLAYER_SUCCESS = "1065_abclosescreenprojection";

    /**
     * This is the duration last passed to setPlayTime. The PV getter uses it when the presenter
     * has no positive duration.
     */
    private long mVideoDuration;
    /**
     * This holds the current danmaku request URL. It is also used to drop replies to older
     * requests, and resetVideoView clears it.
     */
    private String mDanmakuRequestUrl;

    public AHPlatformVideoView(Context context) {
        this(context, null);
    }

    public AHPlatformVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHPlatformVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The initialisers for the listener fields have already run here, so the wrappers passed
        // below are not null.
        super(context, attrs, defStyleAttr);
        initVideoIndex();
        initVideoAdView();
        // The PV manager reads the session, URL, duration and position through this getter, and
        // registering it lets it follow the play state.
        mPvReportManager.setPvReprotInfoGetter(mPvReprotInfoGetter);
        registerPlayBizStateListener(mPvReportManager);

        // The super setters are called directly because this class overrides them to store outer
        // listeners. Calling the overridden versions would hand the base class no wrappers at all.
        super.setVideoPlayOperateListener(mPlatformOperateListener);
        super.setDanmakuOperateListener(mDanmakuOperateListener);
        super.setProjectionPVCallback(mScreenProjectionListener);
    }

    private void initVideoIndex() {
        // This decides which entry in the video info list plays first. A null list gives index 0.
        setVideoInfoListModifyListener(new IVideoInfoListModifyListener() {
            @Override
            public int getVideoIndex(List<VideoInfo> videoInfoList) {
                if (videoInfoList != null) {
                    LogUtils.d(TAG, "视频信息:" + videoInfoList.toString());
                        // Passing -1 means that when nothing is stored for the network, the
                        // network-type fallback quality is used.
                        int index = getPlayPosition(getContext(), videoInfoList, -1);
                        LogUtils.d(TAG, "选择的清晰度:" + index);
                        return index;
                }
                return 0;
            }
        });
    }

    /**
     * 默认清晰度选择规则：优先使用本地缓存的清晰度，找不到时按网络类型回退
     *
     * @param context
     * @param videoList
     * @param defaultQuality 无缓存时使用的清晰度
     * @return 选中的清晰度下标
     */
    private int getPlayPosition(Context context, List<VideoInfo> videoList, int defaultQuality) {
        // If the device is on neither Wi-Fi nor mobile, the default -1 stays and becomes 100. For
        // example, on mobile with nothing stored and a list of qualities [300, 200], nothing
        // matches 100, so the last checked index, 1, is returned. On Wi-Fi with [400, 300] and no
        // match, index 1 is returned. videoList must not be null.
        boolean isWifi = NetUtil.isWifi(context);
        boolean isMobileConnect = NetUtil.isMobile(context);
        int lastStorageDefinition = defaultQuality;
        // 本地默认清晰度缓存存储id
        if (isWifi) {
            lastStorageDefinition = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(context);
        } else if (isMobileConnect) {
            lastStorageDefinition = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(context);
        }
        // -1 means no stored preference, so the fallback is 300 on Wi-Fi and 100 otherwise.
        if (lastStorageDefinition == -1) {
            if (isWifi) {
                lastStorageDefinition = 300;
            } else {
                lastStorageDefinition = 100;
            }
        }
        int site = 0;
        // 最多只检查前6个码流
        int len = (videoList.size() < 6) ? videoList.size() : 6;
        for (int i = 0; i < len; i++) {
            if (videoList.get(i).getQuality() == lastStorageDefinition) {
                return i;
            }
        }

        // This fallback runs only when no checked entry matches. An empty list gives 0.
        if (isWifi) {
            if (len > 1 && videoList.get(0).getQuality() == 400) {
                site = 1;
            } else {
                site = 0;
            }
        } else {
            if (len > 0) {
                site = len - 1;
            } else {
                site = 0;
            }
        }
        return site;
    }


    /**
     * This returns false only for a null model. A model with an empty vid is set without a request
     * callback, and vidRequest is left as it was.
     */
    public boolean setContentMediaModel(MediaModel mediaModel) {
        if (mediaModel == null) {
            return false;
        }

        if (!TextUtils.isEmpty(mediaModel.getVid())) {
            MediaModel model = getContentMediaModel();
            // When the vid is the same as the current model's, the existing callback is reused so
            // no new request object is created. A new VidRequest is made only when that model had
            // none.
            if (model != null && mediaModel.getVid().equals(model.getVid())) {
                if (model.getVideoRequestCallback() != null) {
                    mediaModel.setVideoRequestCallback(model.getVideoRequestCallback());
                } else {
                    vidRequest = new VidRequest(mediaModel, getContext());
                    mediaModel.setVideoRequestCallback(vidRequest);
                }
            } else {
                vidRequest = new VidRequest(mediaModel, getContext());
                mediaModel.setVideoRequestCallback(vidRequest);
            }
        }
        setContentMediaInfo(mediaModel);

        return true;
    }

    public MediaModel getContentMediaModel() {
        MediaInfo mediaInfo = getContentMediaInfo();
        if (mediaInfo != null && mediaInfo instanceof MediaModel) {
            return (MediaModel) mediaInfo;
        }
        return null;
    }

    /**
     * This returns an empty string until a VidRequest exists.
     */
    public String getSessionid() {
        if (vidRequest != null) {
            return vidRequest.getSessionid();
        }
        return "";
    }


    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
        if (mADView != null) {
            mADView.onResume();
        }
    }

    @Override
    public void changeUiToInitial(boolean isInBigMode) {
        super.changeUiToInitial(isInBigMode);
    }

    @Override
    public void changeUiToFullScreen(boolean isBigScreen, int screenOri) {
        LogUtil.d(TAG, "changeUiToFullScreen");
        super.changeUiToFullScreen(isBigScreen, screenOri);
        if (mADView != null) {
            mADView.setBigScreen(isBigScreen);
        }
    }

    @Override
    public void changeUiToCompleted() {
        LogUtils.d(TAG, "changeUiToCompleted");
        super.changeUiToCompleted();
        // Clearing the data on completion leaves the ad view with no entry to show.
        if (mADView != null) {
            mADView.setData(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekvalue, boolean fromUser) {
        super.onProgressChanged(seekBar, seekvalue, fromUser);
        super.onProgressChanged(seekBar, seekvalue, fromUser);
        // The ad view gets the raw seek value on every progress change.
        if (mADView != null) {
            mADView.setSeekPosition(seekvalue);
        }
    }

    @Override
    public void setUiToPlay(boolean isPlay) {
        super.setUiToPlay(isPlay);
        // Only a pause is reported. A switch to playing is reported through startPlay(int).
        if (!isPlay) {
            mPvReportManager.onPausePlay(getHostContext());
        }

    }

    @Override
    public boolean startPlay(int duration) {
        // Both flags are cleared right after reporting, so only the first start after a click
        // counts as click-started or first-click.
        mPvReportManager.onStartPlay(getHostContext(), mIsClickPlay, mIsFirstClickPlay);
        mIsClickPlay = false;
        mIsFirstClickPlay = false;
        // When a preload cache exists for this vid, its list-modify listener replaces the one from
        // initVideoIndex, so the cache decides the starting definition.
        if (getContentMediaInfo() != null && getContentMediaModel() != null) {
            MediaInfoCache cache = VideoLoadManage.getInstance(getContext()).
                    findCacheByMediaInfo(getContentMediaModel().getVid());
            if (cache != null) {
                setVideoInfoListModifyListener(cache.getVideoInfoListModifyListener());
            }
        }
        return super.startPlay(duration);
    }

    public void setVideoAdCallback(IVideoAdCallback videoAdCallback) {
        if (mADView != null) {
            mADView.setVideoAdCallback(videoAdCallback);
        }
    }

    /**
     * 初始化AD VIEW
     */
    private void initVideoAdView() {
        mADView = new VideoADView(getContext());
        // The ad view sits in the reserve layout, is given the bottom container and bar to check
        // against, and starts hidden.
        getReserveLayout().addView(mADView);
        mADView.setCheckView(bottomContainer, getCommVideoBottomBar());
        mADView.setVisibility(GONE);
    }

    public void setVideoADData(VideoADEntity data) {
        // 广告
        if (mADView != null) {
            // A null entity closes the ad. Otherwise the view gets the data and a reference back
            // to this player.
            if (data == null) {
                mADView.closeAD();
            } else {
                mADView.setData(data);
                mADView.setVideoBizView(this);
            }
        }
    }

    public RealVideoAddress getVideoRequestDataInfo() {
        if (vidRequest != null) {
            return vidRequest.getRealAddresses();
        }
        return null;
    }

    /**
     * 直接点击播放按键 ,设置mIsClickPlay=true
     */
    public void clickStartPlay() {
        // The flag is set before starting, so the next startPlay(int) reports this play as
        // click-started.
        mIsClickPlay = true;
        startPlay();
    }


    public boolean clickStartPlay(int duration) {
        mIsClickPlay = true;
        return startPlay(duration);
    }

    @Override
    public void resetVideoView(boolean isNetWorkFail, boolean isVideoChage) {
        // Resetting restores the first-click state and clears the prepared flag and danmaku URL. A
        // new video then waits for its own URL and preparation, and late replies for the old URL
        // fail the URL check.
        mIsFirstClickPlay = true;
        isPrepared = false;
        mDanmakuRequestUrl = null;
        super.resetVideoView(isNetWorkFail, isVideoChage);
    }

    @Override
    public void setVideoPlayOperateListener(IOperateListener baseOperateListener) {
        // Only the outer listener is replaced. The base class keeps the wrapper.
        mBaseOperateListener = baseOperateListener;
    }

    @Override
    public IOperateListener getVideoPlayOperateListener() {
        // This returns the outer listener, not the wrapper the base class calls.
        return mBaseOperateListener;
    }

    public PVReportCallback getPvReportCallback() {
        return mPvReportManager.getPvReportCallback();
    }


    @Deprecated
    public void setPvReportCallback(PVReportCallback pvReportCallback) {
        mPvReportManager.setPvReportCallback(pvReportCallback);
    }


    /**
     * 播放器PV回调
     *
     * @param playerPvReportCallback
     */
    public void setPlayerPvReortCallback(SimplePlayerPvReportCallback playerPvReportCallback) {
        mPvReportManager.setPlayerPvReportCallback(playerPvReportCallback);
    }

    /**
     * 设置投屏PV回调
     *
     * @param projectionPVReportCallback
     */
    public void setIPlayerProjectionPVReportCallback(IPlayerProjectionPVReportCallback projectionPVReportCallback) {
        if (mPvReportManager != null) {
            mPvReportManager.setIPlayerProjectionPVReportCallback(projectionPVReportCallback);
        }
    }
    /**
     * 解除所有播放中的状态变化监听
     */
    @Override
    public void unregisterPlayBizStateListenerAll() {
        // The PV manager is registered again after clearing, so reporting keeps working after
        // callers remove their listeners.
        super.unregisterProgressChangeListenerAll();
        // 注册回PV监听
        registerPlayBizStateListener(mPvReportManager);
    }

    /**
     * 注销全部监听
     *
     * @deprecated {@link #unregisterPlayBizStateListenerAll()}
     */
    @Deprecated
    @Override
    public void unregisterProgressChangeListenerAll() {
        super.unregisterProgressChangeListenerAll();
        // 注册回PV监听
        registerPlayBizStateListener(mPvReportManager);
    }

    @Override
    public void setDanmakuOperateListener(SimpleDanmakuOperateListener danmakuOperateListener) {
        // The base class keeps mDanmakuOperateListener, which reports and then calls this outer
        // listener.
        mOutDanmakuOperateListener = danmakuOperateListener;
    }

    @Override
    public void setPlayTime(int current, int duration) {
        super.setPlayTime(current, duration);
        this.mVideoDuration = duration;
    }

    /**
     * Each danmaku click is reported to the PV manager before the outer listener sees it.
     */
    private SimpleDanmakuOperateListener mDanmakuOperateListener = new SimpleDanmakuOperateListener() {
        @Override
        public void onDanmakuInputClick(boolean isDanmakuVisible) {
            mPvReportManager.onDanmakuInputClick(getHostContext());
            if (mOutDanmakuOperateListener != null) {
                mOutDanmakuOperateListener.onDanmakuInputClick(isDanmakuVisible);
            }
        }

        @Override
        public void onDanmakuSwitchClick(boolean isDanmakuVisible) {
            mPvReportManager.onDanmakuSwitchClick(getHostContext(), isDanmakuVisible);
            if (mOutDanmakuOperateListener != null) {
                mOutDanmakuOperateListener.onDanmakuSwitchClick(isDanmakuVisible);
            }
        }
    };

    @Override
    public void changeToPrepared() {
        super.changeToPrepared();
        // If a URL arrived before preparation, it is requested now. setDanmakuDataRequestUrl
        // covers the opposite order.
        isPrepared = true;

        LogUtil.d(TAG, "changeToPrepared， mDanmakuRequestUrl = " + mDanmakuRequestUrl);
        if (!TextUtils.isEmpty(mDanmakuRequestUrl)) {
            requestDanmakuData(mDanmakuRequestUrl);
        }
    }

    public void setDanmakuDataRequestUrl(String danmakuDataRequestUrl) {
        this.mDanmakuRequestUrl = danmakuDataRequestUrl;
        LogUtil.e(TAG, "setDanmakuDataRequestUrl, mDanmakuRequestUrl = " + mDanmakuRequestUrl + ", isPrepared = " + isPrepared);
        // Before preparation the URL is only stored. Each call after preparation starts a fresh
        // request.
        if (isPrepared) {
            requestDanmakuData(mDanmakuRequestUrl);
        }
    }

    private void requestDanmakuData(String danmakuDataRequestUrl) {
        if (!TextUtils.isEmpty(danmakuDataRequestUrl)) {
            String videoPlayerUrl;
            // The current video's play URL goes with the request and into failure reports. It is
            // empty when there is no current video.
            VideoInfo videoInfo = getCurrentVideoInfo();
            if (videoInfo != null) {
                videoPlayerUrl = videoInfo.getPlayurl();
            } else {
                videoPlayerUrl = "";
            }

            // Any earlier request is cancelled, so at most one servant request started here is in
            // flight at a time.
            if (mDanmukuDataServant != null) {
                mDanmukuDataServant.cancelRequest();
            }
            mDanmukuDataServant = new DanmukuDataServant(danmakuDataRequestUrl);
            mDanmukuDataServant.setVideoPlayUrl(videoPlayerUrl);
            mDanmukuDataServant.getDanmakuData(new DanmakuRequestListener(this, danmakuDataRequestUrl, videoPlayerUrl));

            LogUtil.d(TAG, "requestDanmakuData, url = " + danmakuDataRequestUrl);
        }
    }

    /**
     * The class is static and holds the view only weakly, so a pending reply does not keep the
     * view alive. The two URLs are captured at request time.
     */
    private static class DanmakuRequestListener extends ResponseListener<DanmakuDataResponse> {
        WeakReference<AHPlatformVideoView> playViewWeakReference;
        String danmakuRequestUrl;
        String videoPlayUrl;

        public DanmakuRequestListener(AHPlatformVideoView playView, String danmakuRequestUrl, String videoPlayUrl) {
            this.playViewWeakReference = new WeakReference<AHPlatformVideoView>(playView);
            this.danmakuRequestUrl = danmakuRequestUrl;
            this.videoPlayUrl = videoPlayUrl;
        }

        @Override
        public void onReceiveData(DanmakuDataResponse data, EDataFrom dataFrom, Object requestParams) {
            if (data != null && data.getList() != null) {
                if (playViewWeakReference != null) {
                    AHPlatformVideoView playView = playViewWeakReference.get();
                    if (playView != null) {
                        try {
                            ArrayList<AHDanmakuInfo> list = data.getList();

                            LogUtil.e(TAG, "DanmakuRequestListener onReceiveData, danmakuRequestUrl = " + danmakuRequestUrl + ", mDanmakuRequestUrl = " + playView.mDanmakuRequestUrl);

                            // 只处理当前弹幕地址的返回结果
                            if (list != null && !TextUtils.isEmpty(danmakuRequestUrl)
                                    && danmakuRequestUrl.equals(playView.mDanmakuRequestUrl)) {

                                playView.getDanmakuView().setScaleTextSize(1.01f);
                                playView.getDanmakuView().setScaleTextSize(1.0f);

                                playView.setDanmakus(list);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(AHError error, Object ex) {
            super.onFailure(error, ex);

            try {
                // When no error object is given, the report uses code -1 and an empty message.
                int errorCode = -1;
                String errorMsg = "";
                if (error != null) {
                    errorCode = error.errorcode;
                    errorMsg = error.errorMsg;
                }
                AHVideoInfoReporter.reportDanmakuDataRequestFailure(danmakuRequestUrl, videoPlayUrl, AHVideoInfoReporter.TYPE_DANMAKU_LOAD_FAIL_REQUEST_ERROR, errorCode, errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Projection time and projection-button clicks go only to the PV manager.
     */
    private ProjectionPVCallback mScreenProjectionListener = new ProjectionPVCallback() {
        @Override
        public void onProjectionTime(long projectionTime) {
            if (mPvReportManager != null) {
                mPvReportManager.onScreenProjectionDefinition(getHostContext(), projectionTime);
            }
        }

        @Override
        public void onScreenProjectionBtnClick() {
            if (mPvReportManager != null) {
                mPvReportManager.onScreenProjectionBtnClick(getHostContext());
            }
        }
    };

    /**
     * Methods that return a boolean give back the outer listener's intercept flag, or false when
     * there is none, and update the click flags on the way.
     */
    private IOperateListener mPlatformOperateListener = new IOperateListener() {
        @Override
        public void onChangeTopBottomLayoutVisibility(boolean isVisible) {
            if (mBaseOperateListener != null) {
                mBaseOperateListener.onChangeTopBottomLayoutVisibility(isVisible);
            }
        }

        @Override
        public boolean onFirstClickStartButton() {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onFirstClickStartButton();
            }
            // The first-click flag is set even when the outer listener intercepts.
            mIsFirstClickPlay = true;
            return needIntercept;
        }

        @Override
        public boolean onClickPlay() {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onClickPlay();
            }
            // An intercepted click is not marked as click-started.
            if (!needIntercept) {
                mIsClickPlay = true;
            }
            return needIntercept;
        }

        @Override
        public void onChangeProgressBar(int position) {
            if (mBaseOperateListener != null) {
                mBaseOperateListener.onChangeProgressBar(position);
            }
            LogUtils.d("YLQ", "onChangeProgressBar, progress = " + position);
            // Every seek is reported, whether or not an outer listener exists.
            mPvReportManager.OnSeekChange(position);
        }

        @Override
        public boolean onClickBack() {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onClickBack();
            }
            return needIntercept;
        }

        @Override
        public boolean onKeyDownBack() {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onKeyDownBack();
            }
            return needIntercept;
        }

        @Override
        public boolean onClickFullScreen() {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onClickFullScreen();
            }
            return needIntercept;
        }

        @Override
        public void onClickClaritySwitch(VideoInfo videoInfo) {
            if (mBaseOperateListener != null) {
                mBaseOperateListener.onClickClaritySwitch(videoInfo);
            }
        }

        @Override
        public boolean onChangeBottomContainerDisplay(boolean isDisplay) {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onChangeBottomContainerDisplay(isDisplay);
            }
            return needIntercept;
        }

        @Override
        public boolean onChangeTopContainerDisplay(boolean isDisplay) {
            boolean needIntercept = false;
            if (mBaseOperateListener != null) {
                needIntercept = mBaseOperateListener.onChangeTopContainerDisplay(isDisplay);
            }
            return needIntercept;
        }

        @Override
        public void onChangedScreenSizeBefore(boolean isFullScreen) {
            if (mBaseOperateListener != null) {
                mBaseOperateListener.onChangedScreenSizeBefore(isFullScreen);
            }
        }

        @Override
        public void onChangedScreenSizeAfter(boolean isFullScreen) {
            if (mBaseOperateListener != null) {
                mBaseOperateListener.onChangedScreenSizeAfter(isFullScreen);
            }
        }
    };

    /**
     * This getter lets the PV manager read the session, URL, duration and position at report time.
     */
    private PvReportManager.OnPvReprotInfoGetter mPvReprotInfoGetter = new PvReportManager.OnPvReprotInfoGetter() {
        @Override
        public String getSessionId() {
            String sessionId = getSessionid();
            return TextUtils.isEmpty(sessionId) ? "" : sessionId;
        }

        @Override
        public String getVideoUrl() {
            VideoInfo videoInfo = getCurrentVideoInfo();
            return videoInfo != null ? videoInfo.getPlayurl() : "";
        }

        @Override
        public long getVideoDuration() {
            long duration = mVideoDuration;
            // The presenter's duration is used when it is positive. Otherwise the last value from
            // setPlayTime is used, which is 0 before any call.
            return (mPresenter != null && mPresenter.getDuration() > 0) ? mPresenter.getDuration() : duration;
        }

        @Override
        public long getCurrentPlayPos() {
            return getProgressBarProgress();
        }
    };

    @Override
    public boolean isABCloseScreenProjection() {
        // This is true only when the AB test variant for that key is "B", in any case.
        if("B".equalsIgnoreCase(AHABTesting.get()
                .getTestVersionWithVariable(AB_REPORT_PLAYER_SUCCESS))){
            return true;
        }
        return false;
    }

    /**
     * 外部扩展支持的PV：播放开始
     */
    public void outTriggerPlayerStartPvReport(){
        // These outer triggers let callers fire PV events directly, outside the normal play flow.
        if (mPvReportManager != null){
            mPvReportManager.outTriggerPlayerStartPv();
        }
    }

    /**
     * 外部扩展支持的PV：播放结束
     */
    public void outTriggerPlayerEndPvReport(){
        if (mPvReportManager != null){
            mPvReportManager.outTriggerPlayerEndPv();
        }
    }

    /**
     * 外部扩展支持的PV：弹幕输入点击
     */
    public void outTriggerDanmakuInputPvReprot(){
        if (mPvReportManager != null){
            // This reports the same event as the danmaku input button, but without calling the
            // outer danmaku listener.
            mPvReportManager.onDanmakuInputClick(getHostContext());
        }
    }
}
