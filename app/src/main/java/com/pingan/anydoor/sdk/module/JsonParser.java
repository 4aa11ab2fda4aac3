/*
 * Base class for turning server JSON strings into objects: subclasses supply parseItem for one
 * element, and parseList applies it to each element of a JSON array. The other methods read single
 * top-level fields (code, message, body, data, dataVersion) out of an object string. Parse errors
 * are logged and turned into null or empty results rather than thrown.
 */
package com.pingan.anydoor.sdk.module;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 数据解析基类
 */
public abstract class JsonParser {

	/**
	 * 解析json结构的response，主要对应项目中大部分接口除了code和message和body字段以外的其他字段信息不用
	 *
	 * @param json 指的是接口返回的原始消息,一般是服务器返回的json字段
	 * @return Response Object
	 */
	public ApiResponse parseResponse(String json) {
		ApiResponse response = null;
		// Empty input and malformed JSON both give null; keys missing from a valid object give "".
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			response = new ApiResponse();
			response.code = jsonObject.optString("code");
			response.body = jsonObject.optString("body");
			response.message = jsonObject.optString("message");
		} catch (JSONException e) {
			Logger.i(e.toString());
		}
		return response;
	}
	
	public String parseData(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject jsonObject = null;
		String data = null;
		try {
			jsonObject = new JSONObject(json);
			// A nested object or array under data comes back as its JSON text; a missing key gives
			// "".
			data = jsonObject.optString("data");
		} catch (JSONException e) {
			Logger.i(e.toString());
		}
		return data;
	}

	/**
	 * 解析json结构的支持列表response
	 *
	 * @param json 指的是接口返回的原始消息,一般是服务器返回的json字段
	 * @return Response List
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> parseList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONArray jsonArray;
		ArrayList<T> T_List = null;
		try {
			jsonArray = new JSONArray(json);
			T_List = new ArrayList<T>();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString hands nested objects to parseItem as their JSON text; items for
					// which parseItem returns null are dropped.
					T T = (T) this.parseItem(jsonArray.getString(i));
					if (T != null) {
						T_List.add(T);
					}
				}
			} else {
				// An empty array yields null rather than an empty list, so callers see "[]" the
				// same way as bad input.
				T_List = null;
			}
		} catch (Exception e) {
			Logger.e("getDataDetailListByJson: " + e);
			// Any failure, including one thrown by parseItem, discards the items already parsed
			// and returns null.
			T_List = null;
		}
		return T_List;
	}

	/**
	 * 解析json的结构体为某一个具体的java bean
	 *
	 * @param json
	 *            json结构体
	 * @return 返回java bean
	 */
	public abstract <T> T parseItem(String json);
	
	
	public String parseDataVersion(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject jsonObject = null;
		String data = null;
		try {
			jsonObject = new JSONObject(json);
			data = jsonObject.optString("dataVersion");
			// For non-empty input the result is never null: a missing key, an empty value or
			// malformed JSON all give "".
			if (TextUtils.isEmpty(data)) {
				data = "";
			}
		} catch (JSONException e) {
			Logger.i(e.toString());
			data = "";
		}
		return data;
	}

}
