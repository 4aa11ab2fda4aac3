package com.calbedor.framework.hook;

import android.app.Application;
import android.content.Context;

/**
 * The injections leave their argument untouched; the checks only log why they ran.
 */
public class PluginInjector {
	
	public static Context getOriginalBaseContext(Context app) {
		return app;
	}
	public static void injectBaseContext(Application app) {
		return ;
	}

	public static void injectCheck(String reason) {
		com.calbedor.framework.tools.L.v("injectCheck: " + reason);
	}

	public static void injectInstrumentation(String reason) {
		com.calbedor.framework.tools.L.v("injectInstrumentation: " + reason);
	}
}
