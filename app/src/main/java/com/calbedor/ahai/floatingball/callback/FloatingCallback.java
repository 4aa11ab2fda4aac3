/*
 * Callback pair fired when a floating element shows or hides.
 */
package com.calbedor.ahai.floatingball.callback;

public interface FloatingCallback {

    /**
     * 调用后展示时
     */
    void OnShow();

    /**
     * 调用后隐藏时
     */
    void OnHide();
}
