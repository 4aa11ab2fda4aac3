/*
 * Locates a plugin's installed APK under the app's private "rt" directory, laid out as
 * rt/<package>/<version>/<apk name>, and returns null when that file is absent.
 */
package com.calbedor.framework.tools;

import android.content.Context;

import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginsInfo;

import java.io.File;

public class Finder {

	public static File getPluginFile(String pkgName) {
		ApkEntity mPlugin = PluginsInfo.getInstance().getPluginInfo(pkgName);
		// Android creates the directory if it is missing.
		File root = Optimus.getApplicationContext().getDir("rt", Context.MODE_PRIVATE);
		File pp = new File(root, pkgName);
		File v = new File(pp, mPlugin.getVersion() + "");
		// The stored name's ".so" is swapped for ".apk", so version 3 of x.so resolves to
		// rt/pkg/3/x.apk.
		File f = new File(v, mPlugin.getApkName().replace(".so", ".apk"));
		return f.exists() ? f : null;
	}
}
