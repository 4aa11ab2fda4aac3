/*
 * Declares the playback contract shared by concrete players and wrappers. It holds callback
 * interfaces through which a player reports preparation, completion, buffering, seeking, size
 * changes, errors, info events, timed text, state changes, halts and network speed, each
 * registered through its own setter. It also holds integer info and error codes for listeners to
 * compare against. The control methods cover lifecycle, data source, output surface, caching,
 * speed, live mode and stream statistics. Methods declared with IllegalStateException let an
 * implementation reject a call made in the wrong player state.
 */
package com.calbedor.mediaplayer.widget.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calbedor.mediaplayer.entity.AHCommMediaInfo;

import java.io.IOException;
import java.util.Map;

public interface IMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        /**
         * sarNum/sarDen form the sample aspect ratio, so the displayed width can be derived as
         * width * sarNum / sarDen; for example a 720x576 frame with 16/15 displays 720 * 16 / 15 =
         * 768 wide, while 1/1 leaves the width unchanged.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        /**
         * what and extra can be compared with the MEDIA_ERROR_* codes below; the boolean result
         * goes back to whichever implementation raised the event, and that implementation decides
         * what it means.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    public interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, AHTimedText text);
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(IMediaPlayer iMediaPlayer, int oldState, int newState, Bundle extra);
    }

    public interface OnBufferStateChangedListener {
        void onBufferStateChanged(IMediaPlayer iMediaPlayer, int newState);
    }

    /**
     * infoType identifies the kind of payload, with MEDIA_SEI_INFO_TYPE as the only value named
     * here; the payload is an untyped Object, so a receiver must check infoType before casting it.
     */
    public interface OnExtendInfoListener {
        final static int MEDIA_SEI_INFO_TYPE = 1100;

        boolean onInfo(int infoType, Object mInfoBundle);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnPlayStateChangedListener(OnPlayStateChangedListener listener);

    void setOnBufferStateChangedListener(OnBufferStateChangedListener listener);

    void setOnTcpSpeedStatusChangeListener(OnTcpSpeedStatusChangeListener listener);

    void setExtendOnInfoListener(OnExtendInfoListener listener);

    void setVideoPlayerHaltListener(OnVideoPlayHaltListener videoPlayerHaltListener);

    /**
     * Info codes share their numbering with the error codes below; MEDIA_INFO_UNKNOWN and
     * MEDIA_ERROR_UNKNOWN are both 1, so a value only has meaning together with the callback that
     * delivered it.
     */
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;


    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    /**
     * These error codes are negative while the ones above are positive, so a sign test such as
     * what > 0 cannot separate errors from other values.
     */
    int MEDIA_ERROR_TIMED_OUT = -110;
    int MEDIA_ERROR_READ_FRAME = -4040;

    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     */
    int FFP_MSG_VIDEO_RENDER_LAGGING = 1102;

    /**
     * Numbered right after FFP_MSG_VIDEO_RENDER_LAGGING (1102); a listener that keeps a lag flag
     * has to handle both codes to set and clear it.
     */
    int FFP_MSG_VIDEO_RENDER_LAGGING_END = 1103;
    /**
     * File or network related operation errors.
     */
    int MEDIA_ERROR_IO = -1004;
    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    int MEDIA_ERROR_MALFORMED = -1007;
    /**
     * Bitstream is conforming to the related coding standard or file spec, but
     * the media framework does not support the feature.
     */
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    /**
     * All four callbacks receive a long and return nothing, so a listener cannot influence the
     * player through them; only onHaltPlayOutFiveSecInterval adds a boolean.
     */
    interface OnVideoPlayHaltListener {
        public void onHaltPlayEvent(long millSeconds);

        public void onHaltPlayThreeTimeInOneMin(long millSeconds);

        public void onHaltPlayOutFiveSecInterval(long millSeconds, boolean isRight);

        public void onSmoothPlay(long millSeconds);
    }

    interface OnCommMediaInfoListener {
        void onMediaInfo(AHCommMediaInfo suninfo);
    }

    public interface OnOpenVideoListener {
        void onOpenVideo(IMediaPlayer mp);
    }

    //----------------------- tcpspeed chage start -----------------------------
    public interface OnTcpSpeedStatusChangeListener {
        /**
         * Speed arrives here as a float alongside an int status, whereas getTcpSpeed reports a
         * long, so code combining both has to convert between the types.
         */
        void onSpeedStatusChanged(int newstatus, float tcpSpeed);
    }
    //----------------------- tcpspeed chage end -------------------------------

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void reset();

    void release();

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * 查看播放路径
     */
    String getDataSource();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean canSeek();

    /**
     * Positions are ints; at the millisecond scale that seekTo uses, the largest value,
     * 2,147,483,647, is about 24.8 days.
     */
    int getCurrentPosition();

    int getDuration();

    /**
     * 设置播放的位置
     *
     * @param msec
     */
    boolean seekTo(int msec) throws IllegalStateException;

    void setWakeMode(Context context, int mode);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setAudioStreamType(int streamtype);

    /**
     * 视频采样宽高比的分子
     */
    int getVideoSarNum();

    /**
     * 视频采样宽高比的分母
     */
    int getVideoSarDen();

    void setLooping(boolean looping);

    boolean isLooping();


    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    /**
     * 设置覆盖播放的Surface
     *
     * @param surface
     */
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    /**
     * 设置播放器内部buffer
     *
     * @param size 单位KB
     */
    void setBufferMaxSize(int size);

    /**
     * 设置缓存key，要求是MD5(16进制小写)
     *
     * @param md5
     */
    void setCacheKey(String md5);

    /**
     * 正式准备好了，可以调用缓存视频
     */
    void prepareCache();

    /**
     * 指ffmpeg缓存分享给avplayer播放
     */
    void cacheShare();

    /**
     * @param factor 当前倍速
     */
    void setSpeed(float factor);

    long getTcpSpeed();

    /**
     * 设置是否为直播
     *
     * @param isLive
     */
    void setIsLive(boolean isLive);

    void setRetryPlayOnError(boolean isRetry);


    // 以下为扩展接口
    long getBitrate();

    /**
     * Each statistic is a separate call returning a raw number with no unit in its signature;
     * getFpsInline returns a float so fractional frame rates such as 29.97 are kept.
     */
    long getVideoBitrate();

    long getAudioBitrate();

    float getFpsInline();

    String getChannel();

    long getSampleRate();

    int getAudioFormat();
}
