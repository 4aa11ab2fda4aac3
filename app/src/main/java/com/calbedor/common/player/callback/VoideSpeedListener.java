/*
 * Listener notified with a speed value passed as a string.
 */
package com.calbedor.common.player.callback;

public interface VoideSpeedListener {

    public void onVoiceSpeed(String speed);
}
