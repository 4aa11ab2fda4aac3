package com.calbedor.plugin.usedcar.constant;

/**
 * Umeng event names and page keys for the article and car-finding pages.
 */
public class UmengConstants {
    //找车-品牌找车
    public static final String V400_CAR_BRAND = "找车-品牌找车";
    //找车-品牌找车-品牌点击-全部
    public static final String V400_CAR_BRAND_BRANDCLICK_ALL = "找车-品牌找车-品牌点击-全部";
    //找车-品牌找车-品牌点击-在售
    public static final String V400_CAR_BRAND_BRANDCLICK_ONSALE = "找车-品牌找车-品牌点击-在售";
    //找车-品牌找车-我的收藏
    public static final String V400_CAR_BRAND_COLLECT = "找车-品牌找车-我的收藏";
    //找车-品牌找车-浏览历史
    public static final String V400_CAR_BRAND_HISTORY = "找车-品牌找车-浏览历史";
    //找车-品牌找车-品牌点击
    public static final String V400_CAR_BRAND_BRANDCLICK = "找车-品牌找车-品牌点击";
    //找车-品牌找车-浏览历史-点击进车系
    public static final String V400_CAR_BRAND_HISTORY_SERIES = "找车-品牌找车-浏览历史-点击进车系";

    // 找车-条件筛选
    public static final String V400_CAR_FILTER = "找车-条件筛选";
    // 找车-条件筛选-品牌
    public static final String V400_CAR_FILTER_BRAND_ID = "v400_car_filter_brand";
    // 找车-条件筛选-国别
    public static final String V400_CAR_FILTER_COUNTRY = "找车-条件筛选-国别";
    // 找车-条件筛选-国别
    public static final String V400_CAR_FILTER_COUNTRY_ID = "v400_car_filter_country";
    // 找车-条件筛选-结构
    public static final String V400_CAR_FILTER_CONSTRUCT = "找车-条件筛选-结构";
    // 找车-条件筛选-结构
    public static final String V400_CAR_CONSTRUCT_ID = "v400_car_filter_construct";
    // 找车-条件筛选-排量
    public static final String V400_CAR_FILTER_DISPLACEMENT = "找车-条件筛选-排量";
    // 找车-条件筛选-排量
    public static final String V400_CAR_DISPLACEMENT_ID = "v400_car_filter_displacement";
    // 找车-条件筛选-驱动
    public static final String V400_CAR_FILTER_DRIVE_ID = "v400_car_filter_drive";
    // 找车-条件筛选-清空条件
    public static final String V400_CAR_FILTER_CLEAR = "找车-条件筛选-清空条件";
    // 找车-条件筛选-进筛选结果页
    public static final String V400_CAR_FILTER_FILTERESULT = "找车-条件筛选-进筛选结果页";
    // 找车-条件筛选-筛选结果页-国别
    public static final String V400_CAR_FILTER_FILTERESULT_COUNTRY = "找车-条件筛选-筛选结果页-国别";
    // 找车-条件筛选-筛选结果页-结构
    public static final String V400_CAR_FILTER_FILTERESULT_CONSTRUCT = "找车-条件筛选-筛选结果页-结构";
    // 找车-条件筛选-筛选结果页-排量
    public static final String V400_CAR_FILTER_FILTERESULT_DISPLACEMENT = "找车-条件筛选-筛选结果页-排量";
    // 找车-条件筛选-筛选结果页-变速箱
    public static final String V400_CAR_FILTER_FILTERESULT_GEARBOX = "找车-条件筛选-筛选结果页-变速箱";

    // 文章-文章最终页-pagekey
    public static final String V400_ARTICLE_ARTICLEPAGE_ID = "v400_article_articlePage";
    // 文章-文章最终页
    public static final String V400_ARTICLE_ARTICLEPAGE_DISPLAY = "文章-文章最终页";
    // 文章-文章最终页-评论
    public static final String V400_ARTICLE_ARTICLEPAGE_COMMENT = "文章-文章最终页-评论";
    // 文章-文章最终页-进评论列表
    public static final String V400_ARTICLE_ARTICLEPAGE_COMMENTLIST = "文章-文章最终页-进评论列表";
    // 文章-文章最终页-评论发送
    public static final String V400_ARTICLE_ARTICLEPAGE_COMMENT_SEND = "文章-文章最终页-评论发送";
    // 文章-文章最终页-字体大
    public static final String V400_ARTICLE_ARTICLEPAGE_FONTSIZE_BIG = "文章-文章最终页-字体大";
    // 文章-文章最终页-字体中
    public static final String V400_ARTICLE_ARTICLEPAGE_FONTSIZE_MIDDLE = "文章-文章最终页-字体中";
    // 文章-文章最终页-字体小
    public static final String V400_ARTICLE_ARTICLEPAGE_FONTSIZE_SMALL = "文章-文章最终页-字体小";
    // 文章-文章最终页-选页
    public static final String V400_ARTICLE_ARTICLEPAGE_SELECTPAGE = "文章-文章最终页-选页";
    // 文章-文章最终页-刷新
    public static final String V400_ARTICLE_ARTICLEPAGE_REFRESH = "文章-文章最终页-刷新";
    // 文章-文章最终页-读图模式
    public static final String V400_ARTICLE_ARTICLEPAGE_READPICMODE = "文章-文章最终页-读图模式";
    // 文章-文章最终页-读图模式-评论
    public static final String V400_ARTICLE_ARTICLEPAGE_READPICMODE_COMMENT = "文章-文章最终页-读图模式-评论";
    // 文章-文章最终页-读图模式-进评论列表
    public static final String V400_ARTICLE_ARTICLEPAGE_READPICMODE_COMMENTLIST = "文章-文章最终页-读图模式-进评论列表";
    // 文章-文章最终页-读图模式-评论发送
    public static final String V400_ARTICLE_ARTICLEPAGE_READPICMODE_COMMENT_SEND = "文章-文章最终页-读图模式-评论发送";
    // 文章-文章最终页-读图模式-分享
    public static final String V400_ARTICLE_ARTICLEPAGE_READPICMODE_SHARE = "文章-文章最终页-读图模式-分享";
    // 文章-文章最终页-读图模式-下载
    public static final String V400_ARTICLE_ARTICLEPAGE_READPICMODE_DOWNLOAD = "文章-文章最终页-读图模式-下载";
    // 文章-文章最终页-收藏
    public static final String V400_ARTICLE_ARTICLEPAGE_COLLECTED = "文章-文章最终页-收藏";
    // 文章-文章最终页-取消收藏
    public static final String V400_ARTICLE_ARTICLEPAGE_CANCEL_COLLECTED = "文章-文章最终页-取消收藏";
    // 文章-文章最终页-夜间模式开
    public static final String V400_ARTICLE_ARTICLEPAGE_NIGHTMODE_OPEN = "文章-文章最终页-夜间模式开";
    // 文章-文章最终页-夜间模式关
    public static final String V400_ARTICLE_ARTICLEPAGE_NIGHTMODE_CLOSE = "文章-文章最终页-夜间模式关";
    // 文章-文章最终页-小图模式开
    public static final String V400_ARTICLE_ARTICLEPAGE_SPMODE_OPEN = "文章-文章最终页-小图模式开";
    // 文章-文章最终页-小图模式关
    public static final String V400_ARTICLE_ARTICLEPAGE_SPMODE_CLOSE = "文章-文章最终页-小图模式关";
    // 文章-文章最终页-返回
    public static final String V400_ARTICLE_ARTICLEPAGE_BACK = "文章-文章最终页-返回";
    // 文章-文章最终页-设置
    public static final String V400_ARTICLE_ARTICLEPAGE_SETTING = "文章-文章最终页-设置";
    // 文章-文章最终页-Android物理硬键返回
    public static final String V400_ARTICLE_ARTICLEPAGE_ANDROID_HARDKEY_BACK = "文章-文章最终页-Android物理硬键返回";
    // 文章-文章最终页-Android物理软键返回
    public static final String V400_ARTICLE_ARTICLEPAGE_ANDROID_SOFTKEY_BACK = "文章-文章最终页-Android物理软键返回";
    // 文章-文章最终页-左滑返回
    public static final String V400_ARTICLE_ARTICLEPAGE_LEFTMOVE_BACK = "文章-文章最终页-左滑返回";
    // 文章-文章最终页-右滑进评论列表
    public static final String V400_ARTICLE_ARTICLEPAGE_RIGHTMOVE_COMMENTLIST = "文章-文章最终页-右滑进评论列表";
    // 文章-文章列表页-下拉刷新
    public static final String V400_ARTICLE_ARTICLELIST_REFRESH = "文章-文章列表页-下拉刷新";
    // 文章-文章列表页-上拉加载
    public static final String V400_ARTICLE_ARTICLELIST_LOADMORE = "文章-文章列表页-上拉加载";
    // 文章-文章列表页-文章标题点击
    public static final String V400_ARTICLE_ARTICLELIST_ARTICLETITLE = "文章-文章列表页-文章标题点击";
    // 文章-文章列表页-pagekey
    public static final String V400_ARTICLE_ARTICLELIST_KEY = "v400_article_articleList";
    // 文章-pagekey
    public static final String V400_ARTICLE_KEY = "v400_article";
    // 文章-最新
    public static final String V400_ARTICLE_NEWEST = "文章-最新";
    // 文章-最新-第1张焦点图
    public static final String V400_ARTICLE_NEWEST_FOCUSPIC_1 = "文章-最新-第1张焦点图";
    // 文章-最新-第2张焦点图
    public static final String V400_ARTICLE_NEWEST_FOCUSPIC_2 = "文章-最新-第2张焦点图";
    // 文章-最新-第3张焦点图
    public static final String V400_ARTICLE_NEWEST_FOCUSPIC_3 = "文章-最新-第3张焦点图";
    // 文章-最新-第4张焦点图
    public static final String V400_ARTICLE_NEWEST_FOCUSPIC_4 = "文章-最新-第4张焦点图";
    // 文章-最新-第5张焦点图
    public static final String V400_ARTICLE_NEWEST_FOCUSPIC_5 = "文章-最新-第5张焦点图";
    // 文章-最新-第6张焦点图
    public static final String V400_ARTICLE_NEWEST_FOCUSPIC_6 = "文章-最新-第6张焦点图";
    // 文章-视频
    public static final String V400_ARTICLE_VIDEO = "文章-视频";
    // 文章-视频-原创
    public static final String V400_ARTICLE_VIDEO_ORIGIN = "文章-视频-原创";
    // 文章-行情
    public static final String V400_ARTICLE_PRICE = "文章-行情";
    // 文章-视频-新车
    public static final String V400_ARTICLE_VIDEO_NEWCAR = "文章-视频-新车";
    // 文章-视频-试车
    public static final String V400_ARTICLE_VIDEO_TESTCAR = "文章-视频-试车";
    // 文章-视频-技术
    public static final String V400_ARTICLE_VIDEO_TECH = "文章-视频-技术";
    // 文章-视频-花边
    public static final String V400_ARTICLE_VIDEO_LACE = "文章-视频-花边";
    // 文章-视频-事件
    public static final String V400_ARTICLE_VIDEO_EVENT = "文章-视频-事件";
    // 文章-视频-广告
    public static final String V400_ARTICLE_VIDEO_AD = "文章-视频-广告";
    // 文章-原创视频
    public static final String V400_ARTICLE_ORIGINALVIDEO = "文章-原创视频";
    // 文章-评测
    public static final String V400_ARTICLE_EVALUATE = "文章-评测";
    // 文章-导购
    public static final String V400_ARTICLE_GUIDE = "文章-导购";
    // 文章-用车
    public static final String V400_ARTICLE_USECAR = "文章-用车";
    // 文章-技术
    public static final String V400_ARTICLE_TECH = "文章-技术";
    // 文章-文化
    public static final String V400_ARTICLE_CULTURE = "文章-文化";
    // 文章-游记
    public static final String V400_ARTICLE_TRAVELS = "文章-游记";
    // 文章-改装
    public static final String V400_ARTICLE_CHANGE = "文章-改装";
    // 文章-快报
    public static final String V400_ARTICLE_BULLETIN = "文章-快报";
    // 文章-说客
    public static final String V400_ARTICLE_SPEAKER = "文章-说客";
    // 文章-新闻
    public static final String V400_ARTICLE_NEWS = "文章-新闻";
    // 文章-快报-品牌
    public static final String V400_ARTICLE_BULLETIN_BRAND = "文章-快报-品牌";
    // 文章-快报-级别
    public static final String V400_ARTICLE_BULLETIN_LEVEL = "文章-快报-级别";
    // 文章-行情-地区切换
    public static final String V400_ARTICLE_PRICE_AREASWITCH = "文章-行情-地区切换";
    // 文章-搜索-搜索历史点击
    public static final String V400_ARTICLE_SEARCH_SEARCHHISTORYCLICK = "文章-搜索-搜索历史点击";
    // 文章-搜索-搜索历史清除
    public static final String V400_ARTICLE_SEARCH_SEARCHHISTORYCLEAR = "文章-搜索-搜索历史清除";
    // 文章-搜索-搜索结果页分类按钮
    public static final String V400_ARTICLE_SEARCH_SEARCHRESULTTYPEBTN = "文章-搜索-搜索结果页分类按钮";
    // 文章-搜索-语音按钮
    public static final String V400_ARTICLE_SEARCH_VOICEBTN = "文章-搜索-语音按钮";
    // 文章-搜索
    public static final String V400_ARTICLE_SEARCH = "文章-搜索";
    // 文章-频道设置-修改完成
    public static final String V400_ARTICLE_CHANNEL_COMMIT = "文章-频道设置-修改完成";
    // 文章-频道设置
    public static final String V400_ARTICLE_CHANNEL = "文章-频道设置";
    // 文章-文章评论列表-下拉刷新
    public static final String V400_ARTICLE_COMMENTLIST_REFRESH = "文章-文章评论列表-下拉刷新";
    // 文章-文章评论列表-上拉加载
    public static final String V400_ARTICLE_COMMENTLIST_LOADMORE = "文章-文章评论列表-上拉加载";
    // 文章-文章评论列表-按最新回复排序
    public static final String V400_ARTICLE_COMMENTLIST_NEWEST_SORT = "文章-文章评论列表-按最新回复排序";
    // 文章-文章评论列表-按最早回复排序
    public static final String V400_ARTICLE_COMMENTLIST_OLDEST_SORT = "文章-文章评论列表-按最早回复排序";
    // 文章-文章评论列表-评论
    public static final String V400_ARTICLE_COMMENTLIST_COMMENT = "文章-文章评论列表-评论";
    // 文章-文章评论列表-评论发送
    public static final String V400_ARTICLE_COMMENTLIST_COMMENT_SEND = "文章-文章评论列表-评论发送";
    // 文章-文章评论列表-回复某楼
    public static final String V400_ARTICLE_COMMENTLIST_REPLY_FLOOR = "文章-文章评论列表-回复某楼";
    // 文章-文章评论列表-回复某楼发送
    public static final String V400_ARTICLE_COMMENTLIST_REPLY_FLOOR_SEND = "文章-文章评论列表-回复某楼发送";
    // 文章-视频评论列表-下拉刷新
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_REFRESH = "文章-视频评论列表-下拉刷新";
    // 文章-视频评论列表-上拉加载
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_LOADMORE = "文章-视频评论列表-上拉加载";
    // 文章-视频评论列表-按最新回复排序
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_NEWEST_SORT = "文章-视频评论列表-按最新回复排序";
    // 文章-视频评论列表-按最早回复排序
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_OLDEST_SORT = "文章-视频评论列表-按最早回复排序";
    // 文章-视频评论列表-评论
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_COMMENT = "文章-视频评论列表-评论";
    // 文章-视频评论列表-评论发送
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_COMMENT_SEND = "文章-视频评论列表-评论发送";
    // 文章-视频评论列表-回复某楼
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_REPLYFLOOR = "文章-视频评论列表-回复某楼";
    // 文章-视频评论列表-回复某楼发送
    public static final String V400_ARTICLE_VIDEOCOMMENTLIST_REPLYFLOOR_SEND = "文章-视频评论列表-回复某楼发送";
    // 文章-视频-来源-车系资讯
    public static final String V400_ARTICLE_VIDEOPAGE_FROM_SERIES_INFO = "文章-视频-来源-车系资讯";

    // 文章-视频最终页-评论
    public static final String V400_ARTICLE_VIDEOPAGE_COMMENT = "文章-视频最终页-评论";
    // 文章-视频最终页-评论发送
    public static final String V400_ARTICLE_VIDEOPAGE_COMMENT_SEND = "文章-视频最终页-评论发送";
    // 文章-视频最终页-pagekey
    public static final String V400_ARTICLE_VIDEOPAGE_ID = "v400_article_videoPage";
    // 文章-视频-来源-视频列表
    public static final String V400_ARTICLE_VIDEOPAGE_FROM_VIDEO_LIST = "文章-视频-来源-视频列表";
    // 文章-视频-来源-焦点图
    public static final String V400_ARTICLE_VIDEOPAGE_FROM_LATEST_FOCUSPIC = "文章-视频-来源-焦点图";
    // 文章-视频-来源-首页列表
    public static final String V400_ARTICLE_VIDEOPAGE_FROM_LATEST_LIST = "文章-视频-来源-首页列表";
    // 文章-视频最终页-设置
    public static final String V400_ARTICLE_VIDEOPAGE_SETTING = "文章-视频最终页-设置";
    // 文章-视频最终页-播放
    public static final String V400_ARTICLE_VIDEOPAGE_PLAY = "文章-视频最终页-播放";
    // 文章-视频最终页-相关推荐
    public static final String V400_ARTICLE_VIDEOPAGE_RELATE_RECOMMAND = "文章-视频最终页-相关推荐";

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

