/*
 * Receives an access code together with its carrier code, or an error message.
 */
package com.calbedor.onekeylogin.contract;

/**
 * 获取access code回调
 */

public interface GetCodeCallback {

    public void onSuccess(String code, String vendor);
    public void onFail(String error);
}
