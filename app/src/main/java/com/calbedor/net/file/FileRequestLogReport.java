/*
 * Classifies the outcome of an OkHttp file request as an AntiHijackEngine.ErrorType and passes
 * error reports and sampled performance reports to the log-report callback held by AHNetConfigs.
 * Callers fill an APMRecord with handelRequestAPM or handleAPM, which copy host, proxy, protocol,
 * certificate, response-header and timing data from the request's and response's own records. Both
 * report methods then read that record, including the response headers that getErrorType uses to
 * classify the outcome. getErrorType is an ordered cascade in which the first matching rule wins.
 * Each report is a JSON string of device, Wi-Fi, signal and timing data, tagged with an id from
 * generateReqId.
 */
package com.calbedor.net.file;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.toolbox.APMRecord;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.antihijack.AHLogSystemGetter;
import com.calbedor.net.antihijack.AntiHijackConfigs;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.core.AHNetSignalStrength;
import com.calbedor.net.core.SignalStrengthControl;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.tools.NetUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static helpers only; its single field is the log tag, and no instance is created in
 * this class.
 */
public class FileRequestLogReport {
	
	public static final String TAG = "FileRequestLogReport";

	/**
	 * Builds and sends one error report, but only when error reporting is enabled and getErrorType
	 * returns a type other than NULL. The extra-info JSON is filled first; any exception while
	 * filling it is logged, and the partly filled object is still sent. A second block turns the
	 * exception into a sub-message, copies the request headers and calls the configured callback.
	 * Nothing is sent when no callback is set.
	 */
	public static void reportErrorLog(Request request, Response response, String body, APMRecord apmRecord,
			SignalStrengthControl.Item reqSignalstrength, SignalStrengthControl.Item resSignalstrength,
								int connTimeout, int sockTimeout, String platform, Exception e, long reqStartTime) {
		// The error-report switch comes from AntiHijackConfigs, while the timing, ping and
		// callback settings below come from AHNetConfigs.
		AntiHijackConfigs config = AntiHijackConfigs.getInstance();
		if (!config.isReportErrorLogEnable()) {
            return;
        }
        // Status 0 and an empty body stand for "no response". The connection-failure branches
        // in getErrorType rely on exactly these values.
        int status = response == null ? 0 : response.code();
        String responseData = body;

        // Classification reads the response headers stored in apmRecord, not the Response object,
        // so handleAPM has to have filled the record before this call.
        final AntiHijackEngine.ErrorType errorType = getErrorType(status, apmRecord.getResponseHeaders(), responseData, e);

		// NULL covers a 200 response whose body has returncode 0, has no returncode or is not a
		// JSON object, so none of these produce a report.
		if (errorType == AntiHijackEngine.ErrorType.NULL) {
			return;
		}

        // 根据请求结果和错误类型判断是否上报异常日志
        boolean isReport = errorType != AntiHijackEngine.ErrorType.NULL;
        if (!isReport) {
            return;
        }
        LogUtil.i(TAG,"report error log request:" + request.url());


		JSONObject jsonExtraInfo = new JSONObject();
        try {
            // The timestamp is stored as a decimal string of epoch milliseconds, unlike
            // requeststarttime below, which is stored as a number.
            jsonExtraInfo.put("timestamp", String.valueOf(System.currentTimeMillis()));

            if (errorType == AntiHijackEngine.ErrorType.REDIRECT) {
                jsonExtraInfo.put("location", apmRecord.getResponseHeaders().get("Location"));
            }

            // Each error report gets its own id, separate from the one reportPerformanceLog
            // generates for the same request.
            jsonExtraInfo.put("reqid", generateReqId());
            // retrytype and reqtype are fixed at 0 for every report made in this class.
            jsonExtraInfo.put("retrytype", 0);


            jsonExtraInfo.put("reqtype", 0);

            if (apmRecord != null) {
                jsonExtraInfo.put("localdnsip", apmRecord.getDirectHostIP());
            }

            if (apmRecord != null) {
                // Proxy keys are added only when non-empty, so an absent key means no proxy name
                // or port was recorded; the copy helpers store an empty string when the source
                // record is missing.
                if (!TextUtils.isEmpty(apmRecord.getProxyName())) {
                    jsonExtraInfo.put("proxyname", apmRecord.getProxyName());
                }
                if (!TextUtils.isEmpty(apmRecord.getProxyPort())) {
                    jsonExtraInfo.put("proxyport", apmRecord.getProxyPort());
                }
            }

            jsonExtraInfo.put("requestmethod", request.method());
            jsonExtraInfo.put("requeststarttime", reqStartTime);
            jsonExtraInfo.put("module", platform);

            // The request-time and response-time signal samples are independent and optional; each
            // pair is written only when the caller supplied that item.
            if(reqSignalstrength != null) {
                jsonExtraInfo.put("reqsignalstrength", reqSignalstrength.signalstrength);
                jsonExtraInfo.put("reqsignallevel", reqSignalstrength.signallevel);
            }

            if(resSignalstrength != null) {
                jsonExtraInfo.put("ressignalstrength", resSignalstrength.signalstrength);
                jsonExtraInfo.put("ressignallevel", resSignalstrength.signallevel);
            }
            jsonExtraInfo.put("wifiMacAddress", NetUtils.getConnectWifiMacAddress());
            jsonExtraInfo.put("wifiSsid", NetUtils.getConnectWifiSsid());

            // The timing block is written only when timing reporting is enabled. Every value comes
            // from apmRecord and is 0 for any phase the copy helpers could not find a record for.
            if (AHNetConfigs.getInstance().isReportTiming()) {
                JSONObject jsonTiming = new JSONObject();
                jsonTiming.put("fetchStart", apmRecord.getTimeEnQueue());
                jsonTiming.put("dnsStart", apmRecord.getTimeDNSLookupStart());
                jsonTiming.put("dnsEnd", apmRecord.getTimeDNSLookupEnd());
                jsonTiming.put("tcpStart", apmRecord.getTimeTCPConnectStart());
                jsonTiming.put("tcpEnd", apmRecord.getTimeTCPConnectEnd());
                jsonTiming.put("sslStart", apmRecord.getTimeSSLConnectStart());
                jsonTiming.put("sslEnd", apmRecord.getTimeSSLConnectEnd());
                jsonTiming.put("reqStart", apmRecord.getTimeRequestHeaderStart());
                // reqEnd falls back to the header end when no body phase was recorded. Example:
                // bodyStart 0 and headerEnd 120 give reqEnd 120, while bodyStart 130 and bodyEnd
                // 150 give 150.
                jsonTiming.put("reqEnd", apmRecord.getTimeRequestBodyStart() != 0 ? apmRecord.getTimeRequestBodyEnd() : apmRecord.getTimeRequestHeaderEnd());
                jsonTiming.put("reswaitStart", apmRecord.getTimeResponseWaitStart());
                jsonTiming.put("reswaitEnd", apmRecord.getTimeResponseWaitEnd());
                jsonTiming.put("resStart", apmRecord.getTimeResponseBodyStart());
                jsonTiming.put("resEnd", apmRecord.getTimeResponseBodyEnd());
                jsonTiming.put("connTimeout", connTimeout);
                jsonTiming.put("sockTimeout", sockTimeout);
                jsonTiming.put("netreqStart", apmRecord.getTimeRequestStart());
                jsonTiming.put("netreqEnd", apmRecord.getTimeRequestEnd());
                jsonTiming.put("aheadReqSize", apmRecord.getAheadReqSize());
                // queueReqSize is the queue size AHNetConfigs reports at the moment this report is
                // built, not at request time.
                jsonTiming.put("queueReqSize", AHNetConfigs.getInstance().getQueueSize());
                jsonExtraInfo.put("timing", jsonTiming);

            }
            jsonExtraInfo.put("subprotocol", apmRecord.getProtocol());

            jsonExtraInfo.put("isXposedExist", AHNetConfigs.getInstance().isXposedExist());
            JSONArray jsonArray = new JSONArray();
            List<Certificate> peerCertificates = apmRecord.getPeerCertificates();
            // Certificate details are attached only for the five certificate-related types; for
            // any other type, peercertificates is still written, as an empty array.
            if (peerCertificates != null && peerCertificates.size() > 0 && (errorType ==
                    AntiHijackEngine.ErrorType.SSL_CERT_PATH_UNTRUSTED || errorType ==
                    AntiHijackEngine.ErrorType.SSL_HOSTNAME_DISMATCH || errorType ==
                    AntiHijackEngine.ErrorType.SSL_CERT_DATE_INVALID || errorType ==
                    AntiHijackEngine.ErrorType.SSL_CERT_DATE_EXPIRED || errorType ==
                    AntiHijackEngine.ErrorType.SSL_CERT_COMMON_ERROR)) {
                for (Certificate peerCertificate : peerCertificates) {
                    // The cast expects X.509 certificates. A ClassCastException here goes to the
                    // outer catch, which stops filling the keys that follow, such as signalinfo.
                    X509Certificate x509Certificate = (X509Certificate) peerCertificate;
                    JSONObject x509Obj = new JSONObject();
                    x509Obj.put("issuerDN", x509Certificate.getIssuerDN());
                    x509Obj.put("subjectDN", x509Certificate.getSubjectDN());
                    x509Obj.put("subjectAlternativeNames", x509Certificate.getSubjectAlternativeNames());
                    x509Obj.put("notBefore", x509Certificate.getNotBefore());
                    x509Obj.put("notAfter", x509Certificate.getNotAfter());
                    jsonArray.put(x509Obj);
                }
            }
            jsonExtraInfo.put("peercertificates", jsonArray);

			// signalinfo holds the signal strength current at report time and is added only when
			// the ping-for-timeout flag is on.
			if (AHNetConfigs.getInstance().isReportPingForTimeout()) {
				JSONObject jonPingSignal = new JSONObject();
				jonPingSignal.put("signal", AHNetSignalStrength.getInstance().getSignalStrength());
				jsonExtraInfo.put("signalinfo", jonPingSignal);
			}

        } catch (Exception e1) {
			// The exception is logged and not rethrown, so reporting continues with whatever keys
			// were put before the failure.
			LogUtil.e(TAG, null, e1);
        }

        try {
            // Without an exception, or when the trace text comes out empty, the sub-message is
            // just the error type name.
            String subErrorMsg = errorType.name();
            if (e != null) {
                String stackTraceString = "";
                try {
                    // The trace of e is written first, then the trace of each cause in turn,
                    // following getCause until it returns null, all into one string.
                    Writer sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Throwable t = e.getCause();
                    while (t != null) {
                        t.printStackTrace(pw);
                        t = t.getCause();
                    }
                    stackTraceString = sw.toString();
                    pw.close();
                    sw.close();
                } catch (IOException io) {

                }
                if (!TextUtils.isEmpty(stackTraceString)) {
                    // The type name and the trace text are joined by a single fixed separator
                    // character.
                    subErrorMsg = errorType.name() + "\u32a3" + stackTraceString;
                }
            }

            // Using an IdentityHashMap with a new String for every key keeps repeated header names
            // as separate entries. Example: two Accept headers give two entries instead of one
            // overwritten value.
            Map<String, String> reqHeaders = new IdentityHashMap<>();
            Headers headers = request.headers();
            if (headers != null) {
                int size = headers.size();
                for (int i = 0; i < size; i++) {
                    String headerKey = headers.name(i);
                    String headerValue = headers.value(i);
                    reqHeaders.put(new String(headerKey), headerValue);
                }
            }

            // The request URL fills both URL arguments and an empty string fills the sixth. The
            // supertype code and type code come from errorType, and the extra-info JSON is sent as
            // an empty string when no key was added.
            if (AHNetConfigs.getInstance().getLogReportCallback() != null) {
                AHNetConfigs.getInstance().getLogReportCallback().reportErrorLog(request.url().toString(), request.url().toString(), reqHeaders,
                        status, apmRecord.getResponseHeaders(), "", errorType.getSupTypeCode(), errorType.getTypeCode(), subErrorMsg, jsonExtraInfo.length() != 0 ? jsonExtraInfo.toString() : "");
            }
        } catch (Exception e1) {
			LogUtil.e(TAG, null, e1);
        }
    }

