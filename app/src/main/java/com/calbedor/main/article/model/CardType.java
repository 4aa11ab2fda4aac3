/*
 * Integer codes that identify each kind of feed card. Each concrete card model here returns one of
 * them from getCardType, so a card's kind can be told from a single int.
 */
package com.calbedor.main.article.model;

/**
 * All values are distinct, so one code maps back to exactly one card kind, and a new code must
 * differ from every existing one. The AH_ content-card codes fill 20100 to 20900 in steps of 100.
 * The others lie between 10000 and 14600, except CARD_CROSS_SLIDE_GROUP, which stands apart at
 * 51000.
 */
public class CardType {
    /**
     * 三图卡片
     */
    public static final int CARD_MUTI_IMGE = 10200;
    /**
     * 左文右图
     */
    public static final int CARD_LEFT_TEXT_PIC = 10100;
    /**
     * 大图卡片
     */
    public static final int CARD_NORMAL_IMAGE = 10500;
    /**
     * 直播+小视频卡片
     */
    public static final int CARD_VIDEO_IMAGE_LIVE = 14200;

    /**
     * 左小图右两张小图卡片
     */

    public static final int CARD_LEFT_ONE_RIGHT_TWO_IMAGE = 14600;

    /**
     * 内容卡片      一张图片两行文字
     */
    public static final int AH_CARD_TYPE_ONE_IMAGE_S = 20200;
    /**
     * 内容卡片      三张小图一行标题
     */
    public static final int AH_CARD_TYPE_THREE_IMAGE_S = 20100;
    /**
     * 内容卡片      无图文字卡片
     */
    public static final int AH_CARD_TYPE_TEXT_S = 20300;
    /**
     * 内容卡片      直播卡片
     */
    public static final int AH_CARD_TYPE_LIVE_S = 20400;
    /**
     * 内容卡片      视频卡片
     */
    public static final int AH_CARD_TYPE_VIDEO_S = 20500;

    /**
     * 内容卡片      小视频普通卡片
     */
    public static final int AH_CARD_TYPE_SMALL_VIDEO_NORMAL_S = 20600;
    /**
     * 内容卡片      多图普通卡片
     */
    public static final int AH_CARD_TYPE_IMAGES_LIST_S = 20700;
    /**
     * 内容卡片      大图普通卡片
     */
    public static final int AH_CARD_TYPE_LARGE_IMAGE_S = 20800;
    /**
     * 内容卡片      左文右图普通卡片
     */
    public static final int AH_CARD_TYPE_LEFT_TEXT_RIGHT_IMAGE_S = 20900;
    /**
     * PK卡片
     */
    public static final int CARD_CAR_PK = 10900;

    /**
     * 有车主卡片
     */
    public static final int CARD_CAR_SHOW_VR = 11200;

    /**
     * 普通视频卡片
     */
    public static final int CARD_VIDEO_IMAGE = 10400;

    /**
     * 纯文字
     */
    public static final int CARD_LTEXT_ONLY = 10000;

    /**
     * 话题PK卡片
     */
    public static final int CARD_TOPIC_PK = 10700;

    /**
     * 左右滑动卡片
     */
    public static final int CARD_CROSS_SLIDE_GROUP = 51000;

    /**
     * 热聊卡片
     */
    public static final int CARD_HOT_CHAT = 12900;

    /**
     * 小视频卡片(一行两个)
     */
    public static final int CARD_SMALL_VIDEO_TWO_TYPE = 12500;

    /**
     * 小视频卡片(一行两个小视频，一行一个大视频)
     */
    public static final int CARD_SMALL_VIDEO_SIMPLE_TYPE = 12800;

    /**
     * 小视频卡片(轮播小视频)
     */
    public static final int CARD_SMALL_VIDEO_SLIDE_SMALL = 14100;

}
