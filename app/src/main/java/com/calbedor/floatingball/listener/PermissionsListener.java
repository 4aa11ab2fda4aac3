/*
 * Two-outcome callback for a permission request: granted or denied.
 */
package com.calbedor.floatingball.listener;

public interface PermissionsListener {

    void onGranted();

    void onDenied();
}
