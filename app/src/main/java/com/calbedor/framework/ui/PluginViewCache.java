/*
 * Holds views that are created asynchronously for plugin Intents, keyed by intent.toUri(0). A
 * caller registers a listener for an Intent. When addViewCache later gets a view for an Intent
 * with the same URI string, the view goes straight to that listener, and the listener is then
 * removed, so each registration fires at most once. If no listener is registered for that key, the
 * view is put in viewCache instead, replacing any earlier view under the same key.
 */
package com.calbedor.framework.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;

import com.calbedor.framework.tools.L;

import java.util.HashMap;
import java.util.Map;

/**
 * View的缓存， 用于在Service中缓存View ；
 * 其实就是保存已经创建的View在内容中，View由Service异步创建
 * 
 */
public class PluginViewCache {

	/**
	 * 用于存放缓存的View ; Key is intent.toUri(0);
	 */
	private static Map<String, View> viewCache = new HashMap<String, View>();
	/**
	 * 存放当前已经注册的 ViewLoader ;//Key is intent.toUri(0);
	 */
	private static Map<String, PluginViewFactory.PluginViewLoadListener> viewLoadListeners = new HashMap<String, PluginViewFactory.PluginViewLoadListener>();
	
	/**
	 * 注册当前获取View的时候的监听器 ;
	 * 
	 * @param intent
	 * @param listener
	 */
	@TargetApi(4)
	public static void registerViewLoadListener(Intent intent, PluginViewFactory.PluginViewLoadListener listener) {
		// A null Intent, null URI or null listener is ignored without any log. A second
		// registration for the same URI replaces the first one.
		if (intent != null && intent.toUri(0) != null && listener != null) {
			viewLoadListeners.put(intent.toUri(0), listener);
			if (L.debugLogEnable) {
				L.d("registerViewLoadListener, Intent:" + intent.toUri(0)
						+ "; intent.toString():" + intent.toString());
			}
		}
	}

	/**
	 * 卸载View的监听器 ;
	 * 
	 * @param uri
	 */
	public static void unRegisterViewLoaders(String uri) {
		viewLoadListeners.remove(uri);
	}

	/**
	 * 添加一个缓存的View ;
	 * 
	 * @param intent
	 * @param view
	 */
	@TargetApi(4)
	public static void addViewCache(Intent intent, View view) {
		if (intent != null && intent.toUri(0) != null && view != null) {
			PluginViewFactory.PluginViewLoadListener viewLoadListener = viewLoadListeners.get(intent.toUri(0));
			if (viewLoadListener != null) {
				if (L.debugLogEnable) {
					L.i("viewLoadListener.onViewLoaded, Intent:"
							+ intent.toUri(0) + "; View:" + view);
				}
				viewLoadListener.onViewLoaded(view);
				unRegisterViewLoaders(intent.toUri(0));
			} else {
				if (L.debugLogEnable) {
					L.e("Sorry can't find viewLoader; addViewCache, Intent:"
							+ intent.toUri(0) + "; View:" + view);
				}
				viewCache.put(intent.toUri(0), view);
			}
		}
	}

}
