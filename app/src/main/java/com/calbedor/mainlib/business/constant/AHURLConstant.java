/*
 * Holds the base address of the support site as a shared string constant.
 */
package com.calbedor.mainlib.business.constant;

public class AHURLConstant {

    public static final String COMMON_URL_BASE_SUPPORT = "https://support.app.example";

}
