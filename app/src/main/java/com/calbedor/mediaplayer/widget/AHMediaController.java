/*
 * Drives one IMediaPlayer at a time and hands its events to listeners on the main thread.
 * openVideo releases any previous player and requests audio focus, then builds a player of the
 * configured type, attaches every listener, sets the data source and surface, calls prepareAsync
 * and starts a progress Timer. Player callbacks are posted to mMainHandler, which updates
 * mCurrentState and fans each event out through Observable subclasses to the registered listeners.
 * Timer ticks are also posted there; each tick reads the position, corrects it for backward jumps
 * on the Ijk player and reports it. Audio-focus changes call pause(2), start or release(2), and
 * player errors call release(3); those codes travel to listeners in the state bundle.
 */
package com.calbedor.mediaplayer.widget;

import android.content.Context;
import android.database.Observable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.mediaplayer.entity.AHCommMediaInfo;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.utils.VideoLogReporter;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.player.AHTimedText;
import com.calbedor.mediaplayer.widget.player.AndroidMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.player.IMediaErrorState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.player.IPlayerOutSetProxy;
import com.calbedor.mediaplayer.widget.player.IjkMediaCodecUtil;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.player.TextureCompatMediaPlayer;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.mediaplayer.widget.videoview.ISurfaceTextureHolder;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体播放控制类
 *
 */
public class AHMediaController implements IMediaController, IMediaPlayState, IMediaErrorState {
    /**
     * The constructor replaces this value with one that adds the instance hash, so log lines from
     * several controllers can be told apart.
     */
    private String TAG = "[LFF]" + AHMediaController.class.getSimpleName();
    /**
     * These are the message codes for mMainHandler. Pending messages are dropped by code through
     * removeMessages, so each code must stay distinct.
     */
    public static final int MSG_UPDATE_PROGRESS = 0;
    public static final int MSG_UPDATE_BUFFER_PERCENT = 1;
    public static final int MSG_UPDATE_PLAY_STATE = 2;
    public static final int MSG_UPDATE_BUFFER_STATE = 4;
    public static final int MSG_UPDATE_ONINFO = 8;
    public static final int MSG_UPDATE_EXTEND_ONINFO = 9;
    /**
     * Default tick period in milliseconds for the progress Timer. It is used unless
     * mUseProgressIntervalOutset is true, in which case PROGRESS_UPDATE_INTERVAL_OUTSET is used.
     */
    public static final int PROGRESS_UPDATE_INTERVAL = 200;

    /**
     * This is written only by the MSG_UPDATE_PLAY_STATE branch of the handler, so it reflects the
     * last state the player reported, not the last command issued.
     */
    private int mCurrentState = 0;
    /**
     * Source parameters copied from an AHMediaInfo by the private setVideoURI. openVideo may
     * overwrite mUri with a cache-protocol URL, and later reopens start from the overwritten
     * value.
     */
    private Uri mUri;
    private Map<String, String> mHeaders;
    private boolean mIsCacheVideo;
    /**
     * Applied to each new player inside openVideo, so a change takes effect only on the next open.
     */
    private boolean mIsLive;
    private String mCacheKey;
    private boolean mIsLooping;

    /**
     * Null before the first open and after release(idleBy). Every public operation checks for null
     * before using it.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Used only by createPlayer for PLAYER_OUT_SET, and assigned only when the constructor
     * receives a non-null proxy.
     */
    private IPlayerOutSetProxy mPlayerOutSetProxy = null;
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    private AudioManager mAudioManager;
    /**
     * The constructor builds a default policy; setAudioFocusPolicy can replace it only with a
     * non-null one.
     */
    private IAudioFocusPolicy mAudioFocusPolicy;

    /**
     * Holds the last percent posted by the player. It is reset to 0 on each open, and also when
     * getBufferPercentage finds no player.
     */
    private int mCurrentBufferPercentage;
    private boolean mCanPause = true;
    private boolean mCanSeekBack = true;
    private boolean mCanSeekForward = true;
    private boolean mAutoGainFocusEnabled = true;
    private boolean mCurrentControllerIsQuietMode = false;//当前是否是静默模式
    /**
     * True between requestAudioFocus and abandonAudioFocus. This lets focus be abandoned even
     * after automatic focus has been turned off.
     */
    private boolean mAudioFocusRequested = false;

    /**
     * These two timestamps bracket prepareAsync and onPrepared. They are used only to log how long
     * preparation took.
     */
    private long mPrepareStartTime = 0;
    private long mPrepareEndTime = 0;
    /**
     * -1 means there is no record. It is set from accepted progress ticks and successful seeks,
     * and cleared on open, on release and when a seek lands at 0.
     */
    private int mCurrentPlayingPosition = -1;//记录播放进度，用于IjkPlayer回跳情况
    /**
     * pause copies mCurrentPlayingPosition into this field. It is cleared by seekTo, open,
     * release, and by the first tick that does not need the pause correction.
     */
    private int mLastPausedPosition = -1;//记录暂停时的播放进度，用于IjkPlayer暂停后回跳较多时间的情况
    private Context mAppContext;
    /**
     * 更新进度条时间间隔
     */
    public int PROGRESS_UPDATE_INTERVAL_OUTSET = 200;
    /**
     * 是否使用外部设置的更新进度条时间间隔
     */
    public boolean mUseProgressIntervalOutset = false;
    /**
     * 当前使用的播放器类型
     */
    private AHMediaPlayerType mCurrentPlayerType = AHMediaPlayerConfig.getInstance().getPlayerType();

    /**
     * Assigned only by setVideoPath and setVideoURI(Uri). It is passed to every progress, buffer
     * and state callback, and start reuses it to reopen after a release.
     */
    private AHMediaInfo mMediaInfo;

    /**
     * Runs on the Timer's own thread and only posts MSG_UPDATE_PROGRESS, so all player reads
     * happen on the main thread. The controller is held weakly: once it has been collected, a tick
     * does nothing.
     */
    private static class ProgressTimerTask extends TimerTask {
        private WeakReference<AHMediaController> weakReference;

        public ProgressTimerTask(AHMediaController controller) {
            weakReference = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (weakReference != null) {
                AHMediaController controller = weakReference.get();
                if (controller != null) controller.mMainHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        }
    }
    /**
     * 播放进度计时器
     */
    private Timer mProgressTimer;
    /**
     * Kept so that cancelProgressTimer can cancel both the Timer and the task.
     */
    private TimerTask mProgressTimerTask;
    /**
     * The pause source: 1 for pause() and 2 for a transient loss of audio focus. It goes into the
     * "pausedBy" bundle entry of a PAUSED state, and focus gain checks it so it resumes only
     * pauses caused by focus. It is never reset to a default.
     */
    private int mPausedBy = 1;
    /**
     * The release source: 1 for a plain release, 2 for permanent focus loss, 3 for an error. It
     * goes into the "idleBy" bundle entry of the next IDLE state and is then reset to 0.
     */
    private int mIdleBy = 0;
    /**
     * The last autoSpdMode passed on to listeners. Speed reports that keep the same mode are not
     * forwarded.
     */
    private int mSpeedStatus = 0;
    /**
     * While false, the next progress tick is dropped. IDLE, PAUSED and release set it back to
     * false, so the first tick after each of them is discarded.
     */
    boolean updateProgress = false;

