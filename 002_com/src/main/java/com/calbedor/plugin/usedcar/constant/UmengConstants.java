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

}
