package com.calbedor.plugin.usedcar.constant;

/**
 * Holds two kinds of tracking keys: lowercase *_ID identifiers, and hyphen-joined labels that run
 * from section to page to tab to action. These are compile-time constants, so callers get the
 * values copied in at build time, and a changed value only reaches callers after they are
 * recompiled.
 */
public class UmengConstants {


    public static final String V400_CAR_ID = "v400_car";

    /**
     * Built by concatenation, so it becomes "v400_car" + "_series" = "v400_car_series" and follows
     * any change to V400_CAR_ID.
     */
    public static  final String V400_CAR_SERIES_ID=       V400_CAR_ID+"_series";
    public static final String V400_CAR_SEARCH=               "找车-搜索";
    /**
     * Only this label and the next are built from V400_CAR_SEARCH, giving "找车-搜索-搜索历史点击". All the
     * other labels spell out their parent text in full and will not follow an edit to the parent.
     */
    public static final String V400_CAR_SEARCH_SEARCHHISTORYCLICK   =       V400_CAR_SEARCH+"-搜索历史点击";
    public static final String V400_CAR_SEARCH_SEARCHHISTORYCLEAR   =       V400_CAR_SEARCH+"-搜索历史清除";

    /**
     * Filter IDs share the "v400_car_filter_" prefix. String comparison is case-sensitive, so the
     * mixed-case "gearBox" must stay exactly as written.
     */
    public static final String V400_CAR_GRADE_ID=              "v400_car_filter_grade";
    public static final String V400_CAR_PRICE_ID=              "v400_car_filter_price";
    public static final String V400_CAR_FILTER_SEAT_ID=        "v400_car_filter_seat";
    public static final String V400_CAR_GEARBOX_ID=            "v400_car_filter_gearBox";
    public static final String V400_CAR_FILTER_SETTING_ID=     "v400_car_filter_setting";
    public static final String V400_CAR_FILTER_FUEL_ID=        "v400_car_filter_fuel";

    public static final String V400_CAR_FILTER_GRADE=          "找车-条件筛选-级别";
    public static final String V400_CAR_FILTER_PRICE=          "找车-条件筛选-价格";

    public static final String V400_CAR_FILTER_SEAT=           "找车-条件筛选-座位数";
    public static final String V400_CAR_FILTER_GEARBOX=        "找车-条件筛选-变速箱";
     public static final String V400_CAR_FILTER_SETTING=        "找车-条件筛选-配置";
    /**
     * Result-page entries insert "-筛选结果页" after the "找车-条件筛选" prefix. This keeps them apart from
     * the labels for the initial filter screen.
     */
    public static final String V400_CAR_FILTER_FILTERESULT_PRICE=        "找车-条件筛选-筛选结果页-价格";
    public static final String V400_CAR_FILTER_FILTERESULT_GRADE=        "找车-条件筛选-筛选结果页-级别";
    public static final String V400_CAR_FILTER_FILTERESULT_SORT=         "找车-条件筛选-筛选结果页-排序";
    public static final String V400_CAR_FILTER_FILTERESULT_SETTING=      "找车-条件筛选-筛选结果页-配置";


    //车系页cat
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_SHOW=      "找车-车系页-导航";
    /**
     * Each tab entry repeats the value of V400_CAR_SERIES_OVERVIEW_NAV_SHOW and appends "-<tab>".
     * Renaming the navigation label means editing every line in this group by hand.
     */
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_DETAIL=    "找车-车系页-导航-详解";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_PIC=       "找车-车系页-导航-图片";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_KOUBEI=    "找车-车系页-导航-口碑";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_SALE=      "找车-车系页-导航-降价";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_VIDEO=     "找车-车系页-导航-视频";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_NEWS=      "找车-车系页-导航-资讯";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_CLUB=      "找车-车系页-导航-论坛";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_DEALER=    "找车-车系页-导航-经销商";
    public static final String V400_CAR_SERIES_OVERVIEW_NAV_USED_CAR=  "找车-车系页-导航-二手车";

    public static final String V400_CAR_SERIES_OVERVIEW=               "找车-车系页-综述";
    public static final String V400_CAR_SERIES_OVERVIEW_COLLECTED=     "找车-车系页-综述-收藏";
    public static final String V400_CAR_SERIES_OVERVIEW_CANCEL_COLLECTED = "找车-车系页-综述-取消收藏";
     public static final String V400_CAR_SERIES_OVERVIEW_PREPIC=         "找车-车系页-综述-预览图";
    public static final String V400_CAR_SERIES_OVERVIEW_SPEC=           "找车-车系页-综述-车型点击";
    public static final String V400_CAR_SERIES_OVERVIEW_ADDCONTACT =    "找车-车系页-综述-添加对比";
    public static final String V400_CAR_SERIES_OVERVIEW_CONTRAST_LIST =       "找车-车系页-综述-进对比列表";
    public static final String V400_CAR_SERIES_OVERVIEW_DEALERNUMBER=   "找车-车系页-综述-经销商快捷";

    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_SHOW=            "找车-车系页-综述-聚客汇";
    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_CALL =             "找车-车系页-综述-聚客汇-电话";
    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_CALL_SURE =        " 找车-车系页-综述-聚客汇-电话二次确认";
    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_DETAIL =      "找车-车系页-综述-聚客汇-进活动详情";
    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_ENROLL =     "找车-车系页-综述-聚客汇-报名";

