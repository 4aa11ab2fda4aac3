/*
 * Callback with no arguments, fired when a floating view is clicked.
 */
package com.calbedor.uikit.floating.iface;

/**
 * 点击回调接口
 *
 */
public interface OnFloatClickListener {

    void onFloatClick();
}
