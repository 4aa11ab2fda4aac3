package com.pingan.mini.sdk.module.login;

/**
 * 统一暴露给宿主app登录回调方案
 */
public interface ILoginListener {
    /**
     * The login manager's anydoor login callback always passes type 0.
     */
    void onCallbackLogin(int type);
}
