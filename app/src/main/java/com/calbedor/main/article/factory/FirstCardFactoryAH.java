/*
 * Defines integer type codes that name card layouts. Item codes mostly fall between 10000 and
 * 14200, entry cards use the 20000s, and several group cards use 50000 and above. One empty-card
 * code is negative, and one list-topic code is 91000. No two of these codes share a value, so each
 * code picks out exactly one card kind.
 */
package com.calbedor.main.article.factory;

public class FirstCardFactoryAH {

    /* ----------------------CARD ITEM -------------------------- */
    public static final int CART_LTEXT_ONLY = 10000;           // 左文本

    public static final int CART_LEFT_TEXT_PIC = 10100;        // 左文本右一图

    public static final int CART_MUTI_IMGE = 10200;            // 多图

    /**
     * Together with the two codes below it, this forms a 20000-series block: the 20000 code and
     * two entry cards spaced ten apart.
     */
    public static final int CARD_ORIGINAL_AH_ARTICLE = 20000;    //垂直类广告，原生的AH资讯

    public static final int CARD_INDUSTRY_ENTRY = 20010;//业内--业内号入口

    public static final int CARD_TOP_CARD_ENTRY = 20020;//业内--今日优选入口

    public static final int CARD_TOPIC_PK = 10700;             // 话题PK

    public static final int CARD_TOPIC_FOLLOW = 11900;         // 热门话题信息流

    public static final int CARD_CAR_FRIEND_CHAT = 12100;
    public static final int CARD_CAR_FRIEND_RECOMMEND = 11000;
    //好车荐
    public static final int CARD_MALL_CAR_RECOMMEND = 12200;
    public static final int CARD_CAR_PK = 10900;
    public static final int CARD_CAR_SHOW_VR = 11200;

    public static final int CARD_VIDEO_IMAGE = 10400;          // 图片视频

    public static final int CARD_TOPIC_LIST_REGULAR = 12000;   //热门中的常规话题block

    public static final int CARD_VIDEO_IMAGE_LIST = 10600;     //视频

    public static final int CARD_NORMAL_IMAGE = 10500;         // 图片

    public static final int CARD_BRAND_NEW_KOUBEI = 10800;     // 品牌新口碑

    /* ----------------------CARD GROUP ---------------------------- */
    public static final int CARD_GROUP = 50000;                 //最普通的cardGroup卡片

    /**
     * Although it sits under the group heading, this code and most of those after it reuse the
     * 12000 to 14200 range. Only 50000, 50600, 50800, 50900 and 51000 are in the 50000 series, so
     * a code's range does not tell a group card from an item card.
     */
    public static final int CARD_INTERVIEW = 12300;             //富媒体

    public static final int CARD_SMALL_VIDEO_SELF_ADAPTION = 12800;             //横滑  拓展卡片 可变高

    public static final int CARD_SMALL_VIDEO_SLIDE = 12700;             //横滑  拓展卡片 固定高

    public static final int CARD_SMALL_VIDEO_SLIDE_SMALL = 14100;             //横滑  拓展卡片 倍速暂停

    public static final int CARD_VIDEO_IMAGE_LIVE = 14200;             //图片视频(视频直播插入图片视频中)

    public static final int SMALL_VIDEO_TYPE = 12500;           //原生广告type 小视频原生广告

    // 编辑精选卡片
    public static final int CARD_EDITOR_RECOMMEND = 14000;   // 编辑精选-卡片

    public static final int CARD_GROUP_TOP_10 = 50800;

    public static final int CARD_GROUP_CAR_PRICE = 50600;

    public static final int CARD_GROUP_RANKING_LIST = 50900;    // 排行榜组件卡片


    /**
     * The only negative code, so it stays apart from every positive layout code.
     */
    public static final int CARD_EMPTY = -180;   			    // 空卡片
    public static final int CARD_CROSS_SLIDE_GROUP = 51000;
    public static final int CARD_GROUP_SUBJECT_SCROLL = 13100;
    public static final int CARD_GROUP_HOT_SEARCH = 13200;

    public static final int CARD_GROUP_SHOP = 13300; //门店列表

    public static final int CARD_GROUP_THREE_PICTURE = 13400; //3张图卡片

    public static final int CARD_GROUP_CARLIST_KOUBEI = 13500; //口碑截图卡片

    public static final int CARD_GROUP_CARLIST_JINGXIAOSHANG = 13700; //新渲染经销商卡片

    public static final int CARD_TOPIC_FOLLOW_COM = 13800;         // 热门话题信息流 更新样式 车评大V 和 话题处理

    public static final int CARD_GROUP_CARISO = 12600;         //车评大V 车的回答
    /**
     * The largest code here, well above both the item range and the group range.
     */
    public static final int CARD_ORIG_LIST_TOPIC = 91000;       // 列表样式的话题
}
