/*
 * Wraps PrefsStore reads and writes for three named stores: a long-term file, a short-term file
 * and a profile file. Each accessor fixes the store, the key and the default value. Most keys come
 * from Constants. Two profile entries use literal keys, and a getter and setter on the same value
 * must agree on both. Every call goes through LocationState.context, so that context must be set
 * first.
 */
package com.pingan.pad.skyeye.data.deviceid;

/**
 * Preferences for SDK.
 */
public class Prefs {
    static final String pathKey = Constants.PATH_KEY;

    static final String sourceKey = Constants.SOURCE_KEY;

    static final String tokenKey = Constants.TOKEN_KEY;
    static final String modeKey = Constants.MODE_KEY;

    static final String countKey = Constants.COUNT_KEY;
    static final String lastTimeKey = Constants.LAST_TIME_KEY;

    static final String hostKey = Constants.HOST_KEY;
    static final String uploadKey = Constants.UPLOAD_KEY;
    static final String retryKey = Constants.RETRY_KEY;
    static final String cacheKey = Constants.CACHE_KEY;

    static final String codeKey = Constants.CODE_KEY;


    static final String versionKey = Constants.VERSION_KEY;

    static final String flagKey = Constants.FLAG_KEY;

    static final String idKey = Constants.ID_KEY;

    static final String timeKey = Constants.TIME_KEY;
    static final String nextTimeKey = Constants.NEXT_TIME_KEY;
    static final String profileKey = Constants.PROFILE_KEY;
    static final String profileNameKey = Constants.PROFILE_NAME_KEY;
    static final String limitKey = Constants.LIMIT_KEY;


