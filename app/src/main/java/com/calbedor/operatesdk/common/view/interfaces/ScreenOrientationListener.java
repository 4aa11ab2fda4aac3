/*
 * Callback contract that receives true for landscape and false otherwise when the orientation
 * changes.
 */
package com.calbedor.operatesdk.common.view.interfaces;

/**
 * 广告屏幕方向改变监听
 *
 */

public interface ScreenOrientationListener {
    void onScreenOrientationChanged(boolean isLandscape);
}
