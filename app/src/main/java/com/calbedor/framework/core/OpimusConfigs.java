/*
 * Holds a single compile-time constant naming a package, readable statically.
 */
package com.calbedor.framework.core;

public class OpimusConfigs {
	public final static String packageName = "com.miravex.autohome";
}
