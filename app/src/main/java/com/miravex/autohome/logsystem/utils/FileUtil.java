/*
 * Manages the log root folder, stored in the static LOG_FOLDER, and saves, reads and deletes log
 * files inside it. The folder is created lazily as "autolog/" under the app's files directory, and
 * most methods call createLogFolder first when the path is unset. saveLogFile writes each log to a
 * new file named from an id, a random number and the type suffix. It returns the absolute path, or
 * reports failures through TemplateReport and returns null. Delete and read calls accept either a
 * full path containing LOG_FOLDER or a bare name that is resolved against the folder.
 */
package com.miravex.autohome.logsystem.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.AHLogSystem.LogType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件操作的辅助类
 */
public class FileUtil {

    /**
     * 根目录名称
     */
    private static final String ROOT_NAME = "autolog";

    /**
     * 根目录的绝对路径
     * 如：/sdcard/autolog/   /data/autolog/
     */
    private static String LOG_FOLDER;

    /**
     * 劫持文件后缀
     */
    public static final String ERROR_HIJACK_SUFFIX = ".hajack";
    /**
     * crash异常文件后缀
     */
    public static final String ERROR_CRASH_SUFFIX = ".crash";
    /**
     * 其他异常文件后缀
     */
    public static final String ERROR_OTHERS_SUFFIX = ".others";

    /**
     * createLogFolder
     * @return
     */
    public static String createLogFolder() {
        // Delegates to the files-directory variant, so LOG_FOLDER ends up under internal app
        // storage.
        final String logfolder = createLogFolderNew();
        return logfolder;
    }
    /**
     * 优先使用sd卡缓存，若sd卡不存在，则使用data目录
     * @return 缓存文件夹路径,如：/sdcard/autolog/
     */
    public static String createLogFolderOld() {
        // 如果SDCard存在的话，优先使用SDCARD目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External storage is used when mounted. Otherwise the data directory is used, and
            // both paths end in "/autolog/".
            LOG_FOLDER = Environment.getExternalStorageDirectory() + "/" + ROOT_NAME + "/";
            // 生成目录
            new File(LOG_FOLDER).mkdirs();
            return LOG_FOLDER = Environment.getExternalStorageDirectory() + "/" + ROOT_NAME + "/";
        }
        // 如果sd卡不存在，则存放在Data目录
        LOG_FOLDER = Environment.getDataDirectory() + "/" + ROOT_NAME + "/";
        new File(LOG_FOLDER).mkdirs();

