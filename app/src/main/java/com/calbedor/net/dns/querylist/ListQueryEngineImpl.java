/*
 * Resolves a batch of domain names in one HTTP GET. The names are joined with commas,
 * DES-encrypted with the configured key, hex-encoded into the "dn" parameter next to the
 * configured id, and the hex response is decrypted and parsed line by line into DNSDomain objects.
 * Each failure (empty input, encryption, request, empty or undecryptable response) yields null,
 * while an empty list means the reply was decoded but held no usable line. Subclasses change the
 * request through getQueryMap and the reply format through parseDNSDomain.
 */
package com.calbedor.net.dns.querylist;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ListQueryEngineImpl implements ListQueryListEngine {

	private static final String TAG = "QueryEngineImpl";

	@Override
	public List<DNSDomain> queryIP(List<String> domainList) {
		if (domainList == null || domainList.size() == 0) {
			return null;
		}
		StringBuilder domain = new StringBuilder();
		for (String domainItems : domainList) {
			domain.append(domainItems).append(",");
		}
		// Drops the trailing comma: ["a.com","b.com"] becomes "a.com,b.com".
		String domains = domain.toString()
				.substring(0,
						domain.length() - 1);
		String encodeAfter = encode(domains);
		if (TextUtils.isEmpty(encodeAfter)) {
			LogUtil.w(TAG, "encode domain fail domain:" + domain.toString());
			return null;
		}
		Map<String, String> params = getQueryMap(encodeAfter);
		String responseContent = null;
		DNSConfigs.QueryResultListener listener = DNSConfigs.getQueryResultListener();
		// Any exception from the request ends the whole batch with null.
		try {
			responseContent = HttpManager.doHttpGet("http://119.29.29.98/d",
					params);
		} catch (ESException e) {
			if (listener != null) {
				String errorCode = "ECODE#" + e.getErrorStatus();
			}
			return null;
		} catch (Exception e) {
			return null;
		}

		if (TextUtils.isEmpty(responseContent)) {
			LogUtil.w(TAG, "response content empty domain:" + domain.toString());
			return null;
		}

		String decodeAfter = decode(responseContent);
		if (TextUtils.isEmpty(decodeAfter)) {
			LogUtil.w(TAG, "decode response content fail domain:" + domains);
			return null;
		}
		return parseDNSDomain(decodeAfter);
	}

	protected List<DNSDomain> parseDNSDomain(String decodeAfter) {
		String[] responseLines = decodeAfter.split("\n");
		List<DNSDomain> list = new ArrayList<DNSDomain>();
		for (String line : responseLines) {
			if (TextUtils.isEmpty(line)) {
				continue;
			}
			String[] lineItems = line.split(":");
			if (lineItems.length != 2 || TextUtils.isEmpty(lineItems[0]) || TextUtils.isEmpty(lineItems[1])) {
				continue;
			}
			String domainItem = lineItems[0];
			// Strips one trailing dot from the name, as in "a.com." to "a.com".
			if (domainItem.lastIndexOf(".") == domainItem.length() - 1) {
				domainItem = domainItem.substring(0,
						domainItem.length() - 1);
			}
			String[] iplist = lineItems[1].split(";");
			List<DNSIP> ipArr = new ArrayList<DNSIP>();
			for (String ip : iplist) {
				if (IpUtil.isIPAddress(ip)) {
					ipArr.add(new DNSIP(ip, domainItem));
				} else {
					LogUtil.w(TAG, "illegal ip string:" + ip);
				}
			}
			// 最多保留2个有效IP
			while (ipArr.size() > 2) {
				ipArr.remove(ipArr.size() - 1);
			}
			// Domains without a valid IP are left out, so the result can hold fewer entries than
			// names sent.
			if (ipArr.size() > 0) {
				list.add(new DNSDomain(domainItem, ipArr));
			}

		}
		return list;
	}

	protected Map<String, String> getQueryMap(String encodeAfter) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dn", encodeAfter);
		params.put("id", DNSConfigs.getDnspodId());
		// The random part is MD5 of a UUID, the current time and a number from 100 to 999, so each
		// request carries a different value.
		if (DNSConfigs.isIgnoreCacheEnable()) {
			// 添加参数，用于忽略缓存
			String appRand = MD5Util.md5(UUID.randomUUID()
					+ "_" + String.valueOf(System.currentTimeMillis()) + "_"
					+ String.valueOf(new Random().nextInt(900) + 100));
			params.put("apprand", appRand);
		}
		return params;
	}

	/**
	 * DES加密后转为16进制
	 * 
	 * @param str
	 *            需要加密的字符串
	 * @return 16进制密文，失败返回null
	 */
	public static String encode(String str)
	{
		// Uses ECB mode with PKCS5 padding, so the ciphertext is a whole number of 8-byte blocks
		// (16 hex characters each). Any exception, such as a key the cipher rejects, gives null.
		try
		{
			SecretKeySpec deskey  = new SecretKeySpec(DNSConfigs.getDnspodKey().getBytes("UTF-8"), "DES");
			Cipher c1 = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			return bytes2HexString(c1.doFinal(str.getBytes("UTF-8")));
		}
		catch (Exception ex)
		{
			LogUtil.e(TAG, null, ex);
		}
		return null;
	}

	/**
	 * byte[] 转16进制字符串
	 * 
	 * @param b
	 *            byte[]
	 * @return 返回的字符串
	 */
	public static String bytes2HexString(byte[] b)
	{
		if (b == null || b.length <= 0)
		{
			return null;
		}
		String ret = "";
		for (int i = 0; i < b.length; i++)
		{
			// The mask maps a negative byte to 0 to 255, so -1 becomes "ff" instead of a
			// sign-extended int.
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Pads single digits, so 0x0A becomes "0a" and every byte takes exactly two lowercase
			// characters.
			if (hex.length() < 2)
			{
				ret += "0";
			}
			ret += hex;
		}
		return ret;
	}

	/**
	 * DES解密16进制编码的字符串
	 * 
	 * @param str
	 *            需要解密的字符串
	 * @return 明文数据
	 */
	public static String decode(String str)
	{
		try
		{
			SecretKeySpec deskey  = new SecretKeySpec(DNSConfigs.getDnspodKey().getBytes("UTF-8"), "DES");
			Cipher c1 = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c1.init(Cipher.DECRYPT_MODE, deskey);
			// Reverses encode: hex to bytes, then DES decryption with the same key and padding,
			// read as UTF-8.
			byte[] result = c1.doFinal(hexString2Bytes(str));
			return new String(result, "UTF-8");
		}
		catch (Exception ex)
		{
			LogUtil.e(TAG, null, ex);
		}
		return null;
	}

	/**
	 * 16进制字符串 转byte[]
	 * 
	 * @param hexString
	 *            需要转换的字符串
	 * @return byte[]
	 */
	@SuppressLint("DefaultLocale")
	public static byte[] hexString2Bytes(String hexString)
	{
		if (TextUtils.isEmpty(hexString))
		{
			return null;
		}
		// Uppercasing lets lowercase output of bytes2HexString match the digit table in
		// charToByte.
		hexString = hexString.toUpperCase();
		// An odd-length string drops its last character, because pairs are counted by integer
		// division.
		int len = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[len];
		for (int i = 0; i < len; i++)
		{
			int pos = i * 2;
			// High nibble from the first character, low from the second: "0A" gives 0<<4 | 10 =
			// 0x0A.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * char转Byte
	 * 
	 * @param c
	 *            要转的字符
	 * @return byte 字节
	 */
	private static byte charToByte(char c)
	{
		// A digit's index in the table is its value; a character outside 0-9 and A-F gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
