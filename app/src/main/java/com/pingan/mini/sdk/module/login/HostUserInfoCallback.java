/*
 * Carries the host's access ticket and version string back to the caller of IHostUserInfoListener.
 */
package com.pingan.mini.sdk.module.login;

public interface HostUserInfoCallback {
    void sendResult(String accessTicket, String mRymVersion);
}
