/*
 * Collects deprecated endpoint addresses and asset file names for the app's HTTP services and
 * local web content. Most fields are literals and so compile-time constants that the compiler
 * copies into callers. Fields built from AUTOV are evaluated once, when the class initializes,
 * which asks the AHClientConfig singleton for its version at that moment. Several BASEURL_ and
 * other fields are public and non-final, so code can reassign them, but values already derived
 * from them keep what was computed at load.
 */
package com.calbedor.mainlib.common.constant;

@Deprecated
public class UrlConst {
    /**
     * A pure literal, so it is a compile-time constant: callers get the text copied in, and
     * changing it here needs those callers recompiled.
     */
    public static final String API_URL = "http://sp.vehicleportal.example";
    
    /**
     * Read once during class initialization from the AHClientConfig singleton, so the version
     * reported then is fixed into every URL below that appends it, and later config changes are
     * not seen. It must stay declared above its users, because Java rejects a forward reference by
     * simple name in a static initializer.
     */
    private static final String AUTOV = AHClientConfig.getInstance().getURLVersion();
    
    public static final String API_AD_PREFIX = "http://adnewnc.app.vehicleportal.example/autov" + AUTOV;
    public static final String API_URL240 = "http://app.api.vehicleportal.example/autov" + AUTOV;
    public static final String API_URL400_CONT = "http://cont.app.vehicleportal.example/autov" + AUTOV + "/content";
    public static final String API_URL400_CLUB = "http://forum.app.vehicleportal.example/autov" + AUTOV;
    
    /**
     * The BASEURL_ fields are public and non-final, so any code may reassign them; each is
     * computed once at class load from the fields declared above it, in textual order.
     */
    public static String BASEURL_APPROVAL = "http://reply.vehicleportal.example/2/api/comments/upcommentapp.json";
    public static String BASEURL_ARTICLE_PAGE = API_URL400_CONT;
    /**
     * Captures BASEURL_ARTICLE_PAGE's value at initialization, giving .../autov + AUTOV +
     * /content/news/shuokecontent, and it does not follow a later reassignment of
     * BASEURL_ARTICLE_PAGE.
     */
    public static String BASEURL_PERSUADER = BASEURL_ARTICLE_PAGE + "/news/shuokecontent";
    public static String BASEURL_VIDEO = BASEURL_ARTICLE_PAGE + "/news/videopage";
    public static String BASEURL_ARTICLE = BASEURL_ARTICLE_PAGE + "/news/newscontent";
    public static String BASEURL_ARTICLE_SHARE_URL = BASEURL_ARTICLE_PAGE + "/news/newssharedcontent";
    public static String BASEURL_PERSUADER_SHARE_URL = BASEURL_ARTICLE_PAGE + "/news/shuokesharedcontent";
    public static String BASEURL_VIDEO_SHARE_URL = BASEURL_ARTICLE_PAGE + "/news/videosharedcontent";
    public static String BASEURL_READ_IMAGE_SHARE_URL = API_URL240 + "/cars/dutusharedcontent";
    /**
     * Calls the config singleton a second time for a separate version suffix after -v; both
     * lookups happen during the same class initialization.
     */
    public static String BASEURL_TOPIC_PAGE = API_URL400_CLUB + "/forum/club/topiccontent-a2-pm2-v" + AHClientConfig.getInstance().getVVsersion();
    public static String BASEURL_TOPIC_SHARE_PAGE = API_URL400_CLUB + "/forum/club/topicsharedcontent";
    
    public static String SPEC_EXPLAIN = "http://sp.vehicleportal.example/news/v2/specexplain.aspx";
    public static String TOPIC_INFO_PAGE = API_URL400_CLUB + "/forum/club/topicinfo";
    
    /**
     * Same string as API_URL240, copied once at initialization.
     */
    public static final String API_URL240_USED_CAR = API_URL240;
    public static final String API_URL_PUBREP_CLUB = API_URL240 + "/user/userintegration.ashx";
    public static final String API_UNREAD_NEWNUM_URL = API_URL240 + "/User/GetUnreadNewsNum.ashx";
    /**
     * Built on API_URL240 here, while UrlConstant.TIME_STAMP_URL is a different fixed https
     * address.
     */
    public static final String TIME_STAMP_URL = API_URL240 + "/mobile/timestamp.ashx";
    
