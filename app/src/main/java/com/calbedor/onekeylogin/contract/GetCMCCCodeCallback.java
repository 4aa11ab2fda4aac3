/*
 * Receives the outcome of a token request: the token, or an error message.
 */
package com.calbedor.onekeylogin.contract;

/**
 * 获取移动token回调
 */

public interface GetCMCCCodeCallback {
    public void onSuccess(String token);

    public void onFail(String error);
}
