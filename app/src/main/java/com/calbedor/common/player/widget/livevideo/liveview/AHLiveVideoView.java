/*
 * Builds a live-stream player widget: a FrameLayout that inflates its own layout, hosts the video
 * surface, and stacks swappable state layers (initial, loading, error, playing, completed) under
 * top and bottom control bars, a lock button, gesture adjust panels and stall or smooth-playback
 * tips. Playback itself is run by AHLiveVideoViewPresenterImpl, which calls back through the
 * changeUiTo* methods; each writes mCurrentUIState and toggles the layers, and most other methods
 * check that state before showing controls. One main-thread Handler carries the timed work:
 * auto-hiding controls, the 30 second load timeout, deferred screen switches and tip dismissal.
 * Going full screen moves videoplay_parent_content from videopalyer_layout into the activity's
 * decor view, swaps in the full-screen setting and window flags, and the reverse puts it back. A
 * captured frame in mScreenshotBitmap is laid over the surface while it is recreated, resumed or
 * rotated.
 */
package com.calbedor.common.player.widget.livevideo.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.callback.ImageCallBack;
import com.calbedor.common.player.callback.VideoPlayList;
import com.calbedor.common.player.callback.VoideSpeedListener;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.IAHVideoPlayerHaltCallback;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.listener.PlayListClickListener;
import com.calbedor.common.player.listener.PlayStateObservable;
import com.calbedor.common.player.listener.SimpleVideoPlayerHaltCallback;
import com.calbedor.common.player.listener.SwitchVideoDefinitionListener;
import com.calbedor.common.player.listener.VideoClickCall;
import com.calbedor.common.player.listener.VideoViewOverallSituationObserver;
import com.calbedor.common.player.model.AHLiveVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.rlist.RightListAdapter;
import com.calbedor.common.player.rlist.RightListClickListener;
import com.calbedor.common.player.rlist.RightListDataCall;
import com.calbedor.common.player.utils.AHToast;
import com.calbedor.common.player.utils.CheckUtil;
import com.calbedor.common.player.utils.ClickUtil;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.SpHelper;
import com.calbedor.common.player.utils.SystemBrightManager;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.utils.ViewFilletedCornerHelper;
import com.calbedor.common.player.widget.AHCustomToast;
import com.calbedor.common.player.widget.AHVideoPlaySeekBar;
import com.calbedor.common.player.widget.VideoAdjustView;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.VideoDefinitionView;
import com.calbedor.common.player.widget.VideoPlayDialog;
import com.calbedor.common.player.widget.livevideo.LiveVideoPlayContentLayout;
import com.calbedor.common.player.widget.livevideo.VideoTopBar;
import com.calbedor.common.player.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves both as the UI half of the presenter contract and as the single click listener for its
 * own buttons; onClick tells the sources apart by view id, so any new button registered with this
 * listener needs its own id branch there.
 */
public class AHLiveVideoView extends FrameLayout implements AHLiveVideoViewContract.AHVideoBizViewUI, View.OnClickListener
{

    private static final String TAG = "AHLiveVideoBizView-View";

    /**
     * The UI state constants below are the only values stored in mCurrentUIState: ERROR comes from
     * changeUiToError, NORMAL from changeUiToInitial, PREPAREINGSHOW from changeUiToWait,
     * COMPLETESHOW from changeUiToPlay, SWITCH_DEFINITION from changeUIToSwitchClarity and
     * COMPLETED from changeUiToCompleted.
     */
    public static final int UI_STATE_ERROR = -1;

    public static final int UI_STATE_NORMAL = 0;

    public static final int UI_STATE_PREPAREINGSHOW = 1;

    /**
     * Despite its name this is the state set by changeUiToPlay, so every check "is the video
     * showing and controllable" in this class compares against COMPLETESHOW; finished playback
     * uses UI_STATE_COMPLETED instead.
     */
    public static final int UI_STATE_COMPLETESHOW = 2;

    public static final int UI_STATE_SWITCH_DEFINITION = 3;

    public static final int UI_STATE_COMPLETED = 4;

    /**
     * 600 ms window used twice: two taps closer than this count as a double tap in isDoubleTouch,
     * and trySwitchBigAndSmall defers a screen switch requested sooner than this after the last
     * configuration change.
     */
    private static final int SWITCH_HINDERED_TIME = 600;

    protected static final String AVERAGE_TCP_SPEED = "averageTcpSpeed";

    protected static final String HALT_PERIOD_TIME = "haltPeriodTime";

    protected static final String PLAYBACK_TIME = "playbackTime";

    /**
     * Top bar built in initTopBar; it owns the back button, title, definition, speed and playlist
     * entries, and its visibility is what getTopontainerIsVisible reports.
     */
    protected VideoTopBar topContainer;

    /**
     * When true, changeUiToError requests audio focus, the error layer hides its replay button,
     * and losing audio focus while in the error state is reported to the state listener.
     */
    private boolean isSmallWindow = false;

    /**
     * Draws the rounded-corner clip around the widget; it is fed size changes and wraps child
     * drawing in onSizeChanged, dispatchDraw and onDraw.
     */
    ViewFilletedCornerHelper mViewFilletedCornerHelper;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AHVideoBizViewStateType
    {
    }

    private int mVideoType;

    /**
     * In-place parent of videoplay_parent_content; changeUiToFullScreen removes the content from
     * here when entering full screen and adds it back on exit.
     */
    ViewGroup videopalyer_layout;

    /**
     * Holds every overlay layer and stub; it is the view that is reparented between
     * videopalyer_layout and the decor view, so all overlay lookups go through it rather than
     * through this view.
     */
    protected LiveVideoPlayContentLayout videoplay_parent_content;

    /**
     * Returned by getCenterStartButton; the clickable button inside it is centerStartButton.
     */
    private FrameLayout mStartContainer;// 暂停按钮

    private FrameLayout videolayerBottonExtend;

    /**
     * centerStartButton is also the target that the initial and complete layers click
     * programmatically, so its listener drives every "play" tap on those layers.
     */
    ImageView fullscreenButton, centerStartButton, bottomStartButton, mLockView;

    /**
     * mLoadFailLayout doubles as a rebuild flag: getLoadFailView only (re)inserts the error view
     * while it is null, and setLoadFailLayout nulls it to force that.
     */
    FrameLayout bottomBar, topBar, mLoadFailLayout;

    /**
     * Same lazy rebuild rule as mLoadFailLayout, for the initial layer (getInitialView) and the
     * complete layer (getCompleteView).
     */
    ViewGroup mInitialLayout, mCompleteLayout;

    TextView currentTimeTextView, totalTimeTextView, titleTextView;

    /**
     * Middle dimming layer; its visibility follows the isShowMaskLayer setting, while the top and
     * bottom gradient masks below are the ones that slide with the bars.
     */
    View mMaskLayerView;

    View mMaskLayerViewTop,mMaskLayerViewBottom;

    ImageView backButton;

    /**
     * progressBarAlong is the thin progress line shown while the bottom bar is hidden; every
     * progress, max and secondary update is written to it and to progressBar together.
     */
    ProgressBar mLoadingProgressBar, progressBarAlong;

    /**
     * Main seek bar in the bottom bar, recreated by initBottomBar; while mTouchingProgressBar is
     * set, presenter updates leave it alone.
     */
    AHVideoPlaySeekBar progressBar;

    ViewGroup bottomContainer;

    private ViewGroup videoViewContainer;

    private RelativeLayout mListLayout;

    private FrameLayout reserve, mDanmakuReserveLayout;

    /**
     * Stall tip offering a lower definition; shown by showCatonTip, hidden by hideCatonTip or
     * after 5 seconds.
     */
    private View mCatonTip;

    private View mCatonTipClose;

    private View mDownDefinition;

    /**
     * Tip offering a higher definition when playback is smooth; shown by showSmoothTip and
     * dismissed by hideSmoothTip.
     */
    private View mSmoothTip;

    private View mSmoothTipClose;

    private View mSmoothUpgradeDefinition;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or CANCEL of the seek bar; while true,
     * setProgressBarProgress and setPlayTime skip their updates and topOrBottomContainerShow will
     * not hide the bars.
     */
    boolean mTouchingProgressBar;// 用于判断是否正在拖动进度条

    /**
     * Player surface; marked live in the constructor, and its media controller is handed to the
     * presenter there.
     */
    protected AHVideoView ahVideoView;

    /**
     * Image laid over the surface to show a first-frame picture set through setFirstFrame; it is
     * hidden screenShotDisappearTime after the first surface update or when the screenshot is
     * cleared.
     */
    AHVideoImageView videoView_screenshot;

    /**
     * Last captured video frame, reused as the surface thumbnail after resume, surface recreation
     * or a screen switch; saveScreenshot only captures when it is null, so it must be cleared to
     * take a fresh frame.
     */
    Bitmap mScreenshotBitmap;

    /**
     * Created in the constructor before initTopBar, which registers it as the top bar's list
     * modify listener.
     */
    protected AHLiveVideoViewPresenterImpl mPresenter;

    /**
     * Starts at UI_STATE_NORMAL, which is why the constructor has to force changeUiToInitial.
     */
    protected int mCurrentUIState = 0;

    /**
     * 播放视图的配置
     */
    protected AHLiveVideoViewSetting mAHLiveVideoViewSetting = new AHLiveVideoViewSetting();

    /**
     * Setting swapped into mAHLiveVideoViewSetting when leaving full screen; if null the current
     * setting is kept.
     */
    private AHLiveVideoViewSetting mAHVideoViewNormalSetting;// 非全屏的时候设置

    /**
     * Setting swapped in when entering full screen; initVideoViewSetting fills it with a default
     * full-screen setting when none is given.
     */
    private AHLiveVideoViewSetting mAHVideoViewFullScreenSetting;// 全屏的时候设置

    /**
     * Overrides getContext for all host lookups; several paths cast it to Activity, so it must be
     * an Activity when set.
     */
    private Context mHostContext;

    /**
     * 整个view的监听器（业务相关）
     */
    private IOperateListener mIOperateListener;

    /**
     * 播放状态变更监听器
     */
    IPlayStateListener mPlayStateObservable = new PlayStateObservable();

    /**
     * Built lazily by requestAudioFocus and reused so abandonAudioFocus releases the same listener
     * that was registered.
     */
    IAudioFocusPolicy mAudioFocusPolicy;

    private AudioManager mAudioManager;

    /**
     * 视频的标题
     */
    String mVideoTitle = "";

    /**
     * 是否是全屏
     */
    private boolean mIsFullScreen = false;

    /**
     * 当前的方向，默认是竖屏
     */
    private int mOrientation = 0;

    /**
     * Becomes true after the first setProgressBarMax; until then secondary (buffer) progress
     * updates are dropped.
     */
    boolean mIsSetProgressBarMax = false;

    /** 卡顿提示的最小间隔 */
    private final long SHOW_CATONTIP_INTERVAL = 1 * 60_000;
    /**
     * Time of the last stall tip; 0 means never shown, which lets the first tip through regardless
     * of the one-minute interval.
     */
    private long mLastShowCatonTipTimeMs;

    private final boolean isDisableBusinessInvocation = false;

    private boolean isFloatBallLastShow = false;// 上次是否显示float ball

    /**
     * Cleared while the stall tip is on screen and set again by hideCatonTip, so a second stall
     * event cannot restart the tip while it is visible.
     */
    private boolean enableShowCatonTip = true;

    /**
     * Cleared the first time the smooth tip is shown; nothing in this class sets it back to true,
     * so that tip appears at most once for this view.
     */
    private boolean enableShowSmoothTip = true;

    /**
     * 手势ui显示、界面切换过期时间
     */
    private final int HANDLER_WHAT = 0;

    /**
     * Message sent 30 seconds after startStopPreparingTimer; cancelStopPreparingTimer removes it
     * once loading ends.
     */
    private final int LOAD_TIMEOUT = 1;

    /**
     * 控制界面隐藏
     */
    private final int DISMISS_CONTROL = 2;

    /**
     * Sent when the bottom bar animates out; the handler takes no action for it.
     */
    private final int BOTTOM_HIDE_ANIM_END = 4;

    /**
     * Carries "playlist" in obj; it scrolls the right-side list to the selected entry once the
     * list has been filled.
     */
    private final int PLAY_SINGLE_WHAT = 5;

    /**
     * Created without a looper argument, so it runs on the thread that constructs the view (the UI
     * thread); every show/hide and timeout runs through it, and resetVideoView removes the posted
     * tip runnables from it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Toggles the control bars; afterwards, when a VideoClickCall is set and the bottom
            // bar ended up hidden, the thin progress line is shown without checking the
            // isShowAlongProgressBar setting.
            case HANDLER_WHAT:
                topOrBottomContainerShow();
                if (mVideoClickCall != null && !getBottomContainerIsVisible())
                {
                    progressBarAlong.setVisibility(View.VISIBLE);
                }
                break;
            // Finds the first selected entry in the adapter and scrolls the list to its stored
            // index; the index is used only when it lies in 0..count-1, and the loop stops at the
            // first selected entry either way.
            case PLAY_SINGLE_WHAT:
                if ("playlist".equals((String) msg.obj))
                {
                    int size = mRightListAdapter.getCount();
                    for (int i = 0; i < size; i++)
                    {
                        RightBean rightBean = mRightListAdapter.getItem(i);
                        if (rightBean != null && rightBean.isSelected())
                        {
                            int index = rightBean.getIndex();
                            if (index >= 0 && index < size)
                            {
                                mRightListView.setSelection(index);

                            }
                            break;
                        }
                    }
                }
                LogUtils.d("gaierlin", "*******************PLAY_SINGLE_WHAT*********************" + msg.obj);
                break;
            case BOTTOM_HIDE_ANIM_END:
                break;
            // Fires 30 seconds after loading or a definition switch began; it only reports a load
            // error if the UI is still in one of those two states, so a stale message after
            // playback started is ignored.
            case LOAD_TIMEOUT:
                if (getCurrentUIState() == UI_STATE_PREPAREINGSHOW || getCurrentUIState() == UI_STATE_SWITCH_DEFINITION)
                {
                    LogUtils.e(TAG, "30s错误!");
                    mPresenter.loadError();
                }
                break;
            // Auto-hide: when a bar or the lock icon is visible and the right-side list is closed,
            // it sends HANDLER_WHAT, whose toggle then hides them; an open list keeps the controls
            // until it is dismissed.
            case DISMISS_CONTROL:
                if (getBottomContainerIsVisible() || getTopontainerIsVisible() || (isLooking() && isShowLookView()))
                {
                    if (mListLayout.getVisibility() == View.GONE)
                    {
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Stays true until the operate listener lets a start click through, or until playback starts;
     * while true, onFirstClickStartButton may swallow the click.
     */
    boolean isFirstClickPlay = true;

    /**
     * Set by setFirstFrame; the next surface update clears it and schedules hiding of the
     * first-frame image.
     */
    boolean isFirstFrame = false;

    /**
     * Progress saved by stopPlay; -1 means none, and startPlay consumes and resets it.
     */
    int mStopPlaybackProgress = -1;// 停止播放时的进度

    private RightListAdapter mRightListAdapter;

    private ListView mRightListView;

    protected VideoBizViewData mVideoBizViewData;

    /**
     * Milliseconds between the first rendered frame and hiding the first-frame image; 1000 by
     * default.
     */
    long screenShotDisappearTime = 1000;

    private JSONArray mJa = new JSONArray();

    /**
     * Delay in milliseconds before DISMISS_CONTROL hides the controls; 5000 by default, changed
     * with setDefaultHideTime.
     */
    private long defaultHideTime = 5000;

    /**
     * 设置首帧等待截图消失的时间（仅在setFirstFrame()方法设置了首帧截图后设置有效，默认1秒）
     * 
     * @param screenShotDisappearTime
     */
    public void setFirstFrameScreenShotDisappearTime(long screenShotDisappearTime)
    {
        this.screenShotDisappearTime = screenShotDisappearTime;
    }

