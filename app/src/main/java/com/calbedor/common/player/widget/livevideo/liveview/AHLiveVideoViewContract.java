/*
 * Declares the two sides of the player's control contract: a model that keeps the MediaInfo and
 * inherits request start and cancel from IVideoRequest, and a UI that receives playback state
 * changes. The UI side is driven through initial, prepared, play, wait, completed and error
 * states. It also handles time text, progress bar values, the list of quality options, top and
 * bottom container visibility, keeping the screen on and toasts. getAHVideoPlayBizStateListener
 * exposes the listener through which play state is passed outward.
 */
package com.calbedor.common.player.widget.livevideo.liveview;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IVideoRequest;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoInfo;

import java.util.List;

/**
 *  自研中控契约类
 */
public interface AHLiveVideoViewContract {

    /**
     * Model side: beyond the inherited request methods it only stores and returns the MediaInfo
     * that those requests depend on.
     */
    public interface AHVideoBizViewModel extends IVideoRequest {

        MediaInfo getMediaInfo();

        void setMediaInfo(MediaInfo info);
    }

    /**
     * UI side: the changeUiTo* methods switch what is shown, and the progress getters let the
     * caller read back values it set with the matching setters.
     */
    public interface AHVideoBizViewUI {

        ///////////////////////控制播放事件/////////////////////////////
        //播放器ui初始化
        void changeUiToInitial();

        //将播放器内部播放状态和ui播放状态同步
        void setUiToPlay(boolean autoStart);

        //播放中能力
        void changeUiToPlay();

        void mobileNetworkIsStopPlay();

        //预加载完成
        void changeToPrepared();

        //播放完成
        void changeUiToCompleted();

        //加载播放进度的ui
        void changeUiToWait();

        //改变播放器ui到加载状态
        void changeUiToWait(int percent);

        //播放异常
        void changeUiToError();

        //是否显示4G流量弹框提醒
        boolean showVideo234GAlert(IShowVideo234GAlertCallback callback);

        /////////////////////////Presenter事件监听和获取部分/////////////////////////////
        //设置视频播放时间
        void setPlayTime(int duration, int postionTime);

        //设置视频播放时间
        void setPlayTime(String duration, String postionTime);

        //设置进度条最大值
        void setProgressBarMax(int progressBarMax);

        //设置进度条当前播放值
        void setProgressBarProgress(int progress);

        //设置进度条当前缓冲前度值
        void setProgressBarSecondaryProgress(int secondaryProgressPint);

        //获取进度条最大值
        int getProgressBarMax();

        //获取进度条当前播放值
        int getProgressBarProgress();

        //获取进度条当前缓冲前度值
        int getProgressBarSecondaryProgress();

        //设置多清晰度集合
        void setVideoInfos(List<VideoInfo> infos);

        //设置多清晰度播放UI
        void setPlayVideoUI(VideoInfo info);

        //隐藏或者显示 topcontainer
        void hideOrShowTopContainer(boolean hide);

        //隐藏或者显示 bottomcontainer
        void hideOrShowBottomContainer(boolean hide);

        /**
         * The flag is passed through as given; the implementation decides how the screen-on state
         * follows it.
         */
        void keepScreenOn(boolean keeoOn);

        void showToast(String msg);

        //获取当前播放的视频信息
        VideoInfo getCurrentVideoInfo();

        //接收播放状态回调，向外传递
        IPlayStateListener getAHVideoPlayBizStateListener();

        //播放开始播放状态ui
        void onPlayStatusUI();

        //暂停状态ui
        void onStopStatusUI();
    }
}
