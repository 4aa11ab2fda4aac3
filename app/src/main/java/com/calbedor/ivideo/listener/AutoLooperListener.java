/*
 * Callback with two requests: switch to the next or the previous video.
 */
package com.calbedor.ivideo.listener;

public interface AutoLooperListener {
    /**
     * 播放下一个
     */
    void nextVideo();

    /**
     * 播放上一个
     */
    void previousVideo();
}
