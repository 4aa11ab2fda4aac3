/*
 * Runs a started Android service that plays one audio source at a time, named by a raw resource
 * name, an "asset:/" path or a URI string. The static play, pause and stop helpers send command
 * intents to the service class held in gMediaPlayService, and onStartCommand routes each command
 * by comparing the requested name with mCurPlayFileName. A new source goes through
 * initAudioPlayer, which releases the old player and prepares an AudioPlayer asynchronously;
 * onPrepared then calls play, which requests audio focus, seeks to the saved mPosition and starts
 * fades and refreshes on mHandler. Every state change goes out as a local ACTION_AUDIO_PLAY_STATE
 * broadcast and is kept in mPlayerState, which later decides between resuming and restarting.
 */
package com.calbedor.ahaudioplayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 抽象的音频服务，注意设置服务类
 *
 */
public class MediaPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "MediaPlayService";
    /**
     * Volume applied to both channels; fadeDown and fadeUp step it between a 0.2 floor and a 1.0
     * ceiling.
     */
    private float mCurrentVolume = 1.0f;
    private AudioManager mAudioManager;
    /**
     * Pending start position in milliseconds. It is set from the intent extra, by pause and by
     * error broadcasts, and play() consumes it once by seeking and then zeroing it.
     */
    private int mPosition = 0;
    /**
     * Cached duration; 0 or below means duration() must query the player again.
     */
    private int mDurationOverride = -1;// 指定的时长
    /**
     * Set by AudioPlayer.onPrepared; position(), duration() and seek() also need mIsPlayerReady
     * before they touch the player.
     */
    private boolean mIsInitialized = false;// 是否初始化成功
    private boolean mIsPlayerReady = false;
    private String mCurPlayFileName;// 当前播放的音频文件
    /**
     * Set in onDestroy so the receiver ignores any broadcast that arrives after teardown.
     */
    private boolean mReceiverUnregistered = false;// 是否销毁

    private static final int REFRESH = 5;
    private static final int TRACK_ENDED = 1;
    private static final int SERVER_DIED = 2;
    private static final int FADEDOWN = 3;
    private static final int FADEUP = 4;

    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_COMPLETION = 3;
    public static final int STATE_ERROR = 9;
    public static final int STATE_PREPARE = -1;

    public static final  String PLAY_ACTION = "com.android.media.servicecommand.play";
    public static final  String PAUSE_ACTION = "com.android.media.servicecommand.pause";
    public static final  String STOP_ACTION = "com.android.media.servicecommand.stop";

    public static final String ACTION_AUDIO_PLAY_STATE = "com.calbedor.audio.play";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_STATE = "state";
    public static final String KEY_POSITION = "position";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_MSG = "msg";

    public static final String KEY_FILE_NAME = "filename";

    /**
     * Class the static helpers put into their intents; a subclass can replace it with
     * setServiceClass so commands start that subclass.
     */
    private static Class<? extends MediaPlayService> gMediaPlayService = MediaPlayService.class;
    protected static void setServiceClass(Class<? extends MediaPlayService> clazz) {
        gMediaPlayService = clazz;
        LogUtils.i(TAG, "setServiceClass:" + clazz);
    }

    protected static Class<? extends MediaPlayService> getServiceClass() {
        return MediaPlayService.gMediaPlayService;
    }

    /**
     * True only when a transient focus loss paused active playback; a later focus gain then
     * resumes it.
     */
    private boolean mPausedByTransientLossOfFocus = false;// 是否是播放过程中失去焦点
    private boolean mPausedByHeadsetPlugOut = false;
    /**
     * Value of the headset broadcast's "state" extra that the receiver treats as plugged in.
     */
    private static final int HEADSET_PLUG_IN = 1;

    public static void play(Context context, String fileName, int pos) {
        Intent intent = new Intent(context, MediaPlayService.getServiceClass());
        intent.setAction(MediaPlayService.PLAY_ACTION);
        intent.putExtra(KEY_FILE_NAME, fileName);
        // The position extra is added only when positive, so with 0 the service keeps whatever
        // mPosition it already holds, such as the one saved by pause.
        if (pos > 0) {
            intent.putExtra(MediaPlayService.KEY_POSITION, pos);
        }
        safeStartService(context, intent);
    }

    public static void pause(Context context, String fileName) {
        Intent intent = new Intent(context, MediaPlayService.getServiceClass());
        intent.setAction(MediaPlayService.PAUSE_ACTION);
        intent.putExtra(KEY_FILE_NAME, fileName);
        safeStartService(context, intent);
    }

    public static void stop(Context context, String fileName) {
        Intent intent = new Intent(context, MediaPlayService.getServiceClass());
        intent.setAction(MediaPlayService.STOP_ACTION);
        intent.putExtra(KEY_FILE_NAME, fileName);
        safeStartService(context, intent);
    }

    private static void safeStartService(Context context, Intent intent) {
        try {
            // Any exception from starting the service is printed and swallowed, so callers never
            // see a failure.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients control the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerReceiver();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PLAY_ACTION);
        filter.addAction(PAUSE_ACTION);
        filter.addAction(STOP_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // onReceive acts only on the headset action; the three command actions registered here are
        // ignored by it.
        registerReceiver(mIntentReceiver, filter);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((isPlaying())) {
            // Pausing first broadcasts STATE_PAUSED with the last position before the player is
            // released.
            pause();
        }
        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
        // Pending fade and refresh messages are dropped so they cannot run after the player is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        unregisterReceiver(mIntentReceiver);
        mIntentReceiver = null;
        mReceiverUnregistered = true;
    }

    /**
     * 响应Intent进行操作：play/pause/stop
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent arrives when the system recreates this START_STICKY service; there is
            // no command to run.
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        String fileName = intent.getStringExtra(KEY_FILE_NAME);
        // mPosition changes only when the intent carries a position, so an earlier saved position
        // survives intents without one.
        if (intent.hasExtra(KEY_POSITION)) {
            this.mPosition = intent.getIntExtra(KEY_POSITION, 0);
        }

        LogUtils.d(TAG, "onStartCommand action:" + action
                + " fileName:" + fileName + " mPosition：" + this.mPosition
                + "; mPlayerState: " + this.mPlayerState);
        if (!TextUtils.isEmpty(fileName)) {
            if (PLAY_ACTION.equals(action)) {
                // A nonzero position for the current file means resume. In error, stop, completion
                // or prepare states the player is rebuilt by resumePlay; in playing or paused
                // states play() just seeks and starts.
                if (this.mPosition != 0 && fileName.equals(mCurPlayFileName)) {
                    if (this.mPlayerState != STATE_PLAYING
                            && this.mPlayerState != STATE_PAUSED) {
                        resumePlay(fileName);
                    } else {
                        play();
                    }
                } else {
                    this.initAudioPlayer(fileName);
                    // initAudioPlayer's reset() zeroes mPosition when a file was current. For
                    // example, play("a", 3000) while "b" plays sets 3000, reset drops it to 0, and
                    // this restores 3000 so onPrepared's play() seeks there. The check skips the
                    // restore if initialization failed and cleared the name.
                    if (intent.hasExtra(KEY_POSITION) && fileName.equals(mCurPlayFileName)) {
                        this.mPosition = intent.getIntExtra(KEY_POSITION, 0);
                    }
                }
            } else if (PAUSE_ACTION.equals(action)) {
                // Pause and stop act only on the current file; any other name gets a STATE_ERROR
                // broadcast instead.
                if (fileName.equals(mCurPlayFileName)) {
                    pause();
                } else {
                    this.notifyChange(fileName, STATE_ERROR, "需要暂停的资源不存在");
                }
            } else if (STOP_ACTION.equals(action)) {
                if (fileName.equals(mCurPlayFileName)) {
                    stop(false);
                } else {
                    this.notifyChange(fileName, STATE_ERROR, "需要停止的资源不存在");
                }
            }
        }
        return START_STICKY;
    }

    /**
     * 恢复播放
     *
     * @param fileName
     */
    private void resumePlay(String fileName) {
        // initAudioPlayer zeroes mPosition through reset(), so the position is saved first and put
        // back afterwards for play() to seek to. The nonzero position also keeps the
        // duplicate-source check from rejecting the same name.
        LogUtils.w(TAG, "[Error Restore] so resumePlay:" + fileName
                + "; mPosition:" + this.mPosition);
        int pos = this.mPosition;
        initAudioPlayer(fileName);
        this.mPosition = pos;
    }

    /**
     * MediaPlayer that remembers its source name and sends error, completion and info callbacks to
     * the service. Its own prepared callback sets mIsInitialized before handing off to the
     * service's onPrepared.
     */
    private class AudioPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {

        private MediaPlayService playService = null;
        private String fileName;

        public AudioPlayer(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Must be called before either setDataSourceAndPrepare: the Uri variant uses playService
         * as its Context, and the listeners must be in place before preparation finishes.
         */
        public void setPlayService(MediaPlayService playService) {
            this.playService = playService;
            setOnPreparedListener(this);
            setOnErrorListener(this.playService);
            setOnCompletionListener(this.playService);
            setOnInfoListener(this.playService);
        }

        public void setDataSourceAndPrepare(FileDescriptor fd, long offset, long length)
                throws IllegalArgumentException, SecurityException, IllegalStateException,
                IOException {
            setDataSource(fd, offset, length);
            // Preparation is asynchronous; playback begins only when onPrepared fires later.
            prepareAsync();
        }

        public void setDataSourceAndPrepare(Uri uri) throws IllegalArgumentException,
                SecurityException, IllegalStateException, IOException {
            setDataSource(playService, uri);
            prepareAsync();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mIsInitialized = true;
            playService.onPrepared(mp);
        }

        String getFileName() {
            return fileName;
        }
    }

    private AudioPlayer mPlayer;

    private void initAudioPlayer(final String fileName) {
        try {
            LogUtils.i(TAG, ">> initAudioPlayer " + fileName+" mPausedByHeadsetPlugOut:"+mPausedByHeadsetPlugOut
                    +" mPausedByTransientLossOfFocus:"+mPausedByTransientLossOfFocus);
            // A zero position for the file already loaded is rejected as a duplicate request, and
            // the current player is left untouched.
            if (this.mPosition == 0 && !TextUtils.isEmpty(fileName) &&
                    fileName.equals(mCurPlayFileName)) {
                this.notifyChange(fileName, STATE_ERROR, "重复的资源");
                return;
            }
            // Listeners are told the previous source stopped before its player is released by
            // reset().
            if (null != mPlayer && null != mCurPlayFileName && !mCurPlayFileName.equals(fileName)){
                LogUtils.w(TAG, " 新的播放资源进入; so Stop LastUrl:" + mCurPlayFileName);
                notifyChange(mCurPlayFileName, STATE_STOP, "新的播放资源进入");
            }
            reset();
            mCurPlayFileName = fileName;
            mPlayer = new AudioPlayer(fileName);
            mPlayer.setPlayService(this);

            // Sources are resolved in order: a raw resource with this name, then an "asset:/" path
            // with the prefix stripped, otherwise the string is parsed as a URI. Both URI branches
            // take the same path.
            int uriRes = getResources().getIdentifier(fileName, "raw", getPackageName());
            if (uriRes != 0) {
                AssetFileDescriptor fd = getResources().openRawResourceFd(uriRes);
                mPlayer.setDataSourceAndPrepare(fd.getFileDescriptor(), fd.getStartOffset(),fd.getLength());
                // The descriptor is closed as soon as the data source has been set.
                fd.close();
            } else if (fileName.startsWith("asset:/")) {
                AssetFileDescriptor fd = getAssets().openFd(fileName.replace("asset:/", ""));
                mPlayer.setDataSourceAndPrepare(fd.getFileDescriptor(), fd.getStartOffset(),fd.getLength());
                fd.close();
            } else if(fileName.startsWith("content://")) {
                mPlayer.setDataSourceAndPrepare(Uri.parse(fileName));
            } else {
                mPlayer.setDataSourceAndPrepare(Uri.parse(fileName));
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            LogUtils.e(TAG, "initAudioPlayer: " + e);
            // Only IOException reaches the onOpenUrlFailed hook; argument and state errors are
            // logged and broadcast as errors.
            mCurPlayFileName = null;
            onOpenUrlFailed(e);
            return;
        } catch (IllegalArgumentException e){
            LogUtils.e(TAG, "initAudioPlayer: " + e);
            e.printStackTrace();
            notifyChange(fileName, STATE_ERROR, "initAudioPlayer: " + e);
            mCurPlayFileName = null;
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "initAudioPlayer: " + e);
            e.printStackTrace();
            notifyChange(fileName, STATE_ERROR, "initAudioPlayer: " + e);
            mCurPlayFileName = null;
        }
    }

    /**
     * Empty hook that subclasses can override to react when a source cannot be opened.
     */
    protected void onOpenUrlFailed(IOException e) {
    }

    /**
     * Releases the current player and clears per-source state. mPosition is zeroed only if a file
     * was current, so a position sent with the first play on a fresh service survives.
     */
    private void reset() {
        if (null != mPlayer) {
            mPlayer.reset();
            mPlayer.release();
            LogUtils.e(TAG, "reset AudioPlayer: ");
        }
        mIsInitialized = false;
        mIsPlayerReady = false;
        if (!TextUtils.isEmpty(mCurPlayFileName)) {
            mPosition = 0;
        }
        // Zeroing the cache makes duration() read the new player's length.
        mDurationOverride = 0;
        mCurPlayFileName = null;
    }

    private void play() {
        LogUtils.d(TAG, ">> play(), mPosition:" + mPosition);

        synchronized (this) {
            // A result of 0 means focus was refused; playback is abandoned and the subclass hook
            // is told.
            final int focusLock = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (focusLock == 0) {
                onAudioFocusConflict();
                LogUtils.i(TAG, "<< start: phone call is ongoing, can not play music!");
                return;
            }

            if (null == mPlayer) {
                return;
            }
            // Set before seeking because seek() ignores requests until the player is marked ready.
            mIsPlayerReady = true;
            if (mPosition != 0) {
                seek(mPosition);
                // Zeroed so later play() calls, for example after a pause, do not seek back again.
                mPosition = 0;
            }

            mPlayer.start();

            LogUtils.d(TAG, "MediaPlayer start done.");
            mHandler.removeMessages(FADEDOWN);
            // The fade starts from the current volume, and REFRESH begins the periodic playing
            // broadcasts.
            mHandler.sendEmptyMessage(FADEUP);
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    private boolean isPlaying() {
        synchronized (this) {
            if (null != mPlayer) {
                return mPlayer.isPlaying();
            }
            return false;
        }
    }

    private void pause() {
        LogUtils.i(TAG, ">> pause()");

        synchronized (this) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mHandler.removeMessages(REFRESH);
                    // Saves the pause point so a later PLAY for the same file resumes there
                    // through play().
                    mPosition = position();
                    notifyChange(mCurPlayFileName, STATE_PAUSED, "主动暂停");
                }
            }
        }
    }

    /**
     * Releases the player, broadcasts COMPLETION or STOP depending on isCompleted, clears the
     * current file and stops the service. State is cleared even when no player exists.
     */
    private void stop(boolean isCompleted) {
        LogUtils.i(TAG, ">> stop(), isCompleted:" + isCompleted);
        synchronized (this) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                if (isCompleted) {
                    notifyChange(mCurPlayFileName, STATE_COMPLETION, null);
                }else{
                    notifyChange(mCurPlayFileName, STATE_STOP, null);
                }
            }
            mCurPlayFileName = null;
            mPosition = 0;
            mDurationOverride = 0;
            stopSelf();
        }
    }

    private void seek(long whereto) {
        LogUtils.i(TAG, ">> seek(" + whereto + ")");

        if (mPlayer == null) {
            return;
        }
        // Requests before preparation are dropped. The target is clamped to [0, duration]; for
        // example, 90000 with a 60000 ms track seeks to 60000.
        if (mIsInitialized && mIsPlayerReady) {
            if (whereto < 0) {
                whereto = 0;
            }
            long duraction = mPlayer.getDuration();
            if (whereto >= duraction) {
                whereto = duraction;
            }
            mPlayer.seekTo((int) whereto);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("mHandler.handleMessage " + msg.what);
            switch (msg.what) {
                case FADEDOWN:
                    fadeDown();
                    break;
                case FADEUP:
                    fadeUp();
                    break;
                case REFRESH:
                    refresh();
                    break;
                case SERVER_DIED:
                    // SERVER_DIED is accepted but does nothing.
                    break;
            }
        }
    };

    private void fadeDown() {
        LogUtils.i(TAG, ">> fadeDown()");

        if (mPlayer == null) {
            return;
        }
        // Each step lowers the volume by 0.05 and repeats every 10 ms until it reaches the 0.2
        // floor; from 1.0 this takes about sixteen steps.
        mCurrentVolume -= .05f;
        if (mCurrentVolume > .2f) {
            mHandler.sendEmptyMessageDelayed(FADEDOWN, 10);
        } else {
            mCurrentVolume = .2f;
        }
        mPlayer.setVolume(mCurrentVolume, mCurrentVolume);
    }

    private void fadeUp() {
        LogUtils.i(TAG, ">> fadeUp()");

        if (mPlayer == null) {
            return;
        }

        // Each step raises the volume by 0.05 every 50 ms until it is clamped at 1.0; from 0 this
        // takes about twenty steps, roughly one second.
        mCurrentVolume += .05f;
        if (mCurrentVolume < 1.0f) {
            mHandler.sendEmptyMessageDelayed(FADEUP, 50);
        } else {
            mCurrentVolume = 1.0f;
        }
        mPlayer.setVolume(mCurrentVolume, mCurrentVolume);
    }

    private void refresh() {
        if (mPlayer == null) {
            return;
        }

        try {
            // While playing, a STATE_PLAYING broadcast goes out every 500 ms. Removing first keeps
            // only one REFRESH pending, and the loop ends once playback stops.
            if (mPlayer.isPlaying()) {
                notifyChange(mCurPlayFileName, STATE_PLAYING, null);
                mHandler.removeMessages(REFRESH);
                mHandler.sendEmptyMessageDelayed(REFRESH, 500);
            } else {
                mHandler.removeMessages(REFRESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 until the current player is both initialized and marked ready.
     */
    public int position() {
        if (mIsInitialized && mIsPlayerReady && mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return -1;
    }

    public int duration() {

        // Once the player reports a positive length it is cached until reset() or stop() clears
        // it; before the player is ready the result is 0.
        if (mDurationOverride > 0) {
            return mDurationOverride;
        }
        if (mIsInitialized && mIsPlayerReady && null != mPlayer) {
            mDurationOverride = mPlayer.getDuration();
            return mDurationOverride;
        }
        return 0;
    }

    /**
     * 音频焦点监听器
     */
    private android.media.AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            LogUtils.i(TAG,">> onAudioFocusChange[-1:loss -2:transient -3:duck 1:gain] " + focusChange);
            // With no player there is nothing to control, so focus is given back.
            if (mPlayer == null) {
                mAudioManager.abandonAudioFocus(this);
                return;
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // If a transient loss paused playback, the player restarts and the flag
                    // clears. The fade-up then raises the volume, and refresh() restarts the
                    // position broadcasts.
                    if (!mPlayer.isPlaying() && mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        mPlayer.start();
                    }
                    if (!isPlaying() && mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        mCurrentVolume = 0f;
                        mPlayer.setVolume(mCurrentVolume, mCurrentVolume);
                        mPlayer.start();
                    } else {
                        mHandler.removeMessages(FADEDOWN);
                        mHandler.sendEmptyMessage(FADEUP);
                    }
                    refresh();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        // A permanent loss clears the flag, so a later gain will not resume
                        // playback.
                        mPausedByTransientLossOfFocus = false;
                    }
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        // Marked only if audio was actually playing, so a gain resumes only what
                        // this loss interrupted.
                        mPausedByTransientLossOfFocus = true;
                    }
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducking lowers the volume to the 0.2 floor instead of pausing.
                    mHandler.removeMessages(FADEUP);
                    mHandler.sendEmptyMessage(FADEDOWN);
                    break;
                default:
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.d(TAG, "onCompletion Position:" + mPlayer.getCurrentPosition() + "; getDuration:" + mPlayer.getDuration());
        // Completion more than 2000 ms before the reported duration counts as failure. For
        // example, stopping at 45000 of 60000 is below 58000 and calls onError(-100); the error
        // broadcast saves 45000 in mPosition and sets STATE_ERROR, so the next PLAY for that file
        // goes through resumePlay and seeks back.
        if(mPlayer.getCurrentPosition() < (mPlayer.getDuration() - 2 * 1000) ){
            onError(mPlayer, -100, 0);
        }else{
            stop(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        LogUtils.e(TAG, "onError what:" + what + " extra:" + extra);
        // Broadcasting before any release lets notifyChange copy the current position into
        // mPosition while the player still exists.
        notifyChange(mCurPlayFileName, STATE_ERROR, "onError errorCode:" + what + " extra:" + extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtils.d(TAG, "onError: MEDIA_ERROR_SERVER_DIED");
                mIsInitialized = false;
                mPlayer.release();
                // A dead media server makes the player unusable, so it is dropped; a later PLAY
                // builds a new one.
                mPlayer = null;

                mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(SERVER_DIED), 2000);
                return true;
            default:
                LogUtils.d(TAG, "onError: what=" + what + ", extra=" + extra);
                break;
        }
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (null == mp) {
            LogUtils.e(TAG, "onInfo with null media player!");
        }

        // Info events are not handled; false leaves them to the player.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.i(TAG, ">> onPrepared()");
        // Callbacks from a player already replaced by a newer initAudioPlayer call are ignored.
        if (!mp.equals(mPlayer)) {
            return;
        }
        mIsPlayerReady = true;
        mPlayer = (AudioPlayer) mp;
        // duration() can read the player now that both ready flags are set; a zero length is
        // reported as a corrupt file and playback does not start.
        if (duration() == 0) {
            LogUtils.e(TAG, "onPrepared, bad media: duration is 0");
            notifyChange(mCurPlayFileName, STATE_ERROR, "已损坏的资源文件");
            mCurPlayFileName = null;
            return;
        }
        play();
    }

    /**
     * 电话通话时打开音乐播放器的error处理
     */
    protected void onAudioFocusConflict() {
        LogUtils.i(TAG, "onAudioFocusConflict:" + this);
    }

    /**
     * 耳机插拔广播接收
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (mReceiverUnregistered) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                int isPlugin = 0;
                // isPlugin is 0 when the state extra is 1 (plugged in) and 1 for anything else.
                // The first unplug event sets mPausedByHeadsetPlugOut and pauses; the next headset
                // event of either kind only clears the flag and does not resume.
                if (intent.getIntExtra("state", -1) == HEADSET_PLUG_IN) {
                    isPlugin = 0;
                } else {
                    isPlugin = 1;
                }
                LogUtils.d(TAG, "HEADSET_PLUG_IN :" + isPlugin );
                if (!mPausedByHeadsetPlugOut) {
                    if (isPlugin == 1) {
                        mPausedByHeadsetPlugOut = true;
                        pause();
                    }
                } else {
                    mPausedByHeadsetPlugOut = false;
                }
            }
        }

    };

    /**
     * Builds the local broadcast for one state change and records it in mPlayerState. PLAYING and
     * PAUSED carry position and duration, PAUSED and ERROR carry the message, and other states
     * carry only source and state. msg must be a String or null.
     */
    private void notifyChange(String fileName, int state, Object msg) {
        LogUtils.i(TAG, "sendLocalBroadcast fileName:" + fileName + " state:" + state
                + ",extra:" + msg+", duration:"+duration());
        Intent actionIntent = new Intent();
        actionIntent.setAction(ACTION_AUDIO_PLAY_STATE);
        actionIntent.putExtra(KEY_SOURCE, fileName);
        actionIntent.putExtra(KEY_STATE, state);
        if (state == STATE_PLAYING) {
            actionIntent.putExtra(KEY_POSITION, position());
            actionIntent.putExtra(KEY_DURATION, duration());
        } else if (state == STATE_PAUSED) {
            actionIntent.putExtra(KEY_POSITION, position());
            actionIntent.putExtra(KEY_DURATION, duration());
            actionIntent.putExtra(KEY_MSG, (String) msg);
        } else if (state == STATE_ERROR) {
            actionIntent.putExtra(KEY_MSG, (String) msg);
            LogUtils.i(TAG, "[STATE_ERROR]， postion:" + position());
            // An error stores the current position so a later PLAY for the same file can resume
            // from it.
            if (position() > 0){
                mPosition = position();
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(actionIntent);
        savePlayerState(state);
    }

    /**
     * Last broadcast state, starting at STATE_PREPARE; onStartCommand reads it to choose between
     * resumePlay and play().
     */
    int mPlayerState = STATE_PREPARE;

    private void savePlayerState(int state) {
        this.mPlayerState = state;
    }
}
