/*
 * Keeps one shared AHMediaplayer and turns its callbacks, plus a periodic progress timer, into
 * messages on a Handler, which then fan out to listeners through an Observable. State, buffering
 * and buffer-state events from the player's monitor are re-posted as messages. A Timer posts a
 * progress tick every 100 ms and a buffer-percentage update on every third tick. The timer is
 * started by start and resume, and cancelled by pause, stop and the error, paused or completed
 * states. setMediaInfo must come before start, because start hands the stored info to the player.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.database.Observable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that is also the player's video-size callback, so that size changes can be routed to
 * VideoADUtil.
 */
public class AHVideoPlayerControler implements IVideoPlayStateDef, AHMediaplayer.VideoSizeChangeCall {

    private static final String TAG = "AHVideoPlayerControler";

    /**
     * Callbacks delivered on the Handler's thread; registering a listener immediately replays the
     * current buffer, progress and buffer state to every listener.
     */
    public interface IAHMediaPlayerListener {

        /**
         * @param currentPosition 当前播放位置
         * @param totalDuration 播放总时长
         */
        void onProgressChange(MediaInfo info, int currentPosition, int totalDuration);

        void onBufferingUpdate(MediaInfo info, int percentage);

        /**
         * 播放状态改变
         * int state  播放状态
         * int action 动作-播放状态的来源
         * Bundle
         */
        void onPlayStateChange(MediaInfo info, int state, int action, Bundle data);

        /**
         * 缓冲状态改变
         */
        void onBufferStateChange(MediaInfo info, int state);

    }

    /**
     * Message codes for mainThreadHandler; every timer tick sends a progress message, while the
     * other three also come from the state monitor.
     */
    public static final int MSG_UPDATE_PROGRESS = 0;
    public static final int MSG_UPDATE_BUFFER_PERCENT = 1;
    public static final int MSG_UPDATE_STATE = 2;
    public static final int MSG_UPDATE_BUFFER_STATE = 4;
    /**
     * Cancels the progress timer when playback halts so no ticks follow, then posts the event with
     * state in arg1, action in arg2 and info in obj; the Bundle is attached only when present.
     */
    private AHMediaplayer.IStateMonitor mStateMonitor = new AHMediaplayer.IStateMonitor() {
        @Override
        public void onStateChanged(MediaInfo info, int state, int action, Bundle data) {
            if (state == STATE_ERROR || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETED) {
                cancelProgressTimer();
            }
            Message msg = mainThreadHandler.obtainMessage(MSG_UPDATE_STATE, state, action, info);
            if (data != null) {
                msg.setData(data);
            }
            msg.sendToTarget();
        }

        @Override
        public void onBufferingUpdate(MediaInfo info, int percentage) {
            mainThreadHandler.obtainMessage(MSG_UPDATE_BUFFER_PERCENT, percentage, 0, info).sendToTarget();
        }

        @Override
        public void onBufferStateUpdate(MediaInfo info, int newState) {
            mainThreadHandler.obtainMessage(MSG_UPDATE_BUFFER_STATE, newState, 0, info).sendToTarget();
        }
    };
    /**
     * Created lazily by getInstance.
     */
    private static AHVideoPlayerControler mInstance;
    private final AHMediaplayer mAHMediaPlayer;
    private IAHMediaPlayerListener mAHMediaPlayerListener;
    private MediaInfo mMeidaInfo;

    /**
     * Set to true by stopNeedRestore and pauseNeedRestore; nothing in this class resets it.
     */
    public boolean mIsStopNeedRestore = false;
    public int mStopNeedRestorePosition = 0;

    /**
     * Runs after the field initializers, so the monitor and Handler already exist when the player
     * is wired up.
     */
    private AHVideoPlayerControler() {
        mAHMediaPlayer = new AHMediaplayer();
        mAHMediaPlayer.registerStateChangeListener(mStateMonitor);
        mAHMediaPlayer.setVideoSizeChangeCall(this);
    }

