/*
 * A FrameLayout that plays 360° video: it hosts a GLSurfaceView from a layout, builds an
 * MDVRLibrary that renders into it, and creates an AHMediaController whose player draws onto the
 * Surface the library supplies. The display mode selects paired display and interaction modes,
 * hotspot plugin views can be added or removed, and camera angles can be set directly. Player
 * events feed the library: reaching the prepared state calls notifyPlayerChanged, and size changes
 * resize the texture. Touch and eye-pick callbacks from the library are relayed to listeners set
 * by the host.
 */
package com.calbedor.platform.player.vrmediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDHitEvent;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.AHMediaController;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.platform.player.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AHVRVideoView extends FrameLayout {

    private static final String TAG = AHVRVideoView.class.getSimpleName();

    private GLSurfaceView mGLGlSurfaceView;

    private MDVRLibrary mMdvrLibrary;
    private IMediaController mMediaController;

    /**
     * 显示模式(普通/VR眼镜)
     */
    private int mVRDisplayMode = VR_DISPLAY_MODE_NORMAL;
    /**
     * Any value other than VR_DISPLAY_MODE_GLASS is handled as normal by both createVRLibrary and
     * switchDisplayMode.
     */
    public final static int VR_DISPLAY_MODE_NORMAL = 1;
    public final static int VR_DISPLAY_MODE_GLASS = 2;

    /**
     * Source-only marker for int parameters meant to hold one of the two display mode constants;
     * it lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VRPlayerDisplayMode {}

    /**
     * The touch listener for the screen wrapper
     */
    public interface OnVRPlayerTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * Receives raw touch events from the library's screen wrapper; while it is null, those touches
     * go nowhere.
     */
    private OnVRPlayerTouchListener mScrenScreenWrapperOnTouchListener;


    /**
     * For the eye pick action
     */
    public interface EyePickChangedListener {
        /**
         * tag and view are null when the gaze hits no hotspot; view is also null when no plugin
         * view carries that tag.
         */
        void onHotspotHit(String tag, View view, long timeStamp);
    }

    private EyePickChangedListener mEyePickChangedListener;

    public AHVRVideoView(Context context) {
        super(context);
        // Every constructor runs initView, so the library and controller exist once construction
        // returns.
        initView(context);
    }

    public AHVRVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AHVRVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AHVRVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    public void initView(Context context) {
        // Inflated without a parent, then added so that it fills this view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ahplatformplayer_vr_view, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must be looked up before createVRLibrary, which builds the library onto this surface
        // view.
        mGLGlSurfaceView = (GLSurfaceView) root.findViewById(R.id.vrplayer_gl_view);

        mMediaController = new AHMediaController(context);
        // Built while mVRDisplayMode still holds its initial normal value, so a new view always
        // starts in normal display with motion-plus-touch interaction.
        mMdvrLibrary = createVRLibrary();

        // These listeners are field initializers, already assigned before initView runs from the
        // constructor body.
        mMediaController.registerPlayStateChangeListener(mPlayStateChangeListener);
        mMediaController.registerVideoSizeChangedListener(mVideoSizeChangedListener);

        mMdvrLibrary.setEyePickChangedListener(new MDVRLibrary.IEyePickListener2() {
            @Override
            public void onHotspotHit(MDHitEvent hitEvent) {
                // The library's hit event is reduced to a tag, the attached Android view and a
                // timestamp; with no listener set, the event is ignored.
                View view = null;
                if (mEyePickChangedListener != null) {
                    IMDHotspot hotspot = hitEvent.getHotspot();
                    long timestamp = hitEvent.getTimestamp();
                    if (hotspot != null) {
                        String tag = hotspot.getTag();
                        // Looks the plugin up again by tag to recover the View that was passed to
                        // AHMDViewBuilder.provider.
                        MDAbsView mdView = mMdvrLibrary.findViewByTag(tag);
                        if (mdView != null) {
                            view = mdView.getAttachedView();
                        }

                        mEyePickChangedListener.onHotspotHit(hotspot.getTag(), view, timestamp);
                    } else {
                        mEyePickChangedListener.onHotspotHit(null, null, timestamp);
                    }
                }

            }
        });
    }

    /**
     * onResume
     */
    public void onResume() {
        if (mMdvrLibrary != null) {
            mMdvrLibrary.onResume(getContext());
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        if (mMdvrLibrary != null) {
            mMdvrLibrary.onPause(getContext());
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        if (mMdvrLibrary != null) {
            mMdvrLibrary.onDestroy();
        }
    }

    /**
     * 重置eyePick 事件
     */
    public void resetEyePick() {
        if (mMdvrLibrary != null) {
            mMdvrLibrary.resetEyePick();
        }
    }

    //*************************************************VR配置*********************************************************
    protected MDVRLibrary createVRLibrary() {
        // Normal mode pairs normal display with motion-plus-touch control, and glass mode pairs
        // glass display with motion only; switchDisplayMode applies the same pairs.
        MDVRLibrary library = MDVRLibrary.with(getContext())
                .displayMode(mVRDisplayMode == VR_DISPLAY_MODE_NORMAL ? MDVRLibrary.DISPLAY_MODE_NORMAL : MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(mVRDisplayMode == VR_DISPLAY_MODE_NORMAL ? MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH : MDVRLibrary.INTERACTIVE_MODE_MOTION)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {

                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // If no player exists yet when the surface becomes ready, this callback
                        // does not attach the surface.
                        if (mMediaController != null && mMediaController.getMediaPlayer() != null) {
                            mMediaController.getMediaPlayer().setSurface(surface);
                        }

                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Only the motion mode gets a named message; any other unsupported mode
                        // logs its number.
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);

                        LogUtil.e(TAG, tip);
                    }
                })
                .pinchConfig(new MDPinchConfig()
                        .setMin(1.0f)
                        .setMax(8.0f)
                        .setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // The director for every index starts with pitch 0.
                        return MD360Director.builder().setPitch(0).build();
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build(mGLGlSurfaceView);

        // The field is read at event time, so a listener set later through
        // setVRPlayerOnTouchlistener still receives touches.
        library.setScreenWrapperOnTouchListener(new MDVRLibrary.ScreenWrapperOnTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                if (mScrenScreenWrapperOnTouchListener != null) {
                    mScrenScreenWrapperOnTouchListener.onTouchEvent(event);
                }
            }
        });
        return library;
    }

    /**
     * 切换显示模式(normal/vr-glass)
     */
    public void switchDisplayMode(@VRPlayerDisplayMode int mode) {
        // The mode is stored before the library switch, so getDisplayMode returns the requested
        // value.
        mVRDisplayMode = mode;
        // Any value other than glass takes the normal branch: switchDisplayMode(5) behaves like
        // normal mode, yet getDisplayMode then returns 5.
        if (mVRDisplayMode == VR_DISPLAY_MODE_GLASS) {
            mMdvrLibrary.switchDisplayMode(getContext(), MDVRLibrary.DISPLAY_MODE_GLASS);
            mMdvrLibrary.switchInteractiveMode(getContext(), MDVRLibrary.INTERACTIVE_MODE_MOTION);
        } else {
            mMdvrLibrary.switchDisplayMode(getContext(), MDVRLibrary.DISPLAY_MODE_NORMAL);
            mMdvrLibrary.switchInteractiveMode(getContext(), MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH);
        }
    }


    public int getDisplayMode() {
        return mVRDisplayMode;
    }

    public void setVRPlayerOnTouchlistener(OnVRPlayerTouchListener screnScreenWrapperOnTouchListener) {
        this.mScrenScreenWrapperOnTouchListener = screnScreenWrapperOnTouchListener;
    }

    /**
     * 添加自定义视图
     */
    public void addPluginView(AHMDView ahMDView) {
        // A null wrapper, or a wrapper holding no MDAbsView, is silently ignored; removePluginView
        // applies the same rule.
        if (mMdvrLibrary != null && ahMDView != null && ahMDView.getMdAbsView() != null) {
            mMdvrLibrary.addPlugin(ahMDView.getMdAbsView());
        }
    }

    /**
     * 删除自定义的视图
     */
    public void removePluginView(AHMDView ahMDView) {
        if (mMdvrLibrary != null && ahMDView != null && ahMDView.getMdAbsView() != null) {
            mMdvrLibrary.removePlugin(ahMDView.getMdAbsView());
        }
    }

    /**
     * 设置pitch 头俯仰角
     */

    public void setPitch(float pitch) {
        LogUtil.d(TAG, "setPitch = " + pitch);
        if (mMdvrLibrary != null) {
            // Each angle setter goes through the library's camera update builder; setRoll and
            // setYaw follow the same path.
            mMdvrLibrary.updateCamera().setPitch(pitch);
        }
    }

    /**
     * 设置roll 头横滚角
     */
    public void setRoll(float roll) {
        if (mMdvrLibrary != null) {
            mMdvrLibrary.updateCamera().setRoll(roll);
        }
    }

    /**
     * 设置yaw 头左右转头角
     */
    public void setYaw(float yaw) {
        if (mMdvrLibrary != null) {
            mMdvrLibrary.updateCamera().setYaw(yaw);
        }
    }

    /**
     * seek 方法，seek 到视频时长时直接释放播放器
     */
    public void seek(int positionMs) {
        if (mMediaController != null) {
            // Only an exact match releases the player: with a 60000 ms duration, seek(60000)
            // releases it, while seek(59999) seeks normally.
            if (positionMs == mMediaController.getDuration()) {
                mMediaController.release();
            } else {
                mMediaController.seekTo(positionMs);
            }
        }
    }
    //*************************************************Eye Pick事件变化*********************************************************

    public void setEyePickChangedListener(EyePickChangedListener eyePickChangedListener) {
        this.mEyePickChangedListener = eyePickChangedListener;
    }

    /**
     * 获取MediaController实体
     */
    public IMediaController getMediaController() {
        // Callers drive playback through this controller; its player is the one that receives the
        // VR surface in onSurfaceReady.
        return mMediaController;
    }


    //*************************************************Media事件变化*********************************************************
    private IMediaController.IPlayStateChangeListener mPlayStateChangeListener = new IMediaController.IPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(AHMediaInfo mediaInfo, int state, int target, Bundle extra) {
            LogUtil.d(TAG, "~~~~ state : " + AHVideoPlayerUtils.convertPlayState(state) + "," +
                    "   target : " + AHVideoPlayerUtils.convertPlayState(target) + ", bundle: " + extra);

            // Only the prepared state notifies the library; every other transition is just logged.
            if (state == IMediaPlayState.STATE_PREPARED && mMdvrLibrary != null) {
                mMdvrLibrary.notifyPlayerChanged();
            }
        }
    };

    //*************************************************Video事件变化*********************************************************
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sar_num, int sar_den) {
            LogUtils.d(TAG, "onVideoSizeChanged, width = " + width + ", height = " + height);
            if (mMdvrLibrary != null) {
                // Passes the decoded width and height; the sample aspect ratio arguments are not
                // used.
                mMdvrLibrary.onTextureResize(width, height);
            }
        }
    };


}
