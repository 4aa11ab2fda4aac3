/*
 * Presenter between a live-video view and an IMediaController. It turns the controller's
 * buffering, progress, play-state, buffer-state, TCP-speed and halt events into view updates and
 * calls to the optional business listener. Playback is requested through tryStartPlay or
 * tryStartPresenterPlay, which take the view's current VideoInfo or build a list from the model's
 * MediaInfo. It then goes to startPlay, which picks by mCurrentState whether to load the source,
 * start a prepared player or resume a paused one. Shared state across calls is the last reported
 * play state, a pending seek applied after prepare, and the previous source kept for rollback
 * after a resolution switch. bindingIMediaController must run before any method that touches the
 * controller, because the constructor leaves it unset.
 */
package com.calbedor.common.player.widget.livevideo.liveview;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IRequestPlayDataCallback;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.listener.SimpleVideoPlayerHaltCallback;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.CheckUtil;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetBroadcastReceiver;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every controller listener interface, so a single binding delivers all playback events
 * here. Also implements IVideoInfoListModifyListener so it can resolve which entry of a video list
 * to play.
 */
public class AHLiveVideoViewPresenterImpl implements IMediaPlayState, IMediaController.IBufferingUpdateListener, IMediaController.IProgressChangeListener, IMediaController.IPlayStateChangeListener,
        IMediaController.IBufferStateChangeListener, IVideoInfoListModifyListener, IMediaController.IVideoTcpSpeedChangeListener, IMediaPlayer.OnVideoPlayHaltListener {

    private final String TAG = "AHLiveVideoBizView-AHCommVideoViewPresenterImpl";
    NetBroadcastReceiver mNetBroadcastReceiver;
    /**
     * Previous value of mCurrentState, saved at the start of each onPlayStateChange. The idle
     * branch reads it to tell an idle state that follows an error.
     */
    private int mOldCurrentState = -9;
    private int mCurrentState = 0;
    /**
     * When true, reaching STATE_PREPARED starts playback at once; when false, prepare only shows
     * the play UI. stopPlay clears it and reaching STATE_PLAYING sets it again.
     */
    private boolean mIsPreparedToPlaying = true;
    /**
     * Position saved when idle arrives with idleBy 2, or when onPause releases an m3u8 stream.
     * startPlay on the same source turns it into a one-time pending seek and resets it to 0.
     */
    private int mAudiofocusLossPosition;
    /**
     * Pending-seek pair: after the player is started, when prepared arrives or startPlay finds it
     * already prepared, it seeks to mOldSeekDuration once and clears the flag.
     */
    private boolean mIsSeekDuration = false;
    private int mOldSeekDuration = 0;
    /**
     * Set by loadError so the next idle transition shows the error UI instead of the normal idle
     * handling.
     */
    private boolean mIsError = false;
    /**
     * When true, a paused state that arrives while a seek is pending (mTrySeekTo >= 0) is ignored
     * once. The flag is reset on that paused event and on playing.
     */
    boolean isRecreateTextureView = false;
    /**
     * Target of the latest seekPlayerTo, or -1 once playing or a handled pause arrives.
     */
    private int mTrySeekTo = -1;
    private AHLiveVideoViewContract.AHVideoBizViewUI mView;
    private Context mContext;
    private IMediaController mIMediaController;
    private AHLiveVideoViewContract.AHVideoBizViewModel mModel;
    private VideoInfo mVideoInfo;
    /**
     * Suppresses changeUiToWait(1) for the next startPlay that loads a source; reset right after
     * that check.
     */
    private boolean mIsSwitchingResolution = false;
    private boolean mIsLoopPlay = false;
    /**
     * Source that was playing before switchingResolution. On an error with the network up, the
     * view is set back to it with a toast. Cleared on prepared, on error and at the start of every
     * startPlay.
     */
    private VideoInfo mLastVideoInfo;
    /**
     * Expected-play flag exposed through isGuessTheStatePlay. It is set when playback is requested
     * or when a seek happens from playing or prepared. It is cleared on idle, paused, completed
     * and error.
     */
    private boolean mGuessTheStatePlay = false;
    /**
     * Copied into AHMediaInfo.setCacheVideo each time a source is loaded, with the VideoInfo id as
     * cache key.
     */
    private boolean mCacheVideo = true;
    private IVideoInfoListModifyListener videoInfoListModifyListener;
    /**
     * 请求视频地址开始时间
     */
    private long mStartPlayTime;
    /**
     * 视频第一帧出来时间点
     */
    private long mFirstFrame;
    /**
     * Time of the latest buffering start, used to measure the stall length when buffering ends.
     */
    long startTime = 0;
    /**
     * -1 until the first buffer event that arrives while playing or paused.
     */
    private int mBufferState = -1;
    /**
     * 是否锁屏中 因为用于控制不需要暂停
     */
    private boolean mSaveLockScreen = false;
    private float mTcpSpeed; //监控词速度
    private SimpleVideoPlayerHaltCallback mVideoPlayerHaltCallback;
    /**
     * 视频宽度
     */
    private long mVideoWidth;
    /**
     * 视频高度
     */
    private long mVideoHeight;
    /**
     * 视频总时间
     */
    private double mVideoTotalTime;
    /**
     * 视频当前比特率
     */
    private long mBitrate;

    /**
     * 视频缓存时长
     */
    private long mTotalCacheTime;
    AudioManager mAudioManager;

    /**
     * Creates the model here; the controller is attached later by bindingIMediaController.
     */
    public AHLiveVideoViewPresenterImpl(AHLiveVideoViewContract.AHVideoBizViewUI view, Context context) {
        this.mView = view;
        this.mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        this.mModel = new AHLiveVideoViewModelImpl();
    }

    /**
     * Registers this object for all six controller event types; every later controller call relies
     * on this having run.
     */
    public void bindingIMediaController(IMediaController mediaController) {
        this.mIMediaController = mediaController;
        this.mIMediaController.registerBufferingUpdateListener(this);
        this.mIMediaController.registerBufferStateChangeListener(this);
        this.mIMediaController.registerPlayStateChangeListener(this);
        this.mIMediaController.registerProgressChangeListener(this);
        this.mIMediaController.registerVideoTcpSpeedChangeListener(this);
        this.mIMediaController.registerVideoPlayerHaltListener(this);
    }

    @Override
    public void onBufferingUpdate(AHMediaInfo info, int percent) {
        // Multiplies before dividing so small percentages survive integer division. With a bar max
        // of 60000 (set to the duration by onProgressChange) and 25 percent: 25*60000/100 = 15000,
        // whereas 25/100 first would give 0.
        mView.setProgressBarSecondaryProgress(percent * mView.getProgressBarMax() / 100);
        mView.setPlayTime(mIMediaController.getCurrentPosition(), mIMediaController.getDuration());
    }

    @Override
    public void onProgressChange(AHMediaInfo info, int progress, int duration) {
        mView.setProgressBarMax(duration);
        mView.setProgressBarProgress(progress);
        mView.setPlayTime(progress, duration);
    }

    @Override
    public void onPlayStateChange(AHMediaInfo info, int playState, int targetState, Bundle bundle) { //TODO 一些播放状态(播放成功(3)、失败(-1),准备完成(2))后面需要加统计
        // A failure while building the log line is printed and ignored, so the state handling
        // below always runs.
        try { //防止mVideoInfo为空
            LogUtils.d(TAG, "播放状态为:" + playState + "---" + mVideoInfo.getPlayurl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOldCurrentState = mCurrentState;
        mCurrentState = playState;
        // With wifi-only play, a fresh receiver is registered on every move into playing, and any
        // older one is unregistered first. In any other state or setting the receiver is dropped,
        // so network switches are watched only while playing.
        if (AHVideoViewSetting.isOnlyWifiPlay() && playState == STATE_PLAYING) {//只允许wifi播放时 播放中监听网络切换
            if (mNetBroadcastReceiver != null) {
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            }
            mNetBroadcastReceiver = new NetBroadcastReceiver(new NetBroadcastReceiver.NetworkStateSwitch() {
                @Override
                public void changeToNoWifi() {
                    // The state is checked again inside the callback because the network change
                    // can arrive after playback has left the playing state.
                    if (mCurrentState == STATE_PLAYING) {
                        changeTo234G();
                    }
                }
            });
            // If registration throws, the exception is printed and playback continues without
            // network monitoring.
            try {
                mNetBroadcastReceiver.registerNetBroadcastReceiver(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (mNetBroadcastReceiver != null) {
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
                mNetBroadcastReceiver = null;
            }
        }
        switch (playState) {
            case STATE_IDLE:
                // An idle that follows an error, or a loadError call, shows the error UI; clearing
                // mIsError limits this to one idle transition.
                if (mIsError || mOldCurrentState == STATE_ERROR) {
                    mIsError = false;
                    mView.changeUiToError();
                } else {
                    // The bundle must be non-null here; getInt returns -1 when idleBy is absent. A
                    // value of 2 saves the bar progress for a later resume in startPlay and
                    // reports onAudioFocusLoss.
                    if (bundle.getInt("idleBy", -1) == 2) {
                        mAudiofocusLossPosition = mView.getProgressBarProgress();
                        mView.changeUiToInitial();
                        if (mView.getAHVideoPlayBizStateListener() != null) {
                            mView.getAHVideoPlayBizStateListener().onAudioFocusLoss();
                        }
                    }
                }
                mGuessTheStatePlay = false;
                break;
            case STATE_PREPARED:
                // Time from the latest startPlay call to prepare. For example, started at 1000 ms
                // and prepared at 1850 ms gives 850.
                setFirstFrame(System.currentTimeMillis() - mStartPlayTime);
                // The new source prepared, so there is no rollback target any more.
                mLastVideoInfo = null;
                mView.changeToPrepared();
                if (mIsPreparedToPlaying) {
                    mIMediaController.start();
                    if (mIsSeekDuration) {
                        mIMediaController.seekTo(mOldSeekDuration);
                        mIsSeekDuration = false;
                    }
                } else {
                    mView.setUiToPlay(false);
                    mView.changeUiToPlay();
                }
                break;
            case STATE_PLAYING:
                //获取视频比特率
                if (!CheckUtil.isEmpty(mIMediaController)) {
                    //比特率
                    setBitrate(mIMediaController.getBitrate());
                    //时长
                    setVideoTotalTime(mIMediaController.getDuration() * 1.0 / 1000);

                    if (!CheckUtil.isEmpty(mIMediaController.getMediaPlayer())) {
                        //宽
                        setVideoWidth(mIMediaController.getMediaPlayer().getVideoWidth());
                        //高
                        setVideoHeight(mIMediaController.getMediaPlayer().getVideoHeight());
                    }
                }
                // Restores auto-start, so a later prepare after stopPlay starts playback again.
                mIsPreparedToPlaying = true;
                mView.changeUiToPlay();
                mView.onPlayStatusUI();
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().onPlay();
                }
                isRecreateTextureView = false;
                mTrySeekTo = -1;
                break;
            case STATE_PAUSED:
                mGuessTheStatePlay = false;
                if (isRecreateTextureView) {//textureView销毁重新创建刷新surface
                    isRecreateTextureView = false;
                    if (mTrySeekTo >= 0) {
                        LogUtils.d(TAG, "TextureView销毁重新创建的特殊seek此时不相应STATE_PAUSED 状态 ");
                        // This early return skips the pause UI and the listener call, and leaves
                        // mTrySeekTo set for the following state.
                        return;
                    }
                }
                mView.changeUiToPlay();
                mView.onStopStatusUI();
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().onPause();
                }
                mTrySeekTo = -1;
                break;
            case STATE_PLAYBACK_COMPLETED:
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().playComplete();
                }
                mView.changeUiToCompleted();
                mGuessTheStatePlay = false;
                break;
            case STATE_ERROR:
                // An error after a resolution switch falls back to the previous source when the
                // network is available; otherwise, or with no previous source, it shows the error
                // UI.
                if (mLastVideoInfo != null && NetUtil.CheckNetState(mContext)) {
                    mView.setPlayVideoUI(mLastVideoInfo);
                    mView.showToast(mContext.getResources().getString(R.string.ahlib_live_switch_failed_video));
                } else {
                    mView.changeUiToError();
                }
                mLastVideoInfo = null;
                mGuessTheStatePlay = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferStateChange(AHMediaInfo info, int state) {

        // Timing runs for every buffer event whatever the play state. The end case stores only the
        // latest stall, not a sum: a start at 5000 ms and an end at 7300 ms gives 2300.
        switch (state) {
            case 1://结束
                long endTime = System.currentTimeMillis();
                LogUtils.d("AHLiveVideoBizView:" + endTime, "startTime:" + startTime + ",相减：" + (endTime - startTime));
                setTotalCacheTime(System.currentTimeMillis() - startTime);
                break;
            case 0://开始
                startTime = System.currentTimeMillis();
                LogUtils.d("AHLiveVideoBizView:buffering_start:" + startTime);
                break;
        }

        if (mCurrentState != STATE_PLAYING && mCurrentState != STATE_PAUSED) { //判断当前状态只在播放、视频暂停的时候才生效
            return;
        }

        // mBufferState and the UI change only while playing or paused, because of the guard above.
        mBufferState = state;
        switch (state) {
            case 1:
                mView.changeUiToPlay();
                // After buffering ends, the play/pause control reflects whether the player is
                // actually running.
                mView.setUiToPlay(mIMediaController.isPlaying());
                break;
            case 0: //缓冲开始
                mView.setUiToPlay(false);
                mView.changeUiToWait(0);
                break;
        }
    }

    /**
     * Same as the three-argument form with isForce false.
     */
    protected boolean tryStartPlay(IShowVideo234GAlertCallback callback, int seekPosition) {
        return tryStartPlay(callback, false, seekPosition);
    }

    protected boolean tryStartPlay(IShowVideo234GAlertCallback callback, boolean isForce, int seekPosition) {
        // If the view shows the mobile-network alert, nothing starts and false is returned;
        // otherwise playback is attempted and true is returned.
        if (mView.showVideo234GAlert(callback)) {
            return false;
        }
        tryStartPresenterPlay(isForce, seekPosition);
        return true;
    }

    /**
     * Picks the source in order: the view's current VideoInfo, then a remote request through the
     * MediaInfo callback, then a local MediaInfo URL. With none of these it shows a "no video
     * found" toast. The restart is forced when isForce is true or when the view's VideoInfo is a
     * different object from mVideoInfo.
     */
    public void tryStartPresenterPlay(boolean isForce, int seekPosition) {
        VideoInfo videoInfo = mView.getCurrentVideoInfo();
        MediaInfo mediaInfo = mModel.getMediaInfo();
        // This local variable hides the field of the same name, so the buffering timer is not
        // touched here.
        long startTime = System.currentTimeMillis();
        if (videoInfo != null) {
            startPlay(videoInfo, isForce || videoInfo != mVideoInfo, seekPosition, true);
            LogUtils.i(TAG, "播放操作需要时间:" + (System.currentTimeMillis() - startTime));
        } else {
            if (mediaInfo != null) { //首次请求数据
                if (mediaInfo.getVideoRequestCallback() != null) { //请求远程相应播放地址
                    mView.changeUiToWait(1);
                    mView.keepScreenOn(true);

                    final long requestTime = System.currentTimeMillis();
                    // Asynchronous. On success the view receives the list, picks its current
                    // entry, and a forced start follows at seekPosition. The request time is
                    // recorded only when the player is an IjkMediaPlayerProxy. On failure only the
                    // error UI is shown.
                    mediaInfo.getVideoRequestCallback().startVideoServant(new IRequestPlayDataCallback() {
                        @Override
                        public void onSuccess(List<VideoInfo> videoInfoList) {
                            mView.setVideoInfos(videoInfoList);
                            startPlay(mView.getCurrentVideoInfo(), true, seekPosition, true);
                            if (mIMediaController.getMediaPlayer() instanceof IjkMediaPlayerProxy) {
                                ((IjkMediaPlayerProxy) mIMediaController.getMediaPlayer()).setVideoRequestUrlCost(System.currentTimeMillis() - requestTime);
                            }
                        }

                        @Override
                        public void onError(String errMessage) {
                            mView.changeUiToError();
                        }
                    });
                    LogUtils.i(TAG, "播放操作需要时间:" + (System.currentTimeMillis() - startTime));
                } else if (mediaInfo.getVideoRequestCallback() == null && !TextUtils.isEmpty(mediaInfo.getUrl())) {//本地视频播放 地址不为空
                    // A local URL is wrapped as a one-entry list with quality 100, so the view
                    // selects it through the same setVideoInfos path as remote results.
                    List<VideoInfo> videoInfoList = new ArrayList<>();
                    VideoInfo videoInfo1 = new VideoInfo();
                    videoInfo1.setPlayurl(mediaInfo.getUrl());
                    videoInfo1.setQuality(100);
                    videoInfoList.add(videoInfo1);
                    mView.setVideoInfos(videoInfoList);
                    startPlay(mView.getCurrentVideoInfo(), true, seekPosition, true);
                } else {
                    mView.showToast(mContext.getResources().getString(R.string.ahlib_live_no_video_found));
                }
            } else {
                mView.showToast(mContext.getResources().getString(R.string.ahlib_live_no_video_found));
            }
        }
    }

    public void startPlay() {
        // Replays the stored source without forcing, with no seek (-1) and with auto-start.
        startPlay(mVideoInfo, false, -1, true);
    }

    public void startPlay(VideoInfo videoInfo) {
        startPlay(videoInfo, false, -1, true);
    }

    public void startPlay(VideoInfo videoInfo, boolean isForce) {
        startPlay(videoInfo, isForce, -1, true);
    }

    public long getFirstFrame() {
        return mFirstFrame;
    }

    public void setFirstFrame(long firstFrame) {
        this.mFirstFrame = firstFrame;
    }

    /**
     * Central entry point. It records a pending seek, remembers the source, optionally releases
     * the player, then acts on mCurrentState. isPreparedToPlaying decides whether prepare
     * auto-starts.
     */
    public void startPlay(VideoInfo videoInfo, boolean isForce, int seekDuration, boolean isPreparedToPlaying) { //isForce 是否强制刷新 为true 分辨率切换 || tryStart
        mStartPlayTime = System.currentTimeMillis();
        mGuessTheStatePlay = true;
        mLastVideoInfo = null;
        boolean sameVideoSource = false;
        // Only a positive position is stored. 0 or -1 leaves any earlier pending seek in place.
        if (seekDuration > 0) {
            mOldSeekDuration = seekDuration;
            mIsSeekDuration = true;
        }
        if (videoInfo != null) {
            // Compared by reference. Replaying the same object from idle with a non-zero bar
            // progress seeks back to that progress.
            if (videoInfo == mVideoInfo) {
                if (mCurrentState == STATE_IDLE && mView.getProgressBarProgress() != 0) {
                    mIsSeekDuration = true;
                    mOldSeekDuration = mView.getProgressBarProgress();
                    mIsPreparedToPlaying = true;
                }
                sameVideoSource = true;
            } else
                mVideoInfo = videoInfo;
        }
        mIsPreparedToPlaying = isPreparedToPlaying;
        // A forced start releases the player and sets the local state to idle, so the switch below
        // loads the source again instead of resuming.
        if (isForce) {
            mIMediaController.release();
            mCurrentState = STATE_IDLE;
        }
        if (mIMediaController.getMediaPlayer() != null) {
            mIMediaController.startBuffer();
        }
        switch (mCurrentState) {
            case STATE_IDLE:
            case STATE_PLAYBACK_COMPLETED:
                // Resume after audio-focus loss or an m3u8 release: a saved 42000 becomes
                // seekTo(42000) after prepare, and the saved value is zeroed so it is used once.
                if (sameVideoSource && mAudiofocusLossPosition > 0) {
                    mIsSeekDuration = true;
                    mOldSeekDuration = mAudiofocusLossPosition;
                    mAudiofocusLossPosition = 0;
                }
                if (!mIsSwitchingResolution) {
                    mView.changeUiToWait(1);
                }
                mIsSwitchingResolution = false;
                // With an empty play URL nothing is handed to the controller.
                if (!TextUtils.isEmpty(mVideoInfo.getPlayurl())) {
                    AHMediaInfo mediaPlayInfo = new AHMediaInfo(mVideoInfo.getPlayurl());
                    mediaPlayInfo.setCacheKey(mVideoInfo.getId());
                    mediaPlayInfo.setCacheVideo(mCacheVideo);
                    mediaPlayInfo.setLooping(mIsLoopPlay);
                    mIMediaController.setVideoInfo(mediaPlayInfo);
                }
                break;
            case STATE_PREPARING:
                // Already preparing: it only makes sure prepare will auto-start.
                mIsPreparedToPlaying = true;
                break;
            case STATE_PREPARED:
                mIMediaController.start();
                if (mIsSeekDuration) {
                    mIMediaController.seekTo(mOldSeekDuration);
                    mIsSeekDuration = false;
                }
                break;
            case STATE_PLAYING:
                break;
            case STATE_PAUSED:
                // Paused: any pending seek is dropped and playback resumes from the player's
                // current position.
                mIsSeekDuration = false;
                mIMediaController.start();
                break;

        }
    }

    /**
     * Keeps the position by pausing when playing or paused; any other state releases the player
     * and resets the UI. Any outstanding address request is cancelled in both cases.
     */
    public void stopPlay() {
        mIsPreparedToPlaying = false;
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED) {
            mIMediaController.pause();
        } else {
            mIMediaController.release();
            mView.changeUiToInitial();
        }
        mModel.cancelVideoServant();
    }

    public void switchingResolution(VideoInfo videoInfo) {
        switchingResolution(videoInfo, mIMediaController.getCurrentPosition());
    }

    /**
     * Takes the resume position from the player when playing or paused, else uses the one given.
     * mLastVideoInfo is assigned after startPlay because startPlay clears it first.
     */
    public void switchingResolution(VideoInfo videoInfo, int seekDuration) {
        mIsSwitchingResolution = true;
        int tempSeekDuration = mCurrentState == STATE_PAUSED || mCurrentState == STATE_PLAYING ? mIMediaController.getCurrentPosition() : seekDuration;
        VideoInfo oldVideoInfo = mVideoInfo;
        startPlay(videoInfo, true, tempSeekDuration, true);
        if (videoInfo != null) {
            mLastVideoInfo = oldVideoInfo;
        }
    }

    /**
     * 切换到移动网络时 未缓冲完则弹出流量提示
     */
    public void changeTo234G() {
        // A fully buffered video never prompts. Otherwise the position is captured before the
        // alert, so confirming restarts by force at that point. Cancel hands the decision to the
        // view.
        if (mIMediaController.getBufferPercentage() == 100) {
            return;
        }
        final int oldSeekDuration = mIMediaController.getCurrentPosition();
        mSaveLockScreen = true;
        mView.showVideo234GAlert(new IShowVideo234GAlertCallback() {
            @Override
            public void confirm() {
                tryStartPresenterPlay(true, oldSeekDuration);
            }

            @Override
            public void cancel() {
                mView.mobileNetworkIsStopPlay();
            }

            @Override
            public boolean onInterceptAlert() {
                return false;
            }
        });

    }

    /**
     * The business listener gets onStop only if playback was still preparing, prepared, playing or
     * paused. Clearing mVideoInfo makes the next tryStartPresenterPlay treat the view's VideoInfo
     * as new and force a restart.
     */
    public void release() {
        if (mNetBroadcastReceiver != null) {
            mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            mNetBroadcastReceiver = null;
        }
        if (mCurrentState == STATE_PREPARING
                || mCurrentState == STATE_PREPARED
                || mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_PAUSED) { //还在播放视频 退出页面就是主动放弃播放
            if (mView.getAHVideoPlayBizStateListener() != null) {
                mView.getAHVideoPlayBizStateListener().onStop();
            }
        }
        mIMediaController.release();
        mModel.cancelVideoServant();
        mVideoInfo = null;
    }

    /**
     * Marks the error before releasing, so an idle state reported afterwards also ends in the
     * error UI.
     */
    public void loadError() {
        mIsError = true;
        mIMediaController.release();
        mView.changeUiToError();
    }

    /**
     * A seek to exactly the duration is treated as completion: listener, completed UI and release,
     * with no seek. Negative targets are clamped to 0. A prepared player is started before
     * seeking. The target is kept in mTrySeekTo for the paused handling.
     */
    public void seekPlayerTo(int value) {
        final int duration = mIMediaController.getDuration();
        if (value == duration) { //播放完毕
            if (mView.getAHVideoPlayBizStateListener() != null) {
                mView.getAHVideoPlayBizStateListener().playComplete();
            }
            mView.changeUiToCompleted();
            mIMediaController.release();
            return;
        }
        if (mCurrentState == STATE_PAUSED) {
            mGuessTheStatePlay = false;
        }
        if (mCurrentState == STATE_PLAYING) {
            mGuessTheStatePlay = true;
        }
        mView.changeUiToWait(0);
        if (value < 0) {
            value = 0;
        }
        if (mCurrentState == STATE_PREPARED) {
            mIMediaController.start();
            mGuessTheStatePlay = true;
        }
        mTrySeekTo = value;
        mIMediaController.seekTo(value);
    }

    public void onResume() {
        startBuffer();
    }

    /**
     * 移动网络下暂停缓冲，M3u8流媒体视频还会释放播放器
     */
    public void onPause() {
        // Only on a mobile network. An m3u8 source is also released, and its position is saved so
        // the next startPlay on the same source seeks back to it.
        if (NetUtil.isMobile(mContext)) {
            stopBuffer();
            if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getPlayurl()) && mVideoInfo.getPlayurl().endsWith(".m3u8")) {
                mAudiofocusLossPosition = mIMediaController.getCurrentPosition();//记录当前播放的时间
                mView.changeUiToInitial();
                mIMediaController.release();
            }
        }
    }

    /**
     * Same value as getPosition; both read the controller directly.
     */
    public int getCurrentPositionWhenPlaying() {
        return mIMediaController.getCurrentPosition();
    }


    public int getDuration() {
        return mIMediaController.getDuration();
    }

    public int getStreamVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setStreamVolume(int index) {
        // Flags 0 set the music stream volume without showing system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public int getStreamMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取当前装填
     *
     * @return
     */
    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     *  设置当前装填
     * @param state
     */
    public void setmCurrentState(int state) {
        // Writes the state directly, outside the event flow, so startPlay and stopPlay act on this
        // value until the next state event.
        this.mCurrentState = state;
    }

    public int getPosition() {
        return mIMediaController.getCurrentPosition();
    }


    public void setIsPreparedToPlaying(boolean playingStatus) {
        this.mIsPreparedToPlaying = playingStatus;
    }

    public int getTrySeekTo() {
        return mTrySeekTo;
    }

    public int getOldCurrentState() {
        return mOldCurrentState;
    }

    public int getBufferState() {
        return mBufferState;
    }

    public boolean isGuessTheStatePlay() {
        return mGuessTheStatePlay;
    }

    public boolean isSaveLockScreen() {
        return mSaveLockScreen;
    }

    public void setSaveLockScreen(boolean saveLockScreen) {
        this.mSaveLockScreen = saveLockScreen;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        mModel.setMediaInfo(mediaInfo);
    }

    public MediaInfo getMediaInfo() {
        return mModel.getMediaInfo();
    }

    public void startBuffer() {
        if (mIMediaController.getMediaPlayer() != null) {
            mIMediaController.startBuffer();
        }
    }

    public void stopBuffer() {
        if (mIMediaController.getMediaPlayer() != null) {
            mIMediaController.stopBuffer();
        }
    }

    public void setAutoGainFocusEnabled(boolean autoGainFocusEnabled) {
        mIMediaController.setAutoGainFocusEnabled(autoGainFocusEnabled);
    }

    public boolean isAutoGainFocusEnabled() {
        return mIMediaController.getAutoGainFocusEnabled();
    }

    void setQuietPlayMode(boolean isQuietPlayMode) {
        mIMediaController.setQuietPlayMode(isQuietPlayMode);
    }

    public boolean isQuietPlayMode() {
        return mIMediaController.getQuietPlayMode();
    }

    @Override
    public int getVideoIndex(List<VideoInfo> videoInfoList) {
        if (videoInfoListModifyListener != null) {
            return videoInfoListModifyListener.getVideoIndex(videoInfoList);
        }

        return VideoBizViewData.getPlayPosition(mContext, videoInfoList, -1);
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        this.videoInfoListModifyListener = videoInfoListModifyListener;
    }

    public boolean isCacheVideo() {
        return mCacheVideo;
    }

    public void setCacheVideo(boolean cacheVideo) {
        this.mCacheVideo = cacheVideo;
    }

    void setLoopPlayMode(boolean isLoopPlay) {
        mIsLoopPlay = isLoopPlay;
    }

    public boolean isLoopPlay() {
        return mIsLoopPlay;
    }

    @Override
    public void onVieoTcpSpeedChange(int speedStatus, float speed) {//监控网速改变
        // Only the speed is stored; speedStatus is logged and otherwise unused here.
        LogUtils.d(TAG, "speedStatus:" + speedStatus + ",tcpSpeed:" + speed);
        setTcpSpeed(speed);
    }

    public float getTcpSpeed() {
        return mTcpSpeed;
    }

    public void setTcpSpeed(float tcpSpeed) {
        this.mTcpSpeed = tcpSpeed;
    }

    public long getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(long videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    public long getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(long videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public double getVideoTotalTime() {
        return mVideoTotalTime;
    }

    public void setVideoTotalTime(double videoTotalTime) {
        this.mVideoTotalTime = videoTotalTime;
    }

    public long getBitrate() {
        return mBitrate;
    }

    public void setBitrate(long bitrate) {
        this.mBitrate = bitrate;
    }

    /**
     * Length in milliseconds of the latest completed buffering stall.
     */
    public long getTotalCacheTime() {//获取视频缓存总时间
        return mTotalCacheTime;
    }

    public void setTotalCacheTime(long cacheTime) {
        this.mTotalCacheTime = cacheTime;
    }

    public void setVideoPlayerHaltCallback(SimpleVideoPlayerHaltCallback videoPlayerHaltCallback) {
        this.mVideoPlayerHaltCallback = videoPlayerHaltCallback;
    }

    /**
     * Stall and smooth-play events are forwarded to the optional callback and dropped when none is
     * set.
     */
    @Override
    public void onHaltPlayEvent(long cacheTime) {//视频卡顿
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onHaltPlayEvent(cacheTime);
        }
    }

    @Override
    public void onHaltPlayOutFiveSecInterval(long cacheTime, boolean isWifiNet) {
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onHaltPlayOutFiveSecInterval(cacheTime, isWifiNet);
        }
    }

    @Override
    public void onHaltPlayThreeTimeInOneMin(long cacheTime) {
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onHaltPlayThreeTimeInOneMin(cacheTime);
        }
    }

    @Override
    public void onSmoothPlay(long cacheTime) { //流畅播放回调
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onSmoothPlay(cacheTime);
        }
    }


}
