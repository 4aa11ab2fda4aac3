/*
 * Collects the server addresses and in-app link schemes the plugin uses. Full base URLs are joined
 * from the nested Host and Path pieces during class initialization. Version repeats the numbers
 * embedded in the versioned paths, and Schema groups deep-link strings by target screen.
 */
package com.calbedor.ahai.constant;

public class URLConstants {

    /**
     * Written out in full rather than built from the parts below, though it equals HTTPS +
     * HOST_NEWSBJ + CARHELPER; editing those parts does not change it.
     */
    public static final String BASE_URL = "https://newsbj.app.vendor.example/jiajia_v9.8.0";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * Hosts end with a slash and paths have none, so plain concatenation gives scheme, host, one
     * slash, then the path with no trailing slash.
     */
    public static final String BASE_CARS_URL = HTTPS+ Host.HOST_CARS+Path.CARS;
    /**
     * Same joining pattern, but with the unversioned server path instead of a versioned one.
     */
    public static final String BASE_AI_URL = HTTPS+ Host.HOST_NEWSBJ+Path.CARHELPER_AI;


    /**
     * Each host keeps its trailing slash so a path can be appended directly.
     */
    public static class Host {
        public static final String HOST_CARS="cars.app.vendor.example/";
        public static final String HOST_NEWSBJ="newsbj.app.vendor.example/";
    }

    /**
     * Segments have no leading or trailing slash; the versioned names embed the same numbers as
     * Version, which is not derived from them, so both need editing together.
     */
    public static class Path {
        public static final String CARS="cars_v9.1.0";
        public static final String CARHELPER="jiajia_v9.8.0";
        public static final String CARHELPER_AI="jiaserver";
    }

    public static class Version {
        public static final String CARS="9.1.0";
        public static final String CARHELPER="9.8.0";
    }


    public static class Schema {
        //文章视频
        public static final String ARTICLE_PICARTICLEDETAIL="autohome://article/picarticledetail";
        public static final String ARTICLE_PICTEXTDETAIL="autohome://article/pictextdetail";
        public static final String ARTICLE_SHIPIN="autohome://article/videodetail";
        public static final String ARTICLE_DETAIL="autohome://article/articledetail";
        //文章
        public static final String ARTICLEPLATFORM_DETAIL_CHEDAN= "autohome://articleplatform/detail/chedan";
        public static final String ARTICLEPLATFORM_DETAIL_SHORT= "autohome://articleplatform/detail/short";
        public static final String ARTICLEPLATFORM_DETAIL_LONG= "autohome://articleplatform/detail/long";
        public static final String ARTICLEPLATFORM_DETAIL_AUDIO= "autohome://articleplatform/detail/audio";
        public static final String ARTICLEPLATFORM_DETAIL_VIDEO= "autohome://articleplatform/detail/video";
        public static final String ARTICLEPLATFORM_DETAIL_VRRECORDVIDEO= "autohome://articleplatform/detail/vrrecordvideo";
        //内嵌浏览器
        public static final String URI_INVOKE_INSIDEBROWSER="autohome://insidebrowser/";

        public static final String CLUB_TOPICLIST="autohome://club/topiclist";
        public static final String CLUB_TOPICDETAIL="autohome://club/topicdetail";
        /**
         * The inner scheme sits unencoded in the url query parameter, so its own ? and = stay
         * literal inside the outer link.
         */
        public static final String ASK="autohome://rninsidebrowser?url=rn://Club_AskList/AskPost?sourcetype=1";

        public static final String LOGIN="autohome://login/login";
        //车款
        public static final String CAR_SPECMAIN="autohome://car/specmain";
        public static final String CAR_SERIESMAIN="autohome://car/seriesmain";

        /**
         * Already carries a query string, so any extra parameter must be appended with & rather
         * than ?.
         */
        public static final String ASSISTANT_YAHZHI="autohome://assistant/facecamera?isactivity=0&from=1";

        public static final String ASSISTANT_HISTORY="autohome://assistant/history";

        public static final String AR_MAIN = "autohome://ar/main";

        public static final String ASSISTANT_VOICEASSISTANT = "autohome://assistant/voiceassistant";
        public static final String ASSISTANT_CHAT = "autohome://assistant/chat";
        public static final String ASSISTANT_GUIDE = "autohome://assistant/guide";
        public static final String ASSISTANT_PICTUREPAGE = "autohome://assistant/picturepage";
        public static final String ASSISTANT_NOTICE_INFO_LIST = "autohome://assistant/noticeinfolist";
        public static final String ASSISTANT_NOTICE_TYPE_LIST = "autohome://assistant/noticetypelist";
    }
}
