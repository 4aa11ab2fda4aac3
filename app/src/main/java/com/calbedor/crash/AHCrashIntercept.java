/*
 * Keeps one lazily created instance that turns a handler's registration on and off and remembers
 * the last context passed in. register and unregister use the isRegister flag, so repeated calls
 * reach the handler only once per state change.
 */
package com.calbedor.crash;

import android.content.Context;

/**
 * 截获线上崩溃
 */
public final class AHCrashIntercept {

	private Context mContext;
	private boolean isRegister = false;// 是否已经注册
	private AHUncaughtExceptionHandler mExceptionHandler;

	private AHCrashIntercept() {
		mExceptionHandler = new AHUncaughtExceptionHandler();
	}

	private static class SingletonHolder {
		private static final AHCrashIntercept INSTANCE = new AHCrashIntercept();
	}

	public static final AHCrashIntercept getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 注册捕获
	 */
	public void register(Context context) {
		// The context is replaced on every call, even when capture is already registered.
		mContext = context;
		if (isRegister) {
			return;
		}
		isRegister = true;
		mExceptionHandler.register();
	}

	/**
	 * 取消注册
	 */
	public void unregister() {

		if (!isRegister) {
			return;
		}
		isRegister = false;
		mExceptionHandler.unregister();
	}

	public Context getContext() {
		return mContext;
	}

}
