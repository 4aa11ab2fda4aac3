/*
 * Declares string constants and nothing else: no methods and no mutable state, so there is no call
 * order to follow. The outer class holds keys named with prefixes such as PV_, CLICK_, SHOW_ and
 * STATUS_, and the nested ParamKey class holds a separate set whose values read like field names.
 * Every value is a string literal and so a compile-time constant, which Java copies into each
 * class that reads it; an edit here reaches those classes only after they are recompiled. Many
 * outer constants hold the same string under different prefixes, so anything that compares the
 * strings cannot tell those names apart.
 */
package com.calbedor.main.article.pvpoint;

/**
 * Has only static members, so reading a key never depends on an instance. The prefix or suffix of
 * a constant's name is not part of its value, which is how a CLICK_ name and a SHOW_ name can hold
 * one string, as in the pairs noted below. Both public static final and public final static appear
 * in this class, and Java treats the two modifier orders the same.
 */
public class PVKeyAH {
    //播放暂停
    public static final String STATUS_VIDEO_PAUSE_PV                = "spec_app_pj_player";
    //AB测试用户
    public static final String STATUS_VIDEO_S_LIST_NAV_AB           = "video_s_list_nav_ab";
    /**
     * The _STATUS suffix of the name is not in the value car_serise_ab_user. This holds for the
     * status and click names on the following lines as well.
     */
    public static final String CAR_SERISE_AB_USER_STATUS            = "car_serise_ab_user";
    public static final String CLICK_VIDEO_PAGE_AB_USER_STATUS      = "video_page_ab_user";
    public static final String STATUS_VIDEO_S_PAGE_CG               = "video_s_page_cg";
    /**
     * The history keys put history_browse_ in front of the content type, and the favorite keys use
     * favorite_. These four values differ from each other and from every other string in this
     * class.
     */
    public static final String PV_HISTORY_ARTICLE                   = "history_browse_article";
    public static final String PV_FAVORITE_ARTICLE                  = "favorite_article";
    public static final String PV_FAVORITE_VIDEO                    = "favorite_video";
    public static final String PV_HISTORY_VIDEO                     = "history_browse_video";
    /**
     * Holds the same string as CLICK_AUTO_CARCITY_NEWS_HISTORY further down, and the movie key on
     * the next line matches CLICK_AUTO_CARCITY_MOVIE_HISTORY, so each pair is one key under two
     * names. Identical literals are interned into one String object, so even == between the two
     * names is true.
     */
    public static final String PV_AUTO_CARCITY_NEWS_HISTORY         = "auto_carcity_news_history";
    public static final String PV_AUTO_CARCITY_MOVIE_HISTORY        = "auto_carcity_movie_history";
    //普通H5PV
    public static final String PV_BULLETIN_PAGE                     = "bulletin_page";
    //头条文章评论页点击展示
    public static final String PV_THIRD_PARTY_COMMENT_PAGE          = "the_third_article_comment_page";
    /**
     * The third-party keys all start with the_third_article_ and differ only in what follows:
     * _page here, _comment_page above, _page_related next, and _pic_mode in
     * PV_THIRD_PARTY_FOR_PIC_MODE further down.
     */
    public static final String PV_THIRD_PARTY_LIST_PAGE             = "the_third_article_page";
    public static final String CLICK_THE_THIRD_ARTICLE_PAGE_RELATED = "the_third_article_page_related";
    public static final String PV_TOPIC_ARTICLE_PAGE                = "topic_detail_page";
    public static final String PV_TOPIC_ARTICLE_COMMENT_PAGE        = "topic_detail_comment_page";
    public static final String PV_VIDEO_COMMENT_PAGE                = "video_comment_page";
    /**
     * The channel list keys follow aritlce_<channel>_article_list, and the channel word keeps its
     * own case, as in aritlce_useCar_article_list. String.equals is case-sensitive, so an
     * all-lower-case spelling of that value would be a different key.
     */
    public static final String PV_ARITLCE_NEWS_ARTICLE_LIST         = "aritlce_news_article_list";
    public static final String PV_ARITLCE_USECAR_ARTICLE_LIST       = "aritlce_useCar_article_list";
    public static final String PV_ARITLCE_EVALUATE_ARTICLE_LIST     = "aritlce_evaluate_article_list";
    public static final String PV_ARITLCE_TECH_ARTICLE_LIST         = "aritlce_tech_article_list";
    /**
     * CLICK_ARITLCE_ENERGY_ARTICLE_LIST and SHOW_ARITLCE_ENERGY_ARTICLE_LIST further down hold
     * this same string, giving three names for one key. Longer energy keys such as
     * aritlce_energy_article_list_nav begin with this value, so a startsWith test on it would also
     * match them, and only equals separates them.
     */
    public static final String PV_ARITLCE_ENERGY_ARTICLE_LIST       = "aritlce_energy_article_list";
    public static final String PV_ARITLCE_ORIGINALVIDEO_LIST        = "aritlce_originalVideo_list";

    public static final String PV_ARITLCE_GUIDE_ARTICLE_LIST        = "aritlce_guide_article_list";
    public static final String PV_ARITLCE_NEWEST_ARTICLE_LIST       = "aritlce_newest_article_list";
    //原创频道
    public static final String PV_ARITLCE_ORIGINAL_ARTICLE_LIST                     = "aritlce_originalchannel_list";
    //原创频道--话题活动
    public static final String PV_ARITLCE_ORIGINAL_ARTICLE_LIST_HOT_CARD_ITEM       = "article_originalchannel_topic_list";
    /**
     * The hot-card pair differs only in the _more suffix. The topic item key just above starts
     * with article_ instead of aritlce_, so it does not share the aritlce_originalchannel prefix
     * that the other original-channel keys have.
     */
    public static final String PV_ARITLCE_ORIGINAL_ARTICLE_LIST_HOT_CARD_MORE       = "aritlce_originalchannel_hotcard_more";
    public static final String PV_ARITLCE_ORIGINAL_ARTICLE_LIST_HOT_CARD_SHOW       = "aritlce_originalchannel_hotcard";
    //原创频道--行业活动
    public static final String PV_ARTICLE_ORIGINAL_INDUSTRY_LIST    = "aritlce_hangye_article_list";
    //优质内容频道
    public static final String PV_ARITLCE_CULTURE_ARTICLE_LIST      = "aritlce_culture_article_list";
    //AH100内容频道
    public static final String PV_ARITLCE_AH_ARTICLE_LIST           = "aritlce_ah100_article_list";
    public static final String PV_ARITLCE_PRICE_ARTICLE_LIST        = "aritlce_price_article_list";
    /**
     * aritlce_comment_page is a different string from article_comment_page held by
     * CLICK_ARTICLE_COMMENT_PAGE further down, so the two names select different keys.
     */
    public static final String PV_ARITLCE_COMMENT_PAGE              = "aritlce_comment_page";
    /**
     * The pic page keys reverse the word order of the list keys, as <channel>_aritlce_pic_page.
     * The change, price, news and culture_travels pic page constants further down follow the same
     * pattern.
     */
    public static final String PV_USECAR_ARITLCE_PIC_PAGE           = "useCar_aritlce_pic_page";
    public static final String PV_EVALUATE_ARITLCE_PIC_PAGE         = "evaluate_aritlce_pic_page";
    public static final String PV_TECH_ARITLCE_PIC_PAGE             = "tech_aritlce_pic_page";
    public static final String PV_GUIDE_ARITLCE_PIC_PAGE            = "guide_aritlce_pic_page";
    public static final String PV_CAR_SERISE_PAGE_SECOND_LIST_STATUS= "car_serise_page_second_list";
    public static final String APP_SMALLVIDEO_FINISHPLAY_STATUS     = "app_smallvideo_finishplay";
    /**
     * The live counterpart CLICK_LIVE_VIDEO_PLAY_TIMES_STATUS holds streaming_video_play_time,
     * with another root word and time instead of times, so the two counters share no prefix.
     */
    public static final String CLICK_APP_VIDEO_PLAY_TIMES_STATUS    = "app_video_play_times";
    /**
     * The four chejiahao keys share the video_list_chejiahao_ head and end in _play, _end, _stop
     * and _first_play. None of them equals another, whatever CLICK or STATUS suffix their names
     * carry.
     */
    public static final String VIDEO_LIST_CHEJIAHAO_PLAY_CLICK      = "video_list_chejiahao_play";
    public static final String VIDEO_LIST_CHEJIAHAO_END_STATUS      = "video_list_chejiahao_end";
    public static final String VIDEO_LIST_CHEJIAHAO_STOP_CLICK      = "video_list_chejiahao_stop";
    public static final String VIDEO_LIST_CHEJIAHAO_FIRST_PLAY_CLICK= "video_list_chejiahao_first_play";

