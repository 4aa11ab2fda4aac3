/*
 * Appends log lines to "ahnet.log" in the root of external storage. The static initializer runs
 * once at class load. It checks that storage is mounted, then deletes any earlier log file so each
 * process starts with an empty one, and builds the timestamp formatter. If storage was not mounted
 * then, both methods return without writing. Each call opens the file in append mode, writes one
 * line and closes it.
 */
package com.calbedor.net.dns.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写到SD
 * <uses-permission
 * android:name="android.permission.WRITE_EXTERNAL_STORAGE" >
 */
public class Log2SDUtil {
    private final static String TAG = "Log2SDUtil";
    public final static boolean LOG2SD_ENABLED = true;

    private static String sLogFilePath;
    private static DateFormat sDateTimeFormat;
    /**
     * Set only at class load, so storage mounted later never enables logging in this process.
     */
    private static boolean sIsSDAvailable;

    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sIsSDAvailable = true;
        } else {
            sIsSDAvailable = false;
            Log.w(TAG, "!MEDIA_MOUNTED");
        }

        if (sIsSDAvailable) {
            sLogFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "ahnet.log";
            File tmp = new File(sLogFilePath);
            if (tmp.exists()) {
                Log.i(TAG, "delete old log file");
                tmp.delete();
            }
            // Created only when storage is available; the writers check sIsSDAvailable first, so
            // they never touch a null formatter.
            sDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
        }
    }

    public static void log2SD(String msg) {
        if (!sIsSDAvailable) {
            return;
        }

        log2SD(sLogFilePath, true, msg);
    }

    /**
     * Synchronized on the class so concurrent lines do not interleave. A timed line reads "<thread
     * id>  <thread name>  <yyyy-MM-dd HH:mm:ss:SSS>  <msg>", and withTime=false omits the
     * timestamp field.
     */
    public static synchronized void log2SD(String filePath, boolean withTime, String msg) {
        if (!sIsSDAvailable) {
            return;
        }

        FileWriter fw = null;
        try {
            // true selects append mode; the file is created if it is missing.
            fw = new FileWriter(filePath, true);
            Thread currThread = Thread.currentThread();
            if (withTime) {
                String dateTime = sDateTimeFormat.format(new Date(System.currentTimeMillis()));
                StringBuilder sb = new StringBuilder();
                sb.append(currThread.getId()).append("  ");
                sb.append(currThread.getName()).append("  ");
                sb.append(dateTime).append("  ");
                sb.append(msg).append("\n");
                fw.write(sb.toString());
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(currThread.getId()).append("  ");
                sb.append(currThread.getName()).append("  ");
                sb.append(msg).append("\n");
                fw.write(sb.toString());
            }
        } catch (IOException e) {
            // An I/O error is only reported to logcat, and the message is lost.
            Log.e(TAG, null, e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e(TAG, null, e);
                }
            }
        }
    }
}
