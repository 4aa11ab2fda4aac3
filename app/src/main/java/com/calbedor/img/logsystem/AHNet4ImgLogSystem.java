/*
 * Hooks into the image network stack to sample requests and report their outcomes as JSON logs.
 * init stores the context and reads a device id. It then registers, with the shared
 * AHImgNetworkConfigs, one interceptor that runs before the first attempt, one that runs before
 * each retry, and one response monitor. The interceptors tag a random share of requests with a
 * reqid header built from the device id. The monitor sends an error report for every response
 * whose error is not NULL, and a performance report only for responses whose request carries that
 * header; both go through AHLogSystem's real-time log call.
 */
package com.calbedor.img.logsystem;

import com.calbedor.net.img.LogUtil;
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
import com.calbedor.net.img.AHImgRequestStrategy;
import com.calbedor.net.img.HttpDNSStrategy;
import com.calbedor.net.img.OverallRequestMonitor;
import com.calbedor.net.img.RetryRequestInterceptor;
import com.calbedor.net.img.StartRequestInterceptor;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Eagerly created single instance. Nothing is tagged or reported until init is called with a
 * non-null context, because the interceptors and the monitor are only registered there.
 */
public class AHNet4ImgLogSystem {
    private static AHNet4ImgLogSystem sAHNet4ImgLogSystem = new AHNet4ImgLogSystem();

    /**
     * Set by init and passed to the app-version, network-type and provider lookups in both
     * reports; it is null until init runs.
     */
    private Context mContext;

    /**
     * Prefix of every reqid. It becomes empty when reading it throws SecurityException, and reqids
     * then start with "/".
     */
    private String mDeviceId;

    private AHNet4ImgLogSystem() {
    }

    public static AHNet4ImgLogSystem getInstance() {
        return sAHNet4ImgLogSystem;
    }

    /**
     * A null context leaves everything unregistered, so no request is tagged and no report is
     * sent.
     */
    public void init(Context context) {
        if (context != null) {
            mContext = context;

            try {
                // TelephonyManager.getDeviceId throws SecurityException when the phone-state
                // permission is not granted; the catch below stores an empty id instead of failing
                // init.
                mDeviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                mDeviceId = "";
                LogUtil.e("imgnetlog", null, e);
            }

            // 设置在请求开始前的拦截器
            AHImgNetworkConfigs.getInstance().addOverallStartRequestInterceptor(new StartRequestInterceptor() {
                @Override
                public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
                    // The start and retry interceptors share the same sampling, so each retry is
                    // sampled again, independently of the earlier attempt.
                    sampleAndAddReqId(request);
                    return request;
                }
            });

            // 设置在重试请求前的拦截器
            AHImgNetworkConfigs.getInstance().addOverallRetryRequestInterceptor(new RetryRequestInterceptor() {

                @Override
                public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
                    sampleAndAddReqId(request);
                    return request;
                }
            });

