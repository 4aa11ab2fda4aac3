/*
 * Holds the area id, pvid and third-party tracking URLs shared by ad entities, and splits a
 * comma-separated URL list into single URLs for the push manager to report.
 */
package com.calbedor.advertlib.common.bean;

import android.text.TextUtils;

import com.calbedor.advertlib.common.pv.ADPVPushManager;

public class AdvertBaseEntity{
	
	public int areaId;//地区Id
	public String pvid;//pvid
	public String thirdAdUrl;//第三方曝光,点击连接
	public String rdPostUrl;//redirecturl参数值
	
	public boolean isHaveAd;//是否存在广告
	
	/**
	 * 第三方广告监测
	 * @param urls
	 */
	public void feedbackThirdAdUrl(final String urls){
		if(!TextUtils.isEmpty(urls)){
			String[] url = urls.split(",");
			ADPVPushManager.sendThirdAdReport(url);
		}
	}
}
