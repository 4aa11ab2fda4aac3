/*
 * Registers the bridge handler classes with HFNativeFunManager once, and turns a handler's result
 * into an HFHybridEvent posted on the EventBus. postEvent picks the encoding: postEventJson sends
 * the text as an escaped, quoted string literal, and postEventObject wraps it raw. All three drop
 * the call when the param or the content is null.
 */
package com.pingan.anydoor.hybird.bridge;

import android.text.TextUtils;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFNativeFunManager;

public class ADH5IfManager {
	public static final String RETURN_TYPE_JSON = "Json";
	public static final String RETURN_TYPE_OBJECT = "Object";
	public static final String ERROR_KEY = "error";
	public static final String ERROR_VALUE = "value";
	
	/**
	 * Synchronized so two callers cannot both see an empty method map and register the classes
	 * twice; once the map is filled, later calls do nothing.
	 */
	public synchronized static void initNativeFun() {
		if (isEmptyNativeFun()) {
			HFNativeFunManager.initNativeFun(ADH5IfCommon.class);
			HFNativeFunManager.initNativeFun(ADH5IfApp.class);
			HFNativeFunManager.initNativeFun(ADH5IfShare.class);
			HFNativeFunManager.initNativeFun(ADH5IfLogin.class);
			HFNativeFunManager.initNativeFun(ADH5IfVoice.class);
			HFNativeFunManager.initNativeFun(ADH5IfCrop.class);
			HFNativeFunManager.initNativeFun(ADH5IfLocation.class);
			HFNativeFunManager.initNativeFun(ADH5AllWebViewInterface.class);
		}
	}

	public static boolean isEmptyNativeFun() {
		return HFNativeFunManager.isEmptyMethodHashMap();
	}

	// 1001 marks success, any other code is posted as failure (1002)
	public static void postEventJson(HFJsCallbackParam param, int resultCode, String json) {
		if (param == null || json == null) {
			return;
		}

		// Backslashes are doubled first so the escapes added after them are not doubled again;
		// e.g. json it's becomes ('it\'s'), and a raw newline becomes \n inside the quotes.
		String value = "('" + json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "')";
		HFHybridEvent event;
		if (resultCode == 1001) {
			Logger.i("PLUGIN_ID_ZED","PLUGIN_postEventJson33="+value);
			event = new HFHybridEvent(param, 1001, value);
		} else {
			event = new HFHybridEvent(param, 1002, value);
		}
		EventBus.getDefault().post(event);
		Logger.i("PLUGIN_ID_ZED","PLUGIN_event444="+event);
	}

	public static void postEventObject(HFJsCallbackParam param, int resultCode, String json) {
		if (param == null || json == null) {
			return;
		}

		// No quoting or escaping: {"a":1} becomes ({"a":1}), with the content passed through as
		// written.
		String value = "(" + json + ")";
		HFHybridEvent event;
		if (resultCode == 1001) {
			event = new HFHybridEvent(param, 1001, value);
		} else {
			event = new HFHybridEvent(param, 1002, value);
		}
		EventBus.getDefault().post(event);
	}

	public static void postEvent(HFJsCallbackParam param, int resultCode, String content, String returnType) {
		if (param == null || content == null) {
			return;
		}

		// A null or empty returnType falls back to Json; a type other than Json or Object posts no
		// event at all.
		if (TextUtils.isEmpty(returnType)) {
			returnType = RETURN_TYPE_JSON;
		}

		if (RETURN_TYPE_OBJECT.equals(returnType)) {
			postEventObject(param, resultCode, content);
		} else if (RETURN_TYPE_JSON.equals(returnType)) {
			postEventJson(param, resultCode, content);
		}
	}
}
