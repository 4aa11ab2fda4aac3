/*
 * Collects an advert item's report URLs and passes the merged list, with the source tag, to
 * AdvertReporter. When AdvertSDKConfig.isSingleReport is on at construction, each pvid is reported
 * only once per proxy; a repeated pvid only calls scheduleNext.
 */
package com.calbedor.advertsdk.common.visibility;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ReportUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class AdvertReportProxy {

	private List<String> singleReportCache = null;
	private ReportUrlHelper.ArrayMerger arrayMerger = new ReportUrlHelper.ArrayMerger();
	private String sourceTag = "";

	public AdvertReportProxy() {
		if (AdvertSDKConfig.isSingleReport) {
			singleReportCache = new ArrayList<String>();
		}
	}

	/**
	 * A null tag is ignored and the previous value is kept; returns this so calls can be chained.
	 */
	public AdvertReportProxy setSourceTag(String sourceTag) {
		if (sourceTag != null) {
			this.sourceTag = sourceTag;
		}
		return this;
	}

	public void reportAdvertPVData(AdvertItemBean entity) {
		if (AdvertSDKConfig.isSingleReport) { // 每种pvid只上报1次
			if (!singleReportCache.contains(entity.pvid)) {// 如果没有上报过才上报
				singleReportCache.add(entity.pvid);
				// The merger is reused across calls, so it is cleared before each report.
				arrayMerger.clear();
				// Display URLs are added only when addata is set; request URLs are always added.
				if (entity.addata != null) {
					arrayMerger.append(entity.rdpvurls);
				}
				arrayMerger.append(entity.rdrqurls);
				AdvertReporter.reportWithCache(arrayMerger.merge(), sourceTag);
			} else {
				AdvertReporter.scheduleNext();
			}
		} else {// 每种pvid都上报
			arrayMerger.clear();
			if (entity.addata != null) {
				arrayMerger.append(entity.rdpvurls);
			}
			arrayMerger.append(entity.rdrqurls);
			AdvertReporter.reportWithCache(arrayMerger.merge(), sourceTag);
		}
	}
}
