/*
 * Clamps the app's font scale to a range set by an A/B switch, and resolves the range and the
 * switch per process. In the main process, resetFontSizeInit loads the switch and the bounds from
 * SharedPreferences and registers an observer that writes fresh A/B values back for later use. It
 * then clamps the scale and marks init done. resetFontSizeCurr reapplies the clamp, but only after
 * that. Other processes fetch the switch and bounds from a content provider through
 * PluginDataHelper and cache them in static fields. Both paths rely on getResetFontSize for the
 * clamp and on isMainProcess to pick the data source.
 */
package com.calbedor.mainlib.business.resetfontsize;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.calbedor.abtest.ABLoadDataObserver;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

public class AHResetFontSizeManager {

    private static final String TAG = "AHResetFontSizeManager";

    /**
     * Defaults to "X", which isABOpenInMain treats as on, until initAB reads the stored value.
     */
    private static String sABValue = "X";

    private static final String KEY_PREFS = "COMMON_FONT_SIZE";
    private static final String KEY_AB_VALUE = "10195_RESET_SYSTEM_FONT_SIZE_NEW";

    private static final String KEY_SMALL_FONT_SIZE = "10305_SMALL_FONT_SIZE";
    private static final String KEY_LARGE_FONT_SIZE = "10305_LARGE_FONT_SIZE";

    private static SharedPreferences sPrefs;
    private static boolean sHasInit;
    private static String sProcessName;
    /**
     * AB里读取的字体比例
     */
    private static float sSmallFontSize = 0.75f;
    private static float sLargeFontSize = 1.25f;

    /**
     * Zero means not fetched yet. getResetFontSize treats a zero bound as no clamping.
     */
    private static float sSmallFontSizeRemote = 0;
    private static float sLargeFontSizeRemote = 0;

    private static final String SCHEME_GET_REMOTE_AB =
            "content://com.calbedor.business.settings.resetfontsize.setting/getabvalue";
    private static final String SCHEME_GET_REMOTE_SMALL_FONT_SIZE =
            "content://com.calbedor.business.settings.resetfontsize.setting/getsmallfontsize";
    private static final String SCHEME_GET_REMOTE_LARGE_FONT_SIZE =
            "content://com.calbedor.business.settings.resetfontsize.setting/getlargefontsize";

    /**
     * Empty means not fetched yet, and only a non-empty answer is cached.
     */
    private static String sVersionRemote = "";

    public static float getSystemFontSize(Context context) {
        return Settings.System.getFloat(context.getContentResolver(),Settings.System.FONT_SCALE, 1.0f);
    }

    /**
     * 仅在主进程中执行：读取AB，系统字体和当前配置字体比例相同的情况下，修改为AB比例
     */

