/*
 * Turns native results into JavaScript call strings and posts each one to the Handler as a what=0
 * message whose obj is the string. Every callJS overload ends in the four-argument version, which
 * encodes an argument array with ParamEncoder. callJSDirectly builds a pageshow trigger call
 * itself.
 */
package com.quanora.framework.pahybrid.webview.jscallback;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.utils.ParamEncoder;

import org.json.JSONObject;

public class PAHybridKitProtocalCallBack extends BaseJsCallBack {

	private final String TAG = PAHybridKitProtocalCallBack.class.getSimpleName();
	
	public PAHybridKitProtocalCallBack(Handler handler) {
		super(handler);
	}

	@Override
	public void callJS(String callbackId, String data) {
		Object[] objects = castOldParameters(data, null);
		callJS(callbackId, objects);
	}

	@Override
	public void callJS(String callbackId, String data, String errCode) {
		Object[] objects = castOldParameters(data, errCode);
		callJS(callbackId, objects);
	}
	
	@Override
	public void callJS(String callbackId, JSONObject data) {
		Object[] objects = new Object[]{data};
		callJS(HANDLER_WHAT_CALL_JS, callbackId, objects);
	};
	
	@Override
	public void callJS(String callbackId, Object[] datas) {
		callJS(HANDLER_WHAT_CALL_JS, callbackId, datas);
	}
	
	/**
	 * Always returns a two-element array {data, errCode}; the two-argument overload passes null,
	 * so the encoder gets a null second slot.
	 */
	private Object[] castOldParameters(String data, String errCode) {
		Object[] objects = new Object[]{data, errCode};
		return objects;
	}

	@Override
	public void callJS(int callType, String callbackId, Object[] datas) {

		// callType is not passed on: the encoder always receives HANDLER_WHAT_CALL_JS.
		String jsCallData = ParamEncoder.encodeJs(HANDLER_WHAT_CALL_JS, callbackId, datas);

		if (callbackId != null && jsCallData != null ) {
			PALog.i(TAG, "callJS:" + jsCallData);

			Message msg = Message.obtain(handler);
			msg.what = 0;
			msg.obj = jsCallData;
			msg.sendToTarget();
		}
	}
	
	@Override
	public void callJSDirectly(String keyEvent, String...currentParams) {
		
		if (TextUtils.isEmpty(keyEvent)) {
			return;
		}
		
		JSONObject jsonData = null;
		StringBuilder sbParams = new StringBuilder();
		String jsCallData;
		
		if (currentParams != null && currentParams.length >= 0) {
			
			for (int i = 0; i < currentParams.length; i++) {
				
				if ( ! TextUtils.isEmpty(currentParams[i])) {
					
					jsonData = null;
					try {
						// A parameter that parses as a JSON object goes in as an object literal;
						// any other text falls through to the quoted-string branch.
						jsonData = new JSONObject(currentParams[i]);
					} catch (Exception e) {
						//	ignore...
					}
					
					if (jsonData != null) {
						sbParams.append(jsonData.toString());
					}
					else {
						// Backslashes are escaped first so the ones added for quotes are not
						// doubled again; e.g. it's "x" becomes 'it\'s \"x\"'.
						String jsvreeParam = currentParams[i].replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\\\"")
								.replaceAll("\\n", "\\\\n")	// 转义换行符，避免页面js报错
								.replaceAll("\\r", "")	// 过滤回车符
								.replaceAll("\\'", "\\\\\\'");
						sbParams.append("'" + jsvreeParam + "'");
					}
				}
				else {
					sbParams.append("''");
				}
				
				// Adds a comma after every entry but the last; with three params, after i = 0 and
				// 1.
				if (i <= currentParams.length - 1 - 1) {
					
					sbParams.append(",");
				}
			}
			
			// keyEvent only has to be non-empty; the event name sent is always pageshow.
			jsCallData = "javascript:window.PAHybridKit && PAHybridKit.domEvent.trigger(\"pageshow\", " + sbParams.toString() + ");";
		}
		else {
			jsCallData = "javascript:window.PAHybridKit && PAHybridKit.domEvent.trigger(\"pageshow\");";
		}

		PALog.i(TAG, "callJS:" + jsCallData);

		Message msg = Message.obtain(handler);
		msg.what = 0;
		msg.obj = jsCallData;
		msg.sendToTarget();
	}
	
}
