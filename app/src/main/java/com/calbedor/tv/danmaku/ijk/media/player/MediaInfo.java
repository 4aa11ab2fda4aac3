/*
 * Plain data holder with public fields for the player name, metadata, and audio and video decoder
 * names.
 */
package com.calbedor.tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public IjkMediaMeta mMeta;

    public String mVideoDecoder;
    public String mVideoDecoderImpl;

    public String mAudioDecoder;
    public String mAudioDecoderImpl;
}
