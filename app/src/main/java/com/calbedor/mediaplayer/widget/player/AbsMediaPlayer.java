/*
 * Tracks a player's current and target playback states, passes engine events on to registered
 * listeners, and records API calls in a bounded history. Subclasses call the protected notify
 * methods when their engine reports an event. Those methods update the shared state fields first
 * and then call the matching listener, if one is set. The current state changes only through
 * setCurrentState, which fires the play-state listener. The target state holds what the caller
 * asked for, so prepare, seek-complete and info events can move the player to PLAYING once
 * rendering has begun and buffering has ended. The public API defaults here only append to
 * mAPIHistory and return false where a value is needed, so subclasses override them.
 */
package com.calbedor.mediaplayer.widget.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.utils.VideoLogReporter;
import com.calbedor.mediaplayer.widget.LimitedQueue;

import java.io.IOException;
import java.util.Map;

/**
 * This abstract class contains the common public methods shared by the
 * MediaPlayer implementations, so be careful to modify any of them.
 * <p/>
 * It also provides shared state and behaviours which will be extended by
 * some specific MediaPlayer.
 * <p/>
 * Any API method called here will add its method name into mAPIHistory.
 * <p/>
 * A implementation for {@link com.calbedor.mediaplayer.widget.player.IMediaPlayer},
 * {@link com.calbedor.mediaplayer.widget.player.IMediaPlayState} and
 * {@link com.calbedor.mediaplayer.widget.player.IMediaErrorState}
 *
 */
