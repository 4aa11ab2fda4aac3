/*
 * Fetches one page of replies to the user's forum posts and parses them into a ListDataResult of
 * ClubReplyEntity. makeParams posts the user id, auth code, page index and page size to the
 * reforumreply URL. parseData always stores returncode and message. Only when the code is 0 does
 * it read the row and page counts, convert each list item, and, if caching was requested, replace
 * the stored copy of this reply under a fixed key.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.ClubReplyEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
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

public class OwnerClubReplyListRequest extends
		AHDispenseRequest<ListDataResult<ClubReplyEntity>> {

	/**
	 * 用户ID
	 */
	private int userId;
	/**
	 * 用户登录认证码
	 */
	private String auth;
	/**
	 * 请求页码
	 */
	private int pageindex;
	/**
	 * 每页大小
	 */
	private int pagesize;
	/**
	 * When true, parseData replaces the cached reply under "OwnerClubReplyListRequest" after a
	 * successful parse.
	 */
	private boolean addCache;

	/**
	 * The listener passed to the base class is always null here; parseData is the only output this
	 * class defines.
	 */
	public OwnerClubReplyListRequest(Context context, int userId,
			String auth, int pageindex, int pagesize, boolean addCache) {
		super(context, null);
		this.userId = userId;
		this.auth = auth;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.addCache = addCache;
	}

	/**
	 * A non-zero returncode returns a result with that code and message, zero totals and an empty
	 * list rather than throwing.
	 */
	@Override
	public ListDataResult<ClubReplyEntity> parseData(String jsonTxt)
			throws ApiException {

		ListDataResult<ClubReplyEntity> ret = new ListDataResult<ClubReplyEntity>();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			ret.success = root.getInt("returncode");
			ret.message = root.getString("message");

			int i = 0;
			if (ret.success == 0) {
				JSONObject result = root.getJSONObject("result");
				// rowcount and pagecount give the overall reply count and number of pages, letting
				// the caller decide whether to request page pageindex + 1.
				ret.Total = result.getInt("rowcount");
				ret.pageCount = result.getInt("pagecount");
				JSONArray replyArray = result.getJSONArray("list");
				for (i = 0; i < replyArray.length(); i++) {
					JSONObject object = replyArray.getJSONObject(i);
					ClubReplyEntity entity = new ClubReplyEntity();
					// Every key read with getInt or getString is required, so one incomplete reply
					// item aborts the whole page with ApiException -20002.
					entity.setTopicTitle(object.getString("title"));
					entity.setTopicId(object.getInt("id"));
					entity.setBbsId(object.getInt("bbsid"));
					entity.setBbsType(object.getString("bbstype"));
					// partofpage is stored as the entity's page index, the page within the topic
					// on which the reply sits.
					entity.setPageIndex(object.getInt("partofpage"));
					entity.setReplyId(object.getInt("replyid"));
					entity.setReplyType(object.getInt("replytype"));
					entity.setReplyUserId(object.getInt("replyuserid"));
					entity.setReplyName(object.getString("replyusername"));
					entity.setHeaderImg(object.getString("replyuserimg"));
					entity.setReplyContent(object.getString("replycontent"));
					entity.setReplyTime(object.getString("replytime"));
					entity.setMidReplyUserId(object.getInt("midreplyuserid"));
					entity.setMidReplyName(object.getString("midreplyname"));
					entity.setMidReplyContent(object.getString("midreplycontent"));
					entity.setIsbusinessauth(object.getInt("isbusinessauth"));
					// floor alone is optional: optInt leaves it 0 when the key is missing or not a
					// number.
					entity.setFloor(object.optInt("floor"));
					ret.resourceList.add(entity);
				}

				if (addCache) {
					HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
					// The old entry is deleted before the new one is added, so only the latest
					// reply text is kept under this key; the empty third argument is passed as-is.
					httpCacheDb.delete("OwnerClubReplyListRequest");
					httpCacheDb.add("OwnerClubReplyListRequest", jsonTxt, "");
				}
			}

			// The return sits inside the try, so any JSON error below skips it and is rethrown as
			// ApiException.
			return ret;
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// Numbers go out as decimal strings; a null auth is sent as the text "null".
		postParams.add(new BasicNameValuePair("u", new StringBuilder().append(
				userId).toString()));
		postParams.add(new BasicNameValuePair("au", new StringBuilder().append(
				auth).toString()));
		postParams.add(new BasicNameValuePair("p", new StringBuilder().append(
				pageindex).toString()));
		postParams.add(new BasicNameValuePair("s", new StringBuilder().append(
				pagesize).toString()));

		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240)
				.append("/user/reforumreply.ashx").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Same constant key that parseData deletes and writes, shared by every user and page.
		return "OwnerClubReplyListRequest";
	}
}
