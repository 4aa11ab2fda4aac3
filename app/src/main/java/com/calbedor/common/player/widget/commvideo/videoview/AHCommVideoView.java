/*
 * A video player view for phone and TV layouts that wraps an AHVideoView with state overlays
 * (initial, loading, playing, error, complete), top and bottom control bars, a right-side list for
 * speed, definition and playlist, touch gestures for seek, volume and brightness, a danmaku
 * overlay and screen projection. Playback itself is delegated to an AHCommVideoViewPresenterImpl,
 * which calls back into the UI methods here; mCurrentUIState is the shared switch that decides
 * which overlay shows and which gestures and buttons respond. One main-thread Handler drives all
 * delayed work: control auto-hide, the 30 s load timeout, TV key seeking, playlist scrolling and
 * tip dismissal. Full screen moves the content layout into the activity's decor view and back, and
 * swaps between the normal and full-screen setting objects. Hosts forward onResume and onPause,
 * and resetVideoView releases the player, danmaku and orientation sensing.
 */
package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IShowVideoDefinitionView;
import com.calbedor.common.player.callback.ImageCallBack;
import com.calbedor.common.player.callback.VideoPlayList;
import com.calbedor.common.player.callback.VoideSpeedListener;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.IAHVideoPlayerHaltCallback;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.listener.PlayListClickListener;
import com.calbedor.common.player.listener.SimpleDanmakuOperateListener;
import com.calbedor.common.player.listener.SimpleScreenProjectionListener;
import com.calbedor.common.player.listener.SimpleTVPlayBottomMenuListener;
import com.calbedor.common.player.listener.SimpleTvFocusEventListener;
import com.calbedor.common.player.listener.SwitchVideoDefinitionListener;
import com.calbedor.common.player.listener.VideoClickCall;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.DanmakuConfigInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.CommRightListCall;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.rlist.RightListAdapter;
import com.calbedor.common.player.rlist.RightListClickListener;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.utils.ViewFilletedCornerHelper;
import com.calbedor.common.player.widget.VideoAdjustView;
import com.calbedor.common.player.widget.VideoDefinitionView;
import com.calbedor.common.player.widget.VideoPlayDialog;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.danmaku.VideoJsonDanmakuParser;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.danmaku.OnAHDanmakuClickListener;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.videodlna.callback.ProjectionPVCallback;
import com.calbedor.videodlna.callback.ProjectionPlayerListener;
import com.calbedor.videodlna.view.ProjectionView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import master.flame.danmaku.danmaku.model.IDanmakus;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.calbedor.common.player.R;
import com.calbedor.common.player.listener.PlayStateObservable;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.SpHelper;
import com.calbedor.common.player.utils.SystemBrightManager;
import com.calbedor.common.player.widget.AHCustomToast;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.Toast;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.utils.ClickUtil;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.widget.videostateview.error.DefaultTVVideoPlayerErrorView;
import com.calbedor.videodlna.view.ScreenProjectionDiscoveryActivity;
import com.calbedor.common.player.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.common.player.widget.commvideo.bottombar.CommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.bottombar.TVPlayerBottomBar;
import com.calbedor.common.player.widget.commvideo.topbar.CommVideoTopBar;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointItemClickListener;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointVisibleListener;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;
import android.os.SystemClock;
import android.view.ViewStub;
import android.webkit.URLUtil;
import com.calbedor.common.player.utils.CheckUtil;
import com.calbedor.common.player.widget.videostateview.complete.DefaultVideoCompleteView;
import java.net.InetAddress;
import java.net.URL;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import com.calbedor.common.player.listener.VideoViewOverallSituationObserver;
import com.calbedor.common.player.utils.notchlib.INotchScreen;
import com.calbedor.common.player.utils.notchlib.NotchScreenManager;
import com.calbedor.mediaplayer.utils.LogUtil;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.widget.LinearLayout;
import java.util.Collections;
import java.util.Comparator;
import android.support.annotation.DrawableRes;
import com.calbedor.common.player.callback.AbsVideoInfoCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.utils.AHToast;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.widget.IMediaController;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import java.util.HashMap;
import android.os.Looper;
import android.view.LayoutInflater;
import com.calbedor.videodlna.view.CastViewDateListener;
import com.calbedor.common.player.listener.SimpleVideoPlayerHaltCallback;
import com.calbedor.common.player.model.DanmakuNetherSwapSaveEntify;
import com.calbedor.common.player.model.VideoViewNetherSwapSaveEntity;
import com.calbedor.common.player.widget.videostateview.loading.DefaultTVVideoPlayerLoadingView;
import com.calbedor.danmaku.AHCallback;
import com.calbedor.videodlna.callback.ChoiceTVCallBack;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI,View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Type keys for the right-side list; showRightList compares its argument against literals with
     * this same text to choose speed, playlist or definition data.
     */
    public static final String VIDEO_SPEED_TYPE = "speed";//倍速
    public static final String VIDEO_PLAY_LIST_TYPE = "playlist";//播放列表
    public static final String VIDEO_DEFINITION_TYPE = "definition";//清晰度

    /**
     * Speed keys understood by setVoideSpeed, parseSpeed and setDanmakuSpeed. Any other string
     * leaves the player speed unchanged and counts as 1.0 when danmaku times are scaled.
     */
    public static final String VOIDE_SPEED_TYPE_2_0X = "2.0x"; // 2.0倍速
    public static final String VOIDE_SPEED_TYPE_1_5X = "1.5x"; // 1.5倍速
    public static final String VOIDE_SPEED_TYPE_1_25X = "1.25x";// 1.25倍速
    public static final String VOIDE_SPEED_TYPE_1_0X = "1x"; // 1.0倍速
    public static final String VOIDE_SPEED_TYPE_0_7X = "0.7x"; // 0.7倍速

    /**
     * The layout_bottom view inside the current bottom bar, looked up again by initBottomBar
     * whenever the bar is replaced; its visibility is what most code checks to decide whether the
     * controls are showing.
     */
    protected ViewGroup bottomContainer;
    FrameLayout bottomBar;//底部播放工具栏
    FrameLayout topBar;// 顶部top bar
    private static final String TAG = "AHLiveVideoBizView-View";
    private static final int SWITCH_HINDERED_TIME = 600;//快速点击时，上一次操作延时

    /**
     * Values kept in mCurrentUIState. UI_STATE_COMPLETESHOW is the state set by changeUiToPlay,
     * and it is the only state in which touch gestures and seek-bar drags take effect;
     * UI_STATE_COMPLETED is set when playback has finished.
     */
    public static final int UI_STATE_SWITCH_DEFINITION = 3;
    public static final int UI_STATE_COMPLETED = 4;  // 当前播放状态为结束
    public static final int UI_STATE_COMPLETESHOW = 2;
    public static final int UI_STATE_PREPAREINGSHOW = 1;
    public static final int UI_STATE_NORMAL = 0;
    public static final int UI_STATE_ERROR = -1;

    /**
     * Handler message ids for TV D-pad seeking. Left and right messages move the pending position
     * one step and repeat while the key is held; the final message performs the single real seek
     * after the key is released. The step code uses 10000 ms, the same value as TV_SEEK_STEP.
     */
    private static final int TV_SEEK_FINAL_MSG = 10;
    private static final int TV_SEEK_LEFT_MSG = 8;
    private static final int TV_SEEK_RIGHT_MSG = 9;
    private static final int TV_SEEK_STEP = 10000;

    /**
     * Shared by every instance and single-threaded, so the host-name lookups started by
     * passIPToMainThread run one at a time off the main thread.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Current overlay state, one of the UI_STATE_* values. It starts at UI_STATE_NORMAL, which is
     * why the constructor has to force changeUiToInitial: the unforced call skips work when the
     * state is already normal.
     */
    protected int mCurrentUIState = 0;
    private Context mHostContext;//Context


    private ArrayList<VideoBizViewData> mTvPlayListData;
    /**
     * Active settings object. changeUiToFullScreen replaces it with the full-screen or the normal
     * object when one was supplied, so readers always get whichever object matches the current
     * screen mode.
     */
    protected AHVideoViewSetting mAHVideoViewSetting = new AHVideoViewSetting();//播放器配置对象
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;//横屏播放器配置对象
    private AHVideoViewSetting mAHVideoViewNormalSetting;//竖屏播放器配置对象

    protected VideoBizViewData mVideoBizViewData; //当前播放的 所有视频对象


    /**
     * Set to true by setPlayTime when a reported position is lower than the one before it; nothing
     * in this class sets it back to false.
     */
    protected boolean mIsLooper;// 播放完成后，是否从头开始播放
    private boolean mIsFullScreen = false;//当前是否全屏
    /**
     * Last orientation applied by switchBigAndSmall, in the codes of switchScreenOrientation: 0
     * portrait, 1 reverse landscape, 3 landscape. A request for the same value only syncs the
     * orientation manager.
     */
    private int mOrientation = 0;//当前转屏方向
    /**
     * Minimum time in ms after the last configuration change before a sensor rotation is acted on;
     * rotations arriving sooner are dropped by the orientation callback.
     */
    protected int mQuickRotationBlockValue = 600;//快速旋转屏蔽值

    /**
     * Message id that carries a resolved host IP from the executor thread in passIPToMainThread
     * back to the main thread, where pvReport receives it.
     */
    public static final int HANDLER_WHAT_FOR_IP = 6789;

    protected static final String PLAYBACK_TIME = "playbackTime";
    protected static final String AVERAGE_TCP_SPEED = "averageTcpSpeed";
    protected static final String HALT_PERIOD_TIME = "haltPeriodTime";


    /**
     * 弹幕输入框右边距
     */
    private int mDanmakuInputMarginRight;

    private ICommVideoBottomBar commVideoBottomBar;
    /**
     * A danmaku seek requested through onInnerTriggerDanmakuSeek before the engine was ready;
     * VideoDanmakuCallback.onPrepared applies it once, divided by the current speed, and clears
     * needSeekDanmaku.
     */
    private long danmakuSeekPosMs;
    /**
     * True while a TV left/right key seek is pending. It stops setProgressBarProgress and
     * onProgressChanged from writing player positions, so the bar keeps showing the pending seek
     * position until TV_SEEK_FINAL_MSG clears it.
     */
    private boolean isChangeProgressSeekbarByKeyEvent = false;
    private boolean isClickClosePlayList;
    /**
     * Set by the danmaku engine's onPrepared callback and cleared by stopDanmaku, releaseDanmaku
     * and restartDanmaku. setDanmakus only adds items straight into the view while it is true;
     * otherwise onPrepared adds the cache later.
     */
    private boolean isDanmakuPrepared;
    boolean isFullProjection;
    private boolean isHiddenStateView;
    private boolean isInterceptTouchEvent;
    private boolean isLargeSize;
    boolean isNormalProjection;
    IAudioFocusPolicy mAudioFocusPolicy;
    private AudioManager mAudioManager;
    ViewGroup mCompleteLayout;
    ImageInfo mCompleteThumbImageInfo;
    String mCompleteThumbImageUrl;
    private RightBean mCurSelectPlaylistBean;
    private String mCurrentRightListType;
    private VideoInfo mCurrentVideo;
    private DanmakuConfigInfo mDanmakuConfigInfo;
    private SimpleDanmakuOperateListener mDanmakuOperateListener;
    private DanmakuConfigInfo mDefaultDanmakuConfigInfo;
    private List<RightBean> mDefinitionDatas;
    /**
     * Pending TV seek position in ms. Key down copies it from the bottom seek bar, each step moves
     * it 10000 ms and clamps it, and TV_SEEK_FINAL_MSG seeks the player to it.
     */
    private int mFocusSeekStartTime;
    private IOperateListener mIOperateListener;
    private IShowVideoDefinitionView mIShowVideoDefinitionView;
    private ImageCallBack mImageCallBack;
    ViewGroup mInitialLayout;
    ImageInfo mInitialThumbImageInfo;
    String mInitialThumbImageUrl;
    /**
     * Time the stutter tip was last shown; showCatonTip will not show it again until 60 s have
     * passed since this value.
     */
    private long mLastShowCatonTipTimeMs;
    /**
     * Previous position passed to setPlayTime(int, int); a smaller new position is treated as
     * playback starting over.
     */
    private long mLastTime;
    private RelativeLayout mListLayout;
    FrameLayout mLoadFailLayout;
    AHVideoImageView mLoadingBgImgView;
    private String mLoadingBgUrl;
    private String mLoadingErrorBgUrl;
    AHVideoImageView mLoadingFailBgImg;
    FrameLayout mLoadingLayout;
    ProgressBar mLoadingProgressBar;
    private OnRetryButtonClickListener mOnRetryButtonClickListener;
    private ProjectionPlayerListener mOutPlayerMonitor;
    private IAHVideoPlayerHaltCallback mOutVideoPlayerHaltCallback;
    FrameLayout mPlayLayout;
    private PlayListClickListener mPlayListClickListener;
    private ProjectionPVCallback mProjectionPVCallback;
    private ProjectionView mProjectionView;
    private PopupWindow mProjectionWindowTips;
    private RightListAdapter mRightListAdapter;
    private ListView mRightListView;
    /**
     * Display size read once in the constructor. getScreenWidth and getScreenHeight swap the two
     * while in full screen, and gestures divide drag distances by those values.
     */
    int mScreenHeight;
    private SimpleScreenProjectionListener mScreenProjectionListener;
    int mScreenWidth;
    /**
     * Last captured video frame. It is put back over the video as a thumbnail while the surface is
     * recreated, resized or paused, and resetVideoViewUI clears it when asked to clear the
     * screenshot.
     */
    Bitmap mScreenshotBitmap;
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;
    private SimpleTVPlayBottomMenuListener mSimpleTVPlayBottomMenuListener;
    private SimpleTvFocusEventListener mSimpleTvFocusEventListener;
    private List<RightBean> mSpeedDatas;
    /**
     * The pending delayed full-screen switch, kept so cancelFullscreenAction can remove it from
     * the handler before another switch is scheduled.
     */
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;
    /**
     * One-shot thumbnail size computed by saveScreenshot(int, int). The next
     * setVideoViewScreenshot uses it and then resets both values to 0, so later thumbnails use the
     * default size.
     */
    int mThumbnailHeight;
    int mThumbnailWidth;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the bottom seek bar. While true,
     * player progress does not overwrite the bar, time text is not refreshed, and the control
     * toggle does not hide the bars.
     */
    boolean mTouchingProgressBar;
    private boolean mUseDanmakuFunc;
    VideoAdjustView mVideoAdjustView;
    private VideoClickCall mVideoClickCall;
    IVideoCompleteView mVideoCompleteView;
    private VideoDanmakuCallback mVideoDanmakuStateCallback;
    VideoDefinitionView mVideoDefinitionView;
    IVideoErrorView mVideoErrorView;
    View mVideoGesturesTipView;
    private List<VideoInfo> mVideoInfos;
    IVideoInitialView mVideoInitialView;
    private VideoJsonDanmakuParser mVideoJsonDanmakuParser;
    IVideoLoadingView mVideoLoadingView;
    private VideoPlayList mVideoPlayList;
    IVideoPlayView mVideoPlayView;
    private VoideSpeedListener mVoideSpeedListener;
    private boolean needSeekDanmaku;
    private ICommVideoTopBar topContainer;
    VideoPlayDialog videoPlayDialog;
    private final long SHOW_CATONTIP_INTERVAL = 60000l;
    private final int HANDLER_WHAT = 0;
    private final int LOAD_TIMEOUT = 1;
    private final int DISMISS_CONTROL = 2;
    private final int PLAY_SINGLE_WHAT = 5;
    private final int PLAY_LOADING_SPEED = 6;
    private final int DISMISS_PROJECTIONTIP = 7;
    private final boolean isDisableBusinessInvocation = false;
    private boolean isFloatBallLastShow = false;
    /**
     * Main-thread handler for every delayed UI task of this view. It is built with the no-argument
     * Handler constructor, which binds it to the Looper of the constructing thread, so the view
     * has to be created on a thread with a Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Toggles both bars. When a video click callback is set and the bottom bar ended
                // up hidden, the thin along-progress bar is shown in its place.
                case HANDLER_WHAT:  
                    topOrBottomContainerShow();
                    if (mVideoClickCall != null) {
                        
                        
                        if (!getBottomContainerIsVisible()) {
                            progressBarAlong.setVisibility(VISIBLE);
                        }
                    }
                    break;
                case LOAD_TIMEOUT:
                    
                    
                    // Fires 30 s after startStopPreparingTimer. Only if the view is still loading
                    // or switching definition does the presenter get told the load failed; every
                    // state change that cancels the timer prevents this.
                    if (getCurrentUIState() == UI_STATE_PREPAREINGSHOW || getCurrentUIState() == UI_STATE_SWITCH_DEFINITION) {
                        LogUtils.e(TAG, "30s错误!");
                        mPresenter.loadError();
                    }
                    break;
                case DISMISS_CONTROL:
                    
                    
                    // Auto-hide reuses the toggle in HANDLER_WHAT. It only sends it when something
                    // is visible (either bar, or the lock icon while locked) and the right list is
                    // closed, so the toggle hides rather than shows.
                    boolean b = getBottomContainerIsVisible() || getTopontainerIsVisible();
                    if (!b) {
                        b = isLooking() && isShowLookView();
                    }
                    if (b && mListLayout.getVisibility() == GONE) {
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
                    }
                    break;
                case PLAY_SINGLE_WHAT:
                    // Scrolls the right list so the selected playlist item is in view. The item's
                    // own index is used as the list position and is ignored when it lies outside
                    // the adapter's count; only the first selected item is used.
                    if ("playlist".equals((String) msg.obj)) {
                        int selectIndex;
                        
                        
                        int count = mRightListAdapter.getCount();
                        for (int i = 0; i < count; i++) {
                            RightBean item = mRightListAdapter.getItem(i);
                            if (item != null) {
                                if (item.isSelected()) {
                                    selectIndex = item.getIndex();
                                    if (selectIndex >= 0 && selectIndex < count) {
                                        mRightListView.setSelection(selectIndex);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    LogUtils.d("videoplayer_dev", "*******************PLAY_SINGLE_WHAT*********************" + msg.obj);
                    break;
                case HANDLER_WHAT_FOR_IP:
                    pvReport(msg);
                    break;
                
                
                // The key is still held: take another step and reschedule in 800 ms. onKeyUp
                // removes both repeat messages, which ends the loop.
                case TV_SEEK_LEFT_MSG:
                    tvFocusLeftProgress();
                    sendEmptyMessageDelayed(TV_SEEK_LEFT_MSG, 800);
                    break;
                case TV_SEEK_RIGHT_MSG:
                    tvFocusRightProgress();
                    sendEmptyMessageDelayed(TV_SEEK_RIGHT_MSG, 800);
                    break;
                
                
                // Sent on key release: seeks once to the accumulated position, restarts auto-hide,
                // and clears the key-seek flag so player progress updates the bar again.
                case TV_SEEK_FINAL_MSG:
                    LogUtils.d(TAG, "handleMessage seek, final tvSeekPos = " + mFocusSeekStartTime);
                    seekPlayerTo(mFocusSeekStartTime);
                    startDismissControlViewTimer();

                    
                    isChangeProgressSeekbarByKeyEvent = false;
                    break;

                case DISMISS_PROJECTIONTIP:
                    if (null != mProjectionWindowTips) {
                        mProjectionWindowTips.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Stall callback handed to the presenter in the constructor. It holds this view through a weak
     * reference, shows the stutter tip on the two stall patterns and forwards every event to the
     * outer callback.
     */
    private CommVideoPlayerHaltCallback mCommVideoPlayerHaltCallback = new CommVideoPlayerHaltCallback(this);
    /**
     * Allows one stutter tip per loading period: showCatonTip clears it when the tip appears, and
     * hiding the loading view sets it again.
     */
    boolean enableShowCatonTip = true;
    /**
     * TV bottom menu listener. Choosing a source reloads all view data and starts playback;
     * choosing a definition switches through the same path as the right-list picker. The outer TV
     * menu listener is told after the local work is done.
     */
    private TvPlayBottomMenuLayout.OnTVPlayBottomMenuChooseListener mTvPlayBottomMenuChooseListener = new TvPlayBottomMenuLayout.OnTVPlayBottomMenuChooseListener() {
        @Override
        public void onTVPlayVideoSourceChoosed(VideoBizViewData videoBizViewData) {
            initVideoViewData(videoBizViewData);
            startPlay();
            if (mSimpleTVPlayBottomMenuListener != null) {
                mSimpleTVPlayBottomMenuListener.onTVPlayVideoSourceChoosed(videoBizViewData);
            }
        }

        @Override
        public void onTVPlayVideoDefinitionChoosed(VideoInfo raw) {
            mCurrentVideo = raw;
            switchVideoDefinition();
            if (mSimpleTVPlayBottomMenuListener != null) {
                mSimpleTVPlayBottomMenuListener.onTVPlayVideoDefinitionChoosed(raw);
            }
        }
    };
    /**
     * Focus listener for the TV error view. The centre key retries just like the replay button,
     * including the custom retry listener and the network check; the back key is forwarded to the
     * outer TV focus listener.
     */
    private InnerSimpleTvFocusEventChangeListener mErrorLayoutTvFocusEventListener = new InnerSimpleTvFocusEventChangeListener() {
        @Override
        public void onDpadCenterKeyPress() {
            super.onDpadCenterKeyPress();
            LogUtils.d(TAG, "mErrorLayoutTvFocusEventListener onDpadCenterKeyPress");
            
            
            if (null != mOnRetryButtonClickListener) {
                mOnRetryButtonClickListener.onRetryButtonClick();
            } else {
                if (!NetUtil.CheckNetState(getHostContext())) {
                    return;
                }
                mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()), getProgressBarProgress());
            }
        }

        @Override
        public void onBackKeyPress() {
            super.onBackKeyPress();
            LogUtils.d(TAG, "mErrorLayoutTvFocusEventListener onBackKeyPress");
            if (null != mSimpleTvFocusEventListener) {
                mSimpleTvFocusEventListener.onFocusBackEvent();
            }
        }
    };// 播放失败界面TV焦点监听
    /**
     * Observable that fans out state callbacks to every listener added through
     * registerPlayBizStateListener; getAHVideoPlayBizStateListener returns it.
     */
    IPlayStateListener mPlayStateObservable = new PlayStateObservable();
    String mVideoTitle = "";
    /**
     * Set once setProgressBarMax has run; setProgressBarSecondaryProgress ignores buffer values
     * before that, so they are never applied against a max of 0.
     */
    boolean mIsSetProgressBarMax = false;
    /**
     * Height-to-width ratio used by onMeasure; any value of 0 or below leaves measuring to
     * FrameLayout. It comes from the LiveRatioLayout attributes or from setRatio.
     */
    float ratio = -1;
    private ImageCallBack mDefaultImgCallback = new ImageCallBack();
    /**
     * True until playback first runs or until the operate listener declines to handle the first
     * start click; onFirstClickStartButton is only asked while it is true, and resetVideoView sets
     * it back.
     */
    boolean isFirstClickPlay = true;
    private boolean isSmallWindow = false;
    /**
     * Set whenever a first-frame image is placed over the video; the next surface update hides
     * that image after screenShotDisappearTime and clears the flag.
     */
    boolean isFirstFrame = false;
    private boolean mIsOpenDanmaku = true;
    private VideoDanmakuClickListener mVideoDanmakuClickListener = new VideoDanmakuClickListener();
    /**
     * Full danmaku list last given to setDanmakus. It is kept so items can be re-added with new
     * timings after a speed change or once the engine becomes prepared; writes and the read in
     * onPrepared are guarded by mDanmakuCacheLock.
     */
    private CopyOnWriteArrayList<AHDanmakuInfo> mDanmakuCacheList = new CopyOnWriteArrayList<>();
    private Object mDanmakuCacheLock = new Object();
    /**
     * Milliseconds visible controls stay before DISMISS_CONTROL hides them;
     * startDismissControlViewTimer uses it.
     */
    private long defaultHideTime = 5000;
    private boolean mVerticalFullMode = false;
    private PlayerModel mPlayerModel = PlayerModel.NOMAL;
    /**
     * mProjectioning is true while a projection session reports loading, start, pause or progress.
     * mReadyProjectioning covers the gap between choosing a device and the first report.
     * mChangeProjectioningDevice stops onStop from tearing down the projection UI during a device
     * switch. startPlay refuses while either of the first two is set.
     */
    boolean mProjectioning = false;
    boolean mChangeProjectioningDevice = false;
    boolean mReadyProjectioning = false;
    /**
     * Start time of the current projection session in ms, or -1 when none is running;
     * setProjectionView(false) uses it to report the session length and sets it back to -1.
     */
    private long mProjectionTime = -1;
    /**
     * Delay in ms before the first-frame image is hidden once real frames are being drawn; default
     * 1000.
     */
    long screenShotDisappearTime = 1000;
    /**
     * Reacts to render surface events to keep a still image over the video while the surface is
     * recreated, resized or paused, and to hide the first-frame image once drawing starts.
     * oldState remembers the previous event so a screenshot is only taken after a plain update,
     * never right after a create, change or destroy.
     */
    IRenderView.IRenderCallback mIRenderCallback = new IRenderView.IRenderCallback() {
        private final int ON_SURFACE_CREATED = 0;
        private final int ON_SURFACE_CHANGED = 1;
        private final int ON_SURFACE_UPDATED = 2;
        private final int ON_SURFACE_DESTROYED = 3;
        boolean isChange = false;
        boolean isSurfaceDestroyed = false;
        int oldState = -1;

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            LogUtils.d(TAG, "onSurfaceCreated");
            
            
            // saveScreenshot(int, int) clears this flag to skip exactly one restore here; the else
            // branch sets it back so later creations restore the saved frame.
            if (isSurfaceCreatedSetScreenshot) {
                if (mScreenshotBitmap != null) {
                    setVideoViewScreenshot(mScreenshotBitmap);
                }
            } else {
                isSurfaceCreatedSetScreenshot = true;
            }
            
            
            // A creation that follows a destruction means the texture view was rebuilt, so the
            // presenter is flagged to handle the new surface.
            if (isSurfaceDestroyed) {
                mPresenter.isRecreateTextureView = true;
            }
            oldState = ON_SURFACE_CREATED;
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            LogUtils.d(TAG, "onSurfaceChanged");
            isChange = true;
            oldState = ON_SURFACE_CHANGED;
        }

        @Override
        public void onSurfaceUpdated(IRenderView.ISurfaceHolder holder) {
            // While the thumbnail still covers the video after the surface was destroyed, seek to
            // just before the pending target to get a fresh frame: a target of 5000 seeks to 4900,
            // and a target of 80 gives -20, which is raised to 50. A target of -1 means none is
            // pending.
            if (ahVideoView.isThumbnailViewShowing()) {
                if (isSurfaceDestroyed) {
                    
                    
                    
                    int trySeekTo = mPresenter.getTrySeekTo();
                    if (trySeekTo > -1) {
                        int pos = trySeekTo - 100;
                        if (pos <= 0) {
                            pos = 50;
                        }
                        mPresenter.seekPlayerTo(pos);
                    }
                } else if (!isChange && isSurfaceCreatedSetScreenshot) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setVideoViewScreenshot(null);
                            mScreenshotBitmap = null;
                        }
                    });
                }
            }

            
            
            // After a size change the saved frame is applied once more and the change is consumed;
            // an update with no change pending means the surface is fully back, so the destroyed
            // flag is cleared.
            if (isChange) {
                isChange = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setVideoViewScreenshot(mScreenshotBitmap);
                    }
                });
            } else {
                isSurfaceDestroyed = false;
            }


            
            
            
            
            // Capture the paused frame only after a plain update and not while preparing. The
            // condition is checked again inside the posted task because the state may change
            // before it runs.
            if (isStopScreenshot()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStopScreenshot()) {
                            mScreenshotBitmap = ahVideoView.getScreenshot();
                            setVideoViewScreenshot(mScreenshotBitmap);
                        }
                    }
                });
            }

            
            
            // First drawn frame after a first-frame image was set: hide that image after
            // screenShotDisappearTime so the two overlap briefly.
            if (isFirstFrame) {
                isFirstFrame = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView_screenshot.setVisibility(GONE);
                    }
                }, screenShotDisappearTime);
            }

            
            oldState = ON_SURFACE_UPDATED;
        }

        private boolean isStopScreenshot() {
            return (isPause() && oldState != ON_SURFACE_CREATED && oldState != ON_SURFACE_CHANGED && oldState != ON_SURFACE_DESTROYED && mCurrentUIState != UI_STATE_PREPAREINGSHOW);
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            LogUtils.d(TAG, "onSurfaceDestroyed");
            isSurfaceDestroyed = true;
            oldState = ON_SURFACE_DESTROYED;
        }
    };
    long mShowLoadingViewTime = 0;
    Runnable hideCatonTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideCatonTip();
        }
    };
    /**
     * Records finger contact on the bottom seek bar; it returns false so the seek bar still
     * handles every touch itself.
     */
    OnTouchListener mProgressBarOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    break;
            }
            
            
            return false;
        }
    };
    /**
     * 底部栏分析的时候，当前播放时间和总时间，做个缓存一下，判断长度，长度有改变，重新布局一下
     */
    String oldCurrentTime = "00:00", oldTotalTime = "00:00";
    /**
     * Set by any volume, brightness or seek gesture. The click that the surface container receives
     * after such a gesture only clears the flag instead of toggling the controls.
     */
    boolean isChangeVolumeOrBrightnessOrPosition = false;
    /**
     * Turns drags on the video surface into seek, volume or brightness changes. The first move
     * past mThreshold px fixes one mode for the rest of the gesture: horizontal seeks, vertical
     * changes volume or brightness. Gestures only act in UI_STATE_COMPLETESHOW, when unlocked and
     * when at least one gesture setting is on; returning false lets the container's own click
     * handling run.
     */
    private OnTouchListener mVideoViewContainerOnTouchListener = new OnTouchListener() {

        protected float mDownX;
        protected float mDownY;
        protected float mMoveX;
        protected float mMoveY;
        protected int mGestureDownVolume;
        protected int mDownBrightness;
        
        protected boolean mChangeVolume = false;
        
        protected boolean mChangeBrightness = false;
        
        protected boolean mChangePosition = false;
        
        protected boolean mIsActionDown = false;

        protected int mDownPosition;
        protected int mSeekTimePosition;
        
        // Pixels the finger must travel from the down point on either axis before any gesture mode
        // is chosen.
        protected int mThreshold = 120;
        
        protected boolean isFastForwardORRewind = false;
        
        // Multiplier for vertical gestures: a drag across the whole scaled screen height changes
        // volume or brightness by 2.3 times its full range.
        final double mSlipRate = 2.3f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (v.getId() == R.id.surface_container) {
                
                
                if (!mAHVideoViewSetting.isFastForwardAndRewind() && !mAHVideoViewSetting.isGestureVolumeControl() && !mAHVideoViewSetting.isGestureAdjustBrightness()) {
                    return false;
                }
                if (isLooking()) { 
                    return false;
                }
                
                if (getCurrentUIState() != UI_STATE_COMPLETESHOW) {
                    return false;
                }
                
                // Touches on the visible bottom bar belong to the seek bar; they pass through
                // untouched, and when they end any gesture overlay still up is dismissed.
                if (isTouchProgress(y)) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE:
                            hideGestureSlide();
                            break;
                    }
                    return false;
                }

                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:  
                        mDownX = x;
                        mDownY = y;
                        mMoveX = mDownX;
                        mMoveY = mDownY;
                        mChangeVolume = false;
                        mChangePosition = false;
                        mChangeBrightness = false;
                        isChangeVolumeOrBrightnessOrPosition = false;
                        mIsActionDown = true;
                        
                        
                        // Stops parent views such as scrolling lists from taking over the touch
                        // stream once a gesture may start here.
                        if (AHCommVideoView.this.getParent() != null) {
                            AHCommVideoView.this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:  
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        
                        
                        // A move with no recorded down, for example after the down went to the
                        // seek bar area, cannot choose or continue a gesture.
                        if (!mIsActionDown) {
                            mChangeVolume = false;
                            mChangePosition = false;
                            mChangeBrightness = false;
                            isChangeVolumeOrBrightnessOrPosition = false;
                        }

                        
                        
                        
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown) {
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                // Horizontal wins when both axes pass the threshold; once chosen,
                                // the mode stays until the next ACTION_DOWN resets it.
                                if (absDeltaX > mThreshold) { 
                                    if (mAHVideoViewSetting.isFastForwardAndRewind()) {   
                                        mChangePosition = true;
                                        mDownPosition = mPresenter.getCurrentPositionWhenPlaying();
                                        isFastForwardORRewind = true;
                                    }
                                } else {                             
                                    
                                    // Vertical gestures that start within 70 px of the view's top
                                    // edge do not choose a mode.
                                    if (mDownY > 70) {
                                        
                                        
                                        
                                        // With both vertical gestures enabled, the right half of
                                        // the content changes volume and the left half brightness;
                                        // with only one enabled, it applies on either side.
                                        if (mAHVideoViewSetting.isGestureAdjustBrightness() && mAHVideoViewSetting.isGestureVolumeControl()) {  
                                            if (x >= videoplay_parent_content.getWidth() / 2) {
                                                mChangeVolume = true;
                                                mGestureDownVolume = mPresenter.getStreamVolume();
                                            } else {
                                                mChangeBrightness = true;
                                                mDownBrightness = SpHelper.getScreenBrightnessValue(getHostContext());
                                            }
                                        } else {
                                            if (mAHVideoViewSetting.isGestureVolumeControl()) {
                                                mChangeVolume = true;
                                                mGestureDownVolume = mPresenter.getStreamVolume();
                                            }
                                            if (mAHVideoViewSetting.isGestureAdjustBrightness()) {
                                                mChangeBrightness = true;
                                                mDownBrightness = SpHelper.getScreenBrightnessValue(getHostContext());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        
                        
                        // Clearing the tap history keeps a drag from counting as the first tap of
                        // a double tap.
                        if (mChangePosition || mChangeVolume || mChangeBrightness) { 
                            for (int i = 0; i < mHits.length; i++) {
                                mHits[i] = 0;
                            }
                        }
                        if (mChangePosition) {
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(GONE);
                            int totalTimeDuration = mPresenter.getDuration();  
                            
                            
                            
                            // A full screen width of drag spans the whole duration. Start 30000
                            // ms, drag 270 px on a 1080 px width, duration 600000 ms: 30000 + 270
                            // / 1080 * 600000 = 180000 ms, then clamped to 0..duration.
                            mSeekTimePosition = mDownPosition + (int) ((double) deltaX / getScreenWidth() * 1.0 * totalTimeDuration);  
                            if (mSeekTimePosition > totalTimeDuration) {
                                mSeekTimePosition = totalTimeDuration;
                            }
                            if (mSeekTimePosition < 0) {
                                mSeekTimePosition = 0;
                            }
                            String seekTime = AHVideoPlayerUtils.stringForTime(mSeekTimePosition);
                            String totalTime = AHVideoPlayerUtils.stringForTime(totalTimeDuration);
                            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                        }

                        if (mChangeVolume) {
                            LogUtils.i("videoplayer850", "音量键：");
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(GONE);
                            int maxVolume = mPresenter.getStreamMaxVolume();
                            
                            
                            
                            // Dragging up raises volume. Height 1920, 300 px up, max 15, starting
                            // volume 4: 300 / 1920 * 2.3 * 15 = 5.39, truncated to 5, giving 9.
                            // Only the lower bound of 0 is clamped here.
                            int volume = (int) ((double) -deltaY / getScreenHeight() * mSlipRate * maxVolume) + mGestureDownVolume;
                            if (volume < 0) {
                                volume = 0;
                            }
                            LogUtils.i("videoplayer850", "volume:" + volume);
                            Context context = AHCommVideoView.this.mHostContext;
                            if (null != mIOperateListener) {
                                getAHVideoPlayBizStateListener().onVideoVolumeChange(volume);
                            }
                            mPresenter.setStreamVolume(volume);
                            showVolumDialog(volume, mPresenter.getStreamMaxVolume());
                        }
                        if (mChangeBrightness) {
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(GONE);
                            
                            
                            // Same scaling over 0..255: 300 px up on a height of 1920 gives 300 /
                            // 1920 * 2.3 * 255 = 91.6, truncated to 91 and added to the starting
                            // brightness. The result is clamped to 1..255, so the screen never
                            // goes fully dark.
                            int gestureDownBrightness = (int) ((double) -deltaY / getScreenHeight() * mSlipRate * 255);
                            gestureDownBrightness = mDownBrightness + gestureDownBrightness;

                            if (gestureDownBrightness <= 0) {
                                gestureDownBrightness = 1;
                            }
                            if (gestureDownBrightness > 255) {
                                gestureDownBrightness = 255;
                            }
                            
                            
                            // The value is stored for next time, applied to the activity window,
                            // and system brightness is switched to manual mode.
                            SpHelper.saveScreenBrightnessValue(getContext(), gestureDownBrightness);
                            ScreenUtils.setActivityScreenBrightness(getActivity(getHostContext()), gestureDownBrightness);
                            SystemBrightManager.setScrennManualMode(getActivity(getHostContext()));
                            showBrightnessDialog(-deltaY, gestureDownBrightness);
                        }

                        mMoveX = x;
                        mMoveY = y;
                        break;

                    // On release a seek gesture commits and returns true, so no click follows.
                    // Volume and brightness gestures fall through, return false and let the click
                    // arrive, which then only clears the gesture flag.
                    case MotionEvent.ACTION_UP:
                        hideGestureSlide();
                        if (mAHVideoViewSetting.isFastForwardAndRewind()) {
                            if (mChangePosition) {
                                if (mCurrentUIState == UI_STATE_COMPLETESHOW) {
                                    if (null != mIOperateListener) {
                                        mIOperateListener.onChangeProgressBar(mSeekTimePosition);
                                    }
                                    mPresenter.seekPlayerTo(mSeekTimePosition);
                                    
                                    
                                    
                                    // Danmaku time runs at the playback speed, so the video
                                    // position is divided by it: 180000 ms at 1.5x becomes 120000
                                    // ms. The short delayed pause keeps danmaku still when the
                                    // video is paused.
                                    seekDanmaku((long) (mSeekTimePosition / parseSpeed(mVoideSpeed)));
                                    if (isPause()) {
                                        delayPauseDanmaku(40);
                                    }
                                    commVideoBottomBar.getProgressBar().setProgress(mSeekTimePosition);
                                    progressBarAlong.setProgress(mSeekTimePosition);
                                    commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(mSeekTimePosition));
                                    setVideoPoint(mSeekTimePosition);
                                    setUiToPlay(false);

                                }
                                
                                
                                return true;
                            }
                        }
                        mIsActionDown = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        hideGestureSlide();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }

        // True when the bottom bar is showing and y lies within the bar's height above the
        // container's bottom edge: a 600 px container with a 120 px bar counts y above 480.
        private boolean isTouchProgress(float y) {
            
            
            return !(bottomContainer.getVisibility() == View.GONE || bottomContainer.getVisibility() == View.INVISIBLE) && y + bottomContainer.getHeight() > videoViewContainer.getHeight();
        }

    };
    private boolean showProgAnim = false, showVolumAniming = false, showBriAniming = false;
    private final long[] mHits = new long[2];
    boolean mIs234GAlert = false;
    int mStopPlaybackProgress = -1;
    /**
     * Sensor orientation handler. Values -1 and 2 are ignored. While locked the new orientation is
     * only recorded. Without gravity induction the sensor neither enters full screen from portrait
     * nor leaves it. Rotations within mQuickRotationBlockValue ms of the last configuration change
     * are dropped.
     */
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack() {
        @Override
        public void onOrientationChanged(int orientation) {
            LogUtils.d(TAG, "orientation = " + orientation);
            
            // No sensor-driven switching while a projection session is active, unless projection
            // is turned off.
            if (!isABCloseScreenProjection() && mProjectioning) {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:onOrientationChanged->return");
                return;
            }
            if (mVerticalFullMode) {
                return;
            }
            
            
            if (orientation != -1 && orientation != 2) {
                if (isLooking()) {
                    
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, false);
                    return;
                }
                boolean isFullscreen = isFullScreen();
                
                if ((!isFullscreen && (orientation == 3 || orientation == 1)) && !mAHVideoViewSetting.isGravityInduction()) {
                    return;
                }
                if (isFullScreen() && orientation == 0 && !mAHVideoViewSetting.isGravityInduction()) {
                    return;
                }
                
                if (mConfigurationChangedTime == 0 || System.currentTimeMillis() - mConfigurationChangedTime > mQuickRotationBlockValue) {
                    
                    cancelFullscreenAction();

                    // Orientation 0 leaves full screen; any other accepted value enters it, with
                    // the value passed on as the target orientation.
                    switchBigAndSmall(orientation == 0 ? false : true, orientation, false);
                }
            }
        }
    };
    /**
     * Display cutout mode saved by full(true) on API 28 and above and restored by full(false); -1
     * means nothing was saved.
     */
    int oldLayoutInDisplayCutoutMode = -1;
    /**
     * Stamped 100 ms after each configuration change and on resume. Full-screen switches within
     * 600 ms of it are delayed by trySwitchBigAndSmall or dropped by the sensor callback.
     */
    protected long mConfigurationChangedTime = 0l;
    /**
     * Both flags are cleared by saveScreenshot(int, int) so the next resume and the next surface
     * creation each skip restoring the saved frame once; each then sets its flag back.
     */
    private boolean isResumeSetScreenshot = true;
    private boolean isSurfaceCreatedSetScreenshot = true;
    /**
     * mIsLockVideo is the current lock; mUserLockVideo remembers that the user chose to lock, so
     * changeUiToWait can lock again after a reset cleared mIsLockVideo.
     */
    boolean mIsLockVideo = false;
    boolean mUserLockVideo = false;
    /**
     * Opens the right panel for the requested list type. The playlist type is dropped when the
     * playlist is empty, and any type without data does nothing. Otherwise the adapter gets the
     * list and its click listener, and the bars, mask and danmaku input slide away.
     */
    private CommRightListCall mListDataCall = new CommRightListCall() {
        @Override
        public void showRightList(String type) {
            List<RightBean> list = null;
            RightListClickListener listener = null;
            if (type == "speed") {
                listener = mSpeedClickListner;
                list = mSpeedDatas;
            } else if (type == "playlist") {
                
                
                if (mVideoPlayList == null || mVideoPlayList.getPlayList() == null || mVideoPlayList.getPlayList().size() == 0) {
                    return;
                }
                list = mVideoPlayList.getPlayList();
                listener = mPlayerSingleClickLinster;
                if (mPlayListClickListener != null) {
                    mPlayListClickListener.onPlayListClick();
                }
            } else if (type == "definition") {
                list = mDefinitionDatas;
                listener = mDefinitionClickListener;
                if (mIShowVideoDefinitionView != null) {
                    mIShowVideoDefinitionView.changeVisibility();
                }
            }

            
            
            if (list == null) {
                return;
            }

            mCurrentRightListType = type;

            VideoAnimUtils.rightInAnim(mListLayout);

            mRightListAdapter.setRightListClickListener(listener);
            mRightListAdapter.setData(list, type);

            
            // Delayed 100 ms so the adapter has laid out the new data before PLAY_SINGLE_WHAT
            // scrolls to the selected item.
            if ("playlist".equals(type)) {
                Message msg = new Message();
                msg.what = PLAY_SINGLE_WHAT;
                msg.obj = "playlist";
                AHCommVideoView.this.mHandler.sendMessageDelayed(msg, 100);
            }
            
            animMaskLayerView(false);
            VideoAnimUtils.bottomOutAnim(bottomContainer);
            VideoAnimUtils.topOutAnim(topContainer.getView());
            hideOrShowDanmakuInputIcon(false);

        }

    };
    /**
     * Progress saved when a definition switch begins; stopPlay uses it instead of the bar position
     * while the switch state is active.
     */
    int mSwitchClaritySchedule = 0;
    /**
     * Every definition change goes through onSwitchListener: danmaku pauses, the switching tip
     * shows, the view enters the switch state with its 30 s timeout, the presenter reloads at the
     * current bar position, and speed is applied again to the new source.
     */
    SwitchVideoDefinitionListener mSwitchVideoDefinitionListener = new SwitchVideoDefinitionListener() {
        @Override
        public void onSwitchListener(boolean visible, VideoInfo reload) {
            
            
            pauseDanmaku();
            hideOrShowSwitchDefinition(true);
            getVideoDefinitionView().setVideoDefinitionTip(reload, false);
            changeUIToSwitchClarity();
            mPresenter.switchingResolution(reload, getProgressBarProgress());
            setVoideSpeed(mVoideSpeed);
            if (null != mIOperateListener) {
                mIOperateListener.onClickClaritySwitch(reload);
            }
        }

        @Override
        public void onBackView() {
            
            // Back from the definition view is handled as a click on the top bar's back view.
            onClick(topContainer.getBlackImageView());
        }
    };
    /**
     * Click on a definition entry in the right list; the blank placeholder entry at position 0 is
     * ignored.
     */
    private RightListClickListener mDefinitionClickListener = new RightListClickListener() {

        @Override
        public void onClick(RightBean rightBean) {
            
            if (TextUtils.isEmpty(rightBean.getShowText())) {
                return;
            }
            getTopBar().setVideoDefinitionName(rightBean.getShowText());
            mCurrentVideo = (VideoInfo) rightBean.getTag();
            // The entry's index is its position in mVideoInfos, so the chosen quality is stored as
            // the preference before the switch starts.
            onclickVideoDefinitionItem(rightBean.getIndex());
            switchVideoDefinition();
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };
    /**
     * Makes getCurrentVideoInfo resolve the default definition once; clearVideoInfos sets it back
     * to true.
     */
    boolean isFirstGetVideoInfo = true;
    /**
     * Quality chosen while neither Wi-Fi nor mobile data was connected, or -1 once a connected
     * network's preference was saved.
     */
    int mNoNetworkIndex = -1;
    /**
     * Click on a playlist entry: the title updates, speed choices reset, danmaku is restarted and
     * the playlist owner is told which entry was chosen.
     */
    private RightListClickListener mPlayerSingleClickLinster = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            
            mCurSelectPlaylistBean = rightBean;
            topContainer.getTitleTextView().setText(rightBean.getShowText());
            
            
            resetVideoSpeed();

            Bundle b = new Bundle();
            b.putString("tip", "");

            String type = mCurrentRightListType;
            restartDanmaku();
            if (mVideoPlayList != null) {
                mVideoPlayList.onClick(rightBean);
            }
            // Inside the playlist the speed key goes back to 1x; the panel stays open unless
            // setVideoPlayList asked for it to close on item click.
            if ("playlist".equals(type)) {
                mVoideSpeed = "1x";
                if (!isClickClosePlayList) {
                    return;
                }

            }
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };
    /**
     * Current speed key, one of the VOIDE_SPEED_TYPE_* strings; it resets to 1x on the initial
     * state, on playlist changes and in resetVideoView.
     */
    private String mVoideSpeed = "1x";
    /**
     * Click on a speed entry; the blank placeholder entry at position 0 is ignored.
     */
    private RightListClickListener mSpeedClickListner = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            if (TextUtils.isEmpty(rightBean.getShowText())) {
                return;
            }
            
            
            // 1x shows the generic label 倍速 on the top bar; other speeds show their own text.
            getTopBar().setVideoSpeedText("1x".equals(rightBean.getDistinction()) ? "倍速" : rightBean.getShowText());
            if (mVoideSpeedListener != null) {
                mVoideSpeedListener.onVoiceSpeed(rightBean.getDistinction());
            }
            float parseSpeed = parseSpeed(rightBean.getDistinction());
            // Cached danmaku carry times scaled by speed, so they are rebuilt for the new speed,
            // then the engine is seeked to progress divided by speed: 60000 ms at 2.0x goes to
            // 30000 ms.
            reAddDanmakuWhenSpeedChange(rightBean.getDistinction());
            
            
            seekDanmaku((long) (getProgressBarProgress() / parseSpeed));
            if (isPause()) {
                delayPauseDanmaku(40);
            }
            setVoideSpeed(rightBean.getDistinction());

            
            if ("speed".equals(mCurrentRightListType)) {
                AHCustomToast.makeTextShow(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "1x".equals(rightBean.getDistinction()) ? "正常倍速" : rightBean.getShowText());
            }
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };
    /**
     * Force the next thumbnail call to load even when the URL has not changed; the state-view
     * getters set them when they rebuild a layout, so the new image view receives the image.
     */
    boolean isRefreshInitialThumbImage = true, isRefreshCompleteThumbImage = true;
    /**
     * When true, notch handling also offsets the reserve layout by the notch size.
     */
    boolean isReserveLayoutHandleLiuHai = false;
    ProjectionPlayerListener mPlayerMonitor;
    ViewFilletedCornerHelper mViewFilletedCornerHelper;
    ViewGroup videopalyer_layout;
    private TvPlayBottomMenuLayout mTvPlayBottomMenuLayout;
    protected VideoPlayContentLayout videoplay_parent_content;
    private FrameLayout mStartContainer;
    ImageView centerStartButton;
    ImageView mLockView;
    private ViewGroup videoViewContainer;
    protected AHVideoView ahVideoView;
    AHVideoImageView videoView_screenshot;
    /**
     * Playback logic behind this view; created in the constructor and replaceable through
     * replaceVideoViewPresener, which binds the new one to this view.
     */
    protected AHCommVideoViewPresenterImpl mPresenter;
    View mMaskLayerView;
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;
    /**
     * Thin progress bar along the bottom edge, shown while the bottom bar is hidden if the setting
     * allows it.
     */
    ProgressBar progressBarAlong;
    private FrameLayout reserve;
    View mCatonTip;
    View mCatonTipClose;
    View mDownDefinition;
    private AHDanmakuView mDanmakuView;
    private ImageView mDanmakuInputTv;

    /**
     * Default danmaku click handler: logs the text of the last item in the clicked set and
     * consumes clicks and long clicks; plain view clicks are not consumed.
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

    /**
     * A full-screen switch posted to the handler for later; its fields are passed unchanged to
     * switchBigAndSmall when it runs.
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
            switchBigAndSmall(isFullScreen, orientation,switchByClick);
        }
    }

    /**
     * When set, replaces the built-in retry of the error view and of the TV centre key.
     */
    public interface OnRetryButtonClickListener {

        void onRetryButtonClick();

    }

    /**
     * Builds the view in a fixed order: projection monitor, layout inflation, ratio attributes,
     * views and listeners, the presenter bound to the video view's media controller, then top bar,
     * bottom bar, the initial UI and danmaku.
     */
    public AHCommVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //投屏的监听
        mPlayerMonitor = new ProjectionPlayerListener() {

            @Override
            public void onLoading() {
                // Projection monitor given to the device manager. Loading, start, pause and
                // position reports mark a live session; loading and start also show the projection
                // UI. The outer monitor from setPlayerMonitor hears each event after local state
                // changes.
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onLoading");
                mProjectioning = true;
                mReadyProjectioning = false;
                setProjectionView(true);
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onLoading();
                }
            }

            @Override
            public void onStart() {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onStart");
                mProjectioning = true;
                mReadyProjectioning = false;
                setProjectionView(true);
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onStart();
                }
            }

            @Override
            public void onPause() {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onPause");
                mProjectioning = true;
                mReadyProjectioning = false;
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onPause();
                }
            }

            @Override
            public void onCompletion() {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onCompletion");
                // Completion, stop and error end the session and hide the projection UI, which
                // also reports how long the session lasted.
                mProjectioning = false;
                mReadyProjectioning = false;
                setProjectionView(false);
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onCompletion();
                }
            }

            @Override
            public void onStop() {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onStop mChangeProjectioningDevice->" + mChangeProjectioningDevice);
                mProjectioning = false;
                mReadyProjectioning = false;
                //在停止回调中断开投屏连接服务
                ScreenProjectionDeviceManager.getInstance().disConnectLelinkService();
                //切换设备的时候，不隐藏投屏背景
                if (!mChangeProjectioningDevice) {
                    setProjectionView(false);
                    if (null != mOutPlayerMonitor) {
                        mOutPlayerMonitor.onStop();
                    }
                }
                // The device-switch flag is cleared after one stop, so only the stop caused by the
                // switch keeps the projection UI up.
                mChangeProjectioningDevice = false;
            }

            @Override
            public void onInfo(int what, String msg) {
                mReadyProjectioning = false;
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onInfo");
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onInfo(what, msg);
                }
            }

            @Override
            public void onError(int what, int code) {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:mPlayerMonitor->onError what=" + what + " extra=" + code);
                mProjectioning = false;
                mReadyProjectioning = false;
                setProjectionView(false);
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onError(what, code);
                }
            }

            @Override
            public void onPositionUpdate(long duration, long position) {
                mProjectioning = true;
                mReadyProjectioning = false;
                if (null != mOutPlayerMonitor) {
                    mOutPlayerMonitor.onPositionUpdate(duration, position);
                }
            }

        };
        // FrameLayout skips onDraw by default; enabling drawing lets the corner helper's onDraw
        // hook run.
        setWillNotDraw(false);
        inflate(getHostContext(), R.layout.ahlib_comm_videoplayer_layout, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveRatioLayout);
        // Ratio is height weight over width weight, used only when both are positive: weights 9
        // and 16 give 0.5625.
        Float heightWeightValue = a.getFloat(R.styleable.LiveRatioLayout_heightWeightValue, 0f);
        Float widthWeightValue = a.getFloat(R.styleable.LiveRatioLayout_widthWeightValue, 0f);
        if (heightWeightValue > 0 && widthWeightValue > 0) {
            ratio = new Float(heightWeightValue / widthWeightValue);
        }
        a.recycle();
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();
        videopalyer_layout = findViewById(R.id.videopalyer_layout);
        mTvPlayBottomMenuLayout = findViewById(R.id.tv_bottommenu_layout);
        videoplay_parent_content = findViewById(R.id.videoplay_parent_content);
        // The content layout gets a back reference because full screen moves it out of this view
        // into the activity's decor view.
        videoplay_parent_content.setAhCommVideoView(this);
        mStartContainer = findViewById(R.id.start_container);
        centerStartButton = findViewById(R.id.start);
        centerStartButton.setOnClickListener(this);
        mLockView = findViewById(R.id.iv_lock);
        mLockView.setOnClickListener(this);

        videoViewContainer = findViewById(R.id.surface_container);
        videoViewContainer.setOnClickListener(this);
        // Clicks and gesture touches on the surface container share one view; the touch listener
        // returns false in most cases, so clicks still arrive at onClick.
        videoViewContainer.setOnTouchListener(mVideoViewContainerOnTouchListener);
        ahVideoView = findViewById(R.id.videoView);
        ahVideoView.setRenderCallback(mIRenderCallback);
        // Completion does not keep the last frame on screen unless
        // setShowingLastFrameWhilePlayComplete turns it on.
        ahVideoView.setShowingLastFrameWhilePlayComplete(false);
        videoView_screenshot = findViewById(R.id.videoView_screenshot);
        // The presenter drives the media controller of the inflated video view and reports stalls
        // to the halt callback.
        mPresenter = new AHCommVideoViewPresenterImpl(this, this.getHostContext());
        mPresenter.bindingIMediaController(ahVideoView.getMediaController());
        mPresenter.setVideoPlayerHaltCallback(mCommVideoPlayerHaltCallback);
        mMaskLayerView = findViewById(R.id.mask_layer);
        mMaskLayerViewTop = findViewById(R.id.mask_layer_top);
        mMaskLayerViewBottom = findViewById(R.id.mask_layer_bottom);
        progressBarAlong = findViewById(R.id.pb_progressbar_along);
        reserve = findViewById(R.id.reserve);
        mCatonTip = findViewById(R.id.llCatonTip);
        mCatonTipClose = findViewById(R.id.iv_catontip_close);
        mCatonTipClose.setOnClickListener(this);
        mDownDefinition = findViewById(R.id.tvDownDefinition);
        mDownDefinition.setOnClickListener(this);
        mDanmakuView = findViewById(R.id.danmakuview);
        mDanmakuInputTv = (ImageView) findViewById(R.id.iv_danmaku_input);
        mDanmakuInputTv.setOnClickListener(this);
        mTvPlayBottomMenuLayout.setTvPlayBottomMenuChooseListener(mTvPlayBottomMenuChooseListener);

        // Order matters: both bars must exist before changeUiToInitial resets their text and
        // progress, and the screen size before any gesture runs.
        initScreenSize();
        initTopBar();
        initBottomBar();

        videoplay_parent_content.setPivotX(0);
        // Pivot at the top-left corner, so any scaling of the content layout keeps that corner
        // fixed.
        videoplay_parent_content.setPivotY(0);

        //第一次初始化
        changeUiToInitial(true);
        // The state starts at UI_STATE_NORMAL, so the initial UI is applied with force just above;
        // full screen starts off.
        setIsFullScreen(false);
        //弹幕
        initDanmaku();
    }

    public boolean isDanmakuPrepared() {
        return isDanmakuPrepared;
    }

    /**
     * Receives the resolved IP message from passIPToMainThread; here it only logs, and subclasses
     * may override it.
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

    /**
     * Stores myratio divided by width as the height-to-width ratio and remeasures: setRatio(9, 16)
     * gives 0.5625.
     */
    public void setRatio(float myratio, float width) {
        ratio = myratio / width;
        requestLayout();
    }

    // 宽高比例
    public void setVideoAspectRatio(int videoAspectRatio) {
        if (ahVideoView != null) {
            ahVideoView.setOuterVideoRatio(videoAspectRatio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio, the height follows the width exactly: a width of 1080 and ratio 0.5625
        // measure the children at 1080 x 607, whatever height the parent offered.
        if (ratio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }

    /**
     * Each layout pass re-asserts focus. In normal mode a full-screen view takes focus so it
     * receives key events such as back; in TV mode, when the bottom menu is showing and neither of
     * its lists has focus, the playlist list gets it.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.i("AHLiveVideoBizView-View", "onLayout 2222");
        if (mPlayerModel == PlayerModel.NOMAL){
            if (isFullScreen()){
                setFocusableInTouchMode(true);
                requestFocus();
            }
        } else if (mPlayerModel == PlayerModel.TV) {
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

    /**
     * Back is handled in priority order: projection screen, lock icon, operate listener, then
     * leaving full screen; TV mode forwards back to the TV focus listener. Volume keys only report
     * the current volume. In TV mode, down opens the bottom menu, centre toggles play, and left or
     * right start a stepped seek.
     */
    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        LogUtils.i("AHLiveVideoBizView-View", "AHLiveVideoBizView-View onKeyDown, code = " + code);
        if (code == KeyEvent.KEYCODE_BACK) {
            // 投屏准备界面编辑，按下退出按钮，需要先退出投屏准备界面，然后不走下面的的流程
            if (isFullScreen() && mProjectionView != null && isProjectioning()) {
                mProjectionView.backperformClick();
                return true;
            }
            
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
                if (mSimpleTvFocusEventListener != null) {
                    mSimpleTvFocusEventListener.onFocusBackEvent();
                    return true;
                }
            }
        }

        //音量键
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Reports the stream volume read at key down to the state listeners.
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
                // Down opens the TV bottom menu and starts its own dismiss timer.
                mTvPlayBottomMenuLayout.showMenu();
                mTvPlayBottomMenuLayout.startDismissTvBottomMenuTimer();
            } else if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
                // The TV focus listener hears the intended action, based on the state at key
                // press, before the toggle runs.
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
                // The seek starts from what the bar shows; setting the flag freezes player updates
                // so the bar keeps the pending position while stepping.
                mFocusSeekStartTime = commVideoBottomBar.getProgressBar().getProgress();
                isChangeProgressSeekbarByKeyEvent = true;
                cancelDismissControlViewTimer();
                if (bottomContainer.getVisibility() != VISIBLE) {
                    hideOrShowBottomContainer(true, true, false, false);
                }
                tvFocusLeftProgress();
                // The first step happens at once; further steps repeat every 800 ms while the key
                // is held.
                mHandler.sendEmptyMessageDelayed(TV_SEEK_LEFT_MSG, 800);
            } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                LogUtils.d("AHLiveVideoBizView-View", "onKeyDown, KEYCODE_DPAD_RIGHT");
                mFocusSeekStartTime = commVideoBottomBar.getProgressBar().getProgress();
                isChangeProgressSeekbarByKeyEvent = true;
                cancelDismissControlViewTimer();
                if (bottomContainer.getVisibility() != VISIBLE) {
                    hideOrShowBottomContainer(true, true, false, false);
                }
                tvFocusRightProgress();
                mHandler.sendEmptyMessageDelayed(TV_SEEK_RIGHT_MSG, 800);
            }
        }
        return super.onKeyDown(code, event);
    }

    /**
     * Releasing left or right removes the repeating step messages and commits one seek through
     * TV_SEEK_FINAL_MSG, then tells the TV focus listener which direction was used.
     */
    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        LogUtils.i("AHLiveVideoBizView-View", "onKeyUp, code = " + code);
        if (mPlayerModel == PlayerModel.TV) {
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mHandler.removeMessages(TV_SEEK_RIGHT_MSG);
                mHandler.removeMessages(TV_SEEK_LEFT_MSG);
                mHandler.sendEmptyMessage(TV_SEEK_FINAL_MSG);
                // The TV focus listener hears backward or fast-forward only after the final seek
                // message is queued.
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

    /**
     * Moves the pending position 10000 ms back, clamped at 0: 7000 becomes 0 and 25000 becomes
     * 15000. Only the bar and time text change; the player is seeked on key release.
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
     * Moves the pending position 10000 ms forward, clamped to the bar max: with a max of 600000,
     * 595000 becomes 600000.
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

    /**
     * TV centre key: pause and keep the bottom bar visible, or play and start the auto-hide timer.
     */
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

    /**
     * Central click handler for the back, lock, play, full-screen, surface, gesture-tip,
     * lower-definition, stutter-close, danmaku and projection views. Most branches return; the
     * danmaku input branch falls through to the later checks.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            //返回
            //手势处于左右滑动状态时
            if (isLooking()) {
                return;
            }
            // Back from the top bar does nothing while locked; otherwise goBack decides between
            // leaving full screen and finishing the activity.
            goBack();
            return;
        }

        if (v.getId() == R.id.iv_lock) {
            //锁定屏幕
            if (isLooking()) {
                // The lock icon toggles the lock: locked unlocks and shows the bars, unlocked
                // locks and hides them.
                clikcULockVideo();
            } else {
                clickLockVideoing();
            }
            return;
        }

        // Handles both the centre play button and the bottom play button; the initial and complete
        // views forward their taps here too.
        if (v.getId() == R.id.start || v == commVideoBottomBar.getBottomStartButton()) {
            long lt = System.currentTimeMillis();
            // 播放完成后停留在最后一帧时，重新播放前先显示首帧
            if (isShowingLastFrameWhilePlayComplete() && mCurrentUIState == UI_STATE_COMPLETED) {
                showFirstFrame();
            }
            // While isFirstClickPlay is true, the operate listener may take over the first start
            // click by returning true; once it declines, it is not asked again until a reset.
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
                // The bottom button refuses content with neither a URL nor a request callback to
                // fetch one, and shows a toast instead.
                if (ahMediaInfo != null && TextUtils.isEmpty(ahMediaInfo.getUrl())
                        && ahMediaInfo.getVideoRequestCallback() == null) {
                    AHCustomToast.makeTextShow(getHostContext(), Toast.LENGTH_SHORT, "播放失败,未找到播放器内容");
                    return;
                }
            }

            // 监听是否拦截响应点击事件
            if (mIOperateListener == null || !mIOperateListener.onClickPlay()) {
                // Toggles on the presenter's actual state: playing pauses the player and danmaku,
                // any other state tries to start.
                if (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING) {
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
                    // When the activity may rotate, entering full screen waits 400 ms through a
                    // cancellable runnable; otherwise it happens at once in landscape (3).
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
            // A click that ends a volume, brightness or seek gesture only clears the gesture flag.
            if (isChangeVolumeOrBrightnessOrPosition) {
                isChangeVolumeOrBrightnessOrPosition = false;
            } else {
                LogUtils.d("devuser","点击1-1");
                if (mListLayout.getVisibility() == View.VISIBLE) {
                    VideoAnimUtils.rightOutAnim(mListLayout);
                    // 倒计时重置，继续倒计时
                    startDismissControlViewTimer();
                }else{
                    LogUtils.d("devuser","点击1-2");
                    // Double-tap mode: the second tap within 600 ms cancels the toggle queued by
                    // the first, presses the bottom play button and toggles the bars once; a
                    // single tap waits 400 ms before toggling so a second tap can cancel it.
                    if (mAHVideoViewSetting.isSupportDoubleTouch()) {
                        if (isDoubleTouch()) {
                            mHandler.removeMessages(HANDLER_WHAT);
                            LogUtils.d("devuser","点击1-3");
                            if(!isLooking()) {
                                LogUtils.d("devuser","点击1-4");
                                // callOnClick exists from API level 15; older levels use
                                // performClick.
                                if (Build.VERSION.SDK_INT >= 15) {
                                    commVideoBottomBar.getBottomStartButton().callOnClick();
                                } else {
                                    commVideoBottomBar.getBottomStartButton().performClick();
                                }
                                mHandler.sendEmptyMessage(HANDLER_WHAT);
                            }
                        }else {
                            // click 消息开启限制，防止双击时，判定单击为两次单击
                            LogUtils.d("devuser","点击1-5");
                            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                        }
                        LogUtils.d("devuser","点击1-6");
                    }else {
                        // Without double-tap support, the bars toggle at once and the click is
                        // forwarded to the video click callback, with rapid repeats filtered out.
                        LogUtils.d("devuser","点击1-7");
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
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
        // The danmaku switch flips the open state, re-seeks danmaku to the video and tells the
        // danmaku listener the new state.
        if (v == commVideoBottomBar.getDanmakuSwitchView()) {
            //响应弹幕开关
            switchDanmakuInner(!mIsOpenDanmaku, true);
            onDanmakuSwitchClick(mIsOpenDanmaku);
        }
        // tv 投屏按钮监听
        if (topContainer.getScreenProjection() == v) {
            if (mVideoInfos == null || mVideoInfos.size() == 0) {
                return;
            }
            // Projection needs at least one definition; local playback stops first, then the PV
            // and projection listeners hear the click.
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
                // With a device already connected, the projection UI opens directly and playback
                // continues there from the bar position in seconds: 95000 ms is sent as 95.
                mReadyProjectioning = true;
                if (mProjectionView == null) {
                    initProjectionView();
                }
                setProjectionView(true);
                mProjectionView.playScreenProjectionVideo(null, getProgressBarProgress() / 1000);
                ScreenProjectionDeviceManager.getInstance().setPlayerMonitor(mPlayerMonitor);
            }
            // 否则，进入搜索设备界面
            else {
                // Otherwise the device chooser callback is installed before the discovery screen
                // opens, so the choice comes back to this view.
                setChoiceTVCallBack();
                Intent intent = new Intent(getHostContext(), ScreenProjectionDiscoveryActivity.class);
                // The current orientation code is passed so the discovery screen can start in it.
                intent.putExtra("KEY_ORIENTATION", mOrientation);
                getHostContext().startActivity(intent);
            }
        }
    }

    /**
     * After setInterceptTouchEvent(true), every touch stops at this view and never reaches its
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isInterceptTouchEvent
                || super.onInterceptTouchEvent(ev);
    }


    /**
     * Shows the error overlay (INVISIBLE when state views are hidden) and hides every other state
     * view, both bars and the lock. It cancels the load timeout, stops keeping the screen on,
     * requests audio focus in a small window, and in TV mode focuses the retry button and hides
     * the bottom menu.
     */
    @Override
    public void changeUiToError() {
        mCurrentUIState = UI_STATE_ERROR;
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
        // The bottom play button keeps its click listener in the error state, so a tap can try to
        // start again.
        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        hideGestureSlide();
        cancelLookAndView();
        progressBarAlong.setVisibility(GONE);
        keepScreenOn(false);
        if (mPlayerModel == PlayerModel.NOMAL) {
            if (isSmallWindow) {
                requestAudioFocus();
            }
        } else if (mPlayerModel == PlayerModel.TV) {
            ((DefaultTVVideoPlayerErrorView)getLoadFailView()).requestRetryBtnFocus();
            mTvPlayBottomMenuLayout.setVisibility(GONE);
        }
    }

    /**
     * Alert callback that remembers the progress when playback was attempted, so confirm resumes
     * from that position.
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public void confirm() {
            // mIs234GAlert tells the presenter that an alert interrupted playback; it is cleared
            // once the user confirms.
            mPresenter.tryStartPresenterPlay(mIs234GAlert, progress);
            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }

        @Override
        public void cancel() {
            // Cancelling leaves full screen and, in a small window, releases the player and shows
            // the error view.
            mobileNetworkIsStopPlay();
        }

        @Override
        public boolean onInterceptAlert() {
            return false;
        }
    }

	@Override
	public void changeUiToInitial() {
        changeUiToInitial(false);
	}
    /**
     * Does nothing if already in the initial state unless forced. Otherwise resets speed to 1x,
     * clears the UI and the screenshot without animation, shows the initial view and notifies the
     * state listeners.
     */
    public void changeUiToInitial(boolean force) {
		LogUtils.d("PlayerDebug","changeUi    ToInitial");
        if(mCurrentUIState != UI_STATE_NORMAL || force) {
            mCurrentUIState = UI_STATE_NORMAL;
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
    public IVideoErrorView getLoadFailLayout() {
        return mVideoErrorView;
    }

    /**
     * Clearing mLoadFailLayout makes getLoadFailView rebuild the container with the new view; null
     * installs the default phone error view.
     */
    public void setLoadFailLayout(IVideoErrorView mVideoErrorView) {
        mLoadFailLayout = null;
        if (mVideoErrorView == null) {
            this.mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
        } else if (this.mVideoErrorView != mVideoErrorView) {
            this.mVideoErrorView = mVideoErrorView;
        }
        getLoadFailView();
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener l) {
        mOnRetryButtonClickListener = l;
    }
	/**
	 * Builds the error container once, on first use: a default view for the current player model
	 * if none was set, a tap that toggles the bars after 400 ms and closes the right list, and a
	 * retry button. Each call also applies the default background when no error background URL is
	 * stored.
	 */
	View getLoadFailView() {
        if (mLoadFailLayout == null) {
            mLoadFailLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_load_fail_layout);
            mLoadFailLayout.removeAllViews();
            if (mVideoErrorView == null) {
				if(mPlayerModel == PlayerModel.NOMAL) {
					mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
				}else{
					mVideoErrorView = new DefaultTVVideoPlayerErrorView(getHostApplicationContext());
					((DefaultTVVideoPlayerErrorView)mVideoErrorView).setTvFocusEventListener(mErrorLayoutTvFocusEventListener);
				}
            }
            // Any previous error view was removed just above, so only the current one fills the
            // container.
            mLoadFailLayout.addView(mVideoErrorView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoErrorView.getView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
					if (mListLayout.getVisibility() == View.VISIBLE) {
						VideoAnimUtils.rightOutAnim(mListLayout);
					}
				}
			});
			mVideoErrorView.getReplayView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

                    // A custom retry listener replaces the built-in retry completely.
                    if(mOnRetryButtonClickListener != null) {
						mOnRetryButtonClickListener.onRetryButtonClick();
						return;
					}

					// Without a network the retry does nothing; otherwise it restarts from the bar
					// position and applies the current speed again.
					if (!NetUtil.CheckNetState(getHostContext())) {
						return;
					}

					mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()),getProgressBarProgress());
					setVoideSpeed(mVoideSpeed);

				}
			});
            // A view rebuilt in the middle of a session takes the visibility that matches the
            // current state.
            mVideoErrorView.getView().setVisibility(mCurrentUIState == UI_STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        }
		mLoadingFailBgImg = mVideoErrorView.getAHPictureView();
		if (TextUtils.isEmpty(mLoadingErrorBgUrl) ) {
			if (mLoadingFailBgImg != null) {
				mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			}
		}
        return mVideoErrorView.getView();
    }

    public IVideoInitialView getInitialLayout() {
        return mVideoInitialView;
    }

    public void setInitialLayout(IVideoInitialView mVideoInitialView) {
        LogUtils.d("PlayerDebug", "*****setInitialLayout*****");
        mInitialLayout = null;
        if (mVideoInitialView == null) {
            this.mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
        } else if (this.mVideoInitialView != mVideoInitialView) {
            this.mVideoInitialView = mVideoInitialView;
        }
        getInitialView();
    }

    /**
     * Installs the initial view on first use. Tapping anywhere on it starts playback unless the
     * setting restricts play to the button; the button always starts it. A stored thumbnail URL is
     * applied again to the new view.
     */
    View getInitialView() {
        if (mInitialLayout == null) {
            mInitialLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_initial_layout);
            mInitialLayout.removeAllViews();
            if (mVideoInitialView == null) {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            }
            mInitialLayout.addView(mVideoInitialView.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoInitialView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!mAHVideoViewSetting.isOnlyPlaybuttonPlay()){
						LogUtils.d("PlayerDebug","11111111111");
                        centerStartButton.performClick();
                    }
                }
            });
			mVideoInitialView.getPlayButtonView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("PlayerDebug","22222222222");
					centerStartButton.performClick();
				}
			});
            if (!TextUtils.isEmpty(mInitialThumbImageUrl)) {
				// The refresh flag makes the stored URL load even though it equals the last one,
				// because the image view is new.
				isRefreshInitialThumbImage = true;
                setInitialThumbImageUrl(mInitialThumbImageUrl,mInitialThumbImageInfo);
            }
            mVideoInitialView.getView().setVisibility(mCurrentUIState == UI_STATE_NORMAL ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoInitialView.getView();
    }

    @Override
    public void changeUiToWait() {
        changeUiToWait(0);
    }

    /**
     * Type 2 shows the loading view without starting the 30 s timeout.
     */
    public void changeUiToWaitWithoutTimer() {
        changeUiToWait(2);
    }

    @Override
    public void changeUiToGetUrlWait() {
        changeUiToWait(0, false);
    }

    @Override
    public void changeUiToWait(int type) {
        changeUiToWait(type, true);
    }

    // type 0: buffer loading style, 1: initial loading style, 2: no preparing timer
    public void changeUiToWait(int type, boolean z) {
        // Enters the preparing state. Type 0 and 1 choose the buffer or initial loading style,
        // other types keep the current style, and type 2 skips the timeout. The boolean argument
        // is not read here.
        mCurrentUIState = UI_STATE_PREPAREINGSHOW;
        if (type == 0) {
            getLoadingLayout().bufferLoadingStyle();
        } else if (type == 1) {
            getLoadingLayout().initialLoadingStyle();
        }
        LogUtils.d("PlayerDebug", "************changeUiToWait~~~~~~~");
        hideOrShowLoadingView(!isHiddenStateView);
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        // The seek bar is disabled and the bottom play button loses its listener until the play or
        // error state wires them back.
        commVideoBottomBar.getProgressBar().setEnabled(false);
        if (type != 2) {
            startStopPreparingTimer();
        }
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        commVideoBottomBar.getBottomStartButton().setOnClickListener(null);
        hideGestureSlide();
        if (isFullScreen()) {
            full(true);
        }
        // The along-progress bar stands in for a hidden bottom bar while loading.
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        // A lock the user chose is applied again after the reset that cleared it.
        if (mAHVideoViewSetting.isLockScreen() && mUserLockVideo) {
            clickLockVideoing();
        }
    }

    /**
     * Restarts the danmaku engine for the prepared media; cached items are added when the engine
     * reports onPrepared.
     */
    @Override
    public void changeToPrepared() {
        LogUtils.d("AHLiveVideoBizView-View", "changeToPrepared");
        restartDanmaku();
    }

    public IVideoLoadingView getLoadingLayout() {
		LogUtils.d("PlayerDebug", "getLoadingLayout "+ (mVideoLoadingView ==null ? " is null!" : " not null!" ));
        return mVideoLoadingView;
    }

    /**
     * Clearing mLoadingLayout makes getLoadingView rebuild the container; null installs the
     * default loading view.
     */
    public void setLoadingLayout(IVideoLoadingView mVideoLoadingView) {
        mLoadingLayout = null;
        if (mVideoLoadingView == null) {
            this.mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
        } else if (this.mVideoLoadingView != mVideoLoadingView) {
            this.mVideoLoadingView = mVideoLoadingView;
        }
		mLoadingBgImgView = this.mVideoLoadingView.getAHPictureView();
        getLoadingView();
    }

	/**
	 * Installs the loading view on first use with a visibility matching the current state, and on
	 * every call applies the large or small default background when no loading background URL is
	 * stored.
	 */
	View getLoadingView() {
		LogUtils.d("PlayerDebug","getLoadingView");
        if (mLoadingLayout == null) {
            mLoadingLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_loading_layout);
            mLoadingLayout.removeAllViews();
            if (mVideoLoadingView == null) {
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            }
            mLoadingLayout.addView(mVideoLoadingView.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			LogUtils.d("PlayerDebug","mCurrentUIState = " + mCurrentUIState + " is " + (mCurrentUIState == UI_STATE_PREPAREINGSHOW ? "VISIBLE" : "INVISIBLE" ));
            mVideoLoadingView.getView().setVisibility(mCurrentUIState == UI_STATE_PREPAREINGSHOW ? View.VISIBLE : View.INVISIBLE);
        }
		mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
		if (TextUtils.isEmpty(mLoadingBgUrl)) {
			if (mLoadingBgImgView != null) {
				mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			}
		}
        return mVideoLoadingView.getView();
    }

	/**
	 * Needs the loading view built first so mLoadingBgImgView exists. An empty URL falls back to
	 * the default image and leaves the stored URL unchanged.
	 */
	public void setLoadingBackgroupUrl(String loadingBgUrl) {
		getLoadingView();//必须初始化Loading布局
		if (mLoadingBgImgView != null) {
			if (TextUtils.isEmpty(loadingBgUrl) ) {
				mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			} else {
				mLoadingBgUrl = loadingBgUrl;
				mLoadingBgImgView.setImageUrl(mLoadingBgUrl);
			}
		}
	}

	// chooses the large or the small default loading background
	public void setLargeSize(boolean isLargeSize) {
		// Affects only default backgrounds applied after this call.
		this.isLargeSize = isLargeSize;
	}

	/**
	 * Same pattern as the loading background, for the error view's picture.
	 */
	public void setLoadingErrorBackgroupUrl(String loadingErrorBgUrl) {
		getLoadFailView();
		if (mLoadingFailBgImg != null) {
			if (TextUtils.isEmpty(loadingErrorBgUrl) ) {
				mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			} else {
				mLoadingErrorBgUrl = loadingErrorBgUrl;
				mLoadingFailBgImg.setImageUrl(mLoadingErrorBgUrl);
			}
		}
	}

    /**
     * Hiding resets the default loading view's speed text, allows the stutter tip for the next
     * stall and hides any current one; showing records when loading became visible.
     */
    private void hideOrShowLoadingView(boolean visible) {
        if (!visible) {
			if(getLoadingLayout() instanceof DefaultVideoLoadingView) {
                ((DefaultVideoLoadingView)getLoadingLayout()).resetLoadingSpeedUI();
            }
			enableShowCatonTip = true;
			hideCatonTip();
            getLoadingView().setVisibility(View.INVISIBLE);
        } else {
            getLoadingView().setVisibility(View.VISIBLE);
			mShowLoadingViewTime = System.currentTimeMillis();
        }
    }


	/**
	 * Shows the stutter tip at most once per loading period and once per 60 s, and only when a
	 * lower definition exists to offer; the tip hides itself after 5 s.
	 */
	private void showCatonTip() {
        boolean showTip = true;
        if(mLastShowCatonTipTimeMs != 0 && (System.currentTimeMillis() - mLastShowCatonTipTimeMs) <= 60 * 1000){
            showTip = false;
        }
        if (getDownVideoInfo() != null && enableShowCatonTip && showTip) {
            enableShowCatonTip = false;
            VideoAnimUtils.leftInAnim(mCatonTip);
            mCatonTip.setVisibility(View.VISIBLE);
            mLastShowCatonTipTimeMs = System.currentTimeMillis();
            mHandler.postDelayed(hideCatonTipRunnable, 5000);
        }
    }

	//获取比当前清晰度低的视频
    private VideoInfo getDownVideoInfo() {
        // mVideoInfos is sorted by quality, highest first, so the first lower entry is the best
        // one below the current: current 300 in [300, 200, 100] gives 200. A single definition
        // gives null.
        if (mCurrentVideo != null && mVideoInfos != null && mVideoInfos.size() > 1) {
            for (int i = 0; i < mVideoInfos.size(); i++) {
                VideoInfo videoInfo = mVideoInfos.get(i);
                if (videoInfo.getQuality() < mCurrentVideo.getQuality()) {
                    return videoInfo;
                }
            }
        }
        return null;
    }

	private void hideCatonTip() {
        mCatonTip.setVisibility(View.GONE);
    }

    /**
     * Enters UI_STATE_COMPLETESHOW, the playing state that enables gestures and drags. It cancels
     * the load timeout, shows the play view, enables the seek bar and bottom button, shows the
     * gesture tip in full screen, and brings back the along bar or the centre button depending on
     * whether the bottom bar is showing.
     */
    @Override
    public void changeUiToPlay() {
        LogUtils.d("PlayerDebug", "********changeUiToPlay*********");
        mCurrentUIState = UI_STATE_COMPLETESHOW;
        cancelStopPreparingTimer();
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowLoadingView(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.VISIBLE);
        // Undoes the seek-bar disable done while waiting.
        commVideoBottomBar.getProgressBar().setEnabled(true);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        hideGestureSlide();
        if (isFullScreen()) {
            hideOrShowGesturesTipView(true);
        }
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        if (mAHVideoViewSetting.isShowCenterStartButton() && getBottomContainerIsVisible()) {
            LogUtils.d("PlayerDebug", "***********XXXXXXXXX*************");
            hideOrShowCenterStartButton(true);
        }
    }

    public IVideoPlayView getPlayLayout() {
        return mVideoPlayView;
    }

    /**
     * Clearing mPlayLayout makes getPlayView rebuild the container; null installs the default play
     * view.
     */
    public void setPlayLayout(IVideoPlayView mVideoplayview) {
        mPlayLayout = null;
        if (mVideoplayview == null) {
            this.mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
        } else if (this.mVideoPlayView != mVideoplayview) {
            this.mVideoPlayView = mVideoplayview;
        }
        getPlayView();
    }

    /**
     * Installs the play view on first use, visible only when the state is UI_STATE_COMPLETESHOW.
     */
    View getPlayView() {
        if (mPlayLayout == null) {
            mPlayLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_play_layout);
            mPlayLayout.removeAllViews();
            if (mVideoPlayView == null) {
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            }
            mPlayLayout.addView(mVideoPlayView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoPlayView.getView().setVisibility(mCurrentUIState == UI_STATE_COMPLETESHOW ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoPlayView.getView();
    }

	/**
	 * The whole mask is shown or gone according to the setting; only its top and bottom gradients
	 * slide in or out.
	 */
	public void animMaskLayerView(boolean show) {
		mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE: View.GONE);
		if (show) {
			VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
			VideoAnimUtils.topInAnim(mMaskLayerViewTop);
		} else {
			VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
			VideoAnimUtils.topOutAnim(mMaskLayerViewTop);
		}
	}

    /**
     * Restarts the auto-hide countdown of defaultHideTime ms; any pending hide is dropped first.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.sendEmptyMessageDelayed(DISMISS_CONTROL, defaultHideTime);
    }

    public void cancelDismissControlViewTimer() {
        mHandler.removeMessages(DISMISS_CONTROL);
    } //底部控制栏

	//设置底部控制栏
	public void setBottomContainer(ICommVideoBottomBar commBottomBar){
		// Swaps in a custom bottom bar; initBottomBar carries the old bar's progress and texts
		// over, then the new bar is hidden at once without animation.
		this.commVideoBottomBar = commBottomBar;
		initBottomBar();
		hideOrShowBottomContainer(false,true,true);
	}

    /**
     * Installs the bottom bar into its frame and copies progress, max, buffer and time texts from
     * the previous bar, if any. A default phone or TV bar is created when none was set, and its
     * seek bar and buttons are wired to this view.
     */
    private void initBottomBar() {

        int currentProgress = 0;
        int totalProgress = 0;
        int bufferProgress = 0;

        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            // Values are read before the frame is cleared, since the old bar is removed below.
            currentProgress = commVideoBottomBar.getProgressBar().getProgress();
            totalProgress = commVideoBottomBar.getProgressBar().getMax();
            bufferProgress = commVideoBottomBar.getProgressBar().getSecondaryProgress();
        }

        // 读取一次 子View 状态，如果有需要，在添加 到自定义的 View 中
        String currentTimeString = "00:00";
        // The two locals hold the opposite texts to their names and are written back crosswise
        // below, so each text view keeps its own text.
        if (commVideoBottomBar != null && commVideoBottomBar.getTotalTimeTextView() != null) {
            currentTimeString = commVideoBottomBar.getTotalTimeTextView().getText().toString();
        }
        String totalTimeString = "00:00";
        if (commVideoBottomBar != null && commVideoBottomBar.getCurrentTimeTextView() != null) {
            totalTimeString = commVideoBottomBar.getCurrentTimeTextView().getText().toString();
        }

        // bottom_bar
        if (bottomBar == null) {
            bottomBar = (FrameLayout) findViewById(R.id.videoplayer_bottom_bar);
        }

        // Whatever bar was installed before is removed, so the frame holds exactly one bar.
        bottomBar.removeAllViews();

        // 自定义的 View 优先
        if (commVideoBottomBar == null) {
            // Default bar type follows the player model; setPlayerModel installs a TV bar itself
            // when switching to TV.
            if (mPlayerModel == PlayerModel.NOMAL) {
                commVideoBottomBar = new CommVideoBottomBar(getHostContext());
            } else if (mPlayerModel == PlayerModel.TV) {
                commVideoBottomBar = new TVPlayerBottomBar(getHostContext());
            }
            commVideoBottomBar.setAHCommVideoView(this);
        }

        bottomBar.addView(commVideoBottomBar.getView());

        /**
         * 取出bottomContainer
         */
        bottomContainer = (ViewGroup) bottomBar.findViewById(R.id.layout_bottom);

        /**
         * 底部开始按钮默认最开始的时候一定处于选中状态，
         */
        commVideoBottomBar.getBottomStartButton().setSelected(true);

        commVideoBottomBar.getTotalTimeTextView().setText(currentTimeString);
        commVideoBottomBar.getCurrentTimeTextView().setText(totalTimeString);

        // Both listeners are needed: the touch listener tracks finger contact, the change listener
        // handles text updates and the final seek.
        commVideoBottomBar.getProgressBar().setOnTouchListener(mProgressBarOnTouchListener);
        commVideoBottomBar.getProgressBar().setOnSeekBarChangeListener(this);

        commVideoBottomBar.getProgressBar().setMax(totalProgress);
        commVideoBottomBar.getProgressBar().setProgress(currentProgress);
        commVideoBottomBar.getProgressBar().setSecondaryProgress(bufferProgress);

        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        commVideoBottomBar.getFullscreenButton().setOnClickListener(this);
        commVideoBottomBar.getDanmakuSwitchView().setOnClickListener(this);

        // Milestone markers are laid out against the total length and refreshed for the copied
        // position.
        commVideoBottomBar.setVideoTotalMills(totalProgress);
        //刷新里程碑
        setVideoPoint(currentProgress);
    }

    public void setTopContainer(ICommVideoTopBar topContainer) {
        // Swaps in a custom top bar and hides it at once without animation.
        this.topContainer = topContainer;
        initTopBar();
        hideOrShowTopContainer(false, true);
    }

    /**
     * Installs the top bar and wires its list callback, back button and projection button. It also
     * reloads definitions from the current data, creates a fresh right-list adapter and rebuilds
     * the speed list, so a replaced bar starts with default speed choices.
     */
    private void initTopBar() {
        if (topBar == null) {
            topBar = (FrameLayout) findViewById(R.id.videoplayer_list_top_bar);
        }
        topBar.removeAllViews();
        if (topContainer == null) {
            topContainer = new CommVideoTopBar(getHostApplicationContext());
        }
        topContainer.setCommRightListDataCall(mListDataCall);
        topBar.addView(topContainer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer.getBlackImageView().setOnClickListener(this);
        if (topContainer.getScreenProjection() != null) {
            topContainer.getScreenProjection().setOnClickListener(this);
        }

        if (mVideoBizViewData != null) {
            // Definitions are re-read so the new bar can show the current definition name.
            setmVideoInfos(mVideoBizViewData.getCopieslist());
        }
        mListLayout = (RelativeLayout) findViewById(R.id.list_layout);
        mRightListView = (ListView) findViewById(R.id.right_list_view);

        mRightListAdapter = new RightListAdapter(getHostApplicationContext());
        mRightListView.setAdapter(mRightListAdapter);


        initVideoSpeedData();
    }


    /**
     * Creates the default top bar on first use.
     */
    public ICommVideoTopBar getTopBar() {
        if (topContainer == null) {
            initTopBar();
        }
        return topContainer;
    }

    /**
     * 视频View
     * 隐藏or显示状态栏,将状态栏和bottomBar的显示情况绑在一起，
     */
    private void topOrBottomContainerShow() {

        boolean finallyVisible = !(getBottomContainerIsVisible() || getTopontainerIsVisible());

        // Hiding is skipped while a finger is on the seek bar, so a drag is not interrupted.
        if (!finallyVisible && mTouchingProgressBar) {
            //正在使用bottombar的progressBar的时候，sectionBar不能隐藏
            return;
        }

        // While locked only the lock icon toggles; the bars stay hidden.
        if (isLooking()) {
            //点击重播 和 重头开看按钮的时候，状态栏不能消失的很快
            hideOrShowLookView(!isShowLookView());
        } else {
            hideOrShowLookView(finallyVisible);
            LogUtils.d("gaierlin", "finallyVisible = " + finallyVisible);
            hideOrShowTopContainer(finallyVisible);
            hideOrShowBottomContainer(finallyVisible);
            animMaskLayerView(finallyVisible);
        }
    }

    public boolean getBottomContainerIsVisible() {
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    public boolean getTopontainerIsVisible() {
        return topContainer.getView().getVisibility() == View.VISIBLE;
    }


    @Override
    public void hideOrShowBottomContainer(boolean isVisible) {
        hideOrShowBottomContainer(isVisible, true);
    }

    public void hideOrShowBottomContainer(boolean isVisible, boolean isNotify) {
        hideOrShowBottomContainer(isVisible, isNotify, false);
    }

    public void hideOrShowBottomContainer(boolean isVisible, boolean isNotify, boolean animType) {
        hideOrShowBottomContainer(isVisible, isNotify, animType, true);
    }

    /**
     * 播放时底部的栏在隐藏和显示的时候，播放按钮的状态和总播放时长已经全屏按钮状态伴随变化
     *
     * @param isVisible true:显示底部栏  false：隐藏底部栏
     */
    public void hideOrShowBottomContainer(boolean isVisible, boolean isNotify, boolean animType, boolean autoCancel) {
        // The operate listener may take over by returning true. Showing is only allowed while
        // preparing or playing and not while locked. animType true sets visibility at once, false
        // animates; autoCancel false keeps the auto-hide timer from starting, as TV key seeking
        // needs.
        if (mIOperateListener != null) {
            //方便外层单独处理这个方案，返回true外层自己处理了这个功能，不用再走View内部的逻辑
            if (mIOperateListener.onChangeBottomContainerDisplay(isVisible)) {
                return;
            }
        }

        if (isVisible) {
            // Other states never show the bar; the request is dropped.
            if (getCurrentUIState() != UI_STATE_COMPLETESHOW
                    && getCurrentUIState() != UI_STATE_PREPAREINGSHOW) {
                return;
            }
        }

        //获取当前控制条唯一的位置在播放进度的上方
        if (mAHVideoViewSetting.isShowAlongProgressBar()) {
            // The along bar takes the bottom bar's place while it is hidden, but only during
            // loading or playback.
            if (!isVisible) {
                if (mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW) {
                    progressBarAlong.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = " + isVisible);
                progressBarAlong.setVisibility(View.GONE);
            }
        } else {
            LogUtils.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = " + isVisible);
            progressBarAlong.setVisibility(View.GONE);
        }

        if (isVisible && mAHVideoViewSetting.isShowBottomContainer() && autoCancel) {
            startDismissControlViewTimer();
        }

        // A locked player never shows the bar, although the auto-hide timer above still starts.
        if (isVisible && isLooking()) {
            return;
        }

        // The centre play button follows the bar only in the playing state.
        if (UI_STATE_COMPLETESHOW == getCurrentUIState()) {
            hideOrShowCenterStartButton(isVisible);
        }

        // With the bottom bar disabled by setting it is always hidden, whatever isVisible asks.
        if (!mAHVideoViewSetting.isShowBottomContainer()) {
            if (animType) {
                bottomContainer.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
                hideOrShowDanmakuInputIcon(false);
            } else {
                VideoAnimUtils.bottomOutAnim(bottomContainer);
                commVideoBottomBar.onBottomOutAnimStart();
                VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                hideOrShowDanmakuInputIcon(false);
            }
        } else {
            if (animType) {
                bottomContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                hideOrShowDanmakuInputIcon(isVisible);
                if (getCurrentUIState() == UI_STATE_COMPLETESHOW) {
                    mMaskLayerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                if (isVisible) {
                    // Time text is refreshed on show because setPlayTime skips updates while the
                    // bar is hidden.
                    setPlayTime(mPresenter.getPosition(),mPresenter.getDuration());
                }
            } else {
                mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
                if (isVisible) {
                    VideoAnimUtils.bottomInAnim(bottomContainer);
                    VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
                } else {
                    VideoAnimUtils.bottomOutAnim(bottomContainer);
                    commVideoBottomBar.onBottomOutAnimStart();
                    VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                }
                hideOrShowDanmakuInputIcon(isVisible);
                if (getCurrentUIState() == UI_STATE_COMPLETESHOW) {
                    animMaskLayerView(isVisible);
                }
                if (isVisible) {
                    setPlayTime(mPresenter.getPosition(),mPresenter.getDuration());
                }
            }
        }

        //底部栏的切换按钮选定
        commVideoBottomBar.getFullscreenButton().setImageResource(isFullScreen() ? R.drawable.ahlib_live_videoplayer_icon_small : R.drawable.ahlib_live_videoplayer_icon_bigger);

        if (!mAHVideoViewSetting.isShowBottomPlayButton()) {
            commVideoBottomBar.getBottomStartButton().setVisibility(View.GONE);
        } else {
            commVideoBottomBar.getBottomStartButton().setVisibility(mAHVideoViewSetting.isShowBottomPlayButton() ? View.VISIBLE : View.GONE);
        }

        // Listeners hear about the change only when isNotify is true; resets and setters pass
        // false.
        if (mIOperateListener != null && isNotify) {
            /**
             * 本地 回调监听
             */
            mIOperateListener.onChangeTopBottomLayoutVisibility(isVisible);
        }

        commVideoBottomBar.notifyVideoPointVisible();
    }

    /**
     * Same pattern as the bottom bar: the operate listener may handle it (and is told false when
     * the top bar is disabled); showing needs an unlocked player in the preparing, playing or
     * error state. The definition selector, title, speed, playlist and projection buttons follow
     * the bar.
     */
    private void hideOrShowTopContainer(boolean isVisible, boolean animType) {
        if (mIOperateListener != null) {
            if (mIOperateListener.onChangeTopContainerDisplay(mAHVideoViewSetting.isShowTopContainer() ? isVisible : false)) {
                //如果mAHVideoViewSetting.isShowTopContainer() == ture,手动触发上层处理事件
                //一般情况下是需要隐藏 topBar的栏，所以在isShowTopContainer是false的时候，告诉外部，我是需要隐藏topBar的View
                //方便外层单独处理这个方案，返回true外层自己处理了这个功能，不用再走View内部的逻辑
                return;
            }
        }

        if (isVisible) {
            if (isLooking()) {
                return;
            }
            if (getCurrentUIState() != UI_STATE_COMPLETESHOW
                    && getCurrentUIState() != UI_STATE_PREPAREINGSHOW
                    && getCurrentUIState() != UI_STATE_ERROR) {
                return;
            }
            if (mAHVideoViewSetting.isShowTopContainer()) {
                startDismissControlViewTimer();
            }
        }

        // The definition selector follows the bar's requested visibility even when the bar itself
        // is disabled.
        hideOrShowVideoDefinitionSelect(isVisible);

        if (!mAHVideoViewSetting.isShowTopContainer()) {
            topContainer.getView().setVisibility(View.INVISIBLE);
        } else {
            if (animType) {
                topContainer.getView().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (isVisible) {
                    VideoAnimUtils.topInAnim(topContainer.getView());
                } else {
                    VideoAnimUtils.topOutAnim(topContainer.getView());
                }
            }
        }

        if (!mAHVideoViewSetting.isShowTitleText()) {
            //控制是否显示标题
            topContainer.getTitleTextView().setVisibility(View.INVISIBLE);
        } else {
            topContainer.getTitleTextView().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        topContainer.getTitleTextView().setText(mVideoTitle);

        hideOrShowVideoSpeed(isVisible);

        hideOrShowPlayListView(isVisible);

        // Hiding the projection button always applies; showing it needs the projection setting,
        // and may show the one-time projection tip.
        if (!isABCloseScreenProjection()) {
            if (!isVisible || mAHVideoViewSetting.isScreenProjection()) {
                getTopBar().getScreenProjection().setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (isVisible) {
                    showProjectionTip();
                } else {
                    if (mProjectionWindowTips != null) {
                        mProjectionWindowTips.dismiss();
                    }
                }
            }
        } else {
            getTopBar().getScreenProjection().setVisibility(View.GONE);
        }
    }

    @Override
    public void hideOrShowTopContainer(boolean isVisible) {
        hideOrShowTopContainer(isVisible, false);
    }

    /**
     * 设置里程碑click监听
     */
    public void setVideoPointItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener) {

        commVideoBottomBar.setVideoPointItemClickListener(listener);
    }

    public void setVideoPointVisibleListener(OnVideoPointVisibleListener listener) {
        commVideoBottomBar.setVideoPointVisibleListener(listener);
    }

    /**
     * 设置里程碑数据
     */
    @Override
    public void setVideoPointData(List<VideoPointEntity> data) {
        commVideoBottomBar.setVideoPointData(data);
    }

    /**
     * 控制里程碑显示 隐藏
     */
    public void showVideoPointView(boolean visible) {
        commVideoBottomBar.showVideoPointView(visible);
    }

    private void setVideoPoint(int currentTime, boolean isShow) {
        commVideoBottomBar.setVideoPoint(currentTime, isShow);
    }

    private void setVideoPoint(int currentTime) {
        commVideoBottomBar.setVideoPoint(currentTime, true);
    }

    /**
     * Updates the current time text both during user drags and for player updates, except during a
     * TV key seek, which writes its own text.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (commVideoBottomBar != null && commVideoBottomBar.getCurrentTimeTextView() != null) {
            if (isChangeProgressSeekbarByKeyEvent) {
                return;
            }
            // seek bar 滑动的时候，调用的方法
            commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(progress));
        }
    }

    /**
     * Dragging closes the right list and disables the danmaku input and switch until the drag
     * ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //拖动进度条的时候隐藏右侧列表
        mListLayout.setVisibility(View.GONE);
        mDanmakuInputTv.setEnabled(false);
        getCommVideoBottomBar().getDanmakuSwitchView().setEnabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = commVideoBottomBar.getProgressBar().getProgress();
        onStopDragProgress(progress);
        mDanmakuInputTv.setEnabled(true);
        getCommVideoBottomBar().getDanmakuSwitchView().setEnabled(true);
    }

    /**
     * 停止拖动进度条的时候
     */
    public void onStopDragProgress(int progress) {
        // Ignored unless playing. Commits a drag: moves both bars, the time text and milestones,
        // restarts auto-hide, tells the listener and seeks the player, then the danmaku at
        // position divided by speed: 90000 ms at 1.25x gives 72000 ms.
        if (mCurrentUIState != UI_STATE_COMPLETESHOW) {
            return;
        }
        // The play buttons go back to their not-playing look until the presenter reports playing
        // again.
        setUiToPlay(false);

        //点击进度条，手动滑动进度条都用 这两处

        commVideoBottomBar.getProgressBar().setProgress(progress);
        progressBarAlong.setProgress(progress);

        commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(progress));

        setVideoPoint(progress);

        startDismissControlViewTimer();
        //拖动SeekBar
        if (mIOperateListener != null) {
            mIOperateListener.onChangeProgressBar(progress);
        }

        mPresenter.seekPlayerTo(progress);
        //弹幕处理
        long playTime = (long) (progress / parseSpeed(mVoideSpeed));
        seekDanmaku(playTime);

        if (isPause()) {
            delayPauseDanmaku(40);
        }

        LogUtils.d("AHLiveVideoBizView-View", "progressBar拖动:" + progress);
    }


    /**
     * 获取SeekBar progress
     */
    @Override
    public int getProgressBarProgress() {
        // Returns 0 without a bar; many callers use this as the current position in ms.
        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            return commVideoBottomBar.getProgressBar().getProgress();
        }
        return 0;
    }

    /**
     * 获取SeekBar max
     */
    @Override
    public int getProgressBarMax() {
        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            return commVideoBottomBar.getProgressBar().getMax();
        }
        return 0;
    }

    /**
     * 获取二级缓存Progress
     */
    @Override
    public int getProgressBarSecondaryProgress() {
        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            return commVideoBottomBar.getProgressBar().getSecondaryProgress();
        }
        return 0;
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置当前播放进度
     */
    @Override
    public void setProgressBarProgress(final int position) {
        // Posted to the seek bar so it runs on the UI thread; skipped while the user drags or a TV
        // key seek is pending, so it cannot overwrite their position.
        commVideoBottomBar.getProgressBar().post(new Runnable() {
            @Override
            public void run() {
                if (!mTouchingProgressBar && !isChangeProgressSeekbarByKeyEvent) {
                    if (getAHVideoPlayBizStateListener() != null) {
                        getAHVideoPlayBizStateListener().onChangeProgressBarProgress(position);
                    }
                    LogUtils.d("AHLiveVideoBizView-View", "setProgressBarProgress :" + position);
                    commVideoBottomBar.getProgressBar().setProgress(position);
                    progressBarAlong.setProgress(position);
                    setVideoPoint(position);
                }
            }
        });
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置最大值
     */
    @Override
    public void setProgressBarMax(final int max) {
        // Posted to the UI thread; also sets the along bar's max and marks the max as known for
        // buffer updates.
        commVideoBottomBar.getProgressBar().post(new Runnable() {
            @Override
            public void run() {
                commVideoBottomBar.getProgressBar().setMax(max);

                commVideoBottomBar.setVideoTotalMills(max);

                progressBarAlong.setMax(max);
                mIsSetProgressBarMax = true;
            }
        });
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置二级缓存
     */
    @Override
    public void setProgressBarSecondaryProgress(final int secondaryProgress) {
        commVideoBottomBar.getProgressBar().post(new Runnable() {
            @Override
            public void run() {
                // Buffer values arriving before the max is known are dropped, not stored for
                // later.
                if (mIsSetProgressBarMax) {
                    commVideoBottomBar.getProgressBar().setSecondaryProgress(secondaryProgress);
                    progressBarAlong.setSecondaryProgress(secondaryProgress);
                }
            }
        });
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置当前的播放时长，和总时常
     */
    @Override
    public void setPlayTime(String currentTimeStr, String totalTimeStr) {
        // 设置 手动拖动 bar 中的的「当前时间」「总时间」的时间的view 最小宽度，为了各个时间排布的较为整齐
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        // Skipped while dragging. Minimum widths change only when a text's length changes, so the
        // row does not shift each second: seven or more characters get 52 dp (current) or 47 dp
        // (total) in phone mode and 58 dp on TV, shorter texts 33 dp or 37 dp.
        if (!mTouchingProgressBar) {
            if (oldCurrentTime.length() != currentTimeStr.length()) {
                int minWidth = 0;
                if (currentTimeStr.length() >= 7) {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 52f : 58f);
                } else {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 33f : 37f);
                }
                commVideoBottomBar.getCurrentTimeTextView().setMinWidth(minWidth);
            }
            if (oldTotalTime.length() != totalTimeStr.length()) {
                int minWidth = 0;
                if (totalTimeStr.length() >= 7) {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 47f : 58f);
                } else {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 33f : 37f);
                }
                commVideoBottomBar.getTotalTimeTextView().setMinWidth(minWidth);
            }

            commVideoBottomBar.getTotalTimeTextView().setText(totalTimeStr);
            oldCurrentTime = currentTimeStr;
            oldTotalTime = totalTimeStr;

            commVideoBottomBar.getCurrentTimeTextView().setText(currentTimeStr);
        }
    }

    /**
     * @param currentPosition 当前播放进度
     * @param mediaDuration   总时长
     */
    @Override
    public void setPlayTime(final int currentPosition, final int mediaDuration) {
        // A position lower than the previous one is taken as a restart: mIsLooper is set and the
        // host IP is resolved again. mLastTime is updated even when the bar is hidden, so
        // detection works without the controls.
        LogUtils.d("AHLiveVideoBizView-View", "onProgress-->" + currentPosition + "--duration:" + mediaDuration + ",lastTime:" + mLastTime);
        // 进度比上一次小，视为重新开始播放
        if (currentPosition < mLastTime) {
            mIsLooper = true;
            passIPToMainThread();
        }

        mLastTime = currentPosition;

        if (bottomContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        String currentTimeStr = AHVideoPlayerUtils.stringForTime(currentPosition);
        String totalTimeStr = AHVideoPlayerUtils.stringForTime(mediaDuration);

        setPlayTime(currentTimeStr, totalTimeStr);
    }


    /**
     * 切换到切换清晰度状态
     */
    private void changeUIToSwitchClarity() {
        // Enters the definition-switch state with the 30 s timeout running, hides the state views,
        // bars and lock, and stores the current progress for stopPlay.
        this.mCurrentUIState = UI_STATE_SWITCH_DEFINITION;
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowLoadingView(false);
        getPlayView().setVisibility(View.INVISIBLE);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        startStopPreparingTimer();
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
        // Showing needs the definition setting; the top-bar selector is only changed when there
        // are at least two definitions, while the switching tip follows display in every case.
        if (display) {
            // 不需要添加
            if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
                return;
            }
        }

        if (null != this.mVideoInfos && this.mVideoInfos.size() > 1) {
            getTopBar().hideOrShowVideoDefinitionClearSelect(display ? View.VISIBLE : View.GONE);
        }

        hideOrShowSwitchDefinition(display);
    }

    private void hideOrShowSwitchDefinition(boolean display) {
        getVideoDefinitionView().hideOrShowSwitchDefinition(display ? View.VISIBLE : View.GONE);
    }

    /**
     * In vertical full-screen mode the selector stays hidden even when display is true.
     */
    private void hideOrShowVideoDefinitionSelect(boolean display) {
        if (mAHVideoViewSetting.isShowVideoDefinitionView()) {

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
        // Resolves the host IP, enters UI_STATE_COMPLETED, resets the UI with animation and shows
        // the complete view. The saved stop progress is cleared so startPlay passes -1 rather than
        // an old position; pending full-screen requests are cancelled and danmaku is stopped.
        passIPToMainThread();
        this.mCurrentUIState = UI_STATE_COMPLETED;
        resetVideoViewUI(false);

        getCompleteView().setVisibility(View.VISIBLE);

        mStopPlaybackProgress = -1; //播放完成需要重置这个参数

        cancelFullscreenAction();

        // Only the window flags are reset here; the layout stays where full screen placed it.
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
        // Resolves the current play URL's host on the shared executor and posts the address to the
        // handler as HANDLER_WHAT_FOR_IP. Any failure, including no current video or a malformed
        // URL, is printed and dropped.
        try {
            executorService.execute(new Runnable() {
                public void run() {
                    try {
                        URL myURL = new URL(getCurrentVideoInfo().getPlayurl());
                        InetAddress remoteAddr = InetAddress.getByName(myURL.getHost());
                        String ip = remoteAddr.getHostAddress();
                        // Empty addresses are not posted.
                        if (!CheckUtil.isEmpty(ip)) {
                            Message msg =new Message();
                            msg.what=HANDLER_WHAT_FOR_IP;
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
        // Clearing mCompleteLayout makes getCompleteView rebuild the container; null installs the
        // default complete view.
        this.mCompleteLayout = null;
        if(null == view) {
            this.mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
        }else if (this.mVideoCompleteView != view) {
            this.mVideoCompleteView = view;
        }

        this.getCompleteView(); //初始化布局
    }

    /**
     * Installs the complete view on first use. Tapping anywhere replays unless the setting
     * restricts play to the button; the button always replays through the centre play button. A
     * stored thumbnail URL is applied again.
     */
    View getCompleteView() {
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

            if(!TextUtils.isEmpty(mCompleteThumbImageUrl)) {
                isRefreshCompleteThumbImage = true;
                setCompleteThumbImageUrl(mCompleteThumbImageUrl, mCompleteThumbImageInfo);
            }
            // Visible only when the state is UI_STATE_COMPLETED.
            this.mVideoCompleteView.getView().setVisibility(this.mCurrentUIState == UI_STATE_COMPLETED ? View.VISIBLE : View.INVISIBLE);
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


        // Returns every overlay, bar and progress value to empty. isImmediately skips animations.
        // The screenshot is cleared when clearUrl is true. The lock is cleared unless the
        // presenter asked to keep it, and that request is consumed here so it only covers one
        // reset.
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

        // isImmediately is passed as animType, so true means set visibility without animation.
        hideOrShowTopContainer(false, isImmediately);

        hideOrShowBottomContainer(false, false, isImmediately);


        mListLayout.setVisibility(View.GONE);


        hideOrShowVideoDefinitionSelect(false);
        hideOrShowSwitchDefinition(false);

        // Max, progress and buffer all go to 0 and the bar is enabled again, so the next media
        // starts from a clean bar.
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


        if (clearUrl) {
            mScreenshotBitmap = null;
            setVideoViewScreenshot(null);
        }

        if (!mPresenter.isSaveLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);

        }

        hideOrShowLookView(false);
        mPresenter.setSaveLockScreen(false);
        progressBarAlong.setVisibility(View.GONE);
        // TV mode also hides its bottom menu.
        if (mPlayerModel == PlayerModel.TV) {
            mTvPlayBottomMenuLayout.setVisibility(INVISIBLE);
        }
    }




    /**
     * Inflates the adjust overlay from its ViewStub on first use; a stub can be inflated only
     * once, so the view is cached.
     */
    private VideoAdjustView getVideoAdjustView(){
        if(mVideoAdjustView ==null){
            ViewStub video_adjust_stub= videoplay_parent_content.findViewById(R.id.vsb_videoplayer_video_adjust);
            video_adjust_stub.inflate();
            mVideoAdjustView =  videoplay_parent_content.findViewById(R.id.video_adjust_view);

        }
        return mVideoAdjustView;
    }

    /**
     * Dismisses whichever adjust overlay is showing. The mask is removed only when the bottom bar
     * is hidden, so visible controls keep their mask.
     */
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
        if (!getBottomContainerIsVisible())
            mMaskLayerView.setVisibility(View.GONE);
    }

    /**
     * 手势调整动画提示信息
     *
     */

    private View getVideoGesturesTipView(){
        if(mVideoGesturesTipView ==null){
            ViewStub tips_stub= videoplay_parent_content.findViewById(R.id.vsb_video_gestures_tip_view);
            tips_stub.inflate();
            mVideoGesturesTipView =  videoplay_parent_content.findViewById(R.id.gestures_view);
            mVideoGesturesTipView.setOnClickListener(this);
        }
        return mVideoGesturesTipView;
    }

    /**
     * The gesture help shows until the user taps it away (stored in preferences), only with both
     * volume and brightness gestures on, only while playing, and only in full screen. It never
     * shows in vertical full mode.
     */
    private void hideOrShowGesturesTipView(boolean isShow) {
        if (isVerticalFullMode()) {
            return;
        }

        if (isShow) {
            if (mAHVideoViewSetting.isGestureAdjustBrightness() && mAHVideoViewSetting.isGestureVolumeControl() && !VideoDefinitionSPreferences
                    .getVideoPlayerGestureTip(getHostContext())) { // 首次播放时显示
                if (mCurrentUIState == UI_STATE_COMPLETESHOW) { // 正在播放时才显示
                    getVideoGesturesTipView().setVisibility(View.VISIBLE);
                }
            }
        } else {
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
        // Outside full screen the tip is always hidden, whatever was asked.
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
        // Shows the seek overlay with the target time and percentage: 180000 of 600000 ms gives
        // 30. The percentage is skipped for a zero duration. In full screen the bars, definition
        // views and lock hide while seeking.
        LogUtils.d("gaierlin","showProgressDialog");
        getVideoAdjustView().setProgressViewVisibility();
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(),showProgAnim);
        showProgAnim = true;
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
        // Flags record which adjust overlay is up, so hideGestureSlide dismisses only the ones
        // that are showing.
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

        // Presenter callback once playback runs: playing style, pause icon, first click consumed
        // and danmaku resumed.
        if (null != this.mVideoPlayView) {
            this.mVideoPlayView.playingStyle();
        }

        setUiToPlay(true);
        isFirstClickPlay=false;
        resumeDanmaku();
    }




    @Override
    public void onStopStatusUI() {

        // When the player had been playing, the last frame is captured on the next main-loop turn
        // so it can cover the surface while paused.
        if (null != this.mVideoPlayView) {
            this.mVideoPlayView.stopStyle();
        }

        setUiToPlay(false);

        if (mPresenter.getOldCurrentState() == IMediaPlayState.STATE_PLAYING) {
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
        // A definition chosen by the presenter goes through switchDefinition, which does nothing
        // when it is already current.
        switchDefinition(info);

    }


    @Override
    public void setUiToPlay(boolean isPlaying) {
        LogUtils.d("gaierlin","********setUiToPlay*******");
        // The bottom button is selected when not playing, which is also its initial state.
        this.centerStartButton.setImageResource(isPlaying ? R.drawable.ahlib_live_videoplayer_pause_icon : R.drawable.ahlib_live_videoplayer_play_icon);
        commVideoBottomBar.getBottomStartButton().setSelected(!isPlaying);
    }



    /**
     * 是否显示居中开始按钮
     */
    private void hideOrShowCenterStartButton(boolean visible) {
        LogUtils.d("gaierlin","hideOrShowCenterStartButton = " + visible);
        // With the centre button disabled by setting it is always gone.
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
        // Keeps the last two tap times. A tap is a double tap when the older one is within 600 ms
        // of now: taps at 1000 and 1400 ms qualify, 1000 and 1700 do not.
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
        // Refuses while projecting or about to project. A negative progress means resume where
        // stopPlay saved, and that saved value is then cleared: startPlay() after stopping at
        // 42000 asks the presenter to start at 42000. On success danmaku resumes and the mobile
        // alert flag is cleared.
        if (this.isProjectioning() || mReadyProjectioning) {
            return false;
        }
        LogUtils.d("AHLiveVideoBizView-View", "----startPlay");
        LogUtils.d("gaierlin","***********startPlay(int progress)");
        if (progress < 0 ) {
            progress = mStopPlaybackProgress;
        }

        mStopPlaybackProgress = -1;
        boolean state=mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(progress),mIs234GAlert,progress);
        // Speed is applied again on every start, since a new source begins at the player's
        // default.
        setVoideSpeed(mVoideSpeed);

        if(state){
            resumeDanmaku();
            if(mIs234GAlert){
                mIs234GAlert = false;
            }
        }
        return state;
    }

    @Override
    public void mobileNetworkIsStopPlay() {

        // Runs when the user declines mobile playback: full screen is left for portrait (0), and
        // in a small window the player is released and the error view shown.
        if (this.isFullScreen()) {
            switchBigAndSmall(!this.isFullScreen(), !this.isFullScreen() ? 3 : 0, true);
        }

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
        // Returns true when an alert is or was shown. An external callback can suppress it with
        // onInterceptAlert; an open dialog counts as shown. On mobile data with a network URL and
        // the Wi-Fi-only setting, playback and buffering stop and a dialog asks to continue.
        IShowVideo234GAlertCallback caallback= getShowVideo234GAlertCallback();
        if(caallback!=null && getShowVideo234GAlertCallback().onInterceptAlert()){
              return false;
        }
         if(videoPlayDialog!=null && videoPlayDialog.isShowing()){
            return true;
        }
        boolean is234GAlert = false;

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
                        // Confirm turns off the static Wi-Fi-only setting, which affects every
                        // player, then lets both callbacks continue.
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
            is234GAlert = true;
        }
        return is234GAlert;
    }

    /**
     * Any non-empty URL that is not http or https counts as local; no media info or an empty URL
     * counts as remote.
     */
    private boolean isLocalUrl() {
        MediaInfo mediaInfo = this.getContentMediaInfo();
        if (null != mediaInfo) {
            String url = mediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                return !URLUtil.isNetworkUrl(url);
            }
        }

        return false;
    }


    /**
     * 不管是否是免流量都播放
     */
    public void startPlayNoMatter234G() {
        AHVideoViewSetting.setIsOnlyWifiPlay(false);
        this.startPlay();
    }


    /**
     * 播放停止
     */
    public void stopPlay() {
        // No-op in the error state. Saves the bar position for the next startPlay, or the position
        // saved when a definition switch began, then pauses danmaku and the presenter.
        if (UI_STATE_ERROR == mCurrentUIState) {
            return;
        }
        pauseDanmaku();
        mStopPlaybackProgress =getProgressBarProgress(); //保存停止时播放进度
        if (UI_STATE_SWITCH_DEFINITION == mCurrentUIState) {
            mStopPlaybackProgress = mSwitchClaritySchedule; //播放停止时状态，保存切换清晰度时播放进度
        }
        LogUtils.d("AHLiveVideoBizView-View", "----stopPlay");
        mPresenter.stopPlay();
    }

    /**
     * 判断是否在播放状态
     */
    public boolean isPlay() {
        return mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING;
    }

    public boolean isPause() {
        return mPresenter.getmCurrentState() == IMediaPlayState.STATE_PAUSED;
    }

    /**
     * Reports intended rather than actual playing: a pause the presenter expects to end soon still
     * counts as playing.
     */
    public boolean isGuessTheStatePlay() {
        if (isPause()) {
            if (mPresenter.isGuessTheStatePlay()) {
                LogUtils.d(TAG, "----isGuessTheStatePlay=true [此时瞬间暂停状态, 但是等下就播放]");
                return true;
            } else {
                LogUtils.d(TAG, "----isGuessTheStatePlay=false [暂停]");
                return false;
            }
        } else if (isPlay()) {
            LogUtils.d(TAG, "----isGuessTheStatePlay=true  [播放]");
            return true;
        } else {
            LogUtils.d(TAG, "----isGuessTheStatePlay=" + mPresenter.isGuessTheStatePlay());
            return mPresenter.isGuessTheStatePlay();
        }
    }

    /**
     * Registers with the shared orientation manager; resetVideoView can unregister and destroy it.
     */
    public void registerOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).registerMonitor(mScreenOrientationCallBack, this);
    }


    public void unregisterOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).unregisterMonitor(this);
    }

    /**
     * Posted so it runs after pending UI work; full screen uses landscape (3), normal uses
     * portrait (0).
     */
    public void trySwitchBigAndSmall(final boolean isFullScreen) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                trySwitchBigAndSmall(isFullScreen, isFullScreen ? 3 : 0, false);
            }
        });
    }

    /**
     * Within 600 ms of the last configuration change the switch is delayed for the rest of that
     * window: 250 ms elapsed gives a 350 ms delay. Any earlier pending switch is cancelled first.
     */
    protected void trySwitchBigAndSmall(boolean isFullScreen, int orientation, boolean switchByClick) {
        cancelFullscreenAction();
        if (mConfigurationChangedTime != 0
                && System.currentTimeMillis() - mConfigurationChangedTime <= 600) { // 距离上次屏幕配置变化不足600ms时延迟处理
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(isFullScreen, orientation, switchByClick);
            long sleepTime = 600 - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtils.i(TAG, "延迟---旋转屏幕方向请求:" + !isFullScreen() + "延迟时间: " + String.valueOf(sleepTime));
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, sleepTime);
        } else {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    public void cancelFullscreenAction() {
        if (mSwitchBigAndSmallRunnable != null) {
            LogUtils.i(TAG, "取消---旋转屏幕方向请求:" + !isFullScreen());
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }


    public void switchBigAndSmall(boolean isFullScreen) {
        switchBigAndSmall(isFullScreen, isFullScreen ? 3 : 0, false);
    }

    /**
     * Applies a full-screen or normal switch. Vertical full mode only changes layout and window
     * flags. Repeating the current orientation only syncs the manager. Flipping between the two
     * landscapes only rotates the activity. Other changes capture a screenshot to cover the
     * resize, notify the global observer, rotate, move the layout, set window flags and scale
     * danmaku text.
     */
    protected void switchBigAndSmall(boolean isFullScreen, int orientation, boolean switchByClick) {
        // getVideoAdjustView inflates the overlay if needed, so the null check always passes; the
        // overlay is hidden and resized for the new mode.
        if (getVideoAdjustView() != null) {
            mVideoAdjustView.setVisibility(GONE);
            mVideoAdjustView.setBigScreen(isFullScreen);
        }

        if(mVerticalFullMode){
            changeUiToFullScreen(isFullScreen,orientation);
            full(isFullScreen);
            return;
        }

        LogUtils.e(TAG, "switchBigAndSmall:" + isFullScreen);
        if (mOrientation == orientation) {
            LogUtils.e(TAG, "方向一致!!!"+orientation);
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            return;
        }

        if (isFullScreen) {
            if (orientation == 3 && mOrientation == 1 || orientation == 1 && mOrientation == 3) {
                // 正反方向切换
                switchScreenOrientation(isFullScreen, orientation);
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            } else {
                // The screenshot is taken before the surface resizes, so the thumbnail can cover
                // it during the switch.
                saveScreenshot();
                VideoViewOverallSituationObserver.getInstance()
                    .onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
                switchScreenOrientation(isFullScreen, orientation);
                changeUiToFullScreen(true, orientation);
                full(isFullScreen);

                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            }
            
            // Full-screen danmaku text uses the configured factor, falling back to the default
            // config when none was set.
            if (mUseDanmakuFunc && mDanmakuView != null) {
                mDanmakuView.setScaleTextSize(
                        (mDanmakuConfigInfo == null ? mDefaultDanmakuConfigInfo : mDanmakuConfigInfo).getFullScreenScaleTextSizeFactor());
            }
        } else {
            saveScreenshot();
            VideoViewOverallSituationObserver.getInstance()
                .onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
            switchScreenOrientation(isFullScreen, orientation);
            changeUiToFullScreen(false, orientation);
            full(isFullScreen);

            mOrientation = orientation;
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            
            if (mUseDanmakuFunc && mDanmakuView != null) {
                mDanmakuView.setScaleTextSize(1.0f);
            }
        }
        // Leaving full screen also hides the projection UI and reports its session length.
        if (!isFullScreen) {
            setProjectionView(false);
        }
    }

    /**
     * Swaps to the matching setting object, refreshes danmaku controls, and moves
     * videoplay_parent_content into the decor view for full screen or back into videopalyer_layout
     * for normal. Bars, lock, definition, speed and playlist are then reapplied for the new
     * setting, and mask heights, danmaku icons and the along-bar height switch size.
     */
    protected void changeUiToFullScreen(boolean isFullScreen, int orientation) {
        LogUtils.i(TAG, "正在---旋转屏幕方向请求:" + !isFullScreen());
        long start = System.currentTimeMillis();
        LogUtils.i(TAG, "isSaveEnabled:" + isSaveEnabled()+",  ID="+getId());
        if (isFullScreen) {
            if (mAHVideoViewFullScreenSetting != null) {
                mAHVideoViewSetting = mAHVideoViewFullScreenSetting;
            }
        } else {
            if (mAHVideoViewNormalSetting != null) {
                mAHVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }
        //弹幕控件显示
        if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
            commVideoBottomBar.getDanmakuSwitchView().setVisibility(
                    mUseDanmakuFunc ? VISIBLE : GONE);
            commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
        } else {
            commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
        }

        if (mAHVideoViewSetting.isShowDanmakuInput()) {
            mDanmakuInputTv.setVisibility(mUseDanmakuFunc && mIsOpenDanmaku ? VISIBLE : GONE);
        } else {
            mDanmakuInputTv.setVisibility(GONE);
        }

        if (mIOperateListener != null) {
            mIOperateListener.onChangedScreenSizeBefore(mIsFullScreen);
        }
        ViewGroup mDecorView = (ViewGroup) getActivity(getHostContext()).getWindow().getDecorView();
        setIsFullScreen(isFullScreen);
        if (isFullScreen) {
            // An unchanged orientation returns here, before re-parenting and the rest of the
            // refresh.
            if (orientation == mOrientation) return;

            videopalyer_layout.removeView(videoplay_parent_content);

            // The content must leave any current parent before addView, which throws for a view
            // that already has one.
            if (videoplay_parent_content.getParent() != null
                && videoplay_parent_content.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoplay_parent_content.getParent()).removeView(
                    videoplay_parent_content);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mDecorView.indexOfChild(videoplay_parent_content) == -1) {
                mDecorView.addView(videoplay_parent_content, params);
            } else {
                videoplay_parent_content.setLayoutParams(params);
            }
            hideOrShowGesturesTipView(true);
        } else {
            // Removed from the decor without requesting a layout there; it is added back to its
            // own container only when not already in it.
            mDecorView.removeViewInLayout(videoplay_parent_content);
            if (videopalyer_layout.indexOfChild(videoplay_parent_content) < 0) {
                try {
                    videopalyer_layout.addView(videoplay_parent_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideOrShowGesturesTipView(false);
            }
        }
        commVideoBottomBar.getBottomStartButton().setOnClickListener(AHCommVideoView.this);
        // The bottom bar reappears after the switch only when playing; the top bar also when in
        // error.
        hideOrShowBottomContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW);
        hideOrShowTopContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW
                || getCurrentUIState() == UI_STATE_ERROR);
        // 锁定播放器
        if (!mAHVideoViewSetting.isLockScreen()) {
            // With locking disabled the icon goes; with it enabled, the icon shows while playing.
            hideOrShowLookView(false);
        } else if (mAHVideoViewSetting.isLockScreen() && !isShowLookView()
                && (getCurrentUIState() == UI_STATE_COMPLETESHOW)) {
            hideOrShowLookView(true);
        }
        // 锁定播放器ICON
        if (mIsLockVideo && !mAHVideoViewSetting.isLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        }

        hideOrShowVideoDefinitionSelect(getCurrentUIState() == UI_STATE_COMPLETESHOW
                || getCurrentUIState() == UI_STATE_ERROR);
        // 清晰度按钮
        if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
            mListLayout.setVisibility(GONE);
            hideOrShowVideoDefinitionSelect(false);
        }
        // 倍速按钮
        if (!mAHVideoViewSetting.isShowVideoSpeedView()) {
            hideOrShowVideoSpeed(false);
        }
        // 播放列表
        hideOrShowPlayListView(mAHVideoViewSetting.isShowPlayListView());
        // 返回按钮
        getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        // 按全屏/非全屏调整遮罩高度与弹幕按钮样式
        if (isFullScreen()) {
            mMaskLayerViewTop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 140f)));
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 140f));
            bottomParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(bottomParams);
            commVideoBottomBar.setLargeSize(true);
            commVideoBottomBar.getDanmakuSwitchView().setImageResource(R.drawable.ahlib_comm_video_danmaku_switch_big_selector);
            // 横屏的输入间距 - 右间距
            mDanmakuInputTv.setImageResource(R.drawable.ahlib_comm_videoplayer_danmaku_intput_big);
            mDanmakuInputMarginRight = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_player_danmakuinput_padding_right_landscape);
        } else {
            mMaskLayerViewTop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 90f)));
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 90f));
            bottomParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(bottomParams);
            commVideoBottomBar.setLargeSize(false);
            commVideoBottomBar.getDanmakuSwitchView()
                    .setImageResource(R.drawable.ahlib_comm_video_danmaku_switch_selector);
            mDanmakuInputTv.setImageResource(R.drawable.ahlib_comm_videoplayer_danmaku_intput);
            // 竖屏屏的输入间距 - 右间距
            mDanmakuInputMarginRight = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_player_danmakuinput_padding_right_portrait);
        }
        // 不管横竖屏切换都要做下处理
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mDanmakuInputTv.getLayoutParams();
        marginParams.rightMargin = mDanmakuInputMarginRight;
        mDanmakuInputTv.setLayoutParams(marginParams);

        if (mIOperateListener != null) {
            mIOperateListener.onChangedScreenSizeAfter(mIsFullScreen);
        }
        // The along bar is 4 dp thick in full screen and 2 dp otherwise.
        progressBarAlong.getLayoutParams().height = ScreenUtils.dpToPxInt(getHostContext(), isFullScreen ? 4f : 2f);
        LogUtils.i(TAG, "横屏UI花费时间:" + (System.currentTimeMillis() - start) / 1);
        commVideoBottomBar.notifyVideoPointVisible();
        compatibleliuhai(isFullScreen);
    }

    /**
     * On API 28 and above, asks for notch info and pads controls by the tallest notch rect.
     * Vertical full mode pads from the top; other full screens pad the left side of the tip, bars
     * and lock icon (21 dp plus the notch). Leaving full screen resets the padding. Screens
     * without a notch are left as they are.
     */
    protected void compatibleliuhai(final boolean isLiuHai) {
        // 处理刘海屏的兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Activity activity = getActivity(getHostContext());
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                    int extendInt = 0;
                    LogUtil.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                    if (notchScreenInfo.hasNotch) {
                        // Tallest notch rect wins: rects 80 and 120 px high give 120.
                        for (Rect rect : notchScreenInfo.notchRects) {
                            if (rect.height() > extendInt) {
                                extendInt = rect.height();
                            }
                        }
                        if (isLiuHai) {
                            if (isVerticalFullMode()) {
                                //全屏
                                topBar.setPadding(0, extendInt, 0, 0);
                                getVideoGesturesTipView().setPadding(0, extendInt, 0, 0);
                                if(isReserveLayoutHandleLiuHai) {
                                    FrameLayout.LayoutParams reserveParam = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                    reserveParam.topMargin = extendInt;
                                    getReserveLayout().setLayoutParams(reserveParam);
                                }
                            } else {
                                // 距离左边
                                mCatonTip.setPadding(extendInt, 0, 0, 0);
                                topBar.setPadding(extendInt, 0, 0, 0);
                                bottomBar.setPadding(extendInt, 0, 0, 0);
                                // 锁屏的按钮 - 距离左边 21dp 加刘海高度
                                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                                param.leftMargin = ScreenUtils.dpToPxInt(activity, 21f) + extendInt;
                                mLockView.setLayoutParams(param);
                                if(isReserveLayoutHandleLiuHai) {
                                    FrameLayout.LayoutParams reserveParam = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                    reserveParam.leftMargin = extendInt;
                                    getReserveLayout().setLayoutParams(reserveParam);
                                }
                            }
                        } else {
                            bottomBar.setPadding(0, 0, 0, 0);
                            topBar.setPadding(0, 0, 0, 0);
                            getVideoGesturesTipView().setPadding(0, 0, 0, 0);
                            mCatonTip.setPadding(0, 0, 0, 0);
                            // 锁屏的按钮 - 距离左边 21dp
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                            param.leftMargin = ScreenUtils.dpToPxInt(activity, 21f);
                            mLockView.setLayoutParams(param);
                            if(isReserveLayoutHandleLiuHai) {
                                FrameLayout.LayoutParams reserveParam = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                reserveParam.leftMargin = 0;
                                getReserveLayout().setLayoutParams(reserveParam);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Enables or disables window full screen. Enabling sets FLAG_FULLSCREEN and no-limits layout,
     * hides navigation (immersive sticky on API 19+), removes content padding and on API 28+ saves
     * the cutout mode before letting content into the notch. Disabling clears those flags, shows
     * system UI, and restores the saved cutout mode.
     */
    public void full(boolean enable) {
        Activity activity = getActivity(getHostContext());
        if (enable) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                ((Activity) getHostContext()).getWindow()
                        .getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                ((Activity) getHostContext()).getWindow()
                        .getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null) {
                this.oldLayoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                NotchScreenManager.getInstance().setDisplayInNotch(activity);
            }
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // If the view is still in full-screen layout, content is padded by the status bar
            // height so the now-visible status bar does not cover it.
            if (isFullScreen()) {
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0,
                        0);
            } else {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null
                    && this.oldLayoutInDisplayCutoutMode != -1) {
                WindowManager.LayoutParams p = activity.getWindow().getAttributes();
                p.layoutInDisplayCutoutMode = oldLayoutInDisplayCutoutMode;
                activity.getWindow().setAttributes(p);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stamped 100 ms later; the title is laid out again for the new width.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfigurationChangedTime = System.currentTimeMillis();
                topContainer.getTitleTextView().requestLayout();
            }
        }, 100);
    }

    @SuppressLint("WrongConstant")
    protected void switchScreenOrientation(boolean switchFull, int state) {
        // Maps 0 to portrait, 1 to reverse landscape and 3 to landscape; other values leave the
        // requested orientation unchanged. switchFull is not read.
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
     * Display sizes captured at construction are swapped in full screen.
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


    /**
     * Returns the parent activity when hosted in a TabActivity or ActivityGroup, so window changes
     * reach the top-level window.
     */
    protected Activity getActivity(Context context) {
        Activity activity = (Activity) context;
        if (activity.getParent() != null
            && (activity.getParent() instanceof TabActivity || activity.getParent() instanceof ActivityGroup)) {
            activity = activity.getParent();
        }
        return activity;
    }

    /**
     * Captures only when nothing is cached, so an earlier frame is kept until something clears it.
     */
    public Bitmap saveScreenshot() {
        if (mScreenshotBitmap == null) {
            mScreenshotBitmap = ahVideoView.getScreenshot();
        }
        return mScreenshotBitmap;
    }

    /**
     * Scales the target size by how much of the view the rendered video fills: render 960x540 in a
     * 1080x608 view with target 360x203 gives 320x180. Non-positive sizes fall back to a plain
     * screenshot. Clearing the two flags skips the next automatic restores.
     */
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
        if (renderViewWidth <= 0 || renderViewHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }
        mThumbnailWidth = (int) ((float) renderViewWidth / viewWidth * thumbWidth);
        mThumbnailHeight = (int) ((float) renderViewHeight / viewHeight * thumbHeight);
        saveScreenshot();
        setVideoViewScreenshot(mScreenshotBitmap);
        isResumeSetScreenshot = false;
        isSurfaceCreatedSetScreenshot = false;
    }

    /**
     * A pending thumbnail size is used once and reset. A null bitmap also hides the first-frame
     * image and clears its flag.
     */
    private void setVideoViewScreenshot(Bitmap screenshot) {
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0) {
            ahVideoView.setThumbnail(screenshot, mThumbnailWidth, mThumbnailHeight);
            mThumbnailHeight = 0;
            mThumbnailWidth = 0;
        } else {
            ahVideoView.setThumbnail(screenshot);
        }
        if (screenshot == null) {
            isFirstFrame = false;
            videoView_screenshot.setVisibility(GONE);
        }
    }

    /**
     * 30s停止刷新
     */
    private void startStopPreparingTimer() {
        // Replaces any earlier timeout and fires LOAD_TIMEOUT in 30 s.
        cancelStopPreparingTimer();
        mHandler.sendEmptyMessageDelayed(LOAD_TIMEOUT, 30 * DateUtils.SECOND_IN_MILLIS);
        LogUtils.d("AHLiveVideoBizView-View", "开始30s");
    }

    private void cancelStopPreparingTimer() {
        LogUtils.d("AHLiveVideoBizView-View", "结束30s");
        mHandler.removeMessages(LOAD_TIMEOUT);
    }


    private void cancelProjectionWindowTipsTimer() {
        LogUtils.d("AHLiveVideoBizView-View", "cancelProjectionWindowTipsTimer");
        mHandler.removeMessages(DISMISS_PROJECTIONTIP);
    }


    /**
     * Locks: hides both bars and any gesture overlay, shows the locked icon and starts the timer
     * that later hides the icon.
     */
    public void clickLockVideoing() {
        mUserLockVideo = true;
        mIsLockVideo = true;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_locking);
        hideOrShowTopContainer(false);
        hideOrShowBottomContainer(false);
        startDismissControlViewTimer();
        hideGestureSlide();
    }

    /**
     * Unlocks, shows both bars and restarts auto-hide.
     */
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
        // Clears the lock without touching mUserLockVideo, so a later wait state can lock again.
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        hideOrShowLookView(false);
    }

    public boolean isLooking() {
        return mIsLockVideo;
    }

    /**
     * The lock icon only appears when locking is enabled and the player is preparing or playing;
     * showing it restarts auto-hide.
     */
    public void hideOrShowLookView(boolean isLockScreen) {
        if (mAHVideoViewSetting.isLockScreen() &&
            (mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW)) {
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

    /**
     * In a small window the retry button is hidden; leaving it restores the button and gives up
     * audio focus. Both state views are built first so they exist to be changed.
     */
    public void setSmallWindow(boolean isSmallWindow) {
        this.isSmallWindow = isSmallWindow;
        getLoadFailView();
        getLoadingView();
        if (this.isSmallWindow) {
            mVideoErrorView.getReplayView().setVisibility(GONE);
            if (mLoadingProgressBar != null) {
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
            abandonAudioFocus();
        }
    }

    /**
     * Builds the focus policy once (music stream, full gain) and requests focus on each call. A
     * permanent loss while in a small window and in the error state notifies the state listeners.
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
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                                break;
                            }
                            case AudioManager.AUDIOFOCUS_LOSS: {
                                LogUtils.d("AHLiveVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                                if (isSmallWindow && UI_STATE_ERROR == mCurrentUIState) {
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

    /**
     * Inflates the definition view from its stub on first use and wires its switch listener and
     * back button.
     */
    private VideoDefinitionView getVideoDefinitionView() {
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
        // Sorts the given list in place by quality, highest first, and builds the definition list:
        // a blank entry at index 0, then one entry per video. TV always picks the highest;
        // otherwise the stored preference picks when this is an initial set or nothing is current.
        // A null or empty list changes nothing.
        LogUtils.d("gaierlin", "setmVideoInfos size = " + (list == null ? 0 : list.size()));
        if (list != null && !list.isEmpty()) {
            mDefinitionDatas = new ArrayList<>();
            mVideoInfos = list;
            // Descending comparator: qualities 100, 300, 200 become 300, 200, 100.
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
                    mCurrentVideo = mVideoInfos.get(getPosition());
                }
            }
            // size + 1 entries: with three videos, entries 1 to 3 wrap videos 0 to 2, carry those
            // indices and hold the video as tag.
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

    /**
     * An external listener chooses the index when set; otherwise the stored definition preferences
     * do, with -1 passed as the fallback argument.
     */
    private int getPosition() {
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
        // On the first call after data is set or cleared, picks the default definition the same
        // way setmVideoInfos does and updates the top-bar name; later calls return the current
        // choice, which may be null.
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
        // Compared by identity; choosing the current video does nothing. Otherwise the preference
        // is saved, the switch starts and the matching definition entry is marked selected.
        if (mVideoInfos != null && !mVideoInfos.isEmpty()) {
            if (mCurrentVideo != mVideoInfos.get(index)) {
                mCurrentVideo = mVideoInfos.get(index);
                onclickVideoDefinitionItem(index);
                switchVideoDefinition();

                if (mDefinitionDatas != null) {
                    for (RightBean rightBean : mDefinitionDatas) {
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
        // Videos not found in the list by equals are ignored.
        if (info != null && mVideoInfos != null) {
            int index = mVideoInfos.indexOf(info);
            if (index > -1) {
                switchDefinition(index);
            }
        }
    }

    /**
     * Saves the chosen quality for the current network type and as the general preference; with no
     * network it is kept in mNoNetworkIndex instead of a network-specific preference.
     */
    private void onclickVideoDefinitionItem(int index) {
        if (mVideoInfos != null && !mVideoInfos.isEmpty()) {
            VideoInfo info = mVideoInfos.get(index);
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
        // Routes through the switch listener, so every path shows the tip, enters the switch state
        // and asks the presenter to reload at the current progress.
        if (mCurrentVideo != null) {
            mSwitchVideoDefinitionListener.onSwitchListener(false, mCurrentVideo);
        }
    }

    /**
     * 清楚视频信息状态
     */
    public void clearVideoInfos() {
        // Forgets the definitions and makes the next getCurrentVideoInfo pick a default again.
        mVideoInfos = null;
        mCurrentVideo = null;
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
        // The listener is only kept when the playlist is enabled at call time; a later setting
        // change does not pick it up.
        if (mAHVideoViewSetting != null && mAHVideoViewSetting.isShowPlayListView()) {
            mPlayListClickListener = listener;
        }
    }

    /**
     * Showing needs the playlist setting and a non-empty playlist; hiding always applies.
     */
    private void hideOrShowPlayListView(boolean hideOrShow) {
        LogUtils.d("gaierlin", "hideOrShowPlayListView 隐藏-》》》》" + mAHVideoViewSetting.isShowPlayListView());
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
        // Sets the list, rebuilds the speed choices and resets speed to 1x. isClickClosePlayList
        // decides whether tapping an item closes the panel. Nothing happens without a top bar.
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

    /**
     * Opens the right panel on the playlist directly, like showRightList with the playlist type
     * but without telling the playlist click listener.
     */
    public void openPlayList() {
        if (topContainer != null) {
            if (mAHVideoViewSetting.isShowPlayListView()) {
                List<RightBean> datas = null;
                if (mVideoPlayList != null && mVideoPlayList.getPlayList() != null && !mVideoPlayList.getPlayList()
                    .isEmpty()) {
                    datas = mVideoPlayList.getPlayList();
                }
                if (datas != null) {
                    VideoAnimUtils.rightInAnim(mListLayout);
                    mRightListAdapter.setRightListClickListener(mPlayerSingleClickLinster);
                    mRightListAdapter.setData(datas, "playlist");
                    mCurrentRightListType = "playlist";
                    Message message = new Message();
                    message.what = PLAY_SINGLE_WHAT;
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

    /**
     * 设置Context
     */
    public void setHostContext(Context mHostContext) {
        // The context is cast to Activity; it is passed to the video view and used to read the
        // refresh rate for danmaku.
        this.mHostContext = mHostContext;
        if (this.mHostContext != null) {
            ahVideoView.setAttachActivity((Activity) this.mHostContext);
            if (mDanmakuView!=null){
                mDanmakuView.setRefreshRate(getScreenRefreshRate());
            }
        }
    }
    /**
     * 设置视频倍速
     */
    public void setVoideSpeed(String str) {
        // Does nothing without a media controller. Known keys set the player speed; unknown ones
        // are stored without changing it. Danmaku scroll speed follows only while not paused
        // (resumeDanmaku applies it later), and the speed listener is told every time.
        if (ahVideoView != null) {
            IMediaController mediaController = ahVideoView.getMediaController();
            if (mediaController != null) {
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
        if (visibility&&!mAHVideoViewSetting.isShowVideoSpeedView()) {
            return;
        }
        getTopBar().hideOrShowVideoSpeedList(visibility);
    }
    /**
     * Builds six entries: a blank one at index 0, then 0.7x, 1x (selected, shown as 正常倍速), 1.25x,
     * 1.5x and 2.0x.
     */
    private void initVideoSpeedData(){
        mSpeedDatas=new ArrayList<>();
        RightBean rightBean1=new RightBean();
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

    @Override
    public IPlayStateListener getAHVideoPlayBizStateListener() {
        return mPlayStateObservable;
    }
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
    public IShowVideo234GAlertCallback getShowVideo234GAlertCallback() {
        return mShowVideo234GAlertCallback;
    }
    public void setShowVideo234GAlertCallback(IShowVideo234GAlertCallback showVideo234GAlertCallback) {
        this.mShowVideo234GAlertCallback = showVideo234GAlertCallback;
    }//初始非全屏状态下的 设置

    public AHVideoViewSetting getAHVideoViewNormalSetting() {
        return mAHVideoViewNormalSetting;
    }

    public void setAHVideoViewNormalSetting(AHVideoViewSetting ahVideoViewSetting) {
        this.mAHVideoViewNormalSetting = ahVideoViewSetting;
    }//初始全屏状态下的 设置
    public AHVideoViewSetting getAHVideoViewFullScreenSetting() {
        return mAHVideoViewFullScreenSetting;
    }
    public void setAHVideoViewFullScreenSetting(AHVideoViewSetting ahVideoViewFullScreenSetting) {
        this.mAHVideoViewFullScreenSetting = ahVideoViewFullScreenSetting;
    }
    public Context getHostApplicationContext(){
        return getHostContext().getApplicationContext();
    }
    /**
     * Falls back to the view's own context until setHostContext is called.
     */
    public Context getHostContext() {
        return mHostContext == null ? this.getContext() : mHostContext;
    }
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
        // Applied to both presenter and video view so they agree on completion behaviour.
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
        AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
    }

    public void registerPlayBizStateListener(AbsPlayStateListener playBizStateListener) {
        if (playBizStateListener == null) {
            return;
        }
        // Listeners are only kept when the observable is the default PlayStateObservable.
        if (mPlayStateObservable instanceof PlayStateObservable) {
            PlayStateObservable e = (PlayStateObservable) mPlayStateObservable;
            e.registerObserver(playBizStateListener);
        }
    }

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
        // Full reset: dismisses the mobile alert, optionally clears definitions and resets speed,
        // resets and releases the player, cancels timers, returns to the initial UI, optionally
        // tears down orientation sensing, and releases danmaku and the device chooser callback.
        LogUtils.d("gaierlin", "**********************resetVideoView");
        if (videoPlayDialog != null)
            videoPlayDialog.dismiss();
        if (isReSetVoideSpeed){
            clearVideoInfos();
            mVoideSpeed = "1x";
            topContainer.resetVideoSpeed();
            setVoideSpeed(mVoideSpeed);
        }
        isFirstClickPlay = true;
        ahVideoView.resetVideoView();
        mPresenter.release();
        cancelDismissControlViewTimer();
        cancelStopPreparingTimer();
        changeUiToInitial();
        cancelProjectionWindowTipsTimer();
        // Destroys the shared orientation manager, which affects other views using it.
        if (isUnregisterOrientationListener) {
            unregisterOrientation();
            ScreenOrientationManager.destroy();
        }
        mIs234GAlert = false;
        mStopPlaybackProgress = -1;
        videoplay_parent_content.setPadding(0, 0, 0, 0);
        abandonAudioFocus();
        releaseDanmaku();
        ScreenProjectionDeviceManager.getInstance().setChoiceTVCallBack(null);
    }


    /**
     * Returns false for unusable input: null (which also clears the presenter's info) or neither
     * URL nor request callback. A different request callback resets the view first. A plain URL
     * becomes one definition with quality 100, so the definition code always has an entry.
     */
    public boolean setContentMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            mPresenter.setMediaInfo(null);
            return false;
        }
        if (mediaInfo.getVideoRequestCallback() == null && TextUtils.isEmpty(mediaInfo.getUrl())) {
            return false;
        }

        MediaInfo localMediaInfo = mPresenter.getMediaInfo();
        if (localMediaInfo != null && mediaInfo.getVideoRequestCallback() != localMediaInfo.getVideoRequestCallback()) {
            mVideoBizViewData = null;
            resetVideoView();
        }

        if (mediaInfo.getVideoRequestCallback() == null && !TextUtils.isEmpty(mediaInfo.getUrl())) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setPlayurl(mediaInfo.getUrl());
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
        initVideoViewData(videoData, true);
    }

    public void initVideoViewData(VideoBizViewData videoData, boolean isUnregisterOrientationListener) {
        initVideoViewData(videoData, null, isUnregisterOrientationListener);
    }

    /**
     * New data different from the current data resets the view first. Definitions load without
     * re-picking the current one, then thumbnail and title are applied; TV mode also updates its
     * bottom menu. The orientation flag is not read here.
     */
    public void initVideoViewData(VideoBizViewData videoData, ImageInfo placeHolder, boolean isUnregisterOrientationListener) {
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

        if (mPlayerModel == PlayerModel.TV && mTvPlayBottomMenuLayout != null) {
            mTvPlayBottomMenuLayout.setCurrentPlayVideoViewData(mVideoBizViewData);
        }

    }

    public VideoBizViewData getVideoViewData() {
        return mVideoBizViewData;
    }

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

    /**
     * Loads when the URL is empty, differs from the last one, or a refresh is forced; a custom
     * image callback takes precedence over the default one.
     */
    public void setInitialThumbImageUrl(String url, ImageInfo imageInfo) {
        if (TextUtils.isEmpty(url) || !url.equals(mInitialThumbImageUrl) || isRefreshInitialThumbImage) {
            isRefreshInitialThumbImage = false;
            mInitialThumbImageUrl = url;
            mInitialThumbImageInfo = imageInfo;
            if (mImageCallBack != null) {
                mImageCallBack.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView());
            } else {
                mDefaultImgCallback.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView());
            }
        }


    }

    public void setInitialThumbImageUrl(String url) {
        setInitialThumbImageUrl(url, null);
    }

    /**
     * Same rule as the initial thumbnail, applied to the complete view.
     */
    public void setCompleteThumbImageUrl(String url, ImageInfo imageInfo) {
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

    /**
     * hideOrShowTopContainer writes the stored title again whenever the bar shows.
     */
    public void setVideoTitle(String title) {
        this.mVideoTitle = title;
        topContainer.getTitleTextView().setText(mVideoTitle);
    }

    public void initVideoViewSetting(AHVideoViewSetting videoViewSetting) {
        initVideoViewSetting(videoViewSetting, null);
    }

    /**
     * Stores both settings, creating a default full-screen one when none is given, selects the one
     * for the current mode and applies it: orientation sensing, lock, along bar and both bars.
     * With projection enabled in either setting the projection SDK is initialised.
     */
    public void initVideoViewSetting(AHVideoViewSetting mAHVideoViewNormalSetting, AHVideoViewSetting mAHVideoViewFullScreenSetting) {
        if (mAHVideoViewNormalSetting != null) {
            this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
        }
        if (mAHVideoViewFullScreenSetting != null) {
            this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
        } else {
            this.mAHVideoViewFullScreenSetting = AHVideoViewSetting.createFullScreenSetting();
        }
        if (isFullScreen()) {
            this.mAHVideoViewSetting = this.mAHVideoViewFullScreenSetting;
        } else {
            this.mAHVideoViewSetting = this.mAHVideoViewNormalSetting != null ? this.mAHVideoViewNormalSetting : mAHVideoViewSetting;
        }
        if (mAHVideoViewSetting.isGravityInduction()) {
            registerOrientation();
        } else {
            unregisterOrientation();
        }
        if (!mAHVideoViewSetting.isLockScreen()) {
            mLockView.setVisibility(GONE);
            mIsLockVideo = false;
            mUserLockVideo = false;
        }
        if (!mAHVideoViewSetting.isShowAlongProgressBar()) {
            progressBarAlong.setVisibility(GONE);
        }
        if (!mAHVideoViewSetting.isShowBottomContainer()) {
            hideOrShowBottomContainer(false, true, true);
        }
        if (!mAHVideoViewSetting.isShowTopContainer()) {
            hideOrShowTopContainer(false, true);
        }
        if (!isABCloseScreenProjection()) {
            if ((this.mAHVideoViewNormalSetting != null && this.mAHVideoViewNormalSetting.isScreenProjection())
                    || (this.mAHVideoViewFullScreenSetting != null && this.mAHVideoViewFullScreenSetting.isScreenProjection())) {
                // 初始化投屏sdk
                ScreenProjectionDeviceManager.initSdk((Application) getHostContext().getApplicationContext());
            }
        }
    }

    public void setImageCallBack(ImageCallBack mImageCallBack) {
        this.mImageCallBack = mImageCallBack;
        // A custom image callback also puts a placeholder background behind the initial thumbnail.
        getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_live_logo_640_480);
    }

    /**
     * Unless the operate listener handles it, leaves full screen through the timed switch, or
     * finishes the host activity.
     */
    public void goBack() {
        if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickBack())) {
            if (isFullScreen()) {
                trySwitchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0, true);
            } else {
                if (getHostContext() instanceof Activity) {
                    ((Activity) getHostContext()).finish();
                }
            }
        }
    }

    /**
     * Re-enables orientation sensing, restores the saved frame unless one restore is being
     * skipped, shows loading when the presenter's buffer state is 0, shows the gesture tip after
     * 200 ms and stamps the configuration time so rotations right after resume are throttled.
     */
    public void onResume() {
        LogUtils.d("AHLiveVideoBizView-View", "----onResume");
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).enable();
        }
        if (isResumeSetScreenshot) {
            if (mScreenshotBitmap != null) {
                setVideoViewScreenshot(mScreenshotBitmap);
            }
        } else {
            isResumeSetScreenshot = true;
        }
        if (mPresenter.getBufferState() == 0) {
            changeUiToWait();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOrShowGesturesTipView(true);
            }
        }, 200);
        AHCommVideoView.this.mConfigurationChangedTime = System.currentTimeMillis();
        mPresenter.onResume();
    }

    /**
     * Saves a frame to cover the surface, hides the gesture tip and drops any pending full-screen
     * switch.
     */
    public void onPause() {
        LogUtils.d("AHLiveVideoBizView-View", "----onPause");
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).disable();
        }
        hideOrShowGesturesTipView(false);
        saveScreenshot();
        cancelFullscreenAction();
        mPresenter.onPause();
    }

    public FrameLayout getReserveLayout() {
        if (reserve == null) {
            reserve = (FrameLayout) findViewById(R.id.reserve);
        }
        return reserve;
    }

    public void reserveLayoutHandleLiuHai(boolean handle) {
        this.isReserveLayoutHandleLiuHai = handle;
    }

    public LinearLayout getTopRightCorner() {
        return getTopBar().getTopRightCorner();
    }

    public LinearLayout getTopLeftCorner() {
        return getTopBar().getTopLeftCorner();
    }

    public void keepScreenOn(Activity activity, boolean ifKeep) {
        AHVideoView.keepScreenOn(activity, ifKeep);
    }

    @Override
    public void keepScreenOn(boolean ifKeep) {
        ahVideoView.keepScreenOn(ifKeep);
    }

    public void setAutoGainFocusEnabled(boolean enabled) {
        mPresenter.setAutoGainFocusEnabled(enabled);
    }

    public boolean isAutoGainFocusEnabled() {
        return mPresenter.isAutoGainFocusEnabled();
    }

    public boolean isQuietPlayMode() {
        return mPresenter.isQuietPlayMode();
    }

    public void setQuietPlayMode(boolean quietPlayMode) {
        mPresenter.setQuietPlayMode(quietPlayMode);
    }

    /**
     * Seeks the player only when paused, playing or prepared, but always moves the bars, time text
     * and milestones, so the UI shows the target even before the player can seek.
     */
    public void seekPlayerTo(int time) {
        LogUtils.d("AHLiveVideoBizView-View", "seekPlayerTo = " + time + ", currentState = " + mPresenter.getmCurrentState());
        if (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PAUSED
                || mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING
                || mPresenter.getmCurrentState() == IMediaPlayState.STATE_PREPARED) {
            if (mIOperateListener != null) {
                mIOperateListener.onChangeProgressBar(time);
            }
            mPresenter.seekPlayerTo(time);
        }
        commVideoBottomBar.getProgressBar().setProgress(time);
        progressBarAlong.setProgress(time);
        commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(time));
        setVideoPoint(time);
    }

    public void setFirstFrame(Bitmap bitmap) {
        // Only applies in the initial state; the image is hidden after real frames arrive.
        if (mCurrentUIState == UI_STATE_NORMAL && bitmap != null) {
            isFirstFrame = true;
            videoView_screenshot.setImageBitmap(bitmap);
            videoView_screenshot.setVisibility(VISIBLE);
        }
    }

    public void setFirstFrame(Bitmap bitmap, ImageView.ScaleType scaleType) {
        if (mCurrentUIState == UI_STATE_NORMAL && bitmap != null) {
            isFirstFrame = true;
            videoView_screenshot.setImageBitmap(bitmap);
            videoView_screenshot.setScaleType(scaleType);
            videoView_screenshot.setVisibility(VISIBLE);
        }
    }

    public void setFirstFrame(String url) {
        setFirstFrame(url, null);
    }

    public void setFirstFrame(String firstFrameImageUrl, ImageInfo imageInfo) {
        // The previous bitmap is cleared before loading, so a stale image does not show while the
        // URL loads.
        if (mCurrentUIState == UI_STATE_NORMAL && !TextUtils.isEmpty(firstFrameImageUrl)) {
            isFirstFrame = true;
            videoView_screenshot.setVisibility(View.VISIBLE);
            videoView_screenshot.setImageBitmap(null);
            if (mImageCallBack != null) {
                mImageCallBack.setImageUrl(firstFrameImageUrl, videoView_screenshot);
            } else {
                videoView_screenshot.setImageUrl(firstFrameImageUrl);
            }
        }
    }

    /**
     * Shows the last image set again, for replay after completion.
     */
    private void showFirstFrame() {
        isFirstFrame = true;
        videoView_screenshot.setVisibility(View.VISIBLE);
    }

    public void setFirstFrameImageViewScaleType(ImageView.ScaleType scaleType) {
        videoView_screenshot.setScaleType(scaleType);
    }

    public View getFullScreenButton() {
        return commVideoBottomBar.getFullscreenButton();
    }

    public boolean isPlayShowVideo234GAlert() {
        // Same conditions under which showVideo234GAlert would show its dialog.
        if (NetUtil.isMobile(getHostContext()) && !isLocalUrl() && AHVideoViewSetting.isOnlyWifiPlay()) {
            return true;
        }

        return false;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Corner rounding hooks wrap child drawing and run again in onDraw; setBorderRadius
        // invalidates to redraw.
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mViewFilletedCornerHelper.dispatchDrawBegin(canvas);
        super.dispatchDraw(canvas);
        mViewFilletedCornerHelper.dispatchDrawEnd(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    public void setBorderRadius(int mRadius) {
        mViewFilletedCornerHelper.setCornerRadius(mRadius);
        invalidate();
    }

    public void setBorderRadius(int mTopLeftRadius, int mTopRightRadius, int mBottomLeftRadius, int mBottomRightRadius) {
        mViewFilletedCornerHelper.setTopLeftRadius(mTopLeftRadius);
        mViewFilletedCornerHelper.setTopRightRadius(mTopRightRadius);
        mViewFilletedCornerHelper.setBottomLeftRadius(mBottomLeftRadius);
        mViewFilletedCornerHelper.setBottomRightRadius(mBottomRightRadius);
        invalidate();
    }

    public void setVideoClickCall(VideoClickCall call) {
        mVideoClickCall = call;
    }

    public void setDefaultHideTime(long defaultHideTime) {
        this.defaultHideTime = defaultHideTime;
    }

    public long getDefaultHideTime() {
        return defaultHideTime;
    }

    public AHVideoView getAHVideoView() {
        return ahVideoView;
    }

    public void setIsHiddenLoadingAndFaile(boolean isHiddenLoadingAndFaile) {
        this.isHiddenStateView = isHiddenLoadingAndFaile;
    }

    public View getCenterStartButton() {
        return mStartContainer;
    }

    public void setProgressBarAlongVisibility() {
        progressBarAlong.setVisibility(VISIBLE);
    }


    /**
     * Creates the callback, default config and parser once, sets the switch's visibility per
     * setting, sets the refresh rate and hides the danmaku view unless supported and open. The
     * engine is not prepared here; restartDanmaku does that.
     */
    private void initDanmaku() {
        if (mVideoDanmakuStateCallback == null) {
            mVideoDanmakuStateCallback = new VideoDanmakuCallback(this);
        }
        LogUtils.d("AHLiveVideoBizView-View", "initDanmaku mUseDanmakuFunc = " + mUseDanmakuFunc);
        if (mDefaultDanmakuConfigInfo == null) {
            mDefaultDanmakuConfigInfo = buildDefaultDanmakuConfig();
        }
        if (mVideoJsonDanmakuParser == null) {
            mVideoJsonDanmakuParser = new VideoJsonDanmakuParser();
        }
        if (this.commVideoBottomBar != null && this.commVideoBottomBar.getDanmakuSwitchView() != null) {
            if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(mUseDanmakuFunc ? VISIBLE : GONE);
                this.commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
            } else {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
            }
        }
        if (mDanmakuView != null) {
            mDanmakuView.setRefreshRate(getScreenRefreshRate());
        }
        mDanmakuView.setVisibility(!mUseDanmakuFunc || !mIsOpenDanmaku ? INVISIBLE : VISIBLE);
    }

    /**
     * Default configuration: three lines for right-to-left scrolling items.
     */
    private DanmakuConfigInfo buildDefaultDanmakuConfig() {
        DanmakuConfigInfo config = new DanmakuConfigInfo();
        config.setMaxlineForScrollRL(3);
        return config;
    }

    public void setDanmakuConfig(DanmakuConfigInfo mDanmakuConfigInfo) {
        this.mDanmakuConfigInfo = mDanmakuConfigInfo;
    }

    /**
     * Pushes the config into the danmaku view. Negative track space falls back to 8, and text
     * scale uses the full-screen factor only outside vertical full mode. Speed, callback and click
     * listener are set on every apply.
     */
    private void applyDanmakuConfig(DanmakuConfigInfo config) {
        try {
            if (this.mDanmakuView != null && config != null) {
                LogUtils.d("AHLiveVideoBizView-View", "applyDanmakuConfig");
                HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
                overlappingEnablePair.put(1, config.isPreventOverlappingForScrollRL());
                HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                maxLinesPair.put(1, config.getMaxlineForScrollRL());
                this.mDanmakuView.setDanmakuStyle(2, 3, 127);
                this.mDanmakuView.setMaximumLines(maxLinesPair);
                this.mDanmakuView.preventOverlapping(overlappingEnablePair);
                this.mDanmakuView.setDuplicateMergingEnabled(config.isDuplicateMergingEnable());
                this.mDanmakuView.setDanmakuMargin(config.getTrackSpace() >= 0 ? config.getTrackSpace() : 8);
                this.mDanmakuView.setScrollSpeedFactor(config.getScrollSpeedFactor());
                this.mDanmakuView.setScaleTextSize(isFullScreen() && !isVerticalFullMode() ? config.getFullScreenScaleTextSizeFactor() : 1.0f);
                this.mDanmakuView.setDanmakuParser(mVideoJsonDanmakuParser);
                setDanmakuSpeed(mVoideSpeed);
                this.mDanmakuView.setCallback(mVideoDanmakuStateCallback);
                this.mDanmakuView.setDanmakuClickListener(mVideoDanmakuClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Programmatic switch: no re-seek and no listener call.
     */
    public void switchDanmaku(boolean isOpen) {
        LogUtils.d("AHLiveVideoBizView-View", "switchDanmaku isOpenDanmuku = " + isOpen);
        switchDanmakuInner(isOpen, false);
        mDanmakuView.setVisibility(!mUseDanmakuFunc || !isOpen ? INVISIBLE : VISIBLE);
    }

    /**
     * User switch: re-seeks danmaku to the video and notifies the danmaku listener.
     */
    public void switchDanmakuByClick(boolean isOpen) {
        switchDanmakuInner(isOpen, true);
        onDanmakuSwitchClick(isOpen);
    }

    public boolean isOpenDanmakuSwitch() {
        return mIsOpenDanmaku;
    }

    /**
     * 统一开关弹幕
     *
     * @param isSeek 是否需要弹幕同步视频进度
     */
    private void switchDanmakuInner(boolean isOpen, boolean isSeek) {
        // Without danmaku support only the flag is stored.
        mIsOpenDanmaku = isOpen;
        if (mUseDanmakuFunc) {
            this.commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
            hideOrShowDanmakuInputIcon((mIsOpenDanmaku && (bottomContainer != null && bottomContainer.getVisibility() == VISIBLE)));
            hideOrShowDanmakuView(mIsOpenDanmaku, isSeek);
            if (isOpen && mDanmakuView.getVisibility() != VISIBLE) {
                mDanmakuView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 是否支持弹幕功能
     */
    public void setSupportDanmakuFunc(boolean isSupportDanmakuFunc) {
        // Updates the switch, the input icon and the danmaku view for the new support flag.
        mUseDanmakuFunc = isSupportDanmakuFunc;
        LogUtils.d("AHLiveVideoBizView-View", "setSupportDanmakuFunc mUseDanmakuFunc = " + mUseDanmakuFunc);
        if (this.commVideoBottomBar != null && this.commVideoBottomBar.getDanmakuSwitchView() != null) {
            if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(mUseDanmakuFunc ? VISIBLE : GONE);
                this.commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
            } else {
                this.commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
            }
        }
        if (!mUseDanmakuFunc) {
            if (mDanmakuInputTv.getVisibility() == VISIBLE) {
                hideOrShowDanmakuInputIcon(false);
            }
        } else {
            hideOrShowDanmakuInputIcon((bottomContainer != null && bottomContainer.getVisibility() == VISIBLE));
        }
        hideOrShowDanmakuView(mUseDanmakuFunc, false);
        mDanmakuView.setVisibility(!mUseDanmakuFunc || !mIsOpenDanmaku ? INVISIBLE : VISIBLE);
    }

    public boolean isSupportDanmakuFunc() {
        return mUseDanmakuFunc;
    }

    /**
     * 隐藏或显示弹幕视图
     *
     * @param isSeek            是否需要弹幕同步视频进度
     */
    private void hideOrShowDanmakuView(boolean isShowDanmakuView, boolean isSeek) {
        // Showing optionally syncs danmaku to progress divided by speed, and pauses again shortly
        // after when the video is paused.
        LogUtils.d("AHLiveVideoBizView-View", "hideOrShowDanmakuView isShowDanmakuView = " + isShowDanmakuView);
        try {
            if (mDanmakuView != null) {
                if (isShowDanmakuView) {
                    if (!mDanmakuView.isShow()) {
                        mDanmakuView.show();
                    }
                    if (isSeek) {
                        seekDanmaku((long) ((getProgressBarProgress() / parseSpeed(mVoideSpeed))));
                    }
                    if (isPause()) {
                        delayPauseDanmaku(40L);
                    }
                } else {
                    if (mDanmakuView != null && mDanmakuView.isShow()) {
                        mDanmakuView.hide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送弹幕
     */
    public void sendDanmaku(AHDanmakuInfo danmakuInfo) {
        // Only works when supported and open. The item is timed 100 ms after the engine's current
        // time and marked live; live items are removed on every seekDanmaku.
        if (!mUseDanmakuFunc) {
            LogUtils.w("AHLiveVideoBizView-View", "sendDanmaku fail, not use danmaku fuction, please set mUseDanmakuFunc true");
            return;
        }
        try {
            if (mIsOpenDanmaku && mDanmakuView != null) {
                if (danmakuInfo != null) {
                    long danmakuTime = mDanmakuView.getCurrentTime() + 100;
                    LogUtils.d("AHLiveVideoBizView-View", "sendDanmaku mIsOpenDanmaku = " + mIsOpenDanmaku + ", danmakuTime = " + danmakuTime);
                    danmakuInfo.setTime(danmakuTime);
                    danmakuInfo.setLive(true);
                    danmakuInfo.setUnderlineColor(Color.WHITE);
                    danmakuInfo.setTextShadowColor(getResources().getColor(R.color.mediaplayer_danmaku_stroke_color));
                    danmakuInfo.setPadding((int) ScreenUtils.dpToPx(getContext(), 15.0F));
                    mDanmakuView.addDanmaku(danmakuInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cache under the lock. If the engine is prepared it is cleared and filled at
     * once; otherwise onPrepared adds the cache. A null or empty list is ignored and keeps the old
     * cache.
     */
    public void setDanmakus(List<AHDanmakuInfo> danmakuInfoList) {

        LogUtils.w(TAG, "setDanmakus");

        if (danmakuInfoList != null && danmakuInfoList.size() > 0) {
            try {
                synchronized (mDanmakuCacheLock) {
                    mDanmakuCacheList.clear();
                    mDanmakuCacheList.addAll(danmakuInfoList);
                    LogUtils.w(TAG, "setDanmakus, set new danmaku data");
                }
                if (mDanmakuView != null && isDanmakuPrepared) {
                    mDanmakuView.removeAllDanmaku(true);
                    LogUtils.w(TAG, "setDanmakus, begin to addDanmakus");
                    for (AHDanmakuInfo info : mDanmakuCacheList) {
                        info.setTextShadowColor(getResources().getColor(R.color.mediaplayer_danmaku_stroke_color));
                        mDanmakuView.addDanmaku(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.w(TAG, "setDanmakus fail, danmakuInfoList is null");
        }
    }

    public boolean hasSetDanmakuData() {
        return mDanmakuCacheList != null && mDanmakuCacheList.size() > 0;
    }

    /**
     * Falls back to 60 when the context is not an Activity or the query fails.
     */
    private float getScreenRefreshRate() {
        float refreshRate = 60f;
        try {
            //获取屏幕刷新率
            if (getHostContext() != null) {
                refreshRate = ((Activity) getHostContext()).getWindowManager().getDefaultDisplay().getRefreshRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshRate;
    }

    public void setDanmakuOperateListener(SimpleDanmakuOperateListener danmakuOperateListener) {
        this.mDanmakuOperateListener = danmakuOperateListener;
    }


    /**
     * Acts only on a prepared, paused engine; speed is applied again because setVoideSpeed skips
     * it while paused.
     */
    private void resumeDanmaku() {
        if (mDanmakuView != null) {
            try {
                if (mDanmakuView.isPaused() && mDanmakuView.isPrepared()) {
                    LogUtils.d(TAG, "resumeDanmaku");
                    mDanmakuView.resume();
                    setDanmakuSpeed(mVoideSpeed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on a prepared engine that is running.
     */
    private void pauseDanmaku() {
        if (mDanmakuView != null) {
            try {
                if (!mDanmakuView.isPaused() && mDanmakuView.isPrepared()) {
                    LogUtils.d(TAG, "pauseDanmaku");
                    mDanmakuView.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses after the given delay on the danmaku view's queue, so it runs after the seek or show
     * issued just before.
     */
    private void delayPauseDanmaku(long seekTime) {
        try {
            if (mDanmakuView != null) {
                LogUtils.w(TAG, "delayPauseDanmaku");
                mDanmakuView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pauseDanmaku();
                    }
                }, seekTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all items and stops the engine; a later restartDanmaku prepares it again.
     */
    private void stopDanmaku() {
        LogUtils.d(TAG, "stopDanmaku");
        try {
            if (mDanmakuView != null) {
                mDanmakuView.removeAllDanmaku(true);
                mDanmakuView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isDanmakuPrepared = false;
    }

    public void resetDanmakuDatas() {
        LogUtils.d(TAG, "resetDanmakuDatas");
        try {
            if (mDanmakuCacheList != null) {
                mDanmakuCacheList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cache and releases the engine; new data must be set again afterwards.
     */
    private void releaseDanmaku() {
        LogUtils.d(TAG, "releaseDanmaku");
        try {
            resetDanmakuDatas();
            if (mDanmakuView != null) {
                mDanmakuView.removeAllDanmaku(true);
                mDanmakuView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isDanmakuPrepared = false;
    }

    private boolean isDanmakuViewPause() {
        boolean isPausing = false;
        try {
            if (mDanmakuView != null) {
                isPausing = mDanmakuView.isPaused();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPausing;
    }

    /**
     * Scroll factor is the inverse of speed: 2.0x gives 0.5 and 0.7x about 1.43; unknown keys give
     * 1.
     */
    private void setDanmakuSpeed(String voideSpeed) {
        float selSpeed = 1.0f;
        if ("0.7x".equals(voideSpeed)) {
            selSpeed = 0.7f;
        } else if ("1x".equals(voideSpeed)) {
            selSpeed = 1f;
        } else if ("1.25x".equals(voideSpeed)) {
            selSpeed = 1.25f;
        } else if ("1.5x".equals(voideSpeed)) {
            selSpeed = 1.5f;
        } else if ("2.0x".equals(voideSpeed)) {
            selSpeed = 2.0f;
        }

        float factor = 1 / selSpeed;
        if (mDanmakuView != null) {
            LogUtils.d(TAG, "setDanmakuSpeed " + factor);
            mDanmakuView.setScrollSpeedFactor(factor);
        }
    }

    /**
     * Falls back to the default config, applies it and prepares; onPrepared then adds cached
     * items.
     */
    private void prepareDanmaku() {

        if (mDanmakuConfigInfo == null) {
            mDanmakuConfigInfo = mDefaultDanmakuConfigInfo;
            LogUtils.d(TAG, "use default danmaku configuration");
        }
        applyDanmakuConfig(mDanmakuConfigInfo);

        if (mDanmakuView != null) {
            LogUtils.d(TAG, "prepareDanmaku");
            mDanmakuView.prepare();
        }
    }

    /**
     * danmaku-engine重新prepare
     */
    private void restartDanmaku() {
        // Clears and stops a prepared engine, then prepares again.
        if (mDanmakuView != null) {
            LogUtils.d(TAG, "restartDanmaku ");
            try {
                if (isDanmakuPrepared) {
                    mDanmakuView.removeAllDanmaku(true);
                    mDanmakuView.stop();
                    isDanmakuPrepared = false;
                }
                //重新prepare danmaku-engine
                prepareDanmaku();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private float parseSpeed(String selSpeed) {
        float selSpeedFloat = 1f;
        if ("0.7x".equals(selSpeed)) {
            selSpeedFloat = 0.7f;
        } else if ("1x".equals(selSpeed)) {
            selSpeedFloat = 1f;
        } else if ("1.25x".equals(selSpeed)) {
            selSpeedFloat = 1.25f;
        } else if ("1.5x".equals(selSpeed)) {
            selSpeedFloat = 1.5f;
        } else if ("2.0x".equals(selSpeed)) {
            selSpeedFloat = 2.0f;
        }
        return selSpeedFloat;
    }

    /**
     * Called with the new speed before setVoideSpeed stores it; cached items are retimed for that
     * speed.
     */
    private void reAddDanmakuWhenSpeedChange(String voideSpeed) {
        if (mDanmakuView != null) {
            LogUtils.w(TAG, "reAddDanmakuWhenSpeedChange");
            parseSpeed(voideSpeed);
            mDanmakuView.removeAllDanmaku(true);
            addDanmakuListToView(mDanmakuCacheList, voideSpeed);
        }
    }

    /**
     * Each item's speed time is its video time divided by speed: 30000 ms at 1.5x becomes 20000
     * ms.
     */
    private void addDanmakuListToView(List<AHDanmakuInfo> danmakuList, String voideSpeed) {
        if (danmakuList != null && mDanmakuView != null) {
            LogUtils.w(TAG, "addDanmakuListToView");
            try {
                float speed = parseSpeed(voideSpeed);
                for (AHDanmakuInfo info : danmakuList) {
                    //时间戳与速度有关
                    long speedTime = (long) (info.getTime() / speed);
                    LogUtils.w(TAG, "addDanmakuListToView，" + "text = " + info.getText() + ", speedTime = " + speedTime);
                    info.setSpeedTime(speedTime);
                    info.setTextShadowColor(getResources().getColor(R.color.mediaplayer_danmaku_stroke_color));
                    info.setPadding((int) ScreenUtils.dpToPx(getContext(), 15));
                    mDanmakuView.addDanmaku(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Negative positions clamp to 0; live items are removed before the seek while cached items
     * stay.
     */
    private void seekDanmaku(long seekPosMs) {
        if (seekPosMs < 0) {
            seekPosMs = 0;
        }
        try {
            if (mDanmakuView != null) {
                mDanmakuView.removeAllLiveDanmaku();
                mDanmakuView.seekTo(seekPosMs);
                LogUtils.d(TAG, "seekDanmaku seekPosMs = " + seekPosMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Danmaku freezes while the player buffers.
     */
    @Override
    public void onBufferStart() {
        LogUtils.d(TAG, "onBufferStart");
        pauseDanmaku();
    }

    @Override
    public void onBufferEnd() {
        LogUtils.d(TAG, "onBufferEnd");
        // Buffer end resumes danmaku only if the player is actually playing.
        if (!isPlay()) {
            LogUtils.d(TAG, "onBufferEnd111");
            pauseDanmaku();
        } else {
            resumeDanmaku();
        }
    }

    @Override
    public void onInnerTriggerDanmakuSeek(long seekPosMs) {
        LogUtils.d(TAG, "onInnerSeekTrigger = " + seekPosMs);
        needSeekDanmaku = true;
        danmakuSeekPosMs = seekPosMs;
    }

    private void onDanmakuInputBtnClick(boolean isPlaying) {
        if (mDanmakuOperateListener != null) {
            mDanmakuOperateListener.onDanmakuInputClick(isPlaying);
        }
    }

    private void onDanmakuSwitchClick(boolean isPlaying) {
        if (mDanmakuOperateListener != null) {
            mDanmakuOperateListener.onDanmakuSwitchClick(isPlaying);
        }
    }

    /**
     * Seeks danmaku to the bar position divided by speed.
     */
    public void syncDanmakuProgressWithPlayer() {
        if (mDanmakuView != null) {
            int posMs = getProgressBarProgress();
            LogUtils.w(TAG, "syncDanmakuProgressWithPlayer danmakuCurTime = " + mDanmakuView.getCurrentTime() + ", videoProgress = " + posMs);
            long danmakuPosMs = (long) (posMs / parseSpeed(mVoideSpeed));
            seekDanmaku(danmakuPosMs);
        }
    }

    /**
     * The icon only shows when the setting allows it and danmaku is supported and open.
     */
    private void hideOrShowDanmakuInputIcon(boolean isShow) {
        if (mAHVideoViewSetting.isShowDanmakuInput()) {
            LogUtils.w(TAG, "showOrHideDanmakuInputIcon isShow = " + isShow);
            if (isShow) {
                mDanmakuInputTv.setVisibility(mUseDanmakuFunc && mIsOpenDanmaku ? VISIBLE : GONE);
            } else {
                mDanmakuInputTv.setVisibility(GONE);
            }
        } else {
            mDanmakuInputTv.setVisibility(GONE);
        }
    }

    public void setScreenProjectionListener(SimpleScreenProjectionListener mScreenProjectionListener) {
        this.mScreenProjectionListener = mScreenProjectionListener;
    }


    public void setPlayerMonitor(ProjectionPlayerListener playerListener) {
        mOutPlayerMonitor = playerListener;
    }

    public void setProjectionPVCallback(ProjectionPVCallback callback) {

        mProjectionPVCallback = callback;

    }

    /**
     * Inflates the projection stub once and gives the projection view a data source backed by this
     * player: definitions, default index, title, progress in seconds, play state, orientation and
     * full-screen control.
     */
    public void initProjectionView() {
        if (mProjectionView == null && !isABCloseScreenProjection()) {
            ViewStub stub = videoplay_parent_content.findViewById(R.id.vsb_comm_castview);
            stub.inflate();

            LogUtils.d(ScreenProjectionDeviceManager.TAG, "version->20210121-1714");
            mProjectionView = new ProjectionView(getHostApplicationContext(), videoplay_parent_content);
            mProjectionView.setCastViewDateListener(new CastViewDateListener() {
                @Override
                public ArrayList<VideoInfo> getVideoInfos() {
                    return (ArrayList<VideoInfo>) mVideoInfos;
                }

                @Override
                public int getDefaultDefinitionIndex() {
                    return getPosition();
                }

                @Override
                public String getTitle() {
                    return mVideoTitle;
                }

                @Override
                public int getProgressBarProgress() {
                    return AHCommVideoView.this.getProgressBarProgress() / 1000;
                }

                @Override
                public boolean isVideoPlay() {
                    return isPlay();
                }

                @Override
                public boolean isVideoPause() {
                    return isPause();
                }

                @Override
                public boolean isFullScreen() {
                    return AHCommVideoView.this.isFullScreen();
                }

                @Override
                public Activity getActivity() {
                    return AHCommVideoView.this.getActivity(getHostContext());
                }

                @Override
                public void changeScreenProjectionDevice() {
                    setChoiceTVCallBack();
                }

                @Override
                public SimpleScreenProjectionListener getSimpleScreenProjectionListener() {
                    return mScreenProjectionListener;
                }

                @Override
                public int getOrientation() {
                    return mOrientation;
                }

                @Override
                public void full(boolean isFullScreen) {
                    AHCommVideoView.this.full(isFullScreen);
                }
            });
            mProjectionView.init();
        }
    }


    /**
     * 切换投屏设备，投屏view
     */
    public void setProjectionView(final boolean isProjectioning) {
        // Starting records the start time once; ending reports the length in seconds through the
        // PV callback when at least 1 s. With no start recorded, (now + 1) / 1000 has as many
        // digits as the current time in seconds, so the length check skips that report.
        if (isProjectioning && mProjectionTime == -1) {
            mProjectionTime = System.currentTimeMillis();
        }
        if (!isProjectioning) {
            long time = System.currentTimeMillis();
            long dlanTime = (time - mProjectionTime) / 1000;
            mProjectionTime = -1;
            if (String.valueOf(dlanTime).length() != String.valueOf(System.currentTimeMillis() / 1000).length()) {
                if (dlanTime >= 1) {
                    LogUtils.d(ScreenProjectionDeviceManager.TAG, hashCode() + " AHCommVideoView:mProjectionPVCallback->" + dlanTime);
                    if (mProjectionPVCallback != null) {
                        mProjectionPVCallback.onProjectionTime(dlanTime);
                    }
                }

            }
        }

        // Starting projection stops local playback.
        if (isProjectioning) {
            stopPlay();
        }
        LogUtils.d(ScreenProjectionDeviceManager.TAG, hashCode()
                + " setProjectionView->" + isProjectioning
                + " ismain->" + (Looper.getMainLooper() == Looper.myLooper()));
        // The view change is posted to the layout's queue and builds the projection view first if
        // needed.
        videopalyer_layout.post(new Runnable() {
            @Override
            public void run() {
                initProjectionView();
                if (mProjectionView != null) {
                    if (isProjectioning) {
                        mProjectionView.setVisibility(VISIBLE);
                        mProjectionView.showScreenProjectionUI(
                                VideoBizViewData.getScreenprojectionPlaySourcePosition(
                                        getHostContext(), mVideoInfos, mCurrentVideo));
                        liuhaiProjection();
                    } else {
                        mProjectionView.setVisibility(GONE);
                    }
                    if (isFullScreen()) {
                        full(true);
                    }
                }
            }
        });
    }

    /**
     * Pads the projection layout's left side by the smaller side of the last notch rect in full
     * screen, and removes the padding otherwise.
     */
    public void liuhaiProjection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (mProjectionView == null || null == mProjectionView.mScreenProjectionLayout) {
            return;
        }
        Activity activity = getActivity(getHostContext());
        NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                LogUtil.i(ScreenProjectionDeviceManager.TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    int padding = 0;
                    for (Rect rect : notchScreenInfo.notchRects) {
                        padding = Math.min(Math.abs(rect.height()), Math.abs(rect.width()));
                    }
                    if (isFullScreen()) {
                        mProjectionView.mScreenProjectionLayout.setPadding(padding, 0, 0, 0);
                    } else {
                        mProjectionView.mScreenProjectionLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }
        });
    }

    public boolean isProjectioning() {
        if (isABCloseScreenProjection()) {
            return false;
        }
        return mProjectioning;
    }


    public boolean isReadyProjectioning() {
        if (isABCloseScreenProjection()) {
            return false;
        }
        return mReadyProjectioning;
    }

    public void setProjectionScreen(boolean isNormalProjection, boolean isFullProjection) {
        this.isNormalProjection = isNormalProjection;
        this.isFullProjection = isFullProjection;
    }

    /**
     * Shown until it is first dismissed, which stores a preference. It drops down 290 dp (145 dp
     * twice) to the left of the projection button and closes itself after 3 s.
     */
    public void showProjectionTip() {
        if (!VideoDefinitionSPreferences.getVideoScreenprojectionTip(getHostContext())) {
            topContainer.getScreenProjection().post(new Runnable() {
                @Override
                public void run() {
                    View tipView = LayoutInflater.from(getHostContext()).inflate(R.layout.ahlib_dlna_tip, null, false);
                    mProjectionWindowTips = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mProjectionWindowTips.setOutsideTouchable(true);
                    mProjectionWindowTips.setTouchable(true);
                    int x = ScreenUtils.dpToPxInt(getHostContext(), 145) * 2;
                    mProjectionWindowTips.showAsDropDown(topContainer.getScreenProjection(), -x, 0);
                    LogUtils.e(ScreenProjectionDeviceManager.TAG, "mProjectionWindowTips->onShow");
                    tipView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProjectionWindowTips.dismiss();
                        }
                    });
                    mProjectionWindowTips.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            LogUtils.e(ScreenProjectionDeviceManager.TAG, "mProjectionWindowTips->onDismiss");
                            mHandler.removeMessages(DISMISS_PROJECTIONTIP);
                            VideoDefinitionSPreferences.setVideoScreenprojectionTip(getHostContext(), true);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(DISMISS_PROJECTIONTIP, 3000);
                }
            });

        }

    }

    @Override
    public void setPlayUrlUI(VideoInfo videoInfo) {
    }

    @Override
    public void setLoadingSpeedUI(float fSpeedKbps) {
    }

    /**
     * Handles the device chosen in the discovery screen. A device different from the connected one
     * flags a device change and stops the old session; the new device then plays the current
     * definition from the bar position in seconds and the projection UI shows. A null choice means
     * the screen closed without a choice.
     */
    public void setChoiceTVCallBack() {
        ScreenProjectionDeviceManager.getInstance().setChoiceTVCallBack(new ChoiceTVCallBack() {
            @Override
            public void onChoice(LelinkServiceInfo lelinkServiceInfo) {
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

    /**
     * Restores danmaku support and open state, then updates the switch, input icon and danmaku
     * view to match.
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

    public void setVideoPlayerHaltCallback(SimpleVideoPlayerHaltCallback videoPlayerHaltCallback) {
        mOutVideoPlayerHaltCallback = videoPlayerHaltCallback;
    }

    /**
     * Returns false, so projection features stay on unless a subclass overrides it.
     */
    protected boolean isABCloseScreenProjection() {
        return false;
    }

    public void showFeedbackDialogPopwindow() {
    }

    /**
     * Only TV mode changes anything: TV bottom bar, TV error view with its focus listener, TV
     * loading view, and focus for key events. Other models only set the field.
     */
    public void setPlayerModel(PlayerModel model) {
        mPlayerModel = model;
        if (model != PlayerModel.TV) {
            return;
        }

        // TV 模式：替换底栏、错误页和加载页，并获取焦点
        TVPlayerBottomBar bottomBar = new TVPlayerBottomBar(getHostContext());
        bottomBar.setAHCommVideoView(this);
        setBottomContainer(bottomBar);
        DefaultTVVideoPlayerErrorView errorView = new DefaultTVVideoPlayerErrorView(getHostApplicationContext());
        errorView.setTvFocusEventListener(mErrorLayoutTvFocusEventListener);
        setLoadFailLayout(errorView);
        setLoadingLayout(new DefaultTVVideoPlayerLoadingView(getHostApplicationContext()));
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

    /**
     * Adopts a video view and presenter saved elsewhere. The new view goes at index 0 of the
     * container, behind the danmaku at index 1. View data and definitions are reloaded, and the
     * saved speed, definition and playlist item are marked selected. When the player now reports
     * playing, the presenter's state is set to 4.
     */
    public void replaceAHVideoView(VideoViewNetherSwapSaveEntity videoViewNetherSwapSaveEntity) {
        if (videoViewNetherSwapSaveEntity == null) {
            return;
        }
        AHVideoView videoView = videoViewNetherSwapSaveEntity.getAHVideoView();
        if (ahVideoView != null) {
            videoViewContainer.removeView(ahVideoView);
        }
        videoViewContainer.addView(videoView, 0);
        ahVideoView = videoView;
        ahVideoView.setRenderCallback(mIRenderCallback);
        if (mHostContext != null) {
            setHostContext(mHostContext);
        }
        AHCommVideoViewPresenterImpl presenter = videoViewNetherSwapSaveEntity.getCommVideoViewPresenter();
        if (presenter != null) {

            // Once replaced, isPlay reads the adopted presenter.
            replaceVideoViewPresener(presenter);
            if (isPlay()) {
                presenter.setmCurrentState(4);
            }
        }

        initVideoViewData(videoViewNetherSwapSaveEntity.getVideoBizViewData());
        setmVideoInfos(videoViewNetherSwapSaveEntity.getVideoBizViewData().getCopieslist(), true);
        if (mSpeedDatas != null) {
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


    /**
     * Adopts a saved danmaku view at index 1, above the video view, along with its prepared flag.
     */
    public void replaceDanmakuView(DanmakuNetherSwapSaveEntify danmakuNetherSwapSaveEntify) {
        if (danmakuNetherSwapSaveEntify == null) {
            return;
        }
        AHDanmakuView danmakuView = danmakuNetherSwapSaveEntify.getAHDanmakuView();
        isDanmakuPrepared = danmakuNetherSwapSaveEntify.isDanmakuPrepared();
        if (mDanmakuView != null) {
            videoViewContainer.removeView(mDanmakuView);
        }
        videoViewContainer.addView(danmakuView, 1);
        mDanmakuView = danmakuView;
        mDanmakuView.setVisibility(mUseDanmakuFunc && mIsOpenDanmaku ? VISIBLE : INVISIBLE);
    }

    /**
     * The presenter is bound to this view and the stored host context, which is null when
     * setHostContext was never called.
     */
    public void replaceVideoViewPresener(AHCommVideoViewPresenterImpl commVideoViewPresenter) {
        mPresenter = commVideoViewPresenter;
        mPresenter.bindUIView(this, mHostContext);

    }

    /**
     * Holds the player weakly so the danmaku engine does not keep it alive. onPrepared runs its
     * work once per preparation: marks the engine ready, adds cached items timed for the current
     * speed and applies a deferred seek.
     */
    public static class VideoDanmakuCallback implements AHCallback {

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

                if (!player.isDanmakuPrepared) {
                    player.isDanmakuPrepared = true;
                    if (player.mDanmakuView != null) {
                        if (player.mDanmakuCacheList != null) {
                            synchronized (player.mDanmakuCacheLock) {
                                LogUtils.d(TAG, "onPrepared, add danmaku");
                                player.addDanmakuListToView(player.mDanmakuCacheList, player.mVoideSpeed);
                                if (player.needSeekDanmaku) {
                                    player.needSeekDanmaku = false;
                                    float speed = player.parseSpeed(player.mVoideSpeed);
                                    player.seekDanmaku((long) (player.danmakuSeekPosMs / speed));
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Source-retention marker annotations with no members.
     */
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
     * Weakly held bridge from presenter stall reports to this view. Both stall patterns show the
     * stutter tip, and every report is forwarded to the callback from setVideoPlayerHaltCallback.
     */
    private static class CommVideoPlayerHaltCallback extends SimpleVideoPlayerHaltCallback {

        private WeakReference<AHCommVideoView> reference;

        public CommVideoPlayerHaltCallback(AHCommVideoView videoView) {
            this.reference = new WeakReference<>(videoView);

        }

        @Override
        public void onHaltPlayEvent(long avgSpeedKbps) {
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
