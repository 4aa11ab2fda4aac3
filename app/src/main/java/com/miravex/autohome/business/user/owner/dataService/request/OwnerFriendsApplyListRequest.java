/*
 * Fetches one page of users from the apply-friend-list endpoint. The constructor stores the auth
 * string and paging values, which makeParams and parseData then read. makeParams sends them as
 * form fields, and parseData maps the JSON reply into a Result holding a Page of UserInfo. When
 * addCache is true and the reply succeeds, parseData stores the raw reply under the fixed key that
 * getCachekey returns, so each stored page replaces the previous one.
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

public class OwnerFriendsApplyListRequest extends AHDispenseRequest<Result<Page<UserInfo>>> {
	
	private String auth;
	private int pageindex;
	private int pagesize;
	private boolean addCache;

	public OwnerFriendsApplyListRequest(Context context, String auth,
			int pageindex, int pagesize,boolean addCache) {
		super(context, null);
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
			// returncode and message are read with getInt and getString, so a reply missing either
			// one throws JSONException, which is rethrown as ApiException with code -20002.
			mResult.returncode = root.getInt("returncode");
			mResult.message = root.getString("message");
			
			// A nonzero code or a missing result leaves mResult.result unassigned and skips the
			// cache, so the caller gets only the code and message.
			if(mResult.returncode == 0 && root.has("result")){
				
				JSONObject result = root.getJSONObject("result");
				page.pageindex = result.getInt("pageindex");
				page.rowcount = result.getInt("rowcount");
				page.pagecount = result.getInt("pagecount");
				// Unlike the friend list, userlist is required here: if it is absent, getJSONArray
				// throws and the whole parse fails. Each entry must also carry all four keys.
				JSONArray topicArray = result.getJSONArray("userlist");
				for (int i = 0; i < topicArray.length(); i++) {
					JSONObject object = topicArray.getJSONObject(i);
					UserInfo entity = new UserInfo();
					entity.userid = object.getInt("userid");
					entity.minpic = object.getString("userphoto");
					entity.name = object.getString("username");
					entity.mycarname = object.getString("carname");
					page.list.add(entity);
				}
				mResult.result = page;
				if (addCache) {
					final HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
					// Deleting before adding keeps a single cached row for this key. The raw reply
					// text is stored, not the parsed page.
					httpCacheDb.delete("OwnerFriendsApplyListRequest");
					httpCacheDb.add("OwnerFriendsApplyListRequest", jsonTxt, "");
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
		postParams.add(new BasicNameValuePair("au", auth));
		// Paging values are sent as decimal strings; for example, pageindex 2 and pagesize 20 send
		// p=2 and s=20.
		postParams.add(new BasicNameValuePair("p",pageindex+""));
		postParams.add(new BasicNameValuePair("s", pagesize+""));
		
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240+"/user/GetMyApplyFriendList.ashx");
		return rqParams;
	}


    @Override
    public String getCachekey(){
        return "OwnerFriendsApplyListRequest";
    }
}
