/*
 * Gives callers one synchronous entry point for the club data requests. Each method builds a new
 * request object from its arguments and returns what that object's getData produces, so it runs on
 * the caller's thread and lets ApiException propagate; nothing is kept between calls.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.bean.TopicImageDataResult;
import com.miravex.autohome.business.club.bean.TopicInfoEntity;
import com.miravex.autohome.business.club.bean.TopicPageManagerOp;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.net.IApiDataListener;

import java.util.List;
import java.util.Map;

public class ClubRequestManager {
	/**
	 * The field is set at class load and never cleared here, so getInstance always returns this
	 * same object.
	 */
	private static ClubRequestManager mClubRequestManager = new ClubRequestManager();

	public synchronized static ClubRequestManager getInstance() {
		if (mClubRequestManager == null) {
			mClubRequestManager = new ClubRequestManager();
		}
		return mClubRequestManager;
	}

	public ListDataResult<TopicEntity> getHotClubData(Context context,
			int pageindex, int pagesize, IApiDataListener listener,
			boolean isreadCache, boolean isAddCache) throws ApiException {
		// The cache flags go both to the constructor and to getData.
		HotClubRequest Req = new HotClubRequest(context, pageindex, pagesize,
				listener, isreadCache, isAddCache);
		ListDataResult<TopicEntity> data = Req.getData(isreadCache, isAddCache);

		return data;
	}

	/**
	 * 获取精选帖子列表
	 */
	public ListDataResult<TopicEntity> getJingXuanTopicData(Context context,
			int pageindex, int pagesize, int categoryId,
			IApiDataListener listener, boolean isreadCache, boolean isAddCache)
			throws ApiException {
		JingXuanTopicRequest Req = new JingXuanTopicRequest(context, pageindex,
				pagesize, categoryId, listener);
		ListDataResult<TopicEntity> data = Req.getData(isreadCache, isAddCache);
		return data;

	}

	public Map<?, ?>[] getSeriesClubData(Context context,
			IApiDataListener listener, boolean isReadCache, boolean isAddCache)
			throws ApiException {
		ClubSeriesRequest req = new ClubSeriesRequest(context, listener,
				isReadCache, isAddCache);
		// Returns a two-element array: index 0 maps letters to brands and index 1 maps brand names
		// to their series clubs; both are null when the response lacks a result. The flags given
		// to the constructor decide whether parsing writes the cache, so the same values are
		// passed to both.
		Map<?, ?>[] data = req.getData(isReadCache, isAddCache);
		return data;
	}

	public Map<String, List<ClubEntity>> getAreaClubData(Context context,
			IApiDataListener listener, boolean isreadCache, boolean isAddCache)
			throws ApiException {
		AreaClubRequest req = new AreaClubRequest(context, listener);
		// Returns letters mapped to area clubs; with isreadCache set the data comes from the cache
		// or a built-in list rather than from the base-class fetch.
		Map<String, List<ClubEntity>> areaClub = req.getData(isreadCache,
				isAddCache);
		return areaClub;
	}

	public ListDataResult<ClubEntity> getThemeClub(Context context,
			IApiDataListener listener, boolean isreadCache, boolean isAddCache)
			throws ApiException {
		ThemeClubRequest req = new ThemeClubRequest(context, listener);
		ListDataResult<ClubEntity> data = req.getData(isreadCache, isAddCache);
		return data;
	}

	/**
	 * All list arguments are strings here, passed unchanged to the request.
	 */
	public ListDataResult<TopicEntity> getTopicList(Context context,
			IApiDataListener listener, boolean isreadCache, boolean isAddCache,
			String bbs, String bbsId, String seriesId, String pageIndex,
			String pageSize, String orderBy, String quality)
			throws ApiException {
		TopicListRequest req = new TopicListRequest(context, listener, bbs,
				bbsId, seriesId, pageIndex, pageSize, orderBy, quality);
		ListDataResult<TopicEntity> data = req.getData(isreadCache, isAddCache);
		return data;
	}

	public TopicImageDataResult getTopicImageList(Context context, int topicId,
			String href, boolean isReadCache, boolean isAddCache)
			throws ApiException {
		// Passes null for the listener argument; callers get the result only from this method's
		// return value.
		TopicImageRequest req = new TopicImageRequest(context, topicId, href,
				null);
		TopicImageDataResult result = req.getData(isReadCache, isAddCache);

		return result;
	}
	
	public TopicInfoEntity getTopicInfo(Context context,int topicId,int isOwner) throws ApiException{
		TopicInfoRequest req = new TopicInfoRequest(context, topicId, isOwner, null);
		// Caching is always off here: both flags are hard-coded false.
		TopicInfoEntity data = req.getData(false, false);
		return data;
	}
	
	public ListDataResult<TopicPageManagerOp> getMasterOp(Context context,int topicId) throws ApiException{
		// Like getTopicInfo, this ignores the cache and passes a null listener.
		TopicPageManagerOpRequest op = new TopicPageManagerOpRequest(context,null,topicId);
		ListDataResult<TopicPageManagerOp> data = op.getData(false, false);
		return data;
	}
}