    /**
     * This value ends in _list_nav, while PV_FIRST_ARITLCE_ENERGY_ARTICLE_LIST further down holds
     * aritlce_energy_article_nav_list with the two words swapped. The two are separate keys.
     */
    public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST_NAV               = "aritlce_energy_article_list_nav";
    //发布成功页
    public static final String PV_VIDEO_S_MY_SEND_RESULT            = "video_s_my_send_result";
    //我的发布列表页
    public static final String PV_RELEASE_VIDEO_COMMENT_PAGE        = "video_s_my_send";
    //点击关注
    public static final String CLICK_NEWS_FINAL_PAGE_FOLLOW         = "app_final_page_follow";
    //点击视频关注
    public static final String CLICK_NEWS_VIDEO_FINAL_PAGE_FOLLLOW  = "news_final_page_folllow";
    /**
     * PUSH_NOTICE_ALERT_VIEW_CLICK and PUSH_NOTICE_ALERT_VIEW_SHOW hold the same string, and the
     * _INFORM_STATUS key between them appends _inform to it. A String switch can list only one of
     * the two equal constants, because duplicate case labels do not compile.
     */
    public static final String PUSH_NOTICE_ALERT_VIEW_CLICK         = "push_notice_alert_view";
    public static final String PUSH_NOTICE_ALERT_VIEW_INFORM_STATUS = "push_notice_alert_view_inform";
    public static final String PUSH_NOTICE_ALERT_VIEW_SHOW          = "push_notice_alert_view";
    /**
     * CLICK_TOPIC_ARTICLE_LIST_PAGE and PV_ARTICLE_TOPIC_LIST are one string under two names. The
     * same holds for the two PK card constants below, whose names differ only in _SHOW.
     */
    public static final String CLICK_TOPIC_ARTICLE_LIST_PAGE        = "aritlce_topic_article_list";
    public static final String PV_ARTICLE_TOPIC_LIST                = "aritlce_topic_article_list";
    public static final String PV_ARTICLE_TOPIC_LIST_NAV_ITEM       = "article_topic_class_tab";
    public static final String PV_ARTICLE_TOPIC_LIST_PK_CARD        = "article_pk_card";
    public static final String PV_ARTICLE_TOPIC_LIST_PK_CARD_SHOW   = "article_pk_card";
    public static final String CLICK_ARITLCE_ENERGY_ARTICLE_FOCUS_PIC = "aritlce_energy_article_focus_pic";
    /**
     * This click key and SHOW_ARTICLE_HOT_TOPIC on the next line hold one value,
     * article_hot_topic_focus_list, so the click and show names cannot be told apart by value.
     */
    public static final String CLICK_ARITLCE_HOT_TOPIC_LIST_TOPIC     = "article_hot_topic_focus_list";
    public static final String SHOW_ARTICLE_HOT_TOPIC                 = "article_hot_topic_focus_list";
    /**
     * The energy list keys below combine aritlce_energy_article_list with optional suffixes:
     * _topic, none, _sight and _refresh. The click and show names on the two middle lines share
     * the bare value with PV_ARITLCE_ENERGY_ARTICLE_LIST.
     */
    public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST_TOPIC = "aritlce_energy_article_list_topic";
    public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST      = "aritlce_energy_article_list";
    public static final String SHOW_ARITLCE_ENERGY_ARTICLE_LIST       = "aritlce_energy_article_list";
    public static final String SHOW_ARITLCE_ENERGY_ARTICLE_LIST_SIGHT = "aritlce_energy_article_list_sight";
    public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST_REFRESH = "aritlce_energy_article_list_refresh";
    /**
     * The nav_list order makes this value differ from CLICK_ARITLCE_ENERGY_ARTICLE_LIST_NAV, which
     * ends in list_nav.
     */
    public static final String PV_FIRST_ARITLCE_ENERGY_ARTICLE_LIST  =   "aritlce_energy_article_nav_list";
    public static final String CHANNEL_PULL_REQUEST_PV              =   "app_list_ref_list";
    public static final String PV_CHANGE_ARITLCE_PIC_PAGE           =   "change_aritlce_pic_page";
    public static final String PV_PRICE_ARITLCE_PIC_PAGE            =   "price_aritlce_pic_page";
    public static final String PV_NEWS_ARITLCE_PIC_PAGE             =   "news_aritlce_pic_page";
    public static final String PV_CULTURE_TRAVELS_ARITLCE_PIC_PAGE  =   "culture_travels_aritlce_pic_page";
    /**
     * The only name in the class with a CHECK_ prefix. Its value is simply the name in lower case.
     */
    public static final String CHECK_ALL_COMMENT_CONVERSATION     =   "check_all_comment_conversation";
    //发布视频  我的发布
    public static final String CLICK_ARTICLE_RELEASE_VIDEO         =   "video_s_my_send_list";
    //播放视频
    public static final String CLICK_ARTICLE_VIDEO_PLAY_CLICK              =   "article_video_play";
    /**
     * article_video_play from the constant above is the leading part of article_video_play_stop
     * held by CLICK_ARTICLE_VIDEO_PLAY_STOP_CLICK further down, so only exact equality separates a
     * play key from a stop key.
     */
    public static final String CLICK_ARTICLE_FIRST_VIDEO_PLAY_CLICK        =   "article_first_video_play";
    public static final String CLICK_ARTICLE_AUTO_VIDEO_PLAY                =   "article_auto_video_play";
    public static final String CLICK_ARTICLE_AUTO_VR_PLAY                   =   "article_auto_vr_play";
    public static final String SHOW_ARTICLE_VIDEO_LIST_SIGHT                =   "article_video_list_sight";
    public static final String CLICK_ARTICLE_CAR_VIDEO_LIST_CLICK           =   "article_car_video_list";
    //停播视频
    public static final String CLICK_ARTICLE_VIDEO_PLAY_STOP_CLICK = "article_video_play_stop";
    //视频详情播放
    public static final String CLICK_CAR_SERIES_SPEC_PIC_VIDEO_DETAILS =   "car_series_spec_pic_video_details";
    public static final String SHOW_CAR_SERIES_SPEC_PIC_VIDEO_DETAILS=     "car_series_spec_pic_video_details";
    /**
     * CAR_SERIES_CHANNEL_SERIES_ARTICLE_LIST and PV_ARTICLE_CAR_SERIES_ARTILE_LIST are one key.
     * The series video list key below swaps article for video in the same pattern and is distinct.
     */
    public static final String CAR_SERIES_CHANNEL_SERIES_ARTICLE_LIST=   "car_series_channel_series_article_list";
    public static final String PV_ARTICLE_CAR_SERIES_ARTILE_LIST    =   "car_series_channel_series_article_list";
    //车系页 进入车系视频列表页
    public static final String PV_CAR_SERIES_CHANNEL_SERIES_VIDEO_LIST=     "car_series_channel_series_video_list";
    //车系页 点击车系视频播放
    public static final String ARTICLE_CAR_SERIES_VIDEO_CLICK =   "article_car_series_video_play";
    /**
     * Shares article_car_series_video_play with ARTICLE_CAR_SERIES_VIDEO_CLICK above. The sight
     * variant on the next line appends _sight and is a separate key.
     */
    public static final String ARTICLE_CAR_SERIES_VIDEO_PLAY_SHOW =   "article_car_series_video_play";
    public static final String ARTICLE_CAR_SERIES_VIDEO_PLAY_SIGHT_SHOW =   "article_car_series_video_play_sight";
    //车系页 配置车规参数 参数  查看全部>图片列表图
    public static final String CAR_SPEC_CHANNEL_PIC_LIST            =   "car_spec_channel_pic_list";
    /**
     * The spec and series pic list keys differ only in their second word, car_spec_ against
     * car_series_.
     */
    public static final String CAR_SERIES_CHANNEL_PIC_LIST          =   "car_series_channel_pic_list";
    public static final String CLICK_ARTICLE_TRADE_HOT_P            =   "article_trade_hot_p";
    public static final String SHOW_ARTICLE_TRADE_HOT_P             =   "article_trade_hot_p";
    /**
     * The name ends in REPOST_CARD but the value ends in repost_sugar, and the SHOW_ constant
     * beside it ends in repost_zt. These click and show keys are therefore different strings,
     * although they share the article_trade_repost_ root.
     */
    public static final String CLICK_ARTICLE_TRADE_REPOST_CARD      =   "article_trade_repost_sugar";
    public static final String SHOW_ARTICLE_TRADE_REPOST_ZT         =   "article_trade_repost_zt";
    public static final String CLICK_ARTICLE_ENERGY_RECOMMEND_CARD =   "article_energy_recommend_card";
    /**
     * SHOW_FIRST_LIST_OPERATER and SHOW_YLDF_ENTRY_COMMON further down hold this same string, so
     * the three names are one key.
     */
    public static final String CLICK_YLDF_ENTRY_COMMON = "yldf_entry_common";
    public static final String PV_VIDEO_SHOT_CAR_CHAT_LIST = "video_shot_car_chat_list";
    /**
     * Same value as PV_VIDEO_SHOT_CAR_CHAT_LIST above. The nav key below ends in _nav instead of
     * _list.
     */
    public static final String CLICK_VIDEO_SHOT_CAR_CHAT_LIST = "video_shot_car_chat_list";
    public static final String CLICK_VIDEO_SHOT_CAR_CHAT_NAV = "video_shot_car_chat_nav";