    /**
     * Sends a performance record for a sampled share of requests, whether they succeeded or
     * failed. For a success, errortype and suberrortype carry the NULL type's codes. The random
     * sampling draw happens before the enable flag is checked. JSON-building failures are logged,
     * and the partly filled object is still sent.
     */
    public static void reportPerformanceLog(Request request, Response response, String body, APMRecord apmRecord,
			SignalStrengthControl.Item reqSignalstrength, SignalStrengthControl.Item resSignalstrength,
								   int connTimeout, int sockTimeout, String platform, Exception e, long reqStartTime) {
        int status = response == null ? 0 : response.code();

        AntiHijackConfigs config = AntiHijackConfigs.getInstance();

		// getSample lets through about one call in getRandomNum(). Example: with 10, only a draw
		// of 1 out of 1..10 continues.
		if (!getSample()) {
			return;
		}

        if (!config.isReportPerformanceLogEnable()) {
            return;
        }

        final String reqUrl = request.url().toString();

		LogUtil.i(TAG,"file report performance log request:" + reqUrl);

        // The id is logged together with the URL so this report can be traced in local logs.
        String reqId = generateReqId();

		LogUtil.i(TAG,"reqid:" + reqId + " request:" + reqUrl);

        JSONObject jsonInfo = new JSONObject();
        try {

            jsonInfo.put("reqtype", 0);
            jsonInfo.put("retrytype", 0);

            AntiHijackEngine.ErrorType errorType = getErrorType(status, apmRecord.getResponseHeaders(), body, e);

			// errorType is assigned only enum constants in getErrorType, so it is never null; this
			// guard keeps the code lookups below from failing if that changes.
			if (errorType == null) {
				errorType = AntiHijackEngine.ErrorType.NULL;
			}

            jsonInfo.put("errortype", errorType.getSupTypeCode());
            jsonInfo.put("suberrortype", errorType.getTypeCode());

            // domain is the URI host. A URL that java.net.URI cannot parse leaves the key out, and
            // a URI without a host gives null, which JSONObject.put treats as removing the key.
            try {
				jsonInfo.put("domain", new URI(reqUrl).getHost());
            } catch (URISyntaxException ex) {
            }

            if (apmRecord != null) {
                jsonInfo.put("localdnsip", apmRecord.getDirectHostIP());
            }

            if (apmRecord != null) {
                if (!TextUtils.isEmpty(apmRecord.getProxyName())) {
                    jsonInfo.put("proxyname", apmRecord.getProxyName());
                }
                if (!TextUtils.isEmpty(apmRecord.getProxyPort())) {
                    jsonInfo.put("proxyport", apmRecord.getProxyPort());
                }
            }

            jsonInfo.put("requestmethod", request.method());
            jsonInfo.put("requeststarttime", reqStartTime);
            jsonInfo.put("module", platform);
            jsonInfo.put("wifiMacAddress", NetUtils.getConnectWifiMacAddress());
            jsonInfo.put("wifiSsid", NetUtils.getConnectWifiSsid());

            if(reqSignalstrength != null) {
                jsonInfo.put("reqsignalstrength", reqSignalstrength.signalstrength);
                jsonInfo.put("reqsignallevel", reqSignalstrength.signallevel);
            }

            if(resSignalstrength != null) {
                jsonInfo.put("ressignalstrength", resSignalstrength.signalstrength);
                jsonInfo.put("ressignallevel", resSignalstrength.signallevel);
            }

            jsonInfo.put("isXposedExist", AHNetConfigs.getInstance().isXposedExist());

            if (AHNetConfigs.getInstance().isReportTiming()) {
                JSONObject jsonTiming = new JSONObject();
                jsonTiming.put("fetchStart", apmRecord.getTimeEnQueue());
                jsonTiming.put("dnsStart", apmRecord.getTimeDNSLookupStart());
                jsonTiming.put("dnsEnd", apmRecord.getTimeDNSLookupEnd());
                jsonTiming.put("tcpStart", apmRecord.getTimeTCPConnectStart());
                jsonTiming.put("tcpEnd", apmRecord.getTimeTCPConnectEnd());
                jsonTiming.put("sslStart", apmRecord.getTimeSSLConnectStart());
                jsonTiming.put("sslEnd", apmRecord.getTimeSSLConnectEnd());
                jsonTiming.put("reqStart", apmRecord.getTimeRequestHeaderStart());
                jsonTiming.put("reqEnd", apmRecord.getTimeRequestBodyStart() != 0 ? apmRecord.getTimeRequestBodyEnd() : apmRecord.getTimeRequestHeaderEnd());
                jsonTiming.put("reswaitStart", apmRecord.getTimeResponseWaitStart());
                jsonTiming.put("reswaitEnd", apmRecord.getTimeResponseWaitEnd());
                jsonTiming.put("resStart", apmRecord.getTimeResponseBodyStart());
                jsonTiming.put("resEnd", apmRecord.getTimeResponseBodyEnd());
                jsonTiming.put("connTimeout", connTimeout);
                jsonTiming.put("sockTimeout", sockTimeout);
                jsonTiming.put("netreqStart", apmRecord.getTimeRequestStart());
                jsonTiming.put("netreqEnd", apmRecord.getTimeRequestEnd());
                jsonTiming.put("aheadReqSize", apmRecord.getAheadReqSize());
                jsonTiming.put("queueReqSize", AHNetConfigs.getInstance().getQueueSize());
                jsonInfo.put("timing", jsonTiming);

            }
			jsonInfo.put("subprotocol", apmRecord.getProtocol());

			if (AHNetConfigs.getInstance().isReportPingForTimeout()) {
				JSONObject jonPingSignal = new JSONObject();
				jonPingSignal.put("signal", AHNetSignalStrength.getInstance().getSignalStrength());
				jsonInfo.put("signalinfo", jonPingSignal);
			}
        } catch (Exception e1) {
			LogUtil.e(TAG, null, e1);
        }
        // reqTime is taken after the JSON is built, so it marks when the report is sent; the
        // request start travels inside the JSON as requeststarttime.
        long reqTime = System.currentTimeMillis();

        if (AHNetConfigs.getInstance().getLogReportCallback() != null) {
            AHNetConfigs.getInstance().getLogReportCallback().reportPerformanceLog(reqId,
                    reqUrl, reqTime, status, jsonInfo.length() != 0 ? jsonInfo.toString() : "");
        }
    }


