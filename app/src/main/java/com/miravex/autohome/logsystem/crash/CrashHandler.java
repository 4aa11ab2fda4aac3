/*
 * Installs a process-wide handler for uncaught exceptions that records each crash before passing
 * it on to the handler it replaced. init creates a single instance, and the constructor registers
 * it as the default handler while keeping the previous one. On a crash, an optional static
 * callback is told first. A LogInfo is then built with the top activity and the full stack trace.
 * A pool thread saves it to the local error log and then forwards the crash to the previous
 * handler.
 */
package com.miravex.autohome.logsystem.crash;

import android.app.ActivityManager;
import android.content.Context;

import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.reporter.LogInfo;
import com.miravex.autohome.logsystem.utils.CommonUtils;
import com.miravex.autohome.logsystem.utils.FileUtil;
import com.miravex.autohome.logsystem.utils.LogUtil;
import com.miravex.autohome.ahlogreportsystem.utils.ThreadPool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private static final String TAG = "CrashHandler";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

	// CrashHandler实例
	private volatile static CrashHandler sCrashHandler;

	// 程序的Context对象
	private Context mContext;

	/**
	 * Static, so it can be set before or after init and is shared by any instance.
	 */
	private static CrashCallback sCrashCallback;

	private String userAgent;
	private String channel;
	private String cityId;
	private String userId;
	private int platform;
	private String imei;
	private String reportUrl;
	private String appId;

	public CrashHandler(Context context, String userAgent, String imei, String channel, String userArea, String userId,
	        int platform, String mReport, String appid) {
		mContext = context;
		this.userAgent = userAgent;
		this.imei = imei;
		this.channel = channel;
		cityId = userArea;
		this.userId = userId;
		this.platform = platform;
		appId = appid;
		reportUrl = mReport;

		// The previous handler is kept so it still ends the process once the crash has been
		// recorded.
		mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static void init(Context context, String userAgent, String imei, String channel, String userArea,
	        String userId, int platform, String mReport, String appid) {
		// Double-checked locking with the volatile field means only the first call builds the
		// handler; later calls are ignored, whatever arguments they pass.
		if (sCrashHandler == null) {
			synchronized (CrashHandler.class) {
				if (sCrashHandler == null) {
					// The application context is used so the handler does not hold a short-lived
					// context.
					sCrashHandler = new CrashHandler(context.getApplicationContext(), userAgent, imei, channel,
					        userArea, userId, platform, mReport, appid);
				}
			}
		}
	}

	/**
	 * 当UncaughtException发生时会回调此函数
	 */
	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		LogUtil.e("ahcrash", "#catch crash#", ex);
		final Thread currentThread = thread;
		final Throwable currentEX = ex;
		// This runs before the try block, so the callback is told even when building the report
		// fails.
		if (sCrashCallback != null) {
			sCrashCallback.onCrash(currentEX);
		}
		try {
			final LogInfo info = new LogInfo(mContext, imei);
			info.setTimestamp(System.currentTimeMillis());

			String activityInfo = "";
			if (mContext != null) {
				/** 崩溃的时候正在展示的Activity */
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				// Asks for at most one task, whose top activity is written as package/class.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (tasks != null && tasks.size() > 0) {
					activityInfo = tasks.get(0).topActivity.flattenToString();
				}
			}

			// 崩溃信息
			final Writer writer = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			// Each cause's trace is printed again on its own, after the outer trace.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			String result = writer.toString();
			printWriter.close();
			writer.close();
			// The prefix is "Activity: " with nothing after it when no context or task was found.
			result = "Activity: " + activityInfo + "\n" + result;

			LogUtil.e("ahcrash", "#crash 2 logsystem#\n" + result);
			info.setErrorMessage(result);
			info.setErrorType(120000);
			info.setsubErrorType(-1);
			info.setUserAgent(userAgent);
			info.setChannel(channel);
			info.setUserArea(cityId);
			info.setUserId(userId);
			info.setPlatform(platform);

			// The previous handler runs only after the save, so the file is written before that
			// handler ends the process.
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String logData = CommonUtils.getErrorLogCommitData(info);
					FileUtil.saveLogFile(logData, AHLogSystem.LogType.ERROR);	// crash直接记录到本地

					// 交给系统默认的异常处理器去结束程序
					mDefaultCrashHandler.uncaughtException(currentThread, currentEX);
				}
			});
		} catch (Exception e) {
			// If building the report fails, the crash goes straight to the previous handler
			// without a saved log.
			LogUtil.e(TAG, null, e);
			// 交给系统默认的异常处理器去结束程序
			mDefaultCrashHandler.uncaughtException(currentThread, currentEX);
		}
	}

	public static void setCrashCallback(CrashCallback crashCallback) {
		sCrashCallback = crashCallback;
	}

	public static interface CrashCallback {
		void onCrash(Throwable e);
	}
}
