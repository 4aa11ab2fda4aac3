/*
 * Decides whether a request should be retried through a proxy host, with a cache-busting random
 * query parameter, or both. getGuardUrl builds that retry URL from current state, and returns null
 * when nothing applies. vertifyAndGetProguardUrl checks a response in three steps: status 200, a
 * Content-Hash md5 match, then LastUpdate freshness. It marks the matching configured host as
 * broken or OK, may report the failure, and returns null or a retry URL. isProguardUrl must run
 * before the host is marked, because it stores the matched host in mHost; the static
 * AntiHiJackHelper.isUseProxy flag is shared by every listener.
 */
package com.calbedor.net.antihijack;

import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.calbedor.net.exception.ContentHashVertifyFailedException;
import com.calbedor.net.exception.NoResponseHeaderException;
import com.calbedor.net.tools.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class AHAntiHijackListener implements StringRequest.OnAntiHiJackListener {
	private String mUrl;
	private String mHost;
	/**
	 * Set to true once a response fails the LastUpdate freshness check and never reset here, so
	 * every later getGuardUrl call on this instance appends a random parameter.
	 */
	private boolean isUseRandomString = false;

	/**
	 * Type and subtype codes passed to AHLogSystemGetter.reportErrorLog to classify a reported
	 * failure.
	 */
	private final int ERRORTYPE_HIJACK = 11000;
	private final int ERRORTYPE_CRASH = 12000;
	private final int ERRORTYPE_OTHERS = 13000;
	private final int SUBERRORTYPE_PARSE_FAILT = 110001;
	private final int SUBERRORTYPE_MD5_VERIFY_FAILT = 110002;
	private final int SUBERRORTYPE_CACHE_OVERDUE = 110003;
	private final int SUBERRORTYPE_CONNECTION_TIMEOUT = 110004;
	private final int SUBERRORTYPE_RESPONSE_ERROR = 110005;

	public AHAntiHijackListener(String url) {
		mUrl = url;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public String getGuardUrl() {
		// Starts as null so that when neither step applies, null is returned and the request goes
		// ahead unchanged.
		String resultUrl = null;
		resultUrl = addProxyHost(resultUrl);
		// Order matters: the random parameter is appended to the proxied URL when one was built,
		// otherwise to mUrl.
		resultUrl = addRandomString(resultUrl);
		
		if(resultUrl == null)
		{
			L.ii("此请求不进行反劫持：" + mUrl);
		}
		return resultUrl;
	}

	private String addProxyHost(String resultUrl) {

		// Static flag shared by all listeners; once any of them sets it after a failure, later
		// getGuardUrl calls on any listener try to route through a proxy.
		if (AntiHiJackHelper.isUseProxy) {
			L.ii("此请求需要进行反劫持：" + mUrl);
			String host = AntiHiJackHelper.getInstance().getProxy();
			if (TextUtils.isEmpty(host)) {
				L.ii("无可用的反劫持地址：" + mUrl);
			} else {
				L.ii("强行替换成反劫持地址：" + host + " " + mUrl);
				resultUrl = AntiHiJackHelper.proxyUsetage(mUrl, host);
			}

		} 
		return resultUrl;
	}

	private String addRandomString(String resultUrl) {
		if (isUseRandomString) {
			if (resultUrl == null) {
				resultUrl = mUrl;
			}

			L.ii("添加随机参数:" + resultUrl);

			if (!resultUrl.contains("?")) {
				resultUrl += "?apprand=" + AntiHiJackHelper.randomString();
			} else {
				resultUrl += "&apprand=" + AntiHiJackHelper.randomString();
			}
		}

		return resultUrl;
	}

	@Override
	public String vertifyAndGetProguardUrl(String url, int responseCode,
			Map<String, String> headers, String result, Header[] objects) { 

		// Must run before setProxySuspend or setProxyOK, which look up the host this call stores
		// in mHost.
		boolean isAntiHijackReq = isProguardUrl(url);
		boolean is200OK = vertifyResponseCode(responseCode);

		// A null return requests no retry; a non-null value is the URL to retry with.
		String guardUrl = null;
		// 首先判断是否非200
		if (!is200OK) {
			// Any non-200 status turns the shared proxy flag on, even for a request that was not
			// proxied; a proxied request also marks its host broken.
			AntiHiJackHelper.isUseProxy = true;
			L.ii("非200验证失败:" + responseCode + " " + url);
			if (isAntiHijackReq) {
				setProxySuspend();
			}

			if (AntiHijackConfigs.getInstance().isEnableUn200Upload()) {

				try {
					AHLogSystemGetter.reportErrorLog(
							URLEncoder.encode(url, "utf-8"),
							URLEncoder.encode(url, "utf-8"), result,
							ERRORTYPE_HIJACK, SUBERRORTYPE_RESPONSE_ERROR,
							"非200网络响应,响应码为："+String.valueOf(responseCode), "", objects);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			L.ii("非200验证成功" + url);

			// A 200 response with null headers is not verified, and null is returned.
			if (headers != null) {

				boolean vertifyHash;
				try {
					// A missing Content-Hash header, an empty body and an md5 mismatch all throw,
					// and each is treated as a failed check.
					vertifyHash = vertifyContentHash(headers, result);
				} catch (ContentHashVertifyFailedException e) {
					e.printStackTrace();
					e.getMessage();
					vertifyHash = false;
				}

				if (vertifyHash) {
					L.ii("contenthash验证成功:" + url);
					// is200OK and vertifyHash are already true here, so only isAntiHijackReq
					// decides.
					if (isAntiHijackReq && is200OK && vertifyHash) {
						setProxyOK();
					}

					// 判断后续文件是否过期
					if (url.contains("apprand")) {
						return guardUrl;
					}

					boolean isLastUpdateOk;
					try {
						isLastUpdateOk = vetifyLastUpdate(headers, result);
					} catch (NoResponseHeaderException e) {
						e.printStackTrace();
						// A missing LastUpdate header counts as fresh, so the response is
						// accepted.
						isLastUpdateOk = true;
					}
					if (isLastUpdateOk) {
						L.ii("过期验证成功" + url);
						return guardUrl;
					}

					// Set before calling getGuardUrl so the retry URL gets an apprand parameter;
					// this makes the returned URL non-null.
					isUseRandomString = true;
					L.ii("过期验证失败" + url);
					
					if(AntiHijackConfigs.getInstance().isEnableVertifyHeaderLastUpdate())
					{
						try {
							AHLogSystemGetter.reportErrorLog(URLEncoder.encode(url, "utf-8"), URLEncoder.encode(url, "utf-8"), result, ERRORTYPE_HIJACK, SUBERRORTYPE_CACHE_OVERDUE, "数据缓存过期", "", objects);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}			
					
					return getGuardUrl();
				} else {
					L.ii("contenthash验证失败");
					AntiHiJackHelper.isUseProxy = true;
					if (isAntiHijackReq) {
						setProxySuspend();
					}

					if(AntiHijackConfigs.getInstance().isEnableVertifyHeaderHash())
					{
						try {
							AHLogSystemGetter.reportErrorLog(URLEncoder.encode(url, "utf-8"), URLEncoder.encode(url, "utf-8"), result, ERRORTYPE_HIJACK, SUBERRORTYPE_MD5_VERIFY_FAILT, "contenthash验证失败", "", objects);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					// isUseProxy is now true, so this returns a proxied URL when a host is
					// available, and otherwise null unless this instance has already enabled the
					// random parameter.
					return getGuardUrl();
				}
			}
		}
		return guardUrl;
	}

	/**
	 * Matches configured hosts by substring, and the first match is stored in mHost; when nothing
	 * matches, mHost keeps any earlier value.
	 */
	public boolean isProguardUrl(String url) {
		ArrayList<ProxyItem.ProxyBean> list = AntiHijackConfigs.getInstance()
				.getHostList();

		for (ProxyItem.ProxyBean p : list) {
			if (url.contains(p.getHost())) {
				mHost = p.getHost();
				return true;
			}
		}
		return false;
	}

	private void setProxySuspend() {
		if (mHost != null) {
			L.ii("设置当前反向代理失效：" + mHost);
			ArrayList<ProxyItem.ProxyBean> list = AntiHijackConfigs.getInstance()
					.getHostList();
			for (ProxyItem.ProxyBean p : list) {
				if (p.getHost().equals(mHost)) {
					p.setNetworkBroken(true);
					// Records when the host was marked broken; setProxyOK clears only the flag and
					// leaves this time as it was.
					p.setLastCheckTimeMiles(System.currentTimeMillis());
				}
			}
		}

	}

	private void setProxyOK() {
		if (mHost != null) {
			L.ii("设置当前反向代理可用：" + mHost);
			ArrayList<ProxyItem.ProxyBean> list = AntiHijackConfigs.getInstance()
					.getHostList();
			for (ProxyItem.ProxyBean p : list) {
				if (p.getHost().equals(mHost)) {
					p.setNetworkBroken(false);
				}
			}
		}

	}

	private boolean vertifyResponseCode(int responseCode) {
		if (responseCode == 200) {
			return true;
		}
		return false;
	}

	/**
	 * 验证LastUpdate，过期返回false
	 * 
	 * @throws NoResponseHeaderException 
	 */
	private boolean vetifyLastUpdate(Map<String, String> headers, String result) throws NoResponseHeaderException {
		if (headers == null) {
			throw new NoResponseHeaderException();
		}
		
		if (!headers.containsKey("LastUpdate")) {
			throw new NoResponseHeaderException();
		}
		
		String lastUpdate = headers.get("LastUpdate");
		// LastUpdate must be numeric; any other value throws NumberFormatException, which is not
		// caught by vertifyAndGetProguardUrl.
		long time = Long.parseLong(lastUpdate);
		return !AntiHiJackHelper.isOverDue(time);
	}

	/**
	 * 失效
	 */
	private boolean vertifyJson(String result) {
		boolean ret = false;
		try {
			JSONObject json_result = new JSONObject(result);
			if (json_result != null) {
				if (json_result.has("returncode")) {
					ret = true;
				}
			}
		} catch (Exception e) {

		}
		return ret;
	}

	private boolean vertifyContentHash(Map<String, String> headers, String result) throws ContentHashVertifyFailedException {

		if (!headers.containsKey("Content-Hash")) {
			throw new ContentHashVertifyFailedException("nohash");
		}
		
		if(TextUtils.isEmpty(result))
		{
			throw new ContentHashVertifyFailedException("dismatch");
		}

		String serverCode = headers.get("Content-Hash"); // 响应头中的ContentHash
		String nativeCode = AntiHiJackHelper.md5s(result); // 本地求出的ContentHash

		// The comparison ignores case, so a header of "ABC1" matches a computed "abc1".
		if (serverCode.toLowerCase().equals(nativeCode.toLowerCase())) {
			return true;
		}
		L.e("contenthash验证失败 \nurl："+mUrl+"\nservercode:" + serverCode + " \nnativeCode"
				+ nativeCode + " \nresult:" + result);
		throw new ContentHashVertifyFailedException("dismatch");
	}
}
