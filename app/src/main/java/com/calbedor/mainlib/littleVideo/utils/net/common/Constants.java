/*
 * Holds shared string constants: a version label and the UTF-8 charset name.
 */
package com.calbedor.mainlib.littleVideo.utils.net.common;

public final class Constants {

	public static final String VERSION = "7.3.10";

	public static final String UTF_8 = "utf-8";

}
