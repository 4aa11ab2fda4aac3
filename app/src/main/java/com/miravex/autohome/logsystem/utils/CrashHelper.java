/*
 * Keeps a small cache file per log type that records crash-saving steps, and later checks it to
 * report what went wrong and, for native crashes, to upload a leftover minidump. saveCrashLog
 * appends one code per line to the file "crash_cache" plus the type's suffix. For code 120001 it
 * first writes the app version and id lines. checkCrashCache reads the lines back with readLog,
 * reports missing steps through TemplateReport and then deletes the file. When no crash file was
 * stored for a NATIVECRASH, it finds the first ".dmp" file under files/crashDump and hands it to
 * AHLogSystem through reuploadDmpFile.
 */
package com.miravex.autohome.logsystem.utils;

import android.util.Log;

import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.AHLogSystem.LogType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHelper {

    private static final String TAG = "CrashHelper";

    /**
     * Builds and returns a JSONObject of what was found (crashAppVersion, id, logType, info); the
     * caller's hasCrashFile says whether a crash file was stored. For example, cache lines ["5.0",
     * "123", "120001"] give version "5.0" and id "123". Because "120002" is absent,
     * saveCrashFailed is reported.
     */
    public static JSONObject checkCrashCache(AHLogSystem.LogType logType, boolean hasCrashFile) {
        try {
            if (LogUtil.sLogEnable) {
                LogUtil.i(TAG, "checkCrashCache(), logType:" + logType + "; hasCrashFile:" + hasCrashFile);
            }
            JSONObject jsonObject = new JSONObject();
            List<String> logList = readLog(logType);

            // An empty list means the cache file is missing, empty or unreadable. Native crashes
            // still get the minidump check, and this path returns before deleteCrashCache.
            if (CollectionUtils.isEmpty(logList) == true) {
                checkDmpWhenNoCrashCache(logType, hasCrashFile, jsonObject);
                return jsonObject;
            }

            if (logList.contains("120001")) {
                String crashAppVersion = "";
                String id = "";
                // saveCrashLog writes version and id ahead of code 120001, so positions 0 and 1
                // hold them only when at least three lines exist. With fewer lines both stay empty
                // strings.
                if (logList.size() >= 3) {
                    crashAppVersion = logList.get(0);
                    id = logList.get(1);
                    try {
                        jsonObject.put("crashAppVersion", crashAppVersion);
                        jsonObject.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    jsonObject.put("logType", logType.getLogFileSuffix());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A cache holding 120001 but no 120002 line is reported as saveCrashFailed, with
                // hasCrashFile in the info field.
                if (!logList.contains("120002")) {
                    jsonObject.put("info", "hasCrashFile:" + hasCrashFile);
                    TemplateReport.generalTempReportLog(120000, 120014, "saveCrashFailed", jsonObject.toString());
                }
                if (!hasCrashFile) { //本地没有存储crash

                    if (LogType.NATIVECRASH == logType) {

                        File dmpFile = getDmpFile();
                        try {
                            // Replaces the info value set above, so the report below carries the
                            // minidump name and size instead.
                            jsonObject.put("info", getDmpFileInfo(dmpFile));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TemplateReport.generalTempReportLog(120000, 120014, "saveCrashFileFailed", jsonObject.toString());

                        if (null != dmpFile) {
                            long lastModified = 0;
                            try {
                                // The id was stored as text. If it does not parse as a long, the
                                // minidump's modification time is used as the crash id.
                                lastModified = Long.parseLong(id);
                            } catch (Throwable throwable){
                                // id 无法解析时使用 dmp 文件的修改时间
                                lastModified = dmpFile.lastModified();
                            }
                            reuploadDmpFile(dmpFile, crashAppVersion, lastModified, jsonObject);
                        }

                    } else {
                        TemplateReport.generalTempReportLog(120000, 120014, "saveCrashFileFailed", jsonObject.toString());
                    }
                }
            } else {
                checkDmpWhenNoCrashCache(logType, hasCrashFile, jsonObject);
            }
            //delete
            deleteCrashCache(logType);
            return jsonObject;
        } catch (Throwable e) {
            // Any failure is reported with its stack trace and the log type. When
            // LogUtil.sLogEnable is set it is rethrown as a RuntimeException, otherwise an empty
            // JSONObject is returned.
            TemplateReport.generalTempReportLog(120000, 120014, "checkCrashCache.Exception:" + Log.getStackTraceString(e) + logType, "");
            if (LogUtil.sLogEnable) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            return new JSONObject();
        }
    }

    /**
     * Acts only for a NATIVECRASH with no stored crash file. It then reuploads any minidump with
     * id set to the file's modification time and an empty app version.
     */
    private static void checkDmpWhenNoCrashCache(AHLogSystem.LogType logType, boolean hasCrashFile, JSONObject jsonObject) {
        if (!hasCrashFile  && LogType.NATIVECRASH == logType) {
            File dmpFile = getDmpFile();
            if (null != dmpFile) {
                try {
                    jsonObject.put("info", "NoCrashCache");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reuploadDmpFile(dmpFile, "", dmpFile.lastModified(), jsonObject);
            }
        }
    }

    private static void reuploadDmpFile(File dmpFile, String crashAppVersion, long id, JSONObject jsonObject) {
        if (null == dmpFile) {
            return;
        }
        // The fixed reason string doubles as the stack trace, and its MD5 is the stack hash passed
        // on.
        String reason = "NativeCrash dmp, but saveFiled!";
        String stacktrace = reason;
        String stackMD5 = MD5Util.md5(stacktrace);
        float memRate = getMemUsageRate();

        // Every key already in jsonObject goes into the extra info, and "crashfile" adds the
        // minidump's file name.
        HashMap<String, String> extendInfo = getMap(jsonObject);
        extendInfo.put("crashfile", dmpFile.getName());
        if (LogUtil.sLogEnable) {
            LogUtil.w(TAG, "reuploadDmpFile:" + jsonObject);
        }
        AHLogSystem.getInstance().reportNativeCrashLog(
                dmpFile.getAbsolutePath(),
                reason,
                id,
                stacktrace,
                stackMD5,
                -120L,
                0.001f,
                memRate,
                "", "", "",
                extendInfo);
        // Upload is triggered right after reporting so the queued native crash is sent along with
        // other local crash logs.
        AHLogSystem.getInstance().uploadLocalCrashLogs();
    }

    private static String getDmpFileInfo(File dmpFile) {

        // A zero-length minidump is reported the same as a missing one.
        if (null == dmpFile || 0 == dmpFile.length()) {
            return "noDmpFile";
        } else{
            return String.format("file:%s, size:%d", dmpFile.getName(), dmpFile.length());
        }
    }

    /**
     * Returns the first name ending in ".dmp" in listFiles order, which the platform does not
     * sort. Null results when the directory is missing, empty or unlistable.
     */
    private static File getDmpFile() {
        final File dir = new File(AHLogSystem.getInstance().getContext().getFilesDir(), "crashDump");
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return null;
            }

            for (File file : files) {
                if (file.getName().endsWith(".dmp")) {
                    LogUtil.w(TAG, "hasDmpFile:" + file.getName());
                    return file;
                }
            }
        }

        return null;
    }

    private static boolean hasDmpFile() {
        return null != getDmpFile();
    }

    /**
     * Percent of the heap limit in use. For example, 64 MB used of a 256 MB maximum gives (64 /
     * 256) * 100 = 25.0. A zero maximum returns 0 instead of dividing by zero.
     */
    public static float getMemUsageRate() {
        if (0 == getMaxMemoryInMB()) {
            return 0;
        }
        return (getUsedMemoryInMB() / getMaxMemoryInMB()) * 100;
    }

    private static float getMaxMemoryInMB() {
        return (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
    }

    private static float getUsedMemoryInMB() {
        // Used heap is the currently allocated heap minus its free part, both converted to MB.
        return (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024))
                - (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
    }
    
    public static void deleteCrashCache(AHLogSystem.LogType logType) {
        LogUtil.w(TAG, "deleteCrashCache:" + logType);
        getCrashCacheFile(logType).delete();
    }

    public static void saveCrashLog(AHLogSystem.LogType logType, int code, JSONObject jsonObject) {
        LogUtil.i(TAG, "saveCrashLog, json:" + jsonObject.toString());
        // For code 120001 the version and id lines go in first, which is the layout
        // checkCrashCache reads by position.
        if (120001 == code) {//crashId
            addLog2File(logType, jsonObject.optString("appversion") + "\n" + jsonObject.optString("id") + "\n");
        }
        addLog2File(logType, code + "\n");
    }


    private static void addLog2File(AHLogSystem.LogType logType, String log) {
        File file = getCrashCacheFile(logType);
        FileOutputStream outputStream = null;
        try {
            // Append mode lets successive codes build up line by line until deleteCrashCache
            // removes the file.
            outputStream = new FileOutputStream(file, true);//追加模式
            outputStream.write(log.getBytes());
            outputStream.flush();

        } catch (FileNotFoundException e) {
            reportExceptionLog(logType, "addLog2File FileNotFoundException", e);
            e.printStackTrace();
        } catch (IOException e) {
            reportExceptionLog(logType, "addLog2File IOException", e);
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.w(TAG, "addLog2File:" + log);
    }

    /**
     * Returns one entry per line; a missing file gives an empty list. On a read error, lines read
     * so far are kept and the error is reported.
     */
    private static List<String> readLog(LogType logType) {
        List<String> logList = new ArrayList<String>();
        File file = getCrashCacheFile(logType);
        if (!file.exists()) {
            return logList;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufferReader = new BufferedReader(inputReader);

            String line;
            while ((line = bufferReader.readLine()) != null) {
                logList.add(line);
            }

        } catch (FileNotFoundException e) {
            reportExceptionLog(logType, "readLog FileNotFoundException", e);
            e.printStackTrace();
        } catch (IOException e) {
            reportExceptionLog(logType, "readLog IOException", e);
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "readLog:" + logList);
        return logList;
    }

    private static File getCrashCacheFile(LogType logType) {
        final File fileDirectory = StorageUtils.getFileDirectory(AHLogSystem.getInstance().getContext());
        // The same path is used for appending, reading and deleting, so all three agree per log
        // type.
        return new File(fileDirectory, "crash_cache" + logType.getLogFileSuffix());
    }

    private static void reportExceptionLog(LogType logType, String reason, Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logType", logType);
            jsonObject.put("exception", Log.getStackTraceString(throwable));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        TemplateReport.generalTempReportLog(120000, 120014, reason, jsonObject.toString());
    }


    /**
     * Copies the JSON fields into a map. Each key sits inside its own try, so a value that is not
     * a String is skipped and the loop continues.
     */
    private static HashMap<String, String> getMap(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        HashMap<String, String> map = new HashMap<String, String>();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                map.put(key, (String) jsonObject.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }
}
