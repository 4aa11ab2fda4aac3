/*
 * Relays playback log events from the player to a single listener that the host app installs. A
 * lazily created shared instance holds at most one VideoPlayerInfoCallback. Each report method
 * passes its VideoLogInfoEntity, unchanged and by reference, to the callback method of the same
 * name. When no callback is set, the event is silently dropped. Setting a new callback replaces
 * the previous one, and setting null turns all reporting off.
 */
package com.calbedor.mediaplayer.utils;

public class VideoInfoReporter {

    private static VideoInfoReporter mInstance;
    /**
     * The only listener. It is null until setVideoPlayerInfoCallback is called.
     */
    private VideoPlayerInfoCallback videoPlayerInfoCallback;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static VideoInfoReporter getInstance() {
        if (mInstance == null) {
            synchronized (VideoInfoReporter.class) {
                if (mInstance == null) {
                    mInstance = new VideoInfoReporter();
                }
            }
        }
        return mInstance;
    }


    /**
     * 上报追打成功
     */
    public void reportPlayerSuccess(VideoLogInfoEntity entity) {
        // The field is read once into a local. A concurrent setVideoPlayerInfoCallback(null)
        // between the check and the call therefore cannot cause a NullPointerException. Every
        // report method below follows the same pattern.
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerSuccess(entity);
        }
    }

    /**
     * 上报播放器生命周期
     */
    public void reportPlayerStatusInfo(VideoLogInfoEntity entity) {
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerStatusInfo(entity);
        }
    }

    /**
     * 上报播放器seek信息
     */
    public void reportPlayerSeekInfo(VideoLogInfoEntity entity) {
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerSeekInfo(entity);
        }
    }


    /**
     * 上报播放器错误信息
     */
    public void reportPlayerErrorInfo(VideoLogInfoEntity entity) {
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerErrorInfo(entity);
        }
    }

    /**
     * 上报加载信息
     */
    public void reportPlayerLoadingInfo(VideoLogInfoEntity entity) {
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerLoadingInfo(entity);
        }
    }

    /**
     * 上报缓冲信息
     */
    public void reportPlayerBufferingInfo(VideoLogInfoEntity entity) {
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerBufferingInfo(entity);
        }
    }

    /**
     * 上报解码卡顿信息
     */
    public void reportPlayerDecodeCatonInfo(VideoLogInfoEntity entity) {
        VideoPlayerInfoCallback videoPlayerInfoCallback = this.videoPlayerInfoCallback;
        if (videoPlayerInfoCallback != null) {
            videoPlayerInfoCallback.reportPlayerDecodeCatonInfo(entity);
        }
    }


    public VideoPlayerInfoCallback getVideoPlayerInfoCallback() {
        return videoPlayerInfoCallback;
    }

    public void setVideoPlayerInfoCallback(
            VideoPlayerInfoCallback videoPlayerInfoCallback) {
        this.videoPlayerInfoCallback = videoPlayerInfoCallback;
    }


    /**
     * Implemented by the host app. Its seven methods match the report methods above one to one,
     * and each receives the same entity object the player built.
     */
    public interface VideoPlayerInfoCallback {


        public void reportPlayerSuccess(VideoLogInfoEntity entity);

        public void reportPlayerStatusInfo(VideoLogInfoEntity entity);

        public void reportPlayerSeekInfo(VideoLogInfoEntity entity);

        public void reportPlayerErrorInfo(VideoLogInfoEntity entity);

        public void reportPlayerLoadingInfo(VideoLogInfoEntity entity);

        public void reportPlayerBufferingInfo(VideoLogInfoEntity entity);

        public void reportPlayerDecodeCatonInfo(VideoLogInfoEntity entity);


    }
}
