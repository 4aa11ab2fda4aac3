/*
 * Adapts Tinker's logging hook to the app's LogUtil, filtered by one static level that every
 * instance shares. Each of v/d/i/w/e forwards only when level is at or below its own constant.
 * Messages are formatted printf-style first, and a formatting failure becomes a log line rather
 * than an exception.
 */
package tinker.sample.android.hotfix;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

import tinker.sample.android.util.LogUtil;

public class AHLogImp implements TinkerLog.TinkerLogImp {
    private static final String TAG = "Tinker.AHLogImp";
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_NONE = 5;
    /**
     * Starts at 0 (LEVEL_VERBOSE), so everything is forwarded until setLevel is called. For
     * example, level 3 lets only w and e through, and LEVEL_NONE (5) silences all five methods.
     */
    private static int level;

    public AHLogImp() {
    }

    public static int getLogLevel() {
        return level;
    }

    /**
     * 设置日志级别
     *
     * @param level
     */
    public static void setLevel(int level) {
        AHLogImp.level = level;
        LogUtil.w(TAG, "new log level: " + level);
    }

    @Override
    public void v(String tag, String msg, Object... args) {
        if (level <= LEVEL_VERBOSE) {
            LogUtil.v(tag, getLogString(msg, args));
        }
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        if (level <= LEVEL_INFO) {
            LogUtil.i(tag, getLogString(msg, args));
        }
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        if (level <= LEVEL_WARNING) {
            LogUtil.w(tag, getLogString(msg, args));
        }
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        if (level <= LEVEL_DEBUG) {
            LogUtil.d(tag, getLogString(msg, args));
        }
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if (level <= LEVEL_ERROR) {
            LogUtil.e(tag, getLogString(msg, args));
        }
    }

    /**
     * Null args returns msg unformatted. Otherwise String.format runs, and any exception (for
     * example a stray % in the message) yields a "Format Exception" line with the raw format
     * string, so the entry is not lost.
     */
    private String getLogString(String msg, Object[] args) {
        String localizedMsg;
        try {
            localizedMsg = args != null ? String.format(msg, args) : msg;
        } catch (Exception ex) {
            localizedMsg = "Format Exception: " + ex.getMessage() + "; FormatString: " + msg;
        }

        return localizedMsg;
    }

    /**
     * 打印错误堆栈信息
     *
     * @param tag
     * @param tr
     * @param format
     * @param args
     */
    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (format == null) {
            format = "";
        }
        format = getLogString(format, args);
        // Unlike the other methods, this one is not filtered by level: stack traces always reach
        // LogUtil.e.
        LogUtil.e(tag, format + "  " + Log.getStackTraceString(tr));
    }
}
