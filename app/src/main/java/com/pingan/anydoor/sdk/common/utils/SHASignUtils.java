/*
 * Builds signed request parameters and hex digests. getSSOSHA1 and getAccessSign return maps whose
 * signature is an HmacSHA1 over a joined string, or an empty signature when the key is null or
 * empty. getSSOSHA1 keeps the static mTime, so successive calls get strictly rising timestamps.
 * SHA1 and enSHA256Str return hex of SHA-1 and SHA-256 over UTF-8 bytes.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.text.TextUtils;

import com.pingan.anydoor.library.hfendecrypt.SHACoder;

import java.security.MessageDigest;
import java.util.HashMap;

public class SHASignUtils {
	/**
	 * Holds the last timestamp issued by getSSOSHA1. It is static, so all callers share it.
	 */
	private static long mTime;

	/**
	 * 单点登录SSO ticket与timestamp拼接后以key做HmacSHA1签名
	 */
	public static HashMap<String, String> getSSOSHA1(String ticket,
			String key) {
		HashMap<String, String> paramInfo = new HashMap<String, String>();
		// A null ticket or key becomes an empty string, so the concatenation never contains
		// "null".
		String strTicket = (ticket == null ? "" : ticket);
		String ssokey = (key == null ? "" : key);
		String strTime = "" + System.currentTimeMillis();
		// If the clock gives the same or an earlier millisecond than the last stored time, that time
		// is bumped by one. Two calls at 1000 yield 1000, then 1001, and a third at 1001 yields 1002.
		if (mTime >= Long.valueOf(strTime)) {
			mTime += 1;
			strTime = "" + mTime;
		} else {
			mTime = Long.valueOf(strTime);
		} // 保证同一毫秒内的连续请求时间戳不同
		// An empty key gives an empty SHA1Value but still returns timestamp and ssoTicket, so the
		// map always has the same three keys.
		if (TextUtils.isEmpty(ssokey)) {
			paramInfo.put("SHA1Value", "");
			paramInfo.put("timestamp", strTime);
			paramInfo.put("ssoTicket", strTicket);
		} else {
			// The signed text is the ticket followed directly by the timestamp, so ticket abc at
			// 1700 signs "abc1700".
			paramInfo.put("SHA1Value",
					SHACoder.encodeHmacSHA1toString(strTicket + strTime, ssokey));
			paramInfo.put("timestamp", strTime);
			paramInfo.put("ssoTicket", strTicket);
		}
		return paramInfo;
	}

	/**
	 * 以key对 "appName,url" 做HmacSHA1签名
	 */
	public static HashMap<String, String> getAccessSign(String appNmae,
			String url, String key) {
		HashMap<String, String> paramInfo = new HashMap<String, String>();
		String strAppNmae = (appNmae == null ? "" : appNmae);
		String ssokey = (key == null ? "" : key);
		String strurl = (url == null ? "" : url);
		if (TextUtils.isEmpty(ssokey)) {
			paramInfo.put("accessSign", "");
			paramInfo.put("appName", strAppNmae);
		} else {
			// A comma separates the app name and url, so app a with url u signs "a,u". The url
			// itself is not put into the map.
			paramInfo.put("accessSign", SHACoder.encodeHmacSHA1toString(strAppNmae
					+ "," + strurl, ssokey));
			paramInfo.put("appName", strAppNmae);
		}
		return paramInfo;
	}
	public static String SHA1(String info) {
		String str = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(info.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			// 字节数组转换为十六进制数
			for (byte mess : messageDigest) {
				// Masking with 0xFF keeps negative bytes to two hex digits, and a single digit is
				// left-padded with 0, so byte 10 gives "0a".
				String shaHex = Integer.toHexString(mess & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			str = hexString.toString();
			return str.toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, including a null info, is caught and yields an empty string.
		return "";
	}

	public static String byte2hex(byte[] b) { // 二进制转字符串
		StringBuffer sb = new StringBuffer();
		String tmp = "";
		// Null or empty input returns null, not an empty string.
		if (b == null || b.length <= 0)
			return null;
		for (int n = 0; n < b.length; n++) {
			tmp = (Integer.toHexString(b[n] & 0XFF));
			if (tmp.length() < 2)
				sb.append(0);
			sb.append(tmp);
		}
		return sb.toString();
	}

	public static String enSHA256Str(String strSrc) {
		// Null or empty input returns "" before any hashing.
		if(TextUtils.isEmpty(strSrc))
			return "";
		return byte2hex(enSHA256(strSrc));
	}

	public static byte[] enSHA256(String strSrc) {
		MessageDigest sha256 = null;
		try {
			sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(strSrc.getBytes("UTF-8"));
		} catch (Exception e) {
		}
		return sha256.digest();
	}
}
