/*
 * Bridges the app to two reporting paths. The first is an optional logging class found by name at
 * run time: initLogInstance loads it and its singleton once and records in hasAHlogSystemEnvirment
 * whether that worked. Each forwarding method then looks up a same-named method by reflection and
 * invokes it, printing or dropping most failures instead of passing them to the caller. The second
 * path takes integer error codes, filters them by the static level set through
 * setLogReporterLevel, and hands them to Optimus.getLogReporter(). All state is static;
 * getInstance only supplies a receiver for the instance methods.
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.util.Log;

import com.calbedor.framework.core.Optimus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.Header;

public class AHLogSystemGetter {
	/**
	 * Levels 0 to 3 serve both as the threshold checked by reportDebugLog and reportNormalLog and
	 * as the reportLevel passed on. Debug sends 0, normal sends 1, the two-argument error form
	 * sends 2 and the typed error form sends 3.
	 */
	public final static int LOG_REPORT_LEVEL_0 = 0;
	public final static int LOG_REPORT_LEVEL_1 = 1;
	public final static int LOG_REPORT_LEVEL_2 = 2;
	public final static int LOG_REPORT_LEVEL_3 = 3;

	/*****************报错编码*****************/
	public static final int TYPE_DEBUG_INIT_VERSIONINFO = 132350; //init版本信息
	public static final int TYPE_DEBUG_INIT_PLUGININFO = 132351; //init插件信息
	public static final int TYPE_DEBUG_GET_PLUGININFO = 132352; //获取插件时
	public static final int TYPE_DEBUG_STARTUP = 132353; //启动时临时log
	public static final int TYPE_CLASSLOADER_MONITER = 132361; //classloadermoniter
	public static final int TYPE_CLASSLOADER_MODE = 132362; //classloadermodetry

	//===================原先插件安装报错编码===================
	public static final int TYPE_PREINSTALLATION_ENVIRONMENT_SO_PLUGIN_SUCCESS = 132211; // 成功 安装so插件前置环境
	public static final int TYPE_PREINSTALLATION_ENVIRONMENT_SO_PLUGIN_FAILED = 132212; // 失败 安装so插件前置环境
	public static final int TYPE_INSTALLATION_SO_PLUGIN_SUCCESS = 132213; // 成功 安装so插件
	public static final int TYPE_INSTALLATION_SO_PLUGIN_FAILED = 132214; // 失败 安装so插件
	public static final int TYPE_PREINSTALLATION_ENVIRONMENT_DELETE_SO_PLUGIN = 132215; // 删除preinstallation下的文件
	public static final int TYPE_INSTALLATION_PRE_SO_PLUGIN_SUCCESS_WHEN_REBOOT = 132216; // 安装前遗留环境处理结果
	public static final int TYPE_UNLOCK_CLASSLOADER_POOL_FAILED = 132223; // 解锁 锁定classloader_pool
	public static final int TYPE_INSTALLATION_SO_PLUGIN_FAILED_EXCEPTION = 132224; // 安装 so 插件失败，捕获的异常
	public static final int TYPE_CLEAR_PLUGINS_DATA_FAILED = 132230; // 清除插件对应数据库中的数据失败
	public static final int TYPE_ACCESS_OLD_PLUGINS_ERROR = 132231; // 获取老版本的插件错误
	public static final int TYPE_PLUGIN_UPDATE_CONCURRENTMODIFICATION_EXCEPTION = 132232; // 更新插件时ConcurrentModificationException
	public static final int TYPE_INSTALLATION_PLUGINS_INSTALL_SOFILE_ERROR = 132236;// install 判断安装是由哪个线程去执行的,
																				// 存储so写操作错误
	public static final int TYPE_INSTALLATION_WRITE_BACK_PDATA_NOT_MAINPROCESS = 132237; // installsefile
																							// 存储纠错
	public static final int TYPE_GET_VERSIONCODE_EXCEPTION = 132238; //插件函数里面getversioncode时异常
	public static final String MSG_PREINSTALLATION_ENVIRONMENT_SO_PLUGIN_SUCCESS = "so plugin preinstallation environment success ";
	public static final String MSG_PREINSTALLATION_ENVIRONMENT_SO_PLUGIN_FAILED = "so plugin preinstallation environment failed ";
	public static final String MSG_INSTALLATION_SO_PLUGIN_SUCCESS = "so plugin installation success ";
	public static final String MSG_INSTALLATION_SO_PLUGIN_FAILED = "so plugin installation failed ";
	public static final String MSG_INIT_SO_PLUGIN_FAILED = "so plugin init failed ";
	public static final String MSG_CLEAR_PLUGINS_FAILED = "clear plugins failed ";
	public static final String MSG_CLEAR_PDATA_FAILED = "clear pdata failed ";
	public static final String MSG_ACCESS_OLD_PLUGINS = "access old plugins error";

	/*****************单例模式*****************/
	private static AHLogSystemGetter mInstance;
	/**
	 * Set as soon as Class.forName succeeds. It stays set even if the later getInstance step
	 * fails, so the null checks in callers still pass and they go on to invoke methods on the
	 * class.
	 */
	private static Class<?> mAHLogInstance;
	private static int mCollectCounter = 0;
	/**
	 * Threshold for reportDebugLog and reportNormalLog. It starts at 0, so both pass until
	 * setLogReporterLevel raises it.
	 */
	private static int pluginLogReportLevel;

	/**
	 * The singleton returned by the logging class's getInstance, used as the receiver in init,
	 * getRandomNum and setPushMessage. It stays null if that invocation failed.
	 */
	private static Object object;

	public static synchronized AHLogSystemGetter getInstance() {
		if (mInstance == null)
			mInstance = new AHLogSystemGetter();
		return mInstance;
	}

	/**
	 * Starts true and, once any lookup fails, becomes false for good. From then on initLogInstance
	 * returns at once and the class is never looked up again in this process.
	 */
	private static boolean hasAHlogSystemEnvirment = true;

	@SuppressWarnings("unused")
	private static void initLogInstance() {
		if (!hasAHlogSystemEnvirment) {
			return;
		}
		// The lookup runs only while the class is unset. setAccessible allows a non-public
		// getInstance, and invoke with a null receiver treats it as a static call.
		if (mAHLogInstance == null) {
			try {
				mAHLogInstance = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
				Method getInstance = mAHLogInstance.getDeclaredMethod("getInstance");
				getInstance.setAccessible(true);
				object = getInstance.invoke(null);
				hasAHlogSystemEnvirment = true;
			} catch (IllegalAccessException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			}

			if (!hasAHlogSystemEnvirment)
				Log.e("AHNet", "current envirment don't have LogSystem"); // not
																			// use
																			// AHLog
																			// !!!
		}
	}

	/**
	 * Looks up the nine-parameter init declared on the logging class and calls it on the stored
	 * singleton, so initLogInstance must have obtained that singleton first. Failures are printed
	 * and ignored.
	 */
	public void init(Context context, String appName, String version,
					 String channel, String user, String deviceid, int localVersion,
					 String clickStatUrl, String secrectKey) {
		// Calls init on the object returned by getInstance().
		Method init = null;
		try {
			initLogInstance();
			if (mAHLogInstance == null)
				return;

			init = mAHLogInstance.getDeclaredMethod("init", new Class[] { Context.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class, String.class });
			init.setAccessible(true);
			init.invoke(object, new Object[] { context, appName, version, channel, user, deviceid, localVersion, clickStatUrl, secrectKey });

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls a public static eight-argument reportErrorLog on the logging class. getMethod sees
	 * only public methods, including inherited ones.
	 */
	public static void reportErrorLog(String logenNamed, String remark, String logType, int version, int apntwpe, String msgType, String network, Header[] headers) {
		Method reportErrorLogMethod;
		try {
			initLogInstance();
			if (mAHLogInstance == null)
				return;
			reportErrorLogMethod = mAHLogInstance.getMethod("reportErrorLog", String.class, String.class, String.class, int.class, int.class, String.class, String.class, Header[].class);
			reportErrorLogMethod.invoke(null, logenNamed, remark, logType, version, apntwpe, msgType, network, headers);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 10 unless the class supplies a value. If the class is missing, mAHLogInstance is
	 * null and the resulting NullPointerException is swallowed, so 10 comes back. A null Integer
	 * result is caught the same way when it is unboxed.
	 */
	public static int getRandomNum() {
		initLogInstance();
		int random = 10;
		Method getRandomNum;
		try {
			getRandomNum = mAHLogInstance.getMethod("getRandomNum");
			random = (Integer) getRandomNum.invoke(object);
		} catch (Exception e) {
		}
		return random;
	}

	/**
	 * Has no null check and relies on the catch-all to absorb the NullPointerException when the
	 * class is missing, so every failure here is silent.
	 */
	public static void reportErrorLog(String logenNamed, String logType, Map<String, String> cinfo, int apntwpe, Map<String, String> dinfo, String apiversion, int isplugin, int versionInt, String methodname,
									  String remark) {

		initLogInstance();
		Method reportErrorLogMethod;
		try {
			reportErrorLogMethod = mAHLogInstance.getMethod("reportErrorLog", String.class, String.class, Map.class, int.class, Map.class, String.class, int.class, int.class, String.class, String.class);
			reportErrorLogMethod.invoke(null, logenNamed, logType, cinfo, apntwpe, dinfo, apiversion, isplugin, versionInt, methodname, remark);
		} catch (Exception e) {
		}
	}

	/**
	 * Follows the same silent pattern as the ten-argument reportErrorLog, forwarding a timing
	 * record in costTime.
	 */
	public static void reportPerformanceLog(String logenNamed, String logType, long costTime, int isplugin, String remark) {

		initLogInstance();
		Method reportPerformanceLogMethod;
		try {
			reportPerformanceLogMethod = mAHLogInstance.getMethod("reportPerformanceLog", String.class, String.class, long.class, int.class, String.class);
			reportPerformanceLogMethod.invoke(null, logenNamed, logType, costTime, isplugin, remark);
		} catch (Exception e) {
		}
	}

	/**
	 * @Description 统计请求时间，每调用10次上报一次
	 * @param url
	 *            请求url
	 * @param NetType
	 *            网络类型
	 * @param header
	 *            请求header
	 * @param mills
	 *            请求时间
	 */
	public static void collectRequestInMills(String url, String NetType, Header[] header, long mills) {
		Method collectRequestInMills;
		try {
			initLogInstance();
			// Returning here leaves mCollectCounter untouched, so calls made while the class is
			// absent are not counted toward the tenth.
			if (mAHLogInstance == null)
				return;
			// Forwards only the 10th call, with that call's url and time; the nine before it are
			// dropped. The counter resets before the invoke, whether or not it succeeds.
			mCollectCounter++;
			if (mCollectCounter != 10)
				return;
			mCollectCounter = 0;
			collectRequestInMills = mAHLogInstance.getMethod("collectRequestInMills", String.class, String.class, Header[].class, long.class);
			collectRequestInMills.invoke(null, url, NetType, header, mills);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Description 添加访问路径
	 * @param sourcePage
	 *            指上一个页面
	 * @param targetPage
	 *            指当前的页面
	 */
	public static void addVisitPath(String sourcePage, String targetPage) {
		try {
			initLogInstance();
			if (mAHLogInstance == null)
				return;
			Method addVisitPath = mAHLogInstance.getMethod("addVisitPath", String.class, String.class);
			addVisitPath.invoke(null, sourcePage, targetPage);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description 将本地log发送到服务器
	 */
	public void postLocalLogToServer() {
		try {
			initLogInstance();
			if (mAHLogInstance == null)
				return;
			Method postLocalLogToServer = mAHLogInstance.getMethod("postLocalLogToServer");
			// Passes the Class object as the receiver. Method.invoke ignores the receiver for a
			// static method, and an instance method would raise IllegalArgumentException, which is
			// caught below.
			postLocalLogToServer.invoke(mAHLogInstance);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Description 主动控制 所有收集log的动作
	 * @param isAllow
	 *            是否允许收集
	 */
	public static void activeAllCollectStatus(boolean isAllow) {
		try {
			initLogInstance();
			if (mAHLogInstance == null)
				return;
			Method activeAllCollectStatus = mAHLogInstance.getMethod("activeAllCollectStatus", boolean.class);
			activeAllCollectStatus.invoke(null, isAllow);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public void setPushMessage(String message) {
		try {
			initLogInstance();
			if (mAHLogInstance == null)
				return;
			Method activeAllCollectStatus = mAHLogInstance.getMethod("setPushMessage", String.class);
			// Invoked on the stored singleton, unlike addVisitPath and activeAllCollectStatus,
			// which pass a null receiver.
			activeAllCollectStatus.invoke(object, message);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/***********
	 * 自定义日志类型
	 *******************/
	/**
	 * 调试模式下的错误记录
	 * 
	 * @param errorType
	 * @param errMsg
	 */
	public static void reportDebugLog(int errorType, String errMsg) {
		// Sent only while the level is exactly 0, with errorType fixed at 130000 and the caller's
		// errorType used as the detail type. For example, after setLogReporterLevel(1), debug
		// reports are dropped but reportNormalLog still passes.
		if (getLogReporterLevel() == AHLogSystemGetter.LOG_REPORT_LEVEL_0) {
			reportErrorLog(LOG_REPORT_LEVEL_0, 130000, errorType, errMsg);
		}
	}

	/**
	 * 提示模式下的错误记录
	 * 
	 * @param errorType
	 * @param errMsg
	 */
	public static void reportNormalLog(int errorType, String errMsg) {
		// Passes at level 0 or 1, and at any negative level.
		if (getLogReporterLevel() <= AHLogSystemGetter.LOG_REPORT_LEVEL_1) {
			reportErrorLog(LOG_REPORT_LEVEL_1, 130000, errorType, errMsg);
		}
	}

	/**
	 * 错误模式的记录
	 * 
	 * @param errorType
	 * @param errMsg
	 */
	public static void reportErrorLog(int errorType, String errMsg) {
		// Not gated by the level: it is always forwarded with reportLevel 2 and errorType 130000.
		reportErrorLog(LOG_REPORT_LEVEL_2, 130000, errorType, errMsg);
	}

	/**
	 * 错误模式的记录
	 * 
	 * @param errorType
	 * @param detailType
	 * @param errMsg
	 */
	public static void reportErrorLog(int errorType, int detailType, String errMsg) {
		// The caller supplies the error type here; PluginCheckLegitimacy uses this form with its
		// 135100 base.
		reportErrorLog(LOG_REPORT_LEVEL_3, errorType, detailType, errMsg);
	}

	/**
	 * 错误日志记录,交由 Optimus.getLogReporter() 按级别上报
	 * 
	 * @param reportLevel
	 * @param errorType
	 * @param detailType
	 * @param errMsg
	 */
	public static void reportErrorLog(int reportLevel, int errorType, int detailType, String errMsg) {
		// Makes the L.w call first, whatever the level, and forwards only if
		// Optimus.getLogReporter() is non-null. Any Throwable from onReport is caught, so
		// reporting never passes an error back to the caller.
		L.w("reportErrorLog(), errorType--> " + errorType + "; subErrorType-->" + detailType + "; errMsg-->" + errMsg);
		if (Optimus.getLogReporter() != null) {
			try {
				Optimus.getLogReporter().onReport(reportLevel, errorType, detailType, errMsg);
			} catch (Throwable e) {
				L.e("Call Optimus.getLogReporter().onReport Excepiotion: " + e.toString());
			}
		}
	}

	public static int getLogReporterLevel() {
		return pluginLogReportLevel;
	}

	public static void setLogReporterLevel(int reportLevel) {
		pluginLogReportLevel = reportLevel;
	}

}
