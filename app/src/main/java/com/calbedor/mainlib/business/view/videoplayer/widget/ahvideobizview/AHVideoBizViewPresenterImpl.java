/*
 * Connects a media controller to a video view: it turns the controller's buffering, progress,
 * play-state, buffer-state and TCP-speed callbacks into view updates and state-listener calls, and
 * turns view actions into controller calls. bindingIMediaController must run before any playback
 * method, because nearly every method dereferences mIMediaController. The shared state is
 * mCurrentState. onPlayStateChange writes it and startPlay branches on it. The seek pair
 * mIsSeekDuration/mOldSeekDuration is set by startPlay, switchingResolution and audio-focus
 * handling, and is consumed when the player reports prepared. Along the way it records playback
 * statistics and reports a hardware-decoding check for each new source.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.platformplayer.MyGLSurfaceView;
import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.preloading.MediaInfoCache;
import com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage;
import com.calbedor.mainlib.business.view.videoplayer.utils.NetBroadcastReceiver;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mediaplayer.widget.AHMediaController;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IjkMediaCodecUtil;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.player.TextureCompatMediaPlayer;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * <p>
 * <li/>视频View业务交互层
 */
public class AHVideoBizViewPresenterImpl implements IMediaPlayState
        , IMediaController.IBufferingUpdateListener
        , IMediaController.IProgressChangeListener
        , IMediaController.IPlayStateChangeListener
        , IMediaController.IBufferStateChangeListener
        , IVideoInfoListModifyListener
        , IMediaController.IVideoTcpSpeedChangeListener {
    private final String TAG = "AHVideoBizView-AHVideoBizViewPresenterImpl";
    /**
     * 视频View业务V层
     */
    private AHVideoBizViewContract.AHVideoBizViewUI mView;
    /**
     * 上一次播放器状态
     */
    private int mOldCurrentState = -9;
    /**
     * 当前播放器状态
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * 准备完毕就播放
     */
    private boolean mIsPreparedToPlaying = true;
    /**
     * 是否在准备跳转到指定位置
     */
    private boolean mIsSeekDuration = false;
    /**
     * 是否播放状态为error
     */
    private boolean mIsError = false;
    /**
     * 失去焦点暂停时的播放位置
     */
    private int mAudiofocusLossPosition;
    /**
     * Used only for reading and setting the STREAM_MUSIC volume.
     */
    AudioManager mAudioManager;
    /**
     * Used for system services, resource strings and registering the network receiver;
     * VideoLoadManage gets its application context instead.
     */
    private Context mContext;
    /**
     * 旧的seek的位置
     */
    private int mOldSeekDuration = 0;
    /**
     * Package-visible and only cleared in this class: on PLAYING, and on PAUSED, where a pending
     * seek makes the paused callback be ignored.
     */
    boolean isRecreateTextureView = false;
    /**
     * -1 means no pending user seek; seekPlayerTo sets it, and the PLAYING and PAUSED handlers
     * reset it to -1.
     */
    private int mTrySeekTo = -1;

    /**
     * 当前正在切换清晰度
     */
    private boolean mIsSwitchingResolution = false;
    /**
     * 循环播放
     */
    private boolean mIsLoopPlay = false;

    /**
     * 视频原有的播放器
     */
    private IMediaController mIMediaController;
    /**
     * 上一次播放的视频信息
     */
    private VideoInfo mLastVideoInfo;
    /**
     * 猜测此时状态应该是播放状态，用于对外回调
     */
    private boolean mGuessTheStatePlay = false;

    /**
     * 视频播放Model层
     */
    private AHVideoBizViewContract.AHVideoBizViewModel mModel;

    /**
     * 播放数据变化监听器
     */
    private IVideoInfoListModifyListener videoInfoListModifyListener;
    /**
     * 缓冲策略是否需要缓存视频
     */
    private boolean mCacheVideo = true;


    /**
     * Moment the latest buffering started; onBufferStateChange subtracts it when buffering ends.
     */
    long startTime = 0;
    /**
     * 缓冲状态
     */
    private int mBufferState = -1;
    /**
     * 锁屏时候播放器状态
     */
    private boolean mSaveLockScreen = false;

    /**
     * The controller is not supplied here; callers must follow with bindingIMediaController before
     * starting playback.
     */
    public AHVideoBizViewPresenterImpl(AHVideoBizViewContract.AHVideoBizViewUI iView,Context context){
        mView = iView;
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mModel = new AHVideoBizViewModelImpl();
        // Handing the singleton the application context keeps it from holding a shorter-lived
        // context.
        mVideoLoadManage = VideoLoadManage.getInstance(mContext.getApplicationContext());
    }

    /**
     * 处理播放器对象与controller的绑定
     */
    public void bindingIMediaController(IMediaController imPlayer) {
        // Replaces any earlier controller reference; registration below is done only on the new
        // one.
        this.mIMediaController = imPlayer;

        // These five registrations route buffering percent, buffer start/end, state changes,
        // progress and TCP speed into this presenter's callbacks.
        mIMediaController.registerBufferingUpdateListener(this);
        mIMediaController.registerBufferStateChangeListener(this);
        mIMediaController.registerPlayStateChangeListener(this);
        mIMediaController.registerProgressChangeListener(this);
        mIMediaController.registerVideoTcpSpeedChangeListener(this);
    }

    // ----------------------播放器回调接口------------------

    public void onBufferingUpdate(AHMediaInfo mediaInfo, int percent) {
        // Scales percent to the bar's range; since onProgressChange sets the max to the duration,
        // max 120000 and percent 25 give a secondary progress of 30000.
        mView.setProgressBarSecondaryProgress((percent * mView.getProgressBarMax()) / 100);
    }

    public void onProgressChange(AHMediaInfo mediaInfo, int position, int duration) {
        // The bar's max follows the reported duration on every tick, so progress and secondary
        // progress share the same units.
        mView.setProgressBarMax(duration);
        mView.setProgressBarProgress(position);
        mView.setPlayTime(position,duration);
    }

    /**
     * 播放状态改变时
     *
     * @param mediaInfo
     * @param state     当前status:-1出错 0未准备 1准备中 2准备完毕 3播放中 4暂停 5播放完成
     * @param what      警告或错误信息
     * @param extra
     */
    public void onPlayStateChange(AHMediaInfo mediaInfo, int state, int what, Bundle extra) {
        // Logging is wrapped so an exception while building the message cannot stop the state
        // handling below.
        try {
            LogUtil.d(TAG, "播放状态为:" + state + "---" + (mVideoInfo == null ? "" : mVideoInfo.getPlayurl()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The previous state is kept before overwriting, so the idle branch can tell an
        // error-to-idle transition apart.
        mOldCurrentState = mCurrentState;
        mCurrentState = state;

        // In WiFi-only mode each PLAYING report replaces the receiver (the old one is unregistered
        // first); any other state drops it, so it only watches the network while playing.
        if (AHVideoViewSetting.isOnlyWifiPlay() && state == STATE_PLAYING) {
            if (mNetBroadcastReceiver != null) {
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            }
            mNetBroadcastReceiver = new NetBroadcastReceiver(new NetBroadcastReceiver.NetworkStateSwitch() {
                @Override
                public void changeToNoWifi() {
                    // The state is re-read when the network event arrives, because playback may
                    // have stopped since registration.
                    if (mCurrentState == STATE_PLAYING) {//当前播放lib中的播放状态
                        changeTo234G();
                    }
                }
            });
            // A failed registration is only printed; playback continues without network watching.
            try {
                mNetBroadcastReceiver.registerNetBroadcastReceiver(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mNetBroadcastReceiver != null) {
            mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            mNetBroadcastReceiver = null;
        }
        switch (state) {
            case STATE_IDLE:
                // Idle after loadError or after an error state shows the error UI; mIsError is
                // consumed here so a later idle is handled normally.
                if (mIsError || mOldCurrentState == STATE_ERROR) {
                    mIsError = false;
                    mView.changeUiToError();
                } else if (extra.getInt("idleBy",-1) == 2) {//因失去音频焦点而停止
                    mAudiofocusLossPosition = mView.getProgressBarProgress();
                    mView.changeUiToInitial();
                    /**
                     * 失去焦点回调
                     */
                    if (mView.getAHVideoPlayBizStateListener() != null) {
                        mView.getAHVideoPlayBizStateListener().onAudioFocusLoss();
                    }
                }
                mGuessTheStatePlay = false;
                break;

            case STATE_PLAYBACK_COMPLETED:
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().playComplete();
                }
                mView.changeUiToCompleted();
                mGuessTheStatePlay = false;
                break;

            case STATE_ERROR:
                // mLastVideoInfo is only set by switchingResolution, so an error during a
                // resolution switch with network available restores the previous resolution in the
                // view and toasts, instead of showing the error UI.
                if (mLastVideoInfo != null && NetUtil.CheckNetState()) {
                    mView.setPlayVideoUI(mLastVideoInfo);//只是设置了播放的链接，还没有真正的播放
                    mView.showToast(mContext.getResources().getString(R.string.ahlib_switch_failed_video));
                } else {
                    mView.changeUiToError();
                }
                mLastVideoInfo = null;
                mGuessTheStatePlay = false;
                break;
            case STATE_PREPARING:
                break;
            case STATE_PREPARED:
                // Time from the startPlay call to prepared: startPlay at 1000 ms and prepared at
                // 1850 ms record 850.
                setFirstFrame(System.currentTimeMillis() - mStartPlayTime);
                mLastVideoInfo = null;
                mView.changeToPrepared();
                // With auto-play on, start and apply any pending seek from startPlay, resolution
                // switch or audio-focus resume; otherwise leave the prepared video showing the
                // play button.
                if (mIsPreparedToPlaying) {
                    mIMediaController.start();
                    if (mIsSeekDuration) { //失去焦点暂停或者切换清晰度后自动seek到上一次的位置
                        mIMediaController.seekTo(mOldSeekDuration);
                        mIsSeekDuration = false;
                    }
                } else {
                    mView.setUiToPlay(false);
                    mView.changeUiToPlay();

                }
                break;

            case STATE_PLAYING:
                // Playback statistics are refreshed on each PLAYING report; duration is divided by
                // 1000, so 95500 becomes 95.5.
                if (!CheckUtil.isEmpty(mIMediaController)) {
                    setBitrate(mIMediaController.getBitrate());
                    setVideoTotalTime((mIMediaController.getDuration() * 1.0) / 1000);
                    if (!CheckUtil.isEmpty(mIMediaController.getMediaPlayer())) {
                        setVideoWidth(mIMediaController.getMediaPlayer().getVideoWidth());
                        setVideoHeight(mIMediaController.getMediaPlayer().getVideoHeight());
                    }
                }
                // Once playback is running, later prepares auto-start again even if a previous
                // startPlay passed false.
                mIsPreparedToPlaying = true;
                mView.changeUiToPlay();
                mView.onPlayStatusUI();
                /**
                 * 播放器开始播放
                 */
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().onPlay();
                }
                // Playing clears both the texture-recreation flag and any pending user seek.
                isRecreateTextureView = false;
                mTrySeekTo = -1;
                break;
            case STATE_PAUSED:
                mGuessTheStatePlay = false;
                // After a texture view is recreated, a pause that arrives while a seekPlayerTo
                // seek is pending is part of that seek, so the UI and listener are left untouched;
                // the flag is cleared so the next pause is handled normally.
                if (isRecreateTextureView) {
                    isRecreateTextureView = false;
                    if (mTrySeekTo >= 0) {
                        LogUtil.d(TAG,"TextureView销毁重新创建的特殊seek此时不相应STATE_PAUSED 状态 ");
                        return;
                    }
                }
                mView.changeUiToPlay();
                mView.onStopStatusUI();
                /**
                 * 播放暂停
                 */
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().onPause();
                }
                mTrySeekTo = -1;
                break;
        }
    }

    /**
     * Per the inline notes, 0 is buffering start and 1 is buffering end; timing is recorded in any
     * state, but the UI and mBufferState change only while playing or paused.
     */
    public void onBufferStateChange(AHMediaInfo mediaInfo, int bufferState) {
        if (bufferState == 0) {//缓冲开始
            startTime = System.currentTimeMillis();
            LogUtil.d("AHVideoBizView:buffering_start:" + startTime);
        } else if (bufferState == 1) {//缓冲结束
            long endTime = System.currentTimeMillis();
            LogUtil.d("AHVideoBizView:" + endTime, "startTime:" + startTime + ",相减：" + (endTime - startTime));
            // Each buffering end replaces the stored value with that single interval; values are
            // not summed.
            setTotalCacheTime(System.currentTimeMillis() - startTime);
        }
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED) {
            mBufferState = bufferState;
            switch (bufferState) {
                case 0:
                    // While buffering, the wait indicator replaces the play icon; when buffering
                    // ends, the icon follows the controller's real playing state.
                    mView.setUiToPlay(false);
                    mView.changeUiToWait(0);
                    break;
                case 1:
                    mView.changeUiToPlay();
                    mView.setUiToPlay(mIMediaController.isPlaying());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 显示4G的时候的播放提示
     *
     * @param showVideo234GAlertCallback
     */
    protected boolean tryStartPlay(IShowVideo234GAlertCallback showVideo234GAlertCallback,int duration) {
        // Same as the three-argument form with release false.
        return tryStartPlay(showVideo234GAlertCallback, false,duration);
    }

    protected boolean tryStartPlay(IShowVideo234GAlertCallback showVideo234GAlertCallback, boolean release,int duration){
        // If the view shows the mobile-network alert, playback waits for the alert's callback and
        // this returns false; otherwise playback starts at once and this returns true.
        if(mView.showVideo234GAlert(showVideo234GAlertCallback)){
            return false;
        }
        tryStartPresenterPlay(release,duration);
        return true;
    }

    /**
     * Picks a source in order: the view's current VideoInfo; else the model's MediaInfo by vid
     * (preload cache or network request); else the MediaInfo's bare url. With none of these, a
     * no-video toast is shown. Only the first path honours release; the others always stop the
     * current player. duration seeks only when it is positive.
     */
    public void tryStartPresenterPlay(boolean release,int duration) {
        VideoInfo videoInfo = mView.getCurrentVideoInfo();
        // A local variable, separate from the buffering startTime field, used only to log how long
        // the call took.
        long startTime = System.currentTimeMillis();
        if (videoInfo != null) {
            startPlay(videoInfo,release,duration,true);
            LogUtil.i(TAG, "播放操作需要时间:" + (System.currentTimeMillis() - startTime));
        } else {
            MediaInfo mediaInfo = mModel.getMediaInfo();
            if(mediaInfo != null){
                if(!TextUtils.isEmpty(mediaInfo.mVId)){
                    // On a cache hit, the preloaded list is reused, and its modify listener takes
                    // over getVideoIndex.
                    final MediaInfoCache mediaInfoCache = mVideoLoadManage.findCacheByMediaInfo(mediaInfo.mVId);
                    if(mediaInfoCache != null){
                        setVideoInfoListModifyListener(mediaInfoCache.getVideoInfoListModifyListener());
                        mView.setVideoInfos(mediaInfoCache.getLoadVideoInfos());
                        startPlay(mView.getCurrentVideoInfo(),true,duration,true);
                    }else{
                        // On a miss, any preloading for this media is stopped before it is
                        // requested directly; the screen is kept on while waiting.
                        mVideoLoadManage.stopPreloadingVideo(mediaInfo);
                        mView.changeUiToWait(1);
                        mView.keepScreenOn(true);
                        // Captured so the URL request cost can be handed to the Ijk player once
                        // data arrives.
                        final long startTime1 = System.currentTimeMillis();
                        startVideoServant(mediaInfo.mVId, new IRequestPlayDataCallback() {
                            @Override
                            public void onSuccess(List<VideoInfo> videoInfos) {
                                mView.setVideoInfos(videoInfos);
                                startPlay(mView.getCurrentVideoInfo(),true,duration,true );


                                // The Ijk proxy may be the player itself or wrapped inside a
                                // TextureCompatMediaPlayer; for other player types no cost or
                                // quality is reported.
                                IjkMediaPlayerProxy ijkMediaPlayerProxy = null;
                                if (mIMediaController.getMediaPlayer() instanceof IjkMediaPlayerProxy) {
                                    ijkMediaPlayerProxy = (IjkMediaPlayerProxy) mIMediaController.getMediaPlayer();
                                }
                                if(mIMediaController.getMediaPlayer() instanceof TextureCompatMediaPlayer){
                                    TextureCompatMediaPlayer mtPlayer =  (TextureCompatMediaPlayer)mIMediaController.getMediaPlayer();
                                    if(mtPlayer.getInternalMediaPlayer() instanceof IjkMediaPlayerProxy){
                                        ijkMediaPlayerProxy = (IjkMediaPlayerProxy) mtPlayer.getInternalMediaPlayer();
                                    }
                                }
                                if(ijkMediaPlayerProxy != null) {
                                    ijkMediaPlayerProxy.setVideoRequestUrlCost(System.currentTimeMillis() - startTime1);
                                    if(mView.getCurrentVideoInfo() != null)
                                         ijkMediaPlayerProxy.setVideoQuality(mView.getCurrentVideoInfo().getQuality());
                                }
                            }

                            @Override
                            public void onError(String str) {
                                // A failed play-data request ends in the error UI.
                                mView.changeUiToError();
                            }
                        });
                        // Measures only the time to issue the asynchronous request, not its
                        // completion.
                        LogUtil.i(TAG, "播放操作需要时间:" + (System.currentTimeMillis() - startTime));
                    }
                    // Any non-empty vid returns here, so the url fallback and the no-video toast
                    // are skipped.
                    return;
                }
                // A bare url becomes a one-entry list with quality 100, so the view still has a
                // current VideoInfo to play.
                if(TextUtils.isEmpty(mediaInfo.mVId) && !TextUtils.isEmpty(mediaInfo.getUrl())){
                    ArrayList<VideoInfo> list = new ArrayList<>();
                    VideoInfo videoInfo1 = new VideoInfo();
                    videoInfo1.setPlayurl(mediaInfo.getUrl());
                    videoInfo1.setQuality(100);
                    list.add(videoInfo1);
                    mView.setVideoInfos(list);

                    startPlay(mView.getCurrentVideoInfo(),true,duration,true);

                    return;
                }
            }
            // Reached when there is no current info, no MediaInfo, or a MediaInfo with neither vid
            // nor url.
            mView.showToast(mContext.getResources().getString(R.string.ahlib_no_video_found));

        }
    }

    /**
     * 开始播放时间
     */
    private long mStartPlayTime;

    /**
     * 视频首帧渲染时间
     */
    private long mFirstFrame;

    public long getFirstFrame() {
        return mFirstFrame;
    }

    /**
     * Written on the prepared callback with the time elapsed since startPlay.
     */
    public void setFirstFrame(long mFirstFrame) {
        this.mFirstFrame = mFirstFrame;
    }

    public void startPlay(VideoInfo videoInfo) {
        startPlay(videoInfo, false, -1, true);
    }

    /**
     * Replays the stored mVideoInfo, which takes the same-object path in startPlay, so an idle
     * player resumes from the progress bar or audio-focus position.
     */
    public void startPlay() {
        startPlay(mVideoInfo, false, -1, true);
    }

    public void startPlay(VideoInfo videoInfo, boolean stop) {
        startPlay(videoInfo, stop, -1, true);
    }

    /**
     * 开始播放，点击播放按钮的时候,切换resolution的时候seek到指定毫秒则毫秒数seekToDuration>0,
     *
     * @param videoInfo
     * @param stop             停止当前播
     * @param seekToDuration   seek到指定时间 -1不跳转
     * @param isPreparedToPlay 准备完毕直接开始播放
     */
    public void startPlay(VideoInfo videoInfo, boolean stop, int seekToDuration, boolean isPreparedToPlay) {
        // Stamps the start for the first-frame measurement; the play guess is set optimistically;
        // switchingResolution sets mLastVideoInfo again after this call returns.
        mStartPlayTime = System.currentTimeMillis();
        mGuessTheStatePlay = true;
        mLastVideoInfo = null;

        boolean reRequest = false;
        // Only positive values request a seek; 0 or -1 leave any seek already pending untouched.
        if (seekToDuration > 0) {
            mOldSeekDuration = seekToDuration;
            mIsSeekDuration = true;
        }

        if (videoInfo != null) {
            // Identity comparison: passing the same object counts as a re-request. If the player
            // is idle with progress at 42000, it prepares and then seeks back to 42000.
            if (videoInfo == mVideoInfo) {
                reRequest = true;
                if (mCurrentState == STATE_IDLE && mView.getProgressBarProgress() != 0) {
                    mIsSeekDuration = true;
                    mOldSeekDuration = mView.getProgressBarProgress();
                    mIsPreparedToPlaying = true;
                }
            } else {//切换播放信息
                // A different object becomes the current video, and its points are handed to the
                // view.
                mVideoInfo = videoInfo;
                mView.setVideoPointData(mVideoInfo.getVideoPointList());
            }
        }
        // This value decides whether the prepared callback starts playback automatically.
        mIsPreparedToPlaying = isPreparedToPlay;
        // Forcing IDLE locally makes the switch below set a new source right away, without waiting
        // for the controller's idle callback.
        if (stop) {
            mIMediaController.release();
            mCurrentState = STATE_IDLE;
        }
        //缓冲策略
        if(mIMediaController.getMediaPlayer() != null){
            // Buffering is resumed only when a player object exists.
            mIMediaController.startBuffer();
        }
        // Idle or completed sets a new source; preparing only ensures auto-start; prepared starts
        // and seeks; paused resumes; playing drops pending seeks. States not listed here get no
        // player call.
        switch (mCurrentState) {
            case STATE_IDLE:
            case STATE_PLAYBACK_COMPLETED:
                if (reRequest) {
                    // On a re-request, the audio-focus loss position overrides seek values set
                    // above and is used once, then zeroed.
                    if (mAudiofocusLossPosition > 0) {
                        mIsSeekDuration = true;
                        mOldSeekDuration = mAudiofocusLossPosition;
                        mAudiofocusLossPosition = 0;
                    }
                }
                // A resolution switch skips the wait UI once; the flag is reset only in this
                // branch.
                if (!mIsSwitchingResolution) {
                    mView.changeUiToWait(1);
                }
                mIsSwitchingResolution = false;
                if (!TextUtils.isEmpty(mVideoInfo.getPlayurl())) {
                    // The video id is the cache key, so a source prepared by the preload manager
                    // can be matched; cache and loop flags are read from this presenter at this
                    // moment.
                    AHMediaInfo ahVideoInfo = new AHMediaInfo(mVideoInfo.getPlayurl());
                    ahVideoInfo.setCacheKey(mVideoInfo.getId());
                    LogUtil.d("VideoPreloadManage","当前播放器播放的CacheKey："+mVideoInfo.getId());
                    ahVideoInfo.setCacheVideo(mCacheVideo);
                    ahVideoInfo.setLooping(mIsLoopPlay);
                    //m3u8 使用系统 MediaPlayer 播放
                    if(ahVideoInfo.isM3u8Type()){
                        if(mIMediaController instanceof AHMediaController){
                            ((AHMediaController)mIMediaController).setCurrentPlayerType(AHMediaPlayerType.PLAYER_ANDROID_MEDIAPLAYER);
                        }
                    }
                    mIMediaController.setVideoInfo(ahVideoInfo);
                    // The hardware-decoding check runs only when a new source was set.
                    judgemp4AndTryOpenMediacodec(mVideoInfo);
                }
                break;
            case STATE_PREPARING:
                // The player is already preparing, so only auto-start is ensured.
                mIsPreparedToPlaying = true;
                break;
            case STATE_PREPARED:
                // Already prepared, so start now and apply any pending seek.
                mIMediaController.start();
                if (mIsSeekDuration) {
                    mIMediaController.seekTo(mOldSeekDuration);
                    mIsSeekDuration = false;
                }
                break;
            case STATE_PAUSED:
                // Resuming from pause continues at the paused position, so pending seeks are
                // dropped.
                mIsSeekDuration = false;
                mIMediaController.start();
                break;
            case STATE_PLAYING:
                // Already playing; pending seeks are cleared so a later prepare does not jump.
                mOldSeekDuration = 0;
                mIsSeekDuration = false;
                break;
        }
    }

    /**
     * Auto-start is turned off. In states other than playing and paused, the player is released
     * and the UI reset; otherwise it is only paused, keeping its position. Any pending play-data
     * request is cancelled either way.
     */
    public void stopPlay() {
        mIsPreparedToPlaying = false;
        if (mCurrentState != STATE_PLAYING && mCurrentState != STATE_PAUSED) {//错误 准备 idle完成。。。
            mIMediaController.release();
            mView.changeUiToInitial();
        } else {
            mIMediaController.pause();
        }
        mModel.cancelVideoServant();
    }

    public void switchingResolution(VideoInfo optionVideoInfo) {
        // Defaults the resume point to the controller's current position.
        switchingResolution(optionVideoInfo, mIMediaController.getCurrentPosition());
    }

    /**
     * 清晰度切换时才seek的到指定时间
     *
     * @param optionVideoInfo
     * @param seekDuration    毫秒
     */
    public void switchingResolution(VideoInfo optionVideoInfo, int seekDuration) {
        // While playing or paused, the live position wins over the argument: switching at 30500 ms
        // sets the new source and seeks to 30500 when prepared. The old VideoInfo is captured
        // before startPlay replaces it, then stored afterwards, because startPlay clears
        // mLastVideoInfo; the error handler restores it.
        mIsSwitchingResolution = true;
        int startDuration = mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED ? mIMediaController.getCurrentPosition() : seekDuration;
        VideoInfo vi = mVideoInfo;
        startPlay(optionVideoInfo, true, startDuration, true);
        if (optionVideoInfo != null) {
            mLastVideoInfo = vi;
        }
    }

    /**
     * 切换网络为4g，并提示用户是否继续播放
     */
    public void changeTo234G() {
        // A fully buffered video needs no more network, so no prompt is shown.
        if(mIMediaController.getBufferPercentage() == 100)
            return;
        // Position captured now, so confirming the prompt restarts with release and seeks back
        // here.
        final int  oldSeekDuration = mIMediaController.getCurrentPosition();
        // Set here and otherwise only changed through its accessors.
        mSaveLockScreen = true;
        mView.showVideo234GAlert(new IShowVideo234GAlertCallback() {
            @Override
            public void confirm() {

                tryStartPresenterPlay(true,oldSeekDuration);
            }

            @Override
            public void cancel() {

                mView.mobileNetworkIsStopPlay();

            }

            @Override
            public boolean onInterceptAlert() {
                // Returning false means this alert is never intercepted.
                return false;
            }
        });
    }



    /**
     * The onStop listener fires only from an active state (preparing, prepared, playing or
     * paused). mCurrentState is not reset here; it follows the controller's callbacks.
     */
    public void release(){
        //当前是否处于播放，如果是告诉播放器停止开放

        if(mNetBroadcastReceiver != null){
            mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            mNetBroadcastReceiver = null;
        }
        if(mCurrentState == STATE_PREPARING || mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING ||  mCurrentState == STATE_PAUSED){
            if(mView.getAHVideoPlayBizStateListener() != null){
                mView.getAHVideoPlayBizStateListener().onStop();
            }

        }
        mIMediaController.release();//释放播放器
        mModel.cancelVideoServant();
        mIsSeekDuration = false;

    }

    /**
     * mIsError makes the idle callback that may follow the release also show the error UI, instead
     * of treating it as a plain stop.
     */
    public void loadError() {
        mIsError = true;
        mIMediaController.release();
        mView.changeUiToError();
    }

    /**
     * A seek exactly to the duration counts as completion: listener, completed UI and release,
     * with no seek.
     */
    public void seekPlayerTo(int seekTo) {
        if (seekTo == mIMediaController.getDuration()) {
            if (mView.getAHVideoPlayBizStateListener() != null) {
                mView.getAHVideoPlayBizStateListener().playComplete();
            }
            mView.changeUiToCompleted();
            mIMediaController.release();
        } else {
            // The play guess follows the state at the moment of the seek; a prepared player is
            // started first, so its guess is also true.
            if (mCurrentState == STATE_PAUSED) {
                mGuessTheStatePlay = false;
            }

            if (mCurrentState == STATE_PLAYING) {
                mGuessTheStatePlay = true;
            }
            mView.changeUiToWait(0);
            // Negative targets are clamped to 0.
            if (seekTo < 0) {
                seekTo = 0;
            }
            if (mCurrentState == STATE_PREPARED) {
                mIMediaController.start();
                mGuessTheStatePlay = true;
            }
            // Recorded so a pause that the texture-view recreation causes during this seek can be
            // ignored.
            mTrySeekTo = seekTo;
            mIMediaController.seekTo(seekTo);
        }
    }

    public void onResume() {
        startBuffer();
    }

    /**
     * 移动网络下暂停缓冲，m3u8 视频记录当前位置并释放播放器
     */
    public void onPause() {
        // Only on a mobile network: buffering stops, and an m3u8 source has its position saved, UI
        // reset and player released. The next startPlay with the same VideoInfo object resumes
        // there.
        if (NetUtil.isMobile()) {
            stopBuffer();
            if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getPlayurl())
                    && mVideoInfo.getPlayurl().endsWith(".m3u8")) {
                mAudiofocusLossPosition = mIMediaController.getCurrentPosition();
                mView.changeUiToInitial();
                mIMediaController.release();
            }
        }
    }

    /**
     * 获取当前播放时间
     */
    public int getCurrentPositionWhenPlaying() {
        return mIMediaController.getCurrentPosition();
    }

    public int getDuration() {
        return mIMediaController.getDuration();
    }

    /**
     * 获取媒体音量
     */
    public int getStreamVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setStreamVolume(int index) {
        // Flag 0 changes the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public int getStreamMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * 获取当前播放状态
     *
     * @return
     */
    public int getmCurrentState() {
        return mCurrentState;
    }

    public void setmCurrentState(int currentState) {
        // Overrides the state without a callback; the next startPlay branches on this value.
        mCurrentState = currentState;

    }

    /**
     * 获取当前播放时间
     */
    public int getPosition() {
        return mIMediaController.getCurrentPosition();
    }

    public void setIsPreparedToPlaying(boolean isPreparedToPlaying) {
        this.mIsPreparedToPlaying = isPreparedToPlaying;
    }

    public int getTrySeekTo() {
        return mTrySeekTo;
    }

    public int getOldCurrentState() {
        return mOldCurrentState;
    }

    /**
     * 获取缓冲状态
     *
     * @return
     */
    public int getBufferState() {
        // Stays -1 until a buffer event arrives while playing or paused.
        return mBufferState;
    }

    public boolean isGuessTheStatePlay() {
        // True after startPlay, or after a seek while playing or prepared; false after idle,
        // completion, error, pause, or a seek while paused.
        return mGuessTheStatePlay;
    }

    public boolean isSaveLockScreen() {
        return mSaveLockScreen;
    }

    public void setSaveLockScreen(boolean saveLockScreen) {
        this.mSaveLockScreen = saveLockScreen;
    }


    public void startVideoServant(String vid, IRequestPlayDataCallback playDataCallback) {
        // The request can be cancelled by stopPlay and release through the model.
        mModel.startVideoServant(vid,playDataCallback);
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        mModel.setMediaInfo(mediaInfo);
    }

    public MediaInfo getMediaInfo() {
        return mModel.getMediaInfo();
    }

    public void startBuffer(){
        // The controller is called only when it holds a player object; the same guard is used in
        // stopBuffer.
        if(mIMediaController.getMediaPlayer() != null){
            mIMediaController.startBuffer();
        }
    }

    public void stopBuffer(){
        if(mIMediaController.getMediaPlayer() != null){
            mIMediaController.stopBuffer();
        }
    }

    public void setAutoGainFocusEnabled(boolean autoGainFocusEnabled) {
        this.mIMediaController.setAutoGainFocusEnabled(autoGainFocusEnabled);
    }

    public boolean isAutoGainFocusEnabled() {
        return this.mIMediaController.getAutoGainFocusEnabled();
    }


    void setQuietPlayMode(boolean autoGainFocusEnabled) {
        this.mIMediaController.setQuietPlayMode(autoGainFocusEnabled);
    }

    public boolean isQuietPlayMode(){
        return this.mIMediaController.getQuietPlayMode();
    }

    @Override
    public int getVideoIndex(List<VideoInfo> videoInfos) {
        // A listener from the preload cache decides the index when set; otherwise the shared
        // position lookup is used.
        if(videoInfoListModifyListener != null){
            return videoInfoListModifyListener.getVideoIndex(videoInfos);
        }
        return VideoBizViewData.getPlayPosition(mContext,videoInfos,-1);
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        this.videoInfoListModifyListener = videoInfoListModifyListener;
    }

    public boolean isCacheVideo(){
        return mCacheVideo;
    }
    /**
     * Takes effect when startPlay next builds a media source.
     */
    public void setCacheVideo(boolean isCacheVideo){
        this.mCacheVideo = isCacheVideo;
    }

    void setLoopPlayMode(boolean autoGainFocusEnabled){
        // Like the cache flag, it is applied only when startPlay sets the next source.
        mIsLoopPlay = autoGainFocusEnabled;
    }


    public boolean isLoopPlay(){
        return mIsLoopPlay;
    }

    /**
     * 监听Tcp的下载速度变化
     */
    @Override
    public void onVieoTcpSpeedChange(int speedStatus, float tcpSpeed) {
        // Only the speed is stored; speedStatus is just logged.
        LogUtil.d(TAG, "speedStatus:" + speedStatus + ",tcpSpeed:" + tcpSpeed);
       setTcpSpeed(tcpSpeed);
    }

    private float mTcpSpeed;
    public float getTcpSpeed() {
        return mTcpSpeed;
    }

    public void setTcpSpeed(float tcpSpeed) {
        this.mTcpSpeed = tcpSpeed;
    }

    /**
     *视频码率
     */
    private long mBitrate;
    /**
     * Non-null only while WiFi-only mode is on and playing was the last reported state.
     */
    NetBroadcastReceiver mNetBroadcastReceiver;
    private long mVideoWidth;
    private long mVideoHeight;
    /**
     * Seconds, derived from the millisecond duration at PLAYING.
     */
    private double mVideoTotalTime;
    /**
     * Length of the latest single buffering interval in milliseconds.
     */
    private long mTotalCacheTime;

    public long getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(long mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public long getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(long mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    public double getVideoTotalTime() {
        return mVideoTotalTime;
    }

    public void setVideoTotalTime(double mVideoTotalTime) {
        this.mVideoTotalTime = mVideoTotalTime;
    }

    public long getBitrate() {
        return mBitrate;
    }

    public void setBitrate(long mBitrate) {
        this.mBitrate = mBitrate;
    }

    public long getTotalCacheTime() {
        return mTotalCacheTime;
    }

    public void setTotalCacheTime(long mTotalCacheTime) {
        this.mTotalCacheTime = mTotalCacheTime;
    }

    /**
     * Current VideoInfo; startPlay compares it by identity to detect re-requests.
     */
    private VideoInfo mVideoInfo;


    VideoLoadManage mVideoLoadManage;

    /**
     * 若视频格式是MP4就判断系统是否支持硬解，支持就尝试打开硬解
     * @param videoInfo
     */
    private void judgemp4AndTryOpenMediacodec(VideoInfo videoInfo){
        // A url containing "mp4" anywhere is assumed to be H264; any other url keeps "unknow".
        // Decoding counts as supported only if the server list names that type and the device
        // check passes for the url. The result is only reported; nothing here changes the player.
        if(videoInfo == null || TextUtils.isEmpty(videoInfo.getPlayurl()))
            return;
        boolean supportMediacodec = false;
        String mediacodecType = "unknow";
        String playUrl = videoInfo.getPlayurl();
        if (playUrl.contains("mp4")) {//支持的视频后缀判断
            mediacodecType = "H264";
        }
        String[] serverTypes = AHMediaPlayerConfig.getInstance().getmServerMediacodecSupportType();
        // A null server list becomes empty, so the join below still gets an array.
        if(serverTypes == null) serverTypes = new String[0];
        if(serverTypes != null && serverTypes.length > 0){
            for(int i =0;i<serverTypes.length;i++){
                if(serverTypes[i].equals(mediacodecType)){
                    supportMediacodec = true;
                }
            }
        }
        if(supportMediacodec){
            // The device check runs only when the server allows the type.
            supportMediacodec = IjkMediaCodecUtil.isMediaCodecEnable(videoInfo.getPlayurl());
        }
        JSONObject jsonObject = new JSONObject();
        // A failed put is only printed; the report is still sent with whatever fields were added.
        try {
            jsonObject.put("mediacodecenable",supportMediacodec?"1":"0");
            jsonObject.put("url",videoInfo.getPlayurl());
            jsonObject.put("assumetype",mediacodecType);
            jsonObject.put("quality",videoInfo.getQuality());
            jsonObject.put("serversupporttypes", StringUtil.join(serverTypes,","));
            jsonObject.put("serversupporttypes", StringUtil.join(serverTypes,","));
            jsonObject.put("GL_RENDERER", MyGLSurfaceView.GL_RENDERER);
            jsonObject.put("GL_VENDOR", MyGLSurfaceView.GL_VENDOR);
            jsonObject.put("GL_VERSION", MyGLSurfaceView.GL_VERSION);
            jsonObject.put("GL_EXTENSIONS", MyGLSurfaceView.GL_EXTENSIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        TemplateReport.generalTempReportLog(144000, 144100,"",jsonObject.toString());
    }

}
