/*
 * A frame layout that inflates the video layout, hands it to a VideoPlayController, and links that
 * controller to app-wide observables. Play callbacks from the controller are passed on to an
 * optional outer callback. While playing, the layout registers with the UI-state and scroll-state
 * observables, which feed back page resume, pause and destroy, and list scrolling. In single-task
 * mode, preparing to play notifies the switch observable before registering this layout with it;
 * onSwitch resets this player. Screen-off and stop broadcasts reset the player once
 * registerBroadcastReceiver has run. Detaching from the window releases the controller.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.VideoPlayerEntity;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 视频播放UI
 */

public class VideoLayout extends FrameLayout implements VideoPlayController.VideoPlayCallback, VideoUIStateObserver, VideoScrollStateObserver,
        VideoSwitchObserver ,VideoPlayController.OnVideoPlayOperateListener{

    private static final String TAG = "VideoLayout";

    private VideoPlayController mSmallMediaController;

    /**
     * Once the receiver is registered, any broadcast with this action resets the player.
     */
    private static final String ACTION_VIDEO_STOP = "com.calbedor.mainlib.business.cardbox.nonoperate.videoplay.stop";

    private VideoPlayController.VideoPlayCallback mVideoPlayCallback;

    private Context context;

    /**
     * true表示在一个页面上只能播放一个视频
     */
    private boolean mSingleTaskMode = true;

    private VideoPlayController.OnVideoPlayOperateListener mOnVideoPlayOperateListener;

    /**
     * 视频播放布局
     */
    private View mVideoLayout;

    public VideoLayout(Context context) {
        this(context,null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mVideoLayout = View.inflate(context, R.layout.ahlib_video_layout, this);
        // The controller gets the application context, while the constructor's context is kept for
        // broadcast registration.
        mSmallMediaController = new VideoPlayController(AHBaseApplication.getContext(), mVideoLayout);
    }

    public void setPlayCallBack(VideoPlayController.VideoPlayCallback videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    public void setVideoPlayOperateListener(VideoPlayController.OnVideoPlayOperateListener videoPlayOperateListener) {
        this.mOnVideoPlayOperateListener = videoPlayOperateListener;
    }

    public void setData(VideoPlayerEntity adEntity) {
        // A null entity is ignored. Otherwise this layout becomes the controller's callback and
        // operate listener, so the controller's events come back through the methods below.
        if (adEntity != null) {
            mSmallMediaController.initVideoData(adEntity);
            mSmallMediaController.setVideoPlayCallBack(this);
            mSmallMediaController.setVideoPlayOperateListener(this);
        }
    }

    public void autoPlayVideo() {
        if (mSmallMediaController != null) {
            mSmallMediaController.startPlay();
        }
    }

    public void pausePlayVideo() {
        if (mSmallMediaController != null) {
            mSmallMediaController.pausePlay();
        }
    }

    public void stopPlayVideo() {
        if (mSmallMediaController != null) {
            // Stopping is done as a full player reset, not a pause.
            mSmallMediaController.resetVideoPlayer();
        }
    }

    /**
     * 恢复所有视图状态
     */
    public void resetUI() {
        if (mSmallMediaController != null) {
            mSmallMediaController.resetUI();
        }
    }

    /**
     * 停止收音机广播
     */
    private void pauseRadio() {
        String uriAuthor = "content://com.calbedor.main.radio.data.messages/pausemessage";
        Uri authorUri = Uri.parse(uriAuthor).buildUpon().build();
        // The pause request is sent as a getType query on the radio provider's URI, and the
        // returned type is discarded.
        getContext().getContentResolver().getType(authorUri);
    }

    // true表示在同一个页面只能播放一个视频
    public void setSingleTaskMode(boolean singleTaskMode) {
        this.mSingleTaskMode = singleTaskMode;
    }

    @Override
    public void onPreparePlay() {
        registerObserver();
        if (mSingleTaskMode) {
            // Notification comes before registration, and registration happens only in single-task
            // mode.
            VideoSwitchObserable.getInstance().notifySwitch();
            VideoSwitchObserable.getInstance().registerObserver(this);
        }
    }

    @Override
    public void onStartPlay() {
        if (mVideoPlayCallback != null) {
            mVideoPlayCallback.onStartPlay();
        }
        registerObserver();
        pauseRadio(); // 视频播放时停止收音机
    }

    @Override
    public void onPausePlay() {
        if (mVideoPlayCallback != null) {
            mVideoPlayCallback.onPausePlay();
        }
    }

    @Override
    public void onStopPlay(boolean isAutoChanged) {
        if (mVideoPlayCallback != null) {
            mVideoPlayCallback.onStopPlay(isAutoChanged);
        }
        // Observers are dropped only when isAutoChanged is true; for other stops this layout stays
        // registered.
        if (isAutoChanged) {
            unregisterObserver();
            if (mSingleTaskMode) {
                VideoSwitchObserable.getInstance().unregisterObserver();
            }
        }
    }

    @Override
    public void onOpenLargeScreen() {
        if (mVideoPlayCallback != null) {
            mVideoPlayCallback.onOpenLargeScreen();
        }
    }

    @Override
    public void notifyUIStateChange(VideoUIStateObserver.UIStateType stateType) {
        switch (stateType) {
            /** 视频播放页面进入调用 */
            case ONRESUMR:
                if (mSmallMediaController != null) {
                    mSmallMediaController.onResume();
                }
                break;
            /** 视频播放页面不可见 */
            case ONPAUSE:
                if (mSmallMediaController != null) {
                    mSmallMediaController.onPause();
                }
                break;
            /** 视频播放页面销毁 */
            case ONDESTORY:
                unregisterObserver();
                // Unlike onStopPlay, destruction unregisters from the switch observable whatever
                // the single-task setting.
                VideoSwitchObserable.getInstance().unregisterObserver();
                stopPlayVideo();
                break;
        }
    }

    /**
     * 注册观察者
     */
    public void registerObserver() {
        VideoUIStateObserable.getInstance().registered(this);
        VideoScrollStateObserable.getInstance().registerObserve(this);
    }

    /**
     * 反注册观察者
     */
    public void unregisterObserver() {
        VideoUIStateObserable.getInstance().unregistered(this);
        // The scroll observable's unregister takes no argument, unlike the UI-state one.
        VideoScrollStateObserable.getInstance().unRegisterObserve();
    }

    private boolean mReceiverRegistered = false;

    public void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ACTION_VIDEO_STOP);
        // Registers on the context given to the constructor and sets the flag that
        // unregisterBroadcastReceiver checks.
        context.registerReceiver(broadcastReceiver, intentFilter);
        mReceiverRegistered = true;
    }

    public void unregisterBroadcastReceiver() {
        if (mReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            // The flag is cleared, so a second call is a no-op instead of unregistering a
            // receiver that is no longer registered, which would throw IllegalArgumentException.
            mReceiverRegistered = false;
        }
    }

    public void setShowVideoDuration(boolean isShow){
        if (mSmallMediaController != null){
            mSmallMediaController.setShowVideoDuration(isShow);
        }
    }

    //锁屏或收到停止广播时重置播放器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stop action and screen-off trigger a reset; any other intent is ignored.
            if (intent != null && (ACTION_VIDEO_STOP.equals(intent.getAction()) || Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))) {
                if (mSmallMediaController != null) {
                    mSmallMediaController.resetVideoPlayer();
                }
            }
        }
    };

    /**
     * listview滑动状态下停住时的状态监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * listview滑动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int[] l = {0, 0};
        getLocationInWindow(l);
        int top = l[1];
        // bottom is the distance from the view's top edge to the screen's bottom edge. With height
        // 400 and screen height 1920: top −250 gives 250 ≥ 220, so it stops. top 1850 gives bottom
        // 70 < 80, so it stops. top 1000 gives bottom 920, so it keeps playing.
        float bottom = ScreenUtils.getScreenHeight(getContext()) - top;
        // 视频划出屏幕顶部的部分不小于自身高度的55%，或距离屏幕底部小于自身高度的20%时停止播放
        if ((top <= 0 && Math.abs(top) >= getHeight() * 0.55f) || Math.abs(bottom) < getHeight() * 0.2f) {
            // After this the layout gets no scroll events until onPreparePlay or onStartPlay
            // registers it again.
            VideoScrollStateObserable.getInstance().unRegisterObserve();
            stopPlayVideo();
        }
    }

    /**
     * 单任务模式下，有其他视频开始播放时停止当前播放
     */
    @Override
    public void onSwitch() {
        if (mSmallMediaController != null) {
            mSmallMediaController.resetVideoPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSmallMediaController != null) {
            // Only the controller is released here; the broadcast receiver is dropped separately
            // through unregisterBroadcastReceiver.
            mSmallMediaController.releaseMediaController();
        }
    }

    @Override
    public boolean onHandleClickStartPlay(View videoView) {
        if (mOnVideoPlayOperateListener != null){
            // With no operate listener set, this returns false.
            return mOnVideoPlayOperateListener.onHandleClickStartPlay(videoView);
        } else {
            return false;
        }
    }
}
