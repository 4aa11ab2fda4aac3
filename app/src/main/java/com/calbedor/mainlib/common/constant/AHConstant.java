/*
 * Deprecated shared constants: broadcast action names and extra keys, filter and option keys, log
 * tags, app and device identifiers, date patterns and request codes. They are plain literals with
 * no logic; most are final, but APK_DOWNLOAD_URL and PICCONFIG are mutable statics shared by the
 * whole process.
 */
package com.calbedor.mainlib.common.constant;

/**
 * 存放公用常量类
 */
@Deprecated
public class  AHConstant {
    /**
     * Fully qualified action strings that senders and receivers must match exactly, so editing one
     * here changes the action for every user of the constant.
     */
    public static final String ACTION_MAINACTIVITY_TAB_DOUBLECLICK ="com.miravex.autohome.ACTION_MAINACTIVITY_TAB_DOUBLECLICK";
    public static final String ACTION_HIDE_SALE_HOTPOINT_PROMPT = "com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT";
    public static final String ACTION_MAIN_TAB_REFRESH = "com.miravex.autohome.ACTION_MAIN_TAB_REFRESH";
    /**
     * Short extra keys, named to go with ACTION_MAIN_TAB_REFRESH.
     */
    public static final String ACTION_MAIN_TAB_REFRESH_COUNT = "count";
    public static final String ACTION_MAIN_TAB_REFRESH_TYPE = "refreshtype";
    public static final String ACTION_FIRST_LIST_SCROLL_START = "com.miravex.autohome.ACTION_FIRST_LIST_SCROLL_START";
    public static final String ACTION_FIRST_LIST_SCROLL_END = "com.miravex.autohome.ACTION_FIRST_LIST_SCROLL_END";

	public static final String MAINACTIVITY_TAB_ARTICLE = "Article";

	/**
	 * Used-car filter keys that share the "2sc" prefix, which keeps them distinct from the new-car
	 * keys below such as "price" and "level".
	 */
	public static final String USED_CARS_OPTION_PRICE = "2scprice";
	public static final String USED_CARS_OPTION_AGE = "2sccarage";
	public static final String USED_CARS_OPTION_LEVEL = "2sclevel";
	public static final String USED_CARS_OPTION_MILEAGE = "2scmileage";
	public static final String USED_CARS_OPTION_SOURCE = "2scsource";
	public static final String USED_CARS_OPTION_SORT = "2scsort";
    /**
     * Tags for log output; SETTING_LOG_STATE and SETTING_PACKET_CAPTURE are setting keys rather
     * than tags.
     */
    public static final String TAG = "autohome_main";   //for logger
    public static final String SETTING_LOG_STATE = "LogState";
    public static final String SETTING_PACKET_CAPTURE = "PacketCapture_Log";
    public static final String PV_LOG_TAG = "pv"; //用于pv统计日志输出
    public static final String REQUEST_LOG_TAG = "request";
    public static final String TAG_REQUEST_URL = "RequestUrl";
    public static final String PAGE_APPID = "2";
    public static final String GEXIN_APPID = "YOUR_GEXIN_APP_ID"; // 个推appid
    public static final String APP_ID = "app.android";
    public static final String Agent_TAG = "3";
    public static final String PM = "2";
    public static final String APP_NAME = "AUTOHOME_CARRANK ANDROID CLIENT";
    /**
     * Device types are encoded as the strings "1" through "5", not as ints.
     */
    public static final String DEVICETYPE_ISO = "1";
    public static final String DEVICETYPE_ANDROID = "2";
    public static final String DEVICETYPE_BLACKBERRY = "3";
    public static final String DEVICETYPE_WINDOWS = "4";
    public static final String DEVICETYPE_WINDOWSPHONE = "5";
    /**
     * Several of these keys share values with later constants. Level, Car_OPTION_level and
     * SALERANKING_OPTIONS_LEVEL are all "level", and Price, Country and FindOrder match their
     * Car_OPTION_ twins, so either name addresses the same key wherever it is compared or stored.
     */
    public static final String JingXuan = "jingxuan";
    public static final String Level = "level";
    public static final String DealerScope = "dealerscope";
    public static final String Country="country";
    public static final String FindOrder="findorder";
    public static final String Price="price";
    public static final String NewsType="newstype";
    public static final String VideoType="videotype";
    public static final String PicCategory="piccategory";// 图库搜索列表筛选条件
    public static final String SpecCompare = "speccompare";
    public static final String SpecTestDetail = "spectestdetail";
    public static final String SeriesClubFilter = "seriesclubfilter";
    public static final String SeriesNews = "seriesnews";
    // Car Model option
    public static final String BuyOrder = "buyorder";

    // choose_car
    public static final String CHOOSE_LEFT_CAR = "choose_left_car";
    public static final String CHOOSE_RIGHT_CAR = "choose_right_car";
    public static final String CHOOSE_LIST_CAR = "choose_list_car";