            // 设置全局网络情况监听
            AHImgNetworkConfigs.getInstance().addOverallRequestMonitor(new OverallRequestMonitor() {
                @Override
                public void onRes(ResInfo resInfo) {
                    // Called for each finished request the stack reports, whether it was sampled
                    // or not.
                    reportLog(resInfo);
                }
            });
        }
    }

    /**
     * Adds a reqid header with probability 1/sample. nextInt(sample) yields 0 to sample-1, and
     * only 0 passes the test. With sample 100, about one request in 100 is tagged; with sample 1,
     * every request is. sample must be positive, since Random.nextInt throws
     * IllegalArgumentException otherwise.
     */
    private void sampleAndAddReqId(AHImgInterceptRequest request) {
        int sample = AHLogSystem.getInstance().getIMGRandomNum();
        if((new Random().nextInt(sample)+1)==1){
            AHImgHeader header = new AHImgHeader("reqid", generateReqid());
            request.header(header);
        }
    }

    /**
     * Builds deviceId/epochMillis/NNN, where NNN is from 100 to 999 (nextInt(900) gives 0 to 899,
     * plus 100), for example abc/1234567890123/457; the fixed width keeps the suffix three digits.
     */
    private String generateReqid() {
        StringBuffer reqId = new StringBuffer();
        reqId.append(mDeviceId)
             .append("/")
             .append(System.currentTimeMillis())
             .append("/")
             .append(new Random().nextInt(900) + 100);

        return reqId.toString();
    }

    /**
     * The two checks are independent, so a sampled request that fails produces both an error
     * report and a performance report.
     */
    private void reportLog(OverallRequestMonitor.ResInfo resInfo) {
        if(needReportErrorLog(resInfo)) {
            reportErrorLog(resInfo);
        }

        if(needReportPerformanceLog(resInfo)) {
            reportPerformanceLog(resInfo);
        }
    }

    /**
     * Any error value other than NULL counts as a failure and is reported, whether or not the
     * request was sampled.
     */
    private boolean needReportErrorLog(OverallRequestMonitor.ResInfo resInfo) {
        return resInfo.error() != AHImgNetworkStack.Error.NULL;
    }

    // 将错误信息上报日志
    private void reportErrorLog(OverallRequestMonitor.ResInfo resInfo) {
        JSONObject errorJson = new JSONObject();
        try {
            // reqid
            String reqId = "";
            // Scans every request header without stopping, so if several reqid headers exist the
            // last one wins. An unsampled request reports an empty reqid.
            List<AHImgHeader> reqHeaders = resInfo.reqInfo().headers();
            for (AHImgHeader header : reqHeaders) {
                if ("reqid".equals(header.key())) {
                    reqId = header.val();
                }
            }
            errorJson.put("reqid", reqId);
            // url
            errorJson.put("url", URLEncoder.encode(resInfo.reqInfo().orgUrl(), "UTF-8"));
            // reqtime
            errorJson.put("reqtime", resInfo.reqInfo().time());
            // reqtype
            int reqType = 0;
            // reqtype is 1 when the request went through HttpDNSStrategy and 0 for any other
            // strategy, including a null one.
            AHImgRequestStrategy strategy = resInfo.reqInfo().strategy();
            if (strategy instanceof HttpDNSStrategy) {
                reqType = 1;
            }
            errorJson.put("reqtype", reqType);
            // retrytype
            int retryType = resInfo.reqInfo().type() == AHImgRequest.Type.RETRY ? 1 : 0;
            errorJson.put("retrytype", retryType);
            // domain
            String domain = new URL(resInfo.reqInfo().orgUrl()).toURI().getHost();
            // The domain is the host parsed from the original URL. A malformed URL throws into the
            // catch at the end, and the whole report is dropped.
            errorJson.put("domain", domain);
            // host
            errorJson.put("host", resInfo.host());
            // rescode
            errorJson.put("rescode", Integer.toString(resInfo.code()));
            // resheaders
            JSONObject headersJson = new JSONObject();
            // Response headers are flattened into one JSON object and stored as its string form;
            // for a repeated key, the last value overwrites earlier ones.
            List<AHImgHeader> resHeaders = resInfo.headers();
            for (AHImgHeader header : resHeaders) {
                headersJson.put(header.key(), header.val());
            }
            errorJson.put("resheaders", headersJson.toString());
            // restime
            errorJson.put("restime", resInfo.time());
            // errortype
            errorJson.put("errortype", Integer.toString(resInfo.error().supCode()));
            // errorsubtype
            errorJson.put("errorsubtype", Integer.toString(resInfo.error().subCode()));
            // errormsg
            errorJson.put("errormsg", URLEncoder.encode(resInfo.error().name(), "UTF-8"));
            // reporttime
            errorJson.put("reporttime", System.currentTimeMillis());
            // extrainfo
            errorJson.put("extrainfo", "");
            // data
            JSONObject dataJson = new JSONObject();
            // Each context value below is replaced by an empty string when null or empty, so each
            // key is present even when its source has no value.
            String platform = AHLogSystem.getInstance().getPlatform();
            platform = TextUtils.isEmpty(platform) == true ? "" : platform;
            dataJson.put("platform", platform);
            String appId = AHLogSystem.getInstance().getAppId();
            appId = TextUtils.isEmpty(appId) == true ? "" : appId;
            dataJson.put("appid", appId);
            String appVersion = AppUtil.getAppVersion(mContext);
            appVersion = TextUtils.isEmpty(appVersion) == true ? "" : appVersion;
            dataJson.put("appversion", appVersion);
            String channel = AHLogSystem.getInstance().getChannel();
            channel = TextUtils.isEmpty(channel) == true ? "" : channel;
            dataJson.put("channel", channel);
            String osVersion = DeviceUtil.getOSVersion();
            osVersion = TextUtils.isEmpty(osVersion) == true ? "" : osVersion;
            dataJson.put("osversion", osVersion);
            String network = NetUtil.getNetworkType(mContext);
            network = TextUtils.isEmpty(network) == true ? "" : network;
            // Four known network types pass through unchanged and two are replaced with fixed
            // text. Any other value, including empty, is kept as it is, since there is no default
            // branch.
            switch (network) {
                case "WIFI":
                    network = "WIFI";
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
                case "UNKNOWN":
                    network = "\u672a\u77e5";
                    break;
                case "UNCONNECTED":
                    network = "\u65e0\u7f51\u7edc";
                    break;
            }
            dataJson.put("network", network);
            String sp = NetUtil.getSP(mContext);
            sp = TextUtils.isEmpty(sp) == true ? "" : sp;
            // Three recognised provider names map to three-digit codes; anything else, including
            // an empty value, becomes -1.
            switch (sp) {
                case "CHINAMOBILE":
                    sp = "001";
                    break;
                case "TELCOM":
                    sp = "003";
                    break;
                case "UNICOM":
                    sp = "002";
                    break;
                default:
                    sp = "-1";
                    break;
            }
            dataJson.put("networkprovider", sp);
            String imei = AHLogSystem.getInstance().getImei();
            imei = TextUtils.isEmpty(imei) ? "" : imei;
            dataJson.put("imei", imei);
            // userid appears only in the error report's data; the performance report leaves it
            // out.
            String userId = AHLogSystem.getInstance().getUserId();
            userId = TextUtils.isEmpty(userId) ? "" : userId;
            dataJson.put("userid", userId);
            String provinceId = AHLogSystem.getInstance().getProvinceId();
            provinceId = TextUtils.isEmpty(provinceId) ? "" : provinceId;
            dataJson.put("provinceid", provinceId);
            String cityId = AHLogSystem.getInstance().getCityId();
            cityId = TextUtils.isEmpty(cityId) ? "" : cityId;
            dataJson.put("cityid", cityId);
            String deviceName = DeviceUtil.getDeviceName();
            deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
            dataJson.put("devicename", deviceName);

            errorJson.put("data", dataJson);

            // Writes the report to the local log, tagged ERROR, with the request URL actually used
            // (reqUrl rather than orgUrl), before sending it.
            LogUtil.i("imgnetlog", "ERROR " + resInfo.reqInfo().reqUrl() + " " + errorJson.toString());
            // The payload is sent as a JSON string to the error endpoint; performance reports go
            // to a separate endpoint.
            AHLogSystem.getInstance().reportRealTimeLog(errorJson.toString(), "https://applog.vendor.example/imgapp/errorlog");
        } catch (Exception e) {
            // Any exception while building or sending, such as encoding, URL parsing or JSON
            // errors, is logged and the report is skipped instead of reaching the network stack.
            LogUtil.e("imgnetlog", null, e);
        }
    }

    /**
     * Uses the presence of a reqid header, which sampleAndAddReqId adds, as the sampling mark, so
     * only tagged requests get performance reports.
     */
    private boolean needReportPerformanceLog(OverallRequestMonitor.ResInfo resInfo) {
        boolean isRandomNumInRange = false;

        // Stops at the first reqid header, since presence is all that matters here.
        List<AHImgHeader> reqHeaders = resInfo.reqInfo().headers();
        for (AHImgHeader header : reqHeaders) {
            if ("reqid".equals(header.key())) {
                isRandomNumInRange = true;
                break;
            }
        }

        return isRandomNumInRange;
    }

    /**
     * Sends the same request fields as the error report plus peer=app, but leaves out response
     * headers, error message, extra info and user id. errortype and errorsubtype still carry the
     * codes of whatever error came back, including NULL for a success.
     */
    private void reportPerformanceLog(OverallRequestMonitor.ResInfo resInfo) {
        JSONObject performanceJson = new JSONObject();
        try {
            //peer
            performanceJson.put("peer", "app");
            //reqid
            String reqId = "";
            List<AHImgHeader> reqHeaders = resInfo.reqInfo().headers();
            for (AHImgHeader header : reqHeaders) {
                if ("reqid".equals(header.key())) {
                    reqId = header.val();
                }
            }
            performanceJson.put("reqid", reqId);
            // url
            performanceJson.put("url", URLEncoder.encode(resInfo.reqInfo().orgUrl(), "UTF-8"));
            // reqtime
            performanceJson.put("reqtime", resInfo.reqInfo().time());
            // reqtype
            int reqType = 0;
            // Uses the same strategy and retry mapping as the error report: 1 for HttpDNSStrategy
            // or RETRY, and 0 otherwise.
            AHImgRequestStrategy strategy = resInfo.reqInfo().strategy();
            if (strategy instanceof HttpDNSStrategy) {
                reqType = 1;
            }
            performanceJson.put("reqtype", reqType);
            // retrytype
            int retryType = resInfo.reqInfo().type() == AHImgRequest.Type.RETRY ? 1 : 0;
            performanceJson.put("retrytype", retryType);
            // domain
            String domain = new URL(resInfo.reqInfo().orgUrl()).toURI().getHost();
            performanceJson.put("domain", domain);
            // host
            performanceJson.put("host", resInfo.host());
            // rescode
            performanceJson.put("rescode", Integer.toString(resInfo.code()));
            // restime
            performanceJson.put("restime", resInfo.time());
            // errortype
            performanceJson.put("errortype", Integer.toString(resInfo.error().supCode()));
            // errorsubtype
            performanceJson.put("errorsubtype", Integer.toString(resInfo.error().subCode()));
            // reporttime
            performanceJson.put("reporttime", System.currentTimeMillis());
            // data
            JSONObject dataJson = new JSONObject();
            String platform = AHLogSystem.getInstance().getPlatform();
            platform = TextUtils.isEmpty(platform) == true ? "" : platform;
            dataJson.put("platform", platform);
            String appId = AHLogSystem.getInstance().getAppId();
            appId = TextUtils.isEmpty(appId) == true ? "" : appId;
            dataJson.put("appid", appId);
            String appVersion = AppUtil.getAppVersion(mContext);
            appVersion = TextUtils.isEmpty(appVersion) == true ? "" : appVersion;
            dataJson.put("appversion", appVersion);
            String channel = AHLogSystem.getInstance().getChannel();
            channel = TextUtils.isEmpty(channel) == true ? "" : channel;
            dataJson.put("channel", channel);
            String osVersion = DeviceUtil.getOSVersion();
            osVersion = TextUtils.isEmpty(osVersion) == true ? "" : osVersion;
            dataJson.put("osversion", osVersion);
            // Uses the same network and provider normalisation as the error report, so the two
            // logs can be compared field by field.
            String network = NetUtil.getNetworkType(mContext);
            network = TextUtils.isEmpty(network) == true ? "" : network;
            switch (network) {
                case "WIFI":
                    network = "WIFI";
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
                case "UNKNOWN":
                    network = "\u672a\u77e5";
                    break;
                case "UNCONNECTED":
                    network = "\u65e0\u7f51\u7edc";
                    break;
            }
            dataJson.put("network", network);
            String sp = NetUtil.getSP(mContext);
            sp = TextUtils.isEmpty(sp) == true ? "" : sp;
            switch (sp) {
                case "CHINAMOBILE":
                    sp = "001";
                    break;
                case "TELCOM":
                    sp = "003";
                    break;
                case "UNICOM":
                    sp = "002";
                    break;
                default:
                    sp = "-1";
                    break;
            }
            dataJson.put("networkprovider", sp);
            String imei = AHLogSystem.getInstance().getImei();
            imei = TextUtils.isEmpty(imei) ? "" : imei;
            dataJson.put("imei", imei);
            String provinceId = AHLogSystem.getInstance().getProvinceId();
            provinceId = TextUtils.isEmpty(provinceId) ? "" : provinceId;
            dataJson.put("provinceid", provinceId);
            String cityId = AHLogSystem.getInstance().getCityId();
            cityId = TextUtils.isEmpty(cityId) ? "" : cityId;
            dataJson.put("cityid", cityId);
            String deviceName = DeviceUtil.getDeviceName();
            deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
            dataJson.put("devicename", deviceName);

            performanceJson.put("data", dataJson);

            // Written to the local log, tagged PERFORMANCE, with the request URL actually used,
            // before sending.
            LogUtil.i("imgnetlog", "PERFORMANCE " + resInfo.reqInfo().reqUrl() + " " + performanceJson.toString());
            AHLogSystem.getInstance().reportRealTimeLog(performanceJson.toString(), "https://applog.vendor.example/imgapp/perflog");
        } catch (Exception e) {
            LogUtil.e("imgnetlog", null, e);
        }
    }

    /**
     * 设置是否允许打印Log。debug模式可以设置为true，release版本需要设置为false。
     * */
    public void setDebugLogEnabled(boolean debug) {
        // Writes a static field on LogUtil, so the setting is shared by every caller of LogUtil in
        // the process, not only this class.
        LogUtil.sLogEnable = debug;
    }
}
