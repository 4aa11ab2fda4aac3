/*
 * Hooks into the img network library to report failed and sampled image requests to two log
 * endpoints. init stores the context, device id and three reporting flags, registers batch
 * interceptors that merge queued logs, and adds overall start and retry interceptors plus a
 * response monitor. Start and retry requests are randomly sampled and tagged with a reqid header.
 * Each finished response goes to reportLog, which first marks oversized images as errors, then
 * sends an error log when an error is set and a performance log when the request carries a reqid.
 * Both reports build JSON from response, request and device data and send it through the new or
 * old log system, chosen by mEnableNewLogSystem.
 */
package com.calbedor.logsystem.img;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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
import com.calbedor.net.img.RetryRequestInterceptor;
import com.calbedor.net.img.StartRequestInterceptor;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.ExportedDataBean;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * img 网络库错误日志上报系统
 */

public class AHNet4ImgLogSystem {
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this object and every caller shares the state below.
     */
    private static AHNet4ImgLogSystem sAHNet4ImgLogSystem = new AHNet4ImgLogSystem();
    /**
     * Set only by init and read while building both reports, for the app version, network type and
     * provider lookups.
     */
    private Context mContext;
    /**
     * Used as the first part of every generated reqid. It is read each time an id is built, so a
     * change through setDeviceId affects only later ids.
     */
    private String mDeviceId;
    /**
     * Read on every report: true sends through AHLogReportSystem.reportLog, false through
     * AHLogSystem.reportRealTimeLog.
     */
    private boolean mEnableNewLogSystem = false;
    /**
     * Besides controlling registration of the alarm batch interceptors, this is read per report to
     * choose the argument passed in the new-system call.
     */
    private boolean mEnableAlarmBatchReport = false;
    /**
     * The true default only holds until init runs, because every init overload assigns it; the
     * two-argument init passes false.
     */
    private boolean mEnableRetryBatchReport = true;

    private AHNet4ImgLogSystem() {
    }

    public static AHNet4ImgLogSystem getInstance() {
        return sAHNet4ImgLogSystem;
    }

    /**
     * Reads the device id from TelephonyManager. Any exception while getting the service or the id
     * is printed, and initialisation continues with an empty id.
     */
    @Deprecated
    public void init(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        init(context, deviceId);
    }

    /**
     * Passes false for all three flags, so the old log system is used and no batch interceptors
     * are registered.
     */
    public void init(Context context, String deviceId) {
        init(context, deviceId, false, false, false);
    }

