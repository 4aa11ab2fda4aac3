/*
 * Hosts the video rendering surface, a thumbnail overlay and an optional info HUD, and ties their
 * lifetime to the player's state. An AHMediaController is created at construction, and its
 * play-state listener builds the render view through initVideoView when the player is prepared. It
 * tears the render view down through resetVideoView on idle, or on completion unless the last
 * frame is kept. Every rebuild goes through setRenderType and setRenderView, which remove any
 * previous render view first, so at most one render view is a child at a time. The render view's
 * surface callbacks hand the surface holder to the controller and player, while rotation and
 * aspect ratio are kept in fields and reapplied whenever a new render view is added.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mediaplayer.R;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.AHMediaController;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.Locale;

/**
 * @描述 视频视图(控制显示RenderView，保证RenderView生命周期和onSurfaceCreated、onSurfaceDestroyed一致)
 */
public class AHVideoView extends FrameLayout {

    /**
     * The field is static but the constructor overwrites it, so all instances log with the tag of
     * the most recently constructed view.
     */
    private static String TAG = "[LFF]" + AHVideoView.class.getSimpleName();

    private static final float TOLERANCE_ACCURACY = 0.02F;

    public View mVideoView;
    private float ratio = -1;
    // render view
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;
    /**
     * Whether the stored rotation has already been applied to a render view. initVideoView applies
     * mVideoOnInfoRotation only while this is false.
     */
    private boolean mIsRenderViewInited = false;
    /**
     * Last rotation reported through the info listener. resetVideoView zeroes it when it removes a
     * render view.
     */
    private int mVideoOnInfoRotation = 0;
    private boolean mIsRNCompatible = false; // 默认是false


    private IMediaController mMediaController;

    private IRenderView mRenderView;
    private IRenderView.IRenderCallback mRenderCallback;

    private int mCurrentAspectRatio = 0;
    // 外部设置的宽高比转换，-1表示未设置
    private int mOuterVideoRatio = -1;

    private AHRenderType mCurrentRenderType;

    private ImageView mThumbnailView;

    private boolean mShowingLastFrameWhilePlayComplete = false;

    private boolean mIsLive;

    @Nullable
    private Activity mAttachActivity;

    private AHHudView mHudView;

    public AHVideoView(Context context) {
        this(context, null);
    }

