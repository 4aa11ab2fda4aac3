package com.pingan.mini.pgmini.interfaces;

/**
 * 小程序OpenApi回调
 *
 */
public interface IOpenApiCallback {

    /**
     * Api调用结果
     *
     * @param result Api调用结果回调
     */
    void onResult(String result);

}
