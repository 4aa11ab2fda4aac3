/*
 * Speech playback states, with stop, end, error and complete kept as separate outcomes.
 */
package com.calbedor.mainlib.business.voicesdk.base;

/**
 * Declaration order sets each constant's ordinal value.
 */
public enum VoicePlayState {
    /**
     * 开始合成
     */
    SPEAKING,

    /**
     * 继续播放
     */
    SPEAKRESUME,

    /**
     * 暂停播放
     */
    SPEAKPAUSE,

    /**
     * 停止
     */
    SPEAKSTOP,

    /**
     * 结束
     */
    SPEAKEND,
    /**
     * 出错
     */
    SPEAKERROR,
    /**
     * 播放完毕
     */
    SPEAKCOMPLETE
}
