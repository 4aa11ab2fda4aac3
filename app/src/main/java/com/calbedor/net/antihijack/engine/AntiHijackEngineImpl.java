/*
 * Implements the anti-hijack request engine. At request start it picks a strategy object (HttpDNS,
 * reverse proxy, request-id or direct variants) that carries its own strategy request, lets a
 * business start interceptor adjust that request's URL and headers, and reports the request to an
 * overall monitor. When a response or failure arrives, handleNetResponse sorts it into an
 * ErrorType, marks the strategy failed and chooses an Action (NULL, RETRY or GIVENUP). For GET
 * retries it also installs a replacement strategy whose previous-strategy link points to the
 * failed one, which handleNetRequestRetry then passes to the retry interceptor. All state travels
 * on the Request: its current strategy, that strategy's error type and error info, and the start
 * times and signal snapshots that the slow, performance and error reporters read.
 */
package com.calbedor.net.antihijack.engine;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.android.volley.AHCustomRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.APMRecord;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.OkHttpStack;
import com.android.volley.toolbox.ResponseUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.OverallRequestMonitor;
import com.calbedor.net.OverallRequestMonitor.ReqInfo;
import com.calbedor.net.OverallRequestMonitor.ResInfo;
import com.calbedor.net.antihijack.AHLogSystemGetter;
import com.calbedor.net.antihijack.AntiHijackConfigs;
import com.calbedor.net.antihijack.exception.HttpDNSCacheOverdueException;
import com.calbedor.net.antihijack.exception.HttpDNSNotEnabledException;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.antihijack.strategy.DirectRetryStrategy;
import com.calbedor.net.antihijack.strategy.DirectStrategy;
import com.calbedor.net.antihijack.strategy.RandomStringStrategy;
import com.calbedor.net.antihijack.strategy.ReqIdStrategy;
import com.calbedor.net.antihijack.strategy.common.AHttpDNSStrategy;
import com.calbedor.net.antihijack.strategy.common.AReqIdStrategy;
import com.calbedor.net.antihijack.strategy.common.AReverseProxyStrategy;
import com.calbedor.net.antihijack.strategy.common.AntiHijackStrategy;
import com.calbedor.net.antihijack.strategy.httpdns.AsyncRetryHttpDNSStrategy;
import com.calbedor.net.antihijack.strategy.httpdns.DirectHttpDNSStrategy;
import com.calbedor.net.antihijack.strategy.httpdns.ReqIdHttpDNSStrategy;
import com.calbedor.net.antihijack.strategy.httpdns.RetryHttpDNSStrategy;
import com.calbedor.net.antihijack.strategy.reverseproxy.AsyncRetryReverseProxyStrategy;
import com.calbedor.net.antihijack.strategy.reverseproxy.DirectReverseProxyStrategy;
import com.calbedor.net.antihijack.strategy.reverseproxy.ReqIdReverseProxyStrategy;
import com.calbedor.net.antihijack.strategy.reverseproxy.RetryReverseProxyStrategy;
import com.calbedor.net.antihijack.timeoutLog.AHNetTimeoutErrorLog;
import com.calbedor.net.core.AHNetSignalStrength;
import com.calbedor.net.core.APMRecordReceiver;
import com.calbedor.net.core.SignalStrengthControl;
import com.calbedor.net.core.SignalStrengthControl.Item;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.MD5Util;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.net.dns.util.ThreadPool;
import com.calbedor.net.proxy.ProxyConfigs;
import com.calbedor.net.tools.L;
import com.calbedor.net.tools.NetUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET and POST follow separate paths. Only GET responses can switch strategy and retry under the
 * anti-hijack checks. POST errors end in GIVENUP or NULL with the strategy unchanged. Other HTTP
 * methods get no strategy at all and only a small status and exception check.
 */
class AntiHijackEngineImpl extends AntiHijackEngine {

	// log tag
	private final static String TAG = "ahanti";

	/**
	 * 12 hours
	 */
	final int VALID_PERIOD = 12 * 3600;

	/**
	 * HTTP stack used only by doAsyncRetryRequest to perform the background retry itself, instead
	 * of handing it back to the caller.
	 */
	private HttpStack mHttpStack;

	AntiHijackEngineImpl() {
		mHttpStack = new OkHttpStack();
	}

	/**
	 * Entry point before a request is sent. The start time is stamped before the strategy is
	 * chosen. The signal strength snapshot is then attached to the strategy request, and the start
	 * interceptor runs last so it works on the strategy that was finally chosen.
	 */
	@Override
	public Action handleNetRequestStart(Request<?> request) {
		LogUtil.i(TAG, "handle request start request:" + request.getUrl());

		// draw sample and get new strategy request,and allow business framework to modify url and headers
		LogUtil.d("okhttpd", "###handleNetRequestStart#1### " + request.getUrl());

		// PUT, DELETE and any other method return Action.NULL here with no strategy set.
		// handleNetResponse later routes them through handleResponseWithOriginalAction instead of
		// the anti-hijack checks.
		if (request.getMethod() != Method.GET && request.getMethod() != Method.POST) {
			LogUtil.i(TAG, "request method not GET or POST request:" + request.getUrl());
			return Action.NULL;
		}

		// if current strategy is not null, error
		AntiHijackStrategy strategy = request.getAntiHijackStrategy();
		// A leftover strategy is only logged. The GET and POST helpers below always overwrite it
		// through setAntiHijackStrategy.
		if (strategy != null) {
			LogUtil.w(TAG, "current strategy not null request:" + request.getUrl());
		}

		// init request start time
		request.setRequestStartTime(System.currentTimeMillis());

		// Strategy choice and the monitor report both happen inside these helpers. Each one leaves
		// the chosen strategy on the request.
		if (request.getMethod() == Method.GET) {
			handleGETRequestStart(request);
		} else {
			handlePOSRequestStart(request);
		}

		// signal strength
		Item item = SignalStrengthControl.get().getCurrentValue();
		// The snapshot is stored on the strategy request, not the original. The slow, performance
		// and error reporters read reqsignalstrength from getStrategyRequest(), and nothing
		// happens when no current value exists.
		if (item != null) {
			AntiHijackStrategy avalidStrategy = request.getAntiHijackStrategy();
			if (avalidStrategy != null && avalidStrategy.getStrategyRequest() != null) {
				avalidStrategy.getStrategyRequest().setReqSignalStrength(item);
				L.i("SignalStrengthControl", "request ss = " + item.signalstrength + " sl = "
						+ item.signallevel + " url =" + request.getUrl());
			}
		}

		// start intercept
		LogUtil.d("okhttpd", "###handleStartIntercept#1### " + request.getUrl());
		// The interceptor runs after strategy selection, so it edits the strategy request chosen
		// above rather than the caller's original request.
		Action interceptAction = handleStartIntercept(request);
		LogUtil.d("okhttpd", "###handleStartIntercept#2### " + request.getUrl());

		LogUtil.d("okhttpd", "###handleNetRequestStart#2### " + request.getUrl());

		// Returns the start interceptor's action, so a business cancel gives up.
		return interceptAction;
	}

	/**
	 * Draws the request-id sample, builds the GET strategy, then sends a ReqInfo to the overall
	 * monitor if one is configured. The record pairs the original URL with the strategy URL and
	 * headers, so the URL the strategy produced and the caller's URL appear in one record.
	 */
	@SuppressWarnings("deprecation")
	private void handleGETRequestStart(Request<?> request) {
		// draw sample and get new strategy request
		boolean isReqIdRequest = getSample();
		LogUtil.i(TAG, "GET sample:" + (isReqIdRequest ? "HIT" : "MISS") + " request:" + request.getUrl());

		// if open always use proxy, only use proxy request
		// else, normal strategy with retry and async retry
		LogUtil.d("okhttpd", "###handleGETRequestStart#1### " + request.getUrl());
		// With ProxyConfigs.isAlwaysUseProxy set, GET tries the reverse proxy first. Otherwise
		// HttpDNS is tried first, with reverse proxy and direct as fallbacks.
		if (ProxyConfigs.isAlwaysUseProxy()) {
			handleOnAlwaysUseProxy(request, isReqIdRequest);
		} else {
			handleOnNormalGETSample(request, isReqIdRequest);
		}

		AntiHijackStrategy strategy = request.getAntiHijackStrategy();
		// Falls back to the original request when no strategy request exists, so the monitor
		// record below always has a request to read.
		Request<?> strategyRequest = strategy != null ? strategy.getStrategyRequest() : null;
		if (strategyRequest == null) {
			strategyRequest = request;
		}

		OverallRequestMonitor monitor = AHNetConfigs.getInstance().getOverallRequestMonitor();
		if (monitor != null) {
			// Any exception while building or delivering the monitor record is swallowed, so
			// monitoring cannot stop the request from starting.
			try {
				ReqInfo reqInfo = new ReqInfo();
				reqInfo.setRequestUUID(strategyRequest.getRequestUUID());
				reqInfo.setRequestTime(strategyRequest.getRequestStartTime());
				reqInfo.setRequestMethod(getRequestMethodName(strategyRequest.getMethod()));
				reqInfo.setOriginalUrl(request.getUrl());
				reqInfo.setRequestUrl(strategyRequest.getUrl());
				reqInfo.setRequestHeaders(strategyRequest.getHeaders());
				// A GET carries no body, so request data stays null. The POST variant fills it
				// from getPOSTParams.
				reqInfo.setRequestData(null);
				reqInfo.setRequestStrategy(strategy != null ? strategy.getType() : null);
				monitor.onReq(reqInfo);
				LogUtil.i("ahnet-debug", "请求信息 " + "请求标记：" + reqInfo.getRequestUUID() + " 请求方法：" + reqInfo.getRequestMethod()
						+ " 原始链接：" + reqInfo.getOriginalUrl() + " 请求策略：" + reqInfo.getRequestStrategy() + " 请求链接："
						+ reqInfo.getRequestUrl() + " 请求头部：" + reqInfo.getRequestHeaders() + " 请求内容："
						+ reqInfo.getRequestData());
			} catch (Exception e) {
			}
		}

		LogUtil.d("okhttpd", "###handleGETRequestStart#2### " + request.getUrl());
	}

