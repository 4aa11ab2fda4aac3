package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IShowVideoDefinitionView;
import com.calbedor.common.player.callback.ImageCallBack;
import com.calbedor.common.player.callback.VideoPlayList;
import com.calbedor.common.player.callback.VoideSpeedListener;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.listener.PlayListClickListener;
import com.calbedor.common.player.listener.PlayStateObservable;
import com.calbedor.common.player.listener.SimpleTVPlayBottomMenuListener;
import com.calbedor.common.player.listener.SimpleTvFocusEventListener;
import com.calbedor.common.player.listener.SwitchVideoDefinitionListener;
import com.calbedor.common.player.listener.VideoClickCall;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.CommRightListCall;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.rlist.RightListAdapter;
import com.calbedor.common.player.rlist.RightListClickListener;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.SpHelper;
import com.calbedor.common.player.utils.SystemBrightManager;
import com.calbedor.common.player.utils.ViewFilletedCornerHelper;
import com.calbedor.common.player.widget.AHCustomToast;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.videodlna.callback.ProjectionPlayerListener;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Player view that hosts the render surface, top and bottom bars, right-side list, danmaku,
 * projection state and touch gestures; it is the UI side of AHCommVideoViewContract and forwards
 * playback work to mPresenter.
 */
public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AHLiveVideoBizView-View";
    private final long SHOW_CATONTIP_INTERVAL = 60000l;
    private final int HANDLER_WHAT = 0;
    private final int LOAD_TIMEOUT = 1;
    private final int DISMISS_CONTROL = 2;
    private final int PLAY_SINGLE_WHAT = 5;
    private final int PLAY_LOADING_SPEED = 6;
    private final int DISMISS_PROJECTIONTIP = 7;
    private final boolean isDisableBusinessInvocation = false;
    protected ViewGroup bottomContainer;
    private boolean isFloatBallLastShow = false;
    private Context mHostContext;
    private IOperateListener mIOperateListener;
    private PlayListClickListener mPlayListClickListener;
    private PopupWindow mProjectionWindowTips;
    Bitmap mScreenshotBitmap;
    private SimpleTVPlayBottomMenuListener mSimpleTVPlayBottomMenuListener;
    private SimpleTvFocusEventListener mSimpleTvFocusEventListener;
    boolean mTouchingProgressBar;
    private VideoClickCall mVideoClickCall;
    private VideoPlayList mVideoPlayList;
    /**
     * 播放器控制条，底部和顶部ui
     */
    private ICommVideoBottomBar commVideoBottomBar;
    private ICommVideoTopBar topContainer;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT:  //显示  底部和顶部的view ，progressBarAlong 默认的底部进度条
                    topOrBottomContainerShow();
                    if (mVideoClickCall != null) {
                        // The thin along-progress bar is shown only when a click callback is set
                        // and the bottom bar is hidden afterwards.
                        if (!getBottomContainerIsVisible()) {
                            progressBarAlong.setVisibility(VISIBLE);
                        }
                    }
                    break;
                case LOAD_TIMEOUT:
                    // A timeout that fires after the UI has left state 1 or 3 is stale and is
                    // ignored, so only a load still pending reports an error.
                    if (getCurrentUIState() == 1 || getCurrentUIState() == 3) {
                        LogUtils.e(TAG, "30s错误!");
                        mPresenter.loadError();
                    }
                    break;
                case DISMISS_CONTROL:
                    // The hide path goes through HANDLER_WHAT so show and hide share one code
                    // path. Nothing happens while the right list is open or nothing is showing.
                    boolean b = getBottomContainerIsVisible() || getTopontainerIsVisible();
                    if (!b) {
                        b = isLooking() && isShowLookView();
                    }
                    if (b && mListLayout.getVisibility() == GONE) {
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
                    }
                    break;
                case PLAY_SINGLE_WHAT:
                    if ("playlist".equals((String) msg.obj)) {
                        int selectIndex;
                        // Scrolls to the first selected item only. An index outside 0..count-1 is
                        // skipped, so a stale index can't reach setSelection.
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
                case 6789:
                    pvReport(msg);
                    break;
                // Messages 8 and 9 reschedule themselves every 800 ms, so the loop runs until
                // whoever started it removes the message.
                case 8:
                    tvFocusLeftProgress();
                    sendEmptyMessageDelayed(8, 800);
                    break;
                case 9:
                    tvFocusRightProgress();
                    sendEmptyMessageDelayed(9, 800);
                    break;
                // Message 10 applies the accumulated key-seek position once, then clears the
                // key-drag flag so progress updates resume.
                case 10:
                    LogUtils.d(TAG, "handleMessage seek, final tvSeekPos = " + mFocusSeekStartTime);
                    seekPlayerTo(mFocusSeekStartTime);
                    startDismissControlViewTimer();

                    //拖动进度条完成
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
    private CommVideoPlayerHaltCallback mCommVideoPlayerHaltCallback = new CommVideoPlayerHaltCallback(this);
    boolean enableShowCatonTip = true;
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

    private InnerSimpleTvFocusEventChangeListener mErrorLayoutTvFocusEventListener = new InnerSimpleTvFocusEventChangeListener() {
        @Override
        public void onDpadCenterKeyPress() {
            super.onDpadCenterKeyPress();
            LogUtils.d(TAG, "mErrorLayoutTvFocusEventListener onDpadCenterKeyPress");
            // A custom retry listener fully replaces the default retry. The default does nothing
            // without a network and otherwise resumes from the progress bar position.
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
    };
    protected int mCurrentUIState = 0;
    /***------播放相关--------***/
    protected AHVideoViewSetting mAHVideoViewSetting = new AHVideoViewSetting();
    IPlayStateListener mPlayStateObservable = new PlayStateObservable();
    String mVideoTitle = "";
    private RelativeLayout mListLayout;
    private ListView mRightListView;
    private List<RightBean> mSpeedDatas, mDefinitionDatas;
    private RightListAdapter mRightListAdapter;
    private String mCurrentRightListType;
    private VideoInfo mCurrentVideo;
    private boolean mIsFullScreen = false;
    private int mOrientation = 0;
    boolean mIsSetProgressBarMax = false;
    /**
     * -1 means no ratio was declared. Otherwise it is height/width from the styled attributes, for
     * example 9 / 16 = 0.5625.
     */
    float ratio = -1;
    protected int mQuickRotationBlockValue = 600;//快速旋转屏蔽间隔(ms)
    private ImageCallBack mDefaultImgCallback = new ImageCallBack();
    boolean isFirstClickPlay = true;   //是否第一次启动
    private boolean isSmallWindow = false;
    private RightBean mCurSelectPlaylistBean;   //当前选中的playlist
    boolean isFirstFrame = false;
    /***--------danmaku--------***/
    private boolean mIsOpenDanmaku = true;   //是否打开弹幕
    private VideoDanmakuClickListener mVideoDanmakuClickListener = new VideoDanmakuClickListener();
    private CopyOnWriteArrayList<AHDanmakuInfo> mDanmakuCacheList = new CopyOnWriteArrayList<>(); //弹幕数据缓存
    private Object mDanmakuCacheLock = new Object();
    private long defaultHideTime = 5000;
    private boolean mVerticalFullMode = false;
    private PlayerModel mPlayerModel = PlayerModel.NOMAL;

    boolean mProjectioning = false;
    boolean mChangeProjectioningDevice = false;
    boolean mReadyProjectioning = false;
    private long mProjectionTime = -1;
    long screenShotDisappearTime = 1000;
    /**
     * Tracks the last surface event in oldState and uses mScreenshotBitmap to cover the surface
     * while it is recreated, resized or paused.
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
            // If the flag was cleared elsewhere, this creation only re-arms it and does not
            // restore the screenshot.
            if (isSurfaceCreatedSetScreenshot) {
                if (mScreenshotBitmap != null) {
                    setVideoViewScreenshot(mScreenshotBitmap);
                }
            } else {
                isSurfaceCreatedSetScreenshot = true;
            }
            // A creation that follows a destroy tells the presenter the texture view was
            // recreated.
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
            if (ahVideoView.isThumbnailViewShowing()) {
                if (isSurfaceDestroyed) {
                    // After the surface was lost, the thumbnail is refreshed by seeking 100 before
                    // the pending seek. For example, 5000 becomes 4900, while 80 would give -20
                    // and falls back to 50. A value of -1 means no pending seek.
                    int trySeekTo = mPresenter.getTrySeekTo();
                    if (trySeekTo > -1) {
                        int pos = trySeekTo - 100;
                        if (pos <= 0) {
                            pos = 50;//默认值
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

            // Only the first update after a size change re-applies the screenshot.
            // isSurfaceDestroyed is cleared only on an update that follows no size change.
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


            // While paused, and only after a real frame update (not right after create, change or
            // destroy), the current frame is captured so it can cover the surface later. The
            // condition is checked again inside the runnable because the state may change before
            // it runs.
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

            // On the first frame, the screenshot stays up for screenShotDisappearTime (1000 ms by
            // default) before it is hidden.
            if (isFirstFrame) {
                isFirstFrame = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView_screenshot.setVisibility(GONE);
                    }
                }, screenShotDisappearTime);
            }

            // oldState is set last so isStopScreenshot() above still sees the previous event.
            oldState = ON_SURFACE_UPDATED;
        }

        private boolean isStopScreenshot() {
            return (isPause() && oldState != ON_SURFACE_CREATED && oldState != ON_SURFACE_CHANGED && oldState != ON_SURFACE_DESTROYED && mCurrentUIState != 1);
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            LogUtils.d(TAG, "onSurfaceDestroyed");
            isSurfaceDestroyed = true;
            oldState = ON_SURFACE_DESTROYED;
        }
    };
    /**
     * 缓存loading处理时间
     */
    long mShowLoadingViewTime = 0;
    Runnable hideCatonTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideCatonTip();
        }
    };
    private OnRetryButtonClickListener mOnRetryButtonClickListener;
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
            // Returns false so the SeekBar still receives and handles the event; this listener
            // only records whether a finger is on it.
            return false;
        }
    };
    String oldCurrentTime = "", oldTotalTime = "";
    boolean isChangeVolumeOrBrightnessOrPosition = false;
    private OnTouchListener mVideoViewContainerOnTouchListener = new OnTouchListener() {

        protected float mDownX;
        protected float mDownY;
        protected float mMoveX;
        protected float mMoveY;
        protected int mGestureDownVolume;
        protected int mDownBrightness;
        /**
         * 是否会触发音量操作
         */
        protected boolean mChangeVolume = false;
        /**
         * 亮度
         */
        protected boolean mChangeBrightness = false;
        /**
         * 是否会触发滑动调整操作
         */
        protected boolean mChangePosition = false;
        /**
         * 是否按下
         */
        protected boolean mIsActionDown = false;

        protected int mDownPosition;
        protected int mSeekTimePosition;
        /**
         * 界面移动的阈值
         */
        protected int mThreshold = 120;
        /**
         * 滑动了
         */
        protected boolean isFastForwardORRewind = false;
        /**
         * 手势调节音量、亮度的系数
         */
        final double mSlipRate = 2.3f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (v.getId() == R.id.surface_container) {
                // With every gesture setting off, the listener returns false so normal click
                // handling is untouched.
                if (!mAHVideoViewSetting.isFastForwardAndRewind() && !mAHVideoViewSetting.isGestureVolumeControl() && !mAHVideoViewSetting.isGestureAdjustBrightness()) {
                    return false;
                }
                if (isLooking()) { //片头片尾不允许拖动
                    return false;
                }
                //非播放器状态
                if (getCurrentUIState() != 2) {
                    return false;
                }
                //判断是否是底部进度条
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
                    case MotionEvent.ACTION_DOWN:  //手指放下，保存变量
                        mDownX = x;
                        mDownY = y;
                        mMoveX = mDownX;
                        mMoveY = mDownY;
                        mChangeVolume = false;
                        mChangePosition = false;
                        mChangeBrightness = false;
                        isChangeVolumeOrBrightnessOrPosition = false;
                        mIsActionDown = true;
                        // Stops a scrolling parent from intercepting the drag once it starts on
                        // the video.
                        if (AHCommVideoView.this.getParent() != null) {
                            AHCommVideoView.this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:  //移动的时候，判断x轴y轴，是滑动视频进度条还是调节亮度等
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        // A move with no recorded down clears every gesture flag, so nothing
                        // changes until a new ACTION_DOWN.
                        if (!mIsActionDown) {
                            mChangeVolume = false;
                            mChangePosition = false;
                            mChangeBrightness = false;
                            isChangeVolumeOrBrightnessOrPosition = false;
                        }

                        // The gesture type is chosen once per touch. The X axis is checked first,
                        // so a move past the threshold on both axes counts as horizontal. With
                        // seeking disabled, it picks nothing at that point.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown) {
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                if (absDeltaX > mThreshold) { //判断x轴上超过阈值
                                    if (mAHVideoViewSetting.isFastForwardAndRewind()) {   //支持快进和快退
                                        mChangePosition = true;
                                        mDownPosition = mPresenter.getCurrentPositionWhenPlaying();
                                        isFastForwardORRewind = true;
                                    }
                                } else {                             //这里是控制Y轴上的变换
                                    //起始点的y轴必须大于70
                                    if (mDownY > 70) {
                                        // With both controls enabled, the right half of the
                                        // content adjusts volume and the left half adjusts
                                        // brightness.
                                        if (mAHVideoViewSetting.isGestureAdjustBrightness() && mAHVideoViewSetting.isGestureVolumeControl()) {  //这里控制是按照屏幕的哪边调整音量，还是亮度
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

                        // Clears the recorded tap times in mHits so a drag cannot combine with
                        // earlier taps.
                        if (mChangePosition || mChangeVolume || mChangeBrightness) { //滑动或者调整屏幕亮度，音量时清空mHits
                            for (int i = 0; i < mHits.length; i++) {
                                mHits[i] = 0;
                            }
                        }
                        if (mChangePosition) {
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(GONE);
                            int totalTimeDuration = mPresenter.getDuration();  //获取视频整体播放的时间
                            // A drag across the full screen width covers the whole duration. For
                            // example, duration 600000, width 1080 and a 270 px drag adds 150000.
                            // The result is capped at the duration.
                            mSeekTimePosition = mDownPosition + (int) ((double) deltaX / getScreenWidth() * 1.0 * totalTimeDuration);  //按照比例计算
                            if (mSeekTimePosition > totalTimeDuration) {
                                mSeekTimePosition = totalTimeDuration;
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
                            // Dragging up (negative deltaY) raises the volume; the result is
                            // measured from the volume at the start of the gesture and floored at
                            // 0.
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
                            // Brightness is kept within 1..255, so the screen is never set fully
                            // dark.
                            int gestureDownBrightness = (int) ((double) -deltaY / getScreenHeight() * mSlipRate * 255);
                            gestureDownBrightness = mDownBrightness + gestureDownBrightness;

                            if (gestureDownBrightness <= 0) {
                                gestureDownBrightness = 1;
                            }
                            if (gestureDownBrightness > 255) {
                                gestureDownBrightness = 255;
                            }
                            // The value is saved first, then applied to the activity window, and
                            // the system brightness is switched to manual mode.
                            SpHelper.saveScreenBrightnessValue(getContext(), gestureDownBrightness);
                            ScreenUtils.setActivityScreenBrightness(getActivity(getHostContext()), gestureDownBrightness);
                            SystemBrightManager.setScrennManualMode(getActivity(getHostContext()));
                            showBrightnessDialog(-deltaY, gestureDownBrightness);
                        }

                        mMoveX = x;
                        mMoveY = y;
                        break;

                    case MotionEvent.ACTION_UP:
                        hideGestureSlide();
                        if (mAHVideoViewSetting.isFastForwardAndRewind()) {
                            if (mChangePosition) {
                                if (mCurrentUIState == 2) {
                                    if (null != mIOperateListener) {
                                        mIOperateListener.onChangeProgressBar(mSeekTimePosition);
                                    }
                                    mPresenter.seekPlayerTo(mSeekTimePosition);
                                    // Danmaku time is media position divided by the speed factor.
                                    // For example, 60000 at "2x" gives 30000. When paused, danmaku
                                    // is paused again 40 later.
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
                                // Returning true consumes the UP, so the view's own onTouchEvent
                                // and click handling never see a seek gesture end.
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

        private boolean isTouchProgress(float y) {
            // True when the bottom bar is visible and y falls within its height from the container
            // bottom. For example, a 600 px container with an 80 px bar gives y > 520.
            return !(bottomContainer.getVisibility() == View.GONE || bottomContainer.getVisibility() == View.INVISIBLE) && y + bottomContainer.getHeight() > videoViewContainer.getHeight();
        }

    };
    private boolean showProgAnim = false, showVolumAniming = false, showBriAniming = false;

    private final long[] mHits = new long[2];
    /**
     * 2/3/4G 弹出提示框
     */
    boolean mIs234GAlert = false;
    int mStopPlaybackProgress = -1;

    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack() {
        @Override
        public void onOrientationChanged(int orientation) {
            LogUtils.d(TAG, "orientation = " + orientation);
            //投屏中不处理旋转
            if (!isABCloseScreenProjection() && mProjectioning) {
                LogUtils.d(ScreenProjectionDeviceManager.TAG, AHCommVideoView.this.hashCode() + " AHCommVideoView:onOrientationChanged->return");
                return;
            }
            if (mVerticalFullMode) {//视频竖屏类型
                return;
            }
            // Orientations -1 and 2 are ignored. Any accepted value other than 0 goes to full
            // screen.
            if (orientation != -1 && orientation != 2) {
                if (isLooking()) {
                    // During isLooking() the orientation is only recorded, with no layout switch.
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, false);
                    return;
                }
                boolean isFullscreen = isFullScreen();
                //非全屏且未开启重力感应时不切换
                if ((!isFullscreen && (orientation == 3 || orientation == 1)) && !mAHVideoViewSetting.isGravityInduction()) {
                    return;
                }
                if (isFullScreen() && orientation == 0 && !mAHVideoViewSetting.isGravityInduction()) {
                    return;
                }
                //短时间内旋转过一次则不切换
                if (mConfigurationChangedTime == 0 || System.currentTimeMillis() - mConfigurationChangedTime > mQuickRotationBlockValue) {
                    //先取消全屏任务，再进行全屏变换流程
                    cancelFullscreenAction();

                    switchBigAndSmall(orientation == 0 ? false : true, orientation, false);
                }
            }
        }
    };
    int oldLayoutInDisplayCutoutMode = -1;
    /**
     * 标记上次触发旋转的时间
     */

    protected long mConfigurationChangedTime = 0l;
    private boolean isResumeSetScreenshot = true;
    private boolean isSurfaceCreatedSetScreenshot = true;
    boolean mIsLockVideo = false;
    /**
     * 记录用户的操作状态
     * true表示锁屏操作
     * false表示用户解锁操作
     **/
    boolean mUserLockVideo = false;
    private CommRightListCall mListDataCall = new CommRightListCall() {
        @Override
        public void showRightList(String type) {
            List<RightBean> list = null;
            RightListClickListener listener = null;
            if (type == "speed") {
                listener = mSpeedClickListner;
                list = mSpeedDatas;
            } else if (type == "playlist") {
                // An empty or missing playlist opens nothing and does not notify
                // mPlayListClickListener.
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

            // An unknown type or missing data leaves the list closed and mCurrentRightListType
            // unchanged.
            if (list == null) {
                return;
            }

            mCurrentRightListType = type;

            VideoAnimUtils.rightInAnim(mListLayout);

            mRightListAdapter.setRightListClickListener(listener);
            mRightListAdapter.setData(list, type);

            //延时滚动到选中的播放项
            if ("playlist".equals(type)) {
                Message msg = new Message();
                msg.what = PLAY_SINGLE_WHAT;
                msg.obj = "playlist";
                AHCommVideoView.this.mHandler.sendMessageDelayed(msg, 100);
            }
            // The bars, mask and danmaku input are hidden while the right list is shown.
            animMaskLayerView(false);
            VideoAnimUtils.bottomOutAnim(bottomContainer);
            VideoAnimUtils.topOutAnim(topContainer.getView());
            hideOrShowDanmakuInputIcon(false);

        }

    };
    int mSwitchClaritySchedule = 0;
    SwitchVideoDefinitionListener mSwitchVideoDefinitionListener = new SwitchVideoDefinitionListener() {
        @Override
        public void onSwitchListener(boolean visible, VideoInfo reload) {
            // Danmaku pauses during the switch. The new source starts at the current progress, and
            // the speed is re-applied because the source changed.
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
            //清晰度切换返回title
            onClick(topContainer.getBlackImageView());
        }
    };
    private RightListClickListener mDefinitionClickListener = new RightListClickListener() {

        @Override
        public void onClick(RightBean rightBean) {
            // Items with empty text are ignored; the list stays open.
            if (TextUtils.isEmpty(rightBean.getShowText())) {
                return;
            }
            getTopBar().setVideoDefinitionName(rightBean.getShowText());
            mCurrentVideo = (VideoInfo) rightBean.getTag();
            onclickVideoDefinitionItem(rightBean.getIndex());
            switchVideoDefinition();
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };
    private boolean isClickClosePlayList;
    boolean isFirstGetVideoInfo = true;
    int mNoNetworkIndex = -1; //当前是否是无网络异常
    private RightListClickListener mPlayerSingleClickLinster = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            //单个切换回调
            mCurSelectPlaylistBean = rightBean;
            topContainer.getTitleTextView().setText(rightBean.getShowText());
            // Switching items resets the speed to 1x. Unless isClickClosePlayList is set, the
            // playlist stays open after a click.
            resetVideoSpeed();

            Bundle b = new Bundle();
            b.putString("tip", "");

            String type = mCurrentRightListType;
            restartDanmaku();
            if (mVideoPlayList != null) {
                mVideoPlayList.onClick(rightBean);
            }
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
     * 倍速的切换
     */
    private String mVoideSpeed = "1x";
    //视频倍速监听
    private VoideSpeedListener mVoideSpeedListener;
    private RightListClickListener mSpeedClickListner = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            if (TextUtils.isEmpty(rightBean.getShowText())) {
                return;
            }
            // "1x" shows the generic "倍速" label in the top bar and "正常倍速" in the toast. Other
            // speeds show the item text.
            getTopBar().setVideoSpeedText("1x".equals(rightBean.getDistinction()) ? "倍速" : rightBean.getShowText());
            if (mVoideSpeedListener != null) {
                mVoideSpeedListener.onVoiceSpeed(rightBean.getDistinction());
            }
            float parseSpeed = parseSpeed(rightBean.getDistinction());
            reAddDanmakuWhenSpeedChange(rightBean.getDistinction());
            // Danmaku is re-seeked in its own timeline, progress / speed. For example, 90000 at
            // 1.5x gives 60000.
            seekDanmaku((long) (getProgressBarProgress() / parseSpeed));
            if (isPause()) {
                delayPauseDanmaku(40);
            }
            setVoideSpeed(rightBean.getDistinction());

            //点击播放倍速
            if ("speed".equals(mCurrentRightListType)) {
                AHCustomToast.makeTextShow(getContext(), 0, "1x".equals(rightBean.getDistinction()) ? "正常倍速" : rightBean.getShowText());
            }
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };
    private boolean isChangeProgressSeekbarByKeyEvent;
    private int mFocusSeekStartTime;  //拖动完成
    //点击清晰度切换清晰度
    private IShowVideoDefinitionView mIShowVideoDefinitionView;

    boolean isRefreshInitialThumbImage = true, isRefreshCompleteThumbImage = true;

    boolean isReserveLayoutHandleLiuHai = false;

    public AHCommVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //投屏的监听
        mPlayerMonitor = new ProjectionPlayerListener() {

            @Override
            public void onLoading() {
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
        // ViewGroups skip their own drawing by default; this lets onDraw run for this view.
        setWillNotDraw(false);
        inflate(getHostContext(), R.layout.ahlib_comm_videoplayer_layout, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveRatioLayout);
        Float heightWeightValue = a.getFloat(R.styleable.LiveRatioLayout_heightWeightValue, 0f);
        Float widthWeightValue = a.getFloat(R.styleable.LiveRatioLayout_widthWeightValue, 0f);
        // A ratio is only set when both weights are positive, which also avoids dividing by zero.
        if (heightWeightValue > 0 && widthWeightValue > 0) {
            ratio = new Float(heightWeightValue / widthWeightValue);
        }
        a.recycle();
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();
        videopalyer_layout = findViewById(R.id.videopalyer_layout);
        mTvPlayBottomMenuLayout = findViewById(R.id.tv_bottommenu_layout);
        videoplay_parent_content = findViewById(R.id.videoplay_parent_content);
        videoplay_parent_content.setAhCommVideoView(this);
        mStartContainer = findViewById(R.id.start_container);
        centerStartButton = findViewById(R.id.start);
        centerStartButton.setOnClickListener(this);
        mLockView = findViewById(R.id.iv_lock);
        mLockView.setOnClickListener(this);

        videoViewContainer = findViewById(R.id.surface_container);
        videoViewContainer.setOnClickListener(this);
        videoViewContainer.setOnTouchListener(mVideoViewContainerOnTouchListener);
        ahVideoView = findViewById(R.id.videoView);
        ahVideoView.setRenderCallback(mIRenderCallback);
        ahVideoView.setShowingLastFrameWhilePlayComplete(false);
        videoView_screenshot = findViewById(R.id.videoView_screenshot);
        // The presenter is created after ahVideoView is found, because it binds that view's media
        // controller right away.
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

        initScreenSize();
        initTopBar();
        initBottomBar();

        // Pivot at the top-left, so scaling and rotating the content is anchored to that corner.
        videoplay_parent_content.setPivotX(0);
        videoplay_parent_content.setPivotY(0);

        //第一次初始化
        changeUiToInitial(true);
        setIsFullScreen(false);
        //弹幕
        initDanmaku();
    }

    /***投屏外部监听***/
    private ProjectionPlayerListener mOutPlayerMonitor;
}