    /** 找车-车型页-二手车 */
    public static final String V400_CAR_SPEC_USED_CAR = "找车-车型页-二手车";
    /** 找车-车型页-取消收藏 */
    public static final String V400_CAR_SPEC_UNCOLLECTED = "找车-车型页-取消收藏";
    /** 找车-车型页-降价 */
    public static final String V400_CAR_SPEC_SALE = "找车-车型页-降价";
    /** 找车-车型页-报价-综合 */
    public static final String V400_CAR_SPEC_PRICE_SYNTHETICAL = "找车-车型页-报价-综合";
    /** 找车-车型页-报价-地图显示 */
    public static final String V400_CAR_SPEC_PRICE_MAPDISPLAY = "找车-车型页-报价-地图显示";
    /**
     * The price-tab labels from here down spell out the 找车-车型页-报价 prefix as literal text. The club
     * entries below instead derive theirs from V400_CLUB_OFTENUSECLUB. Renaming this prefix
     * therefore means editing each price-tab label by hand, and a missed one no longer shares the
     * prefix.
     */
    public static final String V400_CAR_SPEC_PRICE_LOADMORE = "找车-车型页-报价-上拉加载更多";
    public static final String V400_CAR_SPEC_PRICE_ALL = "找车-车型页-报价-全部";
    public static final String V400_CAR_SPEC_PRICE_DEALER_CLICK = "找车-车型页-报价-经销商点击";
    public static final String V400_CAR_SPEC_PRICE_AUTHORIZE = "找车-车型页-报价-授权店";
    /**
     * This label covers the region picker on the spec page's price tab. The used-car list records
     * city changes under V400_CAR_USED_CAR_FILTER_LOCATION and its 全省 variant, so the two screens
     * report region changes under different labels.
     */
    public static final String V400_CAR_SPEC_PRICE_AREASELECT = "找车-车型页-报价-地区选择";
    
    /** 找车-车型页-图片-中控方向盘 */
    public static final String V400_CAR_SPEC_PIC_STEERINGWHEEL = "找车-车型页-图片-中控方向盘";
    /** 找车-车型页-图片-车身外观 */
    public static final String V400_CAR_SPEC_PIC_CARSURFACE = "找车-车型页-图片-车身外观";
    
    /** 找车-车型页-图片-其他细节 */
    public static final String V400_CAR_SPEC_PIC_OTHERDETAIL = "找车-车型页-图片-其他细节";
	/** 找车-车型页-图片-查看所有 */
    public static final String V400_CAR_SPEC_PIC_LOOKALL = "找车-车型页-图片-查看所有";
    
    /** 找车-二手车 */
    public static final String V400_CAR_USED_CAR = "找车-二手车";
    /** 找车-二手车-排序-默认排序 */
    public static final String V400_CAR_USED_CAR_FILTER_ORDER_DEFAULT = "找车-二手车-筛选-排序-默认排序";
    /** 找车-二手车-排序-价格最低 */
    public static final String V400_CAR_USED_CAR_FILTER_ORDER_PRICE = "找车-二手车-筛选-排序-价格最低";
    /** 找车-二手车-排序-车龄最短 */
    public static final String V400_CAR_USED_CAR_FILTER_ORDER_CAR_AGE = "找车-二手车-筛选-排序-车龄最短";
    /** 找车-二手车-排序-里程最短 */
    public static final String V400_CAR_USED_CAR_FILTER_ORDER_MILEAGE = "找车-二手车-筛选-排序-里程最短";
    /** 找车-二手车-排序-最新发布 */
    public static final String V400_CAR_USED_CAR_FILTER_ORDER_LATEST = "找车-二手车-筛选-排序-最新发布";
    /** 找车-二手车-价格-不限（默认） */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_DEFAULT = "找车-二手车-筛选-价格-不限（默认）";
    /** 找车-二手车-价格-3万以下 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_30K = "找车-二手车-筛选-价格-3万以下";
    /** 找车-二手车-价格-3-5万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_30K_50K = "找车-二手车-筛选-价格-3-5万";
    /** 找车-二手车-价格-5-8万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_50K_80K = "找车-二手车-筛选-价格-5-8万";
    /** 找车-二手车-价格-8-10万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_80K_100K = "找车-二手车-筛选-价格-8-10万";
    /** 找车-二手车-价格-10-15万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_100K_150K = "找车-二手车-筛选-价格-10-15万";
    /** 找车-二手车-价格-15-20万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_150K_200K = "找车-二手车-筛选-价格-15-20万";
    /** 找车-二手车-价格-20-30万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_200K_300K = "找车-二手车-筛选-价格-20-30万";
    /** 找车-二手车-价格-30-50万 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_300K_500K = "找车-二手车-筛选-价格-30-50万";
    /** 找车-二手车-价格-50万以上 */
    public static final String V400_CAR_USED_CAR_FILTER_PRICE_500K = "找车-二手车-筛选-价格-50万以上";
    /** 找车-二手车-车龄-不限（默认） */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_DEFAULT = "找车-二手车-筛选-车龄-不限（默认）";
    /** 找车-二手车-车龄-8年内 */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_8 = "找车-二手车-筛选-车龄-8年内";
    /** 找车-二手车-车龄-1年内 */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_1 = "找车-二手车-筛选-车龄-1年内";
    /** 找车-二手车-车龄-2年内 */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_2 = "找车-二手车-筛选-车龄-2年内";
    /** 找车-二手车-车龄-3年内 */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_3 = "找车-二手车-筛选-车龄-3年内";
    /** 找车-二手车-车龄-5年内 */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_5 = "找车-二手车-筛选-车龄-5年内";
    /** 找车-二手车-车龄-10年内 */
    public static final String V400_CAR_USED_CAR_FILTER_CAR_AGE_10 = "找车-二手车-筛选-车龄-10年内";
    /** 找车-二手车-级别-不限（默认） */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_DEFAULT = "找车-二手车-筛选-级别-不限（默认）";
    /** 找车-二手车-级别-跑车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_ROADSTER = "找车-二手车-筛选-级别-跑车";
    /** 找车-二手车-级别-小型车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_SMALL = "找车-二手车-筛选-级别-小型车";
    /** 找车-二手车-级别-紧凑型车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_COMPACT = "找车-二手车-筛选-级别-紧凑型车";
    /** 找车-二手车-级别-中型车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MEDIUM = "找车-二手车-筛选-级别-中型车";
    /** 找车-二手车-级别-中大型车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_LARGE = "找车-二手车-筛选-级别-中大型车";
    /** 找车-二手车-级别-豪华车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_LUXURY = "找车-二手车-筛选-级别-豪华车";
    /** 找车-二手车-级别-微型车 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MICRO = "找车-二手车-筛选-级别-微型车";
    /** 找车-二手车-级别-小型SUV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MICRO_SUV = "找车-二手车-筛选-级别-小型SUV";
    /** 找车-二手车-级别-紧凑型SUV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_COMPACT_SUV = "找车-二手车-筛选-级别-紧凑型SUV";
    /** 找车-二手车-级别-中型SUV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MEDIUM_SUV = "找车-二手车-筛选-级别-中型SUV";
    /** 找车-二手车-级别-中大型SUV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_LARGE_SUV = "找车-二手车-筛选-级别-中大型SUV";
    /** 找车-二手车-级别-全尺寸SUV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_FULL_SIZE_SUV = "找车-二手车-筛选-级别-全尺寸SUV";
    /** 找车-二手车-级别-全部SUV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_SUV = "找车-二手车-筛选-级别-全部SUV";
    /** 找车-二手车-级别-微面 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MICROVAN = "找车-二手车-筛选-级别-微面";
	/** 找车-二手车-级别-微卡 */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MICROTRUCK = "找车-二手车-筛选-级别-微卡";
    /** 找车-二手车-级别-MPV */
    public static final String V400_CAR_USED_CAR_FILTER_LEVEL_MPV = "找车-二手车-筛选-级别-MPV";
    /** 找车-二手车-里程-10万公里内 */
    public static final String V400_CAR_USED_CAR_FILTER_MILEAGE_100K = "找车-二手车-筛选-里程-10万公里内";
    /** 找车-二手车-里程-6万公里内 */
    public static final String V400_CAR_USED_CAR_FILTER_MILEAGE_60K = "找车-二手车-筛选-里程-6万公里内";
    /** 找车-二手车-里程-3万公里内 */
    public static final String V400_CAR_USED_CAR_FILTER_MILEAGE_30K = "找车-二手车-筛选-里程-3万公里内";
    /** 找车-二手车-里程-1万公里内 */
    public static final String V400_CAR_USED_CAR_FILTER_MILEAGE_10K = "找车-二手车-筛选-里程-1万公里内";
	/** 找车-二手车-里程-不限（默认）*/
    public static final String V400_CAR_USED_CAR_FILTER_MILEAGE_DEFAULT = "找车-二手车-筛选-里程-不限（默认）";
    /** 找车-二手车-来源-不限（默认）*/
    public static final String V400_CAR_USED_CAR_FILTER_FROM_DEFAULT = "找车-二手车-筛选-来源-不限（默认）";
    /** 找车-二手车-来源-认证*/
    public static final String V400_CAR_USED_CAR_FILTER_FROM_AUTH = "找车-二手车-筛选-来源-认证";
	/** 找车-二手车-来源-个人*/
    public static final String V400_CAR_USED_CAR_FILTER_FROM_PERSONAGE = "找车-二手车-筛选-来源-个人";
    /** 找车-二手车-来源-商家*/
    public static final String V400_CAR_USED_CAR_FILTER_FROM_DEALER = "找车-二手车-筛选-来源-商家";

    /** 找车-二手车-地区-当前城市（默认） */
    public static final String V400_CAR_USED_CAR_FILTER_LOCATION_DEFAULT = "找车-二手车-筛选-地区-当前城市（默认）";
    /** 找车-二手车-地区-切换城市 */
    public static final String V400_CAR_USED_CAR_FILTER_LOCATION = "找车-二手车-筛选-地区-切换城市";
    /** 找车-二手车-地区-切换城市-全省 */
    public static final String V400_CAR_USED_CAR_FILTER_LOCATION_ALL = "找车-二手车-筛选-地区-切换城市-全省";
    
    /** 找车-二手车-条件筛选-进筛选结果页 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_RESULT = "找车-二手车-条件筛选-进筛选结果页";
    /** 找车-二手车-条件筛选-地区 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_LOCATION = "找车-二手车-条件筛选-地区";
    /** 找车-二手车-条件筛选-品牌 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_BRAND = "找车-二手车-条件筛选-品牌";
    /** 找车-二手车-条件筛选-级别 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_LEVEL = "找车-二手车-条件筛选-级别";
    /** 找车-二手车-条件筛选-车龄 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_CAR_AGE = "找车-二手车-条件筛选-车龄";
    /** 找车-二手车-条件筛选-里程 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_MILEAGE = "找车-二手车-条件筛选-里程";
    /** 找车-二手车-条件筛选-价格 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_PRICE = "找车-二手车-条件筛选-价格";
    /** 找车-二手车-条件筛选-来源 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_FROM = "找车-二手车-条件筛选-来源";
    /** 找车-二手车-条件筛选-清空 */
    public static final String V400_CAR_USED_CAR_OPTION_FILTER_CLEAR = "找车-二手车-条件筛选-清空条件";

    /** 找车-二手车-筛选结果页-品牌 */
    public static final String V400_CAR_USED_CAR_RESULT_BRAND = "找车-二手车-筛选结果页-品牌";
    /** 找车-二手车-筛选结果页-级别 */
    public static final String V400_CAR_USED_CAR_RESULT_LEVEL = "找车-二手车-筛选结果页-级别";
    /** 找车-二手车-筛选结果页-车龄 */
    public static final String V400_CAR_USED_CAR_RESULT_CAR_AGE = "找车-二手车-筛选结果页-车龄";
    /** 找车-二手车-筛选结果页-里程 */
    public static final String V400_CAR_USED_CAR_RESULT_MILEAGE = "找车-二手车-筛选结果页-里程";
    /** 找车-二手车-筛选结果页-地区 */
    public static final String V400_CAR_USED_CAR_RESULT_LOCATION = "找车-二手车-筛选结果页-地区";
	/** 找车-二手车-筛选结果页-价格 */
    public static final String V400_CAR_USED_CAR_RESULT_PRICE = "找车-二手车-筛选结果页-价格";
    /** 找车-二手车-筛选结果页-来源 */
    public static final String V400_CAR_USED_CAR_RESULT_FROM = "找车-二手车-筛选结果页-来源";
    /** 找车-二手车-筛选结果页-排序 */
    public static final String V400_CAR_USED_CAR_RESULT_ORDER = "找车-二手车-筛选结果页-排序";
    /** 找车-二手车-筛选结果页-下拉刷新 */
    public static final String V400_CAR_USED_CAR_RESULT_REFRESH = "找车-二手车-筛选结果页-下拉刷新";
    /** 找车-二手车-筛选结果页-上拉加载 */
    public static final String V400_CAR_USED_CAR_RESULT_LOAD_MORE = "找车-二手车-筛选结果页-上拉加载";
    /** 找车-二手车-筛选结果页-点击进详情 */
    public static final String V400_CAR_USED_CAR_RESULT_DETAIL = "找车-二手车-筛选结果页-点击进详情";

	/** 论坛 */
	/** 论坛ID */
	public static final String V400_CLUB_ID = "v400_club";
	/** 常用论坛 */
	public static final String V400_CLUB_OFTENUSECLUB = "论坛-常用论坛";
    /** 记录浏览 */
    public static final String V400_CLUB_OFTENUSECLUB_RECORD_ACTION = V400_CLUB_OFTENUSECLUB + "-记录浏览";
    /** 收藏浏览 */
    public static final String V400_CLUB_OFTENUSECLUB_COLLECTED_ACTION = V400_CLUB_OFTENUSECLUB + "-收藏浏览";
    /** 主题论坛 */
    public static final String V400_CLUB_OFTENUSECLUB_TOPIC = V400_CLUB_OFTENUSECLUB + "-主题论坛";
    /** 车系论坛 */
    public static final String V400_CLUB_OFTENUSECLUB_SERIES = V400_CLUB_OFTENUSECLUB + "-车系论坛";
    /** 地区论坛 */
    public static final String V400_CLUB_OFTENUSECLUB_AREA = V400_CLUB_OFTENUSECLUB + "-地区论坛";
    /** 车系论坛-进入论坛 */
    public static final String V400_CLUB_OFTENUSECLUB_SERIESCLUB_GO_CLUB = V400_CLUB_OFTENUSECLUB + "-车系论坛-进入论坛";
    /** 主题论坛-进入论坛 */
    public static final String V400_CLUB_OFTENUSECLUB_THEMECLUB_GO_CLUB = V400_CLUB_OFTENUSECLUB + "-主题论坛-进入论坛";
	/** 精选日报 */
	public static final String V400_CLUB_QUINTESSENCE_DAY = "论坛-精选日报";
	/** 精选日报-全部 */
	public static final String V400_CLUB_QUINTESSENCE_DAY_ALL = V400_CLUB_QUINTESSENCE_DAY + "-全部";
	/** 推广位 */
	public static final String V400_CLUB_OFTENUSECLUB_RECAPPBANNER = V400_CLUB_OFTENUSECLUB + "-推广位";
	/** 地区论坛-进入论坛 */
	public static final String V400_CLUB_OFTENUSECLUB_LOCATIONCLUB_GO_CLUB = V400_CLUB_OFTENUSECLUB + "-地区论坛-进入论坛";
    

    /**
     * V4.0.0 登录注册页-关闭
     */
    public static final String V400_OTHER_LOGIN_REGISTER_CLOSE = "登录注册页-关闭";

    /**
     * V4.0.0 论坛精选日报ID(精挑细选)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_CHOOSE = "论坛-精选日报-精挑细选";
    /**
     * V4.0.0 论坛精选日报ID(顶配风采)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_TOPLEVEL = "论坛-精选日报-顶配风采";

    /**
     * V4.0.0 论坛精选日报ID(首发阵营)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_POLEPOSITION = "论坛-精选日报-首发阵营";

    /**
     * V4.0.0 论坛精选日报ID(高端阵地)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_HIGHEND = "论坛-精选日报-高端阵地";

    /**
     * V4.0.0 论坛精选日报ID(现身说法)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_STATEMENT = "论坛-精选日报-现身说法";
    /**
     * V4.0.0 论坛精选日报ID(走遍全球)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_GOOVERWORLD = "论坛-精选日报-走遍全球";
    /**
     * 论坛-精选日报: 点击标题
     * */
    public static final String V400_CLUB_QUINTESSENCE_DAY_TITLE_CLICK = "论坛-精选日报贴标题点击";
    /**
     * V4.0.0 论坛精选日报ID(藏地之旅)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_TIBETAN_JOURNEY = "论坛-精选日报-藏地之旅";
    /**
     * V4.0.0 论坛精选日报ID(名人堂)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_CLUBHALLOFFAME = "论坛-精选日报-论坛名人堂";
    /**
     * V4.0.0 论坛精选日报ID(甜蜜婚礼)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_SWEETWEDDING = "论坛-精选日报-甜蜜婚礼";
    /**
     * V4.0.0 论坛精选日报ID(超级试驾员)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_SUPERDEMODRIVE = "论坛-精选日报-超级试驾员";
    /**
     * V4.0.0 论坛精选日报ID(新车直播)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_NEWCARDIRECTBROADCAST = "论坛-精选日报-新车直播";
    /**
     * V4.0.0 论坛精选日报ID(蜜月之旅)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_HONEYMOONJOURNEY = "论坛-精选日报-蜜月之旅";
    /**
     * V4.0.0 论坛精选日报ID(海外购车)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_OVERSEASBUYCAR = "论坛-精选日报-海外购车";
    /**
     * V4.0.0 论坛精选日报ID(摄影课堂)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_SHOOT_CLASSROOM = "论坛-精选日报-摄影课堂";

    /**
     * V4.0.0 论坛精选日报ID(彩云之南)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_SOUTHIRIDESCENT = "论坛-精选日报-彩云之南";
    /**
     * V4.0.0 论坛精选日报ID(吃货乐园)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_FOODIE = "论坛-精选日报-吃货乐园";
    /**
     * V4.0.0 论坛精选日报ID(经典老车)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_OLDCAR = "论坛-精选日报-经典老车";
    /**
     * V4.0.0 论坛精选日报ID(小鬼当家)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_HOME_ALONE = "论坛-精选日报-小鬼当家";
    /**
     * V4.0.0 论坛精选日报ID(改装有理)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_CHANGEREASONABLE = "论坛-精选日报-改装有理";
    /**
     * V4.0.0 论坛精选日报ID(媳妇当车模)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_CARMODEL = "论坛-精选日报-媳妇当车模";
    /**
     * V4.0.0 论坛精选日报ID(原创大片)
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_ORIGIN_BLOCKBUSTER = "论坛-精选日报-原创大片";
    /**
     * V4.0.0 论坛精选日报ID(美人"记")
     */
    public static final String V400_CLUB_QUINTESSENCE_DAY_BEATIFULMAN = "论坛-精选日报-美人\"记\"";