    /**
     * A null context returns before any field is assigned or anything is registered. Fields are
     * set first because the interceptors and monitor registered below read them later, at request
     * time.
     */
    public void init(Context context, String deviceId, boolean newLogSystem, boolean enableAlarmBatchReport, boolean enableRetryBatchReport) {
        if (context == null) {
            return;
        }
        mContext = context;
        mDeviceId = deviceId;
        mEnableNewLogSystem = newLogSystem;
        mEnableAlarmBatchReport = enableAlarmBatchReport;
        mEnableRetryBatchReport = enableRetryBatchReport;

        // Registers one interceptor per endpoint, so queued error logs and queued performance logs
        // are merged separately, each through getAlarmExportedDataBean.
        if (mEnableAlarmBatchReport) {
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://log-api.example/imgapp/errorlog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getAlarmExportedDataBean(exportedDataBeans);
                }
            });
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://log-api.example/imgapp/perflog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getAlarmExportedDataBean(exportedDataBeans);
                }
            });
        }

        // Same registration as above for the retry path; the merged bean is built by
        // getRetryExportedDataBean, which differs only in its mode header.
        if (mEnableRetryBatchReport) {
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://log-api.example/imgapp/errorlog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getRetryExportedDataBean(exportedDataBeans);
                }
            });
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://log-api.example/imgapp/perflog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getRetryExportedDataBean(exportedDataBeans);
                }
            });
        }

        // Runs for every request the library starts. The request is tagged in place and the same
        // object is returned.
        AHImgNetworkConfigs.getInstance().addOverallStartRequestInterceptor(new StartRequestInterceptor() {
            @Override
            public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
                sampleAndAddReqId(request);
                return request;
            }
        });

        // Retried requests are sampled again with a fresh random draw, independent of the outcome
        // for the first attempt.
        AHImgNetworkConfigs.getInstance().addOverallRetryRequestInterceptor(new RetryRequestInterceptor() {
            @Override
            public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
                sampleAndAddReqId(request);
                return request;
            }
        });

        // Every response, successful or not, reaches reportLog; the filtering happens there.
        AHImgNetworkConfigs.getInstance().addOverallRequestMonitor(new OverallRequestMonitor() {
            @Override
            public void onRes(OverallRequestMonitor.ResInfo res) {
                reportLog(res);
            }
        });

    }

    /**
     * Collects each queued bean's log data into one JSON array and sends it as a single bean with
     * header mode=batch. For example, three queued logs become one body holding an array of three
     * entries, and an empty list gives "[]".
     */
    private ExportedDataBean getAlarmExportedDataBean(List<ExportedDataBean> exportedDataBeans) {
        ExportedDataBean exportedDataBean = new ExportedDataBean();

        JSONArray array = new JSONArray();
        for (ExportedDataBean bean : exportedDataBeans) {
            array.put(bean.getLogData());
        }
        exportedDataBean.setLogData(String.valueOf(array));


        Map<String, String> headers = new HashMap<String, String>();
        headers.put("mode", "batch");
        exportedDataBean.setAdditionalHeaders(headers);

        return exportedDataBean;
    }

    /**
     * Same merge as getAlarmExportedDataBean, but the header is mode=multiple, so the server can
     * distinguish retry batches from alarm batches.
     */
    private ExportedDataBean getRetryExportedDataBean(List<ExportedDataBean> exportedDataBeans) {
        ExportedDataBean exportedDataBean = new ExportedDataBean();

        JSONArray array = new JSONArray();
        for (ExportedDataBean bean : exportedDataBeans) {
            array.put(bean.getLogData());
        }
        exportedDataBean.setLogData(String.valueOf(array));


        Map<String, String> headers = new HashMap<String, String>();
        headers.put("mode", "multiple");
        exportedDataBean.setAdditionalHeaders(headers);

        return exportedDataBean;
    }


    /**
     * Tags about one in sampleValue requests. nextInt(sampleValue) returns 0 to sampleValue-1, and
     * adding 1 equals 1 only for 0. With a value of 10 the chance is 1 in 10; with 1 every request
     * is tagged. The value must be positive, because Random.nextInt throws
     * IllegalArgumentException otherwise.
     */
    private void sampleAndAddReqId(AHImgInterceptRequest request) {
        int sampleValue = AHLogSystem.getInstance().getIMGRandomNum();
        if (new Random().nextInt(sampleValue) + 1 == 1) {
            request.header(new AHImgHeader("reqid", generateReqId()));
        }
    }

    /**
     * Builds the id as device id, current millis and a three-digit random number (nextInt(900)+100
     * gives 100 to 999), separated by slashes. For device id "abc" at 1234567890123 ms this yields
     * something like "abc/1234567890123/457".
     */
    private String generateReqId() {
        return mDeviceId + "/" + System.currentTimeMillis() + "/" + (new Random().nextInt(900) + 100);
    }

    /**
     * The error check runs first because needReportErrorLog may set LARGE_IMG_SIZE on res, and the
     * performance log then reports that error code too. A request can produce both logs.
     */
    private void reportLog(OverallRequestMonitor.ResInfo res) {
        if (needReportErrorLog(res)) {
            reportErrorLog(res);
        }

        if (needReportPerformanceLog(res)) {
            reportPerformanceLog(res);
        }
    }

    /**
     * Mutates res as a side effect. The limit is multiplied by 1024*1024, so a limit of 2 gives
     * 2097152, and any imgSize at or above that is flagged. A limit of 0 or less disables the size
     * check.
     */
    private boolean needReportErrorLog(OverallRequestMonitor.ResInfo res) {
        int imgLimitSize = AHLogSystem.getInstance().getImageSize();
        if (imgLimitSize > 0 && res.imgSize() >= imgLimitSize * 1024 * 1024) {
            res.error(AHImgNetworkStack.Error.LARGE_IMG_SIZE);
        }

        return res.error() != AHImgNetworkStack.Error.NULL;
    }

    /**
     * Builds a flat root object of request and response fields plus a nested "data" object of app
     * and device fields, then sends it to the error endpoint.
     */
    private void reportErrorLog(OverallRequestMonitor.ResInfo res) {
        JSONObject rootObject = new JSONObject();
        try {
            String reqidStr = "";
            // Scans all request headers; if several carry reqid the last one wins, and an
            // unsampled request reports an empty reqid.
            for (AHImgHeader header : res.reqInfo().headers()) {
                if ("reqid".equals(header.key())) {
                    reqidStr = header.val();
                }
            }
            rootObject.put("reqid", reqidStr);
            // URL-encodes values that can hold reserved characters (the URL, error name, extrainfo
            // and sourceurl) with UTF-8. Null extrainfo or sourceurl becomes an empty string
            // first, because URLEncoder.encode would not accept null.
            rootObject.put("url", URLEncoder.encode(res.reqInfo().orgUrl(), "UTF-8"));
            rootObject.put("reqtime", res.reqInfo().time());

            String sdkname = res.reqInfo().sdkname();
            rootObject.put("sdkname", TextUtils.isEmpty(sdkname) ? "" : sdkname);

            // Flags 1 when the request used HttpDNSStrategy, 0 otherwise; retrytype likewise flags
            // retried requests.
            rootObject.put("reqtype", res.reqInfo().strategy() instanceof HttpDNSStrategy ? 1 : 0);
            rootObject.put("retrytype", res.reqInfo().type() == AHImgRequest.Type.RETRY ? 1 : 0);
            // A URL that cannot be parsed or converted to a URI throws here, and the catch below
            // then drops the whole report.
            rootObject.put("domain", new URL(res.reqInfo().orgUrl()).toURI().getHost());
            rootObject.put("host", res.host());
            rootObject.put("rescode", Integer.toString(res.code()));
            JSONObject resheadersObject = new JSONObject();
            for (AHImgHeader header : res.headers()) {
                resheadersObject.put(header.key(), header.val());
            }
            // Response headers are stored as a JSON string rather than a nested object; a repeated
            // key keeps its last value.
            rootObject.put("resheaders", resheadersObject.toString());
            rootObject.put("restime", res.time());
            // Error type and subtype come from the error's supCode and subCode as strings, and
            // errormsg is the error's enum name.
            rootObject.put("errortype", Integer.toString(res.error().supCode()));
            rootObject.put("errorsubtype", Integer.toString(res.error().subCode()));
            rootObject.put("errormsg", URLEncoder.encode(res.error().name(), "UTF-8"));


            rootObject.put("reporttime", System.currentTimeMillis());
            rootObject.put("imgsize", res.imgSize());

            String extrainfo = res.reqInfo().extrainfo();
            rootObject.put("extrainfo", URLEncoder.encode(TextUtils.isEmpty(extrainfo) ? "" : extrainfo, "UTF-8"));
            String sourceurl = res.reqInfo().sourceurl();
            rootObject.put("sourceurl", URLEncoder.encode(TextUtils.isEmpty(sourceurl) ? "" : sourceurl, "UTF-8"));

            JSONObject dataObject = new JSONObject();

            String platform = AHLogSystem.getInstance().getPlatform();
            dataObject.put("platform", TextUtils.isEmpty(platform) ? "" : platform);
            String appid = AHLogSystem.getInstance().getAppId();
            dataObject.put("appid", TextUtils.isEmpty(appid) ? "" : appid);
            String appversion = AppUtil.getAppVersion(mContext);
            dataObject.put("appversion", TextUtils.isEmpty(appversion) ? "" : appversion);
            String channel = AHLogSystem.getInstance().getChannel();
            dataObject.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
            String osversion = DeviceUtil.getOSVersion();
            dataObject.put("osversion", TextUtils.isEmpty(osversion) ? "" : osversion);
            String network = NetUtil.getNetworkType(mContext);

            // Null is replaced by "" before the switch, because switching on a null String throws
            // NullPointerException. UNCONNECTED and UNKNOWN are replaced by localized labels, and
            // the other known values keep their text.
            switch (TextUtils.isEmpty(network) ? "" : network) {
                case "UNCONNECTED":
                    network = "无网络";
                    break;
                case "2G":
                    network = "2G";
                    break;
                case "3G":
                    network = "3G";
                    break;
                case "4G":
                    network = "4G";
                    break;
                case "WIFI":
                    network = "WIFI";
                    break;
                case "UNKNOWN":
                    network = "未知";
                    break;
                default:
                    // Unrecognised values pass through unchanged, and null ends up as "".
                    network = TextUtils.isEmpty(network) ? "" : network;
                    break;
            }
            dataObject.put("network", network);
            String networkprovider = NetUtil.getSP(mContext);
            // The three recognised provider names map to the codes "001", "002" and "003".
            // Anything else, including null or empty, becomes "-1".
            switch (TextUtils.isEmpty(networkprovider) ? "" : networkprovider) {
                case "CHINAMOBILE":
                    networkprovider = "001";
                    break;
                case "UNICOM":
                    networkprovider = "002";
                    break;
                case "TELCOM":
                    networkprovider = "003";
                    break;
                default:
                    networkprovider = "-1";
                    break;
            }
            dataObject.put("networkprovider", networkprovider);
            String imei = AHLogSystem.getInstance().getImei();
            dataObject.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
            String userid = AHLogSystem.getInstance().getUserId();
            dataObject.put("userid", TextUtils.isEmpty(userid) ? "" : userid);

            String provinceid = AHLogSystem.getInstance().getProvinceId();
            dataObject.put("provinceid", TextUtils.isEmpty(provinceid) ? "" : provinceid);

            String cityid = AHLogSystem.getInstance().getCityId();
            dataObject.put("cityid", TextUtils.isEmpty(cityid) ? "" : cityid);
            String devicename = DeviceUtil.getDeviceName();
            dataObject.put("devicename", TextUtils.isEmpty(devicename) ? "" : devicename);

            String module = res.reqInfo().module();
            dataObject.put("module", TextUtils.isEmpty(module) ? "" : module);
            String component = res.reqInfo().component();
            dataObject.put("component", TextUtils.isEmpty(component) ? "" : component);

            rootObject.put("data", dataObject);

            // Debug output through LogUtil, written only when the report was fully built.
            LogUtil.i("imgnetlog", "ERROR " + res.reqInfo().reqUrl() + " " + rootObject.toString());

            // mEnableNewLogSystem is set by init or by setEnableNewLogSystem. The alarm batch
            // flag picks the second-to-last argument, and both
            // paths share the same last argument.
            if (mEnableNewLogSystem) {
                if (!mEnableAlarmBatchReport) {
                    // 实时上报
                    AHLogReportSystem.reportLog("https://log-api.example/imgapp/errorlog", String.valueOf(rootObject), 161, 192);
                } else {
                    // 批量上报
                    AHLogReportSystem.reportLog("https://log-api.example/imgapp/errorlog", String.valueOf(rootObject), 162, 192);
                }
            } else {
                // old system
                AHLogSystem.getInstance().reportRealTimeLog(String.valueOf(rootObject), "https://log-api.example/imgapp/errorlog");
            }

        } catch (Exception e) {
            // Any exception while building or sending discards this single report after logging
            // it; the request itself is unaffected.
            LogUtil.e("imgnetlog", null, e);
        }
    }

    /**
     * True only for requests tagged by sampleAndAddReqId, so performance logs follow the sampling
     * rate, while error logs do not.
     */
    private boolean needReportPerformanceLog(OverallRequestMonitor.ResInfo res) {
        for (AHImgHeader header : res.reqInfo().headers()) {
            if ("reqid".equals(header.key())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors reportErrorLog but adds "peer":"app" and omits resheaders, errormsg, imgsize and
     * userid. It sends to the performance endpoint.
     */
    private void reportPerformanceLog(OverallRequestMonitor.ResInfo res) {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("peer", "app");
            String reqidStr = "";
            for (AHImgHeader header : res.reqInfo().headers()) {
                if ("reqid".equals(header.key())) {
                    reqidStr = header.val();
                }
            }
            rootObject.put("reqid", reqidStr);
            rootObject.put("url", URLEncoder.encode(res.reqInfo().orgUrl(), "UTF-8"));
            rootObject.put("reqtime", res.reqInfo().time());

            String sdkname = res.reqInfo().sdkname();
            rootObject.put("sdkname", TextUtils.isEmpty(sdkname) ? "" : sdkname);

            rootObject.put("reqtype", res.reqInfo().strategy() instanceof HttpDNSStrategy ? 1 : 0);
            rootObject.put("retrytype", res.reqInfo().type() == AHImgRequest.Type.RETRY ? 1 : 0);
            rootObject.put("domain", new URL(res.reqInfo().orgUrl()).toURI().getHost());
            rootObject.put("host", res.host());
            rootObject.put("rescode", Integer.toString(res.code()));

            rootObject.put("restime", res.time());
            // For a successful request the error is NULL, so these codes describe the no-error
            // case, or LARGE_IMG_SIZE when needReportErrorLog flagged the image.
            rootObject.put("errortype", Integer.toString(res.error().supCode()));
            rootObject.put("errorsubtype", Integer.toString(res.error().subCode()));


            rootObject.put("reporttime", System.currentTimeMillis());
            String extrainfo = res.reqInfo().extrainfo();
            rootObject.put("extrainfo", URLEncoder.encode(TextUtils.isEmpty(extrainfo) ? "" : extrainfo, "UTF-8"));
            String sourceurl = res.reqInfo().sourceurl();
            rootObject.put("sourceurl", URLEncoder.encode(TextUtils.isEmpty(sourceurl) ? "" : sourceurl, "UTF-8"));

            JSONObject dataObject = new JSONObject();

            String platform = AHLogSystem.getInstance().getPlatform();
            dataObject.put("platform", TextUtils.isEmpty(platform) ? "" : platform);
            String appid = AHLogSystem.getInstance().getAppId();
            dataObject.put("appid", TextUtils.isEmpty(appid) ? "" : appid);
            String appversion = AppUtil.getAppVersion(mContext);
            dataObject.put("appversion", TextUtils.isEmpty(appversion) ? "" : appversion);
            String channel = AHLogSystem.getInstance().getChannel();
            dataObject.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
            String osversion = DeviceUtil.getOSVersion();
            dataObject.put("osversion", TextUtils.isEmpty(osversion) ? "" : osversion);
            String network = NetUtil.getNetworkType(mContext);

            switch (TextUtils.isEmpty(network) ? "" : network) {
                case "UNCONNECTED":
                    network = "无网络";
                    break;
                case "2G":
                    network = "2G";
                    break;
                case "3G":
                    network = "3G";
                    break;
                case "4G":
                    network = "4G";
                    break;
                case "WIFI":
                    network = "WIFI";
                    break;
                case "UNKNOWN":
                    network = "未知";
                    break;
                default:
                    network = TextUtils.isEmpty(network) ? "" : network;
                    break;
            }
            dataObject.put("network", network);
            String networkprovider = NetUtil.getSP(mContext);
            switch (TextUtils.isEmpty(networkprovider) ? "" : networkprovider) {
                case "CHINAMOBILE":
                    networkprovider = "001";
                    break;
                case "UNICOM":
                    networkprovider = "002";
                    break;
                case "TELCOM":
                    networkprovider = "003";
                    break;
                default:
                    networkprovider = "-1";
                    break;
            }
            dataObject.put("networkprovider", networkprovider);
            String imei = AHLogSystem.getInstance().getImei();
            dataObject.put("imei", TextUtils.isEmpty(imei) ? "" : imei);

            String provinceid = AHLogSystem.getInstance().getProvinceId();
            dataObject.put("provinceid", TextUtils.isEmpty(provinceid) ? "" : provinceid);

            String cityid = AHLogSystem.getInstance().getCityId();
            dataObject.put("cityid", TextUtils.isEmpty(cityid) ? "" : cityid);
            String devicename = DeviceUtil.getDeviceName();
            dataObject.put("devicename", TextUtils.isEmpty(devicename) ? "" : devicename);

            String module = res.reqInfo().module();
            dataObject.put("module", TextUtils.isEmpty(module) ? "" : module);
            String component = res.reqInfo().component();
            dataObject.put("component", TextUtils.isEmpty(component) ? "" : component);

            rootObject.put("data", dataObject);

            LogUtil.i("imgnetlog", "PERFORMANCE " + res.reqInfo().reqUrl() + " " + rootObject.toString());

            // Both flags are read at send time, so a setter call takes effect on the next report
            // without re-running init.
            if (mEnableNewLogSystem) {
                if (!mEnableAlarmBatchReport) {
                    // 实时上报
                    AHLogReportSystem.reportLog("https://log-api.example/imgapp/perflog", String.valueOf(rootObject), 161, 192);
                } else {
                    // 批量上报
                    AHLogReportSystem.reportLog("https://log-api.example/imgapp/perflog", String.valueOf(rootObject), 162, 192);
                }
            } else {
                // old system
                AHLogSystem.getInstance().reportRealTimeLog(String.valueOf(rootObject), "https://log-api.example/imgapp/perflog");
            }

        } catch (Exception e) {
            LogUtil.e("imgnetlog", null, e);
        }
    }

    /**
     * Sets the static LogUtil.sLogEnable flag, which this class's debug and error logging goes
     * through.
     */
    public void setDebugLogEnabled(boolean debugLogEnabled) {
        LogUtil.sLogEnable = debugLogEnabled;
    }


    /**
     * Affects only reqids generated after this call; ids already attached to requests keep the old
     * value.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }


    /**
     * Changes only the sending path; no interceptors are registered or removed.
     */
    public void setEnableNewLogSystem(boolean mEnableNewLogSystem) {
        this.mEnableNewLogSystem = mEnableNewLogSystem;
    }

    /**
     * The parameter shadows the field, hence the this. prefix. Enabling registers alarm batch
     * interceptors for both endpoints, and disabling removes them by endpoint URL.
     */
    public void setEnableAlarmBatchReport(boolean mEnableAlarmBatchReport) {
        this.mEnableAlarmBatchReport = mEnableAlarmBatchReport;

        if (mEnableAlarmBatchReport) {
            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://log-api.example/imgapp/errorlog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getAlarmExportedDataBean(exportedDataBeans);
                }
            });

            AHLogReportSystem.getInstance().addAlarmBatchInterceptor("https://log-api.example/imgapp/perflog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getAlarmExportedDataBean(exportedDataBeans);
                }
            });
        } else {
            // Removal is by URL only, so both endpoints lose their alarm interceptor regardless of
            // how it was registered.
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor("https://log-api.example/imgapp/errorlog");
            AHLogReportSystem.getInstance().remAlarmBatchInterceptor("https://log-api.example/imgapp/perflog");
        }
    }

    /**
     * Retry-path counterpart of setEnableAlarmBatchReport: it registers or removes the retry batch
     * interceptors for both endpoints.
     */
    public void setEnableRetryBatchReport(boolean mEnableRetryBatchReport) {
        this.mEnableRetryBatchReport = mEnableRetryBatchReport;

        if (mEnableRetryBatchReport) {
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://log-api.example/imgapp/errorlog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getRetryExportedDataBean(exportedDataBeans);
                }
            });
            AHLogReportSystem.getInstance().addRetryBatchInterceptor("https://log-api.example/imgapp/perflog", 5, new AHLogReportSystem.BatchInterceptor() {
                @Override
                public ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans) {
                    return getRetryExportedDataBean(exportedDataBeans);
                }
            });
        } else {
            AHLogReportSystem.getInstance().remRetryBatchInterceptor("https://log-api.example/imgapp/errorlog");
            AHLogReportSystem.getInstance().remRetryBatchInterceptor("https://log-api.example/imgapp/perflog");
        }
    }
}
