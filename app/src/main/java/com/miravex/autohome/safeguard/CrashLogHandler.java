/*
 * Persists one crash record to crash.file in the app's file directory and later uploads it. log
 * overwrites the file with a single line of the form type$trace, where wrapTrace has replaced the
 * trace's newlines with a marker. uploadLog reads the file back and reports the first well-formed
 * line to two log systems and to CrashUploadServant. On a non-null server reply or a failure, it
 * has FastCrashHelper move the file to its .cache name.
 */
package com.miravex.autohome.safeguard;

import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.commontools.java.StringUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.safeguard.core.CrashTimesRecorder;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.servant.CrashUploadServant;
import com.miravex.autohome.util.AHLogReporter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CrashLogHandler
{
    public static final String CRASHLOG_FILE = "crash.file";
    private static final String TAG = "CrashLogHandler";
    /**
     * Set true when uploadLog starts; cleared on its early returns and in the listener callbacks.
     */
    private static boolean isUploading = false;
    /**
     * Stands in for each newline inside a stored trace, so a whole trace stays on one line of the
     * file.
     */
    private static final String TRACE_REPLACEMENT = "#@#";
  
    /**
     * Writes with append=false, so the file holds only the latest record. If the write fails, the
     * error message and the free internal storage are saved through
     * CrashTimesRecorder.setExternMessage, which FastCrashHelper includes in its diagnostic text.
     */
    public static synchronized void log(int logType, String errorTag, String crashTrace)
    {
        File crashLogFile = getCrashLogFile();
        try
        {
            FileUtils.writeStringToFile(crashLogFile, wrapLog(logType, errorTag, crashTrace), false);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            CrashTimesRecorder.setExternMessage(e.getMessage() + "; RomAva:" + StorageUtils.getRomAvailableLongSize());
        }
    }

    private static String wrapLog(int logType, String errorTag, String crashTrace)
    {
        StringBuilder logBuilder = new StringBuilder();
        // The record is type$trace plus a newline, e.g. type 137201 with trace "E#@#at X" gives
        // "137201$E#@#at X\n"; errorTag is not written.
        logBuilder.append(logType).append("$").append(crashTrace).append("\n");
        return logBuilder.toString();
    }

    public static synchronized void uploadLog(final boolean needPop)
    {
        isUploading = true;
        List<String> lines = null;
        try
        {
            // A missing or unreadable file lands in the catch and ends the upload with nothing
            // sent.
            lines = FileUtils.readLines(getCrashLogFile().getAbsoluteFile());
        }
        catch (IOException e)
        {
            isUploading = false;
            return;
        }
        if (CollectionUtils.isEmpty(lines))
        {
            isUploading = false;
            return;
        }
        for (final String line : lines)
        {
            // Only the first '$' splits type from trace, so a '$' inside the trace, such as in an
            // inner class name, stays part of the trace.
            int signIndex = line.indexOf('$');
            if (signIndex < 0) continue; // 以防万一，去除掉非法数据
            // A non-numeric prefix falls back to -1, and the line is skipped below.
            final int logType = StringUtils.getInt(StringUtils.subString(line, 0, signIndex), -1);
            final String crashTrace = StringUtils.subString(line, signIndex + 1, line.length());
            SafeGuardLogUtil.w(TAG, "[uploadLog] level:" + logType + "; crashTrace:" + crashTrace);
            if (-1 == logType) continue;
            final String unwrapTrace = unwrapTrace(crashTrace);
            // The same restored trace, with the crash time appended, goes to both reporting
            // systems before the server request.
            AHLogReporter.reportAHSystemLog(137200, logType, unwrapTrace + "; Time:" +
                    SafeGuardManager.getCrashTime(null));
            AHLogReporter.reportLogToNewSystem(137200, logType, unwrapTrace + "; Time:" +
                    SafeGuardManager.getCrashTime(null));
            CrashUploadServant servant = new CrashUploadServant();
            // The request carries the type as an offset from 137200, e.g. 137201 is sent as 1.
            servant.requestCrashResp(logType - 137200, unwrapTrace, new ResponseListener<CrashResponse>()
            {
                @Override
                public void onReceiveData(CrashResponse result, EDataFrom dataFrom, Object ext)
                {
                    // Only a reply with a non-null result moves the file aside; a null reply
                    // leaves crash.file in place, where FastCrashHelper.getCrashTrace can find it
                    // and upload it again.
                    if(result != null && result.getResult() != null){
                        deleteCrashLogCache();
                        SafeGuardLogUtil.d(TAG, "onReceiveData:" + result.getResult());
                        // The MD5 of the restored trace identifies this crash to SafeGuardManager
                        // when a pop-up was requested.
                        if (needPop) SafeGuardManager.handleCrashResponse(result.getResult(), MD5Utils.md5(unwrapTrace));

                        isUploading = false;
                    }else{
                        isUploading = false;
                    }
                }

                @Override
                public void onFailure(AHError error, Object requestTag){
                    super.onFailure(error, requestTag);
                    // A failed request also moves the file aside, so the same record is not sent
                    // again by the next call.
                    deleteCrashLogCache();
                    SafeGuardLogUtil.e(TAG, "onFailure, errorMsg" + error.errorMsg);
                    if (needPop) SafeGuardManager.handleCrashWhenNoResponse(MD5Utils.md5(unwrapTrace));
                   
                    isUploading = false;
                }
            });
            // Stops after the first valid record, so later lines are not uploaded in this call.
            break;
        }
    }

    /**
     * Renames crash.file to crash.file.cache rather than deleting it, so getCrashTrace can still
     * read the last trace.
     */
    private static void deleteCrashLogCache()
    {
        FastCrashHelper.renameCrashLogCache();
    }

    static File getCrashLogFile()
    {
        return new File(StorageUtils.getFileDirectory(MyApplication.getContext()), CRASHLOG_FILE);
    }

	/**
	 * Prints the full stack trace, including causes, and replaces each "\n" with the marker, e.g.
	 * "E\n\tat X\n" becomes "E#@#\tat X#@#".
	 */
	public static String wrapTrace(Throwable crash) {

		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		crash.printStackTrace(writer);
		writer.flush();
		String result = stringWriter.toString();
		return result.replace("\n", TRACE_REPLACEMENT);
	}

    /**
     * Reverses wrapTrace by turning each marker back into a newline.
     */
    public static String unwrapTrace(String crashTrace)
    {
        return crashTrace.toString().replace(TRACE_REPLACEMENT, "\n");
    }

    public static String unwrapLog(String log)
    {
    	return "";
    }
}
