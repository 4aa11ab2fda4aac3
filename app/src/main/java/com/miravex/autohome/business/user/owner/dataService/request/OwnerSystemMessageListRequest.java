/*
 * Requests one page of the signed-in user's system messages and parses the JSON reply into a
 * Result wrapping a Page of SystemMessage. OwnerRequestManager.getOwnerSystemMessageList creates
 * it and calls getData(readCache, addCache). makeParams sends the token and paging values, and
 * parseData fills the Page. On success it may also store the raw JSON in HttpCacheDb under a fixed
 * key.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.SystemMessage;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统消息列表请求类
 */
public class OwnerSystemMessageListRequest extends AHDispenseRequest<Result<Page<SystemMessage>>> {
	private String auth;
	private int pageindex;
	private int pagesize;
	private boolean addCache;
	
	public OwnerSystemMessageListRequest(Context context, String auth, int pageindex, int pagesize, boolean addCache) {
		super(context, null);
		this.auth = auth;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.addCache = addCache;
	}
	
	@Override
	public Result<Page<SystemMessage>> parseData(String jsonTxt) throws ApiException {
		Result<Page<SystemMessage>> mResult = new Result<Page<SystemMessage>>();
		// The Page is built up front but attached to mResult only after every item parses, so an
		// early return leaves result unassigned.
		Page<SystemMessage> page = new Page<SystemMessage>();
		try {
			 JSONObject root = new JSONObject(jsonTxt);
			 mResult.returncode = root.getInt("returncode");
			 mResult.message = root.getString("message");
			 // A non-zero returncode or a missing result object returns only returncode and
			 // message, and the cache is left unchanged.
			 if(mResult.returncode != 0 ||!root.has("result")){
				  return mResult;
			 }
			 JSONObject result = root.getJSONObject("result");
			 // pageindex is taken from the server reply, not the requested value, so the two can
			 // differ.
			 page.pageindex = result.getInt("pageindex");
			 page.rowcount = result.getInt("rowcount");
			 page.pagecount = result.getInt("pagecount");
			 JSONArray topicArray = result.getJSONArray("list");
			 // Every item needs all five keys; a missing one throws and drops the whole page.
			 for (int i = 0; i < topicArray.length(); i++) {
                 JSONObject object=topicArray.getJSONObject(i);
                 SystemMessage entity=new SystemMessage();
                 entity.id=object.getInt("id");
                 entity.title=object.getString("title");
                 entity.content=object.getString("content");
                 entity.imgurl=object.getString("imgurl");
                 entity.time=object.getString("time");
                 page.list.add(entity);
             }
			 mResult.result = page;
			// 添加缓存
			if (addCache) {
				// Delete then add keeps a single cached copy, which each successful parse
				// overwrites whatever page was asked for.
				HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
				httpCacheDb.delete(getCachekey());
				httpCacheDb.add(getCachekey(), jsonTxt, "");
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return mResult;
	}
	
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		
		// auth is passed unconverted here, unlike the numeric paging fields, which are turned into
		// strings.
		postParams.add(new BasicNameValuePair("au", auth));
        postParams.add(new BasicNameValuePair("p", (new StringBuilder(String.valueOf(pageindex))).toString()));
        postParams.add(new BasicNameValuePair("s", (new StringBuilder(String.valueOf(pagesize))).toString()));
		rqParams.setParams(postParams);
		rqParams.setUrl((new StringBuilder(String.valueOf(UrlConstant.API_URL240))).append("/news/newssystemlist.ashx").toString());
		return rqParams;
	}
	
	@Override
	public String getCachekey() {
		return "OwnerSystemMessageListRequest";
	}
}
