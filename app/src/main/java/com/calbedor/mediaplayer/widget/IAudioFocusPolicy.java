package com.calbedor.mediaplayer.widget;

import android.media.AudioManager;

/**
 * 音源获取策略
 *
 *
 */
public interface IAudioFocusPolicy {

    /**
     * android音频流类型
     * @return AudioManager.STREAM_MUSIC
     */
    int getStreamType();

    /**
     * 音频durationHint
     * @return AudioManager.AUDIOFOCUS_GAIN | AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
     */
    int getDurationHint();

    /**
     * 音源焦点改变时的回调
     * @return
     */
    AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener();
}