    /**
     * V4.0.0 论坛帖子列表页：返回按钮点击
     * */
    public static final String V400_CLUB_TOPICLIST_BACK = "论坛-帖子列表页-返回";
    /**
     * V4.0.0 论坛帖子列表页：发帖
     * */
    public static final String V400_CLUB_TOPICLIST_PUBLISHUI = "论坛-帖子列表页-发帖";
    /**论坛-帖子列表页-最新发表*/
    public static final String V400_CLUB_TOPICLIST_NEWEST_PUBLISH = "论坛-帖子列表页-最新发表";
    /**论坛-帖子列表页-最后回复*/
    public static final String V400_CLUB_TOPICLIST_LAST_REPLY = "论坛-帖子列表页-最后回复";
    /**论坛-帖子列表页-精华帖*/
    public static final String V400_CLUB_TOPICLIST_QUINTESSENCE_TOPIC = "论坛-帖子列表页-精华帖";
    /**
     * V4.0.0 论坛帖子列表页：收藏
     * */
    public static final String V400_CLUB_TOPICLIST_COLLECTED = "论坛-帖子列表页-收藏";
    /**
     * V4.0.0 论坛帖子列表页：取消收藏
     * */
    public static final String V400_CLUB_TOPICLIST_CANCEL_COLLECTED = "论坛-帖子列表页-取消收藏";
    /**论坛-帖子列表页-质量反馈*/
    public static final String V400_CLUB_TOPICLIST_QUALITY_FEEDBACK = "论坛-帖子列表页-质量反馈";
    /**
     * V4.0.0 论坛帖子列表页：帖子标题点击
     * */
    public static final String V400_CLUB_TOPICLIST_ONITEMCLICK = "论坛-帖子列表页-帖子标题点击";
    /**
     * V4.0.0 论坛帖子列表页：发帖-拍摄
     * */
    public static final String V400_CLUB_TOPICLIST_PUBLISHUI_SHOOT = "论坛-帖子列表页-发帖-拍摄";
    /**论坛-帖子列表页-帖子发表*/
    public static final String V400_CLUB_TOPICLIST_PUBLISH_SEND = "论坛-帖子列表页-帖子发表";
    /**论坛-帖子列表页-发帖-拍摄视频*/
    public static final String V400_CLUB_TOPICLIST_PUBLISHUI_VIDEO = "论坛-帖子列表页-发帖-拍摄视频";
    /**论坛-帖子列表页-发帖-拍摄照片*/
    public static final String V400_CLUB_TOPICLIST_PUBLISHUI_PHOTO = "论坛-帖子列表页-发帖-拍摄照片";
    /**论坛-帖子列表页-发帖-添加图片*/
    public static final String V400_CLUB_TOPICLIST_PUBLISHUI_ADD_PHOTO = "论坛-帖子列表页-发帖-添加图片";
    /**论坛-帖子列表页-发帖-添加表情*/
    public static final String V400_CLUB_TOPICLIST_PUBLISHUI_ADD_FACE = "论坛-帖子列表页-发帖-添加表情";
    /**精华帖：点击标题
     * */
    public static final String V400_CLUB_QUINTESSENCE_TOPIC_TITLE_CLICK = "论坛-精华帖标题点击";
    /**
     * V4.0.0 论坛帖子列表id
     * */
    public static final String V400_CLUB_TOPICLIST_ID = "v400_club_topicList";
    /**精华帖*/
    public static final String V400_CLUB_QUINTESSENCE_TOPIC = "论坛-精华帖";

    /**
     * V4.0.0 论坛搜索
     * */
    public static final String V400_CLUB_SEARCH = "论坛-搜索";
    /**
     * V4.0.0 论坛搜索 论坛标签选择
     * */
    public static final String V400_CLUB_SEARCH_CLUBLABEL = "论坛-搜索-论坛标签";
    /**
     * V4.0.0 论坛搜索 帖子标签选择
     * */
    public static final String V400_CLUB_SEARCH_TOPICLABEL = "论坛-搜索-帖子标签";
    /**
     * V4.0.0 论坛搜索 论坛搜索历史选择点击
     * */
    public static final String V400_CLUB_SEARCH_CLUBSEARCHHISTORYCLICK = "论坛-搜索-论坛搜索历史点击";
    /**
     * V4.0.0 论坛搜索 论坛搜索历史删除
     * */
    public static final String V400_CLUB_SEARCH_CLUBSEARCHHISTORYCLEAR = "论坛-搜索-论坛搜索历史清除";
    /**
     * V4.0.0 论坛搜索 帖子搜索历史选择点击
     * */
    public static final String V400_CLUB_SEARCH_TOPICSEARCHHISTORYCLICK = "论坛-搜索-帖子搜索历史点击";
    /**
     * V4.0.0 论坛搜索 帖子搜索历史删除
     * */
    public static final String V400_CLUB_SEARCH_TOPICSEARCHHISTORYCLEAR = "论坛-搜索-帖子搜索历史清除";
    /**
     * V4.0.0 语音按钮点击
     * */
    public static final String V400_CLUB_SEARCH_VOICEBTN = "论坛-搜索-语音按钮";
    /**
     * V4.0.0 论坛最终页id
     * */
    public static final String V400_CLUB_TOPICPAGE_ID = "v400_club_topicPage";
    /**论坛最终页：返回*/
    public static final String V400_CLUB_TOPICPAGE_BACK = "论坛-帖子最终页-返回";
    /**论坛最终页：刷新*/
    public static final String V400_CLUB_TOPICPAGE_REFRESH = "论坛-帖子最终页-刷新";
    /**论坛最终页：设置*/
    public static final String V400_CLUB_TOPICPAGE_SETTING = "论坛-帖子最终页-设置";
    /**论坛最终页：选页*/
    public static final String V400_CLUB_TOPICPAGE_SELECTPAGE = "论坛-帖子最终页-选页";
    /**论坛最终页：视频播放*/
    public static final String V400_CLUB_TOPICPAGE_PLAYVIDEO = "论坛-帖子最终页-视频播放";
    /**论坛最终页：进论坛*/
    public static final String V400_CLUB_TOPICPAGE_GO_CLUB = "论坛-帖子最终页-进论坛";
    /**设置：收藏*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_COLLECTED = "论坛-帖子最终页-收藏";
    /**设置：取消收藏*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_UNCOLLECTED = "论坛-帖子最终页-取消收藏";
    /**设置：直接回复楼主*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_REPLY_TOPIC = "论坛-帖子最终页-回贴";
    /**设置：回复帖点击发送*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_REPLY_TOPIC_SEND = "论坛-帖子最终页-回帖发送";
    /**设置：回复某楼*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_REPLYFLOOR = "论坛-帖子最终页-回复某楼";
    /**设置：回复某楼点击发送*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_REPLYFLOOR_SEND = "论坛-帖子最终页-回复某楼发送";
    /**设置：只看楼主开*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_ONLYLOOK_OPEN = "论坛-帖子最终页-只看楼主开";
    /**设置：只看楼主关*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_ONLYLOOK_CLOSE = "论坛-帖子最终页-只看楼主关";
    /**设置：字体大*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_FONTSIZE_BIG = "论坛-帖子最终页-字体大";
    /**设置：字体中*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_FONTSIZE_MIDDLE = "论坛-帖子最终页-字体中";
    /**设置：字体小*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_FONTSIZE_SMALL = "论坛-帖子最终页-字体小";
    /**设置：夜间模式开*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_NIGHTMODE_OPEN = "论坛-帖子最终页-夜间模式开";
    /**设置：夜间模式关*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_NIGHTMODE_CLOSE = "论坛-帖子最终页-夜间模式关";
    /**设置：下翻翻前页*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_PULLDOWN_PREPAGE = "论坛-帖子最终页-下翻翻前页";
    /**设置：上翻翻后页*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_PULLUP_NEXTPAGE = "论坛-帖子最终页-上翻翻后页";
    /**设置：小图模式开*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_SMALLPICMODE_OPEN = "论坛-帖子最终页-小图模式开";
    /**设置：小图模式关*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_SMALLPICMODE_CLOSE = "论坛-帖子最终页-小图模式关";
    /**设置：读图模式*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_READPICMODE = "论坛-帖子最终页-读图模式";
    /**设置：读图模式分享*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_READPICMODE_SHARE = "论坛-帖子最终页-读图模式分享";
    /**设置：读图模式下载*/
    public static final String V400_CLUB_TOPICPAGE_SETTING_READPICMODE_DOWNLOAD = "论坛-帖子最终页-读图模式下载";
    /**
     * V4.0.0 论坛最终页
     * */
    public static final String V400_CLUB_TOPICPAGE_SHOW = "论坛-帖子最终页";
    /**
     * V4.0.0 论坛最终页来源：精选日报
     * */
    public static final String V400_CLUB_TOPICPAGE_SOURCE_SELECTED = "帖子最终页来源-精选日报";
    /**
     * V4.0.0 论坛最终页来源：帖子列表页
     * */
    public static final String V400_CLUB_TOPICPAGE_SOURCE_LIST = "帖子最终页来源-帖子列表页";
    /**论坛最终页来源-论坛回复*/
    public static final String V400_CLUB_TOPICPAGE_SOURCE_CLUBREPLY = "帖子最终页来源-论坛回复";
    /**论坛最终页来源-我的主帖*/
    public static final String V400_CLUB_TOPICPAGE_SOURCE_MYPOST = "帖子最终页来源-我的主帖";
    /**论坛最终页来源-帖子搜索*/
    public static final String V400_CLUB_TOPICPAGE_SOURCE_SEARCH = "帖子最终页来源-帖子搜索";
    /**论坛最终页来源-文章最新焦点图*/
    public static final String V400_CLUB_TOPICPAGE_SOURCE_NEWSLISTFOCUS = "帖子最终页来源-文章最新焦点图";
    /**论坛最终页来源-文章最新推荐*/
    public static final String V400_CLUB_TOPICPAGE_SOURCE_NEWSLIST = "帖子最终页来源-文章最新推荐";
    /**
     * Key for the contrast-library screens, written like V400_CLUB_TOPICLIST_ID,
     * V400_CLUB_TOPICPAGE_ID and V400_OTHER_AD_KEY: a lowercase ASCII id with a camel-case tail
     * ("contrastLib"), unlike the Chinese labels declared after it. The value is the identifier
     * itself, so it must be copied exactly, including case. Changing it or correcting the casing
     * gives a new identifier, and data recorded under the old and new strings no longer match. The
     * labels that follow share three prefixes: "车型对比来源-" for the four entry points, "车型对比首页-" for
     * the main page actions and "车型对比结果页-" for the result page actions. New labels should keep
     * those prefixes so they group with the rest. The ad labels further down have no prefix at
     * all.
     */
    public static final String V400_OTHER_CONTRASTLIB_KEY = "v400_other_contrastLib";
    /**车型对比来源-车型综述*/
    public static final String V400_OTHER_CONTRASTLIB_FROM_CAR_SPEC_OVERVIEW = "车型对比来源-车型综述";
    /**车型对比来源-车系综述*/
    public static final String V400_OTHER_CONTRASTLIB_FROM_CAR_SERIES_OVERVIEW = "车型对比来源-车系综述";
    /**车型对比来源-车型参数配置*/
    public static final String V400_OTHER_CONTRASTLIB_FROM_CAR_SPEC_CONFIG = "车型对比来源-车型参数配置";
    /**车型对比来源-个人中心*/
    public static final String V400_OTHER_CONTRASTLIB_FROM_USERCENTER = "车型对比来源-个人中心";
    /**车型对比首页-添加*/
    public static final String V400_OTHER_CONTRASTLIB_MAIN_ADD = "车型对比首页-添加";
    /**车型对比首页-清空*/
    public static final String V400_OTHER_CONTRASTLIB_MAIN_CLEAR = "车型对比首页-清空";
    /**车型对比首页-删除*/
    public static final String V400_OTHER_CONTRASTLIB_MAIN_DELETE = "车型对比首页-删除";
    /**车型对比首页-开始对比*/
    public static final String V400_OTHER_CONTRASTLIB_MAIN_CONTRAST = "车型对比首页-开始对比";
    /**车型对比结果页-添加车型*/
    public static final String V400_OTHER_CONTRASTLIB_RESULT_ADD = "车型对比结果页-添加车型";
    /**车型对比结果页-显示全部*/
    public static final String V400_OTHER_CONTRASTLIB_RESULT_SHOW_ALL = "车型对比结果页-显示全部";
    /**车型对比结果页-隐藏相同*/
    public static final String V400_OTHER_CONTRASTLIB_RESULT_HIDE_SAME = "车型对比结果页-隐藏相同";
    /**车型对比结果页-删除车型*/
    public static final String V400_OTHER_CONTRASTLIB_RESULT_DELELT = "车型对比结果页-删除车型";
    /**车型对比结果页-横屏展示*/
    public static final String V400_OTHER_CONTRASTLIB_RESULT_LANDSCAPE = "车型对比结果页-横屏展示";
    /**v400版广告数据统计key*/
    public static final String V400_OTHER_AD_KEY = "v400_other_ad";
    /**v400版广告数据统计-开屏广告*/
    public static final String V400_OTHER_AD_LAUNCH_AD_SKIP = "开屏广告";
    /**v400版广告数据统计-车型综述页*/
    public static final String V400_OTHER_AD_CAR_SPEC_OVERVIEW = "车型综述页";
    /**v400版广告数据统计-车系综述页*/
    public static final String V400_OTHER_AD_CAR_SERIES_OVERVIEW = "车系综述页";
    /**v400版广告数据统计-帖子最终页*/
    public static final String V400_OTHER_AD_TOPIC_PAGE = "帖子最终页";
    /**v400版广告数据统计-文章最终页*/
    public static final String V400_OTHER_AD_ARTICLE_PAGE = "文章最终页";
    /**v400版广告数据统计-文章最新21条*/
    public static final String V400_OTHER_AD_ARTICLE_NEWEST_21 = "文章最新21条";
    /**v400版广告数据统计-文章最新41条*/
    public static final String V400_OTHER_AD_ARTICLE_NEWEST_41 = "文章最新41条";
    /**v400版广告数据统计-文章最新61条*/
    public static final String V400_OTHER_AD_ARTICLE_NEWEST_61 = "文章最新61条";
    /**v400版广告数据统计-论坛精选21条*/
    public static final String V400_OTHER_AD_CLUB_JINGXUAN_21 = "论坛精选21条";
    /**v400版广告数据统计-论坛精华21条*/
    public static final String V400_OTHER_AD_CLUB_JINGHUA_21 = "论坛精华21条";

	// 外围页面登陆/注册钥点.
	public static final String V400_OTHER_LOGIN_REGISTER_KEY = "v400_other_login_register";
	//登录页.
	public static final String V400_OTHER_LOGIN_REGISTER_LOGIN = "登录注册页-登录页";
	//登陆页登录.
	public static final String V400_OTHER_LOGIN_REGISTER_LOGIN_COMMIT = "登录注册页-登录页-登录";
	//登陆页第三方登陆.
	public static final String V400_OTHER_LOGIN_REGISTER_LOGIN_THIRD_COMMIT = "登录注册页-登录页-第三方登录";
	//登陆注册页注册.
	public static final String V400_OTHER_LOGIN_REGISTER_REGISTER = "登录注册页-注册页";
	//注册页注册.
	public static final String V400_OTHER_LOGIN_REGISTER_REGISTER_COMMIT = "登录注册页-注册页-注册";
	//忘记密码.
	public static final String V400_OTHER_LOGIN_REGISTER_FORGET_PWD = "登陆注册页-忘记密码";
	//忘记密码下一步.
	public static final String V400_OTHER_LOGIN_REGISTER_FORGET_PWD_NEXT = "登陆注册页-忘记密码-下一步";
	//忘记密码发送验证短信.
	public static final String V400_OTHER_LOGIN_REGISTER_FORGET_PWD_VERIFY_SMS = "登陆注册页-忘记密码-发送验证短信";
	//忘记密码完成设置新密码.
	public static final String V400_OTHER_LOGIN_REGISTER_FORGET_PWD_COMPLETE = "登陆注册页-忘记密码-完成设置新密码";
	//个人中心 立即登陆 登陆注册来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_USERCENTER = "登录注册来源-个人中心-立即登录";
	//文章最终页评论登陆注册来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_ARTICLE_PAGE_COMMENT = "登录注册来源-文章最终页评论";
	//文章最终-读图模式评论登陆注册来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_ARTICLE_PAGE_PICTURE_COMMENT = "登录注册来源-文章最终页-读图模式评论";
	//文章评论列表-回复某楼登陆注册来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_ARTICLE_COMMENT_LIST_REPLY_USER = "登录注册来源-文章-评论列表回复某楼";
	//文章评论点赞登陆注册来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_ARTICLE_COMMENT_UP = "登录注册来源-文章评论点赞";
	//论坛-帖子最终页回帖来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_CLUB_TOPIC_PAGE_REPLY_TOPIC = "登录注册来源-论坛-帖子最终页回帖";
	//论坛-帖子最终页回复某楼来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_CLUB_TOPIC_PAGE_REPLY_USER = "登录注册来源-论坛-帖子最终页回复某楼";
	//电台聊天室来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_RADIO_CHAT = "登录注册来源-电台聊天室";
	//快报评论点赞.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_BULLETIN_COMMENT_UP = "登录注册来源-快报评论点赞";
	//发帖子注册来源.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_CLUBLIST_POST = "登陆注册来源-论坛列表页-发帖";
	//找回密码.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_GET_PWD = "登录注册来源-找回密码";
	//说客评论点赞.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_SPEAKER_COMMENT_UP = "登录注册来源-说客评论点赞";
	//视频评论点赞.
	public static final String V400_OTHER_LOGIN_REGISTER_FROM_VIDEO_COMMENT_UP = "登录注册来源-视频评论点赞";

