/*
 * Defines the contract for a video player business view as two nested interfaces: one for the
 * on-screen side, covering play-state screens, the progress bar, time labels, the top and bottom
 * bars, toasts and network alerts, and one for the data side, which holds the media info and
 * starts or cancels a play-data request for an id. Both interfaces share model types such as
 * VideoInfo and MediaInfo, and the contract itself sets no order of calls.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;

import java.util.List;

public interface AHVideoBizViewContract {

    /**
     * The progress bar has a setter and a getter for each of max, progress and secondary progress,
     * so a caller can read back the values it set.
     */
    interface AHVideoBizViewUI {
        void setVideoInfos(List<VideoInfo> videoInfos);

        VideoInfo getCurrentVideoInfo();

        void showToast(String msg);

        void setPlayVideoUI(VideoInfo videoInfo);

        void changeUiToInitial();

        void changeUiToWait();

        /**
         * This overload of the wait state also carries a percent value.
         */
        void changeUiToWait(int percent);

        void changeUiToPlay();

        void onPlayStatusUI();

        void onStopStatusUI();

        void changeToPrepared();

        void keepScreenOn(boolean on);

        void changeUiToCompleted();

        void changeUiToError();

        void setProgressBarMax(int max);

        void setProgressBarProgress(int progress);

        void setProgressBarSecondaryProgress(int percent);

        int getProgressBarMax();

        int getProgressBarProgress();

        int getProgressBarSecondaryProgress();

        /**
         * The two overloads take duration and position either as integers or as strings, with
         * duration first in both.
         */
        void setPlayTime(int duration, int currentPosition);

        void setPlayTime(String duration,String currentPositon);

        /**
         * 隐藏或者展示bottom布局
         *
         * @param visibility true 显示 false 隐藏
         */
        void hideOrShowBottomContainer(boolean visibility);

        /**
         * 隐藏或者展示top布局
         *
         * @param visibility true 显示 false 隐藏
         */
        void hideOrShowTopContainer(boolean visibility);

        /**
         * 更改播放状态按钮
         *
         * @param isPlaying true 播放 false 暂停
         */
        void setUiToPlay(boolean isPlaying);

        AHVideoViewSetting getVideoViewSetting();

        /**
         * 设置视频打点数据
         *
         * @param data 打点数据
         */
        void setVideoPointData(List<VideoPointEntity> data);

        /**
         * 2,3,4g网点击播放时的弹窗
         *
         * @return 是否弹出弹窗
         */
        boolean showVideo234GAlert(IShowVideo234GAlertCallback callback);

        /**
         * 从wifi切换到4g的提示
         */
        void mobileNetworkIsStopPlay();

        IPlayStateListener getAHVideoPlayBizStateListener();

    }

    /**
     * MediaInfo is stored through the setter and read back through the getter.
     */
    interface AHVideoBizViewModel {
        void setMediaInfo(MediaInfo info);

        MediaInfo getMediaInfo();

        void cancelVideoServant();

        /**
         * Takes the id to request and a callback that receives the result; cancelVideoServant is
         * the matching call that stops the request.
         */
        void startVideoServant(String id, IRequestPlayDataCallback callback);
    }
}
