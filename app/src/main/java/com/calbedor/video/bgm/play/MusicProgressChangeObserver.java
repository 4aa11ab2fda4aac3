/*
 * Receives a playback progress value together with its duration and the URL it belongs to.
 */
package com.calbedor.video.bgm.play;

public interface MusicProgressChangeObserver {
    void updateProgress(int progress, int duration, String url);
}