    /**
     * Bound to the main looper, so every listener fan-out driven by a message runs on the UI
     * thread, whichever thread the player calls back on.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if(mMediaPlayer == null){
                        LogUtil.e(TAG , "mediaplayer is null -> handleMessage");
                        return;
                    }
                    // The position is read and logged before the skip check below, so a dropped
                    // first tick still queries the player.
                    int position = mMediaPlayer.getCurrentPosition();
                    LogUtil.e(TAG , "ijk currenPosition: "+position);
                    //跳过第一次进度更新
                    if(!updateProgress){
                        updateProgress = true;
                        return;
                    }

                    int duration = mMediaPlayer.getDuration();
                    //防止记录进度和实时进度错乱，校对播放进度
                    if(mCurrentPlayingPosition > position && isUsingIjkMediaPlayer()){
                        LogUtil.e(TAG , "position jump back: lastPostion->"+mCurrentPlayingPosition+", position->"+position+", duration->"+duration);
                        position = mCurrentPlayingPosition;
                    }
                    //暂停时记录进度和实时进度错乱，校对播放进度
                    if(mLastPausedPosition > 0){
                        if(mLastPausedPosition > position && mLastPausedPosition - position > 1000 && isUsingIjkMediaPlayer()){
                            LogUtil.e(TAG , "position jump forward after pause: lastPausedPostion->"+mLastPausedPosition+", current position->"+position+", duration->"+duration);
                            position = mLastPausedPosition;
                        }else{
                            mLastPausedPosition = -1;
                        }
                    }
                    // Example: duration 60000 and position 60120 are clamped to 60000, so
                    // listeners never see progress above the duration.
                    if(position > duration){
                        //播完时会有少量超出
                        LogUtil.e(TAG , "position error: position->"+position+", duration->"+duration);
                        position = duration;
                    }
                    // A position or duration of 0 or less is neither recorded nor broadcast, so no
                    // progress callback fires until both are known.
                    if (position > 0 && duration > 0) {
                        mCurrentPlayingPosition = position;
                        mProgressChangeObservable.onProgressChange(mMediaInfo,  position, duration);
                    }
                    break;
                case MSG_UPDATE_BUFFER_PERCENT:
                    // The percent arrives in arg1 from mBufferingUpdateListener and is cached for
                    // getBufferPercentage.
                    mCurrentBufferPercentage = msg.arg1;
                    LogUtil.v(TAG, "onBufferingUpdate, mp:" + mMediaPlayer + ", percent : " + mCurrentBufferPercentage);
                    mBufferingUpdateObservable.onBufferingUpdate(mMediaInfo,  mCurrentBufferPercentage);
                    break;
                case MSG_UPDATE_BUFFER_STATE:
                    int bufferState = msg.arg1;
                    LogUtil.d(TAG, "[IMediaPlayer]onBufferStateChanged, bufferState : " + bufferState);
                    mBufferStateChangeObservable.onBufferStateChange(mMediaInfo, bufferState);
                    break;
                case MSG_UPDATE_PLAY_STATE:
                    // arg1 is the state the player reached and arg2 the target state it reported.
                    mCurrentState = msg.arg1;
                    int target = msg.arg2;
                    // The player listener attaches a bundle only when it was given one. A new
                    // bundle ensures idleBy or pausedBy can always be added.
                    Bundle bundle = msg.peekData();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // Reporting then zeroing mIdleBy means an IDLE state that did not come from
                    // release(idleBy) carries idleBy 0.
                    if (mCurrentState == STATE_IDLE) {
                        updateProgress = false;
                        bundle.putInt("idleBy", mIdleBy);
                        mIdleBy = 0;
                    } else if (mCurrentState == STATE_PAUSED) {
                        updateProgress = false;
                        bundle.putInt("pausedBy", mPausedBy);
                    }
                    // When an Ijk player that passes the cache checks pauses or completes,
                    // cacheShare is called on it.
                    if ((mCurrentState == STATE_PAUSED || mCurrentState == STATE_PLAYBACK_COMPLETED) && mMediaPlayer != null) {
                        if (isCanCacheVideo()) {
                            mMediaPlayer.cacheShare();
                        }
                    }

                    LogUtil.d(TAG, "[IMediaPlayer]state : " + AHVideoPlayerUtils.convertPlayState(mCurrentState) + ",   target : " + AHVideoPlayerUtils.convertPlayState(target) + ", bundle: " + bundle);
                    mPlayStateChangeObservable.onPlayStateChange(mMediaInfo,  mCurrentState, target, bundle);
                    // Completion clears the cache manager's current key. PREPARED gathers stream
                    // details into an AHCommMediaInfo and notifies those listeners only after the
                    // state listeners have run.
                    if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
                        VideoCacheManager.getInstance().setCurrentPlayVideoKey(null);
                    } else if (mCurrentState == STATE_PREPARED && mMediaPlayer != null) {
                        AHCommMediaInfo commMediaInfo = new AHCommMediaInfo();
                        commMediaInfo.setVideoWidth(mMediaPlayer.getVideoWidth());
                        commMediaInfo.setVideoHeight(mMediaPlayer.getVideoHeight());
                        commMediaInfo.setBitrate(mMediaPlayer.getBitrate());
                        commMediaInfo.setVideoBitrate(mMediaPlayer.getVideoBitrate());
                        commMediaInfo.setAudioBitrate(mMediaPlayer.getAudioBitrate());
                        commMediaInfo.setFps(mMediaPlayer.getFpsInline());
                        commMediaInfo.setChannel(mMediaPlayer.getChannel());
                        commMediaInfo.setSampleRate(mMediaPlayer.getSampleRate());
                        commMediaInfo.setAudioFormat(mMediaPlayer.getAudioFormat());
                        mCommMediaInfoObservable.notifyMediaInfo(commMediaInfo);
                    }
                    break;
                case MSG_UPDATE_ONINFO:
                    // The extended listeners also get this event. Because the message was built
                    // from two ints only, msg.obj and therefore the extra they receive is null.
                    mOnInfoObservable.onInfo(msg.arg1, msg.arg2);
                    mOnExtendInfoObservable.onInfo(msg.arg1,msg.obj);
                    break;
                // mExtendInfoListener calls its observable directly rather than posting this code.
                // When it is posted, it falls through to default, which only breaks.
                case MSG_UPDATE_EXTEND_ONINFO:
                    mOnExtendInfoObservable.onInfo(msg.arg1,msg.obj);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each Observable below keeps its own listener list, filled by the matching register and
     * unregister methods.
     */
    private ProgressChangeObservable mProgressChangeObservable = new ProgressChangeObservable();
    private BufferingUpdateObservable mBufferingUpdateObservable = new BufferingUpdateObservable();
    private BufferStateChangeObservable mBufferStateChangeObservable = new BufferStateChangeObservable();
    private PlayStateChangeObservable mPlayStateChangeObservable = new PlayStateChangeObservable();
    private OnInfoObservable mOnInfoObservable = new OnInfoObservable();
    private OnExtendInfoObservable mOnExtendInfoObservable = new OnExtendInfoObservable();
    private VideoTcpSpeedChangeObservable mVideoTcpSpeedChangeObservable = new VideoTcpSpeedChangeObservable();
    private VideoSizeChangeObservable mVideoSizeChangeObservable = new VideoSizeChangeObservable();
    private VideoCommMediaInfoObservable mCommMediaInfoObservable = new VideoCommMediaInfoObservable();
    private VideoPlayerHaltObservable mVideoPlayerHaltObservable = new VideoPlayerHaltObservable();
    private OnOpenVideoObservable mOnOpenVideoObservable = new OnOpenVideoObservable();

