/*
 * Builds the map of text fields sent with a leak report by combining the stored LeakConfig with
 * live device and app readings, and holds that config for other classes such as LeakSpHelper.
 */
package com.calbedor.business.memoryleak.utils;

import android.content.Context;

import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.memoryleak.LeakConfig;
import com.miravex.autohome.logsystem.utils.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

public class LeakConfigUtils {

    private static LeakConfig leakConfig;
    /**
     * Set when the class is loaded, so the usage time in reports counts milliseconds from that
     * moment, not from process start.
     */
    public static long appStartupTime = System.currentTimeMillis(); //应用的启动时间

    public static Map<String, String> getReportMap(Context context) {
        Map<String, String> map = new HashMap<>();
        // Until setLeakConfig has been called, callers get an empty map and the upload carries no
        // text fields.
        if (leakConfig == null) {
            return map;
        }

        PhoneHelper phoneHelper = new PhoneHelper(context, AHDeviceUtils.getDeviceId(context));

        map.put("platform", leakConfig.getPlatform());
        map.put("appid", leakConfig.getAppid());
        map.put("appversion", phoneHelper.getAppVersionName());
        map.put("channel", leakConfig.getChannel());
        map.put("osversion", phoneHelper.getOSVerion());
        map.put("network", phoneHelper.getNetwork());
        map.put("networkprovider", phoneHelper.getNetworkProvider());
        map.put("imei", phoneHelper.getImei());
        map.put("userid", leakConfig.getUserid());
        map.put("provinceid", leakConfig.getProvinceid());
        map.put("cityid", leakConfig.getCityid());

        map.put("devicename", phoneHelper.getDeviceName());
        map.put("memusagerate", String.valueOf(DeviceUtil.getMemUsageRate(context)));
        map.put("cpuusagerate", String.valueOf(DeviceUtil.getCpuUsageRate()));
        // For example, a class loaded at 1000 ms and a report built at 61000 ms gives "60000".
        map.put("appusagetime", String.valueOf((System.currentTimeMillis() - appStartupTime)));
        // Each field reads the clock separately, so these two timestamps may differ by a few
        // milliseconds.
        map.put("leaktime", String.valueOf(System.currentTimeMillis()));
        map.put("reporttime", String.valueOf(System.currentTimeMillis()));

        return map;
    }

    public static LeakConfig getLeakConfig() {
        return LeakConfigUtils.leakConfig;
    }

    public static void setLeakConfig(LeakConfig leakConfig) {
        LeakConfigUtils.leakConfig = leakConfig;
    }
}
