/*
 * Declares the contract between a video view's data side and its UI side. The model holds the
 * MediaInfo and, through IVideoRequest, starts and cancels requests for play data. The UI
 * interface lists the calls a controller uses to move the view between states (initial, waiting,
 * playing, completed, error), drive the progress bar and time labels, show the mobile-network
 * alert and hand out its playback state listener. Behavior lives entirely in the implementers.
 */
package com.calbedor.common.player.widget.commvideo.videoview;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IVideoRequest;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;

import java.util.List;

public interface AHCommVideoViewContract {

    /**
     * Model side: keeps the current MediaInfo, and its IVideoRequest methods start or cancel the
     * play-data request.
     */
    interface AHVideoBizViewModel extends IVideoRequest{

        public MediaInfo getMediaInfo();
        public void setMediaInfo(MediaInfo mediaInfo);
    }

    /**
     * UI side: state changes, progress, buffering and container visibility are all pushed through
     * these calls.
     */
    interface AHVideoBizViewUI{

        public void showToast(String msg);

        public void mobileNetworkIsStopPlay();

        public void setLoadingSpeedUI(float speed);

        public void onStopStatusUI();

        public void changeUiToWait();

        /**
         * Overload of the plain wait state that takes a delay in milliseconds.
         */
        public void changeUiToWait(int delayMill);

        public void changeUiToPlay();

        public void onPlayStatusUI();

        public void setProgressBarMax(int max);

        /**
         * Each progress bar setter has a getter, so callers can read back the bar's current
         * values.
         */
        public int getProgressBarMax();

        public void setProgressBarProgress(int progress);

        public int getProgressBarProgress();

        public void setProgressBarSecondaryProgress(int secondaryProgress);

        public int getProgressBarSecondaryProgress();


        /**
         * Two overloads for the time label: one takes raw seconds, the other already formatted
         * strings.
         */
        public void setPlayTime(int progressSeconds, int durationSeconds);

        public void setPlayTime(String playedTime, String durationTime);


        public void setUiToPlay(boolean isPreview);


        public void changeToPrepared();

        public void changeUiToGetUrlWait();

        public void setVideoInfos(List<VideoInfo> videoInfos);

        public void setPlayUrlUI(VideoInfo info);

        public boolean showVideo234GAlert(IShowVideo234GAlertCallback callBack);

        public void setPlayVideoUI(VideoInfo mPlayingVideoInfo);

        public IPlayStateListener getAHVideoPlayBizStateListener();

        public void changeUiToInitial();

        public void changeUiToCompleted();

        public void changeUiToError();

        public void onBufferStart();

        public void onBufferEnd();

        public void onInnerTriggerDanmakuSeek(long millSeconds);

        VideoInfo getCurrentVideoInfo();

        void keepScreenOn(boolean isOn);

        public void setVideoPointData(List<VideoPointEntity> datas);

        public void hideOrShowTopContainer(boolean isShow);

        public void hideOrShowBottomContainer(boolean isShow);
        public AHVideoViewSetting getVideoViewSetting();
    }
}
