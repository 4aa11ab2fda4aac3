/*
 * Records crashes during a plugin-load test run that a deep link switches on. intSaveFile must run
 * first: a matching Intent sets the shared started flag and process id and opens an appending
 * writer. saveCrash then reports the crash, writes a block of lines to the file and closes the
 * writer. setPatchStatus keeps a separate patch flag in memory and, while a run is started, also
 * persists it through SpHelper so that isPatch can read it back.
 */
package com.calbedor.mainlib.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PluginLoadTestUtil {
    public static final String TAG = "PluginTestManager";
    /**
     * Set only by intSaveFile on a matching link; while it is false, saveCrash does nothing and
     * setPatchStatus does not persist.
     */
    private static boolean isStart = false;
    /**
     * Shared appending writer on the debug file; it is null until intSaveFile opens it, so
     * saveCrashLog skips writes before then.
     */
    private static FileWriter sWriter;
    private static String sId;
    private static boolean isPatchSuccess = false;

    private static final String FILE_NAME = "debugcatch.txt";
    private static final String DIR_NAME = "debugcatch";

    public static boolean isStart() {
        return isStart;
    }

    /**
     * 向文件写入一行日志
     *
     * @param data
     */
    private static void saveCrashLog(String data) {
        // Every line is flushed straight after it is written, and write errors are printed and
        // swallowed so logging never throws into the crash path.
        if (null != sWriter) {
            try {
                sWriter.write(data + "\n");
                sWriter.flush();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化存储文件
     *
     * @param intent
     */
    public static void intSaveFile(Intent intent) {
        if (intent != null) {
            if (intent.getData() != null) {
                try {

                    String host = intent.getData().getHost();
                    String path = intent.getData().getPath();
                    String processId = intent.getData().getQueryParameter("processid");
                    LogUtil.v(TAG, "host = " + host + " path = " + path + " processid = " + processId);

                    // 支持 setting/pluginloadtest 与 pluginloadtest 两种协议，需带 processid
                    if ("setting".equals(host) && "/pluginloadtest".equals(path) && !TextUtils.isEmpty(processId)) {

                        // Reached for host setting with path /pluginloadtest and a non-empty
                        // processid query value, e.g. processid=7; the id is kept for every later
                        // report.
                        isStart = true;
                        sId = processId;
                        AHLogSystemUtil.reportAHSystemLog(138500, 138622, sId);
                    } else if ("pluginloadtest".equals(host) && !TextUtils.isEmpty(processId)) {
                        isStart = true;
                        sId = processId;
                        AHLogSystemUtil.reportAHSystemLog(138500, 138632, sId);
                    } else {
                        // Any other link, including one with an empty or missing processid,
                        // returns here before the file is touched.
                        return;
                    }
                    // The file sits in a debugcatch folder of the app-specific external files
                    // directory; close() runs first so opening again for a second link does not
                    // leave the previous writer open, and append mode keeps earlier text.
                    File file = new File(AHBaseApplication.getInstance().getExternalFilesDir(DIR_NAME), FILE_NAME);
                    close();
                    sWriter = new FileWriter(file, true);
                    LogUtil.i(TAG, "intSaveFile isStart : " + file.getAbsolutePath());

                } catch (Throwable e) {
                    // Failures are printed and swallowed; isStart and sId stay set even if the
                    // writer could not be opened.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 保存崩溃日志
     *
     * @param throwable
     */
    synchronized public static void saveCrash(Throwable throwable) {
        // synchronized so that two threads reporting at once do not interleave their lines in the
        // file.
        if (isStart) {
            LogUtil.i(TAG, "saveCrash");
            AHLogSystemUtil.reportAHSystemLog(138500, 138641, sId);

            String errorDetail = Log.getStackTraceString(throwable);
            AHLogSystemUtil.reportAHSystemLog(138500, 138642, errorDetail);
            saveCrashLog("自动化插件下发验证，发现崩溃");
            saveCrashLog("流程ID :" + sId);
            saveCrashLog("版本 :" + AHClientConfig.getInstance().getAhClientVersion());
            saveCrashLog("IMEI :" + AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));
            saveCrashLog(errorDetail);
            // The writer is closed after one crash block; intSaveFile must run again to open a new
            // one.
            close();
        }
    }

    /**
     * 关闭文件流
     */
    private static void close() {
        if (sWriter == null) {
            return;
        }
        try {
            sWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 存储补丁状态
     * @param packageName
     * @param patchStatus
     */
    public static void setPatchStatus(String packageName, String patchStatus) {
        // Only one hard-coded settings plugin package is tracked; any other package returns
        // without touching the flag.
        if (!"com.calbedor.plugin.setting".equals(packageName)) {
            return;
        }
        // Only the exact string "1" counts as success; null, "0" or any other value clears the
        // in-memory flag.
        PluginLoadTestUtil.isPatchSuccess = "1".equals(patchStatus);
        LogUtil.i(TAG, "setPatchStatus " + PluginLoadTestUtil.isPatchSuccess);
        if(isStart()){
            SpHelper.setPluginLoadTestPatchStatus(PluginLoadTestUtil.isPatchSuccess);
        }

    }

    /**
     * 补丁是否成功
     * @return
     */
    public static boolean isPatch(){
        // True if either the persisted value or the in-memory flag is true, so a success saved
        // during a run stays visible after a later non-"1" status outside a run clears the
        // in-memory flag.
        return SpHelper.getPluginLoadTestPatchStatus() || PluginLoadTestUtil.isPatchSuccess;
    }

}
