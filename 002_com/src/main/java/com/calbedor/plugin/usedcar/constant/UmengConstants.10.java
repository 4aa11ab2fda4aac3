package com.calbedor.plugin.usedcar.constant;

/**
 * Umeng analytics event identifiers, grouped by feature area: articles,
 * bulletins, radio, club topics, login sources, koubei reviews, car filtering
 * and the multi-search key.
 */
public class UmengConstants {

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