    /**
     * Double-checked creation under the class lock; the first call must be on a thread with a
     * Looper, because the no-argument Handler constructor needs one.
     */
    public static AHVideoPlayerControler getInstance() {
        if (mInstance == null) {
            synchronized (AHVideoPlayerControler.class) {
                if (mInstance == null) {
                    mInstance = new AHVideoPlayerControler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stops playback first. If a previous listener exists, queued messages are dropped so it
     * receives no stale events, and it alone gets state 0, action 0 with the new info before it is
     * unregistered. The new listener must not be null, since android.database.Observable rejects
     * null observers.
     */
    public void setMediaInfo(MediaInfo info, IAHMediaPlayerListener listener) {
        stop();
        this.mMeidaInfo = info;
        if (mAHMediaPlayerListener != null) {
            mainThreadHandler.removeMessages(MSG_UPDATE_STATE);
            mainThreadHandler.removeMessages(MSG_UPDATE_BUFFER_PERCENT);
            mainThreadHandler.removeMessages(MSG_UPDATE_PROGRESS);
            mainThreadHandler.removeMessages(MSG_UPDATE_BUFFER_STATE);
            mAHMediaPlayerListener.onPlayStateChange(this.mMeidaInfo, 0, 0, null);
            mPlayerStateObservable.unregisterObserver(mAHMediaPlayerListener);
        }
        this.mAHMediaPlayerListener = listener;
        mPlayerStateObservable.registerObserver(mAHMediaPlayerListener);
    }

    public MediaInfo getMediaInfo() {
        return this.mMeidaInfo;
    }

    /**
     * Unlike setMediaInfo, this accepts null to clear the listener and neither stops playback nor
     * purges queued messages.
     */
    public void setAHMediaPlayerListener(IAHMediaPlayerListener listener) {
        if (mAHMediaPlayerListener != null) {
            mPlayerStateObservable.unregisterObserver(mAHMediaPlayerListener);
        }
        this.mAHMediaPlayerListener = listener;
        if (listener != null) {
            mPlayerStateObservable.registerObserver(mAHMediaPlayerListener);
        }
    }

    public IAHMediaPlayerListener getAHMediaPlayerListener() {
        return mAHMediaPlayerListener;
    }

    public void setAHMediaPlayerListenerNull() {
        if (mAHMediaPlayerListener != null) {
            mPlayerStateObservable.unregisterObserver(mAHMediaPlayerListener);
            mAHMediaPlayerListener = null;
        }
    }

    /**
     * Pushes the stored info into the player on every start; the timer's first tick fires
     * immediately.
     */
    public void start() {
        this.mAHMediaPlayer.setMediaInfo(this.mMeidaInfo);
        this.mAHMediaPlayer.start();
        startProgressTimer();
    }

    /**
     * 表示stop后，要恢复到stop之前进度开始播放
     */
    public void stopNeedRestore() {
        this.mIsStopNeedRestore = true;
        stop();
    }

    /**
     * pause后要恢复播放
     */
    public void pauseNeedRestore() {
        this.mIsStopNeedRestore = true;
        pause();
    }

    /**
     * The timer is cancelled before stopping, so no tick reads a stopped player.
     */
    public void stop() {
        cancelProgressTimer();
        this.mAHMediaPlayer.stop();
    }

    public void pause() {
        this.mAHMediaPlayer.pause();
        cancelProgressTimer();
    }

    public void resume() {
        this.mAHMediaPlayer.resume();
        startProgressTimer();
    }

    public void errorByNet(int errorCode) {
        this.mAHMediaPlayer.errorByNet(errorCode);
    }

    /**
     * Returns true whenever the player allows seeking, even if seekTo itself failed. On success,
     * listeners get the new position at once instead of waiting for the next tick.
     */
    public boolean seekTo(int msec) {
        if (this.mAHMediaPlayer.canSeek()) {
            boolean seeked = this.mAHMediaPlayer.seekTo(msec);
            if (seeked) {
                mPlayerStateObservable.onProgressChange(mMeidaInfo, mAHMediaPlayer.getCurrentPosition(), mAHMediaPlayer.getDuration());
            }
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return this.mAHMediaPlayer.isPlaying();
    }

    /**
     * Passes pause reason 3, which getPauseReason reports until clearPauseReason.
     */
    public void pauseBySwitchScreen() {
        this.mAHMediaPlayer.pause(3);
        cancelProgressTimer();
    }

    public int getPauseReason() {
        return this.mAHMediaPlayer.getPausedReason();
    }

    public void clearPauseReason() {
        this.mAHMediaPlayer.clearPausedReason();
    }

    /**
     * While the player is preparing or prepared, the requested target state is reported instead,
     * so a caller that asked to play sees that intent rather than the preparing state.
     */
    public int getState() {
        int currentState = mAHMediaPlayer.getMediaPlayerState().getCurrentState();
        int targetState = mAHMediaPlayer.getMediaPlayerState().getTargetState();
        if ((currentState == STATE_PREPARING) || (currentState == STATE_PREPARED)) {
            return targetState;
        } else {
            return currentState;
        }
    }

    public void setDisplay(Surface surface) {
        if (this.mAHMediaPlayer != null) {
            this.mAHMediaPlayer.setDisplay(surface);
        }
    }

    /**
     * Replaced on every startProgressTimer; cancel leaves the old references in place.
     */
    public Timer mProgressTimer;
    public TimerTask mProgressTimerTask;

    /**
     * Cancels any earlier timer so only one runs. A cancelled Timer cannot be reused, so a new one
     * is built on each call. With delay 0 and a 100 ms period, tick goes 1, 2, 0, so buffer
     * percentage is sent at the 3rd, 6th and later ticks, every 300 ms.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        mProgressTimer = new Timer();
        mProgressTimerTask = new TimerTask() {
            int tick = 0;
            public void run() {
                // Progress messages carry no obj, so listeners receive a null MediaInfo on timer
                // ticks.
                mainThreadHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                tick++;
                tick = tick % 3;
                if (tick == 0) {//每3次进度刷新更新一次缓冲百分比
                    // Reads the buffer percentage on the Timer thread, and posts it with the info
                    // that is current at that moment.
                    mainThreadHandler.obtainMessage(MSG_UPDATE_BUFFER_PERCENT, mAHMediaPlayer.getBufferPercentage(), 0, mMeidaInfo).sendToTarget();
                }
            }
        };
        mProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_UPDATE_INTERVAL);
    }

    public void cancelProgressTimer() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Bound to the Looper of the thread that first calls getInstance; all listener callbacks run
     * there.
     */
    private final Handler mainThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    int currentPosition = mAHMediaPlayer.getCurrentPosition();
                    int duration = mAHMediaPlayer.getDuration();
                    // Positions of 0 or below are not reported, so ticks before playback advances
                    // stay silent.
                    if (currentPosition > 0) {
                        mPlayerStateObservable.onProgressChange(msg.obj != null && msg.obj instanceof MediaInfo ? (MediaInfo) msg.obj : null, currentPosition, duration);
                    }
                    break;
                case MSG_UPDATE_BUFFER_PERCENT:
                    mPlayerStateObservable.onBufferingUpdate(msg.obj != null && msg.obj instanceof MediaInfo ? (MediaInfo) msg.obj : null, msg.arg1);
                    break;
                case MSG_UPDATE_STATE:
                    // peekData returns null when no Bundle was attached, instead of creating an
                    // empty one.
                    Bundle data = msg.peekData();
                    mPlayerStateObservable.onPlayStateChange(msg.obj != null && msg.obj instanceof MediaInfo ? (MediaInfo) msg.obj : null, msg.arg1, msg.arg2, data);
                    break;
                case MSG_UPDATE_BUFFER_STATE:
                    mPlayerStateObservable.onBufferStateChange(msg.obj != null && msg.obj instanceof MediaInfo ? (MediaInfo) msg.obj : null, msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Period of the progress timer in milliseconds.
     */
    public static final int PROGRESS_UPDATE_INTERVAL = 100;

    public int getDuration() {
        return this.mAHMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return this.mAHMediaPlayer.getCurrentPosition();
    }

    /**
     * Every event reaching listeners passes through this object, including the snapshot that is
     * sent on registration.
     */
    public VideoPlayerStateObservable mPlayerStateObservable = new VideoPlayerStateObservable();

    /**
     * Iterating from the end means an observer that unregisters itself during a callback does not
     * cause the others to be skipped, because only indices already visited shift.
     */
    private class VideoPlayerStateObservable extends Observable<IAHMediaPlayerListener> implements IAHMediaPlayerListener {

        @Override
        public void registerObserver(IAHMediaPlayerListener observer) {
            super.registerObserver(observer);
            // The snapshot is broadcast to all observers, not only the new one, and it is skipped
            // if the player has no state object.
            if (mAHMediaPlayer != null && mAHMediaPlayer.getMediaPlayerState() != null) {
                onBufferingUpdate(mMeidaInfo, mAHMediaPlayer.getMediaPlayerState().getCurrentBufferPercentage());
                onProgressChange(mMeidaInfo, mAHMediaPlayer.getCurrentPosition(), mAHMediaPlayer.getDuration());
                onBufferStateChange(mMeidaInfo, mAHMediaPlayer.getMediaPlayerState().getBufferState());
            }
        }

        @Override
        public void onProgressChange(MediaInfo info, int currentPosition, int totalDuration) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onProgressChange(info, currentPosition, totalDuration);
                }
            }
        }

        @Override
        public void onBufferingUpdate(MediaInfo info, int percentage) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBufferingUpdate(info, percentage);
                }
            }
        }

        @Override
        public void onPlayStateChange(MediaInfo info, int state, int action, Bundle data) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onPlayStateChange(info, state, action, data);
                }
            }
        }

        @Override
        public void onBufferStateChange(MediaInfo info, int state) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBufferStateChange(info, state);
                }
            }
        }
    }

    /**
     * Exposes the player's own AudioManager field directly.
     */
    public AudioManager getAudioManager() {
        return mAHMediaPlayer.mAudioManager;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        VideoADUtil.onVideoSizeChanged(mp, width, height);
    }
}
