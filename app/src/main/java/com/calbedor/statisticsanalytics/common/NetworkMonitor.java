/*
 * Forwards connectivity broadcasts to one static listener through a single shared receiver
 * instance. register stores the listener, records the current network type, IPv4 address and, on
 * WIFI, the SSID, then unregisters and re-registers sMonitor on the application context. onReceive
 * calls the listener only for a connectivity action while the network is available, and unRegister
 * clears both the listener and the registration.
 */
package com.calbedor.statisticsanalytics.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络监测
 *
 */
public class NetworkMonitor extends BroadcastReceiver {

	public interface NetworkChangedListener {
		/**
		 * 网络变化监听通知
		 */
		void onNetworkChanged();
	}

	private static final String TAG = "UMS_Agent_NetworkMonitor";
	/**
	 * The private constructor leaves this eager instance as the only one, so every register and
	 * unregister call refers to the same receiver.
	 */
	private static NetworkMonitor sMonitor = new NetworkMonitor();
	private static NetworkChangedListener sListener;
	private static String sLastNetworkType;
	private static String sLastIPv4Address;
	private static String sLastWIFISSID;

	private NetworkMonitor() {
		// nothing
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			LogUtil.printLog(TAG, "network changed");
			LogUtil.printLog(TAG, "network type:"+ PhoneUtil.getNetworkType(context));
			if(PhoneUtil.isNetworkAvailable(context)){
				if (sListener == null) {
					return;
				}
				LogUtil.printLog(TAG, "notify");
				sListener.onNetworkChanged();
			}else{
				LogUtil.printError(TAG, "network not available");
			}
		}
	}

	/**
	 * 网络状态监听
	 * @param context 上下文环境
	 * @param listener 监听器
	 */
	public static void register(Context context, NetworkChangedListener listener) {
		LogUtil.printLog(TAG, "register");
		if (context == null) {
			LogUtil.printError(TAG, "context null");
			return;
		}
		sListener = listener;
		// network
		sLastNetworkType = PhoneUtil.getNetworkType(context);
		LogUtil.printLog(TAG, "network type:"+ sLastNetworkType);
		// IP address
		sLastIPv4Address = PhoneUtil.getLocalIPAddresses();
		LogUtil.printLog(TAG, "IPv4 address:"+ sLastIPv4Address);
		if("WIFI".equals(sLastNetworkType)){
			sLastWIFISSID = PhoneUtil.getWIFISSID(context);
			LogUtil.printLog(TAG, "WIFI SSID:"+ sLastWIFISSID);
		}
		
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is ignored here on a first call.
			context.getApplicationContext().unregisterReceiver(sMonitor);     // 首次调用需要反注册，以防多次回调
		} catch (Exception e) {

		}
		
		try{
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registering on the application context ties the receiver to the app rather than to
			// the lifetime of the passed context.
			context.getApplicationContext().registerReceiver(sMonitor, filter);
		}catch(Exception e){
			LogUtil.printError(TAG, null, e);
		}
	}

	/**
	 * 取消网络监听
	 * @param context 上下文环境
	 */
	public static void unRegister(Context context) {
		LogUtil.printLog(TAG, "unregister");
		if (context == null) {
			LogUtil.printError(TAG, "context null");
			return;
		}
		// Cleared first, so a broadcast arriving before unregistering finishes finds no listener
		// and returns.
		sListener = null;
		try{
			context.getApplicationContext().unregisterReceiver(sMonitor);
		}catch(Exception e){
			LogUtil.printError(TAG, null, e);
		}
	}

}
