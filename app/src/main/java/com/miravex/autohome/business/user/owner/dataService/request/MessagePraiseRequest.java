package com.miravex.autohome.business.user.owner.dataService.request;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.net.post.PostRequest;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 私信“感兴趣”：对某用户发来的私信标记感兴趣，或取消
 */
public class MessagePraiseRequest extends PostRequest<CommonResultEntity> {

	private String targetId;
	private String fromUserId;
	private boolean isCancelPraise;

	public MessagePraiseRequest(String targetId, String fromUserId, boolean isCancelPraise) {
		this.targetId = targetId;
		this.fromUserId = fromUserId;
		this.isCancelPraise = isCancelPraise;
	}

	@Override
	public List<NameValuePair> getParams() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		params.add(new BasicNameValuePair("authorization", MyApplication.getInstance().getUser_2().getKey()));
		params.add(new BasicNameValuePair("targetid", targetId));
		params.add(new BasicNameValuePair("fromuserid", fromUserId));
		// 1 感兴趣，0 取消
		params.add(new BasicNameValuePair("type", isCancelPraise ? "0" : "1"));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		try {
			params.add(new BasicNameValuePair("_timestamp", CommRequestManager.getInstance().getTimeStamp("app")));
		} catch (ApiException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("_sign", RequestParams.getSign(params)));
		return params;
	}

	@Override
	public CommonResultEntity parseResult(String body) throws Exception {
		JSONObject root = new JSONObject(body);
		CommonResultEntity entity = new CommonResultEntity();
		entity.setReturnCode(root.getInt("returncode"));
		entity.setMessage(root.optString("message"));
		return entity;
	}
}
