/*
 * Gives each request URL an extra delay, in milliseconds, taken from a properties asset that maps
 * URL substrings to seconds, and only for a set time after startup. init resets the shared static
 * state, starts the background handler thread the first time it runs, stores the protected hosts
 * and the start time, and then loads the map. getUrlDelayTime matches the URL against the map
 * keys. For protected hosts it also counts calls, and the delay grows after the sixth call.
 * postDelayed runs work on the same background thread.
 */
package com.calbedor.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calbedor.net.dns.util.LogUtil;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;

public class AHRequestOptimizeControl {
	public static final String TAG = AHRequestOptimizeControl.class
			.getSimpleName();
	private static final String PROPERTIES = "AHRequestOptimizeControl.properties";
	private static int mRestoreTime;
	private static long mStartTime;
	private static HashMap<String, Integer> mMap = new HashMap<String, Integer>();
	private static HashSet<String> mSet = new HashSet<String>();

	private static double mPreloadCount;
	private static Handler mHandler;

	private static volatile boolean mInited = false;
	private static Random mRandom = new Random();
	private static HandlerThread mHandlerThread = new HandlerThread(
			"AHRequestOptimize");

	/**
	 * 清除数据
	 */
	private static void clear() {
		mPreloadCount = 0;
		mMap.clear();
		mSet.clear();
	}

	/**
	 * 在后台线程延迟执行
	 * 
	 * @param r
	 * @param delayMillis
	 */

	public static void postDelayed(Runnable r, long delayMillis) {
		// A call made before init has created the handler is dropped without running.
		if (mHandler != null) {
			mHandler.postDelayed(r, delayMillis);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param maxTime
	 *            多长时间之内做保护
	 * @param hostArray
	 *            需要做预加载延迟的host
	 */
	public static synchronized void init(Context context, int maxTime, String... hostArray) {
		clear();

		// The handler being null is the signal to start the thread, so a second init does not call
		// start again on the same HandlerThread, which would throw.
		if (mHandler == null) {
			mHandlerThread.start();
			mHandler = new Handler(mHandlerThread.getLooper());
		}
		// This window is compared against a difference of currentTimeMillis values, so it is in
		// milliseconds.
		mRestoreTime = maxTime;
		mStartTime = System.currentTimeMillis();
		for (String host : hostArray) {
			mSet.add(host);
		}
		try {
			Properties p = new Properties();
			InputStream in = context.getAssets().open(PROPERTIES);
			p.load(in);
			Enumeration<?> enu = p.propertyNames();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				String value = p.getProperty(key);
				// Example: the value 1.5 becomes 1500 ms, but casting to int before multiplying
				// would give 1000.
				int intValue = (int) (Double.valueOf(value) * 1000);// (int) 加上*1000不可调换顺序
				LogUtil.d(TAG, "key = " + key + " value = " + intValue);
				mMap.put(key, intValue);
			}
			in.close();
			// If the asset is missing or any value fails to parse, this stays false and
			// getUrlDelayTime returns 0.
			mInited = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized int getUrlDelayTime(String url) {
		if (verify(url)) {
			LogUtil.e(TAG, "verify inited = " + mInited + " url = " + url);
			return 0;
		}
		int value = 0;
		String finalKey = url;
		Iterator<String> uit = mMap.keySet().iterator();
		// When several keys match, the last one in HashMap iteration order wins, and that order is
		// not defined.
		while (uit.hasNext()) {
			String key = uit.next();
			if (url.toLowerCase().contains(key.toLowerCase())) {
				value = mMap.get(key);
				finalKey = key;
			}
		}

		// finalKey is the matched key, or the whole URL if no key matched, so a protected host
		// must equal one of these exactly.
		if (mSet.contains(finalKey)) {
			mPreloadCount++;
			double preloadValue = mPreloadCount / 6.0;
			// Example: calls 1 to 6 keep the mapped value. On call 7, 7/6 is about 1.17, which the
			// cast cuts to 1, giving 10500 to 11100 ms. Call 12 gives 13000 to 13600 ms.
			if (preloadValue > 1) {
				value = (int) preloadValue * 2500 + 8000 + mRandom.nextInt(5)
						* 150;
			}
		}
		LogUtil.d(TAG, "getUrlDelayTime key = " + finalKey + " value = "
				+ value);
		return value;
	}

	/**
	 * 是否不需要处理
	 * 
	 * @param url
	 * @return
	 */
	private static boolean verify(String url) {
		if (!mInited) {
			return true;
		}
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		if (mMap.size() == 0) {
			return true;
		}
		if ((System.currentTimeMillis() - mStartTime) > mRestoreTime) {
			return true;
		}
		return false;
	}
}
