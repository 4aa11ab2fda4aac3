/*
 * Fetches one page of the quick-news list, filtered by brand and level, and maps each entry to a
 * NewsEntity. The last entry's lastid is kept as the cursor for the next page. When the caller
 * asked for it on a network fetch, the raw JSON of a non-empty page is stored in HttpCacheManager.
 * Unlike the other requests here, a nonzero return code is not thrown: the result simply carries
 * that code and message with an empty list.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinListRequest extends AHDispenseRequest<NewsDataResult> {

	/**
	 * Serves both as the log tag and as the base of the cache key.
	 */
	private String			Tag			= "BulletinListRequest";
	private int				mBrandId;
	private int				mLevelId;
	private int				mPageSize;
	private String			mLastId;
	private boolean			isReadCache;
	private boolean			isAddCache;

	public BulletinListRequest(Context context, int brandId, int levelId, int pageSize, String lastId,
			boolean isReadCache, boolean isAddCache) {
		super(context, null);
		mBrandId = brandId;
		mLevelId = levelId;
		mPageSize = pageSize;
		mLastId = lastId;
		this.isReadCache = isReadCache;
		this.isAddCache = isAddCache;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("b", String.valueOf(mBrandId)));
		urlParams.add(new BasicNameValuePair("l", String.valueOf(mLevelId)));
		urlParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
		urlParams.add(new BasicNameValuePair("lastid", mLastId));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/news/fastnewslist");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Evaluates to "BulletinListRequest1", the same for every brand, level and page.
		return Tag + 1;
	}

	@Override
	public NewsDataResult parseData(String jsonTxt) throws ApiException {
		LogUtil.d(Tag, jsonTxt);
		NewsDataResult ret = new NewsDataResult();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// newlist.success holds the raw return code, where 0 means success.
			ret.newlist.success = Integer.parseInt(root.get("returncode").toString());
			ret.newlist.message = root.get("message").toString();
			// With a nonzero code or no result object, the method returns ret holding only the
			// code and message.
			if (ret.newlist.success == 0 && root.has("result")) {
				// rowcount becomes Total, the full count the server reports, not the size of this
				// page.
				ret.newlist.Total = root.getJSONObject("result").getInt("rowcount");
				ret.setLoadMore(root.getJSONObject("result").getBoolean("isloadmore"));
				JSONArray jsonArray_bulletinList = root.getJSONObject("result").getJSONArray("list");
				if (jsonArray_bulletinList != null) {
					int sizeList = jsonArray_bulletinList.length();
					for (int i = 0; i < sizeList; i++) {
						JSONObject object = jsonArray_bulletinList.getJSONObject(i);
						final NewsEntity bulletinObj = new NewsEntity();
						bulletinObj.setBulletinId(object.getInt("id"));
						bulletinObj.setTitle(object.getString("title"));
						// Every entry is marked type "5" here; the server does not supply it.
						bulletinObj.setType("5");
						bulletinObj.setBulletinBgimage(object.getString("bgimage"));
						bulletinObj.setBulletinTypeId(object.getInt("typeid"));
						bulletinObj.setBulletinTypeName(object.getString("typename"));
						bulletinObj.setBulletinAdvanceTime(object.getString("advancetime"));
						bulletinObj.setBulletinCreateTime(object.getString("createtime"));
						bulletinObj.setBullentinState(object.getInt("state"));
						bulletinObj.setBulletinReviewCount(object.getInt("reviewcount"));
						bulletinObj.setPublishTipTime(object.getString("publishtiptime"));
						// Each entry keeps its own lastid. Only the final entry's lastid becomes
						// the page cursor, so an empty page leaves the cursor unset.
						String lastId = object.getString("lastid");
						bulletinObj.setBulletinLastId(lastId);
						if (i == (sizeList - 1)) {
							ret.setmLastIdCurrentPage(lastId);
						}
						ret.newlist.resourceList.add(bulletinObj);
					}
				}
				// The page is written to the cache only when it was not itself read from the cache
				// and the caller asked for caching. An empty page is never stored, and the key
				// from getCachekey is used.
				if (!isReadCache && isAddCache) {
					if (ret.newlist.resourceList.size() > 0) {
						HttpCacheManager.getInstance().addCache(getCachekey(), jsonTxt, "", 0);
					}
				}
			}
		} catch (JSONException e) {
			// JSON shape errors are reported as code -20002, keeping the cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
