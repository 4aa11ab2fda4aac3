/*
 * Pairs jump-protocol host keys with their host values as string constants: each KEY_HOST_
 * constant has a VALUE_HOST_ constant with the same suffix. Some pairs are equal strings, such as
 * articledetail, topiclist, topicdetail and platformuserinfo; others differ, such as
 * reputationlist to koubeilist or thirdpartydetail to article/thirdpartydetail.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * CardViewConstant holds the same eight key and value strings, so a change here may need the
 * matching change there.
 */
public class CardConstant {


	/**
	 * 跳转协议常量定义 host
	 */
	/**
	 * 口碑对比列表
	 */
	public static final String KEY_HOST_REPUTATION_LIST = "reputationlist";
	/**
	 * 口碑总结
	 */
	public static final String KEY_HOST_REPUTATION_DETAIL = "reputationdetail";
	/**
	 * 厂商详情
	 */
	public static final String KEY_HOST_PLATFORM_DETAIL = "platform";
	/**
	 * 文章
	 */
	public static final String KEY_HOST_ARTICLE_DETAIL = "articledetail";
	/**
	 * 话题列表
	 */
	public static final String KEY_HOST_TOPIC_LIST = "topiclist";
	/**
	 * 话题详情
	 */
	public static final String KEY_HOST_TOPIC_DETAIL = "topicdetail";
	/**
	 * 厂商用户信息
	 */
	public static final String KEY_HOST_PLATFORM_USER_INFO = "platformuserinfo";

	/**
	 * 第三方文章详情
	 */
	public static final String KEY_HOST_THIRD_PARTY_DETAIL = "thirdpartydetail";












	/**
	 * 跳转协议常量定义 value
	 */
	/**
	 * 口碑对比列表
	 */
	public static final String VALUE_HOST_REPUTATION_LIST = "koubeilist";
	/**
	 * 口碑总结
	 */
	public static final String VALUE_HOST_REPUTATION_DETAIL = "koubeidetail";
	/**
	 * 厂商详情
	 */
	public static final String VALUE_HOST_PLATFORM_DETAIL = "platformdetail";
	/**
	 * 文章
	 */
	public static final String VALUE_HOST_ARTICLE_DETAIL = "articledetail";
	/**
	 * 话题列表
	 */
	public static final String VALUE_HOST_TOPIC_LIST = "topiclist";
	/**
	 * 话题详情
	 */
	public static final String VALUE_HOST_TOPIC_DETAIL = "topicdetail";
	/**
	 * 厂商用户信息
	 */
	public static final String VALUE_HOST_PLATFORM_USER_INFO = "platformuserinfo";

	/**
	 * 第三方文章详情
	 */
	public static final String VALUE_HOST_THIRD_PARTY_DETAIL = "article/thirdpartydetail";

}
