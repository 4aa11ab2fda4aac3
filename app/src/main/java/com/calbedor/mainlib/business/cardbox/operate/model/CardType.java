/*
 * Names card types as string constants "1" to "20", the same string form as the cardtype fields of
 * BaseCardEntity and Statistics, plus an int count of them. Types 14 and 17 to 20 are marked
 * undefined.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

public class CardType {

	public static final String CARD_TYPE_1 = "1";

	//通用双列头双行双闪卡片视图
	public static final String CARD_TYPE_2 = "2";

	//通用三列头布局单行卡片视图
	public static final String CARD_TYPE_3 = "3";

	//通用三列头布局双行双闪卡片视图
	public static final String CARD_TYPE_4 = "4";

	//通用三列头布局三行无闪卡片视图
	public static final String CARD_TYPE_5 = "5";

	//大图轮播卡片视图
	public static final String CARD_TYPE_6 = "6";

	//通用双列头布局单行卡片视图
	public static final String CARD_TYPE_7 = "7";

	//综合运营卡片视图
	public static final String CARD_TYPE_8 = "8";

	//通用单列头布局单行卡片视图/单列头布局卡片视图
	public static final String CARD_TYPE_9 = "9";

	//通用三列头布局单行双闪卡片视图
	public static final String CARD_TYPE_10 = "10";

	//通用视频卡片视图
	public static final String CARD_TYPE_11 = "11";

	//icon文案列表视图卡片----系列车下视频卡片
	public static final String CARD_TYPE_12 = "12";

	//病毒视频卡片
	public static final String CARD_TYPE_13 = "13";

	//undef 未定义
	public static final String CARD_TYPE_14 = "14";

	//扩展卡片视图
	public static final String CARD_TYPE_15 = "15";

	public static final String CARD_TYPE_16 = "16";

	//undef 未定义
	public static final String CARD_TYPE_17 = "17";

	//undef 未定义
	public static final String CARD_TYPE_18 = "18";

	//undef 未定义
	public static final String CARD_TYPE_19 = "19";

	//undef 未定义
	public static final String CARD_TYPE_20 = "20";

	/**
	 * Equals the highest type number, so each type string parsed as an int falls in 1 to 20;
	 * adding a type needs this raised too.
	 */
	public static final int CARDTYPECOUNT = 20;

}
