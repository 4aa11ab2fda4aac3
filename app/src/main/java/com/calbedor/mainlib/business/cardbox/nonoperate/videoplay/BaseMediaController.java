/*
 * Wraps one player control built by AutoHomeVideoViewBuilder and attaches itself as all seven
 * MediaPlayer listeners on it. It tracks whether the media is prepared, a paused flag, the
 * duration and the buffer percentage. Once prepared and started, a PlayerTimer on a
 * java.util.Timer sends REFRESH_SEEKBAR_MSG to mHandler every second. The handler then calls
 * refreshPlaySeekBar with the duration, current position and buffer percentage. Subclasses
 * override that hook and bufferStateChanaged to drive their UI. Building a new control first stops
 * and releases the old one. releaseRelative cancels both timers and drops the handler.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import com.miravex.autohome.play.PlayerTimer;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.common.util.LogUtil;
import com.letv.component.player.AutoHomePlayerControl;
import com.letv.component.player.AutoHomeVideoViewBuilder;

import java.util.Timer;

/**
 * @function 播放器的基类，子类需要实现自己的UI功能和数据更新
 */
public class BaseMediaController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "BaseMediaController";

    private static final int DEFAUTL_VIDEO_POSITION = 0;

    protected Context mContext;

    /**
     * 播放器长度及进度刷新消息
     */
    private final int REFRESH_SEEKBAR_MSG = 1;
    /**
     * 数据更新计时器
     */
    private Timer mSecondTimer;
    /**
     * 播放进度，播放时长更新
     */
    private PlayerTimer mPlayerTimer;

    // 播放器类型
    private AutoHomeVideoViewBuilder.Type mCurrType;
    // 播放器控制对象
    private AutoHomePlayerControl mPlayerControl;
    // 是否加载完成
    private boolean mIsPrepared = false;

    private boolean isPaused = false;
    //视频的长度
    private int mDuration = 0;
    // 视频缓冲进度
    private int mBufferPercent = 0;

    public BaseMediaController(Context context) {
        this.mContext = context;
        // A java.util.Timer runs its tasks on its own background thread, which is why ticks go
        // through mHandler rather than touching the UI directly.
        mSecondTimer = new Timer();
        initPlayer(AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4);
    }

    /**
     * 初始化播放器
     *
     * @param type 播放器的类型
     * @return 如果初始化需要重新创建播放器返回true
     */
    public boolean initPlayer(AutoHomeVideoViewBuilder.Type type) {
        // A control is rebuilt when a non-null type differs from the current one, or when there is
        // no control. In the constructor mCurrType and mPlayerControl are both null, so a control
        // is built. A later call with MOBILE_H264_MP4 while that control is alive returns false
        // and keeps it.
        if ((type != null && type != mCurrType) || null == mPlayerControl) {
            // The old control is stopped and released, and mIsPrepared is cleared, before the new
            // one replaces it.
            stopPlayBack();
            mPlayerControl = AutoHomeVideoViewBuilder.getInstants().build(mContext, type);
            mCurrType = type;
            // Each new control needs these listeners. Without them onPrepared never sets
            // mIsPrepared, so the progress timer never starts.
            setPlayerListener();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置播放器的一些监听回调
     */
    private void setPlayerListener() {
        mPlayerControl.setOnPreparedListener(this);
        mPlayerControl.setOnCompletionListener(this);
        mPlayerControl.setOnInfoListener(this);
        mPlayerControl.setOnBufferingUpdateListener(this);
        mPlayerControl.setOnErrorListener(this);
        mPlayerControl.setOnSeekCompleteListener(this);
        mPlayerControl.setOnVideoSizeChangedListener(this);
    }

    /**
     * 移除监听回调事件
     */
    protected void removePlayerListener() {
        if (mPlayerControl != null) {
            mPlayerControl.setOnPreparedListener(null);
            mPlayerControl.setOnCompletionListener(null);
            mPlayerControl.setOnInfoListener(null);
            mPlayerControl.setOnBufferingUpdateListener(null);
            mPlayerControl.setOnErrorListener(null);
            mPlayerControl.setOnSeekCompleteListener(null);
            mPlayerControl.setOnVideoSizeChangedListener(null);
        }
    }

    /**
     * 设置视频播放路径
     *
     * @param videoPath
     */
    protected void setVideoPath(String videoPath) {
        LogUtil.i(TAG, "!!!!!!!当前播放的视频URL!!!!!!!" + videoPath);
        // A null or empty path is ignored. Otherwise a live control is required, since
        // mPlayerControl is not null-checked here.
        if (!TextUtils.isEmpty(videoPath)) {
            mPlayerControl.setVideoPath(videoPath);
        }
    }

    /**
     * 获取视频总长度
     *
     * @return
     */
    public int getDuration() {
        // Stays 0 until onPrepared reads the duration from the control.
        return mDuration;
    }

    public void startPlayer() {
        if (null != mPlayerControl) {
            mPlayerControl.start();
            // Starting clears the paused flag, but pausePlayer does not set it; callers set it
            // through setPaused.
            isPaused = false;
            // This does nothing before onPrepared, and this class's onPrepared does not start the
            // timer. A start issued before preparation therefore gives no progress ticks until
            // start is called again.
            startPlayerTimer();
        }
    }

    public void pausePlayer() {
        // If the control cannot pause, nothing happens and the timer keeps ticking.
        if (null != mPlayerControl && mPlayerControl.canPause()) {
            mPlayerControl.pause();
            stopPlayerTimer();
        }
    }

    public boolean isPlaying() {
        return null != mPlayerControl && mPlayerControl.isPlaying();
    }

    /**
     * 首先要先停止播放
     */
    public void stopPlayBack() {
        // The timer is stopped first, so no tick asks for the position while the control is being
        // torn down.
        stopPlayerTimer();
        if (null != mPlayerControl) {
            mPlayerControl.stopPlayback();
        }
        releasePlayer();
    }

    /**
     * 释放播放器
     */
    protected void releasePlayer() {
        // Listeners are detached before release, so callbacks from the released control do not
        // reach this object.
        removePlayerListener();
        if (null != mPlayerControl) {
            mPlayerControl.release();
            mPlayerControl = null;
        }
        // With the flag cleared, getCurrPosition returns 0 and startPlayerTimer does nothing until
        // the next onPrepared.
        mIsPrepared = false;
        LogUtil.e(TAG, "!!!!!!!!!!!!!播放器资源释放!!!!!!!!!releasePlayer!!!!!!!!!!!!!!!");
    }

    /**
     * 释放相关资源
     */
    protected void releaseRelative() {
        if (mPlayerTimer != null) {
            mPlayerTimer.cancel();
            mPlayerTimer = null;
        }
        if (null != mSecondTimer) {
            // A cancelled Timer cannot schedule again, so the field is nulled. startPlayerTimer
            // creates a new Timer when it finds null.
            mSecondTimer.cancel();
            mSecondTimer = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public int getCurrPosition() {
        // Returns 0 before preparation, after an error and after release.
        if (mIsPrepared && null != mPlayerControl) {
            return mPlayerControl.getCurrentPosition();
        }
        return 0;
    }

    public View getVideoView() {
        // Needs a live control: after releasePlayer the field is null.
        return mPlayerControl.getView();
    }

    public AutoHomePlayerControl getPlayMediaControl() {
        return mPlayerControl;
    }

    public void adJustVideoSize(final int width) {
        mPlayerControl.adjust(width);
    }

    /**
     * Seek to the specific time.(msec)
     *
     * @param msec The new video position.
     */
    public void seekTo(int msec) {
        if (null != mPlayerControl)
            mPlayerControl.seekTo(msec);
    }

    /**
     * 每秒钟执行一次回调，用于更新播放器的进度和时长
     */
    protected void startPlayerTimer() {
        if (mIsPrepared) {
            // A cancelled TimerTask cannot be rescheduled, so the old task is cancelled and a
            // fresh PlayerTimer is made each time. This also keeps a restart from producing two
            // ticks per second.
            stopPlayerTimer();
            mPlayerTimer = new PlayerTimer(mHandler, REFRESH_SEEKBAR_MSG);
            if (mSecondTimer == null) {
                mSecondTimer = new Timer();
            }
            // The first tick comes 1000 ms after start, then one every 1000 ms.
            mSecondTimer.schedule(mPlayerTimer, 1000, 1000);
        }
    }

    protected void stopPlayerTimer() {
        try {
            if (null != mPlayerTimer) {
                mPlayerTimer.cancel();
            }
            if (null != mSecondTimer) {
                // purge only drops cancelled tasks from the queue; the Timer itself is kept for
                // reuse.
                mSecondTimer.purge();
            }
            if (null != mHandler) {
                // Refresh messages already queued are dropped, so no tick updates the UI after
                // playback stops.
                mHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Kept until the next timer tick passes it to refreshPlaySeekBar.
        mBufferPercent = percent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        if (null != mPlayerControl) {
            // The duration is read once, at preparation.
            mDuration = mPlayerControl.getDuration();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e(TAG, "!!!!!!!!!!onError!!!!!!!!!!!!!视频播放出错了!!!!!!");
        // After an error the control is stopped but not released, and its listeners stay attached.
        // Under the MediaPlayer contract, returning false means the completion listener is then
        // called.
        if (mIsPrepared) {
            mIsPrepared = false;
            stopPlayerTimer();
        }
        if (null != mPlayerControl) {
            mPlayerControl.stopPlayback();
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end reach the subclass hook; every other info code is ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferStateChanaged(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferStateChanaged(false);
                break;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    /**
     * Called once per timer tick, on the thread of mHandler's looper.
     */
    protected void refreshPlaySeekBar(int duration, int position, int bufferPercent) {
    }

    protected void bufferStateChanaged(boolean isBufferStart) {
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs this
     * object. This field is set up before the constructor body runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REFRESH_SEEKBAR_MSG:
                    // After an error or release, getCurrPosition reports 0 here.
                    refreshPlaySeekBar(mDuration, getCurrPosition(), mBufferPercent);
                    break;

            }
        }
    };

}
