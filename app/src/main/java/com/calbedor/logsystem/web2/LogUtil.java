/*
 * Thin wrappers over android.util.Log that drop every message while sLogEnable is false; overloads
 * without a tag log under web-monitor, the others under the caller's tag.
 */
package com.calbedor.logsystem.web2;

import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable, so any code can turn logging off; callers such as AbsLogCollector also
     * check it before building message strings.
     */
    public static boolean sLogEnable = true;

    private static String TAG = "web-monitor" ;


    public static void d(String msg) {
        if(sLogEnable) {
            Log.d(TAG,msg);
        }
    }

    public static void d(String tag, String msg) {
        if(sLogEnable) {
            Log.d(tag,msg);
        }
    }

    public static void i(String msg) {
        if(sLogEnable) {
            Log.i(TAG,msg);
        }
    }

    public static void w(String msg) {
        if(sLogEnable) {
            Log.w(TAG,msg);
        }
    }

    public static void w(String tag, String msg) {
        if(sLogEnable) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if(sLogEnable) {
            Log.e(TAG,msg);
        }
    }


    public static void e( String tag,String msg , Throwable e) {
        if(sLogEnable) {
            Log.e(tag, msg, e);
        }
    }


    public static void e(String tag, String msg) {
        if(sLogEnable) {
            Log.e(tag, msg);
        }
    }

}
