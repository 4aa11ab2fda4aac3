/*
 * Holds the basic properties of one media stream: frame size, overall and per-track bitrate, frame
 * rate, and audio channel, sample rate and format. It is a plain mutable bean with a getter and
 * setter per field and a toString for logging. Nothing here validates or derives values. Every
 * number starts at zero and channel starts null until a caller sets them. The total bitrate is
 * stored on its own and is not computed from the video and audio bitrates.
 */
package com.calbedor.mediaplayer.entity;

public class AHCommMediaInfo {
    private int videoWidth;//视频的宽度
    private int videoHeight;//视频的高度
    private long bitrate;//视频总比特率

    private long videoBitrate;//视频的比特率
    private long audioBitrate;//音频的比特率
    private float fps;//视频文件fps

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public long getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(long videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public long getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(long audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public float getFps() {
        return fps;
    }

    public void setFps(float fps) {
        this.fps = fps;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * These three fields are declared after methods that already use them, which Java allows, so
     * their position has no effect on behaviour.
     */
    private String channel;//声道
    private long sampleRate;//采样率

    public long getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(long audioFormat) {
        this.audioFormat = audioFormat;
    }

    private long audioFormat;//音频格式

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Prints all nine fields. Channel is wrapped in single quotes, so an unset channel appears as
     * 'null' rather than as an empty value.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AHCommMediaInfo{");
        sb.append("videoWidth=").append(videoWidth);
        sb.append(", videoHeight=").append(videoHeight);
        sb.append(", bitrate=").append(bitrate);
        sb.append(", videoBitrate=").append(videoBitrate);
        sb.append(", audioBitrate=").append(audioBitrate);
        sb.append(", fps=").append(fps);
        sb.append(", channel='").append(channel).append('\'');
        sb.append(", sampleRate=").append(sampleRate);
        sb.append(", audioFormat=").append(audioFormat);
        sb.append('}');
        return sb.toString();
    }
}
