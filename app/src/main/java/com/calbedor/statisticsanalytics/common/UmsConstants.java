/*
 * Holds the analytics SDK's shared settings and the key names used for recorded fields. Each field
 * has a private short key (such as "1", "a" or "m1") and a readable *_DEBUG key, and a public
 * mutable static field holds whichever of the two is active. setDebugMode rewrites all of those
 * fields together with uploadUrl and the debugMode flag. Code that builds records should therefore
 * read the fields after the mode is chosen, since records built before and after a switch carry
 * different names. preUrl and preUrlHttps are computed once from host during class initialization,
 * so assigning host later does not change them. The remaining fields are process-wide intervals,
 * counters and identifiers that any caller can read or overwrite.
 */
package com.calbedor.statisticsanalytics.common;

/**
 * 通用常量类
 * 
 */
public class UmsConstants {
	/**
	 * A compile-time constant, so setDebugMode never changes it, and code that references it gets
	 * the value inlined when compiled.
	 */
	public static final String UMS_VERSION = "1.1.5";
	// ============================ LOG CONSTANTS
	// ==================================
	public static long sUpdateInterval = 1000 * 60 * 5L;
	/**
	 * 30000 ms is 30 seconds. The interval above, 1000 * 60 * 5L, is 300000 ms, or five minutes.
	 * The send interval below, 1000 * 60 * 3 / 2, is evaluated in int arithmetic as 180000 / 2 =
	 * 90000 ms, or 90 seconds, and is exact because 180000 is even.
	 */
	public static long continueSessionMillis = 30000L;

	// 内存一次加载的缓存的条数，超过此数量，就要清除数据库表中已读的记录（操作系统可能会杀死应用程序，内存的数据会丢失）
	public static long umsRows = 8;
	/**
	 * Starts as an empty string rather than null, so it can be concatenated or compared without a
	 * null check until something assigns it.
	 */
	public static String sLandPageInfo = "";

	public static int sIsLandPage = 0; // 0为非入口页， 1为入口页

	/**
	 * Also starts empty rather than null; as a mutable public static, whatever one caller stores
	 * here is seen by every other caller in the process.
	 */
	public static String sMacAddress = "";

	/**
	 * These three identifiers start empty and, like the fields above, are left alone by
	 * setDebugMode.
	 */
	public static String autoshareAutoId = "";
	public static String autoshareDeviceid = "";
	public static String autoshareSubDeviceId = "";

	// 上报时间间隔
	public static long umsSendInterval = 1000 * 60 * 3 / 2;

	// 请求时候的增加的no值，系统从1,2,3...这样增加
	public static volatile long umsIncreNo = 1;

	// true使用http， false使用https
	public static boolean isAppUseHttp = false;

	//用于区分debug开关
	public static boolean debugMode = false;

	/**
	 * umsagent请求的次数 1次，2次
	 */
	public static int requestCount = 1;

	/**
	 * The type tags are final constants with no debug counterpart, so they keep the same value
	 * whichever mode setDebugMode selects.
	 */
	public static final String TYPE_POST_ACTIVITY_INFO = "activityInfo";
	public static final String TYPE_POST_EVENT_INFO = "eventInfo";
	public static final String TYPE_POST_SDK_INFO = "sdkInfo";
	public static final String TYPE_POST_NOW_INFO = "nowInfo";
	public static final String TYPE_POST_ERROR_INFO = "errorInfo";

	/**
	 * The same holds for this tag; it is not one of the fields swapped by setDebugMode.
	 */
	public static final String TYPE_POST_CLIENT_DATA = "clientData";

	/** ums数据上传服务器域名 */
	public static String host = "collect.app.example";
	/**
	 * 上传地址（非https），data gate地址
	 */
	public static String preUrl = "http://" + host + "/";
	/**
	 * 上传地址（https），data gate地址
	 */
	public static String preUrlHttps = "https://" + host + "/";

	/**
	 * 更新配置地址
	 */
	private static final String URL_APPCONFIG = "app_config_update";

	/** 更新配置地址 */
	public static String appconfigurl = URL_APPCONFIG;

	/**
	 * 上传 地址
	 */
	private static final String URL_UPLOADURL = "app_log_upload";

	/**
	 * debug 上传地址
	 */
	private static final String URL_UPLOADURL_DEBUG = "app_log_upload_debug";

	/**
	 * 上传 地址， data gate地址
	 */
	public static String uploadUrl = URL_UPLOADURL;

	/**
	 * appkey，app下的唯一key
	 */
	private static final String KEY_APPKEY = "1";
	/**
	 * Release keys are private while their debug counterparts are public. Outside code can
	 * therefore name a debug key directly, but it reaches a release key only through the mutable
	 * field below. That field holds the release key until setDebugMode(true) is called.
	 */
	public static final String KEY_APPKEY_DEBUG = "appkey";

	/**
	 * appkey，app下的唯一key
	 */
	public static String appkey = KEY_APPKEY;

