/*
 * Applies night mode at startup when the plugin skin layer reports it; otherwise the current mode
 * is left unchanged.
 */
package com.calbedor.mainlib.common.skin;

import android.content.Context;

import com.calbedor.framework.core.PluginSkinHelper;
import com.calbedor.mainlib.common.util.ResUtil;

public class SkinHelper {

    /**
     * 初始化夜间模式
     *
     * @param context
     */
    public static void initSkinMode(Context context) {
        if (PluginSkinHelper.isNightMode(context)) {
            ResUtil.setNightMode(context, 1);
        }
    }
}
