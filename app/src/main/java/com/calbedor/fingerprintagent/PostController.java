/*
 * Sends one FingerPrintInfo and then retries every entry held in the SPUtil cache. If the info's
 * own post fails, its save method is called instead. uploadAllLog sends the string form of each
 * cached value through NetworkUtils and removes a key only when send reports success, so entries
 * that fail stay for the next call.
 */
package com.calbedor.fingerprintagent;

import android.content.Context;

import com.calbedor.fingerprintagent.network.NetworkUtils;
import com.calbedor.fingerprintagent.objects.FingerPrintInfo;
import com.calbedor.fingerprintagent.utils.LogUtil;
import com.calbedor.fingerprintagent.utils.SPUtil;

import java.util.Iterator;
import java.util.Map;

public class PostController {

	public final static String TAG = "FingerPrint_PostController";

	public static SPUtil cacheUtil;

	public static void postFingerPrintInfo(Context context, FingerPrintInfo fpInfo) {
		if (null == context) {
			return;
		}
		// The cache is recreated on every call with a context, before the null check on fpInfo.
		// getCacheUtil returns null until the first such call.
		cacheUtil = new SPUtil(context);
		if (null == fpInfo) {
			return;
		}
		if (fpInfo.post())
			LogUtil.printLog(TAG, "postEventInfo success");
		else
			fpInfo.save();
		uploadAllLog(context);
	}

	private static void uploadAllLog(Context context) {
		LogUtil.printLog(TAG, "uploadAllLog");
		Map<String, ?> map = cacheUtil.getAll();
		if (map.entrySet() == null)
			return;
		LogUtil.printLog(TAG, "caches size:" + map.entrySet().size());
		Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator();
		while (null != it && it.hasNext()) {
			Map.Entry<String, ?> entry = it.next();
			// Concatenation turns any stored value type into a string, and a null value becomes
			// "null".
			String info = "" + entry.getValue();
			if (NetworkUtils.send(context, info))
				cacheUtil.remove(entry.getKey());
		}
	}
	
	public static SPUtil getCacheUtil(){
		return cacheUtil;
	}

}
