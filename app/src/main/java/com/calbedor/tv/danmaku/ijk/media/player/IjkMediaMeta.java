package com.calbedor.tv.danmaku.ijk.media.player;

/**
 * What the player knows of the open media: its bitrate and its video and audio streams.
 */
public class IjkMediaMeta {

    public long mBitrate;
    public IjkStreamMeta mVideoStream;
    public IjkStreamMeta mAudioStream;

    public static class IjkStreamMeta {
        public int mFpsNum;
        public int mFpsDen;
        public long mSampleRate;
        public int mChannelCount;

        /**
         * "mono", "stereo", or the number of channels.
         */
        public String getChannelLayoutInline() {
            if (mChannelCount == 1) {
                return "mono";
            }
            if (mChannelCount == 2) {
                return "stereo";
            }
            return mChannelCount > 0 ? mChannelCount + " channels" : "N/A";
        }
    }
}
