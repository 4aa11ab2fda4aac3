/*
 * Listener with a single onPlay method for callers to implement.
 */
package com.pingan.anydoor.mina;

/**
 * 播放语音回调
 */

public interface PAMinaAudioListener {
    void onPlay();
}
