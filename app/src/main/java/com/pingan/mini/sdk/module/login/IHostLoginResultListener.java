package com.pingan.mini.sdk.module.login;

/**
 * 宿主登录结果监听
 */
public interface IHostLoginResultListener {

    /**
     * 宿主登录失败的回调
     * @param errorCode 错误码
     */
    void onFail(int errorCode,final boolean isHFUserOrNot);

    /**
     * 宿主登录成功的回调
     */
    void onSuccess(int type,boolean isHFPAUserOrNot);
}