	/**
	 * Returns true with probability 1/n, where n is AHLogSystemGetter.getRandomNum(). nextInt(n)
	 * gives 0..n-1, adding one gives 1..n, and only 1 passes, so n of 1 passes every call. n must
	 * be positive, because Random.nextInt throws IllegalArgumentException otherwise.
	 */
	private static boolean getSample() {
		int randomNum = AHLogSystemGetter.getRandomNum();
		LogUtil.i(TAG,"GET random:" + randomNum);
		int randomResult = new Random().nextInt(randomNum) + 1;
		return  (randomResult == 1);
	}

    /**
     * Builds an id of the form deviceId/currentMillis/suffix, where nextInt(900)+100 gives a
     * three-digit suffix from 100 to 999. Example: device id abc, millis 5000 and a draw of 357
     * give abc/5000/457. It returns an empty string when AHNetConfigs has no application context.
     * Calls are synchronized on the class.
     */
    protected static synchronized String generateReqId() {
		Context appContext = AHNetConfigs.getInstance().getContext();
        if (appContext != null) {
                String uniqueId = getDeviceId(appContext);
                return uniqueId + "/" + Long.toString(System.currentTimeMillis()) + "/" + (new Random().nextInt(900) + 100);
        } else {
            return "";
        }
    }

    /**
     * Prefers the device id configured in AHNetConfigs and asks TelephonyManager only when that id
     * is empty. On API 23 and later it returns an empty string unless READ_PHONE_STATE is granted.
     * Any exception from the system call is swallowed, and the empty configured value is returned.
     * The lint suppressions cover this manual permission check and the hardware-id read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getDeviceId(Context context) {
        String deviceId = "";
        deviceId = AHNetConfigs.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                }
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
            }
        }
        return deviceId;
    }

    /**
     * Maps one request outcome to an error type through an ordered cascade. Every rule first
     * checks that no earlier rule matched, so the first match wins and later rules never override
     * it. Exception-type rules come first, then rules for an empty response, then the HTTP status,
     * then an empty body, and last the JSON returncode.
     */
    public static AntiHijackEngine.ErrorType getErrorType(int status, Map<String, String> headers,
                                                           String body, Exception e) {


        AntiHijackEngine.Action action = AntiHijackEngine.Action.NULL;
        AntiHijackEngine.ErrorType errorType = AntiHijackEngine.ErrorType.NULL;

        /**
         * url 格式异常
         */
        if (errorType == AntiHijackEngine.ErrorType.NULL && e != null && e instanceof MalformedURLException) {
            errorType = AntiHijackEngine.ErrorType.URL_INCORRECT;
            action = AntiHijackEngine.Action.GIVENUP;
        }

        /**
         * 连接异常
         */
        if (errorType == AntiHijackEngine.ErrorType.NULL && e != null && e instanceof ConnectException) {
            errorType = AntiHijackEngine.ErrorType.CONNECT_REFUSED;
        }

        // Timeouts are told apart only by substrings of the message, checked in order. Example: a
        // message containing connect timed out gives CONNECT_TIMEOUT, one containing handshake
        // timed out gives SSL_HANDSHAKE_TIMEOUT, and any other message, or a null or empty one,
        // ends as READ_WRITE_TIMEOUT.
        if (errorType == AntiHijackEngine.ErrorType.NULL && e != null && e instanceof SocketTimeoutException) {
            String errorMsg = e.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                /**
                 * 连接超时
                 */
                if (errorType == AntiHijackEngine.ErrorType.NULL) {
                    if (errorMsg.contains("connect timed out") || errorMsg.contains("failed to connect")) {

                        errorType = AntiHijackEngine.ErrorType.CONNECT_TIMEOUT;
                    }

                }


                /**
                 * SSL HandShake 超时
                 */
                if (errorType == AntiHijackEngine.ErrorType.NULL) {
                    if (errorMsg.contains("handshake timed out")) {
                        errorType = AntiHijackEngine.ErrorType.SSL_HANDSHAKE_TIMEOUT;
                    }
                }

                /**
                 * 读写超时
                 */
                if (errorType == AntiHijackEngine.ErrorType.NULL) {
                    // A message that contains timeout and one that does not both end as
                    // READ_WRITE_TIMEOUT, because the fallback below assigns the same type.
                    if (errorMsg.contains("timeout")) {
                        errorType = AntiHijackEngine.ErrorType.READ_WRITE_TIMEOUT;
                    }
                }

                if (errorType == AntiHijackEngine.ErrorType.NULL) {
                    errorType = AntiHijackEngine.ErrorType.READ_WRITE_TIMEOUT;
                }
            } else {
                errorType = AntiHijackEngine.ErrorType.READ_WRITE_TIMEOUT;
            }
        }

