package com.miravex.autohome.common.map;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for getting shared instance of {@link BaiduLocation }
 */

public class BaiduLocationFactory {

	/**
	 * Created lazily on first lookup and keyed by the caller-supplied key; HashMap also accepts a
	 * null key.
	 */
	private static Map<String, BaiduLocation> sBaiduLocations = null;

	static synchronized BaiduLocation getLocationInstance(
			String key, boolean createIfNotExists, Context context) {
		if (sBaiduLocations == null) {
			sBaiduLocations = new HashMap<String, BaiduLocation>();
		}
		BaiduLocation baiduLocation = sBaiduLocations.get(key);
		// When createIfNotExists is false, a missing key yields null.
		if (baiduLocation == null && createIfNotExists) {
			baiduLocation = new BaiduLocation(context);
			baiduLocation.setKey(key);
			sBaiduLocations.put(key, baiduLocation);
		}
		return baiduLocation;
	}

	/**
	 * Synchronized on the class lock, like getLocationInstance. It is called from
	 * BaiduLocation.locationRelease.
	 */
	static synchronized void releaseLocation(String key) {
		sBaiduLocations.remove(key);
	}
}
