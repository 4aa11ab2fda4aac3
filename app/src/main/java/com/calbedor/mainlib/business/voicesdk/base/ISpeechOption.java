/*
 * Text-to-speech playback contract built on iFlytek's SynthesizerListener, covering synthesizer
 * setup, speaking text, and pausing, resuming, stopping or destroying playback.
 */
package com.calbedor.mainlib.business.voicesdk.base;

import com.iflytek.cloud.SynthesizerListener;

public interface ISpeechOption {

    /**
     * Takes no arguments, so any setup values must come from the implementation's own state.
     */
    void initSpeechSynthesizer();

    /**
     * 开启转码操作
     *
     * @param content 需要转码的数据
     */
    void startSpeaking(String content, SynthesizerListener listener);

    /**
     * 暂停播放
     */
    void pauseSpeaking();

    /**
     * 恢复播放
     */
    void resumeSpeaking();

    /**
     * 停止播放
     */
    void stopSpeaking();

    /**
     * 退出播放
     */
    void destroy();
}