	/**
	 * 渠道id
	 */
	private static final String KEY_CHANNELID = "2";
	/**
	 * Same pattern: channelid starts as the short key "2" and becomes "channelid" in debug mode.
	 */
	public static final String KEY_CHANNELID_DEBUG = "channelid";

	/**
	 * 渠道id
	 */
	public static String channelid = KEY_CHANNELID;

	/**
	 * 设备id，设备的唯一标识
	 */
	private static final String KEY_DEVICEID = "3";
	public static final String KEY_DEVICEID_DEBUG = "deviceid";

	/**
	 * 设备id，设备的唯一标识
	 */
	public static String deviceid = KEY_DEVICEID;

	/**
	 * 每次启动app，生成一个随机的session id
	 */
	private static final String KEY_SESSIONID = "4";
	/**
	 * Only the key for the session id switches here, between "4" and "sessionid"; the session id
	 * value itself is not stored in this class.
	 */
	public static final String KEY_SESSIONID_DEBUG = "sessionid";

	/**
	 * 每次启动app，生成一个随机的session id
	 */
	public static String sessionid = KEY_SESSIONID;

	/**
	 * 版本号
	 */
	public static final String KEY_VERSION_DEBUG = "version";

	/**
	 * Here the release key is declared after its debug key. The order does not matter, because
	 * both are compile-time constant strings, and the field version that uses them is initialized
	 * later in textual order.
	 */
	private static final String KEY_VERSION = "5";

	/**
	 * 版本号
	 */
	public static String version = KEY_VERSION;

	/**
	 * 系统时间，启动时候的时间，时间戳，精确到毫秒
	 */
	private static final String KEY_STARTTIME = "6";
	public static final String KEY_STARTTIME_DEBUG = "starttime";

	/**
	 * 系统时间，启动时候的时间，时间戳，精确到毫秒
	 */
	public static String starttime = KEY_STARTTIME;

	/**
	 * 系统时间，停止时候的时间，时间戳，精确到毫秒
	 */
	private static final String KEY_ENDTIME = "7";
	public static final String KEY_ENDTIME_DEBUG = "endtime";

	/**
	 * 系统时间，停止时候的时间，时间戳，精确到毫秒
	 */
	public static String endtime = KEY_ENDTIME;

	/**
	 * 交互类型，用来区分是 app活动，错误，sdkinfo，用户基本信息
	 */
	private static final String KEY_ACTIVITY = "8";
	public static final String KEY_ACTIVITY_DEBUG = "activity";

	/**
	 * 交互类型，用来区分是 app活动，错误，sdkinfo，用户基本信息
	 */
	public static String activity = KEY_ACTIVITY;

	/**
	 * 交互事件id，定义的事件id
	 */
	private static final String KEY_EVENTID = "9";
	public static final String KEY_EVENTID_DEBUG = "eventid";

	/**
	 * 交互事件id，定义的事件id
	 */
	public static String eventid = KEY_EVENTID;

	/**
	 * 自定义参数1
	 */
	private static final String KEY_CUSTARGV1 = "o";
	/**
	 * The ten custom-argument fields use the single letters "o" through "x" as release keys and
	 * "custargv1" to "custargv10" as debug keys. A new field must not reuse one of these letters,
	 * or two fields would share one name.
	 */
	public static final String KEY_CUSTARGV1_DEBUG = "custargv1";

	/**
	 * 自定义参数1
	 */
	public static String custargv1 = KEY_CUSTARGV1;

	/**
	 * 自定义参数2
	 */
	private static final String KEY_CUSTARGV2 = "p";
	public static final String KEY_CUSTARGV2_DEBUG = "custargv2";

	/**
	 * 自定义参数2
	 */
	public static String custargv2 = KEY_CUSTARGV2;

	/**
	 * 自定义参数3
	 */
	private static final String KEY_CUSTARGV3 = "q";
	public static final String KEY_CUSTARGV3_DEBUG = "custargv3";

	/**
	 * 自定义参数3
	 */
	public static String custargv3 = KEY_CUSTARGV3;

	/**
	 * 自定义参数4
	 */
	private static final String KEY_CUSTARGV4 = "r";
	public static final String KEY_CUSTARGV4_DEBUG = "custargv4";

	/**
	 * 自定义参数4
	 */
	public static String custargv4 = KEY_CUSTARGV4;

	/**
	 * 自定义参数5
	 */
	private static final String KEY_CUSTARGV5 = "s";
	public static final String KEY_CUSTARGV5_DEBUG = "custargv5";

	/**
	 * 自定义参数5
	 */
	public static String custargv5 = KEY_CUSTARGV5;

	/**
	 * 自定义参数6
	 */
	private static final String KEY_CUSTARGV6 = "t";
	public static final String KEY_CUSTARGV6_DEBUG = "custargv6";

	/**
	 * 自定义参数6
	 */
	public static String custargv6 = KEY_CUSTARGV6;

	/**
	 * 自定义参数7
	 */
	private static final String KEY_CUSTARGV7 = "u";
	public static final String KEY_CUSTARGV7_DEBUG = "custargv7";

