/*
 * Three constants label a transfer's speed as fast, slow or unknown.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

public enum SpeedStatus {
    /*
   * 下载速度状态
   */
    UNKNOWN,

    FAST_SPEED,

    SLOW_SPEED

};
