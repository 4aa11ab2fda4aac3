package com.calbedor.mainlib.business.voicesdk.base;

import com.iflytek.cloud.SynthesizerListener;

/**
 * ISpeechOption with empty methods, so a player overrides only the operations it handles.
 */
public abstract class AbsSpeechOption implements ISpeechOption {

    @Override
    public void initSpeechSynthesizer() {
    }

    @Override
    public void startSpeaking(String content, SynthesizerListener listener) {
    }

    @Override
    public void pauseSpeaking() {
    }

    @Override
    public void resumeSpeaking() {
    }

    @Override
    public void stopSpeaking() {
    }

    @Override
    public void destroy() {
    }
}
