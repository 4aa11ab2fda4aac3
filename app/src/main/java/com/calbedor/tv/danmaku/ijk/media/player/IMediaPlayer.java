/*
 * Defines the info codes and the callback interfaces through which the player reports preparation,
 * completion, buffering, seeks, size changes, errors, info, network speed and frame rate. Each
 * listener receives the player that raised the event, except the speed and fps listeners, which
 * get only the measured values.
 */
package com.calbedor.tv.danmaku.ijk.media.player;

import com.calbedor.tv.danmaku.ijk.media.player.cache.SpeedStatus;

/**
 * The player of this library, and the events it reports.
 */
public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sarNum over sarDen is the sample aspect ratio, so the displayed width is width times
         * sarNum divided by sarDen; for example, 720 at 32/27 gives about 853.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Information that comes with an object rather than a number.
     */
    interface OnExtendInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, Object extra);
    }

    interface OnTcpSpeedStatusChangeListener {
        void onSpeedStatusChanged(SpeedStatus speedStatus, float speedKBps);
    }

    interface OnVideoFpsInfoListener {
        void onVideoFpsInfo(float fpsOutput, float fpsDecode);
    }
}
