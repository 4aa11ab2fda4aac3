package com.calbedor.common.player.widget.commvideo.videoview;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.VideoPlayList;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.listener.IAHVideoPlayerHaltCallback;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.listener.SimpleScreenProjectionListener;
import com.calbedor.common.player.listener.SimpleTVPlayBottomMenuListener;
import com.calbedor.common.player.listener.SimpleTvFocusEventListener;
import com.calbedor.common.player.listener.SimpleVideoPlayerHaltCallback;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.DanmakuNetherSwapSaveEntify;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.model.VideoViewNetherSwapSaveEntity;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.bottombar.TVPlayerBottomBar;
import com.calbedor.common.player.widget.videostateview.error.DefaultTVVideoPlayerErrorView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultTVVideoPlayerLoadingView;
import com.calbedor.danmaku.AHCallback;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.danmaku.OnAHDanmakuClickListener;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.videodlna.callback.ChoiceTVCallBack;
import com.calbedor.videodlna.callback.ProjectionPlayerListener;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import master.flame.danmaku.danmaku.model.IDanmakus;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "AHLiveVideoBizView-View";

    @Override
    public void setPlayUrlUI(VideoInfo videoInfo) {
    }

    @Override
    public void setLoadingSpeedUI(float fSpeedKbps) {
    }

    public void setChoiceTVCallBack() {
        ScreenProjectionDeviceManager.getInstance().setChoiceTVCallBack(new ChoiceTVCallBack() {
            @Override
            public void onChoice(LelinkServiceInfo lelinkServiceInfo) {
                // A null device means the search page was closed without a choice. The listener is
                // told discovery finished, and the projection state is left untouched.
                if (lelinkServiceInfo != null) {
                    try {
                        mReadyProjectioning = true;
                        //投屏切换设备
                        if (ScreenProjectionDeviceManager.getInstance().getTargetDevice() != null &&
                                !ScreenProjectionDeviceManager.getInstance().getTargetDevice().getIp().equalsIgnoreCase(lelinkServiceInfo.getIp())) {
                            mChangeProjectioningDevice = true;
                            ScreenProjectionDeviceManager.getInstance().disConnectLelinkService();
                            ScreenProjectionDeviceManager.getInstance().stopPlay();
                        }
                        ScreenProjectionDeviceManager.getInstance().setTargetDevice(lelinkServiceInfo);
                        if (mVideoInfos != null) {
                            // The progress bar value is divided by 1000 before it is handed over,
                            // so 65000 is passed as 65. If mVideoInfos is null nothing is played,
                            // but the projection view below is still shown.
                            ScreenProjectionDeviceManager.getInstance().playVideo(VideoBizViewData.getScreenprojectionPlaySourcePosition(getHostContext(), mVideoInfos, mCurrentVideo), getProgressBarProgress() / 1000, mVideoTitle);
                        }
                        setProjectionView(true);
                        ScreenProjectionDeviceManager.getInstance().setPlayerMonitor(mPlayerMonitor);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    LogUtils.e(ScreenProjectionDeviceManager.TAG, "搜索页面直接关闭了");
                    if (mScreenProjectionListener != null) {
                        mScreenProjectionListener.onProjectionDiscoveryFinish();
                    }
                }
            }
        });
    }

    ProjectionPlayerListener mPlayerMonitor;
    protected AHCommVideoViewPresenterImpl mPresenter;
    private ViewGroup videoViewContainer;
    protected AHVideoView ahVideoView;
    protected ViewGroup bottomContainer;
    private ICommVideoBottomBar commVideoBottomBar;

    private boolean isDanmakuPrepared;
    /**
     * 弹幕功能开关
     */
    private boolean mUseDanmakuFunc;
    private boolean needSeekDanmaku;
    private long danmakuSeekPosMs;
    private boolean mIsOpenDanmaku;
    private CopyOnWriteArrayList<AHDanmakuInfo> mDanmakuCacheList;
    private Object mDanmakuCacheLock;
    private AHDanmakuView mDanmakuView;
    private ImageView mDanmakuInputTv;

    String mVideoTitle;
    /**
     * 当前视频
     */
    private VideoInfo mCurrentVideo;

    /**
     * 播放列表
     */
    private VideoPlayList mVideoPlayList;
    /**
     * 播放清晰度
     */
    private List<RightBean> mDefinitionDatas;
    private List<RightBean> mSpeedDatas;
    private RightBean mCurSelectPlaylistBean;
    private String mVoideSpeed;

    private IAHVideoPlayerHaltCallback mOutVideoPlayerHaltCallback;
    private SimpleScreenProjectionListener mScreenProjectionListener;
    private SimpleTVPlayBottomMenuListener mSimpleTVPlayBottomMenuListener;
    private SimpleTvFocusEventListener mSimpleTvFocusEventListener;
    private InnerSimpleTvFocusEventChangeListener mErrorLayoutTvFocusEventListener;
    protected AHVideoViewSetting mAHVideoViewSetting;
    private Context mHostContext;
    private PlayerModel mPlayerModel;
    IRenderView.IRenderCallback mIRenderCallback;
    boolean mIs234GAlert;

    private List<VideoInfo> mVideoInfos;

    /**
     * The arguments are captured at construction, so a posted switch uses the values from when it
     * was created.
     */
    protected class SwitchBigAndSmallRunnable implements Runnable {
        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        public SwitchBigAndSmallRunnable(boolean fullScreen, int orientation, boolean switchByClick) {
            this.isFullScreen = fullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    /**
     * A static class holds no reference to the outer view. Clicks and long clicks are consumed,
     * and plain view clicks are not. last() is read from the set, so it is expected to be
     * non-empty.
     */
    public static class VideoDanmakuClickListener implements OnAHDanmakuClickListener {

        @Override
        public boolean onDanmakuClick(IDanmakus danmakus) {
            Log.e(TAG, "onDanmakuClick" + danmakus.last().text);
            return true;
        }

        @Override
        public boolean onDanmakuLongClick(IDanmakus danmakus) {
            Log.e(TAG, "onDanmakuLongClick" + danmakus.last().text);
            return true;
        }

        @Override
        public boolean onViewClick(View view) {
            Log.e(TAG, "onViewClick");
            return false;
        }
    }

    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public void confirm() {
            // The current alert flag is passed along and then cleared. Only the first confirm
            // after an alert sees it as true.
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
            // Alerts are never intercepted.
            return false;
        }
    }

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick();
    }

    /**
     * mDanmakuInputTv and mDanmakuView are dereferenced without a guard, so both must be set
     * first. mAHVideoViewSetting must be set whenever the bottom bar has a danmaku switch.
     */
    public void updateDanmakuUIByResumePlay(boolean isUseDanmaku, boolean isOpenDanmaku) {
        mIsOpenDanmaku = isOpenDanmaku;
        mUseDanmakuFunc = isUseDanmaku;

        if (commVideoBottomBar != null && commVideoBottomBar.getDanmakuSwitchView() != null) {
            if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
                commVideoBottomBar.getDanmakuSwitchView().setVisibility((this.mUseDanmakuFunc) ? VISIBLE : GONE);
                commVideoBottomBar.getDanmakuSwitchView().setSelected(this.mIsOpenDanmaku);
            } else {
                commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
            }
        }
        if (!mUseDanmakuFunc) {
            // 如果不使用弹幕，而danmakuTv正在显示，就去掉
            if (mDanmakuInputTv.getVisibility() == VISIBLE) {
                hideOrShowDanmakuInputIcon(false);
            }
        } else {
            // While danmaku is enabled, the input icon follows the bottom container's visibility.
            hideOrShowDanmakuInputIcon(bottomContainer != null && bottomContainer.getVisibility() == VISIBLE);
        }


        if (mDanmakuView != null) {
            if (mUseDanmakuFunc && mIsOpenDanmaku) { // 显示弹幕
                if (!mDanmakuView.isShow()) {
                    mDanmakuView.show();
                }
            } else {//不显示弹幕
                if (mDanmakuView != null && mDanmakuView.isShow()) {
                    mDanmakuView.hide();
                }
            }

        }
        // Visibility is forced to match the flags even when show() or hide() was skipped above.
        mDanmakuView.setVisibility((!mUseDanmakuFunc || !mIsOpenDanmaku) ? INVISIBLE : VISIBLE);
    }

    public AHCommVideoViewPresenterImpl getCommVideoViewPresenter() {
        return mPresenter;
    }

    public AHDanmakuView getDanmakuView() {
        return mDanmakuView;
    }

    public RightBean getCurSelectPlaylistBean() {
        return mCurSelectPlaylistBean;
    }

    /**
     * The outer callback receives every halt event that CommVideoPlayerHaltCallback forwards.
     * Passing null stops the forwarding.
     */
    public void setVideoPlayerHaltCallback(SimpleVideoPlayerHaltCallback videoPlayerHaltCallback) {
        mOutVideoPlayerHaltCallback = videoPlayerHaltCallback;
    }

    protected boolean isABCloseScreenProjection() {
        return false;
    }

    public void showFeedbackDialogPopwindow() {
    }

    boolean mChangeProjectioningDevice;
    boolean mReadyProjectioning;

    public void setPlayerModel(PlayerModel model) {
        mPlayerModel = model;

        // TV 模式：替换底栏、错误页和加载页，并获取焦点
        TVPlayerBottomBar bottomBar = new TVPlayerBottomBar(getHostContext());
        bottomBar.setAHCommVideoView(this);
        setBottomContainer(bottomBar);
        DefaultTVVideoPlayerErrorView errorView = new DefaultTVVideoPlayerErrorView(getHostApplicationContext());
        // The error-page focus listener is read now, so it must be assigned before this call to
        // take effect.
        errorView.setTvFocusEventListener(mErrorLayoutTvFocusEventListener);
        setLoadFailLayout(errorView);
        setLoadingLayout(new DefaultTVVideoPlayerLoadingView(getHostApplicationContext()));
        // Focus is taken so remote key events reach this view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setSimpleTvFocusEventListener(SimpleTvFocusEventListener simpleTvFocusEventListener) {
        mSimpleTvFocusEventListener = simpleTvFocusEventListener;
    }

    public void setSimpleTVPlayBottomMenuListener(SimpleTVPlayBottomMenuListener simpleTVPlayBottomMenuListener) {
        mSimpleTVPlayBottomMenuListener = simpleTVPlayBottomMenuListener;
    }

    public void replaceAHVideoView(VideoViewNetherSwapSaveEntity videoViewNetherSwapSaveEntity) {
        if (videoViewNetherSwapSaveEntity == null) {
            return;
        }
        AHVideoView videoView = videoViewNetherSwapSaveEntity.getAHVideoView();
        if (ahVideoView != null) {
            videoViewContainer.removeView(ahVideoView);
        }
        // The video view always goes in at index 0, below the danmaku view, which
        // replaceDanmakuView puts at index 1.
        videoViewContainer.addView(videoView, 0);
        ahVideoView = videoView;
        ahVideoView.setRenderCallback(mIRenderCallback);
        // The host context is re-applied so the swapped-in view gets it too.
        if (mHostContext != null) {
            setHostContext(mHostContext);
        }
        AHCommVideoViewPresenterImpl presenter = videoViewNetherSwapSaveEntity.getCommVideoViewPresenter();
        if (presenter != null) {

            replaceVideoViewPresener(presenter);
            // The presenter state is set to 4 only when isPlay() reports true.
            if (isPlay()) {
                presenter.setmCurrentState(4);
            }
        }

        initVideoViewData(videoViewNetherSwapSaveEntity.getVideoBizViewData());
        // getVideoBizViewData() is used here without a null check, so the entity must carry it.
        setmVideoInfos(videoViewNetherSwapSaveEntity.getVideoBizViewData().getCopieslist(), true);
        if (mSpeedDatas != null) {
            // Only the speed equal to the saved one is selected, and all others are cleared. An
            // empty saved speed clears every entry. For "1x" the top bar shows the generic "倍速"
            // label instead of the entry's text. If several entries match, the last one sets the
            // text and the speed.
            for (RightBean bean : mSpeedDatas) {
                if (bean != null && !TextUtils.isEmpty(videoViewNetherSwapSaveEntity.getVoiceSpeed())
                        && videoViewNetherSwapSaveEntity.getVoiceSpeed().equals(bean.getDistinction())) {
                    bean.setSelected(true);
                    getTopBar().
                            setVideoSpeedText("1x".equals(bean.getDistinction()) ? "倍速" : bean.getShowText());
                    setVoideSpeed(bean.getDistinction());
                } else if (bean != null) {
                    bean.setSelected(false);
                }
            }
        }

        // The saved quality is matched the same way as speed, but only the selection flags change.
        if (mDefinitionDatas != null) {
            for (RightBean bean : mDefinitionDatas) {
                if (bean != null && !TextUtils.isEmpty(videoViewNetherSwapSaveEntity.getQuality())
                        && videoViewNetherSwapSaveEntity.getQuality().equals(bean.getDistinction())) {
                    bean.setSelected(true);
                } else if (bean != null) {
                    bean.setSelected(false);
                }
            }
        }

        if (mVideoPlayList != null) {
            if (mVideoPlayList.getPlayList() != null) {
                for (RightBean bean : mVideoPlayList.getPlayList()) {
                    // A playlist entry is selected only if the saved bean exists and has a
                    // non-empty distinction. Otherwise every entry is cleared.
                    if (bean != null && videoViewNetherSwapSaveEntity.getPlaylistBean() != null
                            && !TextUtils.isEmpty(videoViewNetherSwapSaveEntity.getPlaylistBean().getDistinction())
                            && videoViewNetherSwapSaveEntity.getPlaylistBean().getDistinction().equals(bean.getDistinction())) {
                        bean.setSelected(true);
                    } else if (bean != null) {
                        bean.setSelected(false);
                    }
                }
            }
        }
    }


    public void replaceDanmakuView(DanmakuNetherSwapSaveEntify danmakuNetherSwapSaveEntify) {
        if (danmakuNetherSwapSaveEntify == null) {
            return;
        }
        AHDanmakuView danmakuView = danmakuNetherSwapSaveEntify.getAHDanmakuView();
        // The prepared flag comes from the saved entity so onPrepared does not add the cache
        // again.
        isDanmakuPrepared = danmakuNetherSwapSaveEntify.isDanmakuPrepared();
        if (mDanmakuView != null) {
            videoViewContainer.removeView(mDanmakuView);
        }
        videoViewContainer.addView(danmakuView, 1);
        mDanmakuView = danmakuView;
        // INVISIBLE rather than GONE keeps the danmaku view in the layout while hidden.
        mDanmakuView.setVisibility(mUseDanmakuFunc && mIsOpenDanmaku ? VISIBLE : INVISIBLE);
    }

    public void replaceVideoViewPresener(AHCommVideoViewPresenterImpl commVideoViewPresenter) {
        mPresenter = commVideoViewPresenter;
        // This binds with whatever mHostContext holds now, which may still be null.
        mPresenter.bindUIView(this, mHostContext);

    }

    public static class VideoDanmakuCallback implements AHCallback {

        /**
         * The view is held weakly so the danmaku callback does not keep it alive. A cleared
         * reference makes every callback a no-op.
         */
        private WeakReference<AHCommVideoView> reference;

        public VideoDanmakuCallback(AHCommVideoView danmakuPlayerView) {
            this.reference = new WeakReference<AHCommVideoView>(danmakuPlayerView);
        }

        @Override
        public void drawingFinished() {
            LogUtils.d(TAG, "drawingFinished");
        }

        @Override
        public void onDanmakuShow(String text) {
        }

        @Override
        public void onPrepared() {
            LogUtils.d(TAG, "danmakuview onPrepared");
            if (reference != null && reference.get() != null) {
                AHCommVideoView player = reference.get();

                // This runs its body only once per prepared flag. Cached danmaku are added and any
                // pending seek is applied a single time. A view swapped in already prepared by
                // replaceDanmakuView skips this.
                if (!player.isDanmakuPrepared) {
                    player.isDanmakuPrepared = true;
                    if (player.mDanmakuView != null) {
                        if (player.mDanmakuCacheList != null) {
                            // This needs mDanmakuCacheLock to be non-null whenever
                            // mDanmakuCacheList is.
                            synchronized (player.mDanmakuCacheLock) {
                                LogUtils.d(TAG, "onPrepared, add danmaku");
                                player.addDanmakuListToView(player.mDanmakuCacheList, player.mVoideSpeed);
                                if (player.needSeekDanmaku) {
                                    player.needSeekDanmaku = false;
                                    float speed = player.parseSpeed(player.mVoideSpeed);
                                    // The stored seek position is divided by the parsed playback
                                    // speed. At speed 2.0, a pending 10000 ms seek becomes 5000
                                    // ms.
                                    player.seekDanmaku((long) (player.danmakuSeekPosMs / speed));
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RightToolType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VoideSpeed {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AHVideoBizViewStateType {
    }


    /**
     * The view is held weakly, and each event first runs the base behaviour. Only the five-second
     * and three-in-a-minute halt events show the stall tip before forwarding to the outer
     * callback. Halt and smooth events are only forwarded.
     */
    private static class CommVideoPlayerHaltCallback extends SimpleVideoPlayerHaltCallback {

        private WeakReference<AHCommVideoView> reference;

        public CommVideoPlayerHaltCallback(AHCommVideoView videoView) {
            this.reference = new WeakReference<>(videoView);

        }

        @Override
        public void onHaltPlayEvent(long avgSpeedKbps) {
            // Logging and forwarding happen only while the view is still reachable.
            super.onHaltPlayEvent(avgSpeedKbps);
            if (reference != null) {
                AHCommVideoView videoView = reference.get();
                LogUtil.d("CommVideoPlayerHaltCallback onHaltPlayEvent, avgspeed: " + avgSpeedKbps);
                if (videoView != null) {

                    if (videoView.mOutVideoPlayerHaltCallback != null) {
                        videoView.mOutVideoPlayerHaltCallback.onHaltPlayEvent(avgSpeedKbps);
                    }
                }
            }
        }

        @Override
        public void onHaltPlayOutFiveSecInterval(long avgSpeedInFiveSecInterval, boolean isTriggeredBySeek) {
            super.onHaltPlayOutFiveSecInterval(avgSpeedInFiveSecInterval, isTriggeredBySeek);
            if (reference != null) {
                AHCommVideoView videoView = reference.get();
                LogUtil.d("CommVideoPlayerHaltCallback onHaltPlayOutFiveSecInterval, avgspeed: " + avgSpeedInFiveSecInterval + ", isTrgiggerSeek:" + isTriggeredBySeek);
                if (videoView != null) {
                    videoView.showCatonTip();
                    if (videoView.mOutVideoPlayerHaltCallback != null) {
                        videoView.mOutVideoPlayerHaltCallback.onHaltPlayOutFiveSecInterval(avgSpeedInFiveSecInterval, isTriggeredBySeek);
                    }
                }
            }
        }

        @Override
        public void onHaltPlayThreeTimeInOneMin(long avgSpeedInOneMinInterval) {
            super.onHaltPlayThreeTimeInOneMin(avgSpeedInOneMinInterval);
            if (reference != null) {
                AHCommVideoView videoView = reference.get();
                LogUtil.d("CommVideoPlayerHaltCallback onHaltPlayThreeTimeInOneMin, avgspeed：" + avgSpeedInOneMinInterval);
                if (videoView != null) {
                    videoView.showCatonTip();
                    if (videoView.mOutVideoPlayerHaltCallback != null) {
                        videoView.mOutVideoPlayerHaltCallback.onHaltPlayThreeTimeInOneMin(avgSpeedInOneMinInterval);
                    }
                }
            }
        }

        @Override
        public void onSmoothPlay(long avgSpeed) {
            super.onSmoothPlay(avgSpeed);
            if (reference != null) {
                AHCommVideoView videoView = reference.get();
                LogUtil.d("CommVideoPlayerHaltCallback onSmoothPlay, avgspeed：" + avgSpeed);
                if (videoView != null) {
                    if (videoView.mOutVideoPlayerHaltCallback != null) {
                        videoView.mOutVideoPlayerHaltCallback.onSmoothPlay(avgSpeed);
                    }
                }
            }
        }
    }

}
