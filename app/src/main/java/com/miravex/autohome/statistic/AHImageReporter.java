/*
 * Turns image-request results from an image network library into error and performance log
 * entries. init registers two interceptors, one for first requests and one for retries, which
 * randomly tag about one request in n with a "reqid" header. It also registers a monitor whose
 * results flow into reportLog. A result with an error, or with an image at or above the size
 * limit, becomes an error log; two timeout-like subcodes go to AHImageTimeoutReporter instead of
 * being sent directly. Results whose request carries a reqid header also yield a performance log.
 * Both kinds are sent through AHLogReportSystem or AHLogSystem, depending on a flag set through
 * setEnableNewLogSystem.
 */
package com.miravex.autohome.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.calbedor.net.core.AHNetSignalStrength;
import com.calbedor.net.dns.util.AppUtil;
import com.calbedor.net.dns.util.DeviceUtil;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.net.img.AHImgHeader;
import com.calbedor.net.img.AHImgInterceptRequest;
import com.calbedor.net.img.AHImgNetworkConfigs;
import com.calbedor.net.img.AHImgNetworkStack;
import com.calbedor.net.img.AHImgRequest;
import com.calbedor.net.img.HttpDNSStrategy;
import com.calbedor.net.img.OverallRequestMonitor;
import com.calbedor.net.img.OverallRequestMonitor.ResInfo;
import com.calbedor.net.img.RetryRequestInterceptor;
import com.calbedor.net.img.StartRequestInterceptor;
import com.calbedor.net.tools.NetUtils;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.ExportedDataBean;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.utils.PhoneHelper;
import com.calbedor.net.tools.DnsServersDetector;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.APMRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片网络日志
 */
public class AHImageReporter {

    /**
     * Tag used only for debug logging through LogUtils.
     */
    private final String TAG = "ImgReporter";

    /**
     * Eagerly created singleton; the constructor is private, so getInstance always hands back this
     * object.
     */
    private static AHImageReporter sAHNet4ImgLogSystem = new AHImageReporter();
    /**
     * Static device id, written by init or setDeviceId and read by both interceptors on each
     * request. If it is still null when a request is sampled, string concatenation puts the text
     * "null" at the front of the reqid.
     */
    private static String sDeviceId;

    /**
     * Set only by init; both log builders pass it to memory, app-version and network utilities, so
     * reports made before init get a null context.
     */
    private Context mContext;

    /**
     * Endpoint for error logs. With the performance endpoint below, it is also the key that batch
     * interceptors are added and removed under in AHLogReportSystem.
     */
    private static String IMAGE_ERROR_SERVER = "https://logs.example/imgapp/errorlog";
    //performance
    private static String IMAGE_PREF_SERVER = "https://logs.example/imgapp/perflog";

    /**
     * Created lazily by whichever log builder runs first, then reused by both, so the DNS server
     * cache is shared.
     */
    private DnsServersDetector dnsServersDetector;

    /**
     * Created on the first result whose error subcode is 110005 or 110012, then kept for later
     * ones.
     */
    private AHImageTimeoutReporter imageTimeoutReporter;

    /**
     * Private, so the only instance is the static field above.
     */
    private AHImageReporter() {
    }

    /**
     * Returns the single shared reporter; no locking is needed because the field is set during
     * class initialisation.
     */
    public static AHImageReporter getInstance() {
        return sAHNet4ImgLogSystem;
    }

    /**
     * Does nothing when context is null, so no interceptors or monitor get registered and no image
     * logs are ever produced. Each call registers the same two interceptor objects again and adds
     * a fresh monitor.
     */
    public void init(Context context, String udid) {
        if (context == null) {
            return;
        }

        // Must be set before the monitor is registered, because the first result calls the log
        // builders, which use mContext.
        mContext = context;
        sDeviceId = udid;

        // The interceptor fields are initialised when the instance is built, before this runs, so
        // they are non-null here even though they are declared further down.
        AHImgNetworkConfigs.getInstance().addOverallStartRequestInterceptor(startInterceptor);
        AHImgNetworkConfigs.getInstance().addOverallRetryRequestInterceptor(retryInterceptor);

        // Each result handed to this monitor goes through reportLog, which is where every error
        // and performance report starts.
        AHImgNetworkConfigs.getInstance().addOverallRequestMonitor(new OverallRequestMonitor() {
            @Override
            public void onRes(ResInfo info) {
                // Both the error path and the performance path run for the same result.
                reportLog(info);
            }
        });
    }

