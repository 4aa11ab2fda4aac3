/*
 * Hosts a video player inside a frame and switches five overlay holders (initial, loading, error,
 * play, complete) according to the integer play-state codes reported to playStateChange. The
 * constructor inflates the layout and reads an optional height-to-width ratio from attributes. It
 * then pulls the custom state views and the outer listener from the ImmersiveConfigured singleton,
 * requests audio focus, and posts a delayed message whose handler replays state 0 so the initial
 * overlay appears. startPlay builds an AHMediaInfo from the bound video bean and restarts the
 * media controller. The state and progress callbacks that follow update mCurrentState and
 * mPlayPosition, which later drive pending seeks, first-frame placeholders and screenshot reuse,
 * and each callback is also passed to the outer listener.
 */
package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.common.player.R;
import com.calbedor.ivideo.config.ImmersiveConfigured;
import com.calbedor.ivideo.impl.MediaControllerImpl;
import com.calbedor.ivideo.listener.IVideoCompleteView;
import com.calbedor.ivideo.listener.IVideoErrorView;
import com.calbedor.ivideo.listener.IVideoInitialView;
import com.calbedor.ivideo.listener.IVideoLoadingView;
import com.calbedor.ivideo.listener.IVideoPlayView;
import com.calbedor.ivideo.listener.ImmersiveVideoPlayState;
import com.calbedor.ivideo.listener.OnAudioFocusChangeListener;
import com.calbedor.ivideo.modle.ImmersiveVideoBean;
import com.calbedor.ahrnlibv2.util.Base64Util;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.ivideo.weiget.imageview.AHImageView;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;

/**
 * 沉浸式视频控制视图（ui控件区域）
 */
public class AHImmersiveVideoView extends FrameLayout implements ImmersiveVideoPlayState,View.OnClickListener{
    //播放状态
    private int mCurrentState = 0;
    /**
     * Copied from the targetState argument of each playStateChange call, alongside mCurrentState.
     */
    private int mTargetState = 0;

    //播放界面初始化状态
    private IVideoInitialView mVideoInitialView;
    //播放界面加载中状态
    private IVideoLoadingView mVideoLoadingView;
    //播放界面错误状态
    private IVideoErrorView mVideoErrorView;
    //播放界面播放状态
    private IVideoPlayView mVideoPlayView;
    //播放界面播放结束状态
    private IVideoCompleteView mVideoCompleteView;
    //视频状态外部监听
    private ImmersiveVideoPlayState mOuterVideoPlayState;

    //播放器view
    private AHVideoView mAHVideoView;
    //播放器ui控制
    private IMediaController mIMediaController;
    //播放器控制
    private MediaControllerImpl mMediaController;
    //播放状态view（初始化、加载中、播放失败、播放结束、播放中）
    private FrameLayout mInitLayout;
    /**
     * These holders start empty and receive their state view the first time that state is shown;
     * each state method makes exactly one of the five visible, and goneVideoStateView hides all of
     * them.
     */
    private FrameLayout mCompleteLayout;
    private FrameLayout mLodingLayout;
    private FrameLayout mFailLayout;
    private FrameLayout mPlayLayout;
    //沉浸式视频控件列表属性配置
    private ImmersiveConfigured mConfigured;
    //视频数据bean
    private ImmersiveVideoBean mVideoBean;
    /**
     * Created during construction, so it posts to the constructing thread's looper; it carries the
     * startup message and the delayed hiding of the first-frame placeholder.
     */
    private VideoHandle mHandle = new VideoHandle();

    private Context mContext;
    //视频控件焦点处理
    private AudioManager mAudioManager;
    /**
     * Built lazily in requestAudioFocus and reused by abandonAudioFocus, so the listener that is
     * abandoned is the same instance that was registered.
     */
    private IAudioFocusPolicy mAudioFocusPolicy;

    public FrameLayout mAHVideoLayout;
    //宽高比例
    private float mRatio = -1;
    //视频渲染宽高
    private int mVideoWidth;
    /**
     * Render view size captured when state 3 arrives.
     */
    private int mVideoHeight;
    //视频播放进度（用于seek指定位置播放）
    private int mPlayPosition = 0;
    /**
     * Marks a start position that still has to be applied; the state-2 branch seeks once and
     * clears it.
     */
    private boolean mIsSeekDuration = false;
    //是否第一帧
    private boolean isFirstFrame = false;