    /**
     * These two labels start at "车系页", not "找车-", so they do not share the prefix of the entries
     * above.
     */
    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_DETAIL_CALL="车系页-综述-聚客汇-详情-电话";
    public static final String V400_CAR_SERIES_OVERVIEW_JUKEHUI_DETAIL_CALL_SURE="车系页-综述-聚客汇-详情-电话二次确认";

    public static final String V400_CAR_SERIES_OVERVIEW_KOUBEINUMBER= "找车-车系页-综述-口碑评分";

    public static final String V400_CAR_SERIES_OVERVIEW_ONSALE=        "找车-车系页-综述-在售";
    public static final String V400_CAR_SERIES_OVERVIEW_STOPSALE=       "找车-车系页-综述-停售";
    public static final String V400_CAR_SERIES_OVERVIEW_SALESOON=      "找车-车系页-综述-即将上市";
    public static final String V400_CAR_SERIES_OVERVIEW_USED_CAR=       "找车-车系页-综述-二手车";
    public static final String V400_CAR_SERIES_OVERVIEW_SALE=          "找车-车系页-综述-降价";

    public static final String V400_CAR_SERIES_DETAIL=         "找车-车系页-详解";
    public static final String V400_CAR_SERIES_DETAIL_DETAILOPTION=         "找车-车系页-详解-详解选项";

    public static final String V400_CAR_SERIES_PIC=       "找车-车系页-图片";
    public static final String V400_CAR_SERIES_PIC_ALLSPECS=  "找车-车系页-图片-全部车型";
    public static final String V400_CAR_SERIES_PIC_ALLCOLOR=      "找车-车系页-图片-全部颜色";
    public static final String V400_CAR_SERIES_PIC_READPICMODE=      "找车-车系页-图片-读图模式";
    public static final String V400_CAR_SERIES_PIC_READPICMODE_SHARE    ="找车-车系页-图片-读图模式分享";
    public static final String V400_CAR_SERIES_PIC_READPICMODE_DOWNLOAD    ="找车-车系页-图片-读图模式下载";

    public static final String V400_CAR_SERIES_PIC_ALLTYPES=       "找车-车系页-图片-全部类型";
    public static final String V400_CAR_SERIES_PIC_LOOKALL=         "找车-车系页-图片-查看所有";

    public static final String V400_CAR_SERIES_KOUBEI=     "找车-车系页-口碑";
    public static final String V400_CAR_SERIES_KOUBEI_ONSALE=             "找车-车系页-口碑-在售";
    public static final String V400_CAR_SERIES_KOUBEI_STOPSALE=      "找车-车系页-口碑-停售";
    public static final String V400_CAR_SERIES_KOUBEI_ONITEMCLICK=      "找车-车系页-口碑-进入车型口碑";

    /**
     * Despite its name, the value is the dealer tab label. The V400_CAR_SERIES_DEALER_* entries
     * below extend it.
     */
    public static final String V400_CAR_SERIES_PRICE=          "找车-车系页-经销商";
    public static final String V400_CAR_SERIES_DEALER_ALL=                 "找车-车系页-经销商-全部";
    public static final String V400_CAR_SERIES_DEALER_SYNTHETICAL=         "找车-车系页-经销商-综合";
    public static final String V400_CAR_SERIES_DEALER_AREASELECT=        "找车-车系页-经销商-地区选择";
    public static final String V400_CAR_SERIES_DEALER_MAPDISPLAY=           "找车-车系页-经销商-地图显示";
    public static final String V400_CAR_SERIES_DEALER_AUTHORIZE=        "找车-车系页-经销商-授权店";
    public static final String V400_CAR_SERIES_DEALER_SORT_ALL=         "找车-车系页-经销商-综合排序";
    public static final String V400_CAR_SERIES_DEALER_SHORT_DISTANCE=      "找车-车系页-经销商-距离最近";
    public static final String V400_CAR_SERIES_DEALER_SALE_MAX=      "找车-车系页-经销商-销量最多";

    public static final String V400_CAR_SERIES_VIDEO=          "找车-车系页-视频";

