package com.calbedor.mainlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * The player's network checks, with forms that read the application's context.
 */
public class NetUtil extends com.calbedor.common.player.utils.NetUtil {

    public static boolean CheckNetState() {
        return CheckNetState(AHBaseApplication.getContext());
    }

    public static boolean isWifi() {
        return isWifi(AHBaseApplication.getContext());
    }

    public static boolean isMobile() {
        return isMobile(AHBaseApplication.getContext());
    }

    /**
     * 网络类型：NETWORK_TYPE_WIFI、NETWORK_TYPE_4G、NETWORK_TYPE_3G、NETWORK_TYPE_2G、
     * NETWORK_TYPE_UNKNOWN，没有网络时为 NETWORK_TYPE_UNCONNECTED
     */
    public static String getNetworkType(Context context) {
        String type = com.calbedor.common.player.utils.NetUtil.getNetworkType(context);
        if (TextUtils.isEmpty(type)) {
            return "NETWORK_TYPE_UNCONNECTED";
        }
        return "NETWORK_TYPE_" + type.toUpperCase(Locale.US);
    }

    /**
     * 本机的IPv4地址（回环地址除外），没有时为空串
     */
    public static String getLocalIPAddresses() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }
}
