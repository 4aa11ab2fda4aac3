package com.calbedor.business.videopreload.utils;

import android.util.Log;

import java.text.MessageFormat;

/**
 * 日志输出工具类 <br/>
 * VERBOSE : Log.v(tag, msg)<br/>
 * DEBUG : Log.d(tag, msg)<br/>
 * INFO : Log.i(tag, msg)<br/>
 * WARN : Log.w(tag, msg)<br/>
 * ERROR : Log.e(tag, msg)<br/>
 */
public class LogUtils {

    /**
     * 应用TAG
     */
    private static final String TAG = "AUTOHOME";

    /**
     * 是否开启调试
     */
    public static boolean isDebug = true;
    
    /**
     * 日志输出等级
     */
    private static int LOG_LEVEL = Log.VERBOSE;

    /**
     * 禁止实例化
     */
    public LogUtils() {
        // The constructor is public but throws, so every instantiation fails and only the static
        // methods can be used.
        throw new UnsupportedOperationException("LogUtils can't instantiate");
    }

    /**
     * 设置打印日志<br/>
     * true 打印；false 不打印；(默认为true)
     */
    public static void setPrintLog(boolean isPrintLog) {
        // Same switch as writing the public isDebug field directly.
        LogUtils.isDebug = isPrintLog;
    }

    /**
     * 是否是打印日志
     */
    public static boolean isPrintLog() {
        return LogUtils.isDebug;
    }

    /**
     * 设置输出Log等级
     */
    public static void setLogLevel(int logLevel) {
        // A message prints only when its level is at or above LOG_LEVEL. For example, Log.WARN
        // suppresses v, d and i.
        LogUtils.LOG_LEVEL = logLevel;
    }

    /**
     * verbose 日志
     * 
     * @param text log内容
     */
    public static void v(final String text) {
        if (isDebug) {
            if (isDebug() && Log.VERBOSE >= LOG_LEVEL) {
                Log.v(TAG, text);
            }
        }
    }
    
    /**
     * verbose 日志
     * 
     * @param tag　TAG
     * @param text log内容
     */
    public static void v(final String tag, final String text){
        if (isDebug) {
            if (isDebug() && Log.VERBOSE >= LOG_LEVEL) {
                Log.v(tag, text);
            }
        }
    }

    /**
     * info 日志
     * 
     * @param text log内容
     */
    public static void i(final String text) {
        if (isDebug) {
            if (isDebug() && Log.INFO >= LOG_LEVEL) {
                Log.i(TAG, text);
            }
        }
    }
    
    /**
     * 
     * @param tag TAG
     * @param text log内容
     */
    public static void i(final String tag, final String text) {
        if (isDebug) {
            if (isDebug() && Log.INFO >= LOG_LEVEL) {
                Log.i(tag, text);
            }
        }
    }

    /**
     * debug适用于调试信息使用。
     * 
     * @param text log内容
     */
    public static void d(final String text) {
        if (isDebug) {
            if (isDebug() && Log.DEBUG >= LOG_LEVEL) {
                Log.d(TAG, text);
            }
        }
    }
    
    /**
     * 
     * @param tag TAG
     * @param text log内容
     */
    public static void d(final String tag, final String text) {
        if (isDebug) {
            if (isDebug() && Log.DEBUG >= LOG_LEVEL) {
                Log.d(tag, text);
            }
        }
    }

    /**
     * warn 日志
     * 
     * @param text log内容
     */
    public static void w(final String text) {
        if (isDebug) {
            if (isDebug() && Log.WARN >= LOG_LEVEL) {
                Log.w(TAG, text);
            }
        }
    }
    
    /**
     * 
     * @param tag TAG
     * @param text log内容
     */
    public static void w(final String tag, final String text) {
        if (isDebug) {
            if (isDebug() && Log.WARN >= LOG_LEVEL) {
                Log.w(tag, text);
            }
        }
    }

    /**
     * error适用于提示系统错误日志。
     * 
     * @param tag TAG
     * @param text log内容
     */
    public static void e(final String tag, final String text) {
        if (isDebug) {
            if (isDebug() && Log.ERROR >= LOG_LEVEL) {
                Log.e(tag, text);
            }
        }
    }

    /**
     * error适用于提示系统错误日志。
     * 
     * @param text log内容
     */
    public static void e(final String text) {
        if (isDebug) {
            if (isDebug() && Log.ERROR >= LOG_LEVEL) {
                Log.e(TAG, text);
            }
        }
    }

    /**
     * 获取当前线程堆栈信息
     * 
     * @return 返回当前线程堆栈字符串
     */
    public static String getCurrentThreadTrack() {
        StackTraceElement[] traceElement = Thread.currentThread().getStackTrace();
        if (null == traceElement) {
            System.out.println("无堆栈...");
            return "无堆栈...";
        }

        StringBuffer sb = new StringBuffer();
        for (StackTraceElement ste : traceElement) {
            // The separator goes before every frame except the first, giving "A.run() 12 <- "
            // followed by a line break and then "B.call() 40".
            if (sb.length() > 0) {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            // MessageFormat formats the line number with the locale's grouping, so line 1234 can
            // appear as "1,234".
            sb.append(MessageFormat.format("{0}.{1}() {2}",
                                    ste.getClassName(),
                                    ste.getMethodName(),
                                    ste.getLineNumber()));
        }
        return sb.toString();
    }     
    
    /**
     * 判断是否需要打印log 默认为true
     * 
     * @return false不打印log，true打印log
     */
    protected static boolean isDebug() {
        // Always true, so the inner check in every logging method never filters. Only the isDebug
        // field and LOG_LEVEL decide.
        return true;
    }
}