    /**
     * The error check runs first and may change info: an oversized image is given
     * READ_WRITE_FAILED here. So the error log, and a performance log built afterwards, both show
     * that error instead of NULL.
     */
    private void reportLog(final ResInfo info) {
        //error
        if (needReportErrorLog(info)) {

            // Built before routing, so the timeout path and the direct path get the same JSON. It
            // is null if building failed.
            JSONObject errorLog = makeErrorData(info);

            // Read again here, apart from makeErrorData, to choose the route; the same two codes
            // also make makeErrorData add signalinfo.
            int errorType = info.error().subCode();

            // Results with subcode 110005 or 110012 go to AHImageTimeoutReporter, which gets both
            // the raw result and the built log. Every other error is sent at once.
            if (errorType == 110005 || errorType == 110012) {

                // Lazy creation keeps the timeout reporter unbuilt for sessions that never hit
                // these subcodes.
                if (imageTimeoutReporter == null) {
                    imageTimeoutReporter = new AHImageTimeoutReporter();
                }
                // The timeout reporter decides when and how the log is sent; this method does not
                // send it itself.
                LogUtils.d(TAG, "report img Log with ping");
                //有问题的复杂处理
                imageTimeoutReporter.report(info, errorLog);
            } else {
                //直接上报
                if (LogUtils.isDebug) {
                    // The JSON is turned into a string only when debug logging is on, so release
                    // builds skip that work.
                    LogUtils.d(TAG, "report img Log directly:" + errorLog);
                }

                // If makeErrorData returned null, errorLog.toString() throws inside reportError's
                // try, and the log is dropped after a stack trace.
                reportError(errorLog);
            }
        }

        //performance
        if (needReportPerformanceLog(info)) {
            // Runs whether or not an error was found; a sampled request that failed produces both
            // an error log and a performance log.
            reportPerformanceLog(info);
        }
    }

    /**
     * The limit comes in whole units and is scaled by 1024*1024 before comparing it with imgSize.
     * For example, 2 gives 2097152, so an imgSize of 2097152 or more is treated as an error. A
     * limit of zero or below turns the size check off.
     */
    private boolean needReportErrorLog(ResInfo info) {
        // Read from AHLogSystem on each result, so changing the limit there takes effect for the
        // next result.
        int maxSize = AHLogSystem.getInstance().getImageSize();
        // Uses >=, so an image exactly at the limit already counts as an error.
        if (maxSize > 0 && info.imgSize() >= maxSize * 1024 * 1024) {
            //图片超过阀值，上报错误
            info.error(AHImgNetworkStack.Error.READ_WRITE_FAILED);
        }
        // Any error other than NULL, including the size error just set, causes an error log.
        return info.error() != AHImgNetworkStack.Error.NULL;
    }

