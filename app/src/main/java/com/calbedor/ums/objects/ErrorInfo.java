/*
 * Captures one error report at construction time: user id, the given stack trace, current
 * activity, post-formatted time, OS version and device name. containerJSONObject turns these and
 * the BaseInfo values into a JSONObject through the shared mObjectJSON field, and the constructor
 * keeps that object in a final field. post sends its text to preUrl plus errorUrl and reports
 * success only when a reply comes back with its flag set.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo extends BaseInfo {
	private final String mUserId;
	private final String mStackTrace;
	private final String mActivity;
	private final String mTime;
	private final String mOsVersion;
	private final String mDeviceName;
	private final JSONObject mJSONError;

	public ErrorInfo(Context context, String error) {
		super(context);
		mUserId = CommonUtil.getUserIdentifier(context);
		mStackTrace = error;
		mActivity = PackageUtil.getActivityName(context);
		mTime = TimeUtil.getPostFormatTime();
		mOsVersion = PhoneUtil.getOsVersion(context);
		mDeviceName = PhoneUtil.getDeviceName();
		// Must run after every field above is assigned, since it reads them through the getters.
		// It leaves its result in mObjectJSON, which the next line copies into the final field.
		containerJSONObject();
		mJSONError = mObjectJSON;
	}

	@Override
	public boolean isValid() {
		// Always true, so ErrorController drops an ErrorInfo only when it is null or the context
		// is null.
		return true;
	}

	@Override
	public boolean post() {
		boolean posted = false;
		try {
			String errorUrl = new StringBuilder(String.valueOf(UmsConstants.preUrl))
				.append(UmsConstants.errorUrl).toString();
			// Any exception here, from the network or elsewhere, is caught below and returns
			// false, so the caller saves the report instead.
			MyMessage info = NetworkUitlity.post(errorUrl, mJSONError.toString());
			if (info != null && info.isFlag()) {
				posted = true;
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_ErrorInfo_post", "Exception: " + e.getMessage(), e);
		}
		return posted;
	}

	@Override
	protected void containerJSONObject() {
		JSONObject errorInfo = new JSONObject();
		try {
			errorInfo.put(UmsConstants.userid, getUserId());
			errorInfo.put(UmsConstants.stacktrace, getStackTrace());
			errorInfo.put(UmsConstants.starttime, getTime());
			errorInfo.put(UmsConstants.activity, getActivity());
			errorInfo.put(UmsConstants.appkey, getAppKey());
			errorInfo.put(UmsConstants.os_version, getOsVersion());
			errorInfo.put(UmsConstants.devicename, getDeviceName());
			errorInfo.put(UmsConstants.messageid, getInfoId());
			errorInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			errorInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e) {
			LogUtil.printError("UMS_AssembJSONObj_getErrorInfoJSONObj", "JSONException: "
					+ e.getMessage(), e);
		}
		mObjectJSON = errorInfo;
	}

	@Override
	public JSONObject getJSONObject() {
		return mJSONError;
	}

	@Override
	public String getInfoType() {
		return "errorInfo";
	}

	public String getUserId() {
		return mUserId;
	}

	public String getStackTrace() {
		return mStackTrace;
	}

	public String getActivity() {
		return mActivity;
	}

	public String getTime() {
		return mTime;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

}
