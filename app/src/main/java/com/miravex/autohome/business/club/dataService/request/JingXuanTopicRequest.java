/*
 * Fetches one page of featured topics for a category, parses it into topic entries, and replaces
 * the stored copy of that page. getData records whether the call is reading from the cache before
 * it hands off to the base class. parseData then uses that flag to skip rewriting an entry it has
 * just been served. Each category and page pair has its own cache key.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选帖子列表请求 
 * 
 */
public class JingXuanTopicRequest extends  AHDispenseRequest<ListDataResult<TopicEntity>> {
	
	private int mPageIndex;
	private int mPageSize;
	private int mCategoryId;
	
	public JingXuanTopicRequest(Context context, int pageindex,int pagesize,int categoryId,IApiDataListener mListener) {
		super(context, mListener);
		this.mPageIndex = pageindex;
		this.mPageSize = pagesize;
		this.mCategoryId = categoryId;
	}
	
	/**
	 * This starts false, so if parseData runs before getData has set it, parseData behaves as if
	 * the data were live and writes the cache.
	 */
	private boolean readCache;
	
	@Override
	public ListDataResult<TopicEntity> getData(boolean readCache,boolean addCache) throws ApiException {
		this.readCache = readCache;
		return super.getData(readCache, addCache);
	}
	
	@Override
	public ListDataResult<TopicEntity> parseData(String jsonTxt) throws ApiException {
		// Logs the full response body on every parse.
		LogUtil.d("JIMMY", "精选帖子列表返回结果  :  " + jsonTxt);
		ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();
		JSONObject objresult;
		try {
			objresult = new JSONObject(jsonTxt);
			ret.success = objresult.getInt("returncode");
			ret.message = objresult.getString("message");
			// "result" is required even when returncode is nonzero, so an error reply without it
			// becomes ApiException -20002 rather than an empty list.
			JSONObject result = objresult.getJSONObject("result");
			// Total is set before returncode is checked, so an error reply still reports the
			// server's rowcount.
			ret.Total=result.getInt("rowcount");
			if (ret.success == 0) {
				JSONArray jingXuanTopics = result.getJSONArray("list");
				for (int i = 0; i < jingXuanTopics.length(); i++) {
					JSONObject object = jingXuanTopics.getJSONObject(i);
					TopicEntity topic = new TopicEntity();
					topic.setTitle(object.getString("title"));
					topic.setImgUrl(object.getString("smallpic"));
					topic.setLastReplyDate(object.getString("lastreplydate"));
					topic.setTopicId(object.getInt("topicid"));
					topic.setTopicType(object.getString("topictype"));
					topic.setBbsId(object.getInt("bbsid"));
					topic.setBbsType(object.getString("bbstype"));
					topic.setBbsName(object.getString("bbsname"));
					topic.setPostUserName(object.getString("postusername"));
					topic.setReplyCounts(object.getInt("replycounts"));
					//设置帖子是否已读
					topic.setHaveRead(FavoritesDb.getInstance().isExistHistory(topic.getTopicId(), DBTypeEnum.Topic.value()));
					ret.resourceList.add(topic);
				}
			}else {
				return ret;
			}
			String stamp = System.currentTimeMillis()+"";
			//替换缓存
			if(ret.resourceList.size()>0 && !readCache){
				HttpCacheDb httpCacheDb=HttpCacheDb.getInstance();
				httpCacheDb.delete(getCachekey());
				httpCacheDb.add(getCachekey(), jsonTxt, stamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "");
		}
		return ret;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("c", mCategoryId+""));
		urlParams.add(new BasicNameValuePair("p", mPageIndex + ""));
		urlParams.add(new BasicNameValuePair("s", mPageSize+ ""));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/club/jingxuantopic");
		return rqParams;
	}


	@Override
	public String getCachekey() {
		// For example, category 3 and page 2 give "JingXuanTopicRequest0_3_2". The page size is
		// not part of the key.
		return TAG + "_" + mCategoryId + "_" + mPageIndex;
	}
	/**
	 * Stored bodies are found under this key followed by the category and the page, so each page
	 * of each category keeps its own entry. Changing it leaves earlier entries unreachable.
	 */
	private final String TAG="JingXuanTopicRequest0";
}
