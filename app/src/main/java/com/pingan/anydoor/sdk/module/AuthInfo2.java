/*
 * Holds the fields of a JSON authorization payload and turns them into the URL that opens a plugin
 * page with sourceAppInfo attached. The string constructor fills the fields through parseFields,
 * and toJsonString writes the same eleven keys back, leaving out null fields, authCode and
 * authParam. appendSourceAppInfo packs the display fields into JSON, adding ssoTicket only when
 * isNeedAuth is exactly "Y". It Base64-encodes and percent-encodes that JSON and adds it to uri as
 * the sourceAppInfo query parameter. buildOpenScheme runs that step first and then adds authCode,
 * which nothing here parses, so it must be assigned before the call.
 */
package com.pingan.anydoor.sdk.module;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授权信息，用于生成带 sourceAppInfo 参数的插件地址
 *
 */
public class AuthInfo2 implements Serializable {
	public String uri;
	public String pluginUid;
	public String rymAppId;
	public String ssoTicket;
	public String scheme;
	public String appName;
	public String appIconUrl;
	public String showBackBtn;
	public String isNeedAuth;
	public String authUrl;
	public String state;
	/** The authorization code the user gave, handed back to the source app. */
	public String authCode;
	/** The authorization parameters a page asks with. */
	public String authParam;

	/**
	 * Maps "true" in any case, "Y" or "y", and exactly "1" to "1"; anything else, including null
	 * and "", gives "0".
	 */
	public String toFlag(String val) {
		if ("true".equalsIgnoreCase(val)) {
			return "1";
		}
		if ("Y".equalsIgnoreCase(val)) {
			return "1";
		}
		if ("1".equals(val)) {
			return "1";
		}
		return "0";
	}

	/**
	 * Unlike toFlag this accepts only an uppercase "Y", so "y", "true" or "1" count as not needing
	 * authorization and keep ssoTicket out of sourceAppInfo.
	 */
	public boolean isNeedAuth() {
		return "Y".equals(isNeedAuth);
	}
	
	public AuthInfo2() {
		super();
	}
	
	public AuthInfo2(String jsonStr) {
		super();
		// Null or empty input, like malformed JSON below, leaves every field null.
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			parseFields(jsonObject);

		} catch (Exception e) {
		}
	}
	
	
	private void parseFields(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		try {
			// optString yields "" for absent keys, so after a successful parse missing fields are
			// empty strings, not null.
			uri = jsonObject.optString("uri");
			pluginUid = jsonObject.optString("pluginUid");
			rymAppId = jsonObject.optString("rymAppId");
			ssoTicket = jsonObject.optString("ssoTicket");
			scheme = jsonObject.optString("scheme");
			appName = jsonObject.optString("appName");
			appIconUrl = jsonObject.optString("appIconUrl");
			// showBackBtn is the only field stored normalized; for example "Y" in the payload is
			// kept as "1".
			showBackBtn = toFlag(jsonObject.optString("showBackBtn"));
			isNeedAuth = jsonObject.optString("isNeedAuth");
			authUrl = jsonObject.optString("authUrl");
			state = jsonObject.optString("state");
		} catch (Exception e) {
		}
	}
	
	public String toJsonString() {
		JSONObject jsonObject = toJsonObject();
		return jsonObject != null ? jsonObject.toString() : null;
	}
	private JSONObject toJsonObject() {
		try {
			JSONObject jsonObject = new JSONObject();
			// putOpt skips null values, so a field never parsed is absent from the output while an
			// empty string is written as "".
			jsonObject.putOpt("uri", uri);
			jsonObject.putOpt("pluginUid", pluginUid);
			jsonObject.putOpt("rymAppId", rymAppId);
			jsonObject.putOpt("ssoTicket", ssoTicket);
			jsonObject.putOpt("scheme", scheme);
			jsonObject.putOpt("appName", appName);
			jsonObject.putOpt("appIconUrl", appIconUrl);
			jsonObject.putOpt("showBackBtn", showBackBtn);
			jsonObject.putOpt("isNeedAuth", isNeedAuth);
			jsonObject.putOpt("authUrl", authUrl);
			jsonObject.putOpt("state", state);
			return jsonObject;
		} catch (Exception e) {
			return null;
		}
	}
	
	private String buildSourceAppInfo() {
		try {
			JSONObject json = new JSONObject();
			// Two keys are renamed here (appName becomes name, appIconUrl becomes logoUrl), and
			// empty values are left out.
			if (!TextUtils.isEmpty(scheme)) {
				json.putOpt("scheme", scheme);
			}
			if (!TextUtils.isEmpty(appName)) {
				json.putOpt("name", appName);
			}
			if (!TextUtils.isEmpty(appIconUrl)) {
				json.putOpt("logoUrl", appIconUrl);
			}
			if (!TextUtils.isEmpty(showBackBtn)) {
				json.putOpt("showBackBtn", showBackBtn);
			}
			if (!TextUtils.isEmpty(ssoTicket) && isNeedAuth()) {
				json.putOpt("ssoTicket", ssoTicket);
			}
			if (!TextUtils.isEmpty(state)) {
				json.putOpt("state", state);
			}

			// Base64 can emit +, / and =, which Uri.encode turns into %2B, %2F and %3D; the result
			// then has no $ or \ that replaceAll would treat specially in a replacement.
			String ret = Uri.encode(Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP));
			// 结果可能含有 ssoTicket，只记录长度
			Logger.d("AuthInfo","getSourceAppInfo length= "+ret.length());
			return ret;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The source app's uri with sourceAppInfo and, when there is one, the authorization code
	 * appended as "authCode".
	 */
	public String buildOpenScheme() {
		String url = appendSourceAppInfo();
		// With no uri or no authCode the URL from appendSourceAppInfo is returned without
		// authCode.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(authCode)) {
			return url;
		}
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("authCode", authCode);
		return StringUtils.appendQueryParameter(url, params);
	}

	public String appendSourceAppInfo() {
		// A null or empty uri comes back as is, and so does uri when the info could not be built.
		if (TextUtils.isEmpty(uri)) {
			return uri;
		}
		
		String sourceAppInfoVal = buildSourceAppInfo();
		if (TextUtils.isEmpty(sourceAppInfoVal)) {
			return uri;
		}
		
		try {
			Map<String, String> params = new HashMap<String, String>(1);
			// 先放入占位值，拼接后再替换成编码后的 sourceAppInfo
			String t = "com.pingan.anydoor.sourceAppInfo";
			params.put("sourceAppInfo", t);
			String url = StringUtils.appendQueryParameter(uri, params);
			// The value is swapped in after appending, so the text built by buildSourceAppInfo
			// reaches the URL without passing through appendQueryParameter.
			String newUrl = url.replaceAll(t, sourceAppInfoVal);

			// Logs the URL that still holds the placeholder, so the encoded info, which may hold
			// ssoTicket, stays out of the log.
			Logger.d("AuthInfo","getNewUri= "+url);
			return newUrl;

		} catch (Exception e) {
			// Any failure falls back to the bare uri without sourceAppInfo.
			Logger.e("AuthInfo","getNewUri error: "+e.getMessage());
			return uri;
		}
	}

}
