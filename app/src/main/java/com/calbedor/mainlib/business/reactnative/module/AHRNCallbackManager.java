/*
 * Keeps one process-wide registry of native callbacks under random UUID keys. Native code
 * registers a callback with addRNCallback and passes the returned key to JavaScript, which later
 * fires it through AHRNCallbackModule.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 回调管理器
 */
public class AHRNCallbackManager {

	private static final AHRNCallbackManager sAHRNCallbackManager = new AHRNCallbackManager();
	/**
	 * ConcurrentHashMap rejects null values, so adding a null callback throws
	 * NullPointerException.
	 */
	private Map<String, AHRNCallback> mRNCallbacks = new ConcurrentHashMap<>();

	private AHRNCallbackManager() {
	}

	public static AHRNCallbackManager getInstance() {
		return sAHRNCallbackManager;
	}

	public String addRNCallback(AHRNCallback ahrnCallback) {
		String key = UUID.randomUUID().toString();
		mRNCallbacks.put(key, ahrnCallback);
		return key;
	}

	public void remRNCallback(String key) {
		if(TextUtils.isEmpty(key)){
			return;
		}
		mRNCallbacks.remove(key);
	}

	/**
	 * Returns the live map rather than a copy, so the module can remove entries directly.
	 */
	Map<String, AHRNCallback> getRNCallbacks() {
		return mRNCallbacks;
	}
}