	//外围页面分享钥点.
	public static final String V400_OTHER_SHARE_KEY = "v400_other_share";
	//电台播放页-总分享.
	public static final String V400_OTHER_SHARE_RADIO_PLAY_PAGE_SHARE = "电台-电台播放页-总分享";
	//文章-文章最终页-读图模式-总分享.
	public static final String V400_OTHER_SHARE_ARTICLE_PAGE_PICTURE_SHARE = "文章-文章最终页-读图模式-总分享";
	//文章-文章最终页-总分享.
	public static final String V400_OTHER_SHARE_ARTICLE_PAGE_SHARE = "文章-文章最终页-总分享";
	//文章-单条快报-总分享.
	public static final String V400_OTHER_SHARE_BULLETIN_MESSAGE_PAGE_SHARE = "文章-单条快报-总分享";
	//文章-整篇快报-总分享.
	public static final String V400_OTHER_SHARE_BULLETIN_PAGE_SHARE = "文章-整篇快报-总分享";
	//论坛-帖子最终页-读图模式-总分享.
	public static final String V400_OTHER_SHARE_TOPIC_PAGE_PICTURE_SHARE = "论坛-帖子最终页-读图模式-总分享";
	//文章-说客最终页-总分享.
	public static final String V400_OTHER_SHARE_SPEAKER_PAGE_SHARE = "文章-说客最终页-总分享";
	//找车-口碑-口碑详情-读图模式-总分享.
	public static final String V400_OTHER_SHARE_CAR_KOUBEI_DETAILS_PICTURE_SHARE = "找车-口碑-口碑详情-读图模式-总分享";
	//找车-车系综述-图片-读图模式-总分享.
	public static final String V400_OTHER_SHARE_CAR_SERIES_OVERVIEW_PICTURE_SHARE = "找车-车系综述-图片-读图模式-总分享";
	//找车-车型综述-图片-读图模式-总分享.
	public static final String V400_OTHER_SHARE_CAR_SPEC_OVERVIEW_PICTURE_SHARE = "找车-车型综述-图片-读图模式-总分享";
	
	//外围页面下单钥点.
	public static final String V400_OTHER_SALEKEY_KEY = "v400_other_saleKey";

	// ########询价来源钥点##########.
	public static final String V400_OTHER_SALEKEY_FROM_ARTICLE_PRICE = "询价来源-文章行情";
	/**
	 * Each label here is "询价来源-" plus a page name. The matching SEND_FROM constant repeats that
	 * page name word for word, so change both together when renaming a page.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SERIES_DEALER = "询价来源-车系经销商";
	/**
	 * This label and the spec-level list label below have no SEND_FROM counterpart in this class.
	 * Pairing them needs a new "询价发送来源-" label.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SERIES_EVALUATE = "询价来源-车系口碑列表";
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SERIES_OVERVIEW = "询价来源-车系综述";
	/**
	 * This differs from the plain series overview only by its parenthesised suffix. The
	 * parentheses are full-width characters, and ASCII ones give a different string.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SERIES_OVERVIEW_ALL = "询价来源-车系综述（全系）";
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SPEC_CONFIG = "询价来源-参数配置";
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SPEC_CONTRAST = "询价来源-车型对比";
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SPEC_EVALUATE = "询价来源-车型口碑列表";
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SPEC_OVERVIEW = "询价来源-车型综述";
	/**
	 * The label is the spec quote page without a fixed dealer. The phone-confirm group uses the
	 * shorter "车型报价" for its spec-dealer source, so the two strings are not interchangeable.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_CAR_SPEC_OVERVIEW_PUBLIC = "询价来源-车型报价（不定经销商）";
	/**
	 * The constant says EXPRESS_DETAIL, but the label names the series linked from a bulletin.
	 * Search by the label text, not the name.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_EXPRESS_DETAIL = "询价来源-快报关联车系";
	/**
	 * This source is the price-drop content inside combined search. The phone group records
	 * combined search results under MULTI_SEARCH_RESULT with a different label.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_MULTISEARCH_SALEMODEL = "询价来源-综合搜索降价内容";
	public static final String V400_OTHER_SALEKEY_FROM_SALE_DETAILS = "询价来源-降价详情";
	/**
	 * Sale list and sale details are the general entries. The SERIES_ and SPEC_ constants below
	 * split the same kinds of pages by series and by spec.
	 */
	public static final String V400_OTHER_SALEKEY_FROM_SALE_LIST = "询价来源-降价列表";
	public static final String V400_OTHER_SALEKEY_FROM_SERIES_PRICEDETAIL = "询价来源-车系降价详情";
	public static final String V400_OTHER_SALEKEY_FROM_SERIES_PRICELIST = "询价来源-车系降价列表";
	public static final String V400_OTHER_SALEKEY_FROM_SPEC_PRICEDETAIL = "询价来源-车型降价详情";
	public static final String V400_OTHER_SALEKEY_FROM_SPEC_PRICELIST = "询价来源-车型降价列表";

	// ########发送询价来源钥点##########.
	//文章行情.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_ARTICLE_PRICE = "询价发送来源-文章行情";
	//车型综述.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SPEC_OVERVIEW = "询价发送来源-车型综述";
	//车系经销商.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SERIES_DEALER = "询价发送来源-车系经销商";
	//快报关联车系卡片.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_EXPRESS_DETAIL = "询价发送来源-快报关联车系";
	//综合搜索降价内容.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_MULTISEARCH_SALEMODEL = "询价发送来源-综合搜索降价内容";
	//降价详情.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_SALE_DETAILS = "询价发送来源-降价详情";
	//降价列表.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_SALE_LIST = "询价发送来源-降价列表";
	// 车系降价列表.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_SERIES_PRICELIST = "询价发送来源-车系降价列表";
	// 车系降价详情.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_SERIES_PRICEDETAIL = "询价发送来源-车系降价详情";
	// 车型降价列表.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_SPEC_PRICELIST = "询价发送来源-车型降价列表";
	// 车型降价详情.
	public static final String V400_OTHER_SALEKEY_SEND_FROM_SPEC_PRICEDETAIL = "询价发送来源-车型降价详情";
	/**
	 * These five continue the SEND_FROM group. Each shares its page name with the inquiry-source
	 * constant of the same suffix.
	 */
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SPEC_CONFIG = "询价发送来源-参数配置";
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SPEC_CONTRAST = "询价发送来源-车型对比";
	/**
	 * The full-width parentheses must match the inquiry-source label exactly for the pair to stay
	 * aligned.
	 */
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SPEC_OVERVIEW_PUBLIC = "询价发送来源-车型报价（不定经销商）";
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SERIES_OVERVIEW = "询价发送来源-车系综述";
	/**
	 * The page name is the same as the inquiry-source ALL label, full-width parentheses included.
	 */
	public static final String V400_OTHER_SALEKEY_SEND_FROM_CAR_SERIES_OVERVIEW_ALL = "询价发送来源-车系综述（全系）";

	//##########电话来源钥点##############.
	//文章行情.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_ARTICLE_PRICE = "电话来源-文章行情";
	//车型综述.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_CAR_SPEC_OVERVIEW = "电话来源-车型综述";
	//车系经销商.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_CAR_SERIES_DEALER = "电话来源-车系经销商";
	//降价详情.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_SALE_DETAILS = "电话来源-降价详情";
	//降价列表.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_SALE_LIST = "电话来源-降价列表";
	//综合搜索结果.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_MULTI_SEARCH_RESULT = "电话来源-综合搜索结果";
	// 车系降价列表.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_SERIES_PRICELIST = "电话来源-车系降价列表";
	// 车系降价详情.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_SERIES_PRICEDETAIL = "电话来源-车系降价详情";
	// 车型降价列表.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_SPEC_PRICELIST = "电话来源-车型降价列表";
	// 车型降价详情.
	public static final String V400_OTHER_SALEKEY_PHONE_FROM_SPEC_PRICEDETAIL = "电话来源-车型降价详情";
	

	//#######电话二次确认来源钥点#########.
	//文章行情.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_ARTICLE_PRICE = "电话二次确认来源-文章行情";
	//车型报价.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_CAR_SPEC_DEALER = "电话二次确认来源-车型报价";
	//车系经销商.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_CAR_SERIES_DEALER = "电话二次确认来源-车系经销商";
	//降价详情.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_SALE_DETAILS = "电话二次确认来源-降价详情";
	//降价列表.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_SALE_LIST = "电话二次确认来源-降价列表";
	// 车系降价列表.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_SERIES_PRICELIST = "电话二次确认来源-车系降价列表";
	// 车系降价详情.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_SERIES_PRICEDETAIL = "电话二次确认来源-车系降价详情";
	// 车型降价列表.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_SPEC_PRICELIST = "电话二次确认来源-车型降价列表";
	// 车型降价详情.
	public static final String V400_OTHER_SALEKEY_PHONE_CONFIRM_FROM_SPEC_PRICEDETAIL = "电话二次确认来源-车型降价详情";
	

	//##########询价私有化钥点###########.
	 //勾选3个经销商.
    public static final String V400_OTHER_SALEKEY_PRIVATE_DEALER_3 = "询价私有化-勾选3个经销商";
    //勾选1个经销商.
    public static final String V400_OTHER_SALEKEY_PRIVATE_DEALER_1 = "询价私有化-勾选1个经销商";
    //勾选2个经销商.
    public static final String V400_OTHER_SALEKEY_PRIVATE_DEALER_2 = "询价私有化-勾选2个经销商";
    //保持默认勾选.
    public static final String V400_OTHER_SALEKEY_PRIVATEIQ_DEFAULT_CHECK = "询价私有化-保持默认勾选";
    //修改勾选.
    public static final String V400_OTHER_SALEKEY_PRIVATEIQ_MODIFY_CHECK = "询价私有化-修改勾选";
    //取消所有勾选.
    public static final String V400_OTHER_SALEKEY_PRIVATEIQ_CANCEL_ALL_CHECK = "询价私有化-取消所有勾选";
    //修改车型.
    public static final String V400_OTHER_SALEKEY_PRIVATEIQ_MODIFY_SPEC = "询价私有化-修改车型";

    /**
     * These four position labels and the two below carry no identifier constant of their own in
     * this class. Their order runs first to fourth, then "more", then a pick from the full list.
     */
    public static final String V400_USERCENTER_APP_FIRST="个人中心-应用推荐-第一位";
    public static final String V400_USERCENTER_APP_SECOND="个人中心-应用推荐-第二位";
    public static final String V400_USERCENTER_APP_THIRD="个人中心-应用推荐-第三位";
    public static final String V400_USERCENTER_APP_FOURTH="个人中心-应用推荐-第四位";
    public static final String V400_USERCENTER_APP_MORE="个人中心-应用推荐-更多";
    public static final String V400_USERCENTER_APP_LIST_SELECT="个人中心-应用推荐-列表应用";

    /*
     * 分享
     */
    public static final String V400_OTHER_SHARE_TOPIC_PAGE_SHARE="\u8bba\u575b-\u5e16\u5b50\u6700\u7ec8\u9875-\u603b\u5206\u4eab";
    /**
     * Both share labels end in the same final segment and differ only in the section and page
     * before it.
     */
    public static final String V400_OTHER_SHARE_VIDEO_PAGE_SHARE="\u6587\u7ae0-\u89c6\u9891\u6700\u7ec8\u9875-\u603b\u5206\u4eab";

    /*
     * others 特殊事件
     */
    public static final String V400_OTHER_SPECIAL_EVENT_KEY="v400_other_special_event";
    /**
     * Unlike the rest of the class, these values are single segments with no hyphen, and each
     * identifies a state rather than a screen path.
     */
    public static final String V400_OTHER_SPECIAL_EVENT_UNLOGIN="未登录";
    public static final String V400_OTHER_SPECIAL_EVENT_LOGIN="已登录";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_SYSTEMMSG_OPEN="系统消息推送开";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_SYSTEMMSG_CLOSE="系统消息推送关";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_PERSONMSG_OPEN="个人消息推送开";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_PERSONMSG_CLOSE="个人消息推送关";
    public static final String V400_OTHER_SPECIAL_EVENT_FROM_BAIDU="来自百度";
    //启动推送
    public static final String V400_OTHER_SPECIAL_EVENT_START_PUSH="打开推送";
    //夜间模式
    public static final String V400_OTHER_SPECIAL_EVENT_NIGHTMODE_ON="夜间模式开";
    public static final String V400_OTHER_SPECIAL_EVENT_NIGHTMODE_OFF="夜间模式关";

    /*
     * v400 总览
     */
    public static final String V400_OVERVIEW_ARTICLE="\u6587\u7ae0";
    public static final String V400_OVERVIEW_CAR="\u627e\u8f66";
    public static final String V400_OVERVIEW_CLUB="\u8bba\u575b";
    public static final String V400_OVERVIEW_DISCOVERY="\u53d1\u73b0";
    /**
     * The only ASCII value in the overview block, alongside single-segment labels.
     */
    public static final String V400_OVERVIEW_KEY="v400_overview";
    public static final String V400_OVERVIEW_SALE="\u964d\u4ef7";
    public static final String V400_OVERVIEW_USERCENTER="\u4e2a\u4eba\u4e2d\u5fc3";

    /*
     * v400 降价
     */
    public static final String V400_SALE_ACTIVITY="\u964d\u4ef7-\u6d3b\u52a8";
    public static final String V400_SALE_ACTIVITY_AREAOPTION="\u964d\u4ef7-\u6d3b\u52a8-\u5730\u533a\u9009\u9879";
    public static final String V400_SALE_ACTIVITY_DETAIL="\u964d\u4ef7-\u6d3b\u52a8-\u70b9\u51fb\u8fdb\u8be6\u60c5\u9875";
    public static final String V400_SALE_ACTIVITY_LOADMORE="\u964d\u4ef7-\u6d3b\u52a8-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_SALE_ACTIVITY_ONREFRESH="\u964d\u4ef7-\u6d3b\u52a8-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_SALE_ACTIVITY_UPLOAD_PIC="\u964d\u4ef7-\u6d3b\u52a8-\u4e0a\u4f20\u56fe\u7247";
    public static final String V400_SALE_ACTIVITY_UPLOAD_PIC_GO="\u964d\u4ef7-\u6d3b\u52a8-\u4e0a\u4f20\u56fe\u7247-\u4e0a\u4f20";
    public static final String V400_SALE_BIG_DROP="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u964d\u5e45\u5927";
    public static final String V400_SALE_GROUPON_APPLY="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u62a5\u540d";
    public static final String V400_SALE_GROUPON_BRAND="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u54c1\u724c";
    public static final String V400_SALE_GROUPON_DETAIL="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u70b9\u51fb\u8fdb\u8be6\u60c5";
    public static final String V400_SALE_GROUPON_PHONE="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u7535\u8bdd\u62e8\u6253";
    public static final String V400_SALE_GROUPON_PHONE_CONFIRM="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u7535\u8bdd\u62e8\u6253\u4e8c\u6b21\u786e\u8ba4";
    /**
     * Although it is named _ID, this holds the same kind of lowercase v400_ identifier that the
     * other blocks expose through _KEY fields.
     */
    public static final String V400_SALE_ID="v400_sale";
    public static final String V400_SALE_LOW_PRICES="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u4ef7\u683c\u4f4e";
    public static final String V400_SALE_SALE="\u964d\u4ef7-\u964d\u4ef7";
    public static final String V400_SALE_SALEDETAIL_DEALER="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u7ecf\u9500\u5546\u70b9\u51fb";
    public static final String V400_SALE_SALEDETAIL_DEALER_MORE_CLOSE="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u540c\u5e97\u66f4\u591a-\u6536\u8d77";
    public static final String V400_SALE_SALEDETAIL_DEALER_MORE_OPEN="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u540c\u5e97\u66f4\u591a";
    public static final String V400_SALE_SALEDETAIL_DEALER_MORE_SPEC="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u540c\u5e97\u66f4\u591a-\u8fdb\u8f66\u578b\u9875";
    public static final String V400_SALE_SALEDETAIL_DEALER_NAME="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u7ecf\u9500\u5546\u70b9\u51fb";
    public static final String V400_SALE_SALEDETAIL_FLOAT_400="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u6f02\u6d6e400";
    public static final String V400_SALE_SALEDETAIL_FLOAT_INQUIRY="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u6f02\u6d6e\u8be2\u4ef7";
    public static final String V400_SALE_SALEDETAIL_PARAMCONFIG="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u53c2\u6570\u914d\u7f6e";
    public static final String V400_SALE_SALEDETAIL_SALEPROMOTION="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u4fc3\u9500\u4fe1\u606f";
    public static final String V400_SALE_SALES_MANY="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u9500\u91cf\u591a";
    public static final String V400_SALE_SALE_AREA="\u964d\u4ef7-\u964d\u4ef7-\u5730\u533a";
    public static final String V400_SALE_SALE_BRAND="\u964d\u4ef7-\u964d\u4ef7-\u54c1\u724c";
    public static final String V400_SALE_SALE_DECREASING_MAX="\u964d\u4ef7-\u964d\u4ef7-\u964d\u5e45\u6700\u9ad8";
    public static final String V400_SALE_SALE_DETAIL="\u964d\u4ef7-\u964d\u4ef7-\u70b9\u51fb\u8fdb\u8be6\u60c5\u9875";
    public static final String V400_SALE_SALE_FOCUS_DEGREE_MAX="\u964d\u4ef7-\u964d\u4ef7-\u5173\u6ce8\u6700\u9ad8";
    public static final String V400_SALE_SALE_LEVEL="\u964d\u4ef7-\u964d\u4ef7-\u7ea7\u522b";
    public static final String V400_SALE_SALE_LOADMORE="\u964d\u4ef7-\u964d\u4ef7-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_SALE_SALE_ONREFRESH="\u964d\u4ef7-\u964d\u4ef7-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_SALE_SALE_ORDER="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f";
    public static final String V400_SALE_SALE_PRICE="\u964d\u4ef7-\u964d\u4ef7-\u4ef7\u683c";
    public static final String V400_SALE_SALE_PRICE_MAX="\u964d\u4ef7-\u964d\u4ef7-\u4ef7\u683c\u6700\u9ad8";
    public static final String V400_SALE_SALE_PRICE_MIN="\u964d\u4ef7-\u964d\u4ef7-\u4ef7\u683c\u6700\u4f4e";
    public static final String V400_SALE_SEARCH="\u964d\u4ef7-\u641c\u7d22";
    public static final String V400_SALE_SEARCH_SEARCHHISTORYCLEAR="\u964d\u4ef7-\u641c\u7d22-\u641c\u7d22\u5386\u53f2\u6e05\u9664";
    public static final String V400_SALE_SEARCH_SEARCHHISTORYCLICK="\u964d\u4ef7-\u641c\u7d22-\u641c\u7d22\u5386\u53f2\u70b9\u51fb";
    public static final String V400_SALE_SHORT_DISTANCE="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u8ddd\u79bb\u8fd1";

