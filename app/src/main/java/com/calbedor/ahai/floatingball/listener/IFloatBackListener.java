/*
 * Single back-press hook whose boolean result goes back to the caller.
 */
package com.calbedor.ahai.floatingball.listener;

public interface IFloatBackListener {

    /**
     * 返回事件
     */
    boolean onBackPressed();
}
