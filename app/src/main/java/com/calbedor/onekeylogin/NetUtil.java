package com.calbedor.onekeylogin;

import com.calbedor.commontools.android.NetUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.net.dns.util.IpUtil;

/**
 * The network state and address the one-key login needs.
 */
public class NetUtil {

    public static boolean CheckNetState() {
        return NetUtils.isNetAvailable(PluginContext.getInstance().getContext());
    }

    public static String getHostIp() {
        return IpUtil.getLocalIPAddress();
    }
}