        /**
         * SSL 异常
         */
        if (errorType == AntiHijackEngine.ErrorType.NULL && e != null && e instanceof SSLHandshakeException) {

            // A handshake failure counts as a certificate failure only when its direct cause is a
            // CertificateException. Any other handshake failure, including one with no cause,
            // becomes SSL_HANDSHAKE_COMMON_ERROR.
            Throwable cause = e.getCause();
            if (errorType == AntiHijackEngine.ErrorType.NULL && cause != null &&
                    cause instanceof CertificateException) {
                // tmp walks down to the deepest cause below the CertificateException, and that
                // root's type picks the certificate sub-type. The CertificateException's own type
                // is not examined, so one with no cause leaves tmp null and gives
                // SSL_CERT_COMMON_ERROR. Example: a handshake exception caused by a
                // CertificateException caused by a CertPathValidatorException gives
                // SSL_CERT_PATH_UNTRUSTED.
                Throwable tmp = cause.getCause();
                while (tmp != null && tmp.getCause() != null) {
                    tmp = tmp.getCause();
                }

                /**
                 * 证书验证失败
                 */
                if (errorType == AntiHijackEngine.ErrorType.NULL && tmp != null && tmp instanceof CertPathValidatorException) {
                    errorType = AntiHijackEngine.ErrorType.SSL_CERT_PATH_UNTRUSTED;
                }


                /**
                 * 证书未生效
                 */
                if (errorType == AntiHijackEngine.ErrorType.NULL && tmp != null && tmp instanceof CertificateNotYetValidException) {
                    errorType = AntiHijackEngine.ErrorType.SSL_CERT_DATE_INVALID;
                }

                /**
                 * 证书过期
                 */
                if (errorType == AntiHijackEngine.ErrorType.NULL && tmp != null && tmp instanceof CertificateExpiredException) {
                    errorType = AntiHijackEngine.ErrorType.SSL_CERT_DATE_EXPIRED;
                }

                // Any root cause other than the three types checked above falls back to
                // SSL_CERT_COMMON_ERROR.
                if (errorType == AntiHijackEngine.ErrorType.NULL) {
                    errorType = AntiHijackEngine.ErrorType.SSL_CERT_COMMON_ERROR;
                }
            } else {

                errorType = AntiHijackEngine.ErrorType.SSL_HANDSHAKE_COMMON_ERROR;
            }
        }

