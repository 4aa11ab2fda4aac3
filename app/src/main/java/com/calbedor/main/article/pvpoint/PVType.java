/*
 * Holds the integer codes used as page-view types, translates a content media type into one of
 * those codes, and groups further reporting codes in two nested classes. Both translation methods
 * are pure switches over an int. A listed media type is replaced by its page-view code and any
 * other value comes back unchanged, so callers may pass any int. The nested NATYPE class keeps
 * publish-entry codes as strings next to integer navigation codes, and BUSSINESSTYPE holds one
 * integer code; nothing here keeps state.
 */
package com.calbedor.main.article.pvpoint;

public class PVType {

    /**
     * 短视频
     */
    public static final int VIDEO = 2;

    /**
     * 图文
     */
    public static final int TUWEN = 5;

    /**
     * 贴子帖子正文主cell
     */
    public static final int TIEZI = 4;

    /**
     * 快报
     */
    public static final int KUAIBAO = 6;

    /**
     * 图库
     */
    public static final int TUKU = 7;

    /**
     * 直播
     */
    public static final int LIVE_VIDEO = 23;



    /**
     * 自动架自动展示pv
     */
    public static final int AUTO_SHOW = 43;

    /**
     * 自动架更多车主自动展示pv
     */
    public static final int AUTO_SHOW_MORE = 44;

    /**
     * 车主说
     */
    public static final int OWNER_PRICE = 45;

    /**
     * 旅行直播
     */
    public static final int TRAVEL = 24;

    /**
     * 回放视频
     */
    public static final int REPLAY_VIDEO = 25;

    /**
     * 热点文章
     */
    public static final int ARTICLE_HEAD_LINE = 27;

    /**
     * 专题文章
     */
    public static final int TOPIC_ARTICLE = 28;

    /**
     * 主题下的拼车帖
     */
    public static final int GROUP_ACTIVITY = 31;

    /**
     * 转化的视频pvtype
     */
    public static final int LIVE_VIDEO_PRE_SHOW = 17;

    /**
     * 话题pv
     */
    public static final int TOPIC_PK = 42;

    /**
     * 视频包pv, 通用包
     */
    public static final int VR_SERIES = 35;

    /**
     * New-拼车
     */
    public static final int PROMOTION_ARTICLE = 30;

    /**
     * 运营卡片
     */
    public static final int OPERATION_CARD = 33;

    /**
     * 问卷调查
     */
    public static final int QUESTIONNAIRE = 37;

    /**
     * 论坛的置顶帖
     */
    public static final int FORUM_LIVE = 38;

    /**
     * 论坛的置顶帖
     */
    public static final int FORUM_PRESHOW = 39;

    /**
     * 论坛的置顶帖
     */
    public static final int FORUM_REPLY = 40;

    /**
     * 二手车文章
     */
    public static final int USEDCAR_ARTICLE = 41;

    /**
     * Translates a media type into a page-view type by rewriting the parameter inside the switch
     * and returning it. There is no default branch, so an unlisted value such as 99 returns 99.
     * Worked examples: 3 returns 2, 20 returns 23, 36 returns 45. Input and output numbering
     * overlap but do not agree: 5 returns 4 while 10 returns 5, so a value must not be treated as
     * already mapped just because it matches a constant above.
     */
    public static final int mediaTypeToPvType(int mediaType) {
        switch (mediaType) {
            case 29:    //主题下的文章
                mediaType = 30;
                break;
            case 30:    //主题下的拼车帖
                mediaType = 31;
                break;
            case 31:    //二手车
                mediaType = 41;
                break;
            case 3:    //视频
                mediaType = 2;
                break;
            case 5:     //图文
                mediaType = 4;
                break;
            case 10:    //贴子贴子正文主cell
                mediaType = 5;
                break;
            // Media types 6 and 7 swap, and 29, 30, 31 shift to 30, 31, 41, so mapping an already
            // mapped value changes it again (29 becomes 30, then 31); apply the method once per
            // value.
            case 6:     //快报
                mediaType = 7;
                break;
            case 7:     //图库
                mediaType = 6;
                break;

            case 20:    // 直播
                mediaType = 23;
                break;

            case 21:  // 回放视频
                mediaType = 25;
                break;
            case 25:  // 旅行直播
                mediaType = 24;
                break;
            case 38:    // 问卷调查
                mediaType = 37;
                break;
            case 26:    //专题文章
                mediaType = 28;
                break;
            // The cases from here on return their input, exactly as an unlisted value would.
            case 35:    //视频包
                mediaType = 35;
                break;
            case 36:    //车主说
                mediaType = 45;
                break;
            case 47:
                mediaType = 47;
                break;
            case 60:    //英文体育
                mediaType = 60;
                break;
            case 64:    //球员档案
                mediaType = 64;
                break;
            case 610009:    //H5
                mediaType = 610009;
                break;
        }
        return mediaType;
    }