    //默认截图缓存
    private AHImageView mScreenShotView;
    /**
     * Last frame grabbed by saveScreenshot; the previous bitmap is recycled before a new one is
     * taken, so a reference returned earlier by getScreenshotBitmap stops being drawable.
     */
    private Bitmap mScreenshotBitmap;
    //默认图片配置
    private DisplayImageOptions mDisplayImageOptions;
    //默认第一帧截图占位图消失时间
    private long screenShotDisappearTime = 1000;
    //截图宽度高度
    private int mThumbnailWidth;
    /**
     * Set by saveScreenshot(int, int) and reset to 0 by setVideoViewScreenshot after the
     * placeholder is shown.
     */
    private int mThumbnailHeight;
    /**
     * Receives a back-reference to this view in the constructor, and its pivot is moved to the
     * top-left corner.
     */
    private VideoPlayContentLayout mVideoPlayContentLayout;

    public AHImmersiveVideoView(Context context) {
        this(context, null);
    }

    public AHImmersiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHImmersiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips drawing by default. Turning that off lets invalidate actually redraw
        // this view.
        setWillNotDraw(false);
        mContext = context;
        // Inflates the layout into this frame first, so the findViewById calls below can find the
        // children.
        inflate(mContext, R.layout.immersive_video_view, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveRatioLayout);

        Float heightWeightValue = typedArray.getFloat(R.styleable.LiveRatioLayout_heightWeightValue, 0);
        Float widthWeightValue = typedArray.getFloat(R.styleable.LiveRatioLayout_widthWeightValue, 0);
        // Only when both weights are positive does mRatio become height divided by width, e.g. 9
        // and 16 give 0.5625; otherwise it stays -1 and onMeasure measures normally.
        if (heightWeightValue > 0 && widthWeightValue > 0) {
            mRatio = new Float(heightWeightValue / widthWeightValue);
        }

        typedArray.recycle();

        mVideoPlayContentLayout = findViewById(R.id.videoplay_parent_content);
        // Gives the content layout a reference to this view.
        mVideoPlayContentLayout.setAHVideoBizView(this);

        mAHVideoLayout = (FrameLayout) findViewById(R.id.ahvideo_layout);
        mAHVideoView = (AHVideoView) findViewById(R.id.video_view);
        mPlayLayout = findViewById(R.id.play_layout);
        mInitLayout = findViewById(R.id.initial_layout);
        mCompleteLayout = findViewById(R.id.complete_layout);
        mLodingLayout = findViewById(R.id.loading_layout);
        mFailLayout = findViewById(R.id.fail_layout);
        mScreenShotView = findViewById(R.id.videoview_screenshot);
        // The render callback hides the first-frame placeholder once surface updates arrive during
        // playback.
        mAHVideoView.setRenderCallback(new IRenderCallBackImpl());
        mIMediaController = mAHVideoView.getMediaController();
        // Receives this view, which implements ImmersiveVideoPlayState, along with the player's
        // controller.
        mMediaController = new MediaControllerImpl(mIMediaController, this);

