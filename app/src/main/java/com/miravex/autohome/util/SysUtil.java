/*
 * Static helpers for device and app state: a cached version lookup, first-use and update
 * detection, process termination, launcher shortcut creation, storage checks, a reflective
 * notification-permission check, date formatting relative to today, once-per-day gates and stack
 * dumps. getVersionCode feeds both setFirstUseApp and isFirstUseApp. isFirstUseApp compares the
 * stored version with the current one and, as a side effect, sets the public isFirstInstall or
 * isAppUpdate flag. Most preference helpers share the "XAUTH_NAME" file and write with commit, so
 * the write has finished when they return. isCreateShortCut writes its own flag after one attempt,
 * and createShortCut broadcasts only when hasShortcut finds no matching launcher row.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.core.ActivityStack;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.R;
import com.miravex.autohome.debug.SharedPreferencesHelper;
import com.miravex.autohome.statistic.ColdLoadOptimize;
import com.miravex.autohome.statistic.PushLoadOptimize;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tinker.sample.android.hotfix.HotFixManager;

/**
 * @description 常用的系统工具类
 * 可用来判断机器是否第一次使用app
 * 获取app版本号
 */
public class SysUtil {
    private static final String TAG = "SysUtil";
    /**
     * key 上次使用的app版本
     */
    private static final String KEY_VERSION = "version";
    /**
     * key app通知栏是否是自动更新 的标志
     */
    private static final String AUTO_ASSISTANT_CAN_POP_FREQUENTLY_POP = "auto_assistant_can_pop_frequently_pop";
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.miravex.autohome";
    /**
     * app版本号
     */
    private static String currentVersionCode;
    /**
     * 是否是第一次安装app
     */
    public static boolean isFirstInstall = false;
    /**
     * 是否是app更新，区别于第一次安装
     */
    public static boolean isAppUpdate = false;
    /**
     * 是否mainactivity初始化过了
     */
    private static boolean hasInited = false;

