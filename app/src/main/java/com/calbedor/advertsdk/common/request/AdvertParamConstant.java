/*
 * Holds the query-parameter names an advert request is built from. Each constant is only the key
 * string sent to the server, and the values are supplied by whoever fills the request map.
 */
package com.calbedor.advertsdk.common.request;

/**
 * The string values are wire names, so changing one changes what the server receives, while the
 * constant names can be renamed freely. Some keys are also written as literals elsewhere:
 * AdvertRequestUtil reads "city" and "gps_city" directly instead of PARAM_CITY and PARAM_GPS_CITY,
 * so changing either value here would quietly break the city fallback there. Constants must stay
 * unique in value, since two keys with the same string would overwrite each other in the parameter
 * HashMap.
 */
public class AdvertParamConstant {
  // 版本号
  public static final String PARAM_V = "v";
  // sdk版本号
  public static final String PARAM_SDKV = "sdkv";
  // 应用包名
  public static final String PARAM_PKGNAME = "pkgname";
  // 广告位ID
  public static final String PARAM_AREAID = "areaid";
  // aaid
  public static final String PARAM_AAID = "aaid";
  // 车系ID
  public static final String PARAM_SERIES = "series";
  // 品牌ID
  public static final String PARAM_BRAND = "brand";
  // 车型ID
  public static final String PARAM_SPEC = "spec";
  // 经销商ID
  public static final String PARAM_DEALER = "dealer";
  // loadid
  public static final String PARAM_LOAD_ID = "loadid";
  // 页面ID
  public static final String PARAM_PAGE_ID = "pageid";
  // 平台
  public static final String PARAM_PLATFORM = "platform";
  // 省份ID
  public static final String PARAM_PROVINCE = "province";
  // 城市id
  public static final String PARAM_CITY = "city";
  // 等级
  public static final String PARAM_LEVEL = "level";
  // setfilter
  public static final String PARAM_SET_FILTER = "setfilter";
  // 是否列表页
  public static final String PARAM_IS_LISTMODEL = "islistmodel";
  // 纬度
  public static final String PARAM_LAT = "lat";
  // 经度
  public static final String PARAM_LNG = "lng";
  // 网络连接类型
  public static final String PARAM_CONN = "conn";
  // a
  public static final String PARAM_A = "a";
  // pm
  public static final String PARAM_PM = "pm";
  // sou
  public static final String PARAM_SOU = "sou";
  // GPS城市 gps_city
  public static final String PARAM_GPS_CITY = "gps_city";
  // 网络id networkid
  public static final String PARAM_NETWORK_ID = "networkid";
  // 系统版本 os_version
  public static final String PARAM_OS_VERSION = "os_version";
  // 机器品牌devicebrand
  public static final String PARAM_DEVICE_BRAND = "devicebrand";
  // 机器model devicemodel
  public static final String PARAM_DEVICE_MODEL = "devicemodel";
  // 是否重试 isretry
  public static final String PARAM_IS_RETRY = "isretry";
  // 用户代理 UA
  public static final String PARAM_UA = "ua";
  // phone mac addr
  public static final String PARAM_MAC = "mac";
  // deviceid
  public static final String PARAM_DEVICE_ID = "deviceid";
  // screen_density
  public static final String PARAM_SCREEN_DENSITY = "screen_density";
  // screen_hight
  public static final String PARAM_SCREEN_HIGHT = "screen_hight";
  // screen width
  public static final String PARAM_SCREEN_WIDTH = "screen_width";
  // screen_orientation
  public static final String PARAM_SCREEN_ORIENTATION = "screen_orientation";
  // ip
  public static final String PARAM_IP = "ip";
  // wd
  public static final String PARAM_WD = "wd";
  // wdc
  public static final String PARAM_WDC = "wdc";
  // wdt
  public static final String PARAM_WDT = "wdt";
  // idfa
  public static final String PARAM_IDFA = "idfa";
  // 访问信息 visitinfo
  public static final String PARAM_VISITINFO = "visitinfo";
  // aid
  public static final String PARAM_AID = "aid";
}
