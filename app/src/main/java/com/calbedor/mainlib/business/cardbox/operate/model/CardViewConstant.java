/*
 * Pairs host keys with host values for card view jumps, with one KEY_HOST_ and one VALUE_HOST_
 * constant per target, such as dealer, series, spec, radio and camera pages. Eight pairs repeat
 * the CardConstant strings exactly. A value either equals its key, is another name such as
 * caralbum to carpicturepage, or adds a path segment, as with main to garage/main. Keys and values
 * are declared in separate runs, so the two halves of a pair may sit far apart.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

public class CardViewConstant {

    /**
     * 跳转协议常量定义 host
     */
    /**
     * 经销商电话跳转页的host
     */
    public static final String KEY_HOST_DEALER_TEL = "dealertel";

    /**
     * 经销商地图跳转页的host
     */
    public static final String KEY_HOST_DEALER_MAP = "dealermap";

    /**
     * 卡片详情页电子相册跳转的host
     */
    public static final String KEY_HOST_SERIES_PICTURE = "seriespicture";

    /**
     * 车系下经销商列表页的host
     */
    public static final String KEY_HOST_SERIES_DEALER = "seriesdealer";

    /**
     * 车系卡片上跳转车型页header的key
     */
    public static final String KEY_HOST_SERIES_MAIN = "seriesmain";

    /**
     * 口碑列表卡片的键值定义
     */
    public static final String KEY_HOST_REPUTATION_LIST = "reputationlist";

    /**
     * 话题详情卡片的键值定义
     */
    public static final String KEY_HOST_TOPIC_DETAIL = "topicdetail";

    /**
     * 车辆相册
     */
    public static final String KEY_HOST_CAR_ALBUM = "caralbum";

    /**
     * 车系降价通用跳转
     */
    public static final String KEY_HOST_ASK_PRICE = "asklowprice";

    /**
     * 口碑总结列表卡片的键值定义
     */
    public static final String KEY_HOST_REPUTATION_DETAIL = "reputationdetail";

    /**
     * Key pricedetail pairs with VALUE_HOST_PRICE_DETAIL, saledetail, not with an equal string.
     */
    public static final String KEY_HOST_PRICE_DETAIL = "pricedetail";
    public static final String KEY_HOST_SHUOKE_DETAIL = "shuokedetail";
    public static final String KEY_HOST_PLATFORM_DETAIL = "platform";
    public static final String KEY_HOST_PLATFORM_USER_INFO = "platformuserinfo";
    public static final String KEY_HOST_ARTICLE_DETAIL = "articledetail";
    public static final String KEY_HOST_TOPIC_LIST = "topiclist";
    public static final String KEY_HOST_THIRD_PARTY_DETAIL = "thirdpartydetail";

    /**
     * Pairs with VALUE_HOST_RADIO_HOME at the end of the file, radio/radiohome.
     */
    public static final String KEY_HOST_RADIO_HOME = "radio";

    /**
     * Key camera pairs with VALUE_HOST_IMGOCR_HOME, imgocr/camera, which adds an imgocr/ segment
     * in front.
     */
    public static final String KEY_HOST_IMGOCR_HOME = "camera";


    /**
     * 口碑车款对比页面
     */
    public static final String VALUE_HOST_REPUTATION_LIST = "koubeilist";
    /**
     * 口碑总结详情页面
     */
    public static final String VALUE_HOST_REPUTATION_DETAIL = "koubeidetail";

    /**
     * 文章详情页面
     */
    public static final String VALUE_HOST_ARTICLE_DETAIL = "articledetail";
    /**
     * Adds an article/ segment in front of the key thirdpartydetail; CardConstant holds the same
     * pair.
     */
    public static final String VALUE_HOST_THIRD_PARTY_DETAIL = "article/thirdpartydetail";
    /**
     * 视频详情页面
     */
    public static final String KEY_HOST_VIDEO_DETAIL = "videodetail";

    /**
     * 经销商电话跳转页的host value值
     */
    public static final String VALUE_HOST_DEALER_TEL = "dealertel";

    /**
     * 经销商地图跳转页的host value值
     */
    public static final String VALUE_HOST_DEALER_MAP = "seriesdealermap";
    /**
     * 车系qu的电子相册host value值
     */
    public static final String VALUE_HOST_SERIES_PICTURE = "seriespicture";
    /**
     * 车系卡片上跳转车系页面的host value值
     */
    public static final String VALUE_HOST_SERIES_MAIN = "seriesmain";
    /**
     * 车系下经销商列表页的host  value值
     */
    public static final String VALUE_HOST_SERIES_DEALER = "seriesdealer";

    /**
     * 最低价详情卡片的目标页面和host value值
     */
    public static final String VALUE_HOST_PRICE_DETAIL = "saledetail";
    /**
     * shuokedetail and platformuserinfo map to themselves, while the key platform maps to
     * platformdetail.
     */
    public static final String VALUE_HOST_SHUOKE_DETAIL = "shuokedetail";
    public static final String VALUE_HOST_PLATFORM_DETAIL = "platformdetail";
    public static final String VALUE_HOST_PLATFORM_USER_INFO = "platformuserinfo";
    /**
     * 车系下最低价车易购对比卡片
     */
    public static final String VALUE_HOST_CALCULATOR = "buycarcalculatedetail";
    /**
     * 车系卡片最低价要价业务
     */
    public static final String VALUE_HOST_ASK_PRICE = "saleinquiry";

    /**
     * 话题详情卡片的value值
     */
    public static final String VALUE_HOST_TOPIC_DETAIL = "topicdetail";

    public static final String VALUE_HOST_TOPIC_LIST = "topiclist";

    /**
     * 车辆相册
     */
    public static final String VALUE_HOST_CAR_ALBUM = "carpicturepage";

    public static final String KEY_HOST_COMMON_BROWSER = "insidebrowser";

    /**
     * Defined from the key, not a literal, so changing KEY_HOST_COMMON_BROWSER changes this value
     * too; the spec main and spec config values below follow the same rule.
     */
    public static final String VALUE_HOST_COMMON_BROWSER = KEY_HOST_COMMON_BROWSER;
    public static final String KEY_HOST_SPEC_MAIN = "specmain";
    public static final String VALUE_HOST_SPEC_MAIN = KEY_HOST_SPEC_MAIN;

    public static final String KEY_HOST_SPEC_CONFIG = "specconfig";

    public static final String VALUE_HOST_SPEC_CONFIG = KEY_HOST_SPEC_CONFIG;

    /**
     * Key priceviewlist pairs with VALUE_HOST_SALER_RANKING, saleranking, declared below.
     */
    public static final String KEY_HOST_SALER_RANKING = "priceviewlist";
    /**
     * The bare key main pairs with VALUE_HOST_GARAGE_MAIN, garage/main.
     */
    public static final String KEY_HOST_GARAGE_MAIN = "main";


    /**
     * 销量查询host，进销存只有个host，其他按参数细分
     */
    public static final String VALUE_HOST_SALER_RANKING = "saleranking";

    //车库
    public static final String VALUE_HOST_GARAGE_MAIN = "garage/main";


    public static final String VALUE_HOST_VIDEO_DETAIL = "videodetail";

    /**
     * 拍照底tab栏
     */
    public static final String VALUE_HOST_IMGOCR_HOME = "imgocr/camera";//拍照底tab host

    /**
     * Key calculatorresult pairs with VALUE_HOST_CALCULATOR, buycarcalculatedetail, declared
     * above.
     */
    public static final String KEY_HOST_CALCULATOR = "calculatorresult";


    //广播相关
    public static final String VALUE_HOST_RADIO_HOME = "radio/radiohome";//广播host声明
}
