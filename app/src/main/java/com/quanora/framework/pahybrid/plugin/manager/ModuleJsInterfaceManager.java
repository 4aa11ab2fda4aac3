/*
 * Registers every plugin supplied by a factory on the given web view as a JavaScript interface,
 * named by the plugin's own getPluginName; a null factory registers nothing.
 */
package com.quanora.framework.pahybrid.plugin.manager;

import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.webview.BaseWebView;

import java.util.List;

public class ModuleJsInterfaceManager {

	public static void addJsPlugin(IPluginFactory pluginFactory, BaseWebView browser) {

		if (pluginFactory != null) {
			List<IPlugin> mPlugins = pluginFactory.getPlugins();
			// The browser is not null-checked, so it must be non-null whenever the factory is, and
			// the factory's list must be non-null too.
			for (IPlugin iPlugin : mPlugins) {
				browser.addJavascriptInterfaceSafe(iPlugin, iPlugin.getPluginName());
			}
		}
	}
}
