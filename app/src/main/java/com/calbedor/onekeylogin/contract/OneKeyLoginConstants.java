/*
 * Holds the channel numbers for the three carriers and the preference keys for each carrier's
 * stored values. For every carrier there is a code lifetime key, a code creation time key and a
 * key for cached prefetch info.
 */
package com.calbedor.onekeylogin.contract;

/**
 * 一键登录相关常量类
 */

public class OneKeyLoginConstants {

    /**
     * 中国移动
     */
    public static final int CHANNELTYPE_CMCC = 1;
    /**
     * 中国联通
     */
    public static final int CHANNELTYPE_CUCC = 2;
    /**
     * 中国电信
     */
    public static final int CHANNELTYPE_CTCC = 3;

    /**
     * code过期时间
     */
    public static final String CHANNELTYPE_CMCC_LIFETIME = "cmcc_lt";
    /**
     * OneKeyLoginSpHelper.getLifeTimeKey maps channels 1 to 3 onto these keys; CodeManager stores
     * the lifetimes in seconds.
     */
    public static final String CHANNELTYPE_CUCC_LIFETIME = "cucc_lt";
    public static final String CHANNELTYPE_CTCC_LIFETIME = "ctcc_lt";

    /**
     * code生成时间
     */
    public static final String CHANNELTYPE_CMCC_CREATETIME = "cmcc_ct";
    /**
     * Each of these keys holds a code's creation time in whole seconds, written by CodeManager
     * when a code is saved.
     */
    public static final String CHANNELTYPE_CUCC_CREATETIME = "cucc_ct";
    public static final String CHANNELTYPE_CTCC_CREATETIME = "ctcc_ct";

    /**
     * 缓存预取信息
     */
    public static final String CHANNELTYPE_CMCC_PREFETCHINFO = "cmcc_pf_info";
    /**
     * Each of these keys holds a JSON PhoneInfo, which AHOperatorLogin.getCachedPhoneInfo parses
     * for the current channel.
     */
    public static final String CHANNELTYPE_CUCC_PREFETCHINFO = "cucc_pf_info";
    public static final String CHANNELTYPE_CTCC_PREFETCHINFO = "ctcc_pf_info";
}
