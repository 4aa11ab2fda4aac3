/*
 * Builds and caches identifiers for the device and joins them into one pipe-separated record. Each
 * getter keeps its result in a static field, so later calls skip the lookups. getDeviceId and
 * getSecondaryId first read a stored value through IdStore and write back any newly built one, so
 * the id stays the same across runs. A new id comes from buildDeviceId, which tries an OAID-based
 * id and then picks a hash by API level; the leading digit of the result marks which path produced
 * it.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.Manifest;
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

public class DeviceIdentifier {

    /**
     * Null until getDeviceId resolves it, and only assigned inside that synchronized method; it
     * stays null after a failed lookup, so the next call retries.
     */
    static volatile String deviceId = null;
    static String secondaryId = null;
    static String deviceUuid;
    private static String legacyId;
    private static String macAddress;
    private static String trackingId;
    /**
     * Only uppercase hex matches, which is why the Wi-Fi address is uppercased before the check.
     */
    private static final Pattern macPattern = Pattern
            .compile("^([0-9A-F]{2}:){5}([0-9A-F]{2})$");
    static TelephonyManager telephonyManager;
    private static String deviceInfo;

    /**
     * preferredType is the slot index (0 or 1 in getDeviceInfo). Returns null on API 29+ or
     * without READ_PHONE_STATE, and logs any exception before returning null.
     */
    public static String getImei(Context context, int preferredType) {
        try {
            if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.Q)) {
                return null;
            }
            if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.M)
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            if (!AppUtils2.hasPermission(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            if (telephonyManager == null) {
                initTelephony(context);
            }

            String imei = ConfigFlags.getImei(telephonyManager, preferredType);
            // When the telephony lookup gives nothing, the entry at index preferredType of the
            // phone-status array is used instead.
            if (AppUtils2.isEmpty(imei)) {
                // 回退到phoneStatus的数据
                JSONArray array = ConfigFlags.getPhoneStatus(context);
                // The bounds check skips the fallback for a missing slot; for example, an array of
                // length 1 with preferredType 1 leaves imei empty.
                if (array != null && preferredType < array.length()) {
                    imei = array.getJSONObject(preferredType).getString("imei");
                }
            }
            return imei;
        } catch (Throwable e1) {
            Logger3.logThrowable(e1);
        }
        return null;
    }

    private static String getCookieName(Context context, boolean isNew) {
        String id = "SkyEyeRYM";
        try {
            // Yields ".tcookieid_SkyEyeRYM", or the same name with "_new" for the secondary id, so
            // the two ids are stored under separate names.
            return ".tcookieid_" + id + (isNew ? "_new" : "");
        } catch (Throwable t) {
            return ".tcookieid_" + getDeviceUuid(context);
        }
    }

    private static String sanitize(String str) {
        if (AppUtils2.isEmpty(str)) {
            return "";
        }
        // Removes every '|' and line break so the value cannot add fields or lines to the
        // pipe-separated record built in getDeviceInfo.
        return str.replaceAll("\\|", "").replaceAll("\r|\n|\r\n", "");
    }

    public static void initTelephony(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Lookup order: the stored id under the cookie name, then the legacy store (only when
     * Prefs.isDisabled() is true), then a freshly built id. Any exception is logged and whatever
     * deviceId holds at that point is returned.
     */
    public synchronized static String getDeviceId(Context context) {
        if (deviceId == null) {
            try {
                String cookieName = getCookieName(context, false);
                deviceId = com.pingan.pad.skyeye.data.deviceid.IdStore.readId(context, cookieName,
                        ConfigStore.deviceIdKey);
                if (AppUtils2.isEmpty(deviceId)) {
                    if (Prefs.isDisabled()) {
                        deviceId = com.pingan.pad.skyeye.data.deviceid.IdStore.readLegacyId(context, ConfigStore.deviceIdKey);
                    }
                    if (AppUtils2.isEmpty(deviceId)) {
                        deviceId = buildDeviceId(context);
                    }
                    // Runs for a legacy or a newly built id alike, so a legacy value is copied
                    // into the cookie store and read from there next time.
                    com.pingan.pad.skyeye.data.deviceid.IdStore.writeId(context, cookieName, ConfigStore.deviceIdKey,
                            deviceId);
                }
            } catch (Throwable e1) {
                Logger3.logThrowable(e1);
            }
        }
        return deviceId;
    }

    @Deprecated
    public synchronized static String getLegacyDeviceId(Context context) {
        // Unlike getDeviceId, a built legacy id is cached only in memory and is never written back
        // to the store.
        if (legacyId == null) {
            try {
                legacyId = com.pingan.pad.skyeye.data.deviceid.IdStore.readLegacyId(context, ConfigStore.deviceIdKey);
                if (AppUtils2.isEmpty(legacyId)) {
                    legacyId = buildLegacyIdDeprecated(context);
                }
            } catch (Throwable e1) {
                Logger3.logThrowable(e1);
            }
        }
        return legacyId;
    }

    /**
     * Optional secondary device identifier
     *
     * @param context
     *            for file store and fallback values
     * @return the id, or an empty string when it equals the device id
     */
    public static String getSecondaryId(Context context) {
        // Not synchronized and without a try block, so exceptions from IdStore or buildDeviceId
        // reach the caller.
        if (null == secondaryId) {
            String cookieName = getCookieName(context, true);
            secondaryId = com.pingan.pad.skyeye.data.deviceid.IdStore.readId(context, cookieName,
                    ConfigStore.secondaryIdKey);
            if (AppUtils2.isEmpty(secondaryId)) {
                secondaryId = buildDeviceId(context);
                com.pingan.pad.skyeye.data.deviceid.IdStore.writeId(context, cookieName, ConfigStore.secondaryIdKey, secondaryId);
            }
        }
        // The build paths can produce the same value as the device id; in that case the caller
        // gets an empty string rather than a duplicate.
        if (secondaryId.equals(getDeviceId(context))) {
            return "";
        }
        return secondaryId;
    }

    public static String getDeviceUuid(Context context) {
        String id = "";
        try {
            // Resolution order: the value saved in the "tdid" file, then ANDROID_ID. The result is
            // saved back, so later runs reuse it.
            if (deviceUuid == null) {
                deviceUuid = PrefsStore.getStringFromFile(context,
                                                          "tdid", "EUNXVRpUWFNKVlkFH1tXGl5TTg==", "");
                if (AppUtils2.isEmpty(deviceUuid)) {
                    deviceUuid = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // Two fixed values, an empty value or anything shorter than 16 characters is
                    // replaced by "UUID_" plus a random UUID. For example, an ANDROID_ID of "abc"
                    // becomes "UUID_…".
                    if ("9774d56d682e549c".equals(deviceUuid)
                            || "0123456789abcdef".equals(deviceUuid)
                            || AppUtils2.isEmpty(deviceUuid) || deviceUuid.length() < 16) {
                        deviceUuid = "UUID_" + UUID.randomUUID().toString();
                    }
                    PrefsStore.putString(context, "tdid", "EUNXVRpUWFNKVlkFH1tXGl5TTg==",
                                         deviceUuid);
                }
            }
            id = deviceUuid;
        } catch (Throwable e1) {
            // On failure the method returns null, not the empty string it starts with.
            id = null;
        }
        return id;
    }

    public static String getStableId(Context context) {
        return ConfigFlags.readStableId(context);
    }

    public static String getExtraId(Context context) {
        return ConfigFlags.readExtraId(context);
    }

    public static String getMacAddress(Context context) {
        // When AppUtils2.enabled is false, returns null without caching, so the lookup runs again
        // once it is enabled.
        if (!AppUtils2.enabled) {
            return null;
        }

        if (AppUtils2.isEmpty(macAddress)) {
            String address = null;
            try {
                // From API 23 the address is read from the wlan0 interface; below that,
                // WifiManager is used, and only when ACCESS_WIFI_STATE is held and Wi-Fi is on.
                if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.M)) {
                    try {
                        List<NetworkInterface> all = Collections
                                .list(NetworkInterface.getNetworkInterfaces());
                        if (all != null) {
                            for (NetworkInterface nif : all) {
                                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                                    continue;
                                }

                                byte[] macBytes = nif.getHardwareAddress();
                                if (macBytes == null) {
                                    continue;
                                }

                                StringBuilder result = new StringBuilder();
                                for (byte mac : macBytes) {
                                    // For a byte argument, %02X prints the unsigned value, so
                                    // (byte) 0xFF becomes "FF:" and not a negative number.
                                    result.append(String.format("%02X:", mac));
                                }
                                if (result.length() > 0) {
                                    // Drops the trailing colon left by the loop, giving
                                    // "AA:BB:…:FF".
                                    result.deleteCharAt(result.length() - 1);
                                }
                                // The loop does not stop here, so if more than one interface is
                                // named wlan0, the last one with an address wins.
                                address = result.toString().toUpperCase(Locale.CHINA).trim();
                            }
                        }
                    } catch (Throwable e) {
                        Logger3.logThrowable(e);
                    }
                } else if (AppUtils2.hasPermission(context,
                        Manifest.permission.ACCESS_WIFI_STATE)) {
                    WifiManager wifiMan = DeviceUtil2
                            .getWifiManager(context);
                    if (wifiMan.isWifiEnabled()) {
                        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                        if (wifiInfo != null) {
                            address = wifiInfo.getMacAddress();
                            if (null != address) {
                                address = address.toUpperCase(Locale.CHINA).trim();
                                // Rejects an all-zero address or one that fails macPattern, which
                                // leads to the default below.
                                if ("00:00:00:00:00:00".equals(address)
                                        || !macPattern.matcher(address)
                                        .matches()) {
                                    address = null;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger3.logThrowable(e);
            }
            if (AppUtils2.isEmpty(address)) {
                // This fixed default is cached as well, so a failed lookup is not retried.
                // buildLegacyId and buildSerialId treat this value as unknown.
                address = "02:00:00:00:00:00";
            }
            macAddress = address;
            return address;
        }
        return macAddress;
    }

    public final static String getTdid(Context context) {
        // An empty result from getGmsOaid is saved and left uncached, so the file read and the
        // OAID lookup repeat on every call until a value appears.
        if (AppUtils2.isEmpty(trackingId)) {
            String tdidSave = PrefsStore.getStringFromFile(context,
                    "tdid", "EUNXVRpUUl5cF1sESA==", "");
            if (AppUtils2.isEmpty(tdidSave)) {
                tdidSave = new OaidHelper().getGmsOaid(context);
                PrefsStore.putString(context, "tdid", "EUNXVRpUUl5cF1sESA==",
                                     tdidSave);
            }
            trackingId = tdidSave;
        }
        return trackingId;
    }

    public final static String getSerial(Context context) {
        try {
            if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.Q)) {
                return null;
            }

            // From API 26, Build.getSerial needs READ_PHONE_STATE; without it, control falls
            // through to Build.SERIAL. Exceptions are swallowed and give null.
            if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.O)
                    && AppUtils2.hasPermission(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                return Build.getSerial();
            }
            if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                return Build.SERIAL;
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /*
     * 返回设备关键数据
     */
    public final static String getDeviceInfo(Context context) {
        // Built once per process; later calls return the same string, even though parts such as
        // the session id or free memory would differ by then.
        if (AppUtils2.isEmpty(deviceInfo)) {
            String mac = getMacAddress(context);
            if (!AppUtils2.isEmpty(mac)) {
                // The MAC is turned into a decimal number: "02:00:00:00:00:00" becomes hex
                // "020000000000", which is 2199023255552.
                mac = String.valueOf(Long.parseLong(mac.replaceAll(":", ""), 16));
            }
            String ai = getDeviceUuid(context);
            String imei = getImei(context, 0);
            String extraId = getExtraId(context);
            String stableId = getStableId(context);
            String deviceId = getDeviceId(context);
            String tdid = getTdid(context);
            String serial = getSerial(context);
            String imei2 = getImei(context, 1);

            String oaid = OaidHelper.getOaid(context);
            String buildTime = Build.TIME + "";
            String bluetoothMac = getBluetoothMac(context);
            String buildSessionId = buildSessionId(context);
            String fingerprint = sanitize(Build.FINGERPRINT);
            String cpu = SystemInfo.getCpuInfo(context)[0] + "";
            long[] mem = SystemInfo.getMemoryInfo();
            String availableMem = mem[0] + "";
            String totalMem = mem[2] + "";
            // The record is a leading "2" followed by 17 fields in a fixed order. Null values
            // appear as the text "null", and only the fingerprint is sanitized for '|'.
            String info = "2|" + mac + "|" + ai + "|" + imei + "|" + extraId
                    + "|" + stableId + "|" + deviceId + "|" + tdid + "|"
                    + serial + "|" + imei2 + "|" + oaid + "|" + buildTime + "|"
                    + bluetoothMac + "|" + buildSessionId + "|" + fingerprint
                    + "|" + cpu + "|" + availableMem
                    + "|" + totalMem;

            deviceInfo = info;
        }
        return deviceInfo;
    }

    public static String getPrimaryImei(Context context) {
        return getImei(context, 0);
    }

    /**
     * The leading digit of the result records its source: 9 for OAID, 5 for the serial hash, 3 for
     * the legacy hash, and 7 or 8 for the fallback.
     */
    private static String buildDeviceId(Context context) {
        String id;
        try {
            id = buildVendorId(context);
            if (AppUtils2.isEmpty(id)) {
                if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.Q)) {
                    id = buildFallbackId(context);
                } else if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.O)) {
                    // uses serial (requires READ_PHONE_STATE), instead of android_id API 26+
                    id = buildSerialId(context);
                } else {
                    // backwards compatible id
                    id = buildLegacyId(context);
                }

            }
        } catch (Throwable t) {
            // If any step throws, the legacy id is used with its first character replaced by '2';
            // for example, "3ab…" becomes "2ab…".
            id = "2" + buildLegacyId(context).substring(1);
        }
        return id;
    }

    private static String buildVendorId(Context context) {
        String id = null;
        final String oaid = OaidHelper.getOaid(context);
        // Only an OAID of at least 16 characters is used; anything shorter makes buildDeviceId
        // fall through to the API-level branches.
        if (!AppUtils2.isEmpty(oaid) && oaid.length() >= 16) {
            id = "9" + AppUtils2.hash(oaid);
        }
        return id;
    }

    private static String buildLegacyId(Context context) {
        StringBuilder result = new StringBuilder();

        String imei = getPrimaryImei(context);
        String mac = getMacAddress(context);
        String ai = getDeviceUuid(context);

        boolean isUnknownAI = AppUtils2.isEmpty(ai)
                || "unknown".equalsIgnoreCase(ai);
        isUnknownAI = isUnknownAI || "9774d56d682e549c".equals(ai)
                || "0123456789abcdef".equals(ai);
        boolean isUnknownMac = AppUtils2.isEmpty(mac)
                || "00:00:00:00:00:00".equalsIgnoreCase(mac)
                || "02:00:00:00:00:00".equalsIgnoreCase(mac);

        // The fallback is used only when all three values are unknown; if any one is known, the
        // hash is built even if the others are missing.
        if (isUnknownAI && isUnknownMac && AppUtils2.isEmpty(imei)) {
            return buildFallbackId(context);
        }

        // A null IMEI is appended as the text "null", giving for example
        // "null-02:00:00:00:00:00-UUID_…" as the hash input.
        result.append(imei).append('-');
        result.append(mac).append('-');
        result.append(ai);
        return '3' + AppUtils2.hash(result.toString());
    }

    /**
     * Same scheme as buildLegacyId, but with the hardware serial in place of ANDROID_ID and prefix
     * '5'. Only the empty and "unknown" serial values count as unknown.
     */
    private static String buildSerialId(Context context) {
        StringBuilder result = new StringBuilder();

        String imei = getPrimaryImei(context);
        String mac = getMacAddress(context);
        String ai = getSerial(context);
        boolean isUnknownAI = AppUtils2.isEmpty(ai)
                || "unknown".equalsIgnoreCase(ai);
        boolean isUnknownMac = AppUtils2.isEmpty(mac)
                || "00:00:00:00:00:00".equalsIgnoreCase(mac)
                || "02:00:00:00:00:00".equalsIgnoreCase(mac);

        if (isUnknownAI && isUnknownMac && AppUtils2.isEmpty(imei)) {
            return buildFallbackId(context);
        }

        result.append(imei).append('-');
        result.append(mac).append('-');
        result.append(ai);
        return '5' + AppUtils2.hash(result.toString());
    }

    private static String buildFallbackId(Context context) {
        String id;
        // The first digest covers hardware and build data: CPU, available and total memory, and
        // the sanitized fingerprint.
        String build = "" + SystemInfo.getPrimaryInfo() + SystemInfo.getSecondaryInfo()
                + SystemInfo.getContextInfo(context);
        build += SystemInfo.getCpuInfo(context)[0];
        long[] mem = SystemInfo.getMemoryInfo();
        build += mem[0] + "" + mem[2] + "";
        build += sanitize(Build.FINGERPRINT);

        String build2 = "" + ConfigFlags.getPrimaryDetail(context) + ConfigFlags.getSecondaryDetail(context);
        // The second digest covers the config details, the boot-time session id and the build
        // time.
        build2 += buildSessionId(context) + SystemInfo.getExtraInfo() + SystemInfo.getAdditionalInfo();
        build2 += Build.TIME + "";
        build = AppUtils2.digest(build);
        build2 = AppUtils2.digest(build2);
        // If either digest is empty, the id becomes "8" plus a random UUID; unlike the "7" form,
        // it cannot be rebuilt from the same device data.
        if (AppUtils2.isEmpty(build) || AppUtils2.isEmpty(build2)) {
            id = "8" + UUID.randomUUID().toString();
        } else {
            id = "7" + build + build2;
        }
        return id;
    }

    private static String getBluetoothMac(Context context) {
        String str = "";
        // Returns an empty string below API 23, without the BLUETOOTH permission, or when the
        // device has no default adapter.
        if (AppUtils2.isApiAtLeast(Build.VERSION_CODES.M)
                && context.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // devices without Bluetooth have no default adapter
            if (adapter != null) {
                str = adapter.getAddress();
            }
        }
        return str;
    }

    private static String buildSessionId(Context context) {
        // Current time minus time since boot gives the boot moment, so the value stays the same
        // within one boot. For example, 1000000 − 400 gives "SE_999600".
        String result = "SE_" + (System.currentTimeMillis() - SystemClock.elapsedRealtime());
        if (result.length() == 0) {
            result = "SC_" + System.currentTimeMillis();
        }
        return result;
    }

    @Deprecated
    private static String buildLegacyIdDeprecated(Context context) {
        // Unlike buildLegacyId, there is no check for unknown values: the three values are always
        // joined and hashed, with nulls appearing as "null".
        return "3"
                + AppUtils2.hash(getPrimaryImei(context) + "-"
                + getMacAddress(context) + "-"
                + getDeviceUuid(context));
    }

}
