/*
 * Callback pair through which the pager reports drag progress and finished screen changes.
 */
package com.pingan.anydoor.anydoornew.frame;

/**
 *屏幕滚动事件回调
 */
public interface ScreenCallback {

    public void onScrollProgress(int currentScreen, int direction, int scrollX);
    public void onScreenChanged(int newScreen, boolean animated, int duration, int scrollX);

}
