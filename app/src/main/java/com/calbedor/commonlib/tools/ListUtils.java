package com.calbedor.commonlib.tools;

import android.util.SparseArray;

import java.util.List;

/**
 * list的工具类
 */
@Deprecated
public class ListUtils {

	/**
	 * 判空，list为null或者size=0都会返回true
	 */
	public static boolean equalsNull(List<?> list){
		boolean result = false;
		// size() is never negative, so this matches only null or an empty list.
		if (list == null || list.size() <= 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 判空，list为null或者size=0都会返回true
	 */
	public static boolean equalsNull(SparseArray<?> list){
		boolean result = false;
		if (list == null || list.size() <= 0) {
			result = true;
		}
		return result;
	}
}
