package com.calbedor.net.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Appends the network library's runtime log to ahnetLog.txt on external storage.
 */
public class FileLogHelper {

    private static final String FILE_NAME = "ahnetLog.txt";

    public static synchronized void writeFileLog(String log) {
        FileOutputStream out = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
            out = new FileOutputStream(file, true);
            out.write(log.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
