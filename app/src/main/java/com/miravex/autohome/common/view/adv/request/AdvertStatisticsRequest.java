/*
 * Sends a one-shot ad statistics report to a URL. Empty URLs are ignored, retries and request
 * combining are switched off, and any response body is passed through unparsed.
 */
package com.miravex.autohome.common.view.adv.request;

import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;

/**
 * Support request for ad statistics.
 */
public class AdvertStatisticsRequest extends AHBaseServant<String>{

	/**
	 *This method executes statistical requests. 
	 * 
	 * @param mUrl
	 */
	public void executeReport(String mUrl) {
		if(!TextUtils.isEmpty(mUrl)){
			setRetryPolicyEnable(false);
			getData(mUrl, null);
		}
	}
	
	@Override
	public boolean isCanCombineReq() {
		return false;
	}
	@Override
	public String parseData(String mData) throws Exception {
		return mData;
	}
	@Override
	public boolean isRetryPolicyEnable() {
		return false;
	}
	
}
