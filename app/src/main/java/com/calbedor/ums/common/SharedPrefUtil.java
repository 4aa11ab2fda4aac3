/*
 * Persists the SDK's small pieces of state in private Android SharedPreferences files, with one
 * static getter and one setter per value. The state covers device and session identifiers, the
 * black-list flag, online settings and server-manager configuration. Each FILE_ constant names a
 * preferences file, and each ELEMENT_ or SERVER_ constant names a key inside it, so several values
 * can share one file, such as the device id and sub-device id. Getters return a fixed default when
 * nothing is stored, so a missing value cannot be told apart from a stored default. Setters either
 * commit synchronously or apply asynchronously, and the event-start methods use one file per page
 * and event that is emptied when it is read.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPrefUtil {

    public static Object saveOnlineConfigMutex = new Object();

    /**
     * Every FILE_ constant below names a private preferences file and the constants after it are
     * keys inside that file; the device id and sub-device id share this one file.
     */
    private static final String FILE_DEVICE_ID = "UMS_Device_ID";
    private static final String ELEMENT_DEVICE_ID = "deviceId";
    private static final String ELEMENT_SUB_DEVICE_ID = "subDeviceId";

    private static final String FILE_SESSION_ID = "UMS_Session_ID";
    private static final String ELEMENT_SESSION_ID = "sessionId";

    /**
     * The session save time and session number live together in this file, apart from the session
     * id itself, which is in FILE_SESSION_ID.
     */
    private static final String FILE_SESSION_ID_SAVE_TIME = "UMS_Session_ID_Save_Time";
    private static final String ELEMENT_SESSION_SAVE_TIME = "sessionSaveTime";
    private static final String ELEMENT_SESSION_SAVE_NUMBER = "sessionSaveNumber";

    private static final String FILE_AUTO_ID = "UMS_Auto_ID";
    private static final String ELEMENT_AUTO_ID = "autoId";

    private static final String FILE_UUID = "UMS_UUID";
    private static final String ELEMENT_UUID = "mUUID";

    private static final String FILE_CLIENT_DATA_SAVE_TIME = "UMS_Client_data_Save_Time";
    private static final String ELEMENT_CLIENT_SAVE_TIME = "clientDataSaveTime";

    private static final String FILE_BLACKLIST_CHECK = "UMS_BlackList_Check";
    private static final String ELEMENT_IS_BLACK = "isBlack";

    /**
     * Keys of the online-setting file; the channel, identifier, uvars and outRef getters default
     * to the string "0" rather than "".
     */
    private static final String FILE_ONLINE_SETTING = "UMS_Online_Setting";
    private static final String ELEMENT_ONLINE_SETTING_CHANNEL = "channel";
    private static final String ELEMENT_ONLINE_SETTING_GZIP_CACHE = "gzipCache";
    private static final String ELEMENT_ONLINE_SETTING_IDENTIFIER = "identifier";
    private static final String ELEMENT_ONLINE_SETTING_OUT_REF = "outRef";
    private static final String ELEMENT_ONLINE_SETTING_UVARS = "uvars";
    private static final String ELEMENT_ONLINE_SETTING_REPORT_POLICY = "reportPolicy";

    /**
     * One file holds the version, both intervals, the real-time string and the last request time,
     * each under its own key, so a typed getter must match the type its setter wrote.
     */
    private static final String FILE_SERVER_MANAGER_CONFIG = "SERVER_Manager_Config_File";
    private static final String SERVER_MANAGER_CONFIG_REQUEST_INTERVAL = "SERVER_Manager_Config_Interval";
    private static final String SERVER_MANAGER_CONFIG_LOCATION_INTERVAL = "SERVER_Manager_location_Interval";
    private static final String SERVER_MANAGER_CONFIG_VERSION = "SERVER_Manager_Config_Version";
    private static final String SERVER_MANAGER_CONFIG_REALTIME = "SERVER_Manager_Config_Real_Time";
    private static final String UPDATE_SERVER_MANAGER_CONFIG_TIME = "SERVER_Manager_Config_Time";


    /**
     * ServerManager 配置
     */
    public static void putServerManagerConfigVersion(Context context, int newVerson) {
        // commit() finishes the disk write before returning, which blocks the calling thread for
        // the duration of the I/O.
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SERVER_MANAGER_CONFIG_VERSION, newVerson);
        editor.commit();
    }
    public static int getServerManagerConfigVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        // Returns 0 when no version has been stored yet.
        int versionInt = preferences.getInt(SERVER_MANAGER_CONFIG_VERSION, 0);
        return versionInt;
    }

    public static void putServerManagerConfigRequestInterval(Context context, Long serverManagerRequestInterval) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The Long argument is unboxed here, so passing null throws NullPointerException before
        // anything is written.
        editor.putLong(SERVER_MANAGER_CONFIG_REQUEST_INTERVAL, serverManagerRequestInterval);
        editor.commit();
    }
    public static Long getServerManagerConfigRequestInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        // getLong yields a primitive that is boxed on return, so this never returns null; 0 means
        // nothing is stored.
        Long version = preferences.getLong(SERVER_MANAGER_CONFIG_REQUEST_INTERVAL, 0);
        return version;
    }

    /**
     * SERVER_MANAGER_CONFIG_LOCATION_INTERVAL
     */
    public static void putServerManagerLocationRequestInterval(Context context, Long serverManagerLocationRequestInterval) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The same unboxing rule applies as for the request interval: a null argument throws
        // before the write.
        editor.putLong(SERVER_MANAGER_CONFIG_LOCATION_INTERVAL, serverManagerLocationRequestInterval);
        editor.commit();
    }
    public static Long getServerManagerLocationRequestInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        Long version = preferences.getLong(SERVER_MANAGER_CONFIG_LOCATION_INTERVAL, 0);
        return version;
    }


    public static void putServerManagerConfigRealTime(Context context, String serverConfig) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The server config is kept as a single string; the getter below returns "" when none has
        // been saved.
        editor.putString(SERVER_MANAGER_CONFIG_REALTIME, serverConfig);
        editor.commit();
    }
    public static String getServerManagerConfigRealTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        String version = preferences.getString(SERVER_MANAGER_CONFIG_REALTIME, "");
        return version;
    }

    /**
     * 获取上次请求Config时间
     * @param context
     * @return
     */
    public static long getLastRequestConfigTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        // Returns 0 until putLastRequestConcigTime has stored a time.
        long configTime = preferences.getLong(UPDATE_SERVER_MANAGER_CONFIG_TIME, 0);
        return configTime;
    }

    /**
     * 更新上次请求Config时间
     * @param context
     * @param updatetime
     */
    public static void putLastRequestConcigTime(Context context, long updatetime) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SERVER_MANAGER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored in the same file, with the same synchronous commit() as the config values, under
        // its own key.
        editor.putLong(UPDATE_SERVER_MANAGER_CONFIG_TIME, updatetime);
        editor.commit();
    }


    /**
     * 获取isBlack
     *
     * @param context
     * @return boolean
     */
    public static boolean getIsBlack(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_BLACKLIST_CHECK, Context.MODE_PRIVATE);
        // isBlack reads false until putIsBlack(context, true) has been called.
        boolean isBlack = preferences.getBoolean(ELEMENT_IS_BLACK, false);
        return isBlack;
    }

    /**
     * 更新isBlack
     *
     * @param context
     * @param isBlack boolean
     */
    public static void putIsBlack(Context context, boolean isBlack) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_BLACKLIST_CHECK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ELEMENT_IS_BLACK, isBlack);
        editor.commit();
    }

    /**
     * 获取唯一标识
     *
     * @param context
     * @return String
     */
    public static String getAutoId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_AUTO_ID, Context.MODE_PRIVATE);
        // Returns "" when no auto id has been stored.
        String deviceId = preferences.getString(ELEMENT_AUTO_ID, "");
        return deviceId;
    }

    /**
     * 更新唯一标识
     *
     * @param context
     * @param AutoId  String
     */
    public static void putAutoId(Context context, String AutoId) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_AUTO_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ELEMENT_AUTO_ID, AutoId);
        editor.commit();
    }

    /**
     * 获取设备id
     *
     * @param context
     * @return String
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_DEVICE_ID, Context.MODE_PRIVATE);
        // Reads the same file as getSubDeviceId but a different key, so the two ids are stored
        // independently.
        String deviceId = preferences.getString(ELEMENT_DEVICE_ID, "");
        return deviceId;
    }

    /**
     * 更新设备id
     *
     * @param context
     * @param deviceId String
     */
    public static void putDeviceId(Context context, String deviceId) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences treats a null string like remove(), so passing null deletes the key,
        // after which getDeviceId returns "".
        editor.putString(ELEMENT_DEVICE_ID, deviceId);
        editor.commit();
    }

    /**
     * 获取子设备id
     *
     * @param context
     * @return String
     */
    public static String getSubDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_DEVICE_ID, Context.MODE_PRIVATE);
        String subDeviceId = preferences.getString(ELEMENT_SUB_DEVICE_ID, "");
        return subDeviceId;
    }

    /**
     * 更新子设备id
     *
     * @param context
     * @param subDeviceId String
     */
    public static void putSubDeviceId(Context context, String subDeviceId) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ELEMENT_SUB_DEVICE_ID, subDeviceId);
        editor.commit();
    }

    /**
     * 获取sessionId
     *
     * @param context
     * @return String
     */
    public static String getSessionId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SESSION_ID, Context.MODE_PRIVATE);
        // Returns "" when no session id has been saved.
        String sessionId = preferences.getString(ELEMENT_SESSION_ID, "");
        return sessionId;
    }

    /**
     * 更新sessionId
     *
     * @param context
     * @param sessionId String
     */
    public static void putSessionId(Context context, String sessionId) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SESSION_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ELEMENT_SESSION_ID, sessionId);
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // getSessionId sees the new id immediately even if the file is not yet written.
        editor.apply();
    }

    /**
     * 获取uuid
     *
     */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_UUID, Context.MODE_PRIVATE);
        String uuid = preferences.getString(ELEMENT_UUID, "");
        return uuid;
    }

    /**
     * 保存uuid
     *
     */
    public static void putUUID(Context context, String uuid) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ELEMENT_UUID, uuid);
        // Uses apply() like putSessionId, so getUUID sees the new uuid at once while the disk
        // write finishes later.
        editor.apply();
    }

    /**
     * 从本地获取sessionid存入缓存时间
     *
     */
    public static long getSessionSaveTime(Context context, long defaultTime) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SESSION_ID_SAVE_TIME,
                Context.MODE_PRIVATE);
        // The caller supplies the default, which is returned unchanged when no save time exists;
        // for example, getSessionSaveTime(ctx, 0L) gives 0 before the first save.
        long sessionTime = preferences.getLong(ELEMENT_SESSION_SAVE_TIME, defaultTime);
        return sessionTime;
    }

    /**
     * 保存sessionid存入缓存时间
     *
     */
    public static void putSessionSaveTime(Context context, long sessionSaveTime) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SESSION_ID_SAVE_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(ELEMENT_SESSION_SAVE_TIME, sessionSaveTime);
        editor.apply();
    }

    /**
     * 从本地获取保存的session编号
     *
     */
    public static long getSessionNumber(Context context, long defaultTime) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SESSION_ID_SAVE_TIME,
                Context.MODE_PRIVATE);
        // Reads the session number from the save-time file; the second argument is returned as the
        // number when none is stored.
        long sessionTime = preferences.getLong(ELEMENT_SESSION_SAVE_NUMBER, defaultTime);
        return sessionTime;
    }

    /**
     * 保存session编号
     *
     */
    public static void putSessionNumber(Context context, long sessionNumber) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_SESSION_ID_SAVE_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Written with apply(), next to the save time in the same file but under its own key.
        editor.putLong(ELEMENT_SESSION_SAVE_NUMBER, sessionNumber);
        editor.apply();
    }

    /**
     * 从本地获取上次存储缓存的时间
     *
     */
    public static long getClientSaveTime(Context context, long defaultTime) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CLIENT_DATA_SAVE_TIME,
                Context.MODE_PRIVATE);
        // Returns the caller's default when no client save time exists.
        long sessionTime = preferences.getLong(ELEMENT_CLIENT_SAVE_TIME, defaultTime);
        return sessionTime;
    }

    /**
     * 保存存储缓存的时间
     *
     */
    public static void putClientSaveTime(Context context, long sessionNumber) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CLIENT_DATA_SAVE_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The value passed as sessionNumber is stored as the client save time, written with
        // apply().
        editor.putLong(ELEMENT_CLIENT_SAVE_TIME, sessionNumber);
        editor.apply();
    }

    /**
     * 获取用户渠道
     */
    public static String getChannelId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // The default is "0", not "", so an unset channel reads as "0".
        String channel = preferences.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
        return channel;
    }

    /**
     * 保存用户渠道
     *
     */
    public static String putChannelId(Context context, String channel) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // commit() runs before the read-back, so the returned string is what the file now holds; a
        // null channel removes the key, and the method then returns "0".
        preferences.edit().putString(ELEMENT_ONLINE_SETTING_CHANNEL, channel).commit();
        String channel1 = preferences.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
        return channel1;
    }
    /**
     * 获取用户标识
     */
    public static String getUserIdentifier(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // Uses the same "0" default as the other online-setting getters.
        String id = preferences.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
        return id;
    }
    /**
     * 保存用户标识
     *
     */
    public static String putUserIdentifer(Context context, String identifer) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // Follows the same write-then-read pattern as putChannelId: putUserIdentifer(ctx, "u1")
        // returns "u1", and null returns "0".
        preferences.edit().putString(ELEMENT_ONLINE_SETTING_IDENTIFIER, identifer).commit();
        String identifer1 = preferences.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
        return identifer1;
    }
    /**
     * 获取uvars
     */
    public static String getUserVars(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // Returns "0" when no uvars string has been saved.
        String uvars = preferences.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
        return uvars;
    }
    /**
     * 保存uvars
     *
     */
    public static String putUserVars(Context context, String uvars) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // The read-back follows the synchronous commit(), so it returns the stored uvars, or "0"
        // if null removed the key.
        preferences.edit().putString(ELEMENT_ONLINE_SETTING_UVARS, uvars).commit();
        String uvars1 = preferences.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
        return uvars1;
    }
    /**
     * 获取outref
     */
    public static String getOutRefUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // Returns "0" when no outRef has been saved.
        String outref = preferences.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
        return outref;
    }
    /**
     * 保存outref
     *
     */
    public static String putOutRefUrl(Context context, String outref) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_ONLINE_SETTING, Context.MODE_PRIVATE);
        // Committed before the read-back, like the other online-setting setters.
        preferences.edit().putString(ELEMENT_ONLINE_SETTING_OUT_REF, outref).commit();
        String outref1 = preferences.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
        return outref1;
    }


    /**
     * 获取某个页面 某个事件的开始时间和参数
     *
     */
    public static HashMap<String, String> getEventStartTimeMap(Context context, String activity, String eventid) {
        // The file name joins "UMS_", the page and the event id; for example, page "Main" and
        // event "pay" give the file "UMS_Mainpay", matching putEventStartTimeMap.
        SharedPreferences preferences = context.getSharedPreferences("UMS_" + activity + eventid, Context.MODE_PRIVATE);
        HashMap<String, String> temp = new HashMap<>();

        // getAll() returns every key in that file: "starttime#0" with the start time, plus any
        // extra arguments saved with it.
        temp = (HashMap<String, String>) preferences.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing with commit() after the read empties the file, so a later call for the same
        // page and event finds no entries until putEventStartTimeMap runs again.
        editor.clear().commit();
        return temp;
    }

    /**
     * 保存某个页面 某个事件的开始时间和参数
     *
     */
    public static void putEventStartTimeMap(Context context,
                                            String activity,
                                            String eventid,
                                            String starttime,
                                            HashMap<String,String> extArgs) {

        // Must build the same file name as getEventStartTimeMap so that the reader finds what this
        // method writes.
        SharedPreferences preferences = context.getSharedPreferences("UMS_" + activity + eventid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The start time goes under the fixed key "starttime#0"; a later put in the same editor
        // wins, so an extra argument with that key would replace it.
        editor.putString("starttime#0" , starttime);

        // With null or empty extArgs, only the start time is stored.
        if (null != extArgs && extArgs.size() > 0) {
            Iterator<Map.Entry<String, String>> ite = extArgs.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // Each extra argument becomes its own key in the file; keys left by an earlier put
                // that were never read stay alongside the new ones, because the editor is not
                // cleared first.
                editor.putString(key, val);
            }
        }
        // A single commit() writes the start time and all extra arguments together.
        editor.commit();
    }

    /**
     * Stores one value in the named preferences file.
     */
    public static void putValue(Context context, String fileName, String key, String value) {
        // Stores a string under any file and key; a null value removes the key, as with the typed
        // setters.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getValue(Context context, String fileName, String key) {
        // Returns "" for a missing key; getString throws ClassCastException if the key holds a
        // non-string, such as the int version in FILE_SERVER_MANAGER_CONFIG.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