public abstract class AbsMediaPlayer
        implements IMediaPlayer, IMediaPlayState, IMediaErrorState {
    private static final String TAG = "[LFF]" + AbsMediaPlayer.class.getSimpleName();

    /**
     * Each listener lives in one field, replaced by its setter and cleared by resetListeners. A
     * null field makes the matching notify method skip the callback, though state updates still
     * happen.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnTimedTextListener mOnTimedTextListener;
    private OnPlayStateChangedListener mOnPlayStateChangedListener;
    private OnBufferStateChangedListener mOnBufferStateChangedListener;
    private OnTcpSpeedStatusChangeListener mOnTcpSpeedStatusChangeListener;


    /**
     * A background thread and its handler, both created on demand by getReleaseHandler and stopped
     * by releaseHandlerThread. The handler always posts to the looper of the thread it was built
     * with.
     */
    private HandlerThread mReleaseThread;
    private Handler mReleaseHandler;

    /**
     * MediaPlayer 打开播放失败自动重连机制是否开启的标志,默认开启.
     */
    protected boolean mIsRetryPlayEnabled = true;

    /**
     * The queue to store the APIs that have been called so that we know what
     * we have called before.
     * <p/>
     * We only store the LAST 10 operations.
     */
    protected LimitedQueue<String> mAPIHistory = new LimitedQueue<String>(10);

    /**
     * 当前状态.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * 目标状态.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * true代表播放器销毁.
     */
    protected boolean mIsReleased = false;
    /**
     * true代表播放器准备使用.
     */
    protected boolean mIsPrepared = false;
    /**
     * 如果开放有seek的话,准备播放后seek.
     */
    protected int mSeekWhenPrepared = -1;
    /**
     * 视频数据渲染开始.
     */
    private boolean mIsVideoRenderingStart = false;
    /**
     * 音频数据渲染开始.
     */
    private boolean mIsAudioRenderingStart = false;
    /**
     * 缓冲结束.
     */
    private boolean mIsBufferingEnd = true;
    /**
     * 是否为直播.
     */
    protected boolean mIsLive;


    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public final void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    @Override
    public final void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        mOnPlayStateChangedListener = listener;
    }

    @Override
    public final void setOnBufferStateChangedListener(OnBufferStateChangedListener listener) {
        mOnBufferStateChangedListener = listener;
    }

    @Override
    public void setOnTcpSpeedStatusChangeListener(OnTcpSpeedStatusChangeListener listener) {
        // Unlike the other listener setters, this one is not final, so a subclass may override it.
        this.mOnTcpSpeedStatusChangeListener = listener;
    }

    /**
     * 重置所有监听
     */
    public void resetListeners() {
        // Only the listener fields are cleared here; playback state, mIsReleased and the release
        // thread are left as they are.
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnTimedTextListener = null;
        mOnPlayStateChangedListener = null;
        mOnBufferStateChangedListener = null;
        mOnTcpSpeedStatusChangeListener = null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setRetryPlayOnError(boolean isRetryPlayOnError) {
        // Only stores the flag; unlike the API defaults below, this call is not added to
        // mAPIHistory.
        mIsRetryPlayEnabled = isRetryPlayOnError;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canSeek() {
        // PLAYBACK_COMPLETED is not in the list, so after the end of playback canSeek returns
        // false until the state changes again.
        int currentState = getCurrentState();

        return currentState == STATE_PLAYING
                || currentState == STATE_PAUSED
                || currentState == STATE_PREPARED;
    }

    /***************************************************
     * Notify player state to listeners
     ***************************************************/

    /**
     * notifyOnPrepared
     */
    protected final void notifyOnPrepared() {
        // After release, a late prepared event is dropped entirely: neither state, pending seek
        // nor listener is touched.
        if (mIsReleased) {
            LogUtil.e(TAG, "$$$$$$$ player is released ! cannot perform notifyOnPrepared");
            return;
        }
        mIsPrepared = true;

        // The current state becomes PREPARED before the target is examined, so a start() that
        // checks isReadyForStart accepts the call made just below.
        setCurrentState(STATE_PREPARED);

        // start() was requested while preparing: apply a pending seek, then start
        if (getTargetState() == STATE_PLAYING) {
            // A seek saved while preparing is applied before start and then cleared to -1 so it is
            // not replayed. If the target is not PLAYING, the value stays pending.
            if (mSeekWhenPrepared >= 0) {
                seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = -1;
            }
            start();
        } else if (getTargetState() == STATE_PAUSED) {
            // With a PAUSED target the player goes straight from PREPARED to PAUSED without
            // starting. The play-state listener therefore sees two changes in a row.
            setCurrentState(STATE_PAUSED);
        }
        // The prepared listener runs last, after any seek, start or pause transition above, so it
        // observes the resulting state.
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }

    }

    /**
     * notifyOnCompletion
     */
    protected final void notifyOnCompletion() {
        // The current state is set before the target, so the play-state callback fired here still
        // reports the previous target. With the target no longer PLAYING, later rendering or
        // buffering-end events cannot switch the player back to PLAYING.
        setCurrentState(STATE_PLAYBACK_COMPLETED);
        setTargetState(STATE_PLAYBACK_COMPLETED);
        final OnCompletionListener listener = mOnCompletionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    /**
     * notifyOnBufferingUpdate
     *
     * @param percent int
     */
    protected final void notifyOnBufferingUpdate(int percent) {
        final OnBufferingUpdateListener listener = mOnBufferingUpdateListener;
        if (listener != null) {
            // Values above 95 are reported as full. For example, 96 becomes 100 while 95 stays 95.
            // This only happens when a listener is set.
            percent = percent > 95 ? 100 : percent;
            listener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * notifyOnSeekComplete
     */
    protected final void notifyOnSeekComplete() {
        if (mIsReleased) {
            LogUtil.e(TAG, "$$$$$$$ player is released ! cannot perform notifyOnSeekComplete");
            return;
        }
        // With a PLAYING target, the state moves to PLAYING only if rendering has started and
        // buffering has ended; otherwise the current state is left unchanged. For any other
        // target, the current state simply copies the target, such as PAUSED.
        if (getTargetState() == STATE_PLAYING) {
            changeToPlayingState();
        } else {
            setCurrentState(getTargetState());
        }

        final OnSeekCompleteListener listener = mOnSeekCompleteListener;
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    /**
     * notifyOnVideoSizeChanged
     *
     * @param width         int
     * @param height        int
     * @param sarNum        int
     * @param sarDen        int
     */
    protected final void notifyOnVideoSizeChanged(int width,
                                                  int height,
                                                  int sarNum,
                                                  int sarDen) {
        final OnVideoSizeChangedListener listener = mOnVideoSizeChangedListener;
        if (listener != null) {
            listener.onVideoSizeChanged(this,
                    width,
                    height,
                    sarNum,
                    sarDen);
        }
    }

    /**
     * notifyOnError
     *
     * @param what       int
     * @param extra      int
     * @param fromPlayer int
     * @return boolean
     */
    protected final boolean notifyOnError(int what, int extra, int fromPlayer) {
        // These codes travel with the ERROR state change, so the play-state listener receives them
        // in its Bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("errorWhat", what);
        bundle.putInt("errorExtra", extra);
        bundle.putInt("errorFrom", fromPlayer);

        // The target is set first so that the play-state callback fired by setCurrentState reports
        // ERROR as both current and target. If the player is already in ERROR, setCurrentState
        // fires nothing and this bundle is not delivered.
        setTargetState(STATE_ERROR);
        setCurrentState(STATE_ERROR, bundle);

        boolean isErrorHandled = false;


        LogUtil.e(TAG, "onError()");
        final OnErrorListener listener = mOnErrorListener;
        if (listener != null) {
            isErrorHandled = listener.onError(this, what, extra);
        }

        // The error is uploaded whether or not a listener handled it. The return value is the
        // listener's answer, or false when no listener is set.
        VideoLogReporter.uploadMediaError(what, extra, getDataSource());
        return isErrorHandled;
    }

    /**
     * notifyOnInfo
     *
     * @param what  int
     * @param extra int
     * @return boolean
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        // log the info values of interest and update rendering/buffering state
        boolean isInfoHandled = false;
        // Only the rendering-start and buffering start/end cases change state; the other cases
        // only log. Every value, including unknown ones, is still passed to the info listener
        // below.
        switch (what) {
            case MEDIA_INFO_UNKNOWN:
                break;
            case MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_VIDEO_TRACK_LAGGING: ~~~~~ ");
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_VIDEO_RENDERING_START: ~~~~~ ");
                // Either video or audio rendering start is enough for changeToPlayingState, so an
                // audio-only stream can still reach PLAYING.
                mIsVideoRenderingStart = true;
                if (getTargetState() == STATE_PLAYING) {
                    changeToPlayingState();
                }
                break;
            case MEDIA_INFO_BUFFERING_START:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_BUFFERING_START: ~~~~~ ");

                // Clearing this flag blocks later moves to PLAYING, but it does not move the
                // current state out of PLAYING. The buffer-state listener receives 0 for start and
                // 1 for end.
                mIsBufferingEnd = false;
                notifyOnBufferStateChanged(0);
                break;
            case MEDIA_INFO_BUFFERING_END:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_BUFFERING_END: ~~~~~ ");

                mIsBufferingEnd = true;
                // it prepares player before and awaits start().
                if (getCurrentState() != STATE_PLAYING && getTargetState() == STATE_PLAYING) {
                    changeToPlayingState();
                }
                notifyOnBufferStateChanged(1);

                break;
            case MEDIA_INFO_NETWORK_BANDWIDTH:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_NETWORK_BANDWIDTH: " + extra + " ~~~~~ ");
                break;
            case MEDIA_INFO_BAD_INTERLEAVING:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_BAD_INTERLEAVING: ~~~~~ ");
                break;
            case MEDIA_INFO_NOT_SEEKABLE:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_NOT_SEEKABLE: ~~~~~ ");
                break;
            case MEDIA_INFO_METADATA_UPDATE:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_METADATA_UPDATE: ~~~~~ ");
                break;
            case MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_UNSUPPORTED_SUBTITLE: ~~~~~ ");
                break;
            case MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_SUBTITLE_TIMED_OUT: ~~~~~ ");
                break;
            case MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra + " ~~~~~ ");
                break;
            case MEDIA_INFO_AUDIO_RENDERING_START:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_AUDIO_RENDERING_START: ~~~~~ ");
                mIsAudioRenderingStart = true;
                if (getTargetState() == STATE_PLAYING) {
                    changeToPlayingState();
                }
                break;
            default:
        }

        final OnInfoListener listener = mOnInfoListener;
        if (listener != null) {
            isInfoHandled = listener.onInfo(this, what, extra);
        }
        return isInfoHandled;
    }

    /**
     * notifyOnTimedText
     *
     * @param text {@link AHTimedText}
     */
    protected final void notifyOnTimedText(AHTimedText text) {
        final OnTimedTextListener listener = mOnTimedTextListener;
        if (listener != null) {
            listener.onTimedText(this, text);
        }
    }

    /**
     * notifyOnPlayStateChanged
     *
     * @param currentState int
     * @param targetState  int
     * @param bundle       {@link android.os.Bundle}
     */
    protected final void notifyOnPlayStateChanged(
            int currentState, int targetState, Bundle bundle) {
        final OnPlayStateChangedListener listener = mOnPlayStateChangedListener;
        if (listener != null) {
            listener.onPlayStateChanged(this, currentState, targetState, bundle);
        }
    }

    /**
     * notifyOnBufferStateChanged
     *
     * @param state int
     */
    protected final void notifyOnBufferStateChanged(int state) {
        final OnBufferStateChangedListener listener = mOnBufferStateChangedListener;
        if (listener != null) {
            listener.onBufferStateChanged(this, state);
        }
    }


    /**
     * notifyOnTcpSpeedStatusChange
     *
     * @param status int
     * @param speed  float
     */
    protected final void notifyOnTcpSpeedStatusChange(int status, float speed) {

        final OnTcpSpeedStatusChangeListener listener = mOnTcpSpeedStatusChangeListener;
        if (listener != null) {
            listener.onSpeedStatusChanged(status, speed);
        }
    }

    /***************************************************
     * resetMediaPlayerState, getter and setter
     ***************************************************/

    protected void resetMediaPlayState() {
        // Fields are written directly, bypassing setCurrentState, so no play-state notification is
        // sent for the return to IDLE. mIsReleased, mIsLive and mIsRetryPlayEnabled are kept.
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mIsPrepared = false;
        mSeekWhenPrepared = -1;
        mIsVideoRenderingStart = false;
        mIsAudioRenderingStart = false;
        mIsBufferingEnd = true;
    }

    protected int getCurrentState() {
        return mCurrentState;
    }

    protected void setCurrentState(int currentState) {
        // Passing a null bundle means the play-state listener receives no extra data for ordinary
        // transitions.
        setCurrentState(currentState, null);
    }

    protected void setCurrentState(int currentState, Bundle bundle) {
        // Setting the same state again fires nothing. For example, PLAYING to PLAYING triggers no
        // callback, and any bundle passed with it is dropped.
        if (mCurrentState != currentState) {
            mCurrentState = currentState;
            onStateChanged(bundle);
        }
    }

    protected int getTargetState() {
        return mTargetState;
    }

    protected void setTargetState(int currentState) {
        // The target state never triggers a notification by itself; listeners only learn of it
        // with the next current-state change.
        this.mTargetState = currentState;
    }

    private void onStateChanged(Bundle bundle) {
        // Both values are read at call time, so the reported target depends on whether
        // setTargetState ran before or after setCurrentState.
        notifyOnPlayStateChanged(mCurrentState, mTargetState, bundle);
    }

    public Handler getReleaseHandler() {
        // A new thread is built when none exists or the previous one has quit. Otherwise the
        // cached handler is returned. After releaseHandlerThread, the next call therefore starts a
        // fresh thread and handler.
        if (mReleaseThread == null || mReleaseThread != null && !mReleaseThread.isAlive()) {
            mReleaseThread = new HandlerThread("release mediaplayer handler");
            mReleaseThread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // the handler is bound to a running loop.
            mReleaseHandler = new Handler(mReleaseThread.getLooper());
        }
        return mReleaseHandler;
    }

    public void releaseHandlerThread() {
        if (mReleaseThread != null && mReleaseThread.isAlive()) {
            // Quitting the looper stops it without running messages still queued, so release work
            // posted but not yet run is dropped.
            mReleaseThread.quit();
        }
    }

    /***************************************************
     *  ISSUE mediaPlayer start()
     ***************************************************/

    protected boolean isReadyForStart() {
        boolean isValid = true;
        // PLAYING is not included, so asking for start while already playing returns false.
        // PLAYBACK_COMPLETED is included, so playback can restart after the end.
        isValid &= (getCurrentState() == STATE_PREPARED
                || getCurrentState() == STATE_PAUSED
                || getCurrentState() == STATE_PLAYBACK_COMPLETED);
        return isValid;
    }

    protected boolean isInPlaybackState() {
        // Unlike isReadyForStart, this counts PREPARING and PLAYING but excludes
        // PLAYBACK_COMPLETED, IDLE and ERROR.
        return (getCurrentState() == STATE_PAUSED
                || getCurrentState() == STATE_PLAYING
                || getCurrentState() == STATE_PREPARING
                || getCurrentState() == STATE_PREPARED);
    }

    /**
     * 切换到播放状态：数据渲染已开始且缓冲结束时才切换.
     */
    protected void changeToPlayingState() {
        // Both conditions must hold. For example, video rendering has started but a
        // buffering-start event set mIsBufferingEnd to false: the state stays where it is until a
        // buffering-end event calls this again.
        if (isVideoOrAudioRenderingStarted() && mIsBufferingEnd) {
            setCurrentState(STATE_PLAYING);
        }
    }

    /**
     * 视频或者音频数据渲染是否已开始.
     *
     * @return 媒体数据渲染已开始.
     */
    protected boolean isVideoOrAudioRenderingStarted() {
        return mIsVideoRenderingStart || mIsAudioRenderingStart;
    }

    /***************************************************
     *  Public API defaults
     ***************************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        // The base implementation only records the call into mAPIHistory.
        mAPIHistory.add("setDisplay(SurfaceHolder sh)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mAPIHistory.add("setDataSource(Context context, Uri uri)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mAPIHistory.add("setDataSource(String path)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mAPIHistory.add("setDataSource(Context context, Uri uri, Map<String, String> headers)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        // Like every default here, this only records its name. The history keeps just the most
        // recent entries, so older calls fall out.
        mAPIHistory.add("prepareAsync()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() throws IllegalStateException {
        mAPIHistory.add("start()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pause() throws IllegalStateException {
        mAPIHistory.add("pause()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() throws IllegalStateException {
        mAPIHistory.add("stop()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        // Returns false by default. notifyOnPrepared calls this for a pending seek, so a subclass
        // must override it for that seek to take effect.
        mAPIHistory.add("seekTo(int msec)");
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        mAPIHistory.add("release()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        mAPIHistory.add("reset()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPlaying() {
        // Always false in the base, whatever mCurrentState holds. Subclasses report the engine's
        // real status.
        mAPIHistory.add("isPlaying()");
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mAPIHistory.add("setVolume(float leftVolume, float rightVolume)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLooping(boolean looping) {
        mAPIHistory.add("setLooping(boolean looping)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSpeed(float speed) {
        mAPIHistory.add("setSpeed(float speed)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSurface(Surface surface) {
        mAPIHistory.add("setSurface(Surface surface)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCacheKey(String key) {
        // The history entry names the parameter cacheKey, although the method's parameter is key.
        mAPIHistory.add("setCacheKey(String cacheKey)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareCache() {
        mAPIHistory.add("prepareCache()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBufferMaxSize(int size) {
        mAPIHistory.add("setBufferMaxSize(int size)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cacheShare() {
        mAPIHistory.add("cacheShare()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWakeMode(Context context, int mode) {
        mAPIHistory.add("setWakeMode(Context context, int mode)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLooping() {
        mAPIHistory.add("isLooping()");
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mAPIHistory.add("setScreenOnWhilePlaying(boolean screenOn)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIsLive(boolean isLive) {
        // This only stores the flag and, unlike the defaults above, adds nothing to mAPIHistory.
        mIsLive = isLive;
    }

}