	/**
	 * 自定义参数7
	 */
	public static String custargv7 = KEY_CUSTARGV7;

	/**
	 * 自定义参数8
	 */
	private static final String KEY_CUSTARGV8 = "v";
	public static final String KEY_CUSTARGV8_DEBUG = "custargv8";

	/**
	 * 自定义参数8
	 */
	public static String custargv8 = KEY_CUSTARGV8;

	/**
	 * 自定义参数9
	 */
	private static final String KEY_CUSTARGV9 = "w";
	public static final String KEY_CUSTARGV9_DEBUG = "custargv9";

	/**
	 * 自定义参数9
	 */
	public static String custargv9 = KEY_CUSTARGV9;

	/**
	 * 自定义参数10
	 */
	private static final String KEY_CUSTARGV10 = "x";
	public static final String KEY_CUSTARGV10_DEBUG = "custargv10";

	/**
	 * 自定义参数10
	 */
	public static String custargv10 = KEY_CUSTARGV10;

	/**
	 * 手机分辨率
	 */
	private static final String KEY_RESOLUTION = "a";
	/**
	 * Device-description fields use the letters "a" to "h". These are different strings from the
	 * two-character keys further down, such as "a1" or "h1", so the two groups do not clash.
	 */
	public static final String KEY_RESOLUTION_DEBUG = "resolution";

	/**
	 * 手机分辨率
	 */
	public static String resolution = KEY_RESOLUTION;

	/**
	 * 手机型号
	 */
	private static final String KEY_DEVICENAME = "b";
	public static final String KEY_DEVICENAME_DEBUG = "devicename";

	/**
	 * 手机型号
	 */
	public static String devicename = KEY_DEVICENAME;

	/**
	 * 操作系统 android
	 */
	private static final String KEY_PLATFORM = "c";
	public static final String KEY_PLATFORM_DEBUG = "platform";

	/**
	 * 操作系统 android
	 */
	public static String platform = KEY_PLATFORM;

	/**
	 * 操作系统版本
	 */
	private static final String KEY_OS_VERSION = "d";
	/**
	 * This debug name keeps its underscore ("os_version"), unlike most debug names, which are
	 * written without separators; sdk_version below does the same.
	 */
	public static final String KEY_OS_VERSION_DEBUG = "os_version";

	/**
	 * 操作系统版本
	 */
	public static String os_version = KEY_OS_VERSION;

	/**
	 * app语言
	 */
	private static final String KEY_LANGUAGE = "e";
	public static final String KEY_LANGUAGE_DEBUG = "language";

	/**
	 * app语言
	 */
	public static String language = KEY_LANGUAGE;

	/**
	 * app网络
	 */
	private static final String KEY_NETWORK = "f";
	public static final String KEY_NETWORK_DEBUG = "network";

	/**
	 * app网络
	 */
	public static String network = KEY_NETWORK;

	/**
	 * 用户id
	 */
	private static final String KEY_USERID = "g";
	public static final String KEY_USERID_DEBUG = "userid";

	/**
	 * 用户id
	 */
	public static String userid = KEY_USERID;

	/**
	 * 是否越狱。0未越狱，1越狱
	 */
	private static final String KEY_IS_JAIL_BROKEN = "h";
	/**
	 * The field is isJailBroken, but its debug name is all lower case, "isjailbroken".
	 */
	public static final String KEY_IS_JAIL_BROKEN_DEBUG = "isjailbroken";

	/**
	 * 是否越狱。0未越狱，1越狱
	 */
	public static String isJailBroken = KEY_IS_JAIL_BROKEN;

	/**
	 * 错误信息
	 */
	private static final String KEY_STACKTRACE = "un";
	/**
	 * Short keys are not all one character long: this one is "un", a different key from "u", which
	 * custargv7 uses.
	 */
	public static final String KEY_STACKTRACE_DEBUG = "stacktrace";

	/**
	 * 错误信息
	 */
	public static String stacktrace = KEY_STACKTRACE;

	/**
	 * 上传时间
	 */
	private static final String KEY_UPLOAD_TIME = "i";
	public static final String KEY_UPLOAD_TIME_DEBUG = "uploadtime";

	/**
	 * 上传时间
	 */
	public static String uploadtime = KEY_UPLOAD_TIME;

	/**
	 * 纬度
	 */
	private static final String KEY_LATITUDE = "j";
	public static final String KEY_LATITUDE_DEBUG = "latitude";

	/**
	 * 纬度
	 */
	public static String latitude = KEY_LATITUDE;

	/**
	 * 经度
	 */
	private static final String KEY_LONGITUDE = "k";
	public static final String KEY_LONGITUDE_DEBUG = "longitude";

	/**
	 * 经度
	 */
	public static String longitude = KEY_LONGITUDE;

	/**
	 * 消息id，用来标识唯一性，便于服务端统计
	 */
	private static final String KEY_MESSAGE_ID = "l";
	public static final String KEY_MESSAGE_ID_DEBUG = "messageid";

