/*
 * Keeps a list of file keys as one comma-joined string under "keep_ad_file_key" through
 * AdvertSPHelper, mirrored in two static fields that getKeepLoadFileKeys fills on first use.
 * saveFileKeys replaces the list, saveFileKey appends one key, and contain checks membership. Both
 * writers are synchronized and update the cache and the stored string together.
 */
package com.calbedor.advertsdk.common.download;

import com.calbedor.advertsdk.common.storage.AdvertSPHelper;
import com.calbedor.advertsdk.common.util.L;

/**
 * 保存长期不变的广告数据
 */
public class AdvertFixedFileRecorder {

	private static String[] adLoadKeepFileKeys;

	private static String keyStr;

	public static String[] getKeepLoadFileKeys() {
		// Stays null while nothing is stored, so the store is read again on each call until a key
		// is saved.
		if (adLoadKeepFileKeys == null) {
			keyStr = AdvertSPHelper.getString(
					"keep_ad_file_key", null);
			if (keyStr != null) {
				adLoadKeepFileKeys = keyStr.split(",");
			}
		}
		return adLoadKeepFileKeys;
	}

	/**
	 * 保存key值
	 */
	public synchronized static void saveFileKeys(String[] newKeys) {
		if (newKeys == null || newKeys.length == 0) {
			return;
		}

		int n = 0;
		StringBuilder sb = new StringBuilder();
		for (String key : newKeys) {
			// Null and empty keys are skipped, so the input a, "", b is stored as a,b.
			if (key != null && !"".equals(key)) {
				n++;
				if (n == 1) {
					sb.append(key);
				} else {
					sb.append(",").append(key);
				}
			}
		}

		keyStr = sb.toString();
		adLoadKeepFileKeys = keyStr.split(",");

		AdvertSPHelper.setString("keep_ad_file_key", keyStr);
	}

	/**
	 * 新增一个key
	 */
	public synchronized static void saveFileKey(String key) {
		if (key == null || "".equals(key)) {
			return;
		}

		// Loads the stored string into keyStr first, so the append extends it rather than
		// replacing it.
		getKeepLoadFileKeys();

		L.d("ad_pv", "识别出一个非预加载的文件key:" + key);

		// There is no duplicate check, so appending a key already present stores it twice.
		if (adLoadKeepFileKeys != null && adLoadKeepFileKeys.length > 0) {
			keyStr += "," + key;
		} else {
			keyStr = key;
		}
		adLoadKeepFileKeys = keyStr.split(",");
		AdvertSPHelper.setString("keep_ad_file_key", keyStr);
	}

	/**
	 * true 包含 false 不包含
	 */
	public static boolean contain(String key) {
		if (key == null || "".equals(key)) {
			return false;
		}
		getKeepLoadFileKeys();
		if (adLoadKeepFileKeys != null && adLoadKeepFileKeys.length != 0) {
			for (String ak : adLoadKeepFileKeys) {
				if (ak != null && !"".equals(ak)) {
					if (ak.equals(key)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
