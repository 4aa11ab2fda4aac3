/*
 * Requests one page of forum topics matching a keyword and parses the reply into a ListDataResult
 * of TopicEntity. The constructor stores the keyword and paging values, and makeParams sends them
 * with fixed entry, type and classid values to the topics endpoint. parseData always records
 * returncode and message, and fills Total and one TopicEntity per result.list element only when
 * returncode is 0 and result is present.
 */
package com.miravex.autohome.business;

import android.content.Context;

import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.AHClientConfig;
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

public class SearchTopicRequest extends
		AHDispenseRequest<ListDataResult<TopicEntity>> {
	private String key = "";

	public SearchTopicRequest(Context context, IApiDataListener mListener,
			String key, int pageindex, int pagesize) {
		super(context, mListener);
		this.key = key;
		// pageindex and pagesize are sent unchanged as decimal strings; no range check is made
		// here.
		mPageindex = pageindex;
		mPageSize = pagesize;
	}

	private int mPageindex;
	private int mPageSize;

	@Override
	public ListDataResult<TopicEntity> parseData(String jsonTxt)
			throws ApiException {

		ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();

		try {
			JSONObject root = new JSONObject(jsonTxt);
			ret.success = root.getInt("returncode");
			// message is read even on success; a reply without it throws and becomes ApiException
			// -20002.
			ret.message = root.getString("message");

			if (ret.success == 0) {
				if (root.has("result")) {
					// Total comes from result.rowcount, not from the length of the list parsed
					// below.
					ret.Total = root.getJSONObject("result").getInt("rowcount");
					JSONArray jsonArray = root.getJSONObject("result")
							.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject object = jsonArray.getJSONObject(i);

						TopicEntity topicEntity = new TopicEntity();
						topicEntity.setTopicId(object.getInt("topicid"));
						// Example: a title "<B>Kw</B> text" becomes "<font ...
						// color='#FF0000'>Kw</font> text". This marked-up copy is stored as
						// redtitle, while oldtitle goes to title without changes.
						String title = object.getString("title")
								.replace(
										"<B>",
										"<font face='HelveticaNeue-CondensedBold' size=16 color='#FF0000'>")
								.replace("</B>", "</font>");
						topicEntity.setRedtitle(title);
						topicEntity.setTitle(object.getString("oldtitle"));

						topicEntity.setBbsId(object.getInt("bbsid"));
						topicEntity
								.setPostUserName(object.getString("postusername"));
						topicEntity.setBbsType(object.getString("bbstype"));
						topicEntity.setTopicType(object.getString("topictype"));
						topicEntity.setPostTopicDate(object
								.getString("postdate"));
						topicEntity.setBbsName(object.getString("bbsname"));

						// The key here is "replyCount" in camel case, unlike the lowercase keys
						// above, and must match the reply exactly.
						topicEntity.setReplyCounts(object.getInt("replyCount"));
						
	
						ret.resourceList.add(topicEntity);
					}

				}
			}
		} catch (JSONException e) {
			// One bad element fails the whole page; no partial ListDataResult is returned.
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return ret;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams();

		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("app", "2"));
		urlParams.add(new BasicNameValuePair("platform", "2"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig
				.getInstance().getAhClientVersion()));
		urlParams.add(new BasicNameValuePair("kw", key));
		urlParams.add(new BasicNameValuePair("entry", "50"));
		urlParams.add(new BasicNameValuePair("type", "0"));
		urlParams.add(new BasicNameValuePair("classid", "0"));
		urlParams.add(new BasicNameValuePair("pageindex", String
				.valueOf(mPageindex)));
		urlParams.add(new BasicNameValuePair("pagesize", String
				.valueOf(mPageSize)));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/sou/topics.ashx");

		return rqParams;

	}

	@Override
	public String getCachekey() {
		return "";
	}

}
