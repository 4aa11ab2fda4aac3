/*
 * Receives the outcome of a permission request: granted or denied.
 */
package com.calbedor.ahai.floatingball.listener;

public interface PermissionsListener {

    /**
     * 同意
     */
    void onGranted();

    /**
     * 拒绝
     */
    void onDenied();
}
