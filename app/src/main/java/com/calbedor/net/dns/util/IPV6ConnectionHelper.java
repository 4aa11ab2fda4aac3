/*
 * Decides whether the device can reach an IPv6 host. It first needs a non-loopback IPv6 address on
 * some local interface. It then resolves the configured check host through QueryManager's IPv6
 * query. If the first answer is an IPv6 literal, it tries a TCP connect to port 80 with a 200 ms
 * timeout. The resolved address and the result go to the DNSManager callback when one is
 * registered, and the result is returned. A local address of "" (sensitive content disabled) or
 * null (none found) both count as no IPv6.
 */
package com.calbedor.net.dns.util;

import android.text.TextUtils;

import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.query.QueryManager;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

public class IPV6ConnectionHelper {
    public static final int IPV6_STATE_UNKNOWN = 0;

    public static final int IPV6_STATE_SUCCESS = 1;

    public static final int IPV6_STATE_ING = 2;

    public static final int UI_STATE_FAIL = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Ipv6ConnectionState {

    }

    /**
     * 获取当前上报ip:端口，如果本地ipv6 null，判定为无ipv6地址
     */
    public boolean checkIpv6Connection() {
        // Remains "" when there is no local IPv6, no check host, or the lookup fails, and that
        // empty string is still passed to the callback.
        String hostAddress = "";

        boolean isCanConnecIpv6 = false;

        if (TextUtils.isEmpty(getLocalIpV6())) {
            LogUtil.d("DNSManager->IPV6ConnectionHelper", "getLocalIpV6: null");
        } else if (!TextUtils.isEmpty(DNSConfigs.getCheckIpv6Host())) {
            try {
                // Any failure here, such as an empty IP list or an unresolvable literal, falls to
                // the broad catch and leaves the result false.
                InetAddress inetAddress = InetAddress
                        .getByName(QueryManager.getInstance()
                                .queryIPV6IP(DNSConfigs.getCheckIpv6Host())
                                .getIps().get(0).getIP());
                hostAddress = inetAddress.getHostAddress();
                LogUtil.d("DNSManager->IPV6ConnectionHelper",
                        "inetAddress.getHostAddress():" + hostAddress);
                // 仅当解析结果为ipv6地址时才尝试连接
                if (IpUtil.isIPv6Address(hostAddress)) {
                    isCanConnecIpv6 = isConnect(hostAddress, 80);
                }
            } catch (Exception e) {
                LogUtil.e("DNSManager->IPV6ConnectionHelper", null, e);
            }
        }

        // Reached on every path, so the callback also hears about failures and skipped checks.
        if (DNSManager.getInstance().getDNSManagerCallback() != null) {
            DNSManager.getInstance().getDNSManagerCallback()
                    .onCheckIpv6Connection(hostAddress, isCanConnecIpv6);
        }
        LogUtil.d("DNSManager->IPV6ConnectionHelper",
                "checkIpv6Connection:" + isCanConnecIpv6);
        return isCanConnecIpv6;
    }

    /**
     * 获取本机 ipv6地址
     *
     * @return 本机 ipv6地址
     */
    public static String getLocalIpV6() {
        // Returns "" instead of null so callers treat a disabled read the same as "no address".
        if (!DNSConfigs.isGetSensitiveContent()) {
            return "";
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first match in enumeration order, which may be a link-local
                    // address. For Inet6Address, getHostAddress can include a "%scope" suffix.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.e("IP getLocalIpV6", ex.toString());
        }
        // null means no non-loopback IPv6 address was found or enumeration threw.
        return null;
    }

    private boolean isConnect(String ip, int port) {
        int connectionTime = 200;//ms
        // A port of 0 is mapped to 80.
        port = port == 0 ? 80 : port;
        boolean isConnect = false;
        Socket socket = new Socket();
        try {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
            // Throws on timeout or refusal, which leaves isConnect false. The finally block closes
            // the socket on both outcomes.
            socket.connect(inetSocketAddress, connectionTime);
            isConnect = socket.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isConnect;
    }
}
