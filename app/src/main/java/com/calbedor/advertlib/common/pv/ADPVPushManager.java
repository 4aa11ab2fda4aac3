/*
 * Deprecated static helpers that pass one or several report URLs straight to
 * AdvertReporter.sendReportOnce; forcePush does nothing.
 */
package com.calbedor.advertlib.common.pv;

import com.calbedor.advertsdk.common.service.AdvertReporter;

/**
 * 广告信息pv统计
 */
@Deprecated
public class ADPVPushManager {
	/**
	 * 第三方广告曝光用sendThirdAdReport上报监控计费代码
	 *
	 * @param uris
	 */
	public static void sendThirdAdReport(String[] uris) {
		AdvertReporter.sendReportOnce(uris);
	}

	public static void sendThirdAdReport(String uris) {
		AdvertReporter.sendReportOnce(uris);
	}

	public static void forcePush()
	{

	}
}
