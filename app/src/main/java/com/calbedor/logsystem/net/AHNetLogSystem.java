/*
 * Turns network error and performance events into JSON records and hands each one to the log
 * report system for upload. A single shared instance holds the context, device id and three
 * switches, and both report methods read them. Each report method first checks that init has
 * stored a context and that a device id is set. It then forwards the call unchanged to AHLogSystem
 * when the new system is off. Otherwise it lifts known keys out of the caller's extra JSON, adds
 * device, network and app details, and posts the record to the trace or performance endpoint. The
 * batch switches register interceptors that merge queued records for those two endpoints into one
 * upload.
 */
package com.calbedor.logsystem.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.net.dns.util.AppUtil;
import com.calbedor.net.dns.util.DeviceUtil;
import com.calbedor.net.dns.util.NetUtil;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.ExportedDataBean;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.utils.AESUtil;
import com.miravex.autohome.logsystem.utils.RSAUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口日志系统
 * 内部使用AHLogSystem
 */
public class AHNetLogSystem {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "netlog";

    /**
     * Public key handed to RSAUtil.encode in encodePOSData to wrap each freshly generated AES key
     * before the key travels with the encrypted data.
     */
    private static final String RSA_PUB_KEY = "" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpy" +
            "NI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL" +
            "1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stev" +
            "zY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHv" +
            "pZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X7" +
            "5RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nW" +
            "U4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";

    /**
     * Created eagerly when the class loads, so getInstance never returns null, and every caller
     * shares the fields below.
     */
    private static AHNetLogSystem sAHNetLogSystem = new AHNetLogSystem();

    /**
     * Stays null until init is given a non-null context; both report methods drop their input
     * while it is null.
     */
    private Context mContext;
    /**
     * Both report methods drop their input while this is null or empty, so it can be set late
     * through setDeviceId.
     */
    private String mDeviceId;
    /**
     * When false, both report methods delegate to AHLogSystem and none of the JSON building below
     * runs.
     */
    private boolean mEnableNewLogSystem = false;
    /**
     * Besides deciding whether alarm batch interceptors are registered, this picks the third
     * argument of reportLog at the end of each report method: 162 when on, 161 when off.
     */
    private boolean mEnableAlarmBatchReport = false;
    /**
     * Starts as true, but the two-argument init passes false, so after init(context, id) retry
     * batching is off.
     */
    private boolean mEnableRetryBatchReport = true;

    private AHNetLogSystem() {
    }

    /**
     * Returns the one eagerly built instance, and all configuration calls act on it.
     */
    public static AHNetLogSystem getInstance() {
        return sAHNetLogSystem;
    }

    /**
     * Turns off the new log system and both kinds of batching, so later reports go through
     * AHLogSystem until setEnableNewLogSystem(true) is called.
     */
    public void init(Context context, String deviceId) {
        this.init(context, deviceId, false, false, false);
    }

