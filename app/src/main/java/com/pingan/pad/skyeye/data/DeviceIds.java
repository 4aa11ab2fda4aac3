/*
 * Builds and caches device identifiers and a '|'-separated device summary string. getDeviceId and
 * getAlternateId first read values stored through IdStore under keys from getTcookieKey. Only when
 * those are missing do they derive a new ID through getFallbackId. That method tries an OAID hash,
 * then an SDK-dependent mix of IMEI, MAC, serial and tdid, then a hash of build and hardware
 * details, and last a random UUID. Results are cached in static fields, so each value is computed
 * once per process unless the first attempt left it null or empty.
 */
package com.pingan.pad.skyeye.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class DeviceIds {
    /**
     * Cache for getLegacyDeviceId; it stays null after a failed attempt, so the next call retries.
     */
    private static String legacyDeviceId;
    /**
     * Cache for getDeviceId, written only inside that synchronized method; null means not yet
     * resolved or the last attempt threw early.
     */
    static volatile String deviceId;

    /**
     * Created lazily by getImei through initTelephonyManager, or earlier if a caller invokes that
     * method directly.
     */
    static TelephonyManager telephonyManager;

    public static String getImei(Context context, int slot) {
        String imei = null;
        try {
            // From SDK 29 on this returns null without touching telephony APIs, so callers must
            // handle a missing IMEI.
            if (StringUtils2.isSdkAtLeast(29)) {
                return null;
            }
            // On SDK 23+ a missing runtime grant returns null before any telephony call.
            if (StringUtils2.isSdkAtLeast(23) && context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            if (StringUtils2.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                if (telephonyManager == null) {
                    initTelephonyManager(context);
                }
                // The slot lookup comes first; when it is empty, the JSON array from
                // TelephonyHelper is indexed by the same slot. A slot at or beyond the array
                // length leaves imei empty, and a negative slot throws inside and ends as null
                // through the catch.
                imei = TelephonyHelper.getImeiFromManager(telephonyManager, slot);
                if (StringUtils2.isEmpty(imei)) {
                    JSONArray imeiArray = TelephonyHelper.getImeiArray(context);
                    if (imeiArray != null && slot < imeiArray.length()) {
                        imei = imeiArray.getJSONObject(slot).getString("imei");
                    }
                }
                return imei;
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        // Reached when hasPermission denies the permission or any step threw.
        return null;
    }

    /**
     * Cache for getTdid; null until a call completes without throwing.
     */
    static String tdid;

    /**
     * Returns the IdStore key for the main ID or, with alternate set, the same key with a _new
     * suffix, so getDeviceId and getAlternateId keep separate stored values.
     */
    private static String getTcookieKey(Context context, boolean alternate) {
        String key = null;
        try {
            key = alternate ? ".tcookieid_SkyEye" + "_new" : ".tcookieid_SkyEye";
        } catch (Throwable t) {
            key = ".tcookieid_" + getTdid(context);
        }
        return key;
    }

    public static void initTelephonyManager(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * An ID counts as invalid when it is empty or equals one fixed value; an invalid stored ID
     * makes getDeviceId derive a new one.
     */
    private static boolean isInvalidId(String id) {
        if (StringUtils2.isEmpty(id)) {
            return true;
        }
        if ("99f89c84a559f573636a47ff8daed0d33".equals(id)) {
            return true;
        }
        return false;
    }

    /**
     * The value stored under the main key wins. If it is invalid, an emulator also tries IdStore's
     * common value, and only then is a new ID derived by getFallbackId. Whatever is chosen is
     * written back under the main key, so later launches read it directly. If a step throws, the
     * error is logged and the field may stay null, so the next call retries.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            try {
                String configKey = getTcookieKey(context, false);
                deviceId = IdStore.getValue(context, configKey, TrackerParams.SP_KEY_UNIQUEID);
                if (isInvalidId(deviceId)) {
                    if (EnvChecker.isEmulator()) {
                        deviceId = IdStore.getCommonValue(context, TrackerParams.SP_KEY_UNIQUEID);
                    }
                    if (isInvalidId(deviceId)) {
                        deviceId = getFallbackId(context);
                    }
                    IdStore.putValue(context, configKey, TrackerParams.SP_KEY_UNIQUEID, deviceId);
                }
            } catch (Throwable t) {
                Logger3.exception(t);
            }
        }
        return deviceId;
    }

    /**
     * Removes '|' and line breaks so a value cannot add fields to the '|'-separated strings built
     * here; a|b, a newline and c become abc. Empty or null input gives an empty string.
     */
    private static String stripSeparators(String input) {
        if (StringUtils2.isEmpty(input)) {
            return "";
        }
        return input.replaceAll("\\|", "").replaceAll("\r|\n|\r\n", "");
    }

    /**
     * Cache for getGeneratedId; an empty value is looked up again on the next call.
     */
    private static String generatedId;

    public static final String getGeneratedId(Context context) {
        if (StringUtils2.isEmpty(generatedId)) {
            // When nothing is stored, a fresh value from OaidProvider is stored, even if it is
            // empty, so the lookup repeats until a non-empty value appears.
            String value = PrefsHelper.getString(context, "tdid", "EUNXVRpUUl5cF1sESA==", "");
            if (StringUtils2.isEmpty(value)) {
                OaidProvider provider = new OaidProvider();
                value = provider.getGoogleOaid(context);
                PrefsHelper.putString(context, "tdid", "EUNXVRpUUl5cF1sESA==", value);
            }
            generatedId = value;
        }
        return generatedId;
    }


    /**
     * Cache for getAlternateId.
     */
    static String cachedUniqueId;

    /**
     * Synchronized lazy lookup: IdStore's common value, or else the imei-mac-tdid hash from
     * getLegacyFallbackId. The derived value is only cached in memory and is not written to
     * IdStore.
     */
    @Deprecated
    public static synchronized String getLegacyDeviceId(Context context) {
        if (legacyDeviceId == null) {
            try {
                legacyDeviceId = IdStore.getCommonValue(context, TrackerParams.SP_KEY_UNIQUEID);
                if (StringUtils2.isEmpty(legacyDeviceId)) {
                    legacyDeviceId = getLegacyFallbackId(context);
                }
            } catch (Throwable t) {
                Logger3.exception(t);
            }
        }
        return legacyDeviceId;
    }

    /**
     * Returns a second ID stored under the alternate key and SP_KEY_UNIQUEID_2; when missing, it
     * is generated by getFallbackId and stored. When it equals the main device ID the result is an
     * empty string, so callers receive it only when it differs. Unlike getDeviceId this method is
     * not synchronized.
     */
    public static String getAlternateId(Context context) {
        if (cachedUniqueId == null) {
            String configKey = getTcookieKey(context, true);
            cachedUniqueId = IdStore.getValue(context, configKey, TrackerParams.SP_KEY_UNIQUEID_2);
            if (StringUtils2.isEmpty(cachedUniqueId)) {
                cachedUniqueId = getFallbackId(context);
                IdStore.putValue(context, configKey, TrackerParams.SP_KEY_UNIQUEID_2, cachedUniqueId);
            }
        }
        if (cachedUniqueId.equals(getDeviceId(context))) {
            return "";
        }
        return cachedUniqueId;
    }

    /**
     * Returns the stored tdid, or on first run derives one from ANDROID_ID and stores it.
     * ANDROID_ID is rejected when empty, shorter than 16 characters, or equal to either of two
     * fixed values; then UUID_ plus a random UUID is used instead. Any throwable returns null and
     * may leave the cache unset.
     */
    public static String getTdid(Context context) {
        try {
            if (tdid == null) {
                tdid = PrefsHelper.getString(context, "tdid", "EUNXVRpUWFNKVlkFH1tXGl5TTg==", "");
                if (StringUtils2.isEmpty(tdid)) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    final String emulatorDefault = "9774d56d682e549c";
                    final String emulatorAlt = "0123456789abcdef";
                    // isEmpty is checked before length(), so a null ANDROID_ID never reaches the
                    // length call.
                    if (emulatorDefault.equals(androidId) || emulatorAlt.equals(androidId)
                            || StringUtils2.isEmpty(androidId) || androidId.length() < 16) {
                        tdid = "UUID_" + UUID.randomUUID().toString();
                    } else {
                        tdid = androidId;
                    }
                    PrefsHelper.putString(context, "tdid", "EUNXVRpUWFNKVlkFH1tXGl5TTg==", tdid);
                }
            }
            return tdid;
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getSimInfo(Context context) {
        return TelephonyHelper.getSimInfo(context);
    }

    public static String getOperatorInfo(Context ctx)  {
        return TelephonyHelper.getOperatorInfo(ctx);
    }


    /**
     * Cache for getMacAddress; it also holds the fallback 02:00:00:00:00:00, so a device with no
     * readable MAC keeps that value for the process.
     */
    private static String cachedMacAddress;

    /**
     * Accepts only six upper-case hex pairs joined by colons; applied after upper-casing on the
     * WifiManager path.
     */
    private static final Pattern macPattern = Pattern.compile("^([0-9A-F]{2}:){5}([0-9A-F]{2})$");
    public static String getMacAddress(Context context) {
        // When StringUtils2.enabled is off, this returns null without reading or caching anything.
        if (!StringUtils2.enabled) {
            return null;
        }
        if (!StringUtils2.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        String mac = null;
        try {
            // SDK 23+ scans network interfaces for wlan0 instead of asking WifiManager; if several
            // match, the last one with a hardware address wins.
            if (StringUtils2.isSdkAtLeast(23)) {
                try {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    if (interfaces != null) {
                        for (NetworkInterface nif : interfaces) {
                            if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                                continue;
                            }
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes == null) {
                                continue;
                            }
                            StringBuilder sb = new StringBuilder();
                            byte[] bytes = macBytes;
                            int length = bytes.length;
                            int i = 0;
                            // Each byte prints as two upper-case hex digits and a colon, and
                            // negative bytes print unsigned: bytes {0x0A, -1} give 0A:FF:, and the
                            // trailing colon is then removed to make 0A:FF.
                            while (i < length) {
                                byte b = bytes[i];
                                sb.append(String.format("%02X:", b));
                                i++;
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            mac = sb.toString().toUpperCase(Locale.CHINA).trim();
                        }
                    }
                } catch (Throwable t) {
                    Logger3.exception(t);
                }
            } else if (StringUtils2.hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiMgr = PackageInfoUtils.getWifiManager(context);
                if (wifiMgr.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        mac = wifiInfo.getMacAddress();
                        if (mac != null) {
                            mac = mac.toUpperCase(Locale.CHINA).trim();
                            if ("00:00:00:00:00:00".equals(mac)) {
                                mac = null;
                            } else if (!macPattern.matcher(mac).matches()) {
                                mac = null;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        // Any missing result becomes 02:00:00:00:00:00, so with the feature enabled callers never
        // get an empty MAC.
        if (StringUtils2.isEmpty(mac)) {
            mac = "02:00:00:00:00:00";
        }

        cachedMacAddress = mac;
        return mac;
    }


    /**
     * Cache for getDeviceInfoString; once built it is never empty, so the string is assembled once
     * per process.
     */
    private static String deviceInfo;

    /**
     * The record starts with 2, then 17 fields in fixed order: MAC, tdid, IMEI slot 0, operator,
     * SIM, device ID, generated ID, serial, IMEI slot 1, OAID, build time, Bluetooth MAC, boot
     * session ID, fingerprint, total RAM, data size and external size. Null values appear as the
     * text null, and reordering shifts every later field.
     */
    public static final String getDeviceInfoString(Context context) {
        if (StringUtils2.isEmpty(deviceInfo)) {
            String screenSpec = "2";
            String mac = getMacAddress(context);
            if (!StringUtils2.isEmpty(mac)) {
                // The MAC becomes a decimal number: colons are removed and the 12 hex digits
                // parsed base 16, so 02:00:00:00:00:00 becomes 2199023255552. A null MAC skips
                // this and is written as null.
                mac = String.valueOf(Long.parseLong(mac.replaceAll(":", ""), 16));
            }
            screenSpec = screenSpec + "|" + mac;

            screenSpec = screenSpec + "|" + getTdid(context);

            screenSpec = screenSpec + "|" + getImei(context, 0);

            screenSpec = screenSpec + "|" + getOperatorInfo(context);

            screenSpec = screenSpec + "|" + getSimInfo(context);

            screenSpec = screenSpec + "|" + getDeviceId(context);

            screenSpec = screenSpec + "|" + getGeneratedId(context);

            screenSpec = screenSpec + "|" + getSerialNumber(context);

            screenSpec = screenSpec + "|" + getImei(context, 1);

            screenSpec = screenSpec + "|" + OaidProvider.getOaid(context);

            screenSpec = screenSpec + "|" + Build.TIME;

            screenSpec = screenSpec + "|" + getBluetoothMac(context);

            screenSpec = screenSpec + "|" + getBootSessionId(context);

            // The fingerprint is stripped so it cannot split into extra fields.
            screenSpec = screenSpec + "|" + stripSeparators(Build.FINGERPRINT);

            // Only total RAM (index 0) is used; storage contributes index 0, the data partition
            // total, and index 2, the external total.
            long[] memInfo = HardwareInfo.getMemoryInfo(context);
            screenSpec = screenSpec + "|" + memInfo[0];

            long[] storageInfo = HardwareInfo.getStorageInfo();
            screenSpec = screenSpec + "|" + storageInfo[0];

            screenSpec = screenSpec + "|" + storageInfo[2];


            deviceInfo = screenSpec;
        }
        return deviceInfo;
    }

    /**
     * Returns null from SDK 29 on. On SDK 26 to 28 Build.getSerial is used when READ_PHONE_STATE
     * is granted, otherwise Build.SERIAL; any exception gives null.
     */
    public static final String getSerialNumber(Context context) {
        try {
            if (StringUtils2.isSdkAtLeast(29)) {
                return null;
            }
            if (StringUtils2.isSdkAtLeast(26)  && StringUtils2.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return Build.getSerial();
            } else if (StringUtils2.isSdkAtLeast(9)) {
                return Build.SERIAL;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    public static String getPrimaryImei(Context context) {
        return getImei(context, 0);
    }

    // The leading digit of the result marks the source the ID was derived from.
    private static String getFallbackId(Context context) {
        String result = null;
        try {
            // The OAID hash is tried first on every SDK. Only when it yields nothing does the SDK
            // level pick the next source: 29+ build details, 26 to 28 IMEI, MAC and serial, older
            // IMEI, MAC and tdid.
            result = getDeviceIdByHash(context);
            if (StringUtils2.isEmpty(result)) {
                if (StringUtils2.isSdkAtLeast(29)) {
                    result = getBuildBasedId(context);
                } else if (StringUtils2.isSdkAtLeast(26)) {
                    result = getSerialBasedId(context);
                } else {
                    result = getMacBasedId(context);
                }
            }
        } catch (Throwable t) {
            // On an exception, the MAC-based ID is reused with its first character replaced by 2,
            // so 3abc becomes 2abc.
            result = "2" + getMacBasedId(context).substring(1);
        }
        return result;
    }

    /**
     * Hashes the OAID with prefix 9; an OAID that is empty or shorter than 16 characters yields
     * null, so the caller moves on.
     */
    private static String getDeviceIdByHash(Context context) {
        String oaid = OaidProvider.getOaid(context);
        if (StringUtils2.isEmpty(oaid) || oaid.length() < 16) {
            return null;
        }
        return "9" + StringUtils2.hashString(oaid);
    }

    /**
     * Joins IMEI, MAC and tdid as imei-mac-tdid and hashes it with prefix 3. Only when all three
     * are missing does it defer to getBuildBasedId. If just some are missing, their text still
     * enters the hash, as in null-02:00:00:00:00:00-UUID_ followed by the random part.
     */
    private static String getMacBasedId(Context context) {
        String imei = getPrimaryImei(context);
        String mac = getMacAddress(context);
        String tdid = getTdid(context);
        boolean missingTdid = false;
        if (StringUtils2.isEmpty(tdid) || "unknown".equalsIgnoreCase(tdid)
                || "9774d56d682e549c".equals(tdid) || "0123456789abcdef".equals(tdid)) {
            missingTdid = true;
        }
        // 02:00:00:00:00:00 is the fallback getMacAddress returns, so it counts as missing, as do
        // an empty or all-zero address.
        boolean missingMac = StringUtils2.isEmpty(mac)
                || "00:00:00:00:00:00".equalsIgnoreCase(mac)
                || "02:00:00:00:00:00".equalsIgnoreCase(mac);
        boolean missingImei = StringUtils2.isEmpty(imei);
        if (missingTdid && missingMac && missingImei) {
            return getBuildBasedId(context);
        }
        String data = imei + "-" + mac + "-" + tdid;
        return "3" + StringUtils2.hashString(data);
    }

    /**
     * Same scheme as getMacBasedId, with the serial in place of tdid and prefix 5; getFallbackId
     * chooses this path only for SDK 26 to 28.
     */
    private static String getSerialBasedId(Context context) {
        String imei = getPrimaryImei(context);
        String mac = getMacAddress(context);
        String serial = getSerialNumber(context);
        boolean missingSerial = false;
        if (StringUtils2.isEmpty(serial)
                || "unknown".equalsIgnoreCase(serial)) {
            missingSerial = true;
        }
        boolean missingMac = StringUtils2.isEmpty(mac)
                || "00:00:00:00:00:00".equalsIgnoreCase(mac)
                || "02:00:00:00:00:00".equalsIgnoreCase(mac);
        boolean missingImei = StringUtils2.isEmpty(imei);
        if (missingSerial && missingMac && missingImei) {
            return getBuildBasedId(context);
        }
        String data = imei + "-" + mac + "-" + serial;

        return "5" + StringUtils2.hashString(data);
    }

    /**
     * Hashes two concatenations of device details separately and joins the hashes after prefix 7.
     * The first covers OS version, model, screen, RAM, storage sizes and fingerprint; the second
     * covers IMSI, network operator, boot session, locale and build time. If either hash is empty
     * or anything throws, a random UUID with prefix 8 is returned instead.
     */
    private static String getBuildBasedId(Context context) {
        try {
            String osVer = HardwareInfo.getOsVersion();
            String model = HardwareInfo.getDeviceModel();
            String screenSpec = HardwareInfo.getScreenSpec(context);
            String fingerprint = stripSeparators(Build.FINGERPRINT);
            long[] memInfo = HardwareInfo.getMemoryInfo(context);
            String totalRam = memInfo[0] + "";
            long[] storageInfo = HardwareInfo.getStorageInfo();
            String userStorage = storageInfo[0] + "";
            String sdStorage = storageInfo[2] + "";
            String content = osVer + model + screenSpec + totalRam + userStorage + sdStorage + fingerprint;
            String imsi = TelephonyHelper.getSubscriberId(context);
            String networkOp = TelephonyHelper.getNetworkOperator(context);
            // The boot session value is wall-clock time minus uptime, so it changes after a reboot
            // or a clock change, and the second hash changes with it.
            String bootId = getBootSessionId(context);
            String country = HardwareInfo.getCountry2();
            String language = HardwareInfo.getLanguage2();
            String buildTime = Build.TIME + "";
            String content2 = imsi + networkOp + bootId + country + language + buildTime;
            String hash1 = StringUtils2.hashStringAlt(content);
            String hash2 = StringUtils2.hashStringAlt(content2);
            if (StringUtils2.isEmpty(hash1) || StringUtils2.isEmpty(hash2)) {
                return "8" + UUID.randomUUID().toString();
            }
            String result = hash1 + hash2;
            return "7" + result;
        } catch (Throwable t) {
            return "8" + UUID.randomUUID().toString();
        }
    }

    /**
     * Returns the adapter address only on SDK 23+ with BLUETOOTH granted and an adapter present;
     * every other case gives an empty string.
     */
    private static String getBluetoothMac(Context context) {
        String btMac = "";
        if (StringUtils2.isSdkAtLeast(23)) {
            if (context.checkSelfPermission(android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    btMac = adapter.getAddress();
                }
            }
        }
        return btMac;
    }

    /**
     * Estimates boot time as current time minus time since boot, prefixed SE_; 1,000,000 ms now
     * and 400,000 ms uptime give SE_600000.
     */
    private static String getBootSessionId(Context context) {
        String bootId = "SE_" + (System.currentTimeMillis() - SystemClock.elapsedRealtime());
        if (bootId.length() == 0) {
            bootId = "SC_" + System.currentTimeMillis();
        }
        return bootId;
    }


    /**
     * Builds the same imei-mac-tdid string as getMacBasedId, but never switches to build details
     * when all parts are missing.
     */
    @Deprecated
    private static String getLegacyFallbackId(Context context) {
        String fid = getPrimaryImei(context) + "-" + getMacAddress(context) + "-" + getTdid(context);
        return "3" + StringUtils2.hashString(fid);
    }
}