    // 购车计算器options
    public static final String BUYCARCALCULATE_OPTIONS_PAYMENT = "payment";// 首付比例
    public static final String BUYCARCALCULATE_OPTIONS_REPAYMENTPERIOD = "repaymentperiod";// 还款期数
    public static final String BUYCARCALCULATE_OPTIONS_THIRDINSURANCE = "thirdinsurance";// 第三者责任险
    public static final String BUYCARCALCULATE_OPTIONS_TRAFFICINSURANCE = "trafficinsurance";// 交强险
    public static final String BUYCARCALCULATE_OPTIONS_VEHICLETAX = "vehicletax";// 车船税
    public static final String BUYCARCALCULATE_OPTIONS_SCRATCHINSURANCE = "scratchinsurance";// 车辆损失险
    public static final String BUYCARCALCULATE_OPTIONS_GLASSINSURANCE = "glassinsurance";// 玻璃险

    /**
     * Car option keys; country, level, price and findorder repeat values defined above, so
     * changing one copy does not change the other.
     */
    public static final String Car_OPTION_drivetype = "drive";// 驱动方式
    public static final String Car_OPTION_gearbox = "gearbox";// 变速箱
    public static final String Car_OPTION_seattype = "seat";// 座位数
    public static final String Car_OPTION_fueltype = "fueltype";// 燃料类型
    public static final String Car_OPTION_country = "country";// 国别
    public static final String Car_OPTION_displacement = "displacement";// 排量
    public static final String Car_OPTION_configs = "configs";// 尺寸/配置
    public static final String Car_OPTION_level = "level";// 级别
    public static final String Car_OPTION_structure = "structure";// 车身结构
    public static final String Car_OPTION_price = "price";// 车身价格
    public static final String Car_OPTION_findorder = "findorder";// 找车按关注度、价格排序

    /**
     * Not final, so any code may reassign it and every reader sees the latest value.
     */
    public static String APK_DOWNLOAD_URL = "";

    /**
     * An opening font tag only, with no closing tag; text built with it must append its own
     * closing tag to keep the markup well formed.
     */
    public static final String SEARCH_RED_TAG = "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>";

    public static final String SYNC_BROADCAST = "android.intent.action.SYNC_BROADCAST";

    public static final String BROADCAST_MYINFO_PIC_ACTION = "com.miravex.autohome.myinfo.pic.action";
    public static final String BROADCAST_COUNTER_ACTION = "com.cublic.autohome.msgcount.action";

    /**
     * Config type codes numbered 1 to 5, each distinct, so they can be told apart in a switch or
     * comparison.
     */
    public static final int APP_CONFIG_TYPE_META_DATA = 1;
    public static final int APP_CONFIG_TYPE_CAR_OPTION_SEARCH = 2;
    public static final int APP_CONFIG_TYPE_BUY_CAR_CALCULATE = 3;
    public static final int APP_CONFIG_TYPE_SALE_RANKING = 4;
    public static final int APP_CONFIG_TYPE_USED_CAR_SEARCH = 5;
    public static final String SALERANKING_OPTIONS_LEVEL = "level";// 级别筛选
    public static final String SALERANKING_OPTIONS_PRICE = "price";// 价格筛选
    /**
     * The sort key has the same value as BuyOrder.
     */
    public static final String SALERANKING_OPTIONS_SORT = "buyorder";// 排序
    public static final String FIRST_SYNC_COMPLETE = "first_sync_complete";
    /**
     * Matches the prefix of most ACTION_ strings above, but those are separate literals and would
     * not follow a change here.
     */
    public static final String PACKAGE_NAME = "com.miravex.autohome";
    public static final String SYNC_TOPIC = "sync_topic";// 论坛版块同步信息
    public static final String SYNC_CLUB = "sync_club";// 俱乐部版块同步信息
    public static final String LOGIN_SYNC = "login_sync";

    // 使用sqlitecipher附件，加密库需要
    public final static String CLIENT_USERNAME = "YOUR_CLIENT_USERNAME";

    public final static String CLIENT_PWD = "YOUR_CLIENT_PASSWORD";

    /**
     * SimpleDateFormat-style patterns: type 1 drops the year and seconds, type 3 is date only, and
     * types 2 and 4 differ only in whether seconds are shown.
     */
    public static final String DATE_TYPE_1 = "MM-dd HH:mm";
    public static final String DATE_TYPE_2 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TYPE_3 = "yyyy-MM-dd";
    public static final String DATE_TYPE_4 = "yyyy-MM-dd HH:mm";

    public final static String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";// 支付宝appid
	public final static String WXPAY_APP_ID = "YOUR_WXPAY_APP_ID";// 微信appid
     //App配置信息固定的key值
    public static String PICCONFIG = "picConfig";//图片配置字段

    /**
     * Together with MORE_LOGIN at 1234, these codes run from 1234 to 1239 and are all distinct, so
     * a handler comparing against them can tell each case apart.
     */
    public static final int TOPIC_LOGIN = 1235;
    public static final int TOPIC_PUBLISH = 1236;

    public static final int TOPICLIST_LOGIN = 1237;
    public static final int TOPICLIST_PUBLISH = 1238;

    public static final int ARTICLE_LOGIN = 1239;

    public static final int MORE_LOGIN = 1234;
    public static final int BUSINESS_CAR = 1000000;

    public static final int GESTURE_LENGTH = 150;

}
