/*
 * Parses a JSON catalogue of explanation titles into a flat list of ChooseEntity, one per
 * second-level title, each holding its id and title. Nothing is fetched here; the caller passes
 * the text in.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.text.TextUtils;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车款解释说明索引列表
 */
public class SpecExplainRequest {
	public ArrayList<ChooseEntity> parserJson(String jsonText) throws ApiException {
		ArrayList<ChooseEntity> catalogList = new ArrayList<ChooseEntity>();
		try {
			// Null or empty text, or a success value other than "1", gives an empty list rather
			// than an error.
			if (!TextUtils.isEmpty(jsonText)) {
				JSONObject root = new JSONObject(jsonText);
				String success = root.getString("success");
				if (success.equals("1")) {
					JSONObject body = root.getJSONObject("body");
					JSONArray titleArray = body.getJSONArray("items");
					for (int i = 0; i < titleArray.length(); i++) {
						// The secondtitle entries of every top item are joined in order into the
						// one list.
						JSONArray smalltitlelArray = titleArray.getJSONObject(i).getJSONArray("secondtitle");
						for (int j = 0; j < smalltitlelArray.length(); j++) {
							JSONObject smallItemObject = smalltitlelArray.getJSONObject(j);
							ChooseEntity itemEntity = new ChooseEntity();
							itemEntity.setSid(smallItemObject.getString("id"));
							itemEntity.setName(smallItemObject.getString("title"));
							catalogList.add(itemEntity);
						}
					}
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常",e);
		}
		return catalogList;
	}
}
