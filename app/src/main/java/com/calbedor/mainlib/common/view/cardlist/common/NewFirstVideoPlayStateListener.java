/*
 * Tracks one card's playback through player callbacks, keeping the latest progress bar value and
 * saving or deleting it in PlayRecorderAH under a key chosen from the page type. onPlay starts a
 * VideoPlayedTimeRecorder once per play run. A progress update that arrives while the run is not
 * marked as playing calls onPlay itself. onPause and onStop end the run, and onStop also saves the
 * progress. playComplete deletes the saved progress, clears the manager's video view and calls
 * trySwitchBigAndSmall(false).
 */
package com.calbedor.mainlib.common.view.cardlist.common;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.video.PlayRecorderAH;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.AHCardListPlayManager;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

public class NewFirstVideoPlayStateListener extends AbsPlayStateListener {
    private CardListData entity;
    private AHBusinessVideoView ahVideoBizView;
    /**
     * True before a run begins and again after stop or completion; cleared by onPlay on a
     * non-fullscreen play from zero progress, or by a progress update that arrives before play.
     */
    private boolean isFinish = true;
    /**
     * Guards onPlay, so repeated play callbacks in one run create only one time recorder.
     */
    private boolean isPlaying = false;
    private int progress;
    /**
     * -1 means no start progress has been captured for the current run; the first progress update
     * after onPlay sets it, and pause, stop and completion reset it.
     */
    private int startProgress = -1;
    private int mpvType;
    /**
     * 256 is the default page type, which getPlayRecordKey maps to KEY_FIRST.
     */
    private int pageType = 256;
    private String vId;
    private boolean needRecordAutoPv;
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;
    private String sessionId;
    private OnProgressBarProgressListener onProgressBarProgressListener;


    public NewFirstVideoPlayStateListener(AHBusinessVideoView ahBaseVideoView, CardListData entity) {
        this.entity = entity;
        this.ahVideoBizView = ahBaseVideoView;
    }


    @Override
    public void onPlay() {
        if (!isPlaying) {
            needRecordAutoPv = true;
            if (isFinish && getScreenState() == 1 && progress == 0) {
                isFinish = false;
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
            } else {
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
            }
            isPlaying = true;
        }
    }

    @Override
    public void onPause() {
        needRecordAutoPv = false;
        startProgress = -1;
        isPlaying = false;
    }

    @Override
    public void onStop() {
        needRecordAutoPv = false;
        startProgress = -1;
        PlayRecorderAH.getInstance().addProgress(getPlayRecordKey(pageType), vId, progress);
        isFinish = true;
        isPlaying = false;
        super.onStop();
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        // Copied to a local so the null check and the call use the same listener.
        OnProgressBarProgressListener onProgressBarProgressListener = this.onProgressBarProgressListener;
        if (onProgressBarProgressListener != null) {
            onProgressBarProgressListener.setProgressBarProgress(progress);
        }
        this.progress = progress;
        // A progress update while not marked as playing is treated as a play start; isFinish is
        // cleared first, so onPlay takes its else branch.
        if (!isPlaying) {
            isFinish = false;
            onPlay();
        }
        if (needRecordAutoPv && startProgress == -1) {
            startProgress = progress;
        }
    }

    @Override
    public void playComplete() {
        needRecordAutoPv = false;
        startProgress = -1;
        PlayRecorderAH.getInstance().deleteProgress(getPlayRecordKey(pageType), vId);
        AHCardListPlayManager.getInstance().clearVideoView(false);
        isFinish = true;
        isPlaying = false;
        ahVideoBizView.trySwitchBigAndSmall(false);
    }

    @Override
    public void onChangeUiStateType(int uiStateType) {
        super.onChangeUiStateType(uiStateType);
    }


    /**
     * 全屏为0，否则为1
     */
    private int getScreenState() {
        // A missing view is treated as not fullscreen.
        if (ahVideoBizView == null) {
            return 1;
        }
        if (ahVideoBizView.isFullScreen()) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPvtype(int pvType) {
        this.mpvType = pvType;
    }

    public void setOnProgressBarProgressListener(OnProgressBarProgressListener onProgressBarProgressListener) {
        this.onProgressBarProgressListener = onProgressBarProgressListener;
    }

    /**
     * Uses the same mapping as FirstPlayStateListener.getPlayRecordKey; any page type not listed
     * uses KEY_FIRST.
     */
    public static int getPlayRecordKey(int pageType) {
        switch (pageType) {
            case 260:
                return PlayRecorder.KEY_VIDEO_LIST;
            case 258:
                return PlayRecorder.KEY_ORIGINAL_LIST;
            case 257:
                return PlayRecorder.KEY_ORIGINAL_VIDEO_LIST;
            case 273:
                return PlayRecorder.KEY_AUTO_SHOW;
            default:
                return PlayRecorder.KEY_FIRST;
        }
    }

    /**
     * Receives each progress bar value before this listener updates its own state.
     */
    public interface OnProgressBarProgressListener {
        void setProgressBarProgress(int progress);
    }
}
