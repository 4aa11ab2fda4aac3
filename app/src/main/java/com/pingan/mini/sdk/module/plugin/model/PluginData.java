/*
 * Holds a data version, an app id and a list of PluginInfo entries behind getters and setters,
 * adds a case-insensitive lookup of one entry by plugin id, and supports a shallow clone.
 */
package com.pingan.mini.sdk.module.plugin.model;

import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;

import java.util.List;

/**
 * 升级的插件信息
 */
public class PluginData implements Cloneable {
	private static final String TAG = "PluginData";
	// 数据版本号
	private String dataVersion;

	private String appId;
	private List<PluginInfo> data;

	public String getAppId() {
		return appId;
	}

	public List<PluginInfo> getData() {
		return data;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	/**
	 * 
	 * @param pluginUid
	 *            插件ID
	 * @return PluginInfo
	 */
	public PluginInfo getPluginInfoById(String pluginUid) {
		// With no list set the lookup cannot run, so it logs and returns null instead of throwing.
		if (data == null) {
			Logger.debug(TAG, "No plugin in the PluginData!");

			return null;
		}

		// isEmpty covers both null and "", so neither reaches the loop.
		if (TextUtils.isEmpty(pluginUid)) {
			Logger.debug(TAG, "Input param pluginUid is empty!");

			return null;
		}

		for (PluginInfo pluginInfo : data) {
			// Case-insensitive, and the first match wins: "abc" finds an entry whose pluginUid is
			// "ABC"; entries with a null pluginUid never match.
			if (pluginUid.equalsIgnoreCase(pluginInfo.pluginUid)) {
				return pluginInfo;
			}
		}

		return null;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setData(List<PluginInfo> data) {
		this.data = data;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	@Override
	public String toString() {
		return "PluginData [dataVersion=" + dataVersion + ", data=" + data +  ", appId=" + appId
				+ "]";
	}

	@Override
	public PluginData clone() {
		PluginData newPluginData = null;

		try {
			// Shallow copy: the clone shares the same data list, so adding to it through one
			// object shows in the other.
			newPluginData = (PluginData) super.clone();
		} catch (Exception e) {
			Logger.exception(e);
		}

		// If cloning fails the caller gets a fresh, empty PluginData rather than null.
		if (newPluginData == null) {
			newPluginData = new PluginData();
		}

		return newPluginData;
	}

}
