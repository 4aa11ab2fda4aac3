/*
 * Ad video view that pauses and resumes playback with its host lifecycle and tells a registered
 * callback whenever playback starts over from the beginning. Every constructor calls init, which
 * registers an inner listener. That listener keeps the isPlayFromBegin flag across onPlay and
 * playComplete, and also catches a progress jump from near the end back to near the start, as when
 * a video loops.
 */
package com.calbedor.advertlib.business.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 广告专用的AHVideoView
 */
public class AdvertVideoBizView extends AHBusinessVideoView {

    /**
     * 是否从开始播放
     */
    private boolean isPlayFromBegin = true;
    private AdvertVideoPlayCallBack_0 mPlayCallBack_0;
    /**
     * Set only when onPause stopped a video that seemed to be playing, so onResume restarts
     * playback in that case and not for a video already stopped.
     */
    private boolean isPausedFromPlaying = false;

    public AdvertVideoBizView(Context context) {
        super(context);
        init();
    }

    public AdvertVideoBizView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertVideoBizView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        registerPlayBizStateListener(new VideoPlayStateListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isPausedFromPlaying){
            isPausedFromPlaying = false;
            startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isGuessTheStatePlay()){
            isPausedFromPlaying = true;
            stopPlay();
        }
    }

    /**
     * 注册播放回调
     */
    public void setAdvertVideoPlayCallBack_0(AdvertVideoPlayCallBack_0 callBack_0) {
        mPlayCallBack_0 = callBack_0;
    }

    /**
     * 播放回调
     */
    public interface AdvertVideoPlayCallBack_0 {
        /**
         * 重头开始播放
         */
        void onPlayFromBegin();
    }

    /**
     * 视频播放状态监听(由播放转换到暂停或者停止，isPlayFromBegin不会置为true，只有播放完成才会)
     */
    private class VideoPlayStateListener extends AbsPlayStateListener {

        private float duration;
        private float playProgress;

        @Override
        public void onPlay() {
            // Duration is refreshed at every play start and becomes the divisor for each later
            // progress report.
            duration = mPresenter.getDuration();
            LogUtil.d("ad_play", "onPlay()");

            // The callback fires on the first play after construction or after playComplete;
            // resuming from a pause leaves the flag false, so that play is not reported again.
            if (isPlayFromBegin) {
                isPlayFromBegin = false;

                if (mPlayCallBack_0 != null) {
                    mPlayCallBack_0.onPlayFromBegin();
                }
            }
        }

        @Override
        public void onPause() {
            LogUtil.d("ad_play", "onPause()");
        }

        @Override
        public void onStop() {
            LogUtil.d("ad_play", "onStop()");
        }

        @Override
        public void playComplete() {
            LogUtil.d("ad_play", "playComplete()");
            isPlayFromBegin = true;
        }

        @Override
        public void onChangeProgressBarProgress(int progress) {
            // With a duration of 100, a progress of 95 gives 0.95; if the next report is 5 (0.05),
            // the wrap test below fires onPlayFromBegin.
            float percent = progress / duration;
            if (AdvertSDKConfig.sDebug) {
                LogUtil.d("ad_play_progress", "onChangeProgressBarProgress(int progress)"+progress+",percent="+percent);
            }

            // 进度从接近结尾跳回开头，视为重新开始播放
            if (playProgress > 0.9F && percent < 0.1F && mPlayCallBack_0 != null) {
                mPlayCallBack_0.onPlayFromBegin();
            }
            // Stored after the test so the next call compares against the previous fraction.
            playProgress = percent;
        }

        @Override
        public void onAudioFocusLoss() {
        }

        @Override
        public void onChangeUiStateType(int newState) {
        }
    }
}
