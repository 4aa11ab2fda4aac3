/*
 * A live-video view that reports player events to React Native. The constructor registers the
 * player listeners, and each listener turns a player callback into a WritableMap sent through
 * RCTEventEmitter to the React tag stored in rnId. State changes go out as
 * onLiveStreamingStateChange with a numeric status, while prepare, error, completion and size
 * changes each use their own event name. redrawVideoView runs on every requestLayout, laying out
 * the video container and the loading layer at the view's current size.
 */
package com.calbedor.mainlib.business.reactnative.view.live;

import android.content.Context;
import android.util.Log;

import com.calbedor.livelib.listener.IAHPLVideoListener;
import com.calbedor.livelib.util.AHLiveUtils;
import com.calbedor.livelib.view.AHLiveView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * 向RN发送播放事件的直播view
 */
public class AHRNLiveView extends AHLiveView {

    private static final String TAG = "AHLiveView";

    /**
     * The React tag that events are sent to; it stays -1 until the manager's path setter assigns
     * the wrapper's id.
     */
    private int rnId = -1;

    public AHRNLiveView(ReactContext context) {
        super(context);
        initListener();
    }


    /**
     * Runs after the listener fields below have been initialised, because field initialisers run
     * before the constructor body and so before this call.
     */
    private void initListener() {
        setOnPreparedListener(mOnPreparedListener);
        setOnErrorListener(mOnErrorListener);
        setOnCompletionListener(mOnCompletionListener);
        setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        setOnAHplVideoListener(mAhPlVideoListener);
    }


    /**
     * Each layout request also lays out the video children right away, at the current size,
     * through redrawVideoView.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        LogUtil.d(TAG, "requestLayout");
        redrawVideoView();
    }

    public void redrawVideoView() {
        // Skipped in full screen, before the container exists, or while either side is 0. At
        // 1080x608, both the container and the loading layer are measured exactly at 1080x608 and
        // placed starting at the top-left padding.
        if (!isFullScreen() && null != videoplay_parent_content && getWidth() > 0 && getHeight()
                > 0) {
            //按当前宽高重新测量并布局视频区域和加载层
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            videoplay_parent_content.measure(widthSpec, heightSpec);
            videoplay_parent_content.layout(getPaddingLeft(), getPaddingTop(), getWidth() +
                    getPaddingLeft(), getHeight() + getPaddingTop());
            linLoading.measure(widthSpec, heightSpec);
            linLoading.layout(getPaddingLeft(), getPaddingTop(), getWidth() + getPaddingLeft(),
                    getHeight() + getPaddingTop());
        }
    }

    public void play() {
        super.start();
        LogUtil.d("播放");
    }

    public void pause() {
        super.pause();
        LogUtil.d("暂停");
    }

    /**
     * Stopping releases the player through super.release(), not a pause.
     */
    public void stop() {
        super.release();
        LogUtil.d("停止");
    }


    /**
     * 设置视频所属宿主上下文，注意匹配生命周期方法
     */
    public void setHostContext(Context context) {
        // A null context is ignored and leaves any earlier activity attached; otherwise the
        // activity found from the context is attached to the player.
        if (context != null) {
            super.setAttachActivity(AHLiveUtils.scanForActivity(context));
        }
    }


    public int getRnId() {
        return rnId;
    }

    public void setRnId(int rnId) {
        this.rnId = rnId;
    }


    /**
     * Status values sent in onLiveStreamingStateChange events; they are defined here, separately
     * from the command codes in the manager.
     */
    private static final int CODE_START = 0;
    private static final int CODE_PAUSE = 1;
    private static final int CODE_STOP = 2;
    private static final int CODE_ENTER_FULL_SCREEN = 11;
    private static final int CODE_EXIT_FULL_SCREEN = 10;

    /**
     * Each callback casts getContext() to ReactContext, which relies on it being the ReactContext
     * passed to the constructor.
     */
    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("preparedTime", preparedTime);
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(), "onLivePrepared", writableMap);
        }
    };

    /**
     * Logs the code and sends it as errorCode in onLiveStreamingError, which the manager maps to
     * the onLiveError prop; it then returns false to the player.
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.d(TAG, "Error happened, errorCode = " + errorCode);
            Log.e("devuser", "Error happened, errorCode = " + errorCode);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("errorCode", errorCode);
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveStreamingError", writableMap);
            return false;
        }
    };

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            WritableMap writableMap = Arguments.createMap();
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveCompletion", writableMap);
        }
    };

    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("width", width);
            writableMap.putInt("height", height);
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveVideoSizeChanged", writableMap);
        }
    };

    private IAHPLVideoListener mAhPlVideoListener = new IAHPLVideoListener() {
        // Read once, when this listener is built during field initialisation, after the superclass
        // constructor has set the context.
        ReactContext mContext = (ReactContext) getContext();

        @Override
        public void start() {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("status", CODE_START);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveStreamingStateChange", writableMap);

        }

        @Override
        public void pause() {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("status", CODE_PAUSE);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveStreamingStateChange", writableMap);
        }

        @Override
        public void stopPlayback() {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("status", CODE_STOP);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveStreamingStateChange", writableMap);
        }

        @Override
        public void enterFullScreen() {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("status", CODE_ENTER_FULL_SCREEN);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveStreamingStateChange", writableMap);
        }

        @Override
        public void exitFullScreen() {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("status", CODE_EXIT_FULL_SCREEN);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getRnId(),
                    "onLiveStreamingStateChange", writableMap);
        }
    };

}
