/*
 * Adapts an IjkMediaPlayer to the app's IMediaPlayer contract: each control call updates the
 * inherited state machine and then forwards to the native player, while an inner listener holder
 * turns native callbacks into the base class's notify calls. Alongside playback it fills one
 * VideoLogInfoEntity with timings (create, TCP, HTTP, prepare, seek, release), buffering and
 * decode-stall counts. That entity is handed to VideoInfoReporter on prepare, error, seek end,
 * completion, stop and release. Stalls are tracked through native info codes and a halt handler,
 * producing 5-second, three-in-one-minute and three-minute smooth-play callbacks. For live sources
 * it tunes catch-up (pursue) options and can rebuild the native player through a main-looper
 * handler after errors or long buffering. The expected call order is setDataSource, prepareAsync,
 * start, with release last.
 */
package com.calbedor.mediaplayer.widget.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.webkit.URLUtil;

import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.ContextUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.utils.NetworkHelpers;
import com.calbedor.mediaplayer.utils.VideoInfoReporter;
import com.calbedor.mediaplayer.utils.VideoLogInfoEntity;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.tv.danmaku.ijk.media.player.IjkLimitedQueue;
import com.calbedor.tv.danmaku.ijk.media.player.IjkMediaMeta;
import com.calbedor.tv.danmaku.ijk.media.player.IjkMediaPlayer;
import com.calbedor.tv.danmaku.ijk.media.player.MediaInfo;
import com.calbedor.tv.danmaku.ijk.media.player.cache.SpeedStatus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Every public control method calls the matching super method first, so the base class records the
 * call before the native player sees it.
 */
public class IjkMediaPlayerProxy extends AbsMediaPlayer implements IMediaPlayer {

    private static final String TAG = "[LFF]" + IjkMediaPlayerProxy.class.getSimpleName();

    /**
     * ijk播放器版本
     */
    public static final String IJK_PLAYER_VERSION = "k0.8.4";


    /**
     * Delay of the MSG_VIDEOPLAY_HALT_IN_INTERVAL check. If a halt ends, or prepare finishes, less
     * than 5000 ms after it began, the pending message is removed, so onHaltPlayOutFiveSecInterval
     * only fires for stalls lasting at least this long.
     */
    private final int VIDEOPLAY_HALT_CHECK_INTERVAL = 5 * 1000 ;//播放器卡顿启动检测间隔
    /**
     * Window for the repeated-stall check in onInfo: three recorded halt starts whose first and
     * latest lie within 60000 ms trigger onHaltPlayThreeTimeInOneMin.
     */
    private final int VIDEOPLAY_HALT_CHECK_INTERVAL_1MIN = 1 * 60 * 1000 ;
    /**
     * Delay of the smooth-play check, posted after prepare, after start and after each halt end;
     * the handler re-posts it with the literal 180000L, which equals this value.
     */
    private final int VIDEOPLAY_HALT_CHECK_INTERVAL_3MIN = 180 * 1000 ;
    /**
     * Used both as the capacity given to the halt record queue and as the number of recorded halts
     * needed before the one-minute check runs.
     */
    private final int VIDEOPLAY_HALT_CHECK_COUNT = 3 ;//播放器卡顿累计检测次数



    /**
     * Replaced by createPlayer when resetPlay rebuilds playback, so callers such as the halt
     * handler read it through getInternalMediaPlayer at event time instead of holding a copy.
     */
    private IjkMediaPlayer mInternalMediaPlayer;

    /**
     * Last source string passed to setDataSource; it is reused by resetPlay to reopen the same
     * media, by seekTo to tell local from network sources, and in error messages.
     */
    private String mDataSource;

    /**
     * Recreated by every createPlayer, so its buffering counts and pursue state start over after a
     * rebuild.
     */
    private IjkMediaPlayerListenerHolder mInternalListenerAdapter;

    /**
     * One entity for the whole life of the proxy; createPlayer only sets fields on it, so values
     * from earlier sessions stay until overwritten.
     */
    private VideoLogInfoEntity mVideoLogInfoEntity  = new VideoLogInfoEntity();

    /**
     * Set once the loading report is sent; nothing in this class clears it, so the loading report
     * goes out at most once per proxy.
     */
    private boolean isReportPlayerLoadingInfo = false ;//是否已经上报播放器加载情况信息

    /**
     * Null when the source came through an overload without headers; resetPlay uses this to pick
     * which setDataSource overload to call again.
     */
    private Map<String, String> mVideoPathHeaders;

    /**
     * Prepare timing pair: onPrepared stores end minus start as load_cost and then zeroes both.
     */
    private long mPrepareStartTime = 0 ;
    private long mPrepareEndTime = 0  ;

    /**
     * TCP timing starts at prepareAsync and ends at the first CTRL_DID_TCP_OPEN native event.
     */
    private long mTcpStartTime = 0 ;
    private long mTcpOpenTime = 0 ;
    /**
     * Seek timing runs from seekTo to the first MEDIA_INFO_BUFFERING_END seen while
     * mIsWaitForSeekEndTime is set.
     */
    private long mSeekStartTime = 0 ;
    private long mSeekEndTime = 0 ;

    /**
     * Create and release times give the player's total lifetime in release(); resetPlay moves the
     * create time forward through createPlayer.
     */
    private long mPlayerCreateTime = 0 ;
    private long mPlayerReleaseTime = 0 ;
    /**
     * Set by seekTo and cleared by onSeekComplete or by the next halt-start code 1102, so a stall
     * caused by seeking is not counted as a halt; its value at send time also rides on the
     * 5-second halt message.
     */
    private boolean isTriggerSeek ;
	/**
	 * Armed by seekTo so that only the first buffering end after a seek is reported as seek cost.
	 */
	private boolean mIsWaitForSeekEndTime = false;



    /**
     * Sum of played spans in ms, built by accumulateRealPlayDuration and reset in onPrepared; it
     * is the denominator for the per-minute buffer and decode-stall rates.
     */
    private long mValidPlayDuration; //有效播放时长,单位ms
    /**
     * Counted only for buffering that ends after playback has a position above zero, so the
     * initial load does not count.
     */
    private long mBufferCount ;  //缓冲次数
    /**
     * Incremented in onVideoFpsInfo when decode rate falls below 80% of output rate.
     */
    private long mDecodeCatonCount ; //解码卡顿次数
    /**
     * -1 means no span is open; any other value is the wall-clock start of the current play span.
     */
    private long startPlayTimeMs = -1 ;
    /**
     * Both report flags are cleared in onPrepared, so each prepared session can send its buffer
     * and decode reports once.
     */
    private boolean isReprotPlayerBufferInfo ;//是否已经上报了播放器缓冲相关信息
    private boolean isReprotPlayerDecoteCatonInfo ;//是否已经上报了播放器解码卡顿信息


    /**
     * Application context kept for resetPlay, which must call the header overload of setDataSource
     * again.
     */
    private Context mContext;

    /**
     * Buffering stall lengths in seconds; the same list is handed to the log entity by every
     * createPlayer call.
     */
    private ArrayList<Float> mRecordBufferFrozenDuration =  new ArrayList<Float>() ;

    /**
     * Text entries such as "[vdps:20.0,vfps:30.0]" appended for each decode stall; also handed to
     * the log entity in createPlayer.
     */
    private ArrayList<String> mDecodeDelayDes = new ArrayList<String>();


    /**
     * Last reported fps pair; a callback is only evaluated when both values differ from these.
     */
    private float mLastFpsOutput ;
    private float mLastFpsDecode ;

    /**
     * Live read-frame errors (onError with extra -4040) and the time of the last one; zeroed in
     * release and when pursue is turned back on.
     */
    private long mPursueReadFrameErrorCount ;
    private long mLastPursueReadFrameErrorTime ;

    /**
     * The only message PlayHandler acts on; it triggers resetPlay.
     */
    private static final int MESSAGE_ID_RECONNECTING = 1;

    /**
     * Display targets kept so resetPlay can attach the rebuilt native player; the holder wins when
     * both are set.
     */
    private SurfaceHolder mSurfaceHolder = null;