        this.setOnClickListener(this);
        // Must run before requestAudioFocus, because the default focus listener reads mConfigured
        // while it is being created.
        resetVideoConfigured();
        requestAudioFocus();
        // Sends an empty message (arg1 0) after 10 ms; VideoHandle turns it into
        // playStateChange(null, 0, 0, null), which shows the initial overlay now that all holders
        // are found.
        mHandle.sendEmptyMessageDelayed(0,10);
        // Sets the pivot to the top-left corner for any scaling or rotation applied to the content
        // layout.
        mVideoPlayContentLayout.setPivotX(0f);
        mVideoPlayContentLayout.setPivotY(0f);

    }

    /**
     * view重置界面数据
     */
    public void resetVideoConfigured(){
        // Re-reads every custom state view and the outer listener from the shared configuration,
        // overwriting values given through the setters; a view left null is replaced by a default
        // one when its state is first shown.
        mConfigured = ImmersiveConfigured.getInstance();
        mVideoInitialView = mConfigured.getVideoInitialView();
        mVideoLoadingView = mConfigured.getVideoLoadingView();
        mVideoErrorView = mConfigured.getVideoErrorView();
        mVideoPlayView = mConfigured.getVideoPlayView();
        mVideoCompleteView = mConfigured.getVideoCompleteView();
        mOuterVideoPlayState = mConfigured.getImmersiveVideoPlayState();
    }
    /**
     * 设置视频数据
     * @param videoInfo 视频数据信息
     */
    public void setVideoInfo(ImmersiveVideoBean videoInfo) {
        // Only stored; startPlay reads the URL from it and the overlays read its image and size,
        // so startPlay needs it set.
        mVideoBean = videoInfo;
    }
    /**
     * 设置第一帧图片（仅在初始或暂停状态下生效）
     * @param bitmap 图片
     */
    public void setFirstFrame(Bitmap bitmap){
        // Acts only in state 0 or 4 and only for a non-null bitmap; setting isFirstFrame lets the
        // render callback hide the placeholder after playback begins updating the surface.
        if (mCurrentState == 0 || mCurrentState == 4) {
            if (bitmap != null) {
                LogUtil.d("ivideo-surface","设置setFirstFrame");
                isFirstFrame = true;
                mScreenShotView.setImageBitmap(bitmap);
                mScreenShotView.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * 设置第一帧图片及ScaleType（仅在初始或暂停状态下生效）
     * @param bitmap 图片
     * @param scaleType imageview 缩放类型
     */
    public void setFirstFrame(Bitmap bitmap,ImageView.ScaleType scaleType){
        // Same rules as the bitmap-only overload, with the given scale type also applied to the
        // placeholder.
        if (mCurrentState == 0 || mCurrentState == 4) {
            if (bitmap != null) {
                isFirstFrame = true;
                mScreenShotView.setImageBitmap(bitmap);
                mScreenShotView.setScaleType(scaleType);
                mScreenShotView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置第一帧图片
     * @param imageUrl 图片网络地址
     */
    public void setFirstFrame(String imageUrl){
        // The image is loaded into the placeholder from the URL; a null or empty URL, or any other
        // state, is ignored.
        if ((mCurrentState == 0 || mCurrentState == 4)
                && !TextUtils.isEmpty(imageUrl)) {
            isFirstFrame = true;
            mScreenShotView.setVisibility(VISIBLE);
            mScreenShotView.setImageUrl(imageUrl);
        }
    }

    /**
     * 设置第一帧图片ScaleType
     * @param scaleType imageview 缩放类型
     */
    public void setFirstFrameImageViewScaleType(ImageView.ScaleType scaleType){
        mScreenShotView.setScaleType(scaleType);
    }

    /**
     * 设置播放view宽高比例
     * @param heightWeightValue 高度
     * @param widthWeightValue 宽度
     */
    public void setRatio(float heightWeightValue, float widthWeightValue) {
        // Height over width, e.g. (9, 16) gives 0.5625; requestLayout makes onMeasure apply it.
        mRatio = heightWeightValue / widthWeightValue;
        requestLayout();
    }

    /**
     * 设置视频画面比例
     * @param videoAspectRatio 视频画面比例类型
     */
    public void setVideoAspectRatio(int videoAspectRatio){
        if(mAHVideoView != null) {
            mAHVideoView.setOuterVideoRatio(videoAspectRatio);
        }
    }

    /**
     * 重写onMeasure方法，用于设置比例，不设置则采用父布局尺寸
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less, including the default -1, keeps normal FrameLayout measuring.
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Takes the width from the parent spec, derives the height from it, e.g. width 1080
            // with ratio 0.5625 gives 607 after truncation, then measures the children with both
            // sizes exact.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int width = getMeasuredWidth();
            int height = (int) (width * mRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }


    /**
     * 开始播放
     */
    public void startPlay() {

        // From state 0 or 4, a nonzero saved position is flagged so the state-2 callback seeks
        // back to it after the restart below.
        if (mCurrentState == 4 || mCurrentState == 0) {
            if (mPlayPosition != 0) {
                mIsSeekDuration = true;
                LogUtil.d("mIsSeekDuration", "startPlay mIsSeekDuration = " + mIsSeekDuration + " ," + "mPlayPosition = " + mPlayPosition);
            }
        }
        // Needs mVideoBean set; the video URL is Base64-encoded to form the cache key.
        final AHMediaInfo mediaInfo = new AHMediaInfo(mVideoBean.getVideoUrl());
        mediaInfo.setCacheKey(Base64Util.encode(mVideoBean.getVideoUrl()));
        mediaInfo.setCacheVideo(mConfigured.isCache());
        // Looping is forced off whenever auto-next is configured; otherwise the configured looper
        // flag is used.
        mediaInfo.setLooping(mConfigured.isAutoNextVideo() ? false : mConfigured.isLooper());
        // Releases the current playback before assigning the new media info and starting, so each
        // call restarts playback rather than resuming it; the position comes back only through the
        // state-2 seek.
        mIMediaController.release();
        mIMediaController.setVideoInfo(mediaInfo);
        mIMediaController.start();
    }


    /**
     * 开始播放
     * @param millisecond 开始播放的位置（毫秒）
     */
    public void startPlay(int millisecond) {
        // Flags the seek and stores the position before delegating; with 0 the flag is set but
        // state 2 skips seeking because mPlayPosition is 0.
        mIsSeekDuration = true;
        LogUtil.d("mIsSeekDuration", "startPlay mIsSeekDuration = " + mIsSeekDuration);
        mPlayPosition = millisecond;
        startPlay();
    }
    /**
     * 返回初始化页面控件
     * @return
     */
    public IVideoInitialView getVideoInitialView() {
        return mVideoInitialView;
    }

    /**
     * 返回加载页面控件
     * @return
     */
    public IVideoLoadingView getVideoLoadingView() {
        return mVideoLoadingView;
    }

    /**
     * 返回错误页面控件
     * @return
     */
    public IVideoErrorView getVideoErrorView() {
        return mVideoErrorView;
    }

    /**
     * 返回播放结束页面控件
     * @return
     */
    public IVideoCompleteView getVideoCompleteView() {
        return mVideoCompleteView;
    }

    /**
     * 返回播放页面控件
     * @return
     */
    public IVideoPlayView getVideoPlayView() {
        return mVideoPlayView;
    }

    /**
     * 设置初始页面自定义控件
     */
    public <CustomUI extends IVideoInitialView> void setVideoInitialView(CustomUI videoInitialView) {
        this.mVideoInitialView = videoInitialView;
    }

    /**
     * 设置加载页面自定义控件
     */
    public <CustomUI extends IVideoLoadingView> void setVideoLoadingView(CustomUI videoLoadingView) {
        this.mVideoLoadingView = videoLoadingView;
    }

    /**
     * 设置错误页面自定义控件
     */
    public <CustomUI extends IVideoErrorView> void setVideoErrorView(CustomUI videoErrorView) {
        this.mVideoErrorView = videoErrorView;
    }

    /**
     * 设置播放结束页面自定义控件
     */
    public <CustomUI extends IVideoCompleteView> void setVideoCompleteView(CustomUI videoCompleteView) {
        this.mVideoCompleteView = videoCompleteView;
    }

    /**
     * 设置播放页面自定义控件
     */
    public <CustomUI extends IVideoPlayView> void setVideoPlayView(CustomUI videoPlayView) {
        this.mVideoPlayView = videoPlayView;
    }

    /**
     * 是否播放视频
     * @return
     */
    public boolean isPlaying() {
        return mIMediaController.isPlaying();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Only pauses when the controller reports playback.
        if (isPlaying()) {
            mIMediaController.pause();
        }
    }

    /**
     * 获取图片地址，无图片地址则返回空字符串
     * @return
     */
    private String getImageUrl() {
        // Falls back to an empty string when no bean or no image URL is set, and the empty string
        // is then passed to the image loader as is.
        if (mVideoBean != null && !TextUtils.isEmpty(mVideoBean.getImgUrl())) {
            return mVideoBean.getImgUrl();
        }
        LogUtil.d("ivideo-data","图片空了");
        return "";
    }


    /**
     * 视频初始状态
     */
    private void videoInitialView() {
        // Returns early when already visible, so repeated state-0 callbacks neither reload the
        // background nor rewire the button.
        if (mInitLayout.getVisibility() == VISIBLE)
            return;
        if (mVideoInitialView == null) {
            // The default view is created only when none was configured or set.
            mVideoInitialView = new DefaultVideoInitialView(mContext);
        }
        // The state view is added only while the holder is empty, so the first view attached here
        // stays in place.
        if (mInitLayout.getChildCount() == 0) {
            mInitLayout.addView(mVideoInitialView.getRootVideoStateView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        AHImageView backgroudImageView = mVideoInitialView.getBackgroudView();
        // Sizes the background to the video's aspect ratio before loading the cover image into it.
        setImageViewLayoutParams(mVideoBean, backgroudImageView);
        backgroudImageView.setImageUrl(getImageUrl(), getDisplayImageOptions());
        // The play button starts playback through startPlay, which also seeks back to any nonzero
        // saved position.
        mVideoInitialView.getPlayButtonView().setOnClickListener(initOnClick);

        mInitLayout.setVisibility(VISIBLE);
        mFailLayout.setVisibility(GONE);
        mCompleteLayout.setVisibility(GONE);
        mLodingLayout.setVisibility(GONE);
        mPlayLayout.setVisibility(GONE);
    }

    /**
     * 视频播放错误状态
     */
    private void videoErrorView() {

        // Unlike the initial, loading and complete overlays, this one loads no background image;
        // only the replay view is wired.
        if (mFailLayout.getVisibility() == VISIBLE)
            return;
        if (mVideoErrorView == null) {
            mVideoErrorView = new DefaultVideoErrorView(mContext);
        }
        if (mFailLayout.getChildCount() == 0) {
            mFailLayout.addView(mVideoErrorView.getRootVideoStateView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Replay restarts through startPlay, so a nonzero saved position from before the error is
        // sought to only if the state was 0 or 4.
        mVideoErrorView.getReplayView().setOnClickListener(errorOnClick);


        mInitLayout.setVisibility(GONE);
        mFailLayout.setVisibility(VISIBLE);
        mCompleteLayout.setVisibility(GONE);
        mLodingLayout.setVisibility(GONE);
        mPlayLayout.setVisibility(GONE);
    }

    /**
     * 视频加载中状态
     */
    private void videoLoadingView() {
        // Shown for state 1 with target state 0; no click handler is attached to this overlay.
        if (mLodingLayout.getVisibility() == VISIBLE)
            return;
        if (mVideoLoadingView == null) {
            mVideoLoadingView = new DefaultVideoLoadingView(mContext);
        }
        if (mLodingLayout.getChildCount() == 0) {
            mLodingLayout.addView(mVideoLoadingView.getRootVideoStateView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        AHImageView backgroudImageView = mVideoLoadingView.getBackgroudView();
        setImageViewLayoutParams(mVideoBean, backgroudImageView);
        backgroudImageView.setImageUrl(getImageUrl(), getDisplayImageOptions());
        mInitLayout.setVisibility(GONE);
        mFailLayout.setVisibility(GONE);
        mCompleteLayout.setVisibility(GONE);
        mLodingLayout.setVisibility(VISIBLE);
        mPlayLayout.setVisibility(GONE);
    }

    /**
     * 视频播放结束状态
     */
    private void videoCompleteView() {
        if (mCompleteLayout.getVisibility() == VISIBLE)
            return;
        // Shown for state 5 when auto-next is off; mPlayPosition is reset to 0 in that branch, so
        // a replay starts from the beginning.
        if (mVideoCompleteView == null) {
            mVideoCompleteView = new DefaultVideoCompleteView(mContext);
        }
        if (mCompleteLayout.getChildCount() == 0) {
            mCompleteLayout.addView(mVideoCompleteView.getRootVideoStateView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        AHImageView backgroudImageView = mVideoCompleteView.getBackgroudView();
        setImageViewLayoutParams(mVideoBean, backgroudImageView);
        backgroudImageView.setImageUrl(getImageUrl(), getDisplayImageOptions());
        // The play button restarts playback through startPlay.
        mVideoCompleteView.getPlayButtonView().setOnClickListener(ompleteOnClick);

        mInitLayout.setVisibility(GONE);
        mFailLayout.setVisibility(GONE);
        mCompleteLayout.setVisibility(VISIBLE);
        mLodingLayout.setVisibility(GONE);
        mPlayLayout.setVisibility(GONE);
    }


    /**
     * 按视频宽高比动态设置图片View尺寸，使其适配屏幕
     *
     * @param immersiveVideoBean 视频数据
     * @param backgroundImageView 背景图片View
     */

    private void setImageViewLayoutParams(ImmersiveVideoBean immersiveVideoBean, AHImageView backgroundImageView) {
        // Does nothing without a bean or a view.
        if (immersiveVideoBean == null || backgroundImageView == null) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screeHeight = ScreenUtils.getScreenHeight(getContext());
        // Width over height, rounded half-up to two decimals, e.g. 1280x720 gives 1.78. Above 0.6
        // the image fills the screen width and its height is width / ratio (1080 / 1.78 = 606); at
        // 0.6 or less, e.g. 720x1280 giving 0.56, it fills the screen height and its width is
        // height * ratio (1920 * 0.56 = 1075).
        BigDecimal originDataRate = new BigDecimal((float) immersiveVideoBean.getWidth() / immersiveVideoBean.getHeight());
        double ratio = originDataRate.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        ViewGroup.LayoutParams lp = backgroundImageView.getLayoutParams();
        if (ratio > 0.6) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / ratio);
        } else {
            lp.width = (int) (screeHeight * ratio);
            lp.height = screeHeight;
        }
        backgroundImageView.setLayoutParams(lp);
    }

    /**
     * 视频播放状态
     */
    private void videoPlayView() {
        // Shown for state 4. It hides the play view's own screenshot view and wires the play
        // button to resume, then grabs a frame into mScreenshotBitmap for resumeScreenShot to
        // reuse.
        if (mPlayLayout.getVisibility() == VISIBLE)
            return;
        if (mVideoPlayView == null) {
            mVideoPlayView = new DefaultVideoPlayView(mContext);
        }
        if (mPlayLayout.getChildCount() == 0) {
            mPlayLayout.addView(mVideoPlayView.getRootVideoStateView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mVideoPlayView.getScreenshotView().setVisibility(GONE);
        // Resumes without releasing the player, unlike startPlay, so playback continues from the
        // paused position.
        mVideoPlayView.getPlayButtonView().setOnClickListener(playOnClick);

        mInitLayout.setVisibility(GONE);
        mFailLayout.setVisibility(GONE);
        mCompleteLayout.setVisibility(GONE);
        mLodingLayout.setVisibility(GONE);
        mPlayLayout.setVisibility(VISIBLE);

        // Runs after the overlay switch, and again only when this overlay was not already visible.
        saveScreenshot();
    }

    /**
     * 隐藏所有video状态
     */
    private void goneVideoStateView() {
        // Used when rendering starts (state 3), so no overlay covers the video.
        mInitLayout.setVisibility(GONE);
        mFailLayout.setVisibility(GONE);
        mCompleteLayout.setVisibility(GONE);
        mLodingLayout.setVisibility(GONE);
        mPlayLayout.setVisibility(GONE);
    }


    /**
     * displayview挂起后，重新加载的，截图显示。
     */
    public     void    resumeScreenShot(){
        // Only while paused (state 4), it puts back the frame grabbed when the play overlay
        // appeared; setFirstFrame ignores it if no grab succeeded.
        if(mCurrentState == 4){
            setFirstFrame(mScreenshotBitmap);
            LogUtil.d("ivideo-surface","resumeScreenShot");
        }
    }


    /**
     * 播放状态回调
     *
     * @param info    播放数据
     * @param playState 当前播放状态
     * @param targetState 目标播放状态
     * @param extra 附加数据
     */
    @Override
    public void playStateChange(final AHMediaInfo info, int playState, int targetState, Bundle extra) {
        LogUtil.d("ivideo-state", "playState = " + playState + " , targetState = " + targetState);
        // State 0 shows the initial overlay unless the previous state was -1, so an error overlay
        // is not replaced by the initial one.
        if (playState == 0 && mCurrentState != -1) {
            //初始化
            videoInitialView();
        } else if (3 == playState) {
            //渲染中
            mVideoWidth = mAHVideoView.getRenderViewWidth();
            mVideoHeight = mAHVideoView.getRenderViewHeight();
            goneVideoStateView();
        } else if (4 == playState) {
            //暂停播放回调
            videoPlayView();
        } else if (-1 == playState) {
            //播放错误回调
            videoErrorView();
        } else if (2 == playState) {
            //播放中seek
            if (mIsSeekDuration && mPlayPosition != 0) {
                LogUtil.d("mIsSeekDuration", "playStateChange seek = " + mPlayPosition + " ," + "mIsSeekDuration = " + mIsSeekDuration);
                mIMediaController.seekTo(mPlayPosition);
                mIsSeekDuration = false;
            }
        } else if (1 == playState && targetState == 0) {
            videoLoadingView();
            LogUtil.d("ivideo-state", "视频加载中！STATE_PREPARING");
        } else if (5 == playState) {
            //播放结束，配置自动播放时播放下一个
            if (mConfigured.isAutoNextVideo()) {
                if(mConfigured.getAutoLooperListener() != null) {
                    mConfigured.getAutoLooperListener().nextVideo();
                }
            } else {
                videoCompleteView();
            }
            // Reset so the finished video's last position is not sought to on the next start.
            mPlayPosition = 0;
        }
        // Recorded after the branches, so each branch still sees the previous state in
        // mCurrentState, as the state-0 check relies on.
        mCurrentState = playState;
        mTargetState = targetState;
        //全局配置回调
        if (mOuterVideoPlayState != null) {
            mOuterVideoPlayState.playStateChange(info, playState, targetState, extra);
        }
    }

    /**
     * 视频缓冲回调
     *
     * @param info    播放数据
     * @param bufferState 当前缓冲状态
     */
    @Override
    public void bufferStateChange(final AHMediaInfo info, int bufferState) {
        // Only logs bufferState 6 as the start of buffering and any other value as its end; the
        // value is passed on unchanged.
        LogUtil.d("ivideo-state", bufferState == 6 ? "开始缓冲……" : "缓冲结束……");
        if (mOuterVideoPlayState != null) {
            mOuterVideoPlayState.bufferStateChange(info, bufferState);
        }
    }

    /**
     * 播放进度回调
     *
     * @param info     播放数据
     * @param position 当前播放进度
     * @param duration 当前播放总时长
     */
    @Override
    public void progressChange(final AHMediaInfo info, int position, int duration) {
        // Keeps the latest position so a later startPlay from state 0 or 4 can seek back to it.
        mPlayPosition = position;
        LogUtil.d("ivideo-position", "inner - video position = " + position);
        LogUtil.d("ivideo-position", "mOuterVideoPlayState != null is " + (mOuterVideoPlayState != null));
        if (mOuterVideoPlayState != null) {
            mOuterVideoPlayState.progressChange(info, position, duration);
        }
    }


    /**
     * 重构onclick事件，实现暂停播放
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A click anywhere on this view toggles between pausing and starting through the
        // controller.
        if (mIMediaController.isPlaying()) {
            mIMediaController.pause();
        } else {
            mIMediaController.start();
        }
    }


    /**
     * Only surface updates are acted on; creation, change and destruction are ignored.
     */
    protected class IRenderCallBackImpl implements IRenderView.IRenderCallback {
        public IRenderCallBackImpl() {
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {

        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder
                , int format, int width, int height) {
        }

        @Override
        public void onSurfaceUpdated(@NonNull IRenderView.ISurfaceHolder holder) {
            // On the first surface update while playing after a placeholder was set, clears the
            // flag so this runs once, then hides the placeholder after screenShotDisappearTime ms
            // (1000 by default).
            if (isFirstFrame && isPlaying()) {
                isFirstFrame = false;
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScreenShotView.setVisibility(GONE);
                    }
                }, screenShotDisappearTime);
            }
        }
    }

    /**
     * 播放结束后重新播放
     */
    private View.OnClickListener ompleteOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restarts from the beginning through startPlay.
            startPlay();
        }
    };

    /**
     * 播放
     */
    private View.OnClickListener playOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIMediaController.isPlaying()) {
                // 重置缓冲监听后开始播放
                mIMediaController.startBuffer();
                mIMediaController.start();
            }
        }
    };

    /**
     * 播放失败后重新播放
     */
    private View.OnClickListener errorOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restarts through startPlay, which releases the failed playback first.
            startPlay();
        }
    };
    /**
     * 初始状态点击播放
     */
    private View.OnClickListener initOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // First start from the initial overlay, going through release, new media info and
            // start.
            startPlay();

        }
    };

    /**
     * 保存截图
     *
     * @param targetWidth  截取宽
     * @param targetHeight 截图高
     */
    public void saveScreenshot(int targetWidth, int targetHeight) {
        // Scales the requested size by the ratio of render size to view size, e.g. a 540x960
        // render inside a 1080x1920 view with a 200x300 target gives 100x150; it then grabs a
        // frame and shows it as the placeholder. When any size is not positive, the scaling is
        // skipped but the grab and placeholder still happen.
        if (targetWidth > 0 && targetHeight > 0) {
            int textureWidth = mAHVideoView.getWidth();
            int textureHeight = mAHVideoView.getHeight();
            int surfaceWidth = mAHVideoView.getRenderViewWidth();
            int surfaceHeight = mAHVideoView.getRenderViewHeight();
            if (surfaceWidth > 0 && surfaceHeight > 0 && textureWidth > 0 && textureHeight > 0) {
                float ratioWidth = surfaceWidth / (float) textureWidth;
                float ratioHeight = surfaceHeight / (float) textureHeight;
                mThumbnailWidth = (int) (targetWidth * ratioWidth);
                mThumbnailHeight = (int) (targetHeight * ratioHeight);
                saveScreenshot();
                setVideoViewScreenshot(mScreenshotBitmap);
                return;
            }
        }
        saveScreenshot();
        setVideoViewScreenshot(mScreenshotBitmap);
    }

    /**
     * Shows the bitmap as the placeholder (only in state 0 or 4) and resets any thumbnail size; a
     * null bitmap cancels the first-frame flag and clears and hides the placeholder.
     */
    private void setVideoViewScreenshot(Bitmap bitmap) {
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0) {
            setFirstFrame(bitmap);
            mThumbnailWidth = mThumbnailHeight = 0;
        } else {
            setFirstFrame(bitmap);
        }
        if (bitmap == null) {
            isFirstFrame = false;
            mScreenShotView.setImageBitmap(null);
            mScreenShotView.setVisibility(GONE);
        }
    }

    /**
     * 保存当前视频截图
     */
    public Bitmap saveScreenshot() {
        // Recycles the previous capture before replacing it, so only one capture is held at a
        // time.
        if (mScreenshotBitmap != null && !mScreenshotBitmap.isRecycled()) {
            mScreenshotBitmap.recycle();
            mScreenshotBitmap = null;
        }
        // The player may return null here, which leaves mScreenshotBitmap null and is passed on to
        // the caller.
        mScreenshotBitmap = mAHVideoView.getScreenshot();
        if (mScreenshotBitmap != null) {
            LogUtil.d("ivideo-surface", "截图成功！");
        } else {
            LogUtil.d("ivideo-surface", "截图失败！");
        }
        return mScreenshotBitmap;
    }

    /**
     * 请求获取焦点
     */
    private void requestAudioFocus() {
        // The AudioManager is fetched once and the policy built once, so repeated requests reuse
        // the same listener.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        //默认audio focus
        if (mAudioFocusPolicy == null) {
            // Default policy: music stream with full focus gain; focus changes go to the listener
            // read from mConfigured when this policy is created.
            mAudioFocusPolicy = new IAudioFocusPolicy() {
                private int mStreamType = AudioManager.STREAM_MUSIC;
                private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;
                private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener
                        = new AudioManager.OnAudioFocusChangeListener() {
                            OnAudioFocusChangeListener mAudioFocusChangeListener
                                    = mConfigured.getOnAudioFocusChangeListener();

                            @Override
                            public void onAudioFocusChange(int focusChange) {
                                // The four handled focus values are all forwarded the same way to
                                // the configured listener; other values are dropped.
                                switch (focusChange) {
                                    case AudioManager.AUDIOFOCUS_GAIN:
                                        //重新获得焦点
                                        if (mAudioFocusChangeListener != null) {
                                            mAudioFocusChangeListener.onAudioFocusChange(focusChange);
                                        }
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS:
                                        //永久失去焦点
                                        if (mAudioFocusChangeListener != null) {
                                            mAudioFocusChangeListener.onAudioFocusChange(focusChange);
                                        }
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                        //暂时失去焦点
                                        if (mAudioFocusChangeListener != null) {
                                            mAudioFocusChangeListener.onAudioFocusChange(focusChange);
                                        }
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                        //暂时失去焦点可以继续播放
                                        if (mAudioFocusChangeListener != null) {
                                            mAudioFocusChangeListener.onAudioFocusChange(focusChange);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                @Override
                public int getStreamType() {
                    return mStreamType;
                }

                @Override
                public int getDurationHint() {
                    return mDurationHint;
                }

                @Override
                public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
                    return mAudioFocusChangeListener;
                }
            };
        }
        // Requests focus through the older stream-type form of AudioManager.requestAudioFocus,
        // using the policy's listener, stream and duration hint.
        mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(),
                mAudioFocusPolicy.getStreamType(),
                mAudioFocusPolicy.getDurationHint());
    }

    /**
     * 释放焦点
     */
    private void abandonAudioFocus() {
        // Does nothing if focus was never requested.
        if (mAudioManager != null && mAudioFocusPolicy != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
        }
    }

    /**
     * 初始化图片配置
     *
     * @return
     */
    private DisplayImageOptions getDisplayImageOptions() {
        // Built once and shared by every overlay background: memory and disk caching, with images
        // subsampled by an integer factor when decoded.
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }
        return mDisplayImageOptions;
    }

    public Bitmap getScreenshotBitmap() {
        return mScreenshotBitmap;
    }

    /**
     * 设置首帧显示时间
     *
     * @param screenShotDisappearTime
     */
    public void setFirstFrameScreenShotDisappearTime(long screenShotDisappearTime) {
        // Delay in milliseconds between the first surface update during playback and hiding the
        // placeholder.
        this.screenShotDisappearTime = screenShotDisappearTime;
    }

    /**
     * 视频控制解析内部handle
     */
    class VideoHandle extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.arg1 == 0) {
                playStateChange(null, 0, 0, null);
            }
        }
    }
}
