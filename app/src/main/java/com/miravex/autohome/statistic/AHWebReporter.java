/*
 * Turns WebErrorInfo reports from the web-view monitor into JSON logs posted through
 * AHLogReportSystem. Each report is handled two seconds later via ColdStartupUtil.
 * Script-collected H5 data is sent with common device, user and network fields added. A native
 * load failure first has its page's host pinged on a PingThread, and the ping results are merged
 * into the failure log; if the host cannot be parsed, the log is sent without ping data. Repeated
 * slow failures with error code -99 make a shared LogcatReader collect app logcat for the wait
 * window and upload it to a separate endpoint.
 */
package com.miravex.autohome.statistic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.AHPackageManager;
import com.calbedor.asm.concurrent.AHCustomThread;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.logsystem.web2.AbsLogCollector;
import com.calbedor.logsystem.web2.AbsWebMonitorHelper;
import com.calbedor.logsystem.web2.LogUtil;
import com.calbedor.logsystem.web2.WebErrorInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.RefererHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.core.AHNetSignalStrength;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;
import com.miravex.autohome.util.JsUpdateManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHWebReporter extends AbsWebMonitorHelper {

    /**
     * Endpoint for logcat uploads sent by LogcatReader.
     */
    private static String LOGCAT_REPORT_URL = "http://logs.example/speciallog/android/logcatlog";

    /**
     * Endpoint shared by H5 logs and native load-failure logs.
     */
    private static String REPORT_URL = "https://logs.example/imgapp/h5webverrorlog";

    /**
     * Created the first time the timeout threshold is reached, then reused for every later logcat
     * read.
     */
    private static LogcatReader sLogcatReader;

    /**
     * Counts qualifying slow -99 failures across all reports and is only ever incremented.
     */
    private static int pageLoadTimeoutCount = 0;

    /**
     * Holds the carrier code once one is found. A null result (no permission or an exception) is
     * not kept, so lookup is retried on the next log.
     */
    private static String sNetProvider;

    /**
     * Only assigned here, so monitoring is always enabled.
     */
    private boolean isEnable = true;

    public AHWebReporter() {
        // Debug logging follows the client's debug flag and is reset each time a reporter is
        // constructed.
        LogUtil.sLogEnable = AHClientConfig.getInstance().isDebug();
    }

    @Override
    public boolean isEnableMonitor() {
        return isEnable;
    }

    @Override
    public void onWebErrorReport(final WebErrorInfo webErrorInfo) {
        if (webErrorInfo != null) {
            // Handling is deferred 2000 ms through ColdStartupUtil rather than done on the calling
            // thread.
            ColdStartupUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(webErrorInfo.h5MonitorData)) {
                        // h5的错误信息
                        reportH5Data(webErrorInfo);
                    } else {
                        // Native failures need a page URL; when pageurl is null, nothing is
                        // reported.
                        if (webErrorInfo != null && webErrorInfo.pageurl != null) {
                            // 未防止太耗费性能这里选取domain
                            String url = Uri.parse(webErrorInfo.pageurl).getHost();
                            if (!TextUtils.isEmpty(url)) {
                                // PingThread calls reportAndroidData itself once the ping
                                // finishes.
                                new PingThread(webErrorInfo, url).start();
                            } else {
                                reportAndroidData(webErrorInfo, null);
                            }
                        }
                    }
                }
            }, 2000L);


        }
    }

    @Override
    public String getJsMonitorScript() {

        // Prefixed with "javascript:" so the script can be loaded as a URL; returns null when no
        // local script is stored.
        String js = JsUpdateManager.getInstance().getLocalJsScript();

        if (!TextUtils.isEmpty(js)) {
            return "javascript:" + js;
        }

        return null;
    }

    private void reportH5Data(WebErrorInfo webErrorInfo) {
        try {
            // h5MonitorData must parse as a JSON object; if parsing fails, the exception is caught
            // and the log is dropped.
            JSONObject json = new JSONObject(webErrorInfo.h5MonitorData);
            json = appendCommonParams(json, webErrorInfo, System.currentTimeMillis());
            String report = json.toString();

            if (LogUtil.sLogEnable) {
                String logType = json.optString("logtype");
                // Only the debug label depends on logtype: "error" is logged as an error and
                // anything else as performance data.
                boolean isError = "error".equals(logType);
                LogUtil.d((isError ? "h5错误:" : "h5性能:") + json.toString());
            }

            AHLogReportSystem.reportLog(REPORT_URL, report, 160, 192);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static and synchronized, so reports from several PingThreads and the delayed runnable run
     * one at a time; this also guards pageLoadTimeoutCount and sLogcatReader.
     */
    private synchronized static void reportAndroidData(WebErrorInfo webErrorInfo,
            List<PingInfo> info) {
        try {

            JSONObject json = new JSONObject();

            long currentTimeMillis = System.currentTimeMillis();
            json = appendCommonParams(json, webErrorInfo, currentTimeMillis); // 添加通用属性

            JSONObject webViewError = new JSONObject();
            webViewError.put("errortype", "loadfailure");
            webViewError.put("errormsg", webErrorInfo.errorMessage);
            webViewError.put("errcode", webErrorInfo.errorCode);
            webViewError.put("logtime", currentTimeMillis);
            webViewError.put("waittime", webErrorInfo.userWaitTime);
            json.put("webviewerror", webViewError);

            json.put("referrer", RefererHelper.instance().getReferer());
            json.put("ua", webErrorInfo.userAgent);
            // The visit id is the same timestamp that tryToReportPageTimeOutLog passes to the
            // logcat reader, so a logcat upload can be matched to this failure.
            json.put("visitid", String.valueOf(currentTimeMillis));
            json.put("pageurl", webErrorInfo.pageurl);


            JSONArray pingInfoArray = new JSONArray();
            // A null list (the no-host path) and an empty list both give an empty pinginfo array.
            if (info != null && info.size() > 0) {
                for (PingInfo pingInfo : info) {
                    if (pingInfo != null) {
                        JSONObject jsonObject = new JSONObject();
                        // Loss entries carry only the raw ping output; reply entries carry ip, ttl
                        // and time.
                        if (pingInfo.errorData != null) {
                            jsonObject.put("error", pingInfo.errorData);
                        } else {
                            jsonObject.put("ip", pingInfo.ip);
                            jsonObject.put("ttl", pingInfo.ttl);
                            jsonObject.put("time", pingInfo.time);
                        }
                        pingInfoArray.put(jsonObject);
                    }
                }
            }

            json.put("pinginfo", pingInfoArray);

            String report = json.toString();
            if (LogUtil.sLogEnable) {
                // A non-null list marks a report merged with ping results; otherwise the report
                // was sent without ping.
                if (info != null) {
                    LogUtil.d("->整合上报:" + json.toString());
                } else {
                    LogUtil.d("->非整合上报:" + json.toString());
                }
            }

            AHLogReportSystem.reportLog(REPORT_URL, report, 160, 192);

            // 页面加载超时监测
            tryToReportPageTimeOutLog(webErrorInfo, currentTimeMillis);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For example, three -99 failures with waits of 6000, 7000 and 8000 ms raise the count to 1, 2
     * and 3. The third triggers a logcat read for the window from t to t+8000. From then on, every
     * -99 failure, even a fast one, triggers a read, because the count stays at 3 or above.
     */
    private static void tryToReportPageTimeOutLog(WebErrorInfo webErrorInfo, long currentTimeMillis) {
        if (webErrorInfo.errorCode == -99 && webErrorInfo.userWaitTime > 5000) {
            pageLoadTimeoutCount++;

            LogUtil.d(String.format("LogReader 监测到页面加载超时：%d次", pageLoadTimeoutCount));
        }

        if (pageLoadTimeoutCount >= 3 && webErrorInfo.errorCode == -99) {
            if (sLogcatReader == null) {
                sLogcatReader = new LogcatReader();
            }
            sLogcatReader.getAppLog(String.valueOf(currentTimeMillis), currentTimeMillis,
                    currentTimeMillis + webErrorInfo.userWaitTime);
        }
    }

    private static JSONObject appendCommonParams(JSONObject json, WebErrorInfo errorInfo,
            long currentTimeMillis) throws JSONException {
        json.put("appid", 2);
        json.put("platform", 2);
        json.put("userid", UserHelper.getUserId());
        json.put("cityid", LocationHelper.getInstance().getCurrentCityId());
        json.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
        json.put("network", DeviceHelper.getNetWorkMode());
        json.put("networkprovider", getNetProviderWithCache(AHBaseApplication.getContext()));
        json.put("imei", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));
        json.put("devicename", DeviceInfo.getInstance().getDeviceName());
        json.put("deviceromname", DeviceInfo.getInstance().getDeviceRomName());
        json.put("osversion", DeviceInfo.getInstance().getOSVerion());
        json.put("appversion", AHClientConfig.getInstance().getAhClientVersion());
        json.put("webviewtype", "wk"); // FIXME 类型为：blink，wk，x
        json.put("webviewname", errorInfo.webViewClassName);
        json.put("logtime", currentTimeMillis);

        // The module is found from the web view's class, then from its context's class, and
        // defaults to "CommonBrowser".
        String plugin = AHPackageManager.getPluginPackageNameByClassInfo(errorInfo.webViewClassName);
        if (TextUtils.isEmpty(plugin)) {
            plugin = AHPackageManager.getPluginPackageNameByClassInfo(
                    errorInfo.webViewContextClassName);
        }
        json.put("module", plugin != null ? plugin : "CommonBrowser");


        JSONObject signal = new JSONObject();

        signal.put("signal", AHNetSignalStrength.getInstance().getSignalStrength());

        json.put("signalinfo", signal);

        return json;
    }

    /**
     * Returns "-1" when the provider is unknown or could not be read.
     */
    private static String getNetProviderWithCache(Context context) {
        if (sNetProvider == null) {
            sNetProvider = getNetProvider(context);
        }
        return sNetProvider == null ? "-1" : sNetProvider;
    }

    /**
     * 根据国际移动用户识别码(IMSI)鉴别网络提供商
     * <p/>
     * 1）13位为2G－LAC+CELLID 2）14-15位，GSM的网络标识，00或02代表中国移动，01代表中国联通，03代表中国电信
     * 3）14-15位，CDMA有版本0与2之分，一旦入网就不可以改变，0代表中国联通，2代表中国电信
     * 4）13位为3G，00–FFFF，文档中没提到。感觉是和2G差不多，0号表示是中国联通，1号以上是中国电信
     *
     * @return 001:中国移动 002：中国联通 003：中国电信 -1：未知；无权限或异常时为 null
     */

    private static String getNetProvider(Context context) {
        // Below API 23 the permission is granted at install time; from 23 on it is checked at
        // runtime, and without it the result is null.
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = mTelephonyManager.getSubscriberId();

                String newNetProvider = null;

                // An empty subscriber id, or one with no matching prefix, falls through to the SIM
                // operator code.
                if (!TextUtils.isEmpty(imsi)) {
                    newNetProvider = transferCode(imsi);
                } else {
                    newNetProvider = "-1";
                }

                if (!"-1".equals(newNetProvider)) {
                    return newNetProvider;
                }

                // The SIM operator code (MCC+MNC) is matched against the same prefixes; no match
                // returns "-1".
                String simOperator = mTelephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    newNetProvider = transferCode(simOperator);
                    return newNetProvider;
                }

                return "-1";
            } catch (Exception e) {
                // Any exception gives null, which the cache does not store.
                return null;
            }
        }
        return null;
    }

    /**
     * Matches by prefix into the three codes listed in the Javadoc, checking groups in order; the
     * first match wins, and "-1" means no match.
     */
    private static String transferCode(String imsi) {
        String newNetProvider = "-1";
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004")
            || imsi.startsWith("46007") || imsi.startsWith("46008")) {
            newNetProvider = "001";
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
            newNetProvider = "002";
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            newNetProvider = "003";
        }
        return newNetProvider;
    }


    /**
     * 获取app的日志
     */
    static class LogcatReader extends AbsLogCollector {

        /**
         * Receives the visit id passed to getAppLog and the collected log. The log is URL-encoded
         * as UTF-8 before it is placed in the JSON; if encoding fails, the raw text is kept.
         */
        @Override
        public void onReceivedLog(String visitId, String log) {

            if (LogUtil.sLogEnable) {
                LogUtil.d("LogReader", "日志："+log);
            }

            try {
                log = URLEncoder.encode(log, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            JSONObject json = new JSONObject();
            try {
                json.put("imei", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));
                json.put("visitid", visitId);
                json.put("logcat", log);
                json.put("logcattime", visitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Still uploads after a failed put, with the fields set so far.
            AHLogReportSystem.reportLog(LOGCAT_REPORT_URL, json.toString(), 160, 192);
        }
    }


    private static class PingThread extends AHCustomThread {

        /**
         * Limit in ms on reading ping output. It is checked only after each line, so a readLine
         * that blocks can run past it.
         */
        private static long TIMEOUT = 6000;
        private WebErrorInfo webErrorInfo;
        private String host;
        private List<PingInfo> infos = new ArrayList<PingInfo>();

        public PingThread(WebErrorInfo webErrorInfo, String host) {
            super("PingThread");
            this.webErrorInfo = webErrorInfo;
            this.host = host;
        }

        @Override
        public void run() {
            super.run();
            Process process = null;
            try {
                String ip = null;
                // Sends four echo requests with a five-second deadline; all output is read from
                // the process's standard output.
                process = Runtime.getRuntime().exec("ping -c 4 -w 5 " + host);
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
                StringBuffer sb1 = new StringBuffer();

                //  PING host (ip)
                String _ip = reader.readLine();
                if (!TextUtils.isEmpty(_ip)) {
                    // Takes the text between the first parentheses of the header line as the IP. A
                    // header without them throws, which skips straight to reporting with an empty
                    // list.
                    ip = _ip.substring(_ip.indexOf("(") + 1, _ip.indexOf(")"));
                }


                String line = _ip;
                boolean isLoss = false;
                long startTime = SystemClock.elapsedRealtime();
                while (line != null) { // 转成string
                    sb1.append(line);
                    if (line.contains("bytes from")) {
                        infos.add(PingInfo.parseFromLine(ip, line));
                    }
                    if (line.contains("packets")) {
                        // For example, "4 packets transmitted, 3 received, 25% packet loss" sets
                        // isLoss. The leading space means "100% packet loss" also counts as loss.
                        isLoss = !line.contains(" 0% packet loss");
                    }
                    if ((SystemClock.elapsedRealtime() - startTime) > TIMEOUT) {
                        LogUtil.e("ping timeout!!");
                        break;
                    }
                    LogUtil.d("ping", line);
                    line = reader.readLine();
                }
                String ret = sb1.toString();
                if (isLoss) {
                    // The whole output, joined without separators, becomes one error entry.
                    infos.add(PingInfo.getErrorData(ret));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    // Destroying the process also stops a ping left running when the loop broke on
                    // timeout.
                    process.destroy();
                }
            }

            if (LogUtil.sLogEnable) {
                LogUtil.d("webping", infos.toString());
            }
            // Runs even after an exception, so every ping attempt ends in a report, possibly with
            // a partial or empty list.
            reportAndroidData(webErrorInfo, infos);
        }
    }

    private static class PingInfo {
        String ip;
        String time;
        String ttl;
        String errorData;

        public static PingInfo getErrorData(String ret) {
            PingInfo pingInfo = new PingInfo();
            pingInfo.errorData = ret;
            return pingInfo;
        }

        /**
         * Example: "64 bytes from <ip>: icmp_seq=1 ttl=46 time=143 ms" gives afterFlag "46
         * time=143 ms", ttl "46" and time "143". A line without "ttl=" leaves both fields null.
         */
        public static PingInfo parseFromLine(String ip, String line) {
            PingInfo info = new PingInfo();
            info.ip = ip;
            //64 bytes from <ip>: icmp_seq=1 ttl=46 time=143 ms
            String flag = "ttl=";
            int indexttl = line.indexOf(flag);
            if (indexttl > 0) {
                String afterFlag = line.substring(indexttl + flag.length(), line.length());
                int indexspace = afterFlag.indexOf(" ");
                String ttl = afterFlag.substring(0, indexspace);
                info.ttl = ttl;
                String flag2 = "time=";
                int indextime = afterFlag.indexOf(flag2);
                if (indextime > 0) {
                    String time = afterFlag.substring(indextime + flag2.length(),
                            afterFlag.length()).replace(" ms", "");
                    info.time = time;
                }
            }
            return info;
        }

        @Override
        public String toString() {
            // Returns an empty string when logging is off.
            if(!LogUtil.sLogEnable)
                return "";
            return "PingInfo{" +
                    "ip='" + ip + '\'' +
                    ", time='" + time + '\'' +
                    ", ttl='" + ttl + '\'' +
                    '}';
        }
    }
}
