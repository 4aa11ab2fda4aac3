package com.calbedor.mainlib.common.manager.window.util;

import android.content.Context;
import android.content.Intent;

/**
 * 各厂商手机打开悬浮窗权限设置页的基类
 */
public class PhoneUtils {

    protected static void gotoSettingActivity(Context context, Intent intent) throws Exception {
        context.startActivity(intent);
    }
}
