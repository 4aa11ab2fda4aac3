package com.calbedor.imlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.servant.LogReportingServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM log. i and e go to logcat only when DEBUG is on; print_i always does. write also appends the
 * line to a per-day record file (files/imlog/yyyy-MM-dd.log) while recording is switched on by
 * the IM switch, and uploadLogInfo sends one day's file to the log report interface. File work
 * runs on its own thread.
 */
public class IMLog {
    public static boolean DEBUG = false;

    private static final String LOG_DIR = "imlog";
    private static final int MAX_UPLOAD_CHARS = 200 * 1024;

    private static Context sContext;
    private static int sUserId;
    private static String sDeviceId;
    private static volatile boolean sRecordLog;
    private static Handler sFileHandler;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }

    public static void print_i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Sets who the record file and uploads belong to. The context is kept as the application
     * context.
     */
    public static synchronized void init(Context context, int userId, String deviceId) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        sUserId = userId;
        sDeviceId = deviceId;
    }

    public static void setRecordLog(boolean recordLog) {
        sRecordLog = recordLog;
    }

    public static boolean isRecordLog() {
        return sRecordLog;
    }

    /**
     * Logs like i, and appends "time tag msg" to today's record file when recording is on.
     */
    public static void write(final String tag, final String msg) {
        i(tag, msg);
        if (!sRecordLog || sContext == null) {
            return;
        }
        final Date now = new Date();
        post(new Runnable() {
            @Override
            public void run() {
                FileWriter writer = null;
                try {
                    File file = getLogFile(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
                    if (file == null) {
                        return;
                    }
                    writer = new FileWriter(file, true);
                    writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + " " + msg + "\n");
                } catch (IOException e) {
                    e(tag, "write log failed", e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Uploads the record file of the given day (yyyy-MM-dd). An empty date or a day without a
     * file sends nothing. Content beyond 200 KB is cut.
     */
    public static void uploadLogInfo(final String date) {
        if (TextUtils.isEmpty(date) || sContext == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                File file = getLogFile(date);
                if (file == null || !file.exists() || file.length() == 0) {
                    return;
                }
                StringBuilder content = new StringBuilder();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null && content.length() < MAX_UPLOAD_CHARS) {
                        content.append(line).append('\n');
                    }
                } catch (IOException e) {
                    e("IMLog", "read log failed", e);
                    return;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                new LogReportingServant().report(sUserId, sDeviceId, content.toString(), new ResponseListener<NetModel>() {
                    @Override
                    public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object requestTag) {
                        i("IMLog", "uploadLogInfo " + date + " returncode=" + (netModel != null ? netModel.getReturncode() : -1));
                    }

                    @Override
                    public void onFailure(AHError ahError, Object requestTag) {
                        super.onFailure(ahError, requestTag);
                        e("IMLog", "uploadLogInfo " + date + " failed");
                    }
                });
            }
        });
    }

    /**
     * Ends recording for the current user: recording is switched off and the user is forgotten.
     * Files already written stay for a later upload.
     */
    public static synchronized void finish() {
        sRecordLog = false;
        sUserId = 0;
        sDeviceId = null;
    }

    private static File getLogFile(String date) {
        Context context = sContext;
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, date + ".log");
    }

    private static synchronized void post(Runnable runnable) {
        if (sFileHandler == null) {
            HandlerThread thread = new HandlerThread("IMLog");
            thread.start();
            sFileHandler = new Handler(thread.getLooper());
        }
        sFileHandler.post(runnable);
    }
}
