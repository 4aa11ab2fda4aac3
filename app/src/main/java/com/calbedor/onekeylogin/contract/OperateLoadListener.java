package com.calbedor.onekeylogin.contract;

import com.calbedor.onekeylogin.bean.PhoneInfo;

/**
 * 运营商 预加载获取code回调
 *
 */
public interface OperateLoadListener {

    /**
     * 运营商预加载失败回调
     *
     * @param channel 失败运营商渠道
     * @param msg     预加载信息  三家的异常信息
     */
    void onFailed(int channel, String msg);

    /**
     * 运营商预加载成功回调
     *
     * @param info    取号信息
     * @param channel 成功运营商渠道
     */
    abstract void onSuccess(PhoneInfo info, int channel);
}
