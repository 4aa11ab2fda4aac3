/*
 * Callbacks reporting the outcome of a plugin update by package name and old and new versions,
 * with a message on failure.
 */
package com.calbedor.framework.core;

public interface IPluginsListener {

	 void onPluginsUpdateFailed(String packagename, String oldVersion, String newVersion, String msg);
	 void onPluginsUpdateSuccess(String packagename, String oldVersion, String newVersion);
}
