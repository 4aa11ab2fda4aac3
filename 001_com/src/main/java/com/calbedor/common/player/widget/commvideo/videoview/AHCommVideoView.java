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

/**
 * Video player view that shows the stage views (initial, loading, play, error, complete) around an
 * AHVideoView, and serves as its own click and seek bar listener. The screen-mode settings,
 * projection state and danmaku state all live in this one view.
 */
public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI,View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Kinds of right-hand list, held as plain strings in mCurrentRightListType. Comparing against
     * these constants keeps the spelling in one place.
     */
    public static final String VIDEO_SPEED_TYPE = "speed";//倍速
    public static final String VIDEO_PLAY_LIST_TYPE = "playlist";//播放列表
    public static final String VIDEO_DEFINITION_TYPE = "definition";//清晰度

    /**
     * The 1.0 label is "1x", not "1.0x". A label built by formatting 1.0 as "1.0x" would not equal
     * this constant, so compare against these strings.
     */
    public static final String VOIDE_SPEED_TYPE_2_0X = "2.0x"; // 2.0倍速
    public static final String VOIDE_SPEED_TYPE_1_5X = "1.5x"; // 1.5倍速
    public static final String VOIDE_SPEED_TYPE_1_25X = "1.25x";// 1.25倍速
    public static final String VOIDE_SPEED_TYPE_1_0X = "1x"; // 1.0倍速
    public static final String VOIDE_SPEED_TYPE_0_7X = "0.7x"; // 0.7倍速

    protected ViewGroup bottomContainer;
    FrameLayout bottomBar;//底部播放工具栏
    FrameLayout topBar;// 顶部top bar
    /**
     * Static so that the static nested listener can log under the same tag.
     */
    private static final String TAG = "AHLiveVideoBizView-View";
    private static final int SWITCH_HINDERED_TIME = 600;//快速点击时，上一次操作延时

    /**
     * These values are ids, not a lifecycle order: completed is 4 while complete-show is 2, and
     * error is -1. Compare them for equality rather than by range.
     */
    public static final int UI_STATE_SWITCH_DEFINITION = 3;
    public static final int UI_STATE_COMPLETED = 4;  // 当前播放状态为结束
    public static final int UI_STATE_COMPLETESHOW = 2;
    public static final int UI_STATE_PREPAREINGSHOW = 1;
    public static final int UI_STATE_NORMAL = 0;
    public static final int UI_STATE_ERROR = -1;

    /**
     * The what-codes 8, 9 and 10 must stay distinct from every other what value sent to the same
     * handler, including HANDLER_WHAT_FOR_IP.
     */
    private static final int TV_SEEK_FINAL_MSG = 10;
    private static final int TV_SEEK_LEFT_MSG = 8;
    private static final int TV_SEEK_RIGHT_MSG = 9;
    /**
     * The amount moved by one left or right TV seek message. Holding a key for three steps moves 3
     * × 10000 = 30000.
     */
    private static final int TV_SEEK_STEP = 10000;

    /**
     * Static, so one worker thread is shared by every instance of this view. Tasks from all
     * players run one at a time, in the order they are submitted.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    protected int mCurrentUIState;
    private Context mHostContext;//Context


    private ArrayList<VideoBizViewData> mTvPlayListData;

    protected AHVideoViewSetting mAHVideoViewSetting;//播放器配置对象
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;//横屏播放器配置对象
    private AHVideoViewSetting mAHVideoViewNormalSetting;//竖屏播放器配置对象

    protected VideoBizViewData mVideoBizViewData; //当前播放的 所有视频对象


    protected boolean mIsLooper;// 播放完成后，是否从头开始播放
    private boolean mIsFullScreen;//当前是否全屏
    private int mOrientation;//当前转屏方向
    protected int mQuickRotationBlockValue;//快速旋转屏蔽值

    /**
     * A message what-code. It must not collide with the other codes posted to this view's handler.
     */
    public static final int HANDLER_WHAT_FOR_IP = 6789;

    /**
     * Key names shared with subclasses. A changed spelling gives a different key.
     */
    protected static final String PLAYBACK_TIME = "playbackTime";
    protected static final String AVERAGE_TCP_SPEED = "averageTcpSpeed";
    protected static final String HALT_PERIOD_TIME = "haltPeriodTime";


    /**
     * 弹幕输入框右边距
     */
    private int mDanmakuInputMarginRight;

    private ICommVideoBottomBar commVideoBottomBar;
    private long danmakuSeekPosMs;
    private boolean isChangeProgressSeekbarByKeyEvent;
    private boolean isClickClosePlayList;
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
    private int mFocusSeekStartTime;
    private IOperateListener mIOperateListener;
    private IShowVideoDefinitionView mIShowVideoDefinitionView;
    private ImageCallBack mImageCallBack;
    ViewGroup mInitialLayout;
    ImageInfo mInitialThumbImageInfo;
    String mInitialThumbImageUrl;
    private long mLastShowCatonTipTimeMs;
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
    int mScreenHeight;
    private SimpleScreenProjectionListener mScreenProjectionListener;
    int mScreenWidth;
    Bitmap mScreenshotBitmap;
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;
    private SimpleTVPlayBottomMenuListener mSimpleTVPlayBottomMenuListener;
    private SimpleTvFocusEventListener mSimpleTvFocusEventListener;
    private List<RightBean> mSpeedDatas;
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;
    int mThumbnailHeight;
    int mThumbnailWidth;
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
    private final long SHOW_CATONTIP_INTERVAL;
    private final int HANDLER_WHAT;
    private final int LOAD_TIMEOUT;
    private final int DISMISS_CONTROL;
    private final int PLAY_SINGLE_WHAT;
    private final int PLAY_LOADING_SPEED;
    private final int DISMISS_PROJECTIONTIP;
    private final boolean isDisableBusinessInvocation;
    private boolean isFloatBallLastShow;
    /**
     * This only silences the lint check for a Handler kept by the view. Messages still queued keep
     * the view reachable until they are handled or removed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    private CommVideoPlayerHaltCallback mCommVideoPlayerHaltCallback;
    boolean enableShowCatonTip;
    private TvPlayBottomMenuLayout.OnTVPlayBottomMenuChooseListener mTvPlayBottomMenuChooseListener;
    private InnerSimpleTvFocusEventChangeListener mErrorLayoutTvFocusEventListener;// 播放失败界面TV焦点监听
    IPlayStateListener mPlayStateObservable;
    String mVideoTitle;
    boolean mIsSetProgressBarMax;
    float ratio;
    private ImageCallBack mDefaultImgCallback;
    boolean isFirstClickPlay;
    private boolean isSmallWindow;
    boolean isFirstFrame;
    private boolean mIsOpenDanmaku;
    private VideoDanmakuClickListener mVideoDanmakuClickListener;
    /**
     * Each write copies the backing array, so iteration sees a snapshot and can run while another
     * thread adds. This suits a cache that is read more than it is written.
     */
    private CopyOnWriteArrayList<AHDanmakuInfo> mDanmakuCacheList;
    private Object mDanmakuCacheLock;
    private long defaultHideTime;
    private boolean mVerticalFullMode;
    private PlayerModel mPlayerModel;
    boolean mProjectioning;
    boolean mChangeProjectioningDevice;
    boolean mReadyProjectioning;
    private long mProjectionTime;
    long screenShotDisappearTime;
    IRenderView.IRenderCallback mIRenderCallback;
    long mShowLoadingViewTime;
    Runnable hideCatonTipRunnable;
    View.OnTouchListener mProgressBarOnTouchListener;
    String oldCurrentTime;
    String oldTotalTime;
    boolean isChangeVolumeOrBrightnessOrPosition;
    private View.OnTouchListener mVideoViewContainerOnTouchListener;
    private boolean showProgAnim;
    private boolean showVolumAniming;
    private boolean showBriAniming;
    private final long[] mHits;
    boolean mIs234GAlert;
    int mStopPlaybackProgress;
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack;
    int oldLayoutInDisplayCutoutMode;
    protected long mConfigurationChangedTime;
    private boolean isResumeSetScreenshot;
    private boolean isSurfaceCreatedSetScreenshot;
    boolean mIsLockVideo;
    boolean mUserLockVideo;
    private CommRightListCall mListDataCall;
    int mSwitchClaritySchedule;
    SwitchVideoDefinitionListener mSwitchVideoDefinitionListener;
    private RightListClickListener mDefinitionClickListener;
    boolean isFirstGetVideoInfo;
    int mNoNetworkIndex;
    private RightListClickListener mPlayerSingleClickLinster;
    private String mVoideSpeed;
    private RightListClickListener mSpeedClickListner;
    boolean isRefreshInitialThumbImage;
    boolean isRefreshCompleteThumbImage;
    boolean isReserveLayoutHandleLiuHai;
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
    protected AHCommVideoViewPresenterImpl mPresenter;
    View mMaskLayerView;
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;
    ProgressBar progressBarAlong;
    private FrameLayout reserve;
    View mCatonTip;
    View mCatonTipClose;
    View mDownDefinition;
    private AHDanmakuView mDanmakuView;
    private ImageView mDanmakuInputTv;

    /**
     * Static nested class, so it holds no reference to the view. It can outlive a player without
     * keeping it alive. It only logs.
     */
    public static class VideoDanmakuClickListener implements OnAHDanmakuClickListener {
        @Override
        public boolean onDanmakuClick(IDanmakus danmakus) {
            // Logs the text of the last item in the clicked set. Returns true for both danmaku
            // callbacks.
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
     * Inner (non-static) class, so each instance holds the enclosing view. While it is posted, the
     * view stays reachable until it runs or is removed. The arguments are captured when it is
     * built. Its fields are public and mutable, so a change made before run() is what
     * switchBigAndSmall receives.
     */
    protected class SwitchBigAndSmallRunnable implements Runnable {

        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        /**
         * The parameter order (isFullScreen, orientation, switchByClick) differs from the field
         * order but matches switchBigAndSmall. Keep the two in step when adding arguments.
         */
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
     * Called when the retry button on the error view is pressed. The listener is kept in
     * mOnRetryButtonClickListener.
     */
    public interface OnRetryButtonClickListener {

        void onRetryButtonClick();

    }
}