    /**
     * Reads the slot that setCacheValue writes. AesCipher uses a non-null value as its raw key,
     * and the null default makes it derive a key instead.
     */
    static String getTokenValue() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYMpref_longtime", cacheKey, null);
    }

    static void setLimit(int value) {
        PrefsStore.putInt(LocationState.context,
                "SkyEyeRYMpref_longtime", limitKey, value);
    }

    static void setTimeValue(long value) {
        PrefsStore.putLong(LocationState.context,
                "SkyEyeRYMpref_longtime", timeKey, value);
    }
    static void setCacheValue(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYMpref_longtime", cacheKey, value);
    }

    /**
     * Inverted encoding: true stores 0 and false stores 1. isDisabled treats 0 as disabled.
     */
    static void setFlag(boolean disable) {
        PrefsStore.putInt(LocationState.context,
                "SkyEyeRYMpref_longtime", flagKey, disable ? 0: 1);
    }

    /**
     * Stored under ID_VALUE_KEY, not under idKey, which getPathValue and setPathValue use.
     */
    public static  String getIdValue() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYMpref_longtime", Constants.ID_VALUE_KEY, null);
    }

    /**
     * Short-term int under retryKey. NetworkSender stores the server's next_time here.
     */
    static void setShortLimit(int value) {
        PrefsStore.putInt(LocationState.context,
                "SkyEyeRYMpref_shorttime", retryKey, value);
    }

    static void setLastTime(long value) {
        PrefsStore.putLong(LocationState.context,
                "SkyEyeRYMpref_longtime", lastTimeKey, value);
    }


    static void setIdValue(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYMpref_longtime", Constants.ID_VALUE_KEY, value);
    }

    /**
     * The value pairs with setPathValue under idKey in the long-term file.
     */
    public static  String getPathValue() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYMpref_longtime", idKey, null);
    }

    /**
     * NetworkSender stores the server's up_to_where value here.
     */
    public static void setShortCode(int value) {
        PrefsStore.putInt(LocationState.context,
                "SkyEyeRYMpref_shorttime", codeKey, value);
    }

    static void setNextTime(long value) {
        PrefsStore.putLong(LocationState.context,
                "SkyEyeRYMpref_longtime", nextTimeKey, value);
    }


    public static  void setPathValue(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYMpref_longtime", idKey, value);
    }

    static long getTimeValue() {
        return PrefsStore.getLong(LocationState.context,
                "SkyEyeRYMpref_longtime", timeKey, 0L);
    }

    /**
     * The key is a fixed literal and must match the one isProfileFlagSet reads.
     */
    static void setProfileFlag(int value) {
        PrefsStore.putInt(LocationState.context,
                "SkyEyeRYM_app_pefercen_profile", "CEJtW0BBRkQ=", value);
    }

    /**
     * A long stored under tokenKey in the short-term file, separate from the cached key slot that
     * getTokenValue reads.
     */
    static void setShortTime(long value) {
        PrefsStore.putLong(LocationState.context,
                "SkyEyeRYMpref_shorttime", tokenKey, value);
    }

    static void setSourceValue(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYMpref_longtime", uploadKey, value);
    }

    static long getLastTime() {
        return PrefsStore.getLong(LocationState.context,
                "SkyEyeRYMpref_longtime", lastTimeKey, 0L);
    }

    static void setShortLastTime(long value) {
        PrefsStore.putLong(LocationState.context,
                "SkyEyeRYMpref_shorttime", countKey, value);
    }

    static void setProfileValue(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYMpref_longtime", profileKey, value);
    }

    /**
     * Reads the flag as an int with default 1. If that gives 1, it reads it again as a long, also
     * with default 1, so a value stored as a long is still picked up. A result of 0 means
     * disabled, whichever way 0 was stored.
     */
    static int getFlagCount() {
        int count = PrefsStore.getInt(LocationState.context,
                "SkyEyeRYMpref_longtime", flagKey, 1);
        if (count == 1){
            count = (int) PrefsStore.getLong(LocationState.context, "SkyEyeRYMpref_longtime", flagKey, 1L);
        }
        return count;
    }

    static void setShortPath(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYMpref_shorttime", pathKey, value);
    }

    public static boolean isDisabled(){
        return getFlagCount() == 0;
    }

    static void setProfileSource(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYM_app_pefercen_profile", "PlBCQ31R", value);
    }

    /**
     * Returns "-1" when no value has been stored.
     */
    static String getSourceValue() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYMpref_longtime", uploadKey, "-1");
    }

    static void setProfileName(String value) {
        PrefsStore.putString(LocationState.context,
                "SkyEyeRYM_app_pefercen_profile", profileNameKey, value);
    }

    static long getNextTime() {
        return PrefsStore.getLong(LocationState.context,
                "SkyEyeRYMpref_longtime", nextTimeKey, 0L);
    }

    /**
     * Returns an empty string when nothing has been stored.
     */
    static String getProfileValue() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYMpref_longtime", profileKey, "");
    }

    static int getLimit() {
        return PrefsStore.getInt(LocationState.context,
                "SkyEyeRYMpref_longtime", limitKey, 0);
    }

    static String getShortPath() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYMpref_shorttime", pathKey, "");
    }

    static long getShortTime() {
        return PrefsStore.getLong(LocationState.context,
                "SkyEyeRYMpref_shorttime", tokenKey, 0L);
    }

    static long getShortLastTime() {
        return PrefsStore.getLong(LocationState.context,
                "SkyEyeRYMpref_shorttime", countKey, 0L);
    }

    static int getShortLimit() {
        return PrefsStore.getInt(LocationState.context,
                "SkyEyeRYMpref_shorttime", retryKey, 0);
    }

    static String getProfileSource() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYM_app_pefercen_profile", "PlBCQ31R", "");
    }

    static String getProfileName() {
        return PrefsStore.getStringFromFile(LocationState.context,
                "SkyEyeRYM_app_pefercen_profile", profileNameKey, "");
    }

    /**
     * The default is 1, so this returns true until a value other than 1 is stored.
     */
    static boolean isProfileFlagSet() {
        int flag = PrefsStore.getInt(LocationState.context,
                "SkyEyeRYM_app_pefercen_profile", "CEJtW0BBRkQ=", 1);
        return flag == 1;
    }
}
