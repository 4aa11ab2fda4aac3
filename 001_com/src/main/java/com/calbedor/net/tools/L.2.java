package com.calbedor.net.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志打印类
 */
public class L {

    /**
     * Default tag for the one-argument methods. The two-argument ii, i and d use the tag passed
     * in.
     */
    private static final String tag = "AHNet";

    /**
     * 是否打印运行日志
     */
    public static boolean runtimeLogEnable = false;

    /**
     * 是否调试日志
     */
    public static boolean debugLogEnable = false;

    /**
     * 是否文件日志
     */
    public static boolean runtimeFileLog = false;
    /**
     * 主要针对运行日志（非debug日志）
     * @param msg
     */
    public static void ii(String msg) {
        // The listener and logcat get runtime logs only when runtimeLogEnable is set. File logging
        // is gated by its own flag.
        if (runtimeLogEnable) {
            if (mlistener != null) {
                mlistener.log(msg);
            }
            Log.i(tag, msg);
        }
        if (runtimeFileLog) {
            // A new formatter on each call means no SimpleDateFormat is shared between threads.
            // The stamp has no year.
            SimpleDateFormat myFmt = new SimpleDateFormat("MM月dd日 HH时mm分ss秒");
            String time = myFmt.format(new Date());
            FileLogHelper.writeFileLog(time + "->" + msg + "\n");
        }
    }

    /**
     * 主要针对运行日志（非debug日志）
     * @param msg
     */
    public static void ii(String tag, String msg) {
        if (runtimeLogEnable) {
            if (mlistener != null) {
                mlistener.log(msg);
            }
            Log.i(tag, msg);
        }
        if (runtimeFileLog) {
            // Unlike ii(msg), this stamp adds the weekday and writes no arrow or trailing newline.
            SimpleDateFormat myFmt = new SimpleDateFormat("MM月dd日 HH时mm分ss秒 E ");
            String time = myFmt.format(new Date());
            FileLogHelper.writeFileLog(time + msg);
        }
    }

    /**
     * i, v, d and e print only when debugLogEnable is set. The ii methods use the runtime flags
     * instead.
     */
    public static void i(String msg) {
        if (debugLogEnable) {
            i(tag, msg);
        }
    }

    public static void v(String msg) {
        if (debugLogEnable) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void d(String s) {
        if (debugLogEnable) {
            d(tag, s);
        }
    }

    public static void d(String tag, String s) {
        if (debugLogEnable) {
            Log.d(tag, s);
        }
    }

    public static void e(String s) {
        if (debugLogEnable) {
            Log.e(tag, s);
        }
    }

    public static void e(String params, Throwable tr) {
        if (debugLogEnable) {
            Log.e(tag, params, tr);
        }
    }


    private static LogListener mlistener;

    /**
     * 日志监听
     */
    public interface LogListener {
        void log(String content);
    }

    /**
     * 设置日志监听
     */
    public static void setonLogListener(LogListener listener) {
        mlistener = listener;
    }
    /**
     * 设置是否需要打印文件内容
     * @param isenable
     */
    public static void setEnableRuntimeFileLog(boolean isenable){
        try {
            // Old files are deleted only when switching from off to on. Calling this again while
            // on keeps them.
            if(!runtimeFileLog){
                if(isenable){
                    //删除以前的文件
                    File rootFile = android.os.Environment.getExternalStorageDirectory();
                    if(rootFile!=null&&rootFile.listFiles()!=null)
                        for(File file:rootFile.listFiles()) {
                            // Deletes every top-level file on external storage whose name contains
                            // ahnetLog.
                            if(file.getName().contains("ahnetLog")){
                                file.delete();
                            }
                        }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Assigned even if deletion threw, so the flag always matches the argument.
        runtimeFileLog = isenable;
    }

}
