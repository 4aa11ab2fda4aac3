/*
 * Callback for when background audio starts playing.
 */
package com.pingan.mini.pgmini.interfaces;

public interface PAMinaBackgroundAudioListener {

    /**
     * 后台音乐播放
     */
    void onPlay();
}
