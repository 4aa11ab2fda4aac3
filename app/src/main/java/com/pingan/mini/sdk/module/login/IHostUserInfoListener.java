/*
 * The SDK passes a HostUserInfoCallback, and the host's user info comes back through its
 * sendResult.
 */
package com.pingan.mini.sdk.module.login;

/**
 * 暴露给宿主的获取宿主用户信息的接口
 * 宿主需要实现该接口
 */
public interface IHostUserInfoListener {
    void getHostUserInfo(HostUserInfoCallback hostCallback);
}
