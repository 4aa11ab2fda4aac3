package com.pingan.anydoor.hybird.activity.view.floatingview;

/**
 * 浮动元素操作监听
 */
public interface MagnetViewListener {
}
