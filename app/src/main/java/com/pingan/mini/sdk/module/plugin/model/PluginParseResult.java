/*
 * Public-field holder that parsePluginBody fills with dataVersion, the plugin list, appId and
 * dataSign.
 */
package com.pingan.mini.sdk.module.plugin.model;

import java.util.List;

public class PluginParseResult {
	// 数据版本号
	public String dataVersion;
	// 插件信息
	public List<PluginInfo> data;
	// 应用唯一ID
	public String appId;
	public String dataSign;

}
