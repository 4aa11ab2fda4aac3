package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.view.videoplayer.callback.IImageCallBack;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.business.view.videoplayer.callback.VoideSpeedListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoClickCall;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListAdapter;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListDataCall;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoADView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAdjustView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoDefinitionView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoFeedBackPopupWindow;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.OnVideoPointItemClickListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.OnVideoPointVisibleListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointGroupLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mainlib.utils.ViewFilletedCornerHelper;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;

/**
 * Acts as its own click listener and receives media play state callbacks through IMediaPlayState,
 * alongside the UI side of the contract used by the presenter.
 */
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {

    private static final int SWITCH_HINDERED_TIME = 600;

    private static final String TAG = "AHVideoBizView-View";
    /**
     * Static, so one value is shared by every instance in the process. Changing it from one view
     * affects all of them.
     */
    private static boolean isGPUInfo = true;
    /**
     * These are plain int UI state codes. Only the error state is negative, and a new state needs
     * a value distinct from all six.
     */
    public final static int UI_STATE_ERROR = -1;
    public final static int UI_STATE_NORMAL = 0;
    public final static int UI_STATE_PREPAREINGSHOW = 1;
    public final static int UI_STATE_COMPLETESHOW = 2;
    public final static int UI_STATE_SWITCH_DEFINITION = 3;
    public final static int UI_STATE_COMPLETED = 4;
    /**
     * These are text labels, not parsed numbers. 1x has no decimal but 2.0x does, so code matching
     * a speed must use these constants rather than format a float.
     */
    public static final String  VOIDE_SPEED_TYPE_1_25X = "1.25x";
    public static final String VOIDE_SPEED_TYPE_1_5X = "1.5x";
    public static final String VOIDE_SPEED_TYPE_2_0X = "2.0x";
    public static final String VOIDE_SPEED_TYPE_1_0X = "1x";
    public static final String VOIDE_SPEED_TYPE_0_7X = "0.7x";
    /**
     * These are string keys. Renaming one changes the key that any reader of the value looks up.
     */
    public static final String PLAYBACK_TIME = "playbackTime";
    public static final String HALT_PERIOD_TIME = "haltPeriodTime";
    public static final String AVERAGE_TCP_SPEED = "averageTcpSpeed";
    /**
     * Public so outside code can reuse the same message code. If it is sent to the same Handler as
     * the instance message codes below, it must differ from each of them.
     */
    public static final int HANDLER_WHAT_FOR_IP = 6789;

    boolean isReserveLayoutHandleLiuHai;
    private Context mHostContext;

    public IImageCallBack mIImageCallBack;
    private RightListDataCall mListDataCall;
    private VideoClickCall mVideoClickCall;
    private VoideSpeedListener mVoideSpeedListener;
    private IOperateListener mIOperateListener;
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;

    protected VideoBizViewData mVideoBizViewData;

    private ImageCallBack_V2 mImageCallBack_V2;

    protected AHVideoViewSetting mAHVideoViewSetting;
    private boolean isSmallWindow;
    private RelativeLayout mListLayout;
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;
    public VideoPlayContentLayout videoplay_parent_content;
    private FrameLayout mStartContainer;
    private int mVideoType;
    ImageView mLockView;
    private ViewGroup videoViewContainer;

    FrameLayout mPlayLayout;

    // video render view
    protected AHVideoView ahVideoView;
    protected AHVideoBizViewPresenterImpl mPresenter;
    String mInitialThumbImageUrl;
    String mVideoTitle;
    boolean mIsLockVideo;
    ImageInfo mInitialThumbImageInfo;
    FrameLayout topBar;
    FrameLayout bottomBar;
    ViewGroup videopalyer_layout;

    ViewGroup bottomContainer;
    protected VideoTopBar topContainer;
    private boolean isHiddenStateView;
    TextView titleTextView;
    ImageView bottomStartButton;
    TextView currentTimeTextView;
    TextView totalTimeTextView;
    ImageView fullscreenButton;
    ImageView backButton;
    AHVideoPlaySeekBar progressBar;
    ProgressBar progressBarAlong;
    private FrameLayout reserve;
    ImageView centerStartButton;

    FrameLayout mLoadingLayout;
    AHPictureView mLoadingBgImgView;
    ProgressBar mLoadingProgressBar;
    FrameLayout mLoadFailLayout;
    AHPictureView mLoadingFailBgImg;
    DisplayImageOptions mInitialDisplayImageOptions;
    DisplayImageOptions mCompleteDisplayImageOptions;
    AHResizeOptions mAHResizeOptions;
    AHResizeOptions mCompleteResizeOptions;
    ViewGroup mCompleteLayout;
    ImageInfo mCompleteThumbImageInfo;
    String mCompleteThumbImageUrl;


    String oldCurrentTime;
    boolean isChangeVolumeOrBrightnessOrPosition;
    private boolean showProgAnim;
    private boolean showVolumAniming;
    private boolean showBriAniming;
    /**
     * The array reference is final, but its elements can still be written.
     */
    private final long[] mHits;
    boolean mIs234GAlert;
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack;
    protected long mConfigurationChangedTime;
    private RightListAdapter mRightListAdapter;
    private ListView mRightListView;
    private ImageCallBack_V2 mDefaultImgCallback;

    private boolean isClickClosePlayList;
    private boolean isInterceptTouchEvent;
    private boolean isLargeSize;
    private boolean isVideoPointVisible;
    private AHVideoViewSetting mAHVideoViewNormalSetting;
    IAudioFocusPolicy mAudioFocusPolicy;
    private AudioManager mAudioManager;
    ViewGroup mInitialLayout;
    private boolean mIsLooper;
    private long mLastTime;
    private String mLoadingBgUrl;
    private String mLoadingErrorBgUrl;
    private OnRetryButtonClickListener mOnRetryButtonClickListener;
    int mScreenHeight;
    int mScreenWidth;
    Bitmap mScreenshotBitmap;
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;
    int mThumbnailHeight;
    int mThumbnailWidth;
    boolean mTouchingProgressBar;
    VideoAdjustView mVideoAdjustView;
    IVideoCompleteView mVideoCompleteView;
    VideoDefinitionView mVideoDefinitionView;
    IVideoErrorView mVideoErrorView;
    View mVideoGesturesTipView;
    IVideoInitialView mVideoInitialView;
    IVideoLoadingView mVideoLoadingView;
    IVideoPlayView mVideoPlayView;
    VideoPointHolder mVideoPointHolder;
    OnVideoPointItemClickListener mVideoPointItemClickListener;
    OnVideoPointVisibleListener mVideoPointVisibleListener;
    VideoFeedBackPopupWindow vfdpopupwindow;
    VideoPlayDialog videoPlayDialog;
    VideoPointGroupLayout videoPointGroup;
    // -99 means no orientation has been recorded yet
    private int mLastOrientation = -99;
    /**
     * These final fields have no initializer here. Java requires every constructor to assign each
     * one exactly once before it returns.
     */
    private final int HANDLER_WHAT;
    private final int LOAD_TIMEOUT;
    private final int DISMISS_CONTROL;
    private final int BOTTOM_HIDE_ANIM_END;
    private final int PLAY_SINGLE_WHAT;
    private final boolean isDisableBusinessInvocation;
    private boolean isFloatBallLastShow;
    boolean isReportBackstagePlay;
    long fistBackstageTime;
    boolean isResetVideoView;
    /**
     * The lint check is suppressed for a Handler that can hold a reference to this view. Messages
     * still pending keep the view reachable until they are handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    protected int mCurrentUIState;
    IPlayStateListener mPlayStateObservable;
    private boolean mIsFullScreen;
    private int mOrientation;
    boolean mIsSetProgressBarMax;
    float ratio;
    protected int mQuickRotationBlockValue;
    boolean isFirstClickPlay;
    boolean isFirstFrame;
    long screenShotDisappearTime;
    private JSONArray mJa;
    public String mVoideSpeed;
    private long defaultHideTime;
    IRenderView.IRenderCallback mIRenderCallback;
    OnVideoPointItemClickListener mRecyclerItemClickListener;
    View.OnTouchListener mVideoPointOnTouchListener;
    View.OnTouchListener mProgressBarOnTouchListener;
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private View.OnTouchListener mVideoViewContainerOnTouchListener;
    int mStopPlaybackProgress;
    int lastHeight;
    int oldLayoutInDisplayCutoutMode;
    private boolean isResumeSetScreenshot;
    private boolean isSurfaceCreatedSetScreenshot;
    int mSwitchClaritySchedule;
    VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoDefinitionListener;
    boolean mUserLockVideo;
    ViewFilletedCornerHelper mViewFilletedCornerHelper;
    AHPictureView videoView_screenshot;
    View mMaskLayerView;
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;
    private VideoADView mADView;

    /**
     * This is a non-static inner class, so each instance holds this view alive. It stores its
     * arguments so switchBigAndSmall can be deferred as a Runnable instead of called directly.
     */
    public class SwitchBigAndSmallRunnable implements Runnable {
        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        /**
         * Parameter order is (isFullScreen, orientation, switchByClick), which differs from the
         * field order above. Check argument positions at call sites.
         */
        public SwitchBigAndSmallRunnable(boolean isFullScreen,int orientation,boolean switchByClick) {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        /**
         * Run reads the public fields at run time, not at construction. A posted instance whose
         * fields are changed before it runs will switch using the new values.
         */
        @Override
        public void run() {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    /**
     * Callback for the retry button. It takes no arguments and returns nothing, so the listener
     * reads any state it needs from elsewhere.
     */
    public interface OnRetryButtonClickListener {
        void onRetryButtonClick();
    }
}
