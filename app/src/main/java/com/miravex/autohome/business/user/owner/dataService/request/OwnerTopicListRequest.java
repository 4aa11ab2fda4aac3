/*
 * Fetches one page of the topics a user has posted and turns the JSON reply into a ListDataResult
 * of TopicEntity. makeParams supplies the user id, auth value, page index and page size for the
 * user main post endpoint. parseData reads the status and message, and on status 0 reads the row
 * count, page count and topic rows. When addCache is set, a successful reply is also stored raw in
 * HttpCacheDb under the fixed key from getCachekey.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.TopicEntity;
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

public class OwnerTopicListRequest extends AHDispenseRequest<ListDataResult<TopicEntity>> {

	private int userId;
	private String auth;
	private int pageindex;
	private int pagesize;
	/**
	 * When true, a successful parse replaces the cached raw reply; failed replies are never
	 * cached.
	 */
	private boolean addCache; // 是否加入缓存

	public OwnerTopicListRequest(Context context, int userId, String auth, int pageindex, int pagesize, boolean addCache) {
		super(context, null);
		this.userId = userId;
		this.auth = auth;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.addCache = addCache;
	}

	@Override
	public ListDataResult<TopicEntity> parseData(String jsonTxt) throws ApiException {
		ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();
		JSONObject root;
		try {
			root = new JSONObject(jsonTxt);
			// The return code is kept in success, and 0 is the only value that leads to reading
			// result; message is read in every case, so a reply without it fails as a JSON error.
			ret.success = root.getInt("returncode");
			ret.message = root.getString("message");
			if (ret.success == 0) {
				JSONObject result = root.getJSONObject("result");
				ret.Total = result.getInt("rowcount");
				ret.pageCount = result.getInt("pagecount");
				JSONArray topicArray = result.getJSONArray("topiclist");
				JSONObject object;
				for (int i = 0; i < topicArray.length(); i++) {
					object = topicArray.getJSONObject(i);
					TopicEntity entity = new TopicEntity();
					// getString and getInt throw on a missing key, so one incomplete topic fails
					// the whole page; iscanedit alone uses optInt and becomes 0 when absent.
					entity.setTopicType(object.getString("topictype"));
					entity.setTitle(object.getString("title"));
					entity.setTopicId(object.getInt("topicid"));
					entity.setBbsName(object.getString("bbsname"));
					entity.setBbsId(object.getInt("bbsid"));
					entity.setBbsType(object.getString("bbstype"));
					entity.setReplyCounts(object.getInt("replynum"));// 回复数
					entity.setPostTopicDate(object.getString("posttime"));
					entity.setIscanedit(object.optInt("iscanedit")); // 是否显示编辑按钮
					ret.resourceList.add(entity);

				}
				// The entry is deleted before it is added, so the key holds one copy; because the
				// key is constant, every user and page shares it and the latest successful reply
				// wins.
				if (addCache) {
					HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
					httpCacheDb.delete(getCachekey());// 删除原有的数据
					httpCacheDb.add(getCachekey(), jsonTxt, "");
				}
				return ret;
			}
			// For a non-zero code the result carries only success and message, and resourceList is
			// left untouched.
			return ret;
		} catch (JSONException e) {
			// JSON problems are rethrown as ApiException with the parse-failure code used by these
			// requests.
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// Numbers are sent as strings, converted by concatenating with an empty string.
		postParams.add(new BasicNameValuePair("userid", userId + ""));
		postParams.add(new BasicNameValuePair("au", auth + ""));
		postParams.add(new BasicNameValuePair("pageindex", pageindex + ""));
		postParams.add(new BasicNameValuePair("pagesize", pagesize + ""));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/user/usermainpost.ashx");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "OwnerTopicListRequest";
	}
}
