/*
 * Reads network, telephony and device-identity details through system services obtained from the
 * application context and returns them as plain strings, ints or booleans. getNetWorkMode
 * classifies the connection by checking Wi-Fi first, then matching the active network's subtype
 * against the 3G, LTE and 2G lists in the methods below. The IMSI is cached in static fields with
 * a one-hour refresh window. Only process type 1 reads it from TelephonyManager and persists it
 * under "imsi-c"; every other process reads that stored copy. The remaining helpers read
 * /proc/cpuinfo, Wi-Fi MAC and IP data, and a UUID kept in private preferences.
 */
package com.calbedor.mainlib.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.mainlib.utils.NetUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

/**
 * 获取设备相关信息的工具
 */
public class DeviceHelper {
    // 偏好设置文件
    public static final String PREF_UNIQUE_ID = "pref_unique_id";
    private static String mDeviceToken;

    /**
     * Returns null when no network is active; the 2G and 3G checks rely on that null to answer
     * false.
     */
    private static NetworkInfo getNetworkInfo()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)AHBaseApplication.getContext().getApplicationContext().getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo;
    }

    public static TelephonyManager getTelephonyManager(){
        TelephonyManager tm = (TelephonyManager) AHBaseApplication.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm;
    }

    public static final String NETTYPE_WIFI = "wifi";
    public static final String NETTYPE_3G = "3g";
    public static final String NETTYPE_2G = "2g";
    public static final String NETTYPE_UNKNOWN = "unknow";
    public static final String NETTYPE_4G = "4g";

    /**
     * Wi-Fi is tested first, so a Wi-Fi connection never reports a cellular type. The 3G, LTE and
     * 2G subtype sets do not overlap, so their order does not change the result. A cellular
     * subtype outside all three lists falls through to NETTYPE_UNKNOWN.
     */
    public static String getNetWorkMode(){
        if(NetUtil.isWifi()){
            return NETTYPE_WIFI;
        }else if(isNetWorkType3G()){
            return NETTYPE_3G;
        } else if (isNetWorkType4G()){
            return NETTYPE_4G;
        }else if(isNetWorkType2G()){
            return NETTYPE_2G;
        }else{
            return NETTYPE_UNKNOWN;
        }
    }

    /**
     * True only for an available active network whose subtype is LTE. It fetches the active
     * network inline but applies the same null and availability guard as getNetworkInfo's callers.
     */
    public static boolean isNetWorkType4G()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)AHBaseApplication.getContext().getApplicationContext().getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isAvailable()) &&
                (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE);
    }

    /**
     * 网络连接是否是2g
     * @return 默认false，是返回true
     */
    public static boolean isNetWorkType2G()
    {
        NetworkInfo networkInfo = getNetworkInfo();
        // A null or unavailable active network skips the switch and yields false.
        if ((networkInfo != null) && (networkInfo.isAvailable()))
        {
            int subtype = networkInfo.getSubtype();
            // There is no default branch; any subtype not listed here, including LTE, reaches the
            // final return false.
            switch (subtype)
            {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return true;
            }
        }
        return false;
    }

    /**
     * 网络连接是否是3g
     * @return 默认false，是返回true
     */
    public static boolean isNetWorkType3G()
    {
        NetworkInfo networkInfo = getNetworkInfo();
        // Same guard as the 2G check: no active network or an unavailable one gives false.
        if ((networkInfo != null) && (networkInfo.isAvailable()))
        {
            int subtype = networkInfo.getSubtype();
            switch (subtype)
            {
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
            }
        }
        return false;
    }

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private static final long MAX_TIME_REFRESH_IMSI = 1000 * 60 * 60;
    /**
     * The cached IMSI shared by every caller. lastRefreshImsi starts at 0, so the first getIMSI
     * call always finds the cache stale.
     */
    private static String IMSI;
    private static long lastRefreshImsi = 0;

    /**
     * 运营商，中国移动 7012<br>
     * 运营商，中国联通 70123<br>
     * 运营商，中国电信 70121<br>
     * wifi 返回 0，其他返回 -1
     * 
     * @return
     */
    public static int getNetProvider() {
        // -1 is what callers get when there is no active network, when the IMSI matches no prefix
        // group, or when any exception is thrown.
        int ret = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager) AHBaseApplication.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (cm == null || info == null) {
                return ret;
            }
            // The Wi-Fi test runs before the IMSI lookup, so a Wi-Fi connection returns 0 without
            // touching telephony.
            if ("WIFI".equals(info.getTypeName())) {
                return 0;
            }
            // getIMSI never returns null, so the isEmpty check is enough to skip the prefix tests
            // when no IMSI is known.
            String operator = getIMSI();
            if (!TextUtils.isEmpty(operator)) {
                // The groups are checked in order with startsWith and the first match wins. For
                // example, an IMSI beginning "46001" fails the first group and sets 70123.
                if (operator.startsWith("46000") || operator.startsWith("46002")
                        || operator.startsWith("46004") || operator.startsWith("46007")
                        || operator.startsWith("46008")) {
                    ret = 7012;
                }
                else if (operator.startsWith("46001") || operator.startsWith("46006")
                        || operator.startsWith("46009")) {
                    ret = 70123;
                }
                else if (operator.startsWith("46003") || operator.startsWith("46005")
                        || operator.startsWith("46011")) {
                    ret = 70121;
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /*
     * 获取到当前apk的imsi 可能为””, 为空的这部分数据不做处理
     */
    @SuppressLint("MissingPermission")
    public static String getIMSI() {
        // Refreshes when the cache is older than an hour or is empty. An empty IMSI therefore
        // retries on every call. A value refreshed at time t is reused until t + 3,600,001 ms.
        if (System.currentTimeMillis() - lastRefreshImsi > MAX_TIME_REFRESH_IMSI || TextUtils.isEmpty(IMSI)) {
            // Only process type 1 queries the system. Other processes depend on it having
            // persisted "imsi-c" first.
            if (1 == ColdStartupUtil.getProcessType(AHBaseApplication.getContext())) {
                try {
                    // Below API 23 the permission is granted at install; from API 23 it is checked
                    // at runtime, and without it the cache is left untouched.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || AHBaseApplication.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) AHBaseApplication.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // getSubscriberId may give null, which is stored as is; the final return
                        // turns it into "".
                        IMSI = tm.getSubscriberId();
                        // Only this branch updates the timestamp. In other processes it stays 0,
                        // so they re-read the preference on every call.
                        lastRefreshImsi = System.currentTimeMillis();
                        // Persisted so other process types can pick up the value from shared
                        // preferences.
                        SpHelper.commitString("imsi-c", IMSI);
                        if (LogUtils.isDebug) {
                            LogUtils.d("save IMSI:" + IMSI + ", progress:" + ColdStartupUtil.getProcessName(AHBaseApplication.getContext()));
                        }
                    }
                }
                catch (SecurityException e) {
                    // do nothing
                }
            }
            else {
                // Falls back to the current in-memory value when the preference is absent.
                IMSI = SpHelper.getString("imsi-c", IMSI);
                if (LogUtils.isDebug) {
                    LogUtils.d("get IMSI from cache:" + IMSI + ", progress:" + ColdStartupUtil.getProcessName(AHBaseApplication.getContext()));
                }
            }
        }
        // Normalises null to "" so callers can use the result without a null check.
        return TextUtils.isEmpty(IMSI) ? "" : IMSI;
    }


    /**
     * 获取 设备唯一标识码，统计sdk
     *
     * @return
     */
    @Deprecated
    public static String getIMEI() {
        return UmsAnalytics.getDeviceID();
    }

    /**
     * 获取 设备唯一标识码
     */
    public static String getPushSettingDeviceID(String uid) {
        // Combines the given uid with the analytics device ID through GexinConfigData.
        return GexinConfigData.getDeviceIds(uid, getIMEI());
    }

    /**
     * 获取一个 UiD， 不会在每次app 重启时变化
     *  每次不会变化（除非清除data数据，或则卸载等）
     *
     * @return
     */
    public static String getUniqueId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueID = sharedPreferences.getString(PREF_UNIQUE_ID, null);

        // A new ID is created only when none is stored. After that, every call returns the same
        // stored value until app data is cleared.
        if (uniqueID == null) {
            // Dashes become underscores, so the 36-character UUID text keeps its length, for
            // example "xxxxxxxx_xxxx_...".
            uniqueID = UUID.randomUUID().toString().replace('-', '_');
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            // commit writes synchronously, so the ID is on disk before this method returns it.
            editor.commit();
        }
        return uniqueID;
    }
    /**
     * 操作系统版本
     * */
    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     * */
    public static String getDeviceMode() {
        return android.os.Build.MODEL;
    }

    /**
     * 判断是否超过api11
     * */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * 获取CPU序列号 16位 失败则统一返回： 0000000000000000
     * */
    public static String getCPUSerial() {
        // This 16-zero default is returned on IOException or when no line containing "Serial"
        // appears within the first 99 lines.
        String ret = "0000000000000000";
        java.lang.Process process = null;
        try {
            // 获取CPU序列号
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            int count = 0;
            // Reads at most 99 lines; the null check also stops at end of output.
            while (count < 99) {// 匹配最大99行
                String keyString = "Serial";
                String str = input.readLine();
                if (str == null) {
                    break;
                }
                // Matches the first line containing "Serial" anywhere in it.
                int keyIndex = str.indexOf(keyString);
                // 如果找到关键字Serial
                if (keyIndex > -1) {
                    // 取出第一个“:”冒号之后的序列号
                    ret = str.substring(str.indexOf(":") + 1).trim();
                    break;
                }
                count++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Destroyed in finally so the cat process ends even when reading fails or stops
                // early.
                process.destroy();
            }
        }
        return ret;
    }

    /**
     * 手机是否联网
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager mConnectivity = (ConnectivityManager)AHBaseApplication.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity == null) {
            return false;
        }
        // Returns true at the first network in the CONNECTED state, whatever its type, and prints
        // each entry's state and type name to stdout along the way.
        NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                System.out.println(i + "===状态===" + info[i].getState());
                System.out.println(i + "===类型===" + info[i].getTypeName());
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取wifi的MAC地址；取不到或格式不对时返回""
     */
    public static String getMACAddress() {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) AHBaseApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // Both the info object and its MAC string are null-checked before trimming; any
            // exception leaves macAddress as "".
            if (info != null && info.getMacAddress() != null) {
                macAddress = info.getMacAddress().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Accepts exactly six two-hex-digit groups separated by ':' or '-', such as
        // "02:00:00:00:00:00". Anything else, including "", becomes "".
        if (!macAddress.matches("^([0-9a-fA-F]{2})([:-][0-9a-fA-F]{2}){5}$")) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 获取当前ip地址
     *
     * @return
     */
    public static String getIpAdress() {
        // When any network is connected, the address is taken from WifiManager's connection info;
        // when none is connected, the result is "".
        if (isNetworkAvailable()) {
            WifiManager wifiManager = (WifiManager)AHBaseApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            return int2Ip(wifiinfo.getIpAddress());
        } else {
            return "";
        }
    }

    /**
     * 将获取的int转为真实IP地址,参考换成下面更简单的方式 return
     * (i & 0xFF)+ "." +((i >> 8 ) & 0xFF)+ "." +((i >> 16 ) & 0xFF)+ "." + (i >> 24 & 0xFF)；
     *
     * @param ipInt
     * @return
     */
    private static String int2Ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
    /**
     * Maps a TelephonyManager network-type constant to its constant name; any value not listed
     * gives "".
     */
    public static String getNetWorkName(int networkType) {
        String str = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                str = "NETWORK_TYPE_1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                str = "NETWORK_TYPE_CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                str = "NETWORK_TYPE_EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                str = "NETWORK_TYPE_EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                str = "NETWORK_TYPE_EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                str = "NETWORK_TYPE_EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                str = "NETWORK_TYPE_EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                str = "NETWORK_TYPE_GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                str = "NETWORK_TYPE_HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                str = "NETWORK_TYPE_HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                str = "NETWORK_TYPE_HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                str = "NETWORK_TYPE_HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                str = "NETWORK_TYPE_IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                str = "NETWORK_TYPE_LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                str = "NETWORK_TYPE_UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                str = "NETWORK_TYPE_UNKNOWN";
                break;
            default:
                str = "";
                break;
        }
        return str;


    }
}
