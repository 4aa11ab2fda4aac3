package com.calbedor.plugin.usedcar.constant;

/**
 * Every field is a static final String set from a literal, so it is a compile-time constant that
 * javac copies into each class that uses it. Changing a value only takes effect in callers after
 * they are recompiled too.
 */
public class UmengConstants {
    /**
     * These four position labels and the two below carry no identifier constant of their own in
     * this class. Their order runs first to fourth, then "more", then a pick from the full list.
     */
    public static final String V400_USERCENTER_APP_FIRST="个人中心-应用推荐-第一位";
    public static final String V400_USERCENTER_APP_SECOND="个人中心-应用推荐-第二位";
    public static final String V400_USERCENTER_APP_THIRD="个人中心-应用推荐-第三位";
    public static final String V400_USERCENTER_APP_FOURTH="个人中心-应用推荐-第四位";
    public static final String V400_USERCENTER_APP_MORE="个人中心-应用推荐-更多";
    public static final String V400_USERCENTER_APP_LIST_SELECT="个人中心-应用推荐-列表应用";

    /*
     * 分享
     */
    public static final String V400_OTHER_SHARE_TOPIC_PAGE_SHARE="\u8bba\u575b-\u5e16\u5b50\u6700\u7ec8\u9875-\u603b\u5206\u4eab";
    /**
     * Both share labels end in the same final segment and differ only in the section and page
     * before it.
     */
    public static final String V400_OTHER_SHARE_VIDEO_PAGE_SHARE="\u6587\u7ae0-\u89c6\u9891\u6700\u7ec8\u9875-\u603b\u5206\u4eab";

    /*
     * others 特殊事件
     */
    public static final String V400_OTHER_SPECIAL_EVENT_KEY="v400_other_special_event";
    /**
     * Unlike the rest of the class, these values are single segments with no hyphen, and each
     * identifies a state rather than a screen path.
     */
    public static final String V400_OTHER_SPECIAL_EVENT_UNLOGIN="未登录";
    public static final String V400_OTHER_SPECIAL_EVENT_LOGIN="已登录";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_SYSTEMMSG_OPEN="系统消息推送开";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_SYSTEMMSG_CLOSE="系统消息推送关";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_PERSONMSG_OPEN="个人消息推送开";
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_PERSONMSG_CLOSE="个人消息推送关";
    public static final String V400_OTHER_SPECIAL_EVENT_FROM_BAIDU="来自百度";
    //启动推送
    public static final String V400_OTHER_SPECIAL_EVENT_START_PUSH="打开推送";
    //夜间模式
    public static final String V400_OTHER_SPECIAL_EVENT_NIGHTMODE_ON="夜间模式开";
    public static final String V400_OTHER_SPECIAL_EVENT_NIGHTMODE_OFF="夜间模式关";

    /*
     * v400 总览
     */
    public static final String V400_OVERVIEW_ARTICLE="\u6587\u7ae0";
    public static final String V400_OVERVIEW_CAR="\u627e\u8f66";
    public static final String V400_OVERVIEW_CLUB="\u8bba\u575b";
    public static final String V400_OVERVIEW_DISCOVERY="\u53d1\u73b0";
    /**
     * The only ASCII value in the overview block, alongside single-segment labels.
     */
    public static final String V400_OVERVIEW_KEY="v400_overview";
    public static final String V400_OVERVIEW_SALE="\u964d\u4ef7";
    public static final String V400_OVERVIEW_USERCENTER="\u4e2a\u4eba\u4e2d\u5fc3";