	/**
	 * 消息id，用来标识唯一性，便于服务端统计
	 */
	public static String messageid = KEY_MESSAGE_ID;

	/**
	 * 每个设备的id，用来标识唯一性，便于服务端统计
	 */
	private static final String KEY_SUB_DEVICE_ID = "m";
	public static final String KEY_SUB_DEVICE_ID_DEBUG = "subdeviceid";

	/**
	 * 每个设备的id，用来标识唯一性，便于服务端统计
	 */
	public static String subdeviceid = KEY_SUB_DEVICE_ID;

	/**
	 * sdk版本
	 */
	private static final String KEY_SDK_VERSION = "n";
	public static final String KEY_SDK_VERSION_DEBUG = "sdk_version";

	/**
	 * sdk版本
	 */
	public static String sdk_version = KEY_SDK_VERSION;

	/**
	 * 用户自定义参数三方ID，用来识别的唯一性，便于服务端统
	 */
	private static final String KEY_THIRD_DEVICE_ID = "y";
	public static final String KEY_THIRD_DEVICE_ID_DEBUG = "thirddeviceid";

	/**
	 * 用户自定义参数三方ID，用来识别的唯一性，便于服务端统
	 */
	public static String thirddeviceid = KEY_THIRD_DEVICE_ID;

	/**
	 * 用户mac地址
	 */
	private static final String KEY_MAC_ADDRESS = "z";
	public static final String KEY_MAC_ADDRESS_DEBUG = "macaddress";

	/**
	 * 用户mac地址
	 */
	public static String mac_address = KEY_MAC_ADDRESS;

	/**
	 * 该交互事件发生时的自增序号
	 */
	private static final String KEY_NO = "m1";
	/**
	 * "m1" here and "m" for subdeviceid are separate keys; the same holds for other
	 * letter-and-digit pairs, such as "o" and "o1".
	 */
	public static final String KEY_NO_DEBUG = "no";

	/**
	 * 该交互事件发生时的自增序号
	 */
	public static String no = KEY_NO;

	/**
	 * 页面id
	 */
	private static final String KEY_CONTENT_ID = "o1";
	public static final String KEY_CONTENT_ID_DEBUG = "contentid";

	/**
	 * 页面id
	 */
	public static String content_id = KEY_CONTENT_ID;

	/**
	 * 自定义参数
	 */
	private static final String KEY_CUST_ARGV = "p1";
	public static final String KEY_CUST_ARGV_DEBUG = "custargv";

	/**
	 * 自定义参数
	 */
	public static String cust_argv = KEY_CUST_ARGV;

	/**
	 * 用户变量1
	 */
	private static final String KEY_USER_VAR = "a1";
	public static final String KEY_USER_VAR_DEBUG = "uvar";

	/**
	 * 用户变量1
	 */
	public static String uvar = KEY_USER_VAR;

	/**
	 * 用户手机运营商
	 */
	private static final String KEY_OPERATOR = "b1";
	public static final String KEY_OPERATOR_DEBUG = "operator";

	/**
	 * 用户手机运营商
	 */
	public static String operator = KEY_OPERATOR;

	/**
	 * iphone手机唯一UDID
	 */
	private static final String KEY_IDFV = "c1";
	public static final String KEY_IDFV_DEBUG = "idfv";

	/**
	 * iphone手机唯一UDID
	 */
	public static String idfv = KEY_IDFV;

	/**
	 * IMSI(中国移动的)46000 46002 (中国联通的)46001 (中国电信的)46003
	 */
	private static final String KEY_IMSI = "d1";
	public static final String KEY_IMSI_DEBUG = "imsi";

	/**
	 * IMSI(中国移动的)46000 46002 (中国联通的)46001 (中国电信的)46003
	 */
	public static String imsi = KEY_IMSI;

	/**
	 * 初始化it安装时入口（无规则）
	 */
	private static final String KEY_LOCAL_ZONE = "e1";
	public static final String KEY_LOCAL_ZONE_DEBUG = "local";

	/**
	 * 初始化it安装时入口（无规则）
	 */
	public static String local = KEY_LOCAL_ZONE;

	/**
	 * 是否打开蓝牙 1是的 0：不是
	 */
	private static final String KEY_BLUETOOTH = "f1";
	public static final String KEY_BLUETOOTH_DEBUG = "bluetooth";

	/**
	 * 是否打开蓝牙 1是的 0：不是
	 */
	public static String bluetooth = KEY_BLUETOOTH;

	/**
	 * 电池充电状态（常量），0：未充电 1：充电
	 */
	private static final String KEY_CHARGESTATUS = "y1";
	public static final String KEY_CHARGESTATUS_DEBUG = "chargestatus";

	/**
	 * 电池充电状态（常量），0：未充电 1：充电
	 */
	public static String chargestatus = KEY_CHARGESTATUS;

	/**
	 * 电池电量（常量）
	 */
	private static final String KEY_ELECTRICITY = "g1";
	public static final String KEY_ELECTRICITY_DEBUG = "electricity";

