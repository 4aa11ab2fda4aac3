/*
 * Wraps one Android MediaPlayer in a state machine. VideoPlayState holds the current and target
 * state, the buffer figures and a listener list, and each change of current state is pushed to the
 * registered IStateMonitor listeners. start() either starts a player that is already prepared or
 * paused, or builds a new one, sends http(s) URLs through a local caching proxy when the media
 * asks for it, and prepares it asynchronously. The framework callbacks then move the state, while
 * pause, resume and seek compare current and target state so that requests made while preparing
 * take effect later. setMediaInfo must come before start(), and each old player is torn down on a
 * background HandlerThread.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.calbedor.videoplayer.utils.ContextUtils;
import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.utils.NetworkHelpers;
import com.calbedor.videoplayer.utils.VideoLogGetter;
import com.calbedor.videoplayer.videocache.CacheListener;
import com.calbedor.videoplayer.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AHMediaplayer implements IVideoPlayStateDef {
    private static final String TAG = "AHMediaplayer";
    private MediaInfo mMediaInfo;
    private MediaPlayer mMediaPlayer;
    /**
     * Pending seek in milliseconds, with -1 meaning none. seekTo sets it, onPrepared applies and
     * clears it, getCurrentPosition reports it while PREPARING, and setMediaInfo resets it.
     */
    private int mSeekWhenPrepared = -1;
    /**
     * True from onPrepared until release() or setMediaInfo. It guards player calls that need a
     * prepared player, such as seek, pause or start while PREPARING, and reading the duration or
     * buffer percentage.
     */
    private boolean mIsParepared = false;

    /**
     * Reason codes held in mPausedBy. getPausedReason reports them only while the current or
     * target state is PAUSED.
     */
    public final static int PAUSE_NOT = -1;
    public final static int PAUSE_BY_USER = 0;
    public final static int PAUSED_BY_AUDIOFOCUS_LOSS = 1;
    public final static int PAUSED_BY_SWITCH_SCREEN = 3;
    private int mPausedBy = PAUSE_NOT;
    /**
     * Static, so it is shared by every instance. ReleaseRunable clears it while a player is being
     * released, and getReleaseHandler treats a false value as a release that never finished and
     * replaces the thread.
     */
    public static boolean isLatestCompleted = true;

    /**
     * Callbacks run on whichever thread set the state. On STATE_ERROR the extra bundle carries the
     * error details, and it is null for most other changes.
     */
    public interface IStateMonitor {
        void onStateChanged(MediaInfo mediaInfo, int mCurrentState, int targetState, Bundle extra);

        void onBufferingUpdate(MediaInfo mediaInfo, int percent);

        void onBufferStateUpdate(MediaInfo mediaInfo, int state);
    }

    public interface VideoSizeChangeCall {
        void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);
    }

    /**
     * Listeners are kept across resetState, so observers carry over when the media is switched.
     */
    public static class VideoPlayState implements IVideoPlayStateDef {
        private int mCurrentState = STATE_IDLE;
        private int mTargetState = STATE_IDLE;
        private int mDuration;
        private int mLatestPosition;
        private int mBufferPercentage = 0;
        private int mBufferState = BUFFERING_END;
        private MediaInfo mediaInfo;
        /**
         * Created on first registration. Every notify method checks for null because it stays null
         * until then.
         */
        private ArrayList<IStateMonitor> mStateChangeListeners;

        void resetState() {
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            mDuration = 0;
            mLatestPosition = 0;
            mBufferPercentage = 0;
            mBufferState = BUFFERING_END;
            mediaInfo = null;
        }

        public int getCurrentState() {
            return mCurrentState;
        }

        public void setCurrentState(int mCurrentState) {
            setCurrentState(mCurrentState, null);
        }

        /**
         * Listeners hear only real changes, so setting the state it already has sends nothing and
         * drops the extra bundle.
         */
        public void setCurrentState(int mCurrentState, Bundle extra) {
            if (this.mCurrentState != mCurrentState) {
                this.mCurrentState = mCurrentState;
                onStateChanged(extra);
            }
        }

        public int getTargetState() {
            return mTargetState;
        }

        /**
         * Sends no notification. Listeners see a new target only with the next change of current
         * state.
         */
        public void setTargetState(int mTargetState) {
            this.mTargetState = mTargetState;
        }

        public int getDuration() {
            return mDuration;
        }

        public void setDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        public int getLatestPosition() {
            return mLatestPosition;
        }

        public void setLatestPosition(int mLatestPosition) {
            this.mLatestPosition = mLatestPosition;
        }

        public int getCurrentBufferPercentage() {
            return mBufferPercentage;
        }

        /**
         * Unlike setCurrentState, this notifies on every call, even when the percentage has not
         * changed.
         */
        public void setCurrentBufferPercentage(int mBufferPercentage) {
            this.mBufferPercentage = mBufferPercentage;
            onBufferingChanged(mBufferPercentage);
        }

        public void setBufferState(int bufferSate) {
            this.mBufferState = bufferSate;
            onBufferStateChanged(mBufferState);
        }

        public int getBufferState() {
            return mBufferState;
        }

        public void setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
        }

        /**
         * Walks the live ArrayList, so a listener must not register or unregister from inside a
         * callback, or the iterator throws ConcurrentModificationException.
         */
        private void onStateChanged(Bundle extra) {
            if (mStateChangeListeners != null) {
                Iterator<IStateMonitor> iterator = mStateChangeListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onStateChanged(mediaInfo, getCurrentState(), getTargetState(), extra);
                }
            }
        }

        private void onBufferingChanged(int percent) {
            if (mStateChangeListeners != null) {
                Iterator<IStateMonitor> iterator = mStateChangeListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onBufferingUpdate(mediaInfo, percent);
                }
            }
        }

        private void onBufferStateChanged(int bufferState) {
            if (mStateChangeListeners != null) {
                Iterator<IStateMonitor> iterator = mStateChangeListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onBufferStateUpdate(mediaInfo, bufferState);
                }
            }
        }

        /**
         * The current state is replayed at once so a late listener catches up. A listener added
         * twice is called twice per event, and one unregister removes only one copy.
         */
        public void registerStateChangeListener(IStateMonitor listener) {
            if (mStateChangeListeners == null) {
                mStateChangeListeners = new ArrayList<IStateMonitor>();
            }
            mStateChangeListeners.add(listener);
            listener.onStateChanged(mediaInfo, getCurrentState(), getTargetState(), null);
        }

        public void unRegisterStateChangeListener(IStateMonitor listener) {
            if (mStateChangeListeners != null) {
                mStateChangeListeners.remove(listener);
            }
        }
    }

    /**
     * Created once per instance and never replaced, so listeners registered through this player
     * outlive every MediaPlayer it builds.
     */
    private VideoPlayState mPlayerState = new VideoPlayState();
    private Handler mReleaseHandler;
    private HandlerThread mReleaseThread;




    /**
     * If the last release has not finished, that thread is quit and dropped so a hung reset or
     * release cannot hold up later ones. Otherwise the existing thread is reused, and releases run
     * one after another in the order they were posted.
     */
    private Handler getReleaseHandler(){
        if (!isLatestCompleted) {
            try {
                mReleaseThread.quitSafely();
                mReleaseThread = null;
                isLatestCompleted = true;
            }catch (Throwable e) {

            }
        }
        // A new thread is started when there is none or the old one has died.
        if (mReleaseThread == null ||  (mReleaseThread != null && !mReleaseThread.isAlive())  ) {
            mReleaseThread = new HandlerThread("release mediaplayer handler");
            mReleaseThread.start();
            mReleaseHandler = new Handler(mReleaseThread.getLooper());
        }
        return mReleaseHandler;
    }



    /**
     * stop() runs before resetState so that any IDLE notification still carries the old media.
     * resetState then clears the state without notifying, and listeners learn of the new media
     * only with its next state change.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        mSeekWhenPrepared = -1;
        stop();
        mPlayerState.resetState();
        mPlayerState.setMediaInfo(mediaInfo);
        this.mMediaInfo = mediaInfo;
        this.mIsParepared = false;
    }

    /**
     * Focus GAIN resumes only a pause caused by focus loss, so a pause by the user stays in place.
     * LOSS releases the player completely, LOSS_TRANSIENT pauses it, and ducking is only logged.
     */
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mPausedBy == PAUSED_BY_AUDIOFOCUS_LOSS && mPlayerState != null && mPlayerState.getCurrentState() == STATE_PAUSED) {
                        resume();
                    }
                    LogUtil.d("AHMediaplayer", String.format("onAudioFocusChange:%s", "gain"));
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    LogUtil.d("AHMediaplayer", String.format("onAudioFocusChange:%s", "loss"));
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // The check keeps an earlier reason, such as a pause by the user, from being
                    // overwritten with the focus reason.
                    if (mPlayerState.getCurrentState() != STATE_PAUSED) {
                        pause(PAUSED_BY_AUDIOFOCUS_LOSS);
                    }
                    LogUtil.d("AHMediaplayer", String.format("onAudioFocusChange:%s", "loss_transient"));
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.d("AHMediaplayer", String.format("onAudioFocusChange:%s", "loss_transient_can_duck"));
                    break;
            }
        }
    };

    /**
     * A pending seek is applied before start() or pausing. With a PAUSED target the player is left
     * paused for resume(). With any other target it stays PREPARED.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The flag is set before the PREPARED notification, so listeners that react to it can
            // already read getDuration.
            mIsParepared = true;
            mPlayerState.setCurrentState(STATE_PREPARED);
            // With any other target the pending seek is kept, so a later prepare can still apply
            // it.
            if (mSeekWhenPrepared >= 0 && (mPlayerState.getTargetState() == STATE_PLAYING
                    || mPlayerState.getTargetState() == STATE_PAUSED)) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = -1;
            }
            if (mPlayerState.getTargetState() == STATE_PLAYING) {
                // start() now finds PREPARED and a player, so it calls MediaPlayer.start()
                // directly instead of preparing again.
                start();
            }else if (mPlayerState.getTargetState() == STATE_PAUSED) {
                mPlayerState.setCurrentState(STATE_PAUSED);
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Both states become PLAYBACK_COMPLETED and the player is released, so a later start()
            // builds a new player from scratch.
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            mPlayerState.setCurrentState(STATE_PLAYBACK_COMPLETED);
            mPlayerState.setTargetState(STATE_PLAYBACK_COMPLETED);
            LogUtil.e(TAG, "onCompletion()");
            release();
        }
    };

    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The bundle goes out with the STATE_ERROR change so listeners can tell framework
            // errors apart from those reported by errorByNet.
            Bundle extras = new Bundle();
            extras.putInt(PlayerErrorDef.ERROR_WHAT, what);
            extras.putInt(PlayerErrorDef.ERROR_EXTRA, extra);
            extras.putInt(PlayerErrorDef.ERROR_FROM, PlayerErrorDef.ERROR_FROM_FRAMEWORK);
            mPlayerState.setCurrentState(STATE_ERROR, extras);
            mPlayerState.setTargetState(STATE_ERROR);
            LogUtil.e(TAG, "onError()");
            release();
            // mMediaInfo is still readable here because release() does not clear it.
            VideoLogGetter.uploadMediaError(what, extra, mMediaInfo.mVId, mMediaInfo.getUrl());
            // Returning true marks the error as handled, so the framework does not go on to call
            // the OnCompletionListener.
            return true;
        }
    };

    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // seekTo also sets PREPARING, so buffering progress reported during a seek is dropped
            // until onSeekComplete.
            if (mPlayerState.getCurrentState() != STATE_PREPARING) {
                mPlayerState.setCurrentBufferPercentage(percent);
            }
        }
    };

    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtil.d(TAG, "onSeekComplete");
            // Both branches copy the target into the current state. For example, a seek started
            // while paused ends in PAUSED, and one started while playing ends in PLAYING.
            if (mPlayerState.getTargetState() == STATE_PLAYING) {
                mPlayerState.setCurrentState(STATE_PLAYING);
            } else if (mPlayerState.getTargetState() != STATE_PLAYING) {
                mPlayerState.setCurrentState(mPlayerState.getTargetState());
            }
        }
    };

    private void prepareForStart() {
        // Focus is requested whether or not the request is granted, because its result is not
        // checked.
        mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Any previous player is torn down synchronously on this thread, unlike release(), which
        // hands it to the release thread.
        if (this.mMediaPlayer != null) {
            if (this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.stop();
            }
            this.mMediaPlayer.reset();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
        try {
            this.mMediaPlayer = new MediaPlayer();
            // All listeners are attached before prepareAsync so that no early callback is missed.
            this.mMediaPlayer.setOnPreparedListener(mPreparedListener);
            this.mMediaPlayer.setOnCompletionListener(mCompletionListener);
            this.mMediaPlayer.setOnErrorListener(mErrorListener);
            this.mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            this.mMediaPlayer.setOnInfoListener(mInfoListener);
            this.mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            this.mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            LogUtil.d("erlin", "请求播放源：" + this.mMediaInfo.getUrl());
            Uri uri = null;
            if ((this.mMediaInfo.getUrl().toLowerCase().startsWith("http:") || this.mMediaInfo.getUrl().toLowerCase().startsWith("https:")) && this.mMediaInfo.isCacheVideo()) {
                HttpProxyCacheServer proxy = HttpProxyCacheServer.getInstance(ContextUtils.getApplicationContext());
                proxy.registerCacheListener(new CacheListener() {
                    @Override
                    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    }
                }, this.mMediaInfo.getUrl());
                uri = Uri.parse(proxy.getProxyUrl(this.mMediaInfo.getUrl()));
            } else {
                uri = Uri.parse(this.mMediaInfo.getUrl());
            }
            this.mMediaPlayer.setDataSource(ContextUtils.getApplicationContext(), uri, this.mMediaInfo.getHttpHeader());
            this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once, and onPrepared later moves the state on.
            this.mMediaPlayer.prepareAsync();
            mPlayerState.setCurrentState(STATE_PREPARING);
        } catch (Exception ex) {
            // Any failure, such as a bad URI or a setDataSource error, leaves ERROR with no
            // extras. The start() that called this still sets the target to PLAYING afterwards.
            mPlayerState.setCurrentState(STATE_ERROR);
            release();
        }
    }

    /**
     * Reports a lost connection as an error: netState goes into ERROR_DETAILS and the player is
     * released.
     */
    public void errorByNet(int netState) {
        Bundle extras = new Bundle();
        extras.putInt(PlayerErrorDef.ERROR_WHAT, PlayerErrorDef.PLAYER_ERROR_NOT_CONNECTION);
        extras.putInt(PlayerErrorDef.ERROR_FROM, PlayerErrorDef.ERROR_FROM_ORG);
        extras.putInt(PlayerErrorDef.ERROR_DETAILS, netState);
        mPlayerState.setCurrentState(STATE_ERROR, extras);
        mPlayerState.setTargetState(STATE_ERROR);
        release();
    }

    /**
     * Always returns true. From PREPARED or PAUSED it starts at once, and from any other state it
     * builds and prepares a new player, so calling it while PLAYING restarts from scratch.
     */
    public boolean start() {
        if (isReadyForStart()) {
            this.mMediaPlayer.start();
            mPlayerState.setCurrentState(STATE_PLAYING);
        } else {
            prepareForStart();
            // The target is set after prepareForStart returns, which is still before the
            // asynchronous onPrepared can read it.
            mPlayerState.setTargetState(STATE_PLAYING);
        }
        return true;
    }

    /**
     * Only the current state changes to IDLE, and the target stays as it was.
     */
    public void stop() {
        release();
        mPlayerState.setCurrentState(STATE_IDLE);
    }

    private void release() {
        MediaPlayer player = mMediaPlayer;
        // The field is cleared before the old player is posted, so later calls see no player while
        // it is torn down. A null player is posted as well, and release(MediaPlayer) ignores it.
        this.mMediaPlayer = null;
        mIsParepared = false;
        getReleaseHandler().post(new ReleaseRunable(player));
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
    }

    /**
     * Runs on the release thread. Failures are only printed, so a player that breaks while being
     * torn down does not stop the thread.
     */
    private void release(MediaPlayer oldMediaplayer) {
        try {
            if (oldMediaplayer != null) {
                if (oldMediaplayer.isPlaying()) {
                    oldMediaplayer.stop();
                }
                RuntimeException e = new RuntimeException(TAG);//堆栈获取
                e.fillInStackTrace();
                LogUtil.e(TAG, "release() mMediaPlayer.reset(),mMediaPlayer.release()", e);
                oldMediaplayer.reset();
                LogUtil.e(TAG, "mediaPlayer.reset()");
                oldMediaplayer.release();
                LogUtil.e(TAG, "mediaPlayer.release()");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the player it was given, so a new player created in the meantime is never touched.
     */
    class ReleaseRunable implements Runnable{

        MediaPlayer mediaPlayer;

        public ReleaseRunable(MediaPlayer mediaPlayer){
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void run() {
            // If reset or release hangs, the flag stays false and the next getReleaseHandler
            // abandons this thread.
            isLatestCompleted = false;
            release(mediaPlayer);
            isLatestCompleted = true;
        }
    }






    public boolean isPlaying() {
        // Returns false when there is no player.
        boolean ret = false;
        if (mMediaPlayer != null) {
            ret = mMediaPlayer.isPlaying();
        }
        return ret;
    }

    public void pause() {
        pause(PAUSE_BY_USER);
    }

    /**
     * The reason is stored even when nothing is paused. During PREPARE_ASYNC the target changes,
     * a playing player that is seeking is paused, and onPrepared or onSeekComplete then moves to
     * PAUSED.
     */
    public void pause(int pausedBy) {
        mPausedBy = pausedBy;
        if (mPlayerState.getCurrentState() == STATE_PLAYING) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                mPlayerState.setCurrentState(STATE_PAUSED);
                mPlayerState.setTargetState(STATE_PAUSED);
            }
        } else if (mPlayerState.getCurrentState() == STATE_PREPARING) {
            // Here PREPARING after preparation means a seek is in progress. A player that is not
            // yet prepared is left alone, and only the target changes.
            if (mIsParepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mPlayerState.setTargetState(STATE_PAUSED);
        }
    }

    /**
     * During PREPARE_ASYNC the target changes, a prepared player that is seeking is started
     * again, and onPrepared or onSeekComplete then moves to PLAYING.
     */
    public void resume() {
        if (mPlayerState.getCurrentState() == STATE_PAUSED) {
            // With no player the state stays PAUSED and nothing happens.
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                mPlayerState.setCurrentState(STATE_PLAYING);
                mPlayerState.setTargetState(STATE_PLAYING);
            }
        } else if (mPlayerState.getCurrentState() == STATE_PREPARING) {
            if (mIsParepared && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            mPlayerState.setTargetState(STATE_PLAYING);
        }
    }

    public boolean seekTo(int msec) {
        // From PREPARED, PAUSED or PLAYING the state goes to PREPARING until onSeekComplete
        // restores the target. For example, seekTo(30000) while paused passes through PREPARING
        // and ends in PAUSED. It returns false from IDLE, ERROR or COMPLETED.
        if (isReadyForStart() || mPlayerState.getCurrentState() == STATE_PLAYING) {
            mPlayerState.setCurrentState(STATE_PREPARING);
            LogUtil.d(TAG, String.format("seekTO:%d", msec));
            mMediaPlayer.seekTo(msec);
            // The value is kept after the seek is issued so that getCurrentPosition can report it
            // while PREPARING.
            this.mSeekWhenPrepared = msec;
        } else if (mPlayerState.getCurrentState() == STATE_PREPARING) {
            // The state is already PREPARING, so this sends no notification.
            mPlayerState.setCurrentState(STATE_PREPARING);
            if (mIsParepared && mMediaPlayer != null) {
                mMediaPlayer.seekTo(msec);
            }
            // Before preparation the seek is only stored, and onPrepared applies it if the target
            // is PLAYING or PAUSED.
            this.mSeekWhenPrepared = msec;
        } else {
            return false;
        }
        return true;
    }

    public boolean canSeek() {
        int currentState = mPlayerState.getCurrentState();
        // PREPARING is excluded here, even though seekTo accepts it.
        boolean ret = (null != mMediaPlayer && (currentState == STATE_PLAYING
                || currentState == STATE_PAUSED
                || currentState == STATE_PREPARED));
        return ret;
    }

    public int getCurrentPosition() {
        // Returns -1 when there is no player or in other states. While PREPARING it returns the
        // pending seek target, which is -1 if no seek was requested, and any exception also leaves
        // -1.
        int position = -1;
        try {
            if (mMediaPlayer != null) {
                if (mPlayerState.getCurrentState() == STATE_PAUSED || mPlayerState.getCurrentState() == STATE_PLAYING) {
                    position = mMediaPlayer.getCurrentPosition();
                } else if (mPlayerState.getCurrentState() == STATE_PREPARING) {
                    position = mSeekWhenPrepared;
                }
            }
        } catch (Exception ex) {
        }
        return position;
    }

    public int getBufferPercentage() {
        int ret = 0;
        // Returns 0 unless prepared and in an active state. Otherwise it gives the last percentage
        // the framework reported.
        if (mPlayerState != null && mMediaPlayer != null && mIsParepared
                && (mPlayerState.getCurrentState() == STATE_PAUSED
                || mPlayerState.getCurrentState() == STATE_PLAYING
                || mPlayerState.getCurrentState() == STATE_PREPARING
                || mPlayerState.getCurrentState() == STATE_PREPARED)) {
            ret = mPlayerState.getCurrentBufferPercentage();
        }
        return ret;
    }

    public int getDuration() {
        int duration = -1;
        // The mIsParepared check keeps getDuration from being called on a player that is not
        // prepared, and the result is -1 in that case.
        if (mMediaPlayer != null && mIsParepared
                && (mPlayerState.getCurrentState() == STATE_PAUSED
                || mPlayerState.getCurrentState() == STATE_PLAYING
                || mPlayerState.getCurrentState() == STATE_PREPARING
                || mPlayerState.getCurrentState() == STATE_PREPARED)
                ) {
            try {
                duration = mMediaPlayer.getDuration();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return duration;
    }

    public VideoPlayState getMediaPlayerState() {
        return mPlayerState;
    }

    protected AudioManager mAudioManager;

    public AHMediaplayer() {
        // Needs ContextUtils to supply an application context before any player is built.
        mAudioManager = (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start and end are mapped, and returning false leaves every info event
            // unhandled.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mPlayerState.setBufferState(BUFFERING_START);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mPlayerState.setBufferState(BUFFERING_END);
                    break;
            }
            return false;
        }
    };
    /**
     * Optional. When it is null, size changes are only logged.
     */
    private VideoSizeChangeCall mVideoSizeChangeCall;

    MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LogUtil.e("onVideoSizeChanged width", "" + width);
            LogUtil.e("onVideoSizeChanged height", "" + height);
            if (mVideoSizeChangeCall != null) {
                mVideoSizeChangeCall.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * Does nothing if there is no player yet. Each start() that re-prepares builds a new
     * MediaPlayer without a surface, so the surface must be set again after that.
     */
    public void setDisplay(Surface mSurface) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(mSurface);
                if (mSurface != null) {
                    // Pushes the current size at once so the view can fit itself without waiting
                    // for a callback. Before preparation both sizes may be 0.
                    mVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                }
            } catch (Exception ex) {

            }
        }
    }

    public void registerStateChangeListener(IStateMonitor listener) {
        mPlayerState.registerStateChangeListener(listener);
    }

    public void unRegisterStateChangeListener(IStateMonitor listener) {
        mPlayerState.unRegisterStateChangeListener(listener);
    }

    /**
     * For example, PAUSED with a player gives true, and PLAYING gives false, so start() while
     * playing prepares again.
     */
    private boolean isReadyForStart() {
        boolean ret = true;
        ret &= (this.mMediaPlayer != null);
        ret &= (mPlayerState.getCurrentState() == STATE_PREPARED
                || mPlayerState.getCurrentState() == STATE_PAUSED);
        return ret;
    }

    /**
     * Returns PAUSE_NOT unless the player is paused or about to pause, even if an old reason is
     * still stored.
     */
    public int getPausedReason() {
        if (mPlayerState.getCurrentState() == STATE_PAUSED || mPlayerState.getTargetState() == STATE_PAUSED) {
            return mPausedBy;
        }
        return PAUSE_NOT;
    }

    /**
     * Only the switch-screen reason is cleared, and reasons from the user or from focus loss stay
     * in place.
     */
    public void clearPausedReason() {
        if (mPausedBy == PAUSED_BY_SWITCH_SCREEN) {
            mPausedBy = PAUSE_NOT;
        }
    }

    /**
     * Only checks the network type of the given media, and it does not touch the player state.
     */
    public boolean isNetTypeForPlay(MediaInfo mediaInfo) {
        return NetworkHelpers.checkNetState(mediaInfo.getNetType());
    }

    public void setVideoSizeChangeCall(VideoSizeChangeCall videoSizeChangeCall) {
        this.mVideoSizeChangeCall = videoSizeChangeCall;
    }


}
