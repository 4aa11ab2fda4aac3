package com.calbedor.mainlib.common.manager.window.util;

import com.calbedor.mainlib.common.util.MIUIUtils;

/**
 * 手机系统的判断（悬浮窗权限的设置页因系统而不同）
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        return MIUIUtils.isMIUI();
    }

    public static boolean checkIsVivo() {
        return MIUIUtils.isVivo();
    }
}