	/**
	 * 电池电量（常量）
	 */
	public static String electricity = KEY_ELECTRICITY;

	/**
	 * 横竖屏（常量）0：表示竖屏 1：表示横屏，2：表示方形
	 */
	private static final String KEY_LANDSCAPE = "h1";
	public static final String KEY_LANDSCAPE_DEBUG = "landscape";

	/**
	 * 横竖屏（常量）0：表示竖屏 1：表示横屏，2：表示方形
	 */
	public static String landscape = KEY_LANDSCAPE;

	/**
	 * 耳机（常量）0：无 1：低音量 2：高音量
	 */
	private static final String KEY_HEADSET = "i1";
	public static final String KEY_HEADSET_DEBUG = "headset";

	/**
	 * 耳机（常量）0：无 1：低音量 2：高音量
	 */
	public static String headset = KEY_HEADSET;

	/**
	 * WIFI名称（常量）
	 */
	private static final String KEY_WIFI_SSID = "j1";
	public static final String KEY_WIFI_SSID_DEBUG = "wifissid";

	/**
	 * WIFI名称（常量）
	 */
	public static String wifissid = KEY_WIFI_SSID;

	/**
	 * WIFI Mac 地址（常量）
	 */
	private static final String KEY_WIFI_BSSID = "x1";
	public static final String KEY_WIFI_BSSID_DEBUG = "wifibssid";

	/**
	 * WIFI Mac 地址
	 */
	public static String wifibssid = KEY_WIFI_BSSID;

	/**
	 * notification触发
	 */
	private static final String KEY_NOTIFICATION_TYPE = "s1";
	public static final String KEY_NOTIFICATION_TYPE_DEBUG = "notificationtype";

	/**
	 * notification触发
	 */
	public static String notificationtype = KEY_NOTIFICATION_TYPE;

	/**
	 * *抓外面链接，来源url
	 */
	private static final String KEY_REF_OUT_URL = "k1";
	/**
	 * The field is ref_url, but its debug name is "refouturl". The recorded names come from the
	 * constants, not from the field names.
	 */
	public static final String KEY_REF_OUT_URL_DEBUG = "refouturl";

	/**
	 * 抓外面链接，来源url
	 */
	public static String ref_url = KEY_REF_OUT_URL;

	/**
	 * 抓外面链接，true来自外面的连接，false不是外面链接
	 */
	private static final String KEY_IS_LANDPAGE = "l1";
	public static final String KEY_IS_LANDPAGE_DEBUG = "islandpage";

	/**
	 * 抓外面链接，true来自外面的连接，false不是外面链接
	 */
	public static String is_landpage = KEY_IS_LANDPAGE;

	/**
	 * 抓外面链接，如果是广告链接，存入此参数
	 */
	private static final String KEY_LANDPAGE_INFO = "c2";
	public static final String KEY_LANDPAGE_INFO_DEBUG = "landpageinfo";

	/**
	 * 抓外面链接，如果是广告链接，存入此参数
	 */
	public static String landpage_info = KEY_LANDPAGE_INFO;

	/**
	 * 点击事件 ，eventid
	 */
	private static final String KEY_REF_CLICK_EVENT_ID = "q1";
	public static final String KEY_REF_CLICK_EVENT_ID_DEBUG = "refclickeventid";

	/**
	 * 点击事件 ，eventid
	 */
	public static String ref_click_event_id = KEY_REF_CLICK_EVENT_ID;

	/**
	 * 点击事件，contentid
	 */
	private static final String KEY_REF_CLICK_CONTENT_ID = "d2";
	public static final String KEY_REF_CLICK_CONTENT_ID_DEBUG = "refclickcontentid";

	/**
	 * 点击事件，contentid
	 */
	public static String ref_click_content_id = KEY_REF_CLICK_CONTENT_ID;

	/**
	 * 点击事件，messid
	 */
	private static final String KEY_REF_CLICK_MESSAGE_ID = "n1";
	public static final String KEY_REF_CLICK_MESSAGE_ID_DEBUG = "refclickmessageid";

	/**
	 * 点击事件，messid
	 */
	public static String ref_click_message_id = KEY_REF_CLICK_MESSAGE_ID;

	/**
	 * 来源的pv，eventid
	 */
	private static final String KEY_REF_PV_EVENT_ID = "t1";
	public static final String KEY_REF_PV_EVENT_ID_DEBUG = "refpveventid";

	/**
	 * 来源的pv，eventid
	 */
	public static String ref_pv_event_id = KEY_REF_PV_EVENT_ID;

	/**
	 * 来源的pv，contentid
	 */
	private static final String KEY_REF_PV_CONTENT_ID = "u1";
	public static final String KEY_REF_PV_CONTENT_ID_DEBUG = "refpvcontentid";

	/**
	 * 来源的pv，contentid
	 */
	public static String ref_pv_content_id = KEY_REF_PV_CONTENT_ID;

	/**
	 * 来源的pv，messageid
	 */
	private static final String KEY_REF_PV_MESSAGE_ID = "v1";
	public static final String KEY_REF_PV_MESSAGE_ID_DEBUG = "refpvmessageid";

