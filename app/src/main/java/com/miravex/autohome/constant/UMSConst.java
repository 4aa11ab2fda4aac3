/*
 * Fixed distribution channel name strings, kept as public constants that nothing here changes at
 * runtime.
 */
package com.miravex.autohome.constant;

public class UMSConst {

    /**
     * 渠道名称输出
     */

    //乐视应用商店
    public static final String CHANNEL_LESHI = "leshi_market_a";
    //huawei
    public static final String CHANNEL_HUAWEI = "huawei";

    //腾讯应用市场
    public static final String CHANNEL_TECENTMARKET = "tecentmarket";

    /**
     * The value is the digit string "360", compared as text.
     */
    public static final String CHANNEL_360 = "360";
    //uc渠道
    public static final String CHANNEL_UC = "uc";
}
