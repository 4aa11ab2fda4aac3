package com.calbedor.loginservice.util;

import com.calbedor.net.dns.util.IpUtil;

/**
 * The device's address, sent with login requests.
 */
public class NetUtil {

    public static String getHostIp() {
        return IpUtil.getLocalIPAddress();
    }
}
