/*
 * Stores and reads player preferences through VideoSPUtils under fixed keys: the definition for
 * Wi-Fi and for mobile networks, whether the gesture tip has been shown, and the autoplay policy.
 * Each setter writes a value, and the matching getter reads it back with a default. Definitions
 * default to -1 when nothing has been saved, the gesture tip to false, and the play type to
 * NET_WIFI_AUTO_VIDEO.
 */
package com.calbedor.videoplayer.utils;

import com.calbedor.common.player.utils.VideoSPUtils;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Video清晰度类
 */
public class VideoDefinitionSPreferences {
    /**
     * The key names are the stored preference names; renaming one makes earlier saved values
     * unreadable.
     */
    private static final String VIDEO_DEFINITION_WIFI_KEY = "video_definition_wifi_key";
    private static final String VIDEO_DEFINITION_4G_KEY = "video_definition_4g_key";
    private static final String VIDEO_GESTURES_TIP_KEY = "video_gesture_tip_key";
    private static final String AUTO_VIDEO_PLAYER_KEY = "auto_player_key";
    /**
     * Values written by setVideoPlayType under AUTO_VIDEO_PLAYER_KEY; getVideoPlayType falls back
     * to NET_WIFI_AUTO_VIDEO when nothing is stored.
     */
    public static final int NET_3_4_WIFI_AUTO_VIDEO = 0;
    public static final int NET_WIFI_AUTO_VIDEO = 1;
    public static final int NET_ALL_NO_AUTO_VIDEO = 2;

    /**
     * 设置wifi环境下的清晰度
     *
     * @param context
     * @param type    视频清晰度 {@link VideoDefinitionHelper.VideoPlayerDefinition}
     */
    public static void setVideoPlayerSourceDefinitionWifi(Context context, int type) {
        VideoSPUtils.put(context, VIDEO_DEFINITION_WIFI_KEY, type);
    }

    /**
     * 获取wifi环境下的清晰度
     *
     * @param context
     * @return type 视频清晰度 {@link VideoDefinitionHelper.VideoPlayerDefinition}
     */
    public static int getVideoPlayerSourceDefinitionWifi(Context context) {
        // The cast relies on this key holding an int, as the matching setter writes; -1 means no
        // definition has been saved.
        return (int) VideoSPUtils.get(context, VIDEO_DEFINITION_WIFI_KEY, -1);
    }

    /**
     * 设置3\4G环境下的清晰度
     *
     * @param context
     * @param type    视频清晰度 {@link VideoDefinitionHelper.VideoPlayerDefinition}
     */
    public static void setVideoPlayerSourceDefinition4G(Context context, int type) {
        VideoSPUtils.put(context, VIDEO_DEFINITION_4G_KEY, type);
    }

    /**
     * 获取3\4G环境下的清晰度
     *
     * @param context
     * @return type 视频清晰度 {@link VideoDefinitionHelper.VideoPlayerDefinition}
     */
    public static int getVideoPlayerSourceDefinition4G(Context context) {
        return (int) VideoSPUtils.get(context, VIDEO_DEFINITION_4G_KEY, -1);
    }

    /**
     * 设置视频手势Tip提示
     */
    public static void setVideoPlayerGestureTip(Context context, boolean gestureTipState) {
        VideoSPUtils.put(context, VIDEO_GESTURES_TIP_KEY, gestureTipState);
    }

    /**
     * 获取视频手势Tip
     */
    public static boolean getVideoPlayerGestureTip(Context context) {
        // Casts the stored object to boolean, so this key must only be written through
        // setVideoPlayerGestureTip.
        return (boolean) VideoSPUtils.get(context, VIDEO_GESTURES_TIP_KEY, false);
    }

    /**
     * 设置视频播放策略popupView
     */
    public static void setVideoPlayType(Context context, int type) {
        VideoSPUtils.put(context, AUTO_VIDEO_PLAYER_KEY, type);
    }

    /**
     * 获取视频播放策略popupView
     */
    public static int getVideoPlayType(Context context) {
        return (int) VideoSPUtils.get(context, AUTO_VIDEO_PLAYER_KEY, NET_WIFI_AUTO_VIDEO);
    }

    /**
     * 自动播放Video类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPlayType {
    }

}
