/*
 * Receives bridge-ready data together with a JBCallback for replying.
 */
package com.calbedor.advertsdk.common.web.browser.jsbridge;

/**
 * JSBridge初始化完毕之后的回调操作
 *
 */
public interface IJsBridgeReady {
	public void onJsBridgeReady(Object data, JBCallback callback);
}
