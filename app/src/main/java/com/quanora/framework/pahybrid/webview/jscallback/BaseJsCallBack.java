/*
 * Base for objects that send results back to page JavaScript through the main-thread Handler given
 * at construction. The callJS overloads do nothing unless a subclass overrides them; only
 * callJSDirectly must be implemented.
 */
package com.quanora.framework.pahybrid.webview.jscallback;

import android.os.Handler;

import org.json.JSONObject;

public abstract class BaseJsCallBack {

	protected Handler handler;// 主线程的订阅者

	/**
	 * The what value for messages that ask the handler to run JavaScript.
	 */
	public static final int HANDLER_WHAT_CALL_JS = 0;

	public BaseJsCallBack(Handler handler) {
		this.handler = handler;
	}

	public void callJS(String callbackId, String data) {};
	
	public void callJS(String callbackId, String data, String errCode) {};
	
	public void callJS(String callbackId, JSONObject data) {};

	public void callJS(String callbackId, Object[] datas) {};

	public void callJS(int callType, String callbackId, Object[] datas) {};


	public abstract void callJSDirectly(String keyEvent, String...currentParams);

}
