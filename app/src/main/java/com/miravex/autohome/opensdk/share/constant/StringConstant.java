/*
 * Holds the string keys for the intent extras that ShareTranslateActivity reads from the calling
 * app and sends back to it, along with the deep-link prefix and the version value it writes into
 * the share URI.
 */
package com.miravex.autohome.opensdk.share.constant;

/**
 * Interface fields are implicitly public static final, so every reference shares one set of
 * compile-time constants; AH_SHARE_SCHEME feeds both the jumpurl and schemeurl parameters, and a
 * missing AH_SHARE_RESPONSE_CODE extra is read as -1.
 */
public interface StringConstant {

    /**
     * 调用方标识
     */
    String AH_FROM_TOKEN_KEY = "ah_from_token_key";

    /***
     * 调用方包名
     */
    String AH_FROM_APPLICATION_PACKAGE_NAME = "ah_from_application_package_name";

    /**
     * 分享出口的业务类型 Key
     */
    String AH_SHARE_TYPE_KEY = "ah_share_type_key";

    /**
     * 分享来源APPID
     */
    String AH_SHARE_APP_ID = "ah_share_app_id";

    /**
     * 分享参数之Title
     */
    String AH_SHARE_TITLE = "ah_share_title";

    /**
     * 分享参数之子Title1
     */
    String AH_SHARE_SUBTITLE = "ah_share_subTitle";

    /**
     * 分享参数之子Title2
     */
    String AH_SHARE_SUBTITLE2 = "ah_share_subTitle2";

    /**
     * 分享页底部标签
     */
    String AH_SHARE_BOTTOM_TAG = "ah_share_bottom_tag";

    /**
     * 分享参数之Icon
     */
    String AH_SHARE_ICON = "ah_share_icon";

    /**
     * 分享参数之Scheme
     */
    String AH_SHARE_SCHEME = "ah_share_scheme";

    /**
     * 分享响应参数之message
     */
    String AH_SHARE_RESPONSE_MESSAGE = "ah_share_response_message";

    /**
     * 分享响应参数之code
     */
    String AH_SHARE_RESPONSE_CODE = "share_status";

    /***
     * 分享参数之停留开关，true：停留在分享界面-false：用户点击或分享完自动返回到调用方
     */
    String AH_SHARE_STAY_HERE = "isStayHereFromShare";

    /**
     * 车友分享页scheme前缀
     */
    String CAR_FRIEND_CONVERSATION_PRE_SCHEME = "autohomeinside://carfriend/ownercarfriendlistshare?";

    /**
     * 对应到APP的miniversion
     */
    String AH_SHARE_MINI_VERSION = "10.11.0";

    /**
     * 对应到APP的sdkversion
     */
    String AH_SHARE_SDK_VERSION = "ah_share_sdk_version";
}
