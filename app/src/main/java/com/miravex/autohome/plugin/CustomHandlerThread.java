/*
 * Runs each posted Intent, one at a time, on this class's own looper thread, in the manner of
 * IntentService. Once start() runs the looper, onLooperPrepared builds the worker Handler,
 * sendMessage posts a task that calls the subclass's onHandleIntent with that Intent, and stopSelf
 * ends the looper.
 */
package com.miravex.autohome.plugin;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.framework.tools.L;

import tinker.sample.android.hotfix.PatchDownloadHelper;

/**
 * 在后台线程中处理Intent的HandlerThread，用法类似IntentService。
 * 
 */
public abstract class CustomHandlerThread extends HandlerThread {
	private static final String TAG = CustomHandlerThread.class.getSimpleName();

	Handler mWorkerHandler;

	public static final int MSG = 100;

	public CustomHandlerThread(String name) {
		super(name);
	}

	public CustomHandlerThread(String name, int priority) {
		super(name, priority);
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		initWorkTask();
	}

	/**
	 * 初始化工作（初始化handler、在onLooperPrepared
	 * 方法中）。
	 */
	protected void initWorkTask() {
		mWorkerHandler = new Handler(getLooper());
	}

	public void sendMessage(final Intent intent) {
		L.i(TAG + ".sendMessage:" + intent);
		// 等待Looper就绪后创建的handler
		while (mWorkerHandler == null) {
			PatchDownloadHelper.sleep(100);
			L.d(TAG + "waiting mWorkerHandler Crate.");
		}
		mWorkerHandler.post(new Runnable() {

			@Override
			public void run() {
				// Uses the intent captured when the task is posted.
				onHandleIntent(intent);
			}
		});
	}

	protected abstract void onHandleIntent(Intent intent);

	/**
	 * 退出工作线程的Looper。
	 */
	public void stopSelf() {
		// quitSafely exists only from API 18 and still runs messages already due; older versions
		// use quit, which drops pending messages.
		if (Build.VERSION.SDK_INT >= 18) {
			quitSafely();
		} else {
			quit();
		}
	}
}