    public static final String PV_CAR_PIC_SHOUYE_LIST               =   "car_pic_shouye_list";

    public static final String PV_CAR_PIC_NEWS_ARTICLE_PAGE         =   "car_pic_news_article_page";
    public static final String PV_CAR_PIC_CHANGE_ARTICLE_PAGE       =   "car_pic_change_article_page";
    /**
     * This value spells its channel usecar in lower case, unlike useCar in the list and pic page
     * keys above. A channel word cannot be copied between these key families without changing its
     * case.
     */
    public static final String PV_CAR_PIC_USE_CAR_ARTICLE_PAGE      =   "car_pic_usecar_article_page";
    public static final String PV_CAR_PIC_EVALUATE_ARTICLE_PAGE     =   "car_pic_evaluate_article_page";
    public static final String PV_CAR_PIC_TECH_ARTICLE_PAGE         =   "car_pic_tech_article_page";
    public static final String PV_CAR_PIC_GUIDE_ARTICLE_PAGE        =   "car_pic_guide_article_page";
    public static final String PV_CAR_PIC_CULTURE_ARTICLE_PAGE     =   "car_pic_culture_article_page";

    public static final String PV_ARTICLE_TRADE_LIST                =  "article_trade_list";
    /**
     * Holds the same string as PV_ARTICLE_TRADE_LIST above, while the nav key below is distinct.
     */
    public static final String CLICK_ARTICLE_TRADE_LIST             =  "article_trade_list";
    public static final String CLICK_ARTICLE_TRADE_NAV              =  "article_trade_nav";

    public static final String CLICK_ARTICLE_CAR_SHOW_FOCU_PIC     =   "article_car_show_focu_pic";
    /**
     * share_type here and sharetype in ParamKey.SHARETYPE are different strings, and both differ
     * from share_event held by CLICK_SHARE_EVENT further down.
     */
    public static final String SELECTED_SHARE_TYPE                  =   "share_type";
    public static final String SUCCESS_SHARE_RETURN_STATE           =   "share_return_state";
//    品牌筛选
    public static final String CLICK_AUTOSHOW_BRAND_CLICK           =   "article_car_show_brands_filter";
    /**
     * article_newest_list is the leading part of the _refresh, _refreshup and _sight keys below
     * and of article_newest_list_notinteresting in CLICK_ARTICLE_FEEDBACK_ITEM. _refresh is itself
     * a leading part of _refreshup. None of these equals aritlce_newest_article_list, held by
     * PV_ARITLCE_NEWEST_ARTICLE_LIST.
     */
    public static final String SHOW_ARTICLE_NEWEST_LIST              =  "article_newest_list";
    public static final String CLICK_ARTICLE_NEWEST_LIST_REFRESH     =  "article_newest_list_refresh";
    public static final String CLICK_ARTICLE_NEWEST_LIST_REFRESHUP   =  "article_newest_list_refreshup";
    public static final String SHOW_FIRST_LIST_OPERATER              =  "yldf_entry_common";
    public static final String SHOW_FIRST_LIST_SIGHT                 =  "article_newest_list_sight";


    /**
     * The trade focus pic click and show names hold one value, and so do the original-channel list
     * item click and SHOW_ORIGINAL_ITEM on the next two lines.
     */
    public static final String CLICK_ARTICLE_TRADE_FOCUS_PIC                        =   "article_trade_focus_pic";
    public static final String SHOW_ARTICLE_TRADE_FOCUS_PIC                        =   "article_trade_focus_pic";
    public static final String CLICK_ARITLCE_ORIGINALCHANNEL_LIST_ITEM              =   "aritlce_originalchannel_list_item";
    public static final String SHOW_ORIGINAL_ITEM                                   =   "aritlce_originalchannel_list_item";
//    首页点击展示
    public static final String CLICK_APP_FIRST_PAGE_SEARCH                          =   "app_first_page_search";
    /**
     * Same string as the click constant above. The sight key on the next line appends _sight and
     * is the only one of the three that differs.
     */
    public static final String SHOW_APP_FIRST_PAGE_SEARCH                           =   "app_first_page_search";
    public static final String SHOW_APP_FIRST_PAGE_SEARCH_SIGHT                     =   "app_first_page_search_sight";
    public static final String HOME_FRIST_NAVIGATION                                =   "app_page_top_nav";


public static final String CLICK_ARTICLE_ORIGINAL_FOCUSPIC                      =   "aritlce_originalchannel_focuspic";
    /**
     * Shares aritlce_originalchannel_focuspic with CLICK_ARTICLE_ORIGINAL_FOCUSPIC above.
     */
    public static final String SHOW_ORIGINAL_FOCUS                                  =   "aritlce_originalchannel_focuspic";

    /**
     * Unlike the surrounding original-channel keys, this value has no channel word after original,
     * so it does not begin with aritlce_originalchannel.
     */
    public static final String CLICK_ARITLCE_ORIGINAL_AUTHOR                        =   "aritlce_original_author";

    public final static String SHOW_ORIGINAL_HY                                     =   "aritlce_originalchannel_list_hy";

    /**
     * CLICK_ARTICLE_CAR_SHOW_LIST further down holds this same value, and article_car_show_list is
     * the leading part of the _exinter, _more_page, _rec_user, _more_nav and card keys around it.
     */
    public static final String PV_ARTICLE_CAR_SHOW_LIST = "article_car_show_list";
    public static final String PV_ARTICLE_CAR_SHOW_LIST_EXINTER = "article_car_show_list_exinter";

    /**
     * PV_ARTICLE_AUTO_SHOW_LIST further down holds this same string, so the car-show and auto-show
     * names here point to one key.
     */
    public static final String PV_ARTICLE_CAR_SHOW_LIST_MORE_PAGE = "article_car_show_list_more_page";
    public static final String CLICK_AUTO_CARCITY_NEWS_HISTORY = "auto_carcity_news_history";

