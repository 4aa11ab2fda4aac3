/*
 * Reports a memes keyboard click as an analytics event under one fixed event id. The clicked
 * item's id is sent as the "typeid" parameter.
 */
package com.calbedor.emoj.utils;

import android.content.Context;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVUtil {
	private static final String MEMES_TYPEID = "app_inter_memes_kb";
	public static void postClickEvent(Context context, int id) {
		UmsParams params = new UmsParams();
		params.put("typeid", String.valueOf(id), 1);
		UmsAnalytics.postEventWithParams(MEMES_TYPEID, params);
	}
}
