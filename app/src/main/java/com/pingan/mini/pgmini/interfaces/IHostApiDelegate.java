package com.pingan.mini.pgmini.interfaces;

/**
 * 接受小程序API调用的Listener
 *
 */
public interface IHostApiDelegate {

    /**
     * 调用相应的宿主API
     *
     * @param name     api名称
     * @param params   api参数
     * @param callback 回调
     */
    void invoke(String name, String params, IOpenApiCallback callback);
}