    public static final String CLICK_AUTO_CARCITY_MOVIE_HISTORY = "auto_carcity_movie_history";

    public static final String CLICK_ARTICLE_CAR_SHOW_LIST = "article_car_show_list";

    public static final String CLICK_ARTICLE_CAR_SHOW_LIST_USER_CLICK = "article_car_show_list_rec_user";

    public static final String CLICK_ARTICLE_CAR_SHOW_LIST_MORE_NAV = "article_car_show_list_more_nav";

    /**
     * Unlike nearly every other click key here, this value ends in _click.
     * PV_ARTICLE_AUTO_SHOW_ICS_COMMON_XJ_SHOW and SHOW_ARTICLE_CPS_NEWES_LIST on the next two
     * lines share the same string without it.
     */
    public static final String CLICK_ARTICLE_CAR_SHOW_ICS_COMMON_XJ = "auto_dlr_ics_common_xj_click";
    public static final String PV_ARTICLE_AUTO_SHOW_ICS_COMMON_XJ_SHOW = "auto_dlr_ics_common_xj";
    public static final String SHOW_ARTICLE_CPS_NEWES_LIST = "auto_dlr_ics_common_xj";

    public static final String PV_ARTICLE_AUTO_SHOW_LIST = "article_car_show_list_more_page";
    /**
     * The car-show card keys append _zone, _zhut, _tuan and _s_videos to article_car_show_list.
     * Each one is a separate key.
     */
    public static final String PV_ARTICLE_AUTO_SHOW_ZONE_CARD_SHOW = "article_car_show_list_zone";
    public static final String PV_ARTICLE_AUTO_SHOW_MAIN_THEME_CARD_SHOW = "article_car_show_list_zhut";
    public static final String PV_ARTICLE_AUTO_SHOW_TUAN_CARD_SHOW = "article_car_show_list_tuan";
    public static final String PV_ARTICLE_AUTO_SHOW_SMALL_VIDEO_CARD_SHOW = "article_car_show_list_s_videos";
    public static final String CLICK_ARTICLE_CAR_AIDE_HQ = "aritlce_car_aide_hq";

    /**
     * CLICK_IMMER_VIDEO_PLAY_STATUS further down holds this same user_video_immer_play string, and
     * user_video_immer on the next line is its leading part.
     */
    public static final String CLICK_USER_IMMER_VIDEO_PLAY_CLICK = "user_video_immer_play";

    public static final String CLICK_USER_VIDEO_IMMER = "user_video_immer";


    /**
     * This value and CLICK_USER_VIDEO_PLAY_STATUS just below are one string, user_video_play,
     * whatever the CLICK or STATUS ending of the names.
     */
    public static final String CLICK_USER_VIDEO_PLAY_CLICK = "user_video_play";

    public static final String CLICK_USER_VIDEO_PLAY_STATUS = "user_video_play";

    public static final String CLICK_IMMER_VIDEO_PLAY_STATUS = "user_video_immer_play";

    /**
     * Three immersive page keys differ only in their head: chejiahao_, none and club_. The plain
     * video_immer_page is also the value of SHOW_VIDEO_IMMER_PAGE further down.
     */
    public static final String PV_CHEJIAHAO_VIDEO_IMMER_PAGE = "chejiahao_video_immer_page";

    public static final String PV_VIDEO_IMMER_PAGE = "video_immer_page";

    public static final String PV_CLUB_VIDEO_IMMER_PAGE = "club_video_immer_page";

    public static final String CLICK_VIDEO_IMMER_PAGE_TYPE = "video_immer_page_type";

    /**
     * user_first_video_immer_play places first before the video word, while the next constant's
     * user_video_first_play places it after. Each differs from the plain play keys above.
     */
    public static final String CLICK_USER_IMMER_VIDEO_FIRST_PLAY_CLICK = "user_first_video_immer_play";

    public static final String CLICK_USER_VIDEO_FIRST_PLAY_CLICK = "user_video_first_play";

    public static final String VIDEO_IMMER_PAGE_SCREEN_CLICK = "video_immer_page_screen";

    public static final String SHOW_VIDEO_IMMER_PAGE = "video_immer_page";

    public static final String CLICK_USER_VIDEO_IMMER_QUIET = "user_video_immer_quiet";
    /**
     * Three pic mode keys come from different heads, aritlce_express_read_, article_topic_read_
     * and the_third_article_, so none is a prefix of another.
     */
    public static final String PV_PIC_READ_EXPRESS = "aritlce_express_read_pic_mode";
    public static final String CLICK_ARTICLE_SEARCH = "article_search";
    public static final String CLICK_BACK_TOP = "app_first_page_back_top";

    public static final String TOPIC_ARTICLE_READ_PIC_MODE = "article_topic_read_pic_mode";
    public static final String PV_THIRD_PARTY_FOR_PIC_MODE = "the_third_article_pic_mode";

    public static final String CLICK_ARITLCE_VIDEO_CLEAR_CLICK = "aritlce_video_clear";

    public final static String PV_ARTICLE_LIVING_VIDEO_LIST = "article_living_video_list";
    public final static String PV_SMALLVIDEO_ACTIVITY_PAGE = "video_s_activity";
    /**
     * video_s_activitys is also the value of PV_VIDEO_S_ACTIVITYS further down. video_s_activity
     * from the line above is the leading part of it and of every other video_s_activity_ key,
     * including the enter and play page keys further down.
     */
    public final static String VIDEO_S_ACTIVITYS_CLICK = "video_s_activitys";
    public final static String SHOW_VIDEO_S_ACTIVITY_LIST = "video_s_activity_list";
    public final static String STATUS_SMALLVIDEO_ACTIVITY_VIDEO_SHOW             =                           "video_s_activity_s";
    public final static String STATUS_SMALLVIDEO_ACTIVITY_VIDEO_ITEM_CLICK       =                           "video_s_activity_video";
    public final static String CLICK_SMALLVIDEO_HEAD = "video_s_play_page_head";
    /**
     * Holds video_s_play_list, the same string as PV_SMALLVIDEO_LIST_PAGE further down.
     */
    public static final String STATUS_SMALLVIDEO_CHANNEL_ITEM_CLICK                 =    "video_s_play_list";

    /**
     * The video_s_play_page_ keys from here on differ only in their final words, such as
     * first_group and second_group. Each is a separate key.
     */
    public final static String CLICK_VIDEO_S_PLAY_PAGE_FIRST_GROUP = "video_s_play_page_first_group";

    public final static String CLICK_VIDEO_S_PLAY_PAGE_SECOND_GROUP = "video_s_play_page_second_group";

    public final static String PV_OWNER_CHAT_COMMENT_HISTORY = "owner_chat_comment_history";

    public final static String CLICK_VIDEO_S_PLAY_PAGE_SERIES_ENTER = "video_s_play_page_series_enter";

    /**
     * article_comment_page here is not aritlce_comment_page from PV_ARITLCE_COMMENT_PAGE above.
     */
    public static final String CLICK_ARTICLE_COMMENT_PAGE = "article_comment_page";

    public static final String CLICK_VIDEO_S_PLAY_PAGE_SPLEND_COMMENT = "video_s_play_page_splend_comment";

    public final static String CLICK_VIDEO_S_COMMENT_MODULE_DETAILS = "video_s_comment_module_details";

    public final static String REPUTATION_COMMENT_PAGE = "reputation_comment_page";

    /**
     * The two comment share keys differ only in their last word, article against other.
     */
    public static final String CLICK_COMMENT_SHARE_ARTICLE = "comment_share_article";

    public static final String CLICK_COMMENT_OTHER = "comment_share_other";

    /**
     * The small-video list top and activity enter keys stand apart from the play page keys because
     * their value heads differ, video_s_list_ and video_s_activity_.
     */
    public final static String CLICK_VIDEO_S_LIST_TOP_ENTER = "video_s_list_top_enter";

    public final static String CLICK_VIDEO_S_ACTIVITY_ENTER = "video_s_activity_enter";

    public final static String CLICK_VIDEO_S_ACTIVITY_PLAY_PAGE_CLOSE = "video_s_activity_play_page_close";