	/**
	 * POST mirrors the GET start path with its own sample rate and without the always-use-proxy
	 * branch. Only HttpDNS and the direct or request-id strategies are tried.
	 */
	private void handlePOSRequestStart(Request<?> request) {
		// draw sample and get new strategy request
		boolean isReqIdRequest = postSample();
		LogUtil.i(TAG, "POST sample:" + (isReqIdRequest ? "HIT" : "MISS") + " request:" + request.getUrl());

		// only use normal sample
		handleOnNormalPOSSample(request, isReqIdRequest);

		@SuppressWarnings("deprecation")
		AntiHijackStrategy strategy = request.getAntiHijackStrategy();
		Request<?> strategyRequest = strategy != null ? strategy.getStrategyRequest() : null;

		if (strategyRequest == null) {
			strategyRequest = request;
		}

		OverallRequestMonitor monitor = AHNetConfigs.getInstance().getOverallRequestMonitor();
		if (monitor != null) {
			try {
				ReqInfo reqInfo = new ReqInfo();
				reqInfo.setRequestUUID(strategyRequest.getRequestUUID());
				reqInfo.setRequestTime(strategyRequest.getRequestStartTime());
				reqInfo.setRequestMethod(getRequestMethodName(strategyRequest.getMethod()));
				reqInfo.setOriginalUrl(request.getUrl());
				reqInfo.setRequestUrl(strategyRequest.getUrl());
				reqInfo.setRequestHeaders(strategyRequest.getHeaders());
				// Request data is the URL-encoded form of the strategy request's params, as built
				// by getPOSTParams.
				reqInfo.setRequestData(getPOSTParams(strategyRequest.getParams()));
				reqInfo.setRequestStrategy(strategy != null ? strategy.getType() : null);
				monitor.onReq(reqInfo);
				LogUtil.i("ahnet-debug", "请求信息 " + "请求标记：" + reqInfo.getRequestUUID() + " 请求方法：" + reqInfo.getRequestMethod()
						+ " 原始链接：" + reqInfo.getOriginalUrl() + " 请求策略：" + reqInfo.getRequestStrategy() + " 请求链接："
						+ reqInfo.getRequestUrl() + " 请求头部：" + reqInfo.getRequestHeaders() + " 请求内容："
						+ reqInfo.getRequestData());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Joins params as key=value pairs separated by '&', URL-encoding each key and value with the
	 * one-argument URLEncoder.encode, which uses the platform default charset. Entries with an
	 * empty key or value are skipped. Example: {q: "a b", page: "2", x: ""} gives "q=a+b&page=2"
	 * in the map's iteration order. A null or empty map gives "".
	 */
	private String getPOSTParams(Map<String, String> params) {
		if (params == null || params.size() == 0)
			return "";
		StringBuilder str = new StringBuilder();
		Set<Entry<String, String>> entrys = params.entrySet();
		for (Entry<String, String> entry : entrys) {
			// if key or value is null, not encode
			if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()))
				continue;

			str.append(URLEncoder.encode(entry.getKey()));
			str.append("=");
			str.append(URLEncoder.encode(entry.getValue()));
			str.append("&");
		}
		// Removes the '&' left after the last pair. When every entry was skipped the builder is
		// empty and nothing is removed.
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	/**
	 * Get sample, random factor, see yourself settings
	 */
	private boolean getSample() {
		// nextInt(random) returns 0 to random-1, so adding 1 and comparing with 1 is a hit with
		// probability 1/random. For random = 100, about one GET in a hundred becomes a request-id
		// request. Random.nextInt throws IllegalArgumentException when the configured number is
		// zero or negative.
		int random = AHLogSystemGetter.getRandomNum();
		LogUtil.i(TAG, "GET random:" + random);
		return new Random().nextInt(random) + 1 == 1;
	}

	/**
	 * On always use proxy, only use proxy
	 */
	private void handleOnAlwaysUseProxy(Request<?> request, boolean isReqIdRequest) {
		// Tries the reverse proxy strategy first, in request-id or direct form depending on the
		// sample. If that strategy cannot be built, it falls back to the plain request-id or
		// direct strategy. Whatever was built is stored on the request at the end.
		LogUtil.i(TAG, "always use proxy request:" + request.getUrl());
		AntiHijackStrategy strategy = null;
		try {
			if (isReqIdRequest) {
				strategy = new ReqIdReverseProxyStrategy(request);
			} else {
				strategy = new DirectReverseProxyStrategy(request);
			}
		} catch (MakeStrategyRequestFailException e) {
			LogUtil.w(TAG, null, e);
		}
		if (strategy == null) {
			LogUtil.w(TAG, "proxy not enabled or no valid proxy request:" + request.getUrl());
			try {
				if (isReqIdRequest) {
					strategy = new ReqIdStrategy(request);
				} else {
					strategy = new DirectStrategy(request);
				}
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
		}
		// The log line reads the strategy and its request, so it sits in a try. If no strategy
		// could be built, this only produces a logged exception.
		try {
			LogUtil.i(TAG,
					"current strategy:" + strategy.getType() + " current strategy request:"
							+ strategy.getStrategyRequest().getUrl() + " current strategy request headers:"
							+ strategy.getStrategyRequest().getHeaders() + " request:" + request.getUrl());
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		request.setAntiHijackStrategy(strategy);
	}

	/**
	 * On normal sample
	 */
	private void handleOnNormalGETSample(Request<?> request, boolean isReqIdRequest) {
		// GET fallback in three steps. The HttpDNS strategy comes first. A reverse proxy strategy
		// is tried only when HttpDNS failed because its IP cache is overdue. Otherwise, or if the
		// proxy also fails, the plain request-id or direct strategy is used. Example: with HttpDNS
		// disabled, the code goes straight to DirectStrategy (ReqIdStrategy on a sample hit)
		// without trying the proxy.
		LogUtil.i(TAG, "normal GET sample request:" + request.getUrl());
		// The two flags record which HttpDNS failure happened. Only the overdue-cache case leads
		// to the proxy step below.
		boolean httpDNSNotEnable = false;
		boolean httpDNSCacheOverdue = false;
		AntiHijackStrategy strategy = null;

		try {
			if (isReqIdRequest) {
				strategy = new ReqIdHttpDNSStrategy(request);
			} else {
				strategy = new DirectHttpDNSStrategy(request);
			}
		} catch (HttpDNSNotEnabledException e) {
			httpDNSNotEnable = true;
			LogUtil.w(TAG, null, e);
		} catch (HttpDNSCacheOverdueException e) {
			httpDNSCacheOverdue = true;
			LogUtil.w(TAG, null, e);
		} catch (MakeStrategyRequestFailException e) {
			LogUtil.w(TAG, null, e);
		}

		// if ip cache overdue, use reverse proxy
		if (strategy == null && !httpDNSNotEnable && httpDNSCacheOverdue) {
			LogUtil.w(TAG, "ip cache overdue request:" + request.getUrl());
			try {
				if (isReqIdRequest) {
					strategy = new ReqIdReverseProxyStrategy(request);
				} else {
					strategy = new DirectReverseProxyStrategy(request);
				}
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
		}

		// failed, use direct strategy
		if (strategy == null) {
			LogUtil.w(TAG, "dns not enabled or no cached ip or proxy not enabled or no valid proxy request:"
					+ request.getUrl());
			try {
				if (isReqIdRequest) {
					strategy = new ReqIdStrategy(request);
				} else {
					strategy = new DirectStrategy(request);
				}
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
		}

		try {
			LogUtil.i(TAG,
					"current strategy:" + strategy.getType() + " current strategy request:"
							+ strategy.getStrategyRequest().getUrl() + " current strategy request headers:"
							+ strategy.getStrategyRequest().getHeaders() + " request:" + request.getUrl());
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		request.setAntiHijackStrategy(strategy);
	}

	/**
	 * Get sample, random factor, see yourself settings
	 */
	private boolean postSample() {
		// Same 1-in-random draw as getSample, but with the separate POST sampling number, so GET
		// and POST request-id rates are configured independently.
		int random = AHLogSystemGetter.getPOSRandomNum();
		LogUtil.i(TAG, "POST random:" + random);
		return new Random().nextInt(random) + 1 == 1;
	}

	/**
	 * On normal sample
	 */
	private void handleOnNormalPOSSample(Request<?> request, boolean isReqIdRequest) {
		// POST has two steps only: the HttpDNS strategy, then the request-id or direct strategy.
		// It never uses the reverse proxy on this path.
		LogUtil.i(TAG, "normal POST sample request:" + request.getUrl());
		AntiHijackStrategy strategy = null;

		try {
			if (isReqIdRequest) {
				strategy = new ReqIdHttpDNSStrategy(request);
			} else {
				strategy = new DirectHttpDNSStrategy(request);
			}
		} catch (MakeStrategyRequestFailException e) {
			LogUtil.w(TAG, null, e);
		}

		// failed, use direct strategy
		if (strategy == null) {
			LogUtil.w(TAG, "dns not enabled or no cached ip request:" + request.getUrl());
			try {
				if (isReqIdRequest) {
					strategy = new ReqIdStrategy(request);
				} else {
					strategy = new DirectStrategy(request);
				}
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
		}

		try {
			LogUtil.i(TAG,
					"current strategy:" + strategy.getType() + " current strategy request:"
							+ strategy.getStrategyRequest().getUrl() + " current strategy request headers:"
							+ strategy.getStrategyRequest().getHeaders() + " request:" + request.getUrl());
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		request.setAntiHijackStrategy(strategy);
	}

	/**
	 * start intercept business strategy
	 */
	private Action handleStartIntercept(Request<?> request) {
		// Gives the business StartInterceptor the strategy request's URL and headers, and applies
		// its answer only if the answer passes the checks below. With no interceptor the request
		// goes ahead unchanged with Action.NULL.
		StartInterceptor interceptor = request.getStartInterceptor();
		if (interceptor == null) {
			return Action.NULL;
		}

		AntiHijackStrategy strategy = request.getAntiHijackStrategy();
		Request<?> strategyRequest = strategy != null ? strategy.getStrategyRequest() : null;
		if (strategyRequest == null) {
			strategyRequest = request;
		}

		// URL and headers come from the strategy request when one exists, so the interceptor sees
		// what the chosen strategy produced, not the caller's original URL.
		String reqUrl = strategyRequest.getUrl();
		Map<String, String> reqHeaders = null;
		try {
			reqHeaders = strategyRequest.getHeaders();
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}

		InterceptRequest interceptRequest = new InterceptRequest();
		interceptRequest.setUrl(reqUrl);
		// The interceptor receives a new HashMap, so its edits cannot reach the request's own
		// headers unless the checks pass. Null headers become an empty map.
		interceptRequest.setHeaders(reqHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(
				reqHeaders));
		// Marks this as the synchronous start call. handleRetryIntercept passes its own flag,
		// which is true only when doAsyncRetryRequest calls it.
		interceptRequest.setAsync(false);
		InterceptRequest rsp = interceptor.intercept(interceptRequest);

		// cancle request
		if (rsp != null && rsp.isCancled()) {
			// This GIVENUP is returned by handleNetRequestStart.
			LogUtil.w(TAG, "business cancle request request:" + request.getUrl());
			return Action.GIVENUP;
		}

		String rspUrl = null;
		Map<String, String> rspHeaders = null;
		// A null answer leaves both values null, which fails the URL check below, so nothing is
		// applied.
		if (rsp != null) {
			rspUrl = rsp.getUrl();
			rspHeaders = rsp.getHeaders();
		}

		boolean pass = true;

		// check url, only accept modify path and query, not allow modify scheme, host and port, etc.
		if (!TextUtils.isEmpty(rspUrl)) {
			// Only scheme and host are compared, each with String.equals, so a changed path or
			// query passes. A URL that fails to parse, or a relative one where getScheme or
			// getHost returns null, ends in the catch and rejects the answer. Example: changing
			// only the query passes, while switching https to http fails.
			try {
				URI originalURI = new URI(reqUrl);
				URI modifiedURI = new URI(rspUrl);
				pass = originalURI.getScheme().equals(modifiedURI.getScheme())
						&& originalURI.getHost().equals(modifiedURI.getHost());
				if (!pass) {
					LogUtil.w(TAG, "business modified scheme or host url:" + reqUrl + " modified url:" + rspUrl
							+ " request:" + request.getUrl());
				}
			} catch (Exception e) {
				LogUtil.e(TAG, null, e);
				pass = false;
			}
		} else {
			// An empty URL from the interceptor counts as a rejection, not as "keep the original",
			// so the request keeps its URL and headers.
			pass = false;
			LogUtil.w(TAG, "business modified scheme or host url:" + reqUrl + " modified url:" + rspUrl + " request:"
					+ request.getUrl());
		}

		// check headers, only Host and reqid forbid modify
		if (pass && reqHeaders != null && rspHeaders != null) {
			// When the original headers carry Host or reqid, the answer must repeat exactly the
			// same value. A missing or changed value rejects the whole answer, URL included.
			if (reqHeaders.containsKey("Host")) {
				String rspHost = rspHeaders.get("Host");
				if (TextUtils.isEmpty(rspHost) || !reqHeaders.get("Host").equals(rspHost)) {
					LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:"
							+ rspHeaders + " request:" + request.getUrl());
					pass = false;
				}
			}

			if (reqHeaders.containsKey("reqid")) {
				String rspReqid = rspHeaders.get("reqid");
				if (TextUtils.isEmpty(rspReqid) || !reqHeaders.get("reqid").equals(rspReqid)) {
					LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:"
							+ rspHeaders + " request:" + request.getUrl());
					pass = false;
				}
			}
		}
		// Handles an interceptor that dropped every header while the original had Host or reqid.
		// The map comparisons above are skipped when rspHeaders is null.
		if (pass && reqHeaders != null && (reqHeaders.containsKey("Host") || reqHeaders.containsKey("reqid"))
				&& (rspHeaders == null || rspHeaders.size() == 0)) {
			pass = false;
			LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:" + rspHeaders
					+ " request:" + request.getUrl());
		}
		// The reverse case: the original had no header map, but the answer introduces Host or
		// reqid, and this is rejected.
		if (pass && reqHeaders == null && rspHeaders != null
				&& (rspHeaders.containsKey("Host") || rspHeaders.containsKey("reqid"))) {
			pass = false;
			LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:" + rspHeaders
					+ " request:" + request.getUrl());
		}

		// if pass check, set to request
		if (pass) {
			// URL and headers are applied together or not at all. The interceptor's header map is
			// passed to setHeaders as it is.
			strategyRequest.setUrl(rspUrl);
			strategyRequest.setHeaders(rspHeaders);
		}

		// Any outcome other than cancellation returns Action.NULL, so a rejected change still lets
		// the request go ahead unmodified.
		return Action.NULL;
	}

	/**
	 * Called with the outcome of each attempt: status code, response headers and body, the
	 * exception if any, and the APM timing record. The classifiers treat status 0 with no headers
	 * and no body as "nothing received".
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Action handleNetResponse(Request<?> request, final int statuscode, final Map<String, String> responseHeaders,
			final byte[] responseContent, Exception exception, APMRecord apmRecord) {
		LogUtil.i(TAG, "handle response request:" + request.getUrl());
		// Requests of other methods carry no strategy, so the original URL is logged for them.
		LogUtil.d("okhttpd", "###handleNetResponse### "
				+ (request.getAntiHijackStrategy() != null
						? request.getAntiHijackStrategy().getStrategyRequest().getUrl() : request.getUrl()));
		// Start of this handler's own processing, logged below as the handling cost.
		long start = System.currentTimeMillis();

		LogUtil.i(TAG, "request:" + request.getUrl() + " responseCode:" + statuscode + " responseHeaders:"
				+ responseHeaders + " exception:" + exception + "apmRecord:" + apmRecord);

		Action action = Action.NULL;

		// Methods other than GET and POST skip signal tagging, anti-hijack classification and all
		// log reporting.
		if (request.getMethod() != Method.GET && request.getMethod() != Method.POST) {
			LogUtil.i(TAG, "request method not GET or POST request:" + request.getUrl());
			// only GET POST need anti hijack, other method need only check some status code to retry or not retry
			action = handleResponseWithOriginalAction(request, statuscode, exception);
			return action;
		}

		// signal strength
		Item item = SignalStrengthControl.get().getCurrentValue();
		// The response-side signal snapshot goes on the strategy request next to the request-side
		// one taken at start, so the reports can carry both.
		if (item != null) {
			AntiHijackStrategy avalidStrategy = request.getAntiHijackStrategy();
			if (avalidStrategy != null && avalidStrategy.getStrategyRequest() != null) {
				avalidStrategy.getStrategyRequest().setResSignalStrength(item);
				L.i("SignalStrengthControl", "response ss = " + item.signalstrength + " sl = "
						+ item.signallevel + " url =" + request.getUrl());
			}
		}

		// get method, do AntiHijack strategy
		if (request.getMethod() == Method.GET) {
			action = handleGETResponseWithAntiHijackAction(request, statuscode, responseHeaders, responseContent,
					exception, apmRecord);
		} else {
			action = handlePOSResponseWithAntiHijackAction(request, statuscode, responseHeaders, responseContent,
					exception, apmRecord);
		}
		LogUtil.i(TAG, "handle response cost time:" + (System.currentTimeMillis() - start) + " request:"
				+ request.getUrl());
		// A request cancelled while its response was being handled ends with GIVENUP, whatever the
		// handlers decided. This includes a RETRY for which a new strategy was already installed.
		if (request.isCanceled()) {
			return Action.GIVENUP;
		}
		return action;
	}

	/**
	 * Minimal handling for methods other than GET and POST. A malformed URL gives up. A socket or
	 * Apache connect timeout retries. An IOException together with status 401 or 403 retries.
	 * Everything else returns NULL. Example: a DELETE failing with SocketTimeoutException returns
	 * RETRY, while the same with ConnectException returns NULL.
	 */
	private Action handleResponseWithOriginalAction(Request<?> request, int statuscode, Exception exception) {
		LogUtil.i(TAG, "handle response with original action request:" + request.getUrl());
		if (exception != null && exception instanceof MalformedURLException) {
			LogUtil.i(TAG, "error url           request:" + request.getUrl());
			return Action.GIVENUP;
		}
		if (exception != null
				&& (exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException)) {
			LogUtil.i(TAG, "timeout action retry request:" + request.getUrl());
			return Action.RETRY;
		}
		if (exception != null && exception instanceof IOException && (statuscode == 401 || statuscode == 403)) {
			LogUtil.i(TAG, "auth    action retry request:" + request.getUrl());
			return Action.RETRY;
		}
		LogUtil.i(TAG, "action null request:" + request.getUrl());
		return Action.NULL;
	}

	/**
	 * GET request, middleware strategy
	 */
	private Action handleGETResponseWithAntiHijackAction(Request<?> request, int statuscode,
			Map<String, String> responseHeaders, byte[] responeseBody, Exception exception, APMRecord apmRecord) {
		// GET response pipeline. It classifies the outcome, notifies the APM receiver and the
		// overall monitor, and marks the strategy failed. Then it either reports and returns, or
		// builds the next strategy for a retry and chains it to the failed one. On RETRY, the
		// strategy installed at the end is the one handleRetryIntercept works on.
		LogUtil.i(TAG, "handle response with antijack action request:" + request.getUrl());
		LogUtil.d("okhttpd", "###handleGETResponseWithAntiHijackAction### "
				+ request.getAntiHijackStrategy().getStrategyRequest().getUrl());
		// With anti-hijack enabled both globally and on the request, the retry policy allows up to
		// 10 retries for the strategy changes made below. The policy must be an
		// AHCustomRetryPolicy for this cast.
		boolean enableAntiHijack = AntiHijackConfigs.getInstance().isAntiHijackEnable() && request.isAntiHijackEnable();
		if (enableAntiHijack) {
			((AHCustomRetryPolicy) request.getRetryPolicy()).setMaxNumRetries(10);
		}
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();
		if (currentStrategy == null) {
			LogUtil.w(TAG, "current strategy null request:" + request.getUrl());
			try {
				currentStrategy = new DirectStrategy(request);
				currentStrategy.getStrategyRequest().setRequestUUID(request.getRequestUUID());
			} catch (MakeStrategyRequestFailException e1) {
				LogUtil.w(TAG, null, e1);
			}
		}

		String responseCharset = null;
		String responseContent = null;

		// The body is decoded with the charset from the response headers, and an unsupported
		// charset falls back to the platform default. Without headers or body the content stays
		// null, which the classifiers treat as empty.
		if (responseHeaders != null && responeseBody != null) {
			try {
				responseCharset = HttpHeaderParser.parseCharset(responseHeaders);
				responseContent = new String(responeseBody, responseCharset);
			} catch (UnsupportedEncodingException e) {
				responseContent = new String(responeseBody);
			}
		} else {
			responseContent = null;
		}

		// ///////////////1.检测需要重试还是失败
		Action action = determineGETErrorTypeAndAction(request, statuscode, responseHeaders, responseContent, exception,
				apmRecord);
		// Re-read after classification, because the determine methods record the ErrorType on the
		// request's strategy through markStrategyFailed instead of returning it. A null error type
		// is normalised to ErrorType.NULL.
		currentStrategy = request.getAntiHijackStrategy();
		ErrorType error = currentStrategy.getErrorType();
		error = error == null ? ErrorType.NULL : error;

		// ///////////////2.回调错误监听
		// report performance info and error
		try {
			// The APM record goes to the strategy request's receiver, if one is set, with codes
			// derived from the strategy class. retryType is -1 for DirectStrategy,
			// DirectHttpDNSStrategy and DirectReverseProxyStrategy, 0 for the three ReqId
			// strategies, and 2 for any other strategy. Exceptions in this block are swallowed, so
			// reporting cannot change the action.
			Request<?> request1 = request.getAntiHijackStrategy().getStrategyRequest();
			APMRecordReceiver apmRecordReceiver = request1.getAPMRecordReceiver();
			if (apmRecordReceiver != null) {

				apmRecord.setResponseCode(statuscode);
				apmRecord.setErrorSubType(error.getTypeCode());

				if (currentStrategy instanceof AReqIdStrategy) {
					AReqIdStrategy reqIdStrategy = (AReqIdStrategy) currentStrategy;
					apmRecord.setReqId(reqIdStrategy.getReqId());
				}
				int type1 = 2;
				if (!(currentStrategy instanceof DirectStrategy)
						&& !(currentStrategy instanceof DirectHttpDNSStrategy)
						&& !(currentStrategy instanceof DirectReverseProxyStrategy)) {
					if ((currentStrategy instanceof ReqIdStrategy)
							|| (currentStrategy instanceof ReqIdHttpDNSStrategy)
							|| (currentStrategy instanceof ReqIdReverseProxyStrategy)) {
						type1 = 0;
					}
				} else {
					type1 = -1;
				}
				apmRecord.setRetryType(type1);
				// reqType is 1 when the reported strategy is an AHttpDNSStrategy, 2 for an
				// AReverseProxyStrategy, and 0 otherwise. For example, a RandomStringStrategy
				// whose previous strategy is an AHttpDNSStrategy reports 1.
				int type2 = 2;
				// a direct retry or random string strategy is reported as its previous strategy
				AntiHijackStrategy reportStrategy = currentStrategy;
				if (reportStrategy instanceof DirectRetryStrategy
						|| reportStrategy instanceof RandomStringStrategy) {
					reportStrategy = reportStrategy.getPreviousStrategy();
				}
				if (reportStrategy instanceof AHttpDNSStrategy) {
					type2 = 1;
				} else if (reportStrategy instanceof AReverseProxyStrategy) {
					type2 = 2;
				} else {
					type2 = 0;
				}
				apmRecord.setReqType(type2);
				apmRecordReceiver.onReceiveAPMRecord(request1.getUrl(), request1.getHeaders(), apmRecord);
			}
		} catch (Exception e) {
		}

		OverallRequestMonitor monitor = AHNetConfigs.getInstance().getOverallRequestMonitor();
		// The monitor record is keyed by the strategy request's UUID, the same key the ReqInfo
		// used at start. It falls back to the original request when no strategy request exists.
		if (monitor != null) {
			Request<?> strategyRequest = currentStrategy != null ? currentStrategy.getStrategyRequest() : null;
			if (strategyRequest == null) {
				strategyRequest = request;
			}
			// Built from currentStrategy.
			ResInfo resInfo = new ResInfo();
			resInfo.setRequestUUID(strategyRequest.getRequestUUID());
			if (apmRecord != null) {
				resInfo.setRequestHost(apmRecord.getDirectHostIP());
				resInfo.setRequestProtocol(apmRecord.getProtocol());
				resInfo.setProxyName(apmRecord.getProxyName());
				resInfo.setProxyPort(apmRecord.getProxyPort());
			} else {
				resInfo.setRequestHost(null);
				resInfo.setRequestProtocol(null);
				resInfo.setProxyName(null);
				resInfo.setProxyPort(null);
			}
			resInfo.setResponseTime(System.currentTimeMillis());
			resInfo.setRequestError(error.name());
			resInfo.setResponseCode(String.valueOf(statuscode));
			resInfo.setResponseHeaders(responseHeaders);
			// Response data is the raw body decoded with the platform default charset, independent
			// of the header charset used for responseContent above.
			resInfo.setResponseData(responeseBody != null ? new String(responeseBody) : null);
			// Error detail lists the exception and each nested cause as class:message, one per
			// line, outermost first. Example: an IOException caused by a SocketException yields
			// two lines.
			if (exception != null) {
				Throwable throwable = exception;
				String info = throwable.getClass().getName() + ":" + throwable.getMessage();
				while (true) {
					if (throwable.getCause() != null) {
						throwable = throwable.getCause();
						info = info + "\n" + throwable.getClass().getName() + ":" + throwable.getMessage();
						continue;
					}
					break;
				}
				resInfo.setErrorDetail(info);
			}
			monitor.onRes(resInfo);
			LogUtil.i("ahnet-debug", "响应信息 " + "请求标记：" + resInfo.getRequestUUID() + " 通信主机：" + resInfo.getRequestHost()
					+ " 通信协议：" + resInfo.getRequestProtocol() + " 代理主机：" + resInfo.getProxyName() + " 代理端口："
					+ resInfo.getProxyPort() + " 错误类型：" + resInfo.getRequestError() + " 错误信息：" + resInfo.getErrorDetail()
					+ " 响应状态：" + resInfo.getResponseCode() + " 响应头部：" + resInfo.getResponseHeaders());
		}

		LogUtil.i(TAG, "#determine error and action current action:" + action.name() + " current strategy:"
				+ currentStrategy.getType() + " current error:" + error.name() + " current strategy request:"
				+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());

		// ///////////////3.剔除失败策略
		boolean updateStrategy = false;
		// Hash failures are not marked a second time here: updateStrategy stays false for
		// HASH_DISMATCH and NO_HASH. The determine step has already recorded them on the strategy.
		if (error != ErrorType.HASH_DISMATCH && error != ErrorType.NO_HASH) {
			updateStrategy = true;
		}
		// This extra markStrategyFailed runs only for a real error while NetUtil reports the
		// network as available. With no network at all, the failure is not passed to
		// markStrategyFailed here.
		if (error != ErrorType.NULL && NetUtil.isNetworkAvailable(AHNetConfigs.getInstance().getContext())) {
			if (updateStrategy) {
				LogUtil.i(TAG, "mark current strategy failed current strategy:" + currentStrategy.getType()
						+ " current error:" + error.name() + " current strategy request:"
						+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
				currentStrategy.markStrategyFailed(error);
			}
		}

		// 反向代理不进行重试
		if (currentStrategy instanceof AReverseProxyStrategy && action == Action.RETRY) {
			action = Action.GIVENUP;
		}

		// ///////////////4.操作后的结果与流程的处理
		// 如果获取的action是不重试action，这里的内容是过滤无效error的后续处理（比如回调，log上报等）
		if (action != Action.RETRY) {

			// 上报性能日志，无论是否有错误
			// 上报错误日志，如果有错误
			reportLogs(request, statuscode, responseHeaders, responseContent, apmRecord, action, true);
			// Outcomes other than RETRY end here with final-report logging. The failed strategy
			// stays installed on the request.
			return action;
		}

		// 需要重试
		// 构建新的strategyRequest，先根据error确定是否需要使用随机参数，其次根据请求策略请求和错误的级别来确定是否进行降级操作，如果不能降级，确定为最后一次重试，如果可以降级，确定为中间一次重试，如果降级后请求策略已经为direct，确定为最有效一次重试
		Request<?> tempRequest = currentStrategy.getStrategyRequest();
		// The cases below are tried in order, and each runs only while newStrategy is still null.
		// Example: CONNECT_TIMEOUT on an HttpDNS strategy that has no request id and no HttpDNS
		// predecessor becomes AsyncRetryHttpDNSStrategy. On a strategy that is not HttpDNS, it
		// becomes AsyncRetryReverseProxyStrategy, or GIVENUP if that cannot be built.
		AntiHijackStrategy newStrategy = null;
		// ///////////////4.1如果需要，构建随机参数策略，不能再进行其他策略生成了
		if (error == ErrorType.NO_DATA || error == ErrorType.DATA_OVERDUE) {

			try {
				// NO_DATA and DATA_OVERDUE retry with a random-string form of the failed request.
				// If that retry fails the same way, determineGETAntiHijackErrorTypeAndAction sees
				// a RandomStringStrategy and gives up with the RE_ error types.
				newStrategy = new RandomStringStrategy(tempRequest);
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
		}
		// ///////////////4.2如果所有代理ip失败，继续使用代理进行请求，因为当前已经是代理失败，并且已经降级到ip，所以不允许继续降级
		if (newStrategy == null && (error == ErrorType.NO_HASH || error == ErrorType.HASH_DISMATCH)) {
			try {
				// Hash failures switch to the reverse proxy retry strategy. If none can be built,
				// the action becomes GIVENUP, but the direct fallback below is still installed.
				newStrategy = new RetryReverseProxyStrategy(request);
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
			if (newStrategy == null) {
				LogUtil.w(TAG, "proxy not enabled or no valid proxy request:" + request.getUrl());
				action = Action.GIVENUP;
			}
		}

		// Three flags steer the network-error cases: whether the failed strategy used HttpDNS,
		// whether the one before it did too, and whether it is a request-id strategy whose
		// isReqIdStrategy() is true.
		boolean currentIsDNSStrategy = currentStrategy instanceof AHttpDNSStrategy;
		AntiHijackStrategy previousStrategy = currentStrategy.getPreviousStrategy();
		boolean previousIsDNSStrategy = previousStrategy != null && previousStrategy instanceof AHttpDNSStrategy;
		boolean currentIsReqIdStrategy = currentStrategy instanceof AReqIdStrategy
				&& ((AReqIdStrategy) currentStrategy).isReqIdStrategy();
		// ///////////////4.3如果是网络io错误，继续降级重试（如果可以降级）
		if (newStrategy == null
				&& (error == ErrorType.CONNECT_REFUSED || error == ErrorType.READ_WRITE_TIMEOUT
						|| error == ErrorType.CONNECT_TIMEOUT || error == ErrorType.SSL_HANDSHAKE_TIMEOUT
						|| error == ErrorType.SSL_CERT_PATH_UNTRUSTED || error == ErrorType.SSL_CERT_DATE_INVALID
						|| error == ErrorType.SSL_CERT_DATE_EXPIRED || error == ErrorType.SSL_CERT_COMMON_ERROR
						|| error == ErrorType.SSL_HANDSHAKE_COMMON_ERROR || error == ErrorType.SSL_HOSTNAME_DISMATCH
						|| error == ErrorType.NO_RESPONSE || error == ErrorType.DNS_LOOKUP_FAILED
						|| error == ErrorType.READ_WRITE_FAILED || error == ErrorType.OTHER_ERROR
						|| error == ErrorType.ERROR_STATUS || error == ErrorType.NO_RESPONSE_CONTENT)) {
			// ///////////////4.3.1如果策略不包含ReqId，构建异步重试请求，失败
			if (newStrategy == null && !currentIsReqIdStrategy) {
				// ///////////////4.3.1.1使用异步重试构建异步重试请求
				if (currentIsDNSStrategy) {
					// HttpDNS failure without request id: the asynchronous HttpDNS retry strategy
					// is tried first.
					try {
						newStrategy = new AsyncRetryHttpDNSStrategy(request);
					} catch (MakeStrategyRequestFailException e) {
						LogUtil.w(TAG, null, e);
					}
				}
				// ///////////////4.3.1.2如果当前策略是HTTPDNS，直接请求请求
				if ((newStrategy == null && currentIsDNSStrategy)
						|| (newStrategy != null && currentIsDNSStrategy && previousIsDNSStrategy)) {
					// Switches to DirectStrategy in two cases: HttpDNS could not provide an async
					// retry, or two HttpDNS strategies in a row have now failed. In the second
					// case the async strategy just built is replaced. A failure to build
					// DirectStrategy is only printed.
					try {
						newStrategy = new DirectStrategy(request);
					} catch (MakeStrategyRequestFailException e) {
						e.printStackTrace();
					}
				}
				// ///////////////4.3.1.3使用异步重试请求反向代理
				if (newStrategy == null) {
					try {
						// Strategies that are not HttpDNS, and HttpDNS cases where every choice
						// above failed, fall through to the asynchronous reverse proxy retry.
						newStrategy = new AsyncRetryReverseProxyStrategy(request);
					} catch (MakeStrategyRequestFailException e) {
						LogUtil.w(TAG, null, e);
					}
				}
				if (newStrategy == null) {
					LogUtil.w(TAG, "proxy not enabled or no valid proxy request:" + request.getUrl());
					action = Action.GIVENUP;
				}
			}
			// ///////////////4.3.2如果策略包含ReqId，
			if (newStrategy == null && currentIsReqIdStrategy) {
				// ///////////////4.3.2.2如果当前策略是HTTPDNS，直接请求请求
				if (newStrategy == null && currentIsDNSStrategy) {
					try {
						// The request-id path mirrors the one above, but uses the synchronous
						// RetryHttpDNSStrategy and RetryReverseProxyStrategy in place of the async
						// ones.
						newStrategy = new RetryHttpDNSStrategy(request);
					} catch (MakeStrategyRequestFailException e) {
						LogUtil.w(TAG, null, e);
					}
				}
				if ((newStrategy == null && currentIsDNSStrategy)
						|| (newStrategy != null && currentIsDNSStrategy && previousIsDNSStrategy)) {
					try {
						newStrategy = new DirectStrategy(request);
					} catch (MakeStrategyRequestFailException e) {
						e.printStackTrace();
					}
				}
				// ///////////////4.3.2.3使用ReqId策略重试构建反向代理请求
				if (newStrategy == null) {
					try {
						newStrategy = new RetryReverseProxyStrategy(request);
					} catch (MakeStrategyRequestFailException e) {
						LogUtil.w(TAG, null, e);
					}
				}
				if (newStrategy == null) {
					LogUtil.w(TAG, "proxy not enabled or no valid proxy request:" + request.getUrl());
					action = Action.GIVENUP;
				}
			}
		}
		LogUtil.i(TAG, "new strategy null:" + (newStrategy == null) + " request:" + request.getUrl());
		// newStrategy may still be null at this point, so the log line sits in a try and any
		// exception is only logged.
		try {
			LogUtil.i(TAG, "new strategy:" + newStrategy.getType() + " new strategy request:"
					+ newStrategy.getStrategyRequest().getUrl() + " new strategy request headers:"
					+ newStrategy.getStrategyRequest().getHeaders());
		} catch (Exception e) {
			LogUtil.w(TAG, null, e);
		}
		// ///////////////4.4如果仍然未成功生成策略（比如可能因为参数错误、签名错误或者验证返回码等原因导致且没有降级的原因），则使用直接直连策略
		if (newStrategy == null) {
			try {
				// Last resort: a DirectStrategy built from the failed strategy's request, covering
				// any RETRY or GIVENUP that the cases above left without a strategy.
				newStrategy = new DirectStrategy(tempRequest);
			} catch (MakeStrategyRequestFailException e) {
				LogUtil.w(TAG, null, e);
			}
		}

		// ///////////////5.上报日志，performance不做重试标识，error打可能的不去上报error的标识
		reportLogs(request, statuscode, responseHeaders, responseContent, apmRecord, action,
				action != Action.RETRY ? true : false);

		// ///////////////6.成功，更新请求策略并且同步重试请求
		newStrategy.setPreviousStrategy(currentStrategy);
		// The failed strategy becomes the new one's previous link. This builds the chain the
		// reporters read for lastreqid and for the reqtype of direct-retry and random-string
		// strategies. The reports issued just above still describe the failed strategy, because
		// the swap happens after them.
		request.setAntiHijackStrategy(newStrategy);

		// The action is RETRY, or GIVENUP when a branch above gave up; in both cases the new
		// strategy is already installed.
		return action;
	}

	/**
	 * determine GET error and action
	 */
	private Action determineGETErrorTypeAndAction(Request<?> request, int statuscode,
			Map<String, String> responseHeaders, String responeseContent, Exception exception, APMRecord apmRecord) {
		// Classifies a GET outcome through a chain of checks where only the first match sets the
		// error; every later check is guarded by error == ErrorType.NULL. Order matters because of
		// subclassing: ConnectException, SocketTimeoutException, the SSL types and
		// UnknownHostException are all IOException subclasses, so they must be tested before the
		// general I/O check. Network errors retry, except on a reverse proxy strategy, which gives
		// up.
		Action action = Action.NULL;
		ErrorType error = ErrorType.NULL;

		// unvalid url Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof MalformedURLException) {
			// A malformed URL gives up on every strategy type.
			error = ErrorType.URL_INCORRECT;
			action = Action.GIVENUP;
		}
		// The log lines below read this strategy and its request, so a strategy must be installed
		// on the request before classification.
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();
		// connect refused Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof ConnectException) {
			error = ErrorType.CONNECT_REFUSED;
			LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType() + " current strategy request:"
					+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// connect timeout Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof SocketTimeoutException) {
			// The timeout subtype is read from the message text. A message containing "connect
			// timed out" or "failed to connect" gives CONNECT_TIMEOUT, and "handshake timed out"
			// gives SSL_HANDSHAKE_TIMEOUT. Anything else, including a message containing neither
			// "timeout" nor those phrases, ends as READ_WRITE_TIMEOUT through the last two checks.
			String message = exception.getMessage();
			if (!TextUtils.isEmpty(message)) {
				if (error == ErrorType.NULL && (message.contains("connect timed out") || message.contains("failed to connect"))) {
					error = ErrorType.CONNECT_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
				if (error == ErrorType.NULL && message.contains("handshake timed out")) {
					error = ErrorType.SSL_HANDSHAKE_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
				// read timeout Exception
				if (error == ErrorType.NULL && message.contains("timeout")) {
					error = ErrorType.READ_WRITE_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
				// unkown connect timeout Exception
				if (error == ErrorType.NULL) {
					error = ErrorType.READ_WRITE_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
			} else {
				// A timeout with a null or empty message also counts as READ_WRITE_TIMEOUT.
				error = ErrorType.READ_WRITE_TIMEOUT;
				LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
						+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
						+ " request:" + request.getUrl());
				action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
			}
		}

		// ssl handshake timeout Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof SSLHandshakeException) {
			// Handshake failures are split by their direct cause. A CertificateException cause
			// leads to the certificate subtypes; any other cause, or none, gives
			// SSL_HANDSHAKE_COMMON_ERROR.
			Throwable cause1 = exception.getCause();
			// The certificate subtype comes from the deepest cause in the chain, which is the
			// CertificateException itself when it has no cause.
			if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertificateException) {
				while (cause1.getCause() != null) {
					cause1 = cause1.getCause();
				}
				String error1 = cause1.getMessage();
				// Unlike the POST variant, any CertPathValidatorException counts as an untrusted
				// path here, without checking its message.
				if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertPathValidatorException) {
					error = ErrorType.SSL_CERT_PATH_UNTRUSTED;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
				if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertificateNotYetValidException) {
					error = ErrorType.SSL_CERT_DATE_INVALID;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
				if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertificateExpiredException) {
					error = ErrorType.SSL_CERT_DATE_EXPIRED;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
				// Any other certificate problem, including one whose deepest cause is not a
				// certificate type, ends as SSL_CERT_COMMON_ERROR.
				if (error == ErrorType.NULL) {
					error = ErrorType.SSL_CERT_COMMON_ERROR;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
				}
			} else {
				error = ErrorType.SSL_HANDSHAKE_COMMON_ERROR;
				LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
						+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
						+ " request:" + request.getUrl());
				action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
			}
		}

		// ssl hostname dismatch Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof SSLPeerUnverifiedException) {
			// SSLPeerUnverifiedException is treated as a hostname mismatch.
			error = ErrorType.SSL_HOSTNAME_DISMATCH;
			LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
					+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl() + " request:"
					+ request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// request dns lookup failed Exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0) && exception != null
				&& exception instanceof UnknownHostException) {
			// The remaining exception checks apply only when nothing came back: status 0, no
			// headers and no body. An UnknownHostException with a status code or headers skips
			// them and is judged by the status and content checks further down.
			error = ErrorType.DNS_LOOKUP_FAILED;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// request io Exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0) && exception != null
				&& (exception instanceof SSLException || exception instanceof SocketException
						|| exception instanceof IOException)) {
			// SSLException and SocketException are IOException subclasses, so this check catches
			// any remaining I/O failure with an empty response.
			error = ErrorType.READ_WRITE_FAILED;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// request other Exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0) && exception != null) {
			// Any exception not matched above, with an empty response, becomes OTHER_ERROR.
			error = ErrorType.OTHER_ERROR;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// no respone, exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0)) {
			// No exception, but also nothing received: NO_RESPONSE, retried like a network error.
			error = ErrorType.NO_RESPONSE;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// anti hijack check
		AntiHijackConfigs configs = AntiHijackConfigs.getInstance();
		LogUtil.i(TAG, "request:" + request.getUrl() + " antihijack enable:" + request.isAntiHijackEnable());
		// Content checks run only when the network checks found nothing and anti-hijack is enabled
		// both in AntiHijackConfigs and on the request. The nested method marks its error on the
		// strategy, so the error is read back from there.
		if (error == ErrorType.NULL && configs.isAntiHijackEnable() && request.isAntiHijackEnable()) {
			LogUtil.i(TAG, "do antihijack check request:" + request.getUrl());
			action = determineGETAntiHijackErrorTypeAndAction(request, statuscode, responseHeaders, responeseContent,
					exception);
			currentStrategy = request.getAntiHijackStrategy();
			error = currentStrategy.getErrorType();
			error = error == null ? ErrorType.NULL : error;
		}

		// 400,401,403,404,500 etc status code, maybe retry
		if (error == ErrorType.NULL && statuscode != 200) {
			error = ErrorType.ERROR_STATUS;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " current strategy:" + currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
			// server error, give up
			if (statuscode == 500 || statuscode == 502 || statuscode == 503 || statuscode == 504) {
				action = Action.GIVENUP;
			}
		}

		// null content
		if (error == ErrorType.NULL
				&& (responseHeaders != null && responseHeaders.size() > 0 && (responeseContent == null || responeseContent
						.length() == 0))) {
			// Headers present but the body empty gives NO_RESPONSE_CONTENT, retried unless on a
			// reverse proxy.
			error = ErrorType.NO_RESPONSE_CONTENT;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = currentStrategy instanceof AReverseProxyStrategy ? Action.GIVENUP : Action.RETRY;
		}

		// 业务返回码验证，使用后台验证
		boolean enableReportBusinessError = request.isReportBusinessError();
		// With business error reporting on the request, the JSON returncode decides. A value of 0,
		// or no returncode key, keeps success. Any other value becomes BUSINESS_ERROR with
		// Action.NULL, so it is reported without retry. A body that is not a JSON object makes
		// verifyReturnCode return 2, which no case handles, so the error stays NULL.
		if (error == ErrorType.NULL && enableReportBusinessError) {
			// if returncode > 0 do not retry, else success or retry
			int returncode = verifyReturnCode(responeseContent);
			switch (returncode) {
			case 0:
				error = ErrorType.NULL;
				break;
			case 1:
				error = ErrorType.BUSINESS_ERROR;
			}
			if (error != ErrorType.NULL) {
				LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
						+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl() + " request:"
						+ request.getUrl());
				action = Action.NULL;
			}
		} else if (!enableReportBusinessError) {
			L.i(TAG, "request:" + request.getUrl() + " business_error enable:" + enableReportBusinessError);
		}

		// Any error found is recorded on the strategy. For exceptions, the stack traces go into
		// the strategy's error info, which reportErrorLog later appends to afferrortype.
		if (error != ErrorType.NULL) {

			currentStrategy.markStrategyFailed(error);

			if (exception != null) {
				String errorInfo = "";
				// Closing a StringWriter has no effect. The IOException catch exists because
				// Writer.close declares that exception.
				try {
					Writer exceptionWriter = new StringWriter();
					PrintWriter printWriter2 = new PrintWriter(exceptionWriter);
					exception.printStackTrace(printWriter2);
					Throwable cause = null;
					cause = exception.getCause();
					while (cause != null) {
						cause.printStackTrace(printWriter2);
						cause = cause.getCause();
					}
					errorInfo = exceptionWriter.toString();
					printWriter2.close();
					exceptionWriter.close();
				} catch (IOException e) {
				}
				currentStrategy.setErrorInfo(errorInfo);
			}
		}

		return action;
	}

	/**
	 * determine GET AntiHijack error and action.
	 */
	private Action determineGETAntiHijackErrorTypeAndAction(Request<?> request, int statuscode,
			Map<String, String> responseHeaders, String responeseContent, Exception exception) {
		// Content integrity checks for a GET response with no network error, applied in order:
		// redirect, content hash, lastupdate freshness, then JSON shape. Each later check runs
		// only while the error is still NULL. Any error found is marked on the strategy before the
		// action is returned.
		Action action = Action.NULL;
		ErrorType error = ErrorType.NULL;
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();

		// response redirect
		if (error == ErrorType.NULL && (statuscode == 301 || statuscode == 302 || statuscode == 303 || statuscode == 307)) {
			// Redirects give up on every strategy. reportErrorLog later adds the Location header
			// to the error log.
			error = ErrorType.REDIRECT;
			LogUtil.e(TAG, error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
					+ " current strategy:" + currentStrategy.getType() + " current strategy request:"
					+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}
		// Any other non-200 status leaves here with NULL and without marking the strategy. The
		// caller's status check then classifies it as ERROR_STATUS.
		if (error == ErrorType.NULL && statuscode != 200) {
			action = Action.NULL;
			return action;
		}
		// Hash verification comes first among the content checks. A broken hash retries on any
		// strategy except reverse proxy, which gives up.
		if (error == ErrorType.NULL) {
			// verify content hash
			error = verifyContentHash(request, responseHeaders, responeseContent);
		}
		boolean brokenContent = false;
		if (error == ErrorType.HASH_DISMATCH || error == ErrorType.NO_HASH) {
			brokenContent = true;
		}
		// NO_HASH is logged here. HASH_DISMATCH is logged with both digests inside
		// verifyContentHash.
		if (error == ErrorType.NO_HASH) {
			LogUtil.e(TAG, error.name() + " response headers:" + responseHeaders + " response content:"
					+ responeseContent + " current strategy:" + currentStrategy.getType()
					+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl() + " request:"
					+ request.getUrl());
		}
		if (brokenContent && currentStrategy instanceof AReverseProxyStrategy) {
			action = Action.GIVENUP;
		} else if (brokenContent) {
			action = Action.RETRY;
		}

		// Freshness is checked only when the hash passed, so a response has at most one content
		// error.
		if (error == ErrorType.NULL) {
			// verify last update
			error = verifyLastUpdate(responseHeaders);
		}
		boolean brokenData = false;
		if (error == ErrorType.DATA_OVERDUE || error == ErrorType.NO_DATA) {
			brokenData = true;
		}
		if (brokenData) {
			LogUtil.e(TAG, error.name() + " response headers:" + responseHeaders + " current strategy:"
					+ currentStrategy.getType() + " current strategy request:"
					+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
		}
		// A stale or undated response on the random-string strategy means the retry made in step
		// 4.1 also failed. The action becomes GIVENUP and the error changes to the RE_ form, so
		// the two attempts can be told apart in reports.
		if (brokenData && currentStrategy instanceof RandomStringStrategy) {
			action = Action.GIVENUP;
			if (error == ErrorType.DATA_OVERDUE) {
				error = ErrorType.RE_DATA_OVERDUE;
			} else if (error == ErrorType.NO_DATA) {
				error = ErrorType.RE_NO_DATA;
			}
		} else if (brokenData) {
			action = Action.RETRY;
		}

		// A body that is not a JSON object with a returncode key is PARSE_JSON_ERROR with
		// Action.NULL, so it is reported but not retried.
		if (error == ErrorType.NULL) {
			if (!verifyJsonParse(responeseContent)) {
				error = ErrorType.PARSE_JSON_ERROR;
				LogUtil.e(TAG,
						error.name() + " response content:" + responeseContent + " current strategy:"
								+ currentStrategy.getType() + " current strategy request:"
								+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
				action = Action.NULL;
			}
		}

		if (error != ErrorType.NULL) {
			currentStrategy.markStrategyFailed(error);
		}

		return action;
	}

	/**
	 * verify content md5 hash
	 */
	@SuppressLint("DefaultLocale")
	private ErrorType verifyContentHash(Request<?> request, Map<String, String> responseHeaders, String responeseContent) {
		// Returns NULL when the body matches the content-hash header. isEnableVertifyHash requires
		// the headers and the hash header to be present. isEnableVertifyMD5 turns an empty body or
		// a digest mismatch into HASH_DISMATCH. With hash checking on and MD5 checking off, a
		// wrong hash is only logged and passes.
		ErrorType error = ErrorType.NULL;

		// http headers is invalid
		if ((responseHeaders == null || responseHeaders.size() == 0) && AHNetConfigs.getInstance().isEnableVertifyHash()) {
			error = ErrorType.NO_HASH;
			return error;
		}

		// verify content is invalid or not
		if (TextUtils.isEmpty(responeseContent) && AHNetConfigs.getInstance().isEnableVertifyMD5()) {
			// An empty body fails as a mismatch whenever MD5 checking is on, even if hash checking
			// is off.
			error = ErrorType.HASH_DISMATCH;
			return error;
		}

		// disable verify hash, return
		if (!AHNetConfigs.getInstance().isEnableVertifyHash()) {
			error = ErrorType.NULL;
			return error;
		}

		// verify hash header exist or not
		String responseHashInfo = null;
		// Past the early returns, hash checking is on and the header map is non-empty, so the loop
		// runs on a real map. Keys match case-insensitively. If several spellings of content-hash
		// exist, the last one iterated wins.
		String key = "content-hash";
		for (String mkey : responseHeaders.keySet()) {
			if (key.equals(mkey.toLowerCase())) {
				responseHashInfo = responseHeaders.get(mkey);
			}
		}
		if (TextUtils.isEmpty(responseHashInfo)) {
			error = ErrorType.NO_HASH;
			return error;
		}
		// Both sides are lower-cased, so a header written in upper case still matches the MD5Util
		// digest string.
		String headermd5 = responseHashInfo.toLowerCase();
		String contentmd5 = MD5Util.md5(responeseContent).toLowerCase();
		// verify content
		if (!headermd5.equals(contentmd5)) {
			LogUtil.e(
					TAG,
					ErrorType.HASH_DISMATCH.name() + " response headers hash:" + headermd5
							+ " response content hash:" + contentmd5 + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ request.getAntiHijackStrategy().getType() + " current strategy request:"
							+ request.getAntiHijackStrategy().getStrategyRequest().getUrl() + " request:"
							+ request.getUrl());
			if (AHNetConfigs.getInstance().isEnableVertifyMD5()) {
				error = ErrorType.HASH_DISMATCH;
				return error;
			}
		}

		error = ErrorType.NULL;
		return error;
	}

	@SuppressLint("DefaultLocale")
	private ErrorType verifyLastUpdate(Map<String, String> responseHeaders) {
		// Checks how fresh the lastupdate header is, as a count of seconds compared with the
		// device clock. With the check on, missing headers or an empty value give NO_DATA. A value
		// farther than VALID_PERIOD (43,200 s) from now is confirmed against server time before
		// DATA_OVERDUE. The value must parse as a decimal long, because Long.parseLong throws
		// NumberFormatException otherwise and nothing here catches it.
		ErrorType error = ErrorType.NULL;
		// verify last update
		if (!AHNetConfigs.getInstance().isEnableLastUpdate()) {
			error = ErrorType.NULL;
			return error;
		}
		// http headers is invalid
		if (responseHeaders == null || responseHeaders.size() == 0) {
			error = ErrorType.NO_DATA;
			return error;
		}
		// verify last update header exist or not
		String responseLastupdateInfo = null;
		String key = "lastupdate";
		for (String mkey : responseHeaders.keySet()) {
			if (key.equals(mkey.toLowerCase())) {
				responseLastupdateInfo = responseHeaders.get(mkey);
			}
		}
		if (TextUtils.isEmpty(responseLastupdateInfo)) {
			error = ErrorType.NO_DATA;
			return error;
		}
		GregorianCalendar gc = new GregorianCalendar(); // GregorianCalendar获取当前时间：
		long currentSecond = gc.getTimeInMillis() / 1000;
		// Example: now 1,000,000 s and lastupdate 950,000 s differ by 50,000, which is more than
		// 43,200, so server time is consulted. A difference of 40,000 passes without that check.
		if (Math.abs(currentSecond - Long.parseLong(responseLastupdateInfo)) > VALID_PERIOD) {
			// maybe need verify server time
			if (verifyWithServerTime(responseLastupdateInfo)) {
				error = ErrorType.DATA_OVERDUE;
				return error;
			}
		}
		error = ErrorType.NULL;
		return error;
	}

	private boolean verifyWithServerTime(String lastUpdate) {
		// Re-checks the age with the stored server offset added to the device clock, and treats an
		// offset of 0 as unknown, which confirms overdue outright. Example: now 1,000,000,
		// lastupdate 950,000 and offset -10,000 give 40,000, not more than 43,200, so the data is
		// not overdue. An offset of +10,000 gives 60,000, so it is overdue.
		long serverOffsetTimestamp = AHNetConfigs.getInstance().getTimestamp();
		if (serverOffsetTimestamp == 0) {
			return true;
		}
		GregorianCalendar gc = new GregorianCalendar();
		long currentSecond = gc.getTimeInMillis() / 1000;
		return Math.abs(currentSecond + serverOffsetTimestamp - Long.parseLong(lastUpdate)) > VALID_PERIOD;
	}

	/**
	 * verify json parse is ok or not
	 */
	private boolean verifyJsonParse(String responeseContent) {
		// True only for a JSON object that has a returncode key. A JSON array, plain text or HTML
		// gives false.
		try {
			JSONObject json = new JSONObject(responeseContent);
			return json.has("returncode");
		} catch (JSONException e) {
			LogUtil.w(TAG, null, e);
		}
		return false;
	}

	/**
	 * verify return code in json string
	 * 
	 * @return 0 : return code is ok 1 : return code maybe not ok 2 : json string parse failed
	 */
	private int verifyReturnCode(String responseString) {
		// optInt defaults to 0, so a JSON object without returncode counts as OK. A numeric string
		// such as "5" is converted and counts as not OK. Example: {"returncode":0} gives 0,
		// {"returncode":-1} gives 1, and "<html>" gives 2.
		try {
			JSONObject json = new JSONObject(responseString);
			int returncode = json.optInt("returncode", 0);
			return returncode == 0 ? 0 : 1;
		} catch (JSONException e) {
			LogUtil.w(TAG, null, e);
		}
		return 2;
	}

	/**
	 * 确定是否进行异步重试
	 * 
	 * @param originalRequest
	 *            原始请求
	 * @param action
	 *            确定的动作
	 * @param newStrategy
	 *            是否是新生成的策略
	 */
	private void determine2DoAsyncRetry(Request<?> originalRequest, Action action, boolean newStrategy) {
		// Decides whether a background retry of a failed strategy applies. With newStrategy false
		// it inspects the request's current strategy, and returns at once while the action is
		// still RETRY. With newStrategy true it inspects the previous strategy of the one just
		// installed. It stops when there is no error, for request-id strategies, for redirect,
		// data, business and JSON errors, when the installed strategy is already a direct or async
		// retry, and for ERROR_STATUS that gave up.
		LogUtil.i(TAG, "determine to do async retry determined new strategy:" + newStrategy + " request:"
				+ originalRequest.getUrl());
		if (action == Action.RETRY && !newStrategy) {
			LogUtil.w(TAG, "determine later because of need retry request:" + originalRequest.getUrl());
			return;
		}
		AntiHijackStrategy determinedStrategy = null;
		AntiHijackStrategy currentStrategy = null;
		if (!newStrategy) {
			currentStrategy = originalRequest.getAntiHijackStrategy();
		} else {
			determinedStrategy = originalRequest.getAntiHijackStrategy();
			LogUtil.i(TAG, "new strategy:" + determinedStrategy.getType() + " request:" + originalRequest.getUrl());
			currentStrategy = determinedStrategy.getPreviousStrategy();
		}
		ErrorType error = currentStrategy.getErrorType();
		LogUtil.i(TAG, "current error:" + error.name() + " request:" + originalRequest.getUrl());
		if (error == ErrorType.NULL) {
			return;
		}
		if (currentStrategy instanceof AReqIdStrategy && ((AReqIdStrategy) currentStrategy).isReqIdStrategy()) {
			return;
		}
		if (error == ErrorType.REDIRECT || error == ErrorType.NO_DATA || error == ErrorType.DATA_OVERDUE
				|| error == ErrorType.BUSINESS_ERROR || error == ErrorType.PARSE_JSON_ERROR) {
			return;
		}
		if (newStrategy
				&& (determinedStrategy instanceof DirectRetryStrategy
						|| determinedStrategy instanceof AsyncRetryHttpDNSStrategy || determinedStrategy instanceof AsyncRetryReverseProxyStrategy)) {
			return;
		}
		if (error == ErrorType.ERROR_STATUS && action == Action.GIVENUP) {
			return;
		}

		Request<?> clonedRequest = originalRequest.clone();
		clonedRequest.setAntiHijackStrategy(currentStrategy);
	}

	private void reportLogs(Request<?> request, int statuscode, Map<String, String> responseHeaders,
			String responseContent, APMRecord apmRecord, Action action, boolean finalReport) {
		// Shared reporting step for GET and POST. It sends the slow, performance and error logs
		// for the current strategy, then, for GET outcomes that end as NULL or GIVENUP, the
		// request-time collection. finalReport reaches the reporters as their isRetry argument and
		// is written out as finalreport.
		LogUtil.d("okhttpd", "###reportLogs### "
				+ request.getAntiHijackStrategy().getStrategyRequest().getUrl());
		reportPerformanceAndErrorLogs(request, statuscode, responseHeaders, responseContent, apmRecord, finalReport);
		// reportCollectRequestTimeLog accepts null response headers.
		if (request.getMethod() == Method.GET
				&& (action == Action.NULL || action == Action.GIVENUP)) {
			reportCollectRequestTimeLog(request, responseHeaders);
		}
	}

	/**
	 * report performance and error logs
	 */
	private void reportPerformanceAndErrorLogs(Request<?> request, int statuscode, Map<String, String> responseHeaders,
			String responseContent, APMRecord apmRecord, boolean isRetry) {
		// Calls the three reporters in order with the async-retry flag false. reportSlowLog
		// receives false as its own flag on this path.
		LogUtil.d("okhttpd",
				"###reportPerformanceAndErrorLogs### "
						+ request.getAntiHijackStrategy().getStrategyRequest().getUrl());
		// report slow log
		reportSlowLog(request, statuscode, responseHeaders, responseContent, apmRecord, false);

		// report performance enable or error enable
		reportPerformanceLog(request, statuscode, apmRecord, false, isRetry);

		// report error and verify
		reportErrorLog(request, statuscode, responseHeaders, responseContent, apmRecord, false, isRetry);
	}

	private void reportSlowLog(Request<?> request, int statuscode, Map<String, String> responseHeaders,
			String responseContent, APMRecord apmRecord, boolean isRetry) {
		// Reports only successful attempts (error NULL) that took 5 seconds or more since the
		// strategy request started. Example: a start at 10,000 ms with now at 14,999 ms is
		// skipped, while now at 15,000 ms is reported.
		boolean enable = AHNetConfigs.getInstance().isReportSlowLog();
		if (!enable) {
			return;
		}

		AntiHijackStrategy strategy = request.getAntiHijackStrategy();
		ErrorType error = strategy.getErrorType();
		if (error != ErrorType.NULL) {
			return;
		}

		Request<?> requestStrategyRequest = strategy.getStrategyRequest();
		long startTime = requestStrategyRequest.getRequestStartTime();
		long now = System.currentTimeMillis();
		if (now - startTime < 5 * 1000) {
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("timestamp", String.valueOf(System.currentTimeMillis()));

			if (error == ErrorType.REDIRECT) {
				obj.put("location", responseHeaders.get("Location"));
			}
			if (strategy instanceof AReqIdStrategy) {
				AReqIdStrategy reqIdStrategy = (AReqIdStrategy) strategy;
				String reqId = reqIdStrategy.getReqId();
				if (!TextUtils.isEmpty(reqId)) {
					obj.put("reqid", reqId);
				}
			}
			AntiHijackStrategy previousStrategy = strategy.getPreviousStrategy();
			if (previousStrategy != null && previousStrategy instanceof AReqIdStrategy) {
				AReqIdStrategy reqIdStrategy = (AReqIdStrategy) previousStrategy;
				String reqId = reqIdStrategy.getReqId();
				if (!TextUtils.isEmpty(reqId)) {
					obj.put("lastreqid", reqId);
				}
			}

			// retrytype here is -1 for the three Direct strategies, 0 for the three ReqId
			// strategies and 2 otherwise, and becomes 1 when isRetry is set.
			int type = 2;
			if (strategy instanceof DirectStrategy || strategy instanceof DirectHttpDNSStrategy
					|| strategy instanceof DirectReverseProxyStrategy) {
				type = -1;
			} else if (strategy instanceof ReqIdStrategy || strategy instanceof ReqIdHttpDNSStrategy
					|| strategy instanceof ReqIdReverseProxyStrategy) {
				type = 0;
			}
			if (isRetry) {
				type = 1;
			}
			obj.put("retrytype", type);

			// a direct retry or random string strategy is reported as its previous strategy
			if (strategy instanceof DirectRetryStrategy || strategy instanceof RandomStringStrategy) {
				strategy = strategy.getPreviousStrategy();
			}
			int reqtype = 2;
			if (strategy instanceof AHttpDNSStrategy) {
				reqtype = 1;
			} else if (strategy instanceof AReverseProxyStrategy) {
				reqtype = 2;
			} else {
				reqtype = 0;
			}
			obj.put("reqtype", reqtype);

			if (reqtype == 0) {
				if (apmRecord != null) {
					obj.put("localdnsip", apmRecord.getDirectHostIP());
				}
			}
			if (apmRecord != null) {
				if (!TextUtils.isEmpty(apmRecord.getProxyName())) {
					obj.put("proxyname", apmRecord.getProxyName());
				}
				if (!TextUtils.isEmpty(apmRecord.getProxyPort())) {
					obj.put("proxyport", apmRecord.getProxyPort());
				}
			}

			obj.put("requestmethod", getRequestMethodName(request.getMethod()));
			// After the swap above, start time, params, signal and timeouts come from the reported
			// strategy. For direct-retry and random-string strategies, these belong to the
			// previous strategy's request.
			obj.put("requeststarttime", strategy.getStrategyRequest().getRequestStartTime());
			if (!(request.getMethod() != Method.POST || error != ErrorType.BUSINESS_ERROR)) {
				obj.put("requestdata", getPOSTParams(strategy.getStrategyRequest().getParams()));
			}
			obj.put("module", request.getModule());

			Item reqItem = strategy.getStrategyRequest().getReqSignalStrength();
			Item resItem = strategy.getStrategyRequest().getResSignalStrength();
			if (reqItem != null) {
				obj.put("reqsignalstrength", reqItem.signalstrength);
				obj.put("reqsignallevel", reqItem.signallevel);
			}
			if (resItem != null) {
				obj.put("ressignalstrength", resItem.signalstrength);
				obj.put("ressignallevel", resItem.signallevel);
			}
			obj.put("isXposedExist", AHNetConfigs.getInstance().isXposedExist());
			// timing api
			if (AHNetConfigs.getInstance().isReportTiming()) {
				// Timing values are taken from the APM record. The block sits inside the try, so a
				// failure while building it leaves obj partly filled, and that partial object is
				// still reported below.
				JSONObject timingObj = new JSONObject();
				// normal
				timingObj.put("fetchStart", apmRecord.getTimeEnQueue());
				timingObj.put("fetchEnd", apmRecord.getTimeRequestStart());
				timingObj.put("fetchCos", apmRecord.getTimeEnQueueCos());
				timingObj.put("dnsStart", apmRecord.getTimeDNSLookupStart());
				timingObj.put("dnsEnd", apmRecord.getTimeDNSLookupEnd());
				timingObj.put("tcpStart", apmRecord.getTimeTCPConnectStart());
				timingObj.put("tcpEnd", apmRecord.getTimeTCPConnectEnd());
				timingObj.put("sslStart", apmRecord.getTimeSSLConnectStart());
				timingObj.put("sslEnd", apmRecord.getTimeSSLConnectEnd());
				timingObj.put("reqStart", apmRecord.getTimeRequestHeaderStart());
				// reqEnd is the body end when a body was sent (body start non-zero), and otherwise
				// the header end.
				timingObj.put(
						"reqEnd",
						apmRecord.getTimeRequestBodyStart() != 0L ? apmRecord.getTimeRequestBodyEnd() : apmRecord
								.getTimeRequestHeaderEnd());
				timingObj.put("reswaitStart", apmRecord.getTimeResponseWaitStart());
				timingObj.put("reswaitEnd", apmRecord.getTimeResponseWaitEnd());
				timingObj.put("resStart", apmRecord.getTimeResponseBodyStart());
				timingObj.put("resEnd", apmRecord.getTimeResponseBodyEnd());
				timingObj.put("connTimeout", strategy.getStrategyRequest().getConnectTimeoutMillis());
				timingObj.put("sockTimeout", strategy.getStrategyRequest().getReadTimeoutMillis());
				timingObj.put("netreqStart", apmRecord.getTimeRequestStart());
				timingObj.put("netreqEnd", apmRecord.getTimeRequestEnd());
				timingObj.put("aheadReqSize", apmRecord.getAheadReqSize());
				timingObj.put("queueReqSize", AHNetConfigs.getInstance().getQueueSize());
				// common
				addCommonTiming(timingObj);
				// add timing
				obj.put("timing", timingObj);
			}
		} catch (Exception e2) {
			LogUtil.e(TAG, null, e2);
		}
		try {
			// Sends both the original URL and the strategy request's URL and headers, with the
			// JSON built above, or an empty string when nothing was added.
			AHLogSystemGetter.reportErrorLog(request.getUrl(), requestStrategyRequest.getUrl(),
					requestStrategyRequest.getHeaders(), statuscode, responseHeaders, "", 110000, 110029, "",
					obj.length() != 0 ? obj.toString() : "");
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
	}

	/**
	 * Adds signal strength values from AHNetSignalStrength to a timing object. It is shared by the
	 * slow, performance and error reporters, whose try blocks catch its JSONException.
	 */
	private void addCommonTiming(JSONObject timingObj) throws JSONException {
		timingObj.put("mobileStrengthMax", AHNetSignalStrength.getInstance().getMobileStrengthMin());
		timingObj.put("mobileStrengthMin", AHNetSignalStrength.getInstance().getMobileStrengthMin());
		timingObj.put("wifiStrengthMax", AHNetSignalStrength.getInstance().getWifiStrengthMax());
		timingObj.put("wifiStrengthMin", AHNetSignalStrength.getInstance().getWifiStrengthMin());
	}

	/**
	 * 上报性能日志
	 */
	private void reportPerformanceLog(Request<?> request, int statuscode, APMRecord apmRecord, boolean isAsyncRetry,
			boolean isRetry) {
		LogUtil.d(
				"okhttpd",
				"###reportPerformanceLog### "
						+ request.getAntiHijackStrategy().getStrategyRequest().getUrl());
		// Performance logs go out only when enabled and the strategy is an AReqIdStrategy whose
		// isReqIdStrategy() is true; any other strategy returns without reporting. The reqid read
		// here, before any swap, is the key passed to the report callback.
		boolean enable = AntiHijackConfigs.getInstance().isReportPerformanceLogEnable();
		if (!enable) {
			return;
		}
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();
		if (currentStrategy instanceof AReqIdStrategy) {
			AReqIdStrategy reqIdStrategy = (AReqIdStrategy) currentStrategy;
			if (!reqIdStrategy.isReqIdStrategy()) {
				return;
			}
			LogUtil.i(TAG, "report performance log request:" + request.getUrl());
			String reqid = reqIdStrategy.getReqId();
			LogUtil.i(TAG, "reqid:" + reqid + " request:" + request.getUrl());

			JSONObject obj = new JSONObject();
			try {
				// lastreqid links this report to the request id of the strategy that failed before
				// it.
				AntiHijackStrategy previousStrategy = currentStrategy.getPreviousStrategy();
				if (previousStrategy != null && previousStrategy instanceof AReqIdStrategy) {
					AReqIdStrategy reqIdStrategy2 = (AReqIdStrategy) previousStrategy;
					String reqId2 = reqIdStrategy2.getReqId();
					if (!TextUtils.isEmpty(reqId2)) {
						obj.put("lastreqid", reqId2);
					}
				}
				// a direct retry or random string strategy is reported as its previous strategy
				if (currentStrategy instanceof DirectRetryStrategy
						|| currentStrategy instanceof RandomStringStrategy) {
					currentStrategy = currentStrategy.getPreviousStrategy();
				}
				int reqtype = 2;
				if (currentStrategy instanceof AHttpDNSStrategy) {
					reqtype = 1;
				} else if (currentStrategy instanceof AReverseProxyStrategy) {
					reqtype = 2;
				} else {
					reqtype = 0;
				}
				obj.put("reqtype", reqtype);

				// retrytype here is 1 for async retries, 0 for the three ReqId strategies and 2
				// otherwise. Unlike the slow and error logs, there is no -1 case.
				int type = 2;
				if (isAsyncRetry) {
					type = 1;
				} else if (currentStrategy instanceof ReqIdStrategy || currentStrategy instanceof ReqIdHttpDNSStrategy
						|| currentStrategy instanceof ReqIdReverseProxyStrategy) {
					type = 0;
				}
				obj.put("retrytype", type);

				// Error codes come from the reported strategy. After the swap above, that is the
				// previous strategy for direct-retry and random-string strategies.
				ErrorType currentError = currentStrategy.getErrorType() != null ? currentStrategy.getErrorType()
						: ErrorType.NULL;
				obj.put("errortype", currentError.getSupTypeCode());
				obj.put("suberrortype", currentError.getTypeCode());

				// domain
				String reqUrl = request.getUrl();
				// The domain is the host of the original request URL. A URL that fails to parse
				// simply leaves the domain out.
				try {
					URI reqUri = new URI(reqUrl);
					String domain = reqUri.getHost();
					obj.put("domain", domain);
				} catch (URISyntaxException e) {
				}

				if (reqtype == 0) {
					if (apmRecord != null) {
						obj.put("localdnsip", apmRecord.getDirectHostIP());
					}
				}

				if (apmRecord != null) {
					if (!TextUtils.isEmpty(apmRecord.getProxyName())) {
						obj.put("proxyname", apmRecord.getProxyName());
					}
					if (!TextUtils.isEmpty(apmRecord.getProxyPort())) {
						obj.put("proxyport", apmRecord.getProxyPort());
					}
				}

				obj.put("requestmethod", getRequestMethodName(request.getMethod()));
				obj.put("requeststarttime", currentStrategy.getStrategyRequest().getRequestStartTime());
				obj.put("module", request.getModule());
				obj.put("wifiMacAddress", NetUtils.getConnectWifiMacAddress());
				obj.put("wifiSsid", NetUtils.getConnectWifiSsid());
				obj.put("ipv6_ip", NetUtils.getLocalIpV6String());
				// signal strength
				Item reqItem = currentStrategy.getStrategyRequest().getReqSignalStrength();
				Item resItem = currentStrategy.getStrategyRequest().getResSignalStrength();
				if (reqItem != null) {
					obj.put("reqsignalstrength", reqItem.signalstrength);
					obj.put("reqsignallevel", reqItem.signallevel);
				}
				if (resItem != null) {
					obj.put("ressignalstrength", resItem.signalstrength);
					obj.put("ressignallevel", resItem.signallevel);
				}
				obj.put("isXposedExist", AHNetConfigs.getInstance().isXposedExist());
				// timing api
				if (AHNetConfigs.getInstance().isReportTiming()) {
					JSONObject timingObj = new JSONObject();
					// normal
					timingObj.put("fetchStart", apmRecord.getTimeEnQueue());
					timingObj.put("fetchEnd", apmRecord.getTimeRequestStart());
					timingObj.put("fetchCos", apmRecord.getTimeEnQueueCos());
					timingObj.put("dnsStart", apmRecord.getTimeDNSLookupStart());
					timingObj.put("dnsEnd", apmRecord.getTimeDNSLookupEnd());
					timingObj.put("tcpStart", apmRecord.getTimeTCPConnectStart());
					timingObj.put("tcpEnd", apmRecord.getTimeTCPConnectEnd());
					timingObj.put("sslStart", apmRecord.getTimeSSLConnectStart());
					timingObj.put("sslEnd", apmRecord.getTimeSSLConnectEnd());
					timingObj.put("reqStart", apmRecord.getTimeRequestHeaderStart());
					timingObj.put(
							"reqEnd",
							apmRecord.getTimeRequestBodyStart() != 0L ? apmRecord.getTimeRequestBodyEnd() : apmRecord
									.getTimeRequestHeaderEnd());
					timingObj.put("reswaitStart", apmRecord.getTimeResponseWaitStart());
					timingObj.put("reswaitEnd", apmRecord.getTimeResponseWaitEnd());
					timingObj.put("resStart", apmRecord.getTimeResponseBodyStart());
					timingObj.put("resEnd", apmRecord.getTimeResponseBodyEnd());
					timingObj.put("connTimeout", currentStrategy.getStrategyRequest().getConnectTimeoutMillis());
					timingObj.put("sockTimeout", currentStrategy.getStrategyRequest().getReadTimeoutMillis());
					timingObj.put("netreqStart", apmRecord.getTimeRequestStart());
					timingObj.put("netreqEnd", apmRecord.getTimeRequestEnd());
					timingObj.put("aheadReqSize", apmRecord.getAheadReqSize());
					timingObj.put("queueReqSize", AHNetConfigs.getInstance().getQueueSize());
					timingObj.put("TTFBCost", apmRecord.getTTFBCost());
					// common
					addCommonTiming(timingObj);
					// add timing
					obj.put("timing", timingObj);
				}
				// subprotocol
				obj.put("subprotocol", apmRecord.getProtocol());
				// finalreport
				obj.put("finalreport", isRetry);

				// With ping-for-timeout reporting on, the current signal strength is added as a
				// signalinfo object.
				if (AHNetConfigs.getInstance().isReportPingForTimeout()) {
					JSONObject signalinfo = new JSONObject();
					signalinfo.put("signal", AHNetSignalStrength.getInstance().getSignalStrength());
					obj.put("signalinfo", signalinfo);
				}
				addComDataJson(obj);
			} catch (Exception e2) {
				LogUtil.e(TAG, null, e2);
			}

			// add perf access info
			long requestStartTime = currentStrategy.getStrategyRequest().getRequestStartTime();
			long requestEndTime = System.currentTimeMillis();
			LogUtil.d("okhttpd", "###response apm### "
					+ currentStrategy.getStrategyRequest().getUrl() + " "
					+ currentStrategy.getStrategyRequest().getAPMRecord() + " " + (requestEndTime - requestStartTime));

			// The callback receives the reqid, the reported strategy's URL, the end time and the
			// status. With no registered callback, the built JSON is dropped.
			if (AHNetConfigs.getInstance().getLogReportCallback() != null) {
				AHNetConfigs.getInstance().getLogReportCallback().reportPerformanceLog(
						reqid,
						currentStrategy.getStrategyRequest().getUrl(),
						requestEndTime,
						statuscode,
						(obj.length() != 0 ? obj.toString() : ""));
			}

		}
	}

	/**
	 * 上报错误日志
	 */
	private void reportErrorLog(Request<?> request, int statuscode, Map<String, String> responseHeaders,
			String responseContent, APMRecord apmRecord, boolean isAsyncRetry, boolean isRetry) {
		// Error logs cover any strategy with a recorded error, unlike performance logs. The JSON
		// carries ids, strategy codes, proxy, timing and certificate data. It then goes either to
		// the timeout logger or to the report callback.
		boolean enable = AntiHijackConfigs.getInstance().isReportErrorLogEnable();
		if (!enable) {
			return;
		}
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();

		ErrorType currentError = currentStrategy.getErrorType();
		if (currentError == ErrorType.NULL) {
			return;
		}

		boolean needReport = currentError != ErrorType.NULL;
		if (!needReport) {
			return;
		}
		LogUtil.i(TAG, "report error log request:" + request.getUrl());
		JSONObject obj = new JSONObject();
		try {
			obj.put("timestamp", String.valueOf(System.currentTimeMillis()));
			obj.put("finalreport", isRetry);

			// Location is looked up with exact case in the header map, so a header stored under
			// another spelling gives no location.
			if (currentError == ErrorType.REDIRECT) {
				obj.put("location", responseHeaders.get("Location"));
			}
			if (currentStrategy instanceof AReqIdStrategy) {
				AReqIdStrategy reqIdStrategy = (AReqIdStrategy) currentStrategy;
				String reqId = reqIdStrategy.getReqId();
				if (!TextUtils.isEmpty(reqId)) {
					obj.put("reqid", reqId);
				}
			}
			AntiHijackStrategy previousStrategy = currentStrategy.getPreviousStrategy();
			if (previousStrategy != null && previousStrategy instanceof AReqIdStrategy) {
				AReqIdStrategy reqIdStrategy = (AReqIdStrategy) previousStrategy;
				String reqId = reqIdStrategy.getReqId();
				if (!TextUtils.isEmpty(reqId)) {
					obj.put("lastreqid", reqId);
				}
			}

			int type = 2;
			if (currentStrategy instanceof DirectStrategy || currentStrategy instanceof DirectHttpDNSStrategy
					|| currentStrategy instanceof DirectReverseProxyStrategy) {
				type = -1;
			} else if (currentStrategy instanceof ReqIdStrategy || currentStrategy instanceof ReqIdHttpDNSStrategy
					|| currentStrategy instanceof ReqIdReverseProxyStrategy) {
				type = 0;
			}
			if (isAsyncRetry) {
				type = 1;
			}
			obj.put("retrytype", type);

			// a direct retry or random string strategy is reported as its previous strategy
			if (currentStrategy instanceof DirectRetryStrategy || currentStrategy instanceof RandomStringStrategy) {
				// Uses the previous strategy read above, so every later field describes that
				// strategy.
				currentStrategy = previousStrategy;
			}
			int reqtype = 2;
			if (currentStrategy instanceof AHttpDNSStrategy) {
				reqtype = 1;
			} else if (currentStrategy instanceof AReverseProxyStrategy) {
				reqtype = 2;
			} else {
				reqtype = 0;
			}
			obj.put("reqtype", reqtype);

			if (reqtype == 0) {
				if (apmRecord != null) {
					obj.put("localdnsip", apmRecord.getDirectHostIP());
				}
			}
			if (apmRecord != null) {
				if (!TextUtils.isEmpty(apmRecord.getProxyName())) {
					obj.put("proxyname", apmRecord.getProxyName());
				}
				if (!TextUtils.isEmpty(apmRecord.getProxyPort())) {
					obj.put("proxyport", apmRecord.getProxyPort());
				}
			}

			obj.put("requestmethod", getRequestMethodName(request.getMethod()));
			obj.put("requeststarttime", currentStrategy.getStrategyRequest().getRequestStartTime());
			// Request params are included for POST business errors, or whenever the request opts
			// in with isReportRequestParams.
			if ((request.getMethod() == Method.POST && currentError == ErrorType.BUSINESS_ERROR)
					|| request.isReportRequestParams()) {
				obj.put("requestdata", getPOSTParams(currentStrategy.getStrategyRequest().getParams()));
			}
			obj.put("module", request.getModule());

			// signal strength
			Item reqItem = currentStrategy.getStrategyRequest().getReqSignalStrength();
			Item resItem = currentStrategy.getStrategyRequest().getResSignalStrength();
			if (reqItem != null) {
				obj.put("reqsignalstrength", reqItem.signalstrength);
				obj.put("reqsignallevel", reqItem.signallevel);
			}
			if (resItem != null) {
				obj.put("ressignalstrength", resItem.signalstrength);
				obj.put("ressignallevel", resItem.signallevel);
			}
			obj.put("wifiMacAddress", NetUtils.getConnectWifiMacAddress());
			obj.put("wifiSsid", NetUtils.getConnectWifiSsid());
			obj.put("ipv6_ip", NetUtils.getLocalIpV6String());

			// timing api
			if (AHNetConfigs.getInstance().isReportTiming()) {
				JSONObject timingObj = new JSONObject();
				// normal
				timingObj.put("fetchStart", apmRecord.getTimeEnQueue());
				timingObj.put("fetchEnd", apmRecord.getTimeRequestStart());
				timingObj.put("fetchCos", apmRecord.getTimeEnQueueCos());
				timingObj.put("dnsStart", apmRecord.getTimeDNSLookupStart());
				timingObj.put("dnsEnd", apmRecord.getTimeDNSLookupEnd());
				timingObj.put("tcpStart", apmRecord.getTimeTCPConnectStart());
				timingObj.put("tcpEnd", apmRecord.getTimeTCPConnectEnd());
				timingObj.put("sslStart", apmRecord.getTimeSSLConnectStart());
				timingObj.put("sslEnd", apmRecord.getTimeSSLConnectEnd());
				timingObj.put("reqStart", apmRecord.getTimeRequestHeaderStart());
				timingObj.put(
						"reqEnd",
						apmRecord.getTimeRequestBodyStart() != 0L ? apmRecord.getTimeRequestBodyEnd() : apmRecord
								.getTimeRequestHeaderEnd());
				timingObj.put("reswaitStart", apmRecord.getTimeResponseWaitStart());
				timingObj.put("reswaitEnd", apmRecord.getTimeResponseWaitEnd());
				timingObj.put("resStart", apmRecord.getTimeResponseBodyStart());
				timingObj.put("resEnd", apmRecord.getTimeResponseBodyEnd());
				timingObj.put("connTimeout", currentStrategy.getStrategyRequest().getConnectTimeoutMillis());
				timingObj.put("sockTimeout", currentStrategy.getStrategyRequest().getReadTimeoutMillis());
				timingObj.put("netreqStart", apmRecord.getTimeRequestStart());
				timingObj.put("netreqEnd", apmRecord.getTimeRequestEnd());
				timingObj.put("aheadReqSize", apmRecord.getAheadReqSize());
				timingObj.put("queueReqSize", AHNetConfigs.getInstance().getQueueSize());
				// common
				addCommonTiming(timingObj);
				// add timing
				obj.put("timing", timingObj);
			}

			// subprotocol
			obj.put("subprotocol", apmRecord.getProtocol());
			obj.put("isXposedExist", AHNetConfigs.getInstance().isXposedExist());

			// certificate
			JSONArray certArray = new JSONArray();
			// Peer certificates are listed only for certificate and hostname errors, each cast to
			// X509Certificate. The key is always written, as an empty array in other cases.
			List<Certificate> certs = apmRecord.getPeerCertificates();
			if (certs != null
					&& certs.size() > 0
					&& (currentError == ErrorType.SSL_CERT_PATH_UNTRUSTED || currentError == ErrorType.SSL_HOSTNAME_DISMATCH
							|| currentError == ErrorType.SSL_CERT_DATE_INVALID
							|| currentError == ErrorType.SSL_CERT_DATE_EXPIRED || currentError == ErrorType.SSL_CERT_COMMON_ERROR)) {
				for (Certificate cert : certs) {
					X509Certificate item = (X509Certificate) cert;
					JSONObject certItem = new JSONObject();
					certItem.put("issuerDN", item.getIssuerDN());
					certItem.put("subjectDN", item.getSubjectDN());
					certItem.put("subjectAlternativeNames", item.getSubjectAlternativeNames());
					certItem.put("notBefore", item.getNotBefore());
					certItem.put("notAfter", item.getNotAfter());
					certArray.put(certItem);
				}
			}
			obj.put("peercertificates", certArray);

			addComDataJson(obj);
			// With ping-for-timeout reporting on, connect and read-write timeouts go to
			// AHNetTimeoutErrorLog together with the JSON built so far. They return without
			// calling the error callback; other errors continue below.
			if (AHNetConfigs.getInstance().isReportPingForTimeout()) {
				JSONObject signalinfo = new JSONObject();
				signalinfo.put("signal", AHNetSignalStrength.getInstance().getSignalStrength());
				obj.put("signalinfo", signalinfo);

				if (currentError == ErrorType.CONNECT_TIMEOUT || currentError == ErrorType.READ_WRITE_TIMEOUT) {

					AHNetTimeoutErrorLog.getInstance().report(request, statuscode, responseHeaders, currentStrategy, obj);

					return;
				}
			}
		} catch (Exception e2) {
			LogUtil.e(TAG, null, e2);
		}
		Request<?> strategyRequest = currentStrategy.getStrategyRequest();
		String invalidContent = null;
		// The response body is attached only for GET hash mismatches and JSON parse errors, and
		// for business errors of any method.
		if (request.getMethod() == Method.GET
				&& (currentError == ErrorType.HASH_DISMATCH || currentError == ErrorType.PARSE_JSON_ERROR)) {
			invalidContent = responseContent;
		}
		if (currentError == ErrorType.BUSINESS_ERROR) {
			invalidContent = responseContent;
		}
		try {
			// afferrortype is the error name, followed by a fixed separator character and the
			// stored stack traces when error info exists.
			String afferrortype = currentError.name();
			String currentErrorInfo = currentStrategy.getErrorInfo();
			if (!TextUtils.isEmpty(currentErrorInfo)) {
				afferrortype += "\u32a3" + currentErrorInfo;
			}
			if (AHNetConfigs.getInstance().getLogReportCallback() != null) {
				AHNetConfigs.getInstance().getLogReportCallback()
						.reportErrorLog(request.getUrl(), strategyRequest.getUrl(), strategyRequest.getHeaders(),
								statuscode, responseHeaders, invalidContent, currentError.getSupTypeCode(),
								currentError.getTypeCode(), afferrortype, (obj.length() != 0 ? obj.toString() : ""));
			}
		} catch (Exception e2) {
			LogUtil.e(TAG, null, e2);
		}
	}

	/**
	 * Adds a data object holding the cached local DNS servers as one comma-joined string. Example:
	 * servers ["dns1", "dns2"] give "dns1,dns2". The data key is written even when empty, and this
	 * method's own exceptions are printed rather than thrown.
	 */
	private void addComDataJson(JSONObject obj) throws JSONException {
		try {
			JSONObject data = new JSONObject();
			if (mDnsServersDetector != null) {
				String[] localServers = mDnsServersDetector.getServersWithCache();
				if (localServers != null && localServers.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (String s : localServers) {
						sb.append(s);
						sb.append(",");
					}
					String ips = sb.toString();
					data.put("dnsServers", ips.length() > 0 ? ips.substring(0, ips.length() - 1) : ips);
				}
			}
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reportCollectRequestTimeLog(Request<?> request, Map<String, String> responseHeaders) {
		// Null response headers are collected as an empty header array.
		if (responseHeaders == null) {
			responseHeaders = new HashMap<String, String>();
		}
		// Copies the header map into a BasicHeader array, one entry per header in map iteration
		// order. It then reports the time elapsed since the original request's start, with both
		// the strategy URL and the original URL.
		Header[] headers = new BasicHeader[responseHeaders.size()];
		int position = 0;
		Set<Entry<String, String>> set = responseHeaders.entrySet();
		for (Map.Entry<String, String> entry : set) {
			headers[position] = new BasicHeader(entry.getKey(), entry.getValue());
			position++;
		}
		AHLogSystemGetter.collectRequestInMills(
				request.getAntiHijackStrategy().getStrategyRequest().getUrl(), request.getUrl(), headers,
				System.currentTimeMillis() - request.getRequestStartTime());
	}

	private Action handlePOSResponseWithAntiHijackAction(Request<?> request, int statuscode,
			Map<String, String> responseHeaders, byte[] responseContent, Exception exception, APMRecord apmRecord) {
		// POST response pipeline: classify the outcome, notify the APM receiver and the monitor,
		// then report with finalReport true. It never builds a new strategy, so the action from
		// determinePOSErrorTypeAndAction is returned unchanged.
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();
		if (currentStrategy == null) {
			LogUtil.w(TAG, "current strategy null request:" + request.getUrl());
			try {
				currentStrategy = new DirectStrategy(request);
				currentStrategy.getStrategyRequest().setRequestUUID(request.getRequestUUID());
			} catch (MakeStrategyRequestFailException e1) {
				LogUtil.w(TAG, null, e1);
			}
		}

		String responseCharset = null;
		String responeseContent = null;
		if (responseHeaders != null && responseContent != null) {
			try {
				responseCharset = HttpHeaderParser.parseCharset(responseHeaders);
				responeseContent = new String(responseContent, responseCharset);
			} catch (UnsupportedEncodingException e) {
				responeseContent = new String(responseContent);
			}
		} else {
			responeseContent = null;
		}

		// ///////////////1.检测需要重试还是失败
		Action action = determinePOSErrorTypeAndAction(request, statuscode, responseHeaders, responeseContent, exception,
				apmRecord);
		// Re-read so the error marked during classification is the one passed to the APM record,
		// the monitor and the logs.
		currentStrategy = request.getAntiHijackStrategy();
		ErrorType error = currentStrategy.getErrorType();
		error = error == null ? ErrorType.NULL : error;

		// ///////////////2.回调错误监听
		try {
			Request<?> request1 = request.getAntiHijackStrategy().getStrategyRequest();
			APMRecordReceiver apmRecordReceiver = request1.getAPMRecordReceiver();
			if (apmRecordReceiver != null) {

				apmRecord.setResponseCode(statuscode);
				apmRecord.setErrorSubType(error.getTypeCode());

				if (currentStrategy instanceof AReqIdStrategy) {
					AReqIdStrategy reqIdStrategy = (AReqIdStrategy) currentStrategy;
					apmRecord.setReqId(reqIdStrategy.getReqId());
				}
				int type1 = 2;
				if (!(currentStrategy instanceof DirectStrategy)
						&& !(currentStrategy instanceof DirectHttpDNSStrategy)
						&& !(currentStrategy instanceof DirectReverseProxyStrategy)) {
					if ((currentStrategy instanceof ReqIdStrategy)
							|| (currentStrategy instanceof ReqIdHttpDNSStrategy)
							|| (currentStrategy instanceof ReqIdReverseProxyStrategy)) {
						type1 = 0;
					}
				} else {
					type1 = -1;
				}
				apmRecord.setRetryType(type1);
				int type2 = 2;
				// a direct retry or random string strategy is reported as its previous strategy from here on
				if (currentStrategy instanceof DirectRetryStrategy
						|| currentStrategy instanceof RandomStringStrategy) {
					currentStrategy = currentStrategy.getPreviousStrategy();
				}
				if (currentStrategy instanceof AHttpDNSStrategy) {
					type2 = 1;
				} else if (currentStrategy instanceof AReverseProxyStrategy) {
					type2 = 2;
				} else {
					type2 = 0;
				}
				apmRecord.setReqType(type2);
				apmRecordReceiver.onReceiveAPMRecord(request1.getUrl(), request1.getHeaders(), apmRecord);
			}
		} catch (Exception e) {
		}

		OverallRequestMonitor monitor = AHNetConfigs.getInstance().getOverallRequestMonitor();
		if (monitor != null) {
			Request<?> strategyRequest = currentStrategy != null ? currentStrategy.getStrategyRequest() : null;
			if (strategyRequest == null) {
				strategyRequest = request;
			}
			ResInfo resInfo = new ResInfo();
			resInfo.setRequestUUID(strategyRequest.getRequestUUID());
			if (apmRecord != null) {
				resInfo.setRequestHost(apmRecord.getDirectHostIP());
				resInfo.setRequestProtocol(apmRecord.getProtocol());
				resInfo.setProxyName(apmRecord.getProxyName());
				resInfo.setProxyPort(apmRecord.getProxyPort());
			} else {
				resInfo.setRequestHost(null);
				resInfo.setRequestProtocol(null);
				resInfo.setProxyName(null);
				resInfo.setProxyPort(null);
			}
			resInfo.setResponseTime(System.currentTimeMillis());
			resInfo.setRequestError(error.name());
			resInfo.setResponseCode(String.valueOf(statuscode));
			resInfo.setResponseHeaders(responseHeaders);
			resInfo.setResponseData(responseContent != null ? new String(responseContent) : null);
			if (exception != null) {
				Throwable throwable = exception;
				String info = throwable.getClass().getName() + ":" + throwable.getMessage();
				while (true) {
					if (throwable.getCause() != null) {
						throwable = throwable.getCause();
						info = info + "\n" + throwable.getClass().getName() + ":" + throwable.getMessage();
						continue;
					}
					break;
				}
				resInfo.setErrorDetail(info);
			}
			monitor.onRes(resInfo);
			LogUtil.i("ahnet-debug", "响应信息 " + "请求标记：" + resInfo.getRequestUUID() + " 通信主机：" + resInfo.getRequestHost()
					+ " 通信协议：" + resInfo.getRequestProtocol() + " 代理主机：" + resInfo.getProxyName() + " 代理端口："
					+ resInfo.getProxyPort() + " 错误类型：" + resInfo.getRequestError() + " 错误信息：" + resInfo.getErrorDetail()
					+ " 响应状态：" + resInfo.getResponseCode() + " 响应头部：" + resInfo.getResponseHeaders());
		}

		// ///////////////5.上报日志，performance不异步重试标识，error打可能的不去上报error的标识
		reportLogs(request, statuscode, responseHeaders, responeseContent, apmRecord, action, true);

		// No retry strategy follows for POST, which is why the reports above were sent as final.
		return action;
	}

	/**
	 * determine POS error and action
	 */
	private Action determinePOSErrorTypeAndAction(Request<?> request, int statuscode,
			Map<String, String> responseHeaders, String responeseContent, Exception exception, APMRecord apmRecord) {
		// Same first-match classification as the GET version, with three differences. Every
		// network, SSL, redirect and status error gives up instead of retrying. ERROR_STATUS needs
		// isEnableVertifyStatus. There are no hash or lastupdate checks.
		Action action = Action.NULL;
		ErrorType error = ErrorType.NULL;
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();

		if (apmRecord != null) {
			apmRecord.getDirectHostIP();
		}
		if (apmRecord != null) {
			apmRecord.getDirectHostPort();
		}

		// connect refused Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof ConnectException) {
			error = ErrorType.CONNECT_REFUSED;
			LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType() + " current strategy request:"
					+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// connect timeout Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof SocketTimeoutException) {
			String message = exception.getMessage();
			if (!TextUtils.isEmpty(message)) {
				if (error == ErrorType.NULL && (message.contains("connect timed out") || message.contains("failed to connect"))) {
					error = ErrorType.CONNECT_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
				if (error == ErrorType.NULL && message.contains("handshake timed out")) {
					error = ErrorType.SSL_HANDSHAKE_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
				// read timeout Exception
				if (error == ErrorType.NULL && message.contains("timeout")) {
					error = ErrorType.READ_WRITE_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
				// unkown connect timeout Exception
				if (error == ErrorType.NULL) {
					error = ErrorType.READ_WRITE_TIMEOUT;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
			} else {
				error = ErrorType.READ_WRITE_TIMEOUT;
				LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
						+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
						+ " request:" + request.getUrl());
				action = Action.GIVENUP;
			}
		}

		// ssl handshake timeout Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof SSLHandshakeException) {
			Throwable cause1 = exception.getCause();
			if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertificateException) {
				while (cause1.getCause() != null) {
					cause1 = cause1.getCause();
				}
				String error1 = cause1.getMessage();
				// POST counts a CertPathValidatorException as an untrusted path only when its
				// message contains the trust-anchor text. Other path failures end as
				// SSL_CERT_COMMON_ERROR.
				if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertPathValidatorException
						&& !TextUtils.isEmpty(error1) && error1.contains("Trust anchor for certification path not found")) {
					error = ErrorType.SSL_CERT_PATH_UNTRUSTED;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
				if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertificateNotYetValidException) {
					error = ErrorType.SSL_CERT_DATE_INVALID;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
				if (error == ErrorType.NULL && cause1 != null && cause1 instanceof CertificateExpiredException) {
					error = ErrorType.SSL_CERT_DATE_EXPIRED;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
				if (error == ErrorType.NULL) {
					error = ErrorType.SSL_CERT_COMMON_ERROR;
					LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
							+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
							+ " request:" + request.getUrl());
					action = Action.GIVENUP;
				}
			} else {
				error = ErrorType.SSL_HANDSHAKE_COMMON_ERROR;
				LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
						+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl()
						+ " request:" + request.getUrl());
				action = Action.GIVENUP;
			}
		}

		// ssl hostname dismatch Exception
		if (error == ErrorType.NULL && exception != null && exception instanceof SSLPeerUnverifiedException) {
			error = ErrorType.SSL_HOSTNAME_DISMATCH;
			LogUtil.e(TAG, error.name() + " current strategy:" + currentStrategy.getType()
					+ " current strategy request:" + currentStrategy.getStrategyRequest().getUrl() + " request:"
					+ request.getUrl());
			action = Action.GIVENUP;
		}

		// request dns lookup failed Exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0) && exception != null
				&& exception instanceof UnknownHostException) {
			error = ErrorType.DNS_LOOKUP_FAILED;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// request io Exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0) && exception != null
				&& (exception instanceof SSLException || exception instanceof SocketException
						|| exception instanceof IOException)) {
			error = ErrorType.READ_WRITE_FAILED;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// request other Exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0) && exception != null) {
			error = ErrorType.OTHER_ERROR;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// no respone, exception
		if (error == ErrorType.NULL && statuscode == 0
				&& (responseHeaders == null || responseHeaders.size() == 0)
				&& (responeseContent == null || responeseContent.length() == 0)) {
			error = ErrorType.NO_RESPONSE;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// response redirect
		if (error == ErrorType.NULL && (statuscode == 301 || statuscode == 302 || statuscode == 303 || statuscode == 307)) {
			// Redirects are classified here after the empty-response checks, because POST has no
			// separate anti-hijack step.
			error = ErrorType.REDIRECT;
			LogUtil.e(TAG, error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
					+ " current strategy:" + currentStrategy.getType() + " current strategy request:"
					+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// 400,401,403,404,500 etc status code
		if (error == ErrorType.NULL && statuscode != 200 && AHNetConfigs.getInstance().isEnableVertifyStatus()) {
			// Without isEnableVertifyStatus, a non-200 status stays unclassified and is judged
			// only by the body checks below. Example: a 404 with a JSON body whose returncode is 0
			// then counts as success.
			error = ErrorType.ERROR_STATUS;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " current strategy:" + currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// null content
		if (error == ErrorType.NULL
				&& (responseHeaders != null && responseHeaders.size() > 0 && (responeseContent == null || responeseContent
						.length() == 0))) {
			error = ErrorType.NO_RESPONSE_CONTENT;
			LogUtil.e(TAG,
					error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
							+ " response content:" + responeseContent + " current strategy:"
							+ currentStrategy.getType() + " current strategy request:"
							+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
			action = Action.GIVENUP;
		}

		// 业务返回码验证，使用后台验证
		boolean enableReportBusinessError = request.isReportBusinessError();
		// POST business check: a returncode other than 0 is BUSINESS_ERROR only with
		// isEnableVertifyReturncode, and an unparsable body is PARSE_JSON_ERROR only with
		// isEnableVertifyJson. Either error sets Action.NULL, so the caller gets the response
		// without a retry.
		if (error == ErrorType.NULL && enableReportBusinessError) {
			// if returncode > 0 do not retry, else success or retry
			int returncode = verifyReturnCode(responeseContent);
			switch (returncode) {
			case 0:
				error = ErrorType.NULL;
				break;
			case 1:
				if (AHNetConfigs.getInstance().isEnableVertifyReturncode()) {
					error = ErrorType.BUSINESS_ERROR;
				}
				break;
			case 2:
				// cannot parse json, may be not json data
				if (AHNetConfigs.getInstance().isEnableVertifyJson()) {
					error = ErrorType.PARSE_JSON_ERROR;
				}
				break;
			default:
				error = ErrorType.NULL;
			}
			if (error != ErrorType.NULL) {
				LogUtil.e(TAG,
						error.name() + " response code:" + statuscode + " response headers:" + responseHeaders
								+ " current strategy:" + currentStrategy.getType() + " current strategy request:"
								+ currentStrategy.getStrategyRequest().getUrl() + " request:" + request.getUrl());
				action = Action.NULL;
			}

		}

		if (error != ErrorType.NULL) {

			currentStrategy.markStrategyFailed(error);

			if (exception != null) {
				String errorInfo = "";
				try {
					Writer exceptionWriter = new StringWriter();
					PrintWriter printWriter2 = new PrintWriter(exceptionWriter);
					exception.printStackTrace(printWriter2);
					Throwable cause = null;
					cause = exception.getCause();
					while (cause != null) {
						cause.printStackTrace(printWriter2);
						cause = cause.getCause();
					}
					errorInfo = exceptionWriter.toString();
					printWriter2.close();
					exceptionWriter.close();
				} catch (IOException e) {
				}

				currentStrategy.setErrorInfo(errorInfo);

			}
		}

		return action;
	}

	@Override
	public Action handleNetRequestRetry(Request<?> request) {
		// Called before a retry is sent. It first handles the async retry strategies, then runs
		// the retry interceptor synchronously on the strategy request that
		// handleGETResponseWithAntiHijackAction installed. A GIVENUP from the interceptor stops
		// the retry.
		LogUtil.i(TAG, "handle request retry request:" + request.getUrl());
		handleNetRequestAsyncRetry(request);
		return handleRetryIntercept(request, false);
	}

	/**
	 * retry intercept business strategy
	 */
	private Action handleRetryIntercept(Request<?> request, boolean isAsync) {
		// Same URL and header validation as handleStartIntercept, applied to the current strategy
		// request. isAsync tells the interceptor whether this is a background retry. A cancel
		// returns GIVENUP, and every other answer returns NULL.
		RetryInterceptor interceptor = request.getRetryInterceptor();
		if (interceptor == null) {
			return Action.NULL;
		}

		AntiHijackStrategy strategy = request.getAntiHijackStrategy();
		Request<?> strategyRequest = strategy != null ? strategy.getStrategyRequest() : null;
		if (strategyRequest == null) {
			strategyRequest = request;
		}

		String reqUrl = strategyRequest.getUrl();
		Map<String, String> reqHeaders = null;
		try {
			reqHeaders = strategyRequest.getHeaders();
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}

		InterceptRequest interceptRequest = new InterceptRequest();
		interceptRequest.setUrl(reqUrl);
		interceptRequest.setHeaders(reqHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(
				reqHeaders));
		interceptRequest.setAsync(isAsync);
		InterceptRequest rsp = interceptor.intercept(interceptRequest);

		// cancle retry request
		if (rsp != null && rsp.isCancled()) {
			LogUtil.w(TAG, "business cancle retry request request:" + request.getUrl());
			return Action.GIVENUP;
		}

		String rspUrl = null;
		Map<String, String> rspHeaders = null;
		if (rsp != null) {
			rspUrl = rsp.getUrl();
			rspHeaders = rsp.getHeaders();
		}

		boolean pass = true;

		// check url, only accept modify path and query, not allow modify scheme, host and port, etc.
		if (!TextUtils.isEmpty(rspUrl)) {
			try {
				URI originalURI = new URI(reqUrl);
				URI modifiedURI = new URI(rspUrl);
				pass = originalURI.getScheme().equals(modifiedURI.getScheme())
						&& originalURI.getHost().equals(modifiedURI.getHost());
				if (!pass) {
					LogUtil.w(TAG, "business modified scheme or host url:" + reqUrl + " modified url:" + rspUrl
							+ " request:" + request.getUrl());
				}
			} catch (Exception e) {
				LogUtil.e(TAG, null, e);
				pass = false;
			}
		} else {
			pass = false;
			LogUtil.w(TAG, "business modified scheme or host url:" + reqUrl + " modified url:" + rspUrl + " request:"
					+ request.getUrl());
		}

		// check headers, only Host and reqid forbid modify
		if (pass && reqHeaders != null && rspHeaders != null) {
			if (reqHeaders.containsKey("Host")) {
				String rspHost = rspHeaders.get("Host");
				if (TextUtils.isEmpty(rspHost) || !reqHeaders.get("Host").equals(rspHost)) {
					LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:"
							+ rspHeaders + " request:" + request.getUrl());
					pass = false;
				}
			}

			if (reqHeaders.containsKey("reqid")) {
				String rspReqid = rspHeaders.get("reqid");
				if (TextUtils.isEmpty(rspReqid) || !reqHeaders.get("reqid").equals(rspReqid)) {
					LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:"
							+ rspHeaders + " request:" + request.getUrl());
					pass = false;
				}
			}
		}
		if (pass && reqHeaders != null && (reqHeaders.containsKey("Host") || reqHeaders.containsKey("reqid"))
				&& (rspHeaders == null || rspHeaders.size() == 0)) {
			pass = false;
			LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:" + rspHeaders
					+ " request:" + request.getUrl());
		}
		if (pass && reqHeaders == null && rspHeaders != null
				&& (rspHeaders.containsKey("Host") || rspHeaders.containsKey("reqid"))) {
			pass = false;
			LogUtil.w(TAG, "business modified host or reqid headers:" + reqHeaders + " modified headers:" + rspHeaders
					+ " request:" + request.getUrl());
		}

		// if pass check, set to request
		if (pass) {
			strategyRequest.setUrl(rspUrl);
			strategyRequest.setHeaders(rspHeaders);
		}

		return Action.NULL;
	}

	private void handleNetRequestAsyncRetry(Request<?> request) {
		// Acts only when the installed strategy is one of the two async retry strategies. It needs
		// a previous strategy that still has its strategy request; otherwise it logs and returns.
		AntiHijackStrategy currentStrategy = request.getAntiHijackStrategy();
		if (currentStrategy != null && (currentStrategy instanceof AsyncRetryHttpDNSStrategy
				|| currentStrategy instanceof AsyncRetryReverseProxyStrategy)) {
			LogUtil.i(TAG, "async retry request:" + request.getUrl());
			AntiHijackStrategy previousStrategy = currentStrategy.getPreviousStrategy();
			if (previousStrategy == null) {
				LogUtil.w(TAG, "no previous strategy request:" + request.getUrl());
				return;
			}
			if (previousStrategy.getStrategyRequest() == null) {
				LogUtil.w(TAG, "no previous strategy request request:" + request.getUrl());
				return;
			}
			Request<?> clonedRequest = request.clone();
			clonedRequest.setAntiHijackStrategy(previousStrategy);
		}
	}

	/**
	 * Only POST maps to "POST". Every other method code, including PUT or DELETE, is reported as
	 * "GET".
	 */
	private String getRequestMethodName(int method) {
		switch (method) {
		case Method.POST:
			return "POST";
		}
		return "GET";
	}

	/**
	 * async retry with a direct retry strategy on a background thread
	 */
	private void doAsyncRetryRequest(Request<?> originalRequest) {
		// Resends a clone of the request on the shared ThreadPool with a DirectRetryStrategy
		// chained to the clone's current strategy, so the original request's strategy is not
		// replaced. The outcome is classified with the GET rules and reported as an async retry: a
		// performance log always, an error log only when an error was found.
		final Request<?> clonedRequest = originalRequest.clone();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// Runs at the lowest thread priority.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

				Exception responseException = null;
				APMRecord apmRecord = null;
				Request<?> newRequest = null;
				int statuscode = 0;
				Map<String, String> responseHeaders = null;
				String responseContent = null;

				try {
					AntiHijackStrategy currentStrategy = clonedRequest.getAntiHijackStrategy();
					Request<?> tempRequest = currentStrategy != null ? currentStrategy.getStrategyRequest()
							: clonedRequest;
					// The direct retry is built from the current strategy's request when one
					// exists, and otherwise from the clone itself.
					DirectRetryStrategy newStrategy = new DirectRetryStrategy(tempRequest);
					newStrategy.setPreviousStrategy(currentStrategy);
					clonedRequest.setAntiHijackStrategy(newStrategy);

					// The retry interceptor runs in async mode. A business cancel ends the
					// background retry without any report.
					Action action = handleRetryIntercept(clonedRequest, true);
					if (action == Action.GIVENUP) {
						return;
					}

					newRequest = newStrategy.getStrategyRequest();
					LogUtil.i(TAG, "async retry request:" + newRequest.getUrl() + " async retry request headers:"
							+ newRequest.getHeaders());
					Map<String, String> requestHeaders = newRequest.getHeaders();
					if (requestHeaders == null)
						requestHeaders = new HashMap<String, String>();
					// Marks the retry with the Request-Type: async header, replacing a null header
					// map with a new one first.
					requestHeaders.put("Request-Type", "async");
					newRequest.setHeaders(requestHeaders);
					HttpResponse response = null;
					try {
						// A performRequest failure keeps the request's APM record and rethrows, so
						// the outer catches store the exception and classification still runs with
						// the partial timing.
						response = mHttpStack.performRequest(newRequest, null);
					} catch (Exception e) {
						responseException = e;
						apmRecord = newRequest.getAPMRecord();
						throw e;
					}
					if (response != null) {
						statuscode = response.getCode();
						responseHeaders = response.getHeaders();
						// Body bytes come from ResponseUtil.stream2Bytes using the reported length
						// and content encoding. They are then decoded with the header charset, or
						// the platform default when that charset is unsupported.
						byte[] responeseBody = ResponseUtil.stream2Bytes(response.getContent(),
								response.getContentLength(), response.getContentEncoding());
						String responseCharset = null;
						try {
							responseCharset = HttpHeaderParser.parseCharset(responseHeaders);
							responseContent = new String(responeseBody, responseCharset);
						} catch (UnsupportedEncodingException e) {
							responseContent = new String(responeseBody);
						}
						LogUtil.i(
								TAG,
								"async retry response statuscode:" + statuscode + " async retry response headers:"
										+ responseHeaders);
						apmRecord = response.getAPMRecord();
					} else {
						LogUtil.i(TAG, "no async retry response async retry request:" + newRequest.getUrl());
					}
				} catch (SocketTimeoutException e) {
					responseException = e;
					LogUtil.w(TAG, null, e);
				} catch (IOException e) {
					responseException = e;
					LogUtil.w(TAG, null, e);
				} catch (Exception e) {
					responseException = e;
					LogUtil.w(TAG, null, e);
				}
				// Only the error this marks on the clone's DirectRetryStrategy is read afterwards.
				// The returned action is not used, because nothing is resent from here.
				determineGETErrorTypeAndAction(clonedRequest, statuscode, responseHeaders, responseContent,
						responseException, apmRecord);
				ErrorType error = clonedRequest.getAntiHijackStrategy().getErrorType();
				LogUtil.i(TAG, "async retry error:" + error + " async retry request:" + newRequest.getUrl());
				error = error == null ? ErrorType.NULL : error;

				reportPerformanceLog(clonedRequest, statuscode, apmRecord, true, false);

				if (error == ErrorType.NULL) {
					return;
				}

				Map<String, String> realResponseHeaders = responseHeaders;
				// Error logs for the async retry pass isAsyncRetry true, so their retrytype is 1,
				// and finalreport false.
				reportErrorLog(clonedRequest, statuscode, realResponseHeaders, responseContent, apmRecord, true, false);

			}
		};
		// Queued on the shared ThreadPool, so the caller returns before the retry runs.
		ThreadPool.getInstance().execute(r);
	}

}