    /*
     * v400 个人中心
     */
    public static final String V400_USERCENTER_CLUB="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d";
    public static final String V400_USERCENTER_CLUB_REPLY="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u56de\u590d";
    public static final String V400_USERCENTER_CLUB_REPLY_COMMIT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u56de\u590d\u53d1\u9001";
    public static final String V400_USERCENTER_CLUB_REPLY_LOAD_MORE="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_USERCENTER_CLUB_REPLY_REFESH="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_USERCENTER_CLUB_REPLY_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u8fdb\u8bba\u575b\u56de\u590d\u5217\u8868";
    /**
     * The middle segment here is longer than the one used by the
     * V400_USERCENTER_COLLECTED_COLLECT_* labels below. A prefix match on this value will
     * therefore not catch them.
     */
    public static final String V400_USERCENTER_COLLECTED="\u4e2a\u4eba\u4e2d\u5fc3-\u6211\u7684\u6536\u85cf";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_ARTICLE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u6587\u7ae0";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_ARTICLE_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u6587\u7ae0-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_ARTICLE_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u6587\u7ae0-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_CLUB="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_CLUB_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_CLUB_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SERIES="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u7cfb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SERIES_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u7cfb-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SERIES_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u7cfb-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SPEC="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u578b";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SPEC_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u578b-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SPEC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u578b-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_TOPIC="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u5e16\u5b50";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_TOPIC_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5e16\u5b50\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_TOPIC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5e16\u5b50\u70b9\u51fb";
    /**
     * Mixed case, unlike the other identifiers. String comparison in Java is case-sensitive, so
     * this must be copied exactly and not lowercased.
     */
    public static final String V400_USERCENTER_COLLECTED_KEY="v400_userCenter_collected";
    public static final String V400_USERCENTER_COMMENT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d";
    public static final String V400_USERCENTER_COMMENT_REPLY="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u56de\u590d";
    public static final String V400_USERCENTER_COMMENT_REPLY_COMMIT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u56de\u590d\u53d1\u9001";
    public static final String V400_USERCENTER_COMMENT_REPLY_LOAD_MORE="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_USERCENTER_COMMENT_REPLY_REFESH="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_USERCENTER_COMMENT_REPLY_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u8fdb\u8bc4\u8bba\u56de\u590d\u5217\u8868";
    public static final String V400_USERCENTER_CONTRAST="\u4e2a\u4eba\u4e2d\u5fc3-\u8f66\u578b\u5bf9\u6bd4";
    public static final String V400_USERCENTER_DRAFT="\u4e2a\u4eba\u4e2d\u5fc3-\u8349\u7a3f\u7bb1";
    public static final String V400_USERCENTER_DRAFT_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u8349\u7a3f\u7bb1-\u5220\u9664";
    public static final String V400_USERCENTER_DRAFT_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u8349\u7a3f\u7bb1-\u70b9\u51fb\u5185\u5bb9";
    public static final String V400_USERCENTER_HISTORY="\u4e2a\u4eba\u4e2d\u5fc3-\u6d4f\u89c8\u5386\u53f2";
    /**
     * The history labels below use a middle segment with its two words reversed relative to
     * V400_USERCENTER_HISTORY. A prefix match on one form will not catch the other.
     */
    public static final String V400_USERCENTER_HISTORY_ARTICLE="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u6587\u7ae0";
    public static final String V400_USERCENTER_HISTORY_ARTICLE_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u6587\u7ae0-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_CLEAR="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6e05\u7a7a";
    public static final String V400_USERCENTER_HISTORY_CLUB="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8bba\u575b";
    public static final String V400_USERCENTER_HISTORY_CLUB_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8bba\u575b-\u5185\u5bb9\u70b9\u51fb";
    /**
     * Same mixed-case form as V400_USERCENTER_COLLECTED_KEY, with the same need to match exactly.
     */
    public static final String V400_USERCENTER_HISTORY_KEY="v400_userCenter_history";
    public static final String V400_USERCENTER_HISTORY_SERIES="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u7cfb";
    public static final String V400_USERCENTER_HISTORY_SERIES_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u7cfb-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_SPEC="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u578b";
    public static final String V400_USERCENTER_HISTORY_SPEC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u578b-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_TOPIC="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u5e16\u5b50";
    public static final String V400_USERCENTER_HISTORY_TOPIC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u5e16\u5b50-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_USED_CAR="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u4e8c\u624b\u8f66";
    public static final String V400_USERCENTER_HISTORY_USED_CAR_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u4e8c\u624b\u8f66-\u5185\u5bb9\u70b9\u51fb";

	//-v400-------------------------------------------------
	public static final String V400_USERCENTER_KEY = "v400_userCenter";
	
	//个人中心-二手车
	public static final String V400_USERCENTER_USEDCARS = "个人中心-二手车";
	//个人中心-我的主贴
	public static final String V400_USERCENTER_USER_POSTS = "个人中心-我的主贴";
	//个人中心-我的主贴-进帖子最终页
	public static final String V400_USERCENTER_USER_POSTS_SELECT = "个人中心-我的主贴-进帖子最终页";
	//个人中心-维修保养
	public static final String V400_USERCENTER_REPAIR = "个人中心-维修保养";
	//个人中心-违章查询
	public static final String V400_USERCENTER_VIOLATE = "个人中心-违章查询";
	
	//个人中心-夜间模式打开
	public static final String V400_USERCENTER_NIGHTMODE_OPEN = "个人中心-夜间模式开";
	//个人中心-夜间模式关闭
	public static final String V400_USERCENTER_NIGHTMODE_CLOSE = "个人中心-夜间模式关";
	
	//个人中心-个人资料 
	public static final String V400_USERCENTER_INFO = "个人中心-个人资料";
	//个人中心-个人资料-退出当前账号
	public static final String V400_USERCENTER_INFO_LOGOUT = "个人中心-个人资料-退出当前账号";
	
	//个人中心-查看头像
	public static final String V400_USERCENTER_PIC = "个人中心-查看头像";
	//个人中心-查看头像-下载
	public static final String V400_USERCENTER_PIC_DOWNLOAD = "个人中心-查看头像-下载";
	
	//个人中心-设置
	public static final String V400_USERCENTER_SETTING = "个人中心-设置";
	/**
	 * This second event key starts the settings group. Unlike V400_USERCENTER_KEY above, its group
	 * is named only by the "个人中心-设置" prefix shared by V400_USERCENTER_SETTING and every label that
	 * follows, up to the account-binding entries. Nothing in this class ties a label to a key. The
	 * pairing rests only on the order of declarations and the matching prefix, so a new settings
	 * label should go inside this run with the same prefix, or it will read as part of another
	 * group. Each key and label here is a static final String set from a literal, so Java treats
	 * it as a compile-time constant and copies the text into every class that uses it. After a
	 * value is changed, all those classes must be rebuilt, or they keep sending the old text. The
	 * text itself is what the analytics service records. Renaming a key or label starts a new
	 * series rather than continuing the old one, even if the constant's name stays the same.
	 */
	public static final String V400_USERCENTER_SETTING_KEY = "v400_userCenter_setting";
	//个人中心-设置-清除缓存 
	public static final String V400_USERCENTER_SETTING_CLEAR_CACHE = "个人中心-设置-清除缓存";
	//个人中心-设置-意见反馈
	public static final String V400_USERCENTER_SETTING_FEEDBACK = "个人中心-设置-意见反馈";
	//个人中心-设置-意见回复发送
	public static final String V400_USERCENTER_SETTING_FEEDBACK_COMMIT = "个人中心-设置-意见回复发送";
	//个人中心-设置-检查更新
	public static final String V400_USERCENTER_SETTING_UPDATE_CHECK = "个人中心-设置-检查更新";
	//个人中心-设置-检查更新-立即升级
	public static final String V400_USERCENTER_SETTING_UPDATE_YES = "个人中心-设置-检查更新-立即升级";
	//个人中心-设置-检查更新-稍后再说
	public static final String V400_USERCENTER_SETTING_UPDATE_NO = "个人中心-设置-检查更新-稍后再说";
	//个人中心-设置-更新弹窗
	public static final String V400_USERCENTER_SETTING_UPDATE_WINDOW = "个人中心-设置-更新弹窗";
	//个人中心-设置-推送设置
	public static final String V400_USERCENTER_SETTING_PUSH = "个人中心-设置-推送设置";
	//个人中心-设置-推送设置个人消息-开
	public static final String V400_USERCENTER_SETTING_PUSH_PERSONMSG_OPEN = "个人中心-设置-推送设置个人消息-开";
	//个人中心-设置-推送设置个人消息-关
	public static final String V400_USERCENTER_SETTING_PUSH_PERSONMSG_CLOSE = "个人中心-设置-推送设置个人消息-关";
	//个人中心-设置-推送设置系统消息-开
	public static final String V400_USERCENTER_SETTING_PUSH_SYSTEMMSG_OPEN = "个人中心-设置-推送设置系统消息-开";
	//个人中心-设置-推送设置系统消息-关
	public static final String V400_USERCENTER_SETTING_PUSH_SYSTEMMSG_CLOSE = "个人中心-设置-推送设置系统消息-关";
	//个人中心-设置-推送设置推送接收时间
	public static final String V400_USERCENTER_SETTING_PUSH_TIME = "个人中心-设置-推送设置推送接收时间";
	//个人中心-设置-小图模式-开
	public static final String V400_USERCENTER_SETTING_PICTURE_OPEN = "个人中心-设置-小图模式-开";
	//个人中心-设置-小图模式-关
	public static final String V400_USERCENTER_SETTING_PICTURE_CLOSE = "个人中心-设置-小图模式-关";
	//个人中心-设置-夜间模式-开
	public static final String V400_USERCENTER_SETTING_NIGHT_MODE_OPEN = "个人中心-设置-夜间模式-开";
	//个人中心-设置-夜间模式-关
	public static final String V400_USERCENTER_SETTING_NIGHT_MODE_CLOSE = "个人中心-设置-夜间模式-关";
	//个人中心-设置-关于
	public static final String V400_USERCENTER_SETTING_ABOUT_US = "个人中心-设置-关于";
	//个人中心-设置-账号绑定
	public static final String V400_USERCENTER_SETTING_ACCENT_BIND = "个人中心-设置-账号绑定";
	//个人中心-设置-账号绑定-立即绑定
	public static final String V400_USERCENTER_SETTING_BIND_STATE_BIND = "个人中心-设置-账号绑定立即绑定";
	//个人中心-设置-账号绑定-重新授权
	public static final String V400_USERCENTER_SETTING_BIND_STATE_AUTH = "个人中心-设置-账号绑定重新授权";
	
	//个人中心-私信
	public static final String V400_USERCENTER_LETTER = "个人中心-私信";
	//个人中心-私信-删除
	public static final String V400_USERCENTER_LETTER_DELETE = "个人中心-私信-删除";
	//个人中心-私信-进私信最终页
	public static final String V400_USERCENTER_LETTER_INFO = "个人中心-私信-进私信最终页";
	//个人中心-私信-回复发送
	public static final String V400_USERCENTER_LETTER_COMMIT = "个人中心-私信-回复发送";
	
	/**
	 * This key opens the group that records where a visit to another user's homepage came from.
	 * Every label after it, up to the v405 marker, starts with "个人中心-他的主页来源-" and then names the
	 * list or reply screen the user came from. Each entry is a distinct string, and two screens
	 * sharing one label would merge their counts, so a new source screen needs a label not already
	 * used here. As with the other keys, the value is an ASCII identifier, while the labels are
	 * readable Chinese text shown in reports. Editing a label changes only its report line, but
	 * editing this key moves the whole group. Both values are compile-time constants copied into
	 * every class that uses them, so a change only takes effect once those classes are rebuilt.
	 */
	public static final String V400_USERCENTER_OTHER_ROOT_KEY = "v400_userCenter_other_root";
	//个人中心-他的主页来源-论坛回复
	public static final String V400_USERCENTER_OTHER_ROOT_CLUB_REPLY = "个人中心-他的主页来源-论坛回复";
	//个人中心-他的主页来源-评论回复
	public static final String V400_USERCENTER_OTHER_ROOT_COMMENT_REPLY = "个人中心-他的主页来源-评论回复";
	//个人中心-他的主页来源-帖子评论列表
	public static final String V400_USERCENTER_OTHER_ROOT_TOPIC_COMMENT = "个人中心-他的主页来源-帖子评论列表";
	//个人中心-他的主页来源-文章评论列表
	public static final String V400_USERCENTER_OTHER_ROOT_ARTICLE_COMMENT = "个人中心-他的主页来源-文章评论列表";
	//个人中心-他的主页来源-说客评论列表
	public static final String V400_USERCENTER_OTHER_ROOT_SPEAKER_COMMENT = "个人中心-他的主页来源-说客评论列表";
	//个人中心-他的主页来源-视频评论列表
	public static final String V400_USERCENTER_OTHER_ROOT_VIDEO_COMMENT = "个人中心-他的主页来源-视频评论列表";
	//个人中心-他的主页来源-读图评论列表
	public static final String V400_USERCENTER_OTHER_ROOT_PICTURE_COMMENT = "个人中心-他的主页来源-读图评论列表";
	//-v405-------------------------------------------------
	//购车计算器来源
	public static final String V405_CALCULATOR_SOURCE = "v405_calculator_source";
	//购车计算器来源-车系综述页
	public static final String V405_CALCULATOR_SOURCE_SERIES = "购车计算器来源-车系综述页";
	//购车计算器来源-车系降价列表
	public static final String V405_CALCULATOR_SOURCE_SERIES_PRICELIST = "购车计算器来源-车系降价列表";
	//购车计算器来源-车系降价详情
	public static final String V405_CALCULATOR_SOURCE_SERIES_PRICEDETAIL= "购车计算器来源-车系降价详情";
	
	//购车计算器来源-车型综述页
	public static final String V405_CALCULATOR_SOURCE_SPEC = "购车计算器来源-车型综述页";
	//购车计算器来源-车型降价列表
	public static final String V405_CALCULATOR_SOURCE_SPEC_PRICELIST = "购车计算器来源-车型降价列表";
	//购车计算器来源-车型降价详情
	public static final String V405_CALCULATOR_SOURCE_SPEC_PRICEDETAIL = "购车计算器来源-车型降价详情";
	
	//购车计算器来源-降价列表页
	public static final String V405_CALCULATOR_SOURCE_PRICELIST = "购车计算器来源-降价列表页";
	//购车计算器来源-降价详情页
	public static final String V405_CALCULATOR_SOURCE_PRICEDETAIL = "购车计算器来源-降价详情页";
	//购车计算器来源-综合搜索降价内容
	public static final String V405_CALCULATOR_SOURCE_MULTISEARCH = "购车计算器来源-综合搜索降价内容";
	//购车计算器来源-个人中心
	public static final String V405_CALCULATOR_SOURCE_USERCENTER = "购车计算器来源-个人中心";
	
	//购车计算器
	public static final String V405_CALCULATOR = "v405_calculator";
	//购车计算器-选择车型
	public static final String V405_CALCULATOR_SELECT_SPEC = "购车计算器-选择车型";
	//购车计算器-输入裸价
	public static final String V405_CALCULATOR_INPUT_PRICE = "购车计算器-输入裸价";
	//购车计算器-提交裸价
	public static final String V405_CALCULATOR_COMMIT_PRICE = "购车计算器-提交裸价";
	
	//购车计算器-全款
	public static final String V405_CALCULATOR_ALLPRICE = "购车计算器-全款";
	//购车计算器-全款-必要花费
	public static final String V405_CALCULATOR_ALLPRICE_NECESSARY = "购车计算器-全款-必要花费";
	//购车计算器-全款-商业保险
	public static final String V405_CALCULATOR_ALLPRICE_SECURE = "购车计算器-全款-商业保险";
	//购车计算器-全款-修改裸价
	public static final String V405_CALCULATOR_ALLPRICE_CHANGE_PRICE = "购车计算器-全款-修改裸价";
	//购车计算器-全款-修改车型
	public static final String V405_CALCULATOR_ALLPRICE_CHANGE_SPEC = "购车计算器-全款-修改车型";
	
