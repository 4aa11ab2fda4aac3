/*
 * Callback that receives a voice speed value as a string.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

public interface VoideSpeedListener {
    public void onVoiceSpeed(String voiceSpeed);
}
