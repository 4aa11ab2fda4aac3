/*
 * Fetches the recommended-app list from the club endpoint and turns its JSON into
 * AppRecommandEntity items inside a ListDataResult. makeParams supplies only the URL with an empty
 * parameter list. parseData reads result.apps when returncode is 0 and, when caching is enabled,
 * stores the raw response in HttpCacheDb under the same key that getCachekey returns.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubRecommentAppRequest extends AHDispenseRequest<ListDataResult<AppRecommandEntity>>
{
	/**  网络请求缓存数据key值 **/
	private String TAG = "ClubRecommentAppRequest";
	/**  是否需要缓存 */
	private	boolean addCache;

	public ClubRecommentAppRequest(Context context, boolean addCache)
	{
		super(context, null);
		this.addCache=addCache;
	}

	@Override
	public ListDataResult<AppRecommandEntity> parseData(String jsonTxt) throws ApiException {
		ListDataResult<AppRecommandEntity> clubRecommentAppList  = new ListDataResult<AppRecommandEntity>();
		try
		{
			// A non-zero returncode yields an empty list rather than an error; only malformed JSON
			// or a missing required field throws.
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			if (returncode == 0)
			{
				JSONArray dealerArray = root.getJSONObject("result").getJSONArray("apps");
				for(int i=0; i<dealerArray.length(); i++){	
					AppRecommandEntity appRecommandEntity = new AppRecommandEntity();					 			
					JSONObject clubRecommentAppObject = dealerArray.getJSONObject(i);	
					// getString throws JSONException when a key is missing, so one incomplete app
					// entry fails the whole parse with code -20002.
					appRecommandEntity.setAppUrlScheme(clubRecommentAppObject.getString("android_urlscheme"));
					appRecommandEntity.setDownUrl(clubRecommentAppObject.getString("android_url"));
					appRecommandEntity.setPackagename(clubRecommentAppObject.getString("android_packagename"));
					appRecommandEntity.setVersioncode(clubRecommentAppObject.getString("android_versioncode"));
					appRecommandEntity.setAction(clubRecommentAppObject.getString("android_action"));
					appRecommandEntity.setIconUrl(clubRecommentAppObject.getString("android_img"));
					appRecommandEntity.setAppName(clubRecommentAppObject.getString("android_title"));
					appRecommandEntity.setTuiimg(clubRecommentAppObject.getString("android_tuiimg"));
					clubRecommentAppList.resourceList.add(appRecommandEntity);
				}	
				
				//需要缓存  并且  取得的数据源大于0 就执行缓存
				if (addCache && clubRecommentAppList.resourceList.size() > 0)
				{
					// Deleting before adding leaves a single entry under the key holding the
					// latest raw JSON; an empty app list leaves any earlier cached copy in place.
					HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
					httpCacheDb.delete(TAG);
					httpCacheDb.add(TAG, jsonTxt, "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return clubRecommentAppList;
	}

	@Override
	public RequestParams makeParams() throws ApiException 
	{
		RequestParams rqParams = new RequestParams(6);
		rqParams.setParams(new LinkedList<NameValuePair>());
		// No query parameters are sent; the request is identified by its URL alone.
		rqParams.setUrl(UrlConstant.API_URL240 + "/mobile/clubrecommentapp");
		return rqParams;
	}


	@Override
	public String getCachekey() {
		// The same key that parseData writes under in HttpCacheDb.
		return TAG;
	}
}