	//购车计算器-贷款
	public static final String V405_CALCULATOR_LOANPRICE = "购车计算器-贷款";
	//购车计算器-贷款-必要花费
	public static final String V405_CALCULATOR_LOANPRICE_NECESSARY = "购车计算器-贷款-必要花费";
	//购车计算器-贷款-商业保险
	public static final String V405_CALCULATOR_LOANPRICE_SECURE = "购车计算器-贷款-商业保险";
	//购车计算器-贷款-首付额度
	public static final String V405_CALCULATOR_LOANPRICE_FIRST_LIMIT = "购车计算器-贷款-首付额度";
	//购车计算器-贷款-还款年限
	public static final String V405_CALCULATOR_LOANPRICE_REPAYMENT = "购车计算器-贷款-还款年限";
	//购车计算器-贷款-修改车型
	public static final String V405_CALCULATOR_LOANPRICE_CHANGE_SPEC = "购车计算器-贷款-修改车型";

	//购车计算器-必要花费-选择排量
	public static final String V405_CALCULATOR_NECESSARY_DISCHARGE = "购车计算器-必要花费-选择排量";
	//购车计算器-必要花费-选择座位
	public static final String V405_CALCULATOR_NECESSARY_SEAT = "购车计算器-必要花费-选择座位";
	
	//购车计算器-商业保险-第三者责任险
	public static final String V405_CALCULATOR_SECURE_THIRD = "购车计算器-商业保险-第三者责任险";
	//购车计算器-商业保险-无过责任险
	public static final String V405_CALCULATOR_SECURE_LIABILITYSECURE = "购车计算器-商业保险-无过责任险";
	//购车计算器-商业保险-车上人员责任险
	public static final String V405_CALCULATOR_SECURE_PASSENGERSECURE = "购车计算器-商业保险-车上人员责任险";
	//购车计算器-商业保险-车辆损失险
	public static final String V405_CALCULATOR_SECURE_CARSECURE = "购车计算器-商业保险-车辆损失险";
	//购车计算器-商业保险-自燃损失险
	public static final String V405_CALCULATOR_SECURE_SPONTANEOUSSECURE = "购车计算器-商业保险-自燃损失险";
	//购车计算器-商业保险-全车盗抢险
	public static final String V405_CALCULATOR_SECURE_PILFERSECURE = "购车计算器-商业保险-全车盗抢险";
	//购车计算器-商业保险-不计免赔特约险
	public static final String V405_CALCULATOR_SECURE_SPECIALSECURE = "购车计算器-商业保险-不计免赔特约险";
	//购车计算器-商业保险-车身划痕险
	public static final String V405_CALCULATOR_SECURE_BODYSECURE = "购车计算器-商业保险-车身划痕险";
	//购车计算器-商业保险-玻璃单独破碎险
	public static final String V405_CALCULATOR_SECURE_GLASSSECURE = "购车计算器-商业保险-玻璃单独破碎险";
	//-v410--------------------------------------
	public static final String V410_NEWS_PIC_EVENT_KEY = "v410_article_pictureGroup";
	//文章-最新推荐图库-读图模式
	public static final String V410_NEWS_PIC_EVENT_PICMODE = "文章-最新推荐图库-读图模式";
	//文章-最新推荐图库-读图模式-外观
	public static final String V410_NEWS_PIC_EVENT_PICMODE_COSTUME = "文章-最新推荐图库-读图模式-外观";
	//文章-最新推荐图库-读图模式-中控 
	public static final String V410_NEWS_PIC_EVENT_PICMODE_MIDDLE_CONTROL = "文章-最新推荐图库-读图模式-中控";
	//文章-最新推荐图库-读图模式-座椅 
	public static final String V410_NEWS_PIC_EVENT_PICMODE_CHAIR = "文章-最新推荐图库-读图模式-座椅"; 
	//文章-最新推荐图库-读图模式-改装 
	public static final String V410_NEWS_PIC_EVENT_PICMODE_REFIT = "文章-最新推荐图库-读图模式-改装"; 	
	//文章-最新推荐图库-读图模式-细节 
	public static final String V410_NEWS_PIC_EVENT_PICMODE_DETAIL = "文章-最新推荐图库-读图模式-细节"; 	
	//文章-最新推荐图库-读图模式-下载  
	public static final String V410_NEWS_PIC_EVENT_PICMODE_DOWNLOAD = "文章-最新推荐图库-读图模式-下载";
	//文章-最新推荐图库-读图模式-分享
	public static final String V410_NEWS_PIC_EVENT_PICMODE_SHARE = "文章-最新推荐图库-读图模式-分享"; 
	//-v420--------------------------------------
	//论坛首页搜索与相关论坛
	public static final String V420_CLUBSEARCH_KEY= "v420_clubSearch";
	//论坛搜索-排序筛选-最新发布
	public static final String V420_CLUBSEARCH_ORDERFILTER_LASTEST_PUBLISH = "论坛搜索-排序筛选-最新发布";
	//论坛搜索-排序筛选-最多回复
	public static final String V420_CLUBSEARCH_ORDERFILTER_MOREST_REPLY = "论坛搜索-排序筛选-最多回复";
	//论坛搜索-排序筛选-最相关
	public static final String V420_CLUBSEARCH_ORDERFILTER_RELATION = "论坛搜索-排序筛选-最相关";
	//论坛搜索-相关论坛-点击进论坛
	public static final String V420_CLUBSEARCH_RELATION_CLUB = "论坛搜索-相关论坛-点击进论坛";
	//找车-条件筛选-燃料
	public static final String V420_CAR_FILTER_FUEL = "找车-条件筛选-燃料";
	//找车-条件筛选-品牌
	public static final String V420_CAR_FILTER_BRAND = "找车-条件筛选-品牌";
	//找车-条件筛选-筛选结果页-燃料
	public static final String V420_CAR_FILTER_FILTERRESULT_FUEL = "找车-条件筛选-筛选结果页-燃料";
	//找车-条件筛选-筛选结果页-品牌
	public static final String V420_CAR_FILTER_FILTERRESULT_BRAND = "找车-条件筛选-筛选结果页-品牌";

    /** V4.20 综合搜索 **/
    public static final String V420_MULTISEARCH_SPECCONTENT_SPECOVERVIEW = "综合搜索-车型内容-进车型页";
    /**
     * Every value here is a compile-time constant, so Java copies it into each class that reads
     * it. After changing a value, recompile those classes too, or they keep sending the old text
     * as the event name.
     */
    public static final String V420_MULTISEARCH_SPECCONTENT_LOADMORE = "综合搜索-车型内容-查看更多";
    public static final String V420_MULTISEARCH_SERIESPIC_PICMODE = "综合搜索-车图片-进入读图模式";
    public static final String V420_MULTISEARCH_SERIESPIC_LOADMORE = "综合搜索-车图片-查看更多";
    public static final String V420_MULTISEARCH_SERIESCONTENT_SERIESOVERVIEW = "综合搜索-车系内容-进车系综述页";
    public static final String V420_MULTISEARCH_SERIESCONTENT_CONFIG = "综合搜索-车系内容-参数配置";
    public static final String V420_MULTISEARCH_SERIESCONTENT_KOUBEI = "综合搜索-车系内容-口碑";
    public static final String V420_MULTISEARCH_SERIESCONTENT_CLUB = "综合搜索-车系内容-论坛";
    public static final String V420_MULTISEARCH_CARKEYWORD_SERIESOVERVIEW = "综合搜索-找车搜索词-进车系综述页";
    public static final String V420_MULTISEARCH_CARKEYWORD_LOADMORE = "综合搜索-找车搜索词-查看更多";
    public static final String V420_MULTISEARCH_RELATIONRECOMMAND = "综合搜索-相关推荐";
    public static final String V420_MULTISEARCH_BRANDCONTENT_SERIESOVERVIEW = "综合搜索-品牌内容-进车系综述页";
    public static final String V420_MULTISEARCH_TOPICMODEL_MORE = "综合搜索-帖子内容-查看更多";
    public static final String V420_MULTISEARCH_SALEMODEL_MORE = "综合搜索-降价内容-查看更多";
    public static final String V420_MULTISEARCH_ARTICLEMODEL_MORE = "综合搜索-文章内容-查看更多";
    public static final String V420_MULTISEARCH_RELATIONSEARCH = "综合搜索-相关搜索";
    public static final String V420_MULTISEARCH_HISTORY = "综合搜索-历史记录";
    public static final String V420_MULTISEARCH_KEYWORD = "综合搜索-联想词";
    public static final String V420_MULTISEARCH_MULTI = "综合搜索-综合";
    public static final String V420_MULTISEARCH_SERIES = "综合搜索-车系";
    public static final String V420_MULTISEARCH_ARTICLE = "综合搜索-文章";
    public static final String V420_MULTISEARCH_CLUB = "综合搜索-论坛";
    public static final String V420_MULTISEARCH_VIDEO = "综合搜索-视频";

    /** V4.20 论坛内搜索 **/
    public static final String V420_CLUBSEARCH_SCOPEFILTER_ALLCLUB = "论坛搜索-范围筛选-全部论坛";
    public static final String V420_CLUBSEARCH_SCOPEFILTER_SPECIALCLUB = "论坛搜索-范围筛选-特定论坛";
    public static final String V420_CLUBSEARCH_TIMEFILTER_ALLTIME = "论坛搜索-时间筛选-全部时间";
    public static final String V420_CLUBSEARCH_TIMEFILTER_LASTEST_WEEK = "论坛搜索-时间筛选-近一周";
    public static final String V420_CLUBSEARCH_TIMEFILTER_LASTEST_MONTH = "论坛搜索-时间筛选-近一月";
    public static final String V420_CLUBSEARCH_TIMEFILTER_LASTEST_YEAR = "论坛搜索-时间筛选-近一年";
    /**
     * This sits with the club search events but begins with the topic-page source prefix, not
     * "论坛搜索-". Grouping events by that prefix will leave it out.
     */
    public static final String V420_CLUB_TOPICPAGE_SOURCE_CLUB_SEARCH = "帖子最终页来源-论坛内搜索";

    /** V4.20 其他 **/
    public static final String V420_OTHER_SALEKEY_PHONE_CONFIRM_FROM_MULTI_SEARCH_RESULT = "电话二次确认来源-综合搜索结果";

    /** V4.25 车商 **/
    public static final String V425_CARSHOP_KEY = "v425_carShop"; // 所有车商相关key起始
    /**
     * Unlike the ASCII key just above, these are display labels. All of them share the "车商城-来源-"
     * prefix.
     */
    public static final String V425_CARSHOP_FROM_SALE_LIST = "车商城-来源-降价列表";
    public static final String V425_CARSHOP_FROM_SERIES_OVERVIEW = "车商城-来源-车系综述";
    public static final String V425_CARSHOP_FROM_USER_CENTER = "车商城-来源-个人中心";
    public static final String V425_CARSHOP_FROM_SPEC_DEALER = "车商城-来源-车型报价";

    /** V4.25 文章 **/
    public static final String V425_ARTICLE_ARTICLEPAGEFROM_ID = "v425_article_articlePageFrom"; // 所有文章相关key起始
    /**
     * Like the car shop group, the ASCII key above is a different kind of value from the labels
     * that follow. These labels share the "文章-来源-" prefix.
     */
    public static final String V425_ARTICLE_ARTICLEPAGEFROM_FOCUSPIC = "文章-来源-焦点图";
    public static final String V425_ARTICLE_ARTICLEPAGEFROM_ARTICLELIST_NEWEST = "文章-来源-推荐（最新）列表页";
    public static final String V425_ARTICLE_ARTICLEPAGEFROM_ARTICLELIST_OTHERS = "文章-来源-其他文章列表页";
    public static final String V425_ARTICLE_ARTICLEPAGEFROM_SERIES_INFO = "文章-来源-车系资讯";
    public static final String V425_ARTICLE_ARTICLEPAGEFROM_SEARCH = "文章-来源-搜索";





    /* V4.30 */
        public static final String V430_GRADE = "个人中心-给评分";
        /**
         * Listed under V4.30, but its value carries the same "综合搜索-" prefix as the V4.20
         * multi-search events.
         */
        public static final String V430_MULTISEARCH_ATICLECLICK = "综合搜索-文章点击";
        /**
         * Despite the similar name, this is a different event from
         * V430_CAR_FILTER_FILTERESULT_SERIESCLICK. The two values differ.
         */
        public static final String V430_CAR_FILTERESULT_SERIESCLICK = "找车-条件筛选结果页-直接进入车系";
        public static final String V430_CAR_BRAND_SERIESCLICK = "找车-品牌找车-车系点击";
        public static final String V430_CAR_SEARCH_SERIESCLICK = "找车-搜索-车系点击";
        public static final String V430_CAR_BRAND_HOTSALE_MPV = "找车-品牌找车-热销车-MPV";
        public static final String V430_CAR_BRAND_HOTSALE_SUV = "找车-品牌找车-热销车-SUV";
        public static final String V430_CAR_BRAND_HOTSALE_CAR = "找车-品牌找车-热销车-轿车";
        /**
         * Hot-sale rank labels stop at third. A lower rank has no label here.
         */
        public static final String V430_CAR_BRAND_HOTSALE_FIRST = "找车-品牌找车-热销车-第一名";
        public static final String V430_CAR_BRAND_HOTSALE_SECOND = "找车-品牌找车-热销车-第二名";
        public static final String V430_CAR_BRAND_HOTSALE_THIRD = "找车-品牌找车-热销车-第三名";
        /**
         * There are exactly ten hot-brand position labels, first through tenth. A position outside
         * 1 to 10 has no matching constant.
         */
        public static final String V430_CAR_BRAND_HOTBRAND_1ST = "找车-品牌找车-热门品牌-第一位";
        public static final String V430_CAR_BRAND_HOTBRAND_2ND = "找车-品牌找车-热门品牌-第二位";
        public static final String V430_CAR_BRAND_HOTBRAND_3RD = "找车-品牌找车-热门品牌-第三位";
        public static final String V430_CAR_BRAND_HOTBRAND_4TH = "找车-品牌找车-热门品牌-第四位";
        public static final String V430_CAR_BRAND_HOTBRAND_5TH = "找车-品牌找车-热门品牌-第五位";
        public static final String V430_CAR_BRAND_HOTBRAND_6TH = "找车-品牌找车-热门品牌-第六位";
        public static final String V430_CAR_BRAND_HOTBRAND_7TH = "找车-品牌找车-热门品牌-第七位";
        public static final String V430_CAR_BRAND_HOTBRAND_8TH = "找车-品牌找车-热门品牌-第八位";
        public static final String V430_CAR_BRAND_HOTBRAND_9TH = "找车-品牌找车-热门品牌-第九位";
        public static final String V430_CAR_BRAND_HOTBRAND_10TH = "找车-品牌找车-热门品牌-第十位";
        public static final String V430_CAR_BRAND_HOTSALE_CLICK = "找车-品牌找车-热销车-点击";
        /**
         * This value is the exact prefix of the other hot-sale labels, which add "-" and a type,
         * rank or action. If it changes, change them the same way.
         */
        public static final String V430_CAR_BRAND_HOTSALE = "找车-品牌找车-热销车";
        public static final String V430_CAR_SERIES_DEALER_SORT_DEFAULT = "找车-车系页-经销商-排序-默认";
        public static final String V430_CAR_SERIES_DEALER_SORT_DISTANCEDESC = "找车-车系页-经销商-排序-距离最近";
        public static final String V430_CAR_SERIES_DEALER_MAP_OTHERNAV = "找车-车系页-经销商-地图-选择其他导航";
        public static final String V430_CAR_SERIES_DEALER_MAP_NAVFLOAT = "找车-车系页-经销商-地图-调用其他导航浮层";
        public static final String V430_CAR_SERIES_DEALER_DEALERCLICK = "找车-车系页-经销商-经销商点击";
        public static final String V430_CAR_SPEC_PRICE_DEFAULT = "找车-车型页-报价-默认";
        public static final String V430_CAR_SPEC_PRICE_DISTANCEDESC = "找车-车型页-报价-离我最近";
        public static final String V430_CAR_SPEC_PRICE_PRICEDESC = "找车-车型页-报价-价格最低";
        public static final String V430_CAR_FILTER_FILTERESULT_SERIESCLICK = "找车-条件筛选-进筛选结果页-车系点击";
        public static final String V430_CAR_FILTER_FILTERESULT_SPECCLICK = "找车-条件筛选-进筛选结果页-车型点击";
        /**
         * These continue the V4.20 club search events under the same "论坛搜索-" prefix, so events
         * from both versions group together by name.
         */
        public static final String V430_CLUBSEARCH_LOADMORE = "论坛搜索-上拉加载";
        public static final String V430_CLUBSEARCH_TOPICCLICK = "论坛搜索-帖子点击";
        public static final String V430_CLUBSEARCH_ASSOCIATIONALWORD = "论坛搜索-联想词";
        public static final String V430_CLUBSEARCH_HISTORY = "论坛搜索-历史记录";
        public static final String V430_CAR_SEARCH_LOADMORE = "找车-搜索-上拉加载";
        public static final String V430_CAR_SEARCH_ASSOCIATIONALWORD = "找车-搜索-联想词";

