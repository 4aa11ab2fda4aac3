package com.calbedor.framework.core;

/**
 * Callback for a plugin that has finished loading.
 */
public interface IPluginsLoadListener {

	/**
	 * 某某插件加载成功。
	 * @param packagename 插件包名
	 */
	void onPluginLoaded(String packagename);
}
