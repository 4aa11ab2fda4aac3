package com.calbedor.framework.hook;

import android.app.Application;
import android.content.Context;

/**
 * Both methods leave their argument untouched: one returns it, one does nothing.
 */
public class PluginInjector {
	
	public static Context getOriginalBaseContext(Context app) {
		return app;
	}
	public static void injectBaseContext(Application app) {
		return ;
	}
}
