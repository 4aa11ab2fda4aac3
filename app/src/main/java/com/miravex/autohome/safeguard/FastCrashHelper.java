/*
 * Returns the last stored crash trace for display. It prefers the crash.file.cache copy left after
 * an upload reply or failure and falls back to the live crash.file. When only the live file
 * exists, it also schedules a background upload without the pop-up handling before reading.
 * Problems come back as diagnostic strings starting with "Sorry" rather than as exceptions.
 */
package com.miravex.autohome.safeguard;

import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.safeguard.core.CrashTimesRecorder;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.miravex.autohome.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class FastCrashHelper
{
    public static String getCrashTrace()
    {
        File file = getCrashLogCacheFile();
        if (!file.exists())
        {
            file = getCrashLogFile();
            // The message gathers both paths, whether each exists, free storage, and any write
            // error saved by CrashLogHandler.log.
            if (!file.exists())
                return "Sorry, can;t find CrashLogCacheFile:" + getCrashLogCacheFile().getAbsolutePath() + "; exists:" + getCrashLogCacheFile().exists() +
                    "; And CrashLogFile:" + getCrashLogFile().getAbsolutePath() + "; exists:" + getCrashLogFile().exists() + "; RomAvailableSize:" +
                    StorageUtils.getRomAvailableLongSize() + "; ExternMessage:" + CrashTimesRecorder.getExternMessage();
            else asyncUploadCrashLog();
        }
        List<String> lines = null;
        try
        {
            lines = FileUtils.readLines(file.getAbsoluteFile());
        }
        catch (IOException e)
        {
            return "Sorry, readLines Exception IOException:" + e.getMessage();
        }
        if (CollectionUtils.isEmpty(lines))
        {
            return "Sorry, Empty CrashLogCacheFile:" + file.getAbsolutePath();
        }
        else
        {
            // Only the first line is returned, restored to multi-line form; it still begins with
            // the type and '$' prefix written by CrashLogHandler.
            return CrashLogHandler.unwrapTrace(lines.get(0));
        }
    }

    static void renameCrashLogCache()
    {
        // Called by CrashLogHandler after an upload reply or failure, so the record stays readable
        // under the .cache name.
        getCrashLogFile().renameTo(getCrashLogCacheFile());
    }

    private static File getCrashLogFile()
    {
        return CrashLogHandler.getCrashLogFile();
    }

    private static File getCrashLogCacheFile()
    {
        return new File(StorageUtils.getFileDirectory(MyApplication.getContext()), CrashLogHandler.CRASHLOG_FILE + ".cache");
    }

    private static void asyncUploadCrashLog()
    {
        // Each call makes its own Timer. The task cancels it first, so the timer thread stops
        // after this single run, which happens 30 ms later off the caller's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                timer.cancel();
                SafeGuardLogUtil.i("FastCrashHelper", "asyncUploadCrashLog Because Last CrashProcess Upload Failed!");
                // Passing false skips the SafeGuardManager pop-up handling in both listener paths.
                CrashLogHandler.uploadLog(false);
            }
        }, 30);
    }
}