        /**
         * Like the v425 keys, this is an ASCII identifier, while the rest of this block are
         * Chinese labels.
         */
        public static final String V430_ARTICLE_LOBBYIST = "v430_article_lobbyist"; // 所有说客相关key起始
        public static final String V430_ARTICLE_SEARCH_ALL = "文章-搜索-全部";
        public static final String V430_ARTICLE_SEARCH_NEWS = "文章-搜索-新闻";
        public static final String V430_ARTICLE_SEARCH_PRICE = "文章-搜索-行情";
        public static final String V430_ARTICLE_SEARCH_EVALUATE = "文章-搜索-评测";
        public static final String V430_ARTICLE_SEARCH_USECAR = "文章-搜索-用车";
        public static final String V430_ARTICLE_SEARCH_CHANGE = "文章-搜索-改装";
        public static final String V430_ARTICLE_SEARCH_TECH = "文章-搜索-技术";
        public static final String V430_ARTICLE_SEARCH_CULTURE = "文章-搜索-文化";
        public static final String V430_ARTICLE_SEARCH_GUIDE = "文章-搜索-导购";
        public static final String V430_ARTICLE_SEARCH_LOADMORE = "文章-搜索-上拉加载";
        public static final String V430_ARTICLE_SEARCH_ASSOCIATIONALWORD = "文章-搜索-联想词";
        public static final String V430_ARTICLE_SEARCH_ARTICLECLICK = "文章-搜索-文章点击";
        public static final String V430_ARTICLE_LOBBYISTPAGE_FROM_LOBBYIST_LIST = "文章-说客-来源-说客列表";
        public static final String V430_ARTICLE_LOBBYISTPAGE_FROM_LATEST_LIST = "文章-说客-来源-首页列表";
        public static final String V430_ARTICLE_LOBBYISTPAGE_FROM_LATEST_FOCUSPIC = "文章-说客-来源-首页焦点图";
        public static final String V430_ARTICLE_LOBBYIST_LOBBYISTPAGE = "文章-说客-说客最终页";
        /**
         * The lobbyist comment-list events are told apart from the plain article comment-list
         * events only by the "说客" segment.
         */
        public static final String V430_ARTICLE_LOBBYIST_COMMENTLIST_LIKE = "文章-说客-评论列表-赞";
        public static final String V430_ARTICLE_LOBBYIST_COMMENTLIST_REPLYFLOOR = "文章-说客-评论列表-回复某楼";
        public static final String V430_ARTICLE_LOBBYIST_COMMENTLIST_REPLYFLOORSEND =
                "文章-说客-评论列表-回复某楼发送";
        public static final String V430_ARTICLE_LOBBYIST_COMMENTLIST_COMMENT = "文章-说客-评论列表-评论";
        public static final String V430_ARTICLE_LOBBYIST_COMMENTLIST_COMMENTSEND = "文章-说客-评论列表-评论发送";
        public static final String V430_ARTICLE_LOBBYIST_COMMENT = "文章-说客-评论";
        public static final String V430_ARTICLE_LOBBYIST_COMMENT_SEND = "文章-说客-评论发送";
        public static final String V430_ARTICLE_COMMENTLIST_LIKE = "文章-文章评论列表-赞";
        public static final String V430_ARTICLE_COMMENTLIST_REPLYHOT = "文章-文章评论列表-回复热门";
        public static final String V430_ARTICLE_COMMENTLIST_REPLYHOTSEND = "文章-文章评论列表-回复热门发送";
        public static final String V430_ARTICLE_ARTICLEPAGE_PICCOMMENT_LIKE = "文章-文章最终页-读图评论-赞";
        public static final String V430_ARTICLE_VIDEOPAGE = "文章-视频最终页-展示";
        public static final String V430_ARTICLE_VIDEOCOMMEMTLIST_LIKE = "文章-视频评论列表-赞";

    /*****************************************4.3.0 start*****************************************/

    //v430_videoSearch 视频搜索
    public static final String V430_VIDEOSEARCH_KEY= "v430_videoSearch";
    /**
     * Labels in this group share the "视频搜索-" prefix of the key above. A new label should keep that
     * prefix.
     */
    public static final String V430_VIDEOSEARCH_ASSOCIATIONALWORD= "视频搜索-联想词";
    public static final String V430_VIDEOSEARCH_LOADMORE= "视频搜索-上拉加载";
    public static final String V430_VIDEOSEARCH_HISTORY= "视频搜索-历史记录";
    public static final String V430_VIDEOSEARCH_VIDEOCLICK= "视频搜索-视频点击";

    //v430_multiSearch 综合搜索
    public static final String V430_MULTISEARCH_LOBBYISTCLICK= "综合搜索-说客点击";
    /**
     * This group's labels share the "综合搜索-" prefix.
     */
    public static final String V430_MULTISEARCH_TOPICCLICK= "综合搜索-帖子点击";
    public static final String V430_MULTISEARCH_VIDEOCLICK= "综合搜索-视频点击";
    public static final String V430_MULTISEARCH_LOADMORE= "综合搜索-上拉加载";

    //v430_userCenter 个人中心
    public static final String V430_USERCENTER_SHOP= "个人中心-积分商城";
    /**
     * This group's labels share the "个人中心-" prefix.
     */
    public static final String V430_USERCENTER_ELECTRICCAR= "个人中心-电动车之家";

    //v430_PV_Inspect 页面浏览键值
    public static final String V430_PV_INSPECT_KEY= "v430_PV_Inspect";
    /*****************************************4.3.0 end*****************************************/

    /*****************************************4.4.0 start*****************************************/
    public static final String V440_SERIES_SALE_ID = "v440_series_sale";
    /**
     * The 4.4.0 keys end in _ID, unlike the KEY or bare names of other releases. SERIES labels
     * start with "车系降价-" and SPEC labels with "车型降价-".
     */
    public static final String V440_SPEC_SALE_ID = "v440_spec_sale";

    //下拉刷新
    public static final String V440_SERIES_SALE_ONREFRESH = "车系降价-下拉刷新";
    /**
     * Each 4.4.0 pair below differs only in that prefix. A new action needs both lines, or only
     * one page gets it.
     */
    public static final String V440_SPEC_SALE_ONREFRESH = "车型降价-下拉刷新";

    //上拉加载
    public static final String V440_SERIES_SALE_LOADMORE = "车系降价-上拉加载";
    public static final String V440_SPEC_SALE_LOADMORE = "车型降价-上拉加载";

    //切换城市
    public static final String V440_SERIES_SALE_CITY = "车系降价-城市";
    public static final String V440_SPEC_SALE_CITY = "车型降价-城市";

    //切换排序
    public static final String V440_SERIES_SALE_ORDER = "车系降价-排序";
    public static final String V440_SPEC_SALE_ORDER = "车型降价-排序";

    //筛选-价格范围
    public static final String V440_SERIES_SALE_PRICE = "车系降价-价格";
    public static final String V440_SPEC_SALE_PRICE = "车型降价-价格";

    //筛选-级别
    public static final String V440_SERIES_SALE_LEVEL = "车系降价-级别";
    public static final String V440_SPEC_SALE_LEVEL = "车型降价-级别";

    //筛选-品牌
    public static final String V440_SERIES_SALE_BRAND = "车系降价-品牌";
    public static final String V440_SPEC_SALE_BRAND = "车型降价-品牌";

    //无结果页
    public static final String V440_SERIES_SALE_DETAIL_RESULT_HIDE = "车系降价-无结果页";
    /**
     * The HIDE suffix holds the no-results label, and SHOW below holds the has-results label.
     */
    public static final String V440_SPEC_SALE_DETAIL_RESULT_HIDE = "车型降价-无结果页";

    //降幅大
    public static final String V440_SERIES_SALE_DECREASING_BIG = "车系降价-降幅大";
    public static final String V440_SPEC_SALE_DECREASING_BIG = "车型降价-降幅大";

    //点击进详情
    public static final String V440_SERIES_SALE_DETAIL = "车系降价-点击进详情";
    public static final String V440_SPEC_SALE_DETAIL = "车型降价-点击进详情";

    //有结果页
    public static final String V440_SERIES_SALE_DETAIL_RESULT_SHOW = "车系降价-有结果页";
    public static final String V440_SPEC_SALE_DETAIL_RESULT_SHOW = "车型降价-有结果页";

    //综合排序
    public static final String V440_SERIES_SALE_SUM = "车系降价-综合排序";
    /**
     * Each sort option has its own label, separate from the ORDER label for switching sort.
     */
    public static final String V440_SPEC_SALE_SUM = "车型降价-综合排序";

    //距离近
    public static final String V440_SERIES_SALE_DISTANCE_NEAR = "车系降价-距离近";
    public static final String V440_SPEC_SALE_DISTANCE_NEAR = "车型降价-距离近";

    //降幅最高
    public static final String V440_SERIES_SALE_DECREASING_MAX = "车系降价-降幅最高";
    public static final String V440_SPEC_SALE_DECREASING_MAX = "车型降价-降幅最高";

    //价格最低
    public static final String V440_SERIES_SALE_PRICE_MIN = "车系降价-价格最低";
    public static final String V440_SPEC_SALE_PRICE_MIN = "车型降价-价格最低";

    //价格最高
    public static final String V440_SERIES_SALE_PRICE_MAX = "车系降价-价格最高";
    public static final String V440_SPEC_SALE_PRICE_MAX = "车型降价-价格最高";

    //销量多
    public static final String V440_SERIES_SALE_SALE_MAX = "车系降价-销量多";
    public static final String V440_SPEC_SALE_SALE_MAX = "车型降价-销量多";

    //关注最高
    public static final String V440_SERIES_SALE_FOCUS_DEGREE_MAX = "车系降价-关注最高";
    public static final String V440_SPEC_SALE_FOCUS_DEGREE_MAX = "车型降价-关注最高";

    //地图
    public static final String V440_SERIES_SALE_MAP= "车系降价-地图";
    public static final String V440_SPEC_SALE_MAP= "车型降价-地图";

    //价格低
    public static final String V440_SERIES_SALE_PRICE_LOW = "车系降价-价格低";
    /**
     * "价格低" is a separate string from "价格最低" above. Keep both distinct, because two equal labels
     * could not be told apart.
     */
    public static final String V440_SPEC_SALE_PRICE_LOW = "车型降价-价格低";

    //车系页-头部对比
    public static final String V440_CAR_SERIES_OVERVIEW_CONTRAST_LIST = "找车-车系页-头部对比";

    //车型页-头部对比
    public static final String V440_CAR_SPEC_OVERVIEW_CONTRAST_LIST = "找车-车型页-头部对比";
    /*****************************************4.4.0 end*****************************************/

    /*****************************************4.5.0 used car start*****************************************/
    //用户行为键值
    public static final String V450_SERIES_USED_CAR="v450_series_used_car";
    /**
     * SERIES labels below start with "车系二手车列表-" and SPEC labels with "车型二手车列表-". Add new actions
     * as a pair.
     */
    public static final String V450_SPEC_USED_CAR="v450_spec_used_car";

    //下拉刷新
    public static final String V450_SERIES_USED_CAR_LIST_REFRESH="车系二手车列表-下拉刷新";
    public static final String V450_SPEC_USED_CAR_LIST_REFRESH="车型二手车列表-下拉刷新";

    //上拉加载更多
    public static final String V450_SERIES_USED_CAR_LIST_LOAD_MORE="车系二手车列表-上拉加载";
    public static final String V450_SPEC_USED_CAR_LIST_LOAD_MORE="车型二手车列表-上拉加载";

    //排序
    public static final String V450_SERIES_USED_CAR_LIST_ORDER="车系二手车列表-排序";
    public static final String V450_SPEC_USED_CAR_LIST_ORDER="车型二手车列表-排序";

    //品牌
    public static final String V450_SERIES_USED_CAR_LIST_BRAND="车系二手车列表-品牌";
    public static final String V450_SPEC_USED_CAR_LIST_BRAND="车型二手车列表-品牌";

    //价格
    public static final String V450_SERIES_USED_CAR_LIST_PRICE="车系二手车列表-价格";
    public static final String V450_SPEC_USED_CAR_LIST_PRICE="车型二手车列表-价格";

    //车龄
    public static final String V450_SERIES_USED_CAR_LIST_AGE="车系二手车列表-车龄";
    public static final String V450_SPEC_USED_CAR_LIST_AGE="车型二手车列表-车龄";

    //级别
    public static final String V450_SERIES_USED_CAR_LIST_LEVEL="车系二手车列表-级别";
    public static final String V450_SPEC_USED_CAR_LIST_LEVEL="车型二手车列表-级别";

    //里程
    public static final String V450_SERIES_USED_CAR_LIST_MILEAGE="车系二手车列表-里程";
    public static final String V450_SPEC_USED_CAR_LIST_MILEAGE="车型二手车列表-里程";

    //地区
    public static final String V450_SERIES_USED_CAR_LIST_LOCATION="车系二手车列表-地区";
    public static final String V450_SPEC_USED_CAR_LIST_LOCATION="车型二手车列表-地区";

    //有结果
    public static final String V450_SERIES_USED_CAR_LIST_RESULT="车系二手车列表-有结果页";
    public static final String V450_SPEC_USED_CAR_LIST_RESULT="车型二手车列表-有结果页";

    //无结果
    public static final String V450_SERIES_USED_CAR_LIST_EMPTY_RESULT="车系二手车列表-无结果页";
    /**
     * EMPTY_RESULT is the no-results label, and plain RESULT above is the has-results one.
     */
    public static final String V450_SPEC_USED_CAR_LIST_EMPTY_RESULT="车型二手车列表-无结果页";

    //点击进详情
    public static final String V450_SERIES_USED_CAR_LIST_DETAIL="车系二手车列表-点击进详情";
    public static final String V450_SPEC_USED_CAR_LIST_DETAIL="车型二手车列表-点击进详情";

    //来源
    public static final String V450_SERIES_USED_CAR_LIST_FROM="车系二手车列表-来源";
    /**
     * The FROM pair records the entry source of the list, not an action taken on it.
     */
    public static final String V450_SPEC_USED_CAR_LIST_FROM="车型二手车列表-来源";

    //UserBehaviorID用户行为记录
    public static final String V450_USED_CAR_DETAIL="v450_used_car_detail";

    //二手车车辆详情页面
    public static final String V450_USED_CAR_DETAIL_DETAIL="二手车车辆详情";

    //二手车车辆详情页面推广广告
    public static final String V450_USED_CAR_DETAIL_AD="二手车车辆详情-推广广告";

    //点击预览图
    public static final String V450_USED_CAR_DETAIL_PIC="二手车车辆详情-预览图点击";

    //预览图左右滑动
    public static final String V450_USED_CAR_DETAIL_PIC_CHANGE="二手车车辆详情-预览图滑动";

    //查看新车配置
    public static final String V450_USED_CAR_DETAIL_CONFIG="二手车车辆详情-新车配置";

    //同价位车源
    public static final String V450_USED_CAR_DETAIL_SIMILAR_PRICE="二手车车辆详情-同价位车源";

    //商家车辆信息查看更多卖家留言
    public static final String V450_USED_CAR_DETAIL_VENDOR_DEALER_FEEDBACK_MORE="二手车车辆详情-卖家信息-商家-卖家留言-更多";

    //商家车辆信息点击进地图
    public static final String V450_USED_CAR_DETAIL_VENDOR_DEALER_MAP="二手车车辆详情-卖家信息-商家-进地图";

    //个人车辆信息查看更多卖家留言
    public static final String V450_USED_CAR_DETAIL_VENDOR_PERSONAGE_FEEDBACK_MORE="二手车车辆详情-卖家信息-个人-卖家留言-更多";

    //个人车辆信息进地图
    public static final String V450_USED_CAR_DETAIL_VENDOR_PERSONAGE_MAP="二手车车辆详情-卖家信息-个人-进地图";

    //在电话模块点击电话按钮
    public static final String V450_USED_CAR_DETAIL_PHONE="二手车车辆详情-电话拨打";

    //在电话模块点击确认按钮
    public static final String V450_USED_CAR_DETAIL_PHONE_CONFIRM="二手车车辆详情-电话拨打-确认拨打";

    //发送短信
    public static final String V450_USED_CAR_DETAIL_MESSAGE="二手车车辆详情-发送短信";


    //短信发送成功
    public static final String V450_USED_CAR_DETAIL_MESSAGE_SUCCESS="二手车车辆详情-发送短信-发送成功";
    /*****************************************4.5.0 used car end*****************************************/

    /*****************************************4.6.0 ARTICLE_BULLETINCOMMENT start*****************************************/
    //用户行为键值
    public static final String V460_ARTICLE_BULLETINCOMMENT="v460_article_bulletinComment";
    //评论
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT="文章-快报评论页-评论";
    //点赞
    public static final String V460_ARTICLE_BULLETINCOMMENT_UP="文章-快报评论页-点赞";
    //提交评论
    public static final String V460_ARTICLE_BULLETINCOMMENT_SEND_COMMENT="文章-快报评论页-发送评论";
    //表情
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT_FACE="文章-快报评论页-评论-表情";
    //保存图片
    public static final String V460_ARTICLE_BULLETINCOMMENT_SAVE_IMAGE="文章-快报评论页-保存图片";
    //回复楼
    public static final String V460_ARTICLE_BULLETINCOMMENT_REPLY="文章-快报评论页-回复某楼";
    //回复楼表情
    public static final String V460_ARTICLE_BULLETINCOMMENT_REPLY_FACE="文章-快报评论页-回复某楼-表情";
    //回复楼发送
    public static final String V460_ARTICLE_BULLETINCOMMENT_REPLY_SEND="文章-快报评论页-回复某楼-发送";
    //拷贝
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT_COPY="文章-快报评论页-评论-复制";
    //取消
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT_CANCEL="文章-快报评论页-评论-取消";
    //进用户个人主页
    public static final String V460_ARTICLE_BULLETINCOMMENT_GO_USERINFO="文章-快报评论页-进用户个人主页";
    //进编辑个人主页
    public static final String V460_ARTICLE_BULLETINCOMMENT_EDIT_USERINFO="文章-快报评论页-进编辑个人主页";
    //来源-最终页卡片区
    public static final String V460_ARTICLE_BULLETINCOMMENT_FROM_BULLETINPAGE_CARD="文章-快报评论页-来源-最终页卡片区";
    //快报评论数
    public static final String V460_ARTICLE_BULLETINCOMMENT_FROM_BULLETINPAGE_COMMENTCOUNT="文章-快报评论页-来源-最终页评论数";
    //长按图片
    public static final String V460_ARTICLE_BULLETINCOMMENT_IMAGE_LONG_CLICK="文章-快报评论页-长按图片";
    //新内容提醒
    public static final String V460_ARTICLE_BULLETINCOMMENT_REMIND="文章-快报评论页-新内容提醒";
    //视频播放
    public static final String V460_ARTICLE_BULLETINCOMMENT_VIDEO_PLAY="文章-快报评论页-视频播放";

