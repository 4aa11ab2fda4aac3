/*
 * Appends thread-tagged text lines to one log file at the root of external storage. When the class
 * loads, the static block picks that file and deletes any earlier copy, so each process run starts
 * with an empty file. log2SD(message) forwards to the synchronized writer with timestamps switched
 * on. Each write opens the file in append mode, writes one line and closes it again.
 */
package com.miravex.autohome.logsystem.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log2SDUtil {
	public static final boolean LOG2SD_ENABLED = false;

	private static final String TAG = "Log2SDUtil";

	private static String sLogFilePath;

	private static boolean sIsSDAvailable = false;
	/**
	 * SimpleDateFormat is not thread-safe, but it is only used inside the synchronized log2SD, so
	 * calls never overlap.
	 */
	private static DateFormat sDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);

	static {
		// The path is set only if storage is mounted at class load. Otherwise it stays null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sIsSDAvailable = true;
			sLogFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "ahlogsystem.log";

			File logFile = new File(sLogFilePath);
			if (logFile.exists()) {
				Log.i(TAG, "delete old log file");
				logFile.delete();
			}
		} else {
			Log.w(TAG, "!MEDIA_MOUNTED");
		}
	}

	/**
	 * 需要加写权限<br>
	 * uses-permission
	 * android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
	 */
	public static void log2SD(String message) {
		// Null means storage was not mounted at class load, and the message is silently dropped.
		if (sLogFilePath == null) {
			return;
		}
		log2SD(sLogFilePath, true, message);
	}

	/**
	 * Synchronized on the class so lines from different threads do not interleave. Each line is
	 * thread id, thread name, optional timestamp and message, separated by two spaces and ended
	 * with a newline.
	 */
	public static synchronized void log2SD(String filePath, boolean needTraceInfo, String message) {
		FileWriter logWriter = null;
		try {
			logWriter = new FileWriter(filePath, true);

			Thread thread = Thread.currentThread();
			if (needTraceInfo) {
				String timeStr = sDateTimeFormat.format(new Date(System.currentTimeMillis()));

				logWriter.write(thread.getId() + "  " + thread.getName() + "  " + timeStr + "  " + message + "\n");
			} else {
				logWriter.write(thread.getId() + "  " + thread.getName() + "  " + message + "\n");
			}

		} catch (IOException e) {
			// Write failures only reach logcat, and the caller gets no signal.
			Log.e(TAG, null, e);
		} finally {
			// The writer is still null when the FileWriter constructor threw, so there is nothing
			// to close.
			if (logWriter != null) {
				try {
					logWriter.close();
				} catch (IOException e) {
					Log.e(TAG, null, e);
				}
			}
		}
	}

}
