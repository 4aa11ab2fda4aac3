/*
 * Static accessors that return the fixed SDK name and version strings.
 */
package com.calbedor.fingerprintagent.utils;

public class FingerPrintUtil {

	private final static String SDK_NAME = "设备指纹SDK";
	private final static String SDK_VERSION = "1.0.1";

	public static String getSdkName() {
		return SDK_NAME;
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	};

}
