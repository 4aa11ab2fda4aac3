package com.calbedor.business.rnupdate.util;

import android.content.Context;

import com.calbedor.commontools.android.NetUtils;

/**
 * Whether there is a network to update bundles over.
 */
public class NetUtil {

    public static boolean CheckNetState(Context context) {
        return NetUtils.isNetAvailable(context);
    }
}