    /**
     * Builds the full error log: request fields, response fields, APM timings, device memory and
     * CPU, and a nested "data" object of app and network details. Any exception, such as an
     * unparsable URL or a missing APM record, is printed and the method returns null.
     */
    private JSONObject makeErrorData(ResInfo resInfo) {

        try {
            // The last "reqid" header wins. Requests that were not sampled report an empty reqid,
            // so error logs are not limited to sampled requests.
            String reqid = "";
            for (AHImgHeader header : resInfo.reqInfo().headers()) {
                if ("reqid".equals(header.key())) {
                    reqid = header.val();
                }
            }

            JSONObject log = new JSONObject();
            log.put("reqid", reqid);
            // Encoded because it goes into a value field; "domain" below parses the same original
            // URL again, so a URL that URL or URI rejects drops the whole log.
            log.put("url", URLEncoder.encode(resInfo.reqInfo().orgUrl(), "UTF-8"));
            log.put("reqtime", resInfo.reqInfo().time());

            String sdkname = resInfo.reqInfo().sdkname();
            // Only null is replaced here; an empty sdkname stays empty.
            sdkname = sdkname == null ? "" : sdkname;
            log.put("sdkname", sdkname);

            // 1 when the request used HttpDNSStrategy, otherwise 0. The value also decides below
            // whether localdnsip is filled in.
            int reqtype = resInfo.reqInfo().strategy() instanceof HttpDNSStrategy ? 1 : 0;
            log.put("reqtype", reqtype);
            // 1 only for requests of type RETRY, so a retried request is reported apart from its
            // first try.
            log.put("retrytype", resInfo.reqInfo().type() == AHImgRequest.Type.RETRY ? 1 : 0);
            log.put("domain", new URL(resInfo.reqInfo().orgUrl()).toURI().getHost());
            log.put("host", resInfo.host());
            // Sent as a string, like errortype and errorsubtype, while reqtime and restime stay
            // numeric.
            log.put("rescode", Integer.toString(resInfo.code()));

            // Response headers are gathered into one object and then stored as its string form,
            // not as a nested object. If a key appears twice, the later value replaces the earlier
            // one.
            JSONObject resHeaders = new JSONObject();
            for (AHImgHeader header : resInfo.headers()) {
                resHeaders.put(header.key(), header.val());
            }
            log.put("resheaders", resHeaders.toString());

            log.put("restime", resInfo.time());
            // Both codes come from the error enum: supCode as errortype, subCode as errorsubtype.
            log.put("errortype", Integer.toString(resInfo.error().supCode()));

            int errorType = resInfo.error().subCode();
            log.put("errorsubtype", Integer.toString(errorType));
            // The enum constant name is URL-encoded and used as the message, so errormsg is the
            // same for every result with the same error.
            log.put("errormsg", URLEncoder.encode(resInfo.error().name(), "UTF-8"));
            log.put("reporttime", System.currentTimeMillis());

            log.put("imgsize", resInfo.imgSize());

            // Null or empty extrainfo and sourceurl become "" before encoding, since URLEncoder
            // cannot take null.
            String extrainfo = resInfo.reqInfo().extrainfo();
            extrainfo = TextUtils.isEmpty(extrainfo) ? "" : extrainfo;
            log.put("extrainfo", URLEncoder.encode(extrainfo, "UTF-8"));

            String sourceUrl = resInfo.reqInfo().sourceurl();
            sourceUrl = TextUtils.isEmpty(sourceUrl) ? "" : sourceUrl;
            log.put("sourceurl", URLEncoder.encode(sourceUrl, "UTF-8"));

            // Used without a null check in the timing block and for localdnsip, so a result
            // without an APM record ends in the catch and returns null.
            APMRecord apmRecord = resInfo.getApmRecord();

            // Signal strength is added only for the two subcodes that reportLog sends to the
            // timeout reporter.
            if (errorType == 110005 || errorType == 110012) {
                JSONObject signalObj = new JSONObject();
                int signal = AHNetSignalStrength.getInstance().getSignalStrength();
                signalObj.put("signal", signal);
                log.put("signalinfo", signalObj);
            }

            log.put("ipv6_ip", NetUtils.getLocalIpV6String());

            // fetchStart comes from the request's own time; every other mark comes from the OkHttp
            // APM record, so the two may not share a zero point.
            JSONObject timeObj = new JSONObject();
            timeObj.put("fetchStart", resInfo.reqInfo().time());

            timeObj.put("dnsStart", apmRecord.timeDNSLookupStart());
            timeObj.put("dnsEnd", apmRecord.timeDNSLookupEnd());
            timeObj.put("tcpStart", apmRecord.timeTCPConnectStart());
            timeObj.put("tcpEnd", apmRecord.timeTCPConnectEnd());

            timeObj.put("sslStart", apmRecord.timeSSLConnectStart());
            timeObj.put("sslEnd", apmRecord.timeSSLConnectEnd());

            timeObj.put("reqStart", apmRecord.timeRequestHeaderStart());

            // When a body start was recorded (nonzero), the request ends at the body end; for
            // requests without a body it ends at the header end.
            long reqEnd = apmRecord.timeRequestBodyStart() != 0 ? apmRecord.timeRequestBodyEnd() : apmRecord.timeRequestHeaderEnd();
            timeObj.put("reqEnd", reqEnd);

            timeObj.put("reswaitStart", apmRecord.timeResponseWaitStart());
            timeObj.put("reswaitEnd", apmRecord.timeResponseWaitEnd());

            timeObj.put("resStart", apmRecord.timeResponseBodyStart());
            timeObj.put("resEnd", apmRecord.timeResponseBodyEnd());

            log.put("timing", timeObj);

            // Two integer divisions by 1024; for example, 3221225472 becomes 3072. Math.abs keeps
            // the figure non-negative, and it is sent as text with an "MB" suffix.
            long memory = MemoryUtil.getAvailMemory(mContext) / 1024 / 1024;
            memory = Math.abs(memory);
            log.put("restmemery", memory + "MB");

            long allMemory = MemoryUtil.getTotalMemory(mContext) / 1024 / 1024;
            allMemory = Math.abs(allMemory);
            log.put("totalmemery", allMemory + "MB");

            // A new PhoneHelper is built for each error log just to read the process CPU rate.
            PhoneHelper phoneHelper = new PhoneHelper(mContext, null);
            log.put("cpuusage", phoneHelper.getProcessCpuRate());

            // Device, app and location fields go into this nested object, stored under "data".
            // Each field falls back to "" when its source returns null or empty.
            JSONObject baseInfo = new JSONObject();

            String platform = AHLogSystem.getInstance().getPlatform();
            platform = TextUtils.isEmpty(platform) ? "" : platform;
            baseInfo.put("platform", platform);

            String appid = AHLogSystem.getInstance().getAppId();
            appid = TextUtils.isEmpty(appid) ? "" : appid;
            baseInfo.put("appid", appid);

            String versionName = AppUtil.getAppVersion(mContext);
            versionName = TextUtils.isEmpty(versionName) ? "" : versionName;
            baseInfo.put("appversion", versionName);

            String channel = AHLogSystem.getInstance().getChannel();
            channel = TextUtils.isEmpty(channel) ? "" : channel;
            baseInfo.put("channel", channel);

            String osversion = DeviceUtil.getOSVersion();
            osversion = TextUtils.isEmpty(osversion) ? "" : osversion;
            baseInfo.put("osversion", osversion);

            // The isEmpty guard matters: a switch on a null String throws. Only UNCONNECTED and
            // UNKNOWN are turned into Chinese labels; the other cases map to themselves and any
            // unlisted value passes through as is.
            String networkType = NetUtil.getNetworkType(mContext);
            networkType = TextUtils.isEmpty(networkType) ? "" : networkType;
            String networkTypeName = networkType;
            switch (networkType) {
                case "2G":
                    networkTypeName = "2G";
                    break;
                case "3G":
                    networkTypeName = "3G";
                    break;
                case "4G":
                    networkTypeName = "4G";
                    break;
                case "WIFI":
                    networkTypeName = "WIFI";
                    break;
                case "UNCONNECTED":
                    networkTypeName = "无网络";
                    break;
                case "UNKNOWN":
                    networkTypeName = "未知";
                    break;
            }
            baseInfo.put("network", networkTypeName);

            // Unlike the network type, the operator is always turned into a code: the three known
            // names give "001" to "003", and anything else, including "", gives "-1".
            String networkOperator = NetUtil.getSP(mContext);
            networkOperator = TextUtils.isEmpty(networkOperator) ? "" : networkOperator;
            String networkOperatorName = "";
            switch (networkOperator) {
                case "CHINAMOBILE":
                    networkOperatorName = "001";
                    break;
                case "UNICOM":
                    networkOperatorName = "002";
                    break;
                case "TELCOM":
                    networkOperatorName = "003";
                    break;
                default:
                    networkOperatorName = "-1";
                    break;
            }
            baseInfo.put("networkprovider", networkOperatorName);


            String imei = AHLogSystem.getInstance().getImei();
            imei = TextUtils.isEmpty(imei) ? "" : imei;
            baseInfo.put("imei", imei);

            // userid is sent only in error logs; the performance log leaves it out.
            String userid = AHLogSystem.getInstance().getUserId();
            userid = TextUtils.isEmpty(userid) ? "" : userid;
            baseInfo.put("userid", userid);

            String provinceId = AHLogSystem.getInstance().getProvinceId();
            provinceId = TextUtils.isEmpty(provinceId) ? "" : provinceId;
            baseInfo.put("provinceid", provinceId);

            String cityId = AHLogSystem.getInstance().getCityId();
            cityId = TextUtils.isEmpty(cityId) ? "" : cityId;
            baseInfo.put("cityid", cityId);

            String device = DeviceUtil.getDeviceName();
            device = TextUtils.isEmpty(device) ? "" : device;
            baseInfo.put("devicename", device);

            String module = resInfo.reqInfo().module();
            module = TextUtils.isEmpty(module) ? "" : module;
            baseInfo.put("module", module);

            String component = resInfo.reqInfo().component();
            component = TextUtils.isEmpty(component) ? "" : component;
            baseInfo.put("component", component);

            // Filled only for reqtype 0, that is, requests not using HttpDNSStrategy; HttpDNS
            // requests report "".
            String localdnsip = "";

            if (reqtype == 0) {
                localdnsip = apmRecord.directHostIP();
            }

            baseInfo.put("localdnsip", localdnsip);

            if (dnsServersDetector == null) {
                dnsServersDetector = new DnsServersDetector(mContext);
            }
            // Only the first detected DNS server is sent; a null or empty result gives "".
            String[] dnses = dnsServersDetector.getServersWithCache();
            if (dnses == null || dnses.length == 0) {
                //如果为空
                baseInfo.put("localdns", "");
            } else {
                baseInfo.put("localdns", dnses[0]);
            }

            log.put("data", baseInfo);


            return log;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the transport from mEnableNewLogSystem. With it on, AHLogReportSystem gets 161 when
     * alarm batching is off and 162 when it is on, with 192 in both cases. With it off,
     * AHLogSystem sends the log in real time. Failures, including a null errorLog, are printed and
     * swallowed.
     */
    public void reportError(JSONObject errorLog) {
        try {
            // Used only on the AHLogSystem path; the AHLogReportSystem calls use the constant
            // directly.
            String url = IMAGE_ERROR_SERVER;
            //是否开启新日志系统
            if (mEnableNewLogSystem) {

                if (!mEnableAlarmBatchReport) {
                    AHLogReportSystem.reportLog(IMAGE_ERROR_SERVER, errorLog.toString(), 161, 192);
                } else {
                    AHLogReportSystem.reportLog(IMAGE_ERROR_SERVER, errorLog.toString(), 162, 192);
                }
            } else {
                AHLogSystem.getInstance().reportRealTimeLog(errorLog.toString(), url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region Performance
    private boolean needReportPerformanceLog(ResInfo info) {
        // Only requests tagged by sampleAndAddReqId carry a reqid header, so performance logs
        // follow the sampling rate, about one in n requests.
        for (AHImgHeader header : info.reqInfo().headers()) {
            if ("reqid".equals(header.key())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds and sends the performance log in one pass. It carries the same request, response and
     * base fields as the error log, plus "peer", and leaves out response headers, errormsg,
     * imgsize, signal, timing, memory, CPU and userid. Any exception drops the log after printing
     * it.
     */
    private void reportPerformanceLog(ResInfo resInfo) {
        JSONObject log = new JSONObject();
        try {
            log.put("peer", "app");
            // The header loop has already matched in needReportPerformanceLog, so reqid is
            // normally non-empty here.
            String reqid = "";
            for (AHImgHeader header : resInfo.reqInfo().headers()) {
                if ("reqid".equals(header.key())) {
                    reqid = header.val();
                }
            }

            log.put("reqid", reqid);
            // A URL rejected by URL or URI on the domain line throws and drops this log as well.
            log.put("url", URLEncoder.encode(resInfo.reqInfo().orgUrl(), "UTF-8"));
            log.put("reqtime", resInfo.reqInfo().time());

            String sdkname = resInfo.reqInfo().sdkname();
            sdkname = sdkname == null ? "" : sdkname;
            log.put("sdkname", sdkname);

            int reqtype = resInfo.reqInfo().strategy() instanceof HttpDNSStrategy ? 1 : 0;
            log.put("reqtype", reqtype);
            log.put("retrytype", resInfo.reqInfo().type() == AHImgRequest.Type.RETRY ? 1 : 0);
            log.put("domain", new URL(resInfo.reqInfo().orgUrl()).toURI().getHost());
            log.put("host", resInfo.host());
            log.put("rescode", Integer.toString(resInfo.code()));

            log.put("restime", resInfo.time());
            log.put("errortype", Integer.toString(resInfo.error().supCode()));
            // The error fields are still present; for a result without errors they hold the codes
            // of Error.NULL.
            log.put("errorsubtype", Integer.toString(resInfo.error().subCode()));
            log.put("reporttime", System.currentTimeMillis());

            String extrainfo = resInfo.reqInfo().extrainfo();
            extrainfo = TextUtils.isEmpty(extrainfo) ? "" : extrainfo;
            log.put("extrainfo", URLEncoder.encode(extrainfo, "UTF-8"));

            String sourceUrl = resInfo.reqInfo().sourceurl();
            sourceUrl = TextUtils.isEmpty(sourceUrl) ? "" : sourceUrl;
            log.put("sourceurl", URLEncoder.encode(sourceUrl, "UTF-8"));

            // Used only for localdnsip here, but a null record still throws there and drops the
            // log.
            APMRecord apmRecord = resInfo.getApmRecord();
            JSONObject baseInfo = new JSONObject();

            String platform = AHLogSystem.getInstance().getPlatform();
            platform = TextUtils.isEmpty(platform) ? "" : platform;
            baseInfo.put("platform", platform);

            String appid = AHLogSystem.getInstance().getAppId();
            appid = TextUtils.isEmpty(appid) ? "" : appid;
            baseInfo.put("appid", appid);

            String versionName = AppUtil.getAppVersion(mContext);
            versionName = TextUtils.isEmpty(versionName) ? "" : versionName;
            baseInfo.put("appversion", versionName);

            String channel = AHLogSystem.getInstance().getChannel();
            channel = TextUtils.isEmpty(channel) ? "" : channel;
            baseInfo.put("channel", channel);

            String osversion = DeviceUtil.getOSVersion();
            osversion = TextUtils.isEmpty(osversion) ? "" : osversion;
            baseInfo.put("osversion", osversion);

            String networkType = NetUtil.getNetworkType(mContext);
            networkType = TextUtils.isEmpty(networkType) ? "" : networkType;
            String networkTypeName = networkType;
            switch (networkType) {
                case "2G":
                    networkTypeName = "2G";
                    break;
                case "3G":
                    networkTypeName = "3G";
                    break;
                case "4G":
                    networkTypeName = "4G";
                    break;
                case "WIFI":
                    networkTypeName = "WIFI";
                    break;
                case "UNCONNECTED":
                    networkTypeName = "无网络";
                    break;
                case "UNKNOWN":
                    networkTypeName = "未知";
                    break;
            }
            baseInfo.put("network", networkTypeName);

            String networkOperator = NetUtil.getSP(mContext);
            networkOperator = TextUtils.isEmpty(networkOperator) ? "" : networkOperator;
            String networkOperatorName = "";
            switch (networkOperator) {
                case "CHINAMOBILE":
                    networkOperatorName = "001";
                    break;
                case "UNICOM":
                    networkOperatorName = "002";
                    break;
                case "TELCOM":
                    networkOperatorName = "003";
                    break;
                default:
                    networkOperatorName = "-1";
                    break;
            }
            baseInfo.put("networkprovider", networkOperatorName);


            String imei = AHLogSystem.getInstance().getImei();
            imei = TextUtils.isEmpty(imei) ? "" : imei;
            baseInfo.put("imei", imei);

            String provinceId = AHLogSystem.getInstance().getProvinceId();
            provinceId = TextUtils.isEmpty(provinceId) ? "" : provinceId;
            baseInfo.put("provinceid", provinceId);

            String cityId = AHLogSystem.getInstance().getCityId();
            cityId = TextUtils.isEmpty(cityId) ? "" : cityId;
            baseInfo.put("cityid", cityId);

            String device = DeviceUtil.getDeviceName();
            device = TextUtils.isEmpty(device) ? "" : device;
            baseInfo.put("devicename", device);

            String module = resInfo.reqInfo().module();
            module = TextUtils.isEmpty(module) ? "" : module;
            baseInfo.put("module", module);

            String component = resInfo.reqInfo().component();
            component = TextUtils.isEmpty(component) ? "" : component;
            baseInfo.put("component", component);

            String localdnsip = "";

            // Same rule as the error log: only non-HttpDNS requests report a resolved host IP.
            if (reqtype == 0) {
                localdnsip = apmRecord.directHostIP();
            }

            baseInfo.put("localdnsip", localdnsip);

            // May create the shared detector if no error log has done so yet.
            if (dnsServersDetector == null) {
                dnsServersDetector = new DnsServersDetector(mContext);
            }
            String[] dnses = dnsServersDetector.getServersWithCache();
            if (dnses == null || dnses.length == 0) {
                //如果为空
                baseInfo.put("localdns", "");
            } else {
                baseInfo.put("localdns", dnses[0]);
            }

            log.put("data", baseInfo);

            // Logs the request URL, which may differ from the original URL sent in "url", with the
            // JSON string.
            if (LogUtils.isDebug) {
                LogUtils.i(TAG, "PERFORMANCE " + resInfo.reqInfo().reqUrl() + " " + log.toString());
            }

            // Same routing and codes as reportError, aimed at the performance endpoint.
            String url = IMAGE_PREF_SERVER;
            //是否开启新日志系统
            if (mEnableNewLogSystem) {

                if (!mEnableAlarmBatchReport) {
                    AHLogReportSystem.reportLog(IMAGE_PREF_SERVER, String.valueOf(log), 161, 192);
                } else {
                    AHLogReportSystem.reportLog(IMAGE_PREF_SERVER, String.valueOf(log), 162, 192);
                }
            } else {
                AHLogSystem.getInstance().reportRealTimeLog(String.valueOf(log), url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** EndRegion Performance */

    /** Region Interceptor */
    private final StartRequestInterceptor startInterceptor = new StartRequestInterceptor() {
        // Runs for each new request: it may add a reqid header and always passes the same request
        // on.
        @Override
        public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
            sampleAndAddReqId(request, sDeviceId);
            return request;
        }
    };

    private final RetryRequestInterceptor retryInterceptor = new RetryRequestInterceptor() {
        // Retries are sampled again on their own, so a retry can be tagged even when its first try
        // was not.
        @Override
        public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
            sampleAndAddReqId(request, sDeviceId);
            return request;
        }
    };
    /** EndRegion Interceptor */

    /** Region 新日志系统 * */
    private boolean mEnableNewLogSystem = false;

    /**
     * 报警日志相关
     */
    // 是否开启报警日志
    private boolean mEnableAlarmBatchReport = false;
    /**
     * 重试日志相关
     */
    // 是否开启重试日志
    private boolean mEnableRetryBatchReport = true;

    /**
     * Only reqids generated after this call use the new id; reqids already added to requests keep
     * the old one.
     */
    public void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    /**
     * 新日志系统
     *
     * @param enableNewLogSystem 是否开启新日志系统
     */
    public void setEnableNewLogSystem(boolean enableNewLogSystem) {
        // Read only when a log is sent, so switching it changes routing for the next report.
        mEnableNewLogSystem = enableNewLogSystem;
    }

    /**
     * 是否开启报警日志
     *
     * @param enable Ture为开启报警日志
     */
    public void setEnableAlarmBatchReport(boolean enable) {
        // Turning it on adds a batch interceptor, with 5, for both endpoints. Turning it off
        // removes both, keyed by endpoint. The flag also picks 161 or 162 in the send calls.
        mEnableAlarmBatchReport = enable;

        if (mEnableAlarmBatchReport) {
            // The callback receives the queued entries for this endpoint and returns one merged
            // entry.
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor(IMAGE_ERROR_SERVER, 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> dataBeans) {
                    return AHImageReporter.getAlarmExportedDataBean(dataBeans);
                }
            });

            AHLogReportSystem.getInstance().addAlarmBatchInterceptor(IMAGE_PREF_SERVER, 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> dataBeans) {
                    return AHImageReporter.getAlarmExportedDataBean(dataBeans);
                }
            });
        } else {
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor(IMAGE_ERROR_SERVER);
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor(IMAGE_PREF_SERVER);
        }
    }

    /**
     * 是否开启重试日志
     *
     * @param enable Ture为开启重试日志
     */
    public void setEnableRetryBatchReport(boolean enable) {
        // The field starts as true, but interceptors are registered only when this setter is
        // called, so without a call no retry batch interceptor exists.
        mEnableRetryBatchReport = enable;

        if (mEnableRetryBatchReport) {
            // Same merge shape as the alarm path; only the "mode" header differs.
            AHLogReportSystem.getInstance().addRetryBatchInterceptor(IMAGE_ERROR_SERVER, 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> dataBeans) {
                    return AHImageReporter.getRetryExportedDataBean(dataBeans);
                }
            });

            AHLogReportSystem.getInstance().addRetryBatchInterceptor(IMAGE_PREF_SERVER, 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> dataBeans) {
                    return AHImageReporter.getRetryExportedDataBean(dataBeans);
                }
            });
        } else {
            AHLogReportSystem.getInstance().remRetryBatchInterceptor(IMAGE_ERROR_SERVER);
            AHLogReportSystem.getInstance().remRetryBatchInterceptor(IMAGE_PREF_SERVER);
        }
    }

    /**
     * 组装报警日志相关数据
     *
     * @param dataBeans 日志list
     * @return ExportedDataBean
     */
    private static ExportedDataBean getAlarmExportedDataBean(List<ExportedDataBean> dataBeans) {
        // Puts every queued entry's log data into one JSON array and marks the merged entry with
        // the header mode=batch. An empty list yields "[]".
        ExportedDataBean dataBean = new ExportedDataBean();
        // 本地保存的日志的格式是一个Json对象，但是如果批量上报就不能是单个json对象了，所以要变成一个json数组
        JSONArray array = new JSONArray();
        for (ExportedDataBean data : dataBeans) {
            //重新组装上报的日志
            array.put(data.getLogData());
        }
        //new JSONArray()  数据格式类似[{},{},{}] 这样
        dataBean.setLogData(String.valueOf(array));
        //代表是否是打包的数据
        Map<String, String> header = new HashMap<>();
        // "batch" here versus "multiple" in the retry merge is the only difference between the two
        // merged entries.
        header.put("mode", "batch");
        dataBean.setAdditionalHeaders(header);
        return dataBean;
    }

    /**
     * 组装重试日志相关数据
     *
     * @param dataBeans 日志list
     * @return ExportedDataBean
     */
    private static ExportedDataBean getRetryExportedDataBean(List<ExportedDataBean> dataBeans) {
        // Same as the alarm merge, except the mode header is "multiple".
        ExportedDataBean dataBean = new ExportedDataBean();
        // 本地保存的日志的格式是一个Json对象，但是如果批量上报就不能是单个json对象了，所以要变成一个json数组
        JSONArray array = new JSONArray();
        for (ExportedDataBean data : dataBeans) {
            //重新组装上报的日志
            array.put(data.getLogData());
        }
        //new JSONArray()  数据格式类似[{},{},{}] 这样
        dataBean.setLogData(String.valueOf(array));
        //代表是否是打包的数据
        Map<String, String> header = new HashMap<>();
        header.put("mode", "multiple");
        dataBean.setAdditionalHeaders(header);
        return dataBean;
    }
    /** EndRegion 新日志系统 **/

    /** Region Helper */
    private static void sampleAndAddReqId(AHImgInterceptRequest request, String deviceId) {
        // r is uniform over 1..n, so a request is tagged with probability 1/n. For example, n=100
        // tags about 1%, and n=1 tags every request. An n of zero or below makes nextInt throw.
        int n = AHLogSystem.getInstance().getIMGRandomNum();
        int r = new Random().nextInt(n) + 1;
        if (r == 1) {
            // Adds the header to the request object itself; the same value later selects
            // performance logging and fills "reqid" in both logs.
            request.header(new AHImgHeader("reqid", generateReqId(deviceId)));
        }
    }

    private static String generateReqId(String deviceId) {
        // Format is device id, current millis and a random number from 100 to 999, joined by
        // slashes; for example "<id>/<millis>/457". Two requests in the same millisecond can
        // collide only if the three-digit part matches.
        return deviceId + "/" + System.currentTimeMillis() + "/" + (100 + new Random().nextInt(900));
    }
    /** EndRegion Helper */

}
