package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayStateObservable;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage;
import com.calbedor.mainlib.business.view.videoplayer.utils.notchlib.INotchScreen;
import com.calbedor.mainlib.business.view.videoplayer.utils.notchlib.NotchScreenManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoDefinitionView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {

    protected AHVideoViewSetting mAHVideoViewSetting;
    protected AHVideoBizViewPresenterImpl mPresenter;
    protected AHVideoView ahVideoView;
    public VideoPlayContentLayout videoplay_parent_content;
    AHPictureView videoView_screenshot;

    //播放器监听
    IPlayStateListener mPlayStateObservable;

    //底部用户控制栏容器
    FrameLayout bottomBar;

    //顶部用户控制栏容器
    FrameLayout topBar;

    //标题
    TextView titleTextView;

    //锁屏按钮
    ImageView mLockView;

    boolean mIsLockVideo;
    boolean mUserLockVideo;

    //预留布局是否需要做刘海屏偏移
    boolean isReserveLayoutHandleLiuHai;

    //视频加载
    ProgressBar mLoadingProgressBar;
    //加载失败
    IVideoErrorView mVideoErrorView;

    IAudioFocusPolicy mAudioFocusPolicy;

    //监听事件
    private IOperateListener mIOperateListener;

    private AudioManager mAudioManager;

    int mScreenWidth;
    int mScreenHeight;

    private boolean isSmallWindow;

    //缩略图
    Bitmap mScreenshotBitmap;
    int mThumbnailWidth;
    int mThumbnailHeight;

    //是否是第一次渲染
    boolean isFirstFrame;

    //视频卡顿PV
    private JSONArray mJa;

    //-99 表示尚未记录平板的屏幕方向
    private int mLastOrientation = -99;
    private boolean isFloatBallLastShow;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    protected int mCurrentUIState;

    //进入横屏前的页面高度
    int lastHeight;
    int oldLayoutInDisplayCutoutMode;
    protected long mConfigurationChangedTime;

    VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoDefinitionListener;

    //刘海屏适配：按刘海高度偏移控制栏、锁屏按钮和预留布局
    protected void compatibleliuhai(boolean isLiuHai) {
        if (Build.VERSION.SDK_INT >= 28) {
            final Activity activity = getActivity(getHostContext());
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo info) {
                    LogUtil.i("AHVideoBizView-View", "Is this screen notch? " + info.hasNotch);
                    if (info.hasNotch) {
                        int notchHeight = 0;
                        // The tallest notch rectangle decides the offset; it is applied as left
                        // padding because these paths run in landscape.
                        for (Rect rect : info.notchRects) {
                            if (rect.height() > notchHeight) {
                                notchHeight = rect.height();
                            }
                        }
                        // Screens without a notch, and API levels below 28, are left untouched in
                        // both directions.
                        if (isLiuHai) {
                            topBar.setPadding(notchHeight, 0, 0, 0);
                            bottomBar.setPadding(notchHeight, 0, 0, 0);
                            FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                            // The lock button keeps its 21 dp margin and adds the notch height on
                            // top.
                            lockParams.leftMargin = ScreenUtils.dpToPxInt(activity, 21.0F) + notchHeight;
                            mLockView.setLayoutParams(lockParams);
                            if (isReserveLayoutHandleLiuHai) {
                                FrameLayout.LayoutParams reserveParams = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                reserveParams.leftMargin = notchHeight;
                                getReserveLayout().setLayoutParams(reserveParams);
                            }
                        } else {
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
        // Acts only when the floating ball is showing or was hidden here earlier; leaving full
        // screen shows it again only if this view hid it.
        if (AHFloatingBall.instance().isShown() || isFloatBallLastShow) {
            // The sign is computed from the current time in whole seconds.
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
            // Keep the page height from before landscape so leaving full screen can restore it;
            // when it is 0 or less the default height is used.
            lastHeight = ActivityHeightUtil.changeToLandscape(getActivity(getHostContext()));
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(4102);
            } else {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(2);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null) {
                // Set display-in-notch first; the mode read next is the one written back when
                // leaving full screen, unless it is -1.
                NotchScreenManager.getInstance().setDisplayInNotch(activity);
                oldLayoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            }
        } else {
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
            ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(0);
            // Leaving full screen while the page is still full screen keeps the content below the
            // status bar by padding it with that bar's height.
            if (isFullScreen()) {
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0, 0);
            } else {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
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
        Activity activity = getActivity(getHostContext());
        // The -99 sentinel means the tablet orientation is read only once, on the first switch;
        // phones never record it.
        if (mLastOrientation == -99 && !AHPadAdaptUtil.isPhone(activity)) {
            mLastOrientation = AHPadAdaptUtil.getPadAdaptConfigure(activity);
        }
        if (LogUtil.isDebug) {
            LogUtil.d("AHVideoBizView-View", "switchScreenOrientation:" + mLastOrientation);
        }
        // Type 0 returns to portrait (or the saved tablet orientation), 1 reverse landscape, 3
        // landscape; any other type leaves the orientation as it is.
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
        // The title is relaid after a 100 ms delay so the new configuration has been applied; the
        // timestamp records when this runs, not when the callback arrived.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfigurationChangedTime = System.currentTimeMillis();
                titleTextView.requestLayout();
            }
        }, 100L);
    }

    private void initScreenSize() {
        mScreenWidth = getHostContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getHostContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width and height swap while full screen, so a stored pair of 1080 x 2340 gives a full-screen
     * height of 1080.
     */
    private int getScreenHeight() {
        return isFullScreen() ? mScreenWidth : mScreenHeight;
    }

    private int getScreenWidth() {
        return isFullScreen() ? mScreenHeight : mScreenWidth;
    }

    private Activity getActivity(Context context) {
        // The context must be an Activity or the cast throws; a child of a TabActivity is replaced
        // by its parent so window changes reach the host.
        Activity activityTemp = (Activity) context;
        if (activityTemp.getParent() != null) {
            if (activityTemp.getParent() instanceof TabActivity) {
                activityTemp = activityTemp.getParent();
            }
        }

        return activityTemp;
    }

    public Bitmap saveScreenshot() {
        // The first capture is cached; later calls return the same bitmap until the field is
        // cleared.
        if (mScreenshotBitmap == null) {
            mScreenshotBitmap = ahVideoView.getScreenshot();
        }

        return mScreenshotBitmap;
    }

    public void saveScreenshot(int thumbnailWidth, int thumbnailHeight) {
        if (thumbnailWidth <= 0 || thumbnailHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }

        int videoViewWidth = ahVideoView.getWidth();
        int videoViewHeight = ahVideoView.getHeight();

        int renderViewWidth = ahVideoView.getRenderViewWidth();
        int renderViewHeight = ahVideoView.getRenderViewHeight();

        // Before layout, or before the picture has a size, the unscaled screenshot is used
        // instead.
        if (renderViewWidth <= 0 || renderViewHeight <= 0 || videoViewWidth <= 0 || videoViewHeight <= 0) {
            saveScreenshot();
            setVideoViewScreenshot(mScreenshotBitmap);
            return;
        }

        // The thumbnail is scaled by the share of the view the picture fills: render width 540 in
        // a view 1080 wide with thumbnail width 360 gives 180.
        mThumbnailWidth = (int) (renderViewWidth / (float) videoViewWidth * thumbnailWidth);
        mThumbnailHeight = (int) (renderViewHeight / (float) videoViewHeight * thumbnailHeight);

        //1、保存截图
        saveScreenshot();

        //2、设置并显示截图
        setVideoViewScreenshot(mScreenshotBitmap);
        // After an explicit sized screenshot, the pending resume and surface-created screenshot
        // requests are dropped.
        isResumeSetScreenshot = false;
        isSurfaceCreatedSetScreenshot = false;
    }


    private void setVideoViewScreenshot(Bitmap bitmap) {
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0) {
            ahVideoView.setThumbnail(bitmap, mThumbnailWidth, mThumbnailHeight);

            // A thumbnail size is used once; clearing it makes the next call without a size fall
            // back to plain setThumbnail.
            mThumbnailWidth = mThumbnailHeight = 0;
        } else {
            ahVideoView.setThumbnail(bitmap);
        }

        // A null bitmap also hides the screenshot overlay and clears the first-frame flag.
        if (bitmap == null) {
            isFirstFrame = false;
            videoView_screenshot.setImageBitmap(null);
            videoView_screenshot.setVisibility(View.GONE);
        }
    }

    //用户卡顿PV
    private void setStuckPvArray(int what) {
        // Nothing is recorded for what == 1, nor when the position is 0 or there is no presenter.
        if (what != 1) {
            if (null != mPresenter && 0 != mPresenter.getPosition()) {
                // Position is milliseconds, so 65000 gives 65.0 here; the log and the stored
                // record divide by 1000 again, giving 0.065.
                double playbackTime = mPresenter.getPosition() * 1.0 / 1000;
                LogUtil.d("AHVideoBizView-View", "stuckTime:" + playbackTime * 1.0 / 1000);

                try {
                    long totalCacheTime = mPresenter.getTotalCacheTime();
                    Double duration = 0.0D;
                    String value = AHABTesting.get().getTestVersionWithVariable("android_video_stuck_duration");
                    LogUtil.d("AHVideoBizView-View", "A/B duration result:" + value);

                    try {
                        duration = Double.valueOf(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing, unparsable or below-1 threshold stays at 0 or less and becomes
                    // Integer.MAX_VALUE, so caching is never stopped.
                    if (duration < 1) {
                        duration = 2147483647D;
                    }

                    // Cache time is in milliseconds: 3500 gives 3.5 s, which with a threshold of 3
                    // stops every pending media cache.
                    double stuckTime = totalCacheTime * 1.0 / 1000;
                    LogUtil.d("AHVideoBizView-View", "stuck time stop task:" + duration + ",卡顿时长：" + stuckTime);

                    //卡顿时长大于阈值，停止文件下载
                    if (stuckTime > duration) {
                        LogUtil.i("AHVideoBizView-View", "卡顿时间超过阈值，清除下载缓存队列");
                        VideoLoadManage.getInstance(getHostContext()).stopAllMediaInfoCache();
                    }

                    JSONObject stuckPvObject = new JSONObject();
                    stuckPvObject.put("playbackTime", playbackTime * 1.0 / 1000);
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

    private boolean isResumeSetScreenshot;
    private boolean isSurfaceCreatedSetScreenshot;


    public boolean isResumeSetScreenshot() {
        return isResumeSetScreenshot;
    }

    public void setResumeSetScreenshot(boolean resumeSetScreenshot) {
        isResumeSetScreenshot = resumeSetScreenshot;
    }

    //清晰度选择页
    VideoDefinitionView mVideoDefinitionView;

    private VideoDefinitionView getVideoDefinitionView() {
        if (null == mVideoDefinitionView) {
            // The stub is inflated only on first use; afterwards it is gone and the cached field
            // is returned.
            ViewStub videoSwitchVideoDefinition = (ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_definition_layout);
            videoSwitchVideoDefinition.inflate();

            mVideoDefinitionView = (VideoDefinitionView) videoplay_parent_content.findViewById(R.id.video_definition_view);
            mVideoDefinitionView.setSwitchVideoListener(mSwitchVideoDefinitionListener);

            // This returns the field already set above, so it does not inflate a second time.
            getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        }

        return mVideoDefinitionView;
    }


    //开始计时停止加载
    private void startStopPreparingTimer() {
        // Cancelling first keeps at most one 30 s timeout pending.
        cancelStopPreparingTimer();
        mHandler.sendEmptyMessageDelayed(1, 30000L);
        LogUtil.d("AHVideoBizView-View", "开始30s");
    }

    private void cancelStopPreparingTimer() {
        LogUtil.d("AHVideoBizView-View", "结束30s");
        mHandler.removeMessages(1);
    }

    public void clickLockVideoing() {
        // The user flag records an explicit lock; cancelLookAndView clears only the lock state,
        // leaving it intact.
        mUserLockVideo = true;
        mIsLockVideo = true;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_locking);

        hideOrShowTopContainer(false);
        hideOrShowBottomContainer(false);

        startDismissControlViewTimer();
        hideGestureSlide();
    }

    public void clikcULockVideo() {
        mUserLockVideo = false;
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);

        hideOrShowTopContainer(true);
        hideOrShowBottomContainer(true);

        startDismissControlViewTimer();
    }

    private void cancelLookAndView() {
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);

        hideOrShowLookView(false);
    }

    public boolean isLooking() {
        return mIsLockVideo;
    }

    public void hideOrShowLookView(boolean isShow) {
        // The lock button appears only when locking is enabled and the UI state is 1 or 2;
        // otherwise it is always hidden.
        if (mAHVideoViewSetting.isLockScreen() && (mCurrentUIState == 1 || mCurrentUIState == 2)) {
            if (isShow) {
                // Showing the lock button restarts the timer that dismisses the controls.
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

        // Both views are fetched first so the error and loading views exist before they are
        // changed below.
        getLoadFailView();
        getLoadingView();
        if (isSmallWindow) {
            mVideoErrorView.getReplayView().setVisibility(GONE);
            if (mLoadingProgressBar != null) {
                // In a small window the loading indicator is fixed at 28 dp square and the replay
                // button is hidden.
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getHostContext(), 28), ScreenUtils.dpToPxInt(getHostContext(), 28)));
            }
        } else {
            mVideoErrorView.getReplayView().setVisibility(VISIBLE);
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Leaving the small window gives up audio focus.
            abandonAudioFocus();
        }
    }

    //=====================音频=================================

    private void requestAudioFocus() {
        //获取焦点
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getHostContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // The policy is built once and reused, so abandonAudioFocus passes the very listener that
        // was registered; AudioManager matches the abandon request by listener, and a new one
        // would leave focus held.
        if (mAudioFocusPolicy == null) {
            mAudioFocusPolicy = new IAudioFocusPolicy() {
                private int mStreamType = AudioManager.STREAM_MUSIC;
                private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;
                private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                LogUtil.d("AHVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                LogUtil.d("AHVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS: {
                                LogUtil.d("AHVideoBizView-View", String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                                // Focus loss is forwarded only while in a small window with UI
                                // state -1; in other states the loss is only logged.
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

        mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(), mAudioFocusPolicy.getStreamType(), mAudioFocusPolicy.getDurationHint());
    }

    private void abandonAudioFocus() {
        // Does nothing if focus was never requested.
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
        // A null observable is ignored and the previous listener is kept.
        if (playStateObservable != null) {
            mPlayStateObservable = playStateObservable;
        }
    }
    //=====================设置播放器播放状态监听end=====================


}
