package com.calbedor.plugin.usedcar.constant;

/**
 * Umeng event key strings for the V400 login/register, sales-inquiry, and share actions.
 */
public class UmengConstants {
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
}
