/*
 * Routes signing requests to BlackBox.getInstance() and returns its result unchanged, logging it
 * at verbose level. When the result is null or empty, the inputs are reported through
 * AHBBLogReporter with code 135997, and any private key is masked. Map overloads first convert to
 * name-value lists, dropping null or empty keys, then delegate to the List overloads. Each List
 * overload calls beforeInterfaceSign before signing and afterInterfaceSign after it. Every
 * getInterfaceSign overload is synchronized on the class except the List-and-timestamp one.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * the wrapper of BlackBox to make it easier to use when call so
 */
public class BlackBoxSignHelper {
	public static final String TAG = "BlackBoxSignHelper";
	public static final String KEY_TIMESTAMP = "_timestamp";
	public static final String KEY_SIGN = "_sign";

	/**
	 * Returns BlackBox's result unchanged, even when null; a null or empty result is reported
	 * together with the full originalStr, and any exception from reporting is printed rather than
	 * thrown.
	 */
	public static  String getStringSign(String originalStr) {
		String result = BlackBox.getInstance().getStringSign(originalStr);
		if (result == null || result.length() == 0) {
			try {
				AHBBLogReporter.reportPluginContainerLog(135997, "getStringSign: originalStr:" + originalStr + "; native result:" + result);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		BlackBoxLogUtil.v(TAG, "[Native] getStringSign --->" + result);
		return result;
	}

	public static  String getStringSign(String originalStr,String privateAppKey) {
		String result = BlackBox.getInstance().getStringSign(originalStr,privateAppKey);
		if (result == null || result.length() == 0) {
			try {
				// The key itself is never reported: null shows as "null" and any other value as
				// "***".
				AHBBLogReporter.reportPluginContainerLog(135997, "getStringSign: originalStr:" + originalStr  +";privateAppKey:" + (privateAppKey == null ? "null" : "***") + "; native result:" + result);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		BlackBoxLogUtil.v(TAG, "[Native] getStringSign --->" + result);
		return result;
	}

	/**
	 *  参数带签名，得到签名后的结果
	 * @param params   不带 时间戳 和 签名 的参数组合
	 * @param timeStamp
	 * @return
	 */
	public static String getInterfaceSign(List<NameValuePair> params, long timeStamp) {
		beforeInterfaceSign();
		List<NameValuePair> list = new ArrayList<>();
		// Null or empty params yield a list holding only the timestamp; e.g. [a=1] with timeStamp
		// 1700 becomes [a=1, _timestamp=1700] before signing.
		if (!equalsNull(params)) {
			list.addAll(params);
		}
		// add timestamp
		list.add(new BasicNameValuePair(KEY_TIMESTAMP, String.valueOf(timeStamp)));

		String result = BlackBox.getInstance().getInterfaceSign(list);
		if (result == null || result.length() == 0) {
			try {
				// Reports the caller's params without the added timestamp; a null params throws
				// NullPointerException here, which the catch swallows.
				AHBBLogReporter.reportPluginContainerLog(135997, "getInterfaceSign: params:" + params.toString() + ";timeStamp:" + timeStamp + "; native result:" + result);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		afterInterfaceSign();
		BlackBoxLogUtil.v(TAG, "[Native] getInterfaceSign --->" + result);
		return result;
	}

	/**
	 *  参数带签名，得到签名后的结果
	 * @param params    不带 时间戳 和 签名 的参数组合
	 * @param timeStamp
	 * @return
	 */
	public static synchronized String getInterfaceSign(Map<String, String> params, long timeStamp) {
		// Holds the class lock while the unsynchronized List-and-timestamp overload runs.
		return getInterfaceSign(convertNameValuePairToList(params), timeStamp);
	}

	/**
	 * 用户手动选择appKey  签名
	 * @param params
	 * @param privateAppKey
	 * @return
	 */
	public static  synchronized String getInterfaceSign(List<NameValuePair> params, String privateAppKey) {
		beforeInterfaceSign();
		// Unlike the timestamp overload, params go to BlackBox as given, with no timestamp added.
		String result = BlackBox.getInstance().getInterfaceSign(params, privateAppKey);
		if (result == null || result.length() == 0) {
			try {
				AHBBLogReporter.reportPluginContainerLog(135997, "getInterfaceSign: params:" + params.toString() + ";privateAppKey:" + (privateAppKey == null ? "null" : "***") + "; native result:" + result);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		afterInterfaceSign();
		BlackBoxLogUtil.v(TAG, "[Native] getInterfaceSign --->" + result);
		return result;
	}

	public static synchronized String getInterfaceSign(List<NameValuePair> params) {
		beforeInterfaceSign();
		String result = BlackBox.getInstance().getInterfaceSign(params);
		if (result == null || result.length() == 0) {
			try {
				AHBBLogReporter.reportPluginContainerLog(135997, "getInterfaceSign: params:" + params.toString() + "; native result:" + result);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		afterInterfaceSign();
		BlackBoxLogUtil.v(TAG, "[Native] getInterfaceSign --->" + result);
		return result;
	}

	/**
	 * Set by beforeInterfaceSign to System.currentTimeMillis() % 30, so 0 to 29, and that
	 * remainder fits the int cast; e.g. a clock value of 1234 gives 4.
	 */
	static int afterInterfaceSignRandom;
	private static void afterInterfaceSign() {
		if(afterInterfaceSignRandom != 0){
		}
	};

	private static void beforeInterfaceSign() {
		afterInterfaceSignRandom = (int)(System.currentTimeMillis()%(30));
		if(afterInterfaceSignRandom != 0){
		}
	};

	/**
	 * @param params  不带 时间戳 和 签名 的参数组合
	 * @return
	 */
	public static synchronized String getInterfaceSign(Map<String, String> params) {
		return getInterfaceSign(convertNameValuePairToList(params));
	}

	/**
	 * @param params  不带 时间戳 和 签名 的参数组合
	 * @param privateKey 自己指定的签名key
	 * @return
	 */
	public static synchronized String getInterfaceSign(Map<String, String> params, String privateKey) {
		return getInterfaceSign(convertNameValuePairToList(params), privateKey);
	}

	public static synchronized String getInterfaceSign(List<NameValuePair> params, int type) {
		beforeInterfaceSign();
		String result = BlackBox.getInstance().getInterfaceSign(params, type);
		// Here the verbose log comes before the report, and there is no try/catch, so an exception
		// from params.toString() or the reporter reaches the caller.
		BlackBoxLogUtil.v(TAG, "[Native] getInterfaceSign,type: " + type + "  --->" + result);
		if (result == null || result.length() == 0) {
			AHBBLogReporter.reportPluginContainerLog(135997, "getInterfaceSign: params:" + params.toString() + "; native result:" + result);
		}
		afterInterfaceSign();
		return result;
	}

	public static synchronized String getInterfaceSign(Map<String, String> params, int pagingType) {
		// pagingType is passed on as the int type argument.
		return getInterfaceSign(convertNameValuePairToList(params), pagingType);
	}

	public static boolean equalsNull(List<?> list) {
		if (list == null || list.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Skips null pairs and pairs with an empty or null name; for duplicate names the last value
	 * wins, and null values are kept.
	 */
	public static  Map<String, String> convertNameValuePairToMap(List<NameValuePair> params) {
		Map<String, String> map = new HashMap<String, String>();
		if (equalsNull(params)) {
			return map;
		}
		for (NameValuePair p : params) {
			if (p != null && !TextUtils.isEmpty(p.getName())) {
				map.put(p.getName(), p.getValue());
			}
		}
		return map;
	}

	/**
	 * A null map gives an empty list; null or empty keys are dropped, and the list follows the
	 * map's entrySet iteration order.
	 */
	public static  List<NameValuePair> convertNameValuePairToList(Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (TextUtils.isEmpty(p.getKey())) {
				continue;
			}
			list.add(new BasicNameValuePair(p.getKey(), p.getValue()));
		}
		return list;
	}

}
