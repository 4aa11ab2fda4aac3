/*
 * Binds protocol names to JBMethod handlers and invokes methods by name with JSON arguments and a
 * JBCallback.
 */
package com.calbedor.advertsdk.common.web.browser.jsbridge;

import org.json.JSONObject;

public interface IJsBridge {

	void bindProtocolMethod(String protocol, JBMethod method);

	void unBindProtocolMethod(String protocol);

	void invokeMethod(String name, JSONObject args, JBCallback callback);

}
