/*
 * Static helpers read device, telephony, network and locale data and turn each into a string; many
 * of them substitute an empty string when a read yields null or fails. DeviceHandle calls the
 * basic readers once to cache a profile. getMerReserved and getDeviceInfo then combine those
 * cached values with a fresh timestamp and an analytics device id into a JSON string, and
 * getMerReserved also adds cell-tower and GPS data. Root detection caches its outcome in a static
 * state field, so the file checks run once per process. The Wi-Fi MAC fallback may switch Wi-Fi on
 * and back off to read the address.
 */
package com.quanora.iloanlib.platform.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.iloanlib.api.Initializer;
import com.tendcloud.tenddata.kpl.TCAgent;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息获取类
 *
 */
@SuppressLint("DefaultLocale")
public class DeviceInfoUtils {

    /**
     * Tri-state cache for isRootSystem: unknown until the first check, then enable or disable for
     * the rest of the process.
     */
    private static final int kSystemRootStateUnknow = -1;
    private static final int kSystemRootStateDisable = 0;
    private static final int kSystemRootStateEnable = 1;

    private static int systemRootState = kSystemRootStateUnknow;

    private static Object ILoanPluginExternalAPIObj;

    /**
     * 获取IMEI号
     * @param context
     * @return String
     */
    public static String getMobileIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, for example on a device without a phone radio; null becomes
        // an empty string so the JSON field stays a string.
        String imei = telephonyManager.getDeviceId();
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取IMSI号
     * @param context
     * @return String
     */
    public static String getMobileIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 设备品牌 (TERMINAL_TYPE)
     *
     * @return String
     */
    public static String getDeviceBand() {
        return Build.BRAND;
    }

