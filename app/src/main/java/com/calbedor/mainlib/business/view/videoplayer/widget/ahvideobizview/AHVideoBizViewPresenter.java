/*
 * Drives a video business view from player callbacks and gives the view its play controls.
 * bindingIMediaController registers this object for buffering, progress, play-state and
 * buffer-state events. onPlayStateChange stores each state in mCurrentState and switches the
 * view's UI. startPlay, stopPlay, seekPlayerTo and switchingResolution each choose a controller
 * call from that same state. A seek that must survive a prepare is held in mIsSeekDuration and
 * mOldSeekDuration, and is applied when state 2 arrives. The class also watches for network
 * changes in Wi-Fi-only mode and stops buffering on mobile networks when paused.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.NetBroadcastReceiver;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;

/**
 * 在播放时候对业务的特殊处理 包括收到广播之类的业务处理
 */
class AHVideoBizViewPresenter implements IMediaPlayState,
        IMediaController.IBufferingUpdateListener, IMediaController.IProgressChangeListener,
        IMediaController.IPlayStateChangeListener, IMediaController.IBufferStateChangeListener {

    private final String TAG = "AHVideoBizView-AHVideoBizViewPresenter";
    private Context mContext;
    /**
     * -9 marks the time before any state callback. onPlayStateChange copies mCurrentState here
     * before each update, which lets case 0 see that an idle came right after an error (-1).
     */
    private int mOldCurrentState = -9;   //上次状态
    private int mCurrentState = 0;       //当前状态
    private IAHVideoBizView mAHVideoView;
    private IMediaController mIMediaController;
    AudioManager mAudioManager;

    /**
     * When true, reaching state 2 starts playback at once. When false, state 2 only shows the view
     * with setUiToPlay(false).
     */
    private boolean mIsPreparedToPlaying = true;//准备完成后是否开始播放
    /**
     * Set when an audio-focus idle occurs, or when an m3u8 stream is paused on a mobile network. A
     * startPlay with the same VideoInfo from state 0 or 5 seeks here and clears it.
     */
    private int mAudiofocusLossPosition;    //播放状态下失去焦点位置
    private VideoInfo mVideoInfo;
    /**
     * Together with mOldSeekDuration this forms a pending seek. It is applied and cleared when
     * state 2 starts playback.
     */
    private boolean mIsSeekDuration = false;
    private boolean mIsError = false;    //记录是不是出错
    private int mOldSeekDuration = 0;
    /**
     * When set, a state-4 callback is ignored if a seek is pending in mTrySeekTo. The flag is
     * cleared on that callback or on state 3.
     */
    boolean isRecreateTextureView = false; //在textureView销毁重新创建的时候特殊的seek
    /**
     * -1 means no seek is pending. seekPlayerTo sets it, and state 3 or a handled state 4 resets
     * it.
     */
    private int mTrySeekTo = -1;

    /**
     * The VideoInfo that was playing before switchingResolution. An error during the switch
     * restores it instead of showing the error UI. It is cleared on state 2, on an error, or by
     * startPlay.
     */
    private VideoInfo mLastVideoInfo;
    private boolean mIsSwitchingResolution = false;
    private boolean mGuessTheStatePlay = false;//猜测现在该是播放状态
    NetBroadcastReceiver mNetBroadcastReceiver;
    /**
     * Stays -1 until the first buffer event arrives in state 3 or 4.
     */
    private int mBufferState = -1;   //当前buffer状态  0开始缓冲1结束缓冲
    /**
     * Set by changeTo234G. It is read and cleared only through the accessors.
     */
    private boolean mSaveLockScreen = false;//是否锁屏

    public AHVideoBizViewPresenter(IAHVideoBizView ahVideoBizView, Context context) {
        mAHVideoView = ahVideoBizView;
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 绑定IMediaController
     */
    public void bindingIMediaController(IMediaController mediaController) {
        // Must be called before any play or query method, since they all call mIMediaController
        // directly.
        mIMediaController = mediaController;
        mIMediaController.registerBufferingUpdateListener(this);
        mIMediaController.registerBufferStateChangeListener(this);
        mIMediaController.registerPlayStateChangeListener(this);
        mIMediaController.registerProgressChangeListener(this);
    }


    @Override
    public void onBufferingUpdate(AHMediaInfo info, int percent) {
        // Scales the percentage to the bar's range. For example, with max 60000 and percent 25,
        // the secondary progress is 15000.
        mAHVideoView.setProgressBarSecondaryProgress((mAHVideoView.getProgressBarMax() * percent) / 100);
    }

    @Override
    public void onProgressChange(AHMediaInfo info, int currentPosition, int duration) {
        // The max is reset from duration on every tick, so onBufferingUpdate always scales against
        // the current duration.
        mAHVideoView.setProgressBarMax(duration);
        mAHVideoView.setProgressBarProgress(currentPosition);
        mAHVideoView.setPlayTime(
                AHVideoPlayerUtils.stringForTime(currentPosition),
                AHVideoPlayerUtils.stringForTime(duration));
    }

    @Override
    public void onPlayStateChange(AHMediaInfo info, int
            currentState, int targetState, Bundle bundle) {
        // mVideoInfo must already be set by startPlay, because its URL is read for this log.
        LogUtil.d(TAG, "播放状态为:" + currentState + "---" + mVideoInfo.getPlayurl());
        mOldCurrentState = mCurrentState;
        mCurrentState = currentState;

        //只允许wifi播放时，播放中切换到非wifi网络则调用changeTo234G
        if (AHVideoViewSetting.isOnlyWifiPlay() && currentState == 3) {
            if (mNetBroadcastReceiver != null) {
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            }
            mNetBroadcastReceiver = new NetBroadcastReceiver(new NetBroadcastReceiver.NetworkStateSwitch() {
                @Override
                public void changeToNoWifi() {
                    // State is checked again because the network callback can arrive after
                    // playback has left state 3.
                    if (mCurrentState == 3) {
                        changeTo234G();
                    }
                }
            });
            mNetBroadcastReceiver.registerNetBroadcastReceiver(mContext);
        } else {
            if (mNetBroadcastReceiver != null) {
                mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
                mNetBroadcastReceiver = null;
            }
        }
        switch (currentState) {
            case -1:    //错误
                // A failed resolution switch with the network up restores the previous video's UI
                // and shows a toast. Any other error shows the error UI.
                if (mLastVideoInfo != null && NetUtil.CheckNetState()) {
                    mAHVideoView.setPlayVideoUI(mLastVideoInfo);
                    mAHVideoView.showToast(mContext.getResources().getString(R.string.ahlib_switch_failed_video));
                } else {
                    mAHVideoView.changeUiToError();
                }
                mLastVideoInfo = null;
                mGuessTheStatePlay = false;
                break;
            case 0:
                // For an idle that follows neither loadError nor state -1, only an audio-focus
                // idle (idleBy 2) saves the position and resets the UI. Otherwise the error UI is
                // shown and mIsError is cleared.
                if (!mIsError && mOldCurrentState != -1) {
                    // bundle must be non-null whenever state 0 is reported.
                    if (bundle.getInt("idleBy", -1) == 2) {   //音频焦点被抢占
                        mAudiofocusLossPosition = mAHVideoView.getProgressBarProgress();
                        mAHVideoView.changeUiToInitial();
                    }
                } else {
                    mIsError = false;
                    mAHVideoView.changeUiToError();
                }
                mGuessTheStatePlay = false;
                break;
            case 3:
                // Restores auto-start, so a later prepare plays at once even after stopPlay
                // cleared it.
                mIsPreparedToPlaying = true;
                mAHVideoView.changeUiToPlay();
                mAHVideoView.onPlayStatusUI();
                if (mAHVideoView.getAHVideoPlayBizStateListener() != null) {
                    mAHVideoView.getAHVideoPlayBizStateListener().onPlay();
                }
                //正要开始播放 把一系列标志该为初始状态
                isRecreateTextureView = false;
                mTrySeekTo = -1;
                break;
            case 4:
                //textureView重新创建时的特殊seek，此时不响应暂停状态
                if (isRecreateTextureView) {
                    isRecreateTextureView = false;
                    // The pause is skipped only if a seek is pending. isRecreateTextureView is
                    // cleared either way.
                    if (mTrySeekTo >= 0) {
                        LogUtil.d(TAG, "TextureView销毁重新创建的特殊seek此时不相应STATE_PAUSED 状态 ");
                        break;
                    }
                }
                mAHVideoView.changeUiToPlay();
                mAHVideoView.onStopStatusUI();
                if (mAHVideoView.getAHVideoPlayBizStateListener() != null) {
                    mAHVideoView.getAHVideoPlayBizStateListener().onPause();
                }
                mTrySeekTo = -1;
                break;
            case 5:
                if (mAHVideoView.getAHVideoPlayBizStateListener() != null) {
                    mAHVideoView.getAHVideoPlayBizStateListener().playComplete();
                }
                mAHVideoView.changeUiToInitial();
                mAHVideoView.onCompletedStatusUI();
                mGuessTheStatePlay = false;
                break;
            case 2:
                // A completed prepare means any resolution switch succeeded, so the restore copy
                // is dropped.
                mLastVideoInfo = null;
                mAHVideoView.changeToPrepared();
                if (mIsPreparedToPlaying) {
                    mIMediaController.start();
                    if (mIsSeekDuration) {
                        mIMediaController.seekTo(mOldSeekDuration);
                        mIsSeekDuration = false;
                    }
                } else {
                    mAHVideoView.setUiToPlay(false);
                    mAHVideoView.changeUiToPlay();
                }
                break;
        }
    }

    @Override
    public void onBufferStateChange(AHMediaInfo info, int bufferState) {
        // Buffer events outside states 3 and 4 are ignored and leave mBufferState unchanged.
        if (mCurrentState == 3 || mCurrentState == 4) {
            mBufferState = bufferState;
            switch (bufferState) {
                case 0:
                    mAHVideoView.setUiToPlay(false);
                    mAHVideoView.changeUiToWait();
                    break;
                case 1:
                    mAHVideoView.changeUiToPlay();
                    // After buffering ends, the play button again matches the player's real
                    // playing state.
                    mAHVideoView.setUiToPlay(mIMediaController.isPlaying());
                    break;
            }
        }
    }


    public void startPlay() {
        startPlay(mVideoInfo, false);
    }

    public void startPlay(VideoInfo videoInfo) {
        startPlay(videoInfo, false);
    }

    public void startPlay(VideoInfo videoInfo, boolean isReload) {
        startPlay(videoInfo, isReload, -1, true);
    }

    /**
     * @param startPosition      记忆上次播放的位置
     * @param isPreparedToPlaying 视频loaded之后是否允许播放
     */
    public void startPlay(VideoInfo videoInfo, boolean isReload, int startPosition, boolean isPreparedToPlaying) {
        mGuessTheStatePlay = true;
        mLastVideoInfo = null;
        // A startPosition of 0 or less, such as the -1 default, keeps any seek already pending.
        if (startPosition > 0) {
            mOldSeekDuration = startPosition;
            mIsSeekDuration = true;
        }
        boolean isSameVideoUrl = false;
        if (videoInfo != null) {
            // Compared by reference, so only the same VideoInfo object counts as the same video.
            if (videoInfo != mVideoInfo) {
                mVideoInfo = videoInfo;
            } else {
                isSameVideoUrl = true;
                if (mCurrentState == 0 && mAHVideoView.getProgressBarProgress() != 0) {  //保存了位置的
                    mIsSeekDuration = true;
                    mOldSeekDuration = mAHVideoView.getProgressBarProgress();
                    mIsPreparedToPlaying = true;
                }
            }
        }
        mIsPreparedToPlaying = isPreparedToPlaying;
        // A reload releases the player and forces state 0, so the switch below loads the URL
        // afresh.
        if (isReload) {
            mIMediaController.release();
            mCurrentState = 0;
        }
        // For example, in state 4 the player resumes with no seek. In state 2 it starts and
        // applies a pending seek. In state 1 it only marks auto-start for the coming state-2
        // callback. Other states do nothing.
        switch (mCurrentState) {
            case 0:
            case 5:
                if (isSameVideoUrl && mAudiofocusLossPosition > 0) {
                    mIsSeekDuration = true;
                    mOldSeekDuration = mAudiofocusLossPosition;
                    mAudiofocusLossPosition = 0;
                }
                // During a resolution switch the current UI stays up instead of the wait view. The
                // flag lasts for one load only.
                if (!mIsSwitchingResolution) {
                    mAHVideoView.changeUiToWait();
                }
                mIsSwitchingResolution = false; //切换分辨率把切换分辨的标志去掉
                // mVideoInfo must be non-null here, so the first startPlay needs a VideoInfo.
                mIMediaController.setVideoPath(mVideoInfo.getPlayurl());
                break;
            case 4:
                mIsSeekDuration = false;  //正常播放停止播放再次在这里播放
                mIMediaController.start();
                break;
            case 2:
                mIMediaController.start();
                if (mIsSeekDuration) {
                    mIMediaController.seekTo(mOldSeekDuration);
                    mIsSeekDuration = false;
                }
                break;
            case 1:
                mIsPreparedToPlaying = true;
                break;
        }
    }


    public void stopPlay() {
        mIsPreparedToPlaying = false;
        // An active player is only paused, so its position is kept. Any other state releases it
        // and resets the UI.
        if (mCurrentState == 4 || mCurrentState == 3) {
            mIMediaController.pause();
        } else {
            mIMediaController.release();
            mAHVideoView.changeUiToInitial();
        }
    }


    /**
     * 切换分辨率同名播放链接切换
     */
    public void switchingResolution(VideoInfo videoInfo) {
        switchingResolution(videoInfo, mIMediaController.getCurrentPosition());
    }

    public void switchingResolution(VideoInfo videoInfo, int currentPosition) {
        mIsSwitchingResolution = true;
        int oldSeekDuration = currentPosition;
        // The live position is used only in states 3 and 4, otherwise the caller's value. For
        // example, state 4 at 42000 reloads the new URL and seeks to 42000 after prepare.
        if (mCurrentState == 3 || mCurrentState == 4) {
            oldSeekDuration = mIMediaController.getCurrentPosition();
        }
        VideoInfo lastVideoInfo = mVideoInfo;
        startPlay(videoInfo, true, oldSeekDuration, true);
        // This is set after startPlay, which clears mLastVideoInfo, so the restore copy lasts
        // until state 2 or -1.
        if (videoInfo != null) { //在播放的时候切换出错保存下上次的videoInfo
            mLastVideoInfo = lastVideoInfo;
        }
    }


    public void changeTo234G() {
        // Only a video that is not fully buffered is restarted. The view's startPlay restarts it
        // from the saved position.
        if (mIMediaController.getBufferPercentage() != 100) {
            int oldSeekDuration = mIMediaController.getCurrentPosition();
            mSaveLockScreen = true;
            mAHVideoView.changeUiToInitial();
            mIMediaController.release();
            mAHVideoView.startPlay(oldSeekDuration);
        }

    }

    public void release() {
        if (mNetBroadcastReceiver != null) {
            mNetBroadcastReceiver.unregisterNetBroadcastReceiver(mContext);
            mNetBroadcastReceiver = null;
        }
        // onStop is sent only when the player was in state 1 to 4.
        if ((mCurrentState == 1
                || mCurrentState == 2  //prepared
                || mCurrentState == 3
                || mCurrentState == 4)
                && mAHVideoView.getAHVideoPlayBizStateListener() != null) {
            mAHVideoView.getAHVideoPlayBizStateListener().onStop();
        }
        mIMediaController.release();
    }

    public void loadError() {
        // mIsError makes the next idle (state 0) show the error UI.
        mIsError = true;
        mIMediaController.release();
        mAHVideoView.changeUiToError();
    }

    public void seekPlayerTo(int seekTo) {
        if (mCurrentState == 4) {
            mGuessTheStatePlay = false;
        }
        if (mCurrentState == 3) {
            mGuessTheStatePlay = true;
        }
        mAHVideoView.changeUiToWait();
        // A negative target is clamped to 0 before it is stored and sent.
        if (seekTo < 0) seekTo = 0;
        // In state 2 playback is started before the seek, and the play guess is set.
        if (mCurrentState == 2) {
            mIMediaController.start();
            mGuessTheStatePlay = true;
        }
        mTrySeekTo = seekTo;
        mIMediaController.seekTo(seekTo);
    }


    public void onResume() {
        if (mIMediaController.getMediaPlayer() != null) {
            mIMediaController.startBuffer();
        }
    }

    public void onPause() {
        // This applies on mobile networks only. For an m3u8 stream the player is also released,
        // and its position is saved for the next startPlay of the same VideoInfo.
        if (NetUtil.isMobile()) {
            if (mIMediaController.getMediaPlayer() != null) {
                mIMediaController.stopBuffer();
            }
            if (mVideoInfo != null && !
                    TextUtils.isEmpty(mVideoInfo.getPlayurl()) && mVideoInfo.getPlayurl().endsWith(".m3u8")) {
                mAudiofocusLossPosition = mIMediaController.getCurrentPosition();
                mAHVideoView.changeUiToInitial();
                mIMediaController.release();
            }
        }
    }


    /**
     * 该播放器当前的播放位置
     */
    public int getCurrentPositionWhenPlaying() {
        return mIMediaController.getCurrentPosition();
    }

    /**
     * 播放总时长
     */
    public int getDuration() {
        return mIMediaController.getDuration();
    }


    public int getStreamVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setStreamVolume(int volume) {
        // A flags value of 0 changes the music-stream volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public int getStreamMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     * Sets the state without a callback, so mOldCurrentState is left unchanged.
     */
    public void setmCurrentState(int mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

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

    public int getBufferState() {
        return mBufferState;
    }

    public boolean isGuessTheStatePlay() {
        return mGuessTheStatePlay;
    }

    public boolean isSaveLockScreen() {
        return mSaveLockScreen;
    }

    public void setSaveLockScreen(boolean isLockScreen) {
        mSaveLockScreen = isLockScreen;
    }
}
