package com.miravex.autohome.common.net;

/**
 * 请求状态回调：与 com.calbedor.mainlib.common.net.INetRequest 是同一个接口，这里沿用本包的名字。
 * 旧页面只实现 requestFinished / requestFailed / onProgress 三个方法，开始和重定向默认不做事。
 */
public interface INetRequest extends com.calbedor.mainlib.common.net.INetRequest {

    @Override
    default void requestStart() {
    }

    @Override
    default void requestRedirected() {
    }
}
