package com.calbedor.ahshare;

/**
 * Fields in an interface are implicitly public static final, so the ones declared without final
 * are constants too.
 */
public interface Constants {
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
    public static String PM = "2";

    public final static int ARTICLE_LOGIN = 1239;

    /**
     * The app's scheme, which shared links that open the app start with.
     */
    String SHARE_SCHEME = "autohome://";

    /**
     * The thumbnail a QQ share uses when the content has none.
     */
    String DEFAULT_IMAGE_URL_LOGO = "";

    /**
     * The icon a WeChat share uses when the content has no picture.
     */
    int SHARE_ICON_DRAWABLE_RES = android.R.drawable.sym_def_app_icon;

    /**
     * Whether each platform shows in the share drawer until a page sets it: the messaging and
     * social apps do, the others only where a page turns them on.
     */
    boolean WECHAT_SHOW = true;
    boolean WECHAT_FRIENDS_SHOW = true;
    boolean WECHAT_FAVORITE_SHOW = false;
    boolean QQ_SHOW = true;
    boolean QQ_ZONE_SHOW = true;
    boolean SINA_SHOW = true;
    boolean ALIPAY_SHOW = false;
    boolean CARFRIEND_SHOW = false;
    boolean CARFRIENDDYNAMIC_SHOW = false;
    boolean MYUPDATE_SHOW = false;
    boolean DOWNLOAD_POSTER = false;
    boolean CREATE_POSTER = false;

    public static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    /**
     * Comma-separated scope names with no spaces. Keep that format when adding entries.
     */
    public static String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
    public static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    //************************主应用
    // 支付宝应用
    public static String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

    /** The default app tag */
    public static final String TAG = "autohome_main";


    //************************主应用

    //************************夜间模式
    public static final String SP_MODE_NAME= "spmode";
    public static final String ONLYLOOK_MODE_NAME= "onlylookmode";
    public static final String NIGHT_MODE_NAME= "nightmode";
    //************************夜间模式
}
