/*
 * Appends a text block to a per-source log file in the folder given by the host context, and
 * creates that folder when needed. Every save call holds one static lock, so writes from different
 * threads run one at a time. The path of the file is returned. The result is an empty string only
 * when the failure happens before the path is built.
 */
package com.calbedor.ahblock.utils;

import android.text.TextUtils;

import com.calbedor.ahblock.AHBlockConst;
import com.calbedor.ahblock.internal.AHBaseBlockContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 从目前来看此类只支持写文件，并不暴露直接给三方使用。
 */

public class LogWriter implements AHBlockConst {

    /**
     * 该锁防止多线程在同一个时间内写文件
     */
    private static final Object SAVE_DELETE_LOCK = new Object();

    /**
     * Throws even when called through reflection, which keeps the class a holder of static methods
     * only.
     */
    private LogWriter() {
        //不允许外部直接实例化对象
        throw new InstantiationError("Must not instantiate this class");
    }

    /**
     * 将单条数据追加到日志文件中
     */
    public static String save(String from, String content) {
        // A null or empty source name falls back to "unknown", so the file name never starts with
        // a bare dash.
        String name = "unknown";
        if (!TextUtils.isEmpty(from)) {
            name = from;
        }
        synchronized (SAVE_DELETE_LOCK) {
            return saveFile(name, content);
        }
    }

    /**
     * 获取卡顿保存log目录
     */
    static File detectedBlockDirectory() {
        File file = new File(AHBaseBlockContext.get().providePath());
        if (!file.exists()) {
            // The result of mkdirs is not checked. If it fails, opening the file in saveFile fails
            // and is logged by that method's catch.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 保存文件
     */
    private static String saveFile(String from, String content) {
        String saveFile = "";
        BufferedWriter bw = null;
        try {
            File file = detectedBlockDirectory();
            long time = System.currentTimeMillis();
            // The file name is source-time.log, with the time formatted by TIME_FORMATTER from the
            // constants interface. Calls whose time formats to the same text share one file, and
            // append mode (true) adds to it rather than replacing it.
            saveFile = file.getAbsolutePath() + "/"
                    + from + "-"
                    + TIME_FORMATTER.format(time) + ".log";
            LogUtil.d(" save = " + saveFile);
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(saveFile, true), "UTF-8");
            bw = new BufferedWriter(osw);
            // Each entry is wrapped in CRLF line breaks, so appended entries stay apart inside a
            // shared file.
            bw.write("\r\n");
            bw.write(content);
            bw.write("\r\n");
            bw.flush();
            bw.close();
        } catch (Throwable e) {
            LogUtil.e("save: ", e);
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (Exception e) {
                    LogUtil.e("save: ", e);
                }
            }
        }
        return saveFile;
    }
}
