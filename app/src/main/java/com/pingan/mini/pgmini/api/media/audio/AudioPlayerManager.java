package com.pingan.mini.pgmini.api.media.audio;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio players that the mini-programs of this process have made.
 */
public class AudioPlayerManager {

    private static final List<MediaPlayer> players = new ArrayList<>();

    public static synchronized MediaPlayer create() {
        MediaPlayer player = new MediaPlayer();
        players.add(player);
        return player;
    }

    /** Pauses every player that plays, when another mini-program starts playing. */
    public static synchronized void pauseAll() {
        for (MediaPlayer player : players) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                // not prepared
            }
        }
    }

    public static synchronized void releaseAll() {
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
    }
}