	/**
	 * 来源的pv，messageid
	 */
	public static String ref_pv_message_id = KEY_REF_PV_MESSAGE_ID;

	/**
	 * *日志类型：其他1 供所有系统使用，正常log2 all-in-one专用，插件log3 游记专用，卡片log4 分销系统，众测log5 经销商系统6
	 */
	private static final String KEY_LOG_TYPE = "w1";
	public static final String KEY_LOG_TYPE_DEBUG = "logtype";

	/**
	 * *日志类型：其他1 供所有系统使用，正常log2 all-in-one专用，插件log3 游记专用，卡片log4 分销系统，众测log5 经销商系统6
	 */
	public static String log_type = KEY_LOG_TYPE;

	/**
	 * 日志分类，供客户端，webview用
	 */
	private static final String KEY_LOG_CATEGORY = "b2";
	public static final String KEY_LOG_CATEGORY_DEBUG = "logcategory";

	/**
	 * 日志分类，供客户端，webview用
	 */
	public static String logcategory = KEY_LOG_CATEGORY;

	/**
	 * 基本扩展字段，json格式
	 */
	private static final String KEY_BASE_EXPANDED = "r1";
	/**
	 * Likewise, baseexpand takes the debug name "baseexpanded".
	 */
	public static final String KEY_BASE_EXPANDED_DEBUG = "baseexpanded";

	/**
	 * 基本扩展字段，json格式
	 */
	public static String baseexpand = KEY_BASE_EXPANDED;

	/**
	 * showID数据类别1：广告0：无广告
	 */
	private static final String KEY_SHOW_TYPE = "z1";
	public static final String KEY_SHOW_TYPE_DEBUG = "showtype";

	/**
	 * showID数据类别1：广告0：无广告
	 */
	public static String showtype = KEY_SHOW_TYPE;

	/**
	 * showID数据
	 */
	private static final String KEY_SHOW_ID = "a2";
	public static final String KEY_SHOW_ID_DEBUG = "showid";

	/**
	 * showID数据
	 */
	public static String showid = KEY_SHOW_ID;

	/**
	 * 统计数据
	 */
	private static final String KEY_STATISTICS_DATA = "k2";
	/**
	 * The debug name here is "topicdata", which is not a form of the field name statistics_data,
	 * so in debug mode this field is recorded under that name.
	 */
	public static final String KEY_STATISTICS_DATA_DEBUG = "topicdata";

	/**
	 * 统计数据
	 */
	public static String statistics_data = KEY_STATISTICS_DATA;

	/**
	 * infos
	 */
	private static final String KEY_SDK_INFOS = "e2";
	/**
	 * From here on the debug keys are private as well, so these six debug names take effect only
	 * through their mutable fields after setDebugMode(true).
	 */
	private static final String KEY_SDK_INFOS_DEBUG = "infos";

	/**
	 * infos
	 */
	public static String sdkinfos = KEY_SDK_INFOS;

	/**
	 * errors
	 */
	private static final String KEY_SDK_ERRORS = "f2";
	private static final String KEY_SDK_ERRORS_DEBUG = "errors";

	/**
	 * errors
	 */
	public static String sdkerros = KEY_SDK_ERRORS;

	/**
	 * Inventory
	 */
	private static final String KEY_SDK_INVENTORY = "g2";
	private static final String KEY_SDK_INVENTORY_DEBUG = "inventory";

	/**
	 * Inventory
	 */
	public static String sdkinventory = KEY_SDK_INVENTORY;

	/**
	 * 整个ums sdk的数据请求总次数
	 */
	private static final String KEY_NETWORK_REQUEST_NUM = "h2";
	private static final String KEY_NETWORK_REQUEST_NUM_DEBUG = "networkrequestnum";

	/**
	 * 整个ums sdk的数据请求总次数
	 */
	public static String networkrequestnum = KEY_NETWORK_REQUEST_NUM;

	/**
	 * 本地的ums的缓存的数量
	 */
	private static final String KEY_SDK_CACHE_SIZE = "i2";
	private static final String KEY_SDK_CACHE_SIZE_DEBUG = "cachesize";

	/**
	 * 本地的ums的缓存的数量
	 */
	public static String sdkcachesize = KEY_SDK_CACHE_SIZE;

	/**
	 * 刷新场景配置信息（包括入口页）
	 */
	private static final String KEY_FLUSH_SCENE_INFO = "j2";
	private static final String KEY_FLUSH_SCENE_INFO_DEBUG = "flushsceneinfo";

	/**
	 * 刷新场景配置信息（包括入口页）
	 */
	public static String flushsceneinfo = KEY_FLUSH_SCENE_INFO;