    /**
     * The name says SHOW, but the value is the same string as the close key above with _close
     * removed, so the close key begins with this one.
     */
    public final static String CLICK_VIDEO_S_ACTIVITY_PLAY_PAGE_SHOW = "video_s_activity_play_page";

    /**
     * The show key is the click key's value with _sight appended. RECM_CLICK and RECM_SIGHT_SHOW
     * further down follow the same pairing.
     */
    public static final String SHOW_RCM_OPERA = "operation_location_sight";
    public static final String CLICK_RCM_ORERA = "operation_location";

    public final static String SHOW_YLDF_ENTRY_COMMON = "yldf_entry_common";


    /**
     * The nav and page keys here use pic_list_ and price_list_ heads. Only pic_list_nav and
     * pic_list_page share a prefix.
     */
    public static final String CLICK_PIC_LIST_NAV = "pic_list_nav";
    public static final String CLICK_PRICE_LIST_PAGE = "price_list_page";
    public static final String CLICK_PIC_LIST_PAGE = "pic_list_page";

    public static final String CLICK_USER_BEHAVIOR = "user_behavior";
    /**
     * SHOW_REQUEST_ADVERT appends _upload to this value, so the show key begins with the click
     * key.
     */
    public static final String CLICK_ADVERT = "ad_require_interface";
    public static final String SHOW_REQUEST_ADVERT = "ad_require_interface_upload";

    public final static String CLICK__PIC_VIEW_UPLOAD = "pic_view_upload";
    /**
     * article_pic_list_sight extends article_pic_list held by SHOW_ARTICLE_PIC_LIST further down.
     */
    public final static String SHOW_PIC_ITEM = "article_pic_list_sight";



    /**
     * The name ends in CLICK, but the value article_car_show_chat has no such word. Like the other
     * car-show keys, it begins with article_car_show_.
     */
    public static final String CLICK_CAR_SHOW_HOT_CHAT_CLICK = "article_car_show_chat";

    /**
     * Groups a second set of constants whose values read as field names, such as userid or
     * seriesid, unlike the event-style strings of the outer class. As a static nested class, its
     * members are reached as PVKeyAH.ParamKey.NAME without any PVKeyAH instance.
     */
    public static class ParamKey{

        public static final String PLUGIN_NAME              = "pluginname";
        public static final String PLUGIN_VER               = "pluginversion";

        /**
         * These values join a short lower-case head to a camel-case tail, such as cl_imgColor and
         * c_cityId. Case is part of the key, so c_cityId and city_id in the city_id constant
         * further down are unrelated strings.
         */
        public static final String CL_IMGCOLOR              = "cl_imgColor";
        public static final String SCG_IMGTYPE              = "scg_imgType";
        public static final String JP_SERIES                = "jp_series";
        public static final String VT_VIDEOTYPE             = "vt_videoType";
        public static final String C_CITYID                 = "c_cityId";
        public static final String CS_SERIESARTICLETYPE     = "cs_seriesArticleType";
        public static final String DJ_OBJECTID              = "dj_objectid";
        public static final String LSOBJECTID               = "lsobjectid";
        public static final String TZ_OBJECTID              = "tz_objectid";
        public static final String NT_ARTICLETYPE           = "nt_articleType";
        /**
         * OBJECTID is objectid with no separator, OBJECT_ID further down is object_id with one,
         * and the DJ_, TZ_ and LS names add their own heads. None of these values equals another,
         * so each name selects a different key.
         */
        public static final String OBJECTID                 = "objectid";
        public static final String STRA                     = "stra";
        public static final String flbnb                    = "flbnb";
        public static final String OBJECT_TYPE              = "object_type";
        public static final String OBJECT_ID                = "object_id";
        public static final String OBJECTTYPEID             = "objecttypeid";
        public static final String PRICE                    = "price";
        public static final String PVAREA_ID                = "pvareaid";
        public static final String USER_POSITION            = "user_position";
        public static final String OPERATION_ID             = "operationid";
        /**
         * The value cardsize has no wording in common with the name, unlike AB_VARIABLE and
         * AB_VERSION below, whose values start with ab_.
         */
        public static final String AB_PARAMS                = "cardsize";
        public static final String ACTIVITY_ID              = "activityid";
        public static final String TIMES                    = "times";
        public static final String EID                      = "eid";
        public static final String LOT_ID                   = "lotid";
        public static final String LAT_ID                   = "latid";
        public static final String SITE_ID                  = "site_id";
        public static final String TDID                     = "tdid"; //第三方id
        public static final String EXPRESSID                = "expressid";
        public static final String EXPRESSMESSAGEID         = "expressmessageid";
        /**
         * TYPE2 holds typeid2, which extends TYPEID's typeid rather than TYPE's type. By value,
         * the 2 in the name pairs it with TYPEID.
         */
        public static final String TYPE2                    = "typeid2";
        public static final String TYPE                     = "type";
        public static final String PAGE                     = "page";
        public static final String MODEL                    = "model";
        public static final String MODEID                   = "modeid";
        /**
         * TIME here is time, while TIMES above is times, and neither value contains the other as a
         * separate word. They are two keys.
         */
        public static final String TIME                     = "time";
        public static final String AUTHOR                   = "author";
        public static final String URL                      = "url";
        public static final String DESCRIPTION              = "description";
        /**
         * USERID, USERID1 and USERID2 hold userid, userid1 and userid2, so the numbered names are
         * different keys from the bare one.
         */
        public static final String USERID                   = "userid";
        public static final String BASICID                  = "basicid";
        public static final String BRANDID                  = "brandid";
        public static final String SPECID                   = "specid";
        public static final String ISREC                    = "isrec";
        public static final String SPLASHID                 = "splashid";
        public static final String COPA                     = "copa";
        public static final String T                        = "t";
        public static final String P                        = "p";
        public static final String PV                       = "pv";
        public static final String MATERIALID              = "materialid";
        public static final String MUSICID                  = "musicid";
        public static final String MODULE                   = "module";
        public static final String MODULEID                 = "moduleid";
        /**
         * POSITIONID further down holds this same position string, while POSITION_ID holds
         * positionid. The name POSITIONID therefore does not yield the value positionid.
         */
        public static final String POSITION                 = "position";
        public static final String TYPEID                   = "typeid";
        public static final String RECOMMEND_ID             = "recommendid";
        public static final String CARDREC                  = "cardrec";
        public static final String SERIAL                   = "serial";
        public static final String CONTENTID                = "contentid";
        public static final String CYID                     = "cyid";
        public static final String AUTHORID                 = "authorid";
        public static final String REFRESHTYPE              = "refreshtype";
        public static final String RECID                    = "recid";
        public static final String CARDTYPEID               = "cardtypeid";
        public static final String ENFROMID                 = "enfromid";
        public static final String ISJX                     = "isjx";
        public static final String CHANNELID                = "channelid";
        public static final String SOURCEID                 = "sourceid";
        public static final String SERIESID                 = "seriesid";
        public static final String SEC_CLASSID              = "sec_classid";
        /**
         * pvid and pvid2 differ only in the trailing digit, and both differ from pv, pv_event_id
         * and pvareaid in PV, PV_EVENT_ID and PVAREA_ID.
         */
        public static final String PVID                     = "pvid";
        public static final String PVID_2                   = "pvid2";
        public static final String CLASSID                  = "classid";
        /**
         * seriesids is the plural of the seriesid value held by SERIESID on the next line, and
         * series_id in the lower-case series_id constant further down is a third key.
         */
        public static final String SERIES_IDS               = "seriesids";
        public static final String SPECIALID                = "specialid";
        public static final String PAGEID                   = "pageid";
        public static final String ENTRANCE                 = "entrance";
        public static final String AB_VARIABLE              = "ab_variable"; //AB实验测试用户进入文章页的渠道
        public static final String JUDGETYPE                = "judgetype";
        public static final String OPTION                   = "option";
        public static final String ITEMLIST                 = "itemlist";
        /**
         * ITEMLIST and ITEM_LIST hold two distinct strings, itemlist and itmelist, so choosing
         * between the names changes the key that is written. ITEMCOUNT on the next line is a third
         * key.
         */
        public static final String ITEM_LIST                 = "itmelist";
        public static final String ITEMCOUNT                 = "itemcount";
        /**
         * The value is plain title, with none of the feedback wording of the name.
         */
        public static final String FEED_BACK_TITLE          = "title";
        public static final String NUMBER                   = "number";
        /**
         * session, session_id and sessionid on this and the nearby lines are three distinct keys.
         * Only the separator and suffix tell them apart.
         */
        public static final String SESSION                  = "session";
        public static final String POSITION_ID              = "positionid";
        public static final String SESSION_ID              = "session_id";
        public static final String RECM_ID                  = "recm_id";
        public static final String CATEGORY_ID              = "category_id";
        public static final String SUB_CATEGORY_ID          = "sub_category_id";
        public static final String PV_EVENT_ID              = "pv_event_id";
        public static final String USERID2                  = "userid2";
        public static final String BBSID                    = "bbsid";
        public static final String SESSIONID                = "sessionid";
        public static final String SHARETYPE                = "sharetype";
        /**
         * These three constants have lower-case names equal to their values. They differ from the
         * seriesid, specid and c_cityId values of SERIESID, SPECID and C_CITYID.
         */
        public static final String series_id = "series_id";
        public static final String spec_id = "spec_id";
        public static final String city_id = "city_id";
        /**
         * ad_id is the only advert key here with an underscore. ADTYPE below uses adtype without
         * one.
         */
        public static final String ADVERT_ID = "ad_id";
        public static final String VALUE = "value";
        public static final String USERID1 = "userid1";

