package com.calbedor.imgedit.core;

public enum IMGMode {

    NONE, //默认模式
    DOODLE, //涂鸦模式
    /**
     * Entering this mode through IMGImage.setMode builds the downscaled mosaic bitmap.
     */
    MOSAIC, //马赛克
    CLIP, //裁剪
}
