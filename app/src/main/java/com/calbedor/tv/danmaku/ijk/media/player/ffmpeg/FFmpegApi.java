/*
 * Bridges to a native Base64 encoder for byte arrays, implemented outside Java.
 */
package com.calbedor.tv.danmaku.ijk.media.player.ffmpeg;

public class FFmpegApi {
    public static native String av_base64_encode(byte[] in);
}
