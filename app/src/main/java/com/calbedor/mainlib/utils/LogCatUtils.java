/*
 * Runs logcat as a child process that writes to a new timestamped folder under the app's cache on
 * each start, and prunes old folders. The constructor fixes the root folder once. startRecordLog
 * launches the process and then removes at most one old folder, and onTerminate destroys the
 * process. Only the process from the latest start is held in mLogProcess, so a second start
 * without onTerminate replaces the reference that onTerminate destroys.
 */
package com.calbedor.mainlib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.business.datamanage.DataManageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogCatUtils {

    private String logRootPath;


    private Process mLogProcess;

    /**
     * Uses the external cache when storage is mounted or not removable, otherwise the internal
     * cache; a failure here, such as a null cache dir, leaves logRootPath null.
     */
    public LogCatUtils(Context context) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                logRootPath = context.getExternalCacheDir().getPath();
            } else {
                logRootPath = context.getCacheDir().getPath();
            }
            logRootPath += File.separator + "LogCatInfo";
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 开启日志对象
     */
    public void startRecordLog() {
        try {
            // Folder names start with month and day. The pruning below orders folders by their
            // modification time, so the year boundary does not matter.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String filePath = logRootPath + File.separator + format.format(date) + File.separator;
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logFile = new File(dir + File.separator + "LogCatLog.txt");

            try {
                // -v time prefixes each log line with its time, and -f sends the output to logFile
                // instead of stdout; an IOException is only printed, and pruning still runs.
                mLogProcess = Runtime.getRuntime().exec(String.format("logcat -v time -f %s", logFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("赵一鸣", "日志记录开始");

            // These checks come after the process has started, so they only skip pruning.
            if (TextUtils.isEmpty(logRootPath)) return;
            File dirFile = new File(logRootPath);
            if (!dirFile.exists() || !dirFile.isDirectory()) return;
            // Counted after the new folder exists. Only one folder, the oldest by modification
            // time, is removed per start.
            if (dirFile.listFiles().length > 10) { //本地日志保留不超过10个
                //按修改时间升序排序，删除最早的一个
                List arrayList = Arrays.asList(dirFile.listFiles());
                Collections.sort(arrayList, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        int byTime = Long.compare(file.lastModified(), t1.lastModified());
                        if (byTime != 0) return byTime;
                        return file.getName().compareTo(t1.getName());
                    }
                });

                // After sorting, element 0 is the entry with the earliest modification time, and
                // it is handed to DataManageUtils for deletion.
                DataManageUtils.deleteDirWihtFile((File) arrayList.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Does nothing when no process was started; otherwise it ends the logcat child so it stops
     * writing to the file.
     */
    public void onTerminate() {
        if (mLogProcess != null) {
            mLogProcess.destroy();
        }
    }

}
