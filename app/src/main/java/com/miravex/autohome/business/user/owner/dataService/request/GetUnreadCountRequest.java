package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.push.UnReadMsgEntity;
import com.miravex.autohome.common.push.UnReadMsgListEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's unread message counts: the total and the count of each message type.
 */
public class GetUnreadCountRequest extends AHDispenseRequest<UnReadMsgListEntity> {

	public GetUnreadCountRequest(Context context, IApiDataListener listener) {
		super(context, listener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("u", String.valueOf(MyApplication.getInstance().getUser_2().getUserid())));
		postParams.add(new BasicNameValuePair("au", String.valueOf(MyApplication.getInstance().getUser_2().getKey())));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/user/GetUnReadCount.ashx");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "GetUnreadCountRequest";
	}

	@Override
	public UnReadMsgListEntity parseData(String jsonTxt) throws ApiException {
		UnReadMsgListEntity entity = new UnReadMsgListEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			if (root.getInt("returncode") != 0) {
				throw new ApiException(root.getInt("returncode"), root.optString("message"));
			}
			JSONObject result = root.getJSONObject("result");
			entity.setTotal(result.optInt("total"));
			ArrayList<UnReadMsgEntity> unReadList = new ArrayList<UnReadMsgEntity>();
			JSONArray list = result.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject unread = list.getJSONObject(i);
				UnReadMsgEntity item = new UnReadMsgEntity();
				item.setTypeId(unread.getInt("typeid"));
				item.setCount(unread.getInt("count"));
				unReadList.add(item);
			}
			entity.setMsgList(unReadList);
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}
}
