/*
 * Opens a plugin by ownerPluginId and url for the page, then reports "success", or errorCode 1001
 * when opening is refused.
 */
package com.pingan.anydoor.hybird.bridge;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;

import org.json.JSONObject;

public class ADH5IfVoice {
	private static final String TAG = "ADH5IfVoice";

	public static void openNewPlugin(final HFJsCallbackParam param, String jsonStr) {
		try {

			Logger.i(TAG, "h5 call openPlugin jsonStr:" + jsonStr);
			// getString throws on a missing key and the constructor throws on null or bad JSON;
			// all such failures land in the catch and report errorCode 1002.
			JSONObject jo = new JSONObject(jsonStr);
			String targetId = jo.getString("ownerPluginId");
			// required field, its value is not used
			jo.getString("paramId");
			String url = jo.getString("url");
			if(OpenPluginManager.getInstance().openPluginWithUrl(targetId, url)){
				ADH5IfManager.postEventJson(param, 1001, "success");
			}else{
				ADH5IfManager.postEventJson(param, 1002, "{\"errorCode\":\"1001\"}");
			}
		} catch (Exception e) {
			Logger.e("ADH5IfVoice" + "hxq" + "voice", e.toString());
			ADH5IfManager.postEventJson(param, 1002, "{\"errorCode\":\"1002\"}");
		}

	}



}