    private Surface mSurface = null;

    /**
     * Bound to the main looper, so delayed reconnects always run resetPlay on the main thread.
     */
    private PlayHandler mPlayHandler = new PlayHandler(this,Looper.getMainLooper());


    /**
     * Start of the open halt, set by sendHaltInInvervalMsg; zero means no halt is open and
     * halt-end or prepare handling skips the 5-second cancel.
     */
    private long mVideoPlayerHaltStartTimeMs ;
    private long mVideoPlayerHaltEndTimeMs ;
    /**
     * Held while the native player is created and while setDisplay checks mIsReleased and forwards
     * the holder.
     */
    private final Object mInitLock = new Object();


    /**
     * Read at event time by the halt handler and by onInfo, so it can be set or replaced at any
     * point.
     */
    private IMediaPlayer.OnVideoPlayHaltListener mOnVideoPlayHaltListener ;
    /**
     * Start times of counted halts; the one-minute check reads element 0 as the earliest and
     * clears the queue after firing.
     */
    private IjkLimitedQueue<Long> mVideoPlayHaltRecordList = new IjkLimitedQueue<Long> (VIDEOPLAY_HALT_CHECK_COUNT); //播放器卡顿次数记录


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the proxy,
     * so construction has to happen on a thread that has one; a weak reference keeps pending
     * messages from holding the proxy.
     */
    private static class VideoPlayHaltHandler extends Handler {
        public static int MSG_VIDEOPLAY_HALT_IN_INTERVAL = 1;
        public static int MSG_VIDEOPLAY_FLUENT = 2;

