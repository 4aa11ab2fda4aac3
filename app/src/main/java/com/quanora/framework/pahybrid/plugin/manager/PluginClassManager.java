/*
 * Keeps one static map from plugin name to plugin class, shared by every instance and static
 * caller, and creates plugin objects from it on demand. The map is built once, either from a class
 * list or from a single added pair. Later calls that find it non-empty leave it unchanged.
 * createObject looks a class up by module name and calls its constructor that takes an Activity.
 */
package com.quanora.framework.pahybrid.plugin.manager;

import android.app.Activity;

import com.quanora.framework.pahybrid.joor.Reflect;
import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.webview.BaseWebView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginClassManager {
	private static Map<String, Class<?>> pluginClassesMap;

	public void addPluginClass(String urlHead, Class<?> mClass) {
		// Only takes effect while the map is null or empty; once it holds any entry, further calls
		// change nothing.
		if (pluginClassesMap == null || pluginClassesMap.size() == 0) {
			pluginClassesMap = new HashMap<String, Class<?>>();
			pluginClassesMap.put(urlHead, mClass);
		}
	}

	public static Map<String, Class<?>> getPluginClassMap() {
		return pluginClassesMap;
	}

	public static Map<String, Class<?>> getPluginClassMap(List<Class<?>> pluginClassList) {
		// The build runs only once: a later call with a different list still returns the first
		// map. Each class is instantiated through its no-argument constructor solely to read its
		// plugin name, so two classes reporting the same name keep only the later class.
		if (pluginClassesMap == null || pluginClassesMap.size() == 0) {
			pluginClassesMap =new HashMap<String, Class<?>>();
			for (Class<?> c : pluginClassList) {
				IPlugin mIPlugin = (IPlugin) Reflect.on(c).create(null).get();
				pluginClassesMap.put(mIPlugin.getPluginName(), c);
			}
		}
		return pluginClassesMap;
	}

	public static Class<?> getPluginClass(String module) {
		// The map must already have been built by addPluginClass or getPluginClassMap(List), since
		// a null map throws here.
		return pluginClassesMap.get(module);
	}

	public Map<String, Class<?>> getPluginClassesMap() {
		return pluginClassesMap;
	}

	public Object createObject(BaseWebView browser, String module) {
		Class<?> mClass = getPluginClass(module);
		Object result = null;
		if (mClass != null) {
			try {
				// The plugin class needs a public constructor taking exactly an Activity. The
				// Activity comes from the browser's web page. Any reflection failure is printed,
				// and the method returns null, just as it does for an unknown module.
				Constructor ctor = mClass.getConstructor(new Class[] { Activity.class });
				result = ctor.newInstance(new Object[] { browser.getWebPage().getActivity() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