    /**
     * Runs on whatever thread the player calls back on, not through the handler. The render view
     * is resized only when both sizes are positive, but observers are told about every change,
     * including zero sizes.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            LogUtil.d(TAG, "[IMediaPlayer]onVideoSizeChanged, mp:" + mp + ", width : " + width + ", height : " + height + ", sarNum : " + sarNum + ", sarDen : " + sarDen);
            if (width > 0 && height > 0) {
                if (mSurfaceHolder != null && mSurfaceHolder.getRenderView() != null) {
                    mSurfaceHolder.getRenderView().setVideoSize(width, height);
                }
            }
            mVideoSizeChangeObservable.notifyVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    };

    /**
     * Only logs how long preparation took. The PREPARED state reaches listeners through
     * mPlayStateChangedListener instead.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            LogUtil.d(TAG, "[IMediaPlayer]onPrepared, mp:" + mp);
            mPrepareEndTime = System.currentTimeMillis();
            LogUtil.d(TAG, "cost time:" + (mPrepareEndTime - mPrepareStartTime));
        }
    };
    /**
     * Stops progress ticks at the end of playback. The COMPLETED state itself arrives through the
     * play-state listener.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    LogUtil.d(TAG, "[IMediaPlayer]onCompletion, mp:" + mp);
                    cancelProgressTimer();
                }
            };

    /**
     * Posts the event to the main thread and returns true, so the player treats it as handled.
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtil.d(TAG, "[IMediaPlayer]onInfo, mp:" + mp + ", arg1 : " + what + ", arg2 : " + extra);
                    mMainHandler.obtainMessage(MSG_UPDATE_ONINFO, what, extra).sendToTarget();
                    return true;
                }
            };

    /**
     * Unlike onInfo, this dispatches at once on the calling thread, without going through
     * mMainHandler.
     */
    private IMediaPlayer.OnExtendInfoListener mExtendInfoListener =
            new IMediaPlayer.OnExtendInfoListener() {
                @Override
                public boolean onInfo(int what, Object extra) {
                    LogUtil.d(TAG, "[IMediaPlayer]onInfo: arg1:" + what + " + arg2:" + extra);
                    mOnExtendInfoObservable.onInfo(what,extra);
                    return true;
                }
            };

