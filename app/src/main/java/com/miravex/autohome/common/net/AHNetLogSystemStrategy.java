/*
 * Acts as the network library's log report callback and routes each performance and error report
 * to either the V1 or the V2 net log system, chosen by a flag. init registers this object with
 * AHNetConfigs, picks the backend, and configures V2 with app identity, city, user agent, channel
 * and a map of A/B test variants, so V2 is set up even when V1 is selected. Report calls are
 * dropped until a backend has been chosen. The nested config class overrides most getters to read
 * values from AHLogSystem at call time instead of using the constructor arguments.
 */
package com.miravex.autohome.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.logsystem.net.v1.AHNetLogSystemV1;
import com.calbedor.logsystem.net.v2.AHNetLogSystemV2;
import com.calbedor.logsystem.net.v2.NetLogSystemV2Config;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.tools.LogReportCallback;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AHNetLogSystemStrategy implements LogReportCallback {

	/**
	 * The backend that reports are forwarded to; it stays null until init or setEnableNewLogSystem
	 * runs.
	 */
	LogReportCallback mAHNetLogSystemProxy;
	private static AHNetLogSystemStrategy instance;

	private AHNetLogSystemStrategy() {
	}

	public static AHNetLogSystemStrategy getInstance() {
		// Created on first call and reused afterwards.
		return instance == null ? instance = new AHNetLogSystemStrategy() : instance;
	}

	public void init(Context context,String appId,boolean enableNewLogSystem,boolean enableRetryBatchReport,boolean enableAlarmBatchReport){
		// Registering first makes reports from the network library reach this object, and so the
		// selected backend.
		AHNetConfigs.getInstance().setLogReportCallback(this);

		setEnableNewLogSystem(enableNewLogSystem);
		String mUmsChannel = MyApplication.getInstance().getUMSChannelValue();
		String cityId = LocationHelper.getInstance().getCurrentCityId(false);
		// An empty city id falls back to "0".
		if(TextUtils.isEmpty(cityId)) {
			cityId = "0";
		}

		// The user agent is URL-encoded before it is stored. The real-time callback reads
		// AHLogSystem.sSyncStamp on each call, so later changes are seen.
		NetLogSystemV2Config netLogSystemV2Config = new MainNetLogSystemV2Config("2" ,"0" ,cityId, URLEncoder.encode(NetConstant.USER_AGENT) ,  mUmsChannel, "2" , appId,
				new NetLogSystemV2Config.IRealTimeConfig() {
					@Override
					public int getRealTime() {
						return AHLogSystem.sSyncStamp;
					}
				});
		// Each key is an experiment variable, and its assigned variant is sent along with V2 logs
		// as the net strategy map.
		Map<String,String> map = new HashMap<>();
		map.put("102105_NET_THREAD_COUNT",getTestVersionWithVariable("102105_NET_THREAD_COUNT"));
		map.put("9100_ENABLE_HTTP20",getTestVersionWithVariable("9100_ENABLE_HTTP20"));
		map.put("11000_ENABLE_HTTP20",getTestVersionWithVariable("11000_ENABLE_HTTP20"));
		map.put("102005_STARTUP_DELAYED_REPORTING",getTestVersionWithVariable("102005_STARTUP_DELAYED_REPORTING"));
		map.put("102100_STARTUP_DELAYED_REPORTING",getTestVersionWithVariable("102100_STARTUP_DELAYED_REPORTING"));
		map.put("102005_REPORT_NEXT_ERRORQUEUE",getTestVersionWithVariable("102005_REPORT_NEXT_ERRORQUEUE"));
		map.put("102005_DNS_SUSPENDED_ALL_IP",getTestVersionWithVariable("102005_DNS_SUSPENDED_ALL_IP"));
		map.put("102005_DNS_SUSPENDED_REFRESH_IP",getTestVersionWithVariable("102005_DNS_SUSPENDED_REFRESH_IP"));
		map.put("102005_SOCKET_TIMEOUT_RETRY",getTestVersionWithVariable("102005_SOCKET_TIMEOUT_RETRY"));
		map.put("11005_BATCH_REFRESH_IP",getTestVersionWithVariable("11005_BATCH_REFRESH_IP"));
		map.put("10210_NEW_QUERY_NDS",getTestVersionWithVariable("10210_NEW_QUERY_NDS"));
		map.put("102105_PRELOAD_STARTUP_DNS",getTestVersionWithVariable("102105_PRELOAD_STARTUP_DNS"));
		map.put("102105_FAILED_SUSPENDEDIP_TYPE", getTestVersionWithVariable("102105_FAILED_SUSPENDEDIP_TYPE"));
		map.put("1000_USE_NEW_LOGSYSTEM_ALARM_BATCH",getTestVersionWithVariable("1000_USE_NEW_LOGSYSTEM_ALARM_BATCH"));
		map.put("10005_FIRST_IPV4_LOACL_NDS",getTestVersionWithVariable("10005_FIRST_IPV4_LOACL_NDS"));
		netLogSystemV2Config.setNetStrategyMap(map);
		// The retry and alarm batch flags only take effect through the V2 system.
		AHNetLogSystemV2.getInstance().init(context,netLogSystemV2Config,enableRetryBatchReport,enableAlarmBatchReport);
	}

	/**
	 * Returns "X" when no variant is assigned, so every key in the strategy map has a non-empty
	 * value.
	 */
	private String getTestVersionWithVariable(String key) {
		String value = AHABTesting.get().getTestVersionWithVariableSync(key);
		if(TextUtils.isEmpty(value)) {
			return "X";
		}
		return value;
	}

	/**
	 * Can be called again at runtime, and every later report goes to the newly chosen backend.
	 */
	public void setEnableNewLogSystem(boolean enableNewLogSystem) {
		if(enableNewLogSystem) {
			mAHNetLogSystemProxy = AHNetLogSystemV2.getInstance();
		} else {
			mAHNetLogSystemProxy = AHNetLogSystemV1.getInstance();
		}
	}

	/**
	 * This setter and the next one always configure V2, whichever backend is currently active.
	 */
	public void setEnableRetryBatchReport(boolean enableRetryBatchReport) {
		 AHNetLogSystemV2.getInstance().setEnableRetryBatchReport(enableRetryBatchReport);
	}

	public void setEnableAlarmBatchReport(boolean enableAlarmBatchReport) {
		AHNetLogSystemV2.getInstance().setEnableAlarmBatchReport(enableAlarmBatchReport);
	}

	/**
	 * Non-static inner class, so each instance is tied to this strategy object.
	 */
	class MainNetLogSystemV2Config extends NetLogSystemV2Config {

		public MainNetLogSystemV2Config(String mSource, String mVersion, String mNowCityId, String mUserAgent, String mUmsChannel, String mPlatform, String mAppId, IRealTimeConfig iRealTimeConfig) {
			super(mSource, mVersion, mNowCityId, mUserAgent, mUmsChannel, mPlatform, mAppId, iRealTimeConfig);
		}

		@Override
		public String getAppId() {
			return AHLogSystem.getInstance().getAppId();
		}

		@Override
		public String getUserId() {
			return AHLogSystem.getInstance().getUserId();
		}

		@Override
		public String getCityId() {
			return AHLogSystem.getInstance().getCityId();
		}

		@Override
		public String getUserAgent() {
			return AHLogSystem.sUserAgent;
		}

		@Override
		public String getChannel() {
			return AHLogSystem.getInstance().getChannel();
		}

		@Override
		public int getSyncStamp() {
			// Reads the same sync stamp that the real-time callback returns.
			return AHLogSystem.sSyncStamp;
		}

		@Override
		public String getPlatform() {
			return AHLogSystem.getInstance().getPlatform();
		}

		@Override
		public String getDeviceId() {
			// The device id is left to the base class.
			return super.getDeviceId();
		}

	}

	@Override
	public void reportPerformanceLog(String url, String host, long time, int type,
									 String errorMessage) {
		// Reports that arrive before a backend is chosen are dropped silently.
		if(mAHNetLogSystemProxy != null) {
			mAHNetLogSystemProxy.reportPerformanceLog(url, host, time, type, errorMessage);
		}
	}

	@Override
	public void reportErrorLog(String url, String host, Map<String, String> headers,
                               int responseCode, Map<String, String> responseHeaders, String requestBody,
                               int errorCategoryType, int errorType, String errorMessage, String httpDnsTag) {
		// Every argument is passed to the chosen backend unchanged.
		if(mAHNetLogSystemProxy!= null) {
			mAHNetLogSystemProxy.reportErrorLog(url, host, headers,responseCode,
					responseHeaders,requestBody,errorCategoryType, errorType, errorMessage, httpDnsTag);
		}
	}
}
