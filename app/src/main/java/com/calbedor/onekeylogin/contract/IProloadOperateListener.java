/*
 * Signals that a preload finished, or that it failed with an error message.
 */
package com.calbedor.onekeylogin.contract;

/**
 * 预加载回调
 */

public interface IProloadOperateListener {

    public void onFail(String error);
    public void onSuccess();
}
