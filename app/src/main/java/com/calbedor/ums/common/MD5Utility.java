package com.calbedor.ums.common;

import com.calbedor.commontools.java.MD5Utils;

/**
 * MD5 of the statistics keys and contents.
 */
public class MD5Utility {

	public static String md5Appkey(String text) {
		return MD5Utils.md5(text);
	}
}
