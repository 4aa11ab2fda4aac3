/*
 * Constant strings for the client system type and the app key parameter.
 */
package com.calbedor.mainlib.utils.abtest;

public interface Const {
    /**
     * client系统类型
     */
    String SYSTEM_TYPE_VALUE = "Android";

    /**
     * appkey参数值
     */
    String APP_KEY_VALUE = "auto_android";
}
