/*
 * Fetches one page of a user's friend list. The constructor stores the user id, auth and paging
 * values, and makeParams sends them as form fields to the friend-list endpoint. parseData maps the
 * JSON reply into a Result holding a Page of UserInfo, including each entry's flag. On a
 * successful reply with addCache set, the raw text is stored under the fixed key that getCachekey
 * returns, so requests for different users or pages overwrite one another.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UserInfo;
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
 * 车主互动   我的车友
 */
public class OwnerFriendsListRequest extends AHDispenseRequest<Result<Page<UserInfo>>> {
	
	private String auth;
	private int userId;
	private int pageindex;
	private int pagesize;
	private boolean addCache;
	

	public OwnerFriendsListRequest(Context context,int userId,String auth,
			int pageindex, int pagesize,boolean addCache) {
		super(context, null);
		this.userId = userId;
		this.auth = auth;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.addCache = addCache;
		
	}
	
	@Override
	public Result<Page<UserInfo>> parseData(String jsonTxt) throws ApiException {
		
		Result<Page<UserInfo>> mResult = new Result<Page<UserInfo>>();
		Page<UserInfo> page = new Page<UserInfo>(); 
		try {
			JSONObject root = new JSONObject(jsonTxt);
			mResult.returncode = root.getInt("returncode");
			mResult.message = root.getString("message");
			
			// Only a zero code with a result object fills and caches the page; otherwise only the
			// code and message come back.
			if(mResult.returncode == 0 && root.has("result")){
				
				JSONObject result = root.getJSONObject("result");
				page.pageindex = result.getInt("pageindex");
				page.rowcount = result.getInt("rowcount");
				page.pagecount = result.getInt("pagecount");
				// userlist may be missing from the result
				if (result.has("userlist")) {
					JSONArray topicArray = result.getJSONArray("userlist");

					for (int i = 0; i < topicArray.length(); i++) {
						JSONObject object = topicArray.getJSONObject(i);
						UserInfo entity = new UserInfo();
						entity.userid = object.getInt("userid");
						entity.minpic = object.getString("userphoto");
						entity.name = object.getString("username");

						entity.mycarname = object.getString("carname");
						// flag is required in every entry; a missing flag, like any missing field
						// here, fails the whole parse with ApiException -20002.
						entity.friendFlag =	object.getInt("flag");
						
						page.list.add(entity);
					}
				}
				// The page is attached even when userlist was absent, so the caller sees paging
				// counts with no entries added.
				mResult.result = page;
				if (addCache) {
					final HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
					// Delete then add leaves one cached row holding the raw reply text for this
					// fixed key.
					httpCacheDb.delete("OwnerFriendsListRequest");
					httpCacheDb.add("OwnerFriendsListRequest", jsonTxt, "");
				}
			}
		} catch (JSONException e){
			throw new ApiException(-20002,"\u89e3\u6790Json\u5f02\u5e38",e);
		}
		return mResult;
	}
	
	@Override
    public RequestParams makeParams() throws ApiException {
		
		RequestParams rqParams = new RequestParams(1);

		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// auth+"" turns a null auth into the text "null" rather than passing null.
		postParams.add(new BasicNameValuePair("au",auth+""));
		// uid selects whose friends are listed; for example, userId 1234 sends uid=1234 alongside
		// p and s.
		postParams.add(new BasicNameValuePair("uid", userId+""));
		postParams.add(new BasicNameValuePair("p",pageindex+""));
		postParams.add(new BasicNameValuePair("s", pagesize+""));
		
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240+"/user/getmyfriendlist.ashx");
		return rqParams;
	}

    
    @Override
    public String getCachekey(){
        return "OwnerFriendsListRequest";
    }
}
