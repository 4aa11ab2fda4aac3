/*
 * Validates a JSON response string by requiring a returncode field, a message field and a
 * returncode of 0, and reports the outcome as a CheckerResult. A static helper turns an AHError
 * into a toast.
 */
package com.miravex.autohome.business.platform.common.util;

import android.app.Activity;

import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用作Debug时的数据解析
 * 
 */
public class DebugServantDataChecker implements IDataChecker {

	/**
	 * Native network, timeout, server and parse errors all show one fixed network tip; any other
	 * error type shows the error's own message.
	 */
	public static void commmonFailedTips(AHError error, Activity act) {
		String tips = "";
		if (error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0
				|| error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0
				|| error.errorType.compareTo(EErrorType.NET_SERVER_ERROR) == 0
				|| error.errorType.compareTo(EErrorType.NET_PARSE_ERROR) == 0) {
			tips = "当前网络不可用，请检查网络设置";
		} else {
			tips = error.errorMsg;
		}
		ToastUtils.showMessage(act, tips, false);
	}

	@Override
	public CheckerResult checkData(String data) {
		// Each failure returns false with code -1, except a nonzero returncode, which passes
		// through with the server message. For example, returncode 5 gives (false, 5, message),
		// and returncode 0 gives (true, 0, "").
		CheckerResult chkr = null;
		int returncode = -1;
		String message = "";
		try {
			JSONObject obj = new JSONObject(data);
			if (!obj.has("returncode")) {
				LogUtil.e("platform", "DebugServantDataChecker, checkData:"
						+ data);
				chkr = new CheckerResult(false, -1,
						"data has no 'returncode' param!");
				return chkr;
			}
			returncode = obj.getInt("returncode");
			if (!obj.has("message")) {
				LogUtil.e("platform", "DebugServantDataChecker, checkData:"
						+ data);
				chkr = new CheckerResult(false, -1,
						"data has no 'message' param!");
				return chkr;
			}
			message = obj.getString("message");
			if (returncode != 0) {
				LogUtil.e("platform", "DebugServantDataChecker, checkData:"
						+ data);
				chkr = new CheckerResult(false, returncode, message);
				return chkr;
			}
			chkr = new CheckerResult(true, 0, "");
		} catch (JSONException e) {
			LogUtil.e("platform", "DebugServantDataChecker, checkData:" + data);
			chkr = new CheckerResult(false, -1, e.getMessage());
		}
		return chkr;
	}
}
