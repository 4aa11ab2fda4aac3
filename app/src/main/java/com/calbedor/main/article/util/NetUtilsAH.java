/*
 * Reports network state from the plugin context's ConnectivityManager: whether any network is
 * connected, whether the active network is Wi-Fi or not, and whether it is one of a set of mobile
 * subtypes. It also maps the string from NetUtil.getNetworkType to a report code or a name. Only
 * is3G takes its own Context; the other methods use PluginContext.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.utils.NetUtil;

/**
 * 网络工具类
 *
 */
public class NetUtilsAH {
    /**
     * 判断网络是否可用
     *
     * @return boolean
     */
    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) PluginContext.getInstance().getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        } else {

            // Any interface in the CONNECTED state counts, not just the active one.
            NetworkInfo[] networkinfo = manager.getAllNetworkInfo();

            if (networkinfo == null) {
                return false;
            } else {

                for (int i = 0; i < networkinfo.length; i++) {
                    if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断当前网络是否为非WIFI网络
     *
     * @return boolean
     */
    public static boolean isMobile() {
        // 获取ConnectivityManager
        ConnectivityManager connectivityManager = (ConnectivityManager) PluginContext.getInstance().getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前网络信息
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network this returns false, so isMobile and isWifi can both be false at
        // the same time.
        if (info != null) {
            return info.getType() != ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    /**
     * 判断是否属于在WIFI环境无论是否有2G或者3G的信号
     *
     * @return boolean
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PluginContext.getInstance().getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
        if (mobNetInfo != null) {
            return (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
        } else {
            return false;
        }
    }

    public static boolean is3G(Context context) {
        // Only the mobile type qualifies, and only when its subtype is one of the seven listed
        // codes; any other subtype returns false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && ((activeNetInfo.getSubtype() == 3) || (activeNetInfo.getSubtype() == 15)
                    || (activeNetInfo.getSubtype() == 5) || (activeNetInfo.getSubtype() == 6)
                    || (activeNetInfo.getSubtype() == 8)
                    || (activeNetInfo.getSubtype() == 9)
                    || (activeNetInfo.getSubtype() == 10));
        }
        return false;
    }




    /**
     * 获取上报用的网络类型
     */
    public static int getNetWorkType(){
        // The mapping runs in two passes: the string first becomes an intermediate code, which is
        // then remapped to the report code.
        int netWorkType = 0;
        switch (NetUtil.getNetworkType(PluginContext.getInstance().getContext())) {
            case "NETWORK_TYPE_WIFI":
                netWorkType = 0;
                break;
            case "NETWORK_TYPE_4G":
                netWorkType = 1;
                break;
            case "NETWORK_TYPE_3G":
                netWorkType = 2;
                break;
            case "NETWORK_TYPE_2G":
                netWorkType = 3;

                break;
            case "NETWORK_TYPE_UNCONNECTED":
                netWorkType = 4;
                break;

            case "NETWORK_TYPE_UNKNOWN":
                netWorkType = 5;
                break;
            default:
                netWorkType = -1;
                break;
        }

        // Trace: NETWORK_TYPE_4G gives 1 in the first switch and 3 here; Wi-Fi 0 becomes 5, 2G 3
        // becomes 1, 3G stays 2, and unknown 5 becomes 6.
        switch (netWorkType){
            case 0:
                netWorkType = 5;//Wi-Fi
                break;
            case 3:
                netWorkType = 1;//2G
                break;
            case 2:
                netWorkType = 2;//3G
                break;
            case 1:
                netWorkType = 3;//4G
                break;
            case 5:
                netWorkType = 6;//unknown
                break;
            // Unconnected (4) and any unmatched string (-1) both report 0.
            case 4:
            default:
                netWorkType = 0;//无网络及其他类型
                break;
        }

        return  netWorkType;
    }
    /**
     * 获取网络状态
     */
    public static String getNetWorkName() {
        String netWorkName = "unkown";
        switch (NetUtil.getNetworkType(PluginContext.getInstance().getContext())) {
            case "NETWORK_TYPE_WIFI":
                netWorkName = "wifi";
                break;
            case "NETWORK_TYPE_4G":
                netWorkName = "4G";
                break;
            case "NETWORK_TYPE_3G":
                netWorkName = "3G";
                break;
            case "NETWORK_TYPE_2G":
                netWorkName = "2G";
                break;

            // Unconnected, unknown and unmatched strings all share the name "unkown".
            case "NETWORK_TYPE_UNCONNECTED":
            case "NETWORK_TYPE_UNKNOWN":
            default:
                netWorkName = "unkown";
                break;
        }

        return  netWorkName;
    }
}
