/*
 * Passes a raw MotionEvent to a floating ball, and the boolean result reports whether it was
 * handled.
 */
package com.calbedor.uikit.floating.iface;

import android.view.MotionEvent;

/**
 * 通用浮球Touch事件
 *
 */
public interface OnFloatingTouchEvent {

    boolean onTouch(MotionEvent event);

}
