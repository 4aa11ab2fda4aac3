/*
 * Decides whether the page loaded in the host bridge WebView may call a given JS bridge method,
 * using a signed access token. decryptAccessToken turns the token into a TokenInfo and checks its
 * host, app id and expiry against the page and the caller. On success it caches the token and sets
 * isAuthenticationPassed, and checkPermission then consults that cached state on each call.
 * checkHost keeps the cache only while the page's host is unchanged, and failureCode records the
 * last rejection reason for getFailureCode.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import android.text.TextUtils;

import com.calbedor.mainlib.business.view.jsbridgewebview.X5BaseJSBridgeWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//JsBridge访问控制管理器

public class X5JsBridgeAccessControl {
	// JsBridge访问控制开关
	public static boolean IsCheckJsBridgeAccessControl = true;
	/**
	 * Field names used in the RSA-decrypted token segment, which is parsed as key=value pairs
	 * separated by ';'.
	 */
	public static final String APP_ID = "a";
	public static final String TIME_STAMP = "t";
	public static final String HOST = "h";
	public static final String KEY = "k";
	public static final String JS_FUN = "c";
	public static final String JS_PRIVATE_FUN = "p";
	// 默认公钥
	public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";
	/**
	 * Failure codes stored in failureCode; 0 means no failure is currently recorded.
	 */
	public static final int TOKEN_EXPIRED_CODE = 301;
	public static final String TOKEN_EXPIRED = "TOKEN过期";
	public static final int APPID_DOES_NOT_MATCH_CODE = 302;
	public static final String APPID_DOES_NOT_MATCH = "APPID不匹配";
	public static final int METHOD_NOT_AUTHORIZED_CODE = 300;// 方法未授权
	public static final String METHOD_NOT_AUTHORIZED = "方法未授权";
	public static final int HOST_MISMATCH_CODE = 303;
	public static final String HOST_MISMATCH = "域名不匹配";
	
	/** 是否校验通过，默认未通过 */
	boolean isAuthenticationPassed = false;
	/** 权限校验是否通过,默认没有 */
	boolean isPermissionPassed = false;
	/** 失败码 */
	private int failureCode = 0;
	/** 缓存当前合法的TokenInfo **/
	TokenInfo cacheTokenInfo;
	/** 宿主 **/
	X5BaseJSBridgeWebView mBaseJSBridgeWebView;
	
	/**
	 * The host WebView supplies the current page URL for every host comparison.
	 */
	public X5JsBridgeAccessControl(X5BaseJSBridgeWebView baseJSBridgeWebView){
		this.mBaseJSBridgeWebView = baseJSBridgeWebView;
	}
	
	/**
	 * token 解密
	 * 
	 * @param accessToken
	 * @param apiVersion 需与token中的appid一致
	 */
	public void decryptAccessToken(String accessToken, String apiVersion) {
		// Empty input returns without touching any state, so the previous result and failure code
		// remain.
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(apiVersion))
			return;
		//校验缓存
		if (checkHost())
			return;
		TokenInfo tokenInfo = null;
		try {
			// Cleared before decrypting so every early return below leaves authentication failed;
			// checkHost has already cleared or kept the cache by this point.
			isAuthenticationPassed = false;
			// decrypt returns null when the token cannot be parsed or lacks a required field.
			tokenInfo = new TokenInfo(accessToken).decrypt(accessToken);
			if (tokenInfo == null) {
				failureCode = METHOD_NOT_AUTHORIZED_CODE;
				return;
			}
			String url = mBaseJSBridgeWebView.getUrl();
			// host校验
			String tokenHost = tokenInfo.getHost();
			// Accepts the token host itself or any subdomain: token host "example.com" allows
			// "example.com" and "m.example.com" but not "badexample.com", because of the leading
			// dot.
			String urlHost = TextUtils.isEmpty(url) ? "" : getHost(url);
			if (TextUtils.isEmpty(urlHost)
					|| !(urlHost.equals(tokenHost) || urlHost.endsWith("." + tokenHost))) {
				failureCode = HOST_MISMATCH_CODE;
				return;
			}
			// appid校验
			if (!tokenInfo.getAppid().equals(apiVersion)) {
				failureCode = APPID_DOES_NOT_MATCH_CODE;
				return;
			}
			// 过期校验
			if (System.currentTimeMillis() > tokenInfo.getTimeStamp()) {
				// The token timestamp is an expiry in milliseconds, already converted from minutes
				// in decrypt.
				failureCode = TOKEN_EXPIRED_CODE;
				return;
			}
			// Only this fully validated path caches the token and clears the failure code.
			cacheTokenInfo = tokenInfo;
			isAuthenticationPassed = true;
			failureCode = 0;
		} catch (Exception e) {
			// Exceptions are printed and leave isAuthenticationPassed false, since it is set true
			// only as the last step of the success path.
			e.printStackTrace();
		}
	}
	
	
	/** 
	 * 校验Host，不能只根据Token判定 
	 * @return 是否已经校验过
	 * **/
	public boolean checkHost(){
		// Returns true only when a cached token exists and its host equals the current page host
		// exactly; subdomains are not accepted here, so a subdomain page forces a fresh decrypt.
		if(cacheTokenInfo != null){
			String url = mBaseJSBridgeWebView.getUrl();
			// host相同，则是之前没变化，直接return
			if(!TextUtils.isEmpty(url) && cacheTokenInfo.getHost().equals(getHost(url))){
				return true;
			}
			// A host change drops the cached token and flags, so a new token must be decrypted
			// before any private method is allowed.
			cacheTokenInfo = null;//清理缓存
			isAuthenticationPassed = false;
			failureCode = 0;
		}
		return false;
	}
	
	private static String getHost(String urlString) {
		String webSiteUrl = null;
		if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
			webSiteUrl = "http://" + urlString;
		} else {
			webSiteUrl = urlString;
		}
		String host = "";
		try {
			host = new URI(webSiteUrl).getHost();
		} catch (Exception e) {
		}
		if (host == null) {
			host = "";
		}
		if (host.endsWith(".html") || host.endsWith(".htm")) {//兼容处理，以前加入url authSign过滤sdcard中的html,不进行域名越权校验
			host = "";
		}
		return host;
	}

	/**
	 * 检测方法权限
	 * 
	 * @param url 页面地址
	 * @param funName ：只是方法名
	 * @return 权限验证结果
	 */
	public boolean checkPermission(String url, String funName) {
		// With the global switch off, every method is allowed.
		if (!IsCheckJsBridgeAccessControl)
			return true;
		try {
			// 特定域名特殊处理，getdeviceinfo和getuserinfo直接通过
			String domain = getHost(url);
			if (!TextUtils.isEmpty(funName) && !TextUtils.isEmpty(domain)){
				if ("getdeviceinfo".equals(funName) || "getuserinfo".equals(funName)){
					// These two method names are allowed without any token for hosts ending in
					// either of the two fixed domain suffixes.
					if (domain.endsWith("vendor-one.example") || domain.endsWith("vendor-two.example")) return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Needs a successful decrypt and a non-empty URL; a cached token exists whenever
		// isAuthenticationPassed is true.
		if (!isAuthenticationPassed || TextUtils.isEmpty(url))
			return false;
		// The token grants its methods only on its host and that host's subdomains.
		String urlHost = getHost(url), tokenHost = cacheTokenInfo.getHost();
		if (!(urlHost.equals(tokenHost) || urlHost.endsWith("." + tokenHost)))
			return false;
		// The method is allowed only on an exact, case-sensitive match with a private method name
		// from the token; a null funName never matches.
		for (String privateFunName : cacheTokenInfo.getPrivateMethods()) {
			if (privateFunName.equals(funName)) {
				return true;
			}
		}
		return false;
	}
	
	public int getFailureCode(){
		return failureCode;
	}

	/**
	 * Holds the fields parsed from one token; filled only by decrypt.
	 */
	private class TokenInfo {
		String token;
		private String appid;
		private String aesKey;
		private Long timeStamp;
		private ArrayList<String> privateMethods;
		private String host;
		private List<Segment> segmentList;

		public TokenInfo(String token) {
			this.token = token;
		}

		public String getAppid() {
			return appid;
		}

		public String getHost() {
			return host;
		}

		public Long getTimeStamp() {
			return timeStamp;
		}

		public ArrayList<String> getPrivateMethods() {
			return privateMethods;
		}

		/**
		 * The token must split into at least two segments. Segment 0 is Base64-decoded,
		 * RSA-decrypted with the built-in public key and read as key=value pairs. Segment 1 is
		 * AES-decoded with the key from segment 0, and the comma lists in its first two
		 * ';'-separated parts are appended to privateMethods, so "x=a,b;y=c" yields [a, b, c].
		 */
		public TokenInfo decrypt(String token) {
			try {
				privateMethods = new ArrayList<String>();
				segmentList = SegmentProtocol.parse(token);
				if (segmentList != null && segmentList.size() > 1) {
					// segments[0] 公钥解密
					if (!TextUtils.isEmpty(segmentList.get(0).value)) {
						// RSA先解密
						byte[] bytes = RSAUtil.decryptByPublicKey(Base64Util.decode(segmentList
								.get(0).value), RSA_PUBLIC_KEY);
						String str = new String(bytes);
						String[] keyArray = str.split(";");
						for (String obj : keyArray) {
							String[] key = obj.split("=");
							if (APP_ID.equals(key[0]))
								appid = key[1];
							if (TIME_STAMP.equals(key[0]))
								timeStamp = Long.valueOf(key[1]) * 1000L * 60L;
							if (HOST.equals(key[0]))
								host = key[1];
							if (KEY.equals(key[0]))
								aesKey = key[1];
						}
					}
					// segments[1] AES解密
					if (!TextUtils.isEmpty(segmentList.get(1).value)) {
						String source = AESUtil.decode(aesKey, segmentList.get(1).value);
						String[] split = source.split(";");
						if (split[0].split("=").length > 1)
							Collections.addAll(privateMethods, split[0].split("=")[1].split(","));
						if (split[1].split("=").length > 1)
							Collections.addAll(privateMethods, split[1].split("=")[1].split(","));
					}
					// Rejects tokens missing app id, host, AES key or expiry.
					if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(host)
							|| TextUtils.isEmpty(aesKey) || timeStamp == 0) {
						return null;
					}
					return this;
				}
			} catch (Exception e) {
			}
			// Reached for fewer than two segments or any exception during parsing.
			return null;
		}
	}
}
