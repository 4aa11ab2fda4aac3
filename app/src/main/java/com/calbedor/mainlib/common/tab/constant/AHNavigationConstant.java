/*
 * Style codes switched on by AHNavigationSkinUtil, and default tab schemes. The used-car scheme is
 * a mutable static, so a value set through its setter is what every later reader in the process
 * sees.
 */
package com.calbedor.mainlib.common.tab.constant;

public class AHNavigationConstant {

    /**
     * Compared with AHNavSkinEntity.getStyle. A skin with no style key parses to 0, the
     * pure-colour case.
     */
    public final static int STYLE_PURE_COLOR = 0;
    public final static int STYLE_GRADIENT_COLOR = 1;
    public final static int STYLE_IMAGE = 2;

    /* 车 默认协议 */
    public static String defaultCarScheme = "autohomeinside://car/findcar";

    /* 二手车 默认协议 */
    public static String defaultUsedCarScheme = "autohomeinside://usedcar/home?hidenavigation=2&pvareaid=110580&fromtype=1";

    /* 俱乐部 默认协议 */
    public static String defaultClubSchemeNew = "autohomeinside://club/main";

    /* "我" 页面 默认的协议 */
    public static String defaultUserScheme = "autohomeinside://user/mycenter";

    /* 设置二手车默认协议 */
    public static void setDefaultUsedCarScheme(String defaultUsedCarScheme) {
        AHNavigationConstant.defaultUsedCarScheme = defaultUsedCarScheme;
    }

}
