/*
 * Acts as a static front door to analytics. Every call forwards to the TalkingDataApi installed by
 * setApi and does nothing while none is installed. setGlobalParam also keeps a local copy of each
 * pair so that getGlobalParams can return them. Both the api and the map are static, so all
 * callers share them.
 */
package com.pingan.anydoor.sdk.common.talkingdata.facade;

import android.content.Context;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.talkingdata.api.TalkingDataApi;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataFacade {

	private static TalkingDataApi api;
	private static Map<String, String> globalParams;

	public static void setApi(TalkingDataApi api) {
		TalkingDataFacade.api = api;
	}

	public static void init(Context context, String appId, String channelId) {
		if (api != null)
			api.init(context, appId, channelId);
	}

	public static void setGlobalParam(String key, String value) {		
		if (api != null) {
			api.setGlobalParam(key, value);

			// The map is created lazily on the first stored pair, so getGlobalParams returns null
			// until then. A pair set while no api is installed is neither forwarded nor stored.
			if(globalParams == null) {
				globalParams = new HashMap<String, String>();
			}

			// A repeated key replaces its earlier value.
			globalParams.put(key, value);
		}
	}
	
	public static Map<String, String> getGlobalParams() {
		return globalParams;
	}

	public static void trackEvent(Context context, String eventId,
			String eventLabel, Map<String, Object> params) {
		if (api != null)
			api.trackEvent(context, eventId, eventLabel, params);
	}

	public static String getDeviceId(Context context) {
		if (api != null)
			return api.getDeviceId(context);
		else{
			// With no api, the id is the current millisecond time as a string, so it changes from
			// call to call. The exception is when isTurnOnPad is set, in which case a fixed string
			// is returned.
			if(!AnydoorInfoInternal.getInstance().isTurnOnPad)
				return System.currentTimeMillis()+"";
			else
				return "sjdkfjlsdjfldsjf";
		}
	}

	public static void setCrashReportEnabled(boolean isEnabled) {
		if (api != null)
			api.setCrashReportEnabled(isEnabled);
	}

	public static void setVersion(String displayName, String releaseVersion) {
		if (api != null)
			api.setVersion(displayName, releaseVersion);
	}

	public static void setLogEnabled(boolean isEnabled) {
		if (api != null)
			api.setLogEnabled(isEnabled);
	}

	public static void setTestEnabled(boolean isEnabled) {
		if (api != null)
			api.setTestEnabled(isEnabled);
	}

}
