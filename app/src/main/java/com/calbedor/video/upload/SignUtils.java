/*
 * Builds signed query strings by copying the parameters into a key-sorted TreeMap and rendering
 * them as a URL-encoded query. It then appends, as _sign, the uppercase-hex MD5 of a string of raw
 * keys and values wrapped in the secret key. Both createHashedQueryString overloads share
 * createQueryString, signString and md5; the timed overload first adds _timestamp to the caller's
 * own map.
 */
package com.calbedor.video.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名工具
 */
public class SignUtils {

	/**
	 * 对请求参数进行MD5签名
	 *
	 * @param params
	 *            请求参数，会被加入时间戳参数
	 * @param secretKey
	 *            签名的Key值
	 * @param timeMillis
	 *            签名生成的时间
	 * @return 经过签名处理的参数内容
	 */
	public static String createHashedQueryString(Map<String, String> params,
			long timeMillis, String secretKey) {
		// 先加入时间戳参数
		if (params != null) {
			// The timestamp is written into the caller's map, so it stays there after the call and
			// is covered by both the sort and the signature. Because "_" sorts after uppercase and
			// before lowercase letters, {b=2, a=1} at time 1000 gives
			// "_timestamp=1000&a=1&b=2&_sign=<hash>".
			params.put("_timestamp", String.valueOf(timeMillis));
			Map<String, String> sortedMap = new TreeMap<String, String>(params);
			String sortedParam = createQueryString(sortedMap);
			if (sortedParam != null) {
				String hash;
				// An empty query string only comes from an empty map, so once _timestamp has been
				// added this overload always takes the first branch.
				if (!sortedParam.equals("")) {
					hash = md5(signString(secretKey, sortedMap));
					return String.format("%s&_sign=%s", sortedParam, hash);
				} else {
					hash = md5(signString(secretKey, sortedMap));
					return String.format("_sign=%s", hash);
				}
			}
		}
		return null;
	}

	/**
	 * 进行签名生成待加密的字符串
	 *
	 * @param secretKey
	 *            签名的Key值
	 * @param sortedMap
	 *            按key排序的参数
	 * @return 待加密的字符串
	 */
	private static String signString(String secretKey,
			Map<String, String> sortedMap) {
		// The string is the key, then each key and non-null value joined with no separator in sorted
		// order, then the key again. Key S with {b=2, a=1} gives "Sa1b2S".
		StringBuilder sb = new StringBuilder();
		sb.append(secretKey);
		for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
			if (entry.getValue() != null) {
				sb.append(entry.getKey() + entry.getValue());
			}
		}
		sb.append(secretKey);
		return sb.toString();
	}

	/**
	 * Joins non-null entries as key=value with "&" in the map's iteration order; keys are trimmed
	 * but not encoded, and values are UTF-8 URL-encoded. Null gives null and an empty map gives
	 * "". If every value is null the builder stays empty, so substring(0, -1) throws and null is
	 * returned.
	 */
	public static String createQueryString(Map<String, String> parameters) {
		if (parameters == null) {
			return null;
		} else if (parameters.size() == 0) {
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				if (entry.getValue() != null) {
					String key = entry.getKey().trim();
					String enc = "utf-8";
					String value = URLEncoder.encode(entry.getValue(), enc);
					sb.append(String.format("%s=%s&", key, value));
				}
			}
			// Drops the trailing "&" left by the last pair.
			return sb.substring(0, sb.length() - 1);
		} catch (UnsupportedEncodingException ex) {
		} catch (StringIndexOutOfBoundsException ex) {
		}
		return null;
	}

	/**
	 * 对请求参数进行MD5签名
	 *
	 * @param params
	 *            请求参数
	 * @param secretKey
	 *            签名的Key值
	 * @return 经过签名处理的参数内容
	 */
	public static String createHashedQueryString(Map<String, String> params,
			String secretKey) {
		if (params != null) {
			Map<String, String> sortedMap = new TreeMap<String, String>(params);
			String sortedParam = createQueryString(sortedMap);
			if (sortedParam != null) {
				String hash;
				if (!sortedParam.equals("")) {
					hash = md5(signString(secretKey, sortedMap));
					return String.format("%s&_sign=%s", sortedParam, hash);
				} else {
					hash = md5(signString(secretKey, sortedMap));
					return String.format("_sign=%s", hash);
				}
			}
		}
		return null;
	}

	private static String md5(String message) {
		try {
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = msgDigest.digest(message.getBytes("utf-8"));
			return toHex(bytes);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private static String toHex(byte[] bytes) {
		// Each byte becomes two uppercase hex digits, high nibble first, so a 16-byte MD5 digest
		// yields 32 characters.
		final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
		StringBuilder ret = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
			ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return ret.toString();
	}
}
