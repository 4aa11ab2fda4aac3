package com.miravex.autohome.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.miravex.autohome.MyApplication;

/**
 * 设备与网络信息：与 com.calbedor.mainlib.common.util.DeviceHelper 是同一个类，这里沿用本包的名字，
 * 另加 MAC 地址与按 context 取网络类型
 */
public class PhoneHelper extends com.calbedor.mainlib.common.util.DeviceHelper {

    /**
     * wifi 的 MAC 地址；取不到时为空串
     */
    public static String getMACAddress() {
        try {
            WifiManager wifi = (WifiManager) MyApplication.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网络类型：wifi、4g、3g、2g 或 unknow
     */
    public static String getNetType(Context context) {
        return getNetWorkMode();
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