        // SSLPeerUnverifiedException extends SSLException, not SSLHandshakeException, so it is not
        // caught by the handshake rule. It is matched here, before the generic SSLException rule
        // below.
        if (errorType == AntiHijackEngine.ErrorType.NULL && e != null && e instanceof SSLPeerUnverifiedException) {
            errorType = AntiHijackEngine.ErrorType.SSL_HOSTNAME_DISMATCH;
        }

        /**
         * DNS 错误
         */

        if (errorType == AntiHijackEngine.ErrorType.NULL &&
                status == 0 && (headers == null || headers.size() == 0) && (body == null || body.length() == 0) &&
                e != null && e instanceof UnknownHostException) {
            // The DNS, read-write and other-error rules all require status 0, no headers and a
            // null or empty body. An exception that arrives after a response was received skips
            // them and is judged by status and body instead.
            errorType = AntiHijackEngine.ErrorType.DNS_LOOKUP_FAILED;
        }

        // Any SSLException, SocketException or other IOException not matched earlier becomes
        // READ_WRITE_FAILED when nothing was received.
        if (errorType == AntiHijackEngine.ErrorType.NULL &&
                status == 0 && (headers == null || headers.size() == 0) && (body == null || body.length() == 0) &&
                e != null && (e instanceof SSLException || e instanceof SocketException || e instanceof IOException)) {
            errorType = AntiHijackEngine.ErrorType.READ_WRITE_FAILED;
        }

