/*
 * Reports a crash to a rollback endpoint and parses the JSON reply into a CrashResponse.
 * requestCrashResp stores the fast-crash count and trace in fields, then calls getData with method
 * 1. getPostParams reads those fields back to build the form. The fields must therefore be set
 * before getData runs, and a later call overwrites them for any request still building its
 * parameters.
 */
package com.miravex.autohome.servant;

import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.miravex.autohome.safeguard.CrashResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash 异常上报接口
 * 
 */
public class CrashUploadServant extends BaseServant<CrashResponse> {

	private static final String TAG = "CrashUploadServant"; 
	/**
	 * Written by requestCrashResp and read by getPostParams; it stays 0 and the trace stays null
	 * until requestCrashResp is called.
	 */
	private int mFastCrashCount;
	private String mCrashTrace;

	public void requestCrashResp(int fastCrashCount, String crashTrace, ResponseListener<CrashResponse> responseListener) {
		// Stored before getData because getPostParams takes the count and trace from these fields.
		mFastCrashCount = fastCrashCount;
		mCrashTrace = crashTrace;

		getData("https://comm.app.example/plugin-smart/rollbackInfo.do", responseListener);
		SafeGuardLogUtil.d(TAG, "Post requestCrashResp... https://comm.app.example/plugin-smart/rollbackInfo.do");
	}

	@Override
	public int getMethod() {
		return 1;
	}

	/**
	 * Joins plugins as package_vversion separated by "|". For example, plugins a at version 1 and
	 * b at version 2 give "a_v1|b_v2", and an empty list gives "".
	 */
	private String getFormatParams(List<ApkEntity> pluginList) {
		StringBuilder sb = new StringBuilder();
		for (ApkEntity apkEntity : pluginList) {
			sb.append(apkEntity.getPackageName());
			sb.append("_v");
			sb.append(apkEntity.getVersion());
			sb.append("|");
		}
		// 去掉末尾的分隔符
		if (sb.length() > 0) {
			// The length guard matters because on an empty list lastIndexOf would return -1, which
			// deleteCharAt rejects.
			sb.deleteCharAt(sb.lastIndexOf("|"));
		}
		L.d("上传插件包信息：" + sb.toString());
		return sb.toString();
	}

	@Override
	public Map<String, String> getPostParams() {
		// LinkedHashMap keeps insertion order, so the parameters are listed in the order they are
		// put.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		List<ApkEntity> pluginList = PluginsInfo.getInstance().getPluginsInfo();
		String pdata = getFormatParams(pluginList);

		map.put("appversion", AHClientConfig.getInstance().getAhClientVersion());
		map.put("platform", "Android");
		map.put("systemver", DeviceHelper.getOSVersion());
		map.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
		map.put("devicename", DeviceHelper.getDeviceMode());
		map.put("deviceid", DeviceHelper.getIMEI());
		map.put("pdata", pdata);
		
		map.put("fastCrashCount", "" + mFastCrashCount);
		map.put("crashTrace", mCrashTrace);
		// The hash is computed over the same trace string that is sent as crashTrace.
		map.put("traceMd5", MD5Utils.md5(mCrashTrace));
		map.put("clientIp", DeviceUtils.getIpAddress());
		
		SafeGuardLogUtil.d(TAG, "getPostParams:" + map);
		return map;
	}

	@Override
	public CrashResponse parseData(String jsonTxt) throws Exception {
		// json2Object's result is cast, so a reply that does not map to CrashResponse fails here
		// and the exception propagates.
		return (CrashResponse) JsonUtils.json2Object(jsonTxt, CrashResponse.class);
	}
}
