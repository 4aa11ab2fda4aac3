/*
 * Requests the moderator operations available on one topic and turns the reply into a list result.
 * makeParams builds the endpoint URL and form pairs from the topic id given at construction and
 * the current user's key. parseData reads the return code and message, and fills the item list
 * only on success. getData just casts the superclass result to this list type, and getCachekey
 * supplies a fixed key.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.TopicPageManagerOp;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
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

public class TopicPageManagerOpRequest extends AHDispenseRequest<ListDataResult<TopicPageManagerOp>>
{
	private final String TAG = "TopicPageManagerOpRequest";
	private int topicId = 0;

	public TopicPageManagerOpRequest(Context context, IApiDataListener mListener, int topicId)
	{
		super(context, mListener);
		this.topicId = topicId;
	}

	@Override
	public RequestParams makeParams() throws ApiException
	{
		RequestParams params = new RequestParams(1);

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("_appid", "2"));
		list.add(new BasicNameValuePair("topicid", String.valueOf(topicId)));
		// This needs a current user from the application instance, because its key is sent as
		// uc_ticket.
		list.add(new BasicNameValuePair("uc_ticket", MyApplication.getInstance().getUser_2().getKey()));

		params.setParams(list);

		params.setUrl(UrlConstant.API_URL240 + "/club/clubmasterOp.ashx");

		return params;
	}

	@Override
	public ListDataResult<TopicPageManagerOp> parseData(String json) throws ApiException
	{
		ListDataResult<TopicPageManagerOp> result = new ListDataResult<TopicPageManagerOp>();
		try
		{
			JSONObject item = new JSONObject(json);
			// A returncode of 0 means success. Any other code returns the result with only success
			// and message set and no items added.
			result.success = item.getInt("returncode");
			result.message = item.getString("message");

			if (result.success == 0)
			{
				JSONArray tempResult;// 返回的结果集

				tempResult = item.getJSONArray("result");

				for (int i = 0; i < tempResult.length(); i++)
				{
					JSONObject temp = tempResult.getJSONObject(i);
					TopicPageManagerOp topicPageManagerOp = new TopicPageManagerOp();

					// optString does not throw on a missing key, so an incomplete item is still
					// added. A missing result array or returncode, by contrast, fails the whole
					// parse.
					topicPageManagerOp.setOpName(temp.optString("opname")); // 操作名称
					topicPageManagerOp.setOpType(temp.optString("optype")); // 操作类型
					topicPageManagerOp.setOpValue(temp.optString("opvalue")); // 操作码值

					result.resourceList.add(topicPageManagerOp);
				}
				return result;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// The stack trace is printed, then a parse failure is reported as code -20002 with an
			// empty message and no cause attached.
			throw new ApiException(-20002, "");
		}

		return result;
	}

	@Override
	public ListDataResult<TopicPageManagerOp> getData(boolean fromCache, boolean isWrite) throws ApiException
	{
		return (ListDataResult<TopicPageManagerOp>) super.getData(fromCache, isWrite);
	}

	@Override
	public String getCachekey()
	{
		// The key is the fixed tag, so it does not vary with topicId.
		return TAG;
	}

}
