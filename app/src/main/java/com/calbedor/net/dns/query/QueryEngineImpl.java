/*
 * Resolves a domain through an HTTP GET. The domain is DES-encrypted with the configured key and
 * sent as hex in the dn parameter, and the hex reply is decrypted into semicolon-separated
 * addresses. Transport, empty-response and decryption failures are reported to the optional
 * query-result listener; these failures, and encoding or parsing failures, make queryIP return
 * null. getQueryMap is the protected hook that subclasses extend to add parameters. encode and
 * decode are inverse paths through bytes2HexString and hexString2Bytes.
 */
package com.calbedor.net.dns.query;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.net.ESException;
import com.calbedor.net.dns.net.HttpManager;
import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class QueryEngineImpl implements QueryEngine {

	private static final String TAG = "QueryEngineImpl";

	@Override
	public DNSDomain queryIP(String pDomain) {
		// encode returns null on any exception, including a null domain, so this check covers both
		// cases.
		final String domain = encode(pDomain);
		if (TextUtils.isEmpty(domain)) {
			LogUtil.w(TAG, "encode domain fail domain:" + pDomain);
			return null;
		}
		final Map<String, String> params = getQueryMap(domain);
		String responseContent = null;
		final DNSConfigs.QueryResultListener queryResultListener = DNSConfigs.getQueryResultListener();
		// An ESException is reported as ECODE# plus its status, so status 3 gives "ECODE#3"; other
		// exceptions report their message.
		try {
			responseContent = HttpManager.doHttpGet("http://119.29.29.29/d", params);
		} catch (ESException e) {
			if (queryResultListener != null) {
				queryResultListener.onReceiveError(pDomain, "ECODE#" + e.getErrorStatus());
			}
			return null;
		} catch (IOException e) {
			if (queryResultListener != null) {
				queryResultListener.onReceiveError(pDomain, e.getMessage());
			}
			return null;
		} catch (Exception e) {
			if (queryResultListener != null) {
				queryResultListener.onReceiveError(pDomain, e.getMessage());
			}
			return null;
		}
		if (TextUtils.isEmpty(responseContent)) {
			LogUtil.w(TAG, "response content empty domain:" + pDomain);
			if (queryResultListener != null) {
				queryResultListener.onReceiveError(pDomain, "EMPTY RESPONSE");
			}
			return null;
		}
		responseContent = decode(responseContent);
		if (TextUtils.isEmpty(responseContent)) {
			LogUtil.w(TAG, "decode response content fail domain:" + pDomain);
			if (queryResultListener != null) {
				queryResultListener.onReceiveError(pDomain, "DECRYPT ERROR");
			}
			return null;
		}
		// The listener sees the decrypted text before address validation, so it is notified even
		// when the parsing below rejects the answer.
		if (queryResultListener != null) {
			queryResultListener.onReceiveQueryResult(pDomain, responseContent);
		}
		final List<DNSIP> ips = new ArrayList<DNSIP>();
		String[] temps = responseContent.split(";");
		for (String temp : temps) {
			if (!IpUtil.isIPAddress(temp)) {
				LogUtil.w(TAG, "illegal ip string:" + temp);
				return null;
			}
			DNSIP ip = new DNSIP(temp, pDomain);
			ips.add(ip);
		}
		// 只保留前两个IP
		while (ips.size() > 2) {
			ips.remove(ips.size() - 1);
		}
		final DNSDomain dnsDomain = new DNSDomain(pDomain, ips);
		return dnsDomain;
	}

	protected Map<String, String> getQueryMap(String pDomainName) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("dn", pDomainName);
		params.put("id", DNSConfigs.getDnspodId());
		// When enabled, apprand is the MD5 of uuid_time_nnn, with nnn in 100..999 because
		// nextInt(900) gives 0..899. Each request therefore carries a different value.
		if (DNSConfigs.isIgnoreCacheEnable()) {
			final UUID randomUUID = UUID.randomUUID();
			final long currentTime = System.currentTimeMillis();
			final Random random = new Random();
			final int random3Digital = random.nextInt(900) + 100;
			final StringBuilder sb = new StringBuilder();
			sb.append(randomUUID).append('_').append(String.valueOf(currentTime)).append('_').append(String.valueOf(random3Digital));
			final String rand = MD5Util.md5(sb.toString());
			params.put("apprand", rand);
		}
		return params;
	}

	public static String encode(String pStr) {
		try {
			// Any exception from key setup, cipher lookup or encoding is logged and yields null.
			final SecretKeySpec key = new SecretKeySpec(DNSConfigs.getDnspodKey().getBytes("UTF-8"), "DES");
			final Cipher encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS5 padding rounds up to whole 8-byte blocks, so an 11-byte domain becomes 16
			// bytes and 32 hex characters.
			final byte[] encryptedData = encryptCipher.doFinal(pStr.getBytes("UTF-8"));
			return bytes2HexString(encryptedData);
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		return null;
	}

	/**
	 * Emits two lowercase hex digits per byte. Masking with 0xFF maps negative bytes into 00..ff,
	 * so -1 gives "ff" and 10 gives "0a". Null or empty input gives null.
	 */
	public static String bytes2HexString(byte[] b) {
		if (b == null || b.length <= 0) {
			return null;
		}
		String myStr = "";
		StringBuilder ret = new StringBuilder(myStr);
		for (int i = 0; i < b.length; i++) {
			String sTemp = Integer.toHexString(0xFF & b[i]);
			if (sTemp.length() < 2) {
				ret.append(0);
			}
			ret.append(sTemp);
		}
		return ret.toString();
	}

	public static String decode(final String pStr) {
		try {
			final SecretKeySpec key = new SecretKeySpec(DNSConfigs.getDnspodKey().getBytes("UTF-8"), "DES");
			final Cipher decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			// Any exception from key setup, hex conversion or decryption is logged below and
			// yields null.
			final byte[] decryptedData = decryptCipher.doFinal(hexString2Bytes(pStr));
			return new String(decryptedData, "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		return null;
	}

	/**
	 * Uppercases first so either case parses, then combines each character pair into one byte, so
	 * "0a1F" gives {0x0A, 0x1F}. An odd trailing character is ignored.
	 */
	@SuppressLint("DefaultLocale")
	public static byte[] hexString2Bytes(String pStr) {
		if (TextUtils.isEmpty(pStr)) {
			return null;
		}
		pStr = pStr.toUpperCase();
		int len = (pStr.length() / 2);
		char[] hexChars = pStr.toCharArray();
		byte[] d = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * The character's index in the table is its digit value, so 'C' gives 12.
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
