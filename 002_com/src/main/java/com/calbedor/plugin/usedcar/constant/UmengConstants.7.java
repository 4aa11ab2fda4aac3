package com.calbedor.plugin.usedcar.constant;

// Umeng analytics event keys and labels for the user center, car calculator, news picture mode,
// club search and car filter features.
public class UmengConstants {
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
}
