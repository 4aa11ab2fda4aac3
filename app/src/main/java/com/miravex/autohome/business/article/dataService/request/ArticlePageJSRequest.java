/*
 * Parses a JSON string into a three-slot array of url, serializeorders and event.
 */
package com.miravex.autohome.business.article.dataService.request;

import com.miravex.autohome.common.Exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlePageJSRequest {
	
	/**
	 * 解析为 url、serializeorders、event 三项
	 */
	public String[] parserJson(String aJsonTxt) throws ApiException {
		try {
			JSONObject obj = new JSONObject(aJsonTxt);
			String[] result = new String[3];
			result[0] = obj.getString("url");
			// "url" is required: if it is missing, getString throws and the call fails with
			// ApiException -20002. The two optional keys leave their slots null when absent.
			if (obj.has("serializeorders")) {
				result[1] = obj.getString("serializeorders");
			}
			if (obj.has("event")) {
				result[2] = obj.getString("event");
			}
			return result;

		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
	}
}
