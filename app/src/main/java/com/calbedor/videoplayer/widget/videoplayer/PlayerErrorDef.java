package com.calbedor.videoplayer.widget.videoplayer;

/**
 * Keys and values of the extras of a player error. The keys are those of IVideoPlayStateDef.
 */
public interface PlayerErrorDef {

    String ERROR_WHAT = IVideoPlayStateDef.EXTRA_ERROR_WHAT;
    String ERROR_EXTRA = IVideoPlayStateDef.EXTRA_ERROR_EXTRA;
    String ERROR_FROM = IVideoPlayStateDef.EXTRA_ERROR_FROM;
    String ERROR_DETAILS = IVideoPlayStateDef.EXTRA_ERROR_DETAIL;

    /**
     * Reported by the system media player.
     */
    int ERROR_FROM_FRAMEWORK = IVideoPlayStateDef.ERROR_FROM_SYSTEM_MEDIAPLAYER;
    /**
     * Found by the player's own checks.
     */
    int ERROR_FROM_ORG = IVideoPlayStateDef.ERROR_FROM_USER_MEDIAPLAYER;

    /**
     * The current network is not one the video may play on.
     */
    int PLAYER_ERROR_NOT_CONNECTION = IVideoPlayStateDef.ERROR_INVAILD_NETTYPE;
}
