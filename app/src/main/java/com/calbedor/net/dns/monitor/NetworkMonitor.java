/*
 * Watches connectivity broadcasts and tells one static listener when the network appears to have
 * changed. register records a baseline network type, local IPv4 address and, on WIFI, the SSID,
 * then re-registers the single shared receiver on the application context. onReceive compares
 * fresh values with that baseline, updates it and notifies. All state is static, so every caller
 * shares one listener and one baseline, and the latest register call replaces the previous
 * listener. unRegister clears the listener and detaches the receiver.
 */
package com.calbedor.net.dns.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.NetUtil;

public class NetworkMonitor extends BroadcastReceiver {

	private static final String TAG = "NetworkMonitor";
	private static String sLastNetworkType;
	private static String sLastIPv4Address;
	private static String sLastWIFISSID;
	private static NetworkChangedListener sListener;
	/**
	 * One shared instance, so the unregister and register calls in register always act on the same
	 * receiver and repeated registration never stacks duplicate receivers.
	 */
	private static NetworkMonitor sMonitor = new NetworkMonitor();

	private NetworkMonitor() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}

		LogUtil.i(TAG, "network changed");
		LogUtil.i(TAG, "network type:" + NetUtil.getNetworkType(context));

		// An unavailable network returns before the baseline is touched, so the next available
		// broadcast is compared with the state from before the outage.
		if (!NetUtil.isNetworkAvailable(context)) {
			LogUtil.w(TAG, "network not available");
			return;
		}

		String networkType = NetUtil.getNetworkType(context);
		LogUtil.i(TAG, "network type:" + networkType);
		String ipv4Address = IpUtil.getLocalIPAddresses();
		LogUtil.i(TAG, "IPv4 address:" + ipv4Address);
		String wifiSSID = null;
		if ("WIFI".equals(networkType)) {
			wifiSSID = NetUtil.getWIFISSID(context);
			LogUtil.i(TAG, "WIFI SSID:" + wifiSSID);
		}

		if (("2G".equals(networkType) || "3G".equals(networkType) || "4G".equals(networkType)) && networkType.equals(sLastNetworkType)
				&& !TextUtils.isEmpty(ipv4Address) && !TextUtils.isEmpty(sLastIPv4Address) && ipv4Address.equals(sLastIPv4Address)) {
			LogUtil.w(TAG, "same IPv4 address");
			return;
		}

		// The baseline is updated even when no listener is set.
		sLastNetworkType = networkType;
		sLastIPv4Address = ipv4Address;
		sLastWIFISSID = wifiSSID;

		if (sListener == null) {
			return;
		}

		LogUtil.i(TAG, "notify");
		sListener.onNetworkChanged();
	}

	public static void register(Context context, NetworkChangedListener listener) {
		LogUtil.i(TAG, "register");

		if (context == null) {
			LogUtil.w(TAG, "context null");
			return;
		}

		sListener = listener;

		sLastNetworkType = NetUtil.getNetworkType(context);
		LogUtil.i(TAG, "network type:" + sLastNetworkType);
		sLastIPv4Address = IpUtil.getLocalIPAddresses();
		LogUtil.i(TAG, "IPv4 address:" + sLastIPv4Address);
		if ("WIFI".equals(sLastNetworkType)) {
			sLastWIFISSID = NetUtil.getWIFISSID(context);
			LogUtil.i(TAG, "WIFI SSID:" + sLastWIFISSID);
		}

		try {
			// Unregistering first lets register be called repeatedly; the exception thrown when
			// the receiver was never registered is caught and logged.
			context.getApplicationContext().unregisterReceiver(sMonitor);
		} catch (Exception e) {
			LogUtil.w(TAG, null, e);
		}
		try {
			context.getApplicationContext().registerReceiver(sMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
	}

	public static void unRegister(Context context) {
		LogUtil.i(TAG, "unregister");

		if (context == null) {
			LogUtil.w(TAG, "context null");
			return;
		}

		sListener = null;

		try {
			context.getApplicationContext().unregisterReceiver(sMonitor);
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
	}

	public interface NetworkChangedListener {
		public abstract void onNetworkChanged();
	}

}
