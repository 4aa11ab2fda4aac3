/*
 * Builds the numbered pv parameters for a creative advert, first mapping its banner type to a
 * report code.
 */
package com.miravex.autohome.common.util;

import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.ums.UmsParams;

/**
 * 广告位单独用个工具类处理
 * 
 */
public class AdUtils {

	private static final int TYPE_STATIC_PIC = 0;
	public static final int TYPE_COUNT_DOWN = 1;
	
	/**
	 * Maps bannertype 0 to 1 and bannertype 1 to 2; a null entity or any other bannertype gives 0.
	 */
	public static int getPVReportAdType(CreativeAdvertEntity entity){
		int type = 0;
		if (entity != null) {
			// bannertype 0 上报 1，bannertype 1 上报 2，其余为 0
			if (entity.getBannertype() == TYPE_STATIC_PIC) {
				type = 1;
			} else if (TYPE_COUNT_DOWN == entity.getBannertype()) {
				type = 2;
			}
		}
		
		return type;
	}
	
	/**
	 * 创意广告的pv事件参数
	 */
	public static UmsParams generatePVEventForcreativeAdv(CreativeAdvertEntity entity,String subAdType) {
		UmsParams params = new UmsParams();
		params.put("adtype", getPVReportAdType(entity)+"", 1);
		params.put("materialid", entity.getId()+"", 2);
		params.put("pvid", entity.getPvid()+"", 3);
		// UmsParams.put appends "#" and the number, so this key is adtype#4 and does not replace
		// adtype#1.
		params.put("adtype", subAdType, 4);
		return params;
	}
}