    /**
     * 终端型号 (MODEL)
     *
     * @return String
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取操作系统版本
     *
     * @return String
     */
    public static String getDeviceVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context
     * @return String
     */
    public static String getDeviceSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Height comes first, so a display 1080 pixels wide and 1920 tall gives "1920*1080".
        return (screenHeight + "*" + screenWidth);
    }

    public static String getIsRoot() {
        // Checks a single path and caches nothing, unlike isRootSystem.
        File rootFile = new File("/system/bin/su");
        if (rootFile.exists()) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * Android越狱检测
     * @return "Y", 已经root, "N", 未经root
     */
    public static String isRootSystem() {
        String iRootFlag = "N";
        // A cached enable returns Y and a cached disable returns the default N without touching
        // the file system; only the unknown state scans the paths.
        if (systemRootState == kSystemRootStateEnable) {
            iRootFlag = "Y";
        } else {
            if (systemRootState == kSystemRootStateDisable) {
            } else {
                String[] kSuSearchPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
                try {
                    // Stops at the first su found: a hit in /system/xbin/ sets the state to enable
                    // and returns Y without checking the last three paths.
                    for (int i = 0; i < kSuSearchPaths.length; i++) {
                        File f = new File(kSuSearchPaths[i] + "su");
                        if (f != null && f.exists()) {
                            systemRootState = kSystemRootStateEnable;
                            iRootFlag = "Y";
                            break;
                        }
                    }
                } catch (Exception e) {
                }

                // No hit, or an exception partway through the scan, leaves the state unknown, so
                // it is fixed at disable; a su that appears later in the same process is therefore
                // not seen.
                if (systemRootState == kSystemRootStateUnknow) {
                    systemRootState = kSystemRootStateDisable;
                }
            }

        }
        return iRootFlag;
    }

    /**
     * 获取当前时间
     * @return String
     * */
    @SuppressLint("SimpleDateFormat")
    public static String getGmtTime() {
        // Formats local time in the default time zone with 24-hour hours.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 获取当前语言环境
     * @return String
     * */
    public static String getDeviceLan() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取ipv4地址，例如192.168.0.*
     *
     * @return String
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are
            // enumerated. IPv6 addresses are skipped, and if none is found or a SocketException
            // occurs the result is empty.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            PALog.e("ipv4", ex.toString());
        }

        return "";
    }

    /**
     * 本机Mac地址
     */
    public static String getLocalMacAddressFromIp(Context context) {
        String mac_s = "";
        try {
            byte[] mac;
            // Looks up the interface that owns the address from getLocalIpAddress. Any failure
            // along the chain, including a null interface or a null hardware address, is caught
            // and leaves the empty string.
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {

        }
        return mac_s;
    }

    public static String byte2hex(byte[] b) // 二进制转字符串
    {
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
            // Masking with 0xFF turns negative bytes positive, and single digits are padded, so
            // the bytes 0x0A and -1 give "0aff": lower case, no separators, two characters per
            // byte.
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    /**
     * int to ip
     *
     * @param i
     * @return
     */
    public static String intToIp(int i) {
        // Reads the high byte first, so 0xC0A80001 gives 192.168.0.1.
        return (i >> 24 & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF)
                + "." + (i & 0xFF);
    }

    /**
     * 获取WIFI的MAC
     * @param context
     * @return
     */
    public static String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        if (mac != null) {
            // Strips colons and upper-cases, so aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF; a null MAC
            // becomes an empty string.
            mac = mac.replaceAll(":", "").trim().toUpperCase();
        } else {
            mac = "";
        }
        return mac;
    }

    /**
     * 通过WIFI信息返回MAC地址
     */
    private static String tryGetMAC(WifiManager manager) {

        WifiInfo wifiInfo = manager.getConnectionInfo();
        String mac = null;

        // Returns null rather than empty when there is no connection info or MAC; the caller's
        // TextUtils.isEmpty treats both the same.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            mac = wifiInfo.getMacAddress();

            mac = mac.replaceAll(":", "").trim().toUpperCase();

        }
        return mac;
    }

    /**
     * 获取Mac，取不到时临时打开Wifi再尝试获取
     *
     * @param context
     * @return String
     */
    public static String getWifiMacTryOpenWifi(Context context) {

        String mac = getWifiMac(context);
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // isOkWifi is true only if this call switched Wi-Fi on, so Wi-Fi is switched back off only
        // in that case and a setting the user chose is left as found.
        boolean isOkWifi = tryOpenMAC(wifiManager);

        int internal = 3;
        // Three attempts, with a 100 ms sleep before the second and third, so the calling thread
        // can block for about 200 ms plus the read time.
        for (int index = 0; index < internal; index += 1) {
            if (index != 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mac = tryGetMAC(wifiManager);

            if (!TextUtils.isEmpty(mac)) {
                break;
            }
        }

        if (isOkWifi) {
            tryCloseMAC(wifiManager);
        }

        return mac;
    }

    /**
     * 尝试打开Wifi
     *
     * @return 是否由此处打开了 Wifi
     */
    private static boolean tryOpenMAC(final WifiManager manager) {
        boolean isOkWifi = false;
        int state = manager.getWifiState();
        // Enabling counts as on, so a Wi-Fi radio that is already coming up is not claimed and
        // later switched off by this code.
        if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {

        } else {
            manager.setWifiEnabled(true);
            isOkWifi = true;
        }
        return isOkWifi;
    }

    /**
     * 关闭 Wifi
     */
    private static void tryCloseMAC(final WifiManager manager) {
        manager.setWifiEnabled(false);
    }

    /**
     * wifi获取ip地址
     * @param context
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        int i = info.getIpAddress();

        String ip = intToIp(i);
        return ip;
    }

    /**
     * 通过系统上下文来获取电话号码（单卡手机号码的获取）
     *
     * @param context
     * @return
     */
    public static String getDeviceMobileNum(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever the SIM reports, which may be null or empty; no substitution is made
        // here.
        String tel = telephonyManager.getLine1Number();

        return tel;
    }

    /**
     * 获取当前基站信息(需要权限 android.permission.ACCESS_COARSE_LOCATION)
     *
     * @return String
     */
    public static String getGSMCellLocationInfo() {
        String result = "";
        try {
            TelephonyManager manager = (TelephonyManager) AppGlobal.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            String operator = manager.getNetworkOperator();
            if (!TextUtils.isEmpty(operator)) {
                // The operator string is the MCC followed by the MNC: the first three digits are
                // the MCC and the remaining two or three are the MNC, so "31026" gives mcc 310 and
                // mnc 26.
                int mcc = Integer.parseInt(operator.substring(0, 3));
                int mnc = Integer.parseInt(operator.substring(3));

                int lac = -1;
                int cellid = -1;
                CellLocation cellLocation = manager.getCellLocation();
                // For CDMA, the network id goes into lac and the base station id into cellid. A
                // null cell location falls into the GSM branch, and the resulting exception, like
                // a non-numeric operator, is caught and leaves the empty result.
                if (cellLocation instanceof CdmaCellLocation) {
                    // CDMA 设备改用 CDMA 接口读取基站信息
                    CdmaCellLocation location1 = (CdmaCellLocation) cellLocation;
                    lac = location1.getNetworkId();
                    cellid = location1.getBaseStationId();
                } else {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    lac = location.getLac();
                    cellid = location.getCid();
                }

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("mcc", mcc);
                jsonObj.put("mnc", mnc);
                jsonObj.put("lac", lac);
                jsonObj.put("cellid", cellid);
                result = jsonObj.toString();
            } else {
                result = "";
            }

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 判断是否模拟器
     * @return
     */
    public static String isEmulator() {
        // Matches only the exact model names sdk and google_sdk.
        if ("sdk".equals(Build.MODEL) || "google_sdk".equals(Build.MODEL)) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * 获取同盾设备信息
     *
     * @param context
     * @return
     */
    public static String getTDbackInfo(Context context) {
        String deviceInfo = "";
        try {
            // A thrown error shows a short failure toast, and a null return is also turned into an
            // empty string, so the caller never gets null.
            deviceInfo = Initializer.getInstance().getTDDeviceInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "获取同盾信息失败", 0);
        }

        if (deviceInfo == null) {
            deviceInfo = "";
        }

        return deviceInfo;
    }

    /**
     * 上送信息参数整合
     */
    public static String getMerReserved(Context context) {
        String merReservedInfo = "";

        // Most fields come from the cached DeviceHandle, which is built on first use; the
        // timestamp, analytics id, cell info and GPS are read fresh on each call.
        String imei = DeviceHandle.getInstance().getImei();
        String imsi = DeviceHandle.getInstance().getImsi();
        String localMac = DeviceHandle.getInstance().getLocalMac();
        String deviceBand = DeviceHandle.getInstance().getDeviceBand();
        String deviceModel = DeviceHandle.getInstance().getDeviceModel();
        String deviceSize = DeviceHandle.getInstance().getDeviceSize();
        String deviceRand = TCAgent.getDeviceId(context);
        String isRoot = DeviceHandle.getInstance().getIsRoot();
        String gmtTime = getGmtTime();
        String OsVer = DeviceHandle.getInstance().getOsVer();
        String deviceLan = DeviceHandle.getInstance().getDeviceLan();
        String wifiMac = DeviceHandle.getInstance().getWifiMac();

        String baseSiteInfo = getGSMCellLocationInfo();
        // Longitude comes first, then latitude, joined by a comma.
        String gps = LoginManager.getInstance().getLng() + "," +
                LoginManager.getInstance().getLat();

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("imei", imei);
            jsonObj.put("imsi", imsi);
            jsonObj.put("localMac", localMac);
            jsonObj.put("deviceBand", deviceBand);
            jsonObj.put("deviceModel", deviceModel);
            jsonObj.put("deviceSize", deviceSize);
            jsonObj.put("deviceRand", deviceRand);
            jsonObj.put("isRoot", isRoot);
            jsonObj.put("gmtTime", gmtTime);
            jsonObj.put("osVer", OsVer);
            jsonObj.put("deviceLan", deviceLan);
            jsonObj.put("baseSiteInfo", baseSiteInfo);
            jsonObj.put("wifiMac", wifiMac);
            jsonObj.put("gps", gps);
            // A JSONException leaves the empty string rather than a partial object.
            merReservedInfo = jsonObj.toString();
        } catch (JSONException e) {
        }

        return merReservedInfo;
    }

    /**
     * 简化版设备信息获取
     */
    public static String getDeviceInfo(Context context) {
        // Same fields as getMerReserved, without baseSiteInfo and gps.
        String imei = DeviceHandle.getInstance().getImei();
        String imsi = DeviceHandle.getInstance().getImsi();
        String localMac = DeviceHandle.getInstance().getLocalMac();
        String deviceBand = DeviceHandle.getInstance().getDeviceBand();
        String deviceModel = DeviceHandle.getInstance().getDeviceModel();
        String deviceSize = DeviceHandle.getInstance().getDeviceSize();
        String deviceRand = TCAgent.getDeviceId(context);
        String isRoot = DeviceHandle.getInstance().getIsRoot();
        String gmtTime = getGmtTime();
        String OsVer = DeviceHandle.getInstance().getOsVer();
        String deviceLan = DeviceHandle.getInstance().getDeviceLan();
        String wifiMac = DeviceHandle.getInstance().getWifiMac();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("imei", imei);
            jsonObj.put("imsi", imsi);
            jsonObj.put("localMac", localMac);
            jsonObj.put("deviceBand", deviceBand);
            jsonObj.put("deviceModel", deviceModel);
            jsonObj.put("deviceSize", deviceSize);
            jsonObj.put("deviceRand", deviceRand);
            jsonObj.put("isRoot", isRoot);
            jsonObj.put("gmtTime", gmtTime);
            jsonObj.put("osVer", OsVer);
            jsonObj.put("deviceLan", deviceLan);
            jsonObj.put("wifiMac", wifiMac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * 获取网络类型（2G,3G,4g,wifi。。。。）
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        String retMsg = "";

        ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMan.getActiveNetworkInfo();
        // No active network, or one that is not available or not connected, reports "other", the
        // same label as an unrecognised transport.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    retMsg = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile subtypes map to generation labels: HSPAP gives cellular-3G, LTE gives
                    // cellular-4G, and any subtype not listed gives cellular-other.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            retMsg = "cellular-2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            retMsg = "cellular-3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            retMsg = "cellular-4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            retMsg = "cellular-other";
                            break;
                    }
                    break;
                default:
                    retMsg = "other";
                    break;
            }
        } else {
            retMsg = "other";
        }
        return retMsg;
    }

}