        if (errorType == AntiHijackEngine.ErrorType.NULL && status == 0 && (headers == null || headers.size() == 0)
                && (body == null || body.length() == 0) && e != null) {
            // Any remaining exception with nothing received, such as an IllegalStateException,
            // becomes OTHER_ERROR.
            errorType = AntiHijackEngine.ErrorType.OTHER_ERROR;
        }

        if (errorType == AntiHijackEngine.ErrorType.NULL && status == 0 && (headers == null || headers.size() == 0)
                && (body == null || body.length() == 0)) {
            // With no exception and nothing received, the outcome is NO_RESPONSE.
            errorType = AntiHijackEngine.ErrorType.NO_RESPONSE;
        }

        // Any status other than 200 that reaches this rule is ERROR_STATUS, including status 0
        // when headers were received. Example: a 302 gives ERROR_STATUS, not a redirect type.
        if (errorType == AntiHijackEngine.ErrorType.NULL && status != 200) {
            errorType = AntiHijackEngine.ErrorType.ERROR_STATUS;
        }


		// A 200 with headers but a null or empty body is NO_RESPONSE_CONTENT. A 200 with neither
		// headers nor body falls through to the returncode check.
		if (errorType == AntiHijackEngine.ErrorType.NULL && headers != null && headers.size() > 0 && (body == null ||
                body.length() == 0)) {
            errorType = AntiHijackEngine.ErrorType.NO_RESPONSE_CONTENT;
        }

