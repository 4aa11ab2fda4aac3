/*
 * Uploads logs to a report URL as gzip-compressed HTTP POST bodies, always on a pooled background
 * thread. The main reportLog builds a body that depends on the log type (error, performance,
 * collect, other, Java crash, ANR/block or native crash), sends it, and treats a JSON reply whose
 * "returncode" is 0 as success, deleting the source log file and any native dump only then. Along
 * the way one JSONObject of crash diagnostics is filled, and for crash and ANR types it goes to
 * TemplateReport (and, for crashes, reportToOldLog) at preparation, at success and at each
 * numbered failure point through sendCrashFail. The two-argument reportLog is a fire-and-forget
 * variant that only logs its outcome. A lazily created singleton is obtained through getInstance.
 */
package com.miravex.autohome.logsystem.net;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.AHLogSystem.LogType;
import com.miravex.autohome.logsystem.AHLogSystemGetter;
import com.miravex.autohome.logsystem.reporter.LogInfo;
import com.miravex.autohome.logsystem.utils.CommonUtils;
import com.miravex.autohome.logsystem.utils.FileUtil;
import com.miravex.autohome.logsystem.utils.LogSpUtils;
import com.miravex.autohome.logsystem.utils.LogUtil;
import com.miravex.autohome.logsystem.utils.NetUtil;
import com.miravex.autohome.ahlogreportsystem.utils.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上报
 */

public class LogReporter {

    private static final String TAG = "LogReporter";

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * reference before the constructor has finished.
     */
    private static volatile LogReporter sLogReporter;

    /**
     * The outer check skips locking once the instance exists; the inner check, under the class
     * lock, stops two threads racing on the first call from each creating an instance.
     */
    public static LogReporter getInstance() {
        if (sLogReporter == null) {
            synchronized (LogReporter.class) {
                if (sLogReporter == null) {
                    sLogReporter = new LogReporter();
                }
            }
        }

        return sLogReporter;
    }

