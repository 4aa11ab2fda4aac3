/*
 * Lets JavaScript fire a callback registered in AHRNCallbackManager by its key, passing a map
 * converted to a Bundle. The callback's return value decides whether the entry stays registered
 * for further calls.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public class AHRNCallbackModule extends ReactContextBaseJavaModule {
	public AHRNCallbackModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void invokeRNCallback(String key, ReadableMap params, Promise promise) {
		Map<String, AHRNCallback> callbacks = AHRNCallbackManager.getInstance().getRNCallbacks();
		// An unknown or already removed key resolves with null instead of rejecting, so JavaScript
		// cannot tell a missing callback from a fired one.
		if(!callbacks.containsKey(key)){
			promise.resolve(null);
			return;
		}

		AHRNCallback callback = callbacks.get(key);
		// The entry can be removed between containsKey and get, since the map is shared with other
		// threads.
		if(callback == null){
			promise.resolve(null);
			return;
		}
		// Returning true keeps the key valid for repeated invocations; false makes this a one-shot
		// callback.
		boolean isKeep = callback.onRNCallback(BundleConverter.toBundle(params));
		//若不需要保留，则移除回调
		if(!isKeep){
			callbacks.remove(key);
		}
		promise.resolve(null);
	}

	@Override
	public String getName() {
		return "AHRNCallbackModule";
	}
}