    /**
     * Same translation as mediaTypeToPvType except that media type 25 is not listed, so 25 returns
     * 25 here but 24 there. The identity cases 47, 60, 64 and 610009 are also absent, which gives
     * the same results because unlisted values pass through. Example: 26 returns 28 in both
     * methods.
     */
    public static final int mediaTypeToPvTypeForBanner(int mediaType){
        switch (mediaType) {
            case 29:    //主题下的文章
                mediaType = 30;
                break;
            case 30:    //主题下的拼车帖
                mediaType = 31;
                break;
            case 31:    //二手车
                mediaType = 41;
                break;
            case 3:    //视频
                mediaType = 2;
                break;
            case 5:     //图文
                mediaType = 4;
                break;
            case 10:    //贴子贴子正文主cell
                mediaType = 5;
                break;
            case 6:     //快报
                mediaType = 7;
                break;
            case 7:     //图库
                mediaType = 6;
                break;
            case 20:    // 直播
                mediaType = 23;
                break;
            case 21:  // 回放视频
                mediaType = 25;
                break;
            case 38:    // 问卷调查
                mediaType = 37;
                break;
            case 26:    //专题文章
                mediaType = 28;
                break;
            case 35:    //视频包
                mediaType = 35;
                break;
            case 36:    //车主说
                mediaType = 45;
                break;
        }
        return mediaType;
    }

    /**
     * Publish-entry codes come in two parallel string sets whose values differ for matching names,
     * e.g. SMALLMOVIE is "116" in the NAV_PUBLISH set and "2" in the PV_NAV_PUBLISH set, while
     * INVITATION is "1" in both; use the set the receiving field expects. The NAV_MORE codes are
     * ints, not strings, numbered 1 to 7.
     */
    public static class NATYPE{
        /**
         * 首页底导+动效
         */
        public static final String NAV_PUBLISH_INVITATION = "1";
        /**
         * 首页底导+动效
         */
        public static final String NAV_PUBLISH_SMALLMOVIE = "116";
        /**
         * 首页底导+动效
         */
        public static final String NAV_PUBLISH_QUESTION = "5";
        /**
         * 首页底导+动效
         */
        public static final String NAV_PUBLISH_MYPUBLISH = "10";

        /**
         * 首页底导+动效
         */
        public static final String NAV_PUBLISH_PRAISE = "320";

        /**
         * 首页底导+动效
         */
        public static final String PV_NAV_PUBLISH_INVITATION = "1";
        /**
         * 首页底导+动效
         */
        public static final String PV_NAV_PUBLISH_SMALLMOVIE = "2";
        /**
         * 首页底导+动效
         */
        public static final String PV_NAV_PUBLISH_QUESTION = "3";
        /**
         * 首页底导+动效
         */
        public static final String PV_NAV_PUBLISH_PRAISE = "4";
        /**
         * 首页底导+动效
         */
        public static final String PV_NAV_PUBLISH_MYPUBLISH = "5";

        /**
         * 首页底导+动效
         */
        public static final String PV_RELEASE_PUBLISH_VIDEO = "23";

        /**
         * 二级动效切频道
         */
        public static final int NAV_MORE_CHANNEL = 2;
        /**
         * 首页+号时机
         */
        public static final int NAV_MORE_PLUS = 1;
        /**
         * 首页底部车banner
         */
        public static final int NAV_MORE_CAR = 3;

        /**
         * 助手banner
         */
        public static final int NAV_MORE_HELPER = 4;

        /**
         * 浏览发现 扫一扫
         */
        public static final int NAV_MORE_SCAN = 5;

        /**
         * 活动c
         */
        public static final int NAV_MORE_ACTIVE = 6;

        /**
         * 糖
         */
        public static final int NAV_MORE_SUGAR = 7;
    }

    /**
     * A single int constant written in hex; 0x04 equals 4.
     */
    public static class BUSSINESSTYPE{
        /**
         * 车友关系
         */
        public static final int INTERACTIVE = 0x04;
    }
}
