/*
 * Provides typed getters and setters for video player settings, each stored under its own key
 * through VideoSPUtils. The settings are the definition for each network type, the
 * screen-projection definition, the gesture and projection tips, brightness, full-screen state and
 * auto-play mode. Each getter passes a default whose boxed type picks the matching
 * SharedPreferences getter inside VideoSPUtils.get, then casts the returned Object back to int or
 * boolean. Setters go through VideoSPUtils.put, which prefers the asynchronous apply, so the
 * stored value is visible in memory before it reaches disk.
 */
package com.calbedor.common.player.utils;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoDefinitionSPreferences {
    private static final String VIDEO_DEFINITION_KEY = "video_definition_key";
    public static void setVideoPlayerSourceDefinition(Context context, int definition) {
        VideoSPUtils.put(context, VIDEO_DEFINITION_KEY, definition);
    }

    public static int getVideoPlayerSourceDefinition(Context context) {
        // -1 means no definition has been saved. The Integer default makes VideoSPUtils call
        // getInt, so a non-int value stored under this key would throw ClassCastException instead
        // of returning the default.
        return (int) VideoSPUtils.get(context, VIDEO_DEFINITION_KEY, -1);
    }

    private static final String VIDEO_DEFINITION_WIFI_KEY = "video_definition_wifi_key";
    public static void setVideoPlayerSourceDefinitionWifi(Context context, int definition) {
        VideoSPUtils.put(context, VIDEO_DEFINITION_WIFI_KEY, definition);
    }

    public static int getVideoPlayerSourceDefinitionWifi(Context context) {
        return (int) VideoSPUtils.get(context, VIDEO_DEFINITION_WIFI_KEY, -1);
    }

    private static final String VIDEO_DEFINITION_4G_KEY = "video_definition_4g_key";
    public static void setVideoPlayerSourceDefinition4G(Context context, int definition) {
        VideoSPUtils.put(context, VIDEO_DEFINITION_4G_KEY, definition);
    }

    public static int getVideoPlayerSourceDefinition4G(Context context) {
        return (int) VideoSPUtils.get(context, VIDEO_DEFINITION_4G_KEY, -1);
    }

    private static final String VIDEO_GESTURES_TIP_KEY = "video_gesture_tip_key";

    public static void setVideoPlayerGestureTip(Context context, boolean isShowed) {
        VideoSPUtils.put(context, VIDEO_GESTURES_TIP_KEY, isShowed);
    }

    public static boolean getVideoPlayerGestureTip(Context context) {
        // Returns false until a value has been saved under this key.
        return (boolean) VideoSPUtils.get(context, VIDEO_GESTURES_TIP_KEY, false);
    }

    private static final String AUTO_VIDEO_PLAYER_BRIGHTNESS = "auto_video_player_brightness";

    public static void setVideoPlayBrightness(Context context, int brightness) {
        VideoSPUtils.put(context, AUTO_VIDEO_PLAYER_BRIGHTNESS, brightness);
    }

    public static int getVideoPlayBrightness(Context context) {
        // -1 means no player brightness has been saved.
        return (int) VideoSPUtils.get(context, AUTO_VIDEO_PLAYER_BRIGHTNESS, -1);
    }

    private static final String AUTO_VIDEO_IS_FULLSCREEN = "auto_video_player_is_fullscreen";

    public static void setVideoPlayIsFullScreen(Context context, boolean isFullScreen) {
        VideoSPUtils.put(context, AUTO_VIDEO_IS_FULLSCREEN, isFullScreen);
    }

    public static boolean getVideoPlayIsFullScreen(Context context) {
        return (boolean) VideoSPUtils.get(context, AUTO_VIDEO_IS_FULLSCREEN, false);
    }

    /**
     * These are the values setVideoPlayType stores under AUTO_VIDEO_PLAYER_KEY, and
     * getVideoPlayType falls back to NET_WIFI_AUTO_VIDEO (1) when none is saved.
     */
    public static final int NET_3_4_WIFI_AUTO_VIDEO = 0;
    public static final int NET_WIFI_AUTO_VIDEO = 1;
    public static final int NET_ALL_NO_AUTO_VIDEO = 2;

    /**
     * This source-retained marker on the playType parameter lists no values and adds no runtime
     * check, so any int is accepted and stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPlayType {
    }

    private static final String AUTO_VIDEO_PLAYER_KEY = "auto_player_key";

    public static void setVideoPlayType(Context context, @VideoPlayType int playType) {
        VideoSPUtils.put(context, AUTO_VIDEO_PLAYER_KEY, playType);
    }

    public static int getVideoPlayType(Context context) {
        // The default here is the NET_WIFI_AUTO_VIDEO constant rather than -1, so an unset key
        // reads as mode 1.
        return (int) VideoSPUtils.get(context, AUTO_VIDEO_PLAYER_KEY, NET_WIFI_AUTO_VIDEO);
    }

    private static final String VIDEO_SCREENPROJECTION_DEFINITION_KEY = "video_screenprojection_definition";
    public static void setVideoScreenprojectionSourceDefinition(Context context, int definition) {
        VideoSPUtils.put(context, VIDEO_SCREENPROJECTION_DEFINITION_KEY, definition);
    }

    public static int getVideoScreenprojectionSourceDefinition(Context context) {
        return (int) VideoSPUtils.get(context, VIDEO_SCREENPROJECTION_DEFINITION_KEY, -1);
    }
    
    private static final String VIDEO_SCREENPROJECTION_TIP_KEY = "video_screenprojection_tip";
    public static void setVideoScreenprojectionTip(Context context, boolean isShow) {
        VideoSPUtils.put(context, VIDEO_SCREENPROJECTION_TIP_KEY, isShow);
    }

    public static boolean getVideoScreenprojectionTip(Context context) {
        return (boolean) VideoSPUtils.get(context, VIDEO_SCREENPROJECTION_TIP_KEY, false);
    }

}
