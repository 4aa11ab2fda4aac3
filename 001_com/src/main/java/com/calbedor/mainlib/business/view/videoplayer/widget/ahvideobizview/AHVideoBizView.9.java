package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IImageCallBack;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.business.view.videoplayer.callback.VideoPlayList;
import com.calbedor.mainlib.business.view.videoplayer.callback.VoideSpeedListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayListClickListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoClickCall;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoADEntity;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightBean;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListAdapter;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoADView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAnimUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.ViewFilletedCornerHelper;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import org.json.JSONObject;

public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {

    // 标示中间的视频区域容器
    protected AHVideoView ahVideoView;
    AHVideoPlaySeekBar progressBar;
    ProgressBar progressBarAlong;
    TextView currentTimeTextView;
    protected VideoTopBar topContainer;
    ImageView fullscreenButton;

    private RelativeLayout mListLayout;
    private RightListAdapter mRightListAdapter;
    View mMaskLayerView;
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;

    boolean isReportBackstagePlay;
    long fistBackstageTime;
    boolean isResetVideoView;

    private VideoADView mADView;

    Bitmap mScreenshotBitmap;
    private VideoClickCall mVideoClickCall;
    VideoPointHolder mVideoPointHolder;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    protected int mCurrentUIState;
    protected AHVideoViewSetting mAHVideoViewSetting;
    boolean isFirstFrame;
    boolean mIs234GAlert;
    protected long mConfigurationChangedTime;
    private boolean isResumeSetScreenshot;
    boolean isReserveLayoutHandleLiuHai;
    private FrameLayout mStartContainer;
    AHPictureView videoView_screenshot;
    protected AHVideoBizViewPresenterImpl mPresenter;

    public void onResume() {
        LogUtil.d("AHVideoBizView-View","----onResume");
        // 设置播放器的播放速度
        setVoideSpeed(mVoideSpeed);
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).enable();
        }
        // The first resume that reaches here skips the restore and only arms the flag. Later
        // resumes show the bitmap kept by saveScreenshot in onPause.
        if (isResumeSetScreenshot && mScreenshotBitmap != null) {
            setVideoViewScreenshot(mScreenshotBitmap);
        } else {
            isResumeSetScreenshot = true;
        }
        // A buffer state of 0 puts the UI back into the waiting look on resume.
        if (mPresenter.getBufferState() == 0) {
            changeUiToWait();
        }
        // The gesture tip is shown 200 ms after resume through mHandler. onPause hides it again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOrShowGesturesTipView(true);
            }
        },200);
        // 记录配置修改时间
        mConfigurationChangedTime = System.currentTimeMillis();

        mPresenter.onResume();
        mADView.onResume();
    }

    public void onPause() {
        LogUtil.d("AHVideoBizView-View","----onPause");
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

    private FrameLayout reserve;

    public FrameLayout getReserveLayout() {
        // The lookup runs once and the result is cached. It stays null if the layout has no
        // R.id.reserve view.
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
        // The player is asked to seek only in presenter states 2, 3 or 4. The progress bars, time
        // text and video points below update in every state, so the UI can show a position the
        // player did not seek to.
        if (mPresenter.getmCurrentState() == 4 || mPresenter.getmCurrentState() == 3 || mPresenter.getmCurrentState() == 2) {
            mPresenter.seekPlayerTo(time);
        }
        progressBar.setProgress(time);
        progressBarAlong.setProgress(time);
        currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(time));
        //更新视频打点信息
        setVideoPoint(time);
    }

    private void setVideoPoint(int time) {
        if (mVideoPointHolder.isVisibility()) {
            mVideoPointHolder.setCurrentPlayTime(time, true);
        }
    }

    // ------------- [对外提供] 控制 起始帧 (videoView_screenshot) -------------

    @Override
    public void changeToPrepared() {
    }

    public void setFirstFrame(Bitmap bitmap) {
        // The start frame is applied only while mCurrentUIState is 0. A null bitmap, or any other
        // state, leaves the view unchanged.
        if (mCurrentUIState == 0) {
            if (bitmap != null) {
                isFirstFrame = true;
                videoView_screenshot.setImageBitmap(bitmap);
                videoView_screenshot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFirstFrame(Bitmap bitmap, ImageView.ScaleType type) {
        if (mCurrentUIState == 0) {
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
        // This variant never consults mImageCallBack_V2. It uses the old callback with the
        // caller's options, or the view's own loader.
        if (mCurrentUIState == 0) {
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

    /**
     * Loader precedence is mImageCallBack_V2 with resizeOptions, then mIImageCallBack with null
     * options, then the view's own loader. An empty url or a non-zero UI state does nothing.
     */
    public void setFirstFrame_V2(String url, ImageInfo imageInfo, AHResizeOptions resizeOptions) {
        if (mCurrentUIState == 0) {
            if (!TextUtils.isEmpty(url)) {
                isFirstFrame = true;
                videoView_screenshot.setVisibility(View.VISIBLE);
                ImageUtils.setTag(videoView_screenshot, imageInfo);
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
        // A prompt is needed only when all three hold: mobile network, a url that isn't local, and
        // the wifi-only setting on.
        return NetUtil.isMobile() && !isLocalUrl() && AHVideoViewSetting.isOnlyWifiPlay();
    }

    ViewGroup bottomContainer;

    // ##################### 圆角处理 #################

    ViewFilletedCornerHelper mViewFilletedCornerHelper;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Begin and end bracket super.dispatchDraw so the corner helper applies to the drawn children.
     * Keep the three calls in this order.
     */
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

    public void setBorderRadius(int borderRadius) {
        // invalidate() makes the new radius show on the next draw.
        mViewFilletedCornerHelper.setCornerRadius(borderRadius);
        invalidate();
    }



    // 默认隐藏控制面板时间
    private long defaultHideTime;

    private VoideSpeedListener mVoideSpeedListener;

    public String mVoideSpeed;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VoideSpeed {

    }

    /**
     * Only the strings "0.7x", "1x", "1.25x", "1.5x" and "2.0x" change the player speed; "2x" does
     * not. Any other string leaves the speed as it was, yet is still stored and passed to the
     * listener. With no view or controller, nothing is stored or reported.
     */
    public void setVoideSpeed(String voideSpeed) {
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
        // Hiding is always allowed. Showing is allowed only when the setting enables the speed
        // view.
        if (show && !mAHVideoViewSetting.isShowVideoSpeedView()) {
            return;
        }
        getTopBar().hideOrShowVideoSpeedList(show);
    }

    private void hideOrShowPlayListView(boolean show) {
        LogUtils.d("videodev","hideOrShowPlayListView 隐藏-》》》》" +mAHVideoViewSetting.isShowPlayListView());
        // Same rule as the speed list: hiding always works, showing needs the play-list setting.
        if (show && !mAHVideoViewSetting.isShowPlayListView()) {
            return;
        }
        getTopBar().hideOrShowPlayListView(show);
    }


    /**************************************************
     *
     * 视频全屏时控制面板 右侧 播放列表
     *
     **************************************************/

    // 是否点击关闭过原始（传入）的播放列表
    private boolean isClickClosePlayList;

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
        // The whole call is ignored unless the top bar exists and the play-list view is enabled,
        // and clickClosePlayList is then not stored either. A new list resets the speed to "1x" in
        // both the player and the top bar's speed selection.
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
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            List<RightBean> rightListData = topContainer.getPlayListData();
            // Nothing opens when the top bar has no list data.
            if (rightListData != null) {
                VideoAnimUtils.rightInAnim(mListLayout);
                mRightListAdapter.setRightListClickListener(topContainer.getPlayerSingleClickLinster());
                mRightListAdapter.setData(rightListData, "playlist");
                // 延时发送消息
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "playlist";
                mHandler.sendMessageDelayed(msg, 100);
                // While the side list is shown, the mask and both control bars animate out.
                animMaskLayerView(false);

                VideoAnimUtils.bottomOutAnim(bottomContainer);
                VideoAnimUtils.topOutAnim(topContainer);
            }
        }
    }

    public void closePlayList() {
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
    }


    // mask显示隐藏
    public void animMaskLayerView(boolean show) {
        // The mask container's visibility follows the setting on every call, before the top and
        // bottom parts animate.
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

    // 判断是否隐藏 loading 和 播放失败 事件
    private boolean isHiddenStateView = false;

    public void setIsHiddenLoadingAndFaile(boolean isHiddenStateView) {
        this.isHiddenStateView = isHiddenStateView;
    }

    public void setPlayListClickListener(PlayListClickListener listener) {
        if (topContainer != null && mAHVideoViewSetting.isShowPlayListView()) {
            topContainer.setPlayListClickListener(listener);
        }
    }

    public View getCenterStartButton() {
        return mStartContainer;
    }

    public void setProgressBarAlongVisibility(){
        progressBarAlong.setVisibility(View.VISIBLE);
    }

    public void setVideoADData(final VideoADEntity data) {
        mADView.setData(data);
        mADView.setVideoBizView(this);
    }

    private void reportBackstagePlay() {
        if (getHostContext() == null || !(getHostContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getHostContext();
        boolean b = false;
        // A host that is neither BaseActivity nor BaseFragmentActivity counts as not paused, so
        // nothing is reported for it. If both checks match, the BaseFragmentActivity result is the
        // one used.
        if (activity instanceof BaseActivity) {
            BaseActivity pageActivity = (BaseActivity) activity;
            b = pageActivity.isActivityPause();
        }
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity pageFragmentActivity = (BaseFragmentActivity) activity;
            b = pageFragmentActivity.isActivityPause();
        }

        // Reports only when the host is paused, reporting is armed, a background time is already
        // stamped, and more than 1000 ms have passed since that stamp. While paused, every call
        // that does not report re-stamps the time. For example, calls at 0 ms and 1500 ms report
        // on the second call, but calls every 500 ms never report.
        if (!b || !isReportBackstagePlay || fistBackstageTime == 0 || (System.currentTimeMillis() - fistBackstageTime) <= 1000) {
            if (b) {
                fistBackstageTime = System.currentTimeMillis();
            }
            return;
        }
        // Disarmed before sending, so only one report goes out until isReportBackstagePlay is set
        // true again.
        isReportBackstagePlay = false;
        JSONObject params = new JSONObject();

        try {
            params.put("isResetVideoView", isResetVideoView);
            StringBuilder sb = new StringBuilder();
            ViewGroup currentGroup = this;
            // Walks from this view up through each ViewGroup parent and appends every class name
            // followed by ">", e.g. "…AHVideoBizView>android.widget.FrameLayout>". The loop stops
            // at the first parent that is not a ViewGroup. getCanonicalName is null for anonymous
            // or local classes, which appends "null>".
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
        TemplateReport.generalTempReportLog(144000, 144200, "", params.toString());
        // Re-stamped after the report, so the 1000 ms gap is measured from this report.
        fistBackstageTime = System.currentTimeMillis();
    }

    public class SwitchBigAndSmallRunnable implements Runnable {

        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        /**
         * The target state is fixed when the runnable is built. A delayed run applies these values
         * even if the state changed in the meantime.
         */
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

    // 移动网络播放提示的回调
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {

        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public void confirm() {
            // The current alert flag is passed first and then cleared, so later confirms from any
            // callback pass false.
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
            // Always false, so the alert is never intercepted here.
            return false;
        }
    }

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AHVideoBizViewStateType {

    }

    // ######################################### 兼容老的ImageCallBack #############################################

    public IImageCallBack mIImageCallBack;
    private ImageCallBack_V2 mImageCallBack_V2;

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
