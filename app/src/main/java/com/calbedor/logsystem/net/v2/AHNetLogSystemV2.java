/*
 * Builds JSON network-log reports from a network layer's error and performance callbacks and sends
 * them through the shared AHLogReportSystem. A single instance, reached through getInstance, holds
 * the Context, the config and two batching flags, and init must run with a non-null Context before
 * any report is sent. Each report method parses the caller's extraInfo JSON and removes the keys
 * it knows. It then adds device, network, carrier and app fields, and hands the result to
 * AHLogReportSystem.reportLog for the trace or performance URL. When batching is on, interceptors
 * registered for those same two URLs merge queued entries into one JSON-array payload. Error
 * payloads are Base64-encoded for GET requests, or encrypted with a per-call AES key wrapped by an
 * embedded RSA public key for other methods.
 */
package com.calbedor.logsystem.net.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.logsystem.net.v2.utils.AESUtil;
import com.calbedor.logsystem.net.v2.utils.LogUtil;
import com.calbedor.logsystem.net.v2.utils.RSAUtil;
import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.util.AppUtil;
import com.calbedor.net.dns.util.DeviceUtil;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.net.tools.LogReportCallback;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.ExportedDataBean;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network layer calls reportErrorLog and reportPerformanceLog through the LogReportCallback
 * interface, and this class turns each call into one reportLog submission.
 */
public class AHNetLogSystemV2 implements LogReportCallback {
    /**
     * Created eagerly when the class loads, so getInstance never returns null; the private
     * constructor keeps this the only instance.
     */
    private static AHNetLogSystemV2 sAHNetLogSystem = new AHNetLogSystemV2();
    private Context mContext;
    /**
     * Controls two things: whether alarm batch interceptors are registered, and which of the two
     * numeric arguments (161 or 162) both report methods pass to reportLog.
     */
    private boolean mEnableAlarmBatchReport = false;
    /**
     * Starts as true, but the two-argument init passes false, so after that overload runs this is
     * false unless a later call turns it back on.
     */
    private boolean mEnableRetryBatchReport = true;
    private static final String TAG = "netlog";

    /**
     * Holds a default config until init receives a non-null one; setDeviceId writes into whichever
     * instance is held at that moment.
     */
    NetLogSystemV2Config mNetLogSystemV2Config = new NetLogSystemV2Config();

    private AHNetLogSystemV2() {

    }

    public static AHNetLogSystemV2 getInstance() {
        return sAHNetLogSystem;
    }

    /**
     * Shortcut that turns off both alarm and retry batching, so no batch interceptors are
     * registered.
     */
    public void init(Context context, NetLogSystemV2Config netLogSystemV2Config) {
        init(context, netLogSystemV2Config, false, false);
    }

