/*
 * Fetches one page of hot forum topics and turns the JSON reply into a list of topic entries.
 * makeParams builds the page request, and parseData reads the reply and marks each topic as read
 * or unread from the local history store. When the page was fetched live rather than from the
 * cache, and the caller asked to store it, parseData saves the raw reply. The read-cache and
 * add-cache flags passed to the constructor decide this.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门论坛请求
 * 
 */
public class HotClubRequest extends AHDispenseRequest<ListDataResult<TopicEntity>> {

	/**
	 * Sent as the "p" and "s" query values by makeParams.
	 */
	private int pageIndex;
	private int pageSize;
	/**
	 * isReadCache and isAddCache only gate the cache write at the end of parseData: the write
	 * needs isReadCache false, isAddCache true and at least one parsed topic.
	 */
	private boolean isReadCache; 
	private boolean isAddCache; 	

	public HotClubRequest(Context context, int pageIndex, int pageSize,
			IApiDataListener mListener, boolean isreadCache, boolean isAddCache) {
		super(context, mListener);
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		isReadCache = isreadCache;
		this.isAddCache = isAddCache;
	}

	/**
	 * The error path never reaches caching. A nonzero returncode without a result object returns an
	 * empty list carrying the server's code and message. When the result object is present, its
	 * pagecount and rowcount are read before returncode is checked, so a result object without
	 * them throws ApiException -20002. A nonzero returncode with those fields present returns an
	 * empty list and skips caching.
	 */
	@Override
	public ListDataResult<TopicEntity> parseData(final String jsonTxt) throws ApiException {

		ListDataResult<TopicEntity> dataResult = new ListDataResult<TopicEntity>();
		try {
			JSONObject objresult = new JSONObject(jsonTxt);
			dataResult.success = objresult.getInt("returncode");
			dataResult.message = objresult.getString("message");
			if (dataResult.success != 0 && objresult.optJSONObject("result") == null) {
				return dataResult;
			}
			JSONObject result = objresult.getJSONObject("result");
			dataResult.pageCount = result.getInt("pagecount");
			dataResult.Total = result.getInt("rowcount");
			if (dataResult.success == 0) {
				JSONArray arr = result.getJSONArray("list");
				for (int x = 0; x < arr.length(); x++) {
					TopicEntity h = new TopicEntity();
					JSONObject o = arr.getJSONObject(x);
					h.setBbsId(o.getInt("bbsid"));
					h.setBbsName(o.getString("bbsname"));
					h.setIsHavePic(o.getInt("ispictopic"));
					h.setTopicId(o.getInt("topicid"));
					h.setPostTopicDate(o.getString("postdate"));
					h.setPostUserName(o.getString("postusername"));
					h.setReplyCounts(o.getInt("replycounts"));
					h.setTitle(o.getString("title"));
					// 设置论坛帖子是否已读
					h.setHaveRead(FavoritesDb.getInstance().isExistHistory(h.getTopicId(), DBTypeEnum.Topic.value()));
					dataResult.resourceList.add(h);
				}
			}else{
				return dataResult;
			}
			
			// 将数据添加缓冲
			if(!isReadCache && isAddCache && dataResult.resourceList.size()>0 ){
				HttpCacheManager.getInstance().addCache(getCachekey(), jsonTxt, "", 0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing or mistyped field in any row aborts the whole page, and topics already
			// parsed are discarded.
			throw new ApiException(-20002, "");
		}
		return dataResult;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(10);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("pm", "1"));
		urlParams.add(new BasicNameValuePair("p", pageIndex + ""));
		urlParams.add(new BasicNameValuePair("s", pageSize + ""));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/Club/shotfoumlist");
		return rqParams;
	}
	@Override
	public String getCachekey() {
		// Returns the same string for every instance, whatever page or size it asks for.
		return TAG;
	}
	/**
	 * A field initializer runs when the object is built, so TAG is set before any call to
	 * getCachekey, even though it is declared after it.
	 */
	private final String TAG="HotClubRequest";
}
