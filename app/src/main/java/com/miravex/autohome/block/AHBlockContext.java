/*
 * Supplies the block and ANR monitoring library with host-app data and settings through
 * AHBaseBlockContext overrides: user and device ids, network type, storage path, thresholds (three
 * overridable by A/B experiments), stack-dump counts and a daily report cap. The constructor
 * registers a listener that keeps the foreground and background timestamps current. Captured
 * reports come back through upload, which sends ANR and block JSON to the app log system and, in
 * debug builds, to files and toasts. setFirstBootTime resets the stored block count once per day,
 * and that count is kept in SharedPreferencesHelper through setBlockEndCount and
 * provideSaveBlockCount.
 */
package com.miravex.autohome.block;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;
import com.calbedor.ahblock.utils.LogWriter;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.safeguard.core.BootingProtection;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AHBlockContext extends AHBaseBlockContext {

    /**
     * Epoch milliseconds; a field stays 0 until the app first enters that state.
     */
    private long appEnterForegroundTimestamp;
    private long appEnterBackgroundTimestamp;

    public AHBlockContext() {
        // Seeds only the timestamp of the current state, since the listener below fires only on
        // later switches.
        if (isAppBackground()) {
            appEnterBackgroundTimestamp = System.currentTimeMillis();
        } else {
            appEnterForegroundTimestamp = System.currentTimeMillis();
        }

        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {
                appEnterForegroundTimestamp = System.currentTimeMillis();
                LogUtil.i("block.EnterForeground:" + appEnterForegroundTimestamp);
            }

            @Override
            public void onAppSwitchToBackground() {
                appEnterBackgroundTimestamp = System.currentTimeMillis();
                LogUtil.i("block.EnterBackground:" + appEnterBackgroundTimestamp);
            }
        });
    }

    @Override
    public String provideUid() {
        // Yields "0" when the plugin framework isn't initialised, when getUser throws, or when no
        // user is returned.
        User user = null;
        try {
            if (PluginsInfo.getInstance().isInited()) {
                user = UserHelper.getUser();
            }
        } catch (Throwable e) {

        }
        return user != null ? String.valueOf(user.getUserId()) : "0";
    }

    @Override
    public String getIMEI() {
        return AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
    }

    @Override
    public boolean isAppBackground() {
        return AHUIAnalysis.getInstance().isAppBackground();
    }

    @Override
    public long appEnterForegroundTimestamp() {
        return appEnterForegroundTimestamp;
    }

    @Override
    public long appEnterBackgroundTimestamp() {
        return appEnterBackgroundTimestamp;
    }

    @Override
    public String provideNetworkType() {
        String netWorkType = "unknown";
        try {
            // Strips the prefix, so NETWORK_TYPE_WIFI would become WIFI; any exception, including
            // one from a null result, leaves "unknown".
            netWorkType = NetUtil.getNetworkType(AHBaseApplication.getContext()).replace("NETWORK_TYPE_", "");
        } catch (Throwable e) {
        }

        return netWorkType;
    }

    @Override
    public String getAppId() {
        return "2";
    }

    @Override
    public String providePath() {
        // Uses the shared root directory when one exists, otherwise the app's internal files
        // directory; both paths end in a separator.
        String rootDirectory = DiskUtil.getRootDirectoryPath();
        if (!TextUtils.isEmpty(rootDirectory)) {
            return rootDirectory + File.separator + "ahblock" + File.separator;
        } else {
            return provideContext().getFilesDir() + File.separator + "ahblock" + File.separator;
        }
    }

    @Override
    public int provideANRThreshold() {
        // 7000 is used unless the experiment returns a value that parses as an int; non-numeric
        // values fall back silently.
        int anrThreshold = 7000;
        String blockExperiment = AHABTesting.get().getTestVersionWithVariableSync("Anr-ANRThreshold");
        if (blockExperiment != null) {
            try {
                anrThreshold = Integer.parseInt(blockExperiment);
            } catch (Throwable ignored) {

            }
        }
        return anrThreshold;
    }

    @Override
    public int provideBlockStartCount() {
        return 3;
    }

    @Override
    public long providePreANRThreshold() {
        // Same pattern as the ANR threshold: 4000 unless the experiment value parses.
        long preAnrThreshold = 4000;
        String blockExperiment = AHABTesting.get().getTestVersionWithVariableSync("Anr-PreANRThreshold");
        if (blockExperiment != null) {
            try {
                preAnrThreshold = Long.parseLong(blockExperiment);
            } catch (Throwable ignored) {

            }
        }
        return preAnrThreshold;
    }

    @Override
    public long provideBlockThreshold() {
        // Default 4000, replaced by a parseable experiment value, which is also logged as a
        // warning.
        long blockThreshold = 4000;
        String blockExperiment = AHABTesting.get().getTestVersionWithVariableSync("Anr-BlockThreshold");
        LogUtil.w("provideBlockThreshold:" + blockExperiment);
        if (blockExperiment != null) {
            try {
                blockThreshold = Long.parseLong(blockExperiment);
            } catch (Throwable ignored) {

            }
        }
        return blockThreshold;
    }

    @Override
    public int provideBlockEndCount() {
        // Checks run in order: experiment variant "A" gives 50, then the UC channel in any letter
        // case gives 5, then a debug build on channel "pvdebug" gives 5; everything else gives 0.
        String channel = provideChannel();
        // Unlike the threshold lookups, this uses the non-Sync experiment call.
        String block_user = AHABTesting.get().getTestVersionWithVariable("block_user");

        boolean isOk = !TextUtils.isEmpty(block_user) && "A".equals(block_user);
        if (isOk) {
            com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "provideBlockEndCount custom blockuser " + block_user);
            return 50;
        }

        if (!TextUtils.isEmpty(channel) && "uc".equals(channel.toLowerCase())) { // UC渠道每天上报5次
            com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "provideBlockEndCount custom channel " + channel);
            return 5;
        }
        if (isDebug() && "pvdebug".equals(channel)){
            com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "provideBlockEndCount debug " + channel);
            return 5;
        }
        return 0;
    }

    @Override
    public int provideMainStackCount() {
        return 3;
    }

    @Override
    public int provideCpuStackCount() {
        return 5;
    }

    @Override
    public int provideThreadStackCount() {
        return 0;
    }

    @Override
    public int provideSlightBlockCount() {
        return 5;
    }

    @Override
    public int provideSlightBlockStartDumpCount() {
        return 3;
    }

    @Override
    public int provideSlightBlockThreshold() {
        return 300;
    }

    @Override
    public int provideDumpInterval() {
        return 500;
    }

    @Override
    public int provideSlightBlockIntervalTime() {
        // With the values above this is 5 * 300 * 4 = 6000.
        return provideSlightBlockCount() * provideSlightBlockThreshold() * 4;
    }

    @Override
    public boolean isDebug() {
        return LogUtils.isDebug;
    }

    @Override
    public boolean isIgnoreDebugger() {
        return isDebug();
    }

    @Override
    public String provideLaunchUUID() {
        return "";
    }

    @Override
    public String provideQualifier() {
        return "ahblock-1.7";
    }

    @Override
    public String provideChannel() {
        return MyApplication.getInstance().getUMSChannelValue();
    }

    @Override
    public void upload(JSONObject jsonObject, int type) {

        // Debug builds only save the raw JSON: type 1 under "anr", type 2 under "block", any other
        // type under null.
        if (isDebug() && jsonObject != null) {
            switch (type) {
                case 1:
                    LogWriter.save("anr", jsonObject.toString());
                    break;
                case 2:
                    LogWriter.save("block", jsonObject.toString());
                    break;
                default:
                    LogWriter.save(null, jsonObject.toString());
                    break;

            }
        }
        // anr分发
        if (1 == type) {
            // Falls back to "anr catch" when no JSON came with the report.
            String msg = "anr catch";
            try {
                if (jsonObject != null)
                    msg = jsonObject.toString();
            } catch (Throwable e) {
            }
            reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_ANR_SUCCESS, msg);
            // Forwards the ANR to BootingProtection with no error text; exceptions there are
            // swallowed by sendANREvent.
            sendANREvent(null);
            AHLogSystem.getInstance().reportANRLog(jsonObject);
            try {
                // Stores the date and time, a newline, then the JSON under sp_anr in sp_crash,
                // overwriting the previous entry, so only the latest ANR is kept. A null
                // jsonObject throws here; debug builds rethrow it out of upload, skipping the
                // toast.
                String sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                sp += "\n";
                sp += jsonObject.toString();
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("sp_crash", 0);
                SharedPreferences.Editor e = sharedPreferences.edit();
                e.putString("sp_anr", sp);
                e.commit();
            }catch (Exception ex){
                ex.printStackTrace();
                if(isDebug()){
                    throw ex;
                }
            }
            try {
                if (isDebug()) {
                    String content = "";
                    try {
                        content = "ANR-WatchDog, 耗时: " + jsonObject.getString("timeCost") + "毫秒";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(provideContext(), content, Toast.LENGTH_LONG).show();
                }
                // Type 1 always returns here, so ANR reports never reach the block branch; toast
                // failures are swallowed.
                return;
            } catch (Throwable e) {
                return;
            }
        }
        // 卡顿分发
        if (2 == type) {
            String type_word = "-1";
            int blocktype = 0;
            if (jsonObject != null) {
                // optString gives "" for a missing key, which parseInt turns into 0.
                type_word = jsonObject.optString("blocktype");
                blocktype = parseInt(type_word);
                // Only blocktype 2 is logged as TYPE_MAX_BLOCK_SUCCESS; a null report is logged
                // under that type too, with "-1".
                if (blocktype == 2) {
                    String msg = "-1";
                    try {
                        if (jsonObject != null)
                            msg = jsonObject.toString();
                    } catch (Throwable e) {
                    }
                    reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_MAX_BLOCK_SUCCESS, msg);
                }
            } else {
                reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_MAX_BLOCK_SUCCESS, "-1");
            }
            // Every type 2 report reaches the log system here, whatever its blocktype, null
            // included.
            AHLogSystem.getInstance().reportBlockLog(jsonObject);
            String content = null;
            if (isDebug()) {
                try {
                    content = "Block-WatchDog 阻塞: " + jsonObject.getString("timeCost") + "毫秒";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast toast = Toast.makeText(provideContext(), content, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input, e.g. "2" gives 2 and "" gives 0.
     */
    public static int parseInt(String value) {
        int num;
        try {
            num = Integer.parseInt(value);
        } catch (Exception e) {
            num = 0;
        }
        return num;
    }

    @Override
    public void sendANREvent(String err) {
        try {
            BootingProtection.getInstance().onANREvent(err);
        } catch (Exception e) {

        }
    }

    @Override
    public synchronized void setBlockEndCount(int count) {
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "setBlockEndCount = " + count);
        SharedPreferencesHelper.setBlockCount(count);
    }

    @Override
    public int provideSaveBlockCount() {
        return SharedPreferencesHelper.getBlockCount();
    }

    @Override
    public String provideVisitPath() {
        return AHUIAnalysis.getInstance().getCurrVisitPath();
    }

    @Override
    public String providePluginName() {
        return AHUIAnalysis.getInstance().getCurrPluginPackageName();
    }

    @Override
    public String displayUi() {
        return AHUIAnalysis.getInstance().getCurrComponentName();
    }

    @Override
    public void reportAHSystemLog(int errorType, String errorMessage) {
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "subErrorType = " + errorType + " errMsg = " + errorMessage);
        try {
            AHLogSystemUtil.reportAHSystemLog(errorType, errorMessage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportAHSystemLog(Throwable throwable) {
        // Caught throwables are forwarded as TYPE_CATCH_ERROR only in debug builds; release builds
        // drop them.
        try {
            if (isDebug()) {
                AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_CATCH_ERROR, Log.getStackTraceString(throwable));
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void setFirstBootTime() {
        // Computes the next local midnight in milliseconds: a call at any moment of a day yields
        // 00:00 of the following day. The locale sets calendar conventions, while the time zone
        // stays the device default.
        Calendar now = Calendar.getInstance(Locale.CHINA);
        now.setTimeInMillis(System.currentTimeMillis());
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.add(Calendar.DATE, 1);

        long curTimeInMillis = now.getTimeInMillis();

        long oldSdkBootTime = SharedPreferencesHelper.getSdkBootTime();

        // Runs before the reset, so the logged saved count is the value from before any reset.
        exportLog(curTimeInMillis, oldSdkBootTime);

        // -1 never equals a real midnight, so this is just a changed marker: the first call of
        // each new day stores the new marker and zeroes the block count, and later calls that day
        // change nothing.
        if (oldSdkBootTime == -1 || oldSdkBootTime != curTimeInMillis) {
            SharedPreferencesHelper.setSdkBootTime(curTimeInMillis);
            setBlockEndCount(0);
        }
    }

    private void exportLog(long curTimeInMillis, long oldSdkBootTime) {
        // Only debug builds dump the current settings; each provider is called again just for the
        // log.
        if (!isDebug()) return;

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "curTimeInMillis = " + curTimeInMillis);
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "oldSdkBootTime = " + oldSdkBootTime);
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "当天保存的卡顿次数 = " + provideSaveBlockCount());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "开始卡顿的初始次数 = " + provideBlockStartCount());

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "当天发生卡顿的阀值 = " + provideBlockEndCount());

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "小卡顿发生的次数 = " + provideSlightBlockCount());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "小卡顿判定的时间标准 = " + provideSlightBlockThreshold());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "小卡顿判断时间范围 = " + provideSlightBlockIntervalTime());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "小卡顿开始收集数据的起点次数 = " + provideSlightBlockStartDumpCount());

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "大卡顿判断的时间标准 = " + provideBlockThreshold());

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "ANR判断的时间标准 = " + provideANRThreshold());

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "主线程收集数据的最大值 = " + provideMainStackCount());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "CPU收集数据的最大值 = " + provideCpuStackCount());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "子线程收集数据最大值 = " + provideThreadStackCount());

        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "isIgnoreDebugger = " + isIgnoreDebugger());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "isDebug = " + isDebug());
        com.calbedor.mainlib.common.util.LogUtil.v("ahblock", "provideChannel = " + provideChannel());
    }

}
