/*
 * Process-wide mutable static strings for app key, code, version and ID, each starting empty.
 */
package com.letv.component.player.core;

import com.calbedor.hotfixhack.Hack;

public class AppInfo {

	public static String appKey = "";
	public static String pCode = "";
	public static String appVer = "";
	public static String appID = "";

	public AppInfo() {
		Class<Hack> c = Hack.class;
	}
}
