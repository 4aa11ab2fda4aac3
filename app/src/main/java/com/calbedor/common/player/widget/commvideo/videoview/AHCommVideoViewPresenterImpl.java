/*
 * A presenter sits between an IMediaController and a video view contract: it registers itself as
 * the controller's listener and turns player callbacks (progress, buffering, play state, network
 * speed, SEI info, stalls) into view UI calls and business-listener events. Playback begins in
 * tryStartPlay or tryStartPresenterPlay, which get a VideoInfo from the view, from a network
 * request on the MediaInfo, or from a bare URL, then call startPlay, whose action depends on
 * mCurrentState. State written in one path is read in another: startPlay queues a seek in
 * mIsSeekDuration/mOldSeekDuration that the STATE_PREPARED callback applies, and
 * switchingResolution stores mLastVideoInfo, which the STATE_ERROR callback uses to fall back.
 * bindingIMediaController must run before any call that touches the controller, because
 * mIMediaController starts as null.
 */
package com.calbedor.common.player.widget.commvideo.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.AbsVideoInfoCallback;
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
import com.calbedor.mediaplayer.utils.VideoInfoReporter;
import com.calbedor.mediaplayer.utils.VideoLogInfoEntity;
import com.calbedor.mediaplayer.widget.AHMediaController;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.player.TextureCompatMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class AHCommVideoViewPresenterImpl implements IMediaPlayState, IMediaController.IBufferingUpdateListener,
        IMediaController.IProgressChangeListener, IMediaController.IPlayStateChangeListener, IMediaController.IBufferStateChangeListener, IVideoInfoListModifyListener, IMediaPlayer.OnExtendInfoListener,
        IMediaController.IVideoTcpSpeedChangeListener , IMediaPlayer.OnVideoPlayHaltListener  {

    private final String TAG = "AHLiveVideoBizView-AHCommVideoViewPresenterImpl";
    private AHCommVideoViewContract.AHVideoBizViewModel mModel = null;
    private AHCommVideoViewContract.AHVideoBizViewUI mView = null;
    /**
     * Starts at -9 until the first onPlayStateChange copies the previous mCurrentState into it.
     * The IDLE branch reads it to tell whether idle came right after an error.
     */
    private int mOldCurrentState = -9;
    /**
     * Written only by onPlayStateChange, by startPlay when restart forces IDLE, and by
     * setmCurrentState. Almost every method branches on it.
     */
    private int mCurrentState = 0; // 当前视频流的状态
    private IMediaController mIMediaController = null;
    /**
     * Read when STATE_PREPARED arrives: true starts the player at once, false leaves it prepared
     * and shows the play button. stopPlay clears it, and STATE_PLAYING sets it again.
     */
    private boolean mIsPreparedToPlaying = true; // 当前是否处于准备状态
    /**
     * Together with mOldSeekDuration this is a pending seek. startPlay sets it, and it is consumed
     * (cleared after seekTo) on PREPARED. The PLAYING and PAUSED branches of startPlay and
     * release() drop it.
     */
    private boolean mIsSeekDuration = false;
    private VideoInfo mVideoInfo = null; // 当前播放信息
    /**
     * Set by loadError. The next STATE_IDLE callback clears it and shows the error UI instead of
     * the normal idle handling.
     */
    private boolean mIsError = false; // 是否加载出错
    private int mOldSeekDuration = 0; // 记录seek的播放进度
    AudioManager mAudioManager = null; // audio manager
    /**
     * Package-visible flag. When it is true, the next STATE_PAUSED clears it, and if mTrySeekTo
     * holds a seek target the pause UI and onPause callback are skipped for that event.
     */
    boolean isRecreateTextureView = false;
    /**
     * Target of the last seekPlayerTo call, or -1 when none is pending. STATE_PLAYING and a fully
     * handled STATE_PAUSED reset it to -1.
     */
    private int mTrySeekTo = -1;
    /**
     * Set by switchingResolution so that the next startPlay skips the changeUiToWait(1) step once.
     * startPlay always clears it.
     */
    private boolean mIsSwitchingResolution = false; // 是否调整清晰度
    private Context mContext = null; // 当前Media所住的页面 / context
    private boolean mIsLoopPlay = false; // 默认不是循环播放
    /**
     * True from startPlay and from a seek issued while playing or prepared. False after idle,
     * pause, completion or error, and after a seek issued while paused.
     */
    private boolean mGuessTheStatePlay = false; // 是否处于猜测当前是播放状态
    private boolean mCacheVideo = true; // 是否缓存视频,默认缓存
    /**
     * Timestamp of the latest buffering start. onBufferStateChange subtracts it when buffering
     * ends.
     */
    long startTime = 0;
    /**
     * Last buffer state, 0 for start and 1 for end, recorded only while playing or paused. It
     * stays -1 until then.
     */
    private int mBufferState = -1;
    /**
     * Written on an audio-focus idle and by onPause for m3u8 on mobile data. startPlay consumes it
     * and resets it to 0 when the same video reloads from IDLE or COMPLETED.
     */
    private int mAudiofocusLossPosition; // 失去AudioFocus时的播放进度，用于恢复播放
    /**
     * Set by switchingResolution. startPlay, STATE_PREPARED and STATE_ERROR all clear it, so only
     * one fallback attempt follows a failed switch.
     */
    private VideoInfo mLastVideoInfo; // 当当前播放失败时，重置播放列表为播放上一个列表
    private long mStartPlayTime; // 开始播放时间
    private long mFirstFrame;// 首帧时间
    private IVideoInfoListModifyListener videoInfoListModifyListener; // 业务修改的监听
    NetBroadcastReceiver mNetBroadcastReceiver; // 用于WIFI状态弹出流量
    private boolean mSaveLockScreen = false; // 是否需要保存之前的手机锁屏动作，只有当需要确认流量的时候，才存在
    private boolean mShowingLastFrameWhilePlayComplete = false; // 播放结束后是否显示最后一帧
    private AbsVideoInfoCallback mAbsVideoInfoCallback; // 视频信息回调接口
    private long mVideoWidth; // 视频宽度
    private long mVideoHeight; // 视频高度
    private double mVideoTotalTime; // 视频总长
    private float mTcpSpeed; // 下载速度
    private long mBitrate; // 视频码率
    private long mTotalCacheTime; // 缓冲时长
    private SimpleVideoPlayerHaltCallback mVideoPlayerHaltCallback; // 卡顿信息回调回调监听

    /**
     * The context must be non-null, because the AudioManager is fetched from it immediately. The
     * model is always a new AHCommVideoViewModelImpl owned by this presenter.
     */
    public AHCommVideoViewPresenterImpl(AHCommVideoViewContract.AHVideoBizViewUI mView, Context context) {
        super();
        this.mView = mView;
        this.mContext = context;
        this.mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        this.mModel = new AHCommVideoViewModelImpl();
    }


    /**
     * Registers this presenter for all seven callback kinds it implements. Call it before
     * startPlay, seekPlayerTo, stopPlay or release, because each dereferences the controller.
     */
    public void bindingIMediaController(IMediaController MediaController) {
        this.mIMediaController = MediaController;
        this.mIMediaController.registerBufferingUpdateListener(this);
        this.mIMediaController.registerBufferStateChangeListener(this);
        this.mIMediaController.registerPlayStateChangeListener(this);
        this.mIMediaController.registerProgressChangeListener(this);
        this.mIMediaController.registerVideoTcpSpeedChangeListener(this);
        this.mIMediaController.registerOnExtendInfoListener(this);
        this.mIMediaController.registerVideoPlayerHaltListener(this);
    }

    /**
     * 更新缓冲进度
     *
     */
    public void onBufferingUpdate(AHMediaInfo info, int percent) {
        // The percentage is scaled to the bar's current max, multiplying before dividing so
        // integer division keeps precision. For example, max 50 and percent 30 give 1500 / 100 =
        // 15.
        this.mView.setProgressBarSecondaryProgress(
                percent * this.mView.getProgressBarMax() / 100);
    }

    /**
     * 刷新播放进度
     *
     */
    public void onProgressChange(AHMediaInfo mediaInfo, int progress, int duration) {
        // Duration becomes the bar's max, so progress maps directly onto it, and onBufferingUpdate
        // scales secondary progress against this same max.
        mView.setProgressBarMax(duration);
        mView.setProgressBarProgress(progress);
        mView.setPlayTime(progress, duration);
    }

    /**
     * 根据不同状态进行不同的ui呈现
     *
     */
    public void onPlayStateChange(AHMediaInfo info, int playState, int extra, Bundle extraData) {
        LogUtils.d(TAG, "播放状态为:" + playState + "---" + (mVideoInfo == null ? "" : mVideoInfo.getPlayurl()));
        // The previous state is kept before overwriting, so the IDLE branch can see whether the
        // player was in STATE_ERROR just before.
        this.mOldCurrentState = this.mCurrentState;
        this.mCurrentState = playState;

        // 开启监听网络的情况
        if (AHVideoViewSetting.isOnlyWifiPlay() && playState == 3) {
            // Each arrival of this state unregisters any earlier receiver and builds a new one, so
            // at most one is registered. Any other state, or only-Wi-Fi mode being off, removes it
            // in the else branch.
            if (mNetBroadcastReceiver != null) {
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            }
            mNetBroadcastReceiver = new NetBroadcastReceiver(new NetBroadcastReceiver.NetworkStateSwitch() {
                @Override
                public void changeToNoWifi() {
                    // The state is checked when the network changes, not when the receiver is
                    // registered, so a paused player gets no alert.
                    if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
                        changeTo234G();
                    }
                }
            });
            // A registration failure is only printed. Playback goes on without network switching.
            try {
                mNetBroadcastReceiver.registerNetBroadcastReceiver(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 关闭监听网络
            if (mNetBroadcastReceiver != null) {
                // Nulling the field keeps release() and the next registration from unregistering
                // the same receiver again.
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
                mNetBroadcastReceiver = null;
            }
        }

        switch (playState) {
            case IMediaPlayState.STATE_IDLE:
                // 停止后的状态处理
                if (!this.mIsError && this.mOldCurrentState != IMediaPlayState.STATE_ERROR) {
                    // 因失去AudioFocus而停止
                    int reason = extraData.getInt("idleBy", -1);
                    if (reason == 2) {
                        // Saving the bar position here lets a later startPlay of the same video
                        // seek back to it through mAudiofocusLossPosition.
                        mAudiofocusLossPosition = mView.getProgressBarProgress();
                        // 当失去了AudioFocus时，应该停止UI播放，当再次获得时应该恢复状态
                        mView.changeUiToInitial();
                        if (mView.getAHVideoPlayBizStateListener() != null) {
                            mView.getAHVideoPlayBizStateListener().onAudioFocusLoss();
                        }
                    }
                } else {
                    // This is reached after loadError or when the previous state was STATE_ERROR.
                    // Clearing mIsError means a loadError produces one error UI.
                    this.mIsError = false;
                    this.mView.changeUiToError();
                }
                mGuessTheStatePlay = false;
                break;
            case IMediaPlayState.STATE_PREPARED:
                // The first-frame value is the milliseconds elapsed from the last startPlay call
                // until this prepared callback.
                setFirstFrame(System.currentTimeMillis() - mStartPlayTime);
                // 当某一个清晰度播视频成功一次之后，重置上一次尝试播放的清晰度
                mLastVideoInfo = null;
                // The view hears about the pending seek position only when the player will start
                // now and a seek is queued.
                if (this.mIsPreparedToPlaying && this.mIsSeekDuration) {
                    this.mView.onInnerTriggerDanmakuSeek(this.mOldSeekDuration);
                }
                this.mView.changeToPrepared();
                if (this.mIsPreparedToPlaying) {
                    // The seek is issued after start() and then cleared, so a later PREPARED does
                    // not repeat it.
                    mIMediaController.start();
                    if (this.mIsSeekDuration) {
                        mIMediaController.seekTo(this.mOldSeekDuration);
                        this.mIsSeekDuration = false;
                    }
                } else {
                    // This is the prepare-only path, for example after stopPlay set
                    // mIsPreparedToPlaying to false. The player stays prepared and the UI shows a
                    // not-playing play state.
                    mView.setUiToPlay(false);
                    mView.changeUiToPlay();
                }
                break;
            case IMediaPlayState.STATE_PLAYING:
                if (!CheckUtil.isEmpty(mIMediaController)) {
                    setBitrate(mIMediaController.getBitrate()); // 获取码率数据
                    // Duration arrives in milliseconds and is stored in seconds. For example,
                    // 95500 becomes 95.5.
                    setVideoTotalTime(mIMediaController.getDuration() * 1D / 1000D); // 获取视频总长度，单位为秒
                    if (!CheckUtil.isEmpty(mIMediaController.getMediaPlayer())) {
                        // Width and height are read only when a media player instance exists, and
                        // stay at their previous values otherwise.
                        setVideoWidth(mIMediaController.getMediaPlayer().getVideoWidth());
                        setVideoHeight(mIMediaController.getMediaPlayer().getVideoHeight());
                    }
                }
                this.mIsPreparedToPlaying = true;
                this.mView.changeUiToPlay();
                this.mView.onPlayStatusUI();
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().onPlay();
                }
                // Reaching PLAYING ends any texture-recreation seek handling, so both markers are
                // reset.
                this.isRecreateTextureView = false;
                this.mTrySeekTo = -1;
                break;
            case IMediaPlayState.STATE_PAUSED:
                this.mGuessTheStatePlay = false;
                // A pause caused by recreating the TextureView while a seek target is pending is
                // swallowed. The break leaves mTrySeekTo set for the following PLAYING.
                if (this.isRecreateTextureView) {
                    this.isRecreateTextureView = false;
                    if (this.mTrySeekTo >= 0) {
                        LogUtils.d(TAG, "TextureView销毁重新创建的特殊seek此时不相应STATE_PAUSED 状态 ");
                        break;
                    }
                }
                this.mView.changeUiToPlay();
                this.mView.onStopStatusUI();
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().onPause();
                }
                this.mTrySeekTo = -1;
                break;
            case IMediaPlayState.STATE_PLAYBACK_COMPLETED:
                if (mView.getAHVideoPlayBizStateListener() != null) {
                    mView.getAHVideoPlayBizStateListener().playComplete();
                }
                this.mView.changeUiToCompleted();
                this.mGuessTheStatePlay = false;
                break;
            case IMediaPlayState.STATE_ERROR:
                // After a failed resolution switch with network available, the previous VideoInfo
                // goes back to the view with a toast. Otherwise the error UI is shown.
                if (mLastVideoInfo != null && NetUtil.CheckNetState(mContext)) {
                    mView.setPlayVideoUI(mLastVideoInfo);
                    mView.showToast(mContext.getResources().getString(R.string.ahlib_live_switch_failed_video));
                } else {
                    this.mView.changeUiToError();
                }
                mLastVideoInfo = null;
                this.mGuessTheStatePlay = false;
                break;
            default:
                break;
        }
    }

    /**
     * 当当暂停/播放/正在播放状态时 加载出现调用
     *
     */
    @Override
    public void onBufferStateChange(AHMediaInfo info, int playState) {
        // 0 为开始缓冲，1 为缓冲结束
        if (playState == 0) {
            // Buffering start and end are timed even in states where the UI is not changed below.
            this.startTime = System.currentTimeMillis();
            LogUtils.d("AHLiveVideoBizView:buffering_start:" + this.startTime);
        } else if (playState == 1) {
            long endTime = System.currentTimeMillis();
            LogUtils.d("AHLiveVideoBizView:" + endTime, "startTime:" + this.startTime + ",相减：" + (endTime - this.startTime));
            // The stored cache time is the length of the latest buffering interval only. Each end
            // overwrites it rather than adding to it.
            setTotalCacheTime(System.currentTimeMillis() - this.startTime);
        }
        // 仅当播放/暂停的时候才进行状态改变
        if (this.mCurrentState == IMediaPlayState.STATE_PLAYING
                || this.mCurrentState == IMediaPlayState.STATE_PAUSED) {
            // The buffer state is recorded and the UI changed only while playing or paused.
            // Buffering during preparation leaves both untouched.
            this.mBufferState = playState;
            if (playState == 0) {
                // 加载中状态
                this.mView.setUiToPlay(false);
                this.mView.changeUiToWait(0);
                this.mView.onBufferStart();
            } else if (playState == 1) {
                // 加载完成状态
                this.mView.changeUiToPlay();
                // After buffering, the play/pause look follows the controller's real isPlaying
                // value, not the state before buffering.
                this.mView.setUiToPlay(this.mIMediaController.isPlaying());
                this.mView.onBufferEnd();
            }
        }
    }

    protected boolean tryStartPlay(final IShowVideo234GAlertCallback callback, final int oldSeekPosition) {
        // Same as the three-argument overload with restart false, so an unchanged VideoInfo is not
        // reloaded.
        return tryStartPlay(callback, false, oldSeekPosition);
    }

    /**
     * @param callback            流量提示弹框的回调
     * @param restart             是否重新实例化播放器
     * @param oldSeekPosition     播放位置
     * @return true 可以继续进行播放流程
     */
    protected boolean tryStartPlay(final IShowVideo234GAlertCallback callback, boolean restart, final int oldSeekPosition) {
        // When the view shows the mobile-data alert, nothing starts and false is returned. Play
        // then continues only through the given callback.
        if (mView.showVideo234GAlert(callback)) {
            return false;
        } else {
            tryStartPresenterPlay(restart, oldSeekPosition);
            return true;
        }
    }

    /**
     * 准备开始播放,model层的数据的预处理
     *
     */
    public void tryStartPresenterPlay(boolean restart, int oldSeekPosition) {
        // Sources are tried in this order: the view's current VideoInfo, then the MediaInfo
        // request callback, then the MediaInfo URL, then a "no video" toast.
        VideoInfo mCurrentVideoInfo = mView.getCurrentVideoInfo();
        MediaInfo mMediaInfo = mModel.getMediaInfo();
        long mStartTimes = System.currentTimeMillis();
        if (mCurrentVideoInfo != null) {
            // A video counts as new when restart is set or the view's VideoInfo is a different
            // object from the last played one, compared by reference.
            boolean playNewVideo = restart || (mCurrentVideoInfo != mVideoInfo);
            startPlay(mCurrentVideoInfo, playNewVideo, oldSeekPosition, true);
            LogUtils.i(TAG, "播放操作需要时间:" + (System.currentTimeMillis() - mStartTimes));
        } else if (mMediaInfo != null) {
            if (mMediaInfo.getVideoRequestCallback() != null) { // 调用网络接口获取播放地址
                mView.changeUiToGetUrlWait();
                mView.keepScreenOn(true);
                // The request cost is measured from here to onSuccess and attached to the ijk
                // player for reporting.
                final long finalMStartTimes = System.currentTimeMillis();
                mMediaInfo.getVideoRequestCallback().startVideoServant(new IRequestPlayDataCallback() {
                    @Override
                    public void onSuccess(List<VideoInfo> videoInfos) {
                        mView.setVideoInfos(videoInfos);
                        // The list is handed to the view first, so getCurrentVideoInfo returns an
                        // entry picked from the new list, and playback always restarts.
                        startPlay(mView.getCurrentVideoInfo(), true, oldSeekPosition, true);
                        // The ijk proxy may be the controller's player itself or wrapped inside a
                        // TextureCompatMediaPlayer. Both cases are checked, and any other player
                        // type gets no cost data.
                        IjkMediaPlayerProxy mMediaPlayerCost = null;
                        if (mIMediaController.getMediaPlayer() instanceof IjkMediaPlayerProxy) {
                            mMediaPlayerCost = (IjkMediaPlayerProxy) mIMediaController.getMediaPlayer();
                        }
                        if (mIMediaController.getMediaPlayer() instanceof TextureCompatMediaPlayer) {
                            if (((TextureCompatMediaPlayer) mIMediaController.getMediaPlayer()).getInternalMediaPlayer() instanceof IjkMediaPlayerProxy) {
                                mMediaPlayerCost = (IjkMediaPlayerProxy) ((TextureCompatMediaPlayer) mIMediaController.getMediaPlayer()).getInternalMediaPlayer();
                            }
                        }
                        if (mMediaPlayerCost != null) {
                            mMediaPlayerCost.setVideoRequestUrlCost(System.currentTimeMillis() - finalMStartTimes);
                            if (mView.getCurrentVideoInfo() != null) {
                                mMediaPlayerCost.setVideoQuality(mView.getCurrentVideoInfo().getQuality());
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        mView.changeUiToError();
                        // 播放失败上报数据记录
                        VideoLogInfoEntity data = new VideoLogInfoEntity();
                        data.setInitialPlay(true);
                        // No stream was resolved, so the error report carries quality -1 and an
                        // empty URL.
                        data.setQuality(-1L);
                        data.setUrl("");
                        VideoInfoReporter.getInstance().reportPlayerErrorInfo(data);
                    }
                });
                LogUtils.i(TAG, "播放操作需要时间:" + (System.currentTimeMillis() - mStartTimes));
            } else if (mMediaInfo.getVideoRequestCallback() == null && !TextUtils.isEmpty(mMediaInfo.getUrl())) {
                // 取默认的播放地址
                List<VideoInfo> mLists = new ArrayList<VideoInfo>();
                // A one-entry list is built with quality 100 from the MediaInfo URL, so the view
                // picks it as the current VideoInfo.
                VideoInfo mVideoPlayInfo = new VideoInfo();
                mVideoPlayInfo.setPlayurl(mMediaInfo.getUrl());
                mVideoPlayInfo.setQuality(100);
                mLists.add(mVideoPlayInfo);
                mView.setVideoInfos(mLists);
                startPlay(mView.getCurrentVideoInfo(), true, oldSeekPosition, true);
            } else {
                mView.showToast(mContext.getResources().getString(R.string.ahlib_live_no_video_found));
            }
        } else {
            mView.showToast(mContext.getResources().getString(R.string.ahlib_live_no_video_found));
        }
    }

    /**
     * 播放视频
     *
     */
    public void startPlay() {
        // Replays the stored VideoInfo with no restart and no seek. The result depends on
        // mCurrentState in the full overload.
        startPlay(this.mVideoInfo, false, -1, true);
    }

    public void startPlay(VideoInfo videoInfo) {
        startPlay(videoInfo, false, -1, true);
    }

    public void startPlay(VideoInfo videoInfo, boolean restart) {
        startPlay(videoInfo, restart, -1, true);
    }

    public long getFirstFrame() {
        return mFirstFrame;
    }

    public void setFirstFrame(long mFirstFrames) {
        this.mFirstFrame = mFirstFrames;
    }

    /**
     * 播放视频
     *
     * @param videoInfo            视频信息
     * @param restart              是否重新实例化播放器
     * @param oldSeekPosition      跳转播放时间
     * @param preparedToPlayingNow 准备好后是否立即播放
     */
    public void startPlay(VideoInfo videoInfo,
                          boolean restart,
                          int oldSeekPosition,
                          boolean preparedToPlayingNow) {
        // The start time is reset on every call, so the first-frame value measures from the latest
        // attempt.
        mStartPlayTime = System.currentTimeMillis();

        mGuessTheStatePlay = true;

        // reset last video info
        mLastVideoInfo = null;

        // 记录seek时间
        if (oldSeekPosition > 0) {
            // Only positive positions queue a seek. A value of 0 or -1 leaves an earlier pending
            // seek in place.
            this.mOldSeekDuration = oldSeekPosition;
            this.mIsSeekDuration = true;
        }

        // check video is same video
        boolean sameVideo = false;
        // A null videoInfo keeps the stored mVideoInfo, and the branches below then act on that
        // stored video.
        if (videoInfo != null) {
            if (videoInfo == this.mVideoInfo) {
                sameVideo = true;
                // 播放相同的视频时，快速失败时，按照上一次的状态进行还原状态
                if (this.mCurrentState == IMediaPlayState.STATE_IDLE && mView.getProgressBarProgress() != 0) {
                    // The same video failing back to IDLE with progress on the bar resumes from
                    // that progress, for example 42000 ms.
                    this.mIsSeekDuration = true;
                    this.mOldSeekDuration = mView.getProgressBarProgress();
                    this.mIsPreparedToPlaying = true;
                }
            } else {
                this.mVideoInfo = videoInfo;
                // A new video replaces the stored one and pushes its point list to the view.
                mView.setVideoPointData(this.mVideoInfo.getVideoPointList());
            }
        }

        this.mIsPreparedToPlaying = preparedToPlayingNow;
        // Restart releases the player and forces IDLE, so the switch below reloads the media
        // source.
        if (restart) {
            this.mIMediaController.release();
            this.mCurrentState = IMediaPlayState.STATE_IDLE;
        }
        // Buffering is resumed only when a player instance exists. After a release in a restart,
        // this may be skipped.
        if (this.mIMediaController.getMediaPlayer() != null) this.mIMediaController.startBuffer();
        // IDLE and COMPLETED load a source, PREPARING marks it to start once prepared, PREPARED
        // starts and applies the seek, PLAYING drops any seek, and PAUSED resumes.
        switch (this.mCurrentState) {
            case IMediaPlayState.STATE_IDLE:
            case IMediaPlayState.STATE_PLAYBACK_COMPLETED:
                // Only the same video, completed with last-frame mode on, skips reloading and
                // calls start() directly. Every other combination reloads the source.
                if (!sameVideo || this.mCurrentState != IMediaPlayState.STATE_PLAYBACK_COMPLETED
                		|| !mShowingLastFrameWhilePlayComplete) {
                	if (sameVideo && mAudiofocusLossPosition > 0) {
	                    // Audio-focus recovery applies only to the same video and overrides any
	                    // seek set earlier in this call.
	                    this.mIsSeekDuration = true;
	                    this.mOldSeekDuration = mAudiofocusLossPosition;
	                    mAudiofocusLossPosition = 0;
	                }
                	
                	// if we're going to switching resolution, no need for this ui step
                	if (!mIsSwitchingResolution)  mView.changeUiToWait(1);
                    // The flag is cleared whether or not the wait UI was skipped, so it affects
                    // one startPlay only.
                    mIsSwitchingResolution = false;
                    
                    // With an empty play URL no source is set and the UI keeps whatever the steps
                    // above left.
                    if (!TextUtils.isEmpty(this.mVideoInfo.getPlayurl())) {
                        LogUtils.d("VideoPreloadManage", "当前播放器播放的CacheKey：" + this.mVideoInfo.getId());
                        AHMediaInfo mVideoMedia = new AHMediaInfo(this.mVideoInfo.getPlayurl());
                        // The video id serves as the cache key, so the cache is matched by id
                        // rather than by URL.
                        mVideoMedia.setCacheKey(this.mVideoInfo.getId());
                        mVideoMedia.setCacheVideo(mCacheVideo);
                        mVideoMedia.setLooping(mIsLoopPlay);
                        if (mVideoMedia.isM3u8Type() && mIMediaController instanceof AHMediaController) { // m3u8格式不走ijk
                        	((AHMediaController)mIMediaController).setCurrentPlayerType(AHMediaPlayerType.PLAYER_ANDROID_MEDIAPLAYER);
                        }
                        mIMediaController.setVideoInfo(mVideoMedia);
                        mView.setPlayUrlUI(this.mVideoInfo);
                    }
                } else {
                	mIMediaController.start();
                }
                break;
            case IMediaPlayState.STATE_PREPARING:
                // A start request during preparation only makes the PREPARED callback start
                // playback.
                mIsPreparedToPlaying = true;
                break;
            case IMediaPlayState.STATE_PREPARED:
                mIMediaController.start();
                if (this.mIsSeekDuration) {
                    mIMediaController.seekTo(this.mOldSeekDuration);
                    this.mIsSeekDuration = false;
                }
                break;
            case IMediaPlayState.STATE_PLAYING:
                // While playing, any seek queued above is discarded.
                this.mOldSeekDuration = 0;
                this.mIsSeekDuration = false;
                break;
            case IMediaPlayState.STATE_PAUSED:
                this.mIsSeekDuration = false;
                // Resuming from pause also drops the pending seek, so playback continues from the
                // paused position.
                mIMediaController.start();
                break;
            default:
                break;
        }

    }

    /**
     * 主动停止播放器的播放流程，释放播放器以及UI呈现初始化状态
     *
     */
    public void stopPlay() {
        // Cleared first, so a PREPARED callback arriving later will not auto-start.
        this.mIsPreparedToPlaying = false;
        // Playing or paused players are only paused and keep their position. Every other state
        // releases the player and resets the UI. The model request is cancelled in both cases.
        if (this.mCurrentState != IMediaPlayState.STATE_PLAYING && this.mCurrentState != IMediaPlayState.STATE_PAUSED) {
            this.mIMediaController.release();
            this.mView.changeUiToInitial();
        } else {
            this.mIMediaController.pause();
        }
        this.mModel.cancelVideoServant();
    }

    /**
     * 切换清晰度的时候调用，并播放选定的清晰度
     *
     */
    public void switchingResolution(VideoInfo selectedVideo) {
        // Uses the controller's position as the seek target, and the two-argument overload may
        // replace it again.
        this.switchingResolution(selectedVideo, this.mIMediaController.getCurrentPosition());
    }

    public void switchingResolution(VideoInfo selectedVideo, int seekTo) {
        this.mIsSwitchingResolution = true;

        int currentPosition = seekTo;
        // While playing or paused, the live position wins over the seekTo argument. In other
        // states the argument is used.
        if (this.mCurrentState == IMediaPlayState.STATE_PLAYING || this.mCurrentState == IMediaPlayState.STATE_PAUSED) {
            currentPosition = this.mIMediaController.getCurrentPosition();
        }
        // The current VideoInfo is captured before startPlay replaces mVideoInfo.
        VideoInfo mCurrentInfo = this.mVideoInfo;
        startPlay(selectedVideo, true, currentPosition, true);

        // 尝试播放不好的清晰度，记录以备回置
        if (selectedVideo != null) {
            // Assigned after startPlay, because startPlay resets mLastVideoInfo to null.
            mLastVideoInfo = mCurrentInfo;
        }
    }

    /**
     * 由网络状态弹出窗口导致的主动停止播放
     *
     */
    public void changeTo234G() {
        // A fully buffered video (percentage 100) keeps playing without the alert.
        if (mIMediaController.getBufferPercentage() != 100) {
            final int oldSeekDuration = mIMediaController.getCurrentPosition();
            // Exposed through isSaveLockScreen and cleared only by setSaveLockScreen.
            mSaveLockScreen = true;
            //使用当前位置重新创建播放器继续播放
            mView.showVideo234GAlert(new IShowVideo234GAlertCallback() {
                public void confirm() {
                    // Confirming rebuilds the player, since restart is true, and seeks back to the
                    // captured position.
                    tryStartPresenterPlay(true, oldSeekDuration);
                }

                public void cancel() {
                    mView.mobileNetworkIsStopPlay();
                }

                public boolean onInterceptAlert() {
                    return false;
                }
            });

        }
    }

    /**
     * Tears down network listening, notifies onStop for active sessions, releases the player and
     * cancels any URL request.
     */
    public void release() {
        if (mNetBroadcastReceiver != null) { // 关闭对网络环境的监听
            mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            mNetBroadcastReceiver = null;
        }
        // onStop is reported only when a session was under way: preparing, prepared, playing or
        // paused.
        if (mCurrentState == IMediaPlayState.STATE_PREPARING
                || mCurrentState == IMediaPlayState.STATE_PREPARED
                || mCurrentState == IMediaPlayState.STATE_PLAYING
                || mCurrentState == IMediaPlayState.STATE_PAUSED) {
            if (mView.getAHVideoPlayBizStateListener() != null) {
                mView.getAHVideoPlayBizStateListener().onStop();
            }
        }
        this.mIMediaController.release();
        this.mModel.cancelVideoServant();
        // With mVideoInfo cleared, the next startPlay treats any VideoInfo as new.
        this.mVideoInfo = null;
        this.mIsSeekDuration = false;
    }

    public void loadError() {
        // The flag makes the STATE_IDLE that may follow this release show the error UI and not the
        // normal idle handling.
        this.mIsError = true;
        this.mIMediaController.release();
        this.mView.changeUiToError();
    }

    public void seekPlayerTo(int msec) {
        // seek 到结尾时直接按播放完成处理
        if (msec == this.mIMediaController.getDuration()) {
            // Reached only when msec equals the duration exactly. With duration 60000, a seek to
            // 60000 completes, while 59999 seeks normally.
            if (mView.getAHVideoPlayBizStateListener() != null) {
                mView.getAHVideoPlayBizStateListener().playComplete();
            }
            this.mView.changeUiToCompleted();
            this.mIMediaController.release();
            return;
        }

        if (this.mCurrentState == IMediaPlayState.STATE_PAUSED) {
            this.mGuessTheStatePlay = false;
        }
        if (this.mCurrentState == IMediaPlayState.STATE_PLAYING) {
            this.mGuessTheStatePlay = true;
        }
        this.mView.changeUiToWait(0);
        // Negative targets are clamped to 0 after the wait UI is shown.
        if (msec < 0) {
            msec = 0;
        }

        // A prepared player is started before seeking and counted as playing.
        if (this.mCurrentState == IMediaPlayState.STATE_PREPARED) {
            this.mIMediaController.start();
            this.mGuessTheStatePlay = true;
        }

        // The target is recorded before seeking, so the PAUSED handling can recognize a
        // texture-recreation pause during this seek.
        this.mTrySeekTo = msec;
        this.mIMediaController.seekTo(msec);
    }

    public void onResume() {
        // Resumes buffering only when a player exists.
        startBuffer();
    }

    // 移动网络下停止缓冲，m3u8 视频记录进度并释放播放器
    public void onPause() {
        // Only on mobile data is buffering stopped. On other networks, pausing the activity leaves
        // the player untouched.
        if (NetUtil.isMobile(mContext)) {
            stopBuffer();
            // An m3u8 URL also saves the position and releases the player, so a later startPlay of
            // the same video seeks back to it.
            if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getPlayurl()) && mVideoInfo.getPlayurl().endsWith(".m3u8")) {
                mAudiofocusLossPosition = mIMediaController.getCurrentPosition();
                mView.changeUiToInitial();
                mIMediaController.release();
            }
        }
    }
    /*============================================= public interface start =========================================*/

    public int getCurrentPositionWhenPlaying() {
        return mIMediaController.getCurrentPosition();
    }

    public int getDuration() {
        return mIMediaController.getDuration();
    }


    /**
     * Volume calls act on the music stream. setStreamVolume passes flags 0, so no extra flags are
     * requested.
     */
    public int getStreamVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    public void setStreamVolume(int index) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public int getStreamMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     * Setting the state directly skips every side effect of onPlayStateChange.
     */
    public void setmCurrentState(int mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

    public int getPosition() {
        return mIMediaController.getCurrentPosition();
    }

    public void setIsPreparedToPlaying(boolean mIsPreparedToPlaying) {
        this.mIsPreparedToPlaying = mIsPreparedToPlaying;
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

    public void setSaveLockScreen(boolean mSaveLockScreen) {
        this.mSaveLockScreen = mSaveLockScreen;
    }

    // 开始缓冲
    public void startBuffer() {
        if (mIMediaController.getMediaPlayer() != null)
            mIMediaController.startBuffer();
    }

    public void stopBuffer() {
        if (mIMediaController.getMediaPlayer() != null)
            mIMediaController.stopBuffer();
    }

    public void setAutoGainFocusEnabled(boolean enbale) {
        mIMediaController.setAutoGainFocusEnabled(enbale);

    }

    public boolean isAutoGainFocusEnabled() {
        return mIMediaController.getAutoGainFocusEnabled();
    }

    void setQuietPlayMode(boolean mQuietPlay) {
        mIMediaController.setQuietPlayMode(mQuietPlay);
    }

    public boolean isQuietPlayMode() {
        return mIMediaController.getQuietPlayMode();
    }

    public void setMediaInfo(MediaInfo media) {
        mModel.setMediaInfo(media);
    }

    public MediaInfo getMediaInfo() {
        return mModel.getMediaInfo();
    }

    /**
     * A registered listener decides the index. Otherwise VideoBizViewData chooses it with -1 as
     * the last argument.
     */
    public int getVideoIndex(List<VideoInfo> videoLists) {
        if (videoInfoListModifyListener != null) {
            return videoInfoListModifyListener.getVideoIndex(videoLists);
        } else {
            return VideoBizViewData.getPlayPosition(mContext, videoLists, -1);
        }
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener listener) {
        this.videoInfoListModifyListener = listener;
    }


    /**
     * ijk播放器是否缓存视频，默认缓存(true)
     */
    public boolean isCacheVideo() {
        return mCacheVideo;
    }

    public void setCacheVideo(boolean mCacheVideo) {
        this.mCacheVideo = mCacheVideo;
    }

    /**
     * 设置视频是否循环播放，true为循环，false不循环，默认不循环播放
     */
    void setLoopPlayMode(boolean isLoop) {
        this.mIsLoopPlay = isLoop;
    }

    public boolean isLoopPlay() {
        return mIsLoopPlay;
    }

    /*============================================= public interface end =========================================*/

    /**
     * 获取下载速度
     */
    @Override
    public void onVieoTcpSpeedChange(int speedStatus, float tcpSpeed) {
        // The speed is shown in the view and stored in mTcpSpeed.
        LogUtils.d(TAG, "speedStatus:" + speedStatus + ",tcpSpeed:" + tcpSpeed);
        mView.setLoadingSpeedUI(tcpSpeed);
        setTcpSpeed(tcpSpeed);
    }

    public float getTcpSpeed() {
        // Reads the controller's live value, not the value stored by setTcpSpeed.
        return this.mIMediaController.getTcpSpeed();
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

    public void setVideoTotalTime(double totalTime) {
        this.mVideoTotalTime = totalTime;
    }

    public long getBitrate() {
        return mBitrate;
    }

    public void setBitrate(long bitrate) {
        this.mBitrate = bitrate;
    }

    public long getTotalCacheTime() {
        return mTotalCacheTime;
    }

    public void setTotalCacheTime(long mTotalCacheTime) {
    	this.mTotalCacheTime = mTotalCacheTime;
    }

    public void setShowingLastFrameWhilePlayComplete(boolean showLastFrame) {
    	mShowingLastFrameWhilePlayComplete = showLastFrame;
    }

    public boolean isShowingLastFrameWhilePlayComplete() {
    	return mShowingLastFrameWhilePlayComplete;
    }

    public void bindUIView(AHCommVideoViewContract.AHVideoBizViewUI bizViewUI, Context mContext) {
        // Only the view and context are replaced. The AudioManager from the constructor's context
        // is kept.
        this.mView = bizViewUI;
        this.mContext = mContext;
    }

    /**
     * 视频播放信息获取SEI参数获取回调
     */
    @Override
    public boolean onInfo(int what, Object obj) {
        if (what == 1100) { // 播放信息获取SEI参数回调
            // Only String payloads reach the callback. The method returns false in every case.
            if (mAbsVideoInfoCallback != null && obj != null && (obj instanceof  String)) {
                mAbsVideoInfoCallback.onVideoSeiInfo(obj.toString());
            }
        }
        return false;
    }

    public AbsVideoInfoCallback getVideoInfoCallback() {
        return mAbsVideoInfoCallback;
    }

    public void setVideoInfoCallback(AbsVideoInfoCallback videoInfoCallback) {
        this.mAbsVideoInfoCallback = videoInfoCallback;
    }

    /**
     * 设置视频播放过程中的卡顿次数返回监听
     * @param callback 回调接口
     */
    public void setVideoPlayerHaltCallback (SimpleVideoPlayerHaltCallback callback) {
        // A null callback silences every stall notification forwarded below.
        this.mVideoPlayerHaltCallback = callback;
    }

    /**
     * 出现卡顿时的通知，转发给卡顿回调
     *
     * @param totalHaltPlayCount 卡顿次数
     */
    @Override
    public void onHaltPlayEvent(long totalHaltPlayCount) {
        if (mVideoPlayerHaltCallback != null) {
            // Forwarded only when a halt callback has been set.
            mVideoPlayerHaltCallback.onHaltPlayEvent(totalHaltPlayCount);
        }
    }

    /**
     * 间隔5秒的卡顿统计通知，转发给卡顿回调
     *
     * @param haltPlayCount 次数
     * @param isContinuousHalt 是否连续卡顿
     */
    @Override
    public void onHaltPlayOutFiveSecInterval(long haltPlayCount, boolean isContinuousHalt) {
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onHaltPlayOutFiveSecInterval(haltPlayCount, isContinuousHalt);
        }
    }

    /**
     * 1分钟内出现卡顿3次的通知，转发给卡顿回调
     *
     * @param haltPlayCount 次数
     */
    @Override
    public void onHaltPlayThreeTimeInOneMin(long haltPlayCount) {
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onHaltPlayThreeTimeInOneMin(haltPlayCount);
        }
    }

    /**
     * 流畅播放的通知，转发给卡顿回调
     *
     * @param smoothTotalPlayCount 流畅播放总次数
     */
    @Override
    public void onSmoothPlay(long smoothTotalPlayCount) {
        if (mVideoPlayerHaltCallback != null) {
            mVideoPlayerHaltCallback.onSmoothPlay(smoothTotalPlayCount);
        }
    }
}
