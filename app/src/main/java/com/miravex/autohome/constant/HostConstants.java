/*
 * Host names used to route in-app scheme links, one constant per target screen or feature. Routing
 * code matches on the string value, not the constant name.
 */
package com.miravex.autohome.constant;

/**
 * 外部路由
 */
public class HostConstants {
	/**
	 * 应用内部使用的外部协议
	 */
	/**
	 * 微信小程序对接入口
	 */
	public final static String WEIXIN_MINI_PROGRAM = "wxminiprogram";
	/**
	 * RN 展示原生View
	 */
	public final static String EXTERNAL_RN_TOOLS = "rntools";
	/** 跳转其他品牌 */
	public final static String EXTERNAL_HOST_CARBRAND_BAIDU = "carbrand";
	/**
	 * 文章二级专题
	 */
	public final static String EXTERNAL_HOST_ARTICLESUBJECT = "articlesubject";
	/**
	 * 跳转车系主页iwabar
	 */
	public final static String EXTERNAL_HOST_CARSERIESMAIN = "seriesmain";
	/**
	 * 跳转车系图片iwabar
	 */
	public final static String EXTERNAL_HOST_SERIESPICTURE = "seriespicture";
	/**
	 * 跳转车型主页
	 */
	public final static String EXTERNAL_HOST_CARSPECMAIN = "specmain";
	/**
	 * 跳转车型配置
	 */
	public final static String EXTERNAL_HOST_CARSPECCONFIG = "specconfig";
	/**
	 * 跳转车型图片
	 */
	public final static String EXTERNAL_HOST_SPECPICTURE = "specpicture";
	/**
	 * 跳转图文、视频、车系文章详情
	 * 
	 */
	public final static String EXTERNAL_HOST_ARTICLEDETAIL = "articledetail";
	/**
	 * 跳转内置浏览器
	 */
	public final static String EXTERNAL_HOST_INSIDEBROWSER = "insidebrowser";

	/**
	 * 公测权限测试页面H5
	 */
	public final static String EXTERNAL_HOST_DEBUG = "debug";

	/**
	 * 跳转首页
	 * openparymapp://main/open?url=autohome%3A%2F%2Fmain%2Fopen&tag=202&subtag=9
	 */
	public final static String EXTERNAL_HOST_MAIN = "main";

	/**
	 * Host for switching the app's tab; its value is the constant name in lower case without the
	 * prefix.
	 */
	public final static String EXTERNAL_HOST_APPTABSWITCH = "apptabswitch";

	//视频详情
	public final static String EXTERNAL_HOST_VIDEODETAIL = "videodetail";

	/**
	 * Host for a topic detail page.
	 */
	public final static String EXTERNAL_HOST_TOPICDETAIL = "topicdetail";

	/**
	 * 跳预订单页面
	 */
	public final static String EXTERNAL_HOST_APPCARBRAND = "appcarbrand";
	/**
	 * 跳转文字图片详情页
	 */
	public final static String EXTERNAL_HOST_PICTURETEXT = "pictextdetail";
	/**
	 * 跳转遛客详情页
	 */
	public final static String EXTERNAL_HOST_SHUOKEDETAIL = "shuokedetail";

	/**
	 * The value is "topiclist"; the CLUB part of the name is not in the string that is matched.
	 */
	public final static String EXTERNAL_HOST_CLUBTOPICLIST = "topiclist";
	/**
	 * 跳转口碑详情页
	 */
	public final static String EXTERNAL_HOST_KOUBEIDETAIL = "koubeidetail";

	/**
	 * Unlike the other values, this string matches the scheme shown in the EXTERNAL_HOST_MAIN
	 * example, not a host.
	 */
	public final static String EXTERNAL_HOST_ANY_DOOR = "openparymapp";

	/**
	 * The value carries a "detail" suffix that the constant name lacks.
	 */
	public final static String EXTERNAL_HOST_BULLETIN = "bulletindetail";

	/**
	 * 跳转放心车
	 */
	public final static String EXTERNAL_HOST_APPFINDCAR = "appfindcar";

	/**
	 * Host for the app home page, distinct from EXTERNAL_HOST_MAIN.
	 */
	public final static String EXTERNAL_HOST_APPHOMEPAGE = "apphomepage";
}