    public AHVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TAG = "[LFF]" + AHVideoView.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());
        // Starts from the global config. setRenderType later replaces it.
        mCurrentRenderType = AHMediaPlayerConfig.getInstance().getRenderType();

        Context ctx = context.getApplicationContext();
        //读取自定义属性RATIO，读到高宽比
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // The height weight is divided by the width weight, so height 9 and width 16 give a ratio
        // of 0.5625. The ratio stays -1 unless both weights are positive.
        Float firstWeight = a.getFloat(R.styleable.RatioLayout_heightWeightValue, 0);
        Float secondWeight = a.getFloat(R.styleable.RatioLayout_widthWeightValue, 0);
        //宽高比都大于0时才计算，避免除数为0
        if (firstWeight > 0 && secondWeight > 0) {
            ratio = new Float(firstWeight / secondWeight);
        }
        // The TypedArray must be recycled after reading the attributes.
        a.recycle();

        init(ctx);

    }

    //------------------------------------VideoView 内容---------------------------------------------------------------------------------------------------------------------------------------------

    private void init(Context context) {

        //----------- （APP、RN）共用的View -----------------

        createThumbnailView();
        // The controller is created before any render view exists, because every surface callback
        // and listener below talks to it.
        mMediaController = new AHMediaController(context);
        mMediaController.registerPlayStateChangeListener(mPlayStateChangeListener);//监听播放状态变化
        mMediaController.registerOnInfoListener(mOnInfoListener);//监听播放视频信息

        //----------- （APP、RN）独自的View ------------------

        if (AHMediaPlayerConfig.getInstance().isRealTimeCreateVideoView()) {
            // 在 OnOpenVideoListener 内部initVideoView
            ((AHMediaController) mMediaController).registerOpenVideoListenerListener(mOnOpenVideoListener);//监听openVideo初始化video
            // In real-time mode the render view is built right away, and rebuilt on each openVideo
            // through the listener registered just above.
            initVideoView();
        }

    }

    @NonNull
    public IMediaController getMediaController() {
        return mMediaController;
    }

    /**
     * openVideo时初始化渲染view
     */
    private IMediaPlayer.OnOpenVideoListener mOnOpenVideoListener = new IMediaPlayer.OnOpenVideoListener() {
        @Override
        public void onOpenVideo(IMediaPlayer iMediaPlayer) {
            initVideoView();
        }
    };

    private IMediaController.IPlayStateChangeListener mPlayStateChangeListener = new IMediaController.IPlayStateChangeListener() {

        @Override
        public void onPlayStateChange(AHMediaInfo ahMediaInfo, int state, int targetState, Bundle bundle) {
            LogUtil.d(TAG, "~~~~ state : " + AHVideoPlayerUtils.convertPlayState(state) + ",   target : " + AHVideoPlayerUtils.convertPlayState(targetState) + ", bundle: " + bundle);
            // 状态2（准备中）时初始化view，状态0（空闲）或状态5（播放完成且不保留最后一帧）时销毁view
            if (state == IMediaPlayState.STATE_PREPARED) {
                //renderView可能尚未创建
                if (mRenderView == null) {
                    initVideoView();
                } else if (!AHMediaPlayerConfig.getInstance().isRealTimeCreateVideoView()) {
                    initVideoView();
                }

            } else if (state == IMediaPlayState.STATE_IDLE || (state == IMediaPlayState.STATE_PLAYBACK_COMPLETED && !isShowingLastFrameWhilePlayComplete())) {
                resetVideoView();
            }
            // Runs after the view work for every state, so the screen-on flag follows each
            // transition.
            updateScreenOnStatus(state);
        }
    };

    private IMediaController.IOnInfoListener mOnInfoListener = new IMediaController.IOnInfoListener() {
        @Override
        public void onInfo(int what, int rotation) {

            // 10001：视频旋转角度变化
            if (what == 10001) {
                mVideoOnInfoRotation = rotation;//最近一次视频的旋转角度
                // With a render view present, the rotation is applied now and marked as applied.
                // Without one, the flag is cleared so that the next initVideoView applies the
                // stored rotation to the new view.
                if (mRenderView != null) {
                    mIsRenderViewInited = true;
                    mRenderView.setVideoRotation(mVideoOnInfoRotation);
                    // A non-zero rotation drops the aspect ratio chosen through
                    // setVideoAspectRatio back to 0 and reapplies it. An outer ratio, if set,
                    // still wins.
                    if (mVideoOnInfoRotation != 0) {
                        mCurrentAspectRatio = 0;
                        mRenderView.setAspectRatio(getVideoAspectRatio());
                    }
                } else {
                    mIsRenderViewInited = false;
                }
            }

        }
    };


    /**
     * Each callback first checks that the holder belongs to the current render view, so callbacks
     * from a view already removed by resetVideoView are ignored.
     */
    IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            LogUtil.d(TAG, "SHCallback, onSurfaceChanged, format:" + format + ", weight:" + w + ", height:" + h);
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceChanged(holder, format, w, h);
            }
        }

        @Override
        public void onSurfaceUpdated(@NonNull IRenderView.ISurfaceHolder holder) {
            LogUtil.v(TAG, "SHCallback, onSurfaceUpdated");
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG, "onSurfaceUpdated: unmatched render callback\n");
                return;
            }

            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceUpdated(holder);
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            LogUtil.d(TAG, "SHCallback, onSurfaceCreated, width:" + width + ", height:" + height);
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // The holder is stored and given to the controller before it is bound to the player,
            // so later code that asks the controller for the surface gets this one.
            mSurfaceHolder = holder;
            mMediaController.setSurfaceHolder(holder);
            bindSurfaceHolder(mMediaController.getMediaPlayer(), mSurfaceHolder);

            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceCreated(holder, width, height);
            }


            // Outside RN mode, each new surface resets the chosen ratio to 0 and reapplies the
            // effective ratio. For example, with no outer ratio the render view is set to ratio 0.
            if (!mIsRNCompatible) {
                mCurrentAspectRatio = 0;
                mRenderView.setAspectRatio(getVideoAspectRatio());
            }

        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            LogUtil.d(TAG, "SHCallback, onSurfaceDestroyed");
            // surface销毁时解除与播放器的绑定
            mMediaController.surfaceHolderDestroyed(holder);
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }
            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceDestroyed(holder);
            }
        }
    };


    private void updateScreenOnStatus(int status) {
        // 1、2、3 保持屏幕常亮；0、-1、4、5 取消常亮
        if (status == IMediaPlayState.STATE_PREPARING || status == IMediaPlayState.STATE_PREPARED || status == IMediaPlayState.STATE_PLAYING) {
            keepScreenOn(true);
        } else if (status == IMediaPlayState.STATE_IDLE || status == IMediaPlayState.STATE_ERROR || status == IMediaPlayState.STATE_PAUSED || status == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
            keepScreenOn(false);
        }
    }

    /**
     * @param activity view所在activity
     */
    public void setAttachActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The flag is cleared on the previously attached activity, or on the context's activity if
        // none was set, before the new activity is stored.
        keepScreenOn(false);
        if (activity != null) {
            mAttachActivity = activity;
        }
    }

    public void keepScreenOn(boolean shouldKeepScreenOn) {
        // If no activity was attached, the view's context is cast to Activity. When the context is
        // not an Activity the cast throws, the exception is swallowed, and the static method below
        // logs and returns.
        if (mAttachActivity == null) {
            try {
                mAttachActivity = (Activity) getContext();
            } catch (Exception e) {

            }
        }
        keepScreenOn(mAttachActivity, shouldKeepScreenOn);

    }

    public static void keepScreenOn(Activity activity, boolean shouldKeepScreenOn) {
        LogUtil.d("keepScreenOn, shouldKeepScreenOn : " + shouldKeepScreenOn);
        if (activity == null) {
            LogUtil.e("keepScreenOn, mAttachActivity is null !");
            return;
        }
        // For an activity hosted inside a TabActivity, the flag is set on the parent's window
        // instead.
        if (activity.getParent() != null && activity.getParent() instanceof TabActivity) {
            LogUtil.d("keepScreenOn, mAttachActivity's parent is TabActivity !");
            activity = activity.getParent();
        }
        if (shouldKeepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setRenderType(AHRenderType renderType) {
        this.mCurrentRenderType = renderType;
        LogUtil.v(TAG, "setRenderType, type : " + renderType);
        // Every branch goes through setRenderView, which first removes the current render view.
        // RENDER_NONE therefore just clears it.
        switch (mCurrentRenderType) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_TEXTURE_VIEW:
                TextureRenderView textureRenderView = createTextureRenderView();
                setRenderView(textureRenderView);
                break;
            case RENDER_SURFACE_VIEW:
                SurfaceRenderView surfaceRenderView = createSurfaceRenderView();
                setRenderView(surfaceRenderView);
                break;
            // Auto mode currently uses a texture view.
            case RENDER_AUTO:
                // TODO: select render interface
                TextureRenderView autoTextureRenderView = createTextureRenderView();
                setRenderView(autoTextureRenderView);
                break;
            default:
                LogUtil.e(TAG, String.format(Locale.getDefault(), "invalid render %d\n", mCurrentRenderType));
                break;
        }
    }


    private TextureRenderView createTextureRenderView() {
        TextureRenderView textureRenderView = new TextureRenderView(getContext());
        // When a player already exists, its surface is bound and its own video size and sample
        // aspect ratio are copied into the new view. Otherwise the view starts with only its
        // defaults.
        if (mMediaController.getMediaPlayer() != null) {
            bindSurfaceHolder(mMediaController.getMediaPlayer(), textureRenderView.getSurfaceHolder());
            textureRenderView.setVideoSize(mMediaController.getMediaPlayer().getVideoWidth(), mMediaController.getMediaPlayer().getVideoHeight());
            textureRenderView.setVideoSampleAspectRatio(mMediaController.getMediaPlayer().getVideoSarNum(), mMediaController.getMediaPlayer().getVideoSarDen());
            textureRenderView.setAspectRatio(getVideoAspectRatio());
        }

        return textureRenderView;
    }

    private SurfaceRenderView createSurfaceRenderView() {
        SurfaceRenderView surfaceRenderView = new SurfaceRenderView(getContext());
        setRenderView(surfaceRenderView);
        return surfaceRenderView;
    }

    public AHRenderType getRenderType() {
        return mCurrentRenderType;
    }

    private void setRenderView(IRenderView renderView) {
        LogUtil.d(TAG, "setRenderView, renderView : " + renderView);
        // The old render view is always removed first, even when the new one is null.
        resetVideoView();
        if (renderView == null) {
            return;
        }

        mRenderView = renderView;
        renderView.setAspectRatio(getVideoAspectRatio());
        // Size and sample aspect ratio are only passed on when both parts are positive, so an
        // unknown size leaves the render view's defaults alone.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        }
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
        }

        View renderUIView = mRenderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(renderUIView, lp);
        if (mIsRNCompatible) {    //RN模式下手动居中布局渲染view
            layoutRenderUIView(renderUIView);
        }
        // The thumbnail was added before any render view, so without this call it would sit
        // beneath the newly added render view.
        mThumbnailView.bringToFront();//缩略图置于最上层
        mRenderView.addRenderCallback(mSHCallback);
        LogUtil.d(TAG, ">>>>> addRenderCallback, callback : " + mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * 在当前视图范围内测量渲染view，并居中布局
     */
    private void layoutRenderUIView(View renderUIView) {
        // The render view is measured with at most this view's size, then centred. For example, in
        // a 1080x600 parent a 1080x608 render view gives top (600-608)/2 = -4, which is clamped to
        // 0. Nothing is laid out while either size is still 0.
        renderUIView.measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int renderViewWidth = renderUIView.getMeasuredWidth();
        int renderViewHeight = renderUIView.getMeasuredHeight();

        if (renderViewWidth > 0 && renderViewHeight > 0 && getHeight() > 0 && getWidth() > 0) {
            int top = (getHeight() - renderViewHeight) / 2;
            int left = (getWidth() - renderViewWidth) / 2;
            top = top >= 0 ? top : 0;
            left = left >= 0 ? left : 0;

            renderUIView.layout(left, top, left + renderViewWidth, top + renderViewHeight);
        }
    }

    public void setRenderCallback(IRenderView.IRenderCallback callback) {
        mRenderCallback = callback;
    }

    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        //-----------  MediaPlayer为空时不绑定  ----------
        if (mp == null) {
            return;
        }
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        holder.bindToMediaPlayer(mp);
    }

    public void setVideoAspectRatio(int aspectRatio) {
        if (mRenderView == null) {
            LogUtil.e(TAG, "setVideoAspectRatio, renderview cannot be null!");
            return;
        }
        // The new ratio only reaches the screen through the rebuild below, where setRenderView
        // applies getVideoAspectRatio to the new view. An outer ratio set through
        // setOuterVideoRatio still overrides it.
        mCurrentAspectRatio = aspectRatio;
        // The rebuild zeroes the saved rotation, so the playing video's rotation is put back.
        int rotation = mVideoOnInfoRotation;
        initVideoView();
        mVideoOnInfoRotation = rotation;
        if (mRenderView != null) {
            mRenderView.setVideoRotation(rotation);
        }
    }

    /**
     * 设置外部视频显示的宽高比
     */
    public void setOuterVideoRatio(int ratio) {
        mOuterVideoRatio = ratio;
    }

    /**
     * 设置了外部视频显示比例，以此为准，否则，以上次调用setVideoAspectRatio设置的比例为准
     */
    public int getVideoAspectRatio() {
        // For example, an outer ratio of -1 with a current ratio of 3 gives 3, while an outer
        // ratio of 1 gives 1 regardless of the current ratio.
        return mOuterVideoRatio == -1 ? mCurrentAspectRatio : mOuterVideoRatio;
    }

    /**
     * 创建渲染view，并恢复最近一次的视频旋转角度
     */
    public void initVideoView() {
        LogUtil.d(TAG, "------------ initVideoView ------------");
        setThumbnail(null);
        // Rebuilding the render view replaces any existing one. If a view was replaced,
        // resetVideoView has already zeroed the stored rotation and cleared the flag, so the
        // rotation applied next is 0. If no view existed, a rotation received earlier survives and
        // is applied here.
        setRenderType(mCurrentRenderType);
        if (!mIsRenderViewInited && mRenderView != null) {
            mRenderView.setVideoRotation(mVideoOnInfoRotation);
        }

        mIsRenderViewInited = true;
        // The HUD is re-added on each rebuild when the config enables it.
        if (AHMediaPlayerConfig.getInstance().isShowHudInfo()) {
            showHudView();
        }
    }

    /**
     * 移除渲染view并重置相关状态
     */
    public void resetVideoView() {
        LogUtil.d(TAG, "------------ resetVideoView ------------");
        setThumbnail(null);
        if (mRenderView != null) {
            // The controller is told its surface is gone before the render view is detached. The
            // callback is removed and the field nulled first, so later surface callbacks from this
            // view fail the match check.
            mMediaController.surfaceHolderDestroyed(null);
            View renderUIView = mRenderView.getView();

            mRenderView.removeRenderCallback(mSHCallback);
            LogUtil.d(TAG, ">>>>> removeRenderCallback, callback : " + mSHCallback);
            mRenderView = null;
            mIsRenderViewInited = false;
            mVideoOnInfoRotation = 0;
            removeView(renderUIView);
        }

    }

    public Bitmap getScreenshot() {
        Bitmap result = null;
        try {
            if (mRenderView != null) {
                // This returns null when there is no render view or when the render view throws.
                // Any Throwable is caught and logged.
                result = mRenderView.getVideoScreenshot();
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "getScreenshot, throwable:" + throwable);
        }
        LogUtil.d(TAG, "getScreenshot, bitmap:" + result);
        return result;
    }

    private void createThumbnailView() {
        if (mThumbnailView == null) {
            LogUtil.d(TAG, "createThumbnailView");
            mThumbnailView = new ImageView(getContext());
            mThumbnailView.setVisibility(View.GONE);
            // The thumbnail is the first child, added at construction. setRenderView brings it
            // back to the front each time a render view is added.
            LayoutParams subViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            this.addView(mThumbnailView, subViewLayoutParams);
        }
    }

    public void setThumbnail(Bitmap bitmap) {
        LogUtil.d(TAG, "setThumbnail: bitmap = " + bitmap);
        if (bitmap == null) {
            removeThumbnail();
        } else if (mRenderView != null && mRenderView.getView() != null && mRenderView.getView().getWidth() > 0 && mRenderView.getView().getHeight() > 0) {
            setThumbnail(bitmap, mRenderView.getView().getWidth(), mRenderView.getView().getHeight());
        }
    }

    public void setThumbnail(Bitmap bitmap, int thumbnailWidth, int thumbnailHeight) {
        LogUtil.d(TAG, "setThumbnail: bitmap = " + bitmap + ", thumbnailWidth = " + thumbnailWidth + ", thumbnailHeight = " + thumbnailHeight);
        if (bitmap == null) {
            removeThumbnail();
        } else if (mRenderView != null && mRenderView.getView() != null && thumbnailWidth > 0 && thumbnailHeight > 0) {
            // The bitmap is stretched to exactly the given size, centred, and rotated by the last
            // reported video rotation so that it matches the rendered frame.
            mThumbnailView.setImageBitmap(bitmap);
            mThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lp = new LayoutParams(thumbnailWidth, thumbnailHeight, Gravity.CENTER);
            mThumbnailView.setLayoutParams(lp);
            mThumbnailView.setRotation(mVideoOnInfoRotation);
            mThumbnailView.setVisibility(View.VISIBLE);
        }
    }

    public void removeThumbnail() {
        LogUtil.d(TAG, "removeThumbnail");
        if (mThumbnailView != null) {
            mThumbnailView.setVisibility(View.GONE);
        }
    }

    public boolean isThumbnailViewShowing() {
        return mThumbnailView != null && mThumbnailView.getVisibility() == View.VISIBLE;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.d(TAG, "onMeasure: width = " + MeasureSpec.getSize(widthMeasureSpec) + ", height = " + MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    public int getRenderViewHeight() {
        return (mRenderView != null && mRenderView.getView() != null) ? mRenderView.getView().getHeight() : 0;
    }

    public int getRenderViewWidth() {
        return (mRenderView != null && mRenderView.getView() != null) ? mRenderView.getView().getWidth() : 0;
    }

    public void setShowingLastFrameWhilePlayComplete(boolean showing) {
        mShowingLastFrameWhilePlayComplete = showing;
    }

    public boolean isShowingLastFrameWhilePlayComplete() {
        return mShowingLastFrameWhilePlayComplete;
    }

    public void setIsRNCompatible(boolean isRNCompatible) {
        this.mIsRNCompatible = isRNCompatible;
    }

    public void setIsLive(boolean isLive) {
        this.mIsLive = isLive;
        // The live flag is also forwarded to the controller, which exists from construction
        // onward.
        if (mMediaController != null) {
            mMediaController.setIsLive(isLive);
        }
    }

    public void showHudView() {
        // The single HUD instance is detached before being added again, because addView fails for
        // a child that already has a parent, and initVideoView can call this repeatedly.
        if (mHudView != null) {
            if (indexOfChild(mHudView) >= 0) {
                removeView(mHudView);
            }
        }
        if (mHudView == null) {
            mHudView = new AHHudView(getContext());
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        addView(mHudView, lp);

        // The player is only passed on when one exists. Otherwise the HUD stays without a player
        // until the next call.
        if (mMediaController != null && mMediaController.getMediaPlayer() != null) {
            mHudView.setMediaPlayer(mMediaController.getMediaPlayer());
        }
    }


}
