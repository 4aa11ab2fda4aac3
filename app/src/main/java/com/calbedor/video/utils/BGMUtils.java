package com.calbedor.video.utils;

import android.text.TextUtils;

import com.calbedor.video.bgm.play.MusicPlayState;

import java.util.Locale;

/**
 * Helpers of the background music pages.
 */
public class BGMUtils {

    /**
     * "mm:ss" for a time in milliseconds, e.g. 83500 gives "01:23". Negative times give "00:00".
     */
    public static String formatMsecTime(long msec) {
        return formatSecondTime((int) (Math.max(0L, msec) / 1000L));
    }

    /**
     * "mm:ss" for a time in seconds, e.g. 83 gives "01:23".
     */
    public static String formatSecondTime(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * A file path or file:// url, as opposed to an http(s) url that needs the network.
     */
    public static boolean isLocalMusicResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("/") || lower.startsWith("file://");
    }

    /**
     * Name of a MusicPlayState value for logs.
     */
    public static String convertPlayState(int state) {
        switch (state) {
            case MusicPlayState.STATE_ERROR:
                return "STATE_ERROR";
            case MusicPlayState.STATE_IDLE:
                return "STATE_IDLE";
            case MusicPlayState.STATE_PREPARING:
                return "STATE_PREPARING";
            case MusicPlayState.STATE_PREPARED:
                return "STATE_PREPARED";
            case MusicPlayState.STATE_PLAYING:
                return "STATE_PLAYING";
            case MusicPlayState.STATE_PAUSED:
                return "STATE_PAUSED";
            case MusicPlayState.STATE_PLAYBACK_COMPLETED:
                return "STATE_PLAYBACK_COMPLETED";
            default:
                return "STATE_UNKNOWN(" + state + ")";
        }
    }
}
