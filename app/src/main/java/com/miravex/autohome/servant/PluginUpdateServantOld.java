/*
 * Requests plugin update information as a POST and turns the reply into a list of
 * PluginDownloadEntity. getPluginUpdateData builds the URL and passes it to the inherited getData.
 * The getPostParams and parseData overrides supply the body and read the reply. The body lists
 * every installed plugin through getFormatParams. The reply's result field is Base64 text that is
 * decrypted into a JSON array of plugin entries.
 */
package com.miravex.autohome.servant;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.EncryptHelper;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取插件配置文件的接口实现类
 * 
 */
public class PluginUpdateServantOld extends BaseServant<List<PluginDownloadEntity>> {

	private Map<String, String> mParamMap;

	public void getPluginUpdateData(String urlPostfix, ResponseListener listener) {
		// The request URL is the fixed prefix, then urlPostfix exactly as given, then ".do".
		String requestUrl = "https://plugins.example/plugin-manager/plugin/info/" + urlPostfix + ".do";
		getData(requestUrl, listener);
	}

	
	// 1 = POST
	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		// The map is built once per instance and then reused, so device and plugin details are
		// read on the first call only; a changed plugin list needs a new servant.
		if (mParamMap != null) {
			return mParamMap;
		}

		List<ApkEntity> apkList = PluginsInfo.getInstance().getPluginsInfo();
		String pforamt = getFormatParams(apkList);

		// TreeMap keeps the parameters sorted by key.
		mParamMap = new TreeMap<String, String>();
		mParamMap.put("pm", "2");
		mParamMap.put("a", "2");
		mParamMap.put("platform", "Android");
		mParamMap.put("systemver", Build.VERSION.RELEASE);
		mParamMap.put("channel", MyApplication.getInstance().getUMSChannelValue());
		mParamMap.put("deviceid", DeviceHelper.getIMEI());
		mParamMap.put("devicename", DeviceHelper.getDeviceMode());
		mParamMap.put("p", pforamt);
		mParamMap.put("skinType", "1");

		return mParamMap;
	}


	/**
	 * 获取接口数据格式
	 * 
	 * @param apkEntities
	 */
	public static String getFormatParams(List<ApkEntity> apkEntities) {
		// Joins the plugins as package_vversion with "|" between them: entries a.b at version 3
		// and c.d at version 5 give a.b_v3|c.d_v5, and an empty list gives an empty string.
		StringBuilder builder = new StringBuilder();
		for (ApkEntity apkEntity : apkEntities) {
			builder.append(apkEntity.getPackageName());
			builder.append("_v");
			builder.append(apkEntity.getVersion());
			builder.append("|");
		}

		// Every entry appends a trailing "|", so the last one is removed here; the length check
		// keeps lastIndexOf from returning -1 on an empty builder, which deleteCharAt would
		// reject.
		if (builder.length() != 0) {
			builder.deleteCharAt(builder.lastIndexOf("|"));
		}

		L.d("[old] 上传插件包信息：" + builder.toString());
		return builder.toString();
	}

	@Override
	public List<PluginDownloadEntity> parseData(String json) throws JSONException {
		List<PluginDownloadEntity> downloadEntities = new ArrayList<PluginDownloadEntity>();

		JSONObject jsonObject = new JSONObject(json);
		// getString throws JSONException when result is missing, and parseData passes that
		// exception on to its caller.
		String result = jsonObject.getString("result");
		if (TextUtils.isEmpty(result) && TextUtils.isEmpty(result.trim())) {
			if (L.debugLogEnable) {
				L.v("[old] json -> " + json);
			}
		} else {

			// A non-empty result is Base64-decoded, passed through EncryptHelper.desDecrypt and
			// turned into text with the platform default charset before it is parsed as a JSON
			// array.
			byte[] base64Bytes = Base64.decode(result, Base64.DEFAULT);
			byte[] responseBytes = EncryptHelper.desDecrypt(base64Bytes);
			String encryptdata = new String(responseBytes);
			if (L.debugLogEnable) {
				L.v("[old] json -> " + encryptdata);
			}

			JSONArray resultJsonArray = new JSONArray(encryptdata);

			parseJsonArray(downloadEntities, resultJsonArray);
		}

		return downloadEntities;
	}

	private void parseJsonArray(List<PluginDownloadEntity> downloadEntities, JSONArray resultJsonArray)
			throws JSONException {
		for (int i = 0; i < resultJsonArray.length(); i++) {
			// A missing required field throws and abandons the whole list, while decodemd5 and
			// patchmd5 fall back to an empty string when absent.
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

			if (L.debugLogEnable) {
				L.d("[old] Get downloadEntity," + resultJsonArray.toString());
			}

			downloadEntities.add(downloadEntity);
		}
	}

	@Override
	public boolean isReverseProxyEnable() {
		return false;
	}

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

}
