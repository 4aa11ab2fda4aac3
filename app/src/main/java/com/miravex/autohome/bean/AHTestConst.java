/*
 * Holds only public string constants: two version labels, "B" and "A", and two keys naming
 * switches, all fixed at compile time.
 */
package com.miravex.autohome.bean;

public class AHTestConst {
    /**
     * 默认版本或是旧版
     */
    public static final String OLD_B_VERSION = "B";
    /**
     * 新版
     */
    public static final String NEW_A_VERSION ="A";

    /**
     * 点击车金刚区域控制
     */
    public static final String MAIN_TAB_CAR_CLICK = "main_tab_car_click";

    /**
     * Gsight统计版本控制
     */
    public static final String APP_GSIGHT_SWITCH = "app_gsight_switch";
}
