/*
 * Lazily starts one shared background HandlerThread and returns its Looper under the class lock;
 * onDestroy quits and clears the thread so the next request starts a new one.
 */
package com.calbedor.advertlib.common.service;

import android.os.HandlerThread;
import android.os.Looper;

import com.calbedor.advertlib.common.util.L;

public class AdvertMQ extends HandlerThread {

	private static AdvertMQ mMQThread;

	public AdvertMQ(String name) {
		super(name);
	}

	public static Looper getMQLooper() {
		synchronized (AdvertMQ.class) {
			if (mMQThread == null) {
				mMQThread = new AdvertMQ("ad_mq_thread");
				mMQThread.start();
				L.i("ad_mq_thread is created.");
			}
			Looper looper = mMQThread.getLooper();
			// A null Looper means the thread has died; dropping it lets the next call create a
			// fresh thread.
			if (looper == null) {
				L.i("ad_mq_thread is dead.");
				onDestroy();
			}
			return looper;
		}
	}

	public static synchronized void onDestroy() {
		if (mMQThread != null) {
			mMQThread.quit();
			mMQThread = null;
		}
	}

}
