/*
 * Exchanges an OAuth authorization code for a WeChat access token. requestAccessToken builds a GET
 * URL from the app credentials and the code, then hands it with the listener to the inherited
 * getData. parseData turns the JSON reply into an AccessTokenEntity. The access_token and openid
 * it yields are the inputs WechatUserInfoServant.getUserInfo expects. Hijack protection and
 * reverse proxying are both switched off for this request.
 */
package com.calbedor.ahshare.req;

import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.ahshare.wechart.model.AccessTokenEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 微信Servant获取accessToken
 * https://api.weixin.qq.com/sns/oauth2/access_token
 */
public class WechatAccessServant extends BaseServant<AccessTokenEntity> {

	/**
	 * 开始请求数据
	 * 返回字段：access_token、expires_in、refresh_token、openid、scope、unionid
	 *
	 * @param appId
	 * @param secret
	 * @param code
	 * @param grantType	作为该参数的值
	 * @param listener
	 */
	public void requestAccessToken(String appId, String secret, String code, String grantType, ResponseListener<AccessTokenEntity> listener) {


		String host = "https://api.weixin.qq.com/sns/oauth2/access_token";
		// The four values become query parameters; a HashMap has no fixed iteration order, so
		// nothing here fixes their order in the URL.
		HashMap<String, String> map = new HashMap<>();
		map.put("appid", appId);
		map.put("secret", secret);
		map.put("code", code);
		map.put("grant_type", grantType);

		URLParamFormater formater = new URLParamFormater(host, map);
		String url = formater.toString();
		getData(url, listener);
	}

	/**
	 * 解析数据
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@Override
	public AccessTokenEntity parseData(String data) throws Exception {
		AccessTokenEntity accessTokenEntity = new AccessTokenEntity();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// optString and optInt never throw on a missing key. An absent string field becomes ""
			// and an absent expires_in becomes 0, so a reply without these keys still yields a
			// filled-in entity rather than null.
			accessTokenEntity.access_token = jsonObject.optString("access_token");
			accessTokenEntity.expires_in = jsonObject.optInt("expires_in");
			accessTokenEntity.refresh_token = jsonObject.optString("refresh_token");
			accessTokenEntity.openid = jsonObject.optString("openid");
			accessTokenEntity.scope = jsonObject.optString("scope");
			accessTokenEntity.unionid = jsonObject.optString("unionid");

			return accessTokenEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 不开启防劫持
	 *
	 * @return 返回结果
	 */
	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}

	/**
	 * 不支持反代
	 *
	 * @return 返回结果
	 */
	@Override
	public boolean isReverseProxyEnable() {
		return false;
	}

}
