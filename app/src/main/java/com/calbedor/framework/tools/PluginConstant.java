/*
 * Holds the version sentinels and the configured package name, and tells whether the running
 * application's package name equals that configured name. The answer is cached after the first
 * call.
 */
package com.calbedor.framework.tools;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.OptimusConfigs;

public class PluginConstant {
	public final static int UNVALID_VERSION = -1;
	public final static int EMPTY_VERSION = 0;
	public static String packageName = OptimusConfigs.getPackageName();
	
	/**
	 * A tri-state cache: 0 means not yet computed, 1 means the names match and -1 means they
	 * differ. Once it is set, later changes to packageName do not alter the result.
	 */
	private static int isPlugin = 0;
	private static int PLUGIN_INITLIZE = 0;
	private static int PLUGIN_IS_PLUGIN = 1;
	private static int PLUGIN_NOT_PLUGIN = -1;
	
	@Deprecated
	public static boolean isPlugin(){ 
		if (isPlugin == PLUGIN_INITLIZE) {
			String pkgName = Globals.getApplication().getPackageName();
			if (packageName.equals(pkgName)) {
				isPlugin = PLUGIN_IS_PLUGIN;
			} else {
				isPlugin = PLUGIN_NOT_PLUGIN;
			}
		}		
		return isPlugin == PLUGIN_IS_PLUGIN;
	}
}
