/*
 * Wraps one IMediaPlayer behind a small status machine and republishes its events on the main
 * thread. init creates and wires the player, openRemoteFile sets the data source, and prepare
 * starts asynchronous preparation. The onPrepared callback marks the player prepared and calls
 * start, which also begins a 200 ms Timer. Each timer tick only posts a message; the main-thread
 * Handler reads position and duration, clamps them and fans them out to progress observers. Player
 * state callbacks take the same Handler to reach play-state observers, and pause, stop, onError
 * and destroy cancel the timer and drop pending progress messages.
 */
package com.calbedor.platform.player.vrmediaplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Observable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the prepared, play-state and error listener of the player it creates, so
 * those callbacks arrive in the methods below.
 */
public class MediaPlayerWrapper implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnPlayStateChangedListener, IMediaPlayer.OnErrorListener {
    private static final String TAG = "MediaPlayerWrapper";

    protected IMediaPlayer mPlayer;
    /**
     * Wrapper-side status codes held in mStatus, kept apart from the raw state codes the player
     * reports through onPlayStateChanged; each control method checks them before touching the
     * player.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_STOPPED = 5;
    //播放器状态
    private int mStatus = STATUS_IDLE;
    //当前播放状态
    private int mCurrentState = 0;
    //每200ms定时器更新的当前播放位置
    //每次刷新播放进度，判断当前播放位置是否有倒退
    private int mCurrentPlayingPosition = -1;

    /**
     * Period of the progress Timer in milliseconds; with a delay of 0 the first tick fires right
     * after start and then every 200 ms, so about five progress events per second.
     */
    public static final int PROGRESS_UPDATE_INTERVAL = 200;

    /**
     * Observers of both observables are notified in reverse order of registration, because the
     * dispatch loops run from the last index down.
     */
    private PlayStateChangeObservable mPlayStateChangeObservable = new PlayStateChangeObservable();
    private ProgressChangeObservable mProgressChangeObservable = new ProgressChangeObservable();

    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    /**
     * Message codes for mMainHandler; cancelProgressTimer removes pending ticks by the progress
     * code, so the two codes must stay distinct.
     */
    public static final int MSG_UPDATE_PROGRESS = 0;
    public static final int MSG_UPDATE_PLAY_STATE = 2;

