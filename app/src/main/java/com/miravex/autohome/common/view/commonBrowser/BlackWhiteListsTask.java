/*
 * Fetches the browser's white and black URL lists and parses the JSON reply into a
 * BlackWhitleListEntity that carries the return code, the message and both lists.
 */
package com.miravex.autohome.common.view.commonBrowser;

import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackWhiteListsTask extends BaseServent<BlackWhitleListEntity> {
	/**
	 * 返回格式: {"returncode":0,"message":"","result":{"whitelist":[...],"blacklist":[...]}}
	 */
	public BlackWhiteListsTask() {
	}

	public void getRequest(ResponseListener<BlackWhitleListEntity> mListener) {

		setMethod(0);

		String mUrl = UrlConstant.API_URL240 + "/mobile/whitebacksheet-pm2.json";
		getData(mUrl, mListener);
	}

	@Override
	public BlackWhitleListEntity parseData(String result) throws Exception {
		LogUtil.d("AUTOHOME", "黑白名单返回结果: " + result);
		BlackWhitleListEntity mEntity = null;

		try {
			JSONObject mJsonObject = new JSONObject(result);
			// getInt and getString throw when a field is missing. That lands in the catch while
			// mEntity is still null, so the caller gets null.
			int returncode = mJsonObject.getInt("returncode");
			String message = mJsonObject.getString("message");

			mEntity = new BlackWhitleListEntity();
			mEntity.setReturnCode(returncode);
			mEntity.setMessage(message);
			
			// With a non-zero code the entity carries only the code and message, and neither list
			// is set.
			if (returncode == 0) {

				mJsonObject = mJsonObject.getJSONObject("result");
				
				JSONArray whiteJsonArray = mJsonObject.getJSONArray("whitelist");
				int whiteSize = whiteJsonArray.length();
				List<String> whiteList = new ArrayList<String>();
				for (int i = 0; i < whiteSize; i++) {
					// A non-string element makes this cast throw ClassCastException. The
					// JSONException handler does not catch it, so it propagates out of parseData.
					String whiteStr = (String) whiteJsonArray.get(i);
					whiteList.add(whiteStr);
				}
				
				JSONArray blackJsonArray = mJsonObject.getJSONArray("blacklist");
				int blackSize = blackJsonArray.length();
				List<String> blackList = new ArrayList<String>();
				for (int i = 0; i < blackSize; i++) {
					String blackStr = (String) blackJsonArray.get(i);
					blackList.add(blackStr);
				}

				
				mEntity.setWhitleList(whiteList);//设置白名单
				mEntity.setBlackList(blackList);//设置黑名单
				
				return mEntity;//返回正确的黑白名单信息
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// If the result object or a list is missing after the code was read, the entity is
			// returned with its code and message but no lists.
			return mEntity;
		}

		return mEntity;
	}

}