        /**
         * These two values start with android_, which no other ParamKey value does.
         */
        public final static String FIRST_INTERFACE_SPLITE = "android_homepage_request_change";

        public final static String ABSMALLVIDEOINTELLIGENCE = "android_smallvideojumintelligence";

        /**广告类型**/
        public static final String ADTYPE = "adtype";

        /**
         * Holds the same string as POSITION above. Being identical literal constants, the two
         * names yield one interned String object.
         */
        public static final String POSITIONID = "position";

        //A/B测试新增key，分别代表：测试版本，如App首页为app；测试变量；当前使用版本
        public static final String AB_VERSION = "ab_version";
    }

    /**
     * The capital N in Navigation is part of this key, so String.equals would not match an
     * all-lower-case spelling. It shares the article_car_newes_ head with the list keys further
     * down.
     */
    public static final String ARTICLE_CAR_NEWES_NAVIGATION_CLICK="article_car_newes_Navigation";
    public static final String ARTICLE_FIRST_PAGE_CHANGE_AB="article_first_page_change_ab";

    public static final String FIRST_PAGE_LOG_WINDOW="app_first_page_log_window";

    //    伸缩展开
    public static final String CLICK_UNFOLD="app_first_page_spr_out";
    /**
     * Same value as CLICK_UNFOLD on the previous line.
     */
    public static final String SHOW_UNFOLD="app_first_page_spr_out";

    public static final String  CLICK_ARTICLE_FOCUSPIC                              =   "article_focuspic";
    /**
     * Same value as CLICK_ARTICLE_FOCUSPIC above. That value begins the article_focuspic string
     * without the aritlce_originalchannel_ head used by SHOW_ORIGINAL_FOCUS.
     */
    public static final String SHOW_ARTICLE_FOCUS                                   = "article_focuspic";


    public static final String PV_ARTICLE_PAGE_ASK_SEARCH                           =   "article_page_ask_search";
    public static final String CLICK_ARTICLE_NAV                                    =   "article_nav";
    public static final String SHOW_ARTICLE_CAR_NEWES_LIST                          =   "article_car_newes_list";
    /**
     * Shares article_car_newes_list with the SHOW_ constant above. The request key on the next
     * line appends _request.
     */
    public static final String CLICK_ARTICLE_CAR_NEWES_LIST                         =   "article_car_newes_list";
    public static final String SHOW_ARTICLE_CAR_NEWES_LIST_REQUEST                  =   "article_car_newes_list_request";

    /**
     * The sugar bean keys differ after app_sugar_bean_ as activity against all.
     */
    public static final String HOME_NEW_SUGAR_ACTIVITY              =   "app_sugar_bean_activity";
    public static final String PV_NEW_SUGAR_MORE_PAGE               =   "app_sugar_bean_all";

    public static final String CLICK_SHARE_EVENT                                    =   "share_event";
    /**
     * Each recm key begins with recm, so recm held by RECM_CLICK is a leading part of all the
     * others. Only exact equality tells RECM_CLICK apart from them.
     */
    public static final String RECM_REQ_SHOW                                        =   "recm_req";
    public static final String RECM_CLICK                                           =   "recm";
    public static final String RECM_SIGHT_SHOW                                      =   "recm_sight";
    public static final String VIDEO_AUTO_PLAY_CLICK                                 =  "recm_auto_play";
    public static final String VIDEO_PLAY_OVER_CLICK                                 =   "recm_end_play";

    public static final String HOME_FUCTION_SCENE_ZONE                              =   "app_page_scene_zone";

//    获客秀五浮卡
    public static final String CLICK_ARTICLE_CARSHOW_RECOMMEND_CARD                 =   "article_car_show_five_ball";
    /**
     * The _CLICK and _SUCCESS names hold one value, and the two page-view names that follow hold
     * another, video_s_play_rele_page. Each pair is one key.
     */
    public static final String CLICK_VIDEO_PLAY_EDIT_PAGE_RELE_CLICK                =  "video_s_play_edit_page_rele";
    public static final String CLICK_VIDEO_PLAY_EDIT_PAGE_RELE_SUCCESS              =  "video_s_play_edit_page_rele";
    public static final String SHOW_VIDEO_PLAY_EDIT_PAGE_PV                         =  "video_s_play_rele_page";
    public static final String CLICK_VIDEO_PLAY_EDIT_PAGE_PV                        =  "video_s_play_rele_page";
    public static final String CLICK_VIDEO_S_EDIT_PAGE                              =  "video_s_edit_page";

    public static final String VIDEO_S_PAGE_NO_LIKE                                 =  "video_s_page_no_like";
    /**
     * The value article_newest_list_notinteresting begins with article_newest_list held by
     * SHOW_ARTICLE_NEWEST_LIST above.
     */
    public static final String CLICK_ARTICLE_FEEDBACK_ITEM                          =   "article_newest_list_notinteresting";

    /**
     * Same string as VIDEO_S_ACTIVITYS_CLICK above.
     */
    public static final String PV_VIDEO_S_ACTIVITYS                                 =  "video_s_activitys";
    public static final String PV_VIDEO_PAGE                                        =  "video_page";

    public static final String CLICK_ARTICLE_NAV_MORE_FOCUSPIC                      =  "article_nav_more";
    public static final String CLICK_ARTICLE_NAV_PUBLISH_FOCUSPIC                   =  "article_app_first_send";
    public static final String CLICK_VIDEO_S_FB_GUIDE                               =   "video_s_fb_guide";