    //用户行为键值
    public static final String V460_ARTICLE_BULLETINPAGE="v460_article_bulletinPage";
    //评论框
    public static final String V460_ARTICLE_BULLETINPAGE_COMMENT="文章-快报最终页-评论框";
    //表情
    public static final String V460_ARTICLE_BULLETINPAGE_COMMENT_FACE="文章-快报最终页-评论-表情";
    //进编辑个人主页
    public static final String V460_ARTICLE_BULLETINPAGE_EDIT_USERINFO="文章-快报最终页-进编辑个人主页";
    /*****************************************4.6.0 ARTICLE_BULLETINCOMMENT end*****************************************/

	/**
	 * V470, Radio related
	 */
	public static final String V470_RADIO_RADIO_PLAYFROM_KEY = "v470_radio_radio_playFrom";// 电台 点击进入播放页来源
	/**
	 * Compile-time constants like these are inlined into every class that reads them, so a changed
	 * value reaches callers only after they are recompiled. These two are the values paired with
	 * the playFrom key above.
	 */
	public static final String V470_RADIO_RADIO_PLAYFROM_DISCOVERY = "电台来源-发现";
	public static final String V470_RADIO_RADIO_PLAYFROM_NEWESTLIST = "电台来源-首页";

	/**
	 * Keys in this file are ASCII identifiers, while the values grouped under them are readable
	 * Chinese labels. The labels from here to the chat key all share the "电台-播放页-" prefix.
	 */
	public static final String V470_RADIO_RADIO_PLAYPAGE_KEY = "v470_radio_radio_playPage";// 电台-播放页
	public static final String V470_RADIO_RADIO_PLAYPAGE_BACK = "电台-播放页-返回";// 电台-播放页-返回
	public static final String V470_RADIO_RADIO_PLAYPAGE_CHAT = "电台-播放页-进聊天室";// 电台-播放页-进聊天室
	public static final String V470_RADIO_RADIO_PLAYPAGE_MENU = "电台-播放页-进节目单";// 电台-播放页-进节目单
	public static final String V470_RADIO_RADIO_PLAYPAGE_PLAY = "电台-播放页-播放";// 电台-播放页-播放
	public static final String V470_RADIO_RADIO_PLAYPAGE_PAUSE = "电台-播放页-暂停";// 电台-播放页-暂停
	public static final String V470_RADIO_RADIO_PLAYPAGE_REMIND_MOBILE_NETWORK = "电台-播放页-流量访问提醒";// 电台-播放页-流量访问提醒
	public static final String V470_RADIO_RADIO_PLAYPAGE_REMIND_MOBILE_NETWORK_CONTINUE = "电台-播放页-流量访问提醒-继续收听";// 电台-播放页-流量访问提醒-继续收听

	/**
	 * Labels from here through SEND share the "电台-聊天室-" prefix. QUESTION_RESEND and RESEND are
	 * separate labels, one for question retries and one for post retries.
	 */
	public static final String V470_RADIO_RADIO_CHATPAGE_KEY = "v470_radio_radio_chatPage";// 电台-聊天室
	public static final String V470_RADIO_RADIO_CHATPAGE_BACK = "电台-聊天室-返回";// 电台-聊天室-返回
	public static final String V470_RADIO_RADIO_CHATPAGE_EDITTEXT = "电台-聊天室-输入框";// 电台-聊天室-输入框
	public static final String V470_RADIO_RADIO_CHATPAGE_LISTEN_CHAT = "电台-聊天室-边听边聊";// 电台-聊天室-边听边聊
	public static final String V470_RADIO_RADIO_CHATPAGE_LIST_LOADMORE = "电台-聊天室-上拉加载";// 电台-聊天室-上拉加载
	public static final String V470_RADIO_RADIO_CHATPAGE_LIST_REFRESH = "电台-聊天室-下拉刷新";// 电台-聊天室-下拉刷新
	public static final String V470_RADIO_RADIO_CHATPAGE_MY_TALKS = "电台-聊天室-我的聊天";// 电台-聊天室-我的聊天
	public static final String V470_RADIO_RADIO_CHATPAGE_PERSONAL_HOMEPAGE = "电台-聊天室-进他人主页";// 电台-聊天室-进他人主页
	public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION = "电台-聊天室-给主持人提问";// 电台-聊天室-给主持人提问
	public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION_CANCEL = "电台-聊天室-给主持人提问-取消";// 电台-聊天室-给主持人提问-取消
	public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION_RESEND = "电台-聊天室-给主持人提问-发送失败重新发送";// 电台-聊天室-给主持人提问-发送失败重新发送
	public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION_SEND = "电台-聊天室-给主持人提问-发送";// 电台-聊天室-给主持人提问-发送
	public static final String V470_RADIO_RADIO_CHATPAGE_RESEND = "电台-聊天室-发表失败重新发送";// 电台-聊天室-发表失败重新发送

	public static final String V470_RADIO_RADIO_CHATPAGE_SEND = "电台-聊天室-发表";// 电台-聊天室-发表

	/**
	 * V470, Discovery related
	 */

	public static final String V470_DISCOVERY_KEY = "v470_discovery";// 发现
	public static final String V470_DISCOVERY_BANNER = "发现-团购活动banner";// 发现团购banner

	/**
	 * V480, Koubei related
	 */
	public static final String V480_KOUBEI_KEY = "v480_koubei";// 口碑
	public static final String V480_KOUBEI_SERIES_CHANGE = "口碑-车系切换";// 车系切换
	public static final String V480_KOUBEI_SERIES_CHANGE_END = "口碑-车系切换成功";// 车系切换成功
	public static final String V480_KOUBEI_SPEC_CHANGE = "口碑-车型切换";// 车型切换
	public static final String V480_KOUBEI_SPEC_CHANGE_END = "口碑-车型切换成功";// 车型切换成功

	/**
	 * The trailing comment on each filter value marks it as a filter result. The eleven values
	 * differ only in the part after "口碑-".
	 */
	public static final String V480_KOUBEI_FILTER_ALL = "口碑-全部口碑";// 筛选结果
	public static final String V480_KOUBEI_FILTER_BEST = "口碑-最满意";// 筛选结果
	public static final String V480_KOUBEI_FILTER_WORST = "口碑-最不满意";// 筛选结果
	public static final String V480_KOUBEI_FILTER_APPERANCE = "口碑-外观";// 筛选结果
	public static final String V480_KOUBEI_FILTER_INTERNAL = "口碑-内饰";// 筛选结果
	public static final String V480_KOUBEI_FILTER_SPACE = "口碑-空间";// 筛选结果
	public static final String V480_KOUBEI_FILTER_POWER = "口碑-动力";// 筛选结果
	public static final String V480_KOUBEI_FILTER_OILCONSUMPTION = "口碑-油耗";// 筛选结果
	public static final String V480_KOUBEI_FILTER_MANEUVERABILITY = "口碑-操控";// 筛选结果
	public static final String V480_KOUBEI_FILTER_COSTEFFICIENT = "口碑-性价比";// 筛选结果
	public static final String V480_KOUBEI_FILTER_COMFORTABLENESS = "口碑-舒适性";// 筛选结果

	public static final String V480_KOUBEI_DETAIL_COMMENT_SEND = "口碑-口碑详情-评论发送";// 口碑详情-评论发送
	public static final String V480_KOUBEI_DETAIL_COMMENT = "口碑-口碑详情-评论";// 口碑详情-评论
	public static final String V480_KOUBEI_GOTO_DETAIL = "口碑-查看完整口碑";// 口碑-查看完整口碑
	public static final String V480_KOUBEI_DETAIL_COMMENT_GOLIST_CLICK = "口碑-口碑详情-进评论列表";// 口碑-口碑详情-进评论列表
	public static final String V480_KOUBEI_DETAIL_COMMENT_GOLIST_FLING = "口碑-口碑详情-滑动进评论列表";// 口碑-口碑详情-滑动进评论列表
	public static final String V480_KOUBEI_DETAIL_COMMENTLIST_LIKE = "口碑-口碑详情-评论列表-点赞";// 口碑-口碑详情-评论列表-点赞
	public static final String V480_KOUBEI_DETAIL_COMMENTLIST_REPLY = "口碑-口碑详情-评论列表-回复评论";// 口碑-口碑详情-评论列表-回复评论
	public static final String V480_KOUBEI_DETAIL_COMMENTLIST_REPLY_SEND = "口碑-口碑详情-评论列表-回复评论发送";// 口碑-口碑详情-评论列表-回复评论发送
	public static final String V480_KOUBEI_DETAIL_HELPFUL = "口碑-口碑详情-有帮助";// 口碑-口碑详情-有帮助

	/**
	 * 登录来源
	 */
	public static final String V475_OTHER_LOGIN_REGISTER_FROM_ARTICLE_PRAISE = "登录注册来源-文章点赞";//文章-点赞
	/**
	 * These login-source labels name the same praise actions as the topic page labels below but
	 * are distinct strings, so each action needs its own constant.
	 */
	public static final String V475_OTHER_LOGIN_REGISTER_FROM_REPLY_TOPIC_PRAISE = "登录注册来源-回帖点赞";//论坛-回帖点赞
	public static final String V475_OTHER_LOGIN_REGISTER_FROM_TOPICPAGE_PRAISE = "登录注册来源-帖子点赞";//论坛-帖子点赞
	public static final String V475_OTHER_LOGIN_REGISTER_FROM_LOBBYIST_PRAISE = "登录注册来源-说客点赞";//文章-说客点赞
	public static final String V475_OTHER_LOGIN_REGISTER_FROM_VIDEO_PRAISE = "登录注册来源-视频点赞";//文章-视频点赞

	/**
	 * 询价来源
	 */
	public static final String V475_OTHER_SALEKEY_FROM_TOPICPAGE_SERIESCONTENT = "询价来源-帖子页车系内容";
	/**
	 * Shares the "询价发送来源-" prefix with the two koubei list values further down, while the line
	 * above uses "询价来源-" without "发送".
	 */
	public static final String V475_OTHER_SALEKEY_SEND_FROM_TOPICPAGE_SERIESCONTENT = "询价发送来源-帖子页车系内容";

	/**
	 * V475-论坛帖子页
	 */
	public static final String V475_CLUB_TOPICPAGE_TOPIC_PRAISE = "论坛-帖子最终页-帖子点赞";//帖子点赞
	public static final String V475_CLUB_TOPICPAGE_REPLY_TOPIC_PRAISE = "论坛-帖子最终页-回帖点赞";//回帖点赞
	public static final String V475_CLUB_TOPICPAGE_TITLE_SHARE = "论坛-帖子最终页-外露分享";//外露分享
	public static final String V475_CLUB_TOPICPAGE_SERIESCONTENT_SERIESOVERVIEW = "论坛-帖子最终页-车系内容-进车系综述";//进车系综述
	public static final String V475_CLUB_TOPICPAGE_SERIESCONTENT_CONFIG = "论坛-帖子最终页-车系内容-参数配置";//参数配置
	public static final String V475_CLUB_TOPICPAGE_SERIESCONTENT_KOUBEI = "论坛-帖子最终页-车系内容-口碑";//口碑

	/**
	 * V475-文章说客页
	 */
	public static final String V475_ARTICLE_LOBBYIST_LOBBYISTPAGE_PRAISE = "文章-说客-说客最终页-赞";//赞
	public static final String V475_ARTICLE_LOBBYIST_LOBBYISTPAGE_SHARE = "文章-说客-说客最终页-分享";//分享

	/**
	 * V475-文章视频页
	 */
	public static final String V475_ARTICLE_VIDEOPAGE_PRAISE = "文章-视频-视频最终页-赞";//赞
	public static final String V475_ARTICLE_VIDEOPAGE_SHARE = "文章-视频-视频最终页-分享";//分享

	/**
	 * V475-文章文章页
	 */
	public static final String V475_ARTICLE_ARTICLEPAGE_PAGEINDEX = "文章-文章最终页-页码";//页码
	public static final String V475_ARTICLE_ARTICLEPAGE_PRAISE = "文章-文章最终页-赞";//赞
	/**
	 * This value uses ASCII parentheses while the share label below uses full-width ones, so the
	 * two suffixes do not compare equal as strings.
	 */
	public static final String V475_ARTICLE_ARTICLEPAGE_FAVORITE = "文章-文章最终页-收藏(外展)";//收藏
	public static final String V475_ARTICLE_ARTICLEPAGE_SHARE = "文章-文章最终页-分享（外展）";//分享

	/**
	 * V475-个人中心：设置
	 */

	public static final String V475_USERCENTER_SETTING_FAQ = "个人中心-设置-常见问题";//常见问题

	/**
	 * V480-口碑
	 */

	public static final String V480_CLUB_TOPICPAGE_SOURCE_KOUBEI_DETAIL = "论坛-帖子最终页-来源-口碑详情推荐";//帖子最终页-来源-口碑详情推荐
	public static final String V480_OTHER_SALEKEY_SEND_FROM_KOUBEI_SERIES_SEND = "询价发送来源-车系口碑列表";//车系口碑列表询价发送
	public static final String V480_OTHER_SALEKEY_SEND_FROM_KOUBEI_SPEC_SEND = "询价发送来源-车型口碑列表";//车型口碑列表询价发送

	/**
	 * V430,FilterCar related
	 */

	public static final String v430_CAR_FILTER_FILTERESULT_PRICETOP = "找车-条件筛选-进筛选结果页-价格高";
	public static final String v430_CAR_FILTER_FILTERESULT_PRICEBOTTOM = "找车-条件筛选-进筛选结果页-价格低";
	public static final String v430_CAR_FILTER_FILTERESULT_FOCUSTOP = "找车-条件筛选-进筛选结果页-关注高";

	/**
	 * V420,MultiSearch related
	 */

	public static final String v420_MULTISEARCH_KEY = "v420_multiSearch";

	/***
	 * v400条件筛选
	 */

	public static final String v400_CAR_FILTER_PRICE_ADJUST = "找车-条件筛选-价格刻度-调整";
	public static final String v400_CAR_FILTER_PRICE_DEFAULT = "找车-条件筛选-价格刻度-保持默认";
	public static final String v400_CAR_FILTER_GRADE_MULTI = "找车-条件筛选-级别-多选";
	public static final String v400_CAR_FILTER_DISPLACEMENT_MULTI = "找车-条件筛选-排量-多选";
	public static final String v400_CAR_FILTER_DRIVE_MULTI = "找车-条件筛选-驱动-多选";
	public static final String v400_CAR_FILTER_GEARBOX_MULTI = "找车-条件筛选-变速箱-多选";
	public static final String v400_CAR_FILTER_COUNTRY_MULTI = "找车-条件筛选-国别-多选";
	public static final String v400_CAR_FILTER_BRAND_MULTI = "找车-条件筛选-品牌-多选";
	public static final String v400_CAR_FILTER_CONSTRUCT_MULTI = "找车-条件筛选-结构-多选";
	public static final String v400_CAR_FILTER_SEAT_MULTI = "找车-条件筛选-座位-多选";
	public static final String v400_CAR_FILTER_FUEL_MULTI = "找车-条件筛选-燃料-多选";
	public static final String v400_CAR_FILTER_SETTING_MULTI = "找车-条件筛选-配置-多选";
	/**
	 * Differs from DRIVE_MULTI only by the missing "-多选" suffix; the two are separate labels.
	 */
	public static final String v400_CAR_FILTER_DRIVE = "找车-条件筛选-驱动";

	/**
	 * V460-文章快报最终页
	 */
	public static final String V460_ARTICLE_BULLETINPAGE_REMIND = "文章-快报最终页-新内容提醒";//新内容提醒
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_NEWEST_LIST = "文章-快报最终页-来源-首页列表";//来源-首页列表
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_PARAM = "文章-快报最终页-关联车系-参数配置";//参数配置
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_SERIES = "文章-快报最终页-关联车系";//关联车系
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_SORT = "文章-快报最终页-排序";//排序
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_LIST = "文章-快报最终页-来源-快报列表";//来源-快报列表
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_FORUM = "文章-快报最终页-关联车系-论坛";//关联车系-论坛
	public static final String V460_ARTICLE_BULLETINPAGE_FROM_BULLETIN_MORE = "文章-快报最终页-关联车系-更多相关";//更多相关
	public static final String V460_ARTICLE_BULLETINPAGE_IMAGE_LONG_CLICK = "文章-快报最终页-长按图片";//长按图片
	public static final String V460_ARTICLE_BULLETINPAGE_SAVE_IMAGE = "文章-快报最终页-保存图片";//保存图片
	public static final String V460_ARTICLE_BULLETINPAGE_UP = "文章-快报最终页-点赞";//点赞
	/**
	 * The value ends with a space, and that space is part of the label; trimming it yields a
	 * different string from the one callers pass today.
	 */
	public static final String V460_ARTICLE_BULLETINPAGE_SEND_COMMENT = "文章-快报最终页-发送评论 ";//发送评论
	public static final String V460_ARTICLE_BULLETINPAGE_VIDEO_PLAY = "文章-快报最终页-视频播放";//视频播放
	public static final String V460_ARTICLE_BULLETINPAGE_RECOMMEND_ARTICLE = "文章-快报最终页-最终成文推荐";//最终成文推荐
	public static final String V460_ARTICLE_BULLETINPAGE_GO_USERINFO = "文章-快报最终页-进用户个人主页";//进用户个人主页
}
