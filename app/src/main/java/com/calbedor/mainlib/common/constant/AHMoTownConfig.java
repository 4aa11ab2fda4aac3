/*
 * Two process-wide public switches, both true by default, which any code can turn off at runtime.
 */
package com.calbedor.mainlib.common.constant;

public class AHMoTownConfig
{

    /**
     * 是否显示第三方登录（QQ，微信、微博）
     */
    public static boolean isShowThirdLogin=true;

    /**
     * 显示ARTool的跳转页面
     */
    public static boolean isShowARTool=true;

}