    /**
     * The status bar's height in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        return com.calbedor.commontools.android.ScreenUtils.getStatusBarHeight(context);
    }

    public static boolean hasInitMainActivity() {
        // Set only through setInitMainActivity and held in a static field, so it lasts for the
        // life of the process.
        return hasInited;
    }

    public static void setInitMainActivity(boolean hasInited) {
        SysUtil.hasInited = hasInited;
    }

    private void killProcess(Activity activity) {
        // Only finishes the given activity; no process is terminated here.
        activity.finish();
    }

    private void killProcess2(Activity activity) {
        // Only starts MainActivity with a custom action string; any reaction to that action
        // happens in MainActivity.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction("com.miravex.autohome.ACTION_HOTFIX_FINISH");
        activity.startActivity(intent);
    }

    public static boolean killProcess3(Activity activity) {
        try {
            // Clears the activity stack, records the result for a hotfix test when one is active,
            // then finishes the given activity; true only means none of these steps threw.
            ActivityStack.finishStack();
            if (HotFixManager.getInstance().isHotfixTest()) {
                HotfixTestManager.get().setKillProgressResult(activity,true);
            }
            activity.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 完全踢退用户进程
     */
    public static void killProcess(Context context, String privateProcess) {
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityMgr.getRunningAppProcesses();
        // 结束进程之前可以从此保存用户信息
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            // A process is killed only when its name contains this app's package and exactly
            // equals privateProcess, e.g. passing the package name plus ":push" kills only that
            // one process.
            if (appProcess.processName.contains(context.getPackageName())
                    && appProcess.processName.equals(privateProcess)) {
                LogUtils.i("killProcess", "Kill process  " + appProcess.processName);
                Process.killProcess(appProcess.pid);
            }
        }
    }

    /**
     * 获得app版本号
     *
     * @return
     */
    public static String getVersionCode() {
        // Only a non-empty value short-circuits, so after a failed lookup stores "" the lookup is
        // tried again on the next call.
        if (!TextUtils.isEmpty(currentVersionCode)) {
            return currentVersionCode;
        }
        try {
            // Returns the package's versionName, not its numeric version code.
            currentVersionCode = MyApplication.getContext().getPackageManager().getPackageInfo(PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            currentVersionCode = "";
        }
        return currentVersionCode;
    }

    /**
     * 是否是跨app打开
     *
     * @param intent
     */
    public static boolean checkOutSideAppOpen(Intent intent) {
        if (intent != null && intent.getData() != null) {
            String uri = intent.getData().toString();
            LogUtil.d("LogoActivity", "uri:" + uri);
            String scheme = intent.getData().getScheme();
            // The analytics event is posted for every intent whose scheme has this prefix, but
            // true is returned only when the URI also contains "schemeNoMainActivity"; a null
            // intent or missing data returns false.
            if (!TextUtils.isEmpty(scheme) && scheme.startsWith("autohome")) {
                UmsParams params = new UmsParams();
                params.put("urlscheme", uri, 1);
                UmsAnalytics.postEventWithParamsStatus("outside_app_open", params);
                if (uri.contains("schemeNoMainActivity")) {
                    LogUtils.d("schemejump", "--->schemeNoMainActivity  \u4e0d\u7ecf\u8fc7\u9996\u9875 \u76f4\u63a5\u8df3\u5230\u76ee\u6807\u9875\uff01");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 首次使用 置标志位
     */
    public static void setFirstUseApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("XAUTH_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Records the current version so that isFirstUseApp returns false until the installed
        // version changes.
        editor.putString(KEY_VERSION, getVersionCode());
        editor.commit();
    }

    public static boolean isFirstUseApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("XAUTH_NAME", Context.MODE_PRIVATE);
        // A missing key reads as "", which is what marks a first install below.
        String oldVersion = sp.getString(KEY_VERSION, "");
        String curVersion = getVersionCode();
        // If the version lookup failed and nothing was stored, both values are "" and this reports
        // not-first-use.
        if (oldVersion.equals(curVersion)) {
            return false;// 版本未变说明不是第一次使用
        }
        if ("".equals(oldVersion)) {
            // An empty stored value means a fresh install and any other differing value means an
            // update; neither flag is cleared here, and nothing is written until setFirstUseApp
            // runs.
            SysUtil.isFirstInstall = true;
        } else {
            SysUtil.isAppUpdate = true;
        }
        return true;
    }

    /**
     * 设置 app通知栏是否是自动更新 的标志
     *
     * @param context
     * @param canPopFrequentlyShow
     */
    public static void setCanPopFrequentlyShow(Context context, boolean canPopFrequentlyShow) {
        SharedPreferences sp = context.getSharedPreferences("XAUTH_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(AUTO_ASSISTANT_CAN_POP_FREQUENTLY_POP, canPopFrequentlyShow);
        editor.commit();
    }

    /**
     * 获取app通知栏是否是自动更新 的标志
     *
     * @param context
     * @return
     */
    public static boolean isCanPopFrequently(Context context) {
        SharedPreferences sp = context.getSharedPreferences("XAUTH_NAME", Context.MODE_PRIVATE);
        // Defaults to false when never set.
        return sp.getBoolean(AUTO_ASSISTANT_CAN_POP_FREQUENTLY_POP, false);
    }

    public static void setDebugPluginVersion(Context context, String key, int debugPluginVersion) {
        SharedPreferences sp = context.getSharedPreferences("XAUTH_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Dots become underscores, e.g. key "a.b.c" is stored as "a_b_c"; the getter applies the
        // same mapping, so keys round-trip.
        editor.putInt(key.replace(".", "_"), debugPluginVersion);
        editor.commit();
    }

    public static int getDebugPluginVersion(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("XAUTH_NAME",
                Context.MODE_PRIVATE);
        // Returns 999 when nothing has been stored under the mapped key.
        return sp.getInt(key.replace(".", "_"), 999);
    }

    /**
     * 获取SD卡的剩余空间
     *
     * @return
     */
    public static long getSDCardAvailable() {
        // Stays 0 when storage is not mounted or anything throws, so 0 does not separate full
        // storage from unavailable storage.
        long SDCardAvailable = 0;
        try {
            String sdcard = Environment.getExternalStorageState();
            if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs statf = new StatFs(path.getPath());
                long sdcardBlockSize = statf.getBlockSize();
                // The block size is held in a long, so the product is computed in long, e.g.
                // 4096-byte blocks times 1000000 free blocks give 4096000000 bytes, beyond int
                // range.
                SDCardAvailable = sdcardBlockSize * statf.getAvailableBlocks();// SD卡的剩余空间，单位字节
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDCardAvailable;
    }

    public static String getTime(Date historyDate, String todayFormat, String currentYearFormat, String otherFormat) {
        // Picks one of three formats by comparing the date with today's local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(historyDate);

        Date nowDate = new Date();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);

        // Seconds and milliseconds are cleared as well, so the "today" boundary is 00:00:00.000.
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
        // Any moment after today's 00:00:00.000, including future days, uses todayFormat, e.g.
        // 09:30 today.
        if (calendar.after(nowCalendar)) {//日期是今天以后
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(todayFormat);
            return simpleDateFormat.format(historyDate);
        } else if (calendar.before(nowCalendar) && calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(currentYearFormat);
            return simpleDateFormat.format(historyDate);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(otherFormat);
            return simpleDateFormat.format(historyDate);
        }
    }

    /**
     * 是否创建快捷方式
     *
     * @param activity
     */
    public static void isCreateShortCut(Activity activity) {
        if (!SpHelper.getBoolean("IS_ALREADY_CREATE_SHORTCAT", false)) {
            // Both start trackers are told their flow was interrupted before the shortcut
            // broadcast is sent.
            ColdLoadOptimize.breakPushFlow(activity.getIntent(), "\u521b\u5efa\u5feb\u6377\u65b9\u5f0f");//单独打点
            PushLoadOptimize.breakPushFlow(activity.getIntent(), "\u521b\u5efa\u5feb\u6377\u65b9\u5f0f");//单独打点
            createShortCut(activity, R.drawable.ic_launcher, R.string.app_name);
            //创建是否成功有待进一步测试，此处不管是否成功，都只创建一次
            SpHelper.commitBoolean("IS_ALREADY_CREATE_SHORTCAT", true);
        }
    }

    /**
     * 创建桌面App双Icon
     */
    public static void createShortCut(Context context, int shortCutIconResId, int shortCutAppNameResId) {
        try {
            // If the launcher query throws, no shortcut is requested, since existence cannot be
            // checked.
            if (hasShortcut(context)) {
                LogUtil.d("JIMMY", "\u5feb\u6377\u65b9\u5f0f\u5df2\u7ecf\u5b58\u5728");
                return;
            }
        } catch (Exception e) {
            return;
        }
        LogUtil.d("JIMMY", "\u521b\u5efa\u5feb\u6377\u65b9\u5f0f");
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false); // 是否允许重复创建
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "\u6c7d\u8f66\u4e4b\u5bb6"); // 设置快捷方式的标题
        // The name resource is only logged; the shortcut title comes from the fixed literal above,
        // which hasShortcut also searches for.
        LogUtil.d("JIMMY", context.getString(shortCutAppNameResId));
        // 设置快捷方式的图标
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), shortCutIconResId));
        // The shortcut launches MainActivity as a launcher entry point.
        Intent shortCutLaunchIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        shortCutLaunchIntent.setAction("android.intent.action.MAIN");
        shortCutLaunchIntent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("android.intent.extra.shortcut.INTENT", shortCutLaunchIntent);
        context.sendBroadcast(intent);
    }

    public static boolean hasShortcut(Context context) {
        boolean isInstallShortcut = false;
        // Picks the launcher settings provider by API level: one below 8, another from 8 to 23,
        // and the launcher3 provider from 24 up.
        final String AUTHORITY = Build.VERSION.SDK_INT < 8 ? "content://com.android.launcher.settings/favorites?notify=true"
                : (Build.VERSION.SDK_INT < 24 ? "content://com.android.launcher2.settings/favorites?notify=true" : "content://com.android.launcher3.settings/favorites?notify=true");
        final Uri CONTENT_URI = Uri.parse(AUTHORITY);
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?", new String[] { "\u6c7d\u8f66\u4e4b\u5bb6"
        }, null);
        // A null cursor, such as when no such provider exists, counts as no shortcut; a non-null
        // cursor is always closed.
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    public static boolean findActionBarTabsShowAtBottom() {
        boolean isExists = true;
        try {
            // True only when android.app.ActionBar has a public setTabsShowAtBottom(boolean); any
            // lookup failure returns false.
            Class<?> mClass = Class.forName("android.app.ActionBar");
            mClass.getMethod("setTabsShowAtBottom", boolean.class);
        } catch (Exception e) {
            isExists = false;
        }
        return isExists;
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * 访问AppOpsManager检测通知权限
     *
     * @param context
     * @return 通知权限状态的描述文字
     */
    public static String isNotificationEnabled(Context context) {
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow takes the op code, the uid and the package name, in that order.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            //	CHECK_OP_NO_THROW OP_POST_NOTIFICATION都需要反射
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);

            // Only MODE_ALLOWED yields the enabled text; any other mode yields the disabled text.
            int result = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);

            return result == AppOpsManager.MODE_ALLOWED ? "\u901a\u77e5\u680f\u53ef\u7528" : "\u901a\u77e5\u680f\u88ab\u7981\u7528";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            // A missing class gets its own message; every other caught failure falls through to
            // the generic text at the end.
            return "android\u7248\u672c\u4f4e\u4e8e18\uff0c\u65e0\u6cd5\u5224\u65ad";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "\u672a\u77e5";

    }

    /**
     * 今天已经进入一次
     */
    public static boolean isNextDay() {
        long now = new Date().getTime();
        // (now + 28800000) % 86400000 is the milliseconds since midnight at UTC+8. The result is
        // the next such midnight. For example, at 10:00 UTC the result is 16:00 UTC the same day.
        long sDayTimestamp = now - (now + 28800000) % 86400000 + 86400000;
        // The stored value always advances to the next boundary, so the first call after each
        // UTC+8 midnight returns true and later calls that day return false.
        boolean result = now >= SharedPreferencesHelper.getNotificationUmengTime();
        SharedPreferencesHelper.setNotificationUmengTime(sDayTimestamp);
        return result;
    }

    /**
     * 今天已经进入一次
     */
    public static boolean isNextDay(String key) {
        long now = new Date().getTime();
        long sDayTimestamp = now - (now + 28800000) % 86400000 + 86400000;
        // Same daily gate as above, but stored under the caller's key, so different keys track
        // independent days.
        boolean result = now >= SpHelper.getTimestamp(key);
        SpHelper.setTimestamp(key, sDayTimestamp);
        return result;
    }

    /**
     * android.permission.WRITE_EXTERNAL_STORAGE权限需要多用户适配
     * @return true:外置SD卡可读写，false:不可读写
     */
    public static boolean isExternalStorageWritable() {
        // Stays false when the storage root is missing or not writable.
        boolean writable = false;
        try {
            File rootDirectory = Environment.getExternalStorageDirectory();
            if (rootDirectory.exists() && rootDirectory.canWrite()) {//才执行后面的判断
                File tempDirectory = new File(rootDirectory, "Android");
                if (tempDirectory.exists() && tempDirectory.isFile() && !tempDirectory.delete()) {//如果Android是文件，且删除失败
                    return false;
                }
                if (!tempDirectory.exists() && !tempDirectory.mkdirs()) {//如果Android不是文件，且不存在，且创建失败
                    return false;
                }
                // Each call either deletes or creates this probe file, so successive calls
                // alternate between leaving it present and absent.
                tempDirectory = new File(tempDirectory, "ANDROID.PERMISSION.TEST");
                //做出判断
                if (tempDirectory.exists()) {//测试文件存在（上轮的）
                    writable = tempDirectory.delete();//能被删除才算是可写
                } else {//不存在则创建新文件来试试
                    writable = tempDirectory.createNewFile();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return writable;
    }

    /**
     * 输出方法调用方法调用栈
     */
    public static String printTrack() {
        // The array also includes the frames for getStackTrace and printTrack themselves.
        StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
        if (stackTraceArray != null) {
            StringBuffer sb = new StringBuffer();
            for (StackTraceElement stackTraceElement : stackTraceArray) {
                if (sb.length() > 0) {
                    sb.append(" <- ");
                    // The separator follows " <- ", so each frame after the first starts on a new
                    // line.
                    sb.append(System.getProperty("line.separator"));
                }
                // MessageFormat formats the line number with the locale's grouping, e.g. 1234 may
                // print as "1,234".
                sb.append(MessageFormat.format("{0}.{1}() {2}", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()));
            }
            return sb.toString();
        } else {
            System.out.println("\u65e0\u5806\u6808...");
            return "\u65e0\u5806\u6808...";
        }
    }
    private static final String ohosAbility = "ohos.aafwk.ability.Ability";
    public static boolean isOhos() {
        boolean isOhos = false;
        try {
            // True only when this class can be loaded; ClassNotFoundException or any other
            // Throwable leaves the result false.
            Class<?> clazz = Class.forName(ohosAbility);
            isOhos = true;
        } catch (ClassNotFoundException e) {
            isOhos = false;
        }catch (Throwable thr){
            thr.printStackTrace();
        }
        return isOhos;
    }
}
