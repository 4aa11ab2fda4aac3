/*
 * Playback control contract: query playing state, start, pause, resume, stop, jump to a position,
 * or step.
 */
package com.calbedor.mainlib.business.ttssdk.base;

/**
 * 播放控制接口
 */
public interface IPlayOption {

    boolean isPlaying();

    void pause();

    void playDesignatedVoice(int pos);

    void playNextVoice();

    void playPreviousVoice();

    void resume();

    void start();

    void stop();
}
