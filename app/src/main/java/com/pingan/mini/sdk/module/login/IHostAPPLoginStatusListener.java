package com.pingan.mini.sdk.module.login;

/**
 * 获取宿主登录态
 */
public interface IHostAPPLoginStatusListener {

    /**
     * 获取宿主登录态
     */
    public int getHostAPPLoginStatus();
}
