/*
 * Receives each playback state change as a MusicPlayState value with its URL.
 */
package com.calbedor.video.bgm.play;

/**
 * 播放状态观察者
 */
public interface MusicPlayStateObserver {

    void updateState(int state, String url);
}
