/*
 * Stores and reads video player settings through VideoSPUtils: three video definition choices
 * (general, Wi-Fi and 4G), a gesture-tip flag, brightness, a fullscreen flag and the auto-play
 * type. Each setting has a static setter that passes a private key and the value to
 * VideoSPUtils.put. Its matching getter calls VideoSPUtils.get with the same key and a fallback,
 * then casts the Object result. A setter and getter pair only work together because both use the
 * same key constant.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.common.player.utils.VideoSPUtils;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoDefinitionSPreferences {


    public static void setVideoPlayerSourceDefinition(Context context, int videoDefinitionType) {
        VideoSPUtils.put(context,VIDEO_DEFINITION_KEY,videoDefinitionType);
    }

    public static int getVideoPlayerSourceDefinition(Context context){
        // The fallback is -1, and the Object result is cast to int, so a value stored under this
        // key as a non-Integer type would throw ClassCastException here.
        return (int)VideoSPUtils.get(context,VIDEO_DEFINITION_KEY,-1);
    }

    public static void setVideoPlayerSourceDefinitionWifi(Context context, int videoDefinitionType) {
        VideoSPUtils.put(context,VIDEO_DEFINITION_WIFI_KEY,videoDefinitionType);
    }

    public static int getVideoPlayerSourceDefinitionWifi(Context context){
        return (int)VideoSPUtils.get(context,VIDEO_DEFINITION_WIFI_KEY,-1);
    }

    public static void setVideoPlayerSourceDefinition4G(Context context, int videoDefinitionType) {
        VideoSPUtils.put(context,VIDEO_DEFINITION_4G_KEY,videoDefinitionType);
    }

    public static int getVideoPlayerSourceDefinition4G(Context context){
        return (int)VideoSPUtils.get(context,VIDEO_DEFINITION_4G_KEY,-1);
    }

    public static void setVideoPlayerGestureTip(Context context,boolean isShow){
        VideoSPUtils.put(context,VIDEO_GESTURES_TIP_KEY,isShow);
    }

    public static boolean getVideoPlayerGestureTip(Context context){
        // The fallback is false, so the flag reads false until a setter has stored a value.
        return (boolean)VideoSPUtils.get(context,VIDEO_GESTURES_TIP_KEY,false);
    }

    public static void setVideoPlayBrightness(Context context, int brightness){
        VideoSPUtils.put(context,AUTO_VIDEO_PLAYER_BRIGHTNESS,brightness);
    }

    public static int getVideoPlayBrightness(Context context){
        // Brightness shares the -1 fallback used by the definition getters.
        return (int)VideoSPUtils.get(context,AUTO_VIDEO_PLAYER_BRIGHTNESS,-1);
    }

    public static void setVideoPlayIsFullScreen(Context context, boolean isFullscreen){
        VideoSPUtils.put(context,AUTO_VIDEO_IS_FULLSCREEN,isFullscreen);
    }

    public static boolean getVideoPlayIsFullScreen(Context context){
        return (boolean)VideoSPUtils.get(context,AUTO_VIDEO_IS_FULLSCREEN,false);
    }

    /**
     * 播放器播放类型
     */
    public static void setVideoPlayType(Context context, int videoPlayType){
        VideoSPUtils.put(context,AUTO_VIDEO_PLAYER_KEY,videoPlayType);
    }

    public static int getVideoPlayType(Context context){
        // The fallback is NET_WIFI_AUTO_VIDEO, so before any setVideoPlayType call this returns 1
        // rather than -1.
        return (int)VideoSPUtils.get(context,AUTO_VIDEO_PLAYER_KEY,NET_WIFI_AUTO_VIDEO);
    }

    /**
     * Saved values are looked up by these strings, so changing one makes its getter stop finding
     * values saved under the old key.
     */
    private static final String VIDEO_GESTURES_TIP_KEY = "video_gesture_tip_key";
    private static final String VIDEO_DEFINITION_KEY = "video_definition_key";
    private static final String VIDEO_DEFINITION_WIFI_KEY = "video_definition_wifi_key";
    private static final String VIDEO_DEFINITION_4G_KEY = "video_definition_4g_key";
    private static final String AUTO_VIDEO_PLAYER_KEY = "auto_player_key";
    private static final String AUTO_VIDEO_PLAYER_BRIGHTNESS = "auto_video_player_brightness";
    private static final String AUTO_VIDEO_IS_FULLSCREEN = "auto_video_player_is_fullscreen";

    /**
     * These three values are the play types that setVideoPlayType and getVideoPlayType carry.
     */
    public static final int NET_3_4_WIFI_AUTO_VIDEO = 0;
    public static final int NET_WIFI_AUTO_VIDEO = 1;
    public static final int NET_ALL_NO_AUTO_VIDEO = 2;

    /**
     * With SOURCE retention the annotation is discarded at compile time and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPlayType {}

}
