package tinker.sample.android.util;

import android.util.Log;

import com.calbedor.commontools.android.LogUtils;

/**
 * The hotfix module's log: commontools' LogUtils, with the forms that take a throwable or format
 * arguments.
 */
public class LogUtil extends LogUtils {

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag, msg, tr);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (isDebug) {
            Log.e(tag, String.format(format, args));
        }
    }
}
