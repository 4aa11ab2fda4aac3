/*
 * Integer codes for the kind of media a card carries, compared against fields such as mediatype.
 * The values are grouped by area, not by number. Every value shown is distinct, so a switch over
 * them has no clashing cases. Most are small positive numbers, with a block from 10004 upward, a
 * few negatives, and one six-digit value.
 */
package com.calbedor.main.article.bean.entity;

/**
 * 媒体类型
 */
public class MediaType {

    /**
     * The only negative values are this one and NATIVE_BUY_CAR_PLAN.
     */
    public static final int HANGQING = -1;
    public static final int NONE = 0; // 头卡，顺带携带一些有效信息。例如其他媒体类型的导引/导流.

    /**
     * The values 2, 8 and 9 are not defined here.
     */
    public static final int ARTICLE = 1;   // 文章
    public static final int VIDEO = 3;// 视频（包含本地视频、图文 视频、直播、回放）
    public static final int FOUCEIMG = 4;// 专题
    public static final int TIEZI = 5;

    public static final int TUKU = 6;
    public static final int KUAIBAO = 7;
    public static final int TUWEN = 10;
    public static final int KOUBEI = 11;
    /**
     * ULONG through FEED_RADIO take the consecutive values 12 to 17.
     */
    public static final int ULONG = 12;
    public static final int USHORT = 13;
    public static final int UVIDEO = 14;
    public static final int UAUDIO = 15;
    public static final int THIRDPARTY = 16;
    public static final int FEED_RADIO = 17;
    public static final int LIVE_VIDEO = 20;   // 视频直播
    public static final int REPLAY_VIDEO = 21; // 视频回放

    public static final int TOPIC_PLATFORM = 24;// 话题频道
    public static final int TRAVEL = 25; // 旅行
    public static final int TOPIC_ARTICLE = 26;//视频、图文、话题文章

    /**
     * Far outside the ranges of the other codes; keep it as a separate case when adding new
     * values.
     */
    public static final int ARTICLE_SEPARATED_TYPE = 610009;//文章/视频/大图发成独立板块，独立类型

    public static final int PROMOTION_ARTICLE = 29;//试驾活动文章
    public static final int USEDCAR_ARTICLE = 31;//二手车
    public static final int VR_AUTOSHOW = 34; // Vr车展
    public static final int VR_CAR = 35; // Vr车展-chejian
    public static final int OWNER_PRICE = 36;//报价


    public static final int CAR_TRAVEL_WRITER = 50;//看车员
    public static final int U_ORIGIN_VIDEO = 99;//车评人原创视频
    public static final int U_THIRD_VIDEO = 82;//车评人第三方视频
    public static final int CAR_SINGLE = 206;//看车员新闻卡片
    public static final int QUESTIONNAIRE = 38;//问卷调查

    public static final int GROUP_PURCHASE = 30;//看车团购
    public static final int TIEZI_VIDEO = 66;// 帖子视频

    public static final int CAR_PK = 47;//车车车PK

    public static final int CAR_FRIEND = 48;//车友部落

    public static final int LUNTAN = 104;//论坛

    public static final int BRAND_SHOW = 51;//品牌秀

    public static final int BU_INQUIRY = 56;//询价列表-bu单点询价列表

    public static final int VR_4S = 61;//vr看车
    public static final int FINANCE_ACTIVITY = 62;// 金融车生活活动
    public static final int TIEZI_YOUNG = 63;  // 青年态帖子

    public static final int VR_OUTSIDE = 59;//vr看车

    public static final int MAINTAIN_SERVICE = 28;// 车辆保养服务
    public static final int REPAIR_SERVICE = 57; // 车辆维修服务

    public static final int MOBILE_GAME = 60;// 手游
    public static final int AH_EVALUATION = 64;// 汽车之家详细评测
    public static final int VR_VIDEO = 67;//VR视频

    /**
     * NEW_Q_A shares the 10000-plus range with the AUTO_SHOW_ codes, so pick a new number with the
     * whole range in mind.
     */
    public static final int NEW_Q_A = 10008;
    public static final int HOT_CHAT = 76;//热聊

    /**
     * 10100 is far above the rest of this group, which runs from 10004 to 10053.
     */
    public static final int AUTO_SHOW_ATTENTION_HOME = 10100;//车展首页
    public static final int AUTO_SHOW_HOT_CHAT = 10004;//热聊
    public static final int AUTO_SHOW_ATTENTION_TOPIC = 10006;//关注话题
    public static final int AUTO_SHOW_MALL_CAR = 10005;//购车购物
    public static final int AUTO_SHOW_INTERVIEW = 10007;//现场采访

    public static final int AUTO_SHOW_REGION = 10016;//地域卡

    public static final int AUTO_SHOW_LOCAL = 10020;//同城版块

    /**
     * The three FANTUAN codes take the consecutive values 10051 to 10053.
     */
    public static final int AUTO_SHOW_FANTUAN_QA = 10051; // 图说聊(饭团问答)
    public static final int AUTO_SHOW_FANTUAN_IMAGE_TEXT = 10052; // 图文推荐(饭团图文推荐)
    public static final int AUTO_SHOW_FANTUAN_DAKA = 10053; // 打卡推荐(饭团打卡推荐)


    /**
     * SHORT_VIDEO and SHORT_VIDEO_NEW are different codes, so each has to be matched on its own.
     */
    public static final int PICTURE                 = 200; // 看车图库
    public static final int SHORT_VIDEO             = 68;
    public static final int SHORT_VIDEO_NEW         = 221;
    public static final int SMALL_VIDEO_SLIDE       = 10021;


    /**
     * The second negative code.
     */
    public static final int NATIVE_BUY_CAR_PLAN     = -9991;//native买车方案
    /**
     * ATTENTION_TOPIC, RECOMMEND_TOPIC and REGULAR_HOT_TOPIC take the consecutive values 90 to 92.
     */
    public static final int ATTENTION_TOPIC         = 90; // 关注话题列表(用于话题建议)
    public static final int RECOMMEND_TOPIC         = 91; // 推荐话题列表(用于话题建议)
    public static final int REGULAR_HOT_TOPIC       = 92; // 常规热门话题列表(用于话题建议)

    public static final int YOUNG_VIDEO = 73;          // (车评人/看车员)-年轻态视频
    public static final int HTML5_PAGE = 999; // 第三方H5页面


}