        if (errorType == AntiHijackEngine.ErrorType.NULL) {
			// Result 1 becomes BUSINESS_ERROR, while 0 and 2 leave NULL, so a body that cannot be
			// parsed as a JSON object is not reported as an error.
			int result = verifyReturnCode(body);
			if (result == 0) {
                errorType = AntiHijackEngine.ErrorType.NULL;
			} else if (result == 1) {
                errorType = AntiHijackEngine.ErrorType.BUSINESS_ERROR;
			}
            if (errorType != AntiHijackEngine.ErrorType.NULL) {
                action = AntiHijackEngine.Action.NULL;
            }
        }
        return errorType;
    }


    /********
     * returncode判断
     * return：0表示returncode为成功值(0)，1表示returncode为错误值(非0)，2表示返回值解析异常
     */
    private static int verifyReturnCode(String body) {

        try {
            JSONObject obj = new JSONObject(body);
            // optInt returns the default 0 when returncode is missing or cannot be read as an int.
            // Example: {"returncode":5} gives 1, and {"data":1} gives 0.
            int returnCode = obj.optInt("returncode", 0);

            if (returnCode == 0) {
                // 返回值正常
                return 0;
            } else {
                // 服务端返回错误码
                return 1;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. A body that is a JSON array or plain text, such
            // as [1] or ok, ends in result 2.
            LogUtil.w(TAG, null, e);
        }

        return 2;
    }

	/**
	 * Copies every host, proxy, protocol, certificate and timing field from the request's own APM
	 * record into apmRecord, creating a new record when none is passed and overwriting fields
	 * already set. When the request has no record, strings become empty, certificates null and
	 * times 0. Response headers are left untouched. Any exception is printed, and the record is
	 * returned as filled up to that point.
	 */
	public static APMRecord handelRequestAPM(Request request, APMRecord apmRecord) {
		try {
			if(apmRecord == null) {
                apmRecord = new APMRecord();
            }
			apmRecord.setHostName(request.getAPMRecord() != null ? request.getAPMRecord().hostName() : "");
			apmRecord.setHostPort(request.getAPMRecord() != null ? request.getAPMRecord().hostPort() : "");
			apmRecord.setHostIP(request.getAPMRecord() != null ? request.getAPMRecord().hostIP() : "");
			apmRecord.setDirectHostIP(request.getAPMRecord() != null ? request.getAPMRecord().directHostIP() : "");
			apmRecord.setDirectHostPort(request.getAPMRecord() != null ? request.getAPMRecord().directHostPort() : "");
			apmRecord.setProxyName(request.getAPMRecord() != null ? request.getAPMRecord().proxyName() : "");
			apmRecord.setProxyPort(request.getAPMRecord() != null ? request.getAPMRecord().proxyPort() : "");
			apmRecord.setProtocol(request.getAPMRecord() != null ? request.getAPMRecord().protocol() : "");
			apmRecord.setPeerCertificates(request.getAPMRecord() != null ? request.getAPMRecord().peerCertificates() : null);

			// Each phase is copied as a start, end and cost triple; the request and connect phases
			// also carry a failure time.
			apmRecord.setTimeRequestStart(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestStart() : 0);
			apmRecord.setTimeRequestEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestEnd() : 0);
			apmRecord.setTimeRequestFailed(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestFailed() : 0);
			apmRecord.setTimeRequestCost(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestCost() : 0);

			apmRecord.setTimeDNSLookupStart(request.getAPMRecord() != null ? request.getAPMRecord().timeDNSLookupStart() : 0);
			apmRecord.setTimeDNSLookupEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeDNSLookupEnd() : 0);
			apmRecord.setTimeDNSLookupCost(request.getAPMRecord() != null ? request.getAPMRecord().timeDNSLookupCost() : 0);

			apmRecord.setTimeConnectStart(request.getAPMRecord() != null ? request.getAPMRecord().timeConnectStart() : 0);
			apmRecord.setTimeConnectEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeConnectEnd() : 0);
			apmRecord.setTimeConnectFailed(request.getAPMRecord() != null ? request.getAPMRecord().timeConnectFailed() : 0);
			apmRecord.setTimeConnectCost(request.getAPMRecord() != null ? request.getAPMRecord().timeConnectCost() : 0);

			apmRecord.setTimeTCPConnectStart(request.getAPMRecord() != null ? request.getAPMRecord().timeTCPConnectStart() : 0);
			apmRecord.setTimeTCPConnectEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeTCPConnectEnd() : 0);
			apmRecord.setTimeTCPConnectCost(request.getAPMRecord() != null ? request.getAPMRecord().timeTCPConnectCost() : 0);

			apmRecord.setTimeSSLConnectStart(request.getAPMRecord() != null ? request.getAPMRecord().timeSSLConnectStart() : 0);
			apmRecord.setTimeSSLConnectEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeSSLConnectEnd() : 0);
			apmRecord.setTimeSSLConnectCost(request.getAPMRecord() != null ? request.getAPMRecord().timeSSLConnectCost() : 0);

			apmRecord.setTimeRequestHeaderStart(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestHeaderStart() : 0);
			apmRecord.setTimeRequestHeaderEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestHeaderEnd() : 0);
			apmRecord.setTimeRequestHeaderCost(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestHeaderCost() : 0);

			apmRecord.setTimeRequestBodyStart(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestBodyStart() : 0);
			apmRecord.setTimeRequestBodyEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestBodyEnd() : 0);
			apmRecord.setTimeRequestBodyCost(request.getAPMRecord() != null ? request.getAPMRecord().timeRequestBodyCost() : 0);

			apmRecord.setTimeResponseWaitStart(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseWaitStart() : 0);
			apmRecord.setTimeResponseWaitEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseWaitEnd() : 0);
			apmRecord.setTimeResponseWaitCost(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseWaitCost() : 0);

			apmRecord.setTimeResponseHeaderStart(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseHeaderStart() : 0);
			apmRecord.setTimeResponseHeaderEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseHeaderEnd() : 0);
			apmRecord.setTimeResponseHeaderCost(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseHeaderCost() : 0);

			apmRecord.setTimeResponseBodyStart(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseBodyStart() : 0);
			apmRecord.setTimeResponseBodyEnd(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseBodyEnd() : 0);
			apmRecord.setTimeResponseBodyCost(request.getAPMRecord() != null ? request.getAPMRecord().timeResponseBodyCost() : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apmRecord;
	}

	/**
	 * Fills apmRecord after a response arrives. Host, port, IP, proxy and protocol come from the
	 * response's record, while certificates and all timing values are read from the request's
	 * record. With a null response, the given record, or a fresh empty one, is returned without
	 * changes. Any exception is printed, and the partly filled record is returned.
	 */
	public static APMRecord handleAPM(APMRecord apmRecord, Request request, Response response) {
		if(apmRecord == null) {
            apmRecord = new APMRecord();
        }
        if(response == null) {
            return apmRecord;
        }
		try {
			apmRecord.setHostName(response.getAPMRecord() != null ? response.getAPMRecord().hostName() : "");
			apmRecord.setHostPort(response.getAPMRecord() != null ? response.getAPMRecord().hostPort() : "");
			apmRecord.setHostIP(response.getAPMRecord() != null ? response.getAPMRecord().hostIP() : "");
			apmRecord.setDirectHostIP(response.getAPMRecord() != null ? response.getAPMRecord().directHostIP() : "");
			apmRecord.setDirectHostPort(response.getAPMRecord() != null ? response.getAPMRecord().directHostPort() : "");
			apmRecord.setProxyName(response.getAPMRecord() != null ? response.getAPMRecord().proxyName() : "");
			apmRecord.setProxyPort(response.getAPMRecord() != null ? response.getAPMRecord().proxyPort() : "");
			apmRecord.setProtocol(response.getAPMRecord() != null ? response.getAPMRecord().protocol() : "");
			// Certificates are read from the request's record and are null when that record is
			// missing.
			apmRecord.setPeerCertificates(request.getAPMRecord() != null ? request.getAPMRecord().peerCertificates() : null);

			// Same identity-keyed copy as the request headers in reportErrorLog: every header
			// occurrence gets its own entry, so repeated names such as Set-Cookie each count
			// toward the size that getErrorType checks.
			Map<String, String> responseHeaders = new IdentityHashMap<>();
			Headers headers = response.headers();
			if (headers != null) {
				int size = headers.size();
				for (int i = 0; i < size; i++) {
					String headerKey = headers.name(i);
					String headerValue = headers.value(i);
					responseHeaders.put(new String(headerKey), headerValue);
				}
			}
			apmRecord.setResponseHeaders(responseHeaders);

			// Whether each timing value is copied or set to 0 depends on the response having a
			// record, but the copied value itself comes from the request's record.
			apmRecord.setTimeRequestStart(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestStart() : 0);
			apmRecord.setTimeRequestEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestEnd() : 0);
			apmRecord.setTimeRequestFailed(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestFailed() : 0);
			apmRecord.setTimeRequestCost(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestCost() : 0);

			apmRecord.setTimeDNSLookupStart(response.getAPMRecord() != null ? request.getAPMRecord().timeDNSLookupStart() : 0);
			apmRecord.setTimeDNSLookupEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeDNSLookupEnd() : 0);
			apmRecord.setTimeDNSLookupCost(response.getAPMRecord() != null ? request.getAPMRecord().timeDNSLookupCost() : 0);

			apmRecord.setTimeConnectStart(response.getAPMRecord() != null ? request.getAPMRecord().timeConnectStart() : 0);
			apmRecord.setTimeConnectEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeConnectEnd() : 0);
			apmRecord.setTimeConnectFailed(response.getAPMRecord() != null ? request.getAPMRecord().timeConnectFailed() : 0);
			apmRecord.setTimeConnectCost(response.getAPMRecord() != null ? request.getAPMRecord().timeConnectCost() : 0);

			apmRecord.setTimeTCPConnectStart(response.getAPMRecord() != null ? request.getAPMRecord().timeTCPConnectStart() : 0);
			apmRecord.setTimeTCPConnectEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeTCPConnectEnd() : 0);
			apmRecord.setTimeTCPConnectCost(response.getAPMRecord() != null ? request.getAPMRecord().timeTCPConnectCost() : 0);

			apmRecord.setTimeSSLConnectStart(response.getAPMRecord() != null ? request.getAPMRecord().timeSSLConnectStart() : 0);
			apmRecord.setTimeSSLConnectEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeSSLConnectEnd() : 0);
			apmRecord.setTimeSSLConnectCost(response.getAPMRecord() != null ? request.getAPMRecord().timeSSLConnectCost() : 0);

			apmRecord.setTimeRequestHeaderStart(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestHeaderStart() : 0);
			apmRecord.setTimeRequestHeaderEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestHeaderEnd() : 0);
			apmRecord.setTimeRequestHeaderCost(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestHeaderCost() : 0);

			apmRecord.setTimeRequestBodyStart(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestBodyStart() : 0);
			apmRecord.setTimeRequestBodyEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestBodyEnd() : 0);
			apmRecord.setTimeRequestBodyCost(response.getAPMRecord() != null ? request.getAPMRecord().timeRequestBodyCost() : 0);

			apmRecord.setTimeResponseWaitStart(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseWaitStart() : 0);
			apmRecord.setTimeResponseWaitEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseWaitEnd() : 0);
			apmRecord.setTimeResponseWaitCost(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseWaitCost() : 0);

			apmRecord.setTimeResponseHeaderStart(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseHeaderStart() : 0);
			apmRecord.setTimeResponseHeaderEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseHeaderEnd() : 0);
			apmRecord.setTimeResponseHeaderCost(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseHeaderCost() : 0);

			apmRecord.setTimeResponseBodyStart(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseBodyStart() : 0);
			apmRecord.setTimeResponseBodyEnd(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseBodyEnd() : 0);
			apmRecord.setTimeResponseBodyCost(response.getAPMRecord() != null ? request.getAPMRecord().timeResponseBodyCost() : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apmRecord;
	}
}