    /**
     * Receives the top bar's request to open a right-side list (definitions, speed or playlist)
     * and its item clicks.
     */
    private RightListDataCall mListDataCall = new RightListDataCall()
    {

        // Slides the list in, swaps the adapter's click listener and data, and hides both bars and
        // the masks so the list is the only control on screen.
        @Override
        public void notificationData(String name, RightListClickListener rightListClickListener, List<RightBean> data)
        {
            // 弹出列表
            VideoAnimUtils.rightInAnim(mListLayout);

            mRightListAdapter.setRightListClickListener(rightListClickListener);
            // 设置不同数据
            mRightListAdapter.setData(data, name);
            // For the playlist the scroll to the playing item is posted 100 ms later through
            // PLAY_SINGLE_WHAT rather than done right after setData.
            if ("playlist".equals(name))
            {
                Message message = new Message();
                message.what = PLAY_SINGLE_WHAT;
                message.obj = "playlist";
                mHandler.sendMessageDelayed(message, 100);
            }
            animMaskLayerView(false);
            VideoAnimUtils.bottomOutAnim(bottomContainer);
            VideoAnimUtils.topOutAnim(topContainer);
        }

        @Override
        public void notificationClick(String tag, Bundle bundle)
        {
            // A bundle "tip" string from playlist or speed clicks is shown as a short toast; an
            // empty or missing tip shows nothing.
            if (("playlist".equals(tag)  || "speed".equals(tag)) && bundle != null)
            {
                //弹提示
                String tip = bundle.getString("tip");
                LogUtils.d("gaierlin", "tip = " + tip);
                if (!TextUtils.isEmpty(tip))
                {
                    AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT, tip);
                }
            }
            // Playlist clicks keep the list open when setVideoPlayList was called with
            // isClickClosePlayList false; all other clicks, and playlist clicks otherwise, slide
            // the list out.
            if ("playlist".equals(tag) && !isClickClosePlayList)
            {
                return;
            }
            //退出
            VideoAnimUtils.rightOutAnim(mListLayout);

        }
    };

    /**
     * 重试加载回调
     * 
     */
    private OnRetryButtonClickListener mOnRetryButtonClickListener;

    /**
     * 重试加载回调接口
     * 
     */
    public interface OnRetryButtonClickListener
    {
        /**
         * Called instead of the built-in retry (network check plus presenter start) when set
         * through setOnRetryButtonClickListener.
         */
        void onRetryButtonClick();
    }

    /**
     * Outer hook for the mobile-data alert: it can suppress the alert through onInterceptAlert and
     * is told about confirm and cancel after the internal callback.
     */
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;// 对话框显示的回调

    /**
     * When true, onInterceptTouchEvent keeps all touches from reaching the child views.
     */
    private boolean isInterceptTouchEvent;// 触屏事件,默认不拦截

    /**
     * Kept so showVideo234GAlert can tell that its alert is already on screen and not stack a
     * second one.
     */
    VideoPlayDialog videoPlayDialog;

    /**
     * One-shot thumbnail size computed by saveScreenshot(int, int); setVideoViewScreenshot uses it
     * once and sets both back to 0.
     */
    int mThumbnailWidth, mThumbnailHeight;

    /**
     * Orientation-sensor changes arriving within this many milliseconds of the last configuration
     * change are ignored, which keeps a just-finished rotation from bouncing.
     */
    protected int mQuickRotationBlockValue = 600;

    /**
     * When set, thumbnails and first-frame URLs are loaded through it; otherwise
     * mDefaultImgCallback or the image view's own URL loader is used.
     */
    private ImageCallBack mImageCallBack;

    ImageInfo mInitialThumbImageInfo, mCompleteThumbImageInfo;

    private ImageCallBack mDefaultImgCallback = new ImageCallBack();

    /**
     * 窗口大小不会改变时使用
     */
    int mScreenWidth;

    /**
     * Both screen sizes are read once in initScreenSize; getScreenWidth and getScreenHeight swap
     * them in full screen rather than re-reading the display.
     */
    int mScreenHeight;

    /**
     * Registered with the presenter in the constructor; it holds this view weakly and turns stall
     * and smooth-play events into tips before forwarding them to the outer callback.
     */
    private LiveVideoPlayerHaltCallback mLiveVideoPlayerHaltCallback = new LiveVideoPlayerHaltCallback(this);

    /**
     * Tracks the render surface's lifecycle so the screenshot thumbnail and playback position can
     * be restored after the surface is rebuilt; oldState records the last callback seen.
     */
    IRenderView.IRenderCallback mIRenderCallback = new IRenderView.IRenderCallback()
    {
        private final int ON_SURFACE_CREATED = 0;

        private final int ON_SURFACE_CHANGED = 1;

        private final int ON_SURFACE_UPDATED = 2;

        private final int ON_SURFACE_DESTROYED = 3;

        // Set by onSurfaceChanged and cleared by the next update, which then re-applies the saved
        // screenshot.
        boolean isChange = false;

        // Set on destroy and cleared only by an update that follows no size change; while set,
        // creation marks the presenter for texture rebuild and updates seek back to the saved
        // position.
        boolean isSurfaceDestroyed = false;

        int oldState = -1;

        // A false isSurfaceCreatedSetScreenshot means saveScreenshot(int, int) already placed a
        // sized thumbnail, so this one creation skips re-applying it and re-arms the flag for next
        // time.
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height)
        {
            LogUtils.d(TAG, "onSurfaceCreated");
            if (isSurfaceCreatedSetScreenshot)
            {
                if (mScreenshotBitmap != null)
                {
                    setVideoViewScreenshot(mScreenshotBitmap);
                }
            }
            else
            {
                isSurfaceCreatedSetScreenshot = true;
            }
            if (isSurfaceDestroyed)
            {
                mPresenter.isRecreateTextureView = true;
            }
            oldState = ON_SURFACE_CREATED;
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height)
        {
            LogUtils.d(TAG, "onSurfaceChanged");
            isChange = true;
            oldState = ON_SURFACE_CHANGED;
        }

        // With the thumbnail still showing, a surface that was destroyed seeks back 100 ms before
        // the presenter's saved position (3000 becomes 2900; 80 becomes -20 and is raised to 50),
        // while a normal first update with no size change removes the thumbnail.
        @Override
        public void onSurfaceUpdated(IRenderView.ISurfaceHolder holder)
        {
            if (ahVideoView.isThumbnailViewShowing())
            {
                if (isSurfaceDestroyed)
                {
                    // 重建后回到之前的进度
                    int trySeekTo = mPresenter.getTrySeekTo();
                    if (trySeekTo > -1)
                    {
                        trySeekTo -= 100;
                        mPresenter.seekPlayerTo(trySeekTo <= 0 ? 50 : trySeekTo);
                    }
                }
                else if (!isChange && isSurfaceCreatedSetScreenshot)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setVideoViewScreenshot(null);
                            mScreenshotBitmap = null;
                        }
                    });
                }
            }
            if (isChange)
            {
                isChange = false;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setVideoViewScreenshot(mScreenshotBitmap);
                    }
                });
            }
            else
            {
                isSurfaceDestroyed = false;
            }
            // Paused with a settled surface: the current frame is captured and shown as the
            // thumbnail; the check is repeated inside the post because the state can change before
            // it runs.
            if (isStopScreenshot())
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isStopScreenshot())
                        {
                            mScreenshotBitmap = ahVideoView.getScreenshot();
                            setVideoViewScreenshot(mScreenshotBitmap);
                        }
                    }
                });
            }
            // First frame after setFirstFrame: hide the cover image after screenShotDisappearTime,
            // 1000 ms by default.
            if (isFirstFrame)
            {
                isFirstFrame = false;
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        videoView_screenshot.setVisibility(View.GONE);
                    }
                }, screenShotDisappearTime);
            }
            oldState = ON_SURFACE_UPDATED;
        }

        // True only when paused, not loading, and the last surface event was an update, so frames
        // are not grabbed from a surface that was just created, resized or destroyed.
        private boolean isStopScreenshot()
        {
            return isPause() && oldState != ON_SURFACE_CREATED && oldState != ON_SURFACE_CHANGED && oldState != ON_SURFACE_DESTROYED
                    && mCurrentUIState != UI_STATE_PREPAREINGSHOW;
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder)
        {
            LogUtils.d(TAG, "onSurfaceDestroyed");
            isSurfaceDestroyed = true;
            oldState = ON_SURFACE_DESTROYED;
        }
    };

    /**
     * Only records whether the finger is on the seek bar; returning false leaves the seek bar to
     * handle the touch itself.
     */
    View.OnTouchListener mProgressBarOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                mTouchingProgressBar = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchingProgressBar = false;
                break;
            default:
                break;
            }
            return false;
        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        // Runs for user drags and for programmatic setProgress alike, so the current-time text
        // always mirrors the bar.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (currentTimeTextView != null)
            {
                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            mListLayout.setVisibility(View.GONE);
        }

        // Seeks only in the playing state; the progress is read before setUiToPlay(false) and
        // written back to both bars, the buttons show the stopped style until the presenter
        // reports play, and the operate listener is told before the presenter seeks.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            if (mCurrentUIState != UI_STATE_COMPLETESHOW)
            {
                return;
            }
            int progress = progressBar.getProgress();
            setUiToPlay(false);
            progressBar.setProgress(progress);
            progressBarAlong.setProgress(progress);
            currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
            startDismissControlViewTimer();
            if (mIOperateListener != null)
            {
                mIOperateListener.onChangeProgressBar(progress);
            }
            mPresenter.seekPlayerTo(progress);
            LogUtils.d(TAG, "progressBar拖动:" + progress);
        }
    };

    /**
     * Text last written to the current-time view; a change in its length triggers a new minimum
     * width in setPlayTime.
     */
    String oldCurrentTime = "";

    /**
     * Set while a swipe adjusts seek, volume or brightness; the click the container fires after
     * that swipe is swallowed once in onClick, which also clears it.
     */
    boolean isChangeVolumeOrBrightnessOrPosition = false;// 用于屏蔽调节音量与亮度的时候触发点击事件

    /**
     * Swipe gestures on the video area: horizontal seeks, vertical changes volume on the right
     * half and brightness on the left; each swipe picks one mode after moving more than 120 px and
     * scales movement by 2.3 times the full range per screen length.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mVideoViewContainerOnTouchListener = new View.OnTouchListener()
    {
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

        protected int mThreshold = 120;

        protected boolean isFastForwardORRewind = false;

        // 滑动距离与调节幅度的比率
        final double mSlipRate = 2.3f;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            // Only the surface container carries this listener; any other view returns false and
            // keeps normal handling.
            if (v.getId() != R.id.surface_container)
            {
                return false;
            }
            // With seeking, volume and brightness gestures all disabled, touches pass through
            // untouched.
            if (!mAHLiveVideoViewSetting.isFastForwardAndRewind() && !mAHLiveVideoViewSetting.isGestureVolumeControl()
                    && !mAHLiveVideoViewSetting.isGestureAdjustBrightness())
            {
                return false;
            }
            if (isLooking())
            {
                return false;
            }
            // Gestures work only while locked controls are off and the UI is in the playing state.
            if (getCurrentUIState() != UI_STATE_COMPLETESHOW)
            {
                return false;
            }
            // Touches in the strip covered by the bottom bar belong to the bar; only a release
            // there tidies up any open adjust panel.
            if (isTouchProgress(y))
            {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)
                {
                    hideGestureSlide();
                }
                return false;
            }
            switch (event.getAction())
            {
            // Resets the per-swipe mode and asks the parent not to intercept, so an enclosing
            // scroll view cannot steal the swipe.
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
                if (getParent() != null)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            {
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                if (!mIsActionDown)
                {
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    isChangeVolumeOrBrightnessOrPosition = false;
                }
                // The mode is chosen once per swipe, when movement first passes 120 px; horizontal
                // wins when both axes pass, and if seeking is disabled a horizontal swipe picks
                // nothing instead of falling back to vertical.
                if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown)
                {
                    if (absDeltaX > mThreshold || absDeltaY > mThreshold)
                    {
                        if (absDeltaX > mThreshold)
                        {
                            if (mAHLiveVideoViewSetting.isFastForwardAndRewind())
                            {
                                mChangePosition = true;
                                mDownPosition = mPresenter.getCurrentPositionWhenPlaying();
                                isFastForwardORRewind = true;
                            }
                        }
                        else if (absDeltaY > mThreshold)
                        {
                            // With both vertical gestures enabled the half of the content width
                            // decides; with one enabled that one is used wherever the finger is.
                            if (mAHLiveVideoViewSetting.isGestureAdjustBrightness() && mAHLiveVideoViewSetting.isGestureVolumeControl())
                            {
                                // 右半边调音量，左半边调亮度
                                if (x >= videoplay_parent_content.getWidth() / 2)
                                {
                                    mChangeVolume = true;
                                    mGestureDownVolume = mPresenter.getStreamVolume();
                                }
                                else
                                {
                                    mChangeBrightness = true;
                                    mDownBrightness = SpHelper.getScreenBrightnessValue(getHostContext());
                                }
                            }
                            else
                            {
                                if (mAHLiveVideoViewSetting.isGestureVolumeControl())
                                {
                                    mChangeVolume = true;
                                    mGestureDownVolume = mPresenter.getStreamVolume();
                                }
                                if (mAHLiveVideoViewSetting.isGestureAdjustBrightness())
                                {
                                    mChangeBrightness = true;
                                    mDownBrightness = SpHelper.getScreenBrightnessValue(getHostContext());
                                }
                            }
                        }
                    }
                }
                // Clears the double-tap history so the click that follows a swipe is not counted
                // as a first tap.
                if (mChangePosition || mChangeVolume || mChangeBrightness)
                {
                    // 滑动时清空双击记录
                    for (int i = 0; i < mHits.length; i++)
                    {
                        mHits[i] = 0L;
                    }
                }
                if (mChangePosition)
                {
                    isChangeVolumeOrBrightnessOrPosition = true;
                    mListLayout.setVisibility(View.GONE);
                    int duration = mPresenter.getDuration();
                    // Seek target from the down position: with duration 600000 ms, screen width
                    // 1080 and a 100 px swipe it adds 100/1080*2.3*600000, about 127777 ms, then
                    // clamps to 0..duration.
                    mSeekTimePosition = mDownPosition + (int) ((double) deltaX / getScreenWidth() * mSlipRate * duration);
                    if (mSeekTimePosition > duration)
                    {
                        mSeekTimePosition = duration;
                    }
                    if (mSeekTimePosition < 0)
                    {
                        mSeekTimePosition = 0;
                    }
                    String seekTime = AHVideoPlayerUtils.stringForTime(mSeekTimePosition);
                    String totalTime = AHVideoPlayerUtils.stringForTime(duration);
                    showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, duration);
                }
                if (mChangeVolume)
                {
                    LogUtils.i("videoplayer850", "音量键：");
                    isChangeVolumeOrBrightnessOrPosition = true;
                    mListLayout.setVisibility(View.GONE);
                    int maxVolume = mPresenter.getStreamMaxVolume();
                    // Upward swipes raise volume: max 15 steps, screen height 1920 and a 400 px
                    // swipe up add 400/1920*2.3*15, truncated to 7 steps; the result is clamped to
                    // at least 0 before the listener and presenter receive it.
                    int volume = (int) ((double) -deltaY / getScreenHeight() * mSlipRate * maxVolume) + mGestureDownVolume;
                    if (volume < 0)
                    {
                        volume = 0;
                    }
                    LogUtils.i("videoplayer850", "volume:" + volume);
                    Context context = mHostContext;
                    if (getAHVideoPlayBizStateListener() != null)
                    {
                        getAHVideoPlayBizStateListener().onVideoVolumeChange(volume);
                    }
                    mPresenter.setStreamVolume(volume);
                    showVolumDialog(volume, mPresenter.getStreamMaxVolume());
                }
                if (mChangeBrightness)
                {
                    isChangeVolumeOrBrightnessOrPosition = true;
                    mListLayout.setVisibility(View.GONE);
                    float dis = -deltaY;
                    // Brightness on the 1..255 scale: starting at 100, a 480 px swipe up on a 1920
                    // px screen adds 480/1920*2.3*255, truncated to 146, giving 246; it is saved,
                    // applied to the activity window and the system brightness mode is set to
                    // manual.
                    int brightness = mDownBrightness + (int) ((double) dis / getScreenHeight() * mSlipRate * 255.0);
                    if (brightness <= 0)
                    {
                        brightness = 1;
                    }
                    if (brightness > 255)
                    {
                        brightness = 255;
                    }
                    SpHelper.saveScreenBrightnessValue(getContext(), brightness);
                    ScreenUtils.setActivityScreenBrightness(getActivity(getHostContext()), brightness);
                    SystemBrightManager.setScrennManualMode(getActivity(getHostContext()));
                    showBrightnessDialog(dis, brightness);
                }
                mMoveX = x;
                mMoveY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                hideGestureSlide();
                // A seek swipe applies its target only when released in the playing state, then
                // returns true so the container's click does not also fire.
                if (mAHLiveVideoViewSetting.isFastForwardAndRewind() && mChangePosition)
                {
                    if (mCurrentUIState == UI_STATE_COMPLETESHOW)
                    {
                        mPresenter.seekPlayerTo(mSeekTimePosition);
                        progressBar.setProgress(mSeekTimePosition);
                        progressBarAlong.setProgress(mSeekTimePosition);
                        currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(mSeekTimePosition));
                        setUiToPlay(false);
                    }
                    return true;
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
            return false;
        }

        // True when y falls in the bottom strip as tall as the visible bottom bar: with a 600 px
        // video area and a 120 px bar, any y above 480.
        private boolean isTouchProgress(float y)
        {
            if (bottomContainer.getVisibility() == View.GONE)
            {
                return false;
            }
            return y + bottomContainer.getHeight() > videoViewContainer.getHeight();
        }
    };

    /**
     * These three flags record which adjust panel is up, so hideGestureSlide dismisses only panels
     * that are showing and the fade-in plays once per swipe.
     */
    private boolean showProgAnim = false;

    private boolean showVolumAniming = false;

    private boolean showBriAniming = false;

    /**
     * 判断双击事件是否成功：双击事件标志位数组
     */
    private final long[] mHits = new long[2]; // 只判断双击, 固定长度为2的数组

    /**
     * Set when the mobile-data alert stops playback; passed to the presenter on the next start and
     * cleared once that start succeeds.
     */
    boolean mIs234GAlert = false;// 记录是否是移动网络播放过alert提示

    /**
     * Sensor-driven screen switching; codes -1 and 2 are ignored, and the others map to the 0/1/3
     * codes used by switchScreenOrientation.
     */
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack()
    {
        @Override
        public void onOrientationChanged(int orientation)
        {
            LogUtils.d(TAG, "orientation = " + orientation);
            if (orientation == -1 || orientation == 2)
            {
                return;
            }
            // While locked the new orientation is only recorded, so the manager stays in sync
            // without the screen switching.
            if (isLooking())
            {
                // 锁屏状态下不处理屏幕旋转
                ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, false);
                return;
            }
            // Without gravity induction a small screen ignores landscape readings and a full
            // screen ignores portrait ones, so only explicit switches change the mode.
            if (!isFullScreen() && (orientation == 3 || orientation == 1) && !mAHLiveVideoViewSetting.isGravityInduction())
            {
                return;
            }
            if (isFullScreen() && orientation == 0 && !mAHLiveVideoViewSetting.isGravityInduction())
            {
                return;
            }

            // Switches only when no configuration change happened or the last one is older than
            // mQuickRotationBlockValue; any pending deferred switch is cancelled first, and every
            // non-zero code means full screen.
            if (mConfigurationChangedTime == 0 || System.currentTimeMillis() - mConfigurationChangedTime > mQuickRotationBlockValue)
            {
                cancelFullscreenAction();
                switchBigAndSmall(orientation != 0, orientation, false);
            }

        }
    };

    /**
     * Stamped 100 ms after onConfigurationChanged and in onResume; both the sensor path and
     * trySwitchBigAndSmall measure their blocking window from it.
     */
    protected long mConfigurationChangedTime = 0;// 触发旋转或点击按钮切换时记录

    public boolean isSmallWindow()
    {
        return isSmallWindow;
    }

    /**
     * 执行切换大小屏幕
     */
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;

	/**
	 * Cleared by saveScreenshot(int, int) so the next onResume skips re-applying the screenshot
	 * once, then set back.
	 */
	private boolean isResumeSetScreenshot = true;
	
	/**
	 * Cleared by saveScreenshot(int, int) so the next surface creation skips re-applying the
	 * screenshot once, then set back.
	 */
	private boolean isSurfaceCreatedSetScreenshot = true;
	
    /**
     * Seek bar progress when a definition switch began; stopPlay saves this instead of the bar
     * while the switch is running.
     */
    int mSwitchClaritySchedule = 0;

    /**
     * Shared by the top bar and the lazily inflated definition view.
     */
    SwitchVideoDefinitionListener mSwitchVideoDefinitionListener = new SwitchVideoDefinitionListener()
    {
        @Override
        public void onSwitchListener(boolean success, VideoInfo videoInfo)
        {

            hideOrShowSwitchDefinition(true);
            getVideoDefinitionView().setVideoDefinitionTip(videoInfo, false);
            changeUIToSwitchClarity();
            mPresenter.switchingResolution(videoInfo, getProgressBarProgress());
            if(mIOperateListener != null)
            {
                mIOperateListener.onClickClaritySwitch(videoInfo);
            }
        }

        @Override
        public void onBackView()
        {
           // Routes the definition view's back action through the same back-button branch of
           // onClick.
           AHLiveVideoView.this.onClick(backButton);
        }
    };

    /**
     * Controls locked: bars are kept hidden and only the lock icon toggles; mUserLockVideo
     * additionally remembers that the user chose the lock, so changeUiToWait can lock again after
     * a reload.
     */
    boolean mIsLockVideo = false;

    /**
     * 用户主动锁屏的标志
     */
    boolean mUserLockVideo = false;

    public AHLiveVideoView(Context context)
    {
        this(context, null);
    }

    public AHLiveVideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: the presenter must exist before initTopBar registers it with the top
     * bar, the views must be found before changeUiToInitial touches them, and that call must be
     * forced because mCurrentUIState already starts at UI_STATE_NORMAL.
     */
    public AHLiveVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);// 防止自定义view无法绘制
        inflate(getHostContext(), R.layout.ahlib_live_videoplayer_layout, this);


        // Height and width weights from XML set a fixed aspect ratio for onMeasure; both must be
        // above 0, so 9 and 16 give 0.5625 while a missing weight leaves ratio at -1 and measuring
        // unconstrained.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.LiveRatioLayout);
        Float heightWeightValue = tp.getFloat(R.styleable.LiveRatioLayout_heightWeightValue, 0);// 获取份数.
        Float widthWeightValue = tp.getFloat(R.styleable.LiveRatioLayout_widthWeightValue, 0);// 获取份数.
        if (heightWeightValue > 0 && widthWeightValue > 0) {
            ratio = new Float(heightWeightValue / widthWeightValue);
        }
        tp.recycle();

        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();

        videopalyer_layout = findViewById(R.id.videopalyer_layout);
        videoplay_parent_content = findViewById(R.id.videoplay_parent_content);
        videoplay_parent_content.setAhCommVideoView(this);
        mStartContainer = findViewById(R.id.start_container);
        centerStartButton = findViewById(R.id.start);
        centerStartButton.setOnClickListener(this);

        mLockView = findViewById(R.id.iv_lock);
        mLockView.setOnClickListener(this);

        // 添加视频窗口点击事件,处理触摸快进
        videoViewContainer = findViewById(R.id.surface_container);
        videoViewContainer.setOnClickListener(this);
        videoViewContainer.setOnTouchListener(mVideoViewContainerOnTouchListener);

        ahVideoView = findViewById(R.id.videoView);
        ahVideoView.setIsLive(true);

        ahVideoView.setRenderCallback(mIRenderCallback);

        videoView_screenshot = findViewById(R.id.videoView_screenshot);
        // The presenter drives this view through the contract and controls playback through the
        // video view's media controller bound on the next line.
        mPresenter = new AHLiveVideoViewPresenterImpl(this, getHostContext());
        mPresenter.bindingIMediaController(ahVideoView.getMediaController());
        mPresenter.setVideoPlayerHaltCallback(mLiveVideoPlayerHaltCallback);
        mMaskLayerView = findViewById(R.id.mask_layer);
        mMaskLayerViewTop = findViewById(R.id.mask_layer_top);
        mMaskLayerViewBottom = findViewById(R.id.mask_layer_bottom);

        progressBarAlong = findViewById(R.id.pb_progressbar_along);
        reserve = findViewById(R.id.reserve);
        mDanmakuReserveLayout = findViewById(R.id.live_danmaku_reserveLayout);
        //卡顿时降低清晰度提示
        mCatonTip = findViewById(R.id.llCatonTip);
        mCatonTipClose = findViewById(R.id.iv_catontip_close);
        mCatonTipClose.setOnClickListener(this);
        mDownDefinition = findViewById(R.id.tvDownDefinition);
        mDownDefinition.setOnClickListener(this);

        //流畅播放清晰度提示
        mSmoothTip = findViewById(R.id.llSmoothTip);
        mSmoothTipClose = findViewById(R.id.iv_smoothtip_close);
        mSmoothUpgradeDefinition = findViewById(R.id.tvUpgradeDefinition);
        mSmoothTipClose.setOnClickListener(this);
        mSmoothUpgradeDefinition.setOnClickListener(this);

        // Screen sizes are captured once here; later gesture math relies on these values.
        initScreenSize();

        initTopBar();
        initBottomBar();

        // Pivot at the top-left corner, so any scaling of the content layer keeps that corner
        // fixed.
        videoplay_parent_content.setPivotX(0);
        videoplay_parent_content.setPivotY(0);

        changeUiToInitial(true);

        setIsFullScreen(mIsFullScreen);

    }

    /**
     * When true, the loading and error layers are kept invisible even in their own states.
     */
    private boolean isHiddenStateView;

    /**
     * These runnables are static and hold the view weakly, so a pending post on the handler does
     * not keep a detached view alive.
     */
    private HideCatonTipRunnalbe mHideCatonTipRunnalbe = new HideCatonTipRunnalbe(this);
    private HideSmoothTipRunnalbe mHideSmoothTipRunnalbe = new HideSmoothTipRunnalbe(this);
    private DelayShowDefinitionListBySmoothTipRunnalbe mShowDefinitionListBySmoothTipRunnalbe = new DelayShowDefinitionListBySmoothTipRunnalbe(this);

    /**
     * Opens the top bar's definition list by clicking its definition view; posted 400 ms after the
     * smooth tip's upgrade button so a pending switch to full screen can happen first.
     */
    private static class DelayShowDefinitionListBySmoothTipRunnalbe implements Runnable{

        private WeakReference<AHLiveVideoView> reference;

        public DelayShowDefinitionListBySmoothTipRunnalbe(AHLiveVideoView view) {
            reference = new WeakReference<AHLiveVideoView>(view);
        }


        @Override
        public void run() {
            if (reference != null) {
                AHLiveVideoView view = reference.get();
                if (view != null) {
                    view.getTopBar().getVideoDefinitionView().callOnClick();
                }
            }
        }
    }

    private static class HideCatonTipRunnalbe implements Runnable{

        private WeakReference<AHLiveVideoView> reference;

        public HideCatonTipRunnalbe(AHLiveVideoView view) {
            reference = new WeakReference<AHLiveVideoView>(view);
        }

        @Override
        public void run() {
            if (reference != null) {
                AHLiveVideoView view = reference.get();
                if (view != null) {
                    view.hideCatonTip();
                }
            }
        }
    }

    private static class HideSmoothTipRunnalbe implements Runnable{

        private WeakReference<AHLiveVideoView> reference;

        public HideSmoothTipRunnalbe(AHLiveVideoView view) {
            reference = new WeakReference<AHLiveVideoView>(view);
        }


        @Override
        public void run()
        {
            if (reference != null) {
                AHLiveVideoView view = reference.get();
                if (view != null) {
                    view.hideSmoothTip();
                }
            }
        }
    }

    /**
     * Fixed aspect ratio as height over width, e.g. (9, 16) gives 0.5625; requestLayout makes
     * onMeasure apply it.
     */
    public void setRatio(float height, float width) {
        ratio = height / width;
        requestLayout();
    }

    /**
     * ahvideoview设置分辨率
     * @param videoAspectRatio
     */
    public void setVideoAspectRatio(int videoAspectRatio){
        // Passed straight to the video view, which applies it to its own rendering.
        if(ahVideoView != null){
            ahVideoView.setOuterVideoRatio(videoAspectRatio);
        }
    }

    /**
     * Height-to-width ratio applied in onMeasure; -1 (or any value at or below 0) means the layout
     * measures normally.
     */
    float ratio = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the width comes from the parent spec and the height is forced to width
        // times ratio: 1080 px wide at 0.5625 gives 607 px, and children are measured with both
        // exact.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) childWidthSize * ratio), MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // In full screen the view takes focus after each layout so onKeyDown receives the back
        // key.
        super.onLayout(changed, left, top, right, bottom);
        if (isFullScreen()) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    /**
     * 截取返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back while locked shows the lock icon and is consumed; otherwise the operate listener
        // may consume it; in full screen it leaves full screen; on a small screen it falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            if (isLooking())
            {
                hideOrShowLookView(true);
                return true;
            }
            if (mIOperateListener != null && mIOperateListener.onKeyDownBack())
            {
                return true;
            }
            if (isFullScreen()) // 小屏不处理返回键
            {
                trySwitchBigAndSmall(false, 0, true);
                return true;
            }
        }
        // Volume keys report the current stream volume to the state listener and are then passed
        // on, so the system still changes the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            if (getAHVideoPlayBizStateListener() != null && mPresenter != null)
            {
                int volume = mPresenter.getStreamVolume();
                getAHVideoPlayBizStateListener().onVideoVolumeChange(volume);
            }
            LogUtils.i("videoplayer850", "音量键：");
            if (mPresenter != null)
            {
                LogUtils.i("videoplayer850", "音量值：" + mPresenter.getStreamVolume());
                Context context = mHostContext;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.back)
        {
            // Back is ignored while the controls are locked.
            if (isLooking())
            {
                return;
            }
            goBack();
        }
        else if (v.getId() == R.id.iv_lock)
        {
            if (isLooking())
            {
                clikcULockVideo();
            }
            else
            {
                clickLockVideoing();
            }
        }
        else if (v.getId() == R.id.start || v.getId() == R.id.bottom_start)
        {
            // The operate listener may swallow the first start click; once it lets one through,
            // isFirstClickPlay is cleared and it is not asked again.
            long time = System.currentTimeMillis();
            if (mIOperateListener != null && isFirstClickPlay) // 用户已处理监听事件
            {
                if (mIOperateListener.onFirstClickStartButton()) // 拦截事件的发生
                {
                    return;
                }
                else
                {
                    isFirstClickPlay = false;
                }
            }
            // Only the bottom button restarts the auto-hide timer and refuses to play, with a
            // toast, when the media info has neither a URL nor a request callback.
            if (v.getId() == R.id.bottom_start)
            {
                startDismissControlViewTimer();
                MediaInfo mediaInfo = mPresenter .getMediaInfo();
                if (mediaInfo != null && TextUtils.isEmpty(mediaInfo.getUrl()) && mediaInfo.getVideoRequestCallback() == null)
                { // 异常情况
                    AHCustomToast.makeTextShow(getHostContext(), Toast.LENGTH_SHORT, "播放失败,未找到播放器内容");
                    return;
                }
            }

            // 每个按钮都需要处理的逻辑
            if (mIOperateListener == null || !mIOperateListener.onClickPlay())
            {
                if (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING)
                {
                    stopPlay();
                }
                else
                {
                    startPlay();
                }
            }
            LogUtils.i(TAG, "播放按钮需要时间:" + (System.currentTimeMillis() - time));
        }
        else if (v.getId() == R.id.fullscreen)
        {
            // The listener can veto; leaving full screen is immediate, while entering it goes to
            // landscape (code 3) after a 400 ms delay when the activity allows rotation, or at
            // once when it does not.
            if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickFullScreen()))
            {
                if (isFullScreen())
                {
                    switchBigAndSmall(false, 0, true);
                }
                else
                {
                    if (ScreenOrientationManager.isCanScreenRotation((Activity) getHostContext()))
                    {
                        cancelFullscreenAction();
                        mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3,true);
                        mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
                    }
                    else
                        // 系统屏幕旋转关闭
                    {
                        switchBigAndSmall(true, 3, true);
                    }
                }
            }
        }
        else if (v.getId() == R.id.surface_container)
        {
            LogUtils.d("gaierlin", "点击1");
            // The click that ends a swipe gesture is swallowed here and the flag reset.
            if (isChangeVolumeOrBrightnessOrPosition)
            {
                isChangeVolumeOrBrightnessOrPosition = false;
                return;
            }
            LogUtils.d("gaierlin", "点击1-1");
            // With the right-side list open, a tap only closes it and restarts the auto-hide
            // timer.
            if (mListLayout.getVisibility() == View.VISIBLE)
            {
                VideoAnimUtils.rightOutAnim(mListLayout);
                startDismissControlViewTimer();
                return;
            }

            LogUtils.d("gaierlin", "点击1-2");
            // Double-tap mode: a first tap schedules the control toggle 400 ms later; a second tap
            // within 600 ms cancels that toggle, toggles playback through the bottom button and
            // shows the controls at once.
            if (mAHLiveVideoViewSetting.isSupportDoubleTouch())
            {
                if (isDoubleTouch())
                {
                    mHandler.removeMessages(HANDLER_WHAT);
                    LogUtils.d("gaierlin", "点击1-3");
                    if (isLooking())
                    {
                        return;
                    }

                    LogUtils.d("gaierlin", "点击1-4");
                    if (Build.VERSION.SDK_INT >= 15)
                    {
                        bottomStartButton.callOnClick();
                    }
                    else
                    {
                        bottomStartButton.performClick();
                    }
                    mHandler.sendEmptyMessage(HANDLER_WHAT);
                }
                else
                {
                    LogUtils.d("gaierlin", "点击1-5");
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                }
                LogUtils.d("gaierlin", "点击1-6");
                return;
            }
            LogUtils.d("gaierlin", "点击1-7");

            // Without double-tap support a tap toggles the controls immediately and notifies the
            // VideoClickCall unless ClickUtil treats it as a rapid repeat.
            mHandler.sendEmptyMessage(HANDLER_WHAT);
            if (mVideoClickCall != null && !ClickUtil.isFastDoubleClick())
                mVideoClickCall.onClickCall(getCurrentVideoInfo());

        }
        else if (v.getId() == R.id.gestures_view)
        {
            LogUtils.d("gaierlin", "点击2");
            // Tapping the gestures tip stores that it was seen, so hideOrShowGesturesTipView never
            // shows it again.
            VideoDefinitionSPreferences.setVideoPlayerGestureTip(getHostContext(), true);
            hideOrShowGesturesTipView(false);
        }
        else if (v.getId() == R.id.tvDownDefinition){
            // Switches to the next lower definition offered by the top bar, if one exists.
            if(getDownVideoInfo() != null){
                getTopBar().switchDefinition(getDownVideoInfo());
            }
        }else if (v.getId() == R.id.iv_catontip_close)
        {
            hideCatonTip();
        }
        else if (v.getId() == R.id.iv_smoothtip_close)
        {
            hideSmoothTip();
        } else if(v.getId() == R.id.tvUpgradeDefinition){
            // Upgrading closes the tip, enters full screen if needed with the same 400 ms rotation
            // delay, and 400 ms later opens the definition list there.
            hideSmoothTip();
            // 处理切换全屏
            if (!isFullScreen())
            {
                if (ScreenOrientationManager.isCanScreenRotation((Activity) getHostContext()))
                {
                    cancelFullscreenAction();
                    mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3,true);
                    mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
                }
                else
                {
                    switchBigAndSmall(true, 3, true);
                }
            }

            mHandler.postDelayed(mShowDefinitionListBySmoothTipRunnalbe, 400);
        }
    }


    /**
     * 拦截触碰事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returns true whenever interception is switched on, so child views then get no touches at
        // all.
        return isInterceptTouchEvent || super.onInterceptTouchEvent(event);
    }

    @Override
    public void changeUiToError()
    {
        // Error state: only the error layer stays (hidden when isHiddenStateView), the load
        // timeout is cancelled, locking is undone, the screen may sleep again, and in small-window
        // mode audio focus is requested.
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
        if (getAHVideoPlayBizStateListener() != null)
        {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // Restores the bottom button's click, which changeUiToWait removes while loading.
        bottomStartButton.setOnClickListener(this);
        // 隐藏视图
        hideGestureSlide();
        // 隐藏锁屏图标
        cancelLookAndView();
        progressBarAlong.setVisibility(View.GONE);
        keepScreenOn(false);
        if(isSmallWindow){
            requestAudioFocus();
        }
        hideCatonTip();

    }

    public IVideoErrorView getLoadFailLayout()
    {
        return mVideoErrorView;
    }

    /**
     * 设置加载失败的视图，传null时使用默认视图
     * 
     * @param mFailView
     */
    public void setLoadFailLayout(IVideoErrorView mFailView)
    {
        // Nulls the cached container so getLoadFailView reinserts the new view; a null argument
        // installs the default error view.
        mLoadFailLayout = null;
        if (mFailView == null)
        {
            mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
        }
        else
        {
            if (mVideoErrorView != mFailView)
            {
                mVideoErrorView = mFailView;
            }
        }
        mLoadingFailBgImg = mVideoErrorView.getAHPictureView();
        getLoadFailView();
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener onRetryButtonClickListener)
    {
        mOnRetryButtonClickListener = onRetryButtonClickListener;
    }

    IVideoErrorView mVideoErrorView;

    View getLoadFailView()
    {
        // Built only while mLoadFailLayout is null; the error view's visibility starts from the
        // current state so a rebuild mid-error stays visible.
        if (mLoadFailLayout == null)
        {
            mLoadFailLayout = videoplay_parent_content.findViewById(R.id.fl_load_fail_layout);
            mLoadFailLayout.removeAllViews();
            if (mVideoErrorView == null)
            {
                mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
            }

            mLoadFailLayout.addView(mVideoErrorView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Tapping the error background toggles the controls 400 ms later and closes an open
            // list.
            mVideoErrorView.getView().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                    if (mListLayout.getVisibility() == View.VISIBLE)
                    {
                        VideoAnimUtils.rightOutAnim(mListLayout);
                    }
                }
            });
            mVideoErrorView.getReplayView().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    // A retry listener replaces the built-in retry; without one, retry needs
                    // network and restarts the presenter from the current bar position.
                    if (mOnRetryButtonClickListener != null)
                    {
                        mOnRetryButtonClickListener.onRetryButtonClick();
                    }else{
                        if (!NetUtil.CheckNetState(getHostContext()))
                        {
                            return;
                        }
                        mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()), getProgressBarProgress());
                    }
                }
            });
            mVideoErrorView.getView().setVisibility(mCurrentUIState == UI_STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        }

        mLoadingFailBgImg = mVideoErrorView.getAHPictureView();
        // Without a custom error background URL the default drawable is re-applied on every call;
        // isLargeSize picks the larger variant.
        if (TextUtils.isEmpty(mLoadingErrorBgUrl))
        {
            if (mLoadingFailBgImg != null)
            {
                mLoadingFailBgImg.setImageResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
            }
        }


        return mVideoErrorView.getView();
    }

    @Override
    public void changeUiToInitial()
    {
        changeUiToInitial(false);
    }

    public void changeUiToInitial(boolean forceChange)
    {
        LogUtils.d("gaierlin", "changeUi    ToInitial");
        // Repeated calls in the initial state do nothing unless forced.
        if (mCurrentUIState == UI_STATE_NORMAL && !forceChange)
            return;
        mCurrentUIState = UI_STATE_NORMAL;
        // Speed is reset and every layer, bar, timer and screenshot cleared immediately before the
        // initial layer is shown.
        getTopBar().resetVideoSpeed();
        resetVideoViewUI(true);
        getInitialView().setVisibility(View.VISIBLE);
        if (getAHVideoPlayBizStateListener() != null)
        {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
    }

    IVideoInitialView mVideoInitialView;

    public IVideoInitialView getInitialLayout()
    {
        return mVideoInitialView;
    }

    public void setInitialLayout(IVideoInitialView mInitialView)
    {
        LogUtils.d("gaierlin", "*****setInitialLayout*****");
        // Nulls the cached container so getInitialView reinserts the given view; null installs the
        // default initial view.
        mInitialLayout = null;
        if (mInitialView == null)
        {
            mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
        }
        else
        {
            if (mVideoInitialView != mInitialView)
            {
                mVideoInitialView = mInitialView;
            }
        }
        getInitialView();
    }

    String mInitialThumbImageUrl;

    String mCompleteThumbImageUrl;

    View getInitialView()
    {
        // Built only while mInitialLayout is null; the thumbnail URL remembered from
        // setInitialThumbImageUrl is re-applied to the new view.
        if (mInitialLayout == null)
        {

            mInitialLayout = videoplay_parent_content.findViewById(R.id.fl_initial_layout);
            mInitialLayout.removeAllViews();
            if (mVideoInitialView == null)
            {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            }
            mInitialLayout.addView(mVideoInitialView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoInitialView.getView().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Tapping anywhere on the initial layer starts playback unless the setting
                    // limits that to the play button; the play button itself always does.
                    if (!mAHLiveVideoViewSetting.isOnlyPlaybuttonPlay())
                    {
                        LogUtils.d("gaierlin", "11111111111");
                        centerStartButton.performClick();
                    }
                }
            });
            mVideoInitialView.getPlayButtonView().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    LogUtils.d("gaierlin", "22222222222");
                    centerStartButton.performClick();
                }
            });

            if (!TextUtils.isEmpty(mInitialThumbImageUrl))
            {
                setInitialThumbImageUrl(mInitialThumbImageUrl, mInitialThumbImageInfo);
            }
            mVideoInitialView.getView().setVisibility(mCurrentUIState == UI_STATE_NORMAL ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoInitialView.getView();
    }

    @Override
    public void changeUiToWait()
    {
        // Type 0: buffering loading style and the 30 s timeout.
        changeUiToWait(0);
    }

    // 不启动加载超时计时
    public void changeUiToWaitWithoutTimer()
    {
        // Type 2 leaves the loading style as is and starts no timeout; type 1 is the initial
        // loading style with the timeout.
        changeUiToWait(2);
    }

    public void setVideoType(int type)
    {
        mVideoType = type;
        LogUtils.d(TAG, "service line  pass type:" + mVideoType);
    }

    @Override
    public void changeUiToWait(int type)
    {


        if (mIsLooper)
        {
            mJa = new JSONArray();
        }

        // Loading state: only the loading layer shows (unless hidden), the seek bar is disabled
        // and the bottom play button stops responding until a later state restores its click.
        mCurrentUIState = UI_STATE_PREPAREINGSHOW;
        if (type == 0)
        {
            getLoadingLayout().bufferLoadingStyle();
        }
        else if (type == 1)
        {
            getLoadingLayout().initialLoadingStyle();
        }

        LogUtils.d("gaierlin", "************changeUiToWait~~~~~~~");
        getLoadingView().setVisibility(isHiddenStateView ? View.INVISIBLE : View.VISIBLE);
        if(isHiddenStateView){
            hideCatonTip();
        }
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        progressBar.setEnabled(false);
        if (type != 2)
        {
            startStopPreparingTimer();
        }
        if (getAHVideoPlayBizStateListener() != null)
        {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        bottomStartButton.setOnClickListener(null);
        hideGestureSlide();
        // Re-applies the full-screen window flags in case they were lost while loading started.
        if (isFullScreen())
        {
            full(true);
        }

        if (mAHLiveVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible())
        {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        // A lock chosen by the user is restored after each reload, because error and switch states
        // clear mIsLockVideo but not mUserLockVideo.
        if (mAHLiveVideoViewSetting.isLockScreen() && mUserLockVideo)
        {
            clickLockVideoing();
        }

    }

    IVideoLoadingView mVideoLoadingView;

    public IVideoLoadingView getLoadingLayout()
    {

        // Returns the view cached by getLoadingView; the constructor's initial reset builds it, so
        // it is set after construction.
        LogUtils.d("gaierlin", "getLoadingLayout " + (mVideoLoadingView == null ? " is null!" : " not null!"));
        return mVideoLoadingView;
    }

    public void setLoadingLayout(IVideoLoadingView mLoadingView)
    {
        // Nulls the cached container so getLoadingView reinserts the given view; null installs the
        // default loading view.
        mLoadingLayout = null;
        if (mLoadingView == null)
        {
            mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
        }
        else
        {
            if (mVideoLoadingView != mLoadingView)
            {
                mVideoLoadingView = mLoadingView;
            }
        }
        mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
        getLoadingView();
    }

    FrameLayout mLoadingLayout;

    AHVideoImageView mLoadingBgImgView;

    AHVideoImageView mLoadingFailBgImg;

    View getLoadingView()
    {
        LogUtils.d("gaierlin", "getLoadingView");
        // Built only while mLoadingLayout is null; the loading view starts visible only if the UI
        // is already loading.
        if (mLoadingLayout == null)
        {
            mLoadingLayout = videoplay_parent_content.findViewById(R.id.fl_loading_layout);
            mLoadingLayout.removeAllViews();
            if (mVideoLoadingView == null)
            {
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            }

            mLoadingLayout.addView(mVideoLoadingView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            LogUtils.d("gaierlin", "mCurrentUIState = " + mCurrentUIState + " is " + (mCurrentUIState == UI_STATE_PREPAREINGSHOW ? "VISIBLE" : "INVISIBLE"));
            mVideoLoadingView.getView().setVisibility(mCurrentUIState == UI_STATE_PREPAREINGSHOW ? View.VISIBLE : View.INVISIBLE);
        }
        mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
        // Without a custom loading background URL the default drawable is re-applied on every
        // call.
        if (TextUtils.isEmpty(mLoadingBgUrl))
        {
            if (mLoadingBgImgView != null)
            {
                mLoadingBgImgView.setImageResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);

            }
        }
        return mVideoLoadingView.getView();
    }

    /**
     * Once set, getLoadingView stops re-applying the default loading drawable.
     */
    private String mLoadingBgUrl;

    private String mLoadingErrorBgUrl;

    public void setLoadingBackgroupUrl(String bgUrl)
    {
        getLoadingView();
        if (mLoadingBgImgView != null)
        {
            // An empty URL sets the default as the background resource and leaves any earlier URL
            // recorded.
            if (TextUtils.isEmpty(bgUrl))
            {
                mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
            }
            else
            {
                mLoadingBgUrl = bgUrl;
                mLoadingBgImgView.setImageUrl(bgUrl);
            }
        }

    }

    public void setLoadingErrorBackgroupUrl(String bgUrl)
    {
        getLoadingView();
        // Uses the error layer's picture view cached by the last getLoadFailView, which the
        // constructor's initial reset has already run.
        if (mLoadingFailBgImg != null)
        {
            if (TextUtils.isEmpty(bgUrl))
            {
                mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
            }
            else
            {
                mLoadingErrorBgUrl = bgUrl;
                mLoadingFailBgImg.setImageUrl(mLoadingErrorBgUrl);
            }
        }
    }

    @Override
    public void changeUiToPlay()
    {
        LogUtils.d("gaierlin", "********changeUiToPlay*********");
        // Playing state: only the play layer shows, the seek bar is enabled, the load timeout is
        // cancelled and any stall tip is removed.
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
        if (getAHVideoPlayBizStateListener() != null)
        {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        bottomStartButton.setOnClickListener(this);
        hideGestureSlide();

        // The gestures tip may appear only now, since it also needs the playing state.
        if (isFullScreen())
        {
            hideOrShowGesturesTipView(true);
        }

        if (mAHLiveVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible())
        {
            progressBarAlong.setVisibility(View.VISIBLE);
        }

        hideCatonTip();
    }

    IVideoPlayView mVideoPlayView;

    public IVideoPlayView getPlayLayout()
    {
        return mVideoPlayView;
    }

    public void setPlayLayout(IVideoPlayView mPlayView)
    {
        // Nulls the cached container so getPlayView reinserts the given view; null installs the
        // default play view.
        mPlayLayout = null;
        if (mPlayView == null)
        {
            mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
        }
        else
        {
            if (mVideoPlayView != mPlayView)
            {
                mVideoPlayView = mPlayView;
            }
        }
        getPlayView();
    }

    FrameLayout mPlayLayout;

    View getPlayView()
    {
        // Built only while mPlayLayout is null; visible at once only if the UI is already playing.
        if (mPlayLayout == null)
        {
            mPlayLayout = videoplay_parent_content.findViewById(R.id.fl_play_layout);
            mPlayLayout.removeAllViews();
            if (mVideoPlayView == null)
            {
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            }
            mPlayLayout.addView(mVideoPlayView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoPlayView.getView().setVisibility(mCurrentUIState == UI_STATE_COMPLETESHOW ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoPlayView.getView();
    }

    /**
     * 开始计时隐藏控制界面
     */
    private void startDismissControlViewTimer()
    {
        // Restarting instead of adding keeps at most one auto-hide message pending, so every
        // interaction pushes the hide back by the full delay.
        cancelDismissControlViewTimer();
        mHandler.sendEmptyMessageDelayed(DISMISS_CONTROL, defaultHideTime);
    }

    private void cancelDismissControlViewTimer()
    {
        mHandler.removeMessages(DISMISS_CONTROL);
    }

    /**
     * 初始化底部bar
     */
    private void initBottomBar()
    {
        // Progress, max, buffer and time texts are carried over from the old bar so rebuilding
        // does not reset them; the first call starts from 0 and "00:00".
        int progress = 0, max = 0, secondaryProgress = 0;
        String total = "00:00";
        String current = "00:00";
        if (progressBar != null)
        {
            progress = progressBar.getProgress();
            max = progressBar.getMax();
            secondaryProgress = progressBar.getSecondaryProgress();
        }
        if (totalTimeTextView != null)
        {
            total = totalTimeTextView.getText().toString();
        }
        if (currentTimeTextView != null)
        {
            current = currentTimeTextView.getText().toString();
        }

        if (bottomBar == null)
        {
            bottomBar = findViewById(R.id.videoplayer_bottom_bar);
        }
        bottomBar.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getHostApplicationContext());
        bottomBar.addView(inflater.inflate(R.layout.ahlib_live_videoplayer_bottom_bar, null));
        bottomContainer = bottomBar.findViewById(R.id.layout_bottom);

        videolayerBottonExtend = bottomBar.findViewById(R.id.videolayer_botton_extend);

        ViewGroup point_root = bottomBar.findViewById(R.id.video_point_root);

        bottomStartButton = bottomBar.findViewById(R.id.bottom_start);
        // Selected marks the stopped style (setUiToPlay(false) selects it), so the bar starts
        // showing play.
        bottomStartButton.setSelected(true);
        totalTimeTextView = bottomBar.findViewById(R.id.total);
        totalTimeTextView.setText(total);
        currentTimeTextView = bottomBar.findViewById(R.id.current);
        currentTimeTextView.setText(current);
        progressBar = bottomBar.findViewById(R.id.progress);
        progressBar.setOnTouchListener(mProgressBarOnTouchListener);
        progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(secondaryProgress);
        fullscreenButton = bottomBar.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
    }

    /**
     * 上方容器上的控件操作
     */
    private void initTopBar()
    {
        // The top bar is rebuilt from scratch; its video list comes from mVideoBizViewData when
        // that is already set, and the presenter is attached as its list modify listener.
        if (topBar == null)
        {
            topBar = findViewById(R.id.videoplayer_list_top_bar);
        }
        topBar.removeAllViews();
        topContainer = new VideoTopBar(getHostApplicationContext());

        topContainer.setRightListDataCall(mListDataCall);
        topBar.addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer.getmUserFeedBack().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The feedback button hides both bars; the button itself is then hidden below.
                hideOrShowTopContainer(false);
                hideOrShowBottomContainer(false);
            }
        });
        topContainer.setSwitchVideoListener(mSwitchVideoDefinitionListener);
        topContainer.setVideoInfoListModifyListener(mPresenter);
        topContainer.setVoideSpeedListener(new VoideSpeedListener()
        {
            @Override
            public void onVoiceSpeed(String speed)
            {

            }
        });
        backButton = topContainer.backButton;
        backButton.setOnClickListener(this);
        titleTextView = topContainer.titleTextView;
        if (mVideoBizViewData != null)
        {
            topContainer.setmVideoInfos(mVideoBizViewData.getCopieslist());
        }

        topContainer.getmUserFeedBack().setVisibility(View.GONE);
        mListLayout = findViewById(R.id.list_layout);
        mRightListView = findViewById(R.id.right_list_view);
        mRightListAdapter = new RightListAdapter(getHostApplicationContext());
        mRightListView.setAdapter(mRightListAdapter);
    }

    public VideoTopBar getTopBar()
    {
        // Creates the top bar on first use, so callers never get null.
        if (topContainer == null)
        {
            initTopBar();
        }
        return topContainer;
    }

    private void topOrBottomContainerShow()
    {
        // The bars show only when both are hidden and hide otherwise; a hide is skipped while the
        // seek bar is being dragged, and when locked only the lock icon toggles.
        boolean visable = (!getBottomContainerIsVisible() && !getTopontainerIsVisible());
        if (!visable && mTouchingProgressBar)
        {
            return;
        }
        if (isLooking())
        {
            hideOrShowLookView(!isShowLookView());
            return;
        }
        hideOrShowLookView(visable);

        LogUtils.d("gaierlin", "finallyVisible = " + visable);
        hideOrShowTopContainer(visable);
        hideOrShowBottomContainer(visable);
        animMaskLayerView(visable);
    }

    private boolean getBottomContainerIsVisible()
    {
        return bottomContainer.getVisibility() == VISIBLE;
    }

    private boolean getTopontainerIsVisible()
    {
        return topContainer.getVisibility() == VISIBLE;
    }

    /**
     * 显示或隐藏底部Bar
     * 
     * @param isVisible
     */
    @Override
    public void hideOrShowBottomContainer(boolean isVisible)
    {
        hideOrShowBottomContainer(isVisible, true);
    }

    /**
     * Two-argument form with animation; isShowBigChangeView decides whether the operate listener
     * hears of the change.
     */
    public void hideOrShowBottomContainer(boolean isVisible, boolean isShowBigChangeView)
    {
        hideOrShowBottomContainer(isVisible, isShowBigChangeView, false);
    }

    public void hideOrShowBottomContainer(boolean isVisible, boolean isShowBigChangeView, boolean isImmediately)
    {
        // Precedence: the listener can take over, showing is allowed only while playing or
        // loading, and a locked screen never shows the bar; the thin progress line takes the bar's
        // place when it hides in those states.
        if (mIOperateListener != null)
        {
            if (mIOperateListener.onChangeBottomContainerDisplay(isVisible))
            {
                return;
            }
        }
        if (isVisible && getCurrentUIState() != UI_STATE_COMPLETESHOW && getCurrentUIState() != UI_STATE_PREPAREINGSHOW)
        {
            return;
        }
        if (mAHLiveVideoViewSetting.isShowAlongProgressBar() && !isVisible)
        {
            if (mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW)
            {
                progressBarAlong.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            LogUtils.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = " + isVisible);
            progressBarAlong.setVisibility(View.GONE);
        }
        // Each show restarts the auto-hide timer when the bar is enabled in the setting.
        if (isVisible && mAHLiveVideoViewSetting.isShowBottomContainer())
        {
            startDismissControlViewTimer();
        }
        if (isVisible && isLooking())
        { // 锁屏状态下不显示控制栏
            return;
        }

        // While playing, the center button follows the bar.
        if (UI_STATE_COMPLETESHOW == getCurrentUIState())
        {
            hideOrShowCenterStartButton(isVisible);
        }
        // A bar disabled in the setting is always hidden, whatever isVisible asks for.
        if (!mAHLiveVideoViewSetting.isShowBottomContainer())
        {
            if (isImmediately)
            {
                bottomContainer.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
            }
            else
            {
                VideoAnimUtils.bottomOutAnim(bottomContainer);
                mHandler.sendEmptyMessage(BOTTOM_HIDE_ANIM_END);
                VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
            }
        }
        else
        {
            if (isImmediately)
            {
                bottomContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (getCurrentUIState() == UI_STATE_COMPLETESHOW)
                {
                    mMaskLayerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                // Showing refreshes the time texts right away, since setPlayTime skips updates
                // while the bar is hidden.
                if (isVisible)
                {
                    setPlayTime(mPresenter.getPosition(), mPresenter.getDuration());
                }
            } else
            {
                mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
                if (isVisible)
                {
                    VideoAnimUtils.bottomInAnim(bottomContainer);
                    VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
                }
                else
                {
                    VideoAnimUtils.bottomOutAnim(bottomContainer);
                    mHandler.sendEmptyMessage(BOTTOM_HIDE_ANIM_END);
                    VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                }
                if (getCurrentUIState() == UI_STATE_COMPLETESHOW)
                {
                    animMaskLayerView(isVisible);
                }

                if (isVisible)
                {
                    setPlayTime(mPresenter.getPosition(), mPresenter.getDuration());
                }
            }
        }
        // The full-screen icon is refreshed on every call so it matches the current mode.
        fullscreenButton.setImageResource(isFullScreen() ? R.drawable.ahlib_live_videoplayer_icon_small : R.drawable.ahlib_live_videoplayer_icon_bigger);
        if (!mAHLiveVideoViewSetting.isShowBottomPlayButton())
        {

            bottomStartButton.setVisibility(View.GONE);
        }
        else
        {
            bottomStartButton.setVisibility(!mAHLiveVideoViewSetting.isShowBottomPlayButton() ? View.GONE : View.VISIBLE);
        }

        // 通知外部UI可见状态
        if (mIOperateListener != null && isShowBigChangeView)
        {
            mIOperateListener.onChangeTopBottomLayoutVisibility(isVisible);
        }

    }

    /**
     * Chooses the larger of the two default loading and error background drawables.
     */
    private boolean isLargeSize;

    @Override
    public void changeToPrepared(){
    }

    /**
     * 上方容器
     * 
     * @param isVisible
     */
    private void hideOrShowTopContainer(boolean isVisible, boolean isImmediately)
    {
        // The listener sees false whenever the top bar is disabled; showing is refused while
        // locked and outside the playing, loading and error states.
        if (mIOperateListener != null)
        {
            if (mIOperateListener.onChangeTopContainerDisplay(mAHLiveVideoViewSetting.isShowTopContainer() ? isVisible : false))
            {
                return;
            }
        }
        if (isVisible && isLooking())
        {
            return;
        }
        if (isVisible && getCurrentUIState() != UI_STATE_COMPLETESHOW && getCurrentUIState() != UI_STATE_PREPAREINGSHOW && getCurrentUIState() != UI_STATE_ERROR)
        {
            return;
        }
        if (isVisible && mAHLiveVideoViewSetting.isShowTopContainer())
        {
            startDismissControlViewTimer();
        }
        // The definition, title, speed and playlist entries follow the bar's visibility, each
        // still limited by its own setting.
        hideOrShowVideoDefinitionSelect(isVisible);
        if (!mAHLiveVideoViewSetting.isShowTopContainer())
        {
            topContainer.setVisibility(View.INVISIBLE);
        }
        else
        {
            if(isImmediately){
                topContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }else{
                if (isVisible)
                {
                    VideoAnimUtils.topInAnim(topContainer);
                }
                else
                {
                    VideoAnimUtils.topOutAnim(topContainer);
                }
            }
        }
        if (!mAHLiveVideoViewSetting.isShowTitleText())
        {
            titleTextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            titleTextView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        titleTextView.setText(mVideoTitle);
        hideOrShowVideoSpeed(isVisible);
        hideOrShowPlayListView(isVisible);
    }

    @Override
    public void hideOrShowTopContainer(boolean isVisible)
    {
        hideOrShowTopContainer(isVisible, false);
    }

    /**
     * 获取当前ProgressBar的进度
     */
    @Override
    public int getProgressBarProgress()
    {
        // 0 before the bottom bar exists.
        if (progressBar != null)
        {
            return progressBar.getProgress();
        }
        return 0;
    }

    /**
     * 获取当前ProgressBar的总进度
     */
    @Override
    public int getProgressBarMax()
    {
        if (progressBar != null)
        {
            return progressBar.getMax();
        }
        return 0;
    }

    /**
     * 获取当前ProgressBar的第二个进度
     */
    @Override
    public int getProgressBarSecondaryProgress()
    {
        if (progressBar != null)
        {
            return progressBar.getSecondaryProgress();
        }
        return 0;
    }

    @Override
    public void setProgressBarProgress(final int progress)
    {
        // Posted to the seek bar so presenter threads never touch views directly; a drag in
        // progress wins over the update.
        progressBar.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mTouchingProgressBar)
                {
                    if (getAHVideoPlayBizStateListener() != null)
                    {
                        getAHVideoPlayBizStateListener().onChangeProgressBarProgress(progress);
                    }
                    progressBar.setProgress(progress);
                    progressBarAlong.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void setProgressBarMax(final int max)
    {
        progressBar.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Enables the buffer progress updates that arrive after this point.
                mIsSetProgressBarMax = true;
                progressBar.setMax(max);
                progressBarAlong.setMax(max);
            }
        });
    }

    @Override
    public void setProgressBarSecondaryProgress(final int secondaryProgress)
    {
        progressBar.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Buffer progress before any max has been set is dropped.
                if (mIsSetProgressBarMax)
                {
                    progressBar.setSecondaryProgress(secondaryProgress);
                    progressBarAlong.setSecondaryProgress(secondaryProgress);
                }
            }
        });

    }

    /**
     * Set when progress moves backwards, which marks a restart of looping playback.
     */
    private boolean mIsLooper = false;

    private long mLastTime = 0;

    @Override
    public void setPlayTime(final String cuttent, final String total)
    {
        // Nothing is updated while the bottom bar is hidden; showing it calls back here with fresh
        // values.
        if (bottomContainer.getVisibility() != View.VISIBLE)
        {
            return;
        }

        if (!mTouchingProgressBar)
        {// 用户没有手动控制进度条
            // The text's minimum width changes only when its length changes: 33 dp for "05:12" and
            // 52 dp for eight characters such as "01:05:12", so the bar does not shift every
            // second.
            if (oldCurrentTime.length() != cuttent.length())
            {// 位数不一致时 调整最小宽度
                int minWidth = ScreenUtils.dpToPxInt(getHostContext(), 33);
                if (cuttent.length() == 8)
                {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), 52);
                }
                currentTimeTextView.setMinWidth(minWidth);
            }
            totalTimeTextView.setText(total);
            oldCurrentTime = cuttent;
            currentTimeTextView.setText(cuttent);
        }
    }

    @Override
    public void setPlayTime(final int cuttent, final int total)
    {
        LogUtils.d(TAG, "onProgress-->" + cuttent + "--duration:" + total + ",lastTime:" + mLastTime);
        // Progress lower than the previous report means playback wrapped; the position is recorded
        // even while the bar is hidden.
        if (cuttent < mLastTime)
        {// 进度回退说明已循环播放
            mIsLooper = true;
        }
        mLastTime = cuttent;
        if (bottomContainer.getVisibility() != View.VISIBLE)
        {
            return;
        }
        setPlayTime(AHVideoPlayerUtils.stringForTime(cuttent), AHVideoPlayerUtils.stringForTime(total));
    }

    private void changeUIToSwitchClarity()
    {
        // Switching state: state layers and both bars are hidden, the 30 s load timeout starts,
        // the current progress is remembered for stopPlay, and locking and the stall tip are
        // cleared.
        mCurrentUIState = UI_STATE_SWITCH_DEFINITION;
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        startStopPreparingTimer();
        mSwitchClaritySchedule = getProgressBarProgress();
        cancelLookAndView();
        if (getAHVideoPlayBizStateListener() != null)
        {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        progressBarAlong.setVisibility(View.GONE);
        hideCatonTip();
    }

    private void hideOrShowVideoDefinition(boolean visible)
    {
        // Showing is refused when the definition view is disabled; hiding always passes.
        if (visible && !mAHLiveVideoViewSetting.isShowVideoDefinitionView())
        {
            return;
        }
        getTopBar().hideOrShowVideoDefinitionClearSelect(visible ? View.VISIBLE : View.GONE);
        hideOrShowSwitchDefinition(visible);
    }

    private void hideOrShowSwitchDefinition(boolean visible)
    {
        if (visible)
        {
            getVideoDefinitionView().hideOrShowSwitchDefinition(View.VISIBLE);
        }
        else
        {
            getVideoDefinitionView().hideOrShowSwitchDefinition(View.GONE);
        }
    }

    private void hideOrShowVideoDefinitionSelect(boolean visible)
    {
        // A disabled definition view is always hidden.
        if (!mAHLiveVideoViewSetting.isShowVideoDefinitionView())
        {
            getTopBar().hideOrShowVideoDefinitionClearSelect(View.GONE);
        }
        else
        {
            getTopBar().hideOrShowVideoDefinitionClearSelect(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void changeUiToCompleted()
    {
        // Completed state: layers are reset with animation and the screenshot cleared, the saved
        // stop position dropped, a pending screen switch cancelled, and the full-screen window
        // flags removed.
        mCurrentUIState = UI_STATE_COMPLETED;
        resetVideoViewUI(false);
        getCompleteView().setVisibility(View.VISIBLE);
        mStopPlaybackProgress = -1;

        cancelFullscreenAction();
        if (isFullScreen())
        {
            full(false);
        }
        if (getAHVideoPlayBizStateListener() != null)
        {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
    }

    /**
     * 获取远端ip
     */
    @SuppressWarnings("unused")
    private void passIPToMainThread()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL(getCurrentVideoInfo().getPlayurl());
                    String host = url.getHost();
                    String address = InetAddress.getByName(host).getHostAddress();
                    if (!CheckUtil.isEmpty(address))
                    {
                        Message msg = new Message();
                        msg.obj = address;
                        mHandler.sendMessage(msg);
                    }

                    LogUtils.d(TAG, "--remote-ip:" + address);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    IVideoCompleteView mVideoCompleteView;

    public IVideoCompleteView getCompleteLayout()
    {
        return mVideoCompleteView;
    }

    public void setCompleteLayout(IVideoCompleteView mCompleteView)
    {
        // Nulls the cached container so getCompleteView reinserts the given view; null installs
        // the default complete view.
        mCompleteLayout = null;
        if (mCompleteView == null)
        {
            mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
        }
        else
        {
            if (mVideoCompleteView != mCompleteView)
            {
                mVideoCompleteView = mCompleteView;
            }
        }
        getCompleteView();
    }

    View getCompleteView()
    {
        // Built only while mCompleteLayout is null; the remembered complete thumbnail is
        // re-applied, and taps behave as on the initial layer.
        if (mCompleteLayout == null)
        {
            mCompleteLayout = videoplay_parent_content.findViewById(R.id.fl_complete_layout);
            mCompleteLayout.removeAllViews();
            if (mVideoCompleteView == null)
            {
                mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
            }

            mCompleteLayout.addView(mVideoCompleteView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoCompleteView.getView().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!mAHLiveVideoViewSetting.isOnlyPlaybuttonPlay())
                    {
                        LogUtils.d("gaierlin", "33333333333333");
                        centerStartButton.performClick();
                    }
                }
            });
            mVideoCompleteView.getPlayButtonView().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    LogUtils.d("gaierlin", "444444444444444");
                    centerStartButton.performClick();
                }
            });

            if (!TextUtils.isEmpty(mCompleteThumbImageUrl))
            {
                setCompleteThumbImageUrl(mCompleteThumbImageUrl, mCompleteThumbImageInfo);
            }

            mVideoCompleteView.getView().setVisibility(mCurrentUIState == UI_STATE_COMPLETED ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoCompleteView.getView();
    }

    private void resetVideoViewUI(boolean isImmediately)
    {
        // Clears the screenshot as well.
        resetVideoViewUI(true, isImmediately);
    }

    private void resetVideoViewUI(boolean isClearScreenshot, boolean isImmediately)
    {
        // Shared reset for the initial and completed states: every layer and bar hidden, both seek
        // bars zeroed, the timeout cancelled, and the lock undone unless the presenter asked to
        // keep it for this one reset.
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        if (isImmediately)
        {
            mMaskLayerView.setVisibility(View.GONE);
        }
        else
        {
            animMaskLayerView(false);
        }
        hideOrShowCenterStartButton(false);
        hideOrShowTopContainer(false, isImmediately);
        hideOrShowBottomContainer(false, false, isImmediately);
        mListLayout.setVisibility(View.GONE);
        hideOrShowVideoDefinitionSelect(false);
        hideOrShowSwitchDefinition(false);
        currentTimeTextView.setText("00:00");
        totalTimeTextView.setText("00:00");
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setEnabled(true);
        progressBarAlong.setMax(0);
        progressBarAlong.setProgress(0);
        progressBarAlong.setSecondaryProgress(0);
        bottomStartButton.setOnClickListener(this);
        cancelStopPreparingTimer();
        hideGestureSlide();
        if (isClearScreenshot)
        {
            mScreenshotBitmap = null;
            setVideoViewScreenshot(null);
        }
        // 隐藏锁屏图标
        if (!mPresenter.isSaveLockScreen())
        {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);

        }
        hideOrShowLookView(false);
        // The keep-lock request is consumed by this reset.
        mPresenter.setSaveLockScreen(false);

        progressBarAlong.setVisibility(View.GONE);

        hideCatonTip();
    }

    VideoAdjustView mVideoAdjustView;

    private VideoAdjustView getVideoAdjustView()
    {
        // The adjust panel lives in a ViewStub inflated on first use; switchBigAndSmall calls this
        // too, so the stub is inflated at the first screen switch.
        if (mVideoAdjustView == null)
        {
            ((ViewStub) videoplay_parent_content.findViewById(R.id.vsb_videoplayer_video_adjust)).inflate();
            mVideoAdjustView = videoplay_parent_content.findViewById(R.id.video_adjust_view);
        }
        return mVideoAdjustView;
    }

    private void hideGestureSlide()
    {
        // Dismisses only the panels that are showing, then drops the middle mask if the bottom bar
        // is hidden.
        if (showProgAnim)
        {
            dismissProgressDialog();
        }
        if (showVolumAniming)
        {
            dismissVolumDialog();
        }
        if (showBriAniming)
        {
            dismissBrightnessDialog();
        }
        if (!getBottomContainerIsVisible())
        {
            mMaskLayerView.setVisibility(View.GONE);

        }
    }

    /**
     * 手势提示界面
     */
    View mVideoGesturesTipView;

    private View getVideoGesturesTipView()
    {
        // Inflated from its stub on first use; clicks on it go to onClick, which records the tip
        // as seen.
        if (mVideoGesturesTipView == null)
        {
            ((ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_gestures_tip_view)).inflate();
            mVideoGesturesTipView = videoplay_parent_content.findViewById(R.id.gestures_view);
            mVideoGesturesTipView.setOnClickListener(this);
        }
        return mVideoGesturesTipView;
    }

    /**
     * 隐藏或者显示手势提示界面
     * 
     * @param isShow
     */
    private void hideOrShowGesturesTipView(boolean isShow)
    {
        // Shown only when both vertical gestures are enabled, the tip was never dismissed and the
        // video is playing; a non-full-screen layout hides it on every call.
        if (isShow)
        {
            if (mAHLiveVideoViewSetting.isGestureAdjustBrightness() && mAHLiveVideoViewSetting.isGestureVolumeControl() && !VideoDefinitionSPreferences.getVideoPlayerGestureTip(getHostContext())
                    && mCurrentUIState == UI_STATE_COMPLETESHOW)
            {// 是否显示滑动手势的提示
                getVideoGesturesTipView().setVisibility(View.VISIBLE);
            }
        }
        else
        {
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
        if (!isFullScreen())
        {// 竖屏不显示
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
    }

    protected void showProgressDialog(float dis, String current, int position, String total, int duration)
    {
        LogUtils.d("gaierlin", "showProgressDialog");
        getVideoAdjustView().setProgressViewVisibility();
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showProgAnim);
        showProgAnim = true;
        // The percentage needs a positive duration: 90000 of 600000 ms gives 15; with 0 the value
        // is left untouched.
        if (duration > 0)
        {
            getVideoAdjustView().setProgressValue(current, " / " + total, position * 100 / duration);
        }
        // In full screen the definition, bars and lock icon are hidden during the seek swipe.
        if (isFullScreen())
        {
            hideOrShowVideoDefinition(false);
            hideOrShowBottomContainer(false);
            hideOrShowTopContainer(false);
            hideOrShowLookView(false);
        }
        animMaskLayerView(true);
    }

    protected void dismissProgressDialog()
    {
        LogUtils.d("gaierlin", "dismissProgressDialog");
        getVideoAdjustView().setVideoAdjustViewGone();
        showProgAnim = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showProgAnim);
    }

    /**
     * 弹出音量对话框
     * 
     * @param volume
     * @param videoMaxVolume
     */
    protected void showVolumDialog(int volume, int videoMaxVolume)
    {
        // The fade-in runs only on the first call of a swipe, because the flag passed is still
        // false then.
        LogUtils.d("gaierlin", "showVolumDialog");

        animMaskLayerView(true);
        getVideoAdjustView().setVolumeViewVisibility();
        getVideoAdjustView().setVolumeProgress(volume, videoMaxVolume);
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showVolumAniming);
        showVolumAniming = true;
    }

    protected void dismissVolumDialog()
    {
        LogUtils.d("gaierlin", "dismissVolumDialog");

        getVideoAdjustView().setVideoAdjustViewGone();
        showVolumAniming = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showVolumAniming);
    }

    /**
     * 显示亮度对话框
     */
    protected void showBrightnessDialog(float percent, int curBright)
    {
        // Same one-time fade-in as the volume panel; percent is not used here.
        LogUtils.d("gaierlin", "showBrightnessDialog");

        animMaskLayerView(true);
        getVideoAdjustView().setBrightnessViewVisibility();
        getVideoAdjustView().setBrightnessProgress(curBright);
        VideoAnimUtils.inAlphaAnim(getVideoAdjustView(), showBriAniming);
        showBriAniming = true;
    }

    protected void dismissBrightnessDialog()
    {
        LogUtils.d("gaierlin", "dismissBrightnessDialog");

        getVideoAdjustView().setVideoAdjustViewGone();
        showBriAniming = false;
        VideoAnimUtils.outAlphaAnim(getVideoAdjustView(), showBriAniming);
    }

    @Override
    public void onPlayStatusUI()
    {// 根据状态改变ui 的状态
        // Switches buttons to the playing style and clears isFirstClickPlay, so later start clicks
        // are no longer offered to the listener.
        if (mVideoPlayView != null)
        {
            mVideoPlayView.playingStyle();
        }
        setUiToPlay(true);
        isFirstClickPlay = false;
    }

    @Override
    public void onStopStatusUI()
    {// 根据状态改变ui 的状态
        if (mVideoPlayView != null)
        {

            mVideoPlayView.stopStyle();
        }
        setUiToPlay(false);
        // Leaving the playing state captures the current frame on the next handler turn, for later
        // use as a thumbnail.
        if (mPresenter.getOldCurrentState() == IMediaPlayState.STATE_PLAYING)
        {// 从播放状态停止时截图保存
            LogUtils.i(TAG, "播放暂停状态下截图保存!");
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mScreenshotBitmap = ahVideoView.getScreenshot();
                }
            });

        }
    }

    /**
     * 设置当前视频源的UI显示
     * 
     * @param videoInfo
     */
    @Override
    public void setPlayVideoUI(VideoInfo videoInfo)
    {
        // Selects the given definition as current in the top bar.
        getTopBar().switchDefinition(videoInfo);
    }

    @Override
    public void setUiToPlay(boolean isPlaying)
    {
        LogUtils.d("gaierlin", "********setUiToPlay*******");
        // The center button shows pause while playing, and the bottom button is selected (stopped
        // style) when not playing.
        centerStartButton.setImageResource(isPlaying ? R.drawable.ahlib_live_videoplayer_pause_icon : R.drawable.ahlib_live_videoplayer_play_icon);
        bottomStartButton.setSelected(!isPlaying);
    }

    /**
     * 隐藏或显示中间的暂停播放按钮
     * 
     * @param visibility
     */
    private void hideOrShowCenterStartButton(boolean visibility)
    {
        LogUtils.d("gaierlin", "hideOrShowCenterStartButton = " + visibility);
        // A center button disabled in the setting is always hidden.
        if (!mAHLiveVideoViewSetting.isShowCenterStartButton())
        {
            centerStartButton.setVisibility(View.GONE);
            return;
        }
        centerStartButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 双击事件
     */
    private boolean isDoubleTouch()
    {
        // Shifts the two timestamps and appends now: taps at 1000 and 1400 ms leave {1000, 1400},
        // and 1000 >= 1400 - 600 makes it a double tap, while the first tap compares against 0 and
        // fails.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // uptimeMillis 为从系统启动开始的毫秒数
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - SWITCH_HINDERED_TIME))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 播放
     */
    public boolean startPlay()
    {
        // -1 means resume from the position saved by stopPlay, if any.
        LogUtils.d("gaierlin", "***********startPlay");
        return startPlay(-1);
    }

    /**
     * 播放
     * 
     * @param position
     * @return
     */
    public boolean startPlay(final int position)
    {
        LogUtils.d(TAG, "----startPlay");
        LogUtils.d("gaierlin", "***********startPlay(int progress)");
        // The saved stop position is cleared before the presenter is asked, so it is used at most
        // once; a successful start also clears the mobile-data alert flag.
        int newPosition = position;
        if (newPosition < 0)
        {// 未指定进度时使用停止时的进度
            newPosition = mStopPlaybackProgress;
        }
        mStopPlaybackProgress = -1;
        boolean isFisrtPlay = mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(newPosition), mIs234GAlert, newPosition);
        if (isFisrtPlay && mIs234GAlert)
        {
            mIs234GAlert = false;
        }

        return isFisrtPlay;
    }

    /**
     * 手机网络，直接停止播放
     */
    @Override
    public void mobileNetworkIsStopPlay()
    {
        // Leaves full screen (orientation 0) first; in small-window mode the player is then
        // released and the error layer shown.
        if (isFullScreen())
        {
            switchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0, true);
        }
        if (isSmallWindow)
        {
            mPresenter.release();
            changeUiToError();
        }
    }

    @Override
    public boolean showVideo234GAlert(final IShowVideo234GAlertCallback finalShowVideo234GAlertCallback)
    {
        // An outer interceptor returns false without any alert; an alert already on screen counts
        // as shown.
        if (getShowVideo234GAlertCallback() != null && getShowVideo234GAlertCallback().onInterceptAlert())
        {
            return false;
        }
        if (videoPlayDialog != null && videoPlayDialog.isShowing())
        {
            return true;
        }
        boolean isShowAlert = false;
        // The alert appears only on mobile data, for network URLs, while wifi-only play is on;
        // playback and buffering stop before it is shown.
        if (NetUtil.isMobile(getHostContext()) && !isLocalUrl() && AHLiveVideoViewSetting.isOnlyWifiPlay())
        {
            stopPlay();
            mPresenter.stopBuffer();
            mIs234GAlert = true;
            try
            {
                videoPlayDialog = new VideoPlayDialog(getActivity(getHostContext()));
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                videoPlayDialog.setOkBtnClickListener("确认", new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Confirming turns wifi-only play off globally, so later starts in any
                        // player skip the alert, then notifies the internal callback and the outer
                        // one.
                        AHLiveVideoViewSetting.setIsOnlyWifiPlay(false);
                        finalShowVideo234GAlertCallback.confirm();
                        if (getShowVideo234GAlertCallback() != null)
                        {
                            getShowVideo234GAlertCallback().confirm();
                        }
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finalShowVideo234GAlertCallback.cancel();
                        if (getShowVideo234GAlertCallback() != null)
                        {
                            getShowVideo234GAlertCallback().cancel();
                        }
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            isShowAlert = true;
        }
        return isShowAlert;
    }

    private boolean isLocalUrl()
    {
        // Any URL that is not a network URL counts as local and needs no mobile-data alert; no
        // media info or an empty URL counts as not local.
        MediaInfo mediaInfo = getContentMediaInfo();
        if (mediaInfo != null)
        {
            String url = mediaInfo.getUrl();
            if (!TextUtils.isEmpty(url))
            {
                return !URLUtil.isNetworkUrl(url);
            }
        }
        return false;
    }

    /**
     * Remembers the position at which to start once the alert is answered: confirm starts the
     * presenter there, cancel stops as on mobile data.
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public void confirm() {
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
            return false;
        }
    }

    @Override
    public void setVideoInfos(List<VideoInfo> videoInfos)
    {
        getTopBar().setmVideoInfos(videoInfos);
    }

    @Override
    public VideoInfo getCurrentVideoInfo()
    {
        return getTopBar().getCurrentVideoInfo();
    }

    public void startPlayNoMatter234G()
    {
        // Turns wifi-only play off globally before starting.
        AHLiveVideoViewSetting.setIsOnlyWifiPlay(false);
        startPlay();
    }

    public void stopPlay()
    {
        // Ignored in the error state; otherwise saves progress for the next startPlay, using the
        // position from before a running definition switch.
        if (UI_STATE_ERROR == mCurrentUIState)
            return;
        mStopPlaybackProgress = getProgressBarProgress();
        if (UI_STATE_SWITCH_DEFINITION == mCurrentUIState)
        {
            mStopPlaybackProgress = mSwitchClaritySchedule;
        }
        LogUtils.d(TAG, "----stopPlay");
        mPresenter.stopPlay();
    }

    public boolean isPlay()
    {
        return (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING);
    }

    public boolean isPause()
    {
        return (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PAUSED);
    }

    public boolean isGuessTheStatePlay()
    {
        // Paused counts as playing when the presenter expects playback to resume shortly;
        // otherwise the presenter's guess decides.
        if (isPause())
        {
            if (mPresenter.isGuessTheStatePlay())
            {
                LogUtils.d(TAG, "----isGuessTheStatePlay=true [此时瞬间暂停状态, 但是等下就播放]");
                return true;
            }
            LogUtils.d(TAG, "----isGuessTheStatePlay=false [暂停]");
            return false;
        }

        if (isPlay())
        {
            LogUtils.d(TAG, "----isGuessTheStatePlay=true  [播放]");
            return true;
        }

        LogUtils.d(TAG, "----isGuessTheStatePlay=" + mPresenter.isGuessTheStatePlay());
        return mPresenter.isGuessTheStatePlay();

    }

    public void registerOrientation()
    {
        ScreenOrientationManager.getInstance(getHostContext()).registerMonitor(mScreenOrientationCallBack, this);
    }

    public void unregisterOrientation()
    {
        ScreenOrientationManager.getInstance(getHostContext()).unregisterMonitor(this);
    }

    public void trySwitchBigAndSmall(boolean isFullScreen)
    {
        // Full screen maps to landscape (3) and small screen to portrait (0), treated as not from
        // a click.
        trySwitchBigAndSmall(isFullScreen, isFullScreen ? 3 : 0, false);
    }

    protected void trySwitchBigAndSmall(boolean isFullScreen, int orientation, boolean isFromClick)
    {
        // Within 600 ms of a configuration change the switch is deferred for the rest of that
        // window: a change 200 ms ago delays it 400 ms; earlier pending switches are cancelled.
        cancelFullscreenAction();
        if (mConfigurationChangedTime == 0 || System.currentTimeMillis() - mConfigurationChangedTime > SWITCH_HINDERED_TIME)
        {
            switchBigAndSmall(isFullScreen, orientation, isFromClick);
        }
        else
        {
            // 刚发生过屏幕旋转，延迟执行
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(isFullScreen, orientation, isFromClick);
            long delayTime = SWITCH_HINDERED_TIME - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtils.i(TAG, "延迟---旋转屏幕方向请求:" + !isFullScreen() + "延迟时间: " + delayTime);
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, delayTime);
        }
    }

    public void cancelFullscreenAction()
    {
        // Only the most recent deferred switch is tracked, which is why every scheduling path
        // cancels before posting.
        if (mSwitchBigAndSmallRunnable != null)
        {
            LogUtils.i(TAG, "取消---旋转屏幕方向请求:" + !isFullScreen());
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }

    public void switchBigAndSmall(boolean isFullScreen)
    {
        switchBigAndSmall(isFullScreen, isFullScreen ? 3 : 0, false);
    }

    /**
     * 大小屏处理.
     * 
     * @param isFullScreen
     */
    protected void switchBigAndSmall(boolean isFullScreen, int orientation, boolean isFromClick)
    {
        // The adjust panel is hidden and resized for the new mode.
        if (getVideoAdjustView() != null)
        {
            mVideoAdjustView.setVisibility(View.GONE);
            mVideoAdjustView.setBigScreen(isFullScreen);
        }

        LogUtils.e(TAG, "switchBigAndSmall:" + isFullScreen);

        // The same orientation only updates the orientation manager.
        if (mOrientation == orientation)
        {
            LogUtils.e(TAG, "方向一致!!!" + orientation);
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, isFromClick);
            return;
        }

        // Landscape and reverse landscape swap in full screen with a plain rotation; any other
        // change runs the full transition.
        if (isFullScreen && ((orientation == 3 && mOrientation == 1) || (orientation == 1 && mOrientation == 3)))
        {
            // 横屏之间切换只需旋转
            switchScreenOrientation(isFullScreen, orientation);
            mOrientation = orientation;
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, isFromClick);
        }
        else
        {
            // Saved frame, observer notice, rotation, layout move, window flags, in that order,
            // then the new orientation is recorded.
            saveScreenshot();// 保存原始布局截图
            VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
            switchScreenOrientation(isFullScreen, orientation); // 设置屏幕横竖屏
            changeUiToFullScreen(isFullScreen, orientation); // 修改ui
            full(isFullScreen);
            mOrientation = orientation;
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, isFromClick);
        }
    }

    /**
     * 设置大小屏幕的 UI
     * 
     * @param isFullScreen
     */
    void changeUiToFullScreen(boolean isFullScreen, int orientation)
    {
        // Swaps the active setting first so all visibility checks below use the new mode's
        // setting; the operate listener hears the old mode before the change and the new one
        // after.
        LogUtils.i(TAG, "正在---旋转屏幕方向请求:" + !isFullScreen());

        long startTime = System.currentTimeMillis();


        LogUtils.i(TAG, "isSaveEnabled:" + isSaveEnabled() + ",  ID=" + getId());

        if (isFullScreen)
        {
            if (mAHVideoViewFullScreenSetting != null)
            {
                mAHLiveVideoViewSetting = mAHVideoViewFullScreenSetting;
            }
        }
        else
        {
            if (mAHVideoViewNormalSetting != null)
            {
                mAHLiveVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }

        if (mIOperateListener != null)
        {
            mIOperateListener.onChangedScreenSizeBefore(mIsFullScreen);
        }
        ViewGroup contentView = (ViewGroup) getActivity(getHostContext()).getWindow().getDecorView();

        setIsFullScreen(isFullScreen);

        if (isFullScreen)
        {
            // Entering full screen at the current orientation returns here and skips the control
            // and mask updates below.
            if (orientation == mOrientation)
            {
                return;
            }

            // Entering: the content layer is detached from any parent and added to the decor view
            // filling it, or just given new params if already there.
            videopalyer_layout.removeView(videoplay_parent_content);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (videoplay_parent_content.getParent() != null && videoplay_parent_content.getParent() instanceof ViewGroup)
                ((ViewGroup) videoplay_parent_content.getParent()).removeView(videoplay_parent_content);
            if (contentView.indexOfChild(videoplay_parent_content) == -1)
            {
                contentView.addView(videoplay_parent_content, lp);
            }
            else
            {
                videoplay_parent_content.setLayoutParams(lp);
            }
            hideOrShowGesturesTipView(true);

        }
        else
        {

            // Leaving: the content returns to videopalyer_layout if it is not already there; the
            // gestures tip is hidden then.
            contentView.removeViewInLayout(videoplay_parent_content);
            if (videopalyer_layout.indexOfChild(videoplay_parent_content) < 0)
            {
                try
                {
                    videopalyer_layout.addView(videoplay_parent_content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                hideOrShowGesturesTipView(false);
            }


        }

        bottomStartButton.setOnClickListener(this);

        // Bars come back only in the playing state (the top bar also in error).
        hideOrShowBottomContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW);

        hideOrShowTopContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_ERROR);

        /** 大小屏显示锁屏图标 */
        if (!mAHLiveVideoViewSetting.isLockScreen())
        {
            // The lock icon follows the new setting, and a lock is dropped if the new setting has
            // no lock feature.
            hideOrShowLookView(false);
        }
        else if (mAHLiveVideoViewSetting.isLockScreen() && !isShowLookView() && mCurrentUIState == UI_STATE_COMPLETESHOW)
        {
            hideOrShowLookView(true);
        }
        if (mIsLockVideo && !mAHLiveVideoViewSetting.isLockScreen())
        {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        }
        hideOrShowVideoDefinitionSelect(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_ERROR);
        if (!mAHLiveVideoViewSetting.isShowVideoDefinitionView())
        {
            mListLayout.setVisibility(View.GONE);
            hideOrShowVideoDefinitionSelect(false);
        }
        if (!mAHLiveVideoViewSetting.isShowVideoSpeedView())
        {
            hideOrShowVideoSpeed(false);
        }
        if (!mAHLiveVideoViewSetting.isShowPlayListView())
        {
            hideOrShowPlayListView(false);
        }

        getVideoDefinitionView().hideOrShowBack(mAHLiveVideoViewSetting.isShowTopContainer());
        // Gradient masks are 140 dp tall in full screen and 90 dp otherwise.
        if (isFullScreen()) {
            mMaskLayerViewTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 140F)));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 140F));
            lp.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(lp);
        } else {
            mMaskLayerViewTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 90F)));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(getHostContext(), 90F));
            lp.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(lp);
         }
        if (mIOperateListener != null)
        {
            mIOperateListener.onChangedScreenSizeAfter(mIsFullScreen);
        }

        // The thin progress line is 4 dp in full screen and 2 dp otherwise.
        progressBarAlong.getLayoutParams().height = ScreenUtils.dpToPxInt(getHostContext(), isFullScreen ? 4.0f : 2.0f);
        currentTimeTextView.setVisibility(mAHLiveVideoViewSetting.isShowPlayTimer() ? View.VISIBLE : View.GONE);

        LogUtils.i(TAG, "横屏UI花费时间:" + (System.currentTimeMillis() - startTime) / 1);
    }

    public void full(boolean full)
    {
        // Entering sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and hides system bars with flags
        // chosen by API level: immersive sticky from API 19, hide-navigation at API 11 and below.
        Activity activity = getActivity(getHostContext());
        if (full)
        {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19))
            {
                View decorView = ((Activity) getHostContext()).getWindow().getDecorView();
                decorView.setSystemUiVisibility(8);
            }
            else if (Build.VERSION.SDK_INT >= 19)
            {
                View decorView = ((Activity) getHostContext()).getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            else
            {
                View decorView = ((Activity) getHostContext()).getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
        }
        else
        {
            // Leaving restores the system bars; if the view is still in full-screen mode the
            // content is padded by the status bar height so it is not drawn under it.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (isFullScreen())
            {
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0, 0);
            }
            else
            {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 切换屏幕方向
     * 
     * @param isFullScreen
     */
    @SuppressLint("WrongConstant")
    private void switchScreenOrientation(boolean isFullScreen, int orientation)
    {
        // Orientation codes used across this class: 0 portrait, 1 reverse landscape, 3 landscape;
        // any other code changes nothing.
        Activity activity = getActivity(getHostContext());
        switch (orientation)
        {
        case 0:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
            break;
        case 1:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 反向横屏
            break;
        case 3:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The timestamp is taken 100 ms after the change, so the blocking windows start after the
        // rotation settles.
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                 mConfigurationChangedTime = System.currentTimeMillis();

                 titleTextView.requestLayout();
            }
        }, 100);

    }

    private void initScreenSize()
    {
        mScreenWidth = getHostContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getHostContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕的高度
     * 
     * @return
     */
    private int getScreenHeight()
    {
        // In full screen the captured width serves as height, matching sizes read in portrait and
        // then turned landscape.
        return isFullScreen() ? mScreenWidth : mScreenHeight;
    }

    /**
     * 获取屏幕的宽度
     * 
     * @return
     */
    private int getScreenWidth()
    {
        return isFullScreen() ? mScreenHeight : mScreenWidth;
    }

    /**
     * Uses the tab or group parent when there is one, so window flags and orientation go to the
     * top activity; a non-Activity context fails the cast.
     */
    private Activity getActivity(Context context)
    {

        Activity activity = (Activity) context;
        if ((activity.getParent() != null) && ((activity.getParent() instanceof TabActivity) || (activity.getParent() instanceof ActivityGroup)))
        {
            activity = activity.getParent();
        }

        return activity;
    }

    /**
     * 保存截图
     */
    public Bitmap saveScreenshot()
    {
        // Captures only when nothing is cached, so the existing frame is kept until it is cleared.
        if (mScreenshotBitmap == null)
        {
            mScreenshotBitmap = ahVideoView.getScreenshot();
        }
        return mScreenshotBitmap;
    }

    public void saveScreenshot(int imgWidth, int imgHeight)
    {
        // Missing target size or unmeasured views fall back to an unsized thumbnail.
        if (imgWidth <= 0 || imgHeight <= 0)
        {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }
        int viewWidth = ahVideoView.getWidth();
        int viewHeight = ahVideoView.getHeight();

        int sw = ahVideoView.getRenderViewWidth();
        int sh = ahVideoView.getRenderViewHeight();
        if (sw <= 0 || sh <= 0 || viewWidth <= 0 || viewHeight <= 0)
        {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }
        // Scales the target by the render-to-view ratio: a 1080 px render in a 1080 px view for a
        // 540 px image gives 540; the size is then used once, and the next resume and surface
        // creation skip re-applying the frame.
        mThumbnailWidth = (int) ((float) sw / viewWidth * imgWidth);
        mThumbnailHeight = (int) ((float) sh / viewHeight * imgHeight);
        saveScreenshot();
        setVideoViewScreenshot(mScreenshotBitmap);
        isResumeSetScreenshot = false;
        isSurfaceCreatedSetScreenshot = false;
    }

    /**
     * 设置截图bitmap
     * 
     * @param bitmap
     */
    private void setVideoViewScreenshot(Bitmap bitmap)
    {
        // A size from saveScreenshot(int, int) is used for this one call only.
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0)
        {
            ahVideoView.setThumbnail(bitmap, mThumbnailWidth, mThumbnailHeight);
            mThumbnailWidth = mThumbnailHeight = 0;
        }
        else
        {
            ahVideoView.setThumbnail(bitmap);
        }

        // Clearing the thumbnail also removes the first-frame image and cancels its pending hide
        // check.
        if (bitmap == null)
        {
            isFirstFrame = false;
            videoView_screenshot.setImageBitmap(null);
            videoView_screenshot.setVisibility(View.GONE);
        }
    }

    VideoDefinitionView mVideoDefinitionView;

    private VideoDefinitionView getVideoDefinitionView()
    {
        // Inflated from its stub on first use and wired to the same switch listener as the top
        // bar.
        if (mVideoDefinitionView == null)
        {
            ((ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_definition_layout)).inflate();
            mVideoDefinitionView = videoplay_parent_content.findViewById(R.id.video_definition_view);
            mVideoDefinitionView.setSwitchVideoListener(mSwitchVideoDefinitionListener);
            getVideoDefinitionView().hideOrShowBack(mAHLiveVideoViewSetting.isShowTopContainer());
        }
        return mVideoDefinitionView;
    }

    /**
     * 开始加载超时计时（30秒）
     */
    private void startStopPreparingTimer()
    {
        // Restarted rather than stacked, so only one timeout is pending at a time.
        cancelStopPreparingTimer();
        mHandler.sendEmptyMessageDelayed(LOAD_TIMEOUT, 30000);
        LogUtils.d(TAG, "开始30s");
    }

    private void cancelStopPreparingTimer()
    {
        LogUtils.d(TAG, "结束30s");
        mHandler.removeMessages(LOAD_TIMEOUT);
    }

    public void clickLockVideoing()
    {
        // Locking hides both bars and the adjust panels; the auto-hide timer later toggles the
        // lock icon away too.
        mUserLockVideo = true;
        mIsLockVideo = true;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_locking);
        hideOrShowTopContainer(false);
        hideOrShowBottomContainer(false);
        startDismissControlViewTimer();
        hideGestureSlide();
    }

    public void clikcULockVideo()
    {
        // Unlocking shows both bars and restarts the auto-hide timer.
        mUserLockVideo = false;
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        hideOrShowTopContainer(true);
        hideOrShowBottomContainer(true);
        startDismissControlViewTimer();
    }

    private void cancelLookAndView()
    {
        // Keeps mUserLockVideo, so the next changeUiToWait locks again.
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        hideOrShowLookView(false);
    }

    public boolean isLooking()
    {
        return mIsLockVideo;
    }

    public void hideOrShowLookView(boolean isShow)
    {
        // The lock icon appears only with the lock feature enabled and while loading or playing;
        // any other state hides it.
        if (mAHLiveVideoViewSetting.isLockScreen() && (mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW))
        {
            if (isShow)
            {
                startDismissControlViewTimer();
            }
            mLockView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            return;
        }
        mLockView.setVisibility(View.GONE);
    }

    private boolean isShowLookView()
    {
        return mLockView.getVisibility() == View.VISIBLE;
    }

    public void setSmallWindow(boolean isSmallWindow)
    {
        // The error and loading views are built first because their settings are changed here;
        // leaving small-window mode also abandons audio focus.
        this.isSmallWindow = isSmallWindow;
        getLoadFailView();
        getLoadingView();
        if (this.isSmallWindow)
        {
            mVideoErrorView.getReplayView().setVisibility(View.GONE);
            if (mLoadingProgressBar != null)
            {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getHostContext(), 28), ScreenUtils.dpToPxInt(getHostContext(), 28)));
            }
        }
        else
        {
            mVideoErrorView.getReplayView().setVisibility(View.VISIBLE);
            if (mLoadingProgressBar != null)
            {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            abandonAudioFocus();
        }
    }

    private void requestAudioFocus()
    {
        // Requests permanent focus for the music stream; the listener only acts on a full loss
        // while in small-window mode and in the error state.
        if (mAudioManager == null)
        {
            mAudioManager = (AudioManager) getHostContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioFocusPolicy == null)
        {
            mAudioFocusPolicy = new IAudioFocusPolicy()
            {
                private int mStreamType = AudioManager.STREAM_MUSIC;

                private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;

                private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
                {
                    @Override
                    public void onAudioFocusChange(int focusChange)
                    {
                        switch (focusChange)
                        {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            LogUtils.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            LogUtils.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                            if (isSmallWindow && UI_STATE_ERROR == mCurrentUIState)
                            {
                                getAHVideoPlayBizStateListener().onAudioFocusLoss();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            LogUtils.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                            break;
                        default:
                            break;
                        }
                    }
                };

                @Override
                public int getDurationHint()
                {
                    return mDurationHint;
                }

                @Override
                public int getStreamType()
                {
                    return mStreamType;
                }

                @Override
                public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener()
                {
                    return mAudioFocusChangeListener;
                }
            };
        }
        mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(), mAudioFocusPolicy.getStreamType(), mAudioFocusPolicy.getDurationHint());
    }

    private void abandonAudioFocus()
    {
        // Does nothing if focus was never requested.
        if (mAudioManager != null && mAudioFocusPolicy != null)
        {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
        }
    }

    public void setVideoPlayOperateListener(IOperateListener listener)
    {
        mIOperateListener = listener;
    }

    public IOperateListener getVideoPlayOperateListener()
    {
        return mIOperateListener;
    }

    private void setAHVideoPlayBizStateListener(IPlayStateListener listener)
    {
        mPlayStateObservable = listener;
    }

    public void replaceAHVideoPlayBizStateListener(PlayStateObservable observable)
    {
        // Null is ignored, so a listener is always present.
        if (observable != null)
        {
            mPlayStateObservable = observable;
        }
    }

    @Override
    public IPlayStateListener getAHVideoPlayBizStateListener()
    {
        return mPlayStateObservable;
    }

    public boolean isFullScreen()
    {
        return mIsFullScreen;
    }

    void setIsFullScreen(boolean isFullScreen)
    {
        mIsFullScreen = isFullScreen;
    }

    public AHLiveVideoViewSetting getVideoViewSetting()
    {
        return mAHLiveVideoViewSetting;
    }

    public int getCurrentUIState()
    {
        return mCurrentUIState;
    }

    public IShowVideo234GAlertCallback getShowVideo234GAlertCallback()
    {
        return mShowVideo234GAlertCallback;
    }

    public void setShowVideo234GAlertCallback(IShowVideo234GAlertCallback callback)
    {
        mShowVideo234GAlertCallback = callback;
    }

    public AHLiveVideoViewSetting getAHVideoViewNormalSetting()
    {
        return mAHVideoViewNormalSetting;
    }

    public void setAHVideoViewNormalSetting(AHLiveVideoViewSetting setting)
    {
        mAHVideoViewNormalSetting = setting;
    }

    public AHLiveVideoViewSetting getAHVideoViewFullScreenSetting()
    {
        return mAHVideoViewFullScreenSetting;
    }

    public void setAHVideoViewFullScreenSetting(AHLiveVideoViewSetting setting)
    {
        mAHVideoViewFullScreenSetting = setting;
    }

    public Context getHostApplicationContext()
    {
        return getHostContext().getApplicationContext();
    }

    public Context getHostContext()
    {
        // Falls back to the view's own context when no host context was set.
        return mHostContext == null ? getContext() : mHostContext;
    }

    public void setHostContext(Context hostContext)
    {
        // Must be an Activity, because it is cast before being handed to the video view.
        mHostContext = hostContext;
        if (hostContext != null)
        {
            ahVideoView.setAttachActivity((Activity) hostContext);
        }
    }

    public boolean isInterceptTouchEvent()
    {
        return isInterceptTouchEvent;
    }

    public void setInterceptTouchEvent(boolean isInterceptTouchEvent)
    {
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

    public boolean isCacheVideo()
    {
        return mPresenter.isCacheVideo();
    }

    public void setCacheVideo(boolean cacheVideo)
    {
        mPresenter.setCacheVideo(cacheVideo);
    }

    public void setLoopPlay(boolean loopPlay)
    {
        if (mPresenter != null)
        {
            mPresenter.setLoopPlayMode(loopPlay);
        }
    }

    public boolean isLoopPlay()
    {
        return mPresenter != null && mPresenter.isLoopPlay();
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener()
    {
        if (mPresenter != null)
        {
            return mPresenter.getVideoInfoListModifyListener();
        }
        return null;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener listener)
    {
        if (mPresenter != null)
        {
            mPresenter.setVideoInfoListModifyListener(listener);
        }
    }

    public int getVideoWidth()
    {
        // -1 when no media controller or player exists yet.
        return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null
                ? ahVideoView.getMediaController().getMediaPlayer().getVideoWidth() : -1;
    }

    public int getVideoHeight()
    {
        return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null
                ? ahVideoView.getMediaController().getMediaPlayer().getVideoHeight() : -1;
    }

    public ViewGroup getVideoViewContainer()
    {
        return videoViewContainer;
    }

    public FrameLayout getVideolayerBottonExtend()
    {
        return videolayerBottonExtend;
    }

    public static void releaseAllMediaPlayer()
    {
        AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
    }

    /**
     * 注册视频播放状态监听器
     * 
     * @param observable
     */
    public void registerPlayBizStateListener(IPlayStateListener observable)
    {
        // Registration works only while the listener is the default PlayStateObservable; after a
        // replacement with another type it is silently skipped.
        if (observable != null)
        {
            if (mPlayStateObservable instanceof PlayStateObservable)
            {
                ((PlayStateObservable) mPlayStateObservable).registerObserver(observable);
            }
        }
    }

    public void unregisterProgressChangeListener(IPlayStateListener observable)
    {
        if (observable != null)
        {
            if (mPlayStateObservable instanceof PlayStateObservable)
            {
                PlayStateObservable play = (PlayStateObservable) mPlayStateObservable;
                if (play.isRegisterListener(observable))
                {
                    play.unregisterObserver(observable);
                }
            }
        }
    }

    public void unregisterProgressChangeListenerAll()
    {
        if (mPlayStateObservable instanceof PlayStateObservable)
        {
            PlayStateObservable play = (PlayStateObservable) mPlayStateObservable;
            play.unregisterAll();
        }
    }

    @Override
    public void showToast(String content)
    {
        AHToast.showBottomToast(getHostContext(), content);
    }

    public void resetVideoView()
    {
        resetVideoView(true);
    }

    public void resetVideoView(boolean unregisterOrient)
    {
        resetVideoView(unregisterOrient, true);
    }

    public void resetVideoView(boolean unregisterOrient, boolean isClearVideoSourceList)
    {
        LogUtils.d("gaierlin", "**********************resetVideoView");
        // Full teardown: dialog, optionally the source list and speed, video view, presenter,
        // timers and posted tips; returning to the initial layer is skipped if the UI is already
        // initial.
        if(videoPlayDialog != null){
            videoPlayDialog.dismiss();
        }

        if (isClearVideoSourceList)
        {
            topContainer.clearVideoInfos();
            topContainer.resetVideoSpeed();
        }

        //重新设置为第一次点击播放的状态
        isFirstClickPlay = true;
        ahVideoView.resetVideoView();


        mPresenter.release();
        cancelDismissControlViewTimer();
        cancelStopPreparingTimer();
        changeUiToInitial();


        // Unregistering orientation also destroys the orientation manager.
        if (unregisterOrient)
        {
            unregisterOrientation();
            ScreenOrientationManager.destroy();// 销毁
        }
        mIs234GAlert = false;
        mStopPlaybackProgress = -1;
        videoplay_parent_content.setPadding(0, 0, 0, 0);
        abandonAudioFocus();
        if(mHandler != null){
            mHandler.removeCallbacks(mHideCatonTipRunnalbe);
            mHandler.removeCallbacks(mHideSmoothTipRunnalbe);
            mHandler.removeCallbacks(mShowDefinitionListBySmoothTipRunnalbe);
        }
    }

    /**
     * 设置播放源，切换播放源时会重置播放器
     * 
     * @param mediaInfo
     */
    public boolean setContentMediaInfo(MediaInfo mediaInfo)
    {
        // Null clears the presenter's media; info with neither a request callback nor a URL is
        // rejected and nothing changes.
        if (mediaInfo == null)
        {
            mPresenter.setMediaInfo(null);
            return false;
        }

        if (mediaInfo.getVideoRequestCallback() == null && TextUtils.isEmpty(mediaInfo.getUrl()))
        {
            return false;
        }
        MediaInfo preMediaInfo = mPresenter.getMediaInfo();
        // A different request callback object than the current one resets the whole view; two
        // URL-only infos both have null callbacks, so switching between them skips the reset.
        if (preMediaInfo != null && (mediaInfo.getVideoRequestCallback()!=preMediaInfo.getVideoRequestCallback()))
        {
            mVideoBizViewData = null;
            resetVideoView();
        }
        // A plain URL becomes a single source of quality 100 in the top bar, so the definition
        // view has one entry.
        if (mediaInfo.getVideoRequestCallback() == null && !TextUtils.isEmpty(mediaInfo.getUrl()))
        {
            List<VideoInfo> infos = new ArrayList<>();
            VideoInfo info = new VideoInfo();
            info.setPlayurl(mediaInfo.getUrl());
            info.setQuality(100);
            info.setId(mediaInfo.getId());
            infos.add(info);
            topContainer.setmVideoInfos(infos);
        }
        mPresenter.setMediaInfo(mediaInfo);
        return true;
    }

    public MediaInfo getContentMediaInfo()
    {
        return mPresenter.getMediaInfo();
    }

    public void initVideoViewData(VideoBizViewData bizViewData)
    {
        initVideoViewData(bizViewData, true);
    }

    public void initVideoViewData(VideoBizViewData bizViewData, boolean isResetVideo)
    {
        initVideoViewData(bizViewData, null, isResetVideo);
    }

    /**
     * 传递视频条目
     * 
     * @param videoData
     * @param imageInfo
     * @param isResetVideo
     */
    public void initVideoViewData(VideoBizViewData videoData, ImageInfo imageInfo, boolean isResetVideo)
    {
        // A different data object (compared by reference) resets the view before the new data is
        // applied.
        if (mVideoBizViewData != null && videoData != mVideoBizViewData)
        {
            resetVideoView();
        }

        mVideoBizViewData = videoData;
        if (mVideoBizViewData != null)
        {
            // Sources go to the top bar, then the thumbnail if the data has an image URL, then the
            // title.
            getTopBar().setmVideoInfos(mVideoBizViewData.getCopieslist(), false);
            if (!TextUtils.isEmpty(mVideoBizViewData.getImg()))
            {
                setThumbImageUrl(mVideoBizViewData.getImg(), imageInfo);
            }
            setVideoTitle(mVideoBizViewData.getTitle());
        }
    }

    public void setThumbImageUrl(String url)
    {
        setInitialThumbImageUrl(url);
        setCompleteThumbImageUrl(url);
    }

    public void setThumbImageUrl(String url, ImageInfo imageInfo)
    {
        setInitialThumbImageUrl(url, imageInfo);
        setCompleteThumbImageUrl(url, imageInfo);
    }

    public void setInitialThumbImageUrl(String url, ImageInfo imageInfo)
    {
        // The URL is remembered so a rebuilt initial layer shows it again.
        mInitialThumbImageUrl = url;
        mInitialThumbImageInfo = imageInfo;
        if (mImageCallBack != null)
        {
            mImageCallBack.setImageUrl(url, getInitialLayout().getThumbImageView());
        }
        else
        {
            mDefaultImgCallback.setImageUrl(url, getInitialLayout().getThumbImageView());
        }
    }

    public void setInitialThumbImageUrl(String url)
    {
        setInitialThumbImageUrl(url, null);
    }

    public void setCompleteThumbImageUrl(String url, ImageInfo imageInfo)
    {
        // The URL is remembered so a rebuilt complete layer shows it again.
        mCompleteThumbImageUrl = url;
        mCompleteThumbImageInfo = imageInfo;
        if (mImageCallBack != null)
        {
            mImageCallBack.setImageUrl(url, getCompleteLayout().getThumbImageView());
        }
        else
        {
            mDefaultImgCallback.setImageUrl(url, getCompleteLayout().getThumbImageView());
        }
    }

    public void setCompleteThumbImageUrl(String url)
    {
        setCompleteThumbImageUrl(url, null);
    }

    public void setVideoTitle(String title)
    {
        mVideoTitle = title;
        titleTextView.setText(mVideoTitle);
    }

    public void initVideoViewSetting(AHLiveVideoViewSetting normalSetting)
    {
        initVideoViewSetting(normalSetting, null);
    }

    /**
     * 设置非全屏与全屏时的设置，全屏设置为空时使用默认全屏设置
     * 
     * @param normalSetting
     * @param fullscreenSetting
     */
    public void initVideoViewSetting(AHLiveVideoViewSetting normalSetting, AHLiveVideoViewSetting fullscreenSetting)
    {
        // A null normal setting keeps the old one, while a null full-screen setting is replaced by
        // the default; the one for the current mode becomes active and the lock, bars and timer
        // text are brought in line with it.
        if (normalSetting != null)
        {
            mAHVideoViewNormalSetting = normalSetting;
        }
        if (fullscreenSetting != null)
        {
            mAHVideoViewFullScreenSetting = fullscreenSetting;
        }
        else
        {
            mAHVideoViewFullScreenSetting = AHLiveVideoViewSetting.createFullScreenSetting();
        }
        if (isFullScreen())
        {
            mAHLiveVideoViewSetting = mAHVideoViewFullScreenSetting;

        }
        else
        {
            if (mAHVideoViewNormalSetting != null) {
                mAHLiveVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }

        // Gravity induction decides whether the orientation sensor is registered.
        if (mAHLiveVideoViewSetting.isGravityInduction())
        {
            registerOrientation();
        }
        else
        {
            unregisterOrientation();
        }

        if (!mAHLiveVideoViewSetting.isLockScreen())
        {
            mLockView.setVisibility(View.GONE);
            mIsLockVideo = false;
            mUserLockVideo = false;
        }
        if (!mAHLiveVideoViewSetting.isShowAlongProgressBar())
        {
            progressBarAlong.setVisibility(View.GONE);
        }
        if (!mAHLiveVideoViewSetting.isShowBottomContainer())
        {
            hideOrShowBottomContainer(false, true, true);
        }
        if (!mAHLiveVideoViewSetting.isShowTopContainer())
        {
            hideOrShowTopContainer(false, true);
        }
        currentTimeTextView.setVisibility(mAHLiveVideoViewSetting.isShowPlayTimer() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置图片回调接口，需要重写接口实现图片加载逻辑
     * 
     * @param imageCallBack
     */
    public void setImageCallBack(ImageCallBack imageCallBack)
    {
        // Clears the current initial thumbnail and shows the default card image until a URL is set
        // again.
        mImageCallBack = imageCallBack;
        getInitialLayout().getThumbImageView().setImageDrawable(null);
        getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_live_logo_video_card_default_big);
    }

    public void goBack()
    {
        // Unless the listener handles back, full screen is left and a small screen finishes the
        // host activity.
        if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickBack()))
        {
            if (isFullScreen())
            {
                trySwitchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0, true);
            }
            else if (getHostContext() instanceof Activity)
            {
                ((Activity) getHostContext()).finish();
            }
        }
    }

    public void onResume()
    {
        LogUtils.d(TAG, "----onResume");

        // Re-enables the sensor and re-applies the saved frame, except once right after
        // saveScreenshot(int, int).
        if (mAHLiveVideoViewSetting.isGravityInduction())
        {
            ScreenOrientationManager.getInstance(getHostContext()).enable();
        }
        if (isResumeSetScreenshot)
		{
			if (mScreenshotBitmap != null)
			{
				setVideoViewScreenshot(mScreenshotBitmap);
			}
		}
		else
		{
			isResumeSetScreenshot = true;
		}
        
        int mBufferState = mPresenter.getBufferState();
        // A presenter buffer state of 0 puts the UI back into loading.
        if (mBufferState == 0)
        {
            changeUiToWait();
        }
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                hideOrShowGesturesTipView(true);
            }
        }, 200);
        // Sensor rotations in the next 600 ms are ignored, and the gestures tip is rechecked after
        // 200 ms.
        mConfigurationChangedTime = System.currentTimeMillis();
        mPresenter.onResume();
    }

    public void onPause()
    {
        LogUtils.d(TAG, "----onPause");
        // Stops the sensor and saves the current frame for onResume; a deferred screen switch is
        // cancelled before the presenter pauses.
        if (mAHLiveVideoViewSetting.isGravityInduction())
        {
            ScreenOrientationManager.getInstance(getHostContext()).disable();
        }
        hideOrShowGesturesTipView(false);
        saveScreenshot();

        cancelFullscreenAction();
        mPresenter.onPause();
    }

    /**
     * 是否安静模式播放
     * @return
     */
    public boolean isQuietPlayMode()
    {
        return mPresenter.isQuietPlayMode();
    }

    /**
     * 设置安静模式播放
     * 
     * @param quietPlayMode
     */

    public void setQuietPlayMode(boolean quietPlayMode)
    {
        mPresenter.setQuietPlayMode(quietPlayMode);
    }

    /**
     * 获取预留布局
     */
    public FrameLayout getReserveLayout()
    {
        if (reserve == null)
        {
            reserve = findViewById(R.id.reserve);
        }
        return reserve;
    }

    /**
     * 弹幕的展示布局
     * 
     * @return
     */
    public FrameLayout getDanmakuReserveLayout()
    {
        return mDanmakuReserveLayout;
    }

    /**
     * 右上角显示View的布局
     * 
     * @return
     */
    public LinearLayout getTopRightCorner()
    {
        return getTopBar().getTopRightCorner();
    }

    /**
     * Activity设置屏幕常亮
     */
    public void keepScreenOn(Activity activity, boolean isActive)
    {
        AHVideoView.keepScreenOn(activity, isActive);
    }

    @Override
    public void keepScreenOn(boolean isActive)
    {
        ahVideoView.keepScreenOn(isActive);
    }

    public void setAutoGainFocusEnabled(boolean autoGainFocusEnabled)
    {
        mPresenter.setAutoGainFocusEnabled(autoGainFocusEnabled);
    }
    public boolean isAutoGainFocusEnabled()
    {
        return mPresenter.isAutoGainFocusEnabled();
    }
    /**
     * 跳转到指定进度
     * 
     * @param progress
     */
    public void seekPlayerTo(int progress)
    {
        // The player is asked to seek only when paused, playing or prepared, but the bars and time
        // text move in every state.
        if (mPresenter.getmCurrentState() == IMediaPlayState.STATE_PAUSED || mPresenter.getmCurrentState() == IMediaPlayState.STATE_PLAYING
                || mPresenter.getmCurrentState() == IMediaPlayState.STATE_PREPARED)
        {
            mPresenter.seekPlayerTo(progress);
        }
        progressBar.setProgress(progress);
        progressBarAlong.setProgress(progress);
        currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
    }

    public void setFirstFrame(Bitmap bkPic)
    {
        // First-frame images are accepted only in the initial state; a null bitmap is ignored.
        if (mCurrentUIState == UI_STATE_NORMAL)
        {
            if (bkPic != null)
            {
                isFirstFrame = true;
                videoView_screenshot.setImageBitmap(bkPic);
                videoView_screenshot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFirstFrame(Bitmap bkPic, ImageView.ScaleType scaleType)
    {
        if (mCurrentUIState == UI_STATE_NORMAL)
        {
            if (bkPic != null)
            {
                isFirstFrame = true;
                videoView_screenshot.setImageBitmap(bkPic);
                videoView_screenshot.setScaleType(scaleType);
                videoView_screenshot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFirstFrame(String url)
    {
        setFirstFrame(url, null);
    }

    public void setFirstFrame(String url, ImageInfo imageInfo)
    {
        // Loaded through the image callback when one is set, otherwise by the image view itself;
        // an empty URL is ignored.
        if (mCurrentUIState == UI_STATE_NORMAL)
        {
            if (!TextUtils.isEmpty(url))
            {
                isFirstFrame = true;
                videoView_screenshot.setVisibility(View.VISIBLE);
                if (mImageCallBack != null)
                {
                    mImageCallBack.setImageUrl(url, videoView_screenshot);
                }
                else
                {
                    videoView_screenshot.setImageUrl(url);
                }
            }
        }
    }

    /**
     * 设置视频首帧的ScaleType,设置后再设置首帧图片
     * @param scaleType
     */
    public void setFirstFrameImageViewScaleType(ImageView.ScaleType scaleType){
        videoView_screenshot.setScaleType(scaleType);
    }

    public View getFullScreenButton()
    {
        return fullscreenButton;
    }

    /**
     * 是否需要弹出移动网络提示
     * 
     * @return
     */
    public boolean isPlayShowVideo234GAlert()
    {
        // Same condition showVideo234GAlert uses to decide whether the alert appears.
        return NetUtil.isMobile(getHostContext()) && !isLocalUrl() && AHLiveVideoViewSetting.isOnlyWifiPlay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Corner clipping needs the current size before the next draw.
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children draw between the helper's begin and end steps, so the corner clip also covers
        // the video and overlays.
        mViewFilletedCornerHelper.dispatchDrawBegin(canvas);
        super.dispatchDraw(canvas);
        mViewFilletedCornerHelper.dispatchDrawEnd(canvas);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    public void setBorderRadius(int radius){
        // Redraw is requested so the new radius shows at once.
        mViewFilletedCornerHelper.setCornerRadius(radius);
        invalidate();
    }

    /**
     * 隐藏或显示倍速列表
     * 
     * @param visible
     */

    private void hideOrShowVideoSpeed(boolean visible)
    {
        // Showing is refused when the speed view is disabled; hiding always passes.
        if (visible && !mAHLiveVideoViewSetting.isShowVideoSpeedView())
        {
            return;
        }
        getTopBar().hideOrShowVideoSpeedList(visible);
    }

    private void hideOrShowPlayListView(boolean visible)
    {
        LogUtils.d("gaierlin", "hideOrShowPlayListView 隐藏-》》》》" + mAHLiveVideoViewSetting.isShowPlayListView());
        // Showing is refused when the playlist is disabled; hiding always passes.
        if (visible && !mAHLiveVideoViewSetting.isShowPlayListView())
        {
            return;
        }
        getTopBar().hideOrShowPlayListView(visible);
    }

    /**
     * Whether a playlist item click also closes the list; set by setVideoPlayList.
     */
    private boolean isClickClosePlayList;

    /**
     * 设置列表数据
     * 只添加参数，不自动弹出列表
     * @param videoPlayList
     */
    public void setVideoPlayList(VideoPlayList videoPlayList){
        // Defaults to closing the list after an item click.
        setVideoPlayList(videoPlayList,true);
    }
    /**
     * 设置列表数据
     * @param videoPlayList
     * @param isClickClosePlayList 点击列表项后是否关闭列表
     */
    public void setVideoPlayList(VideoPlayList videoPlayList,boolean isClickClosePlayList){

        // Ignored unless the top bar exists and the current setting shows the playlist; the speed
        // is reset along with the new list.
        if(topContainer != null && mAHLiveVideoViewSetting.isShowPlayListView()){
            topContainer.setVideoPlayList(videoPlayList);
            topContainer.resetVideoSpeed();
            this.isClickClosePlayList = isClickClosePlayList;
        }
    }

    public void openPlayList(){
        // Opens the playlist like a request from the top bar: list slides in, bars and masks hide,
        // and the selected item is scrolled into view 100 ms later; with no playlist data nothing
        // happens.
        if(topContainer != null && mAHLiveVideoViewSetting.isShowPlayListView()){

            List<RightBean> list = topContainer.getPlayListData();
            if(list != null) {
                // 弹出列表
                VideoAnimUtils.rightInAnim(mListLayout);
                mRightListAdapter.setRightListClickListener(topContainer.getPlayerSingleClickLinster());
                // 设置不同数据
                mRightListAdapter.setData(list, "playlist");
                Message message = new Message();
                message.what = PLAY_SINGLE_WHAT;
                message.obj = "playlist";
                mHandler.sendMessageDelayed(message, 100);
                animMaskLayerView(false);
                VideoAnimUtils.bottomOutAnim(bottomContainer);
                VideoAnimUtils.topOutAnim(topContainer);
            }

        }
    }

    public void closePlayList(){
        if(topContainer != null && mAHLiveVideoViewSetting.isShowPlayListView()){
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    }

    /**
     * 设置播放器遮罩显示与隐藏
     *
     * @param visible
     */

    public void animMaskLayerView(boolean visible)
    {
        // The middle mask follows the setting on every call; only the top and bottom gradients
        // animate.
        mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
        if(visible){
            VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
            VideoAnimUtils.topInAnim(mMaskLayerViewTop);
        }else{
            VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
            VideoAnimUtils.topOutAnim(mMaskLayerViewTop);
        }
    }

    private VideoClickCall mVideoClickCall;

    public void setVideoClickCall(VideoClickCall mVideoClickCall)
    {
        // When set, single taps notify it, and hiding controls by tap shows the thin progress
        // line.
        this.mVideoClickCall = mVideoClickCall;
    }

    public void setDefaultHideTime(long mDefaultHideTime)
    {
        defaultHideTime = mDefaultHideTime;
    }

    public long getDefaultHideTime()
    {
        return defaultHideTime;
    }

    public AHVideoView getAHVideoView()
    {
        return ahVideoView;
    }

    /**
     * 设置是否隐藏加载中与加载失败视图
     * 
     * @param isHiddenStateView
     */
    public void setIsHiddenLoadingAndFaile(boolean isHiddenStateView)
    {
        // Takes effect the next time the loading or error state is entered.
        this.isHiddenStateView = isHiddenStateView;
    }

    public void setPlayListClickListener(PlayListClickListener playListClickListener){
        if(topContainer != null && mAHLiveVideoViewSetting.isShowPlayListView()){
            topContainer.setPlayListClickListener(playListClickListener);
        }
    }

    /**
     * 获取中间播放按钮
     */

    public View getCenterStartButton()
    {
        // Returns the container around the button, not the button itself.
        return mStartContainer;
    }

    /**
     * 显示底部进度条
     */
    public void setProgressBarAlongVisibility(){
        progressBarAlong.setVisibility(View.VISIBLE);
    }

    private IAHVideoPlayerHaltCallback mOutVideoPlayerHaltCallback;

    /**
     * Outer consumer of stall events; the inner callback forwards each event to it after its own
     * handling.
     */
    public void setVideoPlayerHaltCallback(SimpleVideoPlayerHaltCallback listener){
        mOutVideoPlayerHaltCallback = listener;
    }


    /**
     * Holds the view weakly so the presenter's reference to this callback does not keep the view
     * alive.
     */
    private static class LiveVideoPlayerHaltCallback extends SimpleVideoPlayerHaltCallback
    {
        private WeakReference<AHLiveVideoView> reference;

        public LiveVideoPlayerHaltCallback(AHLiveVideoView liveVideoView)
        {
            reference = new WeakReference<AHLiveVideoView>(liveVideoView);
        }

        @Override
        public void onHaltPlayEvent(long averageSpeed) {
            super.onHaltPlayEvent(averageSpeed);
            if (reference != null) {
                AHLiveVideoView liveVideoView = reference.get();
                LogUtil.d("LiveVideoPlayerHaltCallback onHaltPlayEvent, avgspeed: " + averageSpeed);
                if (liveVideoView != null && liveVideoView.mOutVideoPlayerHaltCallback != null ) {
                    liveVideoView.mOutVideoPlayerHaltCallback.onHaltPlayEvent(averageSpeed);
                }
            }
        }

        @Override
        public void onHaltPlayOutFiveSecInterval(long avgSpeed, boolean isTriggerSeek) {
            // A stall longer than five seconds shows the stall tip before forwarding.
            super.onHaltPlayOutFiveSecInterval(avgSpeed, isTriggerSeek);
            if (reference != null) {
                AHLiveVideoView liveVideoView = reference.get();
                LogUtil.d("LiveVideoPlayerHaltCallback onHaltPlayOutFiveSecInterval, avgspeed: " + avgSpeed + ", isTrgiggerSeek:" + isTriggerSeek);
                if (liveVideoView != null) {
                    liveVideoView.showCatonTip();
                    if(liveVideoView.mOutVideoPlayerHaltCallback != null){
                        liveVideoView.mOutVideoPlayerHaltCallback.onHaltPlayOutFiveSecInterval(avgSpeed, isTriggerSeek);
                    }
                }
            }
        }

        @Override
        public void onHaltPlayThreeTimeInOneMin(long avgSpeed) {
            // Three stalls within one minute also show the stall tip before forwarding.
            super.onHaltPlayThreeTimeInOneMin(avgSpeed);
            if (reference != null) {
                AHLiveVideoView liveVideoView = reference.get();
                LogUtil.d("LiveVideoPlayerHaltCallback onHaltPlayThreeTimeInOneMin, avgspeed：" +avgSpeed);
                if (liveVideoView != null) {
                    liveVideoView.showCatonTip();
                    if(liveVideoView.mOutVideoPlayerHaltCallback != null){
                        liveVideoView.mOutVideoPlayerHaltCallback.onHaltPlayThreeTimeInOneMin(avgSpeed);
                    }

                }
            }
        }

        @Override
        public void onSmoothPlay(long avgSpeed) {
            super.onSmoothPlay(avgSpeed);
            if (reference != null) {
                AHLiveVideoView liveVideoView = reference.get();
                LogUtil.d("LiveVideoPlayerHaltCallback onSmoothPlay, avgspeed：" +avgSpeed);
                if (liveVideoView != null) {
                    // The smooth tip depends on the full-screen setting's definition view,
                    // whatever the current mode.
                    if(liveVideoView.mAHVideoViewFullScreenSetting != null && liveVideoView.mAHVideoViewFullScreenSetting.isShowVideoDefinitionView()){
                        liveVideoView.showSmoothTip();
                    }
                    if(liveVideoView.mOutVideoPlayerHaltCallback != null){
                        liveVideoView.mOutVideoPlayerHaltCallback.onSmoothPlay(avgSpeed);
                    }

                }
            }
        }
    }

    /**
     * 显示卡顿提示
     *
     * 条件：有更低的清晰度可切换，且距上次提示超过1分钟
     */
    private void showCatonTip() {
        // All of these must hold: the tip enabled in the setting, a lower definition available, no
        // tip on screen, and the last tip over a minute ago; one shown 40 seconds ago blocks it.
        // It hides itself after 5 seconds.
        if(mAHLiveVideoViewSetting != null && !mAHLiveVideoViewSetting.isShowCatonTip()){
            LogUtil.d("AHLiveVideoBizView-View","not support catonTip");
            return;
        }
        boolean isNotInLimitInterval = mLastShowCatonTipTimeMs == 0 || System.currentTimeMillis() - mLastShowCatonTipTimeMs > SHOW_CATONTIP_INTERVAL;
        LogUtil.d("AHLiveVideoBizView-View","isNotInLimitInterval: " + isNotInLimitInterval);
        if (!(getDownVideoInfo() == null ||!enableShowCatonTip || !isNotInLimitInterval)) {
            enableShowCatonTip  = false;
            VideoAnimUtils.leftInAnim(mCatonTip);
            mCatonTip.setVisibility(VISIBLE);
            mLastShowCatonTipTimeMs = System.currentTimeMillis();
            mHandler.postDelayed(mHideCatonTipRunnalbe,5000);
        }
    }

    /**
     * Also re-enables the next stall tip.
     */
    private void hideCatonTip() {
        mCatonTip.setVisibility(GONE);
        enableShowCatonTip = true;
    }

    private void showSmoothTip(){
        // Needs the tip enabled in the setting and a higher definition available; it hides itself
        // after 5 seconds.
        if(mAHLiveVideoViewSetting != null && !mAHLiveVideoViewSetting.isShowSmoothTip()){
            LogUtil.d("AHLiveVideoBizView-View","not support smoothTip");
            return;
        }
        if(enableShowSmoothTip && getUpVideoInfo() != null){
            enableShowSmoothTip = false;
            VideoAnimUtils.leftInAnim(mSmoothTip);
            mSmoothTip.setVisibility(VISIBLE);
            mHandler.postDelayed(mHideSmoothTipRunnalbe,5000);
        }

    }

    private void hideSmoothTip(){
        mSmoothTip.setVisibility(GONE);
    }


    private VideoInfo getDownVideoInfo(){
        // Next lower definition from the top bar, or null at the lowest.
        return getTopBar().getDownVideoInfo();
    }

    private VideoInfo getUpVideoInfo(){
        // Next higher definition from the top bar, or null at the highest.
        return getTopBar().getUpVideoInfo();
    }

    public void showFeedbackDialogPopwindow()
    {
    }

    /**
     * Carries the arguments of a delayed switch; kept in mSwitchBigAndSmallRunnable so
     * cancelFullscreenAction can remove it before it runs.
     */
    protected class SwitchBigAndSmallRunnable implements Runnable
    {
        public boolean isFullScreen;

        public boolean switchByClick;

        public int orientation;

        public SwitchBigAndSmallRunnable(boolean isFullScreen, int orientation, boolean switchByClick)
        {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        @Override
        public void run()
        {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }
}