    /**
     * PV_VIDEO_LIST and SHOW_VIDEO_LIST are one string, video_list, which is the leading part of
     * the item, refresh and small window keys below.
     */
    public static final String PV_VIDEO_LIST                                         ="video_list";
    public static final String SHOW_VIDEO_LIST                                      ="video_list";
    public static final String CLICK_VIDEO_NAV                                       ="video_nav";
    public static final String VIDEO_LIST_ITEM                                       ="video_list_item";
    public static final String VIDEO_LIST_REFRESH                                    ="video_list_refresh";
    public static final String VIDEO_LIST_SMALL_WINDOW_CLICK                         ="video_list_small_window";
    /**
     * The detail video click and show names hold one value. The more and sight keys further down
     * append _more and _sight to it.
     */
    public static final String VIDEO_PAGE_DETAIL_VIDEO_CLICK                         ="video_page_detail_video";
    public static final String VIDEO_PAGE_DETAIL_VIDEO_SHOW                          ="video_page_detail_video";
    public static final String VIDEO_PAGE_PLAYLIST                                   ="video_page_playlist";
    /**
     * The keypoint click and show names on this line and the next share
     * video_page_progressbar_keypoint.
     */
    public static final String VIDEO_PAGE_PROGRESSBAR_KEYPOINT_CLICK                 ="video_page_progressbar_keypoint";
    public static final String VIDEO_PAGE_PROGRESSBAR_KEYPOINT_SHOW                  ="video_page_progressbar_keypoint";
    public static final String VIDEO_PAGE_RESUME_CLICK                               ="video_page_resume";
    public static final String VIDEO_SMALL_WINDOW_CLOSE                              ="video_small_window_close";
    public static final String VIDEO_PAGE_DETAIL_VIDEO_MORE_CLICK                    = "video_page_detail_video_more";
    public static final String VIDEO_PAGE_DETAIL_VIDEO_SIGHT_SHOW                    = "video_page_detail_video_sight";
    public static final String CLICK_VIDEO_S_PLAY_PAGE_MODULE                       = "video_s_play_page_module";
    public static final String CLICK_VIDEO_S_PLAY_PAGE_FILTER_MODULE                = "video_s_play_page_filter_module";
    /**
     * VIDEO_SHOW_PLAY_PAGE_MUSIC_TOPIC and VIDEO_CLICK_PLAY_PAGE_MUSIC_TOPIC hold one string, so
     * neither value records whether the event was a show or a click.
     */
    public static final String VIDEO_SHOW_PLAY_PAGE_MUSIC_TOPIC                     = "video_s_play_page_music_topic";
    public static final String VIDEO_CLICK_PLAY_PAGE_MUSIC_TOPIC                    = "video_s_play_page_music_topic";

    /**
     * The countdown keys full_no_screen_countdown, vertical_screen_countdown,
     * vertical_screen_countdown_end and full_screen_countdown further down are four distinct
     * strings. The vertical one is the leading part of its _end variant.
     */
    public static final String FULL_NO_SCREEN_COUNTDOWN_PV                           = "full_no_screen_countdown";
    public static final String CLICK_LIVE_VIDEO_PLAY_TIMES_STATUS                    = "streaming_video_play_time";
    public static final String FULL_SCREEN_PLAY_NAV_CLICK                            = "full_screen_play_nav";
    public static final String FULL_SCREEN_PLAY_NAV_VIDEO_CLICK                      = "full_screen_play_nav_video";
    public static final String VERTICAL_SCREEN_RELATED_CLICK                         = "vertical_screen_related";
    public static final String FULL_SCREEN_SLIP_CLICK                                = "full_screen_slip";
    public static final String FULL_SCREEN_MORE_CLICK                                = "full_screen_more";
    public static final String VERTICAL_SCREEN_COUNTDOWN_PV                          = "vertical_screen_countdown";
    public static final String VERTICAL_SCREEN_COUNTDOWN_END_PV                      = "vertical_screen_countdown_end";
    public static final String FULL_SCREEN_REPLAY_CLICK                              = "full_screen_replay";
    public static final String VERTICAL_SCREEN_REPLAY_CLICK                          = "vertical_screen_replay";
    public static final String CLICK_ORIGIN_LIVE_ACCESS                              =   "app_article_all_livebtn";

    public static final String FULL_SCREEN_COUNTDOWN_PV                              = "full_screen_countdown";

    /**
     * The VR keys differ in their heads, car_pic_, article_page_ and article_pic_page_, and each
     * ends in vr or vr_list.
     */
    public static final String CLICK_CAR_PIC_VR_LIST                                            =   "car_pic_vr_list";
    public static final String CLICK_ARTICLE_PAGE_VR                                            =   "article_page_vr";
    public static final String CLICK_ARTICLE_PIC_PAGE_VR                                       =   "article_pic_page_vr";

    public static final String CLICK_ARTICLE_TOUCH_DETAILS_MODULE                               =   "article_touch_details_module";
    //图文新点击
    public static final String CLICK_ARTICLE_PIC_TEXT_RECOMMEND                                 =   "article_pic_text_recommend";
    /**
     * Shares article_pic_text_recommend with the click constant just above. The refresh key below
     * appends _refresh.
     */
    public static final String PV_ARTICLE_PIC_TEXT_RECOMMEND                                    =   "article_pic_text_recommend";
    public static final String CLICK_ARTICLE_PIC_TEXT_RECOMMEND_REFRESH                         =   "article_pic_text_recommend_refresh";
    public static final String SHOW_ARTICLE_PIC_LIST                                            =   "article_pic_list";
    public static final String CLICK_VIDEO_S_PLAY_PAGE_MUSIC_PER                                =   "video_s_play_page_music_per";
    /**
     * The cars series page key is the head of the _module key on the next line. The series list
     * keys below use video_s_play_series_list, with nav appended in one of them.
     */
    public static final String PV_VIDEO_S_PAGE_CARS_SERIES                                      =   "video_s_page_cars_series";
    public static final String CLICK_VIDEO_S_PAGE_CARS_SERIES_MODULE                            =   "video_s_page_cars_series_module";
    public static final String CLICK_VIDEO_S_PLAY_SERIES_LIST                                   =   "video_s_play_series_list";
    public static final String CLICK_VIDEO_S_PLAY_SERIES_LIST_NAV                               =   "video_s_play_series_list_nav";

    //视频点赞
    public static final String CLICK_SMALLVIDEO_PRAISE="video_s_play_page_praise";
    public static final String CLICK_SMALLVIDEO_POST_PLUS = "video_s_play_page_rele";
    /**
     * This value, video_s_play_page_comment, is also held by PV_SMALLVIDEO_COMMENT_PAGE below. It
     * is a leading part of video_s_play_page_comments in PV_VIDEO_S_PLAY_PAGE_COMMENTS but not of
     * video_s_play_page_comms.
     */
    public static final String CLICK_SMALLVIDEO_COMMENT = "video_s_play_page_comment";
    public static final String CLICK_SMALLVIDEO_STOP = "video_s_play_page_stop";
    public static final String CLICK_SMALLVIDEO_NAV="video_immer_s_video_nav";
    /**
     * The cancel key appends _cancel to the praise value above, and the double key uses praises,
     * the praise value with an s added.
     */
    public  static  final String CLICK_SMALLVIDEO_PRAISE_CANCEL = "video_s_play_page_praise_cancel";
    public  static  final String CLICK_SMALLVIDEO_PRAISE_DOUBLE = "video_s_play_page_praises";
    public static final String PV_VIDEO_S_PLAY_PAGE_COMMENTS = "video_s_play_page_comments";
    public static final String PV_SMALLVIDEO_COMMENT_PAGE = "video_s_play_page_comment";
    public static final String PV_SMALLVIDEO_LIST_PAGE = "video_s_play_list";
    /**
     * The comms click and show names hold one string, and so do the fu names on the following two
     * lines.
     */
    public static final String CLICK_VIDEO_S_PLAY_PAGE_COMMS = "video_s_play_page_comms";
    public static final String SHOW_VIDEO_S_PLAY_PAGE_COMMS = "video_s_play_page_comms";
    public static final String CLICK_VIDEO_S_PAGE_FU = "video_s_page_fu";
    public static final String SHOW_VIDEO_S_PAGE_FU = "video_s_page_fu";
    public static final String VIDEO_S_TOGETHER_CLICK = "video_s_together";
    public static final String VIDEO_S_LIST_NAV_CLICK                            =   "video_s_list_nav";


    public static final String ARITLCE_NEWEST_HEADLINE                           =   "aritlce_newest_headline";

    /**
     * Same value for the click and show names on this line and the next. The 818 in the value
     * stays as written.
     */
    public static final String VIDEO_S_818_PAGE_RED_CLICK                           =   "video_s_818_page_red";
    public static final String VIDEO_S_818_PAGE_RED_SHOW                            =   "video_s_818_page_red";

