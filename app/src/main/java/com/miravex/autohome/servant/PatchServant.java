/*
 * Asks the plugin-manager endpoint whether an online hotfix patch exists and returns its md5 and
 * download URL in a PatchEntity. requestPatch sends a request only when hotfix test mode is off;
 * getMethod returns 1 and getPostParams supplies the form fields. parseData marks the entity valid
 * only for returncode 0 and copies the "onlinefix" fields when present.
 */
package com.miravex.autohome.servant;

import android.os.Build;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import tinker.sample.android.hotfix.HotFixManager;
import com.miravex.autohome.bean.PatchEntity;

public class PatchServant extends BaseServant<PatchEntity> {

    /**
     * Sent as the "funcations" field.
     */
    public static final String RESULT_NODE_ONLINEFIX = "5";

	/**
	 * In hotfix test mode no request is made, and the listener is never called.
	 */
	public void requestPatch(ResponseListener<? super PatchEntity> responseListener) {
		if (!HotFixManager.getInstance().isHotfixTest() ) {
            getData("https://support.app.service.example/plugin-manager/dynamic/plugin/runsafe.do", responseListener);
        }
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		// TreeMap sorts the keys, so the fields are sent in alphabetical key order whatever order
		// they are put in.
		Map<String, String> postParams = new TreeMap<String, String>();
		postParams.put("pm", "2");
		postParams.put("a", "2");
		postParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
		postParams.put("platform", "Android");
		postParams.put("systemver", android.os.Build.VERSION.RELEASE);
        // In test mode the channel is sent as "hotfixtest" instead of the UMS channel value.
        if (HotFixManager.getInstance().isHotfixTest()) {
            postParams.put("channel", "hotfixtest");
        } else {
            postParams.put("channel", MyApplication.getInstance().getUMSChannelValue());
        }
		postParams.put("deviceid", DeviceHelper.getIMEI());
		postParams.put("devicename", DeviceHelper.getDeviceMode());
		// "p" and "rns" are sent as empty JSON arrays.
		postParams.put("p", "[]");
		postParams.put("rns", "[]");
        postParams.put("skinType", "1");
        postParams.put("hotfixtype","2.0");
        postParams.put("funcations", RESULT_NODE_ONLINEFIX);
		return postParams;
	}

	@Override
	public PatchEntity parseData(String jsonStr) throws Exception {

		LogUtil.d("PATCH DATA", "patch：" + jsonStr);
		PatchEntity pe = new PatchEntity();
		JSONObject jo = new JSONObject(jsonStr);
		// A missing "returncode" falls back to -1 and so marks the data invalid.
		int returncode = jo.optInt("returncode", -1);
		pe.setValidData(returncode == 0);

        if (pe.isValidData()) {
            // When "onlinefix" is absent, the entity is still valid but md5 and url stay unset;
            // optString fills missing keys with "".
            JSONObject onlineFix =  jo.optJSONObject("result").optJSONObject("onlinefix");
            if (null != onlineFix) {
                pe.setMd5(onlineFix.optString("md5"));
                pe.setUrl(onlineFix.optString("fileurl"));
            }
        }

		return pe;
		
	}

}
