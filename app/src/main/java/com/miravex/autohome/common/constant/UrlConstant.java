/*
 * Builds each server endpoint URL as a static string from a few host prefixes plus the URL version
 * read once from AHClientConfig at class load. Fields are initialized in declaration order, so
 * each prefix such as API_URL240 is set before the fields that append paths to it. Fields without
 * final can be reassigned at runtime, while final ones keep their values for the life of the
 * process, even if the configured version changes later.
 */
package com.miravex.autohome.common.constant;

/**
 * The topic page URL appends a separate version, VVsersion, after "-v", e.g.
 * ".../topiccontent-a2-pm2-v5.0.5", read independently of AUTOV.
 */
public class UrlConstant {

	/**
	 * Read once; e.g. version 5.0.5 makes every prefix end in /autov5.0.5.
	 */
	private static final String AUTOV = AHClientConfig.getInstance().getURLVersion();

	// 广告接口前缀
	public static final String API_AD_PREFIX = "http://ad.app.motorportal.example" + "/autov" + AUTOV;
	/**
	 * Main API prefix; most endpoints below are this plus a path, e.g. API_URL240 +
	 * "/mobile/checkupdate".
	 */
	public static final String API_URL240 = "http://app.api.motorportal.example" + "/autov" + AUTOV;
	// 俱乐部服务器的地址
	public static final String API_URL400_CLUB = "http://forum.app.motorportal.example" + "/autov" + AUTOV;
	/**
	 * Content prefix; BASEURL_ARTICLE_PAGE below builds the same string but is not final.
	 */
	public static final String API_URL400_CONT = "http://cont.app.motorportal.example" + "/autov" + AUTOV + "/content";
	/**
	 * Lies under the main API prefix API_URL240, not under API_URL400_CLUB.
	 */
	public static final String API_URL_PUBREP_CLUB = API_URL240 + "/user/userintegration.ashx";
	// 评论点赞接口
	public static String BASEURL_APPROVAL = "http://reply.motorportal.example/2/api/comments/upcommentapp.json";
	// 查询系统未读消息接口
	public static final String API_UNREAD_NEWNUM_URL = API_URL240 + "/User/GetSystemNotReadNotice.ashx";
	// 时间戳接口
	public static final String TIME_STAMP_URL = API_URL240 + "/mobile/timestamp.ashx";
	// 口碑接口前缀
	public static final String API_URL_KOUBEI = API_URL240 + "/alibi";

	// 获取指定车款价格
	public static final String API_URL_OWNERS_PRICES_SPECLIST = API_URL240 + "/cars";	
	// 获取私信列表
	public static final String PRIVATELETTER_LIST = API_URL240 + "/User/GetPrivateLetterUserList.ashx";	
	// 获取用户私信列表
	public static final String PRIVATELETTER_SESSION_LIST = API_URL240 + "/User/GetPrivateLetterListContainSelf.ashx";
	// 文章页面接口
	public static String BASEURL_ARTICLE_PAGE = "http://cont.app.motorportal.example" + "/autov" + AUTOV + "/content";
	// 说客文章页面接口
	public static String BASEURL_PERSUADER = BASEURL_ARTICLE_PAGE + "/news/shuokecontent";
	// 视频页面接口
	public static String BASEURL_VIDEO = BASEURL_ARTICLE_PAGE + "/news/videopage";
	// 文章内容接口
	public static String BASEURL_ARTICLE = BASEURL_ARTICLE_PAGE + "/news/newscontent";
	// 新闻分享内容信息接口
	public static String BASEURL_ARTICLE_SHARE_URL = BASEURL_ARTICLE_PAGE + "/news/newssharedcontent";
	// 说客分享内容信息接口
	public static String BASEURL_PERSUADER_SHARE_URL = BASEURL_ARTICLE_PAGE + "/news/shuokesharedcontent";
	// 视频分享内容输接口
	public static String BASEURL_VIDEO_SHARE_URL = BASEURL_ARTICLE_PAGE + "/news/videosharedcontent";
	// 图说分享内容信息接口
	public static String BASEURL_READ_IMAGE_SHARE_URL = API_URL240 + "/cars/dutusharedcontent";
	// 帖子内容接口
	public static String BASEURL_TOPIC_PAGE = API_URL400_CLUB + "/forum/club/topiccontent-a2-pm2-v" + AHClientConfig.getInstance().getVVsersion();
	// 帖子分享接口
	public static String BASEURL_TOPIC_SHARE_PAGE = API_URL400_CLUB + "/forum/club/topicsharedcontent";
	// 分享跳转页
	public static String BASEURL_SHARE = "http://comm.app.api.motorportal.example/static/sharejump.html?p=1&pm=2";
	// 详细配置
	public static String SPEC_EXPLAIN = "http://sp.motorportal.example/news/v2/specexplain.aspx";
	// 帖子详细信息接口
	public static String TOPIC_INFO_PAGE = API_URL400_CLUB + "/forum/club/topicinfo";
	// 版本升级
	public static final String API_CHECK_VERSION_URL = API_URL240 + "/mobile/checkupdate";
	/**
	 * Same value as API_URL240 under another name.
	 */
	public static final String API_URL240_USED_CAR = API_URL240;

	// 口碑心得点'有用'接口
	public static final String URL_KOUBEI_HELPFUL = API_URL240 + "/alibi/addhelpfulcount.ashx";
	
	//信息广告接口
	public static final String URL_AD_INFOAD = API_URL240 + "/ad/infoad.ashx";
	
	//判断用户是否可以发布车价
	public static final String URL_USER_IS_CAN_PUBLISH_PRICE = API_URL240 + "/User/GetIspublishCarPrice.ashx";
	
	//获取新的帖子
	public static final String URL_GET_NEW_TOPIC = API_URL240 + "/club/getcardtopic.ashx";
	
	//获取购车税费的URL
	public static final String URL_GET_CAR_CALCULATE_TAX_FEE = API_URL240 + "/cars/getcost";
}