    /**
     * Unlike most keys here, these three values end in _click, and they share the video_page_reg_
     * head.
     */
    public static final String CLICK_VIDEO_PAGE_REG_TAB_CLICK                        = "video_page_reg_tab_click";
    public static final String CLICK_VIDEO_PAGE_REG_SERIES_CLICK                     = "video_page_reg_series_click";
    public static final String CLICK_VIDEO_PAGE_REG_RESULT_CLICK                     = "video_page_reg_result_click";

    /**
     * The click value is the show value on the next line with market_clue_enquiry_root_ put in
     * front. The show string is the tail of the click string, not a separate word.
     */
    public static final String ARTICLE_CAR_SERIES_VIDEO_PRISE_CLICK       = "market_clue_enquiry_root_video_s_page_xj";
    public static final String ARTICLE_CAR_SERIES_VIDEO_PRISE_SHOW         =   "video_s_page_xj";

    /**
     * The market clue keys differ in their middle part, enquiry_root, phone_twice_root and
     * phone_root. The last one in this group adds article_top_xd instead of article_price.
     */
    public static final String MARKET_CLUE_ENQUIRY_ROOT_ARTICLE_PRICE                = "market_clue_enquiry_root_article_price";
    public static final String MARKET_CLUE_PHONE_TWICE_ROOT_ARTICLE_PRICE            = "market_clue_phone_twice_root_article_price";
    public static final String MARKET_CLUE_PHONE_ROOT_ARTICLE_PRICE                  = "market_clue_phone_root_article_price";
    public static final String CLICK_ARTICLE_MARKET_CLUE_ENQUIRY_ARTICLE_TOP_XD      = "market_clue_enquiry_article_top_xd";

    public static final String ARTICLE_VIDEO_RIGHT_PLAY_CLICK                        = "article_video_right_play";

    public static final String PV_CAR_PIC_ARTICLE_PAGE_MORE                          = "car_pic_article_page_more";
    public static final String CLICK_ARTICLE_TOP_SERIES_X                           = "article_top_series_x";
    public static final String CLICK_VIDEO_S_PLAY_PAGE_AD                            = "video_s_play_page_ad";
    public static final String SHOW_VIDEO_S_PLAY_PAGE_AD                             = "video_s_play_page_ad";
    /**
     * The click and show names differ in both head and tail, app_final_page_bottom_series against
     * article_bottom_rec_series_card, so they do not form a pair by value.
     */
    public static final String ARTICLE_PAGE_BOTTOM_SERIES_CLICK                      = "app_final_page_bottom_series";
    public static final String ARTICLE_PAGE_BOTTOM_SERIES_SHOW                       = "article_bottom_rec_series_card";

    public static final String CLICK_VIDEO_S_XS_ELASTIC_CLOSE_AD                     = "video_s_xs_elastic_close_ad";
    /**
     * The click and show names here hold one value. The close key on the line above inserts close_
     * before ad.
     */
    public static final String CLICK_VIDEO_S_XS_ELASTIC_AD                           = "video_s_xs_elastic_ad";
    public static final String SHOW_VIDEO_S_XS_ELASTIC_AD                            = "video_s_xs_elastic_ad";
    public static final String ARTICLE_DETAIL_AUTHOR_CLICK                          = "article_detail_author";


    public static final String ARTICLE_PAGE_COLLECT_TAB_CLICK                           = "article_page_collect_tab";
    public static final String VCLICK_IDEO_S_AD_BLUE_BUTTON                             = "video_s_ad_blue_button";


    /**
     * Unlike the other outer constants, its value is a numeric string rather than a snake_case
     * name.
     */
    public static final String CAR_SHOW_PV_KEY_OBJECTTYPEID = "133";


    /**
     * The show and click names share article_page_comment_ipad. The close and go keys below append
     * _close and _go.
     */
    public static final String SHOW_ARTICLE_PAGE_COMMENT_IPAD = "article_page_comment_ipad";
    public static final String CLICK_ARTICLE_PAGE_COMMENT_IPAD = "article_page_comment_ipad";
    public static final String CLICK_ARTICLE_PAGE_COMMENT_IPAD_CLOSE = "article_page_comment_ipad_close";
    public static final String CLICK_ARTICLE_PAGE_COMMENT_IPAD_GO = "article_page_comment_ipad_go";

    public static final String CLICK_ARTICLE_PAGE_MENU = "article_page_menu";

    public static final String VIDEO_PAGE_COLLECT_CLICK = "video_page_collect";
    /**
     * The article detail keys share the article_detail_ head. The page key further down is the
     * leading part of the page sight key.
     */
    public static final String CLICK_ARTICLE_DETAIL_BACKTOP = "article_detail_backtop";
    public static final String CLICK_ARTICLE_DETAIL_MORE = "article_detail_more";
    public static final String CLICK_ARTICLE_DETAIL_RELATED = "article_detail_related";
    public static final String CLICK_ARTICLE_DETAIL_SERIES = "article_detail_series";
    public static final String SHOW_ARTICLE_DETAIL_PAGE = "article_detail_page";
    public static final String SHOW_ARTICLE_DETAIL_PAGE_SIGHT = "article_detail_page_sight";

    public static final String CLICK_VIDEO_REPLAY_CLICK = "video_page_replay";

    public static final String CLICK_VIDEO_ADVERT_REPLAY_CLICK = "video_page_ad_replay";
    public static final String  CLICK_ARTICLE_PAGE_VIDEOS_FULL = "article_page_videos_full";
    /**
     * The capital P in Pagewindow is part of the key, so case-sensitive comparison would not match
     * a lower-case spelling.
     */
    public static final String CLICK_ARTICLE_FLOAT_SHOW = "app_article_Pagewindow";
    public static final String CLICK_ARTICLE_PIC_DANMU_CONTROL = "article_pic_danmu_control";
    /**
     * Despite the aritlce_all_ head, this value does not share the article_page_ head of the vote
     * key on the next line.
     */
    public static final String CLICK_ARTICLE_DETAIL_PRAISE = "aritlce_all_article_page_praise";
    public static final String CLICK_ARTICLE_DETAIL_VOTE = "article_page_person_vote";

    public static final String CLICK_ARTICLEINFO_PRAISE = "articleinfo_praise";

    /**
     * The _CLICK and _SHOW names hold one value, article_page_collo_position.
     */
    public static final String CLICK_ARTICLE_PAGE_OPERATION_CLICK = "article_page_collo_position";
    public static final String CLICK_ARTICLE_PAGE_OPERATION_SHOW = "article_page_collo_position";

    public static final String CLICK_ARTICLE_LIST_ITEM = "article_list_item";

    //    点击主题页聚焦img
    public static final String CLICK_ARTICLE_TOPIC_FOCUS_LIST = "article_topic_focus_list";
    /**
     * Same value as CLICK_ARTICLE_TOPIC_FOCUS_LIST above.
     */
    public static final String SHOW_TOPIC_FOCUS = "article_topic_focus_list";

    public static final String CLICK_ARTICLE_TOPIC_FOLLOW_CARD_1 = "article_topic_follow_card_1";
    /**
     * Shares article_topic_follow_card_1 with the click constant above. The card_2 key on the next
     * line has no show counterpart here.
     */
    public static final String SHOW_ARTICLE_TOPIC_FOLLOW_CARD_1 = "article_topic_follow_card_1";
    public static final String CLICK_ARTICLE_TOPIC_FOLLOW_CARD_2 = "article_topic_follow_card_2";

    public static final String VIDEO_S_PLAY_SPEC_STORE_CLICK = "video_s_play_spec_store";
    /**
     * Same value as VIDEO_S_PLAY_SPEC_STORE_CLICK on the line above.
     */
    public static final String VIDEO_S_PLAY_SPEC_STORE_SHOW = "video_s_play_spec_store";

    /**
     * article_top_rec_series_card shares its rec_series_card tail with
     * ARTICLE_PAGE_BOTTOM_SERIES_SHOW, but the heads differ, so the two are separate keys.
     */
    public static final String CLICK_ARTICLE_TOP_REC_SERIES_CARD = "article_top_rec_series_card";


}