    /**
     * Must run before the other control calls, because openRemoteFile uses mPlayer without a null
     * check. It is also the way back after onError or destroy leave mPlayer null, and resetting
     * mStatus to IDLE lets prepare run again.
     */
    public void init() {
        mStatus = STATUS_IDLE;

        mPlayer = new IjkMediaPlayerProxy();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPlayStateChangedListener(this);
        // Info events are acknowledged with false and otherwise ignored.
        mPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer player, int what, int extra) {
                return false;
            }
        });
        mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        // Decoder options are applied here, before any data source is set.
        enableHardwareDecoding();
    }

    /*打开硬解码*/
    private void enableHardwareDecoding() {
        // init always creates the proxy type, so in practice this check only guards the cast; the
        // option categories and values go to the internal player as they stand.
        if (mPlayer instanceof IjkMediaPlayerProxy) {
            IjkMediaPlayerProxy proxy = (IjkMediaPlayerProxy) mPlayer;
            ((IjkMediaPlayerProxy) mPlayer).getInternalMediaPlayer().setOption(4, "mediacodec", 1);
            ((IjkMediaPlayerProxy) mPlayer).getInternalMediaPlayer().setOption(4, "mediacodec-auto-rotate", 1);
            ((IjkMediaPlayerProxy) mPlayer).getInternalMediaPlayer().setOption(4, "overlay-format", 842225234L);
            ((IjkMediaPlayerProxy) mPlayer).getInternalMediaPlayer().setOption(4, "framedrop", 60);
            ((IjkMediaPlayerProxy) mPlayer).getInternalMediaPlayer().setOption(4, "max-fps", 0);
            ((IjkMediaPlayerProxy) mPlayer).getInternalMediaPlayer().setOption(2, "skip_loop_filter", 48);
        }
    }

    public void setSurface(Surface surface) {
        if (getPlayer() != null) {
            getPlayer().setSurface(surface);
        }
    }

    /**
     * An IOException is only printed and the status is left unchanged, so a following prepare
     * still calls prepareAsync.
     */
    public void openRemoteFile(String path) {
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*打开本地视频*/
    public void openAssetFile(Context context, String assetFileName) {
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream inputStream = am.open(assetFileName);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * 准备播放
     */
    public void prepare() {
        // Only IDLE or STOPPED may start preparation, so repeated calls while PREPARING or later
        // are ignored; playback then starts by itself in onPrepared.
        if (null == mPlayer) return;
        if (mStatus == STATUS_IDLE || mStatus == STATUS_STOPPED) {
            mPlayer.prepareAsync();
            mStatus = STATUS_PREPARING;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (null == mPlayer) return;
        // Only a started or paused player is stopped. In every case the stored position is
        // cleared, so the jump-back guard does not hold the next ticks at the old position.
        if (mStatus == STATUS_STARTED || mStatus == STATUS_PAUSED) {
            mPlayer.stop();
            cancelProgressTimer();
            mStatus = STATUS_STOPPED;
        }
        //重置
        mCurrentPlayingPosition = -1;
    }


    /**
     * 暂停播放
     */
    public void pause() {
        if (null == mPlayer) return;
        // Tests the player's own isPlaying rather than mStatus, and also allows pausing while
        // preparation is still running.
        if (mPlayer.isPlaying() || mStatus == STATUS_PREPARING) {
            mPlayer.pause();
            cancelProgressTimer();
            mStatus = STATUS_PAUSED;
        }
    }

    /**
     * 开始或重新播放
     */
    public void start() {
        if (null == mPlayer) return;
        // Only PREPARED or PAUSED can start, so a second call while STARTED is ignored; the
        // progress timer starts together with playback.
        if (mStatus == STATUS_PREPARED || mStatus == STATUS_PAUSED) {
            mPlayer.start();
            startProgressTimer();
            mStatus = STATUS_STARTED;
        }
    }

    //prepare 监听器
    private IMediaPlayer.OnPreparedListener mPreparedListener;

    //外部对prepare监听的绑定方法
    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.mPreparedListener = listener;
    }

    /**
     * 当准备完成之后进行相应的回调方法
     */
    @Override
    public void onPrepared(IMediaPlayer player) {
        // Status must be PREPARED before start is called, because start refuses any other state;
        // the external listener is told only after playback and the timer are already running.
        mStatus = STATUS_PREPARED;
        start();
        if (mPreparedListener != null) mPreparedListener.onPrepared(player);
    }

    /**
     * 播放状态改变时，转到主线程分发
     */
    @Override
    public void onPlayStateChanged(IMediaPlayer player, int state, int extra, Bundle bundle) {
        // Forwarding through mMainHandler makes observers run on the main thread; state and extra
        // travel as arg1 and arg2, and the bundle as the message data.
        Message message = mMainHandler.obtainMessage(MSG_UPDATE_PLAY_STATE, state, extra, null);
        if (bundle != null) {
            message.setData(bundle);
        }
        message.sendToTarget();
    }

    /**
     * 监听到内部播放器的错误信息
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any error releases and drops the player while mStatus keeps its value; afterwards every
        // null-checked control call does nothing until init creates a new player.
        cancelProgressTimer();
        if (mPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> release");
            return true;
        }
        mPlayer.release();
        mPlayer = null;
        return true;
    }

    /**
     * 监听播放状态变化
     */
    public void registerPlayStateChangeListener(IMediaController.IPlayStateChangeListener listener) {
        // android.database.Observable throws if the same listener is registered twice; nulls are
        // filtered here before the call.
        if (null != listener) {
            mPlayStateChangeObservable.registerObserver(listener);
        }

    }

    /**
     * unregisterObserver throws if the listener was never registered.
     */
    public void unregisterPlayStateChangeListener(IMediaController.IPlayStateChangeListener listener) {
        if (null != listener) {
            mPlayStateChangeObservable.unregisterObserver(listener);
        }
    }

    /**
     * 监听播放进度的变化
     */
    public void registerProgressChangeListener(IMediaController.IProgressChangeListener listener) {
        if (null != listener) {
            mProgressChangeObservable.registerObserver(listener);
        }

    }

    public void unregisterProgressChangeListener(IMediaController.IProgressChangeListener listener) {
        if (null != listener) {
            mProgressChangeObservable.unregisterObserver(listener);
        }
    }

    public class PlayStateChangeObservable extends Observable<IMediaController.IPlayStateChangeListener> implements IMediaController.IPlayStateChangeListener {
        @Override
        public void onPlayStateChange(AHMediaInfo info, int status, int extra, Bundle bundle) {
            // The observer list lock is held for the whole dispatch, so a registration from
            // another thread waits until every observer has been called.
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onPlayStateChange(info, status, extra, bundle);
                }

            }
        }
    }

    /**
     * 播放进度变化监听器
     */
    public class ProgressChangeObservable extends Observable<IMediaController.IProgressChangeListener> implements IMediaController.IProgressChangeListener {
        @Override
        public void onProgressChange(AHMediaInfo info, int position, int duration) {
            LogUtil.v(TAG, "onProgressChange: position = " + position + ", duration = " + duration + ", mediainfo: " + info);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onProgressChange(info, position, duration);
                }

            }
        }
    }

    /**
     * Returns the last raw state code delivered through the main-thread handler, not mStatus; it
     * is 0 until the first callback.
     */
    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     * 主线程Handler
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PLAY_STATE: {
                    mCurrentState = msg.arg1;
                    int extra = msg.arg2;
                    Bundle bundle = msg.peekData();
                    if (bundle == null) {
                        // Observers always get a non-null Bundle; an empty one is passed when the
                        // player sent none.
                        bundle = new Bundle();
                    }
                    mPlayStateChangeObservable.onPlayStateChange(null, mCurrentState, extra, bundle);
                    break;
                }
                case MSG_UPDATE_PROGRESS: {
                    if (mPlayer != null) {
                        int round = mPlayer.getCurrentPosition();
                        int duration = mPlayer.getDuration();
                        // Progress never moves backward between ticks: if the last reported
                        // position was 5000 and the player now reports 4800, 5000 is reported
                        // again.
                        if (mCurrentPlayingPosition > round) {
                            LogUtil.e(TAG, "position jump back: lastPostion->" + mCurrentPlayingPosition + ", position->" + round + ", duration->" + duration);
                            round = mCurrentPlayingPosition;
                        }
                        // A position past the end is clamped; for example 61000 with a duration of
                        // 60000 becomes 60000.
                        if (round > duration) {
                            LogUtil.e(TAG, "position error: position->" + round + ", duration->" + duration);
                            round = duration;
                        }
                        // Ticks with a non-positive position or duration, such as before the
                        // duration is known, are dropped without updating the stored position.
                        if (round <= 0 || duration <= 0) {
                            return;
                        }
                        mCurrentPlayingPosition = round;
                        mProgressChangeObservable.onProgressChange(null, round, duration);
                    } else {
                        LogUtil.e(TAG, "mediaplayer is null -> handleMessage");
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * 定时器更新播放进度
     */
    private void startProgressTimer() {
        // Cancelling first keeps at most one timer alive. The Timer thread never touches the
        // player; it only posts MSG_UPDATE_PROGRESS.
        cancelProgressTimer();
        mProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask(this);
        mProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_UPDATE_INTERVAL);
    }

    private void cancelProgressTimer() {
        //移除未来得及更新的progress
        mMainHandler.removeMessages(MSG_UPDATE_PROGRESS);
        // A cancelled Timer cannot be scheduled again, so both fields are nulled and
        // startProgressTimer builds fresh ones.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    //定位完成后，若回到起点则重置记录的播放位置
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Without this reset, seeking back to 0 would be masked by the jump-back guard, which
            // would keep reporting the old position.
            if (mp != null && mp.getCurrentPosition() == 0) {
                mCurrentPlayingPosition = -1;
            }
        }
    };

    //播放进度timetask
    private static class ProgressTimerTask extends TimerTask {
        /**
         * The weak reference keeps a still-running Timer from holding the wrapper in memory; once
         * the wrapper is collected, ticks do nothing.
         */
        private WeakReference<MediaPlayerWrapper> weakReference;

        public ProgressTimerTask(MediaPlayerWrapper mediaPlayerWrapper) {
            weakReference = new WeakReference<MediaPlayerWrapper>(mediaPlayerWrapper);
        }

        @Override
        public void run() {
            if (weakReference == null) return;
            MediaPlayerWrapper player = weakReference.get();
            if (player != null) {
                // update progress
                player.mMainHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        }
    }

    /**
     * Same as start, so it has effect only from PREPARED or PAUSED.
     */
    public void resume() {
        start();
    }

    public void resume(int state) {
        // Only STATUS_STARTED leads to start; STATUS_PAUSED and any other value leave playback as
        // it is.
        if (state == STATUS_PAUSED) {

        } else if (state == STATUS_STARTED) {// 开始播放
            start();
        }
    }

    /**
     * 销毁播放器
     */
    public void destroy() {
        // stop runs first while mPlayer still exists, and the surface is detached before release.
        // The fields are cleared even if an earlier error already nulled the player.
        stop();
        cancelProgressTimer();
        if (mPlayer != null) {
            mPlayer.setSurface(null);
            mPlayer.release();
        }
        mPlayer = null;
        mCurrentPlayingPosition = -1;
    }

}
