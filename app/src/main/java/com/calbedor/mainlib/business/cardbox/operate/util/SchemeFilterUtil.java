/*
 * Answers membership checks against two private fixed lists: IntentHelper uses the filter list to
 * pick schemes to rewrite, and the except list has no entries, so isInExcept returns false.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import java.util.ArrayList;
import java.util.List;

public class SchemeFilterUtil {
	private static final List<String> FILTER_LIST = new ArrayList<String>();
	private static final List<String> EXCEPT_LIST = new ArrayList<String>();

	static {
		FILTER_LIST.add("autohome");
		FILTER_LIST.add("autohomemain");
	}

	public static boolean isInFilter(String key) {
		return FILTER_LIST.contains(key);
	}

	public static boolean isInExcept(String key) {
		return EXCEPT_LIST.contains(key);
	}
}
