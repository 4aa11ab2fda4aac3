/*
 * Enumerates the two player modes, NOMAL and TV, each described inline.
 */
package com.calbedor.common.player.common;

public enum PlayerModel {
    NOMAL, // 常规分辨率播放
    TV, // TV界面，在全屏直播基础上，加上清晰度、码流等设置
}
