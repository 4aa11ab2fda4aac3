package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.platformplayer.MyGLSurfaceView;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayStateObservable;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoClickCall;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightBean;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListAdapter;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListClickListener;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListDataCall;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.utils.SystemBrightManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoADView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAnimUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.OnVideoPointItemClickListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ViewFilletedCornerHelper;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.videoplayer.utils.ScreenBrightnessUtils;
import java.util.List;

import org.json.JSONArray;

public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {
    /**
     * Static, so it is shared by all instances in the process. Once it is cleared, the GPU probe
     * does not run again.
     */
    private static boolean isGPUInfo = true;// 是否需要采集GPU信息

    protected AHVideoViewSetting mAHVideoViewSetting = new AHVideoViewSetting();//视频播放设置
    private IOperateListener mIOperateListener;
    IPlayStateListener mPlayStateObservable = new PlayStateObservable();

    private final boolean isDisableBusinessInvocation = false;

    boolean isReportBackstagePlay = true;
    long fistBackstageTime = 0L;
    private boolean isResetVideoView = false;//是否重新setVideoView

    private JSONArray mJa = new JSONArray();
    public String mVoideSpeed = "1x";
    private long defaultHideTime = 5000L;

    /**
     * 右侧列表（播放列表、倍速列表）及相关数据
     */
    private ListView mRightListView;
    private RightListAdapter mRightListAdapter;
    private RelativeLayout mListLayout;
    private boolean isClickClosePlayList;

    private RightListDataCall mListDataCall = new RightListDataCall() {
        @Override
        public void notificationData(String type, RightListClickListener rightListClickListener, List<RightBean> listEntity) {
            VideoAnimUtils.rightInAnim(mListLayout);
            mRightListAdapter.setRightListClickListener(rightListClickListener);
            mRightListAdapter.setData(listEntity, type);

            // The jump to the selected playlist row goes through the handler 100 ms later, so it
            // runs after this call has loaded the new data into the adapter.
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

            // Choosing a playlist item resets the speed label to "1x". This happens even when the
            // panel stays open.
            if ("playlist".equals(type)) {
                mVoideSpeed = "1x";
            }

            // Playlist clicks keep the panel open unless isClickClosePlayList is set. Speed clicks
            // always close it.
            if ("playlist".equals(type) && !isClickClosePlayList) {
                return;
            }
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    };

    /*** ================================== 模块 ~ UI ====================================== ***/
    private Context mHostContext;
    private VideoClickCall mVideoClickCall;

    ImageView centerStartButton;         //start开关
    ViewGroup bottomContainer;          //底部ui盒子
    public VideoPlayContentLayout videoplay_parent_content; //播放内容布局
    ViewGroup videopalyer_layout;
    private ViewGroup videoViewContainer;            //视频播放器盒子
    protected VideoTopBar topContainer;
    AHVideoPlaySeekBar progressBar;              //进度条
    ProgressBar progressBarAlong;            //非交互进度条
    TextView currentTimeTextView;    //当前播放时间
    private VideoADView mADView;  //广告
    protected AHVideoView ahVideoView; //播放组件

    AHPictureView videoView_screenshot; //videoview的截屏
    boolean mTouchingProgressBar;//正在触摸进度条

    VideoPointHolder mVideoPointHolder;
    OnVideoPointItemClickListener mVideoPointItemClickListener;

    private final int HANDLER_WHAT = 0;
    private final int LOAD_TIMEOUT = 1;
    private final int DISMISS_CONTROL = 2;
    private final int BOTTOM_HIDE_ANIM_END = 4;
    private final int PLAY_SINGLE_WHAT = 5;
    private boolean isVideoPointVisible;

    protected AHVideoBizViewPresenterImpl mPresenter;

    private FrameLayout mStartContainer;
    ImageView backButton;//后退按钮

    private ImageCallBack_V2 mDefaultImgCallback = new ImageCallBack_V2();
    private FrameLayout reserve;//占位布局

    ImageView mLockView; // 锁屏按钮

    boolean isFirstClickPlay = true;//是否第一次点击播放
    Bitmap mScreenshotBitmap;

    String mVideoTitle = "";

    protected int mCurrentUIState = 0;

    private boolean mIsFullScreen = false;//是否全屏

    private boolean isSmallWindow = false;//是否小窗口
    private boolean isFloatBallLastShow = false; // 记录悬浮球上次是否显示

    private int mOrientation = 0;

    boolean mIsSetProgressBarMax = false; //true-进度条max已设置

    /**
     * A value of -1 means no height/width ratio was given in the layout attributes.
     */
    float ratio = -1;

    /**
     * 快速旋转屏蔽时间（毫秒），在此时间内的方向变化不处理
     */
    protected int mQuickRotationBlockValue = 600;

    boolean isFirstFrame = false;//是否第一帧
    /**
     * 首帧后截图消失的延迟时间（毫秒）
     */
    long screenShotDisappearTime = 1000;

    String oldCurrentTime = "";
    boolean isChangeVolumeOrBrightnessOrPosition = false;

    private boolean showProgAnim = false;
    private boolean showVolumAniming = false;
    private boolean showBriAniming = false;

    /**
     * Holds the times of the last two taps for double-tap detection. Slides reset both to 0.
     */
    private final long[] mHits = new long[2];  //双击事件记录
    boolean mIs234GAlert = false; // 是否触发2/3/4G提示
    /**
     * A value of -1 means no resume position has been recorded.
     */
    int mStopPlaybackProgress = -1; // 点击2/3/4G提示后,开始播放记录的时间

    int lastHeight = 0;
    int oldLayoutInDisplayCutoutMode = -1;
    protected long mConfigurationChangedTime = 0L;
    private boolean isResumeSetScreenshot = true;
    private boolean isSurfaceCreatedSetScreenshot = true;

    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case PLAY_SINGLE_WHAT:
                    if ("playlist".equals((String) msg.obj)) {

                        int mTotalCount = mRightListAdapter.getCount();
                        // Scrolls to the first selected row only. Its index is checked against the
                        // adapter count first, so a stale index is ignored.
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
                case HANDLER_WHAT:
                    topOrBottomContainerShow();
                    // When controls are hidden in click-call mode, the thin non-interactive
                    // progress bar takes their place.
                    if (mVideoClickCall != null && !getBottomContainerIsVisible()) {
                        progressBarAlong.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOAD_TIMEOUT:
                    // The timeout reports an error only if the UI is still in state 1 or 3.
                    // Otherwise playback has moved on and the message is dropped.
                    if (getCurrentUIState() == 1 || getCurrentUIState() == 3) {
                        LogUtil.e("AHVideoBizView-View", "30s错误!");
                        mPresenter.loadError();
                    }
                    break;
                case DISMISS_CONTROL:
                    // Auto-hide runs only while some control is showing and the right list is
                    // closed. It reuses the HANDLER_WHAT toggle.
                    if ((getBottomContainerIsVisible() || getTopontainerIsVisible()
                            || (isLooking() && isShowLookView())) && mListLayout.getVisibility() == View.GONE) {
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
                    }
                    break;
                case BOTTOM_HIDE_ANIM_END:
                    if (mVideoPointHolder.isVisibility()) {
                        isVideoPointVisible = false;
                    }
                    break;
                // Message 6789 carries page-view report data to pvReport.
                case 6789:
                    pvReport(msg);
                    break;
            }
        }
    };

    public AHVideoBizView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        inflate(getHostContext(), R.layout.ahlib_videoplayer_layout, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        Float heightWeight = ta.getFloat(R.styleable.RatioLayout_heightWeightValue, 0.0f);
        Float widthWeight = ta.getFloat(R.styleable.RatioLayout_widthWeightValue, 0.0f);
        // The ratio is height weight divided by width weight, set only when both are positive. For
        // example, 9 and 16 give 0.5625. Otherwise it stays -1.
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
            // The GPU probe runs at most once per process, only for test group B and SDK 21 or
            // higher. Any exception is caught so construction continues.
            if ("B".equals(AHABTesting.get().getTestVersionWithVariableSync("android_10125_gpu_info"))) {
                if (isGPUInfo) {
                    if (Build.VERSION.SDK_INT >= 21)// 版本是>=android5,能拿到GPU信息
                    {
                        // The static flag is cleared before the probe view is added, so later
                        // instances skip the probe.
                        isGPUInfo = false;
                        final MyGLSurfaceView myGLSurfaceView = new MyGLSurfaceView(context);
                        videoplay_parent_content.addView(new MyGLSurfaceView(context), 1, 1);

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
        ahVideoView.setRenderCallback(mIRenderCallback);
        videoView_screenshot = findViewById(R.id.videoView_screenshot);

        // The presenter is created after ahVideoView is found because it binds to that view's
        // media controller.
        mPresenter = new AHVideoBizViewPresenterImpl(this, getHostContext());
        mPresenter.bindingIMediaController(ahVideoView.getMediaController());
        mMaskLayerView = findViewById(R.id.mask_layer);
        mMaskLayerViewTop = findViewById(R.id.mask_layer_top);
        mMaskLayerViewBottom = findViewById(R.id.mask_layer_bottom);
        progressBarAlong = findViewById(R.id.pb_progressbar_along);
        reserve = findViewById(R.id.reserve);
        mADView = findViewById(R.id.ad_view);
        initScreenSize();
        initTopBar();
        initBottomBar();

        // A top-left pivot makes scaling and rotation of the content anchor at its origin.
        videoplay_parent_content.setPivotX(0);
        videoplay_parent_content.setPivotY(0);

        // 初始化UI状态
        changeUiToInitial(true);
        setIsFullScreen(false);
    }

    /**
     * mask遮罩层
     */
    View mMaskLayerView;
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;

    ViewFilletedCornerHelper mViewFilletedCornerHelper;

    /**
     * 渲染Surface回调，处理截图的显示与隐藏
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
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            LogUtil.d("AHVideoBizView-View", "onSurfaceCreated");
            // When the flag is false, the restore is skipped once and the flag is turned back on
            // for the next surface.
            if (isSurfaceCreatedSetScreenshot) {
                if (mScreenshotBitmap != null) {
                    setVideoViewScreenshot(mScreenshotBitmap);
                }
            } else {
                isSurfaceCreatedSetScreenshot = true;
            }

            // A created callback after a destroy tells the presenter the texture view was
            // recreated.
            if (isSurfaceDestroyed) {
                AHVideoBizView.this.mPresenter.isRecreateTextureView = true;
            }

            oldState = ON_SURFACE_CREATED;
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int i1, int width, int height) {
            LogUtil.d("AHVideoBizView-View", "onSurfaceChanged");
            isChange = true;

            oldState = ON_SURFACE_CHANGED;
        }

        @Override
        public void onSurfaceUpdated(@NonNull IRenderView.ISurfaceHolder holder) {

            if (ahVideoView.isThumbnailViewShowing()) {
                if (isSurfaceDestroyed) {
                    int tmpSeekTo = mPresenter.getTrySeekTo();
                    if (tmpSeekTo > -1) {
                        // After the surface was destroyed and while the thumbnail still shows,
                        // seek about 100 ms before the pending seek target so a frame is drawn
                        // again. A value of -1 means nothing is pending. For example, 3000 becomes
                        // 2900, and 80 becomes -20, which is raised to 50.
                        tmpSeekTo -= 100;
                        if (tmpSeekTo <= 0) {
                            tmpSeekTo = 50;
                        }
                        mPresenter.seekPlayerTo(tmpSeekTo);
                    }
                } else {
                    // On a plain update with no pending size change, the live frame replaces the
                    // overlay, so the screenshot is dropped. This is skipped while the
                    // created-callback restore is switched off.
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

            // A size change forces the cached screenshot to be shown again on the next update. Any
            // other update ends the destroyed state, so this surface has drawn after being
            // recreated.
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

            if (isStopScreenshot()) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again inside the posted runnable because the pause state or the
                        // last callback may change before the handler runs it.
                        if (isStopScreenshot()) {
                            mScreenshotBitmap = ahVideoView.getScreenshot();
                            setVideoViewScreenshot(mScreenshotBitmap);
                        }
                    }
                });
            }

            // Only the first frame schedules hiding the screenshot, after screenShotDisappearTime
            // (1000 ms by default), so the overlay covers the gap until playback is on screen.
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

        // Capture a screenshot only while paused, only when the last callback was an update (not
        // created, changed or destroyed), and never in UI state 1.
        private boolean isStopScreenshot() {
            return isPause() && (oldState != ON_SURFACE_CREATED
                    && oldState != ON_SURFACE_CHANGED
                    && oldState != ON_SURFACE_DESTROYED
                    && mCurrentUIState != 1);
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            LogUtil.d("AHVideoBizView-View", "onSurfaceDestroyed");
            isSurfaceDestroyed = true;

            oldState = ON_SURFACE_DESTROYED;
        }
    };

    OnVideoPointItemClickListener mRecyclerItemClickListener = new OnVideoPointItemClickListener<VideoPointEntity>() {
        @Override
        public boolean onVideoPointItemClick(VideoPointEntity entity, int position, View view) {
            if (entity != null) {
                // A point tapped outside UI state 2 is swallowed with no seek.
                if (mCurrentUIState != 2) {
                    return true;
                }
                // Sets the bar to the point's time, then reuses the drag-release path so the views
                // update and the seek happens the same way.
                progressBar.setProgress(entity.getTimePointMills());
                mOnSeekBarChangeListener.onStopTrackingTouch(progressBar);
                if (mVideoPointItemClickListener != null) {
                    // The current video info is attached before the entity is passed to the outer
                    // listener.
                    entity.videoInfo = getCurrentVideoInfo();
                    mVideoPointItemClickListener.onVideoPointItemClick(entity, position, view);
                }
            }
            return false;
        }
    };

    /**
     * The auto-hide timer is paused while a finger is on the video points and restarted when the
     * touch ends.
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
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The time label may not exist yet, so both updates wait for it.
            if (currentTimeTextView != null) {
                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
                mADView.setSeekPosition(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag closes the right list.
            mListLayout.setVisibility(View.GONE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Drag releases outside UI state 2 do not seek.
            if (mCurrentUIState != 2) {
                return;
            }
            // The progress is read before setUiToPlay(false) and written back after, so every view
            // and the seek use the position the user dragged to.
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
        public boolean isFastForwardORRewind = false;
        // About 2.3, the gain applied to vertical slides for both volume and brightness.
        final double mSlipRate = 2.299999952316284;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (view.getId() == R.id.surface_container) {
                // With fast-forward, volume and brightness gestures all disabled, touches pass
                // through untouched.
                if (!mAHVideoViewSetting.isFastForwardAndRewind()
                        && !mAHVideoViewSetting.isGestureVolumeControl()
                        && !mAHVideoViewSetting.isGestureAdjustBrightness()) {
                    return false;
                }
                if (isLooking()) {
                    return false;
                }
                if (getCurrentUIState() != 2) {
                    return false;
                }
                // Touches in the bottom bar strip are left to the seek bar. Only the slide overlay
                // is closed when such a touch ends.
                if (isTouchProgress(y)) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                            || action == MotionEvent.ACTION_OUTSIDE) {
                        hideGestureSlide();
                    }
                    return false;
                }
                switch (event.getAction()) {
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
                            // Keeps scrolling parents, such as lists, from taking the gesture once
                            // a finger is down on the video.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        if (!mIsActionDown) {
                            mChangeVolume = false;
                            mChangePosition = false;
                            mChangeBrightness = false;
                            isChangeVolumeOrBrightnessOrPosition = false;
                        }
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown) {
                            // The movement must pass 120 px on one axis before a gesture is
                            // chosen. Horizontal wins when both axes pass. The choice then stays
                            // fixed until the next ACTION_DOWN.
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                if (absDeltaX > mThreshold) {
                                    if (mAHVideoViewSetting.isFastForwardAndRewind()) {
                                        mChangePosition = true;
                                        mDownPosition = mPresenter.getCurrentPositionWhenPlaying();
                                        isFastForwardORRewind = true;
                                    }
                                } else if (absDeltaY > mThreshold) {
                                    if (mAHVideoViewSetting.isGestureAdjustBrightness()
                                            && mAHVideoViewSetting.isGestureVolumeControl()) {
                                        // With both vertical gestures enabled, the right half of
                                        // the content controls volume and the left half controls
                                        // brightness. Otherwise, at most one of them is enabled
                                        // and it takes the whole width.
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
                        // Clears the double-tap record so a slide is never counted as part of a
                        // double tap.
                        if (mChangePosition || mChangeVolume || mChangeBrightness) {
                            for (int i = 0; i < mHits.length; i++) {
                                mHits[i] = 0L;
                            }
                        }
                        if (mChangePosition) {
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(View.GONE);
                            int totalTimeDuration = mPresenter.getDuration();
                            // The seek offset is the horizontal drag as a share of the screen
                            // width, times the duration. On a 1080 px screen with a 540 px drag
                            // and a 600000 ms video, this adds 300000 ms. The result is capped
                            // above at the duration.
                            mSeekTimePosition = mDownPosition
                                    + (int) ((double) deltaX / getScreenWidth() * 1.0 * totalTimeDuration);
                            if (mSeekTimePosition > totalTimeDuration) {
                                mSeekTimePosition = totalTimeDuration;
                            }
                            String seekTime = AHVideoPlayerUtils.stringForTime(mSeekTimePosition);
                            String totalTime = AHVideoPlayerUtils.stringForTime(totalTimeDuration);
                            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                        }
                        if (mChangeVolume) {
                            LogUtil.i("videoplayer850", "音量键：");
                            isChangeVolumeOrBrightnessOrPosition = true;
                            mListLayout.setVisibility(View.GONE);
                            int maxVolume = mPresenter.getStreamMaxVolume();
                            // Volume moves by the upward drag as a share of the screen height,
                            // times about 2.3 and the maximum volume. A 480 px upward drag on a
                            // 1920 px screen with a maximum of 15 adds (int) 8.625 = 8. Values
                            // below 0 become 0.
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
                            // Brightness uses the same formula on a 0–255 scale. A 480 px upward
                            // drag on a 1920 px screen adds (int) 146.6 = 146. The result is kept
                            // between 1 and 255.
                            int brightness = mDownBrightness
                                    + (int) ((double) deltaYReverse / getScreenHeight() * mSlipRate * 255.0);
                            if (brightness <= 0) {
                                brightness = 1;
                            }
                            if (brightness > 255) {
                                brightness = 255;
                            }
                            // The value is saved, applied to the window, and the system is put in
                            // manual mode so automatic brightness does not override it.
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
                    case MotionEvent.ACTION_UP:
                        hideGestureSlide();
                        // The seek is committed only on release and only in UI state 2. Returning
                        // true consumes the up event, so the container's click does not fire after
                        // a horizontal slide.
                        if (mAHVideoViewSetting.isFastForwardAndRewind() && mChangePosition) {
                            if (mCurrentUIState == 2) {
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
            // A hidden bar never claims touches. For example, with a 600 px container and a 100 px
            // bar, only y > 500 counts.
            if (bottomContainer.getVisibility() == View.GONE) {
                return false;
            }
            return y + bottomContainer.getHeight() > videoViewContainer.getHeight();
        }
    };

    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack() {
        @Override
        public void onOrientationChanged(int orientation) {
            LogUtil.d("AHVideoBizView-View", "orientation = " + orientation);
            // Orientation values -1 and 2 are ignored.
            if (orientation != -1 && orientation != 2) {
                if (isLooking()) {
                    // While in looking mode, the orientation is only recorded and the layout is
                    // not switched.
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, false);
                    return;
                }
                // Without gravity induction, turning sideways does not enter full screen, and
                // turning upright does not leave it.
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
                    cancelFullscreenAction();
                    // Any orientation other than 0 selects full screen.
                    switchBigAndSmall(orientation != 0, orientation, false);
                }
            }
        }
    };

    int mSwitchClaritySchedule = 0;

    VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoDefinitionListener = new VideoTopBar.SwitchVideoDefinitionListener() {

        @Override
        public void onSwitchListener(boolean isSelectSmoothy, VideoInfo videoInfo) {
            hideOrShowSwitchDefinition(true);

            getVideoDefinitionView().setVideoDefinitionTip(videoInfo, false);

            changeUIToSwitchClarity();

            // The current bar position is passed so the new definition resumes from there, and the
            // speed is applied again after the switch.
            mPresenter.switchingResolution(videoInfo, getProgressBarProgress());
            setVoideSpeed(mVoideSpeed);

            if (mIOperateListener != null) {
                mIOperateListener.onClickClaritySwitch(videoInfo);
            }
        }

        @Override
        public void onBackView() {
            // The top bar's back action is routed through the back button's click handling.
            onClick(backButton);
        }
    };

    boolean mIsLockVideo = false;
    boolean mUserLockVideo = false;//是否用户锁定
    boolean isReserveLayoutHandleLiuHai = false;//是否处理凹口


}
