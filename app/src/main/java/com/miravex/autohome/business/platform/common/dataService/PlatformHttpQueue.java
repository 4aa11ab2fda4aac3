/*
 * Returns the request queue that AHReqQueueFactory keeps under the name "PlatformHttpQueue".
 */
package com.miravex.autohome.business.platform.common.dataService;

import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.AHReqQueueFactory;

/**
 * 网络请求队列
 * 
 */
public class PlatformHttpQueue {

	/**
	 * 获取平台请求队列
	 */
	public static AHRequestQueue getQueue() {
		return AHReqQueueFactory.getRequestQueue("PlatformHttpQueue");
	}

}