        return LOG_FOLDER = Environment.getDataDirectory() + "/" + ROOT_NAME + "/";
    }

    /**
     *
     * 使用data目录
     * @return 缓存文件夹路径,如：/data/autolog/
     */
    public static String createLogFolderNew() {
        final Context context = AHLogSystem.getInstance().getContext();
        // Without a context this returns null and leaves LOG_FOLDER as it was.
        if (context == null) {
            return null;
        }
        // 存放在Data目录
        LOG_FOLDER = context.getFilesDir().getAbsolutePath() + "/" + ROOT_NAME + "/";
        // 判断该data目录是否存在，若不存在，则新建该目录
        final File folerFile = new File(LOG_FOLDER);
        // The folder is created only if missing, and the path is returned whatever mkdirs reports.
        if (!folerFile.exists()) {
            folerFile.mkdirs();
        }

        return LOG_FOLDER;
    }


    /**
     * 获取根文件夹
     * 
     * @return
     */
    public static String getRootFolder() {
        // Resolves the folder lazily on first use and caches it in LOG_FOLDER afterwards.
        return LOG_FOLDER == null ? createLogFolder() : LOG_FOLDER;
    }

    /**
     * 删除记录标识符为logName的文件
     * 
     * @param logName
     * @return
     */
    public static boolean deleteLogFile(String logName) {
        File file;
        // A name containing the folder path is used as is; anything else is appended to
        // LOG_FOLDER. For example, "123_45" plus a suffix becomes LOG_FOLDER followed by that
        // name. Returns false when the file does not exist.
        if (logName != null && LOG_FOLDER != null && logName.contains(LOG_FOLDER)) {
            file = new File(logName);
        } else {
            if (isLogFolderNULL()) {
                createLogFolder();
            }
            file = new File(LOG_FOLDER + logName);
        }

        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }

    }

    /**
     * Unlike deleteLogFile, this takes a full path and never prefixes the log folder.
     */
    public static boolean deleteDumpFile(String dmpFileName) {
        try {
            File file = new File(dmpFileName);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 删除缓存根目录下所有文件
     */
    public static void deleteAllLogFile() {
        if (isLogFolderNULL()) {
            createLogFolder();
        }
        // Checked again because createLogFolder returns null without a context, leaving nothing to
        // delete.
        if (isLogFolderNULL()) {
            return;
        }
        File aim = new File(LOG_FOLDER);
        if (aim.isDirectory() == true) {
            // Only direct children are removed; a non-empty subdirectory is not removed by
            // File.delete.
            for (File son : aim.listFiles()) {
                if (son.exists()) {
                    son.delete();
                }
            }
        }
    }

    /**
     * 写入日志信息
     * 
     * @param logType
     * @return
     */
    public static String saveLogFile(String logData, LogType logType) {
        // The current time in milliseconds serves as the id, and therefore as the file name
        // prefix.
        return saveLogFile(System.currentTimeMillis(), logData, logType);
    }

    /**
     * 写入日志信息
     * 
     * @param logData
     * @param logType
     * @return
     */
    public static String saveLogFile(long id, String logData, LogType logType) {
        // Empty data is reported with its id and type, and no file is created.
        if (TextUtils.isEmpty(logData)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("logType", logType);
                jsonObject.put("info", "empty logData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TemplateReport.generalTempReportLog(120000, 120003, "reportCrashLog.Excption", jsonObject.toString());
            return null;
        }
        if (isLogFolderNULL()) {
            createLogFolder();
        }
        // With id 1000, random 7 and the type's suffix, the name is "1000_7" plus that suffix. The
        // 0 to 999 random part lets two saves with the same id get different names.
        String fileName = id + "_" + new Random().nextInt(1000) + logType.getLogFileSuffix();
        File file = new File(LOG_FOLDER + fileName);
        FileOutputStream fOutStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is opened without append, so an existing file of that name is
            // overwritten.
            fOutStream = new FileOutputStream(file);
            fOutStream.write(logData.getBytes());
            fOutStream.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("logType", logType);
                jsonObject.put("MemUsageRate", "" + CrashHelper.getMemUsageRate());
                jsonObject.put("info", "saveLogFile." + Log.getStackTraceString(e));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // On a write failure the report includes the current heap usage percent from
            // CrashHelper, and the method falls through to return null.
            TemplateReport.generalTempReportLog(120000, 120003, "reportCrashLog.Exception", jsonObject.toString());
        } finally {
            if (fOutStream != null) {
                try {
                    fOutStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 读取单个日志文件
     * 
     * @param logName
     * @return
     */
    public static String readSingleLogFile(String logName) {
        if (null == logName || TextUtils.isEmpty(logName)) {
            return null;
        }
        File file;
        // The same full-path or bare-name rule as deleteLogFile decides which file is read.
        if (logName != null && LOG_FOLDER != null && logName.contains(LOG_FOLDER)) {
            file = new File(logName);
        } else {
            if (isLogFolderNULL()) {
                createLogFolder();
            }
            file = new File(LOG_FOLDER + logName);
        }
        FileInputStream fInput = null;
        try {
            fInput = new FileInputStream(file);
            // The buffer is sized from available() and filled in one read, then decoded as UTF-8.
            // Any exception yields null.
            byte[] data = new byte[fInput.available()];
            fInput.read(data);
            return EncodingUtils.getString(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fInput != null) {
                    fInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 读取单个日志文件
     * 
     * @param logName
     * @return
     */
    public static byte[] readSingleLogFile2Byte(String logName) {
        if (null == logName || TextUtils.isEmpty(logName)) {
            return null;
        }
        // The name is always treated as a path by itself, with no log folder prefix, and the raw
        // bytes are returned.
        File file = new File(logName);
        FileInputStream fInput = null;
        try {
            fInput = new FileInputStream(file);
            byte[] data = new byte[fInput.available()];
            fInput.read(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fInput != null) {
                    fInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean isLogFolderNULL() {
        return TextUtils.isEmpty(LOG_FOLDER) || LOG_FOLDER == null;
    }

    /**
     * 根据ErrorHandleType得到日志文件后缀
     * 
     * @param errorHandleType
     * @return
     */
    private static String getSuffixByType(int errorHandleType) {
        String suffix;
        switch (errorHandleType) {
            case 11000:
                suffix = ERROR_HIJACK_SUFFIX;
                break;
            case 12000:
                suffix = ERROR_CRASH_SUFFIX;
                break;
            default:
                suffix = ERROR_OTHERS_SUFFIX;
                break;
        }
        return suffix;
    }

}