    /**
     * Stores the Context and config, records both batching flags, and registers interceptors only
     * for the flags that are true; flags that are false remove nothing already registered.
     */
    public void init(Context context, NetLogSystemV2Config netLogSystemV2Config, boolean enableAlarmBatchReport, boolean enableRetryBatchReport) {
        // A null Context leaves every field as it was, so reports keep being dropped by the
        // mContext check in both report methods.
        if (context == null) {
            return;
        }
        mContext = context;
        // With a null config the previous config object stays in place, including any device id
        // already set on it through setDeviceId.
        if (netLogSystemV2Config != null) {
            mNetLogSystemV2Config = netLogSystemV2Config;
        }
        mEnableAlarmBatchReport = enableAlarmBatchReport;
        mEnableRetryBatchReport = enableRetryBatchReport;
        // Registers one interceptor for the trace URL and one for the performance URL, which are
        // the two URLs the report methods submit to; both merge entries with
        // getAlarmExportedDataBean.
        if (mEnableAlarmBatchReport) {
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://applogapi.example/app/analyze/trace", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getAlarmExportedDataBean(list);
                }
            });
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://applogapi.example/app/analyze/performance", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getAlarmExportedDataBean(list);
                }
            });
        }
        // Same two URLs as above, but the retry interceptors merge with getRetryExportedDataBean,
        // which labels the result as multiple rather than batch.
        if (mEnableRetryBatchReport) {
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://applogapi.example/app/analyze/trace", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getRetryExportedDataBean(list);
                }
            });
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://applogapi.example/app/analyze/performance", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getRetryExportedDataBean(list);
                }
            });
        }
    }

    /**
     * Merges a batch of queued entries into one entry. Each entry's log data becomes one element
     * of a JSON array, in list order, and the array's string form becomes the new log data.
     * Example: three queued reports give a three-element array sent as one payload. An empty list
     * gives an empty array.
     */
    private ExportedDataBean getAlarmExportedDataBean(List<ExportedDataBean> list) {
        ExportedDataBean exportedDataBean = new ExportedDataBean();
        JSONArray rowArray = new JSONArray();
        for (ExportedDataBean dataBean : list) {
            rowArray.put(dataBean.getLogData());
        }
        // String.valueOf on the JSONArray gives its compact JSON text, which replaces the
        // per-entry payloads.
        exportedDataBean.setLogData(String.valueOf(rowArray));
        Map<String, String> additional = new HashMap<>();
        // The mode header is the only difference from the retry merge, where it is set to
        // multiple.
        additional.put("mode", "batch");
        exportedDataBean.setAdditionalHeaders(additional);
        return exportedDataBean;
    }

    /**
     * Uses the same array-building merge as getAlarmExportedDataBean, but tags the merged entry
     * with mode multiple so the two batching paths can be told apart in the request headers.
     */
    private ExportedDataBean getRetryExportedDataBean(List<ExportedDataBean> list) {
        ExportedDataBean exportedDataBean = new ExportedDataBean();
        JSONArray rowArray = new JSONArray();
        for (ExportedDataBean dataBean : list) {
            rowArray.put(dataBean.getLogData());
        }
        exportedDataBean.setLogData(String.valueOf(rowArray));
        Map<String, String> additional = new HashMap<>();
        additional.put("mode", "multiple");
        exportedDataBean.setAdditionalHeaders(additional);
        return exportedDataBean;
    }

    /**
     * Writes a static flag on LogUtil, so it affects every user of that LogUtil class and not just
     * this instance.
     */
    public void setEnableDebugLog(boolean enable) {
        LogUtil.sLogEnable = enable;
    }

    /**
     * Both report methods return early while the device id is empty, so nothing is sent until a
     * non-empty id is set here or through the config.
     */
    public void setDeviceId(String deviceId) {
        mNetLogSystemV2Config.setDeviceId(deviceId);
    }

    /**
     * 支持动态开启报警批处理,在支持报警 设置
     */
    public void setEnableAlarmBatchReport(boolean enableAlarmBatchReport) {
        // Unlike init, turning the flag off here also removes the alarm interceptors for both
        // URLs. Turning it on registers them again each time it is called with true.
        mEnableAlarmBatchReport = enableAlarmBatchReport;
        if (mEnableAlarmBatchReport) {
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://applogapi.example/app/analyze/trace", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getAlarmExportedDataBean(list);
                }
            });
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://applogapi.example/app/analyze/performance", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getAlarmExportedDataBean(list);
                }
            });
        } else {
            // Removal goes by URL, the same key used when the interceptors were added.
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor("https://applogapi.example/app/analyze/trace");
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor("https://applogapi.example/app/analyze/performance");
        }
    }

    /**
     * 支持动态开启普通批处理,在支持重试方式 设置
     */
    public void setEnableRetryBatchReport(boolean enableRetryBatchReport) {
        // Mirrors setEnableAlarmBatchReport for the retry interceptors. This flag does not affect
        // which numeric argument the report methods pass to reportLog.
        mEnableRetryBatchReport = enableRetryBatchReport;
        if (mEnableRetryBatchReport) {
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://applogapi.example/app/analyze/trace", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getRetryExportedDataBean(list);
                }
            });
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://applogapi.example/app/analyze/performance", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> list) {
                    return getRetryExportedDataBean(list);
                }
            });
        } else {
            AHLogReportSystem.getInstance().remRetryBatchInterceptor("https://applogapi.example/app/analyze/trace");
            AHLogReportSystem.getInstance().remRetryBatchInterceptor("https://applogapi.example/app/analyze/performance");
        }
    }

    /**
     * Builds one error record and submits it to the trace URL. It runs in three phases: pull known
     * keys out of extraInfo into locals, encode the error body (and the request body for non-GET),
     * then assemble the flat JSON and call reportLog. Failures in each phase are logged, not
     * thrown.
     */
    @Override
    public void reportErrorLog(String originalUrl, String url, Map<String, String> requestHeader, int httpStatusCode, Map<String, String> responseHeader, String error, int errorType, int errorSubType, String errorMessage, String extraInfo) {
        // Drops the report when init has not stored a Context or when the device id is empty.
        if (mContext == null || TextUtils.isEmpty(mNetLogSystemV2Config.getDeviceId())) {
            return;
        }
        JSONObject timing = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray peerCertificates = new JSONArray();
        // Defaults used when extraInfo lacks a key or parsing fails partway; they are written into
        // the payload as is, for example 0 for timestamp and an empty string for reqid.
        long timestamp = 0L;
        String url302 = "";
        String reqId = "";
        String lastReqId = "";
        int retryType = 0;
        int reqType = 0;
        String localDnsIp = "";
        long requestStartTime = 0L;
        String requestMethod = "";
        String requestData = "";
        String module = "";
        String reqSignalStrength = "";
        String reqSignalLevel = "";
        String resSignalStrength = "";
        String resSignalLevel = "";
        String subProtocol = "";
        JSONObject netSignalStrength = null;
        boolean finalReport = false;
        JSONArray netPing = null;
        try {
            // A null or empty extraInfo is treated as an empty object, so every field keeps its
            // default.
            String extraInfo1 = extraInfo;
            if (TextUtils.isEmpty(extraInfo)) {
                extraInfo1 = "{}";
            }
            // Each known key is read, normalised and then removed. If a value has the wrong type,
            // getInt or getLong throws. The catch below then stops extraction there, and keys
            // further down keep their defaults.
            JSONObject extraInfoObj = new JSONObject(extraInfo1);
            if (extraInfoObj.has("timestamp")) {
                String tmp = extraInfoObj.getString("timestamp");
                // The timestamp arrives as a string; for example "1700" parses to 1700L, an empty
                // string gives 0, and a non-numeric string throws and ends extraction.
                timestamp = TextUtils.isEmpty(tmp) ? 0 : Long.parseLong(tmp);
                extraInfoObj.remove("timestamp");
            }
            if (extraInfoObj.has("reqid")) {
                reqId = extraInfoObj.getString("reqid");
                reqId = TextUtils.isEmpty(reqId) ? "" : reqId;
                extraInfoObj.remove("reqid");
            }
            if (extraInfoObj.has("lastreqid")) {
                lastReqId = extraInfoObj.getString("lastreqid");
                lastReqId = TextUtils.isEmpty(lastReqId) ? "" : lastReqId;
                extraInfoObj.remove("lastreqid");
            }
            if (extraInfoObj.has("location")) {
                url302 = extraInfoObj.getString("location");
                url302 = TextUtils.isEmpty(url302) ? "" : url302;
                extraInfoObj.remove("location");
            }
            if (extraInfoObj.has("retrytype")) {
                // retrytype and reqtype must be numeric; a non-numeric value throws here and ends
                // extraction.
                retryType = extraInfoObj.getInt("retrytype");
                extraInfoObj.remove("retrytype");
            }
            if (extraInfoObj.has("reqtype")) {
                reqType = extraInfoObj.getInt("reqtype");
                extraInfoObj.remove("reqtype");
            }
            if (extraInfoObj.has("requestmethod")) {
                requestMethod = extraInfoObj.getString("requestmethod");
                requestMethod = TextUtils.isEmpty(requestMethod) ? "" : requestMethod;
                extraInfoObj.remove("requestmethod");
            }
            if (extraInfoObj.has("requeststarttime")) {
                requestStartTime = extraInfoObj.getLong("requeststarttime");
                extraInfoObj.remove("requeststarttime");
            }
            if (extraInfoObj.has("localdnsip")) {
                localDnsIp = extraInfoObj.getString("localdnsip");
                localDnsIp = TextUtils.isEmpty(localDnsIp) ? "" : localDnsIp;
                extraInfoObj.remove("localdnsip");
            }
            if (extraInfoObj.has("requestdata")) {
                requestData = extraInfoObj.getString("requestdata");
                requestData = TextUtils.isEmpty(requestData) ? "" : requestData;
                extraInfoObj.remove("requestdata");
            }
            if (extraInfoObj.has("module")) {
                module = extraInfoObj.getString("module");
                module = TextUtils.isEmpty(module) ? "" : module;
                extraInfoObj.remove("module");
            }

            if (extraInfoObj.has("reqsignalstrength")) {
                reqSignalStrength = extraInfoObj.getString("reqsignalstrength");
                reqSignalStrength = TextUtils.isEmpty(reqSignalStrength) ? "" : reqSignalStrength;
                extraInfoObj.remove("reqsignalstrength");
            }
            if (extraInfoObj.has("reqsignallevel")) {
                reqSignalLevel = extraInfoObj.getString("reqsignallevel");
                reqSignalLevel = TextUtils.isEmpty(reqSignalLevel) ? "" : reqSignalLevel;
                extraInfoObj.remove("reqsignallevel");
            }

            if (extraInfoObj.has("ressignalstrength")) {
                resSignalStrength = extraInfoObj.getString("ressignalstrength");
                resSignalStrength = TextUtils.isEmpty(resSignalStrength) ? "" : resSignalStrength;
                extraInfoObj.remove("ressignalstrength");
            }
            if (extraInfoObj.has("ressignallevel")) {
                resSignalLevel = extraInfoObj.getString("ressignallevel");
                resSignalLevel = TextUtils.isEmpty(resSignalLevel) ? "" : resSignalLevel;
                extraInfoObj.remove("ressignallevel");
            }

            if (extraInfoObj.has("timing")) {
                timing = extraInfoObj.getJSONObject("timing");
                // getJSONObject throws when the value is not an object, which also ends extraction
                // at this point.
                if (timing == null) {
                    timing = new JSONObject();
                }
                extraInfoObj.remove("timing");
            }
            if (extraInfoObj.has("data")) {
                data = extraInfoObj.getJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                extraInfoObj.remove("data");
            }
            if (extraInfoObj.has("subprotocol")) {
                subProtocol = extraInfoObj.getString("subprotocol");
                subProtocol = TextUtils.isEmpty(subProtocol) ? "" : subProtocol;
                extraInfoObj.remove("subprotocol");
            }
            if (extraInfoObj.has("peercertificates")) {
                peerCertificates = extraInfoObj.getJSONArray("peercertificates");
                if (peerCertificates == null) {
                    peerCertificates = new JSONArray();
                }
                extraInfoObj.remove("peercertificates");
            }
            // optJSONObject returns null for a non-object value, and the null check swaps in an
            // empty object. The field is therefore present in the output whenever the key existed,
            // and absent only when it was missing.
            if (extraInfoObj.has("signalinfo")) {
                netSignalStrength = extraInfoObj.optJSONObject("signalinfo");
                if (netSignalStrength == null) {
                    netSignalStrength = new JSONObject();
                }
                extraInfoObj.remove("signalinfo");
            }
            if (extraInfoObj.has("pinginfo")) {
                // Same as signalinfo: a non-array value becomes an empty array, and the result is
                // emitted as netPing.
                netPing = extraInfoObj.optJSONArray("pinginfo");
                if (netPing == null) {
                    netPing = new JSONArray();
                }
                extraInfoObj.remove("pinginfo");
            }
            if (extraInfoObj.has("finalreport")) {
                // Non-boolean values fall back to false; the result is always written into the
                // data object later.
                finalReport = extraInfoObj.optBoolean("finalreport", false);
                extraInfoObj.remove("finalreport");
            }
        } catch (Exception e) {
            // The exception is only logged, and building the report continues with whatever values
            // were extracted.
            LogUtil.e(TAG, null, e);
        }

        // Caps the error body at 3000 characters before encoding. Example: a 5000-character body
        // keeps characters 0 to 2999.
        if (!TextUtils.isEmpty(error)) {
            if (error.length() > 3000) {
                error = error.substring(0, 3000);
            }
        }

        String[] posData = null;
        String[] pos = null;
        // Only an exact, case-sensitive "GET" takes the Base64 path. Any other method, including
        // an empty one when extraInfo had no requestmethod, encrypts both the error body and the
        // request body.
        if ("GET".equals(requestMethod)) {
            error = encodeGETData(error);
        } else {
            posData = encodePOSData(error);
            pos = encodePOSData(requestData);
        }
        try {
            JSONObject json = new JSONObject();
            // Two values are rewritten to Chinese labels: UNCONNECTED becomes "no network" and
            // UNKNOWN becomes "unknown". The other listed cases map to themselves, and unlisted
            // values pass through unchanged because there is no default case.
            String networkType = NetUtil.getNetworkType(mContext);
            networkType = TextUtils.isEmpty(networkType) ? "" : networkType;
            switch (networkType) {
                case "UNCONNECTED":
                    networkType = "无网络";
                    break;
                case "2G":
                    networkType = "2G";
                    break;
                case "3G":
                    networkType = "3G";
                    break;
                case "4G":
                    networkType = "4G";
                    break;
                case "WIFI":
                    networkType = "WIFI";
                    break;
                case "UNKNOWN":
                    networkType = "未知";
                    break;
            }
            json.put("network", networkType);

            String spStr = NetUtil.getSP(mContext);
            spStr = TextUtils.isEmpty(spStr) ? "" : spStr;
            // Three recognised carrier strings map to the codes 001, 002 and 003. Anything else,
            // including an empty result, becomes -1.
            switch (spStr) {
                case "CHINAMOBILE":
                    spStr = "001";
                    break;
                case "UNICOM":
                    spStr = "002";
                    break;
                case "TELCOM":
                    spStr = "003";
                    break;
                default:
                    spStr = "-1";
                    break;
            }
            json.put("networkprovider", spStr);
            // The imei field carries the configured device id, which the early return above
            // guarantees is non-empty.
            json.put("imei", mNetLogSystemV2Config.getDeviceId());
            String devName = DeviceUtil.getDeviceName();
            json.put("devicename", TextUtils.isEmpty(devName) ? "" : devName);
            json.put("packagename", mContext.getPackageName());
            String appVer = AppUtil.getAppVersion(mContext);
            json.put("appversion", TextUtils.isEmpty(appVer) ? "" : appVer);
            String osVer = DeviceUtil.getOSVersion();
            json.put("osversion", TextUtils.isEmpty(osVer) ? "" : osVer);
            // These keys are always sent as empty strings.
            json.put("restmemery", "");
            json.put("totalmemery", "");
            json.put("cupusage", "");

            String platform = mNetLogSystemV2Config.getPlatform();
            platform = TextUtils.isEmpty(platform) ? "0" : platform;
            // Empty platform and appid default to "0"; a non-numeric value makes parseInt throw,
            // and the outer catch drops the whole report.
            json.put("platform", Integer.parseInt(platform));

            String appId = mNetLogSystemV2Config.getAppId();
            appId = TextUtils.isEmpty(appId) ? "0" : appId;
            json.put("appid", Integer.parseInt(appId));

            String userId = mNetLogSystemV2Config.getUserId();
            userId = TextUtils.isEmpty(userId) ? "0" : userId;
            json.put("userid", userId);

            String cityId = mNetLogSystemV2Config.getCityId();
            cityId = TextUtils.isEmpty(cityId) ? "0" : cityId;
            json.put("userarea", cityId);

            // Parses the caller's original string again, not the stripped object, so extrainfo
            // keeps every key, including those already copied to top-level fields. A string that
            // failed to parse above throws here as well, and no report is sent.
            JSONObject extraInfoJSONObject = !TextUtils.isEmpty(extraInfo) ? new JSONObject(extraInfo) : new JSONObject();
            json.put("extrainfo", extraInfoJSONObject);
            json.put("visitpath", "");
            String channel = mNetLogSystemV2Config.getChannel();
            json.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
            json.put("useragent", !TextUtils.isEmpty(mNetLogSystemV2Config.getUserAgent()) ? mNetLogSystemV2Config.getUserAgent() : "");
            // An error type or subtype of 0 is sent as -1.
            json.put("errortype", errorType == 0 ? -1 : errorType);
            json.put("errorsubtype", errorSubType == 0 ? -1 : errorSubType);
            // Both URLs are URL-encoded as UTF-8. Example: a space becomes + and / becomes %2F.
            json.put("requesturl", !TextUtils.isEmpty(url) ? URLEncoder.encode(url, "UTF-8") : "");
            json.put("orgiurl", !TextUtils.isEmpty(originalUrl) ? URLEncoder.encode(originalUrl, "UTF-8") : "");

            // For GET, responsedata holds the Base64 text and requestdata is empty. For other
            // methods, each body becomes a {"key","val"} JSON string, or an empty string when
            // encryption returned null.
            if ("GET".equals(requestMethod)) {
                json.put("responsedata", error);
                json.put("requestdata", "");
            } else {
                if (posData != null) {
                    JSONObject posJson = new JSONObject();
                    posJson.put("key", posData[0]);
                    posJson.put("val", posData[1]);
                    json.put("responsedata", posJson.toString());
                } else {
                    json.put("responsedata", "");
                }
                if (pos != null) {
                    JSONObject posJson = new JSONObject();
                    posJson.put("key", pos[0]);
                    posJson.put("val", pos[1]);
                    json.put("requestdata", posJson.toString());
                } else {
                    json.put("requestdata", "");
                }
            }

            // Copies header entries into a JSON object; a null map gives an empty object.
            JSONObject requestHeaderObj = new JSONObject();
            if (requestHeader != null) {
                for (String key : requestHeader.keySet()) {
                    requestHeaderObj.put(key, requestHeader.get(key));
                }
            }
            // String.valueOf of a JSONObject is never empty (an empty map gives "{}"), so the
            // encode branch always runs. Example: "{}" becomes "%7B%7D".
            String requestheaderStr = String.valueOf(requestHeaderObj);
            try {
                if (!TextUtils.isEmpty(requestheaderStr)) {
                    requestheaderStr = URLEncoder.encode(requestheaderStr, "UTF-8");
                } else {
                    requestheaderStr = "";
                }
            } catch (Exception e1) {
                // When encoding throws, a header string longer than 500 characters is cut to 500
                // and encoded again. Otherwise the value from before encoding is kept.
                if (!TextUtils.isEmpty(requestheaderStr) && requestheaderStr.length() > 500) {
                    requestheaderStr = URLEncoder.encode(requestheaderStr.substring(0, 500), "UTF-8");
                }
            }
            json.put("requestheader", requestheaderStr);
            // Response headers use the same build and encode steps as request headers and are sent
            // under responseHeaders.
            JSONObject responseHeaderObj = new JSONObject();
            if (responseHeader != null) {
                for (String key : responseHeader.keySet()) {
                    responseHeaderObj.put(key, responseHeader.get(key));
                }
            }
            String responseheaderStr = String.valueOf(responseHeaderObj);
            try {
                if (!TextUtils.isEmpty(responseheaderStr)) {
                    responseheaderStr = URLEncoder.encode(responseheaderStr, "UTF-8");
                } else {
                    responseheaderStr = "";
                }
            } catch (Exception e1) {
                if (!TextUtils.isEmpty(responseheaderStr) && responseheaderStr.length() > 500) {
                    responseheaderStr = URLEncoder.encode(responseheaderStr.substring(0, 500), "UTF-8");
                }
            }
            json.put("responseHeaders", responseheaderStr);
            json.put("timestamp", timestamp);
            // timestamp comes from extraInfo, while updatetime is the device clock when this
            // report is built.
            json.put("updatetime", System.currentTimeMillis());
            // A null or empty message is sent as an empty string; on an encoding failure the raw
            // message is kept, or its first 500 characters are encoded when it is longer than 500.
            String encodedErrorMessage = "";
            try {
                if (!TextUtils.isEmpty(errorMessage)) {
                    encodedErrorMessage = URLEncoder.encode(errorMessage, "UTF-8");
                }
            } catch (Exception e) {
                encodedErrorMessage = errorMessage;
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.length() > 500) {
                    encodedErrorMessage = URLEncoder.encode(errorMessage.substring(0, 500), "UTF-8");
                }
            }
            json.put("errormessage", encodedErrorMessage);
            json.put("url302", url302);
            // The HTTP status is sent as a string, for example 404 becomes "404".
            json.put("httpcode", String.valueOf(httpStatusCode));
            json.put("reqid", reqId);
            json.put("lastreqid", lastReqId);
            json.put("retrytype", retryType);
            json.put("reqtype", reqType);
            json.put("localdnsip", localDnsIp);
            json.put("requestmethod", requestMethod);
            json.put("requeststarttime", requestStartTime);
            json.put("module", module);
            json.put("reqsignalstrength", reqSignalStrength);
            json.put("reqsignallevel", reqSignalLevel);
            json.put("ressignalstrength", resSignalStrength);
            json.put("ressignallevel", resSignalLevel);
            // Adds the configured strategy entries under strategyAB inside the timing object
            // before timing is attached.
            addNetStrategyMap(timing);
            json.put("timing", timing);
            json.put("subprotocol", subProtocol);
            json.put("peercertificates", peerCertificates);
            // Returns an empty array unless collecting device addresses is enabled in DNSConfigs.
            json.put("ipv6_ip", getLocalIpV6());
            json.put("newlogsystem", "1");
            // signalinfo and netPing are written only when their keys were present in extraInfo.
            if (netSignalStrength != null) {
                json.put("signalinfo", netSignalStrength);
            }
            if (netPing != null) {
                json.put("netPing", netPing);
            }
            // data is either the caller's data object from extraInfo or a new empty one.
            // finalreport is always added to it, so it is false unless the caller sent true.
            data.put("finalreport", finalReport);
            json.put("data", data);
            // The numeric argument follows the alarm-batch flag only. The values 161, 162 and 192
            // are passed through unchanged to AHLogReportSystem.
            if (!mEnableAlarmBatchReport) {
                AHLogReportSystem.reportLog("https://applogapi.example/app/analyze/trace", String.valueOf(json), 161, 192);
            } else {
                AHLogReportSystem.reportLog("https://applogapi.example/app/analyze/trace", String.valueOf(json), 162, 192);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

    }


    /**
     * GET 请求数据加密(Base64)
     *
     * @param dataResult 返回数据
     * @return 转码后的数据
     */
    private String encodeGETData(String dataResult) {
        // A null input is logged and returns null. Otherwise the UTF-8 bytes are Base64-encoded
        // with NO_WRAP so the result has no line breaks. Example: "ab" becomes "YWI=".
        String str = null;
        if (dataResult == null) {
            LogUtil.w(TAG, "string null");
        } else {
            try {
                byte[] bytes = dataResult.getBytes("UTF-8");
                str = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.e(TAG, null, e);
            }
        }
        return str;
    }

    /**
     * POS 请求数据加密(RSA+AES)
     *
     * @param dataResult 返回数据
     * @return String[0] RSA 加密后的密钥 String[1] 数据密文
     */
    private String[] encodePOSData(String dataResult) {
        // Returns null for an empty input or when any step yields an empty string, and callers
        // then send an empty field. On success, index 0 holds the RSA-encrypted key and index 1
        // holds the AES ciphertext.
        if (TextUtils.isEmpty(dataResult)) {
            return null;
        }
        String[] posData = new String[2];
        // A new AES key is generated on each call, so each payload carries its own wrapped key,
        // and the error and request bodies of one report use different keys.
        String key = AESUtil.genKey();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Only the short AES key is RSA-encrypted, with the embedded public key; the data itself
        // is encrypted with AES.
        String signature = RSAUtil.encode(RSA_PUB_KEY, key);
        if (TextUtils.isEmpty(signature)) {
            return null;
        }
        posData[0] = signature;
        String data = AESUtil.encode(key, dataResult);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        posData[1] = data;
        return posData;
    }

    /**
     * RSA 公钥：
     */
    private static final String RSA_PUB_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";

    /**
     * Builds one performance record for the performance URL. Unlike the error report, most context
     * fields go into the nested data object, and there is no request or response body, headers or
     * certificates. It also shares the early-return check on Context and device id.
     */
    @Override
    public void reportPerformanceLog(String logId, String url, long time, int status, String extraInfo) {
        if (mContext == null || TextUtils.isEmpty(mNetLogSystemV2Config.getDeviceId())) {
            return;
        }
        JSONObject timing = new JSONObject();
        JSONObject data = new JSONObject();
        String cityId = "";
        int reqType = 0;
        // Error type and subtype default to -1 here, and a 0 read from extraInfo is also turned
        // into -1.
        int errorType = -1;
        int errorSubType = -1;
        String domain = "";
        String lastReqId = "";
        int retryType = 0;
        String localDnsIp = "";
        String requestMethod = "";
        long requestStartTime = 0L;
        String module = "";
        String reqSignalStrength = "";
        String reqSignalLevel = "";
        String resSignalStrength = "";
        String resSignalLevel = "";
        String subProtocol = "";
        JSONObject netSignalStrength = null;
        JSONArray netPing = null;
        // Stays null only if parsing extraInfo throws. In that case finalreport is never read and
        // extrainfo is left out of the payload.
        JSONObject extraInfoJSONObject = null;
        try {
            String extraInfo1 = extraInfo;
            if (TextUtils.isEmpty(extraInfo)) {
                extraInfo1 = "{}";
            }
            extraInfoJSONObject = new JSONObject(extraInfo1);
            if (extraInfoJSONObject.has("lastreqid")) {
                lastReqId = extraInfoJSONObject.getString("lastreqid");
                lastReqId = TextUtils.isEmpty(lastReqId) ? "" : lastReqId;
                extraInfoJSONObject.remove("lastreqid");
            }
            if (extraInfoJSONObject.has("reqtype")) {
                reqType = extraInfoJSONObject.getInt("reqtype");
                extraInfoJSONObject.remove("reqtype");
            }
            if (extraInfoJSONObject.has("retrytype")) {
                retryType = extraInfoJSONObject.getInt("retrytype");
                extraInfoJSONObject.remove("retrytype");
            }
            if (extraInfoJSONObject.has("errortype")) {
                errorType = extraInfoJSONObject.getInt("errortype");
                errorType = errorType == 0 ? -1 : errorType;
                extraInfoJSONObject.remove("errortype");
            }
            // The input key is suberrortype, but the value is written to the output as
            // errorsubtype.
            if (extraInfoJSONObject.has("suberrortype")) {
                errorSubType = extraInfoJSONObject.getInt("suberrortype");
                errorSubType = errorSubType == 0 ? -1 : errorSubType;
                extraInfoJSONObject.remove("suberrortype");
            }
            if (extraInfoJSONObject.has("domain")) {
                domain = extraInfoJSONObject.getString("domain");
                domain = TextUtils.isEmpty(domain) ? "" : domain;
                extraInfoJSONObject.remove("domain");
            }
            if (extraInfoJSONObject.has("localdnsip")) {
                localDnsIp = extraInfoJSONObject.getString("localdnsip");
                localDnsIp = TextUtils.isEmpty(localDnsIp) ? "" : localDnsIp;
                extraInfoJSONObject.remove("localdnsip");
            }
            if (extraInfoJSONObject.has("requestmethod")) {
                requestMethod = extraInfoJSONObject.getString("requestmethod");
                requestMethod = TextUtils.isEmpty(requestMethod) ? "" : requestMethod;
                extraInfoJSONObject.remove("requestmethod");
            }
            if (extraInfoJSONObject.has("requeststarttime")) {
                requestStartTime = extraInfoJSONObject.getLong("requeststarttime");
                extraInfoJSONObject.remove("requeststarttime");
            }
            if (extraInfoJSONObject.has("module")) {
                module = extraInfoJSONObject.getString("module");
                module = TextUtils.isEmpty(module) ? "" : module;
                extraInfoJSONObject.remove("module");
            }
            if (extraInfoJSONObject.has("reqsignalstrength")) {
                reqSignalStrength = extraInfoJSONObject.getString("reqsignalstrength");
                reqSignalStrength = TextUtils.isEmpty(reqSignalStrength) ? "" : reqSignalStrength;
                extraInfoJSONObject.remove("reqsignalstrength");
            }
            if (extraInfoJSONObject.has("reqsignallevel")) {
                reqSignalLevel = extraInfoJSONObject.getString("reqsignallevel");
                reqSignalLevel = TextUtils.isEmpty(reqSignalLevel) ? "" : reqSignalLevel;
                extraInfoJSONObject.remove("reqsignallevel");
            }
            if (extraInfoJSONObject.has("ressignalstrength")) {
                resSignalStrength = extraInfoJSONObject.getString("ressignalstrength");
                resSignalStrength = TextUtils.isEmpty(resSignalStrength) ? "" : resSignalStrength;
                extraInfoJSONObject.remove("ressignalstrength");
            }
            if (extraInfoJSONObject.has("ressignallevel")) {
                resSignalLevel = extraInfoJSONObject.getString("ressignallevel");
                resSignalLevel = TextUtils.isEmpty(resSignalLevel) ? "" : resSignalLevel;
                extraInfoJSONObject.remove("ressignallevel");
            }

            if (extraInfoJSONObject.has("timing")) {
                timing = extraInfoJSONObject.getJSONObject("timing");
                if (timing == null) {
                    timing = new JSONObject();
                }
                extraInfoJSONObject.remove("timing");
            }

            if (extraInfoJSONObject.has("subprotocol")) {
                subProtocol = extraInfoJSONObject.getString("subprotocol");
                subProtocol = TextUtils.isEmpty(subProtocol) ? "" : subProtocol;
                extraInfoJSONObject.remove("subprotocol");
            }

            if (extraInfoJSONObject.has("signalinfo")) {
                netSignalStrength = extraInfoJSONObject.optJSONObject("signalinfo");
                if (netSignalStrength == null) {
                    netSignalStrength = new JSONObject();
                }
                extraInfoJSONObject.remove("signalinfo");
            }
            if (extraInfoJSONObject.has("pinginfo")) {
                netPing = extraInfoJSONObject.optJSONArray("pinginfo");
                if (netPing == null) {
                    netPing = new JSONArray();
                }
                extraInfoJSONObject.remove("pinginfo");
            }
            // If the data key is missing or the loop above fails first, data stays a new object.
            // Context fields are added to it below in either case.
            if (extraInfoJSONObject.has("data")) {
                data = extraInfoJSONObject.getJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                extraInfoJSONObject.remove("data");
            }

        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        try {
            JSONObject json = new JSONObject();
            // The caller's logId is sent as reqid.
            json.put("reqid", TextUtils.isEmpty(logId) ? "" : logId);
            json.put("lastreqid", TextUtils.isEmpty(lastReqId) ? "" : lastReqId);
            json.put("peer", "app");
            json.put("url", !TextUtils.isEmpty(url) ? URLEncoder.encode(url, "UTF-8") : "");
            json.put("time", time);
            json.put("status", status);
            String channel = mNetLogSystemV2Config.getChannel();
            // channel, useragent, retrytype, syncstamp and the network and app fields go into
            // data, not the top level as in the error report.
            data.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
            data.put("useragent", !TextUtils.isEmpty(mNetLogSystemV2Config.getUserAgent()) ? mNetLogSystemV2Config.getUserAgent() : "");
            data.put("retrytype", retryType);
            // syncstamp is copied straight from the config without an empty check.
            data.put("syncstamp", mNetLogSystemV2Config.getSyncStamp());
            // finalreport is read only if extraInfo parsed. It is removed before the object is
            // attached, so it appears in data and not again in extrainfo.
            if (extraInfoJSONObject != null && extraInfoJSONObject.has("finalreport")) {
                data.put("finalreport", extraInfoJSONObject.optBoolean("finalreport", false));
                extraInfoJSONObject.remove("finalreport");
            }
            String networkType = NetUtil.getNetworkType(mContext);
            networkType = TextUtils.isEmpty(networkType) ? "" : networkType;
            switch (networkType) {
                case "UNCONNECTED":
                    networkType = "无网络";
                    break;
                case "2G":
                    networkType = "2G";
                    break;
                case "3G":
                    networkType = "3G";
                    break;
                case "4G":
                    networkType = "4G";
                    break;
                case "WIFI":
                    networkType = "WIFI";
                    break;
                case "UNKNOWN":
                    networkType = "未知";
                    break;
            }
            data.put("network", networkType);
            String spStr = NetUtil.getSP(mContext);
            spStr = TextUtils.isEmpty(spStr) ? "" : spStr;
            switch (spStr) {
                case "CHINAMOBILE":
                    spStr = "001";
                    break;
                case "UNICOM":
                    spStr = "002";
                    break;
                case "TELCOM":
                    spStr = "003";
                    break;
                default:
                    spStr = "-1";
                    break;
            }
            data.put("networkprovider", spStr);
            cityId = mNetLogSystemV2Config.getCityId();
            cityId = TextUtils.isEmpty(cityId) ? "0" : cityId;
            // Here the city id is parsed to an int, and a non-numeric value drops the report
            // through the catch. The error report sends it unparsed as the string userarea.
            data.put("cityid", Integer.parseInt(cityId));
            data.put("reqtype", reqType);
            data.put("errortype", errorType);
            data.put("errorsubtype", errorSubType);
            String appId = mNetLogSystemV2Config.getAppId();
            appId = TextUtils.isEmpty(appId) ? "0" : appId;
            data.put("appid", Integer.parseInt(appId));
            String appVer = AppUtil.getAppVersion(mContext);
            data.put("appversion", TextUtils.isEmpty(appVer) ? "" : appVer);

            String platform = mNetLogSystemV2Config.getPlatform();
            platform = TextUtils.isEmpty(platform) ? "0" : platform;
            data.put("platform", Integer.parseInt(platform));
            data.put("domain", domain);
            data.put("localdnsip", localDnsIp);
            data.put("module", module);
            json.put("data", data);
            String devName = DeviceUtil.getDeviceName();
            json.put("devicename", TextUtils.isEmpty(devName) ? "" : devName);
            String osVer = DeviceUtil.getOSVersion();
            json.put("osversion", TextUtils.isEmpty(osVer) ? "" : osVer);
            json.put("requestmethod", requestMethod);
            json.put("requeststarttime", requestStartTime);
            json.put("reqsignalstrength", reqSignalStrength);
            json.put("reqsignallevel", reqSignalLevel);
            json.put("ressignalstrength", resSignalStrength);
            json.put("ressignallevel", resSignalLevel);
            addNetStrategyMap(timing);
            json.put("timing", timing);
            json.put("subprotocol", subProtocol);
            json.put("ipv6_ip", getLocalIpV6());
            json.put("newlogsystem", "1");
            // Unlike the error report, this attaches the stripped object, so extrainfo holds only
            // the keys that were not extracted above.
            if (extraInfoJSONObject != null) {
                json.put("extrainfo", extraInfoJSONObject);
            }
            if (netSignalStrength != null) {
                // The signal info goes under netSignalStrength, while the error report uses
                // signalinfo for the same input.
                json.put("netSignalStrength", netSignalStrength);
            }
            if (netPing != null) {
                json.put("netPing", netPing);
            }
            // Uses the alarm-batch flag to choose 161 or 162, as reportErrorLog does.
            if (!mEnableAlarmBatchReport) {
                AHLogReportSystem.reportLog("https://applogapi.example/app/analyze/performance", String.valueOf(json), 161, 192);
            } else {
                AHLogReportSystem.reportLog("https://applogapi.example/app/analyze/performance", String.valueOf(json), 162, 192);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Mutates the given timing object in place: it adds strategyAB holding the config's non-empty
     * key/value pairs, and leaves timing untouched when the map is null.
     */
    private void addNetStrategyMap(JSONObject timings) throws JSONException {
        if (mNetLogSystemV2Config == null || mNetLogSystemV2Config.getNetStrategyMap() == null) {
            return;
        }
        JSONObject netStrategyMap = new JSONObject();
        for (Map.Entry<String, String> item : mNetLogSystemV2Config.getNetStrategyMap().entrySet()) {
            // Entries with an empty key or value are skipped. Example: {"a":"1","b":""} gives
            // strategyAB {"a":"1"}, and an all-empty map gives an empty strategyAB object.
            if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                continue;
            }
            netStrategyMap.put(item.getKey(), item.getValue());
        }
        timings.put("strategyAB", netStrategyMap);
    }

    /**
     * Returns the device's IPv6 addresses as a JSON array of strings, empty when collection is
     * disabled or no address qualifies.
     */
    public static JSONArray getLocalIpV6() {
        JSONArray ipv6List = new JSONArray();
        // Address collection is gated on a global DNSConfigs flag, checked before any interface is
        // enumerated.
        if (!DNSConfigs.isGetSensitiveContent()){
            return ipv6List;
        }
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface niFace = en.nextElement();
                Enumeration<InetAddress> ipEnumeration = niFace.getInetAddresses();
                while (ipEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = ipEnumeration.nextElement();
                    // Only non-loopback IPv6 addresses are considered; IPv4 addresses are ignored.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        String ipv6 = inetAddress.getHostAddress();
                        // Addresses starting with fe80:, the IPv6 link-local prefix, are skipped,
                        // matched without regard to case.
                        if (!TextUtils.isEmpty(ipv6) && !ipv6.toLowerCase().startsWith("fe80:")) {
                            ipv6List.put(inetAddress.getHostAddress());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any enumeration failure is logged, and the addresses gathered so far are still
            // returned.
            com.calbedor.net.dns.util.LogUtil.e("IP getLocalIpV6", e.toString());
        }
        return ipv6List;
    }
}
