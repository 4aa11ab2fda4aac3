package com.pingan.mini.pgmini.media;

import com.pingan.mini.pgmini.api.media.audio.AudioPlayerManager;

/**
 * Keeps one mini-program's audio playing at a time: when another starts (state 1), the players
 * here pause.
 */
public class AudioPlayerController {

    private static final AudioPlayerController INSTANCE = new AudioPlayerController();

    public static AudioPlayerController getInstance() {
        return INSTANCE;
    }

    public void onPlayerStateChanged(int playerState) {
        if (playerState == 1) {
            AudioPlayerManager.pauseAll();
        }
    }
}
