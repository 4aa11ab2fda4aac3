/*
 * Drives a video player widget: the presenter reports playback events through the changeUiTo*
 * methods, which set mCurrentUIState and choose which overlay shows (initial, loading, play, error
 * or completed) inside videoplay_parent_content. Progress and time setters keep the seek bar, the
 * thin along-bar and the video points in step. All timers are messages on the single mHandler:
 * auto-hiding the control bars, a 30 s preparing timeout, delayed bar toggles for single and
 * double taps, and the remote-IP report. Drags on the surface container seek, change volume or
 * change brightness, and the first move past a threshold fixes which one. Going full screen
 * requests an activity orientation, moves the content view into the window's decor view, swaps the
 * active AHVideoViewSetting and sets window flags; leaving full screen reverses each step. Frames
 * captured into mScreenshotBitmap are laid over the render view while its surface is recreated,
 * across pause and resume, and across screen switches.
 */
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
import com.calbedor.common.player.widget.AHVideoPlaySeekBar;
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
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.platformplayer.MyGLSurfaceView;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayStateObservable;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightBean;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListClickListener;
import com.calbedor.common.player.utils.SystemBrightManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAnimUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.videoplayer.utils.ScreenBrightnessUtils;
import java.util.List;
import android.app.Activity;
import android.view.KeyEvent;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.PlayerPVEntity;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHPlayerPvReport;
import com.calbedor.mainlib.business.view.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import android.view.LayoutInflater;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.DefaultVideoPlayView;
import android.view.ViewStub;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.DefaultVideoCompleteView;
import java.net.InetAddress;
import java.net.URL;
import android.os.SystemClock;
import android.view.Gravity;
import android.webkit.URLUtil;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewOverallSituationObserver;
import com.calbedor.mainlib.business.view.videoplayer.servant.VideoPlayerFeedBackInfoServant;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage;
import com.calbedor.common.player.utils.notchlib.INotchScreen;
import com.calbedor.common.player.utils.notchlib.NotchScreenManager;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import org.json.JSONObject;
import com.calbedor.commonlib.view.toast.AHToast;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import android.graphics.Canvas;
import com.calbedor.mainlib.business.view.videoplayer.callback.VideoPlayList;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayListClickListener;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoADEntity;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * As the presenter's UI contract, the changeUiTo*, hideOrShow* and progress setters are the
 * methods AHVideoBizViewPresenterImpl calls back into. The single onClick serves the center start,
 * bottom start, lock, back, fullscreen, surface-container and gesture-tip views and tells them
 * apart by view id, so a new clickable view handled here needs its own id branch there.
 */
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {

    private static final int SWITCH_HINDERED_TIME = 600;

    private static final String TAG = "AHVideoBizView-View";
    /**
     * Static, so the GL probe in the constructor runs for the first instance that meets its
     * conditions and for no later instance while this class stays loaded; it is set false before
     * the probe view is added.
     */
    private static boolean isGPUInfo = true;
    /**
     * Values of mCurrentUIState. COMPLETESHOW is what changeUiToPlay sets while media plays or is
     * paused with controls usable, and COMPLETED is what changeUiToCompleted sets after the end.
     * Gestures, seek-bar drops and video-point taps act only in COMPLETESHOW. SWITCH_DEFINITION
     * lasts from changeUIToSwitchClarity until the presenter moves the view to another state.
     */
    public final static int UI_STATE_ERROR = -1;
    public final static int UI_STATE_NORMAL = 0;
    public final static int UI_STATE_PREPAREINGSHOW = 1;
    public final static int UI_STATE_COMPLETESHOW = 2;
    public final static int UI_STATE_SWITCH_DEFINITION = 3;
    public final static int UI_STATE_COMPLETED = 4;
    /**
     * Speed labels. setVoideSpeed compares against the same literal text, so a label outside this
     * set is still stored and passed to the speed listener but leaves the player's speed as it
     * was.
     */
    public static final String  VOIDE_SPEED_TYPE_1_25X = "1.25x";
    public static final String VOIDE_SPEED_TYPE_1_5X = "1.5x";
    public static final String VOIDE_SPEED_TYPE_2_0X = "2.0x";
    public static final String VOIDE_SPEED_TYPE_1_0X = "1x";
    public static final String VOIDE_SPEED_TYPE_0_7X = "0.7x";
    /**
     * Same text as the keys setStuckPvArray writes literally into each stall record, so changing
     * one of these does not change those records.
     */
    public static final String PLAYBACK_TIME = "playbackTime";
    public static final String HALT_PERIOD_TIME = "haltPeriodTime";
    public static final String AVERAGE_TCP_SPEED = "averageTcpSpeed";
    /**
     * Message code that carries the resolved server address as msg.obj from the worker thread in
     * passIPToMainThread to mHandler, whose handleMessage then runs pvReport on the handler's
     * thread.
     */
    public static final int HANDLER_WHAT_FOR_IP = 6789;//是否用户锁定
    /**
     * When true, compatibleliuhai also shifts the reserve layout's left margin by the notch
     * height, and resets it to 0 when leaving full screen; set through reserveLayoutHandleLiuHai.
     */
    boolean isReserveLayoutHandleLiuHai = false;
    /**
     * Optional context that getHostContext prefers over getContext(). setHostContext casts it to
     * Activity and getActivity casts whichever context is in use, so it must be an Activity.
     */
    private Context mHostContext;

    /**
     * Image loader for the DisplayImageOptions overloads and the second choice in
     * setFirstFrame_V2; when null, those overloads fall back to ImageLoader, and load nothing if
     * ImageLoader is not initialised.
     */
    public IImageCallBack mIImageCallBack;

    private RightListDataCall mListDataCall = new RightListDataCall() {
        // Called by the top bar to open the right-side list with one of its lists. The list slides
        // in while both bars and the top and bottom gradients slide out, so only the list stays on
        // screen until it is closed.
        @Override
        public void notificationData(String type, RightListClickListener rightListClickListener, List<RightBean> listEntity) {
            VideoAnimUtils.rightInAnim(mListLayout);
            mRightListAdapter.setRightListClickListener(rightListClickListener);
            mRightListAdapter.setData(listEntity, type);

            // For the playlist, a PLAY_SINGLE_WHAT message 100 ms later scrolls the list to the
            // entry marked selected, after the adapter has taken the new data.
            if ("playlist".equals(type)) {
                Message message = new Message();
                message.what = PLAY_SINGLE_WHAT;
                message.obj = "playlist";
                mHandler.sendMessageDelayed(message, 100);
            }
            animMaskLayerView(false);
            VideoAnimUtils.bottomOutAnim(bottomContainer);
            VideoAnimUtils.topOutAnim(topContainer);
        }

        // Called when an entry of the right list is picked; an optional "tip" string in the bundle
        // is toasted for playlist and speed picks only.
        @Override
        public void notificationClick(String type, Bundle bundle) {
            if ("playlist".equals(type) || "speed".equals(type)) {
                if (bundle != null) {
                    String tip = bundle.getString("tip");
                    LogUtils.d("videodev", "tip = " + tip);
                    if (!TextUtils.isEmpty(tip)) {
                        AHUIToast.makeNormalText(getContext(), tip, Toast.LENGTH_SHORT);
                    }
                }
            }

            // A playlist pick resets only the stored speed label to 1x; the player's speed is not
            // changed here.
            if ("playlist".equals(type)) {
                mVoideSpeed = "1x";
            }

            // With isClickClosePlayList false a playlist pick leaves the list open; every other
            // type, and a playlist pick with the flag true, slides the list out.
            if ("playlist".equals(type) && !isClickClosePlayList) {
                return;
            }
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };
    /**
     * Optional click hook. When set, surface taps without double-tap support report the current
     * VideoInfo to it, and HANDLER_WHAT shows the thin bar when its toggle leaves the bottom bar
     * hidden.
     */
    private VideoClickCall mVideoClickCall;
    /**
     * Told of each speed label that setVoideSpeed applies, including labels outside the known set.
     */
    private VoideSpeedListener mVoideSpeedListener;
    /**
     * Host hooks; several of its methods return true to take over an action (back, play, full
     * screen, bar visibility), and the view then skips its own handling of that action.
     */
    private IOperateListener mIOperateListener;
    /**
     * Host hook for the mobile-network dialog: onInterceptAlert returning true skips the dialog,
     * and the dialog's buttons also forward confirm and cancel to it.
     */
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;

    /**
     * Data set by initVideoViewData; passing a different object there resets the view first, and
     * setContentMediaInfo clears this when the video id changes.
     */
    protected VideoBizViewData mVideoBizViewData;

    /**
     * Preferred loader for the _V2 image setters and for setFirstFrame_V2; when null they use
     * mDefaultImgCallback or, for first frames, the legacy loader.
     */
    private ImageCallBack_V2 mImageCallBack_V2;// 是否需要采集GPU信息

    /**
     * Active feature settings read by almost every visibility choice. changeUiToFullScreen and
     * initVideoViewSetting replace this reference with the full-screen or normal object, so a
     * caller still holding the previous object no longer affects the view.
     */
    protected AHVideoViewSetting mAHVideoViewSetting = new AHVideoViewSetting();//是否全屏

    /**
     * In small-window mode the retry button is hidden, an error requests audio focus, and
     * cancelling the mobile-network dialog releases the player and shows the error layer.
     */
    private boolean isSmallWindow = false;
    private RelativeLayout mListLayout;
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;
    /**
     * Holds the render view, every state layer and both control bars; changeUiToFullScreen moves
     * this one view between videopalyer_layout and the activity's decor view.
     */
    public VideoPlayContentLayout videoplay_parent_content;
    private FrameLayout mStartContainer;
    private int mVideoType;
    ImageView mLockView;
    /**
     * The surface container; its click and touch listeners drive taps and gestures, and its height
     * fixes the bottom band that isTouchProgress leaves to the seek bar.
     */
    private ViewGroup videoViewContainer;

    FrameLayout mPlayLayout;

    // video render view
    protected AHVideoView ahVideoView;
    /**
     * Created in the constructor with this view as its UI; player state, media info, volume,
     * buffering and seeking all go through it.
     */
    protected AHVideoBizViewPresenterImpl mPresenter;
    /**
     * Kept so getInitialView can load the thumbnail again after the initial layer is rebuilt.
     */
    String mInitialThumbImageUrl;

    /**
     * Written into the title view each time the top container is shown or hidden.
     */
    String mVideoTitle = "";

    /**
     * Current lock state read by isLooking: while true the back button and gestures are ignored
     * and taps toggle only the lock button. mUserLockVideo separately remembers that the user
     * asked for the lock.
     */
    boolean mIsLockVideo = false;
    ImageInfo mInitialThumbImageInfo;
    FrameLayout topBar;
    FrameLayout bottomBar;
    ViewGroup videopalyer_layout;

    ViewGroup bottomContainer;
    protected VideoTopBar topContainer;

    // 判断是否隐藏 loading 和 播放失败 事件
    private boolean isHiddenStateView = false;
    TextView titleTextView;
    ImageView bottomStartButton;
    TextView currentTimeTextView;
    TextView totalTimeTextView;
    ImageView fullscreenButton;
    ImageView backButton;
    /**
     * Values are milliseconds: onProgressChanged turns progress into text with stringForTime, and
     * setProgressBarMax receives the duration.
     */
    AHVideoPlaySeekBar progressBar;
    /**
     * Thin bar that mirrors progressBar's values and is shown, when the setting allows, while the
     * bottom bar is hidden.
     */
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

    /**
     * Previous time text; the minimum width of the current-time view is recomputed only when the
     * text length changes.
     */
    String oldCurrentTime = "";
    /**
     * Set as soon as a drag adjusts anything; the click delivered when that drag ends finds it
     * set, clears it and does nothing else.
     */
    boolean isChangeVolumeOrBrightnessOrPosition = false;

    /**
     * Whether each adjust panel is up; hideGestureSlide dismisses only the flagged panels, and the
     * old value is passed to inAlphaAnim on every show.
     */
    private boolean showProgAnim = false;
    private boolean showVolumAniming = false;
    private boolean showBriAniming = false;

    /**
     * Times of the last two surface taps for isDoubleTouch; zeroed when a drag starts so a tap
     * after a drag is never paired with a tap before it.
     */
    private final long[] mHits = new long[2];  //双击事件记录
    /**
     * Set when the mobile-network dialog stopped playback; handed to the presenter on the next
     * start and cleared after a confirmed or successful start.
     */
    boolean mIs234GAlert = false;

    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack() {
        // Sensor orientation callback, active only after registerOrientation; it turns device
        // rotation into switchBigAndSmall calls.
        @Override
        public void onOrientationChanged(int orientation) {
            LogUtil.d("AHVideoBizView-View", "orientation = " + orientation);
            // Values -1 and 2 are ignored. 0 leads to the small screen, and 1 and 3 are the values
            // switchScreenOrientation maps to reverse and normal landscape.
            if (orientation != -1 && orientation != 2) {
                // While locked the rotation is only recorded in the manager, so the screen keeps
                // its current mode.
                if (isLooking()) {
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, false);
                    return;
                }
                // Without gravity induction the sensor can neither enter full screen (this check)
                // nor leave it (next check), but it can still flip between the landscapes: full
                // screen with orientation 1 passes both checks and switches.
                if (!isFullScreen() && (orientation == 3 || orientation == 1)
                        && !mAHVideoViewSetting.isGravityInduction()) {
                    return;
                }
                if (isFullScreen() && orientation == 0 && !mAHVideoViewSetting.isGravityInduction()) {
                    return;
                }
                // 快速旋转时间内不处理
                if (mConfigurationChangedTime == 0L
                        || System.currentTimeMillis() - mConfigurationChangedTime > mQuickRotationBlockValue) {
                    // Reached only outside the quick-rotation window: with the last configuration
                    // change at 10000 ms and mQuickRotationBlockValue 600, a sensor change at
                    // 10400 is dropped and one at 10700 switches. Any pending delayed switch is
                    // cancelled first so it cannot run after this one.
                    cancelFullscreenAction();
                    switchBigAndSmall(orientation != 0, orientation, false);
                }
            }
        }
    };
    /**
     * Stamped 100 ms after onConfigurationChanged and in onResume; while 0, the first sensor
     * change or switch goes through at once.
     */
    protected long mConfigurationChangedTime = 0L;
    /**
     * Adapter of the right-side list, refilled by mListDataCall and openPlayList.
     */
    private RightListAdapter mRightListAdapter;
    private ListView mRightListView;//后退按钮

    /**
     * Loader the _V2 image setters use when no ImageCallBack_V2 has been set.
     */
    private ImageCallBack_V2 mDefaultImgCallback = new ImageCallBack_V2();

    /**
     * Chosen by setVideoPlayList; when false, picking a playlist entry leaves the list open.
     */
    private boolean isClickClosePlayList;
    /**
     * When true onInterceptTouchEvent takes every touch from the children, so buttons and gestures
     * inside stop receiving them.
     */
    private boolean isInterceptTouchEvent;
    /**
     * Last large-size value reported to the video-point listener; it also picks the large or small
     * default loading and error backgrounds.
     */
    private boolean isLargeSize;
    /**
     * Last visibility reported to the video-point listener, so notifyVideoPointVisible reports
     * only changes; BOTTOM_HIDE_ANIM_END sets it false.
     */
    private boolean isVideoPointVisible;
    private AHVideoViewSetting mAHVideoViewNormalSetting;
    /**
     * Built on the first requestAudioFocus and reused by abandonAudioFocus.
     */
    IAudioFocusPolicy mAudioFocusPolicy;
    private AudioManager mAudioManager;
    ViewGroup mInitialLayout;
    /**
     * Set once progress goes backwards in setPlayTime(int, int); from then on each changeUiToWait
     * starts a new stall array.
     */
    private boolean mIsLooper;
    /**
     * Previous position passed to setPlayTime(int, int), compared with the next to detect a
     * restart.
     */
    private long mLastTime;
    private String mLoadingBgUrl;
    private String mLoadingErrorBgUrl;
    /**
     * When set, the error layer's retry button calls it instead of retrying playback itself.
     */
    private OnRetryButtonClickListener mOnRetryButtonClickListener;
    /**
     * Captured once in initScreenSize; getScreenWidth and getScreenHeight swap the two while full
     * screen, so values taken in portrait match the landscape layout.
     */
    int mScreenHeight;
    int mScreenWidth;
    /**
     * Last captured frame; shown as the render view's thumbnail after size changes, on resume and
     * while paused. resetVideoViewUI clears it, and so does the first real frame after the
     * thumbnail.
     */
    Bitmap mScreenshotBitmap;
    /**
     * The switch waiting on mHandler, if any; cancelFullscreenAction removes it so an older
     * request cannot run after a newer one.
     */
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;
    /**
     * One-shot thumbnail size from saveScreenshot(int, int); the next setVideoViewScreenshot uses
     * it and sets both back to zero.
     */
    int mThumbnailHeight;
    int mThumbnailWidth;
    /**
     * True while a finger is on the seek bar: progress and time-text updates are skipped so the
     * thumb stays under the finger, and the bar toggle does not hide the bars.
     */
    boolean mTouchingProgressBar;
    /**
     * Adjust panel, inflated from its ViewStub on first use by getVideoAdjustView.
     */
    VideoAdjustView mVideoAdjustView;
    IVideoCompleteView mVideoCompleteView;
    VideoDefinitionView mVideoDefinitionView;
    IVideoErrorView mVideoErrorView;
    /**
     * Gesture tip, inflated from its ViewStub on first use by getVideoGesturesTipView.
     */
    View mVideoGesturesTipView;
    IVideoInitialView mVideoInitialView;
    IVideoLoadingView mVideoLoadingView;
    IVideoPlayView mVideoPlayView;
    /**
     * Drives the video points in the bottom bar: current time, data, visibility and size.
     */
    VideoPointHolder mVideoPointHolder;
    OnVideoPointItemClickListener mVideoPointItemClickListener;
    OnVideoPointVisibleListener mVideoPointVisibleListener;
    /**
     * Feedback popup, kept so changeUiToCompleted can dismiss it.
     */
    VideoFeedBackPopupWindow vfdpopupwindow;
    /**
     * Mobile-network dialog; while it shows, showVideo234GAlert returns true without building
     * another, and resetVideoView dismisses it.
     */
    VideoPlayDialog videoPlayDialog;
    VideoPointGroupLayout videoPointGroup;
    // -99 means no orientation has been recorded yet
    private int mLastOrientation = -99;
    /**
     * Message codes on mHandler: HANDLER_WHAT toggles the bars, LOAD_TIMEOUT ends preparing after
     * 30 s, DISMISS_CONTROL auto-hides the controls, BOTTOM_HIDE_ANIM_END follows a bottom-bar
     * hide, and PLAY_SINGLE_WHAT scrolls the right list.
     */
    private final int HANDLER_WHAT = 0;
    private final int LOAD_TIMEOUT = 1;
    private final int DISMISS_CONTROL = 2;
    private final int BOTTOM_HIDE_ANIM_END = 4;
    private final int PLAY_SINGLE_WHAT = 5;

    private final boolean isDisableBusinessInvocation = false;//是否小窗口
    /**
     * Set when checkFloatBall acts on entering full screen, so on leaving it the matching call is
     * made once and the flag cleared.
     */
    private boolean isFloatBallLastShow = false;

    /**
     * reportBackstagePlay sends its report at most once per instance; this turns false after it is
     * sent.
     */
    boolean isReportBackstagePlay = true;
    /**
     * Time of the latest progress update seen while the activity was paused; 0 until the first
     * one.
     */
    long fistBackstageTime = 0L;
    /**
     * True after resetVideoView until the next changeUiToWait or changeUiToPlay; written into the
     * background-play report.
     */
    private boolean isResetVideoView = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view. Every
     * timer and cross-thread message in this class goes through it, so removing messages by code
     * cancels that timer.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case PLAY_SINGLE_WHAT:
                    if ("playlist".equals((String) msg.obj)) {

                        // Scans for the first selected entry and scrolls to that entry's own
                        // index, ignoring an index outside the adapter's count, then stops.
                        int mTotalCount = mRightListAdapter.getCount();
                        for (int i = 0; i < mTotalCount; i++) {
                            RightBean mRecommendBean = mRightListAdapter.getItem(i);
                            if (mRecommendBean != null && mRecommendBean.isSelected()) {
                                int selectIndex = mRecommendBean.getIndex();
                                if (selectIndex >= 0 && selectIndex < mTotalCount) {
                                    mRightListView.setSelection(selectIndex);
                                }
                                break;
                            }
                        }
                    }

                    Log.d("videodev", "*******************PLAY_SINGLE_WHAT*********************" + msg.obj);
                    break;
                // Toggles the bars; with a click hook set, the thin bar is shown when the toggle
                // ended with the bottom bar hidden.
                case HANDLER_WHAT:
                    topOrBottomContainerShow();
                    if (mVideoClickCall != null && !getBottomContainerIsVisible()) {
                        progressBarAlong.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOAD_TIMEOUT:
                    // Fires 30 s after startStopPreparingTimer; the error applies only while still
                    // preparing or switching definition, so a timer that outlasts a successful
                    // start does nothing.
                    if (getCurrentUIState() == UI_STATE_PREPAREINGSHOW || getCurrentUIState() == UI_STATE_SWITCH_DEFINITION) {
                        LogUtil.e("AHVideoBizView-View", "30s错误!");
                        mPresenter.loadError();
                    }
                    break;
                case DISMISS_CONTROL:
                    // Hides only when some control is up and the right list is closed;
                    // HANDLER_WHAT's toggle then hides them because at least one is visible, or
                    // hides the lock button when locked.
                    if ((getBottomContainerIsVisible() || getTopontainerIsVisible()
                            || (isLooking() && isShowLookView())) && mListLayout.getVisibility() == View.GONE) {
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
                    }
                    break;
                case BOTTOM_HIDE_ANIM_END:
                    // Sent right after a bottom-bar hide animation starts; marking the points
                    // hidden lets the next notifyVideoPointVisible see a change.
                    if (mVideoPointHolder.isVisibility()) {
                        isVideoPointVisible = false;
                    }
                    break;
                case HANDLER_WHAT_FOR_IP:
                    pvReport(msg);
                    break;
            }
        }
    };

    /**
     * Starts at UI_STATE_NORMAL; the constructor's forced changeUiToInitial sets the same value
     * and builds the layers.
     */
    protected int mCurrentUIState = 0;
    /**
     * Defaults to a PlayStateObservable; registerPlayBizStateListener and the unregister methods
     * act only while it is one.
     */
    IPlayStateListener mPlayStateObservable = new PlayStateObservable();

    /**
     * Set by setIsFullScreen inside changeUiToFullScreen, before the content view is moved;
     * isFullScreen reads it.
     */
    private boolean mIsFullScreen = false; // 记录悬浮球上次是否显示

    /**
     * Orientation last applied by switchBigAndSmall; starting at 0, a request for 0 before any
     * switch only updates the manager.
     */
    private int mOrientation = 0;

    /**
     * setProgressBarSecondaryProgress ignores buffered progress until the first max has been
     * posted; it is not cleared again in this class.
     */
    boolean mIsSetProgressBarMax = false; //true-进度条max已设置

    /**
     * Height-to-width factor for onMeasure; -1 keeps normal measuring. From XML, heightWeight 9
     * and widthWeight 16 give 0.5625.
     */
    float ratio = -1;

    /**
     * 快速旋转屏蔽时间（毫秒），在此时间内的方向变化不处理
     */
    protected int mQuickRotationBlockValue = 600; // 锁屏按钮

    /**
     * Until cleared, the first start click asks IOperateListener.onFirstClickStartButton, which
     * can veto it; play status clears it and resetVideoView sets it again.
     */
    boolean isFirstClickPlay = true;

    /**
     * Set when a first-frame image is shown; the next surface update hides that image after
     * screenShotDisappearTime.
     */
    boolean isFirstFrame = false;//是否第一帧
    /**
     * 首帧后截图消失的延迟时间（毫秒）
     */
    long screenShotDisappearTime = 1000;//是否重新setVideoView

    /**
     * Stall records appended by setStuckPvArray and sent whole by pvReport.
     */
    private JSONArray mJa = new JSONArray();
    /**
     * Current speed label, applied again after starts, retries, definition switches and onResume,
     * and reset to 1x by initial, reset and playlist paths.
     */
    public String mVoideSpeed = "1x";
    /**
     * Auto-hide delay in ms for the control bars; changed through setDefaultHideTime.
     */
    private long defaultHideTime = 5000L;

    /**
     * 渲染Surface回调，处理截图的显示与隐藏
     */
    IRenderView.IRenderCallback mIRenderCallback = new IRenderView.IRenderCallback() {

        // Callback kinds stored in oldState, so isStopScreenshot can tell a steady frame update
        // from one just after create, change or destroy.
        private final int ON_SURFACE_CREATED = 0;
        private final int ON_SURFACE_CHANGED = 1;
        private final int ON_SURFACE_UPDATED = 2;
        private final int ON_SURFACE_DESTROYED = 3;

        // Set by a size change; the next update puts the saved screenshot back over the render
        // view on the handler's loop.
        boolean isChange = false;
        // Set when the surface goes away; the next creation tells the presenter to rebuild its
        // texture view, and the next updates while the thumbnail is up nudge a seek.
        boolean isSurfaceDestroyed = false;

        int oldState = -1;

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            LogUtil.d("AHVideoBizView-View", "onSurfaceCreated");
            // saveScreenshot(int, int) clears isSurfaceCreatedSetScreenshot after placing its
            // scaled thumbnail; one creation then skips putting the full-size screenshot back and
            // sets the flag again.
            if (isSurfaceCreatedSetScreenshot) {
                if (mScreenshotBitmap != null) {
                    setVideoViewScreenshot(mScreenshotBitmap);
                }
            } else {
                isSurfaceCreatedSetScreenshot = true;
            }

            if (isSurfaceDestroyed) {
                AHVideoBizView.this.mPresenter.isRecreateTextureView = true;
            }

            oldState = ON_SURFACE_CREATED;
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            LogUtil.d("AHVideoBizView-View", "onSurfaceChanged");
            isChange = true;

            oldState = ON_SURFACE_CHANGED;
        }

        @Override
        public void onSurfaceUpdated(@NonNull IRenderView.ISurfaceHolder holder) {

            // While the thumbnail covers the render view: after a destroyed surface, seek 100 ms
            // before the presenter's pending seek to force a new frame (5000 becomes 4900; 80
            // becomes -20 and then 50). Otherwise, unless a size change is pending, the thumbnail
            // and saved bitmap are cleared on the handler's queue once a real frame arrives.
            if (ahVideoView.isThumbnailViewShowing()) {
                if (isSurfaceDestroyed) {
                    int tmpSeekTo = mPresenter.getTrySeekTo();
                    if (tmpSeekTo > -1) {
                        tmpSeekTo -= 100;
                        if (tmpSeekTo <= 0) {
                            tmpSeekTo = 50;
                        }
                        mPresenter.seekPlayerTo(tmpSeekTo);
                    }
                } else {
                    if (!isChange && isSurfaceCreatedSetScreenshot) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setVideoViewScreenshot(null);
                                mScreenshotBitmap = null;
                            }
                        });
                    }
                }
            }

            // A size change shows the saved frame again on the next loop; an update without one
            // clears the destroyed flag, which ends the seek nudges above.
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

            // While paused in a steady state, each update replaces the saved frame with a new
            // capture; the posted runnable checks again because the state can change before it
            // runs.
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

            // One-shot: the first-frame image is hidden screenShotDisappearTime ms after the first
            // update, leaving the live surface visible.
            if (isFirstFrame) {
                isFirstFrame = false;

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView_screenshot.setVisibility(View.GONE);
                    }
                }, screenShotDisappearTime);
            }

            oldState = ON_SURFACE_UPDATED;
        }

        // True only while paused, not preparing, and when the previous callback was an update, so
        // frames drawn just after create, change or destroy are not captured.
        private boolean isStopScreenshot() {
            return isPause() && (oldState != ON_SURFACE_CREATED
                    && oldState != ON_SURFACE_CHANGED
                    && oldState != ON_SURFACE_DESTROYED
                    && mCurrentUIState != UI_STATE_PREPAREINGSHOW);
        }

        // Marks the surface gone for onSurfaceCreated and onSurfaceUpdated.
        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            LogUtil.d("AHVideoBizView-View", "onSurfaceDestroyed");
            isSurfaceDestroyed = true;

            oldState = ON_SURFACE_DESTROYED;
        }
    };

    OnVideoPointItemClickListener mRecyclerItemClickListener = new OnVideoPointItemClickListener<VideoPointEntity>() {
        // Outside COMPLETESHOW this returns true and does nothing else. Otherwise it moves the bar
        // and reuses onStopTrackingTouch so a point tap seeks exactly like a drag, then tells the
        // host with the current VideoInfo attached.
        @Override
        public boolean onVideoPointItemClick(VideoPointEntity entity, int position, View view) {
            if (entity != null) {
                if (mCurrentUIState != UI_STATE_COMPLETESHOW) {
                    return true;
                }
                progressBar.setProgress(entity.getTimePointMills());
                mOnSeekBarChangeListener.onStopTrackingTouch(progressBar);
                if (mVideoPointItemClickListener != null) {
                    entity.videoInfo = getCurrentVideoInfo();
                    mVideoPointItemClickListener.onVideoPointItemClick(entity, position, view);
                }
            }
            return false;
        }
    };

    /**
     * Pauses auto-hide while a finger is on the video points and restarts it on lift; returning
     * false leaves the event to the points.
     */
    View.OnTouchListener mVideoPointOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startDismissControlViewTimer();
                    break;
            }
            return false;
        }
    };

    /**
     * Tracks the finger on the seek bar for mTouchingProgressBar; returns false so the seek bar
     * still handles the touch.
     */
    View.OnTouchListener mProgressBarOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchingProgressBar = false;
                    break;
            }
            return false;
        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Runs for user and code changes alike, so the time text and the ad view follow every
        // progress value set on the bar.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (currentTimeTextView != null) {
                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
                mADView.setSeekPosition(progress);
            }
        }

        // Starting a drag closes the right list.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mListLayout.setVisibility(View.GONE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Drops are ignored outside COMPLETESHOW. Otherwise the play icon shows until
            // onPlayStatusUI reports playing again, both bars and the points move to the dropped
            // value, auto-hide restarts, the host is told, and the presenter seeks.
            if (mCurrentUIState != UI_STATE_COMPLETESHOW) {
                return;
            }
            int progress = progressBar.getProgress();
            setUiToPlay(false);
            progressBar.setProgress(progress);
            progressBarAlong.setProgress(progress);
            currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
            mVideoPointHolder.setCurrentPlayTime(progress, true);
            setVideoPoint(progress);
            startDismissControlViewTimer();
            if (mIOperateListener != null) {
                mIOperateListener.onChangeProgressBar(progress);
            }
            mPresenter.seekPlayerTo(progress);
            LogUtil.d("AHVideoBizView-View", "progressBar拖动:" + progress);
        }
    };

    /**
     * 手势：水平滑动调节进度，垂直滑动调节音量（右半屏）或亮度（左半屏）
     */
    private View.OnTouchListener mVideoViewContainerOnTouchListener = new View.OnTouchListener() {
        // Per-gesture state: origin, chosen mode, and the volume, brightness or position at the
        // moment the mode was chosen; reset on each ACTION_DOWN.
        protected int mDownBrightness;
        protected int mDownPosition;
        protected float mDownX;
        protected float mDownY;
        protected int mGestureDownVolume;
        protected float mMoveX;
        protected float mMoveY;
        protected int mSeekTimePosition;
        protected boolean mChangeVolume = false;
        protected boolean mChangeBrightness = false;
        protected boolean mChangePosition = false;
        protected boolean mIsActionDown = false;
        // Pixels the finger must move from the origin, on either axis, before a gesture picks a
        // mode.
        protected int mThreshold = 120;
        public boolean isFastForwardORRewind = false;
        // Multiplier from the vertical drag's share of the screen height to the change in volume
        // or brightness.
        final double mSlipRate = 2.299999952316284;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Gestures apply only on the surface container, with at least one gesture setting on,
            // while unlocked, and in COMPLETESHOW; returning false otherwise leaves taps to the
            // click listener.
            if (view.getId() == R.id.surface_container) {
                if (!mAHVideoViewSetting.isFastForwardAndRewind()
                        && !mAHVideoViewSetting.isGestureVolumeControl()
                        && !mAHVideoViewSetting.isGestureAdjustBrightness()) {
                    return false;
                }
                if (isLooking()) {
                    return false;
                }
                if (getCurrentUIState() != UI_STATE_COMPLETESHOW) {
                    return false;
                }
                // Touches in the bottom bar's band belong to the seek bar; on lift or cancel they
                // only close any adjust panel.
                if (isTouchProgress(y)) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                            || action == MotionEvent.ACTION_OUTSIDE) {
                        hideGestureSlide();
                    }
                    return false;
                }
                switch (event.getAction()) {
                    // Records the origin, clears the mode and asks the parent not to intercept, so
                    // a scrolling parent cannot take over the drag.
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
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        // A move with mIsActionDown false clears every mode, and the check below
                        // cannot pick one.
                        if (!mIsActionDown) {
                            mChangeVolume = false;
                            mChangePosition = false;
                            mChangeBrightness = false;
                            isChangeVolumeOrBrightnessOrPosition = false;
                        }
                        // The mode is picked once per gesture and horizontal wins: with dx 150, dy
                        // 200 and threshold 120, seeking is chosen. If seeking is disabled, that
                        // move picks nothing even though dy passes, because the vertical branch is
                        // an else.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown) {
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                if (absDeltaX > mThreshold) {
                                    if (mAHVideoViewSetting.isFastForwardAndRewind()) {
                                        mChangePosition = true;
                                        mDownPosition = mPresenter.getCurrentPositionWhenPlaying();
                                        isFastForwardORRewind = true;
                                    }
                                } else if (absDeltaY > mThreshold) {
                                    // With both vertical gestures on, the right half of the
                                    // content changes volume and the left half brightness; with
                                    // only one on, that one applies on either side.
                                    if (mAHVideoViewSetting.isGestureAdjustBrightness()
                                            && mAHVideoViewSetting.isGestureVolumeControl()) {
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
                        // Once a mode is active the tap history is cleared, so the next tap cannot
                        // count as a double tap.
                        if (mChangePosition || mChangeVolume || mChangeBrightness) {
                            for (int i = 0; i < mHits.length; i++) {
                                mHits[i] = 0L;
                            }
                        }
                        // During the move only the panel shows the target; the player seeks on
                        // ACTION_UP.
                        if (mChangePosition) {
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(View.GONE);
                            int totalTimeDuration = mPresenter.getDuration();
                            // The seek offset is the horizontal drag as a share of the screen
                            // width, times the duration. On a 1080 px screen with a 540 px drag
                            // and a 600000 ms video, this adds 300000 ms. The result is kept
                            // between 0 and the duration.
                            mSeekTimePosition = mDownPosition
                                    + (int) ((double) deltaX / getScreenWidth() * 1.0 * totalTimeDuration);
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
                            LogUtil.i("videoplayer850", "音量键：");
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(View.GONE);
                            // An upward drag raises volume: the dragged share of the screen height
                            // times mSlipRate times the max volume, added to the volume at the
                            // start and kept at 0 or above. The host and the presenter get the new
                            // value on every move.
                            int maxVolume = mPresenter.getStreamMaxVolume();
                            int volume = (int) ((double) -deltaY / getScreenHeight() * mSlipRate * maxVolume)
                                    + mGestureDownVolume;
                            if (volume < 0) {
                                volume = 0;
                            }
                            LogUtil.i("videoplayer850", "volume:" + volume);
                            Context context = mHostContext;
                            if (mIOperateListener != null) {
                                mIOperateListener.onVideoVolumeChange(volume);
                            }
                            mPresenter.setStreamVolume(volume);
                            showVolumDialog(volume, mPresenter.getStreamMaxVolume());
                        }
                        if (mChangeBrightness) {
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(View.GONE);
                            float deltaYReverse = -deltaY;
                            // Same scale over 0..255 starting from the stored brightness, kept
                            // within 1..255: starting at 100, a drag worth +60 gives 160, which is
                            // saved, applied to the activity window, switched to manual mode and
                            // passed to the brightness listener.
                            int brightness = mDownBrightness
                                    + (int) ((double) deltaYReverse / getScreenHeight() * mSlipRate * 255.0);
                            if (brightness <= 0) {
                                brightness = 1;
                            }
                            if (brightness > 255) {
                                brightness = 255;
                            }
                            SpHelper.saveScreenBrightnessValue(brightness);
                            ScreenUtils.setActivityScreenBrightness(getActivity(getHostContext()), brightness);
                            SystemBrightManager.setScrennManualMode(getActivity(getHostContext()));
                            ScreenBrightnessUtils.onVideoBrightnessChanged(brightness);
                            showBrightnessDialog(deltaYReverse, brightness);
                        }
                        mMoveX = x;
                        mMoveY = y;
                        break;
                    }
                    // On lift after a seek gesture in COMPLETESHOW, the player seeks and both
                    // bars, the time text and the points move; returning true keeps the view from
                    // also treating the lift as a click.
                    case MotionEvent.ACTION_UP:
                        hideGestureSlide();
                        if (mAHVideoViewSetting.isFastForwardAndRewind() && mChangePosition) {
                            if (mCurrentUIState == UI_STATE_COMPLETESHOW) {
                                mPresenter.seekPlayerTo(mSeekTimePosition);
                                progressBar.setProgress(mSeekTimePosition);
                                progressBarAlong.setProgress(mSeekTimePosition);
                                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(mSeekTimePosition));
                                mVideoPointHolder.setCurrentPlayTime(mSeekTimePosition, true);
                                setVideoPoint(mSeekTimePosition);
                                setUiToPlay(false);
                            }
                            return true;
                        }
                        // Other lifts end the gesture and fall through, so the click listener
                        // still runs and consumes the flag left by any volume or brightness
                        // change.
                        mIsActionDown = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        hideGestureSlide();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        hideGestureSlide();
                        break;
                }
            }
            return false;
        }

        // 触摸点是否落在底部进度栏区域
        private boolean isTouchProgress(float y) {
            // The band counts only while the bottom bar is visible: with a 600 px container and an
            // 80 px bar, y above 520 belongs to the seek bar.
            if (bottomContainer.getVisibility() == View.GONE) {
                return false;
            }
            return y + bottomContainer.getHeight() > videoViewContainer.getHeight();
        }
    }; // 是否触发2/3/4G提示
    /**
     * Progress saved by stopPlay so a later startPlay without a position resumes there; -1 means
     * none, and startPlay and changeUiToCompleted reset it.
     */
    int mStopPlaybackProgress = -1; // 点击2/3/4G提示后,开始播放记录的时间

    /**
     * Height returned by changeToLandscape when entering full screen, passed back when leaving.
     */
    int lastHeight = 0;
    /**
     * Cutout mode saved on entering full screen; while -1 nothing is written back on leaving.
     */
    int oldLayoutInDisplayCutoutMode = -1;
    /**
     * saveScreenshot(int, int) clears it so the next onResume skips putting the full-size
     * screenshot back; that onResume sets it true again.
     */
    private boolean isResumeSetScreenshot = true;
    private boolean isSurfaceCreatedSetScreenshot = true;

    /**
     * Progress when a definition switch began; stopPlay keeps this as the resume point if asked to
     * stop during the switch.
     */
    int mSwitchClaritySchedule = 0;

    VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoDefinitionListener = new VideoTopBar.SwitchVideoDefinitionListener() {

        @Override
        public void onSwitchListener(boolean isSelectSmoothy, VideoInfo videoInfo) {
            // The switch view is hidden and its tip set, the state changes (which starts the 30 s
            // timeout), the presenter switches at the bar's current position, and the speed is
            // applied again before the host is told.
            hideOrShowSwitchDefinition(true);

            getVideoDefinitionView().setVideoDefinitionTip(videoInfo, false);

            changeUIToSwitchClarity();

            mPresenter.switchingResolution(videoInfo, getProgressBarProgress());
            setVoideSpeed(mVoideSpeed);

            if (mIOperateListener != null) {
                mIOperateListener.onClickClaritySwitch(videoInfo);
            }
        }

        // Back from the definition view acts like a tap on the top bar's back button.
        @Override
        public void onBackView() {
            onClick(backButton);
        }
    };
    /**
     * The user's own lock request: changeUiToWait locks again when this is set and locking is
     * enabled, while cancelLookAndView clears only mIsLockVideo.
     */
    boolean mUserLockVideo = false;
    /**
     * Clips drawing to rounded corners through onSizeChanged, dispatchDraw and onDraw.
     */
    ViewFilletedCornerHelper mViewFilletedCornerHelper;
    /**
     * Image over the render view for first-frame pictures; setVideoViewScreenshot(null) hides it.
     */
    AHPictureView videoView_screenshot;
    /**
     * Full-size dim layer whose visibility follows the mask setting; the top and bottom views are
     * gradients animated together with the bars.
     */
    View mMaskLayerView;
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;
    /**
     * Ad overlay; it receives seek positions, screen-size changes and the bottom-bar views to
     * check against.
     */
    private VideoADView mADView;

    /**
     * Deferred switch posted on mHandler by onClick and trySwitchBigAndSmall, kept in a field so
     * it can be cancelled.
     */
    public class SwitchBigAndSmallRunnable implements Runnable {
        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        public SwitchBigAndSmallRunnable(boolean isFullScreen,int orientation,boolean switchByClick) {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    /**
     * Host replacement for the error layer's retry action.
     */
    public interface OnRetryButtonClickListener {
        void onRetryButtonClick();
    }

    /**
     * The layout is inflated before any findViewById. The presenter exists before initTopBar
     * because the top bar takes it as its list listener, and the final changeUiToInitial is forced
     * because the state already equals NORMAL and would otherwise skip building the layers.
     */
    public AHVideoBizView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; clearing the flag lets onDraw reach the corner
        // helper.
        setWillNotDraw(false);
        inflate(getHostContext(), R.layout.ahlib_videoplayer_layout, this);

        // Both weights must be positive for a ratio; heightWeight 9 with widthWeight 16 gives
        // 0.5625, and the attribute array is recycled right after.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        Float heightWeight = ta.getFloat(R.styleable.RatioLayout_heightWeightValue, 0.0f);
        Float widthWeight = ta.getFloat(R.styleable.RatioLayout_widthWeightValue, 0.0f);
        if (heightWeight > 0 && widthWeight > 0) {
            ratio = new Float(heightWeight / widthWeight);
        }
        ta.recycle();
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();

        videopalyer_layout = findViewById(R.id.videopalyer_layout);
        videoplay_parent_content = findViewById(R.id.videoplay_parent_content);
        videoplay_parent_content.setAhVideoBizView(this);
        // 本方法为获取GPU信息，获取后立马取消gpu信息的展示
        try {
            // Adds a 1 x 1 GL surface once, only for the B variant and API 21 or later, and
            // removes it 10 ms later. The whole probe is wrapped so any failure is printed and
            // construction continues.
            if ("B".equals(AHABTesting.get().getTestVersionWithVariableSync("android_10125_gpu_info"))) {
                if (isGPUInfo) {
                    if (Build.VERSION.SDK_INT >= 21)// 版本是>=android5,能拿到GPU信息
                    {
                        isGPUInfo = false;
                        final MyGLSurfaceView myGLSurfaceView = new MyGLSurfaceView(context);
                        videoplay_parent_content.addView(myGLSurfaceView, 1, 1);

                        postDelayed(new Runnable() {//稍后移除
                            @Override
                            public void run() {
                                try {
                                    videoplay_parent_content.removeView(myGLSurfaceView);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 10);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mStartContainer = findViewById(R.id.start_container);
        centerStartButton = findViewById(R.id.start);
        centerStartButton.setOnClickListener(this);
        mLockView = findViewById(R.id.iv_lock);
        mLockView.setOnClickListener(this);
        videoViewContainer = findViewById(R.id.surface_container);
        videoViewContainer.setOnClickListener(this);
        videoViewContainer.setOnTouchListener(mVideoViewContainerOnTouchListener);
        ahVideoView = findViewById(R.id.videoView);
        // The render callback shows, refreshes and clears screenshots across surface events.
        ahVideoView.setRenderCallback(mIRenderCallback);
        videoView_screenshot = findViewById(R.id.videoView_screenshot);

        mPresenter = new AHVideoBizViewPresenterImpl(this, getHostContext());
        // The presenter drives playback through the render view's media controller.
        mPresenter.bindingIMediaController(ahVideoView.getMediaController());
        mMaskLayerView = findViewById(R.id.mask_layer);
        mMaskLayerViewTop = findViewById(R.id.mask_layer_top);
        mMaskLayerViewBottom = findViewById(R.id.mask_layer_bottom);
        progressBarAlong = findViewById(R.id.pb_progressbar_along);
        reserve = findViewById(R.id.reserve);
        mADView = findViewById(R.id.ad_view);
        // Screen size is read before the bars are built and before any gesture can run.
        initScreenSize();
        initTopBar();
        initBottomBar();

        // Scaling or rotation set on the content is anchored at its top-left corner.
        videoplay_parent_content.setPivotX(0);
        videoplay_parent_content.setPivotY(0);

        // 初始化UI状态
        changeUiToInitial(true);
        // Starts in small-screen mode; changeUiToFullScreen is the other caller of
        // setIsFullScreen.
        setIsFullScreen(false);
    }

    /**
     * 移动网络播放提示的回调
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        /**
         * Position to start from when the user confirms.
         */
        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        /**
         * Starts through the presenter with the alert flag and the saved position, then clears the
         * flag.
         */
        @Override
        public void confirm() {
            mPresenter.tryStartPresenterPlay(mIs234GAlert, progress);
            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }

        /**
         * Cancelling takes the same path as a stop for mobile network.
         */
        @Override
        public void cancel() {
            mobileNetworkIsStopPlay();
        }

        /**
         * This callback never skips the dialog; only mShowVideo234GAlertCallback can.
         */
        @Override
        public boolean onInterceptAlert() {
            return false;
        }
    }

    public AHVideoBizView(Context context) {
        this(context, null);
    }

    public AHVideoBizView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * How long, in ms, the first-frame image stays after the first surface update.
     */
    public void setFirstFrameScreenShotDisappearTime(long time) {
        this.screenShotDisappearTime = time;
    }

    /**
     * Stores width / height and asks for a new layout so onMeasure applies it.
     */
    public void setRatio(float width, float height) {
        ratio = width / height;
        requestLayout();
    }

    /**
     * Does nothing while the render view is absent.
     */
    public void setVideoAspectRatio(int type) {
        if (ahVideoView != null)
            ahVideoView.setOuterVideoRatio(type);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a ratio, normal measuring. Otherwise the width from the spec fixes the height:
        // 1080 px wide with 0.5625 gives 607 px, and both go to the children as EXACTLY.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int measureSpecWidth = getMeasuredWidth();
            int measureSpecHeight = (int) (measureSpecWidth * ratio);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(measureSpecWidth, View.MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureSpecHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // In full screen the view takes focus after each layout so onKeyDown receives the back and
        // volume keys.
        if (isFullScreen()) {
            setFocusableInTouchMode(true);//把自己设置成可触摸
            requestFocus();//获取焦点以接收按键事件
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: while locked it shows the lock button; then the host may
        // consume it; in full screen it returns to the small screen through the delay-aware
        // switch; otherwise default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLooking()) {
                hideOrShowLookView(true);
                return true;
            } else if (mIOperateListener != null &&
                    mIOperateListener.onKeyDownBack()) { // 如果监听到返回按钮事件，就拦截点。
                return true;
            } else if (isFullScreen()) {
                trySwitchBigAndSmall(false, 0, true);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Volume keys only report the volume read at key-down to the host; the key still goes to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mIOperateListener != null && mPresenter != null) {
                //通知声音大小事件
                int systemVolume = mPresenter.getStreamVolume();
                mIOperateListener.onVideoVolumeChange(systemVolume);
            }
            LogUtil.i("videoplayer850", "音量键：");
            if (mPresenter != null) {
                int systemVolume = mPresenter.getStreamVolume();
                LogUtil.i("videoplayer850", "音量值：" + systemVolume);
            }
            return super.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back does nothing while locked.
        if (id == R.id.back) {
            if (!isLooking()) {
                goBack();
            }
        } else if (id == R.id.iv_lock) {
            // The lock button toggles between locked and unlocked.
            if (isLooking()) {
                clikcULockVideo();
            } else {
                clickLockVideoing();
            }
        } else if (id == R.id.start || id == R.id.bottom_start) {
            // Used only to log how long handling the start click took.
            long startTime = System.currentTimeMillis();
            // Until the first play, the host may veto the click; once it declines, later clicks
            // skip this check.
            if (mIOperateListener != null && isFirstClickPlay) {
                // 首次点击播放，由业务方决定是否拦截
                if (mIOperateListener.onFirstClickStartButton()) {
                    return;
                }
                isFirstClickPlay = false;
            }
            // The bottom button refuses to start when the media info has neither a URL nor a video
            // id, and shows a failure toast.
            if (id == R.id.bottom_start) {
                startDismissControlViewTimer();
                MediaInfo mediaInfo = mPresenter.getMediaInfo();
                if (mediaInfo != null && TextUtils.isEmpty(mediaInfo.getUrl()) && TextUtils.isEmpty(mediaInfo.mVId)) {
                    AHUIToast.makeNormalText(getContext(), "播放失败", 0);
                    return;
                }
            }
            // The host may consume the play click; otherwise it toggles between stop and start by
            // the presenter's state.
            if (mIOperateListener == null || !mIOperateListener.onClickPlay()) {
                if (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
            LogUtil.i("AHVideoBizView-View", "播放按钮需要时间:" + (System.currentTimeMillis() - startTime));
        } else if (id == R.id.fullscreen) {
            if (mIOperateListener == null || !mIOperateListener.onClickFullScreen()) {
                // Already full: return to the small screen at once.
                if (isFullScreen()) {
                    switchBigAndSmall(false, 0, true);
                } else if (ScreenOrientationManager.isCanScreenRotation((Activity) getHostContext())) {
                    // With rotation allowed, any pending switch is cancelled and full screen is
                    // posted 400 ms later; otherwise it switches now. Both use orientation 3.
                    cancelFullscreenAction();
                    mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3, true);
                    mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
                } else {
                    switchBigAndSmall(true, 3, true);
                }
            }
        } else if (id == R.id.surface_container) {
            LogUtils.d("ahvideo_debug", "点击1");
            // A drag just ended: this tap is its trailing click and is swallowed.
            if (isChangeVolumeOrBrightnessOrPosition) {
                isChangeVolumeOrBrightnessOrPosition = false;
                return;
            }
            LogUtils.d("ahvideo_debug", "点击1-1");
            // An open right list is closed by the tap instead of toggling the bars.
            if (mListLayout.getVisibility() == View.VISIBLE) {
                VideoAnimUtils.rightOutAnim(mListLayout);
                startDismissControlViewTimer();
                return;
            }
            LogUtils.d("ahvideo_debug", "点击1-2");
            if (mAHVideoViewSetting.isSupportDoubleTouch()) {
                // Two taps within 600 ms: the pending single-tap toggle is removed, playback
                // toggles through the bottom button and the bars toggle once. With taps at 1000
                // and 1300 ms, the first tap's toggle due at 1400 never runs.
                if (isDoubleTouch()) {
                    mHandler.removeMessages(HANDLER_WHAT);
                    LogUtils.d("ahvideo_debug", "点击1-3");
                    // Locked: double taps do not toggle playback.
                    if (isLooking()) {
                        return;
                    }
                    LogUtils.d("ahvideo_debug", "点击1-4");
                    // 双击切换播放/暂停
                    if (Build.VERSION.SDK_INT >= 15) {
                        // callOnClick calls the listener directly, without the click sound and
                        // accessibility event that performClick adds.
                        bottomStartButton.callOnClick();
                    } else {
                        bottomStartButton.performClick();
                    }
                    mHandler.sendEmptyMessage(HANDLER_WHAT);
                } else {
                    LogUtils.d("ahvideo_debug", "点击1-5");
                    // A single tap toggles the bars only after 400 ms, leaving room for a second
                    // tap to cancel it.
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                }
                LogUtils.d("ahvideo_debug", "点击1-6");
                return;
            }
            LogUtils.d("ahvideo_debug", "点击1-7");
            // Without double-tap support the bars toggle at once and the click hook is told,
            // unless ClickUtil reports a fast repeat.
            mHandler.sendEmptyMessage(HANDLER_WHAT);
            if (mVideoClickCall != null && !ClickUtil.isFastDoubleClick()) {
                mVideoClickCall.onClickCall(getCurrentVideoInfo());
            }
        } else if (id == R.id.gestures_view) {
            LogUtils.d("ahvideo_debug", "点击2");
            // Tapping the gesture tip records it as seen, so hideOrShowGesturesTipView will not
            // show it again.
            VideoDefinitionSPreferences.setVideoPlayerGestureTip(getHostContext(), true);
            hideOrShowGesturesTipView(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children lose every touch while isInterceptTouchEvent is true.
        return isInterceptTouchEvent || super.onInterceptTouchEvent(event);
    }

    private void pvReport(Message msg) {
        // Builds the playback report: the IP when present, first-frame latency, video size,
        // duration, bitrate in kbps (1500000 becomes 1500.0), the source type, the current URL and
        // the stall array.
        PlayerPVEntity player = new PlayerPVEntity();
        if (!CheckUtil.isEmpty(msg.obj) && msg.obj instanceof String) {
            player.setRemoteIp((String) msg.obj);
        }
        if (mPresenter != null) {
            player.setFirstVideoFrameLatency(mPresenter.getFirstFrame());
            player.setVideoWidth(mPresenter.getVideoWidth());
            player.setVideoHeight(mPresenter.getVideoHeight());
            player.setVideoDuration((mPresenter.getDuration() * 1.0) / 1000);
            player.setBitrateKbps(mPresenter.getBitrate() * 1.0 / 1000);
            player.setVideoDuration(mPresenter.getVideoTotalTime());
        }
        player.setVideoFrom(mVideoType);
        if (!CheckUtil.isEmpty(getCurrentVideoInfo())) {
            player.setVideoURL(getCurrentVideoInfo().getPlayurl());
        }
        player.setHaltAry(mJa);
        AHPlayerPvReport.postPlayerPV(player);
    }

    public void setLoadFailLayout(IVideoErrorView errorView) {
        // Clearing mLoadFailLayout makes getLoadFailView rebuild the container with the new view;
        // null puts the default view back.
        mLoadFailLayout = null;
        if (errorView == null) {
            mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
        } else if (mVideoErrorView != errorView) {
            mVideoErrorView = errorView;
        }
        getLoadFailView();
    }

    public IVideoErrorView getLoadFailLayout() {
        return mVideoErrorView;
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        mOnRetryButtonClickListener = listener;
    }

    View getLoadFailView() {
        // Built on first use or after setLoadFailLayout: the container is emptied, the error view
        // added full size with its listeners, and its visibility taken from the current state.
        if (mLoadFailLayout == null) {
            mLoadFailLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_load_fail_layout);
            mLoadFailLayout.removeAllViews();
            if (mVideoErrorView == null) {
                mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
            }
            mLoadFailLayout.addView(mVideoErrorView.getView(), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mVideoErrorView.getView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the error view toggles the bars after 400 ms and closes an open
                    // right list.
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                    if (mListLayout.getVisibility() == View.VISIBLE) {
                        VideoAnimUtils.rightOutAnim(mListLayout);
                    }
                }
            });

            mVideoErrorView.getReplayView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry uses the host listener when set; otherwise, with a network, it asks
                    // the presenter to start from the bar's position with the mobile-network
                    // callback, and applies the speed again.
                    if (mOnRetryButtonClickListener != null) {
                        mOnRetryButtonClickListener.onRetryButtonClick();
                    } else {
                        if (!NetUtil.CheckNetState()) {
                            return;
                        }
                        mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()), getProgressBarProgress());
                        setVoideSpeed(mVoideSpeed);
                    }
                }
            });
            mVideoErrorView.getView().setVisibility(mCurrentUIState == UI_STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        }
        // Runs on every call: without an error background URL the default drawable for the current
        // size is set.
        mLoadingFailBgImg = mVideoErrorView.getAHPictureView();
        if (TextUtils.isEmpty(mLoadingErrorBgUrl)) {
            if (mLoadingFailBgImg != null) {
                mLoadingFailBgImg.setPictureResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);// 默认背景图
            }
        }
        return mVideoErrorView.getView();
    }// 加载错误的背景图

    /**
     * 切换为错误UI状态
     */
    @Override
    public void changeUiToError() {
        // Error state: only the error layer may show (unless isHiddenStateView hides it), the
        // timeout is cancelled, the lock released, panels closed and the screen allowed to turn
        // off.
        mCurrentUIState = UI_STATE_ERROR;
        getLoadFailView().setVisibility(isHiddenStateView ? View.INVISIBLE : View.VISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        hideOrShowSwitchDefinition(false);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);

        cancelStopPreparingTimer();

        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // Restores the bottom play button's click listener, which changeUiToWait removes.
        bottomStartButton.setOnClickListener(this);
        hideGestureSlide();
        // 取消观看模式
        cancelLookAndView();

        progressBarAlong.setVisibility(View.GONE);
        keepScreenOn(false);
        // 小窗播放出现错误时处理音频焦点
        if (isSmallWindow) {
            // In small-window mode focus is requested, so losing it can notify the host through
            // onAudioFocusLoss.
            requestAudioFocus();
        }

    }

    /**
     * 播放初始化
     */
    @Override
    public void changeUiToInitial() {
        changeUiToInitial(false);
    }

    /**
     * 播放初始化
     *
     * @param isForce 是否强制切换为初始化状态
     */
    public void changeUiToInitial(boolean isForce) {
        // Does nothing when already NORMAL unless forced; otherwise resets speed to 1x, clears the
        // whole UI including the screenshot, shows the initial layer and tells the state listener.
        LogUtils.d("ahvideo_debug", "changeUi    ToInitial");
        if (mCurrentUIState != UI_STATE_NORMAL || isForce) {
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


    public IVideoInitialView getInitialLayout() {
        return mVideoInitialView;
    }

    public void setInitialLayout(IVideoInitialView initialView) {
        LogUtils.d("ahvideo_debug", "*****setInitialLayout*****");
        // Clearing the container reference forces getInitialView to rebuild with the new view.
        mInitialLayout = null;
        if (initialView == null) {
            mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
        } else if (mVideoInitialView != initialView) {
            mVideoInitialView = initialView;
        }
        getInitialView();
    }

    View getInitialView() {
        // Built on first use or after setInitialLayout; a stored thumbnail URL is loaded again
        // into the new view through the DisplayImageOptions overload.
        if (mInitialLayout == null) {
            mInitialLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_initial_layout);
            mInitialLayout.removeAllViews();
            if (mVideoInitialView == null) {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            }
            mInitialLayout.addView(mVideoInitialView.getView(), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoInitialView.getView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps on the whole layer start playback unless only the play button should;
                    // the play button always does.
                    if (!mAHVideoViewSetting.isOnlyPlaybuttonPlay()) {
                        LogUtils.d("ahvideo_debug", "11111111111");
                        centerStartButton.performClick();
                    }
                }
            });

            mVideoInitialView.getPlayButtonView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtils.d("ahvideo_debug", "22222222222");
                    centerStartButton.performClick();
                }
            });

            if (!TextUtils.isEmpty(mInitialThumbImageUrl))
                setInitialThumbImageUrl(mInitialThumbImageUrl, mInitialThumbImageInfo, mInitialDisplayImageOptions);

            // Visible only if the state is NORMAL when the layer is built.
            mVideoInitialView.getView().setVisibility(mCurrentUIState == UI_STATE_NORMAL ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoInitialView.getView();
    }

    /**
     * 播放缓存状态
     */
    @Override
    public void changeUiToWait() {
        // Buffer loading style with the timeout.
        changeUiToWait(0);
    }

    /**
     * Type 2: loading UI without a style change and without the 30 s timeout.
     */
    public void changeUiToWaitWithoutTimer() {
        changeUiToWait(2);
    }

    /**
     * Source type written into pvReport.
     */
    public void setVideoType(int videoType) {
        mVideoType = videoType;
        LogUtil.d("AHVideoBizView-View", "service line  pass type:" + mVideoType);

    }

    /**
     * 准备播放（表示Loading中界面的UI效果）
     *
     * @param loadingType 0-缓冲加载UI样式；1-初始化加载UI样式；2-不启动准备超时计时；
     */
    @Override
    public void changeUiToWait(int loadingType) {
        // Loading types: 0 buffer style, 1 initial style, 2 no style change and no timeout. Once a
        // loop restart has been seen, each wait starts a new stall array.
        if (mIsLooper) {
            mJa = new JSONArray();
        }
        // Records a stall (skipped for type 1) before the state changes.
        setStuckPvArray(loadingType);
        // Set before getLoadingView so a loading layer built now starts visible.
        mCurrentUIState = UI_STATE_PREPAREINGSHOW;
        if (loadingType == 0) {
            getLoadingLayout().bufferLoadingStyle();
        } else if (loadingType == 1) {
            getLoadingLayout().initialLoadingStyle();
        }
        LogUtils.d("ahvideo_debug", "************changeUiToWait~~~~~~~");
        getLoadingView().setVisibility(isHiddenStateView ? View.INVISIBLE : View.VISIBLE);
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);

        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        // Seeking stays disabled until changeUiToPlay enables it.
        progressBar.setEnabled(false);

        if (loadingType != 2) {// 类型2不启用timer
            startStopPreparingTimer();
        }

        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        bottomStartButton.setOnClickListener(null);// 播放不允许点击播放按钮
        hideGestureSlide();
        // Full-screen window flags are applied again.
        if (isFullScreen()) {
            full(true);
        }
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {// 底部工具栏没有显示的时候，再进行显示
            progressBarAlong.setVisibility(View.VISIBLE);

        }
        // A lock the user set is restored on each wait while locking is enabled.
        if (mAHVideoViewSetting.isLockScreen() && mUserLockVideo) {// 用户已锁屏时保持锁屏状态
            clickLockVideoing();
        }
        isResetVideoView = false;
    }


    /**
     * Null until the loading layer has been built or set.
     */
    public IVideoLoadingView getLoadingLayout() {
        LogUtils.d("gaierlin", "getLoadingLayout "+(mVideoLoadingView == null ? " is null!" : " not null!"));
        return mVideoLoadingView;
    }

    public void setLoadingLayout(IVideoLoadingView loadingLayout) {
        // Clears the container so getLoadingView rebuilds it with the new view; null selects the
        // default.
        mLoadingLayout = null;
        if(loadingLayout == null) {
            mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
        }else {
            if(mVideoLoadingView != loadingLayout) {
                mVideoLoadingView = loadingLayout;
            }
        }
        mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
        getLoadingView();
    }

    View getLoadingView() {
        LogUtils.d("gaierlin", "getLoadingView");
        // Built on first use or after setLoadingLayout; visible only when built while preparing.
        if(mLoadingLayout == null) {
            mLoadingLayout = videoplay_parent_content.<FrameLayout>findViewById(R.id.fl_loading_layout);
            mLoadingLayout.removeAllViews();
            if(mVideoLoadingView==null){
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            }
            mLoadingLayout.addView(mVideoLoadingView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 状态1为加载中
            LogUtils.d("gaierlin", "mCurrentUIState = "+mCurrentUIState+" is "+(mCurrentUIState==UI_STATE_PREPAREINGSHOW?"VISIBLE":"INVISIBLE"));
            mVideoLoadingView.getView().setVisibility(mCurrentUIState==UI_STATE_PREPAREINGSHOW?View.VISIBLE:View.INVISIBLE);
        }
        // Every call puts the default background back when no loading background URL is stored.
        mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
        if(TextUtils.isEmpty(mLoadingBgUrl)) {
            if(mLoadingBgImgView != null) {
                mLoadingBgImgView.setPictureResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);
            }
        }

        return mVideoLoadingView.getView();
    }

    public void setLoadingBackgroupUrl(String mLoadingBgUrl) {
        getLoadingView();
        if(mLoadingBgImgView != null) {
            // An empty URL sets the default as the view's background and keeps any URL stored
            // earlier; a non-empty one is stored and loaded.
            if(TextUtils.isEmpty(mLoadingBgUrl)) {
                mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);
            }else {
                this.mLoadingBgUrl = mLoadingBgUrl;
                mLoadingBgImgView.setPictureUrl(mLoadingBgUrl);
            }
        }
    }
    public void setLoadingErrorBackgroupUrl(String loadingErrorBgUrl){
        getLoadingView();
        // Acts only if an earlier getLoadFailView set mLoadingFailBgImg.
        if(mLoadingFailBgImg != null) {
            if(TextUtils.isEmpty(loadingErrorBgUrl)) {
                mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);
            }else {
                mLoadingErrorBgUrl = loadingErrorBgUrl;
                mLoadingFailBgImg.setPictureUrl(mLoadingErrorBgUrl);
            }
        }
    }
    /**
     * Play state: the play layer shows, the timeout is cancelled, seeking enabled, and the right
     * list and switch view hidden. The gesture tip may show in full screen, the thin bar shows
     * while the bottom bar is hidden, and the center button while it is visible.
     */
    @Override
    public void changeUiToPlay() {
        Log.d("gaierlin", "********changeUiToPlay*********");
        // 状态2为播放中
        mCurrentUIState = UI_STATE_COMPLETESHOW;
        cancelStopPreparingTimer();
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getInitialView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.VISIBLE);
        progressBar.setEnabled(true);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);

        if(getAHVideoPlayBizStateListener()!=null){
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // Restores the bottom play button's listener removed during loading.
        bottomStartButton.setOnClickListener(this);
        hideGestureSlide();
        if (this.isFullScreen()){
            hideOrShowGesturesTipView(true);
        }
        if(mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }

        if(mAHVideoViewSetting.isShowCenterStartButton() && getBottomContainerIsVisible()) {
            LogUtils.d("gaierlin", "***********XXXXXXXXX*************");
            hideOrShowCenterStartButton(true);
        }

        isResetVideoView = false;
    }

    public IVideoPlayView getPlayLayout() {
        return mVideoPlayView;
    }

    public void setPlayLayout(IVideoPlayView playLayout) {
        // Same rebuild rule as setInitialLayout, for the play layer.
        mPlayLayout = null;
        if(playLayout == null) {
            mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
        }else {
            if(mVideoPlayView != playLayout) {
                mVideoPlayView = playLayout;
            }
        }

        getPlayView();
    }

    View getPlayView() {
        // Built on first use; visible only when built during COMPLETESHOW.
        if(mPlayLayout == null) {
            mPlayLayout = videoplay_parent_content.<FrameLayout>findViewById(R.id.fl_play_layout);
            mPlayLayout.removeAllViews();
            if(mVideoPlayView==null){
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            }
            mPlayLayout.addView(mVideoPlayView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mVideoPlayView.getView().setVisibility(mCurrentUIState==UI_STATE_COMPLETESHOW?View.VISIBLE:View.INVISIBLE);
        }
        return mVideoPlayView.getView();
    }


    /**
     * 延时隐藏bottom container 和 head container.
     */
    private void startDismissControlViewTimer() {

        // Cancels first so only one hide is pending and the delay counts from now.
        cancelDismissControlViewTimer();
        mHandler.sendEmptyMessageDelayed(DISMISS_CONTROL, defaultHideTime);

    }
    /**
       * 取消隐藏bottom container 和 head container.
       */
     private void cancelDismissControlViewTimer() {
          mHandler.removeMessages(DISMISS_CONTROL);
      }
    /**
       * 初始化控制bar.
       */
    private void initBottomBar() {
         // Rebuilds the bottom bar while keeping its state: values read from the old views, when
         // present, go into the new ones; the first call uses 0 and "00:00".
         int mProgress = 0;
         int mDuration = 0;
         int lastFrameProgress = 0;
         String tNumber = "00:00";
         String cNumber = "00:00";
    
         // restore last state.
         if (progressBar != null) {
              mProgress = progressBar.getProgress();
              mDuration = progressBar.getMax();
              lastFrameProgress = progressBar.getSecondaryProgress();
          }
         // restore time text.
         if (totalTimeTextView != null) {
             tNumber = totalTimeTextView.getText().toString();
         }
         if (currentTimeTextView != null) {
             cNumber = currentTimeTextView.getText().toString();
         }
        if (bottomBar == null) {
    
             bottomBar =  findViewById(R.id.videoplayer_bottom_bar);
         }
         // The bar is emptied and inflated again with a null root, so fresh views replace the old
         // ones and the old references are overwritten below.
         bottomBar.removeAllViews();
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(getHostApplicationContext());
        bottomBar.addView(mInflater.inflate(R.layout.ahlib_videoplayer_bottom_bar,null));
        bottomContainer =  bottomBar.findViewById(R.id.layout_bottom);

        //可视化播放点
        ViewGroup mVp_root = bottomBar.findViewById(R.id.video_point_root);
        // The points sit in the bottom bar, and touches on them hold off auto-hide.
        mVideoPointHolder = new VideoPointHolder(getContext(), mVp_root, mVideoPointOnTouchListener);
        mVideoPointHolder.setItemClickListener(mRecyclerItemClickListener);

        bottomStartButton =  bottomBar.findViewById(R.id.bottom_start);
        // Selected means not playing here; see setUiToPlay.
        bottomStartButton.setSelected(true);
        // 2.text initial.

        totalTimeTextView = bottomBar.findViewById(R.id.total);
        totalTimeTextView.setText(tNumber);
        currentTimeTextView =  bottomBar.findViewById(R.id.current);
        currentTimeTextView.setText(cNumber);
        // 3.seekbar progress initial.
         progressBar = bottomBar.findViewById(R.id.progress);
        // The seek bar's touch listener only tracks the finger; the change listener does the
        // seeking.
        progressBar.setOnTouchListener(mProgressBarOnTouchListener);
        progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
         progressBar.setMax(mDuration);
         progressBar.setProgress(mProgress);
         progressBar.setSecondaryProgress(lastFrameProgress);

        // The point group shares the bar's max so points line up with the timeline.
        videoPointGroup = bottomBar.findViewById(R.id.video_point_group);
        videoPointGroup.setVideoTotalMills(mDuration);
        mVideoPointHolder.setVpGroupLayout(videoPointGroup);
        mVideoPointHolder.setCurrentPlayTime(mProgress, false);

        setVideoPoint(mProgress);

        // 4.big screen button
        fullscreenButton =  bottomBar.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        // The ad view gets the bottom bar and point views to check against.
        mADView.setCheckView(bottomContainer, mVideoPointHolder, videoPointGroup);
    }

    /**
     * init the top container.
     */
    private void initTopBar() {

        // Each call builds a new VideoTopBar and wires it: feedback, definition switching, the
        // presenter as list listener, speed changes and back.
        if (topBar == null) {

            topBar =  findViewById(R.id.videoplayer_list_top_bar);
        }
        topBar.removeAllViews();
        // all top relative views here.
        // inner view:back_button+title_text
        topContainer = new VideoTopBar(getHostApplicationContext());
        topContainer.setRightListDataCall(mListDataCall);
        topBar.addView(topContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        /**
         *  反馈
         */
        topContainer.getmUserFeedBack().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback hides both bars after opening the popup.
                showFeedbackDialogPopwindow();
                hideOrShowTopContainer(false);
                hideOrShowBottomContainer(false);
            }
        });
        /**
         * 清晰度切换监听
         */
        topContainer.setSwitchVideoListener(mSwitchVideoDefinitionListener);
        /**
         * 播放右侧列表用监听
         */
        topContainer.setVideoInfoListModifyListener(mPresenter);
        topContainer.setVoideSpeedListener(new VoideSpeedListener() {
            @Override
            public void onVoiceSpeed(String voiceSpeed) {
                setVoideSpeed(voiceSpeed);
            }
        });
        backButton = topContainer.backButton;
        backButton.setOnClickListener(this);
        titleTextView = topContainer.titleTextView;

        // Video infos are passed on when data was set before this call.
        if(mVideoBizViewData != null) {
            topContainer.setmVideoInfos(mVideoBizViewData.getCopieslist());
        }

        // if AB version is "B",show feedback button.
        if ("B".equals(SdkUtil.getSdkABVersionSync("android_video_player_feedback_switch_v2"))) {
            // Feedback button shown only for the B variant.
            topContainer.getmUserFeedBack().setVisibility(View.VISIBLE);

        } else {
            topContainer.getmUserFeedBack().setVisibility(View.GONE);
        }
        // The right list and its adapter are also created here, so each call replaces the adapter.
        mListLayout = findViewById(R.id.list_layout);
        mRightListView = (ListView) findViewById(R.id.right_list_view);
        mRightListAdapter = new RightListAdapter(getHostApplicationContext());
        mRightListView.setAdapter(mRightListAdapter);
    }

    /**
     * Builds the top bar on first access.
     */
    public VideoTopBar getTopBar(){
        if(topContainer==null){
            initTopBar();
        }
        return topContainer;
    }
    /**底部和头部有一个显示，则都隐藏，如果都隐藏，则都显示 */
    private void topOrBottomContainerShow(){
    	// Toggle: when either bar is visible both hide; when both are hidden both show. Hiding is
    	// skipped while the finger is on the seek bar.
    	boolean mDisplay=!getBottomContainerIsVisible()&&!getTopontainerIsVisible();
        if(!mDisplay&&mTouchingProgressBar){
        	return;
        }
        // Locked: only the lock button toggles.
        if(isLooking()){
			hideOrShowLookView(!isShowLookView());
			return;
        }
        hideOrShowLookView(mDisplay);
        LogUtils.d("gaierlin", "finallyVisible = " + mDisplay);
    	hideOrShowTopContainer(mDisplay);
    	hideOrShowBottomContainer(mDisplay);
        animMaskLayerView(mDisplay);
    }
    /** 获取底部bottom container状态 */
    private boolean getBottomContainerIsVisible(){
    	return (bottomContainer.getVisibility()==View.VISIBLE);
    }
    
    /** 获取topbar是否显示 */
    private boolean getTopontainerIsVisible(){
    	return (topContainer.getVisibility()==View.VISIBLE);
    }




    /**
     * 显示或隐藏底部.
     *
     * @param isVisible
     *            是否可见
     */

    @Override
    public void hideOrShowBottomContainer(boolean isVisible) {
        // Animated, and the host is told.
        hideOrShowBottomContainer(isVisible,true,false);
    }
    public void hideOrShowBottomContainer(boolean isVisible,boolean isResponseListener) {
        hideOrShowBottomContainer(isVisible,isResponseListener,false);
    }
    public void hideOrShowBottomContainer(boolean isVisible,boolean isResponseListener,boolean isImmediately) {
        // The host may take over; then nothing below runs.
        if(mIOperateListener!=null&&mIOperateListener.onChangeBottomContainerDisplay(isVisible)){
            return;
        }
        //防止出现准备播放和错误时出现的加载动画出现后底部出现
        if(isVisible && getCurrentUIState()!=UI_STATE_COMPLETESHOW&&getCurrentUIState()!=UI_STATE_PREPAREINGSHOW){
            // Showing is refused unless playing or preparing, so the bar cannot appear over the
            // error or initial layers.
            return;
        }

        // The thin bar is the inverse: a hide while preparing or playing shows it, and any show,
        // or a disabled setting, hides it.
        if(mAHVideoViewSetting.isShowAlongProgressBar() && !isVisible) {
            if(mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW) {
                progressBarAlong.setVisibility(View.VISIBLE);
            }
        }else {
            LogUtil.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = "+isVisible);
            progressBarAlong.setVisibility(View.GONE);
        }
        // reset show time if is gone.
        if (isVisible&&mAHVideoViewSetting.isShowBottomContainer()) {
            // Showing restarts auto-hide.
            startDismissControlViewTimer();
        }
        // Locked: showing stops here, after the timer restart, so the bars stay hidden.
        if(isVisible && isLooking()){return;}

        // In play state the center button follows the bar.
        if(UI_STATE_COMPLETESHOW == getCurrentUIState()){
            hideOrShowCenterStartButton(isVisible);
        }

        // A disabled bottom bar is hidden whatever isVisible says.
        if(!mAHVideoViewSetting.isShowBottomContainer()) {
            if(isImmediately){
                bottomContainer.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
            }else{
                VideoAnimUtils.bottomOutAnim(bottomContainer);
                mHandler.sendEmptyMessage(BOTTOM_HIDE_ANIM_END);
                VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
            }
        }else{
            // Immediate: visibility set without animation; the mask follows only in play state.
            if(isImmediately){//isImmediately 立即执行
                bottomContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if(UI_STATE_COMPLETESHOW == getCurrentUIState()){
                    mMaskLayerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                // Showing refreshes the time text, which setPlayTime skips while the bar is
                // hidden.
                if(isVisible){
                    setPlayTime(mPresenter.getPosition(), mPresenter.getDuration());
                }
            }else{
                // Animated: the mask follows its setting, the bar and bottom gradient slide, and
                // BOTTOM_HIDE_ANIM_END marks the points hidden.
                mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
                if(isVisible) {
                    VideoAnimUtils.bottomInAnim(bottomContainer);
                    VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
                } else {
                    VideoAnimUtils.bottomOutAnim(bottomContainer);
                    mHandler.sendEmptyMessage(BOTTOM_HIDE_ANIM_END);
                    VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                }
                if(UI_STATE_COMPLETESHOW == getCurrentUIState()){
                    animMaskLayerView(isVisible);
                }
                if(isVisible) {
                    setPlayTime(mPresenter.getPosition(), mPresenter.getDuration());
                }
            }
        }
        // The fullscreen icon is refreshed on every call.
        fullscreenButton.setImageResource(isFullScreen() ? R.drawable.ahlib_videoplayer_icon_small
                : R.drawable.ahlib_videoplayer_icon_bigger);

        if(!mAHVideoViewSetting.isShowBottomPlayButton()) {
            bottomStartButton.setVisibility(View.GONE);
        }else {
            bottomStartButton.setVisibility(mAHVideoViewSetting.isShowBottomPlayButton() ? View.VISIBLE : View.GONE);
        }

        // isResponseListener false keeps the host from hearing about internal resets.
        if(mIOperateListener != null && isResponseListener) {
            mIOperateListener.onChangeTopBottomLayoutVisibility(isVisible);
        }

        // Point visibility may have changed with the bar.
        notifyVideoPointVisible();
    }

    /**
     * 显示或隐藏头部.
     *
     * @param isVisible
     *            是否可见
     * @param isImmediately
     *            是否立即执行(不使用动画)
     */
    private void hideOrShowTopContainer(boolean isVisible, boolean isImmediately) {
        // The host is asked first; it is told false when the top container is disabled.
        if(mIOperateListener!=null
                && mIOperateListener.onChangeTopContainerDisplay(mAHVideoViewSetting.isShowTopContainer()?isVisible:false)){
            return;
        }
        if (isVisible && isLooking()) {
            //要展示时发现是looking状态,直接返回不处理
            return;
        }

        //防止出现准备播放和错误时出现的加载动画出现后顶部出现
        if(isVisible && getCurrentUIState() != UI_STATE_COMPLETESHOW && getCurrentUIState() != UI_STATE_PREPAREINGSHOW && getCurrentUIState() != UI_STATE_ERROR){
            // The top bar may also show in the error state, unlike the bottom bar.
            return;
        }

        if (isVisible&&mAHVideoViewSetting.isShowTopContainer()) {
            startDismissControlViewTimer();
        }

        // The definition selector follows the bar, subject to its setting.
        hideOrShowVideoDefinitionSelect(isVisible);
        // A disabled top container stays invisible; otherwise immediate calls set visibility and
        // others slide.
        if(!mAHVideoViewSetting.isShowTopContainer()){
            topContainer.setVisibility(View.INVISIBLE);
        }else if(isImmediately){
            topContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }else if(isVisible){
            VideoAnimUtils.topInAnim(topContainer);
        }else{
            VideoAnimUtils.topOutAnim(topContainer);
        }
        if(!mAHVideoViewSetting.isShowTitleText()){
            titleTextView.setVisibility(View.INVISIBLE);
        }else{
            titleTextView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        // Title text restored on each call.
        titleTextView.setText(mVideoTitle);

        // Speed and playlist entries follow the bar, subject to their settings.
        hideOrShowVideoSpeed(isVisible);
        hideOrShowPlayListView(isVisible);

    }
    /**
     * 显示或隐藏头部.
     *
     * @param isVisible
     *            是否可见
     */

    @Override
    public void hideOrShowTopContainer(boolean isVisible) {
        hideOrShowTopContainer(isVisible,false);
    }

    public void setVideoPointItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener) {
        mVideoPointItemClickListener = listener;
    }

    public void setVideoPointVisibleListener(OnVideoPointVisibleListener listener) {
        mVideoPointVisibleListener = listener;
    }


    /**
     * 通知外部视频打点可见状态改变
     */
    private void notifyVideoPointVisible() {
        LogUtils.d("gaierlin", "01-mVideoPointVisibleListener " + (mVideoPointVisibleListener == null ? " is null" : " not null"));
        // Visible means the bottom bar and the points are both visible. When that or the size
        // differs from the last report the cache is updated, but the host is told only while the
        // points are visible.
        if (mVideoPointVisibleListener != null) {

            boolean visible = getBottomContainerIsVisible() && mVideoPointHolder.isVisibility();
            LogUtils.d("gaierlin", "02-mVideoPointVisibleListener getBottomContainerIsVisible() = " + getBottomContainerIsVisible());
            LogUtils.d("gaierlin", "03-mVideoPointVisibleListener mVideoPointHolder.isVisibility() = " + mVideoPointHolder.isVisibility());
            LogUtils.d("gaierlin", "04-mVideoPointVisibleListener visible = " + visible);
            LogUtils.d("gaierlin", "05-mVideoPointVisibleListener isVideoPointVisible = " + isVideoPointVisible);
            boolean largeSize = mVideoPointHolder.isLargeSize();
            LogUtils.d("gaierlin", "06-mVideoPointVisibleListener largeSize = " + largeSize);
            LogUtils.d("gaierlin", "07-mVideoPointVisibleListener isLargeSize = " + isLargeSize);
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
        // Zero until the bar exists.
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
        // Posted to the bar's queue so the update runs on the UI thread; skipped while the finger
        // is on the bar.
        progressBar.post(new Runnable() {
            public void run() {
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
        // Each update also checks for playback while the activity is paused.
        reportBackstagePlay();
    }

    @Override
    public void setProgressBarMax(final int max) {
        progressBar.post(new Runnable() {
            public void run() {
                // Buffered progress is accepted from now on.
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
                if (mIsSetProgressBarMax) {
                    progressBar.setSecondaryProgress(secondaryProgress);
                    progressBarAlong.setSecondaryProgress(secondaryProgress);
                }
            }
        });
    }

    @Override
    public void setPlayTime(String currentTime, String totalTime) {
        // Text updates only while the bottom bar is visible and the seek bar is untouched.
        if (bottomContainer.getVisibility() != VISIBLE) {
            return;
        }
        if (!mTouchingProgressBar) {
            // Width reserved for the text: 33 dp normally, 52 dp for an eight-character text such
            // as "01:00:00".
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
        // A position lower than the last one means playback restarted, e.g. last 59800 and now
        // 200; it is checked before the visibility test so restarts are seen with the bar hidden.
        if (currentMillis < mLastTime) {
            mIsLooper = true;
            passIPToMainThread();
        }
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
        // Switch state: overlays and bars hidden, timeout started, and the current progress saved
        // for stopPlay.
        mCurrentUIState = UI_STATE_SWITCH_DEFINITION;
        getLoadFailView().setVisibility(INVISIBLE);
        getLoadingView().setVisibility(INVISIBLE);
        getPlayView().setVisibility(INVISIBLE);

        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        startStopPreparingTimer();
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
        // Showing is refused when the definition view setting is off; hiding hides both the
        // selector and the switch view.
        if (show && !mAHVideoViewSetting.isShowVideoDefinitionView()) return;
        getTopBar().hideOrShowVideoDefinitionClearSelect(show ? VISIBLE : GONE);
        hideOrShowSwitchDefinition(show);
    }

    private void hideOrShowSwitchDefinition(boolean show) {
        getVideoDefinitionView().hideOrShowSwitchDefinition(show ? VISIBLE : GONE);
    }

    private void hideOrShowVideoDefinitionSelect(boolean show) {
        // The selector is never shown while the setting is off.
        boolean showDefinition = mAHVideoViewSetting.isShowVideoDefinitionView();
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
        // Completed: IP report sent, UI reset with an animated mask and the screenshot cleared,
        // completed layer shown, resume point dropped, pending switch cancelled and window flags
        // restored; the content view is not moved.
        passIPToMainThread();
        mCurrentUIState = UI_STATE_COMPLETED;
        resetVideoViewUI(false);
        getCompleteView().setVisibility(VISIBLE);
        //重置停止播放时的进度
        mStopPlaybackProgress = -1;
        cancelFullscreenAction();
        if (isFullScreen())
            full(false);
        if (getAHVideoPlayBizStateListener() != null)
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        // An open feedback popup and the ad data are cleared.
        if (vfdpopupwindow != null && vfdpopupwindow.isShowing()) {
            vfdpopupwindow.dismiss();
        }
        mADView.setData(null);
    }

    private void passIPToMainThread() {
        // Resolves the host's address on a new thread, since network access on the main thread
        // throws; the IP is posted to mHandler for pvReport. Any failure, including no current
        // VideoInfo or a bad URL, is printed and no report is sent.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(getCurrentVideoInfo().getPlayurl());
                    String ip = InetAddress.getByName(url.getHost()).getHostAddress();
                    if (!CheckUtil.isEmpty(ip)) {
                        Message message = new Message();
                        message.what = HANDLER_WHAT_FOR_IP;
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

    public IVideoCompleteView getCompleteLayout() {
        return mVideoCompleteView;
    }

    public void setCompleteLayout(IVideoCompleteView completeView) {
        // Same rebuild rule as setInitialLayout, for the completed layer.
        mCompleteLayout = null;
        if (completeView == null) {
            mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
        } else if (mVideoCompleteView != completeView) {
            mVideoCompleteView = completeView;
        }

        getCompleteView();
    }

    View getCompleteView() {
        // Built on first use; a stored thumbnail is loaded again through the DisplayImageOptions
        // overload, and the layer is visible only when built in COMPLETED.
        if (mCompleteLayout == null) {
            mCompleteLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_complete_layout);
            //调用之前先将其他布局移除
            mCompleteLayout.removeAllViews();

            if (mVideoCompleteView == null) {
                mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
            }
            mCompleteLayout.addView(mVideoCompleteView.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            // Taps follow the same rule as on the initial layer.
            mVideoCompleteView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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

            if (!TextUtils.isEmpty(mCompleteThumbImageUrl)) {
                setCompleteThumbImageUrl(mCompleteThumbImageUrl, mCompleteThumbImageInfo, mCompleteDisplayImageOptions);
            }
            mVideoCompleteView.getView().setVisibility(mCurrentUIState == UI_STATE_COMPLETED ? VISIBLE : INVISIBLE);
        }
        return mVideoCompleteView.getView();
    }

    /**
     * 重置各种view视图到默认效果，并清除截图
     *
     * @param clearSource 为true时直接隐藏遮罩层，否则以动画隐藏
     */
    private void resetVideoViewUI(boolean clearSource) {
        // This overload always clears the screenshot.
        resetVideoViewUI(true, clearSource);
    }

    /**
     * 重置各种view视图到默认效果
     *
     * @param clearScreenshot 是否清除已保存的截图
     * @param clearSource     为true时直接隐藏遮罩层，否则以动画隐藏
     */
    private void resetVideoViewUI(boolean clearScreenshot, boolean clearSource) {
        // Back to defaults: all overlays hidden, the mask hidden at once or animated, bars hidden
        // (at once when clearSource), lists closed, both bars set to 0 with seeking enabled,
        // timeout cancelled and panels closed.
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
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setEnabled(true);
        mVideoPointHolder.setCurrentPlayTime(0, false);
        setVideoPoint(0);
        progressBarAlong.setMax(0);
        progressBarAlong.setProgress(0);
        progressBarAlong.setSecondaryProgress(0);


        bottomStartButton.setOnClickListener(this);

        cancelStopPreparingTimer();

        hideGestureSlide();
        if (clearScreenshot) {
            mScreenshotBitmap = null;
            setVideoViewScreenshot(null);
        }

        // The lock survives one reset when the presenter saved it; the saved flag is then cleared,
        // so only that reset keeps it.
        if (!mPresenter.isSaveLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        }
        hideOrShowLookView(false);
        mPresenter.setSaveLockScreen(false);
        progressBarAlong.setVisibility(GONE);
    }

    private VideoAdjustView getVideoAdjustView() {
        // A ViewStub inflates once and removes itself, so inflate runs only while the view is
        // still null.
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
        // Only panels marked shown are dismissed.
        if (showProgAnim)
            dismissProgressDialog();
        if (showVolumAniming)
            dismissVolumDialog();
        if (showBriAniming)
            dismissBrightnessDialog();
        // The mask stays while the bottom bar is up.
        if (!getBottomContainerIsVisible()) {
            mMaskLayerView.setVisibility(GONE);
        }
    }

    private View getVideoGesturesTipView() {
        // Inflated on first use; its click goes to onClick.
        if (mVideoGesturesTipView == null) {
            ((ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_gestures_tip_view)).inflate();
            mVideoGesturesTipView = videoplay_parent_content.findViewById(R.id.gestures_view);
            mVideoGesturesTipView.setOnClickListener(this);
        }
        return mVideoGesturesTipView;
    }

    private void hideOrShowGesturesTipView(boolean needShow) {
        // Shown only with both vertical gestures on, the tip not yet seen, and in play state; the
        // final check hides it whenever not full screen, even right after a show.
        if (needShow) {
            if (mAHVideoViewSetting.isGestureAdjustBrightness() &&
                    mAHVideoViewSetting.isGestureVolumeControl() &&
                    !VideoDefinitionSPreferences.getVideoPlayerGestureTip(getHostContext()) &&
                    mCurrentUIState == UI_STATE_COMPLETESHOW) {
                getVideoGesturesTipView().setVisibility(VISIBLE);
            }
        } else {
            getVideoGesturesTipView().setVisibility(GONE);
        }

        if (!isFullScreen()) {
            getVideoGesturesTipView().setVisibility(GONE);
        }
    }

    // 显示调节进度对话框
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                      int totalTimeDuration) {
        // Called on every seek move.
        LogUtils.d("gaierlin", "showProgressDialog");
        getVideoAdjustView().setProgressViewVisibility();
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showProgAnim);
        showProgAnim = true;
        // Percent of duration: 150000 of 600000 gives 25; skipped for a zero duration.
        if (totalTimeDuration > 0)
            getVideoAdjustView().setProgressValue(seekTime, " / " + totalTime, seekTimePosition * 100 / totalTimeDuration);
        // In full screen the bars, definition view and lock button hide during the drag.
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
        // Flag cleared before the fade-out call.
        showProgAnim = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showProgAnim);
    }

    // 调节音量
    protected void showVolumDialog(int currentVolume, int maxVolume) {
        // Called on every volume move with the presenter's current max.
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
        // Called on every brightness move; the panel shows the 1..255 value.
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
        // Playing: the play layer and icons switch to playing and the first-click veto no longer
        // applies.
        if (mVideoPlayView != null) {
            mVideoPlayView.playingStyle();
        }
        setUiToPlay(true);
        isFirstClickPlay = false;
    }


    @Override
    public void onStopStatusUI() {
        if (mVideoPlayView != null) {
            mVideoPlayView.stopStyle();
        }
        setUiToPlay(false);
        // Pausing right after playback captures the frame on the next loop, for later surface
        // events and resume.
        if (mPresenter.getOldCurrentState() == IMediaPlayState.STATE_PLAYING) {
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
        // The bottom button is selected while not playing.
        bottomStartButton.setSelected(!isPlaying);

    }

    public boolean startPlay() {
        LogUtils.d("gaierlin", "***********startPlay");
        // -1 means resume at the point saved by stopPlay.
        return startPlay(-1);
    }

    public boolean startPlay(int progress) {
        LogUtil.d("AHVideoBizView-View", "----startPlay");
        LogUtils.d("gaierlin", "***********startPlay(int progress)");
        // A negative progress takes the point saved by stopPlay (stopped at 42000, resumes at
        // 42000), and that point is consumed.
        if(progress < 0) {
            progress = mStopPlaybackProgress;
        }
        mStopPlaybackProgress = -1;

        // The presenter may show the mobile-network dialog through the callback.
        boolean canPlay = mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(progress), mIs234GAlert, progress);

        // Speed is applied whether or not playback starts.
        setVoideSpeed(mVoideSpeed);
        if (canPlay) {
            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }
        return canPlay;
    }

    private void hideOrShowCenterStartButton(boolean show) {
        //设置不显示时始终隐藏
        LogUtils.d("gaierlin", "hideOrShowCenterStartButton = " + show);
        // A disabled center button stays hidden.
        if (!mAHVideoViewSetting.isShowCenterStartButton()) {
            centerStartButton.setVisibility(View.GONE);
            return;
        }
        centerStartButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * 连续点击
     */
    private boolean isDoubleTouch() {
        // Shifts the two-slot window and stores now; true when the older tap is within 600 ms:
        // taps at 1000 and 1450 give true, at 1000 and 1700 false. uptimeMillis does not follow
        // wall-clock changes.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 600) {//最早一次点击在600ms内
            return true;
        }
        return false;
    }



    @Override
    public void mobileNetworkIsStopPlay() {
        // In full screen both expressions give the small screen: false and orientation 0, as a
        // click.
        if (isFullScreen()) {
            switchBigAndSmall(!isFullScreen(),
                    !isFullScreen() ? 3 : 0, true);
        }

        // Small window: release the player and show the error layer.
        if (isSmallWindow) {//小窗时释放播放器并显示错误界面
            mPresenter.release();
            changeUiToError();
        }
    }

    @Override
    public boolean showVideo234GAlert(final IShowVideo234GAlertCallback finalShowVideo234GAlertCallback) {
        // Returns true when a dialog is shown or already showing.
        boolean result = false;

        // Host interception skips the dialog and reports false.
        if (getShowVideo234GAlertCallback() != null) {
            boolean bb = getShowVideo234GAlertCallback().onInterceptAlert();
            if (bb) {
                return false;
            }
        }


        if (videoPlayDialog != null && videoPlayDialog.isShowing()) {
            return true;
        }

        // Only on a mobile network, for non-local media, with only-Wi-Fi playback on: playback and
        // buffering stop, the flag is set and the dialog shown.
        if (NetUtil.isMobile() && !isLocalUrl()) {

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
                            // Confirming turns only-Wi-Fi off through the static setting, which
                            // later checks also see, then runs both callbacks and closes.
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
                // True even when building the dialog failed and was printed.
                result = true;
            }

        }


        return result;
    }


    /**
     * 显示反馈的弹出窗口
     */
    public void showFeedbackDialogPopwindow() {
        // Needs the render view, its controller and a player.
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
        // Encode type is "H264" when the data source contains "mp4", else "unknow".
        if (ahVideoView.getMediaController().getMediaPlayer().getDataSource().contains("mp4")) {
            encodeType = "H264";
        } else {
            encodeType = "unknow";
        }

        String codec = "";
        if (ahVideoView.getMediaController().getMediaPlayer() instanceof IjkMediaPlayerProxy) {//解码方式
            codec = ((IjkMediaPlayerProxy) ahVideoView.getMediaController().getMediaPlayer()).getInternalMediaPlayer().getMediaInfo().mVideoDecoder;
        }

        // Hardware flag 0 only for the "avcodec" decoder; any other value, including the empty
        // default for other player types, gives 1.
        final int ishardwareacc;
        if (codec.equals("avcodec")) {
            ishardwareacc = 0;
        } else {
            ishardwareacc = 1;
        }


        vfdpopupwindow = new VideoFeedBackPopupWindow(getActivity(getHostContext()));
        vfdpopupwindow.setCommitClickListener(new VideoFeedBackPopupWindow.onCommitClickListener() {
            // Each submission posts with type 1, an empty tag and the codec values; the response
            // is ignored.
            int type = 1;
            String tag = "";

            @Override
            public void onCommitClick(String feedBackText) {
                new VideoPlayerFeedBackInfoServant().postFeedBackInfo(new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String s, EDataFrom eDataFrom, Object requestTag) {
                    }
                }, encodeType, type, tag, ishardwareacc, feedBackText);
            }
        });

        vfdpopupwindow.setDatas(AHMediaPlayerConfig.getInstance().getmFeedBackShowName(), AHMediaPlayerConfig.getInstance().getmFeedBackType());
        // The popup sits 280 dp from the right edge, offset upward by the top bar's height.
        int menuX = ScreenUtils.getScreenWidth(getHostContext())
                -(int)ScreenUtils.dpToPx(getHostContext(), 280);
        int menuY = topContainer.getHeight();

        vfdpopupwindow.show(topContainer, menuX, -menuY);
    }


    private boolean isLocalUrl() {
        // Local means a URL that is not a network URL; no media info or an empty URL counts as not
        // local, so the mobile alert may apply.
        MediaInfo mediaInfo = getContentMediaInfo();
        if(mediaInfo != null){
            String path = mediaInfo.getUrl();
            if(!TextUtils.isEmpty(path)){
                return !URLUtil.isNetworkUrl(path);
            }
        }
        return false;
    }

    @Override
    public void setVideoInfos(List<VideoInfo> videoInfos) {
        getTopBar().setmVideoInfos(videoInfos);
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        // Read from the top bar, so it follows the selected definition.
        return getTopBar().getCurrentVideoInfo();
    }

    /**
     * 非Wifi下也直接播放, 不再提示用户
     */
    public void startPlayNoMatter234G() {
        // Turns only-Wi-Fi off for every later check via the static setting, then starts.
        AHVideoViewSetting.setIsOnlyWifiPlay(false);
        startPlay();
    }

    public void stopPlay() {
        // No-op in the error state, which keeps the saved resume point.
        if(UI_STATE_ERROR == mCurrentUIState){
            return;
        }
        // The saved point lets the next startPlay() resume here.
        mStopPlaybackProgress = getProgressBarProgress();
        if(UI_STATE_SWITCH_DEFINITION == mCurrentUIState){
            mStopPlaybackProgress = mSwitchClaritySchedule;//当时正在切画质,所以取切画质的进度.
        }
        LogUtil.d("AHVideoBizView-View", "----stopPlay");
        mPresenter.stopPlay();
    }

    public boolean isPlay() {
        return mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING;
    }

    public boolean isPause() {
        return mPresenter.getmCurrentState() == IMediaPlayState.STATE_PAUSED;
    }

    public boolean isGuessTheStatePlay() {
        // A pause the presenter expects to turn into playback still counts as playing; outside
        // play and pause the presenter decides.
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
        // Sensor changes reach mScreenOrientationCallBack after this.
        ScreenOrientationManager.getInstance(getHostContext()).registerMonitor(mScreenOrientationCallBack, this);
    }

    /**
     * 注销前台对屏幕的监听
     */
    public void unregisterOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).unregisterMonitor(this);
    }

    public void trySwitchBigAndSmall(final boolean isFullScreen){

        // Posted so the switch runs on mHandler's loop: 3 for full, 0 for small, not as a click.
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

        // Any pending switch is dropped first.
        cancelFullscreenAction();

        // Within 600 ms of the last configuration change the switch waits the remainder: a change
        // at 10000 and a call at 10250 give a 350 ms delay.
        if (mConfigurationChangedTime != 0 && System.currentTimeMillis() - mConfigurationChangedTime <= 600) {
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(isFullScreen, orientation,switchByClick);
            final long delay = 600 - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtil.i("AHVideoBizView-View", "延迟---旋转屏幕方向请求:" + !isFullScreen()+"延迟时间: "+String.valueOf(delay));
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, delay );
        } else {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    public void cancelFullscreenAction() {//取消全屏动作
        // Removes only the runnable last stored in the field.
        if (mSwitchBigAndSmallRunnable != null) {
            LogUtil.i("AHVideoBizView-View", "取消---旋转屏幕方向请求:" + !isFullScreen());
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }

    /**
     * Orientation 3 for full screen, 0 otherwise.
     */
    public void switchBigAndSmall(boolean isFullScreen) {
        int orientation = 0;
        if (isFullScreen) {
            orientation = 3;
        }
        switchBigAndSmall(isFullScreen, orientation, false);
    }

    protected void switchBigAndSmall(boolean isFullScreen, int orientation, boolean switchByClick) {
        // getVideoAdjustView inflates the panel if needed, so the check always passes; the panel
        // is hidden and sized for the new mode.
        if (getVideoAdjustView() != null) {
            mVideoAdjustView.setVisibility(View.GONE);
            mVideoAdjustView.setBigScreen(isFullScreen);
        }
        mADView.setBigScreen(isFullScreen);
        LogUtil.e("AHVideoBizView-View", "switchBigAndSmall:" + isFullScreen);
        // Same orientation as now: only the manager is updated.
        if (mOrientation == orientation) {
            LogUtil.e("AHVideoBizView-View", "方向一致!!!" + orientation);
            ScreenOrientationManager.getInstance(getHostContext())
                    .setCurrentOrientation(orientation, switchByClick);
            return;
        }
        // Between the two landscapes (3 and 1) only the new orientation is requested, with no UI
        // rebuild.
        if (isFullScreen) {
            // 两个横屏方向之间切换
            if (
                    (orientation == 3
                            && mOrientation == 1) ||
                            (orientation == 1
                                    && mOrientation == 3)) {
                switchScreenOrientation(isFullScreen, orientation);
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext())
                        .setCurrentOrientation(orientation, switchByClick);
                return;
            } else {
                // Otherwise the frame is captured before the content moves, observers told,
                // orientation requested, UI rebuilt and window flags applied, and only then is the
                // orientation recorded.
                saveScreenshot();
                VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(
                        getActivity(getHostContext()), isFullScreen);
                switchScreenOrientation(isFullScreen, orientation);
                changeUiToFullScreen(true, orientation);
                full(isFullScreen);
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
        // Used only to log elapsed time.
        long startTime = System.currentTimeMillis();
        LogUtil.i("AHVideoBizView-View", "isSaveEnabled:" + isSaveEnabled() + ",  ID=" + getId());
        // The full or normal settings replace the active ones when they are set.
        if(isFullScreen){

            if(mAHVideoViewFullScreenSetting != null){
                mAHVideoViewSetting = mAHVideoViewFullScreenSetting;
            }
        }else {
            if(mAHVideoViewNormalSetting != null){
                mAHVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }

        checkFloatBall(isFullScreen);
        // Listeners get mIsFullScreen before setIsFullScreen changes it, so they see the old mode.
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangedScreenSizeBefore(mIsFullScreen);
        }
        // The decor view is the parent in full screen.
        ViewGroup activity = (ViewGroup) getActivity(getHostContext()).getWindow().getDecorView();
        setIsFullScreen(isFullScreen);
        if (isFullScreen) {
            // mOrientation still holds the old value here; a match returns before any view is
            // moved or bar changed.
            if (orientation == mOrientation) {
                return;
            }


            // The content is detached from any parent and added to the decor view at full size, or
            // its params updated if it is already there.
            videopalyer_layout.removeView(videoplay_parent_content);
            if (videoplay_parent_content.getParent() != null
                    && videoplay_parent_content.getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) videoplay_parent_content.getParent();
                vg.removeView(videoplay_parent_content);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if(activity.indexOfChild(videoplay_parent_content) == -1){
                activity.addView(videoplay_parent_content, params);
            }else{
                videoplay_parent_content.setLayoutParams(params);
            }
            hideOrShowGesturesTipView(true);

        } else {
            // removeViewInLayout skips the layout request; the view returns to its own container
            // only when not already a child.
            activity.removeViewInLayout(videoplay_parent_content);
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
        // Bottom bar shown in the new mode only in play state; the top bar also on error.
        hideOrShowBottomContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW);
        //顶部显示
        hideOrShowTopContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_ERROR);

        // The lock button follows the setting; in play state it appears if not already shown.
        if (!mAHVideoViewSetting.isLockScreen()) {
            hideOrShowLookView(false);
        } else if (mAHVideoViewSetting.isLockScreen() && !isShowLookView() && getCurrentUIState() == UI_STATE_COMPLETESHOW) {
            hideOrShowLookView(true);
        }

        // A lock is dropped when the new settings disable locking.
        if(mIsLockVideo && !mAHVideoViewSetting.isLockScreen()){
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        }

        hideOrShowVideoDefinitionSelect(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_ERROR);


        // Disabled features are hidden after the general show above.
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


        // Back button in the definition view follows the top container setting.
        getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        // Gradients are 140 dp in full screen and 90 dp otherwise, and the points use their large
        // size in full screen.
        if (isFullScreen()) {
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

        // Thin bar 4 dp in full screen, 2 dp otherwise.
        progressBarAlong.getLayoutParams().height = ScreenUtils.dpToPxInt(getHostContext(), isFullScreen ? 4 : 2);

        LogUtil.i("AHVideoBizView-View", "横屏UI花费时间:" + (System.currentTimeMillis() - startTime) / 1);
        notifyVideoPointVisible();

        // Notch offsets are adjusted last.
        compatibleliuhai(isFullScreen);
    }

    //刘海屏适配：按刘海高度偏移控制栏、锁屏按钮和预留布局
    protected void compatibleliuhai(boolean isLiuHai) {
        // API 28 and later only; the notch info arrives through a callback.
        if (Build.VERSION.SDK_INT >= 28) {
            final Activity activity = getActivity(getHostContext());
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo info) {
                    LogUtil.i("AHVideoBizView-View", "Is this screen notch? " + info.hasNotch);
                    if (info.hasNotch) {
                        int notchHeight = 0;
                        // Uses the tallest notch rect: heights 80 and 100 give 100.
                        for (Rect rect : info.notchRects) {
                            if (rect.height() > notchHeight) {
                                notchHeight = rect.height();
                            }
                        }
                        // Full screen: both bars padded and the lock button moved right by that
                        // height (on top of 21 dp), and the reserve layout too if asked; otherwise
                        // all reset.
                        if (isLiuHai) {
                            topBar.setPadding(notchHeight, 0, 0, 0);
                            bottomBar.setPadding(notchHeight, 0, 0, 0);
                            FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                            lockParams.leftMargin = ScreenUtils.dpToPxInt(activity, 21.0F) + notchHeight;
                            mLockView.setLayoutParams(lockParams);
                            if (isReserveLayoutHandleLiuHai) {
                                FrameLayout.LayoutParams reserveParams = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                reserveParams.leftMargin = notchHeight;
                                getReserveLayout().setLayoutParams(reserveParams);
                            }
                        } else {
                            // Leaving also clears the gesture tip padding, inflating the tip if
                            // needed.
                            bottomBar.setPadding(0, 0, 0, 0);
                            topBar.setPadding(0, 0, 0, 0);
                            getVideoGesturesTipView().setPadding(0, 0, 0, 0);
                            FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                            lockParams.leftMargin = ScreenUtils.dpToPxInt(activity, 21.0F);
                            mLockView.setLayoutParams(lockParams);
                            if (isReserveLayoutHandleLiuHai) {
                                FrameLayout.LayoutParams reserveParams = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                reserveParams.leftMargin = 0;
                                getReserveLayout().setLayoutParams(reserveParams);
                            }
                        }
                    }
                }
            });
        }
    }

    private void checkFloatBall(boolean full) {
        // Acts only when the ball is showing or was changed on entering full screen.
        if (AHFloatingBall.instance().isShown() || isFloatBallLastShow) {
            // Signature built from the current time in seconds.
            String sign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000L));
            if (full) {
                AHFloatingBall.instance().show(sign, false);
                isFloatBallLastShow = true;
            } else if (isFloatBallLastShow) {
                AHFloatingBall.instance().show(sign, true);
                isFloatBallLastShow = false;
            }
        }
    }

    public void full(boolean isFull) {
        Activity activity = getActivity(getHostContext());
        if (isFull) {
            // Height saved for restoring on exit.
            lastHeight = ActivityHeightUtil.changeToLandscape(getActivity(getHostContext()));
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Fullscreen and no-limits flags, plus system UI flags whose value depends on the API
            // level.
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(4102);
            } else {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
            // Cutout mode saved before display in the notch is allowed.
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null) {
                // The mode read before display-in-notch is set is the one written back when
                // leaving full screen, unless it is -1.
                oldLayoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                NotchScreenManager.getInstance().setDisplayInNotch(activity);
            }
        } else {
            // Activity height restored only when configured, from the saved height when there is
            // one.
            if (ActivityHeightUtil.getConfigHeight(activity) > 0) {
                if (lastHeight > 0) {
                    ActivityHeightUtil.initActivityHeight(getActivity(getHostContext()), lastHeight);
                } else {
                    ActivityHeightUtil.initActivityHeight(getActivity(getHostContext()));
                }
            }
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // isFullScreen is the view's own flag; while it is true the content gets status-bar
            // padding.
            if (isFullScreen()) {
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0, 0);
            } else {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
            // The saved cutout mode is written back only when one was saved.
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null
                    && oldLayoutInDisplayCutoutMode != -1) {
                WindowManager.LayoutParams cutoutAttributes = activity.getWindow().getAttributes();
                cutoutAttributes.layoutInDisplayCutoutMode = oldLayoutInDisplayCutoutMode;
                activity.getWindow().setAttributes(cutoutAttributes);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void switchScreenOrientation(boolean fullScreen, int screenType) {
        // On non-phones the first call saves the pad configuration.
        Activity activity = getActivity(getHostContext());
        if (mLastOrientation == -99 && !AHPadAdaptUtil.isPhone(activity)) {
            mLastOrientation = AHPadAdaptUtil.getPadAdaptConfigure(activity);
        }
        if (LogUtil.isDebug) {
            LogUtil.d("AHVideoBizView-View", "switchScreenOrientation:" + mLastOrientation);
        }
        // 0: saved pad configuration on tablets, portrait on phones; 1: reverse landscape; 3:
        // landscape; other values change nothing.
        if (screenType == 0) {
            if (!AHPadAdaptUtil.isPhone(activity)) {
                activity.setRequestedOrientation(mLastOrientation);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (screenType == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (screenType == 3) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The timestamp is taken 100 ms after the change, and the title relaid out.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfigurationChangedTime = System.currentTimeMillis();
                titleTextView.requestLayout();
            }
        }, 100L);
    }

    private void initScreenSize() {
        // Pixel size at construction time, in whatever orientation the device was then.
        mScreenWidth = getHostContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getHostContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenHeight() {
        // Swapped in full screen.
        return isFullScreen() ? mScreenWidth : mScreenHeight;
    }

    private int getScreenWidth() {
        return isFullScreen() ? mScreenHeight : mScreenWidth;
    }

    private Activity getActivity(Context context) {
        // Precondition: an Activity context. Inside a TabActivity the parent is used, so window
        // flags and orientation apply to the host activity.
        Activity activityTemp = (Activity) context;
        if (activityTemp.getParent() != null) {
            if (activityTemp.getParent() instanceof TabActivity) {
                activityTemp = activityTemp.getParent();
            }
        }

        return activityTemp;
    }

    public Bitmap saveScreenshot() {
        // An existing bitmap is kept; capture happens only when none is saved.
        if (mScreenshotBitmap == null) {
            mScreenshotBitmap = ahVideoView.getScreenshot();
        }

        return mScreenshotBitmap;
    }

    public void saveScreenshot(int thumbnailWidth, int thumbnailHeight) {
        // Without valid sizes this falls back to the full-size screenshot.
        if (thumbnailWidth <= 0 || thumbnailHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }

        int videoViewWidth = ahVideoView.getWidth();
        int videoViewHeight = ahVideoView.getHeight();

        int renderViewWidth = ahVideoView.getRenderViewWidth();
        int renderViewHeight = ahVideoView.getRenderViewHeight();

        if (renderViewWidth <= 0 || renderViewHeight <= 0 || videoViewWidth <= 0 || videoViewHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }

        // Scales the requested size by the render view's share of the video view: render 1080x608
        // in a 1080x810 view with 360x270 requested gives 360x202.
        mThumbnailWidth = (int) (renderViewWidth / (float) videoViewWidth * thumbnailWidth);
        mThumbnailHeight = (int) (renderViewHeight / (float) videoViewHeight * thumbnailHeight);

        //1、保存截图
        saveScreenshot();

        //2、设置并显示截图
        setVideoViewScreenshot(mScreenshotBitmap);
        // The next resume and the next surface creation each skip re-applying the full-size shot
        // once.
        isResumeSetScreenshot = false;
        isSurfaceCreatedSetScreenshot = false;
    }


    private void setVideoViewScreenshot(Bitmap bitmap) {
        // The one-shot size is used and then cleared.
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0) {
            ahVideoView.setThumbnail(bitmap, mThumbnailWidth, mThumbnailHeight);

            mThumbnailWidth = mThumbnailHeight = 0;
        } else {
            ahVideoView.setThumbnail(bitmap);
        }

        // Null also clears the first-frame image.
        if (bitmap == null) {
            isFirstFrame = false;
            videoView_screenshot.setImageBitmap(null);
            videoView_screenshot.setVisibility(View.GONE);
        }
    }

    //用户卡顿PV
    private void setStuckPvArray(int what) {
        // Skipped for initial loading (type 1) and at position 0.
        if (what != 1) {
            if (null != mPresenter && 0 != mPresenter.getPosition()) {
                // Position is milliseconds, so 65000 gives 65.0 here; the log and the stored
                // record use this value in seconds.
                double playbackTime = mPresenter.getPosition() * 1.0 / 1000;
                LogUtil.d("AHVideoBizView-View", "stuckTime:" + playbackTime);

                try {
                    long totalCacheTime = mPresenter.getTotalCacheTime();
                    Double duration = 0.0D;
                    // Stall threshold in seconds, read as text from the A/B service.
                    String value = AHABTesting.get().getTestVersionWithVariable("android_video_stuck_duration");
                    LogUtil.d("AHVideoBizView-View", "A/B duration result:" + value);

                    try {
                        duration = Double.valueOf(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unparsable values and values below 1 become Integer.MAX_VALUE.
                    if (duration < 1) {
                        duration = 2147483647D;
                    }

                    // Stall seconds from the total cache time in ms: threshold 5 and cache 6500
                    // give 6.5, which exceeds it, so all preload caches stop.
                    double stuckTime = totalCacheTime * 1.0 / 1000;
                    LogUtil.d("AHVideoBizView-View", "stuck time stop task:" + duration + ",卡顿时长：" + stuckTime);

                    //卡顿时长大于阈值，停止文件下载
                    if (stuckTime > duration) {
                        LogUtil.i("AHVideoBizView-View", "卡顿时间超过阈值，清除下载缓存队列");
                        VideoLoadManage.getInstance(getHostContext()).stopAllMediaInfoCache();
                    }

                    // Each record holds position and stall time in seconds and the TCP speed
                    // divided by 1000.
                    JSONObject stuckPvObject = new JSONObject();
                    stuckPvObject.put("playbackTime", playbackTime);
                    stuckPvObject.put("haltPeriodTime", stuckTime);
                    double averageTcpSpeed = mPresenter.getTcpSpeed();
                    stuckPvObject.put("averageTcpSpeed", averageTcpSpeed * 1.0 / 1000);
                    mJa.put(stuckPvObject);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    public boolean isResumeSetScreenshot() {
        return isResumeSetScreenshot;
    }

    public void setResumeSetScreenshot(boolean resumeSetScreenshot) {
        isResumeSetScreenshot = resumeSetScreenshot;
    }

    private VideoDefinitionView getVideoDefinitionView() {
        // Inflated once from its ViewStub and wired to the switch listener.
        if (null == mVideoDefinitionView) {
            ViewStub videoSwitchVideoDefinition = (ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_definition_layout);
            videoSwitchVideoDefinition.inflate();

            mVideoDefinitionView = (VideoDefinitionView) videoplay_parent_content.findViewById(R.id.video_definition_view);
            mVideoDefinitionView.setSwitchVideoListener(mSwitchVideoDefinitionListener);

            getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        }

        return mVideoDefinitionView;
    }


    //开始计时停止加载
    private void startStopPreparingTimer() {
        // Restarts the 30 s timeout.
        cancelStopPreparingTimer();
        mHandler.sendEmptyMessageDelayed(LOAD_TIMEOUT, 30000L);
        LogUtil.d("AHVideoBizView-View", "开始30s");
    }

    private void cancelStopPreparingTimer() {
        LogUtil.d("AHVideoBizView-View", "结束30s");
        mHandler.removeMessages(LOAD_TIMEOUT);
    }

    public void clickLockVideoing() {
        // Lock: user flag, state and icon set, bars and panels hidden, and auto-hide restarted so
        // the lock button hides as well.
        mUserLockVideo = true;
        mIsLockVideo = true;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_locking);

        hideOrShowTopContainer(false);
        hideOrShowBottomContainer(false);

        startDismissControlViewTimer();
        hideGestureSlide();
    }

    public void clikcULockVideo() {
        // Unlock shows the bars again.
        mUserLockVideo = false;
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);

        hideOrShowTopContainer(true);
        hideOrShowBottomContainer(true);

        startDismissControlViewTimer();
    }

    private void cancelLookAndView() {
        // Clears the current lock but keeps mUserLockVideo.
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);

        hideOrShowLookView(false);
    }

    public boolean isLooking() {
        return mIsLockVideo;
    }

    public void hideOrShowLookView(boolean isShow) {
        // The lock button shows only with the lock setting, while preparing or playing; showing
        // restarts auto-hide.
        if (mAHVideoViewSetting.isLockScreen() && (mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW)) {
            if (isShow) {
                startDismissControlViewTimer();
            }

            mLockView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            mLockView.setVisibility(GONE);
        }
    }

    private boolean isShowLookView() {
        return mLockView.getVisibility() == View.VISIBLE;
    }

    public boolean isSmallWindow() {
        return isSmallWindow;
    }

    public void setSmallWindow(boolean smallWindow) {
        isSmallWindow = smallWindow;

        // Layers are built first so the views exist. Small mode hides retry; leaving it shows
        // retry and abandons audio focus.
        getLoadFailView();
        getLoadingView();
        if (isSmallWindow) {
            mVideoErrorView.getReplayView().setVisibility(GONE);
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getHostContext(), 28), ScreenUtils.dpToPxInt(getHostContext(), 28)));
            }
        } else {
            mVideoErrorView.getReplayView().setVisibility(VISIBLE);
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            abandonAudioFocus();
        }
    }

    //=====================音频=================================

    private void requestAudioFocus() {
        //获取焦点
        if (mAudioManager == null) {
            // Created lazily on first request.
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
                            // Logging only, except loss in small-window error, which tells the
                            // state listener.
                            case AudioManager.AUDIOFOCUS_GAIN:
                                LogUtil.d("AHVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                LogUtil.d("AHVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS: {
                                LogUtil.d("AHVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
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

        // Requests gain on the music stream.
        mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(), mAudioFocusPolicy.getStreamType(), mAudioFocusPolicy.getDurationHint());
    }

    private void abandonAudioFocus() {
        // Only after a request has been made.
        if (mAudioManager != null && mAudioFocusPolicy != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
        }
    }


    //=====================设置播放器操作监听start=====================
    public IOperateListener getVideoPlayOperateListener() {
        return mIOperateListener;
    }

    public void setVideoPlayOperateListener(IOperateListener operateListener) {
        mIOperateListener = operateListener;
    }
    //=====================设置播放器操作监听end=======================

    //=====================设置播放器播放状态监听start===================
    private void setAHVideoPlayBizStateListener(IPlayStateListener playStateObservable) {
        mPlayStateObservable = playStateObservable;
    }

    public void replaceAHVideoPlayBizStateListener(PlayStateObservable playStateObservable) {
        // Null is ignored.
        if (playStateObservable != null) {
            mPlayStateObservable = playStateObservable;
        }
    }

	@Override
	public IPlayStateListener getAHVideoPlayBizStateListener() {
		return mPlayStateObservable;
	}

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	void setIsFullScreen(boolean isFullScreen) {
		this.mIsFullScreen = isFullScreen;
	}

	public ViewGroup getVideoViewContainer() {
		return videoViewContainer;
	}

	public Context getHostApplicationContext(){
		return getHostContext().getApplicationContext() ;
	}
	public Context getHostContext() {
		// Falls back to getContext().
		return mHostContext == null ? getContext(): mHostContext;
	}
	public void setHostContext(Context mHostContext) {
		this.mHostContext = mHostContext;
		if(this.mHostContext != null ){
			// The context must be an Activity.
			ahVideoView.setAttachActivity((Activity)this.mHostContext);
		}
	}
	public boolean isInterceptTouchEvent() {
		return isInterceptTouchEvent;
	}
	public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}

	/**
	 * 是否缓存小视频
	 * @return
	 */
	public boolean isCacheVideo() {
		// Delegated to the presenter.
		return mPresenter.isCacheVideo();
	}

	/**
	 * 设置是否缓存视频
	 *
	 * @param isCacheVideo
	 */
	public void setCacheVideo(boolean isCacheVideo) {
		this.mPresenter.setCacheVideo(isCacheVideo);
	}

	/**
	 * 是否循环播放
	 */
	public void setLoopPlay(boolean loopPlayMode) {
		if (mPresenter != null) {
			mPresenter.setLoopPlayMode(loopPlayMode);
		}
	}

	public boolean isLoopPlay(){
		if(mPresenter!=null){
			return mPresenter.isLoopPlay();
		}
		return false;
	}

	public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
		if(mPresenter!=null){
			return mPresenter.getVideoInfoListModifyListener();
		}
		return null;
	}

	public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
		if(mPresenter!=null){
			mPresenter.setVideoInfoListModifyListener(videoInfoListModifyListener);
		}
	}

	public int getVideoWidth(){
		// -1 without a player.
		return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null ?
				ahVideoView.getMediaController().getMediaPlayer().getVideoWidth() : -1 ;
	}

	public int getVideoHeight(){
		return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null ?
				ahVideoView.getMediaController().getMediaPlayer().getVideoHeight() : -1;
	}

	/**
	 * 释放全部的播放器<br>
	 * 提供给外面的接口调用，释放全部的播放器，解放占用的内存
	 */
	public static void releaseAllMediaPlayer() {
		// Releases players through the global helper, not only this view's.
		AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
	}

	public void registerPlayBizStateListener(IPlayStateListener mAHVideoPlayBizStateListener) {
		// Acts only while the observable is a PlayStateObservable.
		if (mAHVideoPlayBizStateListener != null && mPlayStateObservable instanceof PlayStateObservable) {
			((PlayStateObservable) mPlayStateObservable).registerObserver(mAHVideoPlayBizStateListener);
		}
	}

	/**
	 * 注销进度发生改变的监听器
	 *
	 * @param mAHVideoPlayBizStateListener
	 */
	public void unregisterProgressChangeListener(IPlayStateListener mAHVideoPlayBizStateListener) {
		if (mAHVideoPlayBizStateListener != null && mPlayStateObservable instanceof PlayStateObservable) {
			// Only registered listeners are removed.
			if(((PlayStateObservable) mPlayStateObservable).isRegisterListener(mAHVideoPlayBizStateListener)){
				((PlayStateObservable) mPlayStateObservable).unregisterObserver(mAHVideoPlayBizStateListener);
			}

		}
	}

	public void unregisterProgressChangeListenerAll() {
		if (mPlayStateObservable instanceof PlayStateObservable) {
			((PlayStateObservable) mPlayStateObservable).unregisterAll();
		}
	}
	@Override
	public void showToast(String content){
		AHToast.showBottomToast (getHostContext(), content);
	}

	public void resetVideoView() {
		resetVideoView(true);
	}

	public void resetVideoView(boolean isSetOritationToUnSpecified) {
		resetVideoView(isSetOritationToUnSpecified, true);
	}

	/**
	 *
	 * @param isSetOritationToUnSpecified 是否设置屏幕方向为不受控
	 * @param isResetSpeedAndInfos 是否重置播放速度和清晰度信息
     */
	public void resetVideoView(boolean isSetOritationToUnSpecified, boolean isResetSpeedAndInfos) {
		// Full reset: dialog, optionally speed and infos, first-click veto, render view, player,
		// timers, UI, orientation, alert flag, resume point, padding and focus.
		LogUtils.d("gaierlin", "**********************resetVideoView");
		if(videoPlayDialog !=null){
			videoPlayDialog.dismiss();
		}

		if(isResetSpeedAndInfos){
			topContainer.clearVideoInfos();
			mVoideSpeed = "1x";
			topContainer.resetVideoSpeed();
			setVoideSpeed(mVoideSpeed);
		}
		isFirstClickPlay = true ;
		// The render view is reset before the presenter releases the player.
		ahVideoView.resetVideoView();
		mPresenter.release();
		cancelDismissControlViewTimer();
		cancelStopPreparingTimer();

		// Not forced: if already NORMAL, the layers are left as they are.
		changeUiToInitial();

		// Optionally stops sensor monitoring and destroys the orientation manager.
		if (isSetOritationToUnSpecified) {
			unregisterOrientation();
			ScreenOrientationManager.destroy();
		}
		mIs234GAlert = false ;//重置

		mStopPlaybackProgress = -1;//重置
		videoplay_parent_content.setPadding(0,0,0,0);//重置
		abandonAudioFocus();
		isResetVideoView = true;
	}

	/**
	 * 重设播放器的媒体信息
	 */
	public boolean setContentMediaInfo(MediaInfo mediaInfo) {

		// Null clears the presenter's media info and returns false.
		if (mediaInfo == null) {
			mPresenter.setMediaInfo(null);
			return false;
		}

		// Neither id nor URL: false, with nothing changed.
		if (TextUtils.isEmpty(mediaInfo.mVId) && TextUtils.isEmpty(mediaInfo.getUrl())) {
			return false;
		}

		MediaInfo lastMediaInfo = mPresenter.getMediaInfo();
		if(lastMediaInfo != null ){
			// Different ids, including one missing, reset the view; the same id keeps state.
			if(!TextUtils.equals(mediaInfo.mVId, lastMediaInfo.mVId)){
				//说明不同的视频切换
				mVideoBizViewData = null;
				resetVideoView();
			}
		}

		//兼容以前的写法：如果是自己设置了 Url 的时候，需要手动给 VideoTopBar 的现实信息初始化好。
		if(TextUtils.isEmpty(mediaInfo.mVId) && !TextUtils.isEmpty(mediaInfo.getUrl())) {
			// URL-only media gets one VideoInfo with quality 100 for the top bar.
			ArrayList<VideoInfo> mInfoList = new ArrayList<>();
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setPlayurl(mediaInfo.getUrl());
			videoInfo.setQuality(100);
			videoInfo.setId(mediaInfo.getId());
			mInfoList.add(videoInfo);


			topContainer.setmVideoInfos(mInfoList);


		}
		mPresenter.setMediaInfo(mediaInfo);

		return true;
	}

	/**
	 * 获取当前播放方的 mediaInfo 数据
	 */
	public MediaInfo getContentMediaInfo() {
		return mPresenter.getMediaInfo();
	}

	/**
	 * 设置数据，走这个方法来进行初始化一次数据
	 *
	 * @param videoBizViewData
	 */
	public void initVideoViewData(@NonNull VideoBizViewData videoBizViewData) {
		initVideoViewData(videoBizViewData, true);
	}

	public void initVideoViewData(@NonNull VideoBizViewData videoBizViewData, boolean isSetOritationToUnSpecified) {
		initVideoViewData(videoBizViewData,null,isSetOritationToUnSpecified);
	}

	/**
	 * 复用时 初始化数据<br>
	 * 支持同一个控件VideoBizView 拥有不同的图片<br>
	 * 传入的数据与当前的不是同一个对象时，先重置<br>
	 * imageInfo 需要外部传入<br>
	 *
	 * @param videoBizViewData
	 * @param imageInfo
	 * @param isSetOritationToUnSpecified
	 */
	public  void initVideoViewData(@NonNull VideoBizViewData videoBizViewData, ImageInfo imageInfo, boolean isSetOritationToUnSpecified) {
		// A different object resets first; the same object only reapplies its values.
		if(this.mVideoBizViewData != null && videoBizViewData != this.mVideoBizViewData ){
			//需要重置
			resetVideoView();
		}
		this.mVideoBizViewData = videoBizViewData;
		if (this.mVideoBizViewData != null) {
			getTopBar().setmVideoInfos(this.mVideoBizViewData.getCopieslist(),false);


			// Thumbnail only for a non-empty image URL; the title always.
			if (!TextUtils.isEmpty(videoBizViewData.getImg())) {
				setThumbImageUrl(videoBizViewData.getImg(),imageInfo);
			}
			setVideoTitle(videoBizViewData.getTitle());
		}
	}

	@Override
	public void setVideoPointData(List<VideoPointEntity> videoPointList){
		// Both the group and the holder get the data.
		videoPointGroup.setData(videoPointList);
		mVideoPointHolder.setData(videoPointList);
	}

	public void showVideoPointView(boolean show){
		if(show){
			videoPointGroup.setVisibility(VISIBLE);
			mVideoPointHolder.setVisibility(VISIBLE);
		}else {
			videoPointGroup.setVisibility(GONE);
			mVideoPointHolder.setVisibility(GONE);
		}
		notifyVideoPointVisible();
	}

	/**
	 * 同时设置初始化和播放完毕的图片，使用同一个地址
	 * @param mediaUrl
     */
	public void setThumbImageUrl(String mediaUrl) {
		// Both layers through the default loader chain.
		setInitialThumbImageUrl(mediaUrl);
		setCompleteThumbImageUrl(mediaUrl);
	}

	public void setThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo) {
		setThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}

	@Deprecated
	public void setThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo, DisplayImageOptions displayImageOptions) {
		setInitialThumbImageUrl(mediaUrl,_mediaImageInfo,displayImageOptions);
		setCompleteThumbImageUrl(mediaUrl,_mediaImageInfo,displayImageOptions);
	}

	public void setThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo, AHResizeOptions aHResizeOptions) {
		setInitialThumbImageUrl_V2(mediaUrl, _mediaImageInfo, aHResizeOptions);
		setCompleteThumbImageUrl_V2(mediaUrl, _mediaImageInfo, aHResizeOptions);
	}

	public void setInitialThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo) {
		setInitialThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}
	public void setInitialThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo) {
		setInitialThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}

	@Deprecated
	public void setInitialThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo, DisplayImageOptions displayImageOptions) {
		// Stored so a rebuilt layer reloads it.
		mInitialThumbImageUrl = mediaUrl;
		mInitialThumbImageInfo = _mediaImageInfo;
		mInitialDisplayImageOptions = displayImageOptions;//初始图片的 image 处理 options
		ImageUtils.setTag(getInitialLayout().getThumbImageView(), _mediaImageInfo);
		if (mIImageCallBack != null) {
			mIImageCallBack.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), mInitialDisplayImageOptions);
		} else {
			// Without an initialised ImageLoader nothing loads.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), displayImageOptions);
			}
		}
	}

	public void setInitialThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo, AHResizeOptions aHResizeOptions) {
		mInitialThumbImageUrl = mediaUrl;
		mInitialThumbImageInfo = _mediaImageInfo;
		mAHResizeOptions = aHResizeOptions;
		ImageUtils.setTag(getInitialLayout().getThumbImageView(), _mediaImageInfo);
		// The V2 loader, or the default one.
		if (mImageCallBack_V2 != null) {
			mImageCallBack_V2.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), mAHResizeOptions);
		} else {
			mDefaultImgCallback.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), mAHResizeOptions);
		}
	}

	public void setInitialThumbImageUrl(String mediaUrl) {
		setInitialThumbImageUrl(mediaUrl, null);
	}

	public void setCompleteThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo) {
		setCompleteThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}

	@Deprecated
	public void setCompleteThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo, DisplayImageOptions displayImageOptions) {
		mCompleteThumbImageUrl = mediaUrl;
		mCompleteThumbImageInfo = _mediaImageInfo;
		mCompleteDisplayImageOptions = displayImageOptions;//完成图片的 image 处理 options
		ImageUtils.setTag(getCompleteLayout().getThumbImageView(), _mediaImageInfo);
		if (mIImageCallBack != null) {
			mIImageCallBack.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), mCompleteDisplayImageOptions);
		} else {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), displayImageOptions);
			}
		}
	}
	public void setCompleteThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo, AHResizeOptions aHResizeOptions) {
		mCompleteThumbImageUrl = mediaUrl;
		mCompleteThumbImageInfo = _mediaImageInfo;
		mCompleteResizeOptions = aHResizeOptions;
		ImageUtils.setTag(getCompleteLayout().getThumbImageView(), _mediaImageInfo);
		if (mImageCallBack_V2 != null) {
			mImageCallBack_V2.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), mCompleteResizeOptions);
		} else {
			mDefaultImgCallback.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), mCompleteResizeOptions);
		}
	}

	public void setCompleteThumbImageUrl(String mediaUrl) {
		setCompleteThumbImageUrl(mediaUrl, null);
	}

	public void setVideoTitle(String title) {
		mVideoTitle = title;
		titleTextView.setText(title);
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
	}
	public AHVideoViewSetting getAHVideoViewNormalSetting() {
		return mAHVideoViewNormalSetting;
	}

	public void setAHVideoViewNormalSetting(AHVideoViewSetting mAHVideoViewNormalSetting) {
		this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
	}

	public AHVideoViewSetting getAHVideoViewFullScreenSetting() {
		return mAHVideoViewFullScreenSetting;
	}
	public void setAHVideoViewFullScreenSetting(AHVideoViewSetting mAHVideoViewFullScreenSetting) {
		this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
	}

	public void initVideoViewSetting(AHVideoViewSetting ahVideoViewSetting) {
		initVideoViewSetting(ahVideoViewSetting,null);
	}

	/**
	 * 设置VideoBizView的播放功能设置
	 *
	 * @param mAHVideoViewNormalSetting
	 * @param mAHVideoViewFullScreenSetting
	 */
	public void initVideoViewSetting(AHVideoViewSetting mAHVideoViewNormalSetting, AHVideoViewSetting mAHVideoViewFullScreenSetting) {
		// A null normal setting keeps the previous one; a null full-screen setting gets the
		// default full-screen setting.
		if (mAHVideoViewNormalSetting != null) {
			this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
		}
		if (mAHVideoViewFullScreenSetting != null) {
			this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
		}else{
			this.mAHVideoViewFullScreenSetting = AHVideoViewSetting.createFullScreenSetting();//默认为全屏下默认的设置
		}
		// The active setting follows the mode; normal applies only if set.
		if (isFullScreen()) {
			mAHVideoViewSetting = this.mAHVideoViewFullScreenSetting;
		}else if(this.mAHVideoViewNormalSetting != null) {
			mAHVideoViewSetting = this.mAHVideoViewNormalSetting;
		}

		// Sensor monitoring, lock, thin bar and bar visibility follow the new setting.
		if (mAHVideoViewSetting.isGravityInduction()) {//是否支持重力感应
			registerOrientation();
		}else {
			unregisterOrientation();
		}
		if (!mAHVideoViewSetting.isLockScreen()) {//是否支持锁屏
			mLockView.setVisibility(View.GONE);
			mIsLockVideo = mUserLockVideo = false;
		}
		if (!mAHVideoViewSetting.isShowAlongProgressBar()) {//底部进度progressBar
			progressBarAlong.setVisibility(View.GONE);
		}
		// Hidden immediately, and the host is told.
		if (!mAHVideoViewSetting.isShowBottomContainer()) {//是否显示底部容器布局
			hideOrShowBottomContainer(false, true,true);
		}
		if (!mAHVideoViewSetting.isShowTopContainer()) {//是否显示顶部容器布局
			hideOrShowTopContainer(false, true);
		}
	}


	public void setImageCallBack_V2(ImageCallBack_V2 imageCallBack) {
		mImageCallBack_V2 = imageCallBack;
		// The thumbnail gets the placeholder until the new loader runs.
		getInitialLayout().getThumbImageView().setImageDrawable(null);
		getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
	}
	@Deprecated
	public void setImageCallBack(IImageCallBack imageCallBack) {
		mIImageCallBack = imageCallBack;
		getInitialLayout().getThumbImageView().setImageDrawable(null);
		getInitialLayout().getThumbImageView();
		getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
	}



	public void goBack() {


		// Host veto first, then leave full screen, then finish the activity.
		if (mIOperateListener != null && mIOperateListener.onClickBack()) {
			return;
		}
		if (isFullScreen()) {
			trySwitchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0,true);
			return;
		}
		// Finishes only an Activity host.
		if ((getHostContext() instanceof Activity) ) {
			((Activity) getHostContext()).finish();
		}
	}

    public void onResume() {
        LogUtil.d("AHVideoBizView-View","----onResume");
        // 设置播放器的播放速度
        setVoideSpeed(mVoideSpeed);
        // Resume order: speed, sensor, screenshot unless skipped once, loading UI when the
        // presenter's buffer state is 0, tip after 200 ms, timestamp, then presenter and ad.
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).enable();
        }
        if (isResumeSetScreenshot && mScreenshotBitmap != null) {
            setVideoViewScreenshot(mScreenshotBitmap);
        } else {
            isResumeSetScreenshot = true;
        }
        // Buffer state 0 shows the loading UI with timeout.
        if (mPresenter.getBufferState() == 0) {
            changeUiToWait();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOrShowGesturesTipView(true);
            }
        },200);
        // 记录配置修改时间
        mConfigurationChangedTime = System.currentTimeMillis();

        // The timestamp above blocks sensor switches for 600 ms after resume.
        mPresenter.onResume();
        mADView.onResume();
    }

    public void onPause() {
        LogUtil.d("AHVideoBizView-View","----onPause");
        // Pause order: sensor off, tip hidden, frame saved, pending switch cancelled, presenter
        // paused.
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).disable();
        }
        // 手势引导界面隐藏
        hideOrShowGesturesTipView(false);
        // 保存截帧，以便再次回到页面恢复
        saveScreenshot();
        // 如果为全屏需要先小屏
        cancelFullscreenAction();
        mPresenter.onPause();
    }

    public FrameLayout getReserveLayout() {
        if (reserve == null){
            this.reserve=findViewById(R.id.reserve);
        }
        return reserve;
    }



    public void reserveLayoutHandleLiuHai(boolean reserveLayoutHandleLiuHai){
        this.isReserveLayoutHandleLiuHai = reserveLayoutHandleLiuHai;
    }

    public LinearLayout getTopRightCorner() {
        return getTopBar().getTopRightCorner();
    }

    // ------------- [对外提供] 控制 主播放器 (this.ahVideoView) api -------------

    public void keepScreenOn(Activity activity, boolean keepScreenOn) {
        AHVideoView.keepScreenOn(activity, keepScreenOn);
    }

    @Override
    public void keepScreenOn(boolean keepScreenOn) {
        ahVideoView.keepScreenOn(keepScreenOn);
    }

    // 设置是否自动获取焦点
    public void setAutoGainFocusEnabled(boolean autoGainFocus) {
        mPresenter.setAutoGainFocusEnabled(autoGainFocus);
    }

    // 获取当前是否自动获取焦点
    public boolean isAutoGainFocusEnabled() {
        return mPresenter.isAutoGainFocusEnabled();
    }

    public boolean isQuietPlayMode() {
        return mPresenter.isQuietPlayMode();
    }

    /**
     * 设置静音播放模式
     *
     * @param quietPlayMode true：开启静音播放模式，false：关闭静音播放模式
     */
    public void setQuietPlayMode(boolean quietPlayMode) {
        mPresenter.setQuietPlayMode(quietPlayMode);
    }

    public void seekPlayerTo(int time) {
        // Seeks only when paused, playing or prepared; the UI moves in every state.
        if (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PAUSED || mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING || mPresenter.getmCurrentState() == IMediaPlayState.STATE_PREPARED) {
            mPresenter.seekPlayerTo(time);
        }
        progressBar.setProgress(time);
        progressBarAlong.setProgress(time);
        currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(time));
        //更新视频打点信息
        setVideoPoint(time);
    }

    private void setVideoPoint(int time) {
        // Only while the points are visible.
        if (mVideoPointHolder.isVisibility()) {
            mVideoPointHolder.setCurrentPlayTime(time, true);
        }
    }

    // ------------- [对外提供] 控制 起始帧 (videoView_screenshot) -------------

    @Override
    public void changeToPrepared() {
    }

    public void setFirstFrame(Bitmap bitmap) {
        // Only in NORMAL and for a non-null bitmap.
        if (mCurrentUIState == UI_STATE_NORMAL) {
            if (bitmap != null) {
                isFirstFrame = true;
                videoView_screenshot.setImageBitmap(bitmap);
                videoView_screenshot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFirstFrame(Bitmap bitmap, ImageView.ScaleType type) {
        if (mCurrentUIState == UI_STATE_NORMAL) {
            if (bitmap != null) {
                isFirstFrame = true;
                videoView_screenshot.setImageBitmap(bitmap);
                videoView_screenshot.setScaleType(type);
                videoView_screenshot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置起始帧
     *
     * @param url 图片url
     */
    public void setFirstFrame(String url) {
        // Through the V2 path without resize options.
        setFirstFrame_V2(url, null, null);
    }

    /**
     * 设置起始帧
     *
     * @param url       图片url
     * @param imageInfo 用于设置初始尺寸
     */
    public void setFirstFrame(String url, ImageInfo imageInfo) {
        setFirstFrame_V2(url, imageInfo, null);
    }

    /**
     * 设置起始帧
     *
     * @param url            图片url
     * @param imageInfo      用于设置初始尺寸
     * @param userImgOptions 用于设置加载回调，也可以在这里传入自定义的options：比如配置了imageScaleType: EXACTLY
     */
    @Deprecated
    public void setFirstFrame(String url, ImageInfo imageInfo, DisplayImageOptions userImgOptions) {
        // Legacy path: IImageCallBack, else direct load.
        if (mCurrentUIState == UI_STATE_NORMAL) {
            if (!TextUtils.isEmpty(url)) {
                isFirstFrame = true;
                videoView_screenshot.setVisibility(View.VISIBLE);
                ImageUtils.setTag(videoView_screenshot, imageInfo);
                // 若外界设置了自定义加载IImageCallBack，则使用它加载
                if (mIImageCallBack != null) {
                    mIImageCallBack.setImageUrl(url, videoView_screenshot, userImgOptions);
                } else {
                    videoView_screenshot.setPictureUrl(url);
                }
            }
        }
    }

    public void setFirstFrame_V2(String url, ImageInfo imageInfo, AHResizeOptions resizeOptions) {
        if (mCurrentUIState == UI_STATE_NORMAL) {
            if (!TextUtils.isEmpty(url)) {
                isFirstFrame = true;
                videoView_screenshot.setVisibility(View.VISIBLE);
                ImageUtils.setTag(videoView_screenshot, imageInfo);
                // V2 loader first, then the legacy loader, then direct load.
                if (mImageCallBack_V2 != null) {
                    mImageCallBack_V2.setImageUrl(url, videoView_screenshot, resizeOptions);
                } else if (mIImageCallBack != null) {
                    mIImageCallBack.setImageUrl(url, videoView_screenshot, null);
                } else {
                    videoView_screenshot.setPictureUrl(url);
                }
            }
        }
    }

    /**
     * 设置图片scaleType
     */
    public void setFirstFrameImageViewScaleType(ImageView.ScaleType scaleType) {
        videoView_screenshot.setScaleType(scaleType);
    }

    // 获取全屏按钮，用以外界自定义事件
    public View getFullScreenButton() {
        return fullscreenButton;
    }

    /**
     * @return 是否播放时弹出提示：是移动网络播放且非离线视频，在只能wifi播放的情况下，返回true
     */
    public boolean isPlayShowVideo234GAlert() {
        // Same test showVideo234GAlert uses.
        return NetUtil.isMobile() && !isLocalUrl() && AHVideoViewSetting.isOnlyWifiPlay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner helper tracks the size for clipping.
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn between the helper's begin and end calls.
        mViewFilletedCornerHelper.dispatchDrawBegin(canvas);
        super.dispatchDraw(canvas);
        mViewFilletedCornerHelper.dispatchDrawEnd(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    public void setBorderRadius(int borderRadius) {
        // New radius, then redraw.
        mViewFilletedCornerHelper.setCornerRadius(borderRadius);
        invalidate();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VoideSpeed {

    }

    public void setVoideSpeed(String voideSpeed) {
        // Without a controller nothing is stored or reported.
        if (ahVideoView != null && ahVideoView.getMediaController() != null) {
            IMediaController mediaController = ahVideoView.getMediaController();
            if ("0.7x".equals(voideSpeed)) {
                mediaController.setSpeed(0.7f);
            } else if ("1x".equals(voideSpeed)) {
                mediaController.setSpeed(1f);
            } else if ("1.25x".equals(voideSpeed)) {
                mediaController.setSpeed(1.25f);
            } else if ("1.5x".equals(voideSpeed)) {
                mediaController.setSpeed(1.5f);
            } else if ("2.0x".equals(voideSpeed)) {
                mediaController.setSpeed(2.0f);
            }
            // Stored and reported even for an unknown label.
            mVoideSpeed = voideSpeed;
            if (mVoideSpeedListener != null) {
                mVoideSpeedListener.onVoiceSpeed(voideSpeed);
            }
        }
    }

    public String getVoideSpeed() {
        return mVoideSpeed;
    }


    public void setOnVoideSpeedListener(VoideSpeedListener voideSpeedListener) {
        mVoideSpeedListener = voideSpeedListener;
    }


    private void hideOrShowVideoSpeed(boolean show) {
        // Showing is refused when the setting is off.
        if (show && !mAHVideoViewSetting.isShowVideoSpeedView()) {
            return;
        }
        getTopBar().hideOrShowVideoSpeedList(show);
    }

    private void hideOrShowPlayListView(boolean show) {
        LogUtils.d("videodev","hideOrShowPlayListView 隐藏-》》》》" +mAHVideoViewSetting.isShowPlayListView());
        if (show && !mAHVideoViewSetting.isShowPlayListView()) {
            return;
        }
        getTopBar().hideOrShowPlayListView(show);
    }

    /**
     * 设置传入播放列表数据，（不建议使用此方法，建议替换使用{@link #setVideoPlayList(VideoPlayList, boolean)} ）
     * 字段isClickClosePlayList会被赋值为true
     *
     * @param playList
     */
    public void setVideoPlayList(VideoPlayList playList) {
        setVideoPlayList(playList, true);
    }

    /**
     * 设置传入播放列表数据
     *
     * @param playList
     * @param clickClosePlayList 赋值给isClickClosePlayList
     */
    public void setVideoPlayList(VideoPlayList playList, boolean clickClosePlayList) {
        // Only with a top bar and the playlist setting; the speed is reset to 1x.
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            topContainer.setVideoPlayList(playList);
            mVoideSpeed = "1x";
            //清除掉原始视频的倍速数据
            setVoideSpeed(mVoideSpeed);
            topContainer.resetVideoSpeed();
            isClickClosePlayList = clickClosePlayList;
        }
    }

    public void openPlayList() {
        // Opens the list the same way mListDataCall does for a playlist.
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            List<RightBean> rightListData = topContainer.getPlayListData();
            if (rightListData != null) {
                VideoAnimUtils.rightInAnim(mListLayout);
                mRightListAdapter.setRightListClickListener(topContainer.getPlayerSingleClickLinster());
                mRightListAdapter.setData(rightListData, "playlist");
                // 延时发送消息
                Message msg = new Message();
                msg.what = PLAY_SINGLE_WHAT;
                msg.obj = "playlist";
                mHandler.sendMessageDelayed(msg, 100);
                animMaskLayerView(false);

                VideoAnimUtils.bottomOutAnim(bottomContainer);
                VideoAnimUtils.topOutAnim(topContainer);
            }
        }
    }

    public void closePlayList() {
        // Only with a top bar and the playlist setting.
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    }


    // mask显示隐藏
    public void animMaskLayerView(boolean show) {
        // The main mask follows its setting whatever show is; only the gradients animate.
        mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
        if (show) {
            VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
            VideoAnimUtils.topInAnim(mMaskLayerViewTop);
        } else {
            VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
            VideoAnimUtils.topOutAnim(mMaskLayerViewTop);
        }
    }

    public void setVideoClickCall(VideoClickCall call) {
        mVideoClickCall = call;
    }

    public void setDefaultHideTime(long time) {
        defaultHideTime = time;
    }

    public long getDefaultHideTime() {
        return defaultHideTime;
    }

    public AHVideoView getAHVideoView() {
        return ahVideoView;
    }

    public void setIsHiddenLoadingAndFaile(boolean isHiddenStateView) {
        // Hides the loading and error layers when those states are entered.
        this.isHiddenStateView = isHiddenStateView;
    }

    public void setPlayListClickListener(PlayListClickListener listener) {
        // Only with a top bar and the playlist setting.
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            topContainer.setPlayListClickListener(listener);
        }
    }

    public View getCenterStartButton() {
        // Returns the start container, not the button.
        return mStartContainer;
    }

    public void setProgressBarAlongVisibility(){
        progressBarAlong.setVisibility(View.VISIBLE);
    }

    public void setVideoADData(final VideoADEntity data) {
        // Data first, then this view as the ad's owner.
        mADView.setData(data);
        mADView.setVideoBizView(this);
    }

    private void reportBackstagePlay() {
        // Needs an Activity host.
        if (getHostContext() == null || !(getHostContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getHostContext();
        boolean b = false;
        if (activity instanceof BaseActivity) {
            BaseActivity pageActivity = (BaseActivity) activity;
            b = pageActivity.isActivityPause();
        }
        // A BaseFragmentActivity's pause state is read last.
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity pageFragmentActivity = (BaseFragmentActivity) activity;
            b = pageFragmentActivity.isActivityPause();
        }

        // Paused updates restart the clock when within 1000 ms of the last one: paused updates at
        // 5000 and 6200 send the report; at 5000, 5600 and 6400 each gap is under 1000 and nothing
        // is sent.
        if (!b || !isReportBackstagePlay || fistBackstageTime == 0 || (System.currentTimeMillis() - fistBackstageTime) <= 1000) {
            if (b) {
                fistBackstageTime = System.currentTimeMillis();
            }
            return;
        }
        isReportBackstagePlay = false;
        JSONObject params = new JSONObject();

        try {
            params.put("isResetVideoView", isResetVideoView);
            StringBuilder sb = new StringBuilder();
            ViewGroup currentGroup = this;
            // Walks from this view up through ViewGroup parents, building the path of class names.
            while (currentGroup != null) {
                sb.append(currentGroup.getClass().getCanonicalName() + ">");
                try {
                    if (currentGroup.getParent() != null && currentGroup.getParent() instanceof ViewGroup) {
                        currentGroup = (ViewGroup) currentGroup.getParent();
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.put("viewPath", sb.toString());
            params.put("activityName", activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a template log with the parameters as JSON.
        TemplateReport.generalTempReportLog(144000, 144200, "", params.toString());
        // The clock restarts after sending.
        fistBackstageTime = System.currentTimeMillis();
    }

    /**
     * Deprecated no-op kept for callers.
     */
    @Deprecated
    public void enableGaussBackground(boolean isGauss) {
    }

    @Deprecated
    public void setGaussBackground(String url) {
    }

    @Deprecated
    public void setGaussBackground(String url, ImageInfo imageInfo) {
    }
}
