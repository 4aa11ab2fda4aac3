/*
 * Wraps a Runnable to call optional runBefore and runAfter hooks around it and to record its start
 * time in a CustomThreadInfo. Failures in the hooks or in the bookkeeping are printed and
 * swallowed. An exception from the wrapped task still propagates and skips runAfter.
 */
package com.calbedor.commontools.android.concurrent;

import com.calbedor.asm.concurrent.CustomThreadInfo;

public class CustomRunnable implements Runnable {

	Runnable runnable;
	private CustomRunnableLife mCustomRunnableLife;

	public CustomThreadInfo mCustomThreadInfo = new CustomThreadInfo(4);

	public CustomRunnable(Runnable runnable) {
		super();
		this.runnable = runnable;
		// Initialisation runs at construction, so the info reflects when the task was wrapped, not
		// when it ran.
		initCustomThread();
	}

	@Override
	public void run() {
		try {
			if (mCustomRunnableLife != null) {
				mCustomRunnableLife.runBefore();
			}
			// The start time is stamped after runBefore, so hook time is excluded. If runBefore
			// throws, no start time is recorded.
			mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		runnable.run();

		try {
			if (mCustomRunnableLife != null) {
				mCustomRunnableLife.runAfter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initCustomThread() {
		try {
			mCustomThreadInfo.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCustomRunnableLife(CustomRunnableLife mCustomRunnableLife) {
		this.mCustomRunnableLife = mCustomRunnableLife;
	}

	/**
	 * This interface is package-private, so only this package can supply hooks.
	 */
	interface CustomRunnableLife {
		void runBefore();

		void runAfter();
	}

}
