/*
 * Builds a request that reports installed plugins and device details, then turns the response into
 * a list of plugin download entries. getPluginUpdateData expands a path segment into a full URL
 * and passes it to the base class. getPostParams packs every installed plugin into one "p"
 * parameter. parseData reads the "result" field, Base64-decodes it, decrypts it with EncryptHelper
 * and parses the JSON array entry by entry. The five remaining overrides return false for the base
 * class's request options.
 */
package com.miravex.autohome.business.req;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.EncryptHelper;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateServant extends BaseServant<List<PluginDownloadEntity>> {
	public void getPluginUpdateData(String url, ResponseListener responseListener) {
		String suffix = ".do";
		// The argument becomes a path segment plus ".do", e.g. "update" gives
		// ".../plugin/info/update.do".
		url = "https://plugins.example/plugin-manager/plugin/info" + "/" +url + suffix;
		super.getData(url, responseListener);
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		List<ApkEntity> pluginsEntities = new LinkedList<ApkEntity>();
		pluginsEntities = PluginsInfo.getInstance().getPluginsInfo();

		// One string covering every plugin PluginsInfo reports, formatted by getFormatParams.
		String p = getFormatParams(pluginsEntities);
		// A TreeMap keeps the keys in sorted order, so the parameters are iterated alphabetically.
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("pm", "2");
		paramsMap.put("a", "2");
		paramsMap.put("platform", "Android");
		paramsMap.put("systemver", Build.VERSION.RELEASE);
		paramsMap.put("channel", MyApplication.getInstance().getUMSChannelValue());
		paramsMap.put("deviceid", DeviceHelper.getIMEI());
		paramsMap.put("devicename", DeviceHelper.getDeviceMode());
		paramsMap.put("p", p);
		paramsMap.put("skinType", "1");
		L.d("systemver = " + Build.VERSION.RELEASE);
		L.d("channel = " + SpHelper.getChannel());
		L.d("devicesid = " + DeviceHelper.getIMEI());
		L.d("devicesname = " + DeviceHelper.getDeviceMode());
		return paramsMap;
	}
	
	/**
	 * Joins each entity as packageName_vVersion with "|" between entries, e.g. com.a at 3 and
	 * com.b at 5 give "com.a_v3|com.b_v5".
	 */
	public static String getFormatParams(List<ApkEntity> pluginsEntities) {
		StringBuilder builder = new StringBuilder();
		for (ApkEntity apkEntity : pluginsEntities) {
			builder.append(apkEntity.getPackageName()).append("_v").append(apkEntity.getVersion()).append("|");
		}
		// 去掉末尾的分隔符
		int lastSeparator = builder.lastIndexOf("|");
		// With an empty list lastIndexOf returns -1, nothing is removed and the result is "".
		if (lastSeparator >= 0) {
			builder.deleteCharAt(lastSeparator);
		}
		L.d("上传插件包信息：" + builder.toString());
		return builder.toString();
	}
	
	@Override
	public List<PluginDownloadEntity> parseData(String jsonStr) throws JSONException {
		List<PluginDownloadEntity> list = new ArrayList<PluginDownloadEntity>();
		JSONObject jsonObject =new JSONObject(jsonStr);
		// getString throws JSONException when "result" is absent, so such a response fails rather
		// than yielding an empty list.
		String val = jsonObject.getString("result");
		// A blank or whitespace-only result yields an empty list before any decoding.
		if(TextUtils.isEmpty(val) || TextUtils.isEmpty(val.trim())) {
			return list;
		}
		byte[] base64decode = Base64.decode(val, Base64.DEFAULT);
		// 解密数据
		byte[] desDecrypt = EncryptHelper.desDecrypt(base64decode);
		// The decrypted bytes are turned into text with the platform default charset.
		String jsonString = new String(desDecrypt);
		L.v("json -> " + jsonString);
		JSONArray resultJsonArray = new JSONArray(jsonString);
		parseJsonArray(list,resultJsonArray);
		return list;
	}

	/**
	 * 迭代并解析json数组数据
	 * @param list 将解析出来的DownEntity数据存放list中
	 * @param resultJsonArray 待解析的json数组
	 * @throws JSONException
	 */
	private void parseJsonArray(List<PluginDownloadEntity> list,JSONArray resultJsonArray) throws JSONException {
		// Each element must be an object; a missing required key makes getString, getInt or
		// getBoolean throw and aborts the whole parse, while decodemd5 and patchmd5 fall back to
		// "" through optString.
		for(int i=0;i<resultJsonArray.length();i++) {
			JSONObject childJson = resultJsonArray.getJSONObject(i);
			PluginDownloadEntity downloadEntity = new PluginDownloadEntity();
			downloadEntity.setDownloadPatchUrl(childJson.getString("downloadpatchurl"));
			downloadEntity.setDownloadUrl(childJson.getString("downloadurl"));
			downloadEntity.setName(childJson.getString("name"));
			downloadEntity.setPackageName(childJson.getString("packagename"));
			downloadEntity.setUpdateType(childJson.getInt("updatetype"));
			downloadEntity.setMd5(childJson.getString("md5"));
			downloadEntity.setDecodeMd5(childJson.optString("decodemd5"));
			downloadEntity.setPatchMd5(childJson.optString("patchmd5"));
			downloadEntity.setVersion(childJson.getInt("versioncode"));
			downloadEntity.setPluginType(childJson.getInt("plugintype"));
			downloadEntity.setValid(childJson.getBoolean("valid"));
			downloadEntity.setSilenceDownload(childJson.getBoolean("silenceDownload"));
			// Logs the full array, not just this element, once per entry.
			L.d("Get downloadEntity," + resultJsonArray.toString());
			list.add(downloadEntity);
		}
	}

	/**
	 * This and the four overrides after it each return false, declining the matching option of the
	 * base class.
	 */
	@Override
	public boolean isRetryPolicyEnable() {
		return false;
	}

	@Override
	public boolean isCanCombineReq() {
		return false;
	}

	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}

	@Override
    public boolean isHttpDNSEnable() {
        return false;
    }

	@Override
	public boolean isReverseProxyEnable() {
		return false;
	}
}
