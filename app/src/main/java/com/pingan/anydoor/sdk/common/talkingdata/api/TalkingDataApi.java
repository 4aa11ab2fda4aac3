/*
 * Defines the analytics backend contract that TalkingDataFacade forwards to and that
 * TalkingDataImpl implements.
 */
package com.pingan.anydoor.sdk.common.talkingdata.api;

import android.content.Context;

import java.util.Map;

public interface TalkingDataApi {
	
	public void init(Context context, String appId, String channelId);

	public void setGlobalParam(String key, Object value);
	
	/**
	 * Event params take Object values, while the facade keeps its global params as strings.
	 */
	public void trackEvent(Context context, String eventId, String eventLabel, Map<String, Object> params);

	public String getDeviceId(Context context);

	public void setVersion(String friendlyVersionName, String versionCode);
	
	public void setCrashReportEnabled(boolean isEnabled);

	public void setLogEnabled(boolean isEnabled);

	public void setTestEnabled(boolean isEnabled);
}