    /**
     * 新上报接口
     *
     * @param currentLogInfo     日志信息
     * @param currentLogType     上报类型
     * @param currentLogFilePath 日志地址
     * @param currentReportUrl   上报地址
     */
    public void reportLog(LogInfo currentLogInfo, final LogType currentLogType, final String currentLogFilePath, final
                          String currentReportUrl) {
        // Only crash types get this entry log. All real work, file reading included, runs later on
        // the pool, so this method returns at once and the caller learns nothing about the
        // outcome.
        if (LogType.CRASH == currentLogType || LogType.NATIVECRASH == currentLogType) {
            LogUtil.d(TAG, String.format("yedr.reportCrashLog(), logFilePath(%s), reportUrl(%s) ", currentLogFilePath,
                    currentReportUrl));
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Lowest priority keeps uploads, which may read and Base64-encode large dump
                // files, from competing with foreground threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                Context context = AHLogSystem.getInstance().getContext();
                // With a null context the network check is skipped and the upload is still
                // attempted; with a context but no network the log is dropped quietly, with no
                // failure event and, for OTHER, no local save.
                if (context != null && !NetUtil.isNetworkAvailable(context)) {
                    return;
                }

                String data;
                String dumpFile = "";
                //上报异常的参数
                JSONObject crashjson = new JSONObject();

                try {
                    // logType goes in first so that every failure event built from crashjson
                    // carries the type.
                    crashjson.put("logType", currentLogType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HttpURLConnection connection = null;

                try {
                    final URL url = new URL(currentReportUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                    // Failure code 12 here means the URL could not be parsed or the connection
                    // object not created; the same code is reused later for crash-log parsing
                    // errors.
                    sendCrashFail(currentLogType, 12, crashjson, "HttpURLConnection." + e.getClass().getName() + ": " + e.getMessage());
                }

                if (connection == null) {
                    LogUtil.w(TAG, "connection null");
                    return;
                }

                // The body below is always gzip-compressed, hence the Content-Encoding header.
                // Connect and read each allow 30 seconds.
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                String encodeType = "UTF-8";
                connection.setRequestProperty("Accept-Charset", encodeType);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoInput(true);

                // ERROR, PERFORMANCE and OTHER send "errorjson=" plus JSON, COLLECT sends
                // "visittimestamp=" plus its data, and the file-based types send file contents.
                // ERROR, PERFORMANCE and COLLECT call getters on currentLogInfo directly, so it
                // must be non-null for them.
                if (currentLogType == LogType.ERROR) {
                    String data2 = CommonUtils.getErrorLogCommitData(currentLogInfo);
                    LogUtil.v(TAG, "error log data: data:" + data2);
                    data = "errorjson=" + data2;
                    String reqId = currentLogInfo.getReqId();

                    // The reqid header is sent only when the log carries one. reqmethod echoes the
                    // logged request's method: anything but exactly "GET", null included, is sent
                    // as POST.
                    if (!TextUtils.isEmpty(reqId)) {
                        connection.setRequestProperty("reqid", reqId);
                    }

                    if ("GET".equals(currentLogInfo.getRequestMethod())) {
                        connection.setRequestProperty("reqmethod", "GET");
                    } else {
                        connection.setRequestProperty("reqmethod", "POST");
                    }
                } else if (currentLogType == LogType.PERFORMANCE) {
                    // Same header handling as ERROR; only the payload builder differs.
                    String data2 = CommonUtils.getPerformanceLogCommitData(currentLogInfo);
                    LogUtil.v(TAG, "performance log data: data:" + data2);
                    data = "errorjson=" + data2;
                    String reqId = currentLogInfo.getReqId();

                    if (!TextUtils.isEmpty(reqId)) {
                        connection.setRequestProperty("reqid", reqId);
                    }

                    if ("GET".equals(currentLogInfo.getRequestMethod())) {
                        connection.setRequestProperty("reqmethod", "GET");
                    } else {
                        connection.setRequestProperty("reqmethod", "POST");
                    }
                } else if (currentLogType == LogType.COLLECT) {
                    String data2 = CommonUtils.getRequestCommitData(currentLogInfo, AHLogSystem.sAppid);
                    LogUtil.v(TAG, "collect log data: data:" + data2);
                    data = "visittimestamp=" + data2;
                } else if (currentLogType == LogType.OTHER) {
                    String logData = null;

                    // A LogInfo takes precedence over a file path, so when both are given the file
                    // is not read, yet on success the path is still deleted further down.
                    if (currentLogInfo != null) {
                        logData = CommonUtils.getErrorLogCommitData(currentLogInfo);
                    } else if (!TextUtils.isEmpty(currentLogFilePath)) {
                        logData = FileUtil.readSingleLogFile(currentLogFilePath);
                    }

                    LogUtil.d(TAG, "other log data: data:" + logData);
                    // When no log data was found, data is left null so the empty-data check below
                    // stops it.
                    data = logData == null ? null : "errorjson=" + logData;
                } else if (currentLogType == LogType.CRASH && !TextUtils.isEmpty(currentLogFilePath)) {
                    // The crash file holds one flat JSON object. Every key becomes a key=value&
                    // pair and reporttime is appended last, e.g.
                    // {"appversion":"1.2","crashtime":"100"} gives
                    // "appversion=1.2&crashtime=100&reporttime=<now>", in JSONObject key order.
                    String logJson = FileUtil.readSingleLogFile(currentLogFilePath);
                    LogUtil.d(TAG, "[prepare]crash log data: data:" + logJson);
                    StringBuilder datas = new StringBuilder();

                    try {
                        JSONObject json = new JSONObject(logJson);
                        Iterator<String> keys = json.keys();
                        // This is read before the loop, so a file without "appversion" throws
                        // before anything is appended. The body stays empty, and after code 12
                        // here the send is also stopped as code 11 below.
                        String debugVersion = json.getString("appversion");

                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = json.getString(key);
                            datas.append(key);
                            datas.append("=");
                            datas.append(value);
                            datas.append("&");
                        }

                        datas.append("reporttime");
                        datas.append("=");
                        datas.append(System.currentTimeMillis());

                        // checkCrashTime and the customcrashid lookup run after the body is
                        // complete, so if they throw because a key is missing, the body is still
                        // sent; only the diagnostics in crashjson are partial.
                        checkCrashTime(crashjson, json);

                        //上报崩溃在哪个版本
                        String customCrashId = json.getString("customcrashid");
                        crashjson.put("id", customCrashId);
                        crashjson.put("crashAppVersion", debugVersion);

                        //添加debug模式上报的数据
                        addDebugReportLog(context, currentLogType, crashjson, json);
                    } catch (Exception e) {
                        LogUtil.e(TAG, null, e);
                        sendCrashFail(currentLogType, 12, crashjson, "handle " + "crashLog Exception " + e.getClass().getName() + ": " + e.getMessage());
                    }

                    // Whatever was appended before any exception becomes the body, and the
                    // preparation event is sent whether or not parsing succeeded.
                    data = datas.toString();
                    TemplateReport.generalTempReportLog(120000, 120004, "JavaCrashReport", crashjson.toString());
                    reportToOldLog(120000, 120004, "JavaCrashReport", crashjson.toString());
                } else if ((currentLogType == LogType.ANR || currentLogType == LogType.BLOCK) && !TextUtils.isEmpty(currentLogFilePath)) {
                    // ANR and BLOCK files are sent as read, with no prefix, and are URL-encoded
                    // below like the other types.
                    data = FileUtil.readSingleLogFile(currentLogFilePath);

                    if (currentLogType == LogType.ANR) {
                        LogUtil.d(TAG, "[prepare]anr log data: data:" + data);
                    } else {
                        LogUtil.i(TAG, "block log data: data:" + data);
                    }

                    // Only ANR extracts ids and sends a preparation event. BLOCK sends no events
                    // at all, since sendCrashFail also ignores that type.
                    if (currentLogType == LogType.ANR) {
                        try {
                            final JSONObject json = new JSONObject(data);
                            // Parse errors here are only printed; the ANR body is still sent and
                            // the event goes out with whatever fields were set.
                            crashjson.put("customId", json.getString("blockTimeStart") + "," + json.getString("blockTimeEnd"));
                            crashjson.put("id", json.getString("timeStart"));
                            crashjson.put("crashAppVersion", json.getString("versionName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TemplateReport.generalTempReportLog(138600, 138604, "AnrReport", crashjson.toString());
                    }
                } else if (currentLogType == LogType.NATIVECRASH && !TextUtils.isEmpty(currentLogFilePath)) {
                    // Native crashes are sent as raw JSON. The dump named by "crashFile" is read
                    // and embedded as Base64 in place of its path, and the path is kept in
                    // dumpFile so the dump can be deleted after a successful upload.
                    connection.setRequestProperty("Content-Type", "application/json");
                    //以json格式上报
                    String logData = FileUtil.readSingleLogFile(currentLogFilePath);

                    try {
                        final JSONObject json = new JSONObject(logData);
                        dumpFile = json.optString("crashFile");
                        json.put("crashFile", Base64.encodeToString(FileUtil.readSingleLogFile2Byte(dumpFile), Base64
                                .DEFAULT));
                        json.put("reporttime", System.currentTimeMillis());
                        LogUtil.i(TAG, "[preprare]nativecrash log data:" + dumpFile + " data:" + json.length());
                        data = json.toString();
                        //B端的id就是crashid
                        crashjson.put("id", json.getString("customcrashid"));
                        checkCrashTime(crashjson, json);
                        crashjson.put("crashAppVersion", json.getString("appversion"));

                        //添加debug模式上报的数据
                        addDebugReportLog(context, currentLogType, crashjson, json);

                        TemplateReport.generalTempReportLog(120000, 120004, "NativeCrashReport", crashjson.toString());
                        reportToOldLog(120000, 120004, "NativeCrashReport", crashjson.toString());
                    } catch (Exception e) {
                        LogUtil.e(TAG, null, e);

                        // Unlike the Java crash branch, a failure here stops the upload right
                        // after reporting code 12.
                        sendCrashFail(currentLogType, 12, crashjson,
                                "handle " + "nativeCrashLog Exception " + Log.getStackTraceString(e));
                        return;
                    }
                } else {
                    // CRASH, ANR, BLOCK or NATIVECRASH with an empty path, and any type not listed
                    // above, end here with no body and are reported as code 11 below.
                    data = null;
                }

                //防止发送空文件
                if (TextUtils.isEmpty(data)) {
                    LogUtil.w(TAG, "data empty");
                    sendCrashFail(currentLogType, 11, crashjson, "data " +
                            "empty");

                    return;
                }

                connection.setDoOutput(true);
                OutputStream outStream;

                try {
                    // Code 1. getOutputStream is where the connection is actually made, so DNS and
                    // connect failures show up here.
                    outStream = connection.getOutputStream();
                } catch (Exception e) {
                    sendCrashFail(currentLogType, 1, crashjson, Log
                            .getStackTraceString(e));

                    LogUtil.e(TAG, "connection.getOutputStream() Exception", e);
                    return;
                }

                if (outStream == null) {
                    LogUtil.w(TAG, "outStream null");
                    // Code 2.
                    sendCrashFail(currentLogType, 2, crashjson,
                            "outStream null");
                    return;
                }

                boolean isWriteFailed = false;

                try {
                    //路径含native的数据不再encode
                    if (TextUtils.isEmpty(currentLogFilePath) || !currentLogFilePath.contains("native")) {
                        // The whole body is encoded, separators included: "errorjson={"a":1}"
                        // becomes "errorjson%3D%7B%22a%22%3A1%7D". data now holds this encoded
                        // form, which is also what gets saved locally on failure.
                        data = URLEncoder.encode(data, encodeType);
                    }

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The gzip stream is built fully in memory and closed before sending, so its
                    // trailer is written and the server gets one complete stream in a single
                    // write.
                    GZIPOutputStream gout = new GZIPOutputStream(bos);
                    gout.write(data.getBytes());
                    gout.flush();
                    gout.close();
                    outStream.write(bos.toByteArray());
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);

                    isWriteFailed = true;
                    // Code 3: compression or writing the body failed.
                    sendCrashFail(currentLogType, 3, crashjson,
                            Log.getStackTraceString(e));
                }

                if (isWriteFailed) {
                    LogUtil.w(TAG, "write body fail");
                    HttpManager.release(null, connection);
                    return;
                }

                // -2 marks "no status obtained", so a failure report whose responseCode is -2
                // means getResponseCode itself threw, while 0 means it returned 0.
                int statusCode = -2;
                InputStream inStream;
                String responseContentEncoding;
                String responseCharset = encodeType;
                int responseContentLength;

                try {
                    statusCode = connection.getResponseCode();
                    inStream = connection.getInputStream();
                    responseContentLength = connection.getContentLength();
                    responseContentEncoding = connection.getContentEncoding();
                    String contentType = connection.getContentType();

                    // Picks the reply charset from Content-Type, e.g. "application/json;
                    // charset=GBK" splits into "application/json" and " charset=GBK"; the trimmed
                    // part gives "GBK". Only a lowercase "charset" with no spaces around "="
                    // matches; otherwise UTF-8 stays.
                    if (!TextUtils.isEmpty(contentType)) {
                        String[] contentTypes = contentType.split(";");
                        int contentTypesLength = contentTypes.length;

                        for (int i = 0; i < contentTypesLength; i++) {
                            String item = contentTypes[i].trim();
                            String[] ids = item.split("=");

                            if (ids.length == 2) {
                                if ("charset".equals(ids[0])) {
                                    responseCharset = ids[1];
                                }
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // Code 4: the read timed out while waiting for the reply.
                    LogUtil.e(TAG, "timeout data:" + data, e);

                    setResponseCode(crashjson, statusCode);
                    sendCrashFail(currentLogType, 4, crashjson,
                            Log.getStackTraceString(e));
                    HttpManager.release(null, connection);
                    return;
                } catch (Exception e) {
                    // Code 5. HttpURLConnection.getInputStream throws for statuses of 400 and
                    // above, so those replies end here with the status already recorded, rather
                    // than in the non-200 branch.
                    LogUtil.e(TAG, "data:" + data, e);

                    setResponseCode(crashjson, statusCode);
                    sendCrashFail(currentLogType, 5, crashjson,
                            Log.getStackTraceString(e));
                    HttpManager.release(null, connection);
                    return;
                }

                //返回状态为0时，取不到返回内容
                if (statusCode == 0) {
                    // Code 6: status 0 yields no usable content. Only OTHER logs are saved
                    // locally.
                    LogUtil.e(TAG, "timeout or no response; responseCode=0 data:" + data);

                    //普通错日志，如果发送不成功可以保存到本地
                    if (uploadFailSaveLog(currentLogType)) {
                        LogUtil.d(TAG, "save data:" + data);
                        FileUtil.saveLogFile(data, currentLogType);
                    }

                    setResponseCode(crashjson, statusCode);
                    sendCrashFail(currentLogType, 6, crashjson,
                            "responseCode == 0");
                    HttpManager.release(inStream, connection);
                    return;
                }

                //非200状态码
                if (statusCode != 200) {
                    // Code 7: a status below 400 that is not 200, for example 204, which
                    // getInputStream does not reject.
                    LogUtil.w(TAG, "error responseCode:" + statusCode + " data:" + data);

                    //普通错日志，如果发送不成功可以保存到本地
                    if (uploadFailSaveLog(currentLogType)) {
                        LogUtil.d(TAG, "save data:" + data);
                        FileUtil.saveLogFile(data, currentLogType);
                    }

                    setResponseCode(crashjson, statusCode);
                    sendCrashFail(currentLogType, 7, crashjson, "error " +
                            "responseCode=" + String.valueOf(statusCode));
                    HttpManager.release(inStream, connection);
                    return;
                }

                // getContentLength returns -1 when the length is unknown, so only a missing stream
                // or an explicit zero length ends here as code 8; -1 goes on to stream2Bytes.
                if (inStream == null || responseContentLength == 0) {
                    LogUtil.e(TAG, "no response content data:" + data);

                    //普通错日志，如果发送不成功可以保存到本地
                    if (uploadFailSaveLog(currentLogType)) {
                        LogUtil.i(TAG, "save data:" + data);
                        FileUtil.saveLogFile(data, currentLogType);
                    }

                    setResponseCode(crashjson, statusCode);
                    sendCrashFail(currentLogType, 8, crashjson, "responseContent == null || responseContentLength == 0");
                    HttpManager.release(inStream, connection);
                    return;
                }

                boolean isSuccess = false;

                try {
                    byte[] responseContentBytes = ResponseUtil.stream2Bytes(inStream, responseContentLength,
                            responseContentEncoding);
                    String json = new String(responseContentBytes, responseCharset);
                    JSONObject jsonObject = new JSONObject(json);
                    LogUtil.i(TAG, currentReportUrl + " --json response:" + jsonObject);

                    // The has() check sends a reply without "returncode" to code 9 instead of
                    // letting getInt throw into code 10.
                    if (jsonObject.has("returncode") && jsonObject.getInt("returncode") == 0) {
                        isSuccess = true;
                        // The server reply is attached so that the success event carries it.
                        crashjson.put("crashresponse", jsonObject.toString());

                        //上报成功的信息，回传服务器
                        if (currentLogType == LogType.CRASH && !TextUtils.isEmpty(currentLogFilePath)) {
                            TemplateReport.generalTempReportLog(120000, 120005, "JavaCrashReportOK", crashjson
                                    .toString());
                            reportToOldLog(120000, 120005, "JavaCrashReportOK", crashjson.toString());
                        } else if (currentLogType == LogType.NATIVECRASH && !TextUtils.isEmpty(currentLogFilePath)) {
                            TemplateReport.generalTempReportLog(120000, 120005, "NativeCrashReportOK", crashjson
                                    .toString());
                            reportToOldLog(120000, 120005, "NativeCrashReportOK", crashjson.toString());
                        } else if (currentLogType == LogType.ANR && !TextUtils.isEmpty(currentLogFilePath)) {
                            TemplateReport.generalTempReportLog(138600, 138605, "AnrReportOK", crashjson.toString());
                        }
                    } else {
                        sendCrashFail(currentLogType, 9, crashjson,
                                jsonObject.toString());
                    }
                } catch (Exception e) {
                    setResponseCode(crashjson, statusCode);
                    // Code 10: decoding, charset conversion or JSON parsing of the reply failed.
                    // The finally block below releases the stream and connection on every outcome
                    // of this block.
                    sendCrashFail(currentLogType, 10, crashjson, Log
                            .getStackTraceString(e));

                    LogUtil.e(TAG, "read responseException ", e);
                } finally {
                    HttpManager.release(inStream, connection);
                }

                if (isSuccess) {
                    LogUtil.d(TAG, "success");

                    // Files are deleted only after a confirmed returncode of 0, so any failed log
                    // stays on disk for a later attempt.
                    if (!TextUtils.isEmpty(currentLogFilePath)) {
                        LogUtil.d(TAG, "delete " + currentLogFilePath);
                        FileUtil.deleteLogFile(currentLogFilePath);
                    }

                    if (!TextUtils.isEmpty(dumpFile)) {
                        LogUtil.d(TAG, "delete " + dumpFile);
                        FileUtil.deleteDumpFile(dumpFile);
                    }
                } else {
                    // Reached for codes 9 and 10. As in the other failure branches, only OTHER is
                    // saved, and in its URL-encoded form.
                    LogUtil.w(TAG, "json parse error data:" + data);

                    //普通错日志，如果发送不成功可以保存到本地
                    if (uploadFailSaveLog(currentLogType)) {
                        LogUtil.d(TAG, "save data:" + data);
                        FileUtil.saveLogFile(data, currentLogType);
                    }
                }
            }
        });
    }

    /**
     * 检查崩溃时间与customcrashid是否一致
     */
    private void checkCrashTime(JSONObject crashJson, JSONObject srcJson) throws JSONException {
        // getString throws JSONException when either key is missing, and the caller's catch
        // handles it. Equal values such as "100" and "100" send nothing; different or empty values
        // write both into crashJson, overwriting "id", and send a mismatch event.
        String crashTime = srcJson.getString("crashtime");
        String customCrashId = srcJson.getString("customcrashid");

        if (LogUtil.sLogEnable) {
            // The format arguments are built only when logging is on, so the equality check costs
            // nothing otherwise.
            LogUtil.d(TAG, String.format("crashtime(%s) VS customcrashid(%s), isMatch(%b)", crashTime, customCrashId,
                    crashTime.equals(customCrashId)));
        }

        //crashid和时间不一致
        if (TextUtils.isEmpty(customCrashId) || TextUtils.isEmpty(crashTime) || !customCrashId.equals(crashTime)) {
            crashJson.put("crashtime", crashTime);
            crashJson.put("id", customCrashId);

            TemplateReport.generalTempReportLog(120000, 120017, "crashtime dismatch customcrashid", crashJson
                    .toString());

            if (LogUtil.sLogEnable) {
                LogUtil.e(TAG, String.format("crashtime(%s) dismatch customcrashid(%s)", crashTime, customCrashId));
            }
        }
    }

    /**
     * 添加debug模式上报的日志
     */
    private void addDebugReportLog(Context context, LogType currentLogType, JSONObject crashjson,
                                   JSONObject jsonExtra) throws JSONException {
        // Debug fields are added only when logging is enabled: a formatted time derived from
        // customcrashid, and the native or Java crash counter kept by LogSpUtils, chosen by log
        // type.
        if (LogUtil.sLogEnable) {
            String customCrashId = jsonExtra.getString("customcrashid");
            String formatDate = LogUtil.getFormatTime(customCrashId);
            crashjson.put("crashTime", formatDate);

            if (LogType.NATIVECRASH == currentLogType) {
                crashjson.put("crashCnt", LogSpUtils.getNaviteCrashCnt(context));
            } else {
                crashjson.put("crashCnt", LogSpUtils.getCrashCnt(context));
            }
        }
    }

    /**
     * 返回状态码
     */
    private void setResponseCode(JSONObject jsonObject, int statusCode) {
        // The JSONException is swallowed, so recording the status never interrupts a failure path.
        try {
            jsonObject.put("responseCode", statusCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要保存上传失败的日志
     */
    private boolean uploadFailSaveLog(LogType currentLogType) {
        // Only OTHER logs are kept locally after an upload failure; crash logs stay in their own
        // files because deletion happens only on success.
        if (currentLogType == LogType.OTHER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 记录上报崩溃失败日志
     */
    private void sendCrashFail(LogType currentLogType, int reportFail, JSONObject jsonRport, String e) {
        try {
            // "info" is overwritten on each call, so a crashjson reused after several failures
            // carries only the latest message. Codes: 1 stream, 2 null stream, 3 write, 4 timeout,
            // 5 response error, 6 status 0, 7 non-200, 8 empty reply, 9 bad returncode, 10 reply
            // parse, 11 no data, 12 connection or log parse.
            jsonRport.put("info", e);
            LogUtil.e(TAG, "[uploadLogError]:CrashReportFail_" + reportFail + jsonRport.toString());

            // Crash types go to both reporting channels, ANR only to TemplateReport; all other
            // types are only logged.
            if (LogType.CRASH == currentLogType || LogType.NATIVECRASH == currentLogType) {
                TemplateReport.generalTempReportLog(120000, 120006, "CrashReportFail_" + reportFail, jsonRport
                        .toString());
                reportToOldLog(120000, 120006, "CrashReportFail_" + reportFail, jsonRport.toString());
            } else if (LogType.ANR == currentLogType) {
                TemplateReport.generalTempReportLog(138600, 138606, "AnrReportFail_" + reportFail, jsonRport
                        .toString());
            }
        } catch (Exception e2) {
            // Any failure while reporting is printed and dropped, so the upload path carrying on
            // after it is never disturbed.
            e2.printStackTrace();
        }
    }

    private void reportToOldLog(int partId, int templateId, String id, String json) {
        // The event id and JSON are joined with "." into one argument, with the JSON also passed
        // on its own; all other arguments are null or 0.
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, partId, templateId, id + "." + json, json);
    }

    /**
     * 老上报接口，不缓存
     *
     * @param currentData 上报数据
     * @param currentUrl  上报地址
     */
    public void reportLog(final String currentData, final String currentUrl) {
        // Has no failure events, local saving or file deletion, and uses shorter timeouts (15 s
        // connect, 20 s read) than the main path.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                Context context = AHLogSystem.getInstance().getContext();
                if (context != null && !NetUtil.isNetworkAvailable(context)) {
                    LogUtil.w(TAG, "no network");
                    return;
                }

                // The URL is checked before connecting, but the data only after the connection is
                // set up; in both cases nothing is sent.
                if (TextUtils.isEmpty(currentUrl)) {
                    LogUtil.w(TAG, "url empty");
                    return;
                }

                HttpURLConnection connection = null;

                try {
                    final URL url = new URL(currentUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }

                if (connection == null) {
                    LogUtil.w(TAG, "connection null");
                    return;
                }

                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                String encodeType = "UTF-8";
                connection.setRequestProperty("Accept-Charset", encodeType);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(20000);
                connection.setDoInput(true);

                if (TextUtils.isEmpty(currentData)) {
                    LogUtil.w(TAG, "data empty");
                    return;
                }

                connection.setDoOutput(true);
                OutputStream outStream = null;

                try {
                    outStream = connection.getOutputStream();
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }

                if (outStream == null) {
                    LogUtil.w(TAG, "out stream null");
                    return;
                }

                boolean isWriteFailed = false;

                try {
                    // The body is always URL-encoded here, unlike the main path's path-based
                    // exception, and then gzip-compressed the same way.
                    String data2 = URLEncoder.encode(currentData, encodeType);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    GZIPOutputStream gout = new GZIPOutputStream(bos);
                    gout.write(data2.getBytes());
                    gout.flush();
                    gout.close();
                    outStream.write(bos.toByteArray());
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                    isWriteFailed = true;
                }

                if (isWriteFailed) {
                    LogUtil.w(TAG, "write body fail");
                    return;
                }

                // Here status starts at 0 and exceptions fall through instead of returning, so a
                // failed getResponseCode is treated as "no response"; if it returned 200 but
                // getInputStream threw, the null stream check below catches it.
                int statusCode = 0;
                InputStream inStream = null;
                String responseContentEncoding = null;
                String responseCharset = encodeType;
                int responseContentLength = 0;

                try {
                    statusCode = connection.getResponseCode();
                    inStream = connection.getInputStream();
                    responseContentLength = connection.getContentLength();
                    responseContentEncoding = connection.getContentEncoding();
                    String contentType = connection.getContentType();

                    if (!TextUtils.isEmpty(contentType)) {
                        String[] contentTypes = contentType.split(";");
                        int contentTypesLength = contentTypes.length;

                        for (int i = 0; i < contentTypesLength; i++) {
                            String item = contentTypes[i].trim();
                            String[] ids = item.split("=");

                            if (ids.length == 2) {
                                if ("charset".equals(ids[0])) {
                                    responseCharset = ids[1];
                                }
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    LogUtil.e(TAG, "timeout data:" + currentData, e);
                } catch (Exception e) {
                    LogUtil.e(TAG, "data:" + currentData, e);
                }

                if (statusCode == 0) {
                    //普通错日志，slient接口，没网不管
                    LogUtil.i(TAG, "timeout or no response data:" + currentData);
                    HttpManager.release(inStream, connection);
                    return;
                }

                if (statusCode != 200) {
                    LogUtil.i(TAG, "error status code:" + statusCode + " data:" + currentData);
                    HttpManager.release(inStream, connection);
                    return;
                }

                if (inStream == null || responseContentLength == 0) {
                    LogUtil.i(TAG, "no response content data:" + currentData);
                    HttpManager.release(inStream, connection);
                    return;
                }

                boolean isSuccess = false;

                try {
                    byte[] responseContentBytes = ResponseUtil.stream2Bytes(inStream, responseContentLength,
                            responseContentEncoding);
                    String json = new String(responseContentBytes, responseCharset);
                    JSONObject jsonObject = new JSONObject(json);
                    LogUtil.i(TAG, "json response:" + jsonObject);

                    // The outcome is only logged; nothing is retried or saved.
                    if (jsonObject.has("returncode") && jsonObject.getInt("returncode") == 0) {
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                } finally {
                    HttpManager.release(inStream, connection);
                }

                if (isSuccess) {
                    LogUtil.i(TAG, "success data:" + currentData);
                } else {
                    LogUtil.i(TAG, "json parse error data:" + currentData);
                }
            }
        });
    }
}
