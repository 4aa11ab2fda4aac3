/*
 * Contract for supplying the plugin instances and the plugin classes keyed by string.
 */
package com.quanora.framework.pahybrid.plugin;

import java.util.List;
import java.util.Map;

public interface IPluginFactory {
	/**
	 * 获取所有的插件
	 * @return
	 */
	public List<IPlugin> getPlugins();
	
	/**
	 * 获取所有插件类
	 * @return
	 */
	public Map<String, Class<?>> getPluginClass();

	
}
