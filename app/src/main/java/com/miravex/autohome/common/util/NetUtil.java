package com.miravex.autohome.common.util;

import android.net.Uri;

import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.net.InetAddress;
import java.util.List;

/**
 * 网络状态：与 com.calbedor.mainlib.utils.NetUtil 是同一个类，这里沿用本包的名字，
 * 另加本机 ip 与域名解析
 */
public class NetUtil extends com.calbedor.mainlib.utils.NetUtil {

    /**
     * 本机的 IPv4 地址，没有时为空串
     */
    public static String getHostIp() {
        return getLocalIPAddresses();
    }

    /**
     * url 中的域名；不是合法 url 时为 null
     */
    public static String getDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * 域名解析出的 ip；解析失败时为 null
     */
    public static String getIP(String domain) {
        if (domain == null) {
            return null;
        }
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether url may be loaded: true without a white list, else when its host is a listed domain
     * or under one.
     */
    public static boolean isWhitelistFiltering(String url) {
        BlackWhitleListEntity entity = AHBaseApplication.getInstance().getmBlackWhiteEntity();
        List<String> whiteList = entity == null ? null : entity.getWhitleList();
        if (whiteList == null) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String white : whiteList) {
            String domain = white == null ? "" : white.toLowerCase();
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
