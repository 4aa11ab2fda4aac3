package com.quanora.framework.pahybrid.plugin;

/**
 * 名称：IPlugin
 */
public interface IPlugin {

	/**
	 * 类的名称
	 * @return
	 */
	String getPluginName();
}