    public static final String API_URL_USERREGIST = "http://i.api.vehicleportal.example/api/Register/index";
    public static final String API_URL_NEW_CLUB = "http://club.api.vehicleportal.example/api/";
    public static final String API_SOU_URL = "http://sou.vehicleportal.example";
    public static final String API_USER_URL = "http://account.vehicleportal.example/";
    public static final String API_REPLY_URL = "http://reply.vehicleportal.example/api/createapp.json";
    public static final String API_UMENG_TEST_USE = "http://pv.app.vehicleportal.example/applog/YouMeng.ashx";
    public static final String API_URL_REPLY = "http://reply.vehicleportal.example";
    public static final String API_URL_TOPIC = "http://club.vehicleportal.example";
    public static final String API_URL_I = "http://i.api.vehicleportal.example/api";
    public static final String API_URL_KOUBEI = API_URL240 + "/alibi";
    public static final String PRIVATELETTER_SESSION_LIST = API_URL240 + "/User/GetPrivateLetterListContainSelf.ashx";
    public static final String API_URL_THIRD_LOGIN = "http://i.api.vehicleportal.example/api/Login/OAuthLogin";
    public static final String API_URL_THIRD_REGIST = "http://i.api.vehicleportal.example/api/Register/OAuthRegister";
    public static final String API_URL_UPDATE_TOKEN = "http://i.api.vehicleportal.example/api/openplatform/updatetoken";
    public static final String API_URL_BIND_OPENFLANT = "http://i.api.vehicleportal.example/api/OpenPlatform/BindOpenPlantRelation";
    public static final String API_URL_I_CHECKVALIDCODE = "http://i.api.vehicleportal.example/api/UserApi/CheckValidCode";
    public static final String API_URL_I_NEWPWD = "http://i.api.vehicleportal.example/api/UserApi/NewPwd";
    public static final String API_URL_I_CREATE_FIND_PWDMOBILECODE = "http://i.api.vehicleportal.example/api/UserApi/CreateFindPwdMobileCode";
    public static final String API_URL_I_CREATE_FIND_PWDIMGCODE = "http://i.api.vehicleportal.example/api/UserApi/CreateFindPwdImgCode";
    public static final String API_URL_I_FAVORI = "http://i.api.vehicleportal.example/api/collection/AppSyncCollection";
    public static final String API_URL_I_DELETESESSION_PRIVATELETTER = "http://i.api.vehicleportal.example/api/privateletter/privateletterdelete";
    public static final String API_URL_I_SEND_PRIVATELETTER = "http://i.api.vehicleportal.example/api/privateletter/sendprivateletter";
    public static final String API_URL_I_DELETEMSG_PRIVATELETTER = "http://i.api.vehicleportal.example/api/privateletter/privateletterdeletebyids";
    /**
     * UrlConstant.API_CHECK_VERSION_URL holds the identical literal; they are separate fields, so
     * editing one leaves the other unchanged.
     */
    public static final String API_CHECK_VERSION_URL = "https://mobile.app.vehicleportal.example/set_v7.5.0/mobile/checkupdate";
    public static final String URL_PUSH_STATISTICS = "http://comm.app.vehicleportal.example/history/postmessage";
    
    public static final String URL_USER_LOGIN = API_USER_URL + "applogin/login";
    public static final String URL_USER_VALIDATECODE = API_USER_URL + "applogin/getvalidatecode";
    public static final String URL_USER_MEMBERID = API_USER_URL + "applogin/getmemberId";
    
    public static final String BULLETIN_UP_COUNT_URL = "http://cmsopen.api.vehicleportal.example/api/MessagePraise/Add";
    
    
    public static final String LOCAL_CONFIG_FILE_BASE_URL = "file:///android_asset";
    /**
     * This absolute path only matches an installation under package com.miravex.autohome.
     */
    public static final String LOCAL_INSIDE_CONFIG_FILE_BASE_URL = "file:///data/data/com.miravex.autohome/cache";
    public static final String CONFIG_FILE_BASE_URL = "http://x.vehicleimg.example/app";
    
