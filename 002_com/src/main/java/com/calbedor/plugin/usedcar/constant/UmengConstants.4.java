package com.calbedor.plugin.usedcar.constant;

/**
 * Umeng event identifiers for the club, search, ad and contrast-library screens.
 */
public class UmengConstants {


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
}
