/*
 * Drives one MusicMediaPlayer for the current music URL and turns its state changes into periodic
 * progress reports. openMusic releases any previous player and builds a new one for mMusicUrl, so
 * setMusicUrl must be called first. A java.util.Timer ticks every 200 ms on its own thread and
 * posts a message to a main-looper Handler, which reads position and duration and calls the
 * progress listener. The timer runs while the state is PLAYING and is cancelled on PAUSED, ERROR,
 * release and, optionally, completion. Each state change is also forwarded to one
 * OnMusicPlayStateChangeListener.
 */
package com.calbedor.video.bgm.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.BGMUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayController {

    private static final String TAG = "MusicPlayController";

    private static final int MSG_UPDATE_PROGRESS = 100;

    private String mMusicUrl; // 音乐地址

    private MusicMediaPlayer mMusicMediaPlayer;

    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    /**
     * When false, the timer keeps running after PLAYBACK_COMPLETED. MusicMediaPlayer then reports
     * 0 for both values, so the handler sends nothing until the state changes again.
     */
    private boolean mCancelTimerWhenComplete; // 播放完成时是否停止计时器

    // 播放进度更新Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the main looper, so progress listeners are called on the
            // main thread even though ticks come from the timer thread.
            if (msg.what == MSG_UPDATE_PROGRESS) {
                if (mOnProgressChangeListener != null && mMusicMediaPlayer != null) {
                    int position = mMusicMediaPlayer.getCurrentPosition();
                    int duration = mMusicMediaPlayer.getDuration();
                    // 防止进度溢出
                    if (position > duration) {
                        // Caps the reported position at the duration; for example, 30210 ms
                        // against 30000 ms is reported as 30000.
                        position = duration;
                    }
                    AHVideoLog.d(TAG, "position:" + position + ", duration:" + duration);
                    // MusicMediaPlayer returns 0 for both values outside PREPARED, PLAYING and
                    // PAUSED, so ticks during preparation or after completion are dropped here.
                    if (position > 0 && duration > 0) { // 避免未初始化的变量值进行通知
                        mOnProgressChangeListener.onProgressChange(mMusicUrl, position, duration);
                    }
                }
            }
        }
    };

    interface OnProgressChangeListener {
        void onProgressChange(String musicUrl, int position, int duration);
    }

    interface OnMusicPlayStateChangeListener {
        void onPlayStateChanged(int playState, String url);
    }

    private OnProgressChangeListener mOnProgressChangeListener;

    private OnMusicPlayStateChangeListener mOnMusicPlayStateChangeListener;

    private void createMediaPlayer(Context context, boolean cancelTimerWhenComplete) {
        // An empty URL does nothing and keeps any current player alive. Otherwise the old player
        // and timer are released before the new one is built.
        if (!TextUtils.isEmpty(mMusicUrl)) {
            release();
            mCancelTimerWhenComplete = cancelTimerWhenComplete;
            mMusicMediaPlayer = new MusicMediaPlayer(context);
            mMusicMediaPlayer.setOnPlayStateChangedListener(new MusicMediaPlayer.OnPlayStateChangedListener() {
                @Override
                public void onPlayStateChanged(MediaPlayer mediaPlayer, int currentState, int targetState, String url) {
                    AHVideoLog.i(TAG, "onPlayStateChanged:" + BGMUtils.convertPlayState(currentState));
                    // ERROR and PAUSED stop progress reporting and PLAYING (re)starts it. IDLE,
                    // PREPARING and PREPARED leave the timer as it is.
                    switch (currentState) {
                        case MusicPlayState.STATE_ERROR:            // 播放错误
                        case MusicPlayState.STATE_PAUSED:           // 暂停
                            cancelProgressTimer();
                            break;
                        case MusicPlayState.STATE_PLAYING:          // 播放中
                            startProgressTimer();
                            break;
                        case MusicPlayState.STATE_PLAYBACK_COMPLETED: // 完成
                            if (mCancelTimerWhenComplete) {
                                cancelProgressTimer();
                            }
                            break;
                    }

                    // Forwarded after the timer has been adjusted, for every state including those
                    // the switch ignores.
                    if (mOnMusicPlayStateChangeListener != null) {
                        mOnMusicPlayStateChangeListener.onPlayStateChanged(currentState, url);
                    }
                }
            });
            // create must follow setting the listener, because create already reports PREPARING,
            // or ERROR when offline.
            mMusicMediaPlayer.create(mMusicUrl);
        }
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.mMusicUrl = musicUrl;
    }

    public void openMusic(Context context, boolean cancelTimerWhenComplete) {
        createMediaPlayer(context, cancelTimerWhenComplete);
    }

    public void start() {
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.start();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        // Only a player that is actually playing is paused. Pausing during preparation therefore
        // has no effect, and the automatic start on PREPARED still happens.
        if (mMusicMediaPlayer != null && mMusicMediaPlayer.isPlaying()) {
            mMusicMediaPlayer.pause();
        }
    }

    public void release() {
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.release();
            mMusicMediaPlayer = null;
            // The timer is cancelled explicitly because the IDLE state that
            // MusicMediaPlayer.release reports is not handled in the listener's switch.
            cancelProgressTimer();
        }
    }

    public boolean isInReadyOrPlayingState() {
        return mMusicMediaPlayer != null ? mMusicMediaPlayer.isReadyOrPlayingSate() : false;
    }

    public boolean isPlaying() {
        return mMusicMediaPlayer != null ? mMusicMediaPlayer.isPlaying() : false;
    }

    public boolean isPaused() {
        return mMusicMediaPlayer != null ? mMusicMediaPlayer.isPaused() : false;
    }

    public void seekTo(int ms) {
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.seekTo(ms);
        }
    }

    public int getDuration() {
        return mMusicMediaPlayer != null ? mMusicMediaPlayer.getDuration() : 0;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    public void setOnPlayStateChangeListener(OnMusicPlayStateChangeListener listener) {
        mOnMusicPlayStateChangeListener = listener;
    }

    private void startProgressTimer() {
        // Cancelling first keeps at most one timer alive. The first tick fires immediately, with
        // delay 0, and then every 200 ms.
        cancelProgressTimer();
        mProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask(this);
        mProgressTimer.schedule(mProgressTimerTask, 0, 200);
        AHVideoLog.d(TAG, "startProgressTimer");
    }

    private static class ProgressTimerTask extends TimerTask {
        /**
         * Held weakly so a running Timer thread does not keep the controller reachable; once the
         * controller is collected, ticks do nothing.
         */
        private WeakReference<MusicPlayController> weakReference;

        public ProgressTimerTask(MusicPlayController ahMediaController) {
            weakReference = new WeakReference<>(ahMediaController);
        }

        @Override
        public void run() {
            if (weakReference != null) {
                MusicPlayController ahMediaController = weakReference.get();
                if (ahMediaController != null) {
                    ahMediaController.mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            }
        }
    }

    private void cancelProgressTimer() {
        // Queued tick messages are removed as well, so no progress report arrives after a pause or
        // release from a tick already posted.
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
        AHVideoLog.d(TAG, "cancelProgressTimer");
    }
}
