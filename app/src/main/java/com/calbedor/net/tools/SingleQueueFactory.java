/*
 * Lazily builds one shared request queue; synchronized, so concurrent first callers all get the
 * same instance.
 */
package com.calbedor.net.tools;

import com.calbedor.net.AHRequestQueue;

public class SingleQueueFactory {
	private static AHRequestQueue queue = null;

	public synchronized static AHRequestQueue getDefaultReqQueue() {
		if (queue == null) {
			queue = new AHRequestQueue();
		}else {
			L.ii("使用默认的请求队列");
		}
		return queue;
	}
}