    /*
     * v400 降价
     */
    public static final String V400_SALE_ACTIVITY="\u964d\u4ef7-\u6d3b\u52a8";
    public static final String V400_SALE_ACTIVITY_AREAOPTION="\u964d\u4ef7-\u6d3b\u52a8-\u5730\u533a\u9009\u9879";
    public static final String V400_SALE_ACTIVITY_DETAIL="\u964d\u4ef7-\u6d3b\u52a8-\u70b9\u51fb\u8fdb\u8be6\u60c5\u9875";
    public static final String V400_SALE_ACTIVITY_LOADMORE="\u964d\u4ef7-\u6d3b\u52a8-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_SALE_ACTIVITY_ONREFRESH="\u964d\u4ef7-\u6d3b\u52a8-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_SALE_ACTIVITY_UPLOAD_PIC="\u964d\u4ef7-\u6d3b\u52a8-\u4e0a\u4f20\u56fe\u7247";
    public static final String V400_SALE_ACTIVITY_UPLOAD_PIC_GO="\u964d\u4ef7-\u6d3b\u52a8-\u4e0a\u4f20\u56fe\u7247-\u4e0a\u4f20";
    public static final String V400_SALE_BIG_DROP="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u964d\u5e45\u5927";
    public static final String V400_SALE_GROUPON_APPLY="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u62a5\u540d";
    public static final String V400_SALE_GROUPON_BRAND="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u54c1\u724c";
    public static final String V400_SALE_GROUPON_DETAIL="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u70b9\u51fb\u8fdb\u8be6\u60c5";
    public static final String V400_SALE_GROUPON_PHONE="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u7535\u8bdd\u62e8\u6253";
    public static final String V400_SALE_GROUPON_PHONE_CONFIRM="\u964d\u4ef7-\u8d85\u7ea7\u56e2\u8d2d-\u7535\u8bdd\u62e8\u6253\u4e8c\u6b21\u786e\u8ba4";
    /**
     * Although it is named _ID, this holds the same kind of lowercase v400_ identifier that the
     * other blocks expose through _KEY fields.
     */
    public static final String V400_SALE_ID="v400_sale";
    public static final String V400_SALE_LOW_PRICES="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u4ef7\u683c\u4f4e";
    public static final String V400_SALE_SALE="\u964d\u4ef7-\u964d\u4ef7";
    public static final String V400_SALE_SALEDETAIL_DEALER="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u7ecf\u9500\u5546\u70b9\u51fb";
    public static final String V400_SALE_SALEDETAIL_DEALER_MORE_CLOSE="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u540c\u5e97\u66f4\u591a-\u6536\u8d77";
    public static final String V400_SALE_SALEDETAIL_DEALER_MORE_OPEN="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u540c\u5e97\u66f4\u591a";
    public static final String V400_SALE_SALEDETAIL_DEALER_MORE_SPEC="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u540c\u5e97\u66f4\u591a-\u8fdb\u8f66\u578b\u9875";
    public static final String V400_SALE_SALEDETAIL_DEALER_NAME="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u7ecf\u9500\u5546\u70b9\u51fb";
    public static final String V400_SALE_SALEDETAIL_FLOAT_400="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u6f02\u6d6e400";
    public static final String V400_SALE_SALEDETAIL_FLOAT_INQUIRY="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u6f02\u6d6e\u8be2\u4ef7";
    public static final String V400_SALE_SALEDETAIL_PARAMCONFIG="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u53c2\u6570\u914d\u7f6e";
    public static final String V400_SALE_SALEDETAIL_SALEPROMOTION="\u964d\u4ef7-\u964d\u4ef7\u8be6\u60c5\u9875-\u4fc3\u9500\u4fe1\u606f";
    public static final String V400_SALE_SALES_MANY="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u9500\u91cf\u591a";
    public static final String V400_SALE_SALE_AREA="\u964d\u4ef7-\u964d\u4ef7-\u5730\u533a";
    public static final String V400_SALE_SALE_BRAND="\u964d\u4ef7-\u964d\u4ef7-\u54c1\u724c";
    public static final String V400_SALE_SALE_DECREASING_MAX="\u964d\u4ef7-\u964d\u4ef7-\u964d\u5e45\u6700\u9ad8";
    public static final String V400_SALE_SALE_DETAIL="\u964d\u4ef7-\u964d\u4ef7-\u70b9\u51fb\u8fdb\u8be6\u60c5\u9875";
    public static final String V400_SALE_SALE_FOCUS_DEGREE_MAX="\u964d\u4ef7-\u964d\u4ef7-\u5173\u6ce8\u6700\u9ad8";
    public static final String V400_SALE_SALE_LEVEL="\u964d\u4ef7-\u964d\u4ef7-\u7ea7\u522b";
    public static final String V400_SALE_SALE_LOADMORE="\u964d\u4ef7-\u964d\u4ef7-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_SALE_SALE_ONREFRESH="\u964d\u4ef7-\u964d\u4ef7-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_SALE_SALE_ORDER="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f";
    public static final String V400_SALE_SALE_PRICE="\u964d\u4ef7-\u964d\u4ef7-\u4ef7\u683c";
    public static final String V400_SALE_SALE_PRICE_MAX="\u964d\u4ef7-\u964d\u4ef7-\u4ef7\u683c\u6700\u9ad8";
    public static final String V400_SALE_SALE_PRICE_MIN="\u964d\u4ef7-\u964d\u4ef7-\u4ef7\u683c\u6700\u4f4e";
    public static final String V400_SALE_SEARCH="\u964d\u4ef7-\u641c\u7d22";
    public static final String V400_SALE_SEARCH_SEARCHHISTORYCLEAR="\u964d\u4ef7-\u641c\u7d22-\u641c\u7d22\u5386\u53f2\u6e05\u9664";
    public static final String V400_SALE_SEARCH_SEARCHHISTORYCLICK="\u964d\u4ef7-\u641c\u7d22-\u641c\u7d22\u5386\u53f2\u70b9\u51fb";
    public static final String V400_SALE_SHORT_DISTANCE="\u964d\u4ef7-\u964d\u4ef7-\u6392\u5e8f-\u8ddd\u79bb\u8fd1";

