/*
 * Builds a live-stream player widget: a FrameLayout whose inflated layout stacks the PLVideoView,
 * an extended side panel, a danmaku layer, top and bottom control bars, a cover image, a loading
 * indicator and an error page. Construction builds each layer, sets the player options and calls
 * start. It then registers this view as the player's single callback target, and that target
 * forwards events to optional outside listeners. One Handler carries the show and dismiss messages
 * for the control bars and also runs delayed cover loads and orientation switches, so release
 * clears them all at once. Full screen moves videoplay_parent_content from videopalyer_layout into
 * the activity's decor view, requests an orientation and sets window flags; leaving reverses this.
 * The fields isPlaying and currentState let start, pause and stopPlayback skip repeated calls.
 */
package com.calbedor.livelib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.livelib.listener.IAHPLVideoListener;
import com.calbedor.livelib.listener.ILiveOperateListener;
import com.calbedor.livelib.util.AHLiveUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewOverallSituationObserver;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * The player callbacks are implemented here so this view can be set on mVideoView once and pass
 * each event on to whichever outside listener was stored. IAHPLVideoListener is implemented so
 * outside code can drive playback and full screen through the same methods that are relayed to
 * mOnAHplVideoListener.
 */
public class AHLiveView extends FrameLayout implements View.OnClickListener, IAHPLVideoListener, PLOnPreparedListener, PLOnInfoListener,
        PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnErrorListener {

    /**
     * These are the values held in mCurrentMode; isFullScreen compares only against
     * MODE_FULL_SCREEN, so any other value counts as normal mode.
     */
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private Context mContext;

    /**
     * A new instance is made in initVideoView, so every method that touches it relies on initView
     * having run, which each constructor does.
     */
    private PLVideoView mVideoView;

    // 解码方式：1(硬解), 0(软解), 2(系统判断)
    private Integer mediaCodec = 2;

    /**
     * Set true by start and false by pause and stopPlayback; start returns early while it is true,
     * and the play button uses it to choose between pause and start.
     */
    private boolean isPlaying;

    private static final int CODE_PLAY = 0;
    private static final int CODE_PAUSE = 1;
    private static final int CODE_STOP = 2;
    /**
     * Holds one of the CODE_ values. As an int field it starts at 0, which equals CODE_PLAY, so
     * only a stopPlayback call makes the next start set videoPath on the player again.
     */
    private int currentState;

    private static final String TAG = "AHLiveView";
    private boolean disableLog;

    private String videoPath;

    private int mCurrentMode = MODE_NORMAL;

    /**
     * -99 marks that the pad orientation configuration has not been read yet;
     * switchScreenOrientation reads it once, on non-phone devices only, and reuses it for every
     * later return to portrait.
     */
    private int mLastOrientation = -99;

    /**
     * Outside listeners, null until their setters run; each forwarding callback checks for null
     * first.
     */
    private PLOnInfoListener mOnInfoListener;
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLOnCompletionListener mOnCompletionListener;
    private PLOnPreparedListener mOnPreparedListener;
    private PLOnErrorListener mOnErrorListener;

    /**
     * Set by setAttachActivity, or filled lazily from the top of ActivityStack by keepScreenOn
     * while it is still null.
     */
    private Activity mAttachActivity;

    /**
     * Told true or false each time showControl or hideControl runs, so the owner can move its own
     * bars in step.
     */
    private ILiveOperateListener mIOperateListener;
    /**
     * Notified at the very start of start, pause, stopPlayback, enterFullScreen and
     * exitFullScreen, before any early return, so it also hears calls that this view ignores as
     * repeats.
     */
    private IAHPLVideoListener mOnAHplVideoListener;

    //延时隐藏(ms)
    private long defaultHideTime = 3000L;

    /**
     * These are the what-codes read by mHandler's callback in initView: SHOW_CONTROL runs
     * showControl and DISMISS_CONTROL runs hideControl.
     */
    private final int SHOW_CONTROL = 1;
    private final int DISMISS_CONTROL = 2;

    private ImageView imgPlay;
    private ImageView imgFullScreen;
    /**
     * Found in the loading overlay and also handed to the player as its buffering indicator, so
     * both the player and showLoading change its visibility.
     */
    public LinearLayout linLoading;
    private ImageView imgCoverView;

    private RelativeLayout reControl;
    private RelativeLayout reHeaderBar;
    private RelativeLayout rePlay;
    private RelativeLayout reFullScreen;
    private RelativeLayout reBack;

    private TextView tvReload;
    private RelativeLayout reError;

    /**
     * Besides the two control messages it runs the delayed cover load, the delayed full-screen
     * switch and the configuration timestamp; release removes every pending message and Runnable
     * by passing a null token.
     */
    private Handler mHandler;

    /**
     * videopalyer_layout is the normal-mode parent of videoplay_parent_content; in full screen the
     * content moves into the decor view and is later added back here.
     */
    ViewGroup videopalyer_layout;
    FrameLayout topBar;
    FrameLayout bottomBar;
    FrameLayout loadingView;
    FrameLayout errorView;
    FrameLayout coverView;
    /**
     * Created in initDanMaKuView and initExtended; addDanMaKu, the extension setters and release
     * check them for null before use.
     */
    AHDanMaKuView danMaKuView;
    AHExtendedLiveView extendedLiveView;

    FrameLayout liveView;
    FrameLayout danMuView;
    FrameLayout frameExtended;

    public LivePlayContentLayout videoplay_parent_content;

    /**
     * IMG_RESUME is shown while playing and IMG_PLAY while not; refreshPlayView picks between
     * them.
     */
    private static final int IMG_PLAY = R.drawable.ahlib_videoplayer_full_bottom_small_play;
    private static final int IMG_RESUME = R.drawable.ahlib_videoplayer_full_bottom_small_pause;
    private static final int IMG_FULL_SCREEN = R.drawable.ahlib_videoplayer_icon_bigger;
    private static final int IMG_SMALL_SCREEN = R.drawable.ahlib_videoplayer_icon_small;

    /**
     * Each constructor stores the context before initView, because the init methods build child
     * views from mContext through getHostContext.
     */
    public AHLiveView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public AHLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public AHLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * The order matters. mHandler must exist before initVideo queues SHOW_CONTROL. The bottom bar
     * must be built before refreshFullScreenView and start touch imgFullScreen, rePlay and
     * imgPlay. The cover and loading views must exist before initVideo hands them to the player.
     */
    private void initView(final Context context) {

        View view = inflate(context, R.layout.ah_live_room_view, this);

        videopalyer_layout = (ViewGroup) view.findViewById(R.id.videopalyer_layout);
        videoplay_parent_content = (LivePlayContentLayout) view.findViewById(R.id.videoplay_parent_content);
        videoplay_parent_content.setAhVideoBizView(this);

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == DISMISS_CONTROL) {
                    hideControl();
                } else if (msg.what == SHOW_CONTROL) {
                    showControl();
                }
                // Returning false lets Handler.handleMessage run as well; it is not overridden
                // here, so nothing more happens.
                return false;
            }
        });


        initVideoView();
        initExtended();
        initDanMaKuView();
        initTopBar();
        initBottomBar();
        initCoverView();
        initLoadingView();
        initErrorView();

        // Any tap on the content shows the bars and, through showControl, restarts the hide
        // countdown.
        videoplay_parent_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "---------------->CLICK");
                mHandler.sendEmptyMessage(SHOW_CONTROL);
            }
        });
        // mCurrentMode is still MODE_NORMAL at this point, so this sets the enlarge icon.
        refreshFullScreenView();

        initVideo();
        // The player's callbacks are attached after initVideo has already called start.
        initListener();
    }

    /**
     * mediaCodec is read only here, so changing the field after construction does not reach this
     * player.
     */
    private void initVideo() {
        AVOptions options = new AVOptions();

        options.setInteger("timeout", 10000);
        options.setInteger("live-streaming", 1);
        // 解码加速，可能导致视频花屏，默认值是 2
        // 1(硬解), 0(软解), 2(系统判断)
        options.setInteger("mediacodec", mediaCodec);
        options.setInteger("log-level", 5);

        mVideoView.setAVOptions(options);
        // 设置视频显示比例
        // 1 原始大小
        // 2 全屏
        // 3 16 : 9 大小
        // 4 4 : 3 大小
        mVideoView.setDisplayAspectRatio(1);

        // 设置覆盖层
        mVideoView.setCoverView(imgCoverView);

        // 设置 Loading
        mVideoView.setBufferingIndicator(linLoading);
        // Queues the first showing of the bars, which also arms the hide timer; the message is
        // handled on a later turn of the handler's looper.
        mHandler.sendEmptyMessage(SHOW_CONTROL);
        // Here currentState is 0 (CODE_PLAY) and isPlaying is false, so start calls
        // mVideoView.start without setting a path first.
        start();
    }

    /**
     * Every init method follows this pattern: look up its container once and cache it, clear it,
     * then add a fresh child. A repeated call therefore leaves one child instead of stacking
     * copies.
     */
    private void initVideoView() {
        if (liveView == null)
            liveView = (FrameLayout) findViewById(R.id.videoplayer_live_view);
        liveView.removeAllViews();

        mVideoView = new PLVideoView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity=Gravity.CENTER;
        mVideoView.setLayoutParams(layoutParams);

        liveView.addView(mVideoView);
    }

    private void initExtended() {
        if (frameExtended == null)
            frameExtended = (FrameLayout) findViewById(R.id.videoplayer_live_extended);
        frameExtended.removeAllViews();

        extendedLiveView = new AHExtendedLiveView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        extendedLiveView.setLayoutParams(layoutParams);
        frameExtended.addView(extendedLiveView);
    }

    private void initDanMaKuView() {
        LogUtils.d(TAG, "------>初始化弹幕库");
        if (danMuView == null)
            danMuView = (FrameLayout) findViewById(R.id.videoplayer_live_danmaku);
        danMuView.removeAllViews();

        danMaKuView = new AHDanMaKuView(mContext);
        danMaKuView.setIconOne(getResources().getDrawable(R.drawable.ahlib_icon_danmu818_1));
        danMaKuView.setIconTwo(getResources().getDrawable(R.drawable.ahlib_icon_danmu818_2));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        danMaKuView.setLayoutParams(layoutParams);
        danMuView.addView(danMaKuView);
    }

    private void initLoadingView() {
        if (loadingView == null)
            loadingView = (FrameLayout) findViewById(R.id.videoplayer_loading_view);
        loadingView.removeAllViews();

        // With a null root, the inflated layout's own layout_ attributes are dropped, and addView
        // without params gives it FrameLayout's default match-parent size.
        LayoutInflater lifater = LayoutInflater.from(getHostApplicationContext());
        View rlView = lifater.inflate(R.layout.ahlib_live_loading_view, null);
        loadingView.addView(rlView);
        // Looked up inside loadingView after addView, so it finds the view from this inflation.
        linLoading = (LinearLayout) loadingView.findViewById(R.id.lin_loading_view);
    }

    private void initErrorView() {
        if (errorView == null)
            errorView = (FrameLayout) findViewById(R.id.videoplayer_error_view);
        errorView.removeAllViews();

        LayoutInflater lifater = LayoutInflater.from(getHostApplicationContext());
        View errorView1 = lifater.inflate(R.layout.ahlib_live_error_view, null);
        errorView.addView(errorView1);
        reError = (RelativeLayout) errorView.findViewById(R.id.re_error);
        // A tap on tvReload goes to onClick, which hides the error page and restarts playback.
        tvReload = (TextView) errorView.findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(this);
    }

    private void initCoverView() {
        if (coverView == null)
            coverView = (FrameLayout) findViewById(R.id.videoplayer_cover_bar);
        coverView.removeAllViews();

        LayoutInflater lifater = LayoutInflater.from(getHostApplicationContext());
        View coverView1 = lifater.inflate(R.layout.ahlib_live_cover_view, null);
        coverView.addView(coverView1);
        // imgCoverView is given to the player as its cover view and receives images from
        // setCoverView.
        imgCoverView = (ImageView) coverView.findViewById(R.id.img_cover_view);
    }

    private void initTopBar() {
        if (topBar == null)
            topBar = (FrameLayout) findViewById(R.id.videoplayer_list_top_bar);
        topBar.removeAllViews();

        LayoutInflater lifater = LayoutInflater.from(getHostApplicationContext());
        View topView = lifater.inflate(R.layout.ahlib_live_top_bar, null);
        topBar.addView(topView);
        reBack = (RelativeLayout) topBar.findViewById(R.id.re_back);
        // reHeaderBar is made visible only by showControl in full screen, and is hidden by
        // hideControl or when switching back to normal mode.
        reHeaderBar = (RelativeLayout) topBar.findViewById(R.id.re_header_bar);
        reBack.setOnClickListener(this);
    }

    private void initBottomBar() {
        if (bottomBar == null)
            bottomBar = (FrameLayout) findViewById(R.id.videoplayer_bottom_bar);
        bottomBar.removeAllViews();

        LayoutInflater lifater = LayoutInflater.from(getHostApplicationContext());
        View bottomView = lifater.inflate(R.layout.ahlib_live_bottom_bar, null);
        bottomBar.addView(bottomView);

        reControl = (RelativeLayout) bottomBar.findViewById(R.id.re_control);
        // rePlay, reFullScreen and reBack in the top bar all send clicks to onClick, which tells
        // them apart by view id.
        rePlay = (RelativeLayout) bottomBar.findViewById(R.id.re_play);
        imgPlay = (ImageView) bottomBar.findViewById(R.id.img_play);
        imgFullScreen = (ImageView) bottomBar.findViewById(R.id.img_full_screen);
        reFullScreen = (RelativeLayout) bottomBar.findViewById(R.id.re_full_screen);

        rePlay.setOnClickListener(this);
        reFullScreen.setOnClickListener(this);
    }

    /**
     * The overlay layouts are inflated with this application context rather than the view's own
     * context.
     */
    public Context getHostApplicationContext() {
        return getHostContext().getApplicationContext();
    }

    /**
     * 开始计时，用于自动隐藏操作控制面板
     */
    private void startDismissControlViewTimer() {
        // Removing first leaves only one pending dismiss, so each call restarts the 3000 ms
        // countdown. Taps at 0 ms and 2000 ms hide the bars at 5000 ms, not 3000 ms.
        mHandler.removeMessages(DISMISS_CONTROL);
        mHandler.sendEmptyMessageDelayed(DISMISS_CONTROL, defaultHideTime);
    }

    /**
     * 显示控制面板
     */
    public void showControl() {
        startDismissControlViewTimer();
        // In normal mode the header is left as it is; only the bottom control row is shown.
        if (isFullScreen()) {
            reHeaderBar.setVisibility(VISIBLE);
        }
        LogUtils.d(TAG, "----->控制栏已显示");
        reControl.setVisibility(View.VISIBLE);
        if (mIOperateListener != null) {
            mIOperateListener.onChangeTopBottomLayoutVisibility(true);
        }
    }

    /**
     * 隐藏控制面板
     */
    public void hideControl() {
        // Each hide checks VISIBLE first, so an INVISIBLE bar is left unchanged; the listener is
        // told false on every call.
        if (reControl.getVisibility() == View.VISIBLE) {
            reControl.setVisibility(View.GONE);
        }
        if (reHeaderBar.getVisibility() == View.VISIBLE) {
            reHeaderBar.setVisibility(View.GONE);
        }
        if (mIOperateListener != null) {
            mIOperateListener.onChangeTopBottomLayoutVisibility(false);
        }
    }

    private void initListener() {
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isFullScreen()) {
            setFocusableInTouchMode(true); // 	可以获得焦点 全屏返回事件
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "----------------->onKeyDown" + event.getAction());
        // In full screen the back key is consumed and leaves full screen instead of reaching the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && isFullScreen()) {
            exitFullScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Replaces linLoading as the player's indicator, while showLoading still toggles linLoading.
     */
    public void setBufferingIndicator(View bufferingIndicator) {
        mVideoView.setBufferingIndicator(bufferingIndicator);
    }

    public void setVideoPath(final String path) {
        // Stored so start can set the path again after stopPlayback.
        videoPath = path;
        mVideoView.setVideoPath(path);
    }

    public void setCoverView(String imgUrl) {
        LogUtil.d(TAG, "---------------->设置封面图");
        final String finalImgUrl = imgUrl;
        // The image load is posted 200 ms later on mHandler, so a release before then drops it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(finalImgUrl,
                        imgCoverView);
            }
        }, 200);

    }

    /**
     * The flow is: notify the outside listener, skip if already playing, set the saved path again
     * if stopped, then start the player and show the pause icon. rePlay is made visible on each
     * pass that gets this far.
     */
    @Override
    public void start() {
        if (mOnAHplVideoListener != null)
            mOnAHplVideoListener.start();
        if (isPlaying) {
            return;
        }

        if (currentState == CODE_STOP) {
            mVideoView.setVideoPath(videoPath);
            currentState = CODE_PLAY;
        }
        mVideoView.start();
        isPlaying = true;
        currentState = CODE_PLAY;
        rePlay.setVisibility(View.VISIBLE);
        refreshPlayView(true);
    }

    @Override
    public void pause() {
        // isPlaying and the icon are updated on every call, but the player itself is paused only
        // once until the state changes.
        if (mOnAHplVideoListener != null)
            mOnAHplVideoListener.pause();
        isPlaying = false;
        refreshPlayView(false);
        if (currentState == CODE_PAUSE)
            return;

        currentState = CODE_PAUSE;
        mVideoView.pause();
    }

    /**
     * Repeated calls reach only the outside listener; the player is stopped once, and stays
     * stopped until start clears CODE_STOP.
     */
    @Override
    public void stopPlayback() {
        if (mOnAHplVideoListener != null)
            mOnAHplVideoListener.stopPlayback();
        if (currentState == CODE_STOP)
            return;
        currentState = CODE_STOP;
        isPlaying = false;
        mVideoView.stopPlayback();
    }

    /**
     * When the screen can rotate, any pending switch is cancelled and a new one is posted 400 ms
     * later, so fast repeated taps leave a single switch; otherwise the switch happens at once.
     * Code 3 requests landscape in switchScreenOrientation.
     */
    @Override
    public void enterFullScreen() {
        if (mOnAHplVideoListener != null)
            mOnAHplVideoListener.enterFullScreen();
        // 检测 锁屏旋转开关
        if (ScreenOrientationManager.isCanScreenRotation(getHostContext())) {
            // 检测 再次进入全屏
            cancelFullscreenAction();
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3, true);
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
        } else {
            switchBigAndSmall(true, 3, true);
        }
    }

    @Override
    public void exitFullScreen() {
        if (mOnAHplVideoListener != null)
            mOnAHplVideoListener.exitFullScreen();
        switchBigAndSmall(false, 0, true);
    }

    public void refreshPlayView(boolean isPlay) {
        imgPlay.setImageResource(isPlay ? IMG_RESUME : IMG_PLAY);
    }

    /**
     * Picks the shrink icon in full screen and the enlarge icon otherwise, from mCurrentMode
     * alone.
     */
    public void refreshFullScreenView() {
        if (isFullScreen()) {
            imgFullScreen.setImageResource(IMG_SMALL_SCREEN);
        } else {
            imgFullScreen.setImageResource(IMG_FULL_SCREEN);
        }
    }

    public void setOnAHplVideoListener(IAHPLVideoListener onAHplVideoListener) {
        mOnAHplVideoListener = onAHplVideoListener;
    }

    /**
     * Each setter stores the listener and sets this view on the player again. The player keeps
     * calling this view, which forwards the event, so passing null stops forwarding.
     */
    public void setOnPreparedListener(PLOnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
        mVideoView.setOnPreparedListener(this);
    }

    public void setOnInfoListener(PLOnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
        mVideoView.setOnInfoListener(this);
    }

    public void setOnCompletionListener(PLOnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
        mVideoView.setOnCompletionListener(this);
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
        mVideoView.setOnVideoSizeChangedListener(this);
    }

    public void setOnErrorListener(PLOnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
        mVideoView.setOnErrorListener(this);
    }

    @Override
    public void onCompletion() {
        LogUtil.d(TAG, "------------------->onCompletion");
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion();
    }

    /**
     * Only GONE becomes VISIBLE; an INVISIBLE page stays as it is.
     */
    public void showErrorPage() {
        if (reError.getVisibility() == View.GONE)
            reError.setVisibility(View.VISIBLE);
    }

    public void hideErrorPage() {
        // The cover is hidden and loading is shown only when the page was visible, so calling this
        // with no error showing changes nothing.
        if (reError.getVisibility() == View.VISIBLE) {
            reError.setVisibility(View.GONE);
            showCover(false);
            showLoading(true);
        }
    }

    public void showCover(boolean isShow) {
        imgCoverView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Returns false on every path. Codes other than -3 go only to the outside listener. For -3 the
     * outside listener is not called, and the view pauses and shows the error page only when
     * NetUtil.CheckNetState returns false.
     */
    @Override
    public boolean onError(int errorMsg) {
        LogUtil.d(TAG, "------------------->onError" + errorMsg);

        // -3 为 IO 错误，其余错误交给外部监听处理
        if (errorMsg != -3) {
            if (mOnErrorListener != null)
                mOnErrorListener.onError(errorMsg);
            return false;
        }
        if (!NetUtil.CheckNetState()) {
            pause();
            showErrorPage();
        }
        return false;
    }

    @Override
    public void onInfo(int what, int extra) {
        if (mOnInfoListener != null)
            mOnInfoListener.onInfo(what, extra);
    }

    @Override
    public void onPrepared(int preparedTime) {
        LogUtil.d(TAG, "------------------->onPrepared" + preparedTime);
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(preparedTime);

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtil.d(TAG, "------------------->onVideoSizeChanged width" + width + "-->height" + height);
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);

    }

    /**
     * Stops playback, then drops every queued handler task before releasing the danmaku layer.
     * That covers the hide timer, a pending cover load and a pending orientation switch. The
     * screen-on flag and the full-screen window state are not touched.
     */
    public void release() {
        stopPlayback();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (danMaKuView != null) {
            danMaKuView.releaseDanMaKu();
        }
    }

    /**
     * The height returned by ActivityHeightUtil.changeToLandscape on entering full screen;
     * full(false) uses it to restore the activity height, and 0 means none has been recorded yet.
     */
    int lastHeight = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.re_play) {
            if (isPlaying) {
                pause();
            } else {
                start();
            }
            refreshPlayView(isPlaying);
        } else if (id == R.id.re_full_screen) {
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        } else if (id == R.id.tv_reload) {
            // onError's pause left isPlaying false, so the start that follows goes through to the
            // player.
            hideErrorPage();
            start();
        } else if (id == R.id.re_back) {
            goBack();
        }
    }

    public void goBack() {
        if (isFullScreen()) {
            exitFullScreen();
        }
    }

    /****************屏幕方向监听***********************/
    private final static long sTimeOntConfigurationChanged = 600;
    /**
     * Stamped 100 ms after each configuration change, with 0 meaning no change seen yet. Together
     * with the 600 ms constant above it marks a window in which orientation requests are delayed.
     */
    protected long mConfigurationChangedTime = 0;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfigurationChangedTime = System.currentTimeMillis();
            }
        }, 100);
    }

    private int mOrientation = 0;

    /**
     * 尝试横竖屏切换，距上次屏幕方向变化不足600ms则进行延时
     */
    protected void trySwitchBigAndSmall(boolean isFullScreen, int orientation, boolean byClick) {
        // Any pending switch is cancelled first. Example: a change stamped at T and a request at
        // T+250 give a delay of 600 - 250 = 350 ms, so the switch runs at T+600; a request at
        // T+700 runs at once.
        cancelFullscreenAction();
        if (mConfigurationChangedTime != 0 && System.currentTimeMillis() - mConfigurationChangedTime <= sTimeOntConfigurationChanged) {
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(isFullScreen, orientation, byClick);
            long timeNeedDelay = sTimeOntConfigurationChanged - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtil.i(TAG, "延迟---旋转屏幕方向请求:" + !isFullScreen() + "延迟时间: " + timeNeedDelay);
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, timeNeedDelay);
        } else {
            switchBigAndSmall(isFullScreen, orientation, byClick);
        }
    }

    /**
     * Worked cases: 0 to 3 moves the content into the decor view and makes the window full screen;
     * 3 to 1 only rotates; 3 to 0 moves the content back and restores the window. A request for
     * the current code only reports that code to ScreenOrientationManager.
     */
    protected void switchBigAndSmall(boolean isFullScreen, int orientation, boolean byClick) {
        if (!isFullScreen) {
            // Leaving full screen hides the header bar first, even when the orientation then turns
            // out to be unchanged.
            reHeaderBar.setVisibility(View.GONE);
        }
        LogUtil.e(TAG, "switchBigAndSmall:" + isFullScreen);
        if (mOrientation == orientation) {
            LogUtil.e(TAG, "方向一致!!!" + orientation);
            ScreenOrientationManager.getInstance(getHostContext())
                    .setCurrentOrientation(orientation, byClick);
            return;
        }
        if (isFullScreen) {
            // 两种横屏之间切换：只旋转方向，不重新布局
            if (orientation == 3 && mOrientation == 1
                    || (orientation == 1 && mOrientation == 3)) {
                switchScreenOrientation(isFullScreen, orientation);
                // mOrientation is updated after each real change, so a repeat request for the same
                // code stops at the early return above.
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext())
                        .setCurrentOrientation(orientation, byClick);
            } else {
                VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
                switchScreenOrientation(isFullScreen, orientation);
                // changeUiToFullScreen runs before mOrientation is updated, so its own orientation
                // check still sees the old value.
                changeUiToFullScreen(true, orientation);
                full(true);
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext())
                        .setCurrentOrientation(orientation, byClick);
            }

        } else {
            VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
            switchScreenOrientation(isFullScreen, orientation);
            changeUiToFullScreen(false, orientation);
            full(false);
            mOrientation = orientation;
            ScreenOrientationManager.getInstance(getHostContext())
                    .setCurrentOrientation(orientation, byClick);
        }
    }

    /**
     * The mode is set first, so isFullScreen and the icon follow the request even when the move
     * below returns early.
     */
    void changeUiToFullScreen(boolean isFullScreen, int orientation) {
        LogUtil.i(TAG, "正在---旋转屏幕方向请求:" + !isFullScreen());
        LogUtil.i(TAG, "isSaveEnabled:" + isSaveEnabled() + ",  ID=" + getId());

        final long startTime = System.currentTimeMillis();
        ViewGroup android = (ViewGroup) getActivity(getHostContext()).getWindow().getDecorView();

        setIsFullScreen(isFullScreen);
        if (isFullScreen) {
            if(orientation==mOrientation){
                return;
            }
            // A view can have only one parent, and addView throws if it already has one. The
            // content is therefore detached from videopalyer_layout and from any other parent
            // before it goes into the decor view.
            videopalyer_layout.removeView(videoplay_parent_content);
            if (videoplay_parent_content.getParent() != null && videoplay_parent_content.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoplay_parent_content.getParent()).removeView(videoplay_parent_content);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // If the content is already a child of the decor view, only its layout params are
            // replaced.
            if (android.indexOfChild(videoplay_parent_content) == -1) {
                android.addView(videoplay_parent_content, lp);
            } else {
                videoplay_parent_content.setLayoutParams(lp);
            }
        } else {
            // removeViewInLayout detaches the view without requesting a layout pass. The add below
            // puts it back under videopalyer_layout only when it is missing there.
            android.removeViewInLayout(videoplay_parent_content);

            if (videopalyer_layout.indexOfChild(videoplay_parent_content) < 0) {
                try {
                    videopalyer_layout.addView(videoplay_parent_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    LogUtils.d(TAG, " --------------> addView error ");
                    e.printStackTrace();
                }
            }
        }
        LogUtil.i(TAG, "横屏UI花费时间:" + (System.currentTimeMillis() - startTime) / 1);
        LogUtils.d(TAG, "----------->弹幕view是否为空" + (danMaKuView == null));
    }

    public void setIsFullScreen(boolean isFullScreen) {
        mCurrentMode = isFullScreen ? MODE_FULL_SCREEN : MODE_NORMAL;
        refreshFullScreenView();
    }

    /**
     * With enable true it saves the activity height and hides the status and navigation bars. With
     * false it restores the height, clears those flags and sets the top padding.
     */
    public void full(boolean enable) {
        Activity activity = getActivity(getHostContext());
        if (enable) {
            lastHeight = ActivityHeightUtil.changeToLandscape(activity);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // On API 12 to 18 it hides the navigation and status bars. On 19 and above it also
            // adds immersive sticky, so swiped-in bars show only briefly. On 11 and below it hides
            // navigation only.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
        } else {
            // 切换布局为非全屏时，重新计算一次 Activity 高度
            if (ActivityHeightUtil.getConfigHeight(activity) > 0) {
                if (lastHeight > 0) {
                    ActivityHeightUtil.initActivityHeight(activity, lastHeight);
                } else {
                    ActivityHeightUtil.initActivityHeight(activity);
                }
            }
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // View.VISIBLE is 0, so this clears all the system UI visibility flags set on entry.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            // When called from switchBigAndSmall the mode is already normal, so the padding is
            // zero. The status-bar padding applies only if full(false) runs while the mode is
            // still full screen.
            if (isFullScreen()) {
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0, 0);
            } else {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void switchScreenOrientation(boolean isFullScreen, int orientation) {
        Activity activity = getActivity(getHostContext());

        // On phones mLastOrientation stays -99 and is not read, since portrait is requested
        // directly there.
        if (mLastOrientation == -99 && !AHPadAdaptUtil.isPhone(activity)) {
            mLastOrientation = AHPadAdaptUtil.getPadAdaptConfigure(activity);
        }
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "switchScreenOrientation:" + mLastOrientation);
        }
        // Orientation codes: 0 is portrait, or the saved pad configuration on non-phones. 1
        // requests reverse landscape and 3 requests landscape. Any other code requests
        // nothing.
        if (orientation == 0) {
            if (!AHPadAdaptUtil.isPhone(activity)) {
                activity.setRequestedOrientation(mLastOrientation);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation == 3) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * gets Activity from context.
     */
    private Activity getActivity(Context context) {
        // Resolves the activity from the host context; every window and orientation change in this
        // view goes through it.
        return AHLiveUtils.scanForActivity(context);
    }

    public void cancelFullscreenAction() {
        // Only removes the pending Runnable; the field keeps pointing at it.
        if (mSwitchBigAndSmallRunnable != null) {
            LogUtil.i(TAG, "取消---旋转屏幕方向请求:" + !isFullScreen());
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }

    /**
     * Holds the arguments of a deferred switchBigAndSmall call, so the call can be posted on
     * mHandler and later removed by cancelFullscreenAction.
     */
    public class SwitchBigAndSmallRunnable implements Runnable {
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
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;

    /**
     * Every constructor sets mContext, so getContext is used only if a null context was passed in.
     */
    public Context getHostContext() {
        if (mContext == null) {
            return getContext();
        }
        return mContext;
    }

    public void setAttachActivity(Activity activity) {
        // A null activity is ignored and the earlier one is kept; a non-null one is stored and the
        // screen is kept on.
        if (activity == null) {
            return;
        }
        if (activity != null) {
            mAttachActivity = activity;
        }
        keepScreenOn(true);
    }

    /**
     * 设置屏幕常亮
     */
    public void keepScreenOn(boolean keepOn) {
        // Falls back to the activity on top of ActivityStack. Any exception from that lookup is
        // swallowed and the field stays null, in which case the static method logs and returns.
        if (mAttachActivity == null) {
            try {
                mAttachActivity = ActivityStack.getStackTop();
            } catch (Exception e) {
            }
        }

        keepScreenOn(mAttachActivity, keepOn);
    }


    /**
     * 设置是否保持屏幕常亮
     *
     * @param keepOn   true-屏幕常亮; false-不常亮
     */
    public static void keepScreenOn(Activity activity, boolean keepOn) {
        // Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window; a null activity is
        // logged and ignored.
        com.calbedor.mediaplayer.utils.LogUtil.d("keepScreenOn, shouldKeepScreenOn : " + keepOn);
        if (activity == null) {
            com.calbedor.mediaplayer.utils.LogUtil.e("keepScreenOn, mAttachActivity is null !");
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setCurrentIsFullScreen(boolean isFullScreen) {
        // Has the same effect as setIsFullScreen: only the mode and the icon change, not the
        // window or the view's parent.
        mCurrentMode = isFullScreen ? MODE_FULL_SCREEN : MODE_NORMAL;
        refreshFullScreenView();
    }

    public void showLoading(boolean show) {
        // linLoading is also the player's buffering indicator, so the player may change it again
        // afterwards.
        linLoading.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    /**
     * 设置视频播放 点击操作动作接口
     */
    public void setVideoPlayOperateListener(ILiveOperateListener playOperateListener){
        // The listener receives onChangeTopBottomLayoutVisibility from showControl and
        // hideControl.
        this.mIOperateListener = playOperateListener;
    }

    /**
     * 添加弹幕
     */
    public void addDanMaKu(String content, int type){
        // Calls made before the danmaku view exists are only logged.
        LogUtils.d(TAG,"添加弹幕--->"+content);
        if(danMaKuView != null)
            danMaKuView.addDanmaku(content,type);
    }

    /**
     * 添加右侧插入View
     */
    public void setRightExtensionView(View right) {
        // Passed through to extendedLiveView when it exists; otherwise the call is ignored.
        if(extendedLiveView != null)
            extendedLiveView.setRightExtensionView(right);
    }
    public void setRightExensionViewVisible(boolean visibility){
        if(extendedLiveView != null){
            // Logs the requested visibility, then passes it to extendedLiveView.
            LogUtils.d(TAG,"setRightExensionViewVisible"+visibility);
            extendedLiveView.setRightExensionViewVisible(visibility);
        }

    }
}
