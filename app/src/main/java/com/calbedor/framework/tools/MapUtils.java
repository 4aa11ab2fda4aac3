/*
 * Null-safe size lookup: a null map counts as zero entries instead of throwing.
 */
package com.calbedor.framework.tools;

import java.util.Map;

public class MapUtils {

	public static <K,V> int getSize(Map<K, V> map) {
		return map == null ? 0 : map.size();
	}
}
