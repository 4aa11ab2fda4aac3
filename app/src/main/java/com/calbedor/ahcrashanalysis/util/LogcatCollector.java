/*
 * Captures recent logcat output for the current process and, while doing so, picks out the thread
 * that a native crash handler logged from. getLogcat runs the logcat command, keeps only lines
 * that carry this process's pid and hands any breakpad dump line to saveCrashThread. That method
 * takes the thread id after the pid, turns it into a thread name via /proc and stores it in the
 * static gCrashThreadId. getCrashThread is only meaningful after getLogcat, which resets it on
 * every call.
 */
package com.calbedor.ahcrashanalysis.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LogcatCollector {

    /**
     * Empty after getLogcat finds no dump line, the thread name after one is found, and null
     * before the first call or if the name could not be read.
     */
    private static String gCrashThreadId;

    public static String getLogcat(boolean simple) {
        // Reset per call so saveCrashThread records the first dump line of this capture only.
        gCrashThreadId = "";
        if("vivo X9".equalsIgnoreCase(Build.MODEL)) {
            return "get vivo X9 log null";
        }
        int capacity = 1200;
        int count = 1500;
        if (simple) {
            count = 200;
            capacity = 50;
        }
        // The surrounding spaces stop a pid from matching a longer number that contains it.
        final String myPid = " " + Integer.toString(android.os.Process.myPid()) + " ";
        List<String> mCommandLine = new ArrayList<>();
        mCommandLine.add("logcat");
        List<String> argList = new ArrayList<>();
        // -T starts output 1.5 s before now, in logcat's own month-day timestamp format.
        long currentTime = System.currentTimeMillis() - 1500;
        Date  currentDate = new Date(currentTime);
        String logTime = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(currentDate);
        argList.addAll(Arrays.asList(new String[]{"-t", String.valueOf(count), "-v", "threadtime", "-T", logTime}));
        int threadTimeIdx = argList.indexOf("-t");
        if (threadTimeIdx > -1 && threadTimeIdx < argList.size()) {
            // "-t" is always at index 0 here, so only the SDK check decides whether its count is
            // swapped for "-d".
            if (Build.VERSION.SDK_INT < 8) {
                argList.remove(threadTimeIdx + 1);
                argList.remove(threadTimeIdx);
                argList.add("-d");
            }
        }
        int readNum = 0;
        // Kept lines go into a BoundedLinkedList built with the chosen capacity (50 in simple
        // mode, 1200 otherwise).
        LinkedList<String> fifo = new BoundedLinkedList<>(capacity);
        mCommandLine.addAll(argList);
        BufferedReader bufferedReader = null;
        java.lang.Process process = null;
        try {
            LogUtil.e("ahcrash", "logcat commandLine:"+mCommandLine);
            process = Runtime.getRuntime().exec(mCommandLine.toArray(new String[mCommandLine.size()]));
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 20*1024);
            String line = null;
            while (true) {
                line = bufferedReader.readLine();
                // readNum is also incremented for the final null read, so the logged count is one
                // more than the lines received.
                readNum++;
                if (line==null ){
                    LogUtil.w("ahcrash", "null line, logsize:" + readNum);
                    break;
                }
                if (line.contains(myPid)) {
                    // Each kept line is prefixed with its position in the logcat output.
                    fifo.add(readNum+" "+line + "\n");
                    if (line.contains("NativeBreakpad: DumpCallback")) {
                        saveCrashThread(line, myPid);
                    }
                }
            }
            LogUtil.e("ahcrash", "logcat readNum:" + readNum+"; size:"+fifo.size());

        } catch (IOException e) {
            // Failures are appended to the result, so the returned text still carries the reason.
            fifo.add("collectLogCat failed."+e);
            LogUtil.w("ahcrash", "collectLogCat failed."+e);
        } catch (Exception e) {
            fifo.add("collectLogCat failed."+e);
            LogUtil.w("ahcrash", "collectLogCat failed!"+e);
        } catch (OutOfMemoryError e) {
            fifo.add("collectLogCat oom."+e);
            LogUtil.w("ahcrash", "collectLogCat oom."+e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.w("ahcrash", "close reader failed."+e);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return fifo.toString();
    }

    /**
     * @return 返回崩溃线程的名称
     */
    public static String getCrashThread() {
        return gCrashThreadId;
    }

    /**
     * In threadtime format the thread id is the token after the pid: for "<time>  1234  1250 F
     * NativeBreakpad: DumpCallback" with myPid " 1234 ", the rest trims to "1250 F ..." and the
     * first space cuts out "1250".
     */
    private static void saveCrashThread(String keyLine, String myPid) {
        // A null gCrashThreadId counts as empty, so a failed name lookup lets a later dump line
        // try again.
        if(!TextUtils.isEmpty(gCrashThreadId)) {
            return;
        }

        LogUtil.w("ahcrash", "saveCrashThread, keyLine: " + keyLine);
        int index = keyLine.indexOf(myPid);
        if (index < 0) {
            LogUtil.e("ahcrash", "Can't find String: " + myPid + "; index: " + index);
            return;
        }

        // threadtime格式中pid之后是线程id
        keyLine = keyLine.substring(index + myPid.length()).trim();
        index = keyLine.indexOf(' ');
        if (index < 0) {
            LogUtil.e("ahcrash", "Can't find String: " + keyLine + "; index: " + index);
            return;
        }

        gCrashThreadId = keyLine.substring(0, index);
        LogUtil.e("ahcrash", "saveCrashThread:"+gCrashThreadId);
        // Long.parseLong throws on a non-numeric token; that escapes to getLogcat's catch and is
        // written into its output.
        gCrashThreadId = getThreadNameBy(Long.parseLong(getCrashThread()));
        // The returned Thread is not kept; the call only logs whether a live thread has that name.
        getThreadByName(gCrashThreadId);

    }


    /**
     * Returns the first line of the thread's comm file, or null if it is empty or cannot be read.
     */
    public static String getThreadNameBy(long tid){
        String threadName = null;
        File threadDir = new File("/proc/"+tid+"/comm");
        LogUtil.w("ahcrash", "read threadName："+threadDir.getAbsolutePath());
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(threadDir);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String threadNameString = bufferedReader.readLine();
            if(threadNameString!=null){
                threadName = threadNameString;
                LogUtil.w("ahcrash", "threadName:" + threadNameString);
                return threadName;
            }
            LogUtil.w("ahcrash", "can't find threadName by " + tid+"; isFile:"+threadDir.isFile());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if (inputStream != null){
                try {
                    // Closing the underlying stream also releases the readers wrapped around it.
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return threadName;
    }

    /**
     * Scans every live JVM thread; if several share the name, the last one in the snapshot is
     * returned.
     */
    public static Thread getThreadByName(String threadName) {
        if (threadName == null)
            return null;
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        Thread[] threadArr = threadSet.toArray(new Thread[threadSet.size()]);
        Thread targetThread = null;
        for (Thread thread : threadArr) {
            if(thread.getName().equals(threadName)){
                targetThread = thread;
            }
        }
        if(targetThread!=null) {
            LogUtil.d("getThreadByName", "threadName: "+threadName+", thread: "+targetThread);
        }else{
            LogUtil.e("getThreadByName", "can't find threadName:"+threadName);
        }
        return targetThread;
    }


}
