/*
 * Builds upload telemetry and sends it through the reporter held by LvSupportConfig. Each pvReport
 * method returns quietly when no reporter is set. Otherwise it passes the shared base type, its
 * own stage code, an error code and a JSON string from makeUserDefined. RequestInfo captures one
 * request's HTTP status, timing, URL parts, network type and error kind, and makeUserDefined
 * copies those fields into the JSON when one is given.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.interfaces.ILvUploadReporter;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

class UploadReporter {

    /**
     * Passed as the first argument of every report, with one of the stage constants below as the
     * second.
     */
    private static int BASE_ERROR_TYPE = 170000;

    private static int ERROR_TYPE_GET_VIDEO_TOKEN = 170003;//获取token时
    private static int ERROR_TYPE_UPLOAD_VIDEO = 170005;//上传视频时
    private static int ERROR_TYPE_FETCH = 170004;//验证返回
    private static int ERROR_TYPE_UPLOAD_POSTER = 170006;//上传图片时
    private static int ERROR_TYPE_UPLOAD_SUCCESS = 170010;
    private static int ERROR_TYPE_UPLOAD_VIDEO_QINIU = 170007;//调用七牛接口失败
    private static int ERROR_TYPE_FETCH_FIRST_EXCEPTION = 170014;
    private static int ERROR_TYPE_UPLOAD_EXCEPTION = 170013;//存放逻辑上的异常

    public static int NET_NATIVE_TIMEOUT_ERROR = 1;//本地－超时
    public static int NET_NATIVE_NETWORK_ERROR = 2;//本地－其他网络错误（基本是断网了）
    public static int NET_UNKNOWN_ERROR = 3;//本地－未知错误
    public static int NET_PARSE_ERROR = 4;//本地－解析数据错误
    public static int NET_INVALID_DATA_ERROR = 5;//本地－数据错误：服务器响应的数据，不符合本地设定的规则
    public static int NET_SERVER_ERROR = 0;//服务器－错误
    public static int EXCEPTION_ERROR = -1234;//异常－错误


    public static void pvReportGetToken(int errorType, String errorCode, String errorMessage, String sessionID, RequestInfo requestInfo){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        // No url is known at the token stage, so an empty one goes into the JSON.
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_GET_VIDEO_TOKEN, errorCode, makeUserDefined(errorType, errorMessage, sessionID, "", requestInfo) );
    }

    public static void pvReportUpload(int errorType, String errorCode, String errorMessage, String sessionID, String url, RequestInfo requestInfo){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_UPLOAD_VIDEO, errorCode, makeUserDefined(errorType, errorMessage, sessionID, url, requestInfo) );
    }

    public static void pvReportCheck(int errorType, String errorCode, String errorMessage, String sessionID, String url, RequestInfo requestInfo){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_FETCH, errorCode, makeUserDefined(errorType, errorMessage, sessionID, url, requestInfo) );
    }

    public static void pvReportCheckExcep(int errorType, String errorCode, String errorMessage, String sessionID, String url, RequestInfo requestInfo){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_FETCH_FIRST_EXCEPTION, errorCode, makeUserDefined(errorType, errorMessage, sessionID, url, requestInfo) );
    }

    public static void pvReportImgUpload(int errorType, String errorCode, String errorMessage, String sessionID, String url, RequestInfo requestInfo){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_UPLOAD_POSTER, errorCode, makeUserDefined(errorType, errorMessage, sessionID, url, requestInfo) );
    }

    public static void pvReportUploadSuccess(String sessionID, String url){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        // Success reuses the error-code slot for the uploaded url, and its JSON carries error type
        // 0, an empty message and no request details.
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_UPLOAD_SUCCESS, url, makeUserDefined(0, "", sessionID, "", null));
    }

    public static void pvReportQiNiuFail(int httpStatusCode, String errorCode, String errorMessage, String sessionID, String url){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        // The HTTP status is written into the JSON's errortype field rather than a field of its
        // own.
        reporter.onReport( BASE_ERROR_TYPE, ERROR_TYPE_UPLOAD_VIDEO_QINIU, errorCode, makeUserDefined(httpStatusCode, errorMessage, sessionID, url, null));
    }

    public static void pvReportException(int errorType, String errorCode, String errorMessage, String sessionID){
        ILvUploadReporter reporter = LvSupportConfig.getInstance().getReporter();
        if(reporter == null){
            return;
        }
        reporter.onReport(BASE_ERROR_TYPE, ERROR_TYPE_UPLOAD_EXCEPTION, errorCode, makeUserDefined(errorType, errorMessage, sessionID, "", null));
    }

    /**
     * Parameter names differ from the keys they fill: videoId goes to sessionid and quality goes
     * to url. On a JSONException the method prints the trace and returns an empty string, so the
     * report still goes out without details. bundle is test in debug builds and the package name
     * otherwise. httpcode and timestamp are written as strings and costTime as a number.
     */
    public static String makeUserDefined( long errType , String ex , String videoId, String quality,RequestInfo info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errortype",errType);
            jsonObject.put("errormessage",ex);
            jsonObject.put("sessionid",videoId);
            jsonObject.put("url",quality);
            // Records the value of VideoPublisher.getInstanceCount at the moment of reporting.
            jsonObject.put("queue_size", VideoPublisher.getInstanceCount());
            jsonObject.put("bundle", LvSupportConfig.getInstance().isDebug() ? "test" :  LvSupportConfig.getInstance().getAppPackageName());
            if(info != null) {
                jsonObject.put("sip", info.sip);
                jsonObject.put("net", info.net);
                jsonObject.put("path", info.path);
                jsonObject.put("orireqerrtype", info.orireqerrtype);
                jsonObject.put("reqerrtype", info.reqerrtype);
                jsonObject.put("httpcode", String.valueOf(info.httpcode));
                jsonObject.put("timestamp", String.valueOf(info.timestamp));
                jsonObject.put("tmes", info.tmes);
                jsonObject.put("costTime", info.costTime);
                jsonObject.put("responseData", info.responseData);
                jsonObject.put("realReqUrl", info.requestUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Returns WIFI for a connected Wi-Fi network and 4G for any other connected type, cellular or
     * not. A null context, no active network, or a network that is unavailable or not connected
     * gives an empty string.
     */
    private static String getNetworkType(Context context) {
        if(context == null){
            return "";
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null){
            return "";
        }
        if (networkInfo.isAvailable() && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            return "4G";
        }
        return "";
    }

    public static class RequestInfo {

        public String sip;
        /**
         * Computed when each RequestInfo is created, so it reflects the network at report time
         * rather than when the request started.
         */
        public String net = getNetworkType(LvSupportConfig.getInstance().getContext());
        public String path;
        /**
         * The constructor always overwrites this default.
         */
        public int orireqerrtype = -1;
        public String reqerrtype;
        public int httpcode;
        public long timestamp;
        public long costTime;
        public String tmes;
        public String responseData;
        public String requestUrl;

        public RequestInfo(int httpCode, long requestTime, String responseData, String reqestUrl, int orireqerrtype) {
            this.httpcode = httpCode;
            this.timestamp = requestTime;
            // Measured from the request start to this object's creation; a requestTime 1500 ms
            // before construction gives 1500.
            costTime = System.currentTimeMillis() - requestTime;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formats the epoch milliseconds in the device's default time zone; a failure
                // leaves tmes null.
                tmes = sdf.format(requestTime);
            } catch (Exception e){
                e.printStackTrace();
            }

            this.responseData = responseData;
            this.requestUrl = reqestUrl;
            try {
                // Splits the request URL into host and path; if parsing throws, both stay null and
                // the report still goes out.
                Uri uri = Uri.parse(requestUrl);
                sip = uri.getHost();
                path = uri.getPath();
            } catch (Exception e){
                e.printStackTrace();
            }

            this.orireqerrtype = orireqerrtype;
            // 0 maps to the normal label, 1 to timeout and 2 to disconnected. Every other value,
            // such as -1234, maps to the generic exception label.
            switch (orireqerrtype){
                case 0:
                    reqerrtype = "normal";
                    break;
                case 1:
                    reqerrtype = "超时";
                    break;
                case 2:
                    reqerrtype = "断网";
                    break;
                default:
                    reqerrtype = "异常";
                    break;
            }
        }
    }
}
