/*
 * Gates every Android log call behind one static switch set by init, and while it is off each
 * method returns without logging. Tagged methods log under a fixed prefix joined to the caller's
 * tag. The one-argument forms use the bare prefix, except w(msg) and e(Exception), which add
 * "Logger". String messages that are null or empty are dropped, while the exception forms log
 * e.toString() or a placeholder for null.
 */
package com.pingan.anydoor.library.hflog;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印输出类
 *
 */
public class Logger {
    /**
     * Only the exact word "open", in any letter case, turns logging on. Any other value, including
     * null, turns it off, since equalsIgnoreCase is called on the literal.
     */
    public static void init(String status){
        if("open".equalsIgnoreCase(status)){
            isOpen = true;
        }else{
            isOpen = false;
        }
    }

    /**
     * Starts false, so nothing is logged until init("open") has run.
     */
    private static boolean  isOpen = false;

    public static void v(String tag, String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // The tag is appended directly to the prefix, so tag "Net" logs under the prefix
            // followed by "Net".
            Log.v("PAAnydoor——" + tag, msg);
        }
    }

    public static void i(String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.i("PAAnydoor——", msg);
        }
    }

    public static void i(String tag, String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.i("PAAnydoor——" + tag, msg);
        }
    }

    public static void d(String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.d("PAAnydoor——", msg);
        }
    }

    public static void d(String tag, String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.d("PAAnydoor——" + tag, msg);
        }
    }

    public static void w(String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.w("PAAnydoor——Logger", msg);
        }
    }

    public static void w(String tag, String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.w("PAAnydoor——" + tag, msg);
        }
    }

    public static void e(String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.e("PAAnydoor——", msg);
        }
    }

    public static void e(String tag, String msg) {
        if(isOpen) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.e("PAAnydoor——" + tag, msg);
        }
    }

    /**
     * Unlike the String forms, a null argument is not dropped here: it is logged as the text "e =
     * null".
     */
    public static void e(Exception e) {
        if(isOpen) {
            Log.e("PAAnydoor——Logger", (e != null ? e.toString() : "e = null"));
        }
    }

    public static void e(String tag, Exception e) {
        if(isOpen) {
            Log.e("PAAnydoor——" + tag, (e != null ? e.toString() : "e = null"));
        }
    }

}
