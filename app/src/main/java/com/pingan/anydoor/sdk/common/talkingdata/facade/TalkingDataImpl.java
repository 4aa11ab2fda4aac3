/*
 * Implements the analytics contract by delegating each call to the static TCAgent, with a debug
 * log line after several calls. init switches off TCAgent's LOG_ON and TEST_ON flags before
 * initializing. setLogEnabled and setTestEnabled have empty bodies and leave those flags
 * untouched.
 */
package com.pingan.anydoor.sdk.common.talkingdata.facade;

import android.content.Context;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.api.TalkingDataApi;
import com.pingan.pad.skyeye.data.deviceid.TCAgent;

import java.util.Map;

public class TalkingDataImpl implements TalkingDataApi {

	@Override
	public void init(Context context, String appId, String channelId) {
		// Both flags are cleared before TCAgent.init runs, so init always sees them off whatever
		// they held before.
		TCAgent.LOG_ON=false;
		TCAgent.TEST_ON=false;
		TCAgent.init(context, appId, channelId);
		Logger.d("rym===TDStatisticsImpl:agent.init2");
	}

	@Override
	public void setGlobalParam(String key, Object value) {
		// The value passes through as an Object; the facade always hands in a String.
		TCAgent.setGlobalKV(key, value);
	}

	@Override
	public void trackEvent(Context context, String eventId, String eventLabel,
			Map<String, Object> params) {
		TCAgent.onEvent(context, eventId, eventLabel, params);
		Logger.d("rym===TDStatisticsImpl:agent.onEvent3");
	}

	@Override
	public String getDeviceId(Context context) {
		Logger.d("rym===TDStatisticsImpl:agent.getDeviceId begin");
		// The returned id is written to the debug log after the call.
		String deviceId = TCAgent.getDeviceId(context);
		Logger.d("rym===TDStatisticsImpl:agent.getDeviceId end "+deviceId);
		return deviceId;

	}

	@Override
	public void setCrashReportEnabled(boolean isEnabled) {
		// Turns the agent's reporting of uncaught exceptions on or off.
		TCAgent.setReportUncaughtExceptions(isEnabled);
		Logger.d("rym===TDStatisticsImpl:agent.setReportUncaughtExceptions");
	}

	@Override
	public void setVersion(String displayName, String releaseVersion) {
		TCAgent.setVersion(displayName, releaseVersion);
		Logger.d("rym===TDStatisticsImpl:agent.setVersion");
	}

	@Override
	public void setLogEnabled(boolean isEnabled) {
	}

	@Override
	public void setTestEnabled(boolean isEnabled) {
	}
}
