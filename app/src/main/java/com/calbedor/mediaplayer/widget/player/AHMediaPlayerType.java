package com.calbedor.mediaplayer.widget.player;

/**
 * 播放器类型
 */
public enum AHMediaPlayerType {

    /**
     * AHMediaPlayerConfig falls back to this value when given null.
     */
    PLAYER_AUTO, //自动支持Native|IJk
    PLAYER_ANDROID_MEDIAPLAYER,// 原生的系统播放器
    PLAYER_IJK_MEDIAPLAYER,// ijk播放器
    PLAYER_OUT_SET// 由外部设置的播放器框架
}