    public static final String V400_CAR_SERIES_NEWS=           "找车-车系页-资讯";
    public static final String V400_CAR_SERIES_NEWS_ALL=       "找车-车系页-资讯-全部";
    public static final String V400_CAR_SERIES_NEWS_NEWSCENTER=            "找车-车系页-资讯-新闻中心";
    public static final String V400_CAR_SERIES_NEWS_EVALUATE_GUIDE=           "找车-车系页-资讯-评测导购";
     public static final String V400_CAR_SERIES_NEWS_CAR_SURROUNDING=             "找车-车系页-资讯-汽车周边";
    public static final String V400_CAR_SERIES_NEWS_AREAS_PRICE=              "找车-车系页-资讯-各地行情";
    public static final String V400_CAR_SERIES_NEWS_VIDEO=              "找车-车系页-资讯-视频";

    public static final String V400_CAR_SERIES_CITY=           "找车-车系页-城市";
    public static final String V400_CAR_SERIES_CLUB=           "找车-车系页-论坛";

    //车型页cat
    public static final String V400_CAR_SPEC_OVERVIEW_NAV_SHOW=      "找车-车型页-导航";
    public static final String V400_CAR_SPEC_OVERVIEW_NAV_PARAMCONFIG="找车-车型页-导航-配置";
    public static final String V400_CAR_SPEC_OVERVIEW_NAV_PIC=       "找车-车型页-导航-图片";
    public static final String V400_CAR_SPEC_OVERVIEW_NAV_KOUBEI=    "找车-车型页-导航-口碑";
    public static final String V400_CAR_SPEC_OVERVIEW_NAV_SALE=      "找车-车型页-导航-降价";
    public static final String V400_CAR_SPEC_OVERVIEW_NAV_USED_CAR=  "找车-车型页-导航-二手车";

    public static final String V400_CAR_SPEC_OVERVIEW=               "找车-车型页-车型综述";
    /**
     * The action text here, "加入对比", differs from the series-page text "添加对比". The two are
     * therefore separate keys, not one shared action.
     */
    public static final String V400_CAR_SPEC_ADDCONTACT =    "找车-车型页-加入对比";
    public static final String V400_CAR_SPEC_CONTRAST_LIST =       "找车-车型页-进对比列表";
    public static final String V400_CAR_SPEC_COLLECTED=     "找车-车型页-收藏";
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_SHOW=            "找车-车型页-综述-聚客汇";
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_CALL =             "找车-车型页-综述-聚客汇-电话";
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_CALL_SURE =        "找车-车型页-综述-聚客汇-电话二次确认";
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_ENROLL =     "找车-车型页-综述-聚客汇-报名";
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_DETAIL =      "找车-车型页-综述-聚客汇-进活动详情";

    /**
     * Like the series-page pair, these begin at "车型页" without the "找车-" prefix.
     */
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_DETAIL_CALL="车型页-综述-聚客汇-详情-电话";
    public static final String V400_CAR_SPEC_OVERVIEW_JUKEHUI_DETAIL_CALL_SURE="车型页-综述-聚客汇-详情-电话二次确认";

    /**
     * Written out in full rather than built from V400_CAR_ID. A change to V400_CAR_ID does not
     * carry over to this key.
     */
    public static final String V400_CAR_SPEC_ID =   "v400_car_spec";
    public static final String V400_CAR_SPEC_PARAMCONFIG= "找车-车型页-参数配置";
    public static final String V400_CAR_SPEC_PARAMCONFIG_PARAMOPTION= "找车-车型页-参数配置-参数选项";
    public static final String V400_CAR_SPEC_CONFIG_CONTRAST  = "找车-车型页-参数配置-对比";
    public static final String V400_CAR_SPEC_PIC=       "找车-车型页-图片";
    public static final String V400_CAR_SPEC_PIC_ALLTYPE=    "找车-车型页-图片-全部类型";
    public static final String V400_CAR_SPEC_PIC_BIGPIC=    "找车-车型页-图片-看大图";
    public static final String V400_CAR_SPEC_PIC_ALLCOLOR=  "找车-车型页-图片-全部颜色";
     public static final String V400_CAR_SPEC_PIC_CARRIAGESEAT=    "找车-车型页-图片-车厢座椅";
    public static final String V400_CAR_SPEC_KOUBEI=          "找车-车型页-口碑";
    public static  final String V400_CAR_SPEC_KOUBEI_KOUBEIDETAILCLICK=          "找车-车型页-口碑-口碑详情点击";
    public static  final String V400_CAR_SPEC_KOUBEI_LOADMORE=          "找车-车型页-口碑-上拉加载更多";
    public static  final String V400_CAR_SPEC_CITY=          "找车-车型页-城市";

}