        private WeakReference<IjkMediaPlayerProxy> reference;
        public VideoPlayHaltHandler(IjkMediaPlayerProxy playerProxy) {
            reference = new WeakReference<IjkMediaPlayerProxy>(playerProxy);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference != null){
                IjkMediaPlayerProxy playerProxy = reference.get();
                if(playerProxy != null ){
                    IMediaPlayer.OnVideoPlayHaltListener onVideoPlayHaltListener = playerProxy.mOnVideoPlayHaltListener;
                    if(onVideoPlayHaltListener != null){
                        IjkMediaPlayer mediaPlayer = playerProxy.getInternalMediaPlayer();
                        // Stays 0 when there is no native player; the cast truncates the
                        // fractional part of the average speed.
                        long averagePlaySpeed = 0 ;
                        if(mediaPlayer != null){
                            averagePlaySpeed = (long) mediaPlayer.getAverageSpeed() ;
                        }
                        if(msg.what == MSG_VIDEOPLAY_HALT_IN_INTERVAL){
                            boolean mIsSeekToStartCacheAutoStart = false ;
                            // The Boolean is the isTriggerSeek snapshot taken by
                            // sendHaltInInvervalMsg; any other payload is read as false.
                            if(msg.obj != null && msg.obj instanceof Boolean){
                                mIsSeekToStartCacheAutoStart = (boolean) msg.obj ;
                            }
                            onVideoPlayHaltListener.onHaltPlayOutFiveSecInterval(averagePlaySpeed,mIsSeekToStartCacheAutoStart);
                        }else if(msg.what ==MSG_VIDEOPLAY_FLUENT){
                            // When not playing the chain stops here and restarts only from
                            // prepare, start or a halt end.
                            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                                onVideoPlayHaltListener.onSmoothPlay(averagePlaySpeed);
                                //3分钟后再次检测
                                playerProxy.mVideoPlayHaltHandler.sendEmptyMessageDelayed(MSG_VIDEOPLAY_FLUENT,180000L);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Typed as Handler but always holds a VideoPlayHaltHandler; removeMessages calls across the
     * class depend on its two message ids.
     */
    private Handler mVideoPlayHaltHandler ;



    /**
     * 构造方法
     */
    public IjkMediaPlayerProxy() {
        // Built before createPlayer so it is bound to the constructing thread's looper and ready
        // before any native callback can arrive.
        mVideoPlayHaltHandler = new VideoPlayHaltHandler(this);
        createPlayer();
    }

    /**
     * Builds a fresh native player and wires it into the shared log entity, options and listener
     * adapter; called from the constructor and again by resetPlay. Options must be set here,
     * before any data source, so they take effect for the next prepare.
     */
    private void createPlayer() {
        synchronized (mInitLock) {
            mInternalMediaPlayer = new IjkMediaPlayer();
            // Each rebuild moves the create time, so the total duration reported in release covers
            // only the latest native player.
            mPlayerCreateTime = System.currentTimeMillis() ;
            mVideoLogInfoEntity.setPlayerCreateTime(mPlayerCreateTime);
            mVideoLogInfoEntity.setPlayerVersion(IJK_PLAYER_VERSION);
            mVideoLogInfoEntity.setApiHistory(mAPIHistory);
            mVideoLogInfoEntity.setDecodeDelayDes(mDecodeDelayDes);
            mVideoLogInfoEntity.setBufferFrozenDuration(mRecordBufferFrozenDuration);
            // Registered inside the lock so the TCP and HTTP hooks exist before anyone else can
            // reach the new player.
            initNativeInvokeListener(mInternalMediaPlayer);
        }
        // Every new native player outputs on the music stream until setAudioStreamType changes it.
        mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        initIjkMediaPlayerOptions();
        // A new adapter per native player, so buffering counts, pursue flags and pending pursue
        // runnables of the old adapter are not carried over.
        mInternalListenerAdapter = new IjkMediaPlayerListenerHolder(this);
        attachInternalListeners();
        //reset
        resetMediaPlayState();
    }
    
    /**
     * Handles two native events and returns true for them; every other event returns false so the
     * native side uses its default behaviour.
     */
    private void initNativeInvokeListener(IjkMediaPlayer ijkMediaPlayer){
        ijkMediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int what, Bundle args) {
                switch (what) {
                case IjkMediaPlayer.OnNativeInvokeListener.CTRL_DID_TCP_OPEN:
                    // Ends the TCP timer started in prepareAsync; the error code and peer IP from
                    // the bundle go into the log entity.
                    mTcpOpenTime = System.currentTimeMillis() ;

                    mVideoLogInfoEntity.setTcpcode(String.valueOf(args.getInt(IjkMediaPlayer.OnNativeInvokeListener.ARG_ERROR)));
                    mVideoLogInfoEntity.setVideoip(args.getString(IjkMediaPlayer.OnNativeInvokeListener.ARG_IP));

                    // Only the first TCP open is timed, e.g. prepareAsync at 1,000 ms and open at
                    // 1,240 ms stores 240; later opens, including those after a reconnect, leave
                    // it as is.
                    if( mVideoLogInfoEntity.getTcp_prepare_cost() == 0){
                        mVideoLogInfoEntity.setTcp_prepare_cost( mTcpOpenTime - mTcpStartTime);
                    }
                    return true;
                // HTTP status and final URL from the native open event are copied into the log
                // entity for later reports.
                case IjkMediaPlayer.OnNativeInvokeListener.EVENT_DID_HTTP_OPEN:
                    mVideoLogInfoEntity.setHttpcode(String.valueOf(args.getInt(IjkMediaPlayer.OnNativeInvokeListener.ARG_HTTP_CODE)));
                    mVideoLogInfoEntity.setHttpUrl(args.getString(IjkMediaPlayer.OnNativeInvokeListener.ARG_URL));
                    return true;
                default:
                    break;
                }
                return false;
            }
        });
    }

    private void initIjkMediaPlayerOptions() {
        // The log level is set globally on the native library, so it applies to every
        // IjkMediaPlayer in the process.
        boolean debug = AHMediaPlayerConfig.getInstance().isDebug();
        final int logLevel = debug ? IjkMediaPlayer.IJK_LOG_DEBUG : IjkMediaPlayer.IJK_LOG_ERROR ;
        IjkMediaPlayer.native_setLogLevel(logLevel);

        // With auto start off, a prepared player waits for start(), which lets the proxy run its
        // own state and stats bookkeeping before playback begins.
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // This RGB565 overlay is the default; judgemp4AndTryOpenMediacodec runs later in
        // setDataSource and can replace it with RV32.
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV16);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);

        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        //enable auto reconnect on error
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"user_agent","autohome_android_mediaplayer");
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
    }

    /**
     * May return a different object after resetPlay, so callers should not keep the result.
     */
    public IjkMediaPlayer getInternalMediaPlayer(){
        return mInternalMediaPlayer ;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh ;
        super.setDisplay(sh);
        synchronized (mInitLock) {
            if(!mIsReleased) {
                mInternalMediaPlayer.setDisplay(sh);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setSurface(Surface surface) {
        // Kept for resetPlay; unlike setDisplay this forwards without the release check or the
        // lock.
        mSurface = surface ;
        super.setSurface(surface);
        mInternalMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        super.setDataSource(context,uri);
        resetMediaPlayState();
        setDataSource(context, uri, null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        // Only the application context is stored, for use by resetPlay.
        mContext = context.getApplicationContext() ;
        mVideoPathHeaders = headers;
        super.setDataSource(context,uri,headers);
        try {
            resetMediaPlayState();
            mDataSource = uri.toString() ;

            // Must run before the native setDataSource because it sets decoder and live options;
            // it reads the inherited mIsLive, so live mode has to be set before the source.
            judgemp4AndTryOpenMediacodec(mDataSource,mInternalMediaPlayer);

            String jsonUrl = mDataSource ;
            // For reporting, the cache prefix is removed and the rest of the source string is kept
            // unchanged.
            if(!TextUtils.isEmpty(mDataSource) && mDataSource.contains("ijkio:cache:ffio:")){
                jsonUrl = mDataSource.replace("ijkio:cache:ffio:","") ;
            }
            mVideoLogInfoEntity.setUrl(jsonUrl);
            mInternalMediaPlayer.setDataSource(context, uri, headers);

            // INITIALIZED is what start() checks to record a pending play request before prepare
            // finishes.
            setCurrentState(MEDIAPLAYER_STATE_INITIALIZED);
        } catch (Exception e) {
            setCurrentState(MEDIAPLAYER_STATE_ERROR);
            release();
            throw e ;
        }
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        super.setDataSource(path);
        try {
            resetMediaPlayState();
            mDataSource = path;
            judgemp4AndTryOpenMediacodec(mDataSource,mInternalMediaPlayer);

            final Uri uri = Uri.parse(path);
            final String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
                mInternalMediaPlayer.setDataSource(uri.getPath());
            } else {
                mInternalMediaPlayer.setDataSource(path);
            }
            setCurrentState(MEDIAPLAYER_STATE_INITIALIZED);
        } catch (Exception e) {
            setCurrentState(MEDIAPLAYER_STATE_ERROR);
            release();
            throw e ;
        }
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        super.prepareAsync();
        mVideoLogInfoEntity.setInitialPlay(true);
        mPrepareStartTime = System.currentTimeMillis();
        mTcpStartTime = System.currentTimeMillis() ;
        mInternalMediaPlayer.prepareAsync();
        sendHaltInInvervalMsg();
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        if(isReadyForStart()){
            setTargetState(MEDIAPLAYER_STATE_PLAYING);
            changeToPlayingState();
            mInternalMediaPlayer.start();

            mVideoLogInfoEntity.setBit_rate(mInternalMediaPlayer.getBitRate());
            mVideoLogInfoEntity.setVideo_width(mInternalMediaPlayer.getVideoWidth());
            mVideoLogInfoEntity.setVideo_height(mInternalMediaPlayer.getVideoHeight());
            mVideoLogInfoEntity.setTcp_speed(mInternalMediaPlayer.getTcpSpeed());
            mVideoLogInfoEntity.setDuration(mInternalMediaPlayer.getDuration());
            // Opens the span that accumulateRealPlayDuration later closes into mValidPlayDuration.
            startPlayTimeMs = System.currentTimeMillis() ;
            //开始播放,3min后启动卡顿回调计时器
            mVideoPlayHaltHandler.removeMessages(VideoPlayHaltHandler.MSG_VIDEOPLAY_FLUENT);
            // The removeMessages call above keeps only one smooth-play message pending.
            mVideoPlayHaltHandler.sendEmptyMessageDelayed(VideoPlayHaltHandler.MSG_VIDEOPLAY_FLUENT,VIDEOPLAY_HALT_CHECK_INTERVAL_3MIN);
        }else if(getCurrentState() == MEDIAPLAYER_STATE_INITIALIZED){
            setTargetState(MEDIAPLAYER_STATE_PLAYING);
        }
    }

    @Override
    public long getTcpSpeed() {
        return mInternalMediaPlayer.getTcpSpeed();
    }

    @Override
    public long getBitrate() {
        if (mInternalMediaPlayer != null) {
            MediaInfo mi = mInternalMediaPlayer.getMediaInfo();
            if (mi != null && mi.mMeta != null) {
                return mi.mMeta.mBitrate <= 0 ? -1 : mi.mMeta.mBitrate;
            }
        }
        return 0;
    }

    @Override
    public float getFpsInline() {
        if (mInternalMediaPlayer != null) {
            MediaInfo mi = mInternalMediaPlayer.getMediaInfo();
            if (mi != null && mi.mMeta != null) {
                IjkMediaMeta.IjkStreamMeta mVstream = mi.mMeta.mVideoStream;
                if(mVstream != null){
                    return mVstream.mFpsNum > 0 && mVstream.mFpsDen > 0 ?
                            (float)mVstream.mFpsNum / mVstream.mFpsDen : -1.0f;
                }
            }
        }
        return 0.0f;
    }


    @Override
    public String getChannel() {
        if (mInternalMediaPlayer != null) {
            MediaInfo mi = mInternalMediaPlayer.getMediaInfo();
            if (mi != null && mi.mMeta != null && mi.mMeta.mAudioStream != null) {
                return mi.mMeta.mAudioStream.getChannelLayoutInline();
            }
        }
        return "";
    }

    @Override
    public long getSampleRate() {
        if (mInternalMediaPlayer != null) {
            MediaInfo mi = mInternalMediaPlayer.getMediaInfo();
            if (mi != null && mi.mMeta != null && mi.mMeta.mAudioStream != null) {
                return mi.mMeta.mAudioStream.mSampleRate <= 0 ? -1 : mi.mMeta.mAudioStream.mSampleRate;
            }
        }
        return 0;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        mPlayHandler.removeCallbacksAndMessages(null);
        accumulateRealPlayDuration();
        if (mVideoLogInfoEntity != null) {
            mVideoLogInfoEntity.setPlayerReleaseTime(System.currentTimeMillis());
        }
        setCurrentState(MEDIAPLAYER_STATE_IDLE);
        mInternalMediaPlayer.stop();

        mVideoLogInfoEntity.setPlayerReleaseTime(System.currentTimeMillis());

        reportPlayerLoadingInfo();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        accumulateRealPlayDuration();
        if(getCurrentState() == MEDIAPLAYER_STATE_PLAYING){
            setTargetState(MEDIAPLAYER_STATE_PAUSED);
            setCurrentState(MEDIAPLAYER_STATE_PAUSED);
            mInternalMediaPlayer.pause();
            mVideoPlayHaltHandler.removeMessages(VideoPlayHaltHandler.MSG_VIDEOPLAY_FLUENT);
        }else if(getCurrentState() == MEDIAPLAYER_STATE_INITIALIZED){
            setTargetState(MEDIAPLAYER_STATE_PAUSED);
        }
    }

    //累计时间
    private void accumulateRealPlayDuration() {
        // Adds the open span to the total, e.g. start at 10,000 ms and pause at 25,000 ms adds
        // 15,000; the span is then closed, so a second call adds nothing.
        if (startPlayTimeMs != -1) {
            long currentPlayTimeMs = System.currentTimeMillis();
            long duration = currentPlayTimeMs - startPlayTimeMs;
            mValidPlayDuration = mValidPlayDuration + duration;
        }
        startPlayTimeMs = -1;
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        super.setWakeMode(context,mode);
        mInternalMediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        super.setScreenOnWhilePlaying(screenOn);
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        super.isPlaying();
        try{
            return mInternalMediaPlayer.isPlaying();
        }catch (IllegalStateException ise){
        	ise.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        super.seekTo(msec);
        // Set before any check, so the next halt start is treated as seek-caused even if this seek
        // is refused below.
        isTriggerSeek = true ;
        int currentState = getCurrentState();
        if((currentState == MEDIAPLAYER_STATE_PLAYING || currentState == MEDIAPLAYER_STATE_PAUSED)
        		&& !NetworkHelpers.isNetworkAvailable(ContextUtils.getApplicationContext())){
        	 LogUtil.e(TAG,String.format("player state is %s and current network is unavailable, notify error！",
              		AHVideoPlayerUtils.convertPlayState(getCurrentState())));
          	//本地播放源继续seek,网络播放源直接通知错误
          	if(TextUtils.isEmpty(mDataSource) || URLUtil.isNetworkUrl(mDataSource)){
          		// The error goes to the app's error listener and nothing is sent to the native
          		// player.
          		notifyOnError(100001, 0, 2);
          		return false;
          	}
        }
        if(canSeek()){
        	setCurrentState(MEDIAPLAYER_STATE_INITIALIZED);
        	LogUtil.d(TAG, String.format("seekTO:%d",msec));
            mSeekStartTime = System.currentTimeMillis();
        	mIsWaitForSeekEndTime = true;
            mInternalMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = msec ;
            return true;
        }
        LogUtil.e(TAG,"cannot seek！current state: " + AHVideoPlayerUtils.convertPlayState(getCurrentState()));
        return false;
    }

    @Override
    public int getCurrentPosition() {
        try {
            if (mIsPrepared && isInPlaybackState()) {
            	return (int) mInternalMediaPlayer.getCurrentPosition();
            }
         }catch (IllegalStateException ise){
         	ise.printStackTrace();
          }catch (Exception e) {
             e.printStackTrace();
         }
         return 0;
     }
   
    @Override
    public int getDuration() {
        if (mIsPrepared && isInPlaybackState()) {
            try {
                return (int) mInternalMediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public void release() {

        mPlayHandler.removeCallbacksAndMessages(null);

        super.release();
        // A second release returns here, so reports and the native release happen once per
        // released state.
        if (mIsReleased){
            return;
        }
        accumulateRealPlayDuration();
        if (mVideoLogInfoEntity != null) {
            mVideoLogInfoEntity.setPlayerReleaseTime(System.currentTimeMillis());
        }

        // Lifetime is release minus create, e.g. created at 1,000 ms and released at 61,000 ms
        // reports 60,000.
        mPlayerReleaseTime = System.currentTimeMillis() ;
        mVideoLogInfoEntity.setTimestamp(mPlayerReleaseTime);
        mVideoLogInfoEntity.setPlayerTotalDuration(mPlayerReleaseTime - mPlayerCreateTime);
        VideoInfoReporter.getInstance().reportPlayerStatusInfo(mVideoLogInfoEntity);


        // Set before the native release is queued so setDisplay stops forwarding to a player that
        // is going away.
        mIsReleased = true ;
        setTargetState(MEDIAPLAYER_STATE_IDLE);
        setCurrentState(MEDIAPLAYER_STATE_IDLE);

        resetMediaPlayState();
        // After the base listeners are cleared the internal adapter is attached again so native
        // callbacks still reach the proxy.
        resetListeners();
        attachInternalListeners();
        // The native release and the release handler's thread shutdown run from the handler's
        // queue; any Throwable there is only printed.
        getReleaseHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    LogUtil.e(TAG, "Ijk mediaPlayer.release()");
                    mInternalMediaPlayer.release();
                    releaseHandlerThread();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
        mVideoLogInfoEntity.setPlayerReleaseTime(System.currentTimeMillis());
        reportPlayerLoadingInfo();
        // Buffer and decode reports go out only when their counts are non-zero and they were not
        // already sent for this session, e.g. by onCompletion.
        reportPlayerBufferInfo();
        reportPlayerDecodeCatonInfo();
        mPursueReadFrameErrorCount = 0;
        mLastPursueReadFrameErrorTime = 0;
        resetVideoPlayHalt();
    }

    //重置播放器卡顿信息
    private void resetVideoPlayHalt() {
        // Clears recorded halts and times and removes both halt message kinds, so no halt or
        // smooth-play callback arrives after completion or release.
        if(mVideoPlayHaltRecordList != null){
            mVideoPlayHaltRecordList.clear();
        }
        mVideoPlayerHaltStartTimeMs = 0 ;
        mVideoPlayerHaltEndTimeMs = 0 ;
        if(mVideoPlayHaltHandler != null){
            mVideoPlayHaltHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reset() {
        super.reset();
        try {
            mInternalMediaPlayer.reset();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        setTargetState(MEDIAPLAYER_STATE_IDLE);
        setCurrentState(MEDIAPLAYER_STATE_IDLE);
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        super.isLooping();
        return mInternalMediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getAudioSessionId();
    }

    @Override
    public void setExtendOnInfoListener(final IMediaPlayer.OnExtendInfoListener onExtendInfoListener) {
        if(onExtendInfoListener != null){
            mInternalMediaPlayer.setExtendOnInfoListener(new com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnExtendInfoListener() {
                @Override
                public boolean onInfo(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, Object extra) {
                    return onExtendInfoListener.onInfo(what,extra);
                }
            });
        } else {
            mInternalMediaPlayer.setExtendOnInfoListener(null);
        }

    }

    @Override
    public void setVideoPlayerHaltListener(IMediaPlayer.OnVideoPlayHaltListener onVideoPlayHaltListener) {
        mOnVideoPlayHaltListener = onVideoPlayHaltListener ;
    }


    @Override
    public void setAudioStreamType(int type) {
        mInternalMediaPlayer.setAudioStreamType(type);
    }

    @Override
    public void setBufferMaxSize(int maxSize) {
        super.setBufferMaxSize(maxSize);
        LogUtil.d(TAG,"set buffer max size : "+maxSize);
        mInternalMediaPlayer.setBufferMaxSize(maxSize);
    }

    @Override
    public void setCacheKey(String cacheKey) {
        super.setCacheKey(cacheKey);
        mInternalMediaPlayer.setCacheKey(cacheKey);
    }

    @Override
    public void prepareCache() {
        super.prepareCache();
        mInternalMediaPlayer.prepareCache();
    }

    @Override
    public void cacheShare() {
        super.cacheShare();
        mInternalMediaPlayer.cacheShare();
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        mInternalMediaPlayer.setSpeed(speed);
    }

    @Override
    public long getAudioBitrate() {
        return 0;
    }

    @Override
    public int getAudioFormat() {
        return 0;
    }

    @Override
    public long getVideoBitrate() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    /**
     * Points every native callback type at the single adapter; called by createPlayer, reset and
     * release, and it overrides any extend-info listener the app set.
     */
    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnTcpSpeedStatusChangeListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setExtendOnInfoListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoFpsInfoListener(mInternalListenerAdapter);
    }

    private void sendHaltInInvervalMsg() {
        // Records the halt start, replaces any pending 5-second check and sends a new one carrying
        // the current isTriggerSeek. Halt end or prepare cancels it when they come within 5 s.
        mVideoPlayerHaltStartTimeMs = System.currentTimeMillis();
        mVideoPlayHaltHandler.removeMessages(VideoPlayHaltHandler.MSG_VIDEOPLAY_HALT_IN_INTERVAL);
        Message msg = mVideoPlayHaltHandler.obtainMessage(VideoPlayHaltHandler.MSG_VIDEOPLAY_HALT_IN_INTERVAL);
        msg.obj = isTriggerSeek ;
        mVideoPlayHaltHandler.sendMessageDelayed(msg ,VIDEOPLAY_HALT_CHECK_INTERVAL);
    }

    /**
     * Inner class, so it reads and writes the proxy's fields directly; the weak reference mostly
     * serves as a liveness check before notifying. It also holds live buffering and pursue state
     * for one native player.
     */
    private class IjkMediaPlayerListenerHolder implements com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnExtendInfoListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnTcpSpeedStatusChangeListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoFpsInfoListener{

        /**
         * Live buffering still open after 12000 ms, while still playing, triggers a reconnect.
         */
        private static final int INTERRUPT_TO_RESET_TIME_SECOND = 12 * 1000;
        /**
         * At the fifth live buffering start after first render, catch-up is turned off.
         */
        private static final int INTERRUPT_TO_STOP_PURSUR_COUNT = 5;
        /**
         * 300000 ms after pursue is turned off it is re-enabled, if no new live buffering started
         * in that time.
         */
        private static final int CHECK_REVERT_PURSUE_DELAY = 300 * 1000;

        public final WeakReference<IjkMediaPlayerProxy> mWeakMediaPlayer;
        /**
         * Runs the delayed reconnect and pursue-revert checks on the main thread;
         * removePursueEvent cancels all of them together.
         */
        private Handler mHandlerPursue = new Handler(Looper.getMainLooper());
        /**
         * Starts from the live real-time config; stopPursue and checkPursue change it later.
         */
        private boolean mIsPursueEnabled = AHMediaPlayerConfig.getInstance().isOpenLiveRealTime();
        /**
         * Start of the open buffering; 0 means none, which both the buffering-end stats and
         * getBufferTime rely on.
         */
        long mBufferingStartTime = 0;
        /**
         * Token compared by the delayed reconnect runnable; buffering end adds 1 to it so a
         * pending check no longer matches.
         */
        private long mLastBufferingStartTimeMs;
        private int mBufferStartCount;
        private long mBufferTimeMs;
        /**
         * Live buffering before the first rendered frame does not count toward reconnect or pursue
         * decisions.
         */
        private boolean mVideoRenderingStart;

        public IjkMediaPlayerListenerHolder(IjkMediaPlayerProxy ijkMediaPlayerProxy) {
            mWeakMediaPlayer = new WeakReference<IjkMediaPlayerProxy>(ijkMediaPlayerProxy);
        }

        @Override
        public void onBufferingUpdate(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {

            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            removePursueEvent();
            accumulateRealPlayDuration();
            notifyOnCompletion();
            //播放器信息上报
            reportPlayerBufferInfo();
            reportPlayerDecodeCatonInfo();
            resetVideoPlayHalt();
        }

        @Override
        public boolean onError(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            // Pending reconnect and pursue-revert runnables are dropped before any other error
            // handling.
            removePursueEvent();
            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (extra == -4040) {
                if (mIsLive) {
                    ++mPursueReadFrameErrorCount;
                    mLastPursueReadFrameErrorTime = System.currentTimeMillis();
                    stopPursue();
                }
                return true;
            }

            mVideoLogInfoEntity.setTimestamp(System.currentTimeMillis()) ;
            setErrorInfo(what, extra);
            if (mediaPlayer != null) {
                mediaPlayer.collectVideoReportInfo();
            }
            VideoInfoReporter.getInstance().reportPlayerErrorInfo(mVideoLogInfoEntity);
            // Later errors in the same session are reported as non-initial plays.
            mVideoLogInfoEntity.setInitialPlay(false);

            if (mIsRetryPlayEnabled) {
                retryPlayDelay(500);
                return true;
            }

            boolean errorHandled = false;

            if (mediaPlayer != null) {
                errorHandled = notifyOnError(what, extra, 1);
            }

            return errorHandled;

        }

        @Override
        public boolean onInfo(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            LogUtil.d(TAG, "myonInfo, what :" + what);
            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer != null) {
                // Seek cost is measured to the first buffering end, e.g. seek at 5,000 ms and
                // buffering end at 5,800 ms reports 800.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && mIsWaitForSeekEndTime) {
                	mSeekEndTime = System.currentTimeMillis();
                    mVideoLogInfoEntity.setSeek_cost(mSeekEndTime - mSeekStartTime);
                    mVideoLogInfoEntity.setTimestamp(System.currentTimeMillis()) ;
                    VideoInfoReporter.getInstance().reportPlayerSeekInfo(mVideoLogInfoEntity);
                    mIsWaitForSeekEndTime = false;
                }
                switch (what) {
                case MEDIA_INFO_VIDEO_RENDERING_START:
                    mVideoRenderingStart = true;
                    break;
                case MEDIA_INFO_BUFFERING_START:
                    mBufferingStartTime = System.currentTimeMillis();
                    if (mIsLive && mVideoRenderingStart) {
                        mLastBufferingStartTimeMs = mBufferingStartTime;
                        // Arms a 12-second reconnect check keyed to this buffering's start time.
                        restartPlayAfterBufferTooLong(mLastBufferingStartTimeMs);
                        mBufferStartCount++;
                        LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_START: buffer start count = " + mBufferStartCount);
                        // Each start from the fifth on calls stopPursue again, arming a fresh
                        // revert check for the new count; older checks then fail their count
                        // comparison.
                        if (mBufferStartCount >= INTERRUPT_TO_STOP_PURSUR_COUNT ) {
                            stopPursue();
                        }
                    }
                    break;
                case MEDIA_INFO_BUFFERING_END:
                    if (mIsLive) {
                        mBufferTimeMs = mInternalMediaPlayer.getAudioCachedDuration();
                        // Changes the token so the pending 12-second check sees a mismatch, e.g.
                        // 1,000 becomes 1,001.
                        mLastBufferingStartTimeMs += 1;
                    }
                    // Only buffering with a known start and a position above zero is counted, so
                    // the initial load is skipped; a 2,500 ms stall appends 2.5 to the
                    // frozen-duration list.
                    if (mBufferingStartTime > 0 && mediaPlayer.getCurrentPosition() > 0) {
                        LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_END: count = " + mBufferStartCount);
                        long bufferingDuration = System.currentTimeMillis() - mBufferingStartTime;
                        mVideoLogInfoEntity.setBufferingTime(bufferingDuration);
                        mediaPlayer.collectVideoReportInfo();
                        ++mBufferCount;
                        if(mRecordBufferFrozenDuration != null){
                        	mRecordBufferFrozenDuration.add(bufferingDuration / 1000.0f);
                        }
                        // Cleared so a repeated buffering end is not counted twice.
                        mBufferingStartTime = 0;
                    }
                    break;
                }
                //播放卡顿开始
                if (what == 1102) {
                    // Uses the average speed and falls back to the current TCP speed when the
                    // average is 0.
                    IjkMediaPlayer ijkMediaPlayer = mediaPlayer.getInternalMediaPlayer();
                    long averagePlaySpeed = 0 ;
                    if(ijkMediaPlayer != null) {
                        averagePlaySpeed = (long) ijkMediaPlayer.getAverageSpeed() ;
                    }
                    if(averagePlaySpeed == 0){
                        averagePlaySpeed = ijkMediaPlayer.getTcpSpeed();
                    }
                    // Restarts the 5-second check with a new halt start time and stops the
                    // smooth-play chain while the halt lasts.
                    mediaPlayer.sendHaltInInvervalMsg() ;
                    mVideoPlayHaltHandler.removeMessages(VideoPlayHaltHandler.MSG_VIDEOPLAY_FLUENT);

                    // The 5-second message was already sent carrying true, so clearing the flag
                    // here only skips the halt callback and the one-minute record for this
                    // seek-caused halt.
                    if(isTriggerSeek){
                        isTriggerSeek = false ;
                    }else {
                        IMediaPlayer.OnVideoPlayHaltListener onVideoPlayHaltListener = mOnVideoPlayHaltListener ;
                        if(mOnVideoPlayHaltListener != null){
                            mOnVideoPlayHaltListener.onHaltPlayEvent(averagePlaySpeed);
                        }

                        if(mVideoPlayHaltRecordList != null){
                            mVideoPlayHaltRecordList.add(mVideoPlayerHaltStartTimeMs);
                        }

                        //1分钟内播放器卡顿次数超过3次
                        if (onVideoPlayHaltListener != null && mVideoPlayHaltRecordList != null && mVideoPlayHaltRecordList.size() >= VIDEOPLAY_HALT_CHECK_COUNT) {
                            // Example: recorded starts 0, 20,000 and 50,000 ms give 50,000 ≤
                            // 60,000, so the callback fires and the queue is cleared; 0, 30,000
                            // and 70,000 do not fire.
                            long startTime = mVideoPlayHaltRecordList.get(0);
                            if (mVideoPlayerHaltStartTimeMs - startTime <= VIDEOPLAY_HALT_CHECK_INTERVAL_1MIN) {
                                onVideoPlayHaltListener.onHaltPlayThreeTimeInOneMin(averagePlaySpeed);
                                mVideoPlayHaltRecordList.clear();
                            }
                        }
                    }
                //播放卡顿结束
                }else if(what == 1103){
                    // A halt shorter than 5 s cancels the pending halt message, e.g. 3,000 ms
                    // cancels it while 6,000 ms ended after it fired; the start is then zeroed.
                    if(mVideoPlayerHaltStartTimeMs > 0){
                        mVideoPlayerHaltEndTimeMs = System.currentTimeMillis() ;
                        if(mVideoPlayerHaltEndTimeMs - mVideoPlayerHaltStartTimeMs < VIDEOPLAY_HALT_CHECK_INTERVAL){
                            mVideoPlayHaltHandler.removeMessages(VideoPlayHaltHandler.MSG_VIDEOPLAY_HALT_IN_INTERVAL);
                        }
                        mVideoPlayerHaltStartTimeMs = 0 ;
                    }
                    //开始平稳计时
                    mVideoPlayHaltHandler.sendEmptyMessageDelayed(VideoPlayHaltHandler.MSG_VIDEOPLAY_FLUENT,VIDEOPLAY_HALT_CHECK_INTERVAL_3MIN);
                }
            }

            if(mediaPlayer != null){
                // The app listener's result decides the return value; without a proxy or when the
                // app declines, false is returned.
                boolean info = mediaPlayer.notifyOnInfo(what, extra);
                if(info){
                    return true ;
                }
            }
            return false;
        }

        @Override
        public void onPrepared(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            mPrepareEndTime = System.currentTimeMillis() ;
            mVideoLogInfoEntity.setLoad_cost(mPrepareEndTime - mPrepareStartTime);
            // Zeroed so a later prepare from resetPlay, which sets only the start time, measures
            // from its own start.
            mPrepareStartTime = 0 ;
            mPrepareEndTime = 0 ;

            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            VideoInfoReporter.getInstance().reportPlayerSuccess(mVideoLogInfoEntity);
            reportPlayerLoadingInfo();
            notifyOnPrepared();
            mVideoLogInfoEntity.setInitialPlay(false);

            mValidPlayDuration = 0;
            mBufferCount = 0 ;
            mDecodeCatonCount = 0 ;
            startPlayTimeMs = System.currentTimeMillis() ;
            isReprotPlayerBufferInfo = false ;
            isReprotPlayerDecoteCatonInfo = false ;
            //开始平稳播放三分钟的计时
            if(mVideoPlayHaltHandler != null){
                mVideoPlayHaltHandler.sendEmptyMessageDelayed(VideoPlayHaltHandler.MSG_VIDEOPLAY_FLUENT,VIDEOPLAY_HALT_CHECK_INTERVAL_3MIN);
                // Cancels the 5-second check armed by prepareAsync when prepare finished within 5
                // s.
                if(mVideoPlayerHaltStartTimeMs > 0){
                    if(System.currentTimeMillis() - mVideoPlayerHaltStartTimeMs < VIDEOPLAY_HALT_CHECK_INTERVAL){
                        mVideoPlayHaltHandler.removeMessages(VideoPlayHaltHandler.MSG_VIDEOPLAY_HALT_IN_INTERVAL);
                    }
                    mVideoPlayerHaltStartTimeMs = 0 ;
                }
            }

        }

        @Override
        public void onSeekComplete(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.isTriggerSeek = false ;
            notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            IjkMediaPlayerProxy mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
        }

        @Override
        public void onSpeedStatusChanged(SpeedStatus speedStatus, float speedKBps) {
            //0:无效 1:快速 2:慢速
            int status = 0 ;
            if(speedStatus == SpeedStatus.FAST_SPEED){
                status = 1 ;
            }else if(speedStatus == SpeedStatus.SLOW_SPEED){
                status = 2 ;
            }
            notifyOnTcpSpeedStatusChange(status,speedKBps);
        }

        @Override
        public void onVideoFpsInfo(float fpsOutput, float fpsDecode) {
            if(fpsOutput > 0 && fpsDecode > 0
                    && mLastFpsOutput != fpsOutput
                    && mLastFpsDecode != fpsDecode){

                if(fpsDecode < fpsOutput * 0.8){
                    collectVideoReportInfo();
                    ++mDecodeCatonCount ;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("[vdps:");
                    stringBuilder.append(fpsDecode);
                    stringBuilder.append(",");
                    stringBuilder.append("vfps:");
                    stringBuilder.append(fpsOutput);
                    stringBuilder.append("]");
                    if(mDecodeDelayDes != null){
                    	mDecodeDelayDes.add(stringBuilder.toString());
                    }
                }
            }

            // Stored even when the pair was skipped, so the next comparison is against the latest
            // values.
            mLastFpsOutput = fpsOutput;
            mLastFpsDecode = fpsDecode;
        }

        /**
         * Turns native catch-up off and arms the five-minute revert check with the current
         * buffering count.
         */
        private void stopPursue() {
            LogUtil.d(TAG, "setPurseDelay: false");
            mIsPursueEnabled = false;
            mInternalMediaPlayer.setPurseDelay(false);
            checkPursue(mBufferStartCount);
        }

        /**
         * Only for live with real-time enabled. After 12 s, if no newer buffering start or
         * buffering end changed the token and the player is still playing, all pursue runnables
         * are dropped and resetPlay is queued without delay.
         */
        private void restartPlayAfterBufferTooLong(final long bufferStartTime) {
            if (mIsLive && AHMediaPlayerConfig.getInstance().isOpenLiveRealTime()) {
                mHandlerPursue.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLastBufferingStartTimeMs == bufferStartTime && isPlaying()) {
                            mHandlerPursue.removeCallbacksAndMessages(null);
                            retryPlayDelay(0);
                        }
                    }
                }, INTERRUPT_TO_RESET_TIME_SECOND);
            }
        }

        /**
         * After five minutes, if the buffering count is unchanged and playback continues, pursue
         * is re-enabled natively, the counters are zeroed and the native resetHwsFirst is called.
         */
        private void checkPursue(final int bufferCount) {
            if (mIsLive && AHMediaPlayerConfig.getInstance().isOpenLiveRealTime()) {
                mHandlerPursue.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBufferStartCount == bufferCount && isPlaying()) {
                            mIsPursueEnabled = true;
                            LogUtil.d(TAG, "setPurseDelay: true");
                            mInternalMediaPlayer.setPurseDelay(true);
                            mBufferStartCount = 0;
                            mPursueReadFrameErrorCount = 0;
                            mLastPursueReadFrameErrorTime = 0;
                            mInternalMediaPlayer.resetHwsFirst();
                        }
                    }
                }, CHECK_REVERT_PURSUE_DELAY);
            }
        }

        private void removePursueEvent() {
            mHandlerPursue.removeCallbacksAndMessages(null);
        }

        private int getBufferCount() {
            return mBufferStartCount;
        }

        /**
         * Elapsed ms of the open buffering, e.g. started 3,000 ms ago returns 3000; 0 when none is
         * open.
         */
        private long getBufferTime() {
            return mBufferingStartTime > 0 ? System.currentTimeMillis() - mBufferingStartTime : 0;
        }

        private boolean isPursueEnabled() {
            return mIsPursueEnabled;
        }

        @Override
        public boolean onInfo(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, Object extra) {
            return false;
        }
    }

    /**
     * Maps the platform's media error and info codes in what and extra to report codes in the
     * 1394xx range plus their names; unlisted codes stay as they are with an empty name. For
     * example, what -1004 with extra -110 gives
     * "what:139401,what_msg:MEDIA_ERROR_IO,extraCode:139405,extraMsg:MEDIA_ERROR_TIMED_OUT,videoUrl:"
     * followed by the source.
     */
    private void setErrorInfo(int what, int extra) {
        String whatMsg = "";
        switch (what) {
        case -1010:
            whatMsg = "MEDIA_ERROR_UNSUPPORTED";
            what = 139407;
            break;
        case -1007:
            whatMsg = "MEDIA_ERROR_MALFORMED";
            what = 139402;
            break;
        case 200:
            whatMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
            what = 139403;
            break;
        case 100:
            whatMsg = "MEDIA_ERROR_SERVER_DIED";
            what = 139404;
            break;
        case -1004:
            whatMsg = "MEDIA_ERROR_IO";
            what = 139401;
            break;
        case 1:
            whatMsg = "MEDIA_ERROR_UNKNOWN";
            what = 139406;
            break;
        case -110:
            whatMsg = "MEDIA_ERROR_TIMED_OUT";
            what = 139405;
            break;
        }
        String extraMsg = "";
        // The extra table repeats the error codes and adds info codes with their own report
        // numbers.
        switch (extra) {
        case 200:
            extraMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
            extra = 139403;
            break;
        case 100:
            extraMsg = "MEDIA_ERROR_SERVER_DIED";
            extra = 139404;
            break;
        case -1010:
            extraMsg = "MEDIA_ERROR_UNSUPPORTED";
            extra = 139407;
            break;
        case -1007:
            extraMsg = "MEDIA_ERROR_MALFORMED";
            extra = 139402;
            break;
        case -1004:
            extraMsg = "MEDIA_ERROR_IO";
            extra = 139401;
            break;
        case 1:
            extraMsg = "MEDIA_INFO_UNKNOWN";
            extra = 139413;
            break;
        case 3:
            extraMsg = "MEDIA_INFO_VIDEO_RENDERING_START";
            extra = 139414;
            break;
        case 701:
            extraMsg = "MEDIA_INFO_METADATA_UPDATE_701";
            extra = 139410;
            break;
        case 702:
            extraMsg = "MEDIA_INFO_BUFFERING_END";
            extra = 139409;
            break;
        case 700:
            extraMsg = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
            extra = 139415;
            break;
        case 802:
            extraMsg = "MEDIA_INFO_METADATA_UPDATE_802";
            extra = 139411;
            break;
        case 801:
            extraMsg = "MEDIA_INFO_NOT_SEEKABLE";
            extra = 139412;
            break;
        case 800:
            extraMsg = "MEDIA_INFO_BAD_INTERLEAVING";
            extra = 139408;
            break;
        case -110:
            extraMsg = "MEDIA_ERROR_TIMED_OUT";
            extra = 139405;
            break;
        }
        // Every translated error shares this error type; the translated what becomes the subtype.
        mVideoLogInfoEntity.setErrortype(139400);
        mVideoLogInfoEntity.setErrorsubtype(what);
        mVideoLogInfoEntity.setErrormessage("what:" + what + ",what_msg:" + whatMsg + ",extraCode:" + extra + ",extraMsg:" + extraMsg
                + ",videoUrl:" + mDataSource);

        LogUtil.d(TAG, "error msg: " + mVideoLogInfoEntity.getErrormessage());
    }

    /**
     * Refreshes fps on every call but fills decoder type and decoder names only while the stored
     * video decoder is empty, so they are captured once; decoder 1 maps to avcodec, 2 to
     * MediaCodec. Exceptions are only printed.
     */
    private void collectVideoReportInfo() {
        try {
            if (mInternalMediaPlayer == null) {
                return;
            }
            mVideoLogInfoEntity.setFpsDecode(mInternalMediaPlayer.getVideoDecodeFramesPerSecond());
            mVideoLogInfoEntity.setFpsOutput(mInternalMediaPlayer.getVideoOutputFramesPerSecond());
            if (TextUtils.isEmpty(mVideoLogInfoEntity.getVdecoder())) {
                int videoDecoder = mInternalMediaPlayer.getVideoDecoder();
                String decoderType;
                if (videoDecoder == 1) {
                    decoderType = "avcodec";
                } else if (videoDecoder == 2) {
                    decoderType = "MediaCodec";
                } else {
                    decoderType = "Unknow";
                }
                if (mVideoLogInfoEntity != null) {
                    mVideoLogInfoEntity.setDecoderType(decoderType);
                    MediaInfo mediaInfo = mInternalMediaPlayer.getMediaInfo();
                    if (mediaInfo != null) {
                        mVideoLogInfoEntity.setAudioDecodeInfo(mediaInfo.mAudioDecoder + "--" + mediaInfo.mAudioDecoderImpl);
                        mVideoLogInfoEntity.setVdecoder(mediaInfo.mVideoDecoder + "--" + mediaInfo.mVideoDecoderImpl);
                    }
                }
            }
            collectPlayerRealTimeReprotInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshot of current and average TCP speed and fps, taken whenever an error, buffering end or
     * decode stall is recorded.
     */
    private void collectPlayerRealTimeReprotInfo() {
        if (mVideoLogInfoEntity == null) {
            return;
        }
        if (mInternalMediaPlayer != null) {
            mVideoLogInfoEntity.setTcp_speed(mInternalMediaPlayer.getTcpSpeed());
            mVideoLogInfoEntity.setAverageTcpSpeed(mInternalMediaPlayer.getAverageSpeed());
            mVideoLogInfoEntity.setFpsOutput(mInternalMediaPlayer.getVideoOutputFramesPerSecond());
            mVideoLogInfoEntity.setFpsDecode(mInternalMediaPlayer.getVideoDecodeFramesPerSecond());
        }
    }


    //播放器加载情况上报
    private void reportPlayerLoadingInfo() {
        // Sent at most once; the first of onPrepared, stop or release sends it.
        if(isReportPlayerLoadingInfo){
            return ;
        }
        collectVideoReportInfo();
        VideoInfoReporter.getInstance().reportPlayerLoadingInfo(mVideoLogInfoEntity);
        isReportPlayerLoadingInfo = true ;
    }

    //播放器缓冲相关信息上报
    private void reportPlayerBufferInfo(){
        // Buffering rate per minute of real play, e.g. 4 buffers over 120 s gives 60 × 4 / 120 =
        // 2.0; zero play time gives 0.
        if(!isReprotPlayerBufferInfo && mBufferCount != 0){
            mVideoLogInfoEntity.setAverageTcpSpeed(mInternalMediaPlayer.getAverageSpeed());
            mVideoLogInfoEntity.setRealPlayDuration(mValidPlayDuration/1000f);
            mVideoLogInfoEntity.setBufferCount(mBufferCount);
            mVideoLogInfoEntity.setBufferCatonPercent(mVideoLogInfoEntity.getRealPlayDuration() > 0 ? 60 * ((1f * mBufferCount) / mVideoLogInfoEntity.getRealPlayDuration()) : 0);
            VideoInfoReporter.getInstance().reportPlayerBufferingInfo(mVideoLogInfoEntity);
            isReprotPlayerBufferInfo = true ;
        }
    }

    //播放器解码卡顿信息上报
    private void reportPlayerDecodeCatonInfo() {
        // Same per-minute rate for decode stalls, e.g. 3 stalls in 90 s gives 2.0.
        if(!isReprotPlayerDecoteCatonInfo && mDecodeCatonCount != 0){
            mVideoLogInfoEntity.setRealPlayDuration(mValidPlayDuration/1000f);
            mVideoLogInfoEntity.setDecodeCatonCount(mDecodeCatonCount);
            mVideoLogInfoEntity.setDecodeCatonPercent(mVideoLogInfoEntity.getRealPlayDuration() > 0 ? 60 * ((1f * mDecodeCatonCount) / mVideoLogInfoEntity.getRealPlayDuration()) : 0);
            VideoInfoReporter.getInstance().reportPlayerDecodeCatonInfo(mVideoLogInfoEntity);
            isReprotPlayerDecoteCatonInfo = true ;
        }

    }

    /**
     * Quality and URL request cost are kept in the log entity and go out with later reports.
     */
    public void setVideoQuality(int quality){
        if(mVideoLogInfoEntity == null){
            return ;
        }
        mVideoLogInfoEntity.setQuality(quality);
    }

    public void setVideoRequestUrlCost(long request_url_cost){
        if(mVideoLogInfoEntity == null){
            return ;
        }
        mVideoLogInfoEntity.setRequest_url_cost(request_url_cost);
    }

    /**
     * Runs on the main looper with a weak reference, so a pending reconnect neither keeps the
     * proxy alive nor runs after it is collected.
     */
    private static class PlayHandler extends Handler{

        private WeakReference<IjkMediaPlayerProxy> mPlayer ;

        public PlayHandler(IjkMediaPlayerProxy playerProxy,Looper mainLooper) {
            super(mainLooper);
            mPlayer = new WeakReference<IjkMediaPlayerProxy>(playerProxy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IjkMediaPlayerProxy playerProxy = mPlayer.get();
            if(playerProxy == null){
                return;
            }
            if(msg.what == MESSAGE_ID_RECONNECTING){
                playerProxy.resetPlay();
            }

        }
    }

    /**
     * Decides decoder and live options from the source string. The codec is "H264" when "mp4"
     * appears anywhere in the string and "unknow" otherwise. A null server list allows any codec,
     * an empty one allows none, otherwise an exact match is needed. Hardware decoding is set only
     * if IjkMediaCodecUtil.isMediaCodecEnable also accepts the source.
     */
    private void judgemp4AndTryOpenMediacodec(String dataSource,IjkMediaPlayer player){

        if(TextUtils.isEmpty(dataSource)){
            return ;
        }

        if(player == null){
            return ;
        }
        String codecType = "unknow";
        if(dataSource.contains("mp4")){
            codecType = "H264";
        }
        String[] mServerMediacodecSupportType = AHMediaPlayerConfig.getInstance().getmServerMediacodecSupportType();
        boolean isServerSupport = false ;
        if(mServerMediacodecSupportType != null && mServerMediacodecSupportType.length > 0){
            for (int i = 0; i < mServerMediacodecSupportType.length; i++) {
                if(mServerMediacodecSupportType[i].equals(codecType)){
                    isServerSupport = true ;
                }
            }
        }
        // Null and empty lists differ: null turns support on, an empty array leaves it off.
        if(mServerMediacodecSupportType == null){
            isServerSupport = true ;
        }

        //服务端支持且本机支持硬解时,尝试开启硬解码
        if(isServerSupport && IjkMediaCodecUtil.isMediaCodecEnable(dataSource)){
            LogUtil.d(TAG,"尝试启用硬解播放");
            // Hardware decode options include auto rotation and resolution-change handling, and
            // switch the overlay to RV32.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        }
		//是否开启高清模式
        boolean isEnableHighQuality = AHMediaPlayerConfig.getInstance().isEnableHighQuality();
        // High quality forces the RV32 overlay even when hardware decoding is off.
        if(isEnableHighQuality){
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        }
		//设置直播播放模式
        if (mIsLive) {
            // Suffix match only, so a source ending in ".flv?x=1" does not force the flv format.
            if(dataSource.endsWith(".flv")){
                LogUtil.d(TAG,"set live configuration, iformat");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "iformat", "flv");
            }
            setPursueOptions();
        }

    }

    /**
     * Real-time mode comes from config; the three buffer limits are set only when positive, so 0
     * or less leaves the native defaults. The catch-up type is fixed and catch-up is turned on;
     * the adapter's mIsPursueEnabled is initialised from config separately.
     */
    private void setPursueOptions() {
        int real_time = AHMediaPlayerConfig.getInstance().isOpenLiveRealTime() ? 1 : 0 ;
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "real_time", real_time);
        LogUtil.d(TAG,"set live configuration, real_time = "+real_time);
        long acache_during_min = AHMediaPlayerConfig.getInstance().getLiveAcacheDuringMin();
        if(acache_during_min > 0){
            mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "acache_during_min", acache_during_min);
            LogUtil.d(TAG,"set live configuration, acache_during_min = "+acache_during_min);
        }

        long slow_buffer_time_max = AHMediaPlayerConfig.getInstance().getLiveSlowBufferTimeMax();
        if(slow_buffer_time_max > 0){
            mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "slow_buffer_time_max", slow_buffer_time_max);
            LogUtil.d(TAG,"set live configuration, slow_buffer_time_max = "+slow_buffer_time_max);
        }

        long buffer_time_max = AHMediaPlayerConfig.getInstance().getLiveBufferTimeMax();
        if(buffer_time_max > 0){
            mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffer_time_max", buffer_time_max);
            LogUtil.d(TAG,"set live configuration, buffer_time_max = "+buffer_time_max);
        }

        int purseType = 2 ;
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "pursue_type", purseType);
        LogUtil.d(TAG,"set live configuration, pursue_type = "+purseType);
        mInternalMediaPlayer.setPurseDelay(true);
    }

    public VideoLogInfoEntity getVideoLogInfoEntity() {
        return mVideoLogInfoEntity ;
    }

    /**
     * These read the current adapter, which createPlayer replaces, so the values start over after
     * resetPlay.
     */
    public boolean isPursueEnabled() {
        return mInternalListenerAdapter.isPursueEnabled();
    }

    public int getBufferCount() {
        return mInternalListenerAdapter.getBufferCount();
    }

    public long getBufferTime() {
        return mInternalListenerAdapter.getBufferTime();
    }

    /**
     * Counted in onError and cleared by release or by checkPursue when catch-up is re-enabled.
     */
    public long getPursueReadFrameErrorCount() {
        return mPursueReadFrameErrorCount;
    }

    public long getLastPursueReadFrameErrorTime() {
        return mLastPursueReadFrameErrorTime;
    }

    /**
     * Swaps in a brand-new native player for the same source and surface. It calls the native
     * prepareAsync directly, so only the prepare start time of the proxy's prepare bookkeeping is
     * rerun. Failures are only printed.
     */
    private void resetPlay() {
        LogUtil.d(TAG, "restart play...");
        try {
            // The old native player is stopped and released synchronously here, unlike release(),
            // which queues it on the release handler.
            mInternalMediaPlayer.stop();
            mInternalMediaPlayer.release();
            // Builds a new native player and adapter and moves the create time forward.
            createPlayer();
            // Both overloads repeat resetMediaPlayState and the decoder checks; if they fail they
            // release the proxy and rethrow, and the catch below only prints it.
            if (mVideoPathHeaders == null) {
                setDataSource(mDataSource);
            } else {
                setDataSource(mContext, Uri.parse(mDataSource), mVideoPathHeaders);
            }
            // Reattaches the stored display target, preferring the holder over a bare surface.
            if (mSurfaceHolder != null) {
                mInternalMediaPlayer.setDisplay(mSurfaceHolder);
            } else if (mSurface != null) {
                mInternalMediaPlayer.setSurface(mSurface);
            }
            mPrepareStartTime = System.currentTimeMillis();
            // Calling native prepareAsync directly skips the initial-play flag and the 5-second
            // halt check that the proxy's prepareAsync arms.
            mInternalMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears earlier pending reconnects so a burst of errors leads to one rebuild, e.g. two errors
     * 200 ms apart give one resetPlay 500 ms after the second.
     */
    private void retryPlayDelay(long delayMillis) {
        mPlayHandler.removeCallbacksAndMessages(null);
        mPlayHandler.sendMessageDelayed(mPlayHandler.obtainMessage(MESSAGE_ID_RECONNECTING), delayMillis);
    }



}