	/**
	 * 设置postlog使用的debug模式
	 */
	public static void setDebugMode(boolean debugMode) {
		// The parameter shadows the static field of the same name, so this test reads the
		// argument. The branch taken replaces the whole key set at once, with no partial switch.
		if(debugMode){
			// The class qualifier is required: a bare debugMode = true would assign the parameter
			// and leave the static flag unchanged.
			UmsConstants.debugMode = true;
			// Only uploadUrl changes endpoint here; appconfigurl, host, preUrl and preUrlHttps
			// keep their values in both modes.
			uploadUrl = URL_UPLOADURL_DEBUG;
			// Each assignment pairs one mutable field with its debug constant. Both branches must
			// list the same fields; a field left out of one branch would keep the previous mode's
			// name after a switch.
			appkey = KEY_APPKEY_DEBUG;
			channelid = KEY_CHANNELID_DEBUG;
			deviceid = KEY_DEVICEID_DEBUG;
			sessionid = KEY_SESSIONID_DEBUG;
			version = KEY_VERSION_DEBUG;
			starttime = KEY_STARTTIME_DEBUG;
			endtime = KEY_ENDTIME_DEBUG;
			activity = KEY_ACTIVITY_DEBUG;
			eventid = KEY_EVENTID_DEBUG;
			// Example: after setDebugMode(true), custargv1 reads "custargv1"; after
			// setDebugMode(false), it reads "o" again.
			custargv1 = KEY_CUSTARGV1_DEBUG;
			custargv2 = KEY_CUSTARGV2_DEBUG;
			custargv3 = KEY_CUSTARGV3_DEBUG;
			custargv4 = KEY_CUSTARGV4_DEBUG;
			custargv5 = KEY_CUSTARGV5_DEBUG;
			custargv6 = KEY_CUSTARGV6_DEBUG;
			custargv7 = KEY_CUSTARGV7_DEBUG;
			custargv8 = KEY_CUSTARGV8_DEBUG;
			custargv9 = KEY_CUSTARGV9_DEBUG;
			custargv10 = KEY_CUSTARGV10_DEBUG;
			resolution = KEY_RESOLUTION_DEBUG;
			devicename = KEY_DEVICENAME_DEBUG;
			platform = KEY_PLATFORM_DEBUG;
			os_version = KEY_OS_VERSION_DEBUG;
			language = KEY_LANGUAGE_DEBUG;
			network = KEY_NETWORK_DEBUG;
			userid = KEY_USERID_DEBUG;
			stacktrace = KEY_STACKTRACE_DEBUG;
			uploadtime = KEY_UPLOAD_TIME_DEBUG;
			latitude = KEY_LATITUDE_DEBUG;
			longitude = KEY_LONGITUDE_DEBUG;
			messageid = KEY_MESSAGE_ID_DEBUG;
			subdeviceid = KEY_SUB_DEVICE_ID_DEBUG;
			sdk_version = KEY_SDK_VERSION_DEBUG;
			thirddeviceid = KEY_THIRD_DEVICE_ID_DEBUG;
			mac_address = KEY_MAC_ADDRESS_DEBUG;
			// The field no switches from "m1" to "no". It holds a key name and is separate from
			// the umsIncreNo counter, which this method does not touch.
			no = KEY_NO_DEBUG;
			content_id = KEY_CONTENT_ID_DEBUG;
			cust_argv = KEY_CUST_ARGV_DEBUG;
			uvar = KEY_USER_VAR_DEBUG;
			operator = KEY_OPERATOR_DEBUG;
			idfv = KEY_IDFV_DEBUG;
			imsi = KEY_IMSI_DEBUG;
			local = KEY_LOCAL_ZONE_DEBUG;
			bluetooth = KEY_BLUETOOTH_DEBUG;
			chargestatus = KEY_CHARGESTATUS_DEBUG;
			electricity = KEY_ELECTRICITY_DEBUG;
			landscape = KEY_LANDSCAPE_DEBUG;
			headset = KEY_HEADSET_DEBUG;
			wifissid = KEY_WIFI_SSID_DEBUG;
			wifibssid = KEY_WIFI_BSSID_DEBUG;
			isJailBroken = KEY_IS_JAIL_BROKEN_DEBUG;
			notificationtype = KEY_NOTIFICATION_TYPE_DEBUG;
			ref_url = KEY_REF_OUT_URL_DEBUG;
			is_landpage = KEY_IS_LANDPAGE_DEBUG;
			landpage_info = KEY_LANDPAGE_INFO_DEBUG;
			ref_click_event_id = KEY_REF_CLICK_EVENT_ID_DEBUG;
			ref_click_content_id = KEY_REF_CLICK_CONTENT_ID_DEBUG;
			ref_click_message_id = KEY_REF_CLICK_MESSAGE_ID_DEBUG;
			ref_pv_event_id = KEY_REF_PV_EVENT_ID_DEBUG;
			ref_pv_content_id = KEY_REF_PV_CONTENT_ID_DEBUG;
			ref_pv_message_id = KEY_REF_PV_MESSAGE_ID_DEBUG;
			log_type = KEY_LOG_TYPE_DEBUG;
			logcategory = KEY_LOG_CATEGORY_DEBUG;
			baseexpand = KEY_BASE_EXPANDED_DEBUG;
			showtype = KEY_SHOW_TYPE_DEBUG;
			showid = KEY_SHOW_ID_DEBUG;
			statistics_data = KEY_STATISTICS_DATA_DEBUG;
			// These last six fields take debug constants that are private, so this method is the
			// only code in the class that puts them into effect.
			sdkinfos = KEY_SDK_INFOS_DEBUG;
			sdkerros = KEY_SDK_ERRORS_DEBUG;
			sdkinventory = KEY_SDK_INVENTORY_DEBUG;
			networkrequestnum = KEY_NETWORK_REQUEST_NUM_DEBUG;
			sdkcachesize = KEY_SDK_CACHE_SIZE_DEBUG;
			flushsceneinfo = KEY_FLUSH_SCENE_INFO_DEBUG;
		}else{
			// The else branch restores exactly the values the field initializers give at class
			// load, so calling setDebugMode(false) before any switch changes nothing.
			UmsConstants.debugMode = false;
			// The release endpoint name, matching the initial value of uploadUrl.
			uploadUrl = URL_UPLOADURL;
			appkey = KEY_APPKEY;
			channelid = KEY_CHANNELID;
			deviceid = KEY_DEVICEID;
			sessionid = KEY_SESSIONID;
			version = KEY_VERSION;
			starttime = KEY_STARTTIME;
			endtime = KEY_ENDTIME;
			activity = KEY_ACTIVITY;
			eventid = KEY_EVENTID;
			custargv1 = KEY_CUSTARGV1;
			custargv2 = KEY_CUSTARGV2;
			custargv3 = KEY_CUSTARGV3;
			custargv4 = KEY_CUSTARGV4;
			custargv5 = KEY_CUSTARGV5;
			custargv6 = KEY_CUSTARGV6;
			custargv7 = KEY_CUSTARGV7;
			custargv8 = KEY_CUSTARGV8;
			custargv9 = KEY_CUSTARGV9;
			custargv10 = KEY_CUSTARGV10;
			resolution = KEY_RESOLUTION;
			devicename = KEY_DEVICENAME;
			platform = KEY_PLATFORM;
			os_version = KEY_OS_VERSION;
			language = KEY_LANGUAGE;
			network = KEY_NETWORK;
			userid = KEY_USERID;
			stacktrace = KEY_STACKTRACE;
			uploadtime = KEY_UPLOAD_TIME;
			latitude = KEY_LATITUDE;
			longitude = KEY_LONGITUDE;
			messageid = KEY_MESSAGE_ID;
			subdeviceid = KEY_SUB_DEVICE_ID;
			sdk_version = KEY_SDK_VERSION;
			thirddeviceid = KEY_THIRD_DEVICE_ID;
			mac_address = KEY_MAC_ADDRESS;
			no = KEY_NO;
			content_id = KEY_CONTENT_ID;
			cust_argv = KEY_CUST_ARGV;
			uvar = KEY_USER_VAR;
			operator = KEY_OPERATOR;
			idfv = KEY_IDFV;
			imsi = KEY_IMSI;
			local = KEY_LOCAL_ZONE;
			bluetooth = KEY_BLUETOOTH;
			chargestatus = KEY_CHARGESTATUS;
			electricity = KEY_ELECTRICITY;
			landscape = KEY_LANDSCAPE;
			headset = KEY_HEADSET;
			wifissid = KEY_WIFI_SSID;
			wifibssid = KEY_WIFI_BSSID;
			isJailBroken = KEY_IS_JAIL_BROKEN;
			notificationtype = KEY_NOTIFICATION_TYPE;
			ref_url = KEY_REF_OUT_URL;
			is_landpage = KEY_IS_LANDPAGE;
			landpage_info = KEY_LANDPAGE_INFO;
			ref_click_event_id = KEY_REF_CLICK_EVENT_ID;
			ref_click_content_id = KEY_REF_CLICK_CONTENT_ID;
			ref_click_message_id = KEY_REF_CLICK_MESSAGE_ID;
			ref_pv_event_id = KEY_REF_PV_EVENT_ID;
			ref_pv_content_id = KEY_REF_PV_CONTENT_ID;
			ref_pv_message_id = KEY_REF_PV_MESSAGE_ID;
			log_type = KEY_LOG_TYPE;
			logcategory = KEY_LOG_CATEGORY;
			baseexpand = KEY_BASE_EXPANDED;
			showtype = KEY_SHOW_TYPE;
			showid = KEY_SHOW_ID;
			statistics_data = KEY_STATISTICS_DATA;
			sdkinfos = KEY_SDK_INFOS;
			sdkerros = KEY_SDK_ERRORS;
			sdkinventory = KEY_SDK_INVENTORY;
			networkrequestnum = KEY_NETWORK_REQUEST_NUM;
			sdkcachesize = KEY_SDK_CACHE_SIZE;
			// This is the last of the swapped fields. A new key field needs a line in both
			// branches, in addition to its two constants and its initializer.
			flushsceneinfo = KEY_FLUSH_SCENE_INFO;
		}

		
	}

}
