/*
 * Keeps the display bookkeeping of a floating layer in the car_float_config SharedPreferences
 * file, reached through PluginContext, and adds analytics and screen checks used around it. The
 * count, last show time and app version are packed into one string under CAR_FLOAT_SHOWN_TIMES as
 * count---millis---version. setCarFloatShownTimes and clearShownTimes rewrite the whole string,
 * and the getters split it. isReachMaxShowTime compares the count with an int stored under
 * CAR_FLOAT_MAX_SHOW_TIMES. Typed get and put wrappers read and write that default file or a named
 * one, and every write is committed synchronously. The remaining methods post UMS events and page
 * views, compare calendar days, and test whether the main activity is on top.
 */
package com.miravex.autohome.business.popup.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AHCarFloatHelper {

    /**
     * Holds the packed count---millis---version string, not a number.
     */
    public static final String CAR_FLOAT_SHOWN_TIMES = "car_float_shown_times";
    /**
     * Read with getInt, so it must be stored as an int, for example with putInt.
     */
    public static final String CAR_FLOAT_MAX_SHOW_TIMES = "car_float_max_show_times";
    public static final String CAR_FLOAT_SAVE_CONFIG_DATA = "car_float_save_config_data";
    public static final String CAR_FLOAT_SHOWN_TYPE = "car_float_shown_type";

    /**
     * Used both to join the record and as the regex for split; a hyphen outside brackets is
     * matched literally.
     */
    public static final String CAR_FLOAT_SAVE_SPLIT_STRING = "---";

    private static final String PREFERENCES_FILENAME = "car_float_config";

    private AHCarFloatHelper() {
    }

    /**
     * 浮层展示是否达到最大次数限制
     */
    public static boolean isReachMaxShowTime() {
        int showNum = getShownNumber();
        // With no stored maximum the limit is 0, so any count, including 0, counts as reached.
        // Example: count 2 with max 3 gives false, and count 3 gives true.
        int maxNum = AHCarFloatHelper.getInt(AHCarFloatHelper.CAR_FLOAT_MAX_SHOW_TIMES, 0);
        LogUtil.i(AHCarFloatViewManager.TAG, "car float reach max times:" + (showNum >= maxNum) + " showNum:" + showNum + " maxNum:" + maxNum);
        return showNum >= maxNum;
    }

    /**
     * 展示浮层次数加一;存格式为showNum---lastShowTime---APP版本号
     */
    public static void setCarFloatShownTimes() {
        // Rewrites the whole record rather than the count alone: 2---T---v becomes
        // 3---<now>---<current version>.
        int showNum = getShownNumber();
        showNum++;

        AHCarFloatHelper.putString(AHCarFloatHelper.CAR_FLOAT_SHOWN_TIMES, showNum + CAR_FLOAT_SAVE_SPLIT_STRING + System.currentTimeMillis()
                + CAR_FLOAT_SAVE_SPLIT_STRING + AHClientConfig.getInstance().getAhClientVersion());
    }

    /**
     * 获取浮层展示次数
     */
    public static int getShownNumber() {
        int showNum = 0;
        String showDate = AHCarFloatHelper.getString(AHCarFloatHelper.CAR_FLOAT_SHOWN_TIMES, "");

        if (!TextUtils.isEmpty(showDate)) {
            String[] parts = showDate.split(CAR_FLOAT_SAVE_SPLIT_STRING);
            // A record with fewer than three parts counts as 0; a non-numeric first part makes
            // Integer.valueOf throw NumberFormatException to the caller.
            if (parts.length >= 3) {
                showNum = Integer.valueOf(parts[0]);
            }
        }
        return showNum;
    }

    /**
     * 获取上次展示浮层的时间
     */
    public static long getLastShowTime() {
        long lastTime = 0;
        String showDate = AHCarFloatHelper.getString(AHCarFloatHelper.CAR_FLOAT_SHOWN_TIMES, "");

        if (!TextUtils.isEmpty(showDate)) {

            String[] parts = showDate.split(CAR_FLOAT_SAVE_SPLIT_STRING);
            if (parts.length >= 3) {
                // Returns 0 when no complete record exists; a non-numeric middle part throws
                // NumberFormatException.
                lastTime = Long.valueOf(parts[1]);
            }
        }

        return lastTime;
    }

    public static String getShownVersion() {
        // Starts from the current version, so when no complete record exists the method reports
        // the running version.
        String version = AHClientConfig.getInstance().getAhClientVersion();
        String showDate = AHCarFloatHelper.getString(AHCarFloatHelper.CAR_FLOAT_SHOWN_TIMES, "");

        if (!TextUtils.isEmpty(showDate)) {

            String[] parts = showDate.split(CAR_FLOAT_SAVE_SPLIT_STRING);
            if (parts.length >= 3) {
                version = parts[2];
            }
        }
        return version;
    }

    /**
     * 展示次数置0，保留上次展示时间，版本号更新为当前版本
     */
    public static void clearShownTimes() {
        // getLastShowTime is read before the write, which keeps the timestamp; with no prior
        // record the stored time is 0. Example: 5---T---v becomes 0---T---<current version>.
        AHCarFloatHelper.putString(AHCarFloatHelper.CAR_FLOAT_SHOWN_TIMES, 0 + CAR_FLOAT_SAVE_SPLIT_STRING + getLastShowTime() + CAR_FLOAT_SAVE_SPLIT_STRING
                + AHClientConfig.getInstance().getAhClientVersion());
    }

    /**
     * Picks the typed setter from the runtime class of value; a Double is narrowed to float, and
     * any other type writes nothing, although commit still runs. commit writes to disk on the
     * calling thread, and its result is ignored.
     */
    private static void put(String key, Object value, String fileName) {
        SharedPreferences.Editor editor = PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Precision is lost here: 0.1 is stored as the nearest float, and getDouble later
            // returns that float widened to double.
            editor.putFloat(key, (float) ((Double) value).doubleValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * Each getter reopens the preferences through PluginContext on every call and returns the
     * fallback when the key is absent.
     */
    public static String getString(String key, String fallbackValue, String fileName) {
        return PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, fallbackValue);
    }

    public static int getInt(String key, int fallbackValue, String fileName) {
        return PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, fallbackValue);
    }

    public static long getLong(String key, long fallbackValue, String fileName) {
        return PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, fallbackValue);
    }

    public static float getFloat(String key, float fallbackValue, String fileName) {
        return PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getFloat(key, fallbackValue);
    }

    /**
     * Reads a float, so the key must hold a float, as written by putFloat or putDouble;
     * SharedPreferences throws ClassCastException for a value of another type.
     */
    public static double getDouble(String key, double fallbackValue, String fileName) {
        return getFloat(key, (float) fallbackValue, fileName);
    }

    public static boolean getBoolean(String key, boolean fallbackValue, String fileName) {
        return PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, fallbackValue);
    }

    public static void remove(String key, String fileName) {
        SharedPreferences.Editor e = PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        e.remove(key);
        e.commit();
    }

    /**
     * Empties every key of the named file in one synchronous commit.
     */
    public static void clear(String fileName) {
        SharedPreferences.Editor e = PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        e.clear();
        e.commit();
    }

    public static Map<String, ?> getAll(String fileName) {
        return PluginContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * The overloads without a file name all target PREFERENCES_FILENAME.
     */
    public static String getString(String name, String fallbackValue) {
        return AHCarFloatHelper.getString(name, fallbackValue, PREFERENCES_FILENAME);
    }

    public static int getInt(String name, int fallbackValue) {
        return AHCarFloatHelper.getInt(name, fallbackValue, PREFERENCES_FILENAME);
    }

    public static long getLong(String name, long fallbackValue) {
        return AHCarFloatHelper.getLong(name, fallbackValue, PREFERENCES_FILENAME);
    }

    public static float getFloat(String name, float fallbackValue) {
        return AHCarFloatHelper.getFloat(name, fallbackValue, PREFERENCES_FILENAME);
    }

    public static double getDouble(String name, double fallbackValue) {
        return AHCarFloatHelper.getFloat(name, (float) fallbackValue, PREFERENCES_FILENAME);
    }

    public static boolean getBoolean(String name, boolean fallbackValue) {
        return AHCarFloatHelper.getBoolean(name, fallbackValue, PREFERENCES_FILENAME);
    }

    public static void remove(String name) {
        AHCarFloatHelper.remove(name, PREFERENCES_FILENAME);
    }

    public static void clear() {
        AHCarFloatHelper.clear(PREFERENCES_FILENAME);
    }

    public static void putString(String name, String value) {
        AHCarFloatHelper.put(name, value, PREFERENCES_FILENAME);
    }

    /**
     * The primitive argument is boxed, so an int reaches the Integer branch of put, a long the
     * Long branch and a double the Double branch.
     */
    public static void putInt(String name, int value) {
        AHCarFloatHelper.put(name, value, PREFERENCES_FILENAME);
    }

    public static void putFloat(String name, float value) {
        AHCarFloatHelper.put(name, value, PREFERENCES_FILENAME);
    }

    public static void putDouble(String name, double value) {
        AHCarFloatHelper.put(name, value, PREFERENCES_FILENAME);
    }

    public static void putLong(String name, long value) {
        AHCarFloatHelper.put(name, value, PREFERENCES_FILENAME);
    }

    public static void putBoolean(String name, boolean value) {
        AHCarFloatHelper.put(name, value, PREFERENCES_FILENAME);
    }

    public static Map<String, ?> getAll() {
        return AHCarFloatHelper.getAll(PREFERENCES_FILENAME);
    }

    public static void putString(String name, String value, String fileName) {
        AHCarFloatHelper.put(name, value, fileName);
    }

    public static void putInt(String name, int value, String fileName) {
        AHCarFloatHelper.put(name, value, fileName);
    }

    public static void putFloat(String name, float value, String fileName) {
        AHCarFloatHelper.put(name, value, fileName);
    }

    public static void putDouble(String name, double value, String fileName) {
        AHCarFloatHelper.put(name, value, fileName);
    }

    public static void putLong(String name, long value, String fileName) {
        AHCarFloatHelper.put(name, value, fileName);
    }

    public static void putBoolean(String name, boolean value, String fileName) {
        AHCarFloatHelper.put(name, value, fileName);
    }

    /**
     * 与ums结合的增加PV事件
     *
     * @param event  事件name
     * @param type   类型
     * @param seriesId 车系id
     * @param specId   车型id
     */
    public static void clickPV(String event, int type, String seriesId, String specId) {
        // When no user is present, userid is sent as 0.
        int userId = 0;
        if (UserHelper.getUser() != null)
            userId = UserHelper.getUser().getUserId();

        UmsParams umsParams = new UmsParams();
        umsParams.put("type", String.valueOf(type), 1); // type

        umsParams.put("userid", String.valueOf(userId), 2); // userid

        umsParams.put("seriersid", seriesId, 3); // seriersid

        umsParams.put("specid", specId, 4); // specid

        UmsAnalytics.postEventWithParams(event, umsParams);
    }


    public static void startPV(int type) {
        // endPV closes the page view with this same literal page name.
        String pageName = "car_brandlist_sales_inquiry_popups_page";
        int userId = 0;
        if (UserHelper.getUser() != null)
            userId = UserHelper.getUser().getUserId();

        UmsParams umsParams = new UmsParams();
        umsParams.put("type", String.valueOf(type), 1); // type
        umsParams.put("userid", String.valueOf(userId), 2); // userid

        UmsAnalytics.pvBegin(pageName, umsParams);
    }

    public static void endPV() {
        UmsAnalytics.pvEnd("car_brandlist_sales_inquiry_popups_page");
    }


    /**
     * Compares year, month and day of month in the default time zone via Calendar.getInstance. Two
     * instants two minutes apart across midnight give false, and any two times on the same
     * calendar date give true.
     */
    public static boolean isSameDay(long time1, long time2) {
        boolean result = false;

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        int month1 = calendar1.get(Calendar.MONTH);
        int month2 = calendar2.get(Calendar.MONTH);

        int day1 = calendar1.get(Calendar.DATE);
        int day2 = calendar2.get(Calendar.DATE);

        if (year1 == year2 && month1 == month2 && day1 == day2) {
            result = true;
        }

        return result;
    }

    /**
     * Returns false only when the top activity of the top task is not
     * com.miravex.autohome.MainActivity in this package. Any exception, for example an empty task
     * list, leaves the result true.
     */
    public static boolean isMainActivityTop(Context context) {
        boolean result = true;
        try {
            String packageName = context.getPackageName();
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            String className = componentName.getClassName();
            // The two checks run independently, so a matching class name cannot restore true once
            // the package check has failed.
            if (TextUtils.isEmpty(packageName) || !packageName.equals(componentName.getPackageName())) {
                result = false;
            }
            if (TextUtils.isEmpty(className) || !className.equals("com.miravex.autohome.MainActivity")) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
