/*
 * Reports analytics events: each call sends the event through UmengReflect and logs it. When the
 * client config is in debug mode, it also sends the event as a request on a shared thread pool, so
 * the network call runs off the caller's thread.
 */
package com.miravex.autohome.common.constant;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.net.UMengPvRequest;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.UmengReflect;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class UMengConstants {
	/**
	 * Fixed at ten threads; further tasks wait in the pool's queue.
	 */
	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);


	public static void addUMengCount(final String eventID, final String eventParam) {
		UmengReflect.onEvent(MyApplication.getContext(), eventID, eventParam);
		LogUtil.d("UMeng", "eventID:" + eventID + " eventParam:" + eventParam);

		if (AHClientConfig.getInstance().isDebug()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						new UMengPvRequest(MyApplication.getContext(), eventID, eventParam).getData(false, false);
					} catch (ApiException e) {
						// Request failures are only logged, so reporting never throws to the
						// caller.
						LogUtil.e("UMengConstants", e.toString());
					}
				}
			});
		}
	}

}
