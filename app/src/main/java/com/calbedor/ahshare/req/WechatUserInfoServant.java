/*
 * Fetches a WeChat user's profile with the access_token and openid returned by the token exchange.
 * getUserInfo builds the GET URL and passes it with the listener to the inherited getData.
 * parseData first re-decodes the whole response text, then copies the profile fields into a
 * UserInfoEntity. Hijack protection and reverse proxying are disabled for this request.
 */
package com.calbedor.ahshare.req;

import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.ahshare.wechart.model.UserInfoEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 获取用户信息类
 * 请求地址https://api.weixin.qq.com/sns/userinfo
 */
public class WechatUserInfoServant extends BaseServant<UserInfoEntity> {


	/**
	 * 通过access_token和openId来获取用户信息
	 * @param access_token 上一步返回的access_token
	 * @param openId 上一步返回的openId
	 * @param listener ResponseListener<UserInfoEntity>
	 */
	public void getUserInfo(String access_token, String openId, ResponseListener<UserInfoEntity> listener) {


		String host = "https://api.weixin.qq.com/sns/userinfo";
		HashMap<String, String> map = new HashMap<>();
		map.put("access_token", access_token);
		map.put("openid", openId);
		// The language is always fixed to zh-CN, whatever locale the device uses.
		map.put("lang", "zh-CN");

		URLParamFormater formater = new URLParamFormater(host, map);
		String url = formater.toString();
		getData(url, listener);
	}

	/**
	 * 解析返回的用户信息
	 * 字段：openid、nickname、sex、province、city、country、headimgurl、unionid
	 *
	 * @param data 返回的json串String
	 * @return UserInfoEntity
	 * @throws Exception
	 */
	@Override
	public UserInfoEntity parseData(String data) throws Exception {
		// 将按ISO-8859-1解码的响应重新按UTF-8解码
		String nickname = new String((data).getBytes("ISO-8859-1"), "UTF-8");

		// The re-decode above works on the whole response, not only the nickname. An
		// UnsupportedEncodingException from it escapes through the throws clause, because it
		// happens before the JSONException catch.
		UserInfoEntity infoEntity = new UserInfoEntity();
		try {
			// Despite its name, nickname holds the entire re-decoded JSON document.
			JSONObject jsonObject = new JSONObject(nickname);
			infoEntity.openid = jsonObject.optString("openid");
			infoEntity.nickname = jsonObject.optString("nickname");
			// sex is read with optInt, so a missing or non-numeric value becomes 0; missing string
			// fields become "".
			infoEntity.sex = jsonObject.optInt("sex");
			infoEntity.province = jsonObject.optString("province");
			infoEntity.city = jsonObject.optString("city");
			infoEntity.country = jsonObject.optString("country");
			infoEntity.headimgurl = jsonObject.optString("headimgurl");
			infoEntity.unionid = jsonObject.optString("unionid");

		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable JSON gives null rather than a partly filled entity.
			return null;
		}
		return infoEntity;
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