    /**
     * A null context makes this return before any field is written, so earlier settings, the
     * device id included, stay as they were. Otherwise it stores all five values and registers
     * interceptors for the batch modes that are switched on; this method registers only and
     * removes nothing.
     */
    public void init(Context context, String deviceId, boolean enableNewSystem, boolean enableAlarmBatchReport, boolean enableRetryBatchReport) {
        if (context == null) {
            return;
        }
        mContext = context;
        mDeviceId = deviceId;
        mEnableNewLogSystem = enableNewSystem;
        mEnableAlarmBatchReport = enableAlarmBatchReport;
        mEnableRetryBatchReport = enableRetryBatchReport;
        if (mEnableAlarmBatchReport) {
            // One interceptor per endpoint, trace and performance, each given the same argument 5
            // and folding queued records through getAlarmExportedDataBean.
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/trace",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getAlarmExportedDataBean(list);
                        }
                    });
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/performance",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getAlarmExportedDataBean(list);
                        }
                    });
        }
        if (mEnableRetryBatchReport) {
            // Same pair of endpoints as above, but these folds go through
            // getRetryExportedDataBean, so the merged upload carries mode=multiple instead of
            // mode=batch.
            AHLogReportSystem.getInstance().addRetryBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/trace",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getRetryExportedDataBean(list);
                        }
                    });
            AHLogReportSystem.getInstance().addRetryBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/performance",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getRetryExportedDataBean(list);
                        }
                    });
        }
    }

    /**
     * Merges queued records into one. Each record's log data becomes one element of a JSON array,
     * in list order. Three queued records give a three-element array, and an empty list gives
     * "[]". No other fields of the originals are copied into the new record.
     */
    private ExportedDataBean getAlarmExportedDataBean(List<ExportedDataBean> origin) {
        ExportedDataBean dataBean = new ExportedDataBean();
        JSONArray dataArray = new JSONArray();
        for (ExportedDataBean dataBeanTmp : origin) {
            dataArray.put(dataBeanTmp.getLogData());
        }
        // The array is stored as its JSON text, because setLogData takes a string.
        dataBean.setLogData(String.valueOf(dataArray));
        Map<String, String> headers = new HashMap<>();
        // Header value "batch" marks an alarm fold; the retry fold differs only in sending
        // "multiple".
        headers.put("mode", "batch");
        dataBean.setAdditionalHeaders(headers);
        return dataBean;
    }

    /**
     * Same fold as getAlarmExportedDataBean, but the merged record's header is mode=multiple.
     */
    private ExportedDataBean getRetryExportedDataBean(List<ExportedDataBean> origin) {
        ExportedDataBean dataBean = new ExportedDataBean();
        JSONArray dataArray = new JSONArray();
        for (ExportedDataBean dataBeanTmp : origin) {
            dataArray.put(dataBeanTmp.getLogData());
        }
        dataBean.setLogData(String.valueOf(dataArray));
        Map<String, String> headers = new HashMap<>();
        headers.put("mode", "multiple");
        dataBean.setAdditionalHeaders(headers);
        return dataBean;
    }

    /**
     * Sets a static flag on LogUtil, so it changes debug output for every LogUtil caller, not only
     * this instance.
     */
    public void setEnableDebugLog(boolean enableDebugLog) {
        LogUtil.sLogEnable = enableDebugLog;
    }

    /**
     * Lets a device id arrive after init; reports made before that are dropped by the empty-id
     * check.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Takes effect on the next report call. No interceptors are added or removed here.
     */
    public void setEnableNewLogSystem(boolean enableNewSystem) {
        mEnableNewLogSystem = enableNewSystem;
    }

    /**
     * The flag also changes the reportLog argument (161 or 162) for every report made afterwards.
     * Turning it on registers interceptors for both endpoints again, and turning it off removes
     * them by endpoint.
     */
    public void setEnableAlarmBatchReport(boolean enableAlarmBatchReport) {
        mEnableAlarmBatchReport = enableAlarmBatchReport;
        if (mEnableAlarmBatchReport) {
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/trace",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getAlarmExportedDataBean(list);
                        }
                    });
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/performance",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getAlarmExportedDataBean(list);
                        }
                    });
        } else {
            // Removal is keyed by endpoint only, so whatever alarm interceptor is registered for
            // trace and for performance is removed.
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor("https://logs.vendor.example/app/analyze/trace");
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor("https://logs.vendor.example/app/analyze/performance");
        }
    }

    /**
     * Mirror of setEnableAlarmBatchReport for retry interceptors. The flag is not read by the
     * report methods, only here and in init.
     */
    public void setEnableRetryBatchReport(boolean enableRetryBatchReport) {
        mEnableRetryBatchReport = enableRetryBatchReport;
        if (mEnableRetryBatchReport) {
            AHLogReportSystem.getInstance().addRetryBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/trace",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getRetryExportedDataBean(list);
                        }
                    });
            AHLogReportSystem.getInstance().addRetryBatchInterceptor(
                    "https://logs.vendor.example/app/analyze/performance",
                    5,
                    new AHLogReportSystem.BatchInterceptor() {
                        @Override
                        public ExportedDataBean intercept(List<ExportedDataBean> list) {
                            return getRetryExportedDataBean(list);
                        }
                    });
        } else {
            AHLogReportSystem.getInstance().remRetryBatchInterceptor("https://logs.vendor.example/app/analyze/trace");
            AHLogReportSystem.getInstance().remRetryBatchInterceptor("https://logs.vendor.example/app/analyze/performance");
        }
    }

    /**
     * Builds one error record and sends it to the trace endpoint. Routing keys are lifted out of
     * extra, and the request and response bodies are encrypted unless the method is GET. Device,
     * app and network details are added, then the JSON text goes to AHLogReportSystem.reportLog.
     * Any exception while building the record is logged and the record is dropped.
     */
    public void reportErrorLog(String orgiurl, String ahrequesturl, Map<String, String> mappostdata, int responsecode, Map<String, String> requestproperty, String responseostdata, int type, int subtype, String errorMessage, String extra) {
        // Without init or a device id nothing is reported, not even through the legacy path.
        if (mContext == null || TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        if (!mEnableNewLogSystem) {
            // The legacy path receives every argument untouched, including the raw extra string.
            AHLogSystem.reportErrorLog(orgiurl, ahrequesturl, mappostdata, responsecode, requestproperty, responseostdata, type, subtype, errorMessage, extra);
            return;
        }
        // 特殊参数
        JSONObject timingObject = new JSONObject();
        // Defaults used when extra lacks a key or parsing stops early: empty strings, zeros, an
        // empty timing object and an empty certificate array.
        JSONArray peerCertificatesArray = new JSONArray();
        // Null here means the key is left out of the record entirely, unlike the fields above,
        // which are always written.
        JSONObject signalInfoObject = null;
        JSONArray netPingArray = null;
        String url302 = "";
        String reqid = "";
        String lastreqid = "";
        long timestamp = 0;
        int retryType = 0;
        int reqtype = 0;
        String localdnsip = "";
        String requestmethod = "";
        long requeststarttime = 0;
        String requestdata = "";
        String module = "";
        String reqsignalstrength = "";
        String reqsignallevel = "";
        String ressignalstrength = "";
        String ressignallevel = "";
        String subprotocol = "";
        // Keys are read one after another, so an exception on one key leaves it and every key read
        // after it at the defaults above.
        try {
            // 解析 extra 的特殊参数
            if (TextUtils.isEmpty(extra)) {
                // An empty or null extra becomes "{}", so the later extrainfo also ends up as an
                // empty object.
                extra = "{}";
            }
            JSONObject extraObject = new JSONObject(extra);
            if (extraObject.has("timestamp")) {
                String timestampStr = extraObject.getString("timestamp");
                // A non-numeric string makes Long.parseLong throw NumberFormatException, which is
                // why the catch below takes any Exception and not only JSONException.
                timestamp = !TextUtils.isEmpty(timestampStr) ? Long.parseLong(timestampStr) : 0;
                // Each lifted key is removed from extraObject. The record's extrainfo, though, is
                // parsed again from the extra string and not built from this object.
                extraObject.remove("timestamp");
            }
            if (extraObject.has("reqid")) {
                reqid = extraObject.getString("reqid");
                if (TextUtils.isEmpty(reqid)) {
                    reqid = "";
                }
                extraObject.remove("reqid");
            }
            if (extraObject.has("lastreqid")) {
                lastreqid = extraObject.getString("lastreqid");
                if (TextUtils.isEmpty(lastreqid)) {
                    lastreqid = "";
                }
                extraObject.remove("lastreqid");
            }
            if (extraObject.has("location")) {
                url302 = extraObject.getString("location");
                if (TextUtils.isEmpty(url302)) {
                    url302 = "";
                }
                extraObject.remove("location");
            }
            if (extraObject.has("retrytype")) {
                // getInt throws when the value cannot be read as a number, which ends the parsing
                // here.
                retryType = extraObject.getInt("retrytype");
                extraObject.remove("retrytype");
            }
            if (extraObject.has("reqtype")) {
                reqtype = extraObject.getInt("reqtype");
                extraObject.remove("reqtype");
            }
            if (extraObject.has("requestmethod")) {
                requestmethod = extraObject.getString("requestmethod");
                if (TextUtils.isEmpty(requestmethod)) {
                    requestmethod = "";
                }
                extraObject.remove("requestmethod");
            }
            if (extraObject.has("requeststarttime")) {
                requeststarttime = extraObject.getLong("requeststarttime");
                extraObject.remove("requeststarttime");
            }
            if (extraObject.has("localdnsip")) {
                localdnsip = extraObject.getString("localdnsip");
                if (TextUtils.isEmpty(localdnsip)) {
                    localdnsip = "";
                }
                extraObject.remove("localdnsip");
            }
            if (extraObject.has("requestdata")) {
                requestdata = extraObject.getString("requestdata");
                if (TextUtils.isEmpty(requestdata)) {
                    requestdata = "";
                }
                extraObject.remove("requestdata");
            }
            if (extraObject.has("module")) {
                module = extraObject.getString("module");
                if (TextUtils.isEmpty(module)) {
                    module = "";
                }
                extraObject.remove("module");
            }
            if (extraObject.has("reqsignalstrength")) {
                reqsignalstrength = extraObject.getString("reqsignalstrength");
                if (TextUtils.isEmpty(reqsignalstrength)) {
                    reqsignalstrength = "";
                }
                extraObject.remove("reqsignalstrength");
            }
            if (extraObject.has("reqsignallevel")) {
                reqsignallevel = extraObject.getString("reqsignallevel");
                if (TextUtils.isEmpty(reqsignallevel)) {
                    reqsignallevel = "";
                }
                extraObject.remove("reqsignallevel");
            }
            if (extraObject.has("ressignalstrength")) {
                ressignalstrength = extraObject.getString("ressignalstrength");
                if (TextUtils.isEmpty(ressignalstrength)) {
                    ressignalstrength = "";
                }
                extraObject.remove("ressignalstrength");
            }
            if (extraObject.has("ressignallevel")) {
                ressignallevel = extraObject.getString("ressignallevel");
                if (TextUtils.isEmpty(ressignallevel)) {
                    ressignallevel = "";
                }
                extraObject.remove("ressignallevel");
            }
            if (extraObject.has("timing")) {
                // getJSONObject throws when timing is not an object, so the later keys,
                // subprotocol through pinginfo, keep their defaults.
                timingObject = extraObject.getJSONObject("timing");
                if (timingObject == null) {
                    timingObject = new JSONObject();
                }
                extraObject.remove("timing");
            }
            if (extraObject.has("subprotocol")) {
                subprotocol = extraObject.getString("subprotocol");
                if (TextUtils.isEmpty(subprotocol)) {
                    subprotocol = "";
                }
                extraObject.remove("subprotocol");
            }
            if (extraObject.has("peercertificates")) {
                peerCertificatesArray = extraObject.getJSONArray("peercertificates");
                if (peerCertificatesArray == null) {
                    peerCertificatesArray = new JSONArray();
                }
                extraObject.remove("peercertificates");
            }
            if (extraObject.has("signalinfo")) {
                // optJSONObject returns null for a value that is not an object, so a malformed
                // signalinfo becomes an empty object instead of aborting the parsing.
                signalInfoObject = extraObject.optJSONObject("signalinfo");
                if (signalInfoObject == null) {
                    signalInfoObject = new JSONObject();
                }
                extraObject.remove("signalinfo");
            }
            if (extraObject.has("pinginfo")) {
                netPingArray = extraObject.optJSONArray("pinginfo");
                if (netPingArray == null) {
                    netPingArray = new JSONArray();
                }
                extraObject.remove("pinginfo");
            }
        } catch (Exception e) {
            // Parsing failures are only logged; the record is still built with whatever values
            // were read before the failure.
            LogUtil.e(TAG, null, e);
        }
        // 加密post数据
        boolean isPost = true;
        // Only the exact string "GET" counts as GET, so a missing, empty or lowercase method takes
        // the POST path below.
        if ("GET".equals(requestmethod)) {
            isPost = false;
            // For GET the response is only Base64 encoded, not encrypted, and requestdata is sent
            // empty later.
            responseostdata = encodeGETData(responseostdata);
        }
        String[] encodePostData = null;
        String[] encodeRequestData = null;
        if (isPost) {
            // Request and response are encrypted separately, and encodePOSData fetches a key for
            // each call, so each body gets its own key/val pair.
            encodePostData = encodePOSData(responseostdata);
            encodeRequestData = encodePOSData(requestdata);
        }
        // 组装 json
        try {
            JSONObject rootObject = new JSONObject();
            // 网络信息
            String networkStr = NetUtil.getNetworkType(mContext);
            if (TextUtils.isEmpty(networkStr)) {
                networkStr = "";
            }
            // Only "UNCONNECTED" and "UNKNOWN" are rewritten, to "无网络" and "未知". Every other
            // value, empty included, passes through unchanged.
            switch (networkStr) {
                case "UNCONNECTED":
                    networkStr = "无网络";
                    break;
                case "2G":
                case "3G":
                case "4G":
                case "WIFI":
                    break;
                case "UNKNOWN":
                    networkStr = "未知";
                    break;
                default:
                    break;
            }
            rootObject.put("network", networkStr);
            // 运营商
            String sp = NetUtil.getSP(mContext);
            if (TextUtils.isEmpty(sp)) {
                sp = "";
            }
            // The three carrier strings map to "001", "002" and "003". Any other value, including
            // an empty one, stays "-1".
            String spid = "-1";
            switch (sp) {
                case "CHINAMOBILE":
                    spid = "001";
                    break;
                case "UNICOM":
                    spid = "002";
                    break;
                case "TELCOM":
                    spid = "003";
                    break;
                default:
                    break;
            }
            rootObject.put("networkprovider", spid);
            // 手机标识
            String deviceId = !TextUtils.isEmpty(mDeviceId) ? mDeviceId : "";
            rootObject.put("imei", deviceId);
            // 手机型号
            String brand = DeviceUtil.getDeviceName();
            if (TextUtils.isEmpty(brand)) {
                brand = "";
            }
            rootObject.put("devicename", brand);
            // APP包名
            rootObject.put("packagename", mContext.getPackageName());
            // APP版本
            String appversion = AppUtil.getAppVersion(mContext);
            if (TextUtils.isEmpty(appversion)) {
                appversion = "";
            }
            rootObject.put("appversion", appversion);
            // 操作系统版本
            String osversion = DeviceUtil.getOSVersion();
            if (TextUtils.isEmpty(osversion)) {
                osversion = "";
            }
            rootObject.put("osversion", osversion);
            // Memory and CPU fields are always sent as empty strings.
            rootObject.put("restmemery", "");
            rootObject.put("totalmemery", "");
            rootObject.put("cupusage", "");
            // 注意，这个是一个共用变量，如调用方未设置，这里未做兼容
            String platform = AHLogSystem.getInstance().getPlatform();
            // platform must be numeric. "3" becomes 3 and empty becomes 0, but "ios" makes
            // parseInt throw, and the catch below drops the whole record; appid behaves the same
            // way.
            rootObject.put("platform", Integer.parseInt(TextUtils.isEmpty(platform) ? "0" : platform));
            String appid = AHLogSystem.getInstance().getAppId();
            rootObject.put("appid", Integer.parseInt(TextUtils.isEmpty(appid) ? "0" : appid));
            String userid = AHLogSystem.getInstance().getUserId();
            // userid and userarea are sent as strings, defaulting to "0", without a numeric check.
            rootObject.put("userid", TextUtils.isEmpty(userid) ? "0" : userid);
            String areid = AHLogSystem.getInstance().getCityId();
            rootObject.put("userarea", TextUtils.isEmpty(areid) ? "0" : areid);
            // extrainfo is parsed again from the original text, so it still holds the keys lifted
            // out above. If extra was not valid JSON, this throws and the record is dropped.
            rootObject.put("extrainfo", !TextUtils.isEmpty(extra) ? new JSONObject(extra) : new JSONObject());
            rootObject.put("visitpath", "");
            // 注意，这个是一个共用变量，如调用方未设置，这里未做兼容
            String channel = AHLogSystem.getInstance().getChannel();
            rootObject.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
            rootObject.put("useragent", !TextUtils.isEmpty(AHLogSystem.sUserAgent) ? AHLogSystem.sUserAgent : "");
            // A zero type or subtype is sent as -1; for example type 0 and subtype 5 give
            // errortype -1 and errorsubtype 5.
            rootObject.put("errortype", type != 0 ? type : -1);
            rootObject.put("errorsubtype", subtype != 0 ? subtype : -1);
            // URLEncoder encodes spaces as "+" and reserved characters as %XX, so "a b?c" becomes
            // "a+b%3Fc". An empty URL is sent as "".
            String requesturl = !TextUtils.isEmpty(ahrequesturl) ? java.net.URLEncoder.encode(ahrequesturl, "UTF-8") : "";
            rootObject.put("requesturl", requesturl);
            String orgiUrl = !TextUtils.isEmpty(orgiurl) ? java.net.URLEncoder.encode(orgiurl, "UTF-8") : "";
            rootObject.put("orgiurl", orgiUrl);
            // The body fields are strings holding a nested JSON object with key and val, not real
            // nested objects.
            if (isPost) {
                if (encodePostData != null) {
                    JSONObject encodePostDataWrapObject = new JSONObject();
                    encodePostDataWrapObject.put("key", encodePostData[0]);
                    encodePostDataWrapObject.put("val", encodePostData[1]);
                    // key is the RSA-wrapped AES key and val the AES-encrypted response. A null
                    // result from encodePOSData, for an empty body or a failed step, is sent as
                    // "".
                    rootObject.put("responsedata", encodePostDataWrapObject.toString());
                } else {
                    rootObject.put("responsedata", "");
                }
                if (encodeRequestData != null) {
                    JSONObject encodeRequestDataWrapObject = new JSONObject();
                    encodeRequestDataWrapObject.put("key", encodeRequestData[0]);
                    encodeRequestDataWrapObject.put("val", encodeRequestData[1]);
                    rootObject.put("requestdata", encodeRequestDataWrapObject.toString());
                } else {
                    rootObject.put("requestdata", "");
                }
            } else {
                // The Base64 text from encodeGETData goes out as-is here.
                rootObject.put("responsedata", responseostdata);
                rootObject.put("requestdata", "");
            }
            // Each header entry is copied in map order. A null map yields "{}", and the object is
            // stored as its JSON text.
            JSONObject requestHeaderObject = new JSONObject();
            if (requestproperty != null) {
                Set<String> keySet = requestproperty.keySet();
                for (String key : keySet) {
                    requestHeaderObject.put(key, requestproperty.get(key));
                }
            }
            rootObject.put("requestheader", String.valueOf(requestHeaderObject));
            // timestamp is the caller's value from extra, or 0 when it is absent. updatetime is
            // always the time this record is built.
            rootObject.put("timestamp", timestamp);
            rootObject.put("updatetime", System.currentTimeMillis());
            rootObject.put("errormessage", !TextUtils.isEmpty(errorMessage) ? java.net.URLEncoder.encode(errorMessage, "UTF-8") : "");
            rootObject.put("url302", url302);
            // The response code is sent as a string, for example 404 becomes "404".
            rootObject.put("httpcode", String.valueOf(responsecode));
            rootObject.put("reqid", reqid);
            rootObject.put("lastreqid", lastreqid);
            rootObject.put("retrytype", retryType);
            rootObject.put("reqtype", reqtype);
            rootObject.put("localdnsip", localdnsip);
            rootObject.put("requestmethod", requestmethod);
            rootObject.put("requeststarttime", requeststarttime);
            rootObject.put("module", module);
            rootObject.put("reqsignalstrength", reqsignalstrength);
            rootObject.put("reqsignallevel", reqsignallevel);
            rootObject.put("ressignalstrength", ressignalstrength);
            rootObject.put("ressignallevel", ressignallevel);
            rootObject.put("timing", timingObject);
            rootObject.put("subprotocol", subprotocol);
            rootObject.put("peercertificates", peerCertificatesArray);
            // signalinfo and netPing are written only when extra contained signalinfo or pinginfo,
            // even if those were empty or malformed.
            if (signalInfoObject != null) {
                rootObject.put("signalinfo", signalInfoObject);
            }
            if (netPingArray != null) {
                rootObject.put("netPing", netPingArray);
            }
            // The endpoint and 192 are the same on both branches; only the third argument follows
            // the alarm batch flag.
            if (!mEnableAlarmBatchReport) {
                AHLogReportSystem.reportLog("https://logs.vendor.example/app/analyze/trace", String.valueOf(rootObject), 161, 192);
            } else {
                AHLogReportSystem.reportLog("https://logs.vendor.example/app/analyze/trace", String.valueOf(rootObject), 162, 192);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Returns null for null input or when encoding fails. Flag 0x2 is Base64.NO_WRAP, so the
     * output has no line breaks. For example "hi" becomes "aGk=".
     */
    private String encodeGETData(String requestresultstr) {
        if (requestresultstr == null) {
            LogUtil.w(TAG, "string null");
            return null;
        } else {
            try {
                return Base64.encodeToString(requestresultstr.getBytes("UTF-8"), 0x2);
            } catch (Exception e) {
                LogUtil.e(TAG, null, e);
                return null;
            }
        }
    }

    /**
     * Returns a pair of key and data: index 0 holds the RSA-wrapped AES key and index 1 the
     * AES-encrypted input. Null comes back for empty input or when any of the three steps yields
     * an empty result, so callers never see a partly filled array.
     */
    private String[] encodePOSData(String requestresultstr) {
        if (TextUtils.isEmpty(requestresultstr)) {
            return null;
        } else {
            String[] strData = new String[2];
            // A key is fetched on every call and never kept, so the encrypted data can only be
            // read with the wrapped key from the same array.
            String key = AESUtil.genKey();
            if (TextUtils.isEmpty(key)) {
                return null;
            } else {
                // AES密钥经RSA加密后上报，数据本身用原始AES密钥加密
                String encodedKey = RSAUtil.encode(RSA_PUB_KEY, key);
                if (TextUtils.isEmpty(encodedKey)) {
                    return null;
                } else {
                    strData[0] = encodedKey;
                    // The data is encrypted with the unwrapped key, not with encodedKey.
                    requestresultstr = AESUtil.encode(key, requestresultstr);
                    if (TextUtils.isEmpty(requestresultstr)) {
                        return null;
                    } else {
                        strData[1] = requestresultstr;
                        return strData;
                    }
                }
            }
        }
    }

    /**
     * Builds one performance record for the performance endpoint. The flow matches reportErrorLog,
     * with different keys lifted from extra. No request or response body is handled here, and most
     * context goes into a nested data object instead of the top level.
     */
    public void reportPerformanceLog(String reqid, String requestURL, long netTime, int code, String extra) {
        if (mContext == null || TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        if (!mEnableNewLogSystem) {
            AHLogSystem.reportPerformanceLog(reqid, requestURL, netTime, code, extra);
            return;
        }
        // 特殊参数
        JSONObject timingObject = new JSONObject();
        JSONObject signalInfoObject = null;
        JSONArray netPingArray = null;
        String lastreqid = "";
        int retryType = 0;
        int reqtype = 0;
        String module = "";
        // Unlike reportErrorLog, the error types come from extra and default to -1 when absent.
        int errorType = -1;
        int subErrorType = -1;
        String domain = "";
        String localdnsip = "";
        String requestmethod = "";
        long requeststarttime = 0;
        String reqsignalstrength = "";
        String reqsignallevel = "";
        String ressignalstrength = "";
        String ressignallevel = "";
        String subprotocol = "";
        // Only JSON getters are used in this block, so catching JSONException covers every failure
        // expected from parsing.
        try {
            // 解析 extra 的特殊参数
            if (TextUtils.isEmpty(extra)) {
                extra = "{}";
            }
            JSONObject extraObject = new JSONObject(extra);
            if (extraObject.has("lastreqid")) {
                lastreqid = extraObject.getString("lastreqid");
                if (TextUtils.isEmpty(lastreqid)) {
                    lastreqid = "";
                }
                extraObject.remove("lastreqid");
            }
            if (extraObject.has("reqtype")) {
                reqtype = extraObject.getInt("reqtype");
                extraObject.remove("reqtype");
            }
            if (extraObject.has("retrytype")) {
                retryType = extraObject.getInt("retrytype");
                extraObject.remove("retrytype");
            }
            if (extraObject.has("errortype")) {
                errorType = extraObject.getInt("errortype");
                // A zero type becomes -1, so types of 0 and 7 give -1 and 7, the same rule as
                // errortype in reportErrorLog.
                errorType = errorType != 0 ? errorType : -1;
                extraObject.remove("errortype");
            }
            if (extraObject.has("suberrortype")) {
                subErrorType = extraObject.getInt("suberrortype");
                subErrorType = subErrorType != 0 ? subErrorType : -1;
                extraObject.remove("suberrortype");
            }
            if (extraObject.has("domain")) {
                domain = extraObject.getString("domain");
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }
                extraObject.remove("domain");
            }
            if (extraObject.has("localdnsip")) {
                localdnsip = extraObject.getString("localdnsip");
                if (TextUtils.isEmpty(localdnsip)) {
                    localdnsip = "";
                }
                extraObject.remove("localdnsip");
            }
            if (extraObject.has("requestmethod")) {
                requestmethod = extraObject.getString("requestmethod");
                if (TextUtils.isEmpty(requestmethod)) {
                    requestmethod = "";
                }
                extraObject.remove("requestmethod");
            }
            if (extraObject.has("requeststarttime")) {
                requeststarttime = extraObject.getLong("requeststarttime");
                extraObject.remove("requeststarttime");
            }
            if (extraObject.has("module")) {
                module = extraObject.getString("module");
                if (TextUtils.isEmpty(module)) {
                    module = "";
                }
                extraObject.remove("module");
            }
            if (extraObject.has("reqsignalstrength")) {
                reqsignalstrength = extraObject.getString("reqsignalstrength");
                if (TextUtils.isEmpty(reqsignalstrength)) {
                    reqsignalstrength = "";
                }
                extraObject.remove("reqsignalstrength");
            }
            if (extraObject.has("reqsignallevel")) {
                reqsignallevel = extraObject.getString("reqsignallevel");
                if (TextUtils.isEmpty(reqsignallevel)) {
                    reqsignallevel = "";
                }
                extraObject.remove("reqsignallevel");
            }
            if (extraObject.has("ressignalstrength")) {
                ressignalstrength = extraObject.getString("ressignalstrength");
                if (TextUtils.isEmpty(ressignalstrength)) {
                    ressignalstrength = "";
                }
                extraObject.remove("ressignalstrength");
            }
            if (extraObject.has("ressignallevel")) {
                ressignallevel = extraObject.getString("ressignallevel");
                if (TextUtils.isEmpty(ressignallevel)) {
                    ressignallevel = "";
                }
                extraObject.remove("ressignallevel");
            }
            if (extraObject.has("timing")) {
                timingObject = extraObject.getJSONObject("timing");
                if (timingObject == null) {
                    timingObject = new JSONObject();
                }
                extraObject.remove("timing");
            }
            if (extraObject.has("subprotocol")) {
                subprotocol = extraObject.getString("subprotocol");
                if (TextUtils.isEmpty(subprotocol)) {
                    subprotocol = "";
                }
                extraObject.remove("subprotocol");
            }
            if (extraObject.has("signalinfo")) {
                signalInfoObject = extraObject.optJSONObject("signalinfo");
                if (signalInfoObject == null) {
                    signalInfoObject = new JSONObject();
                }
                extraObject.remove("signalinfo");
            }
            if (extraObject.has("pinginfo")) {
                netPingArray = extraObject.optJSONArray("pinginfo");
                if (netPingArray == null) {
                    netPingArray = new JSONArray();
                }
                extraObject.remove("pinginfo");
            }
        } catch (JSONException e) {
            // A parse failure keeps the values read so far. The caller's extra is not copied into
            // this record at all.
            LogUtil.e(TAG, null, e);
        }
        // 组装 json
        try {
            JSONObject rootObject = new JSONObject();
            // reqid comes from the argument here, not from extra as in reportErrorLog.
            rootObject.put("reqid", !TextUtils.isEmpty(reqid) ? reqid : "");
            rootObject.put("lastreqid", !TextUtils.isEmpty(lastreqid) ? lastreqid : "");
            // peer is always "app".
            rootObject.put("peer", "app");
            String url = !TextUtils.isEmpty(requestURL) ? java.net.URLEncoder.encode(requestURL, "UTF-8") : "";
            rootObject.put("url", url);
            // netTime and code are sent as given, with no unit conversion or range check.
            rootObject.put("time", netTime);
            rootObject.put("status", code);
            // 注意，这个是一个共用变量，如调用方未设置，这里未做兼容
            JSONObject dataObject = new JSONObject();
            String channel = AHLogSystem.getInstance().getChannel();
            dataObject.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
            dataObject.put("useragent", !TextUtils.isEmpty(AHLogSystem.sUserAgent) ? AHLogSystem.sUserAgent : "");
            dataObject.put("retrytype", retryType);
            // Static value read from AHLogSystem when the record is built, with no check for
            // whether it was set.
            dataObject.put("syncstamp", AHLogSystem.sSyncStamp);
            String networkStr = NetUtil.getNetworkType(mContext);
            if (TextUtils.isEmpty(networkStr)) {
                networkStr = "";
            }
            switch (networkStr) {
                case "UNCONNECTED":
                    networkStr = "无网络";
                    break;
                case "2G":
                case "3G":
                case "4G":
                case "WIFI":
                    break;
                case "UNKNOWN":
                    networkStr = "未知";
                    break;
                default:
                    break;
            }
            dataObject.put("network", networkStr);
            String sp = NetUtil.getSP(mContext);
            if (TextUtils.isEmpty(sp)) {
                sp = "";
            }
            String spid = "-1";
            switch (sp) {
                case "CHINAMOBILE":
                    spid = "001";
                    break;
                case "UNICOM":
                    spid = "002";
                    break;
                case "TELCOM":
                    spid = "003";
                    break;
                default:
                    break;
            }
            dataObject.put("networkprovider", spid);
            String cityId = AHLogSystem.getInstance().getCityId();
            // cityid is parsed to an int here, while reportErrorLog sends the same city id as a
            // string named userarea. A non-numeric id throws, and the record is dropped.
            dataObject.put("cityid", Integer.parseInt(TextUtils.isEmpty(cityId) ? "0" : cityId));
            dataObject.put("reqtype", reqtype);
            dataObject.put("errortype", errorType);
            dataObject.put("errorsubtype", subErrorType);
            String appid = AHLogSystem.getInstance().getAppId();
            dataObject.put("appid", Integer.parseInt(TextUtils.isEmpty(appid) ? "0" : appid));
            // APP版本
            String appversion = AppUtil.getAppVersion(mContext);
            if (TextUtils.isEmpty(appversion)) {
                appversion = "";
            }
            dataObject.put("appversion", appversion);
            String platform = AHLogSystem.getInstance().getPlatform();
            dataObject.put("platform", Integer.parseInt(TextUtils.isEmpty(platform) ? "0" : platform));
            dataObject.put("domain", domain);
            dataObject.put("localdnsip", localdnsip);
            dataObject.put("module", module);
            // The nested object is attached before the device fields, so device name and OS
            // version sit at the top level next to it.
            rootObject.put("data", dataObject);
            // 手机型号
            String brand = DeviceUtil.getDeviceName();
            if (TextUtils.isEmpty(brand)) {
                brand = "";
            }
            rootObject.put("devicename", brand);
            // 操作系统版本
            String osversion = DeviceUtil.getOSVersion();
            if (TextUtils.isEmpty(osversion)) {
                osversion = "";
            }
            rootObject.put("osversion", osversion);
            rootObject.put("requestmethod", requestmethod);
            rootObject.put("requeststarttime", requeststarttime);
            rootObject.put("reqsignalstrength", reqsignalstrength);
            rootObject.put("reqsignallevel", reqsignallevel);
            rootObject.put("ressignalstrength", ressignalstrength);
            rootObject.put("ressignallevel", ressignallevel);
            rootObject.put("timing", timingObject);
            rootObject.put("subprotocol", subprotocol);
            // The same signal data is named netSignalStrength here but signalinfo in error
            // records.
            if (signalInfoObject != null) {
                rootObject.put("netSignalStrength", signalInfoObject);
            }
            if (netPingArray != null) {
                rootObject.put("netPing", netPingArray);
            }
            // As in reportErrorLog, the alarm batch flag only changes the third argument, 162 when
            // on and 161 when off.
            if (!mEnableAlarmBatchReport) {
                AHLogReportSystem.reportLog("https://logs.vendor.example/app/analyze/performance", String.valueOf(rootObject), 161, 192);
            } else {
                AHLogReportSystem.reportLog("https://logs.vendor.example/app/analyze/performance", String.valueOf(rootObject), 162, 192);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }
}
