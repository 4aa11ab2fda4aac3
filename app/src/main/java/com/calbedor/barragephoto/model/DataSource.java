/*
 * Declares the contract for barrage items: each item reports its kind as one of the six integer
 * type codes declared here, numbered 0 to 5.
 */
package com.calbedor.barragephoto.model;

/**
 * for barragephoto
 *
 */
public interface DataSource {
    /** 普通弹幕*/
    public static final int TYPE_COMMON = 0;

    /** 引导性弹幕 */
    public static final int TYPE_GUIDE = 1;

    /** 别人回复别人 */
    public static final int TYPE_OTHERS_REPLY_OTHERS = 2;

    /** 别人回复自己 */
    public static final int TYPE_OTHERS_REPLY_OWN = 3;

    /** 自己回复别人 */
    public static final int TYPE_OWN_REPLY_OTHERS = 4;

    /** 自己发送 */
    public static final int TYPE_OWN_SEND = 5;
    public int getType();
}
