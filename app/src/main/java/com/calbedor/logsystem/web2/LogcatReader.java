/*
 * Runs logcat from a start time and keeps only this process's lines until the end time, a line cap
 * or end of stream. Timestamps are formatted as month-day time text and compared as strings. Each
 * line passes LogFilter, then the collector's needIgnore hook, then a pid check. Apart from the
 * early device-model return, the text ends with a summary line, and errors become text in the
 * result instead of exceptions.
 */
package com.calbedor.logsystem.web2;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class LogcatReader {
    private static final int MAX_LINES = 800;
    private static String TAG = "LogReader";

    public String getLogcat(long sTime, long eTime,AbsLogCollector logHandler) {
        // On one device model a fixed message is returned and logcat is never run.
        String model = Build.MODEL;
        if ("vivo X9".equalsIgnoreCase(model)) {
            return "get vivo X9 log null";
        }
        List<String> commandList = new ArrayList<String>();
        commandList.add("logcat");

        List<String> options = new ArrayList<String>();

        // Matches the 18-character timestamp that starts each line of logcat's time format, so the
        // formatted end time can be compared with a line's prefix directly.
        final SimpleDateFormat sdfTime = new SimpleDateFormat ("MM-dd HH:mm:ss.SSS");
        String sBeginTime = sdfTime.format(new Date(sTime)) ;
        String sEndTime =  sdfTime.format(new Date(eTime)) ;

        options.addAll(Arrays.asList(new String[]{"-v", "time","-T",sBeginTime}));
        commandList.addAll(options);

        BufferedReader bufferedReader = null;
        Process process = null;
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;

        try {
            Log.i(TAG, "log collect start time, " + sBeginTime);

            process = Runtime.getRuntime().exec
                    (commandList.toArray(new String[commandList.size()]));


            bufferedReader = new BufferedReader(
            new InputStreamReader(process.getInputStream()), 8192);
            // In the time format a line reads like "D/Tag( 1234): msg", so the pid followed by
            // "):" marks this process's lines.
            String startTag8 = android.os.Process.myPid() + "):";
            // The first six characters are the month, day and space, such as "03-05 "; only lines
            // dated on the end time's day are checked against it.
            String tsb = sEndTime.substring(0, 6);
            LogFilter filter=new LogFilter();
            String logLine;
            // lines read so far; only reported in count once reading ends without an error
            int lineCount = 0;
            while (true) {
                logLine = bufferedReader.readLine();
                lineCount++;
                // The MAX_LINES cap counts every line read, whether it is later filtered or not.
                if (logLine == null || lineCount > MAX_LINES) {
                    LogUtil.i("get log line count " + lineCount);
                    break;
                }
                // Zero-padded fixed-width timestamps order correctly as strings: with end "03-05
                // 10:00:00.000", a line at "03-05 10:00:01.234" compares greater and reading
                // stops.
                if(logLine.length()>18&&logLine.startsWith(tsb)){
                    String timeStr=logLine.substring(0,18);
                    //过了段时间的日志，可以直接退出啦
                    if(timeStr.compareTo(sEndTime)>=0){
                        Log.i(TAG, "log meet end time, " + sEndTime + " line count " + lineCount);
                        break;
                    }
                }
                if (filter.needIgnore(logLine)) {
                    continue;
                }
                if(logHandler.needIgnore(logLine)){
                    continue;
                }
                if (logLine.contains(startTag8)) {
                    stringBuilder.append(logLine).append("\n");
                }
            }
            // Set only when the loop exits normally, so the summary reports 0 after an error.
            count = lineCount;
        } catch (IOException e) {
            stringBuilder.append("collectLogCat failed." + e);
            e.printStackTrace();
        } catch (Exception e) {
            stringBuilder.append("collectLogCat failed." + e);
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            stringBuilder.append("collectLogCat oom." + error);
            error.printStackTrace();
        } finally {
            // Destroying the child ends logcat, which can still be running because the loop
            // usually stops before its stream does.
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The characters count is the length before this summary is appended.
        String endTag = "\nlog collect end time " + sEndTime
                + " line count=" + count
                + " characters count=" + stringBuilder.length();
        Log.i(TAG, endTag);

        stringBuilder.append(endTag);
        return stringBuilder.toString();
    }

    /**
     * Holds state across lines, and getLogcat creates a new one for each call.
     */
    private static class LogFilter{

        int  ignoreSystemErrLog=35;
        boolean ignoreBegin=false;


        /**
         * Once a line with the AssetManager exception appears, that line and the next 34 are
         * dropped, 35 in all; after the counter reaches 0 nothing else is skipped and the trigger
         * never fires again. Lines with pvFirstVisibleShow are always dropped and do not use up
         * the counter.
         */
        public boolean needIgnore(String line) {
            if(line.contains("====pvFirstVisibleShow")){
                return true;
            }
            if(!ignoreBegin) {
                if (line.contains("java.lang.NoSuchMethodException: android.content.res.AssetManager.getStringBlockCount")) {
                    ignoreBegin = true;
                }
            }

            if(ignoreBegin){
                if(ignoreSystemErrLog>0){
                    ignoreSystemErrLog--;
                    return true;
                }
            }
            return false;
        }
    }

}
