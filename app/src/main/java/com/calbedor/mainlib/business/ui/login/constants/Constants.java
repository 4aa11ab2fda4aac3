/*
 * Collects public constants: channel key names, debug switches, string device-type codes,
 * push-type labels and integer push identifiers. Only DEBUG is computed; every other value is a
 * literal.
 */
package com.calbedor.mainlib.business.ui.login.constants;

import com.calbedor.mainlib.common.constant.AHClientConfig;

public class Constants {
	public final static String CHANNEL_KEY_UMENG = "UMENG_CHANNEL";
	public final static String CHANNEL_KEY_UMS = "UMS_CHANNELID";

	/**
	 * Evaluated once, when the class is initialized, by asking the AHClientConfig singleton, so a
	 * later change to that config is not seen here. Because it comes from a method call, it is not
	 * a compile-time constant, unlike the false flags below.
	 */
	public final static boolean DEBUG = AHClientConfig.getInstance().isDebug();
	/**
	 * These literal false flags are compile-time constants, so Java inlines them into the code
	 * that reads them; changing one means recompiling that code.
	 */
	public final static boolean DEVELOPER_MODE = false;
	public static final boolean DEVLOPER_TEST_VIDEO = false;
	public static final boolean DEBUG_TEST_VIDEO = false;
	public static final boolean DEBUG_TEST_404 = false;

	/**
	 * Device-type codes are strings, not numbers, so compare them with equals.
	 */
	public final static String DEVICETYPE_ANDROID = "2";
	public final static String DEVICETYPE_ISO = "1";
	public final static String DEVICETYPE_BLACKBERRY = "3";
	public final static String DEVICETYPE_WINDOWS = "4";
	public final static String DEVICETYPE_WINDOWSPHONE = "5";
	public final static String DEVICETYPE_ANDROID_AUTOHOME = "8";
	public final static String DEVICETYPE_ANDROID_HUAWEI = "12";
	public final static String DEVICETYPE_ANDROID_XIAOMI = "22";
	public final static String DEVICETYPE_ANDROID_UMENG = "32";
	public static final String DEVICETYPE_ANDROID_ALIYUN = "42";
	public final static String DEVICETYPE_ANDROID_MEIZU = "52";
	public final static String DEVICETYPE_ANDROID_JPUSH = "62";
	public final static String DEVICETYPE_ANDROID_OPUSH = "72";
	public final static String DEVICETYPE_ANDROID_VPUSH = "82";

	public final static String PUSHTYPE_AUTOHOME = "pushType_autohome";
	public final static String PUSHTYPE_GEXIN = "pushType_gexin";
	public final static String PUSHTYPE_ALIYUN = "pushType_aliyun";
	public final static String PUSHTYPE_UMENG = "pushType_uemng";
	public static final String PUSHTYPE_XIAOMI = "pushType_xiaomi";
	public static final String PUSHTYPE_HUAWEI = "pushType_huawei";
	public static final String PUSHTYPE_MEIZU = "pushType_meizu";
	public static final String PUSHTYPE_OPUSH = "pushType_opush";
	public static final String PUSHTYPE_VPUSH = "pushType_vpush";
	public static final String PUSHTYPE_UNKNOWN = "pushType_unknown";

	/**
	 * Each nonzero ID is a distinct power of two, so several can share one int as bit flags:
	 * ID_HUAWEI | ID_XIAOMI gives 6, and (6 & ID_XIAOMI) != 0 tests for one. ID_UNKNOWN sets no
	 * bit.
	 */
	public final static int ID_UNKNOWN = 0;
	public final static int ID_GEXIN = 1;
	public final static int ID_HUAWEI = 2;
	public final static int ID_XIAOMI = 4;
	public final static int ID_UMENG = 8;
	public final static int ID_ALIYUN = 16;
	public final static int ID_MEIZU = 32;
	public final static int ID_OPUSH = 128;
	public final static int ID_VPUSH = 256;
	public final static int ID_AUTOHOME = 0x200;
	/**
	 * A string literal, so it is inlined into callers like the other literal constants.
	 */
	public final static String GEXIN_APPID = "YOUR_GEXIN_APPID";
}
