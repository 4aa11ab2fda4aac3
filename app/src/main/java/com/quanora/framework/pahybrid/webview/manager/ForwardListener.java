/*
 * Callback run after a forward jump completes; after() does nothing unless overridden.
 */
package com.quanora.framework.pahybrid.webview.manager;

/**
 * 页面跳转监听器
 * 
 */
public abstract class ForwardListener {
	public void after() {
	};
}
