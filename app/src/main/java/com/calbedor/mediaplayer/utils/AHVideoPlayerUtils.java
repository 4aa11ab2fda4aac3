package com.calbedor.mediaplayer.utils;

import com.calbedor.mediaplayer.widget.player.IMediaPlayState;

import java.util.Locale;

/**
 * Formatting helpers of the players.
 */
public class AHVideoPlayerUtils {

    /**
     * 65000 ms gives "01:05"; an hour or more gives "1:01:05".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The name of a play state, for logs.
     */
    public static String convertPlayState(int state) {
        switch (state) {
            case IMediaPlayState.STATE_ERROR:
                return "STATE_ERROR";
            case IMediaPlayState.STATE_IDLE:
                return "STATE_IDLE";
            case IMediaPlayState.STATE_PREPARING:
                return "STATE_PREPARING";
            case IMediaPlayState.STATE_PREPARED:
                return "STATE_PREPARED";
            case IMediaPlayState.STATE_PLAYING:
                return "STATE_PLAYING";
            case IMediaPlayState.STATE_PAUSED:
                return "STATE_PAUSED";
            case IMediaPlayState.STATE_PLAYBACK_COMPLETED:
                return "STATE_PLAYBACK_COMPLETED";
            default:
                return "STATE_UNKNOWN(" + state + ")";
        }
    }
}
