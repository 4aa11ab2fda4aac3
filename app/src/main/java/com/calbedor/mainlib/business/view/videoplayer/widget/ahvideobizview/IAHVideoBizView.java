/*
 * The view contract the presenter drives: progress bar values, play-time text, UI modes and status
 * hooks. The presenter reads progress back to save positions, and checks the state listener, which
 * may be null, before notifying it.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/**
 * 视频业务视图，供Presenter更新界面
 */

interface IAHVideoBizView {

    void setPlayVideoUI(VideoInfo videoInfo);

    void setUiToPlay(boolean isPlay);

    /**
     * changeTo234G calls this with the position reached before the player was released.
     */
    void startPlay(int startPos);


    /**
     * Values share units with player positions, since onProgressChange sets them from
     * currentPosition and duration.
     */
    int getProgressBarProgress();

    void setProgressBarProgress(int progress);

    int getProgressBarSecondaryProgress();

    void setProgressBarSecondaryProgress(int secondaryProgress);

    int getProgressBarMax();

    void setProgressBarMax(int max);

    void hideOrShowBottomContainer(boolean isShow);

    void hideOrShowTopContainer(boolean isShow);

    void setPlayTime(String curTime, String totalTime);


    IPlayStateListener getAHVideoPlayBizStateListener();

    void changeUiToInitial();

    void changeUiToWait();

    void changeUiToPlay();

    void changeUiToError();

    void changeToPrepared();

    void onPlayStatusUI();  //播放状态变更的方法 给播放器使用

    void onCompletedStatusUI();

    void onStopStatusUI();

    void showToast(String message);

    AHVideoViewSetting getVideoViewSetting();
}
