/*
 * Defines the three carrier channel numbers, 1 for mobile, 2 for unicom and 3 for telecom, and the
 * storage keys for each carrier's code creation time, code lifetime and prefetch info.
 * CodeManager.init() reads the creation-time and lifetime keys into maps that isValidCode()
 * compares in seconds. LoginKeyManager uses the same numbers as the literals 1 to 3.
 */
package com.calbedor.onekeylogin;

class OneKeyLoginConstants {
    /**
     * 运营商渠道 1：移动
     */
    public static final int CHANNELTYPE_CMCC = 1;

    /**
     * 运营商渠道 2：联通
     */
    public static final int CHANNELTYPE_CUCC = 2;

    /**
     * 运营商渠道 3：电信
     */
    public static final int CHANNELTYPE_CTCC = 3;

    /**
     * 存储code生成时间的key 移动
     */
    public static final String CHANNELTYPE_CMCC_CREATETIME = "cmcc_ct";

    /**
     * 存储code有效期的key 移动
     */
    public static final String CHANNELTYPE_CMCC_LIFETIME = "cmcc_lt";
    
    /**
     * 存储code预取号信息的key 移动
     */
    public static final String CHANNELTYPE_CMCC_PREFETCHINFO = "cmcc_pf_info";

    /**
     * 存储code生成时间的key 联通
     */
    public static final String CHANNELTYPE_CUCC_CREATETIME = "cucc_ct";

    /**
     * 存储code有效期的key 联通
     */
    public static final String CHANNELTYPE_CUCC_LIFETIME = "cucc_lt";

    /**
     * 存储code预取号信息的key 联通
     */
    public static final String CHANNELTYPE_CUCC_PREFETCHINFO = "cucc_pf_info";

    /**
     * 存储code生成时间的key 电信
     */
    public static final String CHANNELTYPE_CTCC_CREATETIME = "ctcc_ct";

    /**
     * 存储code有效期的key 电信
     */
    public static final String CHANNELTYPE_CTCC_LIFETIME = "ctcc_lt";

    /**
     * 存储code预取号信息的key 电信
     */
    public static final String CHANNELTYPE_CTCC_PREFETCHINFO = "ctcc_pf_info";
}
