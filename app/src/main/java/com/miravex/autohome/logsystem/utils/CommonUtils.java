/*
 * Turns a LogInfo record into the JSON strings the log system uploads: a request-commit body, an
 * error-log body and a performance-log body. Each builder reads device facts from the record's
 * PhoneHelper when one is present, adds request fields from the record and a few AHLogSystem
 * static fields, and attaches optional sections only when they are non-null. Alongside these, one
 * method gzips a string into a byte-preserving String, one checks for an active network, and one
 * parses reporter settings into a ReporterEntity, which can also switch on
 * AHLogSystem.sIsAddVisitPathAllow. All methods are static and need no call order.
 */
package com.miravex.autohome.logsystem.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.bean.ReporterEntity;
import com.miravex.autohome.logsystem.reporter.LogInfo;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * Null or empty input comes back unchanged, and any exception yields null. The result is gzip
     * bytes mapped one-to-one onto chars through ISO-8859-1, which covers all values 0-255, so the
     * receiver gets the exact bytes back with getBytes("ISO-8859-1"); another charset could alter
     * or drop byte values.
     */
    public static String compress(String str) {
        if(str == null || str.length() <= 0)
            return str;
        String out = null;

        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(byteStream);
            // getBytes() with no argument uses the platform default charset for the text before
            // compression.
            gzip.write(str.getBytes());
            // close() must come before reading byteStream, because it flushes the last deflated
            // block and the gzip trailer; reading earlier gives a truncated stream.
            gzip.close();
            out = byteStream.toString("ISO-8859-1");  // 这个值是不能改的
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return out;
    }

    /**
     * Builds a flat request record with errortype and errorsubtype fixed at -1. A null logInfo
     * throws inside the try, so the method returns null, as it does for any other exception.
     * Values are put raw: a null getter result removes that key rather than writing "", and URLs
     * are not encoded.
     */
    public static String getRequestCommitData(LogInfo logInfo,String appId) {
        // 添加content内容
        JSONObject out = new JSONObject();

        try{
            if (logInfo.getmPhoneHeler() != null) {
                // This body sends the app version code; the error and performance bodies send the
                // version name.
                out.put("appversion", logInfo.getmPhoneHeler().getAppVersionCode());
                out.put("imei", logInfo.getmPhoneHeler().getImei());
                out.put("network", logInfo.getmPhoneHeler().getNetwork());
                out.put("networkprovider", logInfo.getmPhoneHeler().getNetworkProvider());
                // The same OS value is written under both osverion and osversion.
                out.put("osverion", logInfo.getmPhoneHeler().getOSVerion());
                out.put("packagename", logInfo.getmPhoneHeler().getPackageName());
                out.put("osversion", logInfo.getmPhoneHeler().getOSVerion());
                out.put("restmemery", logInfo.getmPhoneHeler().getRestMemery());
                out.put("totalmemery", logInfo.getmPhoneHeler().getToalMemery());
                out.put("cupusage", logInfo.getmPhoneHeler().getProcessCpuRate());
                out.put("devicename", logInfo.getmPhoneHeler().getDeviceName());
            }

            out.put("requesturl", logInfo.getRequestUrl());
            out.put("orgiurl", logInfo.getOriginalUrl());
            out.put("errortype", -1);
            out.put("errorsubtype", -1);
            out.put("useragent", logInfo.getUserAgent());
            out.put("userid", logInfo.getUserId());
            out.put("userarea", logInfo.getUserArea());
            out.put("platform", logInfo.getPlatform());
            // requesttime and timestamp come from two separate clock reads, so they can differ by
            // a millisecond or so.
            out.put("requesttime", System.currentTimeMillis());
            out.put("visitinmils", logInfo.getVisitinmils());
            out.put("timestamp", System.currentTimeMillis());
            out.put("channel", logInfo.getChannel());
            out.put("appid", appId);
            // signalinfo, pinginfo and telnetinfo are nested as JSON values and appear only when
            // non-null.
            JSONObject signalinfo = logInfo.getSignalinfo();
            if (signalinfo != null) {
                out.put("signalinfo", signalinfo);
            }

            JSONArray pinginfo = logInfo.getPinginfo();
            if (pinginfo != null) {
                out.put("pinginfo", pinginfo);
            }

            JSONObject telnetinfo = logInfo.getTelnetinfo();
            if (telnetinfo != null) {
                out.put("telnetinfo", telnetinfo);
            }

            return out.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取错误日志提交的日志数据
     *
     */
    public static String getErrorLogCommitData(LogInfo logInfo) {
        // 添加content内容
        JSONObject out = new JSONObject();
        // Every text field here is normalised with TextUtils.isEmpty, so null and "" both become
        // "" and the key is always present. Any exception is logged and makes the whole method
        // return null, so one bad field drops the entire record.
        try{
            PhoneHelper pphelper = logInfo.getmPhoneHeler();
            if (pphelper != null) {
                String network = pphelper.getNetwork();
                out.put("network", TextUtils.isEmpty(network)?"":network);

                String networkProvider = pphelper.getNetworkProvider();
                out.put("networkprovider", TextUtils.isEmpty(networkProvider)?"":networkProvider);

                String imei = pphelper.getImei();
                out.put("imei", TextUtils.isEmpty(imei)?"":imei);

                String devicename = pphelper.getDeviceName();
                out.put("devicename", TextUtils.isEmpty(devicename)?"":devicename);

                String packagename = pphelper.getPackageName();
                out.put("packagename", TextUtils.isEmpty(packagename)?"":packagename);

                String appversion = pphelper.getAppVersionName();
                out.put("appversion", TextUtils.isEmpty(appversion)?"":appversion);

                String osversion = pphelper.getOSVerion();
                out.put("osversion", TextUtils.isEmpty(osversion)?"":osversion);

                String restmemery = pphelper.getRestMemery();
                out.put("restmemery", TextUtils.isEmpty(restmemery)?"":restmemery);

                String totalmemery = pphelper.getToalMemery();
                out.put("totalmemery", TextUtils.isEmpty(totalmemery)?"":totalmemery);

                String cupusage = pphelper.getProcessCpuRate();
                out.put("cupusage", TextUtils.isEmpty(cupusage)?"":cupusage);
            }

            out.put("platform", logInfo.getPlatform());

            String appid = AHLogSystem.sAppid;
            // An empty appid becomes 0. A non-numeric value such as "12a" throws
            // NumberFormatException and the method returns null.
            out.put("appid", Integer.parseInt((TextUtils.isEmpty(appid)?"0":appid)));

            String userid = logInfo.getUserId();
            out.put("userid", TextUtils.isEmpty(userid)?"":userid);

            String cityid = logInfo.getUserArea();
            out.put("userarea", TextUtils.isEmpty(cityid)?"":cityid);

            String build = logInfo.getExtraInfo();
            // extrainfo must be JSON object text; anything else throws JSONException and the
            // method returns null.
            JSONObject extraInfo = !TextUtils.isEmpty(build)?new JSONObject(build):new JSONObject();
            out.put("extrainfo", extraInfo);

            // getVisitPath() is dereferenced directly, so it must be non-null for a result to be
            // produced.
            String path = logInfo.getVisitPath().toString();
            out.put("visitpath", path);

            String channel = logInfo.getChannel();
            out.put("channel", TextUtils.isEmpty(channel)?"":channel);

            String useragent = logInfo.getUserAgent();
            out.put("useragent", TextUtils.isEmpty(useragent)?"":useragent);

            out.put("errortype", logInfo.getErrorType());

            out.put("errorsubtype", logInfo.getsubErrorType());

            String requesturl = logInfo.getRequestUrl();
            // Encoded as UTF-8 form data; for example "a b?x=1" becomes "a+b%3Fx%3D1".
            requesturl = !TextUtils.isEmpty(requesturl)? URLEncoder.encode(requesturl, "UTF-8"):"";
            out.put("requesturl", requesturl);

            String orgiurl = logInfo.getOriginalUrl();
            orgiurl = !TextUtils.isEmpty(orgiurl)?URLEncoder.encode(orgiurl, "UTF-8"):"";
            out.put("orgiurl", orgiurl);

            // Only the exact string "GET" takes this branch; null, "get" or any other method goes
            // to the POST branch.
            boolean isGet = "GET".equals(logInfo.getRequestMethod());
            String responsedata;
            if (isGet) {
                responsedata = logInfo.getGetResData();
                out.put("responsedata", TextUtils.isEmpty(responsedata)?"":responsedata);
                out.put("requestdata", "");
            } else {
                // The array is read as [key, value], so it needs at least two elements; a shorter
                // array throws and the method returns null. The pair is stored as JSON text, not
                // as a nested object.
                String[] postResponseData = logInfo.getPosResData();
                if (postResponseData != null) {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("key", postResponseData[0]);
                    responseJson.put("val", postResponseData[1]);
                    out.put("responsedata", responseJson.toString());
                } else {
                    out.put("responsedata", "");
                }

                String[] postRequestData = logInfo.getPosReqData();
                if (postRequestData != null) {
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("key", postRequestData[0]);
                    requestJson.put("val", postRequestData[1]);
                    out.put("requestdata", requestJson.toString());
                } else {
                    out.put("requestdata", "");
                }
            }

            // "" is the default and is replaced only when headers exist, so requestheader is
            // always present.
            out.put("requestheader", "");
            Header[] requestHeaders = logInfo.getRequestHeader();
            if (requestHeaders != null) {
                JSONObject headerJson = new JSONObject();
                int length = requestHeaders.length;

                for (int index = 0; index < length; ++index) {
                    Header header = requestHeaders[index];
                    // Header names become JSON keys, so a repeated name keeps only its last value.
                    headerJson.put(header.getName(), header.getValue());
                }

                out.put("requestheader", headerJson.toString());
            }

            // Unlike requestheader, this key is absent when the map is null, and it is stored as
            // JSON text.
            Map<String, String> responseHeaders = logInfo.getResponseHeaders();
            if (responseHeaders != null) {
                JSONObject headerJson = new JSONObject();

                for (String name : responseHeaders.keySet()) {
                    headerJson.put(name, responseHeaders.get(name));
                }

                out.put("responseHeaders", headerJson.toString());
            }

            // timestamp is the time held in the record; updatetime is the time this body was
            // built.
            out.put("timestamp", logInfo.getTimestamp());
            out.put("updatetime", System.currentTimeMillis());
            String errorMessage = logInfo.getErrorMessage();
            errorMessage = !TextUtils.isEmpty(errorMessage)?URLEncoder.encode(errorMessage, "UTF-8"):"";
            out.put("errormessage", errorMessage);
            String redirectLocation = logInfo.getRedirectLocation();
            out.put("url302", TextUtils.isEmpty(redirectLocation)?"":redirectLocation);
            // The code is sent as a string, for example 404 becomes "404".
            out.put("httpcode", String.valueOf(logInfo.getResponseCode()).toString());
            String reqId = logInfo.getReqId();
            out.put("reqid", TextUtils.isEmpty(reqId)?"":reqId);
            String lastReqId = logInfo.getLastReqId();
            out.put("lastreqid", TextUtils.isEmpty(lastReqId)?"":lastReqId);
            out.put("retrytype", logInfo.getRetryType());
            out.put("reqtype", logInfo.getReqType());
            String dnsIp = logInfo.getDnsIp();
            out.put("localdnsip", TextUtils.isEmpty(dnsIp)?"":dnsIp);
            out.put("requestmethod", logInfo.getRequestMethod());
            out.put("requeststarttime", logInfo.getRequestStartTime());
            String module = logInfo.getModule();
            out.put("module", TextUtils.isEmpty(module)?"":module);
            String reqSignalStrength = logInfo.getReqSignalStrength();
            out.put("reqsignalstrength", TextUtils.isEmpty(reqSignalStrength)?"":reqSignalStrength);
            String reqSignalLevel = logInfo.getReqSignalLevel();
            out.put("reqsignallevel", TextUtils.isEmpty(reqSignalLevel)?"":reqSignalLevel);
            String resSignalStrength = logInfo.getResSignalStrength();
            out.put("ressignalstrength", TextUtils.isEmpty(resSignalStrength)?"":resSignalStrength);
            String resSignalLevel = logInfo.getResSignalLevel();
            out.put("ressignallevel", TextUtils.isEmpty(resSignalLevel)?"":resSignalLevel);

            JSONObject timing = logInfo.getTiming();
            // timing and peercertificates are always present and fall back to an empty object or
            // array; the sections below are added only when non-null.
            out.put("timing", timing==null?new JSONObject():timing);

            String subProtocol = logInfo.getSubProtocol();
            out.put("subprotocol", TextUtils.isEmpty(subProtocol)?"":subProtocol);

            JSONArray peerCertificates = logInfo.getPeerCertificates();
            out.put("peercertificates", peerCertificates==null?new JSONArray():peerCertificates);

            JSONObject signalinfo = logInfo.getSignalinfo();
            if (signalinfo != null) {
                out.put("signalinfo", signalinfo);
            }

            JSONArray pinginfo = logInfo.getPinginfo();
            if (pinginfo != null) {
                out.put("pinginfo", pinginfo);
            }

            JSONObject telnetinfo = logInfo.getTelnetinfo();
            if (telnetinfo != null) {
                out.put("telnetinfo", telnetinfo);
            }

            JSONArray ipv6IPs = logInfo.getIpv6IPs();
            if(ipv6IPs != null) {
                out.put("ipv6_ip", ipv6IPs);
            }

            return out.toString();
        } catch (Exception e){
            LogUtil.e(TAG, null, e);
        }
        return null;
    }

    /**
     * Puts request fields at the top level and channel, network and app context inside a nested
     * "data" object. Unlike the other builders it never returns null: on an exception it logs and
     * returns whatever was built so far. For example, a non-numeric user area fails at the cityid
     * step and yields only reqid, lastreqid, peer, url, time and status; a null logInfo yields
     * "{}".
     */
    public static String getPerformanceLogCommitData(LogInfo logInfo) {

        JSONObject out = new JSONObject();
        try{
            String reqid = logInfo.getReqId();
            out.put("reqid", TextUtils.isEmpty(reqid)?"":reqid);

            String lastreqid = logInfo.getLastReqId();
            out.put("lastreqid", TextUtils.isEmpty(lastreqid)?"":lastreqid);

            out.put("peer", "app");

            String requestUrl = logInfo.getRequestUrl();
            requestUrl = !TextUtils.isEmpty(requestUrl)?URLEncoder.encode(requestUrl, "UTF-8"):"";
            out.put("url", requestUrl);

            // time and status are written as raw values with no empty-string fallback.
            out.put("time", logInfo.getResponseTime());

            out.put("status", logInfo.getResponseCode());

            JSONObject data = new JSONObject();
            // channel and useragent come from the AHLogSystem statics, not from the record, unlike
            // in the error body.
            String value = !TextUtils.isEmpty(AHLogSystem.sChannel)?AHLogSystem.sChannel:"";
            data.put("channel", value);

            value = !TextUtils.isEmpty(AHLogSystem.sUserAgent)?AHLogSystem.sUserAgent:"";
            data.put("useragent", value);

            data.put("retrytype", logInfo.getRetryType());

            data.put("syncstamp", AHLogSystem.sSyncStamp);

            String network = null;
            String networkProvider = null;
            PhoneHelper helper = logInfo.getmPhoneHeler();
            if(helper != null) {
                network = helper.getNetwork();
                networkProvider = helper.getNetworkProvider();
            }

            network = TextUtils.isEmpty(network)?"":network;
            data.put("network", network);
            networkProvider = TextUtils.isEmpty(networkProvider)?"":networkProvider;
            data.put("networkprovider", networkProvider);
            value = logInfo.getUserArea();
            // The user area must be a whole number: "110100" gives 110100, empty gives 0, and
            // anything else throws and cuts the body short.
            int cityId = !TextUtils.isEmpty(value)?Integer.valueOf(value).intValue():0;
            data.put("cityid", cityId);

            data.put("reqtype", logInfo.getReqType());

            data.put("errortype", logInfo.getErrorType());

            data.put("errorsubtype", logInfo.getsubErrorType());

            String appId = AHLogSystem.sAppid;
            // Same parsing as the error body: empty becomes 0, and non-numeric text stops the
            // build.
            data.put("appid", Integer.parseInt((TextUtils.isEmpty(appId)?"0":appId)));

            value = helper != null ? helper.getAppVersionName() : null;
            data.put("appversion", TextUtils.isEmpty(value)?"":value);

            data.put("platform", logInfo.getPlatform());

            String domain = logInfo.getDomain();
            data.put("domain", TextUtils.isEmpty(domain)?"":domain);

            String text = logInfo.getDnsIp();
            data.put("localdnsip", TextUtils.isEmpty(text)?"":text);

            text = logInfo.getModule();
            data.put("module", TextUtils.isEmpty(text)?"":text);
            // data is attached only after all its fields succeed, so an exception above leaves out
            // the data key entirely.
            out.put("data", data);
            // With no PhoneHelper, devicename and osversion are left out at the top level, whereas
            // network fields inside data still default to "".
            if(helper != null) {
                value = helper.getDeviceName();
                out.put("devicename", TextUtils.isEmpty(value)?"":value);

                value = helper.getOSVerion();
                out.put("osversion", TextUtils.isEmpty(value)?"":value);
            }

            out.put("requestmethod", logInfo.getRequestMethod());
            out.put("requeststarttime", logInfo.getRequestStartTime());

            text = logInfo.getReqSignalStrength();
            out.put("reqsignalstrength", TextUtils.isEmpty(text)?"":text);

            text = logInfo.getReqSignalLevel();
            out.put("reqsignallevel", TextUtils.isEmpty(text)?"":text);

            text = logInfo.getResSignalStrength();
            out.put("ressignalstrength", TextUtils.isEmpty(text)?"":text);

            text = logInfo.getResSignalLevel();
            out.put("ressignallevel", TextUtils.isEmpty(text)?"":text);

            JSONObject timing = logInfo.getTiming();
            out.put("timing", timing==null?new JSONObject():timing);

            String subProtocol = logInfo.getSubProtocol();
            out.put("subprotocol", TextUtils.isEmpty(subProtocol)?"":subProtocol);

            JSONObject signalinfo = logInfo.getSignalinfo();
            if (signalinfo != null) {
                out.put("signalinfo", signalinfo);
            }

            JSONArray pinginfo = logInfo.getPinginfo();
            if (pinginfo != null) {
                out.put("pinginfo", pinginfo);
            }

            JSONObject telnetinfo = logInfo.getTelnetinfo();
            if (telnetinfo != null) {
                out.put("telnetinfo", telnetinfo);
            }

            JSONArray ipv6IPs = logInfo.getIpv6IPs();
            if(ipv6IPs != null) {
                out.put("ipv6_ip", ipv6IPs);
            }
        } catch (Exception e){
            LogUtil.e(TAG, null, e);
        }
        return out.toString();
    }



    /**
     * Returns true only when an active network exists and NetworkInfo.isAvailable() says so; any
     * exception, such as a null context, gives false.
     */
    public static boolean isNetWorkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which the null
            // check handles.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for null meta or malformed JSON. Missing keys take optBoolean and optInt
     * defaults of false and 0, so {"burypoint":true} gives buryPoint true, every other flag false
     * and both error types 0.
     */
    public static ReporterEntity parseReporter(String meta){
        if (meta != null){
            try {
                JSONObject jsonObject = new JSONObject(meta);
                ReporterEntity reporterEntity = new ReporterEntity();
                reporterEntity.setBuryPointCollect(jsonObject.optBoolean("burypoint"));
                reporterEntity.setCollectErrorType(jsonObject.optInt("collecterrort"));
                reporterEntity.setCollectSubErrorType(jsonObject.optInt("collectsuberror"));
                reporterEntity.setScreenShot(jsonObject.optBoolean("isscreenshot"));
                reporterEntity.setScreenShotUpload(jsonObject.optBoolean("isscreenshotupload"));
                reporterEntity.setUploadLocalLog(jsonObject.optBoolean("isuploadlocallog"));
                reporterEntity.setVideoRecord(jsonObject.optBoolean("isvideorecord"));
                reporterEntity.setVideoRecordUpload(jsonObject.optBoolean("isvideorecordupload"));
                // 是否开启用户埋点
                if (reporterEntity.isBuryPointCollect()) {
                    // The flag is only ever set to true here, never cleared, so a later config
                    // with burypoint false leaves an earlier true in place.
                    AHLogSystem.sIsAddVisitPathAllow = true;
                }
                return reporterEntity;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
