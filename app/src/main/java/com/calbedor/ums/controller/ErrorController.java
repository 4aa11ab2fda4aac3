/*
 * Drops null or invalid error reports. A report is posted when needPost allows it; it is saved for
 * later when posting is not allowed or the post fails.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.objects.ErrorInfo;

public class ErrorController extends BaseController {

	public static void postErrorInfo(Context context, ErrorInfo errorInfo) {
		if (context == null || errorInfo == null || !errorInfo.isValid()) {
			return;
		} else {
			if (needPost(context)) {
				if (!errorInfo.post()) {
					errorInfo.save();
				}
			} else {
				errorInfo.save();
			}
		}
	} 

}