    /**
     * Cancels the timer, then releases with idleBy 3. That path keeps queued state messages, so
     * states posted before the error still reach listeners; the next IDLE state carries idleBy 3.
     */
    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    LogUtil.d(TAG, "[IMediaPlayer]Error, mp:" + mp + ", framework_err:" + framework_err + "," + impl_err);
                    cancelProgressTimer();
                    release(3);
                    return true;
                }
            };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    mMainHandler.obtainMessage(MSG_UPDATE_BUFFER_PERCENT, percent, 0, null).sendToTarget();
                }
            };

    /**
     * A seek that lands at 0, whatever started it, clears the recorded position. Otherwise the
     * jump-back guard in the handler would keep reporting the old, higher position.
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    LogUtil.d(TAG, "[IMediaPlayer]onSeekComplete, mp:" + mp);
                    //跳回0时清空记录的播放进度
                    if(mp != null && mp.getCurrentPosition() == 0){
                        mCurrentPlayingPosition = -1;
                    }
                }
            };

    /**
     * Subtitle text is only logged and never forwarded.
     */
    private IMediaPlayer.OnTimedTextListener mTimedTextListener =
            new IMediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(IMediaPlayer mp, AHTimedText text) {
                    if (text != null) {
                        LogUtil.d(TAG, "[IMediaPlayer]onTimedText, mp:" + mp + ", text:" + text);
                    }
                }
            };

    /**
     * Called on the player's thread. The state, the target and an optional bundle are carried to
     * the handler in one message.
     */
    private IMediaPlayer.OnPlayStateChangedListener mPlayStateChangedListener =
            new IMediaPlayer.OnPlayStateChangedListener() {
                @Override
                public void onPlayStateChanged(IMediaPlayer mp, int playState, int target, Bundle bundle) {
                    Message message = mMainHandler.obtainMessage(MSG_UPDATE_PLAY_STATE, playState, target, null);
                    if (bundle != null) {
                        message.setData(bundle);
                    }
                    message.sendToTarget();
                }
            };

    private IMediaPlayer.OnBufferStateChangedListener mBufferStateChangedListener =
            new IMediaPlayer.OnBufferStateChangedListener() {
                @Override
                public void onBufferStateChanged(IMediaPlayer mp, int bufferState) {
                    mMainHandler.obtainMessage(MSG_UPDATE_BUFFER_STATE, bufferState, 0, null).sendToTarget();
                }
            };


    /**
     * Listeners are called on the calling thread only when the mode differs from the last one.
     * Example: modes 1, 1, 2 produce two notifications.
     */
    private IMediaPlayer.OnTcpSpeedStatusChangeListener mOnTcpSpeedStatusChangeListener =
            new IMediaPlayer.OnTcpSpeedStatusChangeListener() {
                @Override
                public void onSpeedStatusChanged(int autoSpdMode, float tcpSpeed) {
                    if (mSpeedStatus != autoSpdMode) {
                        mSpeedStatus = autoSpdMode;
                        mVideoTcpSpeedChangeObservable.notifyVideoTcpSpeedChanged(mSpeedStatus, tcpSpeed);
                    }
                }
            };

    /**
     * Each halt event is logged and forwarded at once on the calling thread.
     */
    private IMediaPlayer.OnVideoPlayHaltListener mVidoOnVideoPlayHaltListener =
            new IMediaPlayer.OnVideoPlayHaltListener() {
                @Override
                public void onHaltPlayEvent(long time) {
                    LogUtil.d(TAG, "mVidoOnVideoPlayHaltListener, onHaltPlayEvent, speed:" + time);
                    mVideoPlayerHaltObservable.onHaltPlayEvent(time);
                }

                @Override
                public void onHaltPlayOutFiveSecInterval(long time , boolean isTriggerSeek) {
                    LogUtil.d(TAG, "mVidoOnVideoPlayHaltListener, onHaltPlayOutFiveSecInterval, speed = " + time + ", isTriggerSeek = "+isTriggerSeek );
                    mVideoPlayerHaltObservable.onHaltPlayOutFiveSecInterval(time ,isTriggerSeek);
                }

                @Override
                public void onHaltPlayThreeTimeInOneMin(long time) {
                    LogUtil.d(TAG, "mVidoOnVideoPlayHaltListener, onHaltPlayThreeTimeInOneMin, speed:" + time);
                    mVideoPlayerHaltObservable.onHaltPlayThreeTimeInOneMin(time);
                }

                @Override
                public void onSmoothPlay(long time) {
                    LogUtil.d(TAG, "mVidoOnVideoPlayHaltListener, onSmoothPlay, speed:" + time);
                    mVideoPlayerHaltObservable.onSmoothPlay(time);
                }
            };


    public AHMediaController(Context context) {
        this(context, null);
    }

    public AHMediaController(Context context, IPlayerOutSetProxy playerOutSetProxy) {
        // The hex hash makes this controller's log tag unique among live instances.
        TAG = "[LFF]" + AHMediaController.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());
        // Keeps the application context, so the controller does not hold on to the caller's
        // context.
        mAppContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        if (playerOutSetProxy != null) {
            mPlayerOutSetProxy = playerOutSetProxy;
        }
        // Default policy: music stream and permanent focus gain (AUDIOFOCUS_GAIN). Its listener
        // turns focus changes into start, pause(2) or release(2).
        mAudioFocusPolicy = new IAudioFocusPolicy() {
            private int mStreamType = AudioManager.STREAM_MUSIC;
            private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;
            private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new
                    AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            switch (focusChange) {
                                case AudioManager.AUDIOFOCUS_GAIN:
                                    LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                                    // Resumes only if the pause came from a transient focus loss
                                    // and the player is still paused. A pause made by the caller
                                    // (pausedBy 1) stays paused.
                                    if (mPausedBy == 2 && mCurrentState == STATE_PAUSED) {
                                        start();
                                    }
                                    break;

                                case AudioManager.AUDIOFOCUS_LOSS:
                                    LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                                    // Permanent loss releases the player entirely. Listeners see
                                    // an IDLE state with idleBy 2.
                                    release(2);
                                    break;

                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                    LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient"));
                                    // An existing pause is left alone, so a pause made by the
                                    // caller keeps pausedBy 1 and is not resumed when focus
                                    // returns.
                                    if (mCurrentState != STATE_PAUSED) {
                                        pause(2);
                                    }
                                    break;

                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                    LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                                    // Ducking is only logged; the volume is left unchanged.
                                    break;
                            }
                        }
                    };

            @Override
            public int getDurationHint() {
                return mDurationHint;
            }

            @Override
            public int getStreamType() {
                return mStreamType;
            }

            @Override
            public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
                return mAudioFocusChangeListener;
            }
        };
    }

    /**
     * 设置视频路径
     *
     * @param path 视频路径
     */
    @Override
    public void setVideoPath(String path) {
        // Replaces the stored media info, then opens at once through setVideoInfo.
        mMediaInfo = new AHMediaInfo(path);
        setVideoInfo(mMediaInfo);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mMediaInfo = new AHMediaInfo(uri);
        setVideoInfo(mMediaInfo);
    }

    /**
     * Throws a RuntimeException for null info or a null URI, and otherwise opens the media
     * immediately. It does not store mediaInfo in mMediaInfo.
     */
    @Override
    public void setVideoInfo(AHMediaInfo mediaInfo) {
        LogUtil.d(TAG, "setVideoInfo : "+mediaInfo);
        if(mediaInfo == null || mediaInfo.getUri() == null){
            throw new RuntimeException("Media info cannot be empty!");
        }
        setVideoURI(mediaInfo.getUri(), mediaInfo.getHttpHeader(), mediaInfo.isCacheVideo(), mediaInfo.getCacheKey(), mediaInfo.getIsLooping());
    }

    /**
     * Copies the source parameters into fields, because openVideo and later reopens read them from
     * there.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers, boolean isCacheVideo, String cacheKey, boolean isLooping) {
        mUri = uri;
        mHeaders = headers;
        mIsCacheVideo = isCacheVideo;
        mCacheKey = cacheKey;
        mIsLooping = isLooping;
        openVideo();
    }

    /**
     * The steps are ordered: register globally, stop on a null URI, release the old player, drop
     * its queued messages so they cannot overwrite the new state, request focus, then build the
     * new player. Any failure goes to mErrorListener, which releases with idleBy 3.
     */
    private void openVideo() {
        AHGlobalMediaControllerHelper.registerMediaController(this);
        if (mUri == null) {
            return;
        }
        // 释放占用的视频文件
        release();
        //删除待发送的所有消息
        removeAllPendingMessages();
        //请求音频焦点
        requestAudioFocus();
        // Position markers belong to the previous media, so they are cleared before the new player
        // reports anything.
        mCurrentPlayingPosition = -1;
        mLastPausedPosition = -1;
        try {
            // The player is created fresh for each open, using the current value of
            // mCurrentPlayerType.
            mMediaPlayer = createPlayer(mCurrentPlayerType);
            //设置是否直播标识
            mMediaPlayer.setIsLive(mIsLive);
            // Open listeners receive the player before its data source and listeners are set, so
            // they can configure it first.
            mOnOpenVideoObservable.onOpenVideo(mMediaPlayer);
            VideoCacheManager.getInstance().setCurrentPlayVideoKey(mCacheKey);

            //设置缓存
            if (isCanCacheVideo()) {
                mUri = Uri.parse(VideoCacheManager.getInstance().genCacheProtocolUrl(mUri.toString()));
                mMediaPlayer.setCacheKey(mCacheKey);
                mMediaPlayer.prepareCache();
            }

            // All listeners are attached before setDataSource and prepareAsync, so callbacks from
            // preparation reach this controller.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnTimedTextListener(mTimedTextListener);
            mMediaPlayer.setOnPlayStateChangedListener(mPlayStateChangedListener);
            mMediaPlayer.setOnBufferStateChangedListener(mBufferStateChangedListener);
            mMediaPlayer.setOnTcpSpeedStatusChangeListener(mOnTcpSpeedStatusChangeListener);
            mMediaPlayer.setExtendOnInfoListener(mExtendInfoListener);
            mMediaPlayer.setVideoPlayerHaltListener(mVidoOnVideoPlayHaltListener);
            mMediaPlayer.setLooping(mIsLooping);

            // A new player follows the stored quiet mode, so muting persists across reopens.
            if (mCurrentControllerIsQuietMode) {
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mMediaPlayer.setVolume(1f, 1f);
            }

            mCurrentBufferPercentage = 0;
            // A URI with no scheme, or with a "file" scheme, is passed as a plain path string.
            // Other schemes go through the Context/Uri/headers overload on API 14 and later; below
            // that the headers are not passed.
            String scheme = mUri.getScheme();
            if (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file")) {
                mMediaPlayer.setDataSource(mUri.toString());

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
                } else {
                    mMediaPlayer.setDataSource(mUri.toString());
                }
            }
            // Binds the surface holder remembered from setSurfaceHolder. With no holder the
            // display is cleared.
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once. The timer starts right away, but ticks report nothing
            // until both position and duration are positive.
            mPrepareStartTime = System.currentTimeMillis();
            mMediaPlayer.prepareAsync();

            // 启动播放进度定时器
            startProgressTimer();

        } catch (IOException ex) {
            // IOException and other exceptions are handled the same way and differ only in the
            // report code. The error listener receives the partly built player and releases it.
            ex.printStackTrace();
            LogUtil.e(TAG, "openVideo error: "+ex.toString());
            cancelProgressTimer();
            mErrorListener.onError(mMediaPlayer, 1, 0);
            VideoLogReporter.reportErrorLog(139601, "uri:" + ((mUri != null) ? mUri.toString() : "") + ";\n" + ex.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "openVideo error: "+ex.toString());
            cancelProgressTimer();
            mErrorListener.onError(mMediaPlayer, 1, 0);
            VideoLogReporter.reportErrorLog(139602, "uri:" + ((mUri != null) ? mUri.toString() : "") + ";\n" + ex.toString());

        }
    }

    /**
     * 绑定 holder
     *
     * @param mp
     * @param holder
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        // Does nothing without a player. A null holder detaches the display; otherwise the holder
        // attaches itself to the player.
        LogUtil.d(TAG, "bind surface holder, mp:" + mp + ", holder:" + holder);
        if (mp == null) {
            return;
        }

        if (holder == null) {
            mp.setDisplay(null);///清空window
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    @Override
    public void setSurfaceHolder(IRenderView.ISurfaceHolder holder) {
        LogUtil.d(TAG, "setSurfaceHolder, holder:" + holder);
        if (holder == null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }

        mSurfaceHolder = holder;

        if (mMediaPlayer != null) {
            bindSurfaceHolder(mMediaPlayer, holder);
        }
    }

    @Override
    public void surfaceHolderDestroyed(IRenderView.ISurfaceHolder surfaceHolder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);///清空window
        }
        if (surfaceHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final IMediaPlayer player = mMediaPlayer;
            if (player instanceof ISurfaceTextureHolder) {
                ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) player;
                if (surfaceHolder.isDestroyed()) {
                    textureHolder.setSurfaceTexture(null);
                }
            }
        }
        mSurfaceHolder = null;
    }

    @Override
    public void setAudioFocusPolicy(IAudioFocusPolicy policy) {
        if (policy != null) {
            mAudioFocusPolicy = policy;
        }
    }

    /**
     * 启动播放进度定时器，通过handler在主线程更新进度
     */
    private void startProgressTimer() {
        // Cancelling first ensures only one Timer runs. The zero delay makes the first tick fire
        // at once; that tick is dropped while updateProgress is false.
        cancelProgressTimer();
        mProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask(this);
        if (mUseProgressIntervalOutset) {
            mProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_UPDATE_INTERVAL_OUTSET);
        } else {
            mProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_UPDATE_INTERVAL);
        }
    }

    /**
     * 取消播放进度计时器
     */
    private void cancelProgressTimer() {
        // Queued ticks are removed as well, so a tick posted just before a pause or completion is
        // not delivered afterwards.
        mMainHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    /**
     * 删除待发送的所有消息
     */
    private void removeAllPendingMessages() {
        // Removes state, progress and buffer messages. Info messages are left in the queue.
        removePlayerStateMessages();
        removePlayerProgressMessages();
        removePlayerBufferMessages();
    }

    private void removePlayerStateMessages() {
        mMainHandler.removeMessages(MSG_UPDATE_PLAY_STATE);
    }

    private void removePlayerProgressMessages() {
        mMainHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    private void removePlayerBufferMessages() {
        mMainHandler.removeMessages(MSG_UPDATE_BUFFER_PERCENT);
        mMainHandler.removeMessages(MSG_UPDATE_BUFFER_STATE);
    }


    /**
     * Unlike most register methods here, this one and the TCP-speed pair pass null straight to the
     * Observable.
     */
    public void registerOpenVideoListenerListener(IMediaPlayer.OnOpenVideoListener listener) {
        mOnOpenVideoObservable.registerObserver(listener);
    }

    public void unregisterOnOpenVideoListener(IMediaPlayer.OnOpenVideoListener listener) {
        if (listener != null) {
            mOnOpenVideoObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerProgressChangeListener(IProgressChangeListener listener) {
        if (listener != null) {
            mProgressChangeObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterProgressChangeListener(IProgressChangeListener listener) {
        if (listener != null) {
            mProgressChangeObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerBufferingUpdateListener(IBufferingUpdateListener listener) {
        if (listener != null) {
            mBufferingUpdateObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterBufferingUpdateListener(IBufferingUpdateListener listener) {
        if (listener != null) {
            mBufferingUpdateObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerBufferStateChangeListener(IBufferStateChangeListener listener) {
        if (listener != null) {
            mBufferStateChangeObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterBufferStateChangeListener(IBufferStateChangeListener listener) {
        if (listener != null) {
            mBufferStateChangeObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerPlayStateChangeListener(IPlayStateChangeListener listener) {
        if (listener != null) {
            mPlayStateChangeObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterPlayStateChangeListener(IPlayStateChangeListener listener) {
        if (listener != null) {
            mPlayStateChangeObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerOnExtendInfoListener(IMediaPlayer.OnExtendInfoListener listener) {
        if (listener != null) {
            mOnExtendInfoObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterOnExtendInfoListener(IMediaPlayer.OnExtendInfoListener listener) {
        if (listener != null) {
            mOnExtendInfoObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public void registerOnInfoListener(IOnInfoListener listener) {
        if (listener != null) {
            mOnInfoObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterOnInfoListener(IOnInfoListener listener) {
        if (listener != null) {
            mOnInfoObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerVideoTcpSpeedChangeListener(IVideoTcpSpeedChangeListener listener) {
        mVideoTcpSpeedChangeObservable.registerObserver(listener);
    }

    @Override
    public void unregisterVideoTcpSpeedChangeListener(IVideoTcpSpeedChangeListener listener) {
        mVideoTcpSpeedChangeObservable.unregisterObserver(listener);
    }

    /**
     * 获得当前视频下载速度
     */
    @Override
    public long getTcpSpeed() {
        // Returns 0 when there is no player.
        if (mMediaPlayer != null) {
            return mMediaPlayer.getTcpSpeed();
        }
        return 0;
    }

    //********************焦点控制***************

    private void requestAudioFocus() {
        // The flag is set whenever a request is made; the value returned by the AudioManager is
        // not examined.
        if (mAutoGainFocusEnabled) {
            mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(),
                    mAudioFocusPolicy.getStreamType(), mAudioFocusPolicy.getDurationHint());
            mAudioFocusRequested = true;
        }
    }

    private void abandonAudioFocus() {
        // Also runs when automatic focus was turned off after a request, so focus taken earlier is
        // still given back.
        if (mAutoGainFocusEnabled || mAudioFocusRequested) {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
            mAudioFocusRequested = false;
        }
    }


    /**
     * PLAYER_AUTO picks the Android player for m3u8 media and the Ijk proxy for anything else.
     * When IjkMediaCodecUtil.isMediaCodecEnable(null) is true, the result is wrapped in a
     * TextureCompatMediaPlayer; isUsingIjkMediaPlayer and getBitrate look through that wrapper.
     */
    public IMediaPlayer createPlayer(AHMediaPlayerType playerType) {
        IMediaPlayer mediaPlayer = null;
        switch (playerType) {
            case PLAYER_ANDROID_MEDIAPLAYER:
                mediaPlayer = new AndroidMediaPlayerProxy();
                break;
            case PLAYER_IJK_MEDIAPLAYER:
                mediaPlayer = new com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy();
                break;
            case PLAYER_OUT_SET:
                // Relies on an IPlayerOutSetProxy having been passed to the constructor.
                mediaPlayer = mPlayerOutSetProxy.getNewOutSetPlayer();
                break;
            case PLAYER_AUTO:// m3u8 android ，其余 ijk
                if (isM3u8Type()) {
                    mediaPlayer = new AndroidMediaPlayerProxy();
                } else {
                    mediaPlayer = new com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy();
                }
                break;
            default:
                break;
        }
        if (IjkMediaCodecUtil.isMediaCodecEnable(null)) {
            TextureCompatMediaPlayer textureCompatMediaPlayer = new TextureCompatMediaPlayer(mediaPlayer);
            return textureCompatMediaPlayer;
        }
        return mediaPlayer;
    }

    /**
     * Depends on mMediaInfo, so the choice follows the media set by setVideoPath or
     * setVideoURI(Uri).
     */
    private boolean isM3u8Type() {
        if (mMediaInfo != null && mMediaInfo.isM3u8Type()) {
            return true;
        }
        return false;
    }

    /**
     * True for a bare Ijk proxy or for a TextureCompatMediaPlayer wrapping one. This gates the
     * position corrections and caching.
     */
    private boolean isUsingIjkMediaPlayer() {
        boolean isUsingIjk = false ;
        if(mMediaPlayer != null)isUsingIjk =
                 mMediaPlayer instanceof com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy || (mMediaPlayer instanceof TextureCompatMediaPlayer
                        && ((TextureCompatMediaPlayer)mMediaPlayer).getInternalMediaPlayer() instanceof IjkMediaPlayerProxy);
        return isUsingIjk;
    }

    /**
     * 开始播放视频
     */
    @Override
    public void start() {
        // After a release the player is null, so start reopens the stored media and starts the new
        // player. Otherwise it starts the player and restarts the progress timer.
        LogUtil.d(TAG, "[controller] -> start");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> start");
            createMediaPlayerAndStartPlay();
            return;
        }

        mMediaPlayer.start();
        startProgressTimer();
    }

    /**
     * setVideoInfo runs openVideo. If that produced a player, start is called again and now takes
     * the direct path, issued right after prepareAsync.
     */
    private void createMediaPlayerAndStartPlay() {
        LogUtil.e(TAG, "[controller] -> createMediaPlayerAndStartPlay, mediaInfo:"+mMediaInfo);
        if(mMediaInfo != null){
            setVideoInfo(mMediaInfo);
            if (mMediaPlayer != null) {
                start();
            }
        }
    }

    /**
     * 暂停视频播放
     */
    @Override
    public void pause() {
        // A pause by the caller is recorded as pausedBy 1.
        pause(1);
    }

    /**
     * The position marker and mPausedBy are set before the null check. mPausedBy is set before the
     * player pauses, so the PAUSED state message carries the right source.
     */
    public void pause(int pauseBy) {
        if(mCurrentPlayingPosition >0){
            mLastPausedPosition = mCurrentPlayingPosition;
        }
        mPausedBy = pauseBy;
        LogUtil.d(TAG, "[controller] -> pause, pauseBy : "+mPausedBy);
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> pause, pauseBy"+mPausedBy);
            return;
        }

        // The timer stops here. updateProgress is cleared once the PAUSED state reaches the
        // handler.
        mMediaPlayer.pause();
        cancelProgressTimer();
    }


    @Override
    public void setQuietPlayMode(boolean isQuiet) {
        // Stored for future players and applied at once to the current one, as volume 0 or 1 on
        // both channels.
        mCurrentControllerIsQuietMode = isQuiet;
        if (mMediaPlayer != null) {
            if (isQuiet) {
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mMediaPlayer.setVolume(1f, 1f);
            }
        }
    }


    @Override
    public boolean getQuietPlayMode() {
        return mCurrentControllerIsQuietMode;
    }

    @Override
    public void setAutoGainFocusEnabled(boolean isEnabled) {
        // Turning it on from off requests focus at once, even with no player. Turning it off does
        // not abandon focus; the next release still does, through mAudioFocusRequested.
        if (!mAutoGainFocusEnabled && isEnabled) {
            mAutoGainFocusEnabled = isEnabled;
            requestAudioFocus();
        } else if (mAutoGainFocusEnabled && !isEnabled) {
            mAutoGainFocusEnabled = isEnabled;
        }
    }

    @Override
    public boolean getAutoGainFocusEnabled() {
        return mAutoGainFocusEnabled;
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "[controller] -> release");
        LogUtil.d("GKTEST23", "[controller] -> release");

        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> release");
            LogUtil.d("GKTEST23", "mediaplayer is null -> release");
            return;
        }
        release(1);
    }

    /**
     * Resets the markers, unregisters globally and stops the timer before touching the player, so
     * no tick reads a player that is being released.
     */
    public void release(int idleBy) {
        LogUtil.d(TAG, "[controller] -> release, idleBy:" + idleBy);
        LogUtil.d("GKTEST23", "[controller] -> release, idleBy:" + idleBy);
        mIdleBy = idleBy;
        mCurrentPlayingPosition = -1;
        mLastPausedPosition = -1;
        updateProgress = false;

        AHGlobalMediaControllerHelper.unregisterMediaController(this);
        cancelProgressTimer();

        // An error release (3) keeps queued state messages so listeners still receive them. Every
        // other release drops all queued messages.
        if (idleBy == 3) {
            removePlayerProgressMessages();
            removePlayerBufferMessages();
        } else {
            removeAllPendingMessages();
        }

        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> release");
            return;
        }
        LogUtil.d("GKTEST23", "ahmediacontroller release");
        // The surface holder is forgotten too, so after a reopen no surface is bound until
        // setSurfaceHolder is called again. Focus is given back only when a player existed.
        mMediaPlayer.release();
        mMediaPlayer = null;
        mSurfaceHolder = null;
        abandonAudioFocus();

        VideoCacheManager.getInstance().setCurrentPlayVideoKey(null);
    }


    /**
     * 设置播放速度
     * @param speed
     */
    @Override
    public void setSpeed(float speed) {
        // Not stored, so a player created by a later open starts at its default speed.
        if(mMediaPlayer != null){
            mMediaPlayer.setSpeed(speed);
        }
    }

    /**
     * Only clears the position markers and detaches the display. The player, the timer and audio
     * focus stay as they were.
     */
    public void releaseWithoutStop() {
        LogUtil.d(TAG, "[controller] -> releaseWithoutStop");
        mCurrentPlayingPosition = -1;
        mLastPausedPosition = -1;

        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> releaseWithoutStop");
            return;
        }

        mMediaPlayer.setDisplay(null);///清空window
    }

    @Override
    public int getDuration() {
        LogUtil.d(TAG, "[controller] -> getDuration");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> getDuration");
            return 0;
        }
        return mMediaPlayer.getDuration();
    }


    @Override
    public int getCurrentPosition() {
        LogUtil.d(TAG, "[controller] -> getCurrentPosition");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> getCurrentPosition");
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        LogUtil.d(TAG, "[controller] -> seekTo, msec:" + msec);
        mLastPausedPosition = -1;
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> seekTo");
            return;
        }
        if(msec < 0){
            LogUtil.e(TAG, "seek position error! position: "+msec);
            return;
        }

        if(mMediaPlayer.seekTo(msec)){
            mCurrentPlayingPosition = msec;
        }else {
            mCurrentPlayingPosition = -1;
        }
    }

    @Override
    public boolean isPlaying() {
        LogUtil.d(TAG, "[controller] -> isPlaying");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> isPlaying");
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        LogUtil.d(TAG, "[controller] -> getBufferPercentage");
        if (mMediaPlayer == null) {
            mCurrentBufferPercentage = 0;
            LogUtil.e(TAG, "mediaplayer is null -> getBufferPercentage");
        }
        return mCurrentBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public AHMediaPlayerType getMediaPlayerType() {
        return mCurrentPlayerType;
    }

    @Override
    public void setMediaPlayerType(AHMediaPlayerType playerType) {
        LogUtil.d(TAG, "setMediaPlayerType, playerType:" + playerType);
        if (playerType == null) {
            return;
        }
        mCurrentPlayerType = playerType;
        release();
        openVideo();
    }

    /**
     * 放开缓冲大小限制
     */
    @Override
    public void startBuffer() {
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> startBuffer");
            return;
        }
        mMediaPlayer.setBufferMaxSize(1024 * 1024 * 15);// 15M
    }

    /**
     * 限制缓冲大小
     */
    @Override
    public void stopBuffer() {
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> stopBuffer");
            return;
        }
        mMediaPlayer.setBufferMaxSize(1024); // 1K
    }


    /**
     * 判断是否可以缓存
     * 1.传入的缓存key不为空
     * 2.缓存文件夹已经设置
     * 3.播放的不是缓存的视频或是本地视频
     *
     * @return
     */
    private boolean isCanCacheVideo() {
        // The checks run in order and stop at the first that fails. The Ijk check comes first, so
        // with any other player the cache manager is never consulted.
        return isUsingIjkMediaPlayer()
                && mIsCacheVideo
                && !TextUtils.isEmpty(mCacheKey)
                && VideoCacheManager.getInstance().isSupportCacheRequest(mUri.toString())
                && !VideoCacheManager.getInstance().isExternalStorageSpaceExhausted()
                && VideoCacheManager.getInstance().isInitedCacheConfig();
    }

    @Override
    public long getBitrate(){
        if(mMediaPlayer != null){
            if(mMediaPlayer instanceof IjkMediaPlayerProxy
                    && ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer() != null
                    && ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer().getMediaInfo() != null
                    && ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer().getMediaInfo().mMeta != null){
                return  ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer().getMediaInfo().mMeta.mBitrate;
            }else if(mMediaPlayer instanceof TextureCompatMediaPlayer
                    && ((TextureCompatMediaPlayer) mMediaPlayer).getInternalMediaPlayer() != null){
                IMediaPlayer mediaPlayer = ((TextureCompatMediaPlayer) mMediaPlayer).getInternalMediaPlayer();
                if(mediaPlayer instanceof IjkMediaPlayerProxy
                        && ((IjkMediaPlayerProxy)mediaPlayer).getInternalMediaPlayer() != null
                        && ((IjkMediaPlayerProxy) mediaPlayer).getInternalMediaPlayer().getMediaInfo() != null
                        && ((IjkMediaPlayerProxy) mediaPlayer).getInternalMediaPlayer().getMediaInfo().mMeta != null){
                    return  ((IjkMediaPlayerProxy)mediaPlayer).getInternalMediaPlayer().getMediaInfo().mMeta.mBitrate;
                }
            }
        }
        return 0;
    }

    /**
     * 设置播放器更新进度条时间间隔
     */
    public void setProgressUpdateIntervalOutset(int PROGRESS_UPDATE_INTERVAL_OUTSET) {
        // Takes effect at the next startProgressTimer, and only while mUseProgressIntervalOutset
        // is true.
        this.PROGRESS_UPDATE_INTERVAL_OUTSET = PROGRESS_UPDATE_INTERVAL_OUTSET;
    }

    /**
     * 设置是否更新播放器更新进度条时间间隔
     */
    public void setUseProgressIntervalOutset(boolean mUseProgressIntervalOutset) {
        // Chooses between the outside interval and PROGRESS_UPDATE_INTERVAL the next time the
        // timer starts.
        this.mUseProgressIntervalOutset = mUseProgressIntervalOutset;
    }

    public AHMediaPlayerType getCurrentPlayerType() {
        return mCurrentPlayerType;
    }

    public void setCurrentPlayerType(AHMediaPlayerType mCurrentPlayerType) {
        // Unlike setMediaPlayerType, this does not reopen; the new type is used at the next
        // openVideo.
        this.mCurrentPlayerType = mCurrentPlayerType;
    }

    /**
     * 视屏view宽高变化监听
     **/
    @Override
    public void registerVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (listener != null) {
            mVideoSizeChangeObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (listener != null) {
            mVideoSizeChangeObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerCommMediaInfoListener(IMediaPlayer.OnCommMediaInfoListener listener) {
        if (listener != null) {
            mCommMediaInfoObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterCommMediaInfoListener(IMediaPlayer.OnCommMediaInfoListener listener) {
        if (listener != null) {
            mCommMediaInfoObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void registerVideoPlayerHaltListener(IMediaPlayer.OnVideoPlayHaltListener listener) {
        if (listener != null) {
            mVideoPlayerHaltObservable.registerObserver(listener);
        }
    }

    @Override
    public void unregisterVideoPlayerHaltListener(IMediaPlayer.OnVideoPlayHaltListener listener) {
        if (listener != null) {
            mVideoPlayerHaltObservable.unregisterObserver(listener);
        }
    }

    /**
     * Walks the list backwards while holding its lock. Listeners therefore run in reverse order of
     * registration, and one that unregisters itself during the call does not cause another to be
     * skipped.
     */
    public class ProgressChangeObservable extends Observable<IProgressChangeListener> implements IProgressChangeListener {
        @Override
        public void onProgressChange(AHMediaInfo mediaInfo, int progress, int duration) {
            LogUtil.v(TAG, "onProgressChange: position = " + progress + ", duration = " + duration + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onProgressChange(mediaInfo, progress, duration);
                }
            }
        }

    }


    /**
     * Same backwards dispatch under the lock, for buffer percentages.
     */
    public class BufferingUpdateObservable extends Observable<IBufferingUpdateListener> implements IBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(AHMediaInfo mediaInfo, int mCurrentBufferPercentage) {
            LogUtil.v(TAG, "onBufferingUpdate: percent = " + mCurrentBufferPercentage + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBufferingUpdate(mediaInfo, mCurrentBufferPercentage);
                }
            }
        }
    }

    /**
     * Same backwards dispatch, for buffer-state codes.
     */
    public class BufferStateChangeObservable extends Observable<IBufferStateChangeListener> implements IBufferStateChangeListener {
        @Override
        public void onBufferStateChange(AHMediaInfo mediaInfo, int bufferState) {
            LogUtil.d(TAG, "onBufferStateChange: bufferState = " + bufferState + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBufferStateChange(mediaInfo,  bufferState);
                }
            }
        }
    }

    /**
     * Receives the bundle the handler built, so every listener sees the same idleBy or pausedBy
     * values.
     */
    public class PlayStateChangeObservable extends Observable<IPlayStateChangeListener> implements IPlayStateChangeListener {
        @Override
        public void onPlayStateChange(AHMediaInfo mediaInfo, int playState, int target, Bundle bundle) {
            LogUtil.d(TAG, "onPlayStateChange: playState = " + AHVideoPlayerUtils.convertPlayState(playState) + ", targetState = " + AHVideoPlayerUtils.convertPlayState(target) + ", bundle =  " + bundle+", mediainfo: "+mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onPlayStateChange(mediaInfo, playState, target, bundle);
                }
            }
        }
    }

    /**
     * Backwards dispatch of what/extra pairs from the main-thread handler.
     */
    public class OnInfoObservable extends Observable<IOnInfoListener> implements IOnInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            LogUtil.d(TAG, "OnInfoObservable: what = " + what + ", extra = " + extra);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onInfo(what, extra);
                }
            }
        }
    }

    /**
     * Returns true whatever the listeners return; their results are ignored.
     */
    public class OnExtendInfoObservable extends Observable<IMediaPlayer.OnExtendInfoListener> implements IMediaPlayer.OnExtendInfoListener {

        @Override
        public boolean onInfo(int what, Object extra) {
            LogUtil.d(TAG, "OnExtendInfoObservable: what = " + what + ", extra = " + extra);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onInfo(what,extra);
                }
            }
            return true;
        }
    }


    /**
     * Called only when the speed mode changes; it invokes onVieoTcpSpeedChange on each listener.
     */
    public class VideoTcpSpeedChangeObservable extends Observable<IVideoTcpSpeedChangeListener> {
        public void notifyVideoTcpSpeedChanged(int changedStatus, float speed) {
            LogUtil.d(TAG, "video tcp-speed changed:");
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onVieoTcpSpeedChange(changedStatus, speed);
                }
            }
        }
    }

    /**
     * Runs on the player's callback thread, because mSizeChangedListener is not routed through the
     * handler.
     */
    public class VideoSizeChangeObservable extends Observable<IMediaPlayer.OnVideoSizeChangedListener> {
        public void notifyVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onVideoSizeChanged(mp, width, height, sarNum, sarDen);
                }
            }
        }
    }

    /**
     * Fed once per PREPARED state, after the state listeners have been notified.
     */
    public class VideoCommMediaInfoObservable extends Observable<IMediaPlayer.OnCommMediaInfoListener> {
        public void notifyMediaInfo(AHCommMediaInfo info) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onMediaInfo(info);
                }
            }
        }
    }

    /**
     * Unlike the other observables, this walks forward, so listeners are called in registration
     * order.
     */
    public class VideoPlayerHaltObservable extends Observable<IMediaPlayer.OnVideoPlayHaltListener> {
        public void onHaltPlayEvent(long speed) {
            synchronized (mObservers) {
                for (int i = 0; i < mObservers.size(); i++) {
                    mObservers.get(i).onHaltPlayEvent(speed);
                }
            }
        }

        public void onHaltPlayOutFiveSecInterval(long speed , boolean isNeedTipRefreshService) {
            synchronized (mObservers) {
                for (int i = 0; i < mObservers.size(); i++) {
                    mObservers.get(i).onHaltPlayOutFiveSecInterval(speed ,isNeedTipRefreshService);
                }
            }
        }

        public void onHaltPlayThreeTimeInOneMin(long speed) {
            synchronized (mObservers) {
                for (int i = 0; i < mObservers.size(); i++) {
                    mObservers.get(i).onHaltPlayThreeTimeInOneMin(speed);
                }
            }
        }

        public void onSmoothPlay(long speed) {
            synchronized (mObservers) {
                for (int i = 0; i < mObservers.size(); i++) {
                    mObservers.get(i).onSmoothPlay(speed);
                }
            }
        }
    }

    /**
     * Called from openVideo right after the player is created, before its data source is set.
     */
    public class OnOpenVideoObservable extends Observable<IMediaPlayer.OnOpenVideoListener> implements IMediaPlayer.OnOpenVideoListener {

        @Override
        public void onOpenVideo(IMediaPlayer mp) {
            LogUtil.d(TAG, "onOpenVideo");
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onOpenVideo(mp);
                }
            }
        }
    }
}
