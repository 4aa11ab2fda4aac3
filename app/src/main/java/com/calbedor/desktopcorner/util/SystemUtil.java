/*
 * Holds manufacturer name constants in mixed case and returns the device maker as the platform
 * reports it; callers do any matching themselves.
 */
package com.calbedor.desktopcorner.util;

import android.os.Build;

/**
 * 系统信息参数
 *
 */
public class SystemUtil
{
    // ZUK
    public final static String MOBILE_FOR_ZUK = "ZUK";
    // 三星
    public final static String MOBILE_FOR_SAMSUNG = "Samsung";
    // 华为
    public final static String MOBILE_FOR_HUAWEI = "huawei";
    // vivo
    public final static String MOBILE_FOR_VIVO = "VIVO";
    // oppo
    public final static String MOBILE_FOR_OPPO = "OPPO";
    // lg
    public final static String MOBILE_FOR_LG = "LG";
    // sony
    public final static String MOBILE_FOR_SONY = "sony";

    /**
     * The private constructor keeps the class static-only, so it cannot be instantiated from
     * outside.
     */
    private SystemUtil()
    {
    }

    /**
     * <p>
     * Description: 获取手机生产厂商
     * </p>
     */
    public static String getMobileManuFacturer()
    {
        // The value is returned without case changes, so matching it against the constants above
        // depends on how the caller compares.
        return Build.MANUFACTURER;
    }
}
