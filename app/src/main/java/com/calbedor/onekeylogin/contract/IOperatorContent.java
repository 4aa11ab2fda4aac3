package com.calbedor.onekeylogin.contract;

/**
 * 运营商渠道
 */

public interface IOperatorContent {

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
}