    public static synchronized Resources resetFontSizeInit(Context context, Resources res) {
        // Outside the main process this returns before sHasInit is set, so resetFontSizeCurr
        // leaves that process's resources untouched.
        if (!isMainProcess(context)) {
            return res;
        }
        initAB(context);
        if (!isABOpen(context)) {
            return res;
        }
        Configuration config = res != null ? res.getConfiguration() : null;
        float systemFontSize = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE , 1.0f);
        float resetFontSize = getResetFontSize(context, systemFontSize);
        // Rewrites only when the system scale is not 1.0, the configuration still carries that
        // system scale, and clamping changes it. With bounds 0.75–1.25, a system scale of 1.3
        // becomes 1.25, while 0.9 stays and nothing is written.
        if (res != null && config != null && systemFontSize != 1.0f && config.fontScale == systemFontSize && config.fontScale != resetFontSize) {
            config.fontScale = resetFontSize;
            res.updateConfiguration(config, res.getDisplayMetrics());
            //10s后上报字体数据
            ColdStartupUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs ten seconds later and reads the system scale again at that point, not
                    // the value seen above.
                    reportResetFontSizeEvent(getSystemFontSize(context));
                }
            }, 10000);
        }
        // Reached only in the main process with the switch on; both early returns leave this
        // false.
        sHasInit = true;
        return res;
    }

    /**
     * resetFontSizeInit执行完后才生效
     * 系统字体和当前配置字体比例相同时，将字体比例修改为AB中指定的比例
     */
    public static synchronized Resources resetFontSizeCurr(Context context, Resources res) {
        long time = System.currentTimeMillis();
        if (!sHasInit) {
            LogUtil.i(TAG, "resetFontSizeInit has not called " + getProcessName(context));
            return res;
        }
        if (!isABOpen(context)) {
            return res;
        }
        //获得系统字体首选项
        Configuration config = res != null ? res.getConfiguration() : null;
        float systemFontSize = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE , 1.0f);
        float resetFontSize = getResetFontSize(context, systemFontSize);
        boolean isChanged = false;
        // Uses the same condition as resetFontSizeInit. A configuration that is already clamped no
        // longer equals the system scale, so a repeat call changes nothing.
        if (res != null && config != null && systemFontSize != 1.0f && config.fontScale == systemFontSize && config.fontScale != resetFontSize) {
            config.fontScale = resetFontSize;
            res.updateConfiguration(config, res.getDisplayMetrics());
            isChanged = true;
        }
        if (AHClientConfig.getInstance().isDebug()) {
            long time2 = System.currentTimeMillis() - time;
            LogUtil.i(TAG, "reset curr:" + systemFontSize + " " + (res != null && config != null ? config.fontScale : 1.0f) + " "
                    + isChanged + " " + time2 + " " + isMainProcess(context));
        }
        return res;
    }

    /**
     * Captures the current call stack as text by throwing and catching an exception. It drops the
     * first two lines (the exception header and this method's own frame) and turns each "\tat "
     * prefix into a space, leaving only the callers' frames.
     */
    private static String getStackInfo() {
        String stack = null;
        try {
            throw new RuntimeException("");
        } catch (Throwable t) {
            try {
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                t.printStackTrace(printWriter);
                stack = info.toString();
                printWriter.close();
                info.close();
                String[] strList = stack.split("\n");
                stack = stack.replace(strList[0] + "\n", "");
                stack = stack.replace(strList[1] + "\n", "");
                stack = stack.replace("\tat ", " ");
            } catch (IOException e) {
            }
        }
        return stack;
    }

    //初始化ab，从sp中读取，注册ab回调，并重新更新sp
    public static void initAB(Context context) {
        if (context == null) {
            return;
        }
        sPrefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        // These values come from prefs written by an earlier saveAB. The A/B load started now
        // updates only the prefs, not these fields, until initAB runs again.
        sABValue = sPrefs.getString(KEY_AB_VALUE, "X");
        LogUtil.i(TAG, "read ab value:" + sABValue);
        sSmallFontSize = sPrefs.getFloat(KEY_SMALL_FONT_SIZE, 0.75f);
        LogUtil.i(TAG, "read small font size:" + sSmallFontSize);
        sLargeFontSize = sPrefs.getFloat(KEY_LARGE_FONT_SIZE, 1.25f);
        LogUtil.i(TAG, "read large font size:" + sLargeFontSize);
        //注册AB回调
        registerSaveAB();
    }

    private static void registerSaveAB() {
        // Each initAB call registers a new observer, and each observer removes itself after its
        // first success or failure callback.
        AHABTesting.get().registLoadObserver(new ABLoadDataObserver() {
            @Override
            public void onSuccess() {
                saveAB();
                AHABTesting.get().unregistLoadObserver(this);
            }

            @Override
            public void onFailed() {
                // On failure the values are still saved, using whatever the A/B library returns,
                // with the fallbacks below.
                saveAB();
                AHABTesting.get().unregistLoadObserver(this);
            }
        });
    }

    //保存ab，在ab数据加载完成后调用
    private static void saveAB() {
        String abValue = AHABTesting.get().getTestVersionWithVariable(KEY_AB_VALUE);
        LogUtil.i(TAG, "save ab value:" + abValue);
        if (sPrefs != null) {
            // commit writes synchronously on the thread that invokes the observer callback.
            sPrefs.edit().putString(KEY_AB_VALUE, abValue).commit();
        }

        String smallFontSizeVersion = AHABTesting.get().getTestVersionWithVariable(KEY_SMALL_FONT_SIZE);
        LogUtil.i(TAG, "small font size version:" + smallFontSizeVersion);
        if (TextUtils.isEmpty(smallFontSizeVersion) || "X".equals(smallFontSizeVersion)) {
            //0.75
            smallFontSizeVersion = "F";
        }
        // Each letter past 'A' lowers the scale by 0.05: A gives 1.0, B gives 0.95, and the
        // fallback F gives 1.0 − 5 × 0.05 = 0.75.
        float smallFontSize = 1.0f - (smallFontSizeVersion.charAt(0) - 'A') * 0.05f;
        LogUtil.i(TAG, "save small font size:" + smallFontSize);
        if (sPrefs != null) {
            sPrefs.edit().putFloat(KEY_SMALL_FONT_SIZE, smallFontSize).commit();
        }

        String largeFontSizeVersion = AHABTesting.get().getTestVersionWithVariable(KEY_LARGE_FONT_SIZE);
        LogUtil.i(TAG, "large font size version:" + largeFontSizeVersion);
        if (TextUtils.isEmpty(largeFontSizeVersion) || "X".equals(largeFontSizeVersion)) {
            //1.25
            largeFontSizeVersion = "F";
        }
        // Mirrors the small size but steps upward: B gives 1.05 and F gives 1.25.
        float largeFontSize = 1.0f + (largeFontSizeVersion.charAt(0) - 'A') * 0.05f;
        LogUtil.i(TAG, "save large font size:" + largeFontSize);
        if (sPrefs != null) {
            sPrefs.edit().putFloat(KEY_LARGE_FONT_SIZE, largeFontSize).commit();
        }
    }

    public static boolean isABOpenInMain() {
        // Empty, "X" and "B" count as on; any other value turns the feature off.
        return TextUtils.isEmpty(sABValue) || "X".equals(sABValue) || "B".equals(sABValue);
    }


    //remote中根据标志判断是否执行功能
    public static boolean isABOpenRemote() {
        if (TextUtils.isEmpty(sVersionRemote)) {
            // If the provider returns empty, nothing is cached and the next call queries it again.
            sVersionRemote = PluginDataHelper.getData(Uri.parse(SCHEME_GET_REMOTE_AB));
        }
        return TextUtils.isEmpty(sVersionRemote) || "X".equals(sVersionRemote) || "B".equals(sVersionRemote);
    }

    public static boolean isABOpen(Context context) {
        return isMainProcess(context) ? isABOpenInMain() : isABOpenRemote();
    }

    public static float getSmallFontSizeInMain() {
        return sSmallFontSize;
    }


    //remote中根据标志判断获得最小的字体比例,并返回
    public static float getSmallFontSizeRemote() {
        // A failed parse, including a null answer, leaves the value at 0. The next call then
        // queries the provider again, and until it succeeds getResetFontSize skips clamping.
        if (sSmallFontSizeRemote == 0) {
            String fontSize = PluginDataHelper.getData(Uri.parse(SCHEME_GET_REMOTE_SMALL_FONT_SIZE));
            try {
                sSmallFontSizeRemote = Float.parseFloat(fontSize);
            } catch (Throwable e) {
                LogUtil.e(TAG, fontSize, e);
            }
        }
        return sSmallFontSizeRemote;
    }

    public static float getSmallFontSize(Context context) {
        return isMainProcess(context) ? getSmallFontSizeInMain() : getSmallFontSizeRemote();
    }

    public static float getLargeFontSizeInMain() {
        return sLargeFontSize;
    }

    public static float getLargeFontSizeRemote() {
        if (sLargeFontSizeRemote == 0) {
            String fontSize = PluginDataHelper.getData(Uri.parse(SCHEME_GET_REMOTE_LARGE_FONT_SIZE));
            try {
                sLargeFontSizeRemote = Float.parseFloat(fontSize);
            } catch (Throwable e) {
                LogUtil.e(TAG, fontSize, e);
            }
        }
        return sLargeFontSizeRemote;
    }

    public static float getLargeFontSize(Context context) {
        return isMainProcess(context) ? getLargeFontSizeInMain() : getLargeFontSizeRemote();
    }

    /**
     * Clamps the system scale into [small, large] when both bounds are non-zero, and otherwise
     * returns it unchanged. With bounds 0.75 and 1.25: 0.6 becomes 0.75, 1.1 stays 1.1, and 1.4
     * becomes 1.25.
     */
    public static float getResetFontSize(Context context, float systemFontSize) {
        float largeFontSize = getLargeFontSize(context);
        float smallFontSize = getSmallFontSize(context);
        if (largeFontSize != 0 && smallFontSize != 0) {
            if (systemFontSize >= smallFontSize && systemFontSize <= largeFontSize) {
                return systemFontSize;
            } else if (systemFontSize >= largeFontSize) {
                return largeFontSize;
            } else if (systemFontSize <= smallFontSize) {
                return smallFontSize;
            } else {
                return systemFontSize;
            }
        } else {
            return systemFontSize;
        }
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        // The name is cached once found, and a null lookup is retried on the next call. A null
        // context or an unknown name counts as not main.
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = getProcessName(context);
        }
        // The main process is the one whose name equals the package name.
        if (!TextUtils.isEmpty(sProcessName) && context.getPackageName().equals(sProcessName)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // Finds this process by matching its pid among the running app processes. Returns null if
        // the list is null or holds no match.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    private static void reportResetFontSizeEvent(float systemFontSize) {
        HashMap<String, String> param = new HashMap<>();
        param.put("origin_size", String.valueOf(systemFontSize));
        // Sent with the application context. The context captured by the delayed task is used only
        // to read the system scale.
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "reset_font_size", null, param);

    }
}
