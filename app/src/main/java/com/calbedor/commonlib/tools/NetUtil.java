package com.calbedor.commonlib.tools;

import android.content.Context;

import com.calbedor.commontools.android.NetUtils;

/**
 * 网络状态
 */
public class NetUtil {

    public static boolean CheckNetState(Context context) {
        return NetUtils.isNetAvailable(context);
    }
}
