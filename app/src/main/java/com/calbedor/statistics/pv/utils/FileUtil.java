package com.calbedor.statistics.pv.utils;

import android.content.Context;

import com.calbedor.statistics.pv.PvCore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The debug logs of the PVs begun and ended, one line each, in the app's files folder.
 */
public class FileUtil {

    public static final String PvLogFilePath_Begin = "pvlog_begin.txt";
    public static final String PvLogFilePath_End = "pvlog_end.txt";

    public static void write2File(String fileName, String content) {
        Context context = PvCore.getApplicationContext();
        if (context == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(context.getFilesDir(), fileName), true);
            writer.write(content);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
