/*
 * String keys and fixed values for the mini-programs browser: parameter names for scheme, name,
 * URL, selection lists, orientation, car details, navigation bar and animation styles, plus the
 * three screen orientation codes.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.constant;

public class MiniProgramsBrowserConstant {

    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_NAME = "name";
    public static final String KEY_URL = "url";
    public static final String KEY_INTRODUCEU_RL = "introduceUrl";
    public static final String KEY_LIST_CONFIG = "selectlist";
    public static final String KEY_SELECT_CONFIG = "selectConfig";
    public static final String KEY_ORIENTATION = "_ahrotate";


    //Fragment加入到回退栈时跳转到该页面的Scheme
    public static final String M_BACK_SCHEME_KEY = "backscheme";

    public static final String KEY_CAR_NAME = "carName";
    public static final String KEY_CAR_IMAGE = "carImage";

    /**
     * Keys naming the activity animation and the navigation bar style and colour settings.
     */
    public static final String ACTIVITYANIMATIONSTYLE = "activityAnimationStyle";
    public static final String TOPBARSTYLE = "navStyle";
    public static final String TOPBARCOLORSTYLE = "navColor";
    /**
     * Unlike its neighbours this is a version value, not a key name.
     */
    public static final String UA_VERSION = "1.1";

    /**
     * webview关闭后整个activity的动画效果
     */
    public static final String CLOSEACTIVITYTYPE = "closeStyle";

    //支持方向
    //竖屏
    public static final String SCREEN_ORIENTATION_PORTRAIT = "0";
    //跟随屏幕
    public static final String SCREEN_ORIENTATION_SENSOR = "1";
    //横屏
    public static final String SCREEN_ORIENTATION_SENSOR_LANDSCAPE = "2";

}
