package com.letv.component.player.videoview;

import android.content.Context;

/**
 * Stand-in for the Letv SDK's HLS (m3u8) player view: Android's player reads HLS streams too, so
 * it plays them as VideoViewH264mp4 does.
 */
public class VideoViewH264m3u8 extends VideoViewH264mp4 {

    public VideoViewH264m3u8(Context context) {
        super(context);
    }
}