    /**
     * Bare file names with no leading slash; none of the three base URLs above ends in a slash
     * either, so joining a name to one of them needs a separator.
     */
    public static final String JS_CONFIG_JQUERY = "jquery.js";
    public static final String JS_CONFIG_COMMON = "common.js";
    public static final String JS_CONFIG_JQUERYNEW = "jquerynew.js";
    public static final String JS_CONFIG_LOADVIDEO = "loadvideo.js";
    public static final String CSS_CONFIG_ARTICLE = "article.css";
    public static final String CSS_CONFIG_VEDIO = "vedio.css";
    public static final String CSS_CONFIG_PRICE = "price.css";
    public static final String CSS_CONFIG_PERSUADER = "shuoke.css";
    
    
    public static final String JF_COLLECT_USER_INFO_URL = "http://pv.app.vehicleportal.example/App/JFCollectUserInfo.ashx";
    public static final String JSAPI_YOUKU = "http://player.youku.com/jsapi";
    
    public static final String GEXIN_BASE_URL = "http://push.app.vehicleportal.example/user/";
    public static final String GEXIN_REGIST_DEVICE_URL = GEXIN_BASE_URL + "reg";
    public static final String GEXIN_UNREGIST_DEVICE_URL = GEXIN_BASE_URL + "unreg";
    public static final String GEXIN_GET_SETTING_URL = GEXIN_BASE_URL + "clientsetting/get";
    public static final String GEXIN_SAVE_SETTING_URL = GEXIN_BASE_URL + "clientsetting/save";
    
    public static final String STATISTICS_URL = "http://cmsopen.api.vehicleportal.example/api/radio/Add";
    
    public static final String PNG_ICON_HAND = "icon_hand@2.png";
    public static final String PNG_ICON_HAND_P = "icon_hand_p@2.png";
    public static final String PNG_BUT_CALL = "but_call@2x.png";
    public static final String PNG_BUT_ASSESS = "but_assess@2x.png";
    public static final String PNG_BUT_DATE = "but_date@2x.png";
    public static final String PNG_BUT_GOOD_BLUE_SMALLER = "but_good_blue_smaller@2x.png";
    public static final String PNG_BUT_GOOD_BLUE_P_SMALLER = "but_good_blue_p_smaller@2x.png";
    public static final String PNG_ICON_NEXT_DAY = "icon_next_day.png";
    public static final String PNG_ICON_NEXT_NIGHT = "icon_next_night.png";
    public static final String PNG_BUT_CALL_GRAY = "but_call_gray@2x.png";
    public static final String PNG_BUT_CALL_GRAY_NIGHT = "but_call_gray_night@2x.png";
    public static final String PNG_BUT_BUT_MSG_BIGGER = "but_msg_bigger.png";
    public static final String PNG_BUT_GOOD_BIGGER = "but_good_bigger@2x.png";
    public static final String PNG_BUT_GOOD_P_BIGGER = "but_good_p_bigger@2x.png";
    
    public static final String PNG_CONFIG_BG_DAY = "bg_day.png";
    public static final String PNG_CONFIG_BLACK_BG = "black_bg.png";
    public static final String PNG_CONFIG_TMBG = "tmbg.png";
    
    public static final String PERSUADER_VIEWPINGLUN_BG = "viewpinglun.png";
    public static final String PERSUADER_SHUOKEVIEW_BG = "shuokeview.png";
    public static final String PERSUADER_NIGHT_VIEWPINGLUN_BG = "nightviewpinglun.png";
    
    public static final String LOAD_BG = "load.png";
    public static final String LOAD_DAY_BG = "load_day.png";
    
    public static final String LOAD_NIGHT_BG = "load_night.png";
    public static final String SHIPIN_NIGHT_BG = "shipin_night.png";
    
    public static final String VIDEO_DEFAULT_BG = "shipindefaut.png";
    public static final String VIDEO_50_50_BG = "shipinbg.png";
    public static final String VIDEO_NIGHT_50_50_BG = "shipinbg_night.png";
    public static final String MAIL_PHONE_BG = "mailphone.png";
    /**
     * A single character written as a Unicode escape; like the other literals here it is a
     * compile-time constant.
     */
    public static final String URL_SPLIT_STRING = "\u32a3";
    /**
     * Built at runtime from API_URL240, so it carries the same AUTOV version as API_URL_KOUBEI and
     * the other endpoints derived from it.
     */
    public static final String URL_KOUBEI_HELPFUL = API_URL240 + "/alibi/addhelpfulcount.ashx";
}
