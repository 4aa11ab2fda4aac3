/*
 * Loads one page of news and, when that succeeds and the call is not a cache read, fetches that
 * page's ads and splices them into the news result at the positions the server gives. Ad failures
 * never fail the call; only an ApiException from the news request propagates.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.util.Log;

import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.Exception.ApiException;

/**
 * 
 * 新闻资讯和广告请求管理
 * 
 */
public class NewsAdReqManagerSync {
	private NewsDataResult newListResult; // 资讯返回实体
	private NewsDataResult adResult; // 广告返回实体
	private final int TYPE_INITIAL = 0; // 初始状态
	private final int TYPE_SUCCESS = 1; // 请求资讯/广告成功
	private final int TYPE_FAIL = -1; // 请求资讯/广告失败
	private int newsNetType = TYPE_INITIAL;
	private int adNetType = TYPE_INITIAL;

	public NewsDataResult getData(Context context, String cityid,
			String newstype, String pagesize, String pageindex, String pre20endTime,	boolean readCache, boolean isAddCache,int nowCount)
			throws ApiException {
		try {
			NewsRequest newsRequest = new NewsRequest(context, cityid,newstype, pagesize, pageindex, pre20endTime,isAddCache);
			newListResult = newsRequest.getData(readCache, isAddCache);
			if (newListResult.getReturnCode() == 0 ) {
				Log.i("oylog", "取信息成功");
				// Cache reads skip the ad request entirely, so cached pages carry no ads.
				if (readCache) {
					return newListResult;//如果是读取缓存信息，则直接返回。
				} 
				
				try {
					NewsADRequest adRequest = new NewsADRequest(context, pageindex+"");
					adResult = adRequest.getData(false, false);
					if(adResult.getReturnCode() == 0){
						Log.i("oylog", "取广告成功");
						for (int i = 0; i < adResult.focusimg.size(); i++) {
							NewsEntity focusE = adResult.focusimg.get(i);
							// posindex counts from 1, so posindex 1 goes to index 0; each insert
							// shifts later items right.
							newListResult.focusimg.add(focusE.getPosindex()-1,focusE);
						}
						for (int i = 0; i < adResult.newlist.resourceList.size(); i++) {
							NewsEntity newsE = adResult.newlist.resourceList.get(i);
							// Ad positions count across all items loaded so far, and subtracting
							// nowCount makes them page-relative; posindex 23 with nowCount 20
							// lands at index 2.
							newListResult.newlist.resourceList.add(newsE.getPosindex()-1-nowCount,newsE);
						}
						return newListResult;//成功获取资讯和广告信息后才返回
					}else {
						return newListResult;//如果只获取到资讯，则直接返回资讯数据
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return newListResult;//获取广告异常时，只返回资讯数据
			} else { //如果返回异常
				return newListResult;
			}
		} catch (ApiException e) {
			e.printStackTrace();
			// Rethrows as a new ApiException carrying the same code and message.
			throw new ApiException(e.getCode(), e.getMessage());
		}
	}
}
