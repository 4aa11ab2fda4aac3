/*
 * Static connectivity queries built on Android's ConnectivityManager. Each takes its context from
 * PluginContext, except is3G, which uses the caller's. getNetWorkType and getNetWorkName both read
 * the same string from NetUtil.getNetworkType and translate it. One turns it into a small integer
 * code that FeedbackServant sends as nettype; the other turns it into a short label.
 */
package com.calbedor.main.article.negative;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.utils.NetUtil;

public class NetUtils {

	/**
	 * Scans every network the system reports and returns true at the first one in CONNECTED state.
	 * A missing service, a null array or an empty array all give false.
	 */
	public static boolean isAvailable() {
        //获取ConnectivityManager
        ConnectivityManager mConnectivity = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mConnectivity == null) {
            return false;
        }
        //获取NetworkInfo对象
        NetworkInfo[] info = mConnectivity.getAllNetworkInfo();

        if (info == null) {
            return false;
        }
        //判断NetworkInfo数组是否有连接的网络
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any active network that is not Wi-Fi counts as mobile here, so the result is the inverse of
     * isWifi whenever a network is active; with no active network, both return false.
     */
    public static boolean isMobile() {
        ConnectivityManager connetManager = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connetManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

	 public static boolean isWifi(){
        ConnectivityManager connetManager = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connetManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
	 }

	 /**
	  * Only an active TYPE_MOBILE network is examined. The seven subtypes in the first group
	  * return true; every other subtype, listed or not, falls through to the closing return false.
	  */
	 public static boolean is3G(Context ctx) {
         ConnectivityManager manager = (ConnectivityManager) ctx
                 .getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo info = manager.getActiveNetworkInfo();
         if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
             switch (info.getSubtype()) {
            	 case TelephonyManager.NETWORK_TYPE_EVDO_0:
                 case TelephonyManager.NETWORK_TYPE_EVDO_A:
                 case TelephonyManager.NETWORK_TYPE_HSDPA:
                 case TelephonyManager.NETWORK_TYPE_HSPA:
                 case TelephonyManager.NETWORK_TYPE_HSUPA:
                 case TelephonyManager.NETWORK_TYPE_UMTS:
                 case TelephonyManager.NETWORK_TYPE_HSPAP:// HSPAP (eHRPD) 21Mbps
                     return true;
                 case TelephonyManager.NETWORK_TYPE_CDMA:
                 case TelephonyManager.NETWORK_TYPE_EDGE:
                 case TelephonyManager.NETWORK_TYPE_GPRS:
                 case TelephonyManager.NETWORK_TYPE_1xRTT:
                 case TelephonyManager.NETWORK_TYPE_IDEN:
                 case TelephonyManager.NETWORK_TYPE_EHRPD:
                 default:

             }
         }
         return false;
     }

	/**
	 * 获取网络类型
	 * @return
     */
    public static int getNetWorkType() {
		// An unmatched string keeps the initial 0, the same code as NETWORK_TYPE_UNCONNECTED. For
		// example, NETWORK_TYPE_4G gives 3, which FeedbackServant sends as "3".
		int type = 0;
		switch (NetUtil.getNetworkType(PluginContext.getInstance().getContext())) {
			case "NETWORK_TYPE_WIFI":
				type = 5;
				break;
			case "NETWORK_TYPE_UNKNOWN":
				type = 6;
				break;
			case "NETWORK_TYPE_UNCONNECTED":
				type = 0;
				break;
			case "NETWORK_TYPE_4G":
				type = 3;
				break;
			case "NETWORK_TYPE_3G":
				type = 2;
				break;
			case "NETWORK_TYPE_2G":
				type = 1;
				break;
		}
		return type;
	}

	/**
	 * 获取网络名称
	 * @return
     */
	public static String getNetWorkName() {
		// Only Wi-Fi and the three cellular generations get a label. Unknown, unconnected and any
		// other string all return the initial "unkown".
		String type = "unkown";
		switch (NetUtil.getNetworkType(PluginContext.getInstance().getContext())) {
			case "NETWORK_TYPE_WIFI":
				type = "wifi";
				break;
			case "NETWORK_TYPE_4G":
				type = "4G";
				break;
			case "NETWORK_TYPE_3G":
				type = "3G";
				break;
			case "NETWORK_TYPE_2G":
				type = "2G";
				break;
		}
		return type;
	}
}