    /*
     * v400 个人中心
     */
    public static final String V400_USERCENTER_CLUB="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d";
    public static final String V400_USERCENTER_CLUB_REPLY="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u56de\u590d";
    public static final String V400_USERCENTER_CLUB_REPLY_COMMIT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u56de\u590d\u53d1\u9001";
    public static final String V400_USERCENTER_CLUB_REPLY_LOAD_MORE="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_USERCENTER_CLUB_REPLY_REFESH="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_USERCENTER_CLUB_REPLY_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bba\u575b\u56de\u590d-\u8fdb\u8bba\u575b\u56de\u590d\u5217\u8868";
    /**
     * The middle segment here is longer than the one used by the
     * V400_USERCENTER_COLLECTED_COLLECT_* labels below. A prefix match on this value will
     * therefore not catch them.
     */
    public static final String V400_USERCENTER_COLLECTED="\u4e2a\u4eba\u4e2d\u5fc3-\u6211\u7684\u6536\u85cf";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_ARTICLE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u6587\u7ae0";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_ARTICLE_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u6587\u7ae0-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_ARTICLE_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u6587\u7ae0-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_CLUB="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_CLUB_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_CLUB_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SERIES="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u7cfb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SERIES_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u7cfb-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SERIES_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u7cfb-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SPEC="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u578b";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SPEC_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u578b-\u5185\u5bb9\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_SPEC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8f66\u578b-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_TOPIC="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u5e16\u5b50";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_TOPIC_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5e16\u5b50\u5220\u9664";
    public static final String V400_USERCENTER_COLLECTED_COLLECT_TOPIC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u6536\u85cf-\u6536\u85cf\u8bba\u575b-\u5e16\u5b50\u70b9\u51fb";
    /**
     * Mixed case, unlike the other identifiers. String comparison in Java is case-sensitive, so
     * this must be copied exactly and not lowercased.
     */
    public static final String V400_USERCENTER_COLLECTED_KEY="v400_userCenter_collected";
    public static final String V400_USERCENTER_COMMENT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d";
    public static final String V400_USERCENTER_COMMENT_REPLY="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u56de\u590d";
    public static final String V400_USERCENTER_COMMENT_REPLY_COMMIT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u56de\u590d\u53d1\u9001";
    public static final String V400_USERCENTER_COMMENT_REPLY_LOAD_MORE="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u4e0b\u62c9\u5237\u65b0";
    public static final String V400_USERCENTER_COMMENT_REPLY_REFESH="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u4e0a\u62c9\u52a0\u8f7d";
    public static final String V400_USERCENTER_COMMENT_REPLY_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u8bc4\u8bba\u56de\u590d-\u8fdb\u8bc4\u8bba\u56de\u590d\u5217\u8868";
    public static final String V400_USERCENTER_CONTRAST="\u4e2a\u4eba\u4e2d\u5fc3-\u8f66\u578b\u5bf9\u6bd4";
    public static final String V400_USERCENTER_DRAFT="\u4e2a\u4eba\u4e2d\u5fc3-\u8349\u7a3f\u7bb1";
    public static final String V400_USERCENTER_DRAFT_DELETE="\u4e2a\u4eba\u4e2d\u5fc3-\u8349\u7a3f\u7bb1-\u5220\u9664";
    public static final String V400_USERCENTER_DRAFT_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u8349\u7a3f\u7bb1-\u70b9\u51fb\u5185\u5bb9";
    public static final String V400_USERCENTER_HISTORY="\u4e2a\u4eba\u4e2d\u5fc3-\u6d4f\u89c8\u5386\u53f2";
    /**
     * The history labels below use a middle segment with its two words reversed relative to
     * V400_USERCENTER_HISTORY. A prefix match on one form will not catch the other.
     */
    public static final String V400_USERCENTER_HISTORY_ARTICLE="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u6587\u7ae0";
    public static final String V400_USERCENTER_HISTORY_ARTICLE_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u6587\u7ae0-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_CLEAR="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6e05\u7a7a";
    public static final String V400_USERCENTER_HISTORY_CLUB="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8bba\u575b";
    public static final String V400_USERCENTER_HISTORY_CLUB_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8bba\u575b-\u5185\u5bb9\u70b9\u51fb";
    /**
     * Same mixed-case form as V400_USERCENTER_COLLECTED_KEY, with the same need to match exactly.
     */
    public static final String V400_USERCENTER_HISTORY_KEY="v400_userCenter_history";
    public static final String V400_USERCENTER_HISTORY_SERIES="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u7cfb";
    public static final String V400_USERCENTER_HISTORY_SERIES_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u7cfb-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_SPEC="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u578b";
    public static final String V400_USERCENTER_HISTORY_SPEC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u8f66\u578b-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_TOPIC="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u5e16\u5b50";
    public static final String V400_USERCENTER_HISTORY_TOPIC_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u5e16\u5b50-\u5185\u5bb9\u70b9\u51fb";
    public static final String V400_USERCENTER_HISTORY_USED_CAR="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u4e8c\u624b\u8f66";
    public static final String V400_USERCENTER_HISTORY_USED_CAR_SELECT="\u4e2a\u4eba\u4e2d\u5fc3-\u5386\u53f2\u6d4f\u89c8-\u6d4f\u89c8\u7684\u4e8c\u624b\u8f66-\u5185\u5bb9\u70b9\u51fb";
}
